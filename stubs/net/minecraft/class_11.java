// Stand-in for the game's path: on the flat stand-in world a path reaches its target unless the
// target is a solid block asked for with accuracy 0.
package net.minecraft;

public class class_11 {
    private final boolean reaches;

    public class_11(boolean reaches) {
        this.reaches = reaches;
    }

    public boolean method_21655() {
        return reaches;
    }
}
