/*
 * Each test here starts a fresh game with start or startWithConfig, drives it through console
 * lines and checks the printed text, the config file, or block and entity data. The base class
 * deletes the config file before each test, so a test that calls start alone begins from the
 * defaults that the first load writes. Most tests act through commands and ticks. Two tests reach
 * the golem's own search, or CopperGolemChestSearch.searchForContainer, through reflection
 * instead.
 */
package com.example.coppergolemshulker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** One test a job of the mod, through the stand-in loader and game. */
class JobsTest extends GameTest {

    @Test
    void loadWritesDefaultsThenReadsTheFile() throws Exception {
        // With no config file present, the first start writes one that holds the defaults,
        // including a deposit range of 1.
        start("server", false);
        assertTrue(Files.readString(CONFIG).contains("\"defaultDepositRange\": 1"));
        // The second start gets a file that sets only the deposit range, and the range command
        // reports 5, which shows that the file is read at load.
        startWithConfig("{\"defaultDepositRange\": 5}");
        assertTrue(run("coppergolem range").contains("Deposit Range: 5 blocks"));
    }

    @Test
    void adminDisablesAndEnables() throws Exception {
        // The game starts with op, because the admin words need permission level four.
        start("server", true);
        assertEquals("CopperGolem commands disabled\n", run("coppergolem admin disable"));
        // While commands are disabled, a player command prints nothing, not even an error line.
        assertEquals("", run("coppergolem range"));
        assertEquals("Commands: DISABLED\n", run("coppergolem admin status"));
        assertEquals("CopperGolem commands enabled\n", run("coppergolem admin enable"));
        assertTrue(run("coppergolem range").contains("=== Range Status ==="));
    }

    @Test
    void rangeShowsConfigDefaults() throws Exception {
        start("server", false);
        assertEquals("=== Range Status ===\nDeposit Range: 1 blocks\nVertical Range: ±8 blocks\n", run("coppergolem range"));
    }

    @Test
    void setRangeTakesOnlyTheListedNumbers() throws Exception {
        start("server", false);
        // The reply gives the old range and then the new one, here the default 1 and then 12.
        assertEquals("Range: 1 → 12\n", run("coppergolem setrange large 12"));
        assertTrue(run("coppergolem range").contains("Deposit Range: 12 blocks"));
        // Each size word accepts only the number literals registered under it, so 7 after small
        // fails as an unknown command.
        assertTrue(run("coppergolem setrange small 7").startsWith("Unknown or incomplete command"));
    }

    @Test
    void setHeightChangesTheVerticalRange() throws Exception {
        start("server", false);
        assertEquals("Height: ±8 → ±16\n", run("coppergolem setheight extreme 16"));
    }

    @Test
    void preferIsStoredForThePlayer() throws Exception {
        start("server", false);
        assertEquals("Now preferring Chests!\n", run("coppergolem prefer chest"));
        // A preference set by command is reported as Personal, unlike a preference that comes from
        // the config file.
        assertEquals("Preference: chest (Personal)\n", run("coppergolem status"));
    }

    @Test
    void vanillaForgetsPreferenceAndRanges() throws Exception {
        start("server", false);
        run("coppergolem prefer shulker", "coppergolem setrange huge 16", "coppergolem setheight low 2");
        // vanilla drops the personal preference and both personal ranges, so the range command
        // falls back to the config defaults of 1 and ±8.
        assertEquals("Restored to vanilla behavior!\n", run("coppergolem vanilla"));
        assertEquals("Mode: Vanilla\n", run("coppergolem status"));
        assertTrue(run("coppergolem range").contains("Deposit Range: 1 blocks\nVertical Range: ±8 blocks"));
    }

    @Test
    void statusShowsTheConfigDefault() throws Exception {
        startWithConfig("{\"defaultPreference\": \"barrel\"}");
        assertEquals("Preference: barrel (Config Default)\n", run("coppergolem status"));
    }

    @Test
    void configScreenSavesOnTheClientOnly() throws Exception {
        start("server", false);
        // On a dedicated server the config command answers only with a refusal.
        assertEquals("Config GUI only available on client side\n", run("coppergolem config"));
        start("client", false);
        String screen = run("coppergolem config");
        for (String entry : new String[] {"Default Deposit Range = 1", "Default Vertical Range = 8", "Enable Sounds = true",
                "Default Container Preference = any", "Extended Logging = false", "[General]", "[Behavior]"}) {
            assertTrue(screen.contains(entry), entry);
        }
        String before = Files.readString(CONFIG);
        // Edits typed before cancel never reach the file, which must still match its earlier text
        // exactly.
        run("Enable Sounds = false", "cancel");
        assertEquals(before, Files.readString(CONFIG));
        // The screen is reopened and takes three edits, and the test expects the deposit range of
        // 40 to be saved as 16.
        run("coppergolem config", "Default Deposit Range = 40", "Enable Sounds = false", "Default Container Preference = barrel");
        // The integer parser refuses a non-number, and the pending 40 stays in place.
        assertTrue(run("Default Deposit Range = abc").startsWith("Refused"));
        assertEquals("Screen closed\n", run("save"));
        String saved = Files.readString(CONFIG);
        assertTrue(saved.contains("\"defaultDepositRange\": 16") && saved.contains("\"enableSounds\": false")
                && saved.contains("\"defaultPreference\": \"barrel\""), saved);
        // After saving, barrel is the config default that status reports when the player has no
        // personal preference.
        assertEquals("Preference: barrel (Config Default)\n", run("coppergolem status"));
    }

    @Test
    void golemDepositsIntoThePreferredContainerInRange() throws Exception {
        start("server", false);
        // The barrel at 0 64 1 stands next to the golem but must be passed over, because the
        // preference is chest.
        run("coppergolem prefer chest", "setblock 0 64 1 barrel");
        String out = scene("chest", 2, 64, 0, 1);
        // One tick is enough for the golem at 1 64 0 to deposit into the adjacent chest, and the
        // deposit plays a sound at the golem.
        assertTrue(out.contains("Sound field_15197 played at 1 64 0"), out);
        assertEquals("chest at 2 64 0, slot 0: 10 stone\n", run("data block 2 64 0"));
        assertTrue(run("data entity 2").contains("holding 0 air"));
        // With preference any, the shulker box item leaves the golem's hand, yet the shulker box
        // at 1 64 1 stays empty, even though it scores 0.8 against the chest's 1.0 at the same
        // squared distance of 1.
        run("coppergolem prefer any", "setblock 1 64 1 shulker_box", "item entity 2 shulker_box 1", "tick 20");
        assertEquals("shulker_box at 1 64 1\n", run("data block 1 64 1"));
        assertTrue(run("data entity 2").contains("holding 0 air"));
    }

    @Test
    void golemWalksToAFartherContainerAndDeposits() throws Exception {
        startWithConfig("{\"defaultPreference\": \"barrel\"}");
        scene("barrel", 10, 64, 0, 1);
        // The barrel is 9 blocks away, beyond the deposit range of 1, so the golem first walks
        // toward the centre of its block.
        assertTrue(run("data entity 2").contains("walking to 10.5 64.0 0.5"));
        run("tick 30");
        assertEquals("barrel at 10 64 0, slot 0: 10 stone\n", run("data block 10 64 0"));
    }

    @Test
    void mixinAnswersTheGolemsOwnSearch() throws Exception {
        start("server", false);
        run("coppergolem prefer shulker");
        scene("shulker_box", 5, 64, 0, 0);
        // The reflected search returns the shulker box's position, and it returns null once the
        // box has been replaced by air.
        assertEquals("5 64 0", golemSearch());
        run("setblock 5 64 0 air");
        assertEquals("null", golemSearch());
    }

    @Test
    void searchForContainerIsPublic() throws Exception {
        start("server", false);
        run("setblock 3 64 3 chest");
        Class<?> search = game.getClass().getClassLoader().loadClass("com.example.coppergolemshulker.CopperGolemChestSearch");
        // From 0 64 0 with range 1 the radius is max(2, 16) = 16, and the chest's squared distance
        // of 18 lies within 256. No barrel exists, so a barrel search gives null.
        assertEquals("3 64 3", String.valueOf(call(search, "searchForContainer", pos(0, 64, 0), world(), "chest", 1)));
        assertEquals("null", String.valueOf(call(search, "searchForContainer", pos(0, 64, 0), world(), "barrel", 1)));
    }
}
