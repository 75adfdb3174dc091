package net.drarerix.sensoryabyss;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client side in the host's single-player game: its screens, keys, HUD and commands, one job each. */
class ClientTest {
    @TempDir
    static Path gameDir;
    private static String output;

    @BeforeAll
    static void play() throws Exception {
        output = HostRun.runClient(gameDir,
                "screen",
                "scroll -100",
                "click \"I Understand — Choose My Affliction\"",
                "click 340 405",
                "click \"ACCEPT FATE\"",
                "/sensoryabyss debug info",
                "tick 45",
                "click \"Hard (1.5× slower)\"",
                "tick 46",
                "click \"Easy\"",
                "key open_hub",
                "click 315 275",
                "click 490 360",
                "esc",
                "click 540 275",
                "click 490 361",
                "esc",
                "click 300 210",
                "click 490 362",
                "esc",
                "esc",
                "/sensoryabyss set xp 4900",
                "/spell learnall",
                "key level_up",
                "click 100 110",
                "tick 1",
                "click \"✦  CONFIRM SELECTION\"",
                "key spell_wheel",
                "/sensoryabyss blinded grant 2 minecraft:spider",
                "hold ability_wheel 10",
                "/sensoryabyss set class deafened",
                "key ability_wheel",
                "/sensoryabyss set class blinded",
                "open pause",
                "click \"Sensory Abyss\"",
                "click 480 90",
                "click \"All settings (535)\"",
                "click 1",
                "type sanity",
                "frame",
                "open title",
                "click \"I Understand — Continue\"",
                "esc",
                "/sensoryabyss setsanity Player 40",
                "key cycle_hud_gem",
                "tick 40",
                "frame",
                "/saanim list",
                "/sabody list",
                "/safigure status",
                "/sarlight",
                "key key.sensoryabyss.level_up");
    }

    @Test
    void theClassPickedOnItsScreenIsHeldByTheServer() {
        assertTrue(answer("screen").contains("AfflictionWarningScreen"));
        assertTrue(answer("click \"I Understand — Choose My Affliction\"").contains("[screen opens: ClassSelectionScreen]"));
        assertTrue(answer("click \"ACCEPT FATE\"").contains("You have embraced THE BLINDED."));
        assertTrue(answer("/sensoryabyss debug info").contains("Class: the_blinded"));
    }

    @Test
    void theDifficultyPromptsFollowTheChoiceAndSetBothDifficulties() {
        assertTrue(answer("tick 45").contains("[screen opens: DifficultySelectionScreen]"));
        assertTrue(answer("click \"Hard (1.5× slower)\"").contains("Class progression difficulty set to Hard"));
        assertTrue(answer("tick 46").contains("[screen opens: MobDifficultySelectionScreen]"));
        assertTrue(answer("click \"Easy\"").contains("Mob difficulty set to Easy"));
    }

    @Test
    void theHubOpensItsPages() {
        assertTrue(answer("key open_hub").contains("[screen opens: AbyssHubScreen]"));
        assertTrue(answer("click 490 360").contains("[screen opens: AbyssJournalScreen]"));
        assertTrue(answer("click 490 361").contains("[screen opens: SpellbookScreen]"));
        assertTrue(answer("click 490 362").contains("[screen opens: PlayerStatScreen]"));
    }

    @Test
    void theLevelUpScreenTakesTheChoiceOnce() {
        assertTrue(answer("/spell learnall").contains("Level 2 reached!"));
        assertTrue(answer("key level_up").contains("[screen opens: LevelUpScreen]"));
        assertTrue(answer("click \"✦  CONFIRM SELECTION\"").contains("[screen closes: LevelUpScreen]"));
        assertTrue(answer("key key.sensoryabyss.level_up").contains("No level-up pending."));
    }

    @Test
    void theWheelKeysOpenTheirWheels() {
        assertTrue(answer("key spell_wheel").contains("[screen opens: SpellWheelScreen]"));
        assertTrue(answer("hold ability_wheel 10").contains("[screen opens: EyeWheelScreen]"));
        assertTrue(answer("key ability_wheel").contains("[screen opens: AbilityWheelScreen]"));
    }

    @Test
    void theConfigScreenFromThePauseMenuChangesAndFiltersSettings() throws Exception {
        assertTrue(answer("click \"Sensory Abyss\"").contains("[screen opens: SensoryConfigScreen]"));
        assertTrue(Files.readString(gameDir.resolve("config/sensoryabyss-common.toml")).contains("chat_corruption = false"));
        assertTrue(answer("frame").contains("] sanity\n"));
        assertTrue(answer("frame").contains("Sanity Regen Rate"));
    }

    @Test
    void theTitleScreenWarnsFirst() {
        assertTrue(answer("open title").contains("[screen opens: ContentWarningScreen]"));
        assertTrue(answer("click \"I Understand — Continue\"").contains("[screen opens: AbyssTitleScreen]"));
    }

    @Test
    void theHudShowsTheSanityTheServerSynced() {
        String hud = output.substring(output.indexOf("> tick 40"));
        // Set to 40 on the server; the client's HUD shows it once synced, as it climbs back.
        assertTrue(hud.contains("] sanity\n") && hud.matches("(?s).*\\] 4\\d/100\n.*"), hud);
    }

    @Test
    void theClientCommandsRunOnTheClient() {
        assertTrue(answer("/saanim list").contains("body animation(s) loaded"));
        assertTrue(answer("/sabody list").contains("[sabody] every body intact"));
        assertTrue(answer("/safigure status").contains("[ReflectionFigure] inactive"));
        assertTrue(answer("/sarlight").contains("RGB lightmap probe"));
        assertFalse(output.contains("Exception"), output);
    }

    private static String answer(String line) {
        return HostRun.answer(output, line);
    }
}
