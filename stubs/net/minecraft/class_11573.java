// Stand-in for the game's copper golem.
package net.minecraft;

public class class_11573 extends class_1308 {
    public class_11573(class_1937 world) {
        super(world, "Copper Golem");
    }

    /** The golem's own container search; the plain stand-in game finds none. */
    public class_2338 method_73380() {
        return null;
    }
}
