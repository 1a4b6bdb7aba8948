package com.example.coppergolemshulker;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2480;
import net.minecraft.class_2586;
import net.minecraft.class_2621;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3708;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The preferences and the container search that the commands, the tick handler and the mixin
 * share; a mixin class may hold no public static method and may not be referenced directly.
 */
public class CopperGolemChestSearch {

    private static final Logger LOGGER = LoggerFactory.getLogger("CopperGolemMixin");

    // Basitleştirilmiş preference map (sadece gerekli data)
    private static final Map<UUID, String> playerPreferences = new HashMap<>();

    // Public API for commands to set preferences
    public static void setPlayerPreference(UUID playerId, String preference) {
        // The map is a plain static HashMap, so preferences are kept in memory only and are shared
        // across all worlds.
        playerPreferences.put(playerId, preference);
        LOGGER.info("Set preference for player {}: {}", playerId, preference);
    }

    public static String getPlayerPreference(UUID playerId) {
        // Players with no entry get "any", but the interception only acts when an entry exists.
        return playerPreferences.getOrDefault(playerId, "any");
    }

    public static Map<UUID, String> getAllPreferences() {
        // Returns a copy, so callers cannot change the stored preferences through it.
        return new HashMap<>(playerPreferences);
    }

    public static void removePlayerPreference(UUID playerId) {
        String oldPref = playerPreferences.remove(playerId);
        LOGGER.info("Removed preference for player {} (was: {})", playerId, oldPref);
    }

    public static boolean hasPlayerPreference(UUID playerId) {
        return playerPreferences.containsKey(playerId);
    }

    // Public method for commands to test container search
    public static class_2338 searchForContainer(class_2338 golemPos,
                                                class_1937 world, String preference, int range) {
        return searchForPreferredContainer(golemPos, world, preference, range);
    }

    /**
     * The horizontal radius is at least 16: range 3 gives 16 and range 12 gives 24. Positions
     * outside that sphere are skipped.
     */
    private static class_2338 searchForPreferredContainer(class_2338 golemPos,
                                                          class_1937 world, String preference, int range) {
        class_2338 bestContainer = null;
        double bestScore = Double.MAX_VALUE;

        // Dinamik vertical range hesapla
        int verticalRange = 8; // default

        // En yakın oyuncuyu bul ve custom vertical range'ini al
        if (world instanceof class_3218 serverWorld) {
            class_3222 nearestPlayer = null;
            double nearestDistance = Double.MAX_VALUE;

            for (class_3222 player : serverWorld.method_18456()) {
                // This finds the nearest player again on its own, so the vertical range can come
                // from a different player than the deposit range when called from the command
                // path.
                double distance = player.method_5649(golemPos.method_10263(), golemPos.method_10264(), golemPos.method_10260());
                if (distance < nearestDistance && distance < 4096) { // 64 block range
                    nearestDistance = distance;
                    nearestPlayer = player;
                }
            }

            if (nearestPlayer != null) {
                verticalRange = CopperGolemShulkerExtension.getPlayerVerticalRange(nearestPlayer.method_5667());
            }
        }

        // Container search için player range'e göre arama area hesapla
        int searchRange = Math.max(range * 2, 16); // Daha geniş arama için

        for (int x = -searchRange; x <= searchRange; x++) {
            for (int y = -verticalRange; y <= verticalRange; y++) {
                for (int z = -searchRange; z <= searchRange; z++) {
                    class_2338 pos = golemPos.method_10069(x, y, z);
                    double distance = golemPos.method_10262(pos);

                    // The squared distance is compared with the squared radius, so the box scan is
                    // cut down to a sphere.
                    if (distance > searchRange * searchRange) continue;

                    // Önce genel container kontrolü yap
                    if (!isValidContainer(world, pos)) continue;

                    boolean isTargetType = false;
                    double priorityMultiplier = 1.0; // Hedefsiz modda öncelik sistemi

                    class_2680 state = world.method_8320(pos);

                    switch (preference) {
                        case "shulker":
                            isTargetType = state.method_26204() instanceof class_2480;
                            break;
                        case "barrel":
                            isTargetType = state.method_26204() instanceof class_3708;
                            break;
                        case "chest":
                            // Copper chests are also chest blocks, so they are left out
                            // explicitly.
                            isTargetType = state.method_26204() instanceof class_2281 && !isCopperChest(state, world, pos);
                            break;
                        case "any":
                            // HEDEFSIZ MOD: Öncelik sistemi
                            if (state.method_26204() instanceof class_2480) {
                                isTargetType = true;
                                // Lower multipliers favour a type: a shulker box 10 away scores 8
                                // against 10 for a chest at the same distance.
                                priorityMultiplier = 0.8; // Shulker en yüksek öncelik
                            } else if (state.method_26204() instanceof class_3708) {
                                isTargetType = true;
                                priorityMultiplier = 0.9; // Barrel orta öncelik
                            } else if (state.method_26204() instanceof class_2281 && !isCopperChest(state, world, pos)) {
                                isTargetType = true;
                                priorityMultiplier = 1.0; // Chest normal öncelik
                            }
                            break;
                    }

                    // Containers with no empty slot are skipped, even if some slots still have
                    // room to stack.
                    if (isTargetType && hasAvailableSpace(world, pos)) {
                        // Yükseklik penaltisi hesapla (golem'in altında konteynırları tercih et)
                        double heightPenalty = Math.max(0, pos.method_10264() - golemPos.method_10264()) * 0.5;

                        // Final score: mesafe * öncelik multiplier + yükseklik penaltisi
                        double score = distance * priorityMultiplier + heightPenalty;

                        // A strict comparison keeps the first container found on ties, and scan
                        // order runs from -x, -y, -z upward.
                        if (score < bestScore) {
                            bestContainer = pos;
                            bestScore = score;
                        }
                    }
                }
            }
        }

        if (bestContainer != null) {
            String finalType = getContainerTypeName(world.method_8320(bestContainer));
            LOGGER.info("Smart Mixin Search: Best {} {} at {} (score: {}, vRange: {})",
                    preference, finalType, bestContainer, bestScore, verticalRange);
        }

        return bestContainer;
    }

    private static boolean isValidContainer(class_1937 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);

        return state.method_26204() instanceof class_2480 ||  // Shulker
                state.method_26204() instanceof class_3708 ||    // Barrel
                state.method_26204() instanceof class_2281;      // Chest (regular + copper varyantları)
    }

    private static boolean isCopperChest(class_2680 state, class_1937 world, class_2338 pos) {
        try {
            // Yöntem 1: Block adına bak
            String blockName = state.method_26204().method_63499().toLowerCase();
            if (blockName.contains("copper") && blockName.contains("chest")) {
                return true;
            }

            // Yöntem 2: Block entity sınıf adına bak
            class_2586 entity = world.method_8321(pos);
            if (entity != null) {
                String className = entity.getClass().getSimpleName().toLowerCase();
                if (className.contains("copper")) {
                    return true;
                }

            }

            // Default: Normal chest
            return false;
        } catch (Exception e) {
            // Hata durumunda normal chest olarak kabul et
            return false;
        }
    }

    /**
     * Helper method for debugging/logging
     */
    private static String getContainerTypeName(class_2680 state) {
        if (state.method_26204() instanceof class_2480) return "shulker";
        if (state.method_26204() instanceof class_3708) return "barrel";
        if (state.method_26204() instanceof class_2281) return "chest";
        return "unknown";
    }

    private static boolean hasAvailableSpace(class_1937 world, class_2338 pos) {
        // Container dolu mu kontrol et
        class_2586 blockEntity = world.method_8321(pos);
        // Only class_2621 block entities are checked; any other block returns false and is never
        // chosen.
        if (blockEntity instanceof class_2621 container) {
            // Container'ın herhangi bir bölmesinde boş yer var mı?
            for (int i = 0; i < container.method_5439(); i++) {
                if (container.method_5438(i).method_7960()) { // method_7960() = isEmpty()
                    return true;
                }
            }
            return false; // Container tamamen dolu
        }
        return false;
    }
}
