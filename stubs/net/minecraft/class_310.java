// Stand-in for the game's client: runs tasks at once and prints the screen it is set to.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_310 {
    private static class_310 instance;
    public class_437 field_1755;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void execute(Runnable task) {
        task.run();
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        MinecraftServer.print(screen == null ? "Screen closed" : screen.toString());
    }
}
