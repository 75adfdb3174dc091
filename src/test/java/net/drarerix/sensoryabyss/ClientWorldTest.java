/*
 * Builds a longer client script as a list and runs it once through HostRun.runClient in
 * @BeforeAll. The script chooses a class, takes a phantom pup by blood pact, fights ten wolves
 * beside it, casts a spell and waits out its cooldown, then sleeps and plays a dream. Each test
 * reads the text printed for one step. Steps that appear more than once, such as frame and
 * interact, are read with answerAfter, which looks only past a marker line.
 */
package net.drarerix.sensoryabyss;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client's world in the host's single-player game: the jobs that need the server's entities, time and sleep on the client. */
class ClientWorldTest {
    @TempDir
    static Path gameDir;
    private static String output;

    @BeforeAll
    static void play() throws Exception {
        // A mutable ArrayList, since the wolf loop and the second block are appended to it.
        List<String> lines = new ArrayList<>(List.of(
                "scroll -100",
                "click \"I Understand — Choose My Affliction\"",
                "click 340 405",
                "click \"ACCEPT FATE\"",
                "tick 45",
                "click \"Hard (1.5× slower)\"",
                "tick 45",
                "click \"Easy\"",
                // A wolf (the phantom pup) tamed by its blood pact, with the pact's class (Shade).
                "/summon sensoryabyss:phantom_pup ~ ~ ~3",
                "/give Player sensoryabyss:blood_pact_phantom_pup",
                "select 4",
                "interact sensoryabyss:phantom_pup",
                "click \"Accept the Pact\"",
                "tick 1",
                "/saparts nearest",
                "/tp 0.5 64 0.5 0 20",
                "tick 1",
                "/sabody strike",
                "/give Player minecraft:iron_sword"));
        // Ten wolves killed beside it give the pet a tier.
        for (int i = 0; i < 10; i++) {
            // Ten wolves, each attacked five times with ten ticks after every attack: 50 attack
            // steps and 500 ticks in all. The tier-up message is only looked for somewhere in the
            // whole transcript.
            lines.add("/summon minecraft:wolf ~ ~ ~2");
            for (int j = 0; j < 5; j++) {
                lines.add("attack minecraft:wolf");
                lines.add("tick 10");
            }
        }
        lines.addAll(List.of(
                "select 5",
                "tick 1",
                "interact sensoryabyss:phantom_pup",
                "frame",
                "esc",
                // Ice Shard cast from the grimoire, then its cooldown run out on the spell HUD.
                "/spell learnall",
                "/give Player sensoryabyss:grimoire",
                "/spell bind 3 ice_shard",
                "tick 1",
                "keydown spell_wheel",
                "mouse 527 240",
                "keyup spell_wheel",
                "hold cast_spell 15",
                "tick 300",
                "frame",
                "/time set 13000",
                "/setblock 0 64 1 minecraft:red_bed",
                "sleep 0 64 1",
                "tick 1",
                "/sensoryabyss dream play sensoryabyss:dream/falling"));
        // The list becomes the varargs array runClient takes.
        output = HostRun.runClient(gameDir, lines.toArray(String[]::new));
    }

    @Test
    void petClickedOnTheClientOpensItsUpgradeScreenAtATierUp() {
        assertTrue(output.contains("Tier up! Right-click your pet to choose an upgrade."), output);
        // The first interact is the pact itself, so the upgrade-screen interact is found after the
        // sword marker, which comes before the wolf fights.
        String click = answerAfter("/give Player minecraft:iron_sword", "interact sensoryabyss:phantom_pup");
        assertTrue(click.contains("[screen opens: PetMasteryScreen]"), click);
    }

    @Test
    void petNameTagIsDrawnByTheEntityRenderListener() {
        String frame = answerAfter("/give Player minecraft:iron_sword", "frame");
        assertTrue(frame.contains("[level] SHADE T1 !"), frame);
    }

    @Test
    void nearestCreatureIsFoundInTheClientLevel() {
        assertTrue(HostRun.answer(output, "/saparts nearest").contains("entity.sensoryabyss.phantom_pup"), output);
    }

    @Test
    void strikeFindsTheBodyLookedAt() {
        assertTrue(HostRun.answer(output, "/sabody strike").contains("entity.sensoryabyss.phantom_pup"), output);
    }

    @Test
    void spellCooldownRunsOutOnTheClientsClock() {
        // The frame after tick 300 is read, so the Ice Shard cast just before has had those ticks
        // to come off cooldown.
        String frame = answerAfter("tick 300", "frame");
        assertTrue(frame.contains("Ice Shard") && frame.contains("READY"), frame);
    }

    @Test
    void dreamScreenLocksWhileTheClientPlayerSleeps() {
        // The dream is played one tick after the sleep step on the red bed set at 0 64 1.
        assertTrue(HostRun.answer(output, "/sensoryabyss dream play sensoryabyss:dream/falling").contains("[screen opens: DreamScreen]"), output);
    }

    /** What the host printed for the first such line after the marker line. */
    private static String answerAfter(String marker, String line) {
        // For marker "tick 300" and line "frame", the search finds "> frame\n" after "> tick
        // 300\n", then skips the echo: 5 characters of "frame" plus 3 for "> " and the newline.
        int from = output.indexOf("> " + line + "\n", output.indexOf("> " + marker + "\n")) + line.length() + 3;
        int end = output.indexOf("\n> ", from);
        // end + 1 keeps the newline before the next echo. With no later echo, the answer runs to
        // the end of the transcript.
        return output.substring(from, end < 0 ? output.length() : end + 1);
    }
}
