/*
 * Extends golem item delivery on a server and gives players commands to steer it. A command tree
 * under "coppergolem" stores per-player container preferences in CopperGolemChestSearch and
 * per-player deposit and vertical ranges in this class. At the end of every server tick, the
 * handler finds golem entities and, for each one holding an item, picks the nearest player within
 * reach and applies that player's settings. It then scores nearby containers and either deposits
 * straight into the best one or paths toward it. Commands and the tick handler share static state:
 * the loaded config, the range maps, a per-golem throttle map and a global on/off flag for player
 * commands.
 */
package com.example.coppergolemshulker;

import com.example.coppergolemshulker.config.CopperGolemConfig;
import com.example.coppergolemshulker.config.CopperGolemConfigScreen;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11;
import net.minecraft.class_1268;
import net.minecraft.class_1278;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2480;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2621;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3708;
import net.minecraft.class_437;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers commands and a tick handler in onInitialize. Its instance methods run from the tick
 * lambda, which captures this initializer instance.
 */
public class CopperGolemShulkerExtension implements ModInitializer {
    public static final String MOD_ID = "copper_golem_shulker_extension";
    /**
     * Shared by the static and instance methods for load, save, deposit and navigation messages.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // Config management
    private static CopperGolemConfig config = new CopperGolemConfig();
    /**
     * The relative path resolves against the process working directory, so the file sits in the
     * server's or client's config folder.
     */
    private static final File CONFIG_FILE = new File("config/copper_golem_extension.json");

    /**
     * Maps a golem entity id to the server tick when it was last handled. The tick handler drops
     * entries more than 1200 ticks old, so the map doesn't grow with golems that are gone.
     */
    private static final Map<Integer, Integer> lastUpdate = new HashMap<>();
    /**
     * Read by every non-admin command. When it is false, those commands return 0 and send no
     * message.
     */
    private static boolean commandsEnabled = true;

    // Store player deposit ranges
    private static final Map<UUID, Integer> playerDepositRange = new HashMap<>();

    // Store player vertical ranges
    private static final Map<UUID, Integer> playerVerticalRange = new HashMap<>();

    private static final Set<class_2338> knownContainers = new HashSet<>();
    /**
     * Server tick of the last container cleanup. It starts at 0, so the first cleanup runs once
     * the tick counter passes 100.
     */
    private static int lastContainerScan = 0;

    // Load config on startup
    public static void loadConfig() {
        // A missing file gets defaults, which are then written out. An unreadable or malformed
        // file also falls back to defaults, but nothing is saved, so the broken file stays on
        // disk.
        if (CONFIG_FILE.exists()) {
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                Gson gson = new Gson();
                // Replaces the whole shared config object, so any earlier reference to the old one
                // no longer sees changes.
                config = gson.fromJson(reader, CopperGolemConfig.class);
                if (config == null) {
                    // An empty file yields no config object
                    config = new CopperGolemConfig();
                }
                LOGGER.info("Config loaded from file");
            } catch (Exception e) {
                LOGGER.error("Failed to load config, using defaults", e);
                config = new CopperGolemConfig();
            }
        } else {
            config = new CopperGolemConfig();
            // Creates the config file from defaults on first start.
            saveConfig();
        }
    }

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing Copper Golem Container Extension");

        // Load config
        loadConfig();

        // Register commands
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Builds one literal tree. The admin branch is guarded by a method_9259(4) check on
            // the source and never reads commandsEnabled, so an operator can still re-enable
            // commands after disabling them.
            dispatcher.register(class_2170.method_9247("coppergolem")

                    // ADMIN: Enable/disable commands
                    .then(class_2170.method_9247("admin") // Only ops can use
                            .requires(source -> source.method_9259(4))
                            .then(class_2170.method_9247("enable")
                                    .executes(context -> {
                                        // Only the flag changes. Stored preferences and ranges are
                                        // kept, and the tick handler keeps working while commands
                                        // are off.
                                        setCommandsEnabled(true);
                                        // The true argument passes the feedback on beyond the
                                        // caller, while the status reply below uses false.
                                        context.getSource().method_9226(() -> class_2561.method_43470("§aCopperGolem commands enabled"), true);
                                        return 1;
                                    })
                            )
                            .then(class_2170.method_9247("disable")
                                    .executes(context -> {
                                        setCommandsEnabled(false);
                                        context.getSource().method_9226(() -> class_2561.method_43470("§cCopperGolem commands disabled"), true);
                                        return 1;
                                    })
                            )
                            .then(class_2170.method_9247("status")
                                    .executes(context -> {
                                        // Status is part of the admin branch too, so it has the
                                        // same permission check.
                                        context.getSource().method_9226(() -> class_2561.method_43470("§6Commands: " + (commandsEnabled ? "§aENABLED" : "§cDISABLED")), false);
                                        return 1;
                                    })
                            )
                    )

                    .then(class_2170.method_9247("range")
                            .executes(context -> {
                                // Shows effective values. A player with no stored range sees the
                                // current config defaults.
                                if (!commandsEnabled) return 0;
                                class_3222 player = context.getSource().method_9207();
                                // Reads through getOrDefault, so nothing is stored for the player
                                // here.
                                int currentRange = getPlayerDepositRange(player.method_5667());
                                int verticalRange = getPlayerVerticalRange(player.method_5667());
                                player.method_64398(class_2561.method_43470("§6=== Range Status ==="));
                                player.method_64398(class_2561.method_43470("§7Deposit Range: §e" + currentRange + " blocks"));
                                player.method_64398(class_2561.method_43470("§7Vertical Range: §e±" + verticalRange + " blocks"));
                                return 1;
                            })
                    )

                    // Range management with all commands
                    .then(class_2170.method_9247("setrange")
                            .then(class_2170.method_9247("small")
                                    .then(class_2170.method_9247("1")
                                            .executes(context -> setRangeCommand(context, 1)))
                                    .then(class_2170.method_9247("2")
                                            .executes(context -> setRangeCommand(context, 2)))
                                    .then(class_2170.method_9247("3")
                                            .executes(context -> setRangeCommand(context, 3)))
                                    .then(class_2170.method_9247("4")
                                            .executes(context -> setRangeCommand(context, 4)))
                            )
                            .then(class_2170.method_9247("medium")
                                    .then(class_2170.method_9247("5")
                                            .executes(context -> setRangeCommand(context, 5)))
                                    .then(class_2170.method_9247("6")
                                            .executes(context -> setRangeCommand(context, 6)))
                                    .then(class_2170.method_9247("7")
                                            .executes(context -> setRangeCommand(context, 7)))
                                    .then(class_2170.method_9247("8")
                                            .executes(context -> setRangeCommand(context, 8)))
                            )
                            .then(class_2170.method_9247("large")
                                    .then(class_2170.method_9247("9")
                                            .executes(context -> setRangeCommand(context, 9)))
                                    .then(class_2170.method_9247("10")
                                            .executes(context -> setRangeCommand(context, 10)))
                                    .then(class_2170.method_9247("11")
                                            .executes(context -> setRangeCommand(context, 11)))
                                    .then(class_2170.method_9247("12")
                                            .executes(context -> setRangeCommand(context, 12)))
                            )
                            .then(class_2170.method_9247("huge")
                                    .then(class_2170.method_9247("13")
                                            .executes(context -> setRangeCommand(context, 13)))
                                    .then(class_2170.method_9247("14")
                                            .executes(context -> setRangeCommand(context, 14)))
                                    .then(class_2170.method_9247("15")
                                            .executes(context -> setRangeCommand(context, 15)))
                                    .then(class_2170.method_9247("16")
                                            .executes(context -> setRangeCommand(context, 16)))
                            )
                    )

                    // Vertical range management
                    .then(class_2170.method_9247("setheight")
                            .then(class_2170.method_9247("low")
                                    .then(class_2170.method_9247("1")
                                            .executes(context -> setHeightCommand(context, 1)))
                                    .then(class_2170.method_9247("2")
                                            .executes(context -> setHeightCommand(context, 2)))
                                    .then(class_2170.method_9247("3")
                                            .executes(context -> setHeightCommand(context, 3)))
                                    .then(class_2170.method_9247("4")
                                            .executes(context -> setHeightCommand(context, 4)))
                            )
                            .then(class_2170.method_9247("normal")
                                    .then(class_2170.method_9247("5")
                                            .executes(context -> setHeightCommand(context, 5)))
                                    .then(class_2170.method_9247("6")
                                            .executes(context -> setHeightCommand(context, 6)))
                                    .then(class_2170.method_9247("7")
                                            .executes(context -> setHeightCommand(context, 7)))
                                    .then(class_2170.method_9247("8")
                                            .executes(context -> setHeightCommand(context, 8)))
                            )
                            .then(class_2170.method_9247("high")
                                    .then(class_2170.method_9247("9")
                                            .executes(context -> setHeightCommand(context, 9)))
                                    .then(class_2170.method_9247("10")
                                            .executes(context -> setHeightCommand(context, 10)))
                                    .then(class_2170.method_9247("11")
                                            .executes(context -> setHeightCommand(context, 11)))
                                    .then(class_2170.method_9247("12")
                                            .executes(context -> setHeightCommand(context, 12)))
                            )
                            .then(class_2170.method_9247("extreme")
                                    .then(class_2170.method_9247("13")
                                            .executes(context -> setHeightCommand(context, 13)))
                                    .then(class_2170.method_9247("14")
                                            .executes(context -> setHeightCommand(context, 14)))
                                    .then(class_2170.method_9247("15")
                                            .executes(context -> setHeightCommand(context, 15)))
                                    .then(class_2170.method_9247("16")
                                            .executes(context -> setHeightCommand(context, 16)))
                            )
                    )

                    .then(class_2170.method_9247("config")
                            .executes(context -> {
                                // The environment check runs in whatever process handles the
                                // command. On a dedicated server the source gets the error text
                                // instead of a GUI.
                                if (!commandsEnabled) return 0;
                                if (FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT) {
                                    class_3222 player = context.getSource().method_9207();
                                    openConfigGui(player);
                                    return 1;
                                } else {
                                    context.getSource().method_9213(class_2561.method_43470("§cConfig GUI only available on client side"));
                                    return 0;
                                }
                            })
                    )

                    // Set preferences
                    .then(class_2170.method_9247("vanilla")
                            .executes(context -> {
                                if (!commandsEnabled) return 0;
                                class_3222 player = context.getSource().method_9207();
                                // Removes the personal preference and both stored ranges, so later
                                // reads fall back to config defaults. If the config default is
                                // "any", status then reports Vanilla.
                                CopperGolemChestSearch.removePlayerPreference(player.method_5667());
                                playerDepositRange.remove(player.method_5667());
                                playerVerticalRange.remove(player.method_5667());
                                player.method_64398(class_2561.method_43470("§6Restored to vanilla behavior!"));
                                return 1;
                            })
                    )

                    .then(class_2170.method_9247("prefer")
                            .then(class_2170.method_9247("shulker")
                                    .executes(context -> {
                                        // Preference strings are the exact case labels used in
                                        // findBestAccessibleContainer. A different spelling would
                                        // match no case, and no container would be chosen.
                                        if (!commandsEnabled) return 0;
                                        class_3222 player = context.getSource().method_9207();
                                        CopperGolemChestSearch.setPlayerPreference(player.method_5667(), "shulker");
                                        player.method_64398(class_2561.method_43470("§6Now preferring Shulker Boxes!"));
                                        return 1;
                                    })
                            )
                            .then(class_2170.method_9247("barrel")
                                    .executes(context -> {
                                        if (!commandsEnabled) return 0;
                                        class_3222 player = context.getSource().method_9207();
                                        CopperGolemChestSearch.setPlayerPreference(player.method_5667(), "barrel");
                                        player.method_64398(class_2561.method_43470("§6Now preferring Barrels!"));
                                        return 1;
                                    })
                            )
                            .then(class_2170.method_9247("chest")
                                    .executes(context -> {
                                        if (!commandsEnabled) return 0;
                                        class_3222 player = context.getSource().method_9207();
                                        CopperGolemChestSearch.setPlayerPreference(player.method_5667(), "chest");
                                        player.method_64398(class_2561.method_43470("§6Now preferring Chests!"));
                                        return 1;
                                    })
                            )
                            .then(class_2170.method_9247("any")
                                    .executes(context -> {
                                        if (!commandsEnabled) return 0;
                                        class_3222 player = context.getSource().method_9207();
                                        CopperGolemChestSearch.setPlayerPreference(player.method_5667(), "any");
                                        player.method_64398(class_2561.method_43470("§6Now using smart search!"));
                                        return 1;
                                    })
                            )
                    )
                    .then(class_2170.method_9247("status")
                            .executes(context -> {
                                if (!commandsEnabled) return 0;
                                class_3222 player = context.getSource().method_9207();
                                // Resolved the same way the tick handler resolves it: personal
                                // first, then the config default.
                                String preference = getEffectivePlayerPreference(player.method_5667());
                                // Vanilla means no personal preference and a config default of
                                // "any". A player who explicitly chose "any" is shown as Personal
                                // instead.
                                boolean isVanilla = !CopperGolemChestSearch.hasPlayerPreference(player.method_5667()) &&
                                        config.getDefaultPreference().equals("any");

                                if (isVanilla) {
                                    player.method_64398(class_2561.method_43470("§6Mode: §eVanilla"));
                                } else {
                                    String source = CopperGolemChestSearch.hasPlayerPreference(player.method_5667()) ?
                                            "Personal" : "Config Default";
                                    player.method_64398(class_2561.method_43470("§6Preference: §e" + preference + " §7(" + source + ")"));
                                }
                                return 1;
                            })
                    )
            );
        });

        // Enhanced tick handler
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // This tick counter is the clock for both the cleanup interval and the lastUpdate
            // throttle.
            int currentTick = server.method_3780();

            // The strict greater-than means cleanup runs on the 101st tick after the last one, not
            // the 100th.
            if (currentTick - lastContainerScan > 100) {
                cleanupInvalidContainers(server);
                lastContainerScan = currentTick;
            }

            // Scans every entity in every loaded world on every tick. Only the golem check below
            // filters them.
            for (class_3218 world : server.method_3738()) {
                for (class_1297 entity : world.method_27909()) {
                    // The match is on the runtime class's simple name, so only entities of exactly
                    // that class are handled and then cast to class_1308.
                    if (entity.getClass().getSimpleName().equals("class_11573")) {
                        enhanceGolemNavigation((class_1308) entity, world, currentTick);
                    }
                }
            }

            // Runs after the golem loop, so an entry refreshed on this tick is never pruned in the
            // same pass.
            lastUpdate.entrySet().removeIf(entry ->
                    currentTick - entry.getValue() > 1200
            );
        });
    }

    /**
     * Shared by all sixteen setrange literals. Only 1 to 16 are registered, and each size word is
     * only a grouping label: "small 5" does not exist.
     */
    private static int setRangeCommand(CommandContext<class_2168> context, int range) {
        if (!commandsEnabled) return 0;
        try {
            class_3222 player = context.getSource().method_9207();
            // The old value is read before the write, so a player with nothing stored sees the
            // config default as the old range.
            int oldRange = getPlayerDepositRange(player.method_5667());
            setPlayerDepositRange(player.method_5667(), range);
            // For example, going from the default of 8 to large 12 prints "Range: 8 → 12".
            player.method_64398(class_2561.method_43470("§6Range: §e" + oldRange + " §6→ §e" + range));
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Mirrors setRangeCommand for the vertical range, which is the ± block band searched above and
     * below the golem.
     */
    private static int setHeightCommand(CommandContext<class_2168> context, int height) {
        if (!commandsEnabled) return 0;
        try {
            class_3222 player = context.getSource().method_9207();
            int oldHeight = getPlayerVerticalRange(player.method_5667());
            setPlayerVerticalRange(player.method_5667(), height);
            player.method_64398(class_2561.method_43470("§6Height: §e±" + oldHeight + " §6→ §e±" + height));
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A personal preference, including an explicit "any", always wins over the config default.
     */
    public static String getEffectivePlayerPreference(UUID playerId) {
        if (CopperGolemChestSearch.hasPlayerPreference(playerId)) {
            return CopperGolemChestSearch.getPlayerPreference(playerId);
        } else {
            // Use config default
            return config.getDefaultPreference();
        }
    }

    // Fill in config defaults for a player without own settings
    public static void applyConfigDefaults(class_3222 player) {
        // Called for the nearest player each time a golem is handled. After the first call, that
        // player's ranges are stored and stop following later changes to the config defaults.
        UUID playerId = player.method_5667();

        // Player without own preference falls back to the config default
        if (!CopperGolemChestSearch.hasPlayerPreference(playerId) &&
                !config.getDefaultPreference().equals("any")) {
            // Don't save it yet, just use config default
            // They can still change it with commands
            LOGGER.info("Applied config default preference '{}' to player {}",
                    config.getDefaultPreference(), player.method_5477().getString());
        }

        // Apply default ranges
        if (!playerDepositRange.containsKey(playerId)) {
            // Goes through the clamping setter. A config default of 20 is stored as 16, while
            // getPlayerDepositRange on an absent entry would have returned 20 unclamped.
            setPlayerDepositRange(playerId, config.getDefaultDepositRange());
        }
        // Re-adds ranges that the vanilla command removed as soon as a holding golem next handles
        // this player.
        if (!playerVerticalRange.containsKey(playerId)) {
            setPlayerVerticalRange(playerId, config.getDefaultVerticalRange());
        }
    }

    public static int getPlayerDepositRange(UUID playerId) {
        // An absent entry reads the live config default on each call, without clamping.
        return playerDepositRange.getOrDefault(playerId, config.getDefaultDepositRange());
    }

    public static void setPlayerDepositRange(UUID playerId, int range) {
        // Clamps to 1 through 16. For example, 0 is stored as 1 and 20 as 16.
        playerDepositRange.put(playerId, Math.min(Math.max(range, 1), 16));
    }

    public static int getPlayerVerticalRange(UUID playerId) {
        // Like the deposit range, a missing entry follows the current config default.
        return playerVerticalRange.getOrDefault(playerId, config.getDefaultVerticalRange());
    }

    public static void setPlayerVerticalRange(UUID playerId, int range) {
        // The same 1 to 16 clamp keeps the vertical loop in findBestAccessibleContainer at most 33
        // layers tall.
        playerVerticalRange.put(playerId, Math.min(Math.max(range, 1), 16));
    }

    public static void setCommandsEnabled(boolean enabled) {
        // No synchronization: the flag is a plain static field written from command execution.
        commandsEnabled = enabled;
    }

    private void cleanupInvalidContainers(MinecraftServer server) {
        // A position is removed as soon as any single world has no class_2621 block entity and
        // none of the three block types there. It is kept only if every world passes.
        knownContainers.removeIf(pos -> {
            for (class_3218 world : server.method_3738()) {
                class_2680 state = world.method_8320(pos);
                class_2586 entity = world.method_8321(pos);

                if (!(entity instanceof class_2621) &&
                        !(state.method_26204() instanceof class_2281) &&
                        !(state.method_26204() instanceof class_2480) &&
                        !(state.method_26204() instanceof class_3708)) {
                    return true;
                }
            }
            return false;
        });
    }

    private void enhanceGolemNavigation(class_1308 copperGolem, class_1937 world, int currentTick) {
        // Entity ids key the lastUpdate throttle map.
        int entityId = copperGolem.method_5628();

        class_1799 heldItem = copperGolem.method_6047();
        // Golems with empty hands are left entirely to their own behaviour and are not stamped in
        // lastUpdate.
        if (heldItem.method_7960()) {
            return;
        }

        // Handles each golem at most once every 20 ticks. A golem handled at tick 1000 is skipped
        // through tick 1019.
        if (lastUpdate.containsKey(entityId) &&
                currentTick - lastUpdate.get(entityId) < 20) {
            return;
        }

        // The owner is simply the closest player in range, so settings can switch between players
        // as they move around the golem.
        class_3222 owner = findNearestPlayer(copperGolem, world);
        if (owner == null) {
            return;
        }

        // Apply config defaults if this is a new player
        applyConfigDefaults(owner);

        String preference = getEffectivePlayerPreference(owner.method_5667());

        // Skip interference if using pure vanilla
        if (preference.equals("any") &&
                !CopperGolemChestSearch.hasPlayerPreference(owner.method_5667()) &&
                config.getDefaultPreference().equals("any")) {
            return;
        }

        int range = getPlayerDepositRange(owner.method_5667());
        int verticalRange = getPlayerVerticalRange(owner.method_5667());
        // The search radius can be larger than the deposit range, so the winner may be too far to
        // reach and need the path branch below.
        class_2338 bestContainer = findBestAccessibleContainer(copperGolem.method_24515(), world, preference, range, verticalRange, heldItem);

        if (bestContainer != null) {
            // Squared distance, compared directly with range*range.
            double distance = copperGolem.method_24515().method_10262(bestContainer);

            // Checked again even though the search already filtered on space. A failing container
            // falls through to the throttle stamp with no action.
            if (!hasAvailableSpaceForItem(world, bestContainer, heldItem)) {
                LOGGER.warn("Container at {} no longer has space, searching new container", bestContainer);
                bestContainer = null;
            }

            // For example, with range 4, a container offset by (3,0,2) has squared distance 13,
            // which is at most 16, so the golem deposits from where it stands. At (4,0,2) the
            // squared distance is 20, so the golem paths there instead.
            if (bestContainer != null && distance <= range * range) {
                // Stop the current navigation before depositing
                copperGolem.method_5942().method_6340();

                // Try direct deposit
                if (trySmartDeposit(copperGolem, bestContainer, world, heldItem)) {
                    LOGGER.info("Deposited {} at {} (distance: {})",
                            heldItem.method_7909().toString(), bestContainer, Math.sqrt(distance));
                    lastUpdate.put(entityId, currentTick);
                    return;
                }
            } else if (bestContainer != null) {
                // Force pathfinding on top of vanilla
                if (canPathToContainer(copperGolem, bestContainer)) {
                    // Targets the horizontal centre of the container block at its own y.
                    copperGolem.method_5942().method_6337(
                            bestContainer.method_10263() + 0.5,
                            bestContainer.method_10264(),
                            bestContainer.method_10260() + 0.5,
                            1.0
                    );
                    LOGGER.info("Navigating to {} at {} (distance: {})",
                            getContainerTypeName(world.method_8320(bestContainer)),
                            bestContainer, Math.sqrt(distance));
                }
            }
        } else {
            LOGGER.debug("No suitable container found for {}", heldItem.method_7909().toString());
        }

        // Every outcome except an empty hand, the vanilla skip, no owner or a successful deposit
        // reaches this line. The deposit path stamps before its own return.
        lastUpdate.put(entityId, currentTick);
    }

    /**
     * Scans a box of ±searchRange horizontally and ±verticalRange vertically, trims it to a sphere
     * and keeps the lowest score. For range 16 and height 16, that is 65×33×65 = 139,425 block
     * lookups per call.
     */
    private class_2338 findBestAccessibleContainer(class_2338 golemPos, class_1937 world, String preference, int range, int verticalRange, class_1799 heldItem) {
        class_2338 bestContainer = null;
        double bestScore = Double.MAX_VALUE;

        // Searches at least 16 blocks out. Range 5 gives 16 and range 12 gives 24.
        int searchRange = Math.max(range * 2, 16);

        for (int x = -searchRange; x <= searchRange; x++) {
            for (int y = -verticalRange; y <= verticalRange; y++) {
                for (int z = -searchRange; z <= searchRange; z++) {
                    class_2338 pos = golemPos.method_10069(x, y, z);
                    double distance = golemPos.method_10262(pos);

                    // Drops box corners outside the sphere. For searchRange 16, squared distance
                    // above 256 is skipped.
                    if (distance > searchRange * searchRange) continue;

                    class_2680 state = world.method_8320(pos);

                    boolean isTargetType = false;
                    double priorityMultiplier = 1.0;

                    // An unrecognised preference string matches no case, so every position stays a
                    // non-target and the method returns null.
                    switch (preference) {
                        case "shulker":
                            isTargetType = state.method_26204() instanceof class_2480;
                            break;
                        case "barrel":
                            isTargetType = state.method_26204() instanceof class_3708;
                            break;
                        case "chest":
                            // Chest matches exclude copper chests, using the checks in
                            // isCopperChest.
                            isTargetType = state.method_26204() instanceof class_2281 && !isCopperChest(state, world, pos);
                            break;
                        case "any":
                            if (state.method_26204() instanceof class_2480) {
                                isTargetType = true;
                                // Multipliers below 1 favour a type. A chest at squared distance
                                // 50 scores 50, while a shulker at 60 scores 48 and wins.
                                priorityMultiplier = 0.8;
                            } else if (state.method_26204() instanceof class_3708) {
                                isTargetType = true;
                                priorityMultiplier = 0.9;
                            } else if (state.method_26204() instanceof class_2281 && !isCopperChest(state, world, pos)) {
                                isTargetType = true;
                            }
                            break;
                    }

                    if (isTargetType && hasAvailableSpaceForItem(world, pos, heldItem)) {
                        // The score builds on squared distance, so the height penalties below only
                        // matter between containers at nearly equal distance.
                        double score = distance * priorityMultiplier;

                        int heightDiff = pos.method_10264() - golemPos.method_10264();
                        // Above costs 0.2 per block and more than one below costs 0.3 per block.
                        // For example, +2 adds 0.4, −1 adds nothing and −2 adds 0.6.
                        if (heightDiff > 0) {
                            score += heightDiff * 0.2;
                        } else if (heightDiff < -1) {
                            score += Math.abs(heightDiff) * 0.3;
                        }

                        // Logs only candidates with squared distance under 25, which is within 5
                        // blocks.
                        if (distance < 25) {
                            LOGGER.info("Container: {} at {} - Distance: {}, Score: {}, HeightDiff: {}",
                                    getContainerTypeName(state), pos, Math.sqrt(distance), score, heightDiff);
                        }

                        // The strict comparison keeps the first of equal scores, in loop order
                        // from the most negative x, y and z.
                        if (score < bestScore) {
                            bestContainer = pos;
                            bestScore = score;
                        }
                    }
                }
            }
        }

        return bestContainer;
    }

    /**
     * Checked in this order, a block that is several of these types gets the first matching label.
     * Anything else is "container".
     */
    private String getContainerTypeName(class_2680 state) {
        if (state.method_26204() instanceof class_2480) return "shulker";
        if (state.method_26204() instanceof class_3708) return "barrel";
        if (state.method_26204() instanceof class_2281) return "chest";
        return "container";
    }

    private boolean canPathToContainer(class_1308 copperGolem, class_2338 target) {
        try {
            // The path is requested with accuracy 1, as the container's own block is solid and a
            // path can only end beside it. The target only counts as reachable when the path is
            // non-null and method_21655 reports true.
            class_11 path = copperGolem.method_5942().method_6348(target, 1);
            return path != null && path.method_21655();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true if any items moved. The stacking pass fills at most one slot. The empty-slot
     * pass moves the whole held stack.
     */
    private boolean trySmartDeposit(class_1308 copperGolem, class_2338 containerPos, class_1937 world, class_1799 heldItem) {
        class_2586 blockEntity = world.method_8321(containerPos);
        // Blocks without a class_2621 block entity can't take items, so the method returns false.
        if (blockEntity instanceof class_2621 container) {

            // FIRST: Try to stack with existing items of same type
            for (int i = 0; i < container.method_5439(); i++) {
                class_1799 slotStack = container.method_5438(i);

                // Matching is by item and data, as in canStackItemsDirect. Only the first matching
                // slot with room takes items. For example, a slot at 60 of 64 with 10 held takes 4
                // and leaves 6 in the hand, and the method still returns true.
                if (!slotStack.method_7960() && canStackItemsDirect(slotStack, heldItem)) {
                    // Room is the stack's maximum (method_7914) minus its current count.
                    int spaceLeft = slotStack.method_7914() - slotStack.method_7947();
                    if (spaceLeft > 0) {
                        int amountToAdd = Math.min(spaceLeft, heldItem.method_7947());
                        slotStack.method_7933(amountToAdd);
                        // The held stack is shrunk in place, so the caller's heldItem reference
                        // shows the remainder.
                        heldItem.method_7934(amountToAdd);

                        if (heldItem.method_7960()) {
                            // Once the stack is emptied, the main hand gets the empty stack
                            // constant rather than keeping a zero-count stack.
                            copperGolem.method_6122(class_1268.field_5808, class_1799.field_8037);
                        }

                        // Called after each change to the container's contents, before returning.
                        container.method_5431();
                        if (config.isEnableSounds()) {
                            copperGolem.method_5783(class_3417.field_15197, 0.8f, 1.0f);
                        }
                        LOGGER.info("Stacked {} onto existing stack in slot {} at {}",
                                heldItem.method_7909().toString(), i, containerPos);
                        return true;
                    }
                }
            }

            // SECOND: Find empty slot if no matching items
            for (int i = 0; i < container.method_5439(); i++) {
                class_1799 slotStack = container.method_5438(i);

                if (slotStack.method_7960() && canInsertInto(container, i, heldItem)) {
                    // Stores a copy of the held stack and then clears the hand, so the container
                    // never shares the golem's stack object.
                    container.method_5447(i, heldItem.method_7972());
                    copperGolem.method_6122(class_1268.field_5808, class_1799.field_8037);
                    container.method_5431();
                    if (config.isEnableSounds()) {
                        copperGolem.method_5783(class_3417.field_15197, 0.8f, 1.0f);
                    }
                    LOGGER.info("Deposited {} in EMPTY slot {} at {}",
                            heldItem.method_7909().toString(), i, containerPos);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This mirrors the two deposit passes. An empty slot that takes the item, or a same-item stack
     * below its maximum, counts as space. A block entity that is not a class_2621 never has space.
     */
    private boolean hasAvailableSpaceForItem(class_1937 world, class_2338 pos, class_1799 heldItem) {
        class_2586 blockEntity = world.method_8321(pos);
        // Stops at the first slot with room. It returns false when every slot is full, mismatched
        // or refused by canInsertInto.
        if (blockEntity instanceof class_2621 container) {
            for (int i = 0; i < container.method_5439(); i++) {
                class_1799 slotStack = container.method_5438(i);

                if (slotStack.method_7960() && canInsertInto(container, i, heldItem)) {
                    return true;
                }

                // The check compares item and data, so it agrees with what trySmartDeposit will
                // stack onto.
                if (canStackItemsDirect(slotStack, heldItem)) {
                    int spaceLeft = slotStack.method_7914() - slotStack.method_7947();
                    if (spaceLeft > 0) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    private boolean isCopperChest(class_2680 state, class_1937 world, class_2338 pos) {
        // The first test matches on the lowercased name string from method_63499 containing both
        // words.
        String blockName = state.method_26204().method_63499().toLowerCase();
        if (blockName.contains("copper") && blockName.contains("chest")) {
            return true;
        }

        class_2586 entity = world.method_8321(pos);
        if (entity != null) {
            // The second test matches any block entity whose runtime simple class name contains
            // "copper".
            String className = entity.getClass().getSimpleName().toLowerCase();
            if (className.contains("copper")) {
                return true;
            }
        }

        return false;
    }

    private boolean canInsertInto(class_2621 container, int slot, class_1799 stack) {
        // A shulker box refuses shulker boxes and other items that cannot be nested.
        return !(container instanceof class_1278 sided) || sided.method_5492(slot, stack, null);
    }

    private boolean canStackItemsDirect(class_1799 stack1, class_1799 stack2) {
        // The item and its data (name, enchantments and the rest) must both match before counts
        // are merged.
        return class_1799.method_31577(stack1, stack2);
    }

    /**
     * Only players whose method_5858 value to the golem is below 4096 count. The strict comparison
     * keeps the first of equal distances.
     */
    private class_3222 findNearestPlayer(class_1308 copperGolem, class_1937 world) {
        class_3222 nearestPlayer = null;
        double nearestDistance = Double.MAX_VALUE;

        // The cast needs a class_3218 world. The tick handler always passes one.
        for (class_3222 player : ((class_3218) world).method_18456()) {
            double distance = player.method_5858(copperGolem);
            if (distance < nearestDistance && distance < 4096.0) {
                nearestDistance = distance;
                nearestPlayer = player;
            }
        }

        return nearestPlayer;
    }

    /**
     * Reached only from the config command, after its own client check. This repeats that check
     * before touching class_310.
     */
    @Environment(EnvType.CLIENT)
    private static void openConfigGui(class_3222 player) {
        // This will run on client side
        if (FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT) {
            // Opens the screen through class_310's execute, with the config screen getting the
            // current screen as its parent.
            class_310.method_1551().execute(() -> {
                class_437 currentScreen =
                        class_310.method_1551().field_1755;

                class_437 configScreen =
                        CopperGolemConfigScreen.create(
                                currentScreen,
                                config,
                                () -> {
                                    saveConfig();
                                    LOGGER.info("Config saved by player: " + player.method_5477().getString());
                                }
                        );

                class_310.method_1551().method_1507(configScreen);
            });
        }
    }

    /**
     * Gives callers the live shared object, not a snapshot.
     */
    public static CopperGolemConfig getConfig() {
        return config;
    }

    /**
     * Writes only the config object. Player preferences and the range maps are not written here,
     * and the preference count is only logged. Any failure, including directory creation or
     * writing, is logged and the method returns normally.
     */
    private static void saveConfig() {
        try {
            // Make sure config directory exists
            CONFIG_FILE.getParentFile().mkdirs();

            // Pretty printing only affects the layout of the file. loadConfig reads it back with a
            // plain Gson.
            Gson gson = new GsonBuilder().setPrettyPrinting().create();

            // Save the actual config object
            try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
                gson.toJson(config, writer);
            }

            LOGGER.info("Config saved to file: " + CONFIG_FILE.getAbsolutePath());
            // Logs the four default values so a save can be checked against the file.
            LOGGER.info("Config values: Range=" + config.getDefaultDepositRange() +
                    ", VerticalRange=" + config.getDefaultVerticalRange() +
                    ", Sounds=" + config.isEnableSounds() +
                    ", DefaultPreference=" + config.getDefaultPreference());

            // Log how many players have custom preferences
            Map<UUID, String> allPrefs = CopperGolemChestSearch.getAllPreferences();
            // The count covers whatever CopperGolemChestSearch currently holds, including explicit
            // "any" preferences.
            LOGGER.info("Current player preferences: " + allPrefs.size() + " players have custom settings");

        } catch (Exception e) {
            LOGGER.error("Failed to save config", e);
        }
    }
}
