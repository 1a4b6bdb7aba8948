// Stand-in for the game's direction; the mod only passes null for it.
package net.minecraft;

public class class_2350 {
}
