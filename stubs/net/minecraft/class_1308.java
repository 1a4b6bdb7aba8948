// Stand-in for the game's mob: main hand and navigation.
package net.minecraft;

public class class_1308 extends class_1297 {
    private class_1799 mainHand = class_1799.field_8037;
    private final class_1408 navigation = new class_1408(this);

    public class_1308(class_1937 world, String name) {
        super(world, name);
    }

    public class_1799 method_6047() { return mainHand; }
    /**
     * Ignores the hand argument; the game sets the off hand when asked.
     */
    public void method_6122(class_1268 hand, class_1799 stack) { mainHand = stack; }
    public class_1408 method_5942() { return navigation; }
}
