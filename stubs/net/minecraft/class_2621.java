// Stand-in for the game's container block entity: its slots.
package net.minecraft;

import java.util.Arrays;

public class class_2621 extends class_2586 {
    private final class_1799[] slots;

    public class_2621(int size) {
        slots = new class_1799[size];
        Arrays.fill(slots, class_1799.field_8037);
    }

    public int method_5439() { return slots.length; }
    public class_1799 method_5438(int slot) { return slots[slot]; }
    public void method_5447(int slot, class_1799 stack) { slots[slot] = stack; }

    /** Marks the contents changed; the stand-in saves nothing. */
    public void method_5431() { }
}
