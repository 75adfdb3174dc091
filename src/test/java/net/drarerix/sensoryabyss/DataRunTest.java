/*
 * Runs the host's data mode in a child JVM on this test's classpath and waits up to two minutes
 * for it. It then reads a sample of the JSON files written under the output directory and checks
 * one fragment in each. The files are read only after a zero exit, so a failed run shows up as the
 * first assertion failing, not as a missing file.
 */
package net.drarerix.sensoryabyss;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The data run (`standin.Host --data OUT`) runs the mod's providers and writes what they declare, worldgen included. */
class DataRunTest {
    /**
     * A new directory for each run, so every file read below was written by this run.
     */
    @TempDir
    Path out;

    @Test
    void theProvidersWriteARecipeALootTableATagAConfiguredFeatureAndTheOrePlacement() throws Exception {
        // Both streams are merged and discarded, so the child never blocks on a full output pipe
        // while the test waits on it.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.Host", "--data", out.toString())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // The && keeps exitValue from being called on a process that is still running after the
        // wait, where it would throw.
        assertTrue(process.waitFor(120, TimeUnit.SECONDS) && process.exitValue() == 0, "the data run ends well");
        Path data = out.resolve("data/sensoryabyss");
        // These matches include the space after each colon, so a change to how the written JSON is
        // spaced breaks them even if the data stays the same.
        assertTrue(Files.readString(data.resolve("recipes/white_chalk.json")).contains("\"item\": \"sensoryabyss:white_chalk\""));
        assertTrue(Files.readString(data.resolve("loot_tables/blocks/blood_ore.json")).contains("sensoryabyss:vital_extract"));
        assertTrue(Files.readString(data.resolve("tags/blocks/vibration_absorbing.json")).contains("sensoryabyss:vibration_absorber"));
        assertTrue(Files.readString(data.resolve("worldgen/configured_feature/void_ore.json")).contains("\"Name\": \"sensoryabyss:deepslate_void_ore\""));
        assertTrue(Files.readString(data.resolve("worldgen/placed_feature/gravity_ore.json")).contains("\"feature\": \"sensoryabyss:gravity_ore\""));
        assertTrue(Files.readString(data.resolve("forge/biome_modifier/add_ores.json")).contains("\"step\": \"underground_ores\""));
    }
}
