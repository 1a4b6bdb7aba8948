// Stand-in for the game's entity: id, uuid, world and position.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1297 {
    private static int nextId;
    private final int id = ++nextId;
    private final UUID uuid = UUID.randomUUID();
    private final class_1937 world;
    private final String name;
    public double x;
    public double y;
    public double z;

    public class_1297(class_1937 world, String name) {
        this.world = world;
        this.name = name;
    }

    public int method_5628() { return id; }
    public UUID method_5667() { return uuid; }
    public class_1937 method_73183() { return world; }
    public class_2561 method_5477() { return class_2561.method_43470(name); }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double method_5858(class_1297 other) {
        return method_5649(other.x, other.y, other.z);
    }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Only prints the sound and the block position, ignoring volume and pitch; the game's entity
     * plays the sound to nearby players.
     */
    public void method_5783(class_3414 sound, float volume, float pitch) {
        MinecraftServer.print("Sound " + sound + " played at " + method_24515());
    }
}
