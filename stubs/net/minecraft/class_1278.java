// Stand-in for the game's sided container: whether a slot takes a stack from a side.
package net.minecraft;

public interface class_1278 {
    boolean method_5492(int slot, class_1799 stack, class_2350 side);
}
