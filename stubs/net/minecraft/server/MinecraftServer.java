/*
 * Stand-in for the game's server (the game is not served here): one flat in-memory world, the
 * player "Player" at 0 64 0, the ticks, the command dispatcher, and a console that takes the
 * player's lines, the mod's commands as well as the game's own scene commands in plain forms.
 */
package net.minecraft.server;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_11573;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2480;
import net.minecraft.class_2621;
import net.minecraft.class_2627;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3708;
import net.minecraft.class_437;

public class MinecraftServer implements Function<String, String> {
    private static final StringBuilder OUT = new StringBuilder();
    private static final Map<String, Function<String, class_2248>> CONTAINERS = Map.of("chest", class_2281::new,
            "copper_chest", class_2281::new, "barrel", class_3708::new, "shulker_box", class_2480::new);
    private final class_3218 world = new class_3218();
    private final class_3222 player = new class_3222(world, "Player");
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final class_2168 source;
    private int ticks;

    public MinecraftServer(boolean client, int permissionLevel) {
        place(player, new class_2338(0, 64, 0));
        world.players.add(player);
        world.entities.add(player);
        source = new class_2168(player, permissionLevel);
        if (client) new class_310();
        CommandRegistrationCallback.EVENT.listeners.forEach(listener -> listener.register(dispatcher, null, null));
        print((client ? "Client" : "Dedicated server") + " started; Player joined at 0 64 0 with permission level "
                + permissionLevel);
    }

    /** Prints a line to the console, without the game's formatting codes. */
    public static void print(String line) {
        OUT.append(line.replaceAll("§.", "")).append('\n');
    }

    public int method_3780() {
        return ticks;
    }

    public Iterable<class_3218> method_3738() {
        return List.of(world);
    }

    /** Runs one console line (an open screen takes it) and gives back what was printed. */
    @Override
    public String apply(String line) {
        line = line.strip().replaceFirst("^/", "");
        class_437 screen = class_310.method_1551() == null ? null : class_310.method_1551().field_1755;
        try {
            if (screen != null) screen.input(line);
            else if (!line.isEmpty()) run(line, line.split(" +"));
        } catch (CommandSyntaxException e) {
            print(e.getMessage());
        } catch (RuntimeException e) {
            print("Bad command: " + line + " (" + e + ")");
        }
        String out = OUT.toString();
        OUT.setLength(0);
        return out;
    }

    private void run(String line, String[] args) throws CommandSyntaxException {
        switch (args[0]) {
            case "setblock" -> {
                class_2338 pos = pos(args, 1);
                world.blocks.remove(pos);
                world.blockEntities.remove(pos);
                if (!args[4].equals("air")) {
                    world.blocks.put(pos, CONTAINERS.get(args[4]).apply("block.minecraft." + args[4]).state);
                    world.blockEntities.put(pos, args[4].equals("shulker_box") ? new class_2627() : new class_2621(27));
                }
                print("Placed " + args[4] + " at " + pos);
            }
            case "summon" -> {
                if (!args[1].equals("copper_golem")) throw new IllegalArgumentException("unknown entity " + args[1]);
                class_11573 golem = new class_11573(world);
                place(golem, pos(args, 2));
                world.entities.add(golem);
                print("Summoned copper_golem with id " + golem.method_5628());
            }
            case "item" -> {
                String[] item = args[args.length - 2].split("(?=\\[)", 2);
                class_1799 stack = new class_1799(class_1792.of(item[0]), Integer.parseInt(args[args.length - 1]));
                if (item.length > 1) stack.components = item[1];
                if (args[1].equals("entity")) {
                    ((class_1308) entity(args[2])).method_6122(class_1268.field_5808, stack);
                } else {
                    ((class_2621) world.method_8321(pos(args, 2))).method_5447(Integer.parseInt(args[5]), stack);
                }
                print("Set " + stack);
            }
            case "tp" -> {
                place(player, pos(args, 1));
                print("Teleported Player to " + player.method_24515());
            }
            case "tick" -> {
                for (int i = Integer.parseInt(args[1]); i > 0; i--) tick();
                print("Tick " + ticks);
            }
            case "data" -> {
                if (args[1].equals("entity")) {
                    class_1297 entity = entity(args[2]);
                    print(entity.method_5477().getString() + " " + entity.method_5628() + " at " + entity.method_24515()
                            + (entity instanceof class_1308 mob ? ", holding " + mob.method_6047()
                            + ", walking to " + mob.method_5942() : ""));
                } else {
                    class_2338 pos = pos(args, 2);
                    StringBuilder text = new StringBuilder(world.method_8320(pos).method_26204().method_63499().replace("block.minecraft.", "") + " at " + pos);
                    if (world.method_8321(pos) instanceof class_2621 container) {
                        for (int slot = 0; slot < container.method_5439(); slot++) {
                            if (!container.method_5438(slot).method_7960()) text.append(", slot ").append(slot).append(": ").append(container.method_5438(slot));
                        }
                    }
                    print(text.toString());
                }
            }
            default -> dispatcher.execute(line, source);
        }
    }

    private void tick() {
        ticks++;
        for (class_1297 entity : world.entities) {
            if (!(entity instanceof class_1308 mob)) continue;
            mob.method_5942().tick();
            if (mob instanceof class_11573 golem && !golem.method_6047().method_7960() && golem.method_5942().isIdle()) {
                class_2338 found = golem.method_73380();
                if (found != null) golem.method_5942().method_6337(found.method_10263() + 0.5, found.method_10264(), found.method_10260() + 0.5, 1.0);
            }
        }
        ServerTickEvents.END_SERVER_TICK.listeners.forEach(listener -> listener.onEndTick(this));
    }

    private static class_2338 pos(String[] args, int from) {
        return new class_2338(Integer.parseInt(args[from]), Integer.parseInt(args[from + 1]), Integer.parseInt(args[from + 2]));
    }

    private static void place(class_1297 entity, class_2338 pos) {
        entity.x = pos.method_10263() + 0.5;
        entity.y = pos.method_10264();
        entity.z = pos.method_10260() + 0.5;
    }

    private class_1297 entity(String id) {
        return world.entities.stream().filter(e -> e.method_5628() == Integer.parseInt(id)).findFirst().orElseThrow();
    }
}
