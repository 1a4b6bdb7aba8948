// Stand-in for the game's path: on the flat stand-in world every path reaches its target.
package net.minecraft;

public class class_11 {
    public boolean method_21655() {
        return true;
    }
}
