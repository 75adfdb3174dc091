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
                "/give Player minecraft:iron_sword"));
        // Ten wolves killed beside it give the pet a tier.
        for (int i = 0; i < 10; i++) {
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
                "/time set 13000",
                "/setblock 0 64 1 minecraft:red_bed",
                "sleep 0 64 1",
                "tick 1",
                "/sensoryabyss dream play sensoryabyss:dream/falling"));
        output = HostRun.runClient(gameDir, lines.toArray(String[]::new));
    }

    @Test
    void petClickedOnTheClientOpensItsUpgradeScreenAtATierUp() {
        assertTrue(output.contains("Tier up! Right-click your pet to choose an upgrade."), output);
        String click = output.substring(output.lastIndexOf("> interact sensoryabyss:phantom_pup"));
        assertTrue(click.substring(0, click.indexOf("> frame")).contains("[screen opens: PetMasteryScreen]"), click);
    }

    @Test
    void petNameTagIsDrawnByTheEntityRenderListener() {
        String frame = output.substring(output.lastIndexOf("> frame"));
        assertTrue(frame.contains("[level] SHADE T1 !"), frame);
    }

    @Test
    void nearestCreatureIsFoundInTheClientLevel() {
        assertTrue(HostRun.answer(output, "/saparts nearest").contains("entity.sensoryabyss.phantom_pup"), output);
    }

    @Test
    void dreamScreenLocksWhileTheClientPlayerSleeps() {
        assertTrue(HostRun.answer(output, "/sensoryabyss dream play sensoryabyss:dream/falling").contains("[screen opens: DreamScreen]"), output);
    }
}
