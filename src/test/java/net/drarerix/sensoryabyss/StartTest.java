/*
 * Starts the mod in a host through HostRun, each test with its own empty temporary game directory,
 * and checks what the start prints and leaves on disk. The tests cover the common config being
 * written and then read back, the data counts logged at server start, and a pack lock file
 * outvoting the config. Each HostRun.run call is a separate start that returns the host's text
 * output.
 */
package net.drarerix.sensoryabyss;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start: the mod is built, set up and configured in the host, and the player logs in. */
class StartTest {
    @TempDir
    Path gameDir;

    @Test
    void startsAndWritesItsCommonConfigThenReadsItBack() throws Exception {
        // A single tick is enough to get through setup, and any "Exception" anywhere in the output
        // fails the start.
        String first = HostRun.run(gameDir, "tick 1");
        assertTrue(first.contains("Sensory Abyss common setup complete"), first);
        assertFalse(first.contains("Exception"), first);
        Path config = gameDir.resolve("config/sensoryabyss-common.toml");
        String written = Files.readString(config);
        assertTrue(written.contains("ability_xp_cooldown_ticks = 200"), written);

        // A valid edit is read and kept; a value out of its range is put back to its default.
        Files.writeString(config, written.replace("ability_xp_cooldown_ticks = 200", "ability_xp_cooldown_ticks = 45")
                .replace("anosmiac_adapt_immune = 10", "anosmiac_adapt_immune = -3"));
        // This second start is the one that rereads the edited file and writes it back, so the
        // assertions below read its rewritten text, not the edit.
        HostRun.run(gameDir, "tick 1");
        String read = Files.readString(config);
        assertTrue(read.contains("ability_xp_cooldown_ticks = 45"), read);
        // Only checks that -3 is gone; the default that replaced it is not asserted.
        assertFalse(read.contains("anosmiac_adapt_immune = -3"), read);
    }

    @Test
    void loadsTheShippedDataAtServerStart() throws Exception {
        String output = HostRun.run(gameDir, "tick 1");
        // These counts match the shipped data, so adding or removing a data entry changes the
        // expected strings.
        for (String loaded : new String[] {"Loaded 24 Apex Predator trials", "Loaded 13 fuel types",
                "Loaded 5 light source tiers", "Loaded 13 horror identities"}) {
            assertTrue(output.contains(loaded), loaded + " in\n" + output);
        }
    }

    @Test
    void packLockManifestOverridesTheConfig() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        // The key names the entry by its full dotted path, and the lock is written before the
        // first start, so the common config comes out with 77 in place of its default 200.
        Files.writeString(gameDir.resolve("config/sensoryabyss-pack.toml"),
                "[locked]\n\"common.ability.ability_xp_cooldown_ticks\" = 77\n");
        HostRun.run(gameDir, "tick 1");
        String config = Files.readString(gameDir.resolve("config/sensoryabyss-common.toml"));
        assertTrue(config.contains("ability_xp_cooldown_ticks = 77"), config);
    }
}
