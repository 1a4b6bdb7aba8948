// Stand-in for the game's mob navigation: walks straight to its target at its speed, in blocks a tick.
package net.minecraft;

public class class_1408 {
    private final class_1308 mob;
    private double[] target;
    private double speed;

    public class_1408(class_1308 mob) {
        this.mob = mob;
    }

    public void method_6340() {
        target = null;
    }

    public class_11 method_6348(class_2338 pos, int distance) {
        return new class_11(distance > 0 || !mob.method_73183().blocks.containsKey(pos));
    }

    /**
     * Always accepts the target and returns true; the game's navigation returns false when it
     * finds no path.
     */
    public boolean method_6337(double x, double y, double z, double speed) {
        target = new double[] {x, y, z};
        this.speed = speed;
        return true;
    }

    public boolean isIdle() {
        return target == null;
    }

    /** One tick of walking. */
    public void tick() {
        if (target == null) return;
        double distance = Math.sqrt(mob.method_5649(target[0], target[1], target[2]));
        double step = distance <= speed ? 1 : speed / distance;
        mob.x += (target[0] - mob.x) * step;
        mob.y += (target[1] - mob.y) * step;
        mob.z += (target[2] - mob.z) * step;
        if (step == 1) target = null;
    }

    @Override
    public String toString() {
        return target == null ? "none" : target[0] + " " + target[1] + " " + target[2];
    }
}
