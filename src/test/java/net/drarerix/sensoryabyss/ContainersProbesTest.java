/*
 * Runs two separate sessions, each captured once in @BeforeAll: a server console script under
 * server and a client script under client in one temporary directory. The server script puts a
 * stew into a chest beside two ice blocks in winter, waits 11400 ticks, takes it out and eats both
 * stews. It then summons a mimic and probes it. The client script gives the Amulet of Clarity,
 * clicks through the hub, and opens and closes a chest, reading debug info before and after.
 */
package net.drarerix.sensoryabyss;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs that the game's containers and the probes open: the icebox, the Amulet of Clarity's cap on a
 * container's close, and the probes' concealment. */
class ContainersProbesTest {
    @TempDir
    static Path gameDir;
    private static String output;
    private static String clientOutput;

    @BeforeAll
    static void play() throws Exception {
        output = HostRun.run(gameDir.resolve("server"),
                "/sensoryabyss season set winter 1",
                "/setblock 2 64 2 minecraft:chest",
                "/setblock 3 64 2 minecraft:ice",
                "/setblock 2 63 2 minecraft:ice",
                "/give Player minecraft:suspicious_stew",
                "/give Player minecraft:suspicious_stew",
                "use 2 64 2",
                "shift 5",
                "close",
                "tick 11400",
                "use 2 64 2",
                "shift out 0",
                "close",
                "select 8",
                "use",
                "tick 39",
                "select 4",
                "use",
                "tick 40",
                "/summon sensoryabyss:mimic_player 0.5 64 3",
                "/tp 0.5 64 0.5 0 20",
                "probe");
        // runClient is handed a client directory that already exists.
        Files.createDirectories(gameDir.resolve("client"));
        clientOutput = HostRun.runClient(gameDir.resolve("client"),
                "scroll -100",
                "click \"I Understand — Choose My Affliction\"",
                "click 340 405",
                "click \"ACCEPT FATE\"",
                "/give Player sensoryabyss:amulet_of_clarity",
                "tick 1",
                "key open_hub",
                "click 420 210",
                "click 490 360",
                "click 427 367",
                "tick 1",
                "esc",
                "esc",
                "/sensoryabyss debug info",
                "/setblock ~2 ~ ~ minecraft:chest",
                "use ~2 ~ ~",
                "tick 5",
                "esc",
                "/sa debug info");
    }

    @Test
    void foodInAChestTouchingTwoIceBlocksSpoilsSlowerThanFoodHeld() {
        // Both stews are eaten after the 11400 ticks. Only the one kept out of the chest gives a
        // spoil message, at the tick after its use, which is read from its own tick line.
        assertFalse(HostRun.answer(output, "tick 39").contains("spoiled"), output);  // the stew from the icebox
        assertTrue(HostRun.answer(output, "tick 40").contains("This food is slightly spoiled!"), output);  // the one held
    }

    @Test
    void closingAContainerWithTheAmuletWornRaisesTheSanityCap() {
        // Before the chest is opened, sanity is 100 against a cap of 100. After the chest is
        // closed with the amulet, the cap reads 115.
        assertTrue(HostRun.answer(clientOutput, "/sensoryabyss debug info").contains("Sanity: 100/100"), clientOutput);
        assertTrue(HostRun.answer(clientOutput, "/sa debug info").contains("Sanity: 100/115"), clientOutput);
    }

    @Test
    void theProbesShowNothingOfAConcealedMimic() {
        // One probe names the mimic's entity type, while the other shows nothing for the same
        // mimic.
        String probe = HostRun.answer(output, "probe");
        assertTrue(probe.contains("The One Probe: entity.sensoryabyss.mimic_player\n"), output);
        assertTrue(probe.contains("WTHIT: (nothing)"), output);
    }
}
