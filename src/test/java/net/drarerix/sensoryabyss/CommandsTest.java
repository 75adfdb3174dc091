/*
 * Runs one server-side console script through HostRun.run in a directory the class creates itself,
 * and each test checks what the host printed after a single command. The script order builds the
 * state later commands rely on: sanity is set before the 200-tick wait, the class is set before
 * the Blinded commands, and all spells are learned before one is named. It ends with two malformed
 * commands and a tick to show the host keeps going. @AfterAll deletes the directory.
 */
package net.drarerix.sensoryabyss;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod's commands, run as the logged-in player from the host's console, and its ticks. */
class CommandsTest {
    private static Path gameDir;
    private static String output;

    @BeforeAll
    static void runConsole() throws Exception {
        gameDir = Files.createTempDirectory("sensoryabyss-host");
        // Lines that are not commands, such as tick 200 and tick 1, advance the game. Commands
        // like setsanity Player 400 and nosuch are meant to fail, and their errors are part of the
        // transcript the tests read.
        output = HostRun.run(gameDir,
                "/sensoryabyss difficulty hard",
                "/sensoryabyss difficulty",
                "/sensoryabyss setclass Player blinded",
                "/sensoryabyss setsanity Player 40",
                "/sensoryabyss debug info",
                "tick 200",
                "/sa debug info",
                "/sensoryabyss setcorruption Player 30",
                "/sensoryabyss set maxmana 200",
                "/sensoryabyss set mana 20",
                "/sensoryabyss test info",
                "/spell learnall",
                "/spell learn Frost Spray",
                "/sensoryabyss season set winter 3",
                // the ground looked at, cleared of what the spring bloom may have grown at the player's feet
                "/setblock 0 64 0 minecraft:air",
                "/tp 0.5 64 0.5 0 90",
                "/sensoryabyss season bypass add 2",
                "/sensoryabyss debug standfield spawn",
                "/sensoryabyss storm spawn",
                "/sensoryabyss storm list",
                "/sensoryabyss blinded grant 2 minecraft:spider",
                "/sensoryabyss blinded info",
                "/sensoryabyss test apply speed 200 1",
                "/sensoryabyss test weather set foggy",
                "/sensoryabyss test weather info",
                "/party create",
                "/party info",
                "/sensoryabyss deafened tier bone_drum 2",
                "/sensoryabyss deafened info",
                "/sensoryabyss dream play sensoryabyss:dream/calm",
                "/sensoryabyss labyrinth leave",
                "/sensoryabyss respec",
                "/sensoryabyss vfx list",
                "/sensoryabyss vfx play sensoryabyss:song_touch",
                "/sensoryabyss vfx play \"sensoryabyss:song_touch\" 2",
                "/sensoryabyss numb audit",
                "/sensoryabyss numb minecraft:stone",
                "/sensoryabyss packlock export",
                "/sensoryabyss healing hurt chest claw 4",
                "/sensoryabyss healing list",
                "/mutationvariant reset",
                "/sensoryabyss set class shattered",
                "/sensoryabyss shattered draftall",
                "/sensoryabyss unfed info",
                "/sensoryabyss test subclass corpse_eater",
                "/sensoryabyss apex trials 3",
                "/sensoryabyss nosuch",
                "/sensoryabyss setsanity Player 400",
                "tick 1");
    }

    @AfterAll
    static void cleanUp() throws Exception {
        // try-with-resources closes the Files.walk stream, which keeps directory handles open
        // while it is used.
        try (var files = Files.walk(gameDir)) {
            // Reverse order puts every path after its parent, for example
            // config/sensoryabyss-pack.toml before config, so each directory is already empty when
            // its turn to be deleted comes.
            files.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /** What the host printed for one console line, up to the next line's echo. */
    private static String answer(String line) {
        return HostRun.answer(output, line);
    }

    @Test
    void difficultyIsSetAndReported() {
        // The hard setting is reported with the player who set it, and the bare difficulty command
        // then reads the same value back.
        assertTrue(answer("/sensoryabyss difficulty hard").contains("Class progression difficulty set to Hard by Player"));
        assertTrue(answer("/sensoryabyss difficulty").contains("Class progression: §fHard"));
    }

    @Test
    void setclassGivesTheClass() {
        assertTrue(answer("/sensoryabyss setclass Player blinded").contains("Your class has been set to THE BLINDED"));
        assertTrue(answer("/sensoryabyss debug info").contains("Class: the_blinded"));
    }

    @Test
    void setsanitySetsTheSanityThatTicksThenRegenerate() {
        // The first debug info runs right after setsanity 40 and before any ticks, so it still
        // shows exactly 40.
        assertTrue(answer("/sensoryabyss debug info").contains("Sanity: 40/100"));
        String after = answer("/sa debug info");
        // replaceAll keeps only the digits of the Sanity line; "Sanity: 57/100" yields 57. If the
        // line is missing, the whole text is left and parseInt throws, failing the test.
        int sanity = Integer.parseInt(after.replaceAll("(?s).*Sanity: (\\d+)/100.*", "$1"));
        // Strictly between 40 and 100 shows sanity regenerated during the 200 ticks without
        // reaching full.
        assertTrue(sanity > 40 && sanity < 100, after);
    }

    @Test
    void setcorruptionSetsTheCorruption() {
        assertTrue(answer("/sensoryabyss setcorruption Player 30").contains("Set corruption for Player to 30/31"));
    }

    @Test
    void setChangesTheStats() {
        // The mana values come from the set maxmana 200 and set mana 20 steps run before this
        // report.
        assertTrue(answer("/sensoryabyss test info").contains("Mana: §f20.0/200.0"));
    }

    @Test
    void spellLearnsEveryRegisteredSpell() {
        // The count is of spells newly learned, so it holds only while learnall is the first
        // learning step in the script.
        assertTrue(answer("/spell learnall").contains("80§a new spells"));
    }

    @Test
    void spellLearnFindsASpellByItsName() {
        // Frost Spray is found by its display name, and learnall has already taught it.
        assertTrue(answer("/spell learn Frost Spray").contains("You already know §eFrost Spray"));
    }

    @Test
    void seasonShiftsTheCalendar() {
        // The argument 3 is reported as day 4 of winter.
        assertTrue(answer("/sensoryabyss season set winter 3").contains("today is now day 4 of winter"));
    }

    @Test
    void aStandFieldStandsOnTheGroundAndTheBypassPaintsTheBlockLookedAt() {
        assertTrue(answer("/sensoryabyss debug standfield spawn").contains("Stand field placed nearby"), output);
        // The bypass counts around 0 63 0 because the /tp faces straight down, onto the ground
        // under the 0 64 0 that the air setblock cleared.
        assertTrue(answer("/sensoryabyss season bypass add 2").contains("Added §f25§a block(s) to the season-bypass set at (0, 63, 0)"), output);
    }

    @Test
    void stormSpawnsACell() {
        // The first cell spawned in this world is numbered #1, and the list then counts just that
        // one.
        assertTrue(answer("/sensoryabyss storm spawn").contains("spawned cell #1"));
        assertTrue(answer("/sensoryabyss storm list").contains("1 cell(s)"));
    }

    @Test
    void blindedGrantsTheEyesOfTheMobNamedById() {
        // Two spider eyes are granted, out of 7 for the Night Cluster, which the info line shows
        // with its mob id and DARK.
        assertTrue(answer("/sensoryabyss blinded grant 2 minecraft:spider").contains("now 2/7"));
        assertTrue(answer("/sensoryabyss blinded info").contains("Night Cluster §8(minecraft:spider, DARK)§7: 2/7 eyes"));
    }

    @Test
    void testAppliesAVanillaEffectById() {
        // The amplifier 1 is shown as speed 2, as Minecraft amplifiers count from 0.
        assertTrue(answer("/sensoryabyss test apply speed 200 1").contains("Applied §fspeed 2"));
    }

    @Test
    void testForcesTheWeather() {
        // The foggy weather forced by the earlier test weather set step is what the info reports.
        assertTrue(answer("/sensoryabyss test weather info").contains("From: §fFoggy"));
    }

    @Test
    void partyIsCreatedWithThePlayerAsLeader() {
        assertTrue(answer("/party create").contains("Party created"));
        // The new party has the player alone, out of the 8 shown as its limit.
        assertTrue(answer("/party info").contains("Party (1/8)"));
    }

    @Test
    void deafenedRaisesAnInstrumentsTier() {
        assertTrue(answer("/sensoryabyss deafened tier bone_drum 2").contains("Bone Drum §7is now §fResonant"));
        assertTrue(answer("/sensoryabyss deafened info").contains("Bone Drum §7— Resonant"));
    }

    @Test
    void dreamPlaysARegisteredDream() {
        assertTrue(answer("/sensoryabyss dream play sensoryabyss:dream/calm").contains("Playing dream"));
    }

    @Test
    void labyrinthKnowsThePlayerIsOutside() {
        assertTrue(answer("/sensoryabyss labyrinth leave").contains("You are not in the Labyrinth."));
    }

    @Test
    void respecNeedsAGrantedRespec() {
        assertTrue(answer("/sensoryabyss respec").contains("You have no respec available"));
    }

    @Test
    void vfxListsTheAbilityEffects() {
        // The list heading gives the number of registered ability effects.
        assertTrue(answer("/sensoryabyss vfx list").contains("Ability VFX (39)"));
    }

    @Test
    void vfxPlaysAnEffectNamedById() {
        assertTrue(answer("/sensoryabyss vfx play sensoryabyss:song_touch").contains("Playing §fsensoryabyss:song_touch"));
        // The id is accepted both bare and quoted, with a trailing count, and both forms play the
        // same effect.
        assertTrue(answer("/sensoryabyss vfx play \"sensoryabyss:song_touch\" 2").contains("Playing §fsensoryabyss:song_touch"));
    }

    @Test
    void numbAuditPassesTheRulesOnTheGamesBlocks() {
        String audit = answer("/sensoryabyss numb audit");
        // Only the "/59 rules passed" tail is checked, since the passing count can vary. Every
        // failing ✗ line must be a mining rule, and no rule may report UNREACHABLE.
        assertTrue(audit.contains("/59 rules passed"), audit);
        // Only the mining grades rest on the tool tags, which no data pack fills here.
        assertTrue(audit.lines().filter(l -> l.contains("✗")).allMatch(l -> l.contains(" mines ")), audit);
        assertFalse(audit.contains("UNREACHABLE"), audit);
        // Stone's type and density come from the per-block numb lookup.
        assertTrue(answer("/sensoryabyss numb minecraft:stone").contains("type §fStone §8| §7density §f0.250"));
    }

    @Test
    void packlockExportWritesTheManifest() {
        assertTrue(answer("/sensoryabyss packlock export").contains("sensoryabyss-pack.toml locking"));
        // The manifest must exist on disk in the game directory's config folder, not only be
        // reported in chat.
        assertTrue(Files.exists(gameDir.resolve("config/sensoryabyss-pack.toml")));
    }

    @Test
    void healingRecordsAWound() {
        // The wound comes from the healing hurt chest claw 4 step run just before the list.
        assertTrue(answer("/sensoryabyss healing list").contains("chest claw"));
    }

    @Test
    void mutationvariantResets() {
        assertTrue(answer("/mutationvariant reset").contains("Mutation variant reset to default."));
    }

    @Test
    void shatteredDraftsEveryAbility() {
        // The 21 abilities are granted after the class was switched to shattered.
        assertTrue(answer("/sensoryabyss shattered draftall").contains("Granted all 21 abilities"));
    }

    @Test
    void unfedReportsItsMastery() {
        assertTrue(answer("/sensoryabyss unfed info").contains("Unfed Mastery"));
    }

    @Test
    void apexCountsTrials() {
        // The trial count is set to the given 3 and reported back.
        assertTrue(answer("/sensoryabyss apex trials 3").contains("Trials completed → §f3"));
    }

    @Test
    void malformedCommandsGetTheDispatchersErrorAndTheHostGoesOn() {
        // The unknown subcommand yields the dispatcher's own error, and 400 fails the argument's
        // range of at most 100.
        assertTrue(answer("/sensoryabyss nosuch").startsWith("Command failed: Incorrect argument"));
        assertTrue(answer("/sensoryabyss setsanity Player 400").contains("must not be more than 100.0"));
        // The echo of the final tick 1 shows the script went on after both failures.
        assertTrue(output.contains("\n> tick 1\n"), output);
        assertFalse(output.contains("Exception"), output);
    }
}
