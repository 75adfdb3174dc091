/*
 * Runs one scripted host session in @BeforeAll that needs a live world: wheat planted and grown in
 * summer and then winter, a witch killed and devoured by the unfed, and blocks broken inside the
 * labyrinth. Tests search the single output text. A common config written before the run sets
 * winter's growth multiplier to 0.0, which is what makes the winter wheat check expect no growth.
 */
package net.drarerix.sensoryabyss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's jobs that need the game's world around them: chunk loads, crops growing, vanilla mobs. */
class WorldStandInTest {
    @TempDir
    static Path gameDir;
    private static String output;

    @BeforeAll
    static void play() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        // Only this one key is written; the start is expected to fill in the remaining entries
        // itself.
        Files.writeString(gameDir.resolve("config/sensoryabyss-common.toml"), "[common.winter]\n\twinter_growth_multiplier = 0.0\n");
        List<String> lines = new ArrayList<>();
        // For each season: set it, plant 81 wheat on x 10..18, z 0..8, run 4000 ticks, then break
        // every plant so the output reports each plant's age.
        for (String season : new String[] {"summer", "winter"}) {
            lines.add("/sensoryabyss season set " + season + " 1");
            for (int x = 10; x < 19; x++) for (int z = 0; z < 9; z++) lines.add("/setblock " + x + " 64 " + z + " minecraft:wheat");
            lines.add("tick 4000");
            for (int x = 10; x < 19; x++) for (int z = 0; z < 9; z++) lines.add("break " + x + " 64 " + z);
        }
        lines.addAll(List.of("/sensoryabyss setclass Player unfed", "/summon minecraft:witch ~2 ~ ~2",
                "/give Player sensoryabyss:shardborn_sword", "select 4"));
        // Each entry holds an attack and a 15-tick wait in one string, seven hits in all.
        lines.addAll(Collections.nCopies(7, "attack minecraft:witch\ntick 15"));
        lines.addAll(List.of("interact minecraft:witch", "/sensoryabyss unfed passive toxic_touch entity.minecraft.witch",
                "/sensoryabyss labyrinth enter", "break 250 66 0", "break 245 66 5"));
        output = HostRun.run(gameDir, lines.toArray(String[]::new));
    }

    @Test
    void wheatGrowsInSummerAndNotInAWinterWithoutGrowth() {
        // Piece 0 is everything before the switch to winter (the summer run) and piece 1 is the
        // winter run.
        String[] seasons = output.split("> /sensoryabyss season set winter 1\n");
        assertTrue(Pattern.compile("Broke Block\\{minecraft:wheat\\}\\{age=[1-7]\\}").matcher(seasons[0]).find(), output);
        // Pieces minus one counts the matches, so all 81 winter plants must still be at age 0.
        assertEquals(81, seasons[1].split("Broke Block\\{minecraft:wheat\\}\\{age=0\\}", -1).length - 1, seasons[1]);
    }

    @Test
    void theUnfedDevoursASummonedWitchAndTakesItsPool() {
        assertTrue(HostRun.answer(output, "interact minecraft:witch").contains("entity.minecraft.witch §7devoured"), output);
        assertTrue(HostRun.answer(output, "/sensoryabyss unfed passive toxic_touch entity.minecraft.witch")
                .contains("mastery of entity.minecraft.witch (have 1)"), output);
    }

    @Test
    void theLabyrinthHasRoomsWalledInBlackstone() {
        // One broken position inside the labyrinth is blackstone wall and another holds no block.
        assertTrue(HostRun.answer(output, "break 250 66 0").contains("Broke Block{minecraft:polished_blackstone}"), output);
        assertTrue(HostRun.answer(output, "break 245 66 5").contains("Nothing to break"), output);
    }
}
