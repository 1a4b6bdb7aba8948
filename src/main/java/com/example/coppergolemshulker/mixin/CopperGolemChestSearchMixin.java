/*
 * Hooks the golem's position-returning methods so a player's container preference can replace the
 * golem's own result. This happens when the golem holds something and the nearest player has a
 * stored preference. The handler reads that player's preference and deposit range and runs
 * CopperGolemChestSearch from the golem's position. It then cancels the original method with
 * either the found position or null. In every other case the original method runs unchanged.
 */
package com.example.coppergolemshulker.mixin;

import com.example.coppergolemshulker.CopperGolemChestSearch;
import com.example.coppergolemshulker.CopperGolemShulkerExtension;

import net.minecraft.class_11573;
import net.minecraft.class_1308;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_11573.class) // CopperGolem sınıfını hedefliyoruz
public class CopperGolemChestSearchMixin {

    private static final Logger LOGGER = LoggerFactory.getLogger("CopperGolemMixin");

    // Intercept every no-argument method of the target that returns a block position, at its head
    @Inject(method = "*()Lnet/minecraft/class_2338;", at = @At("HEAD"), cancellable = true, require = 0)
    private void interceptContainerSearch(CallbackInfoReturnable<class_2338> cir) {
        try {
            class_1308 copperGolem = (class_1308)(Object)this;
            class_1937 world = copperGolem.method_73183();

            // Golem'in ellerinde item var mı kontrol et
            boolean isHoldingItem = !copperGolem.method_6047().method_7960();

            // Returning without touching cir lets the original method run.
            if (!isHoldingItem) return;

            // Yakındaki oyuncuyu bul ve preference'ını kontrol et
            class_3222 owner = findNearestPlayer(copperGolem, world);

            if (owner != null && CopperGolemChestSearch.hasPlayerPreference(owner.method_5667())) {
                String preference = CopperGolemChestSearch.getPlayerPreference(owner.method_5667());
                int range = CopperGolemShulkerExtension.getPlayerDepositRange(owner.method_5667());

                class_2338 customContainer = CopperGolemChestSearch.searchForContainer(copperGolem.method_24515(), world, preference, range);

                if (customContainer != null) {
                    LOGGER.info("Mixin Search: Golem {} -> {} container at {} (range: {})",
                            copperGolem.method_5628(), preference, customContainer, range);
                    cir.setReturnValue(customContainer);
                    cir.cancel();
                } else {
                    // Custom container bulunamadı - boş döndür
                    LOGGER.debug("Mixin Search: No {} container found in {} block range", preference, range);
                    // Null also cancels the original search. A player with a preference but no
                    // matching container in range therefore gets no position at all, rather than
                    // the golem's default pick.
                    cir.setReturnValue(null);
                    cir.cancel();
                }
            }
        } catch (Exception e) {
            // Any exception leaves cir untouched, so the original method still runs.
            LOGGER.debug("Mixin Search failed: {}", e.getMessage());
        }
    }

    private class_3222 findNearestPlayer(class_1308 copperGolem, class_1937 world) {
        // On the client no player is looked up, so the handler falls through to the original
        // method.
        if (world.method_8608()) return null; // Client side

        class_3218 serverWorld = (class_3218) world;
        class_3222 nearestPlayer = null;
        double nearestDistance = Double.MAX_VALUE;

        for (class_3222 player : serverWorld.method_18456()) {
            double distance = player.method_5858(copperGolem);
            // A player is kept only if its distance is below 4096 and below every earlier one. On
            // a tie the first player found stays, and an empty player list gives null.
            if (distance < nearestDistance && distance < 4096) { // 64 block range
                nearestDistance = distance;
                nearestPlayer = player;
            }
        }

        return nearestPlayer;
    }
}
