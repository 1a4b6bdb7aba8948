// Stand-in for the game's chest block.
package net.minecraft;

public class class_2281 extends class_2248 {
    public class_2281(String translationKey) {
        super(translationKey);
    }
}
