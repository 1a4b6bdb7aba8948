/*
 * Builds an EchoLib settings screen over a CopperGolemConfig instance. It creates a General and a
 * Behavior category and binds each entry to a getter and setter pair through method references.
 * Edits therefore go straight into the passed config object, and saveAction is left to persist it.
 */
package com.example.coppergolemshulker.config;

import com.twentyeightisme.echolib.api.EchoLibAPI;
import com.twentyeightisme.echolib.api.EchoLibCategory;
import com.twentyeightisme.echolib.api.EchoLibScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_437;

/**
 * Simple Configuration Screen for Copper Golem Extensions
 * Uses EchoLib for the UI
 */
@Environment(EnvType.CLIENT)
public class CopperGolemConfigScreen {

    /**
     * The parent screen is handed to EchoLib, and the returned builder itself serves as the
     * resulting screen.
     */
    public static class_437 create(class_437 parent, CopperGolemConfig config, Runnable saveAction) {
        EchoLibScreen builder = EchoLibAPI.createScreen(parent, "Copper Golem Extension Config")
                .setSaveAction(saveAction);

        // General Settings Category
        EchoLibCategory generalCategory = builder.addCategory("General");

        // The entry default of 1 matches the config field's initial value, so a reset here gives 1.
        generalCategory.addIntEntry("Default Deposit Range",
                        config::getDefaultDepositRange,
                        config::setDefaultDepositRange, 1)
                .setDescription("Default range for copper golems to deposit items (1-16 blocks)");

        // Out-of-range input is clamped by setDefaultVerticalRange, so 0 becomes 1 and 40 becomes
        // 16. The deposit range entry above gets the same clamp from its setter.
        generalCategory.addIntEntry("Default Vertical Range",
                        config::getDefaultVerticalRange,
                        config::setDefaultVerticalRange, 8)
                .setDescription("Default vertical range for container search (1-16 blocks)");

        generalCategory.addBooleanEntry("Enable Sounds",
                        config::isEnableSounds,
                        config::setEnableSounds, true)
                .setDescription("Play sounds when golems deposit items");

        // Behavior Settings Category
        EchoLibCategory behaviorCategory = builder.addCategory("Behavior");

        // Whatever text is entered is stored as-is. The description lists the expected words, but
        // neither this entry nor the setter checks them.
        behaviorCategory.addStringEntry("Default Container Preference",
                        config::getDefaultPreference,
                        config::setDefaultPreference, "any")
                .setDescription("Default container preference: any, shulker, barrel, chest");

        behaviorCategory.addBooleanEntry("Extended Logging",
                        config::isEnableExtendedLogging,
                        config::setEnableExtendedLogging, false)
                .setDescription("Enable detailed logging for debugging");

        return builder;
    }
}
