// Stand-in for the game's item stack; every item stacks to 64, its data is kept as typed ("[...]").
package net.minecraft;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1792.of("air"), 0);
    private final class_1792 item;
    private int count;
    public String components = "";

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() { return count <= 0; }
    public class_1792 method_7909() { return item; }
    /**
     * Fixed at 64 for every item, while in the game tools, shulker boxes and others stack to less.
     */
    public int method_7914() { return 64; }
    public int method_7947() { return count; }
    public void method_7933(int amount) { count += amount; }
    public void method_7934(int amount) { count -= amount; }
    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item, count);
        copy.components = components;
        return copy;
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.item == b.item && a.components.equals(b.components);
    }

    @Override
    public String toString() {
        return count + " " + item + components;
    }
}
