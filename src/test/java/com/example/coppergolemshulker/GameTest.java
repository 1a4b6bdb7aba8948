package com.example.coppergolemshulker;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Function;

import org.junit.jupiter.api.BeforeEach;

import standin.loader.Launcher;

/**
 * Starts the mod through the stand-in loader in the working directory target/test-run and talks to
 * it through console lines, or through JDK reflection where a job is a call of the game's.
 */
abstract class GameTest {
    static final Path CONFIG = Path.of("config/copper_golem_extension.json");
    Function<String, String> game;

    @BeforeEach
    void noConfig() throws Exception {
        Files.deleteIfExists(CONFIG);
    }

    void start(String side, boolean op) throws Exception {
        game = Launcher.start(side, op);
        game.apply("");
    }

    /** Starts a dedicated server with this config file. */
    void startWithConfig(String json) throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, json);
        start("server", false);
    }

    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(game.apply(line));
        return out.toString();
    }

    /** A chest, barrel or shulker box and a golem at 1 64 0 holding 10 stone, then n ticks. */
    String scene(String container, int x, int y, int z, int ticks) {
        return run("setblock " + x + " " + y + " " + z + " " + container, "summon copper_golem 1 64 0",
                "item entity 2 stone 10", "tick " + ticks);
    }

    Object world() throws Exception {
        return ((Iterable<?>) call(game, "method_3738")).iterator().next();
    }

    /** The golem's own container search, as the game calls it. */
    String golemSearch() throws Exception {
        for (Object entity : (Iterable<?>) call(world(), "method_27909")) {
            if (entity.getClass().getSimpleName().equals("class_11573")) return String.valueOf(call(entity, "method_73380"));
        }
        throw new AssertionError("no golem");
    }

    Object pos(int x, int y, int z) throws Exception {
        return game.getClass().getClassLoader().loadClass("net.minecraft.class_2338")
                .getConstructor(int.class, int.class, int.class).newInstance(x, y, z);
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        Class<?> type = target instanceof Class<?> c ? c : target.getClass();
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) return method.invoke(target, args);
        }
        throw new NoSuchMethodException(name);
    }
}
