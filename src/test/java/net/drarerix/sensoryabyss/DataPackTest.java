/*
 * Each test starts a separate host process through HostRun.run, in its own empty game directory,
 * and sends it console lines. It then searches the printed text for messages about rituals,
 * recipes, tags and the Labyrinth. The lines run in the order given, so blocks must be placed
 * before the lines that use them.
 */
package net.drarerix.sensoryabyss;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's data pack ships and loads: ritual and crafting recipes, tags, the labyrinth's dimension. */
class DataPackTest {
    /**
     * JUnit makes a new empty directory for each test, so no world or config carries over from one
     * test to the next.
     */
    @TempDir
    Path gameDir;

    @Test
    void aShippedRitualRecipeIsFoundAndForced() throws Exception {
        // The force command completes the named ritual directly, so this checks only that the
        // shipped recipe is found, not how its altar is laid out.
        String out = HostRun.run(gameDir, "/sensoryabyss debug ritual force cleanse_deep");
        assertTrue(out.contains("Force-completed ritual: §fcleanse_deep"), out);
    }

    @Test
    void aRitualFoundByItsChalkAndPedestalsStartsAtTheAltarAndCompletes() throws Exception {
        // The lines place the altar and four pedestals around it, then draw chalk and drop what is
        // left. They then give and set the four items and put the grimoire on the altar. Sneaking
        // is turned on before the last use, and tick 500 gives the ritual time to run.
        String out = HostRun.run(gameDir,
                "/give Player sensoryabyss:ritual_altar", "/give Player sensoryabyss:ritual_pedestal 4",
                "/give Player sensoryabyss:lavender_chalk",
                "select 4", "use ~0 ~-1 ~4",
                "select 5", "use ~2 ~-1 ~4", "use ~-2 ~-1 ~4", "use ~0 ~-1 ~6", "use ~0 ~-1 ~2",
                "select 6", "use ~1 ~-1 ~4", "use ~-1 ~-1 ~4", "use ~1 ~-1 ~5", "use ~-1 ~-1 ~5", "drop",
                "/give Player sensoryabyss:bone_powder", "/give Player minecraft:glowstone_dust",
                "/give Player minecraft:amethyst_shard", "/give Player minecraft:candle",
                "/give Player sensoryabyss:grimoire",
                "select 4", "use ~2 ~ ~4", "select 5", "use ~-2 ~ ~4", "select 6", "use ~0 ~ ~6", "select 7", "use ~0 ~ ~2",
                "select 8", "use ~0 ~ ~4", "sneak on", "use ~0 ~ ~4", "tick 500");
        assertTrue(out.contains("✦ Ritual begun"), out);
        // answer keeps only the output that follows the tick 500 echo, so the learned message has
        // to appear while ticking, not when the ritual begins.
        assertTrue(HostRun.answer(out, "tick 500").contains("✦ You have learned: Echo Light!"), out);
    }

    @Test
    void theGeneratedCraftingAndCookingRecipesLoadBesideTheRituals() throws Exception {
        String out = HostRun.run(gameDir, "/sensoryabyss reload");
        // The counts are exact, so adding or removing a shipped ritual or recipe file fails this
        // test until the number here is changed to match.
        assertTrue(out.contains("Ritual recipes loaded: §f118"), out);
        assertFalse(out.contains("Couldn't load recipes"), out);
        assertTrue(out.contains("Loaded 196 recipes"), out);
    }

    @Test
    void theToolTagsGradeWhatTheNumbMine() throws Exception {
        // Both commands run in one host: the audit must report that every rule passed, and the
        // second command must grade void_ore as Iron.
        String out = HostRun.run(gameDir, "/sensoryabyss numb audit", "/sensoryabyss numb sensoryabyss:void_ore");
        assertTrue(out.contains("§a✓ 59/59 rules passed"), out);
        assertTrue(out.contains("§7grade §fIron"), out);
    }

    @Test
    void theLabyrinthIsEnteredAndLeft() throws Exception {
        // Leave is sent twice: the first ends the visit, and the second must get the reply for a
        // player who is not in the Labyrinth.
        String out = HostRun.run(gameDir, "/sensoryabyss labyrinth enter", "/sensoryabyss labyrinth leave",
                "/sensoryabyss labyrinth leave");
        assertTrue(out.contains("You step into the Labyrinth."), out);
        assertTrue(out.contains("You leave the Labyrinth."), out);
        assertTrue(out.contains("You are not in the Labyrinth."), out);
    }
}
