// Stand-in for the game's command source: the player who types and its permission level.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final class_3222 player;
    private final int permissionLevel;

    public class_2168(class_3222 player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    public class_3222 method_9207() {
        return player;
    }

    /**
     * Ignores broadcastToOps, which in the game also relays the feedback to operators.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        MinecraftServer.print(feedback.get().getString());
    }

    public void method_9213(class_2561 message) {
        MinecraftServer.print(message.getString());
    }
}
