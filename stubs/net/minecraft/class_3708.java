// Stand-in for the game's barrel block.
package net.minecraft;

public class class_3708 extends class_2248 {
    public class_3708(String translationKey) {
        super(translationKey);
    }
}
