/*
 * Holds the mod's adjustable options as public fields with getter and setter pairs. The two range
 * setters clamp their input into 1 to 16, while the other setters store values unchanged.
 * CopperGolemConfigScreen binds each pair to an editable entry.
 */
package com.example.coppergolemshulker.config;

/**
 * Simple Configuration class for Copper Golem Extensions
 * Contains all configurable options for the mod
 */
public class CopperGolemConfig {

    // General Settings
    public int defaultDepositRange = 1;
    public int defaultVerticalRange = 8;
    public boolean enableSounds = true;

    // Container Preferences
    public String defaultPreference = "any";

    // Debug Settings
    public boolean enableExtendedLogging = false;

    // Getters and Setters
    public int getDefaultDepositRange() { return defaultDepositRange; }
    /**
     * Clamps into 1..16: a request of 20 becomes min(16, 20) = 16, and 0 or any negative value
     * becomes 1. Assigning the public field directly skips this clamp.
     */
    public void setDefaultDepositRange(int range) {
        this.defaultDepositRange = Math.max(1, Math.min(16, range));
    }

    public int getDefaultVerticalRange() { return defaultVerticalRange; }
    public void setDefaultVerticalRange(int range) {
        this.defaultVerticalRange = Math.max(1, Math.min(16, range));
    }

    public boolean isEnableSounds() { return enableSounds; }
    public void setEnableSounds(boolean enable) { this.enableSounds = enable; }

    public String getDefaultPreference() { return defaultPreference; }
    /**
     * Any string, including null, is stored as given.
     */
    public void setDefaultPreference(String pref) { this.defaultPreference = pref; }

    public boolean isEnableExtendedLogging() { return enableExtendedLogging; }
    public void setEnableExtendedLogging(boolean enable) {
        this.enableExtendedLogging = enable;
    }
}
