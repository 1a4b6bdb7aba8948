/*
 * Each test checks one of the rules that the commands and the golem's deposits depend on, always
 * in a fresh game. The rules covered are stacking order, the containers that are skipped, the
 * weighting under any, the vertical bound on the search, broken config files, disabled commands
 * and missing permission.
 */
package com.example.coppergolemshulker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, related cases grouped. */
class RulesTest extends GameTest {

    @Test
    void depositStacksOntoTheSameItemFirstAndKeepsTheRest() throws Exception {
        start("server", false);
        run("coppergolem prefer chest");
        scene("chest", 2, 64, 0, 0);
        // 60 stone in slot 5 leaves room for 4, so one tick tops the slot up to 64 and the golem
        // keeps 10 - 4 = 6.
        run("item block 2 64 0 5 stone 60", "tick 1");
        assertEquals("chest at 2 64 0, slot 5: 64 stone\n", run("data block 2 64 0"));
        assertTrue(run("data entity 2").contains("holding 6 stone"));
        run("tick 20");
        // The remaining 6 go to the first empty slot, which is slot 0.
        assertEquals("chest at 2 64 0, slot 0: 6 stone, slot 5: 64 stone\n", run("data block 2 64 0"));
        // Renamed stone does not stack with plain stone, so it takes the next empty slot, slot 1.
        run("item entity 2 stone[custom_name=Rock] 4", "tick 20");
        assertEquals("chest at 2 64 0, slot 0: 6 stone, slot 1: 4 stone[custom_name=Rock], slot 5: 64 stone\n", run("data block 2 64 0"));
    }

    @Test
    void fullContainersAndCopperChestsAreNeverChosen() throws Exception {
        start("server", false);
        run("coppergolem prefer chest", "setblock 2 64 0 copper_chest", "setblock 0 64 0 chest");
        // With all 27 slots filled, this chest has no empty slot and is rejected. The copper chest
        // at 2 64 0 is excluded as well, which leaves only the chest at 6.
        for (int slot = 0; slot < 27; slot++) run("item block 0 64 0 " + slot + " dirt 64");
        scene("chest", 6, 64, 0, 1);
        assertTrue(run("data entity 2").contains("walking to 6.5 64.0 0.5"));
    }

    @Test
    void anyWeightsAShulkerBoxBeforeANearerChest() throws Exception {
        start("server", false);
        run("coppergolem prefer any", "setblock 4 64 0 chest");
        // Seen from 1 64 0, the chest has a squared distance of 9 and scores 9, while the shulker
        // box scores 10 × 0.8 = 8, so the golem heads for the box.
        scene("shulker_box", 4, 64, 1, 1);
        assertTrue(run("data entity 2").contains("walking to 4.5 64.0 1.5"));
    }

    @Test
    void anUnknownStoredPreferenceFindsNothing() throws Exception {
        startWithConfig("{\"defaultPreference\": \"crate\"}");
        // crate matches no case of the preference switch, so no container qualifies and the chest
        // is still empty after 21 ticks.
        scene("chest", 2, 64, 0, 21);
        assertEquals("chest at 2 64 0\n", run("data block 2 64 0"));
    }

    @Test
    void anEmptyOrBrokenConfigGivesDefaultsAndIsLeftAlone() throws Exception {
        for (String broken : new String[] {"", "{\"defaultDepositRange\": "}) {
            // Both an empty file and a cut-off one give the default range, and the file is left
            // exactly as written.
            startWithConfig(broken);
            assertTrue(run("coppergolem range").contains("Deposit Range: 1 blocks"));
            assertEquals(broken, Files.readString(CONFIG));
        }
    }

    @Test
    void disabledCommandsDoNothing() throws Exception {
        start("server", true);
        run("coppergolem admin disable");
        for (String command : new String[] {"range", "setrange small 2", "setheight low 2", "prefer shulker", "vanilla", "status", "config"}) {
            assertEquals("", run("coppergolem " + command), command);
        }
        run("coppergolem admin enable");
        // The commands sent while disabled changed nothing, so status still shows vanilla.
        assertEquals("Mode: Vanilla\n", run("coppergolem status"));
    }

    @Test
    void adminIsUnknownBelowLevelFour() throws Exception {
        start("server", false);
        // Without op the admin node fails its requirement and counts as unknown, so its disable
        // has no effect.
        assertTrue(run("coppergolem admin status").startsWith("Unknown or incomplete command"));
        run("coppergolem admin disable");
        assertTrue(run("coppergolem range").contains("Range Status"));
    }

    @Test
    void theVerticalRangeBoundsTheSearch() throws Exception {
        start("server", false);
        run("coppergolem prefer barrel", "coppergolem setheight low 2");
        // The barrel is 3 blocks above the golem, outside a vertical range of 2 (y from -2 to 2),
        // so no target is found. Raising the range to 3 lets the next ticks deposit.
        scene("barrel", 1, 67, 0, 1);
        assertTrue(run("data entity 2").contains("walking to none"));
        run("coppergolem setheight low 3", "tick 20");
        assertEquals("barrel at 1 67 0, slot 0: 10 stone\n", run("data block 1 67 0"));
    }

    @Test
    void theMixinLeavesTheGolemsOwnAnswerWithoutAPersonalPreference() throws Exception {
        startWithConfig("{\"defaultPreference\": \"shulker\"}");
        scene("shulker_box", 5, 64, 0, 0);
        // A config default on its own is not a personal entry, so the golem's own search still
        // returns null.
        assertEquals("null", golemSearch());
    }
}
