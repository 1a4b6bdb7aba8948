// Stand-in for the game's server player: its chat messages go to the console.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1297 {
    public class_3222(class_1937 world, String name) {
        super(world, name);
    }

    public void method_64398(class_2561 message) {
        MinecraftServer.print(message.getString());
    }
}
