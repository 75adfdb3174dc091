/*
 * Drives one scripted client session and one server-only session once in @BeforeAll and keeps
 * their transcripts, which most tests search with HostRun.answer for the output that followed a
 * given script line. Because each session is one continuous script, later steps rely on earlier
 * ones: the class set, the items given, the mobs killed. Lines that appear more than once, such as
 * frame, are found through answerAfter, which first cuts the transcript at the echo of an earlier
 * line. The last four tests call packet handlers, executors and networking directly on
 * HostRun.player() instead of reading a transcript.
 */
package net.drarerix.sensoryabyss;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.classes.deafened.NoteGrammar;
import net.drarerix.sensoryabyss.classes.deafened.PerformanceExecutor;
import net.drarerix.sensoryabyss.classes.deafened.SongContext;
import net.drarerix.sensoryabyss.classes.deafened.score.Interval;
import net.drarerix.sensoryabyss.classes.deafened.score.Notation;
import net.drarerix.sensoryabyss.classes.deafened.score.PerformanceSession;
import net.drarerix.sensoryabyss.classes.deafened.score.Score;
import net.drarerix.sensoryabyss.classes.deafened.score.ScoreNote;
import net.drarerix.sensoryabyss.classes.deafened.spell.SpellExecutor;
import net.drarerix.sensoryabyss.classes.deafened.spell.SpellForm;
import net.drarerix.sensoryabyss.classes.deafened.spell.VolumeStep;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PerformScorePacket;
import net.drarerix.sensoryabyss.network.packet.SpendResonancePointPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The subclass kits' per-tick drivers, the cooldown sync and the class hooks, one job each. */
class SubclassPartsTest {
    @TempDir
    static Path gameDir;
    /**
     * A separate directory keeps the server-only session from reading the client session's options
     * and config.
     */
    @TempDir
    static Path serverDir;
    /**
     * Full text output of the client session; tests only read it.
     */
    private static String client;
    private static String server;

    @BeforeAll
    static void play() throws Exception {
        // Pre-binds three keys so the script can press them by name, with the secondary ability
        // needing SHIFT held on c.
        Files.writeString(gameDir.resolve("options.txt"), String.join("\n",
                "key_key.sensoryabyss.blinded.mote_trap:key.keyboard.keypad.1",
                "key_key.sensoryabyss.blinded.sent_one_send:key.keyboard.keypad.2",
                "key_key.sensoryabyss.secondary_ability:key.keyboard.c:SHIFT\n"));
        // Click coordinates are screen pixels, so moving a widget on these screens breaks the
        // script; the first lines step through the opening screens before any class is set.
        List<String> lines = new ArrayList<>(List.of("scroll -100", "click \"I Understand — Choose My Affliction\"",
                "click 340 405", "click \"ACCEPT FATE\"", "tick 45", "click \"Hard (1.5× slower)\"", "tick 46", "click \"Easy\"",
                // Radiant: a trap mote at the player's feet, sprung by a zombie beside it.
                "/sensoryabyss set class blinded", "/sensoryabyss test subclass radiant", "/tp 0.5 64 0.5 0 90",
                "key blinded.mote_trap", "tick 5", "/summon minecraft:zombie 0.5 64 1.5", "tick 10",
                "/kill @e[type=minecraft:zombie]",
                // Shade: a shadow sent under a roof (out of the light) comes back when its 15 s are up.
                "/sensoryabyss test subclass shade", "/setblock 0 66 0 minecraft:stone", "key blinded.sent_one_send",
                "tick 281", "tick 31",
                // Shardborn: Shrapnel fired, then its slot hovered on the ability wheel.
                "/sensoryabyss set class numb", "/sensoryabyss test subclass shardborn", "tick 3", "key secondary_ability",
                "tick 6", "keydown ability_wheel", "mouse 446 291", "frame", "keyup ability_wheel",
                // Deafened: the hub's composer tile; a note written, then the first worked example clicked twice.
                "/sensoryabyss set class deafened", "tick 2", "key open_hub", "click 301 276", "click 471 361",
                "click 300 183", "click 485 354", "click 295 113", "click 230 150", "frame", "click 231 150", "esc", "esc",
                // Corpse Eater: the Jaws trial accepted on the Body screen, then a spider's corpse eaten.
                "/sensoryabyss set class unfed", "/sensoryabyss test subclass corpse_eater", "tick 7", "key open_hub",
                "click 299 277", "click 469 359", "click 290 224", "tick 21", "frame", "tick 40", "frame", "esc", "esc",
                "/summon minecraft:spider ~2 ~ ~2", "/give Player sensoryabyss:shardborn_sword", "tick 1", "select 4"));
        // Four hits with the sword given just before, 15 ticks apart, kill the spider before it is
        // eaten.
        lines.addAll(kill("spider", 4));
        lines.add("interact minecraft:spider");
        // Necromancer: a zombie eaten for fuel, the vial slotted, sealed at the table, taken back and
        // dropped by a blood pool ringed with chalk.
        lines.addAll(List.of("/sensoryabyss test subclass necromancer", "/give Player sensoryabyss:necromancers_vial",
                "/summon minecraft:zombie ~2 ~ ~-2", "tick 2"));
        // The zombie takes five hits.
        lines.addAll(kill("zombie", 5));
        lines.addAll(List.of("interact minecraft:zombie", "/sensoryabyss unfed add 10 entity.minecraft.spider",
                "/sensoryabyss unfed add 10 entity.minecraft.zombie", "tick 4", "key open_hub", "click 410 210",
                "click 470 360", "click 442 367", "tick 3", "esc", "click 300 275", "click 470 362", "click 300 156",
                "click 300 170", "click 301 170", "click 535 338", "esc", "click 411 211", "click 472 360", "click 424 247",
                "tick 1", "esc", "esc", "/tp 0.5 64 0.5 0 90", "/setblock 0 64 2 sensoryabyss:blood_pool"));
        // Eight chalk marks fill the 3×3 square x -1..1, z 1..3 except its centre (0, 2), which is
        // where the blood pool was just placed, so the ring surrounds the pool.
        for (int[] c : new int[][] {{-1, 1}, {0, 1}, {1, 1}, {-1, 2}, {1, 2}, {-1, 3}, {0, 3}, {1, 3}}) {
            lines.add("/setblock " + c[0] + " 64 " + c[1] + " sensoryabyss:chalk_mark");
        }
        // Twenty ticks after the drop give the rite time to report what the journal records.
        lines.addAll(List.of("select 5", "drop", "tick 20"));
        // Blocks until the whole script has run, so every test sees the finished transcript.
        client = HostRun.runClient(gameDir, lines.toArray(String[]::new));

        // Without a client, the deafened info is read, the spider is killed and eaten again, then
        // the unfed is gorged, its states cleared and the inventory listing printed.
        List<String> serverLines = new ArrayList<>(List.of("/sensoryabyss set class deafened", "/sensoryabyss deafened info",
                "/sensoryabyss set class unfed", "/summon minecraft:spider ~2 ~ ~2",
                "/give Player sensoryabyss:shardborn_sword", "select 4"));
        serverLines.addAll(kill("spider", 4));
        serverLines.addAll(List.of("interact minecraft:spider", "/sensoryabyss unfed add 10 entity.minecraft.spider",
                "/sensoryabyss unfed gorge entity.minecraft.spider", "tick 5", "/sensoryabyss unfed clearstates", "inv"));
        server = HostRun.run(serverDir, serverLines.toArray(String[]::new));
    }

    /** Attacks with a tick of 15 between, as many times as the held sword needs for the mob. */
    private static List<String> kill(String mob, int times) {
        // For times = 3 this gives attack, tick 15, attack, tick 15, attack; the wait only goes
        // between hits, so nothing trails the last one.
        List<String> lines = new ArrayList<>();
        for (String a : Collections.nCopies(times, "attack minecraft:" + mob)) {
            if (!lines.isEmpty()) lines.add("tick 15");
            lines.add(a);
        }
        return lines;
    }

    /** The first answer to {@code line} after the echo of {@code after}. */
    private static String answerAfter(String after, String line) {
        // The echo is matched with its "> " prefix and newline, so a line that merely contains the
        // text does not count.
        int at = client.indexOf("> " + after + "\n");
        assertTrue(at >= 0, "no echo of " + after + " in\n" + client);
        return HostRun.answer(client.substring(at), line);
    }

    @Test
    void aRadiantsMoteTrapSpringsOnAMob() {
        assertTrue(HostRun.answer(client, "key blinded.mote_trap").contains("The light lies down, and waits."), client);
        assertTrue(HostRun.answer(client, "tick 10").contains("Something stepped into your light."), client);
    }

    @Test
    void aShadesSentShadowEndsWhenItsWindowDoes() {
        assertTrue(HostRun.answer(client, "key blinded.sent_one_send").contains("The shadow walks ahead of you."), client);
        // At 20 ticks a second the window is 300 ticks: after 281 the shadow must still be out,
        // and after 31 more (312 in all) it must be back.
        assertFalse(HostRun.answer(client, "tick 281").contains("You are one again."), client);
        assertTrue(HostRun.answer(client, "tick 31").contains("You are one again."), client);
    }

    @Test
    void theAbilityWheelShowsTheCooldownOfAnAbilityThatFired() {
        // The first frame in the script is the one taken while the ability wheel is held over
        // Shrapnel's slot, so no answerAfter is needed.
        String wheel = HostRun.answer(client, "frame");
        // Needs the Shrap label and, somewhere on the wheel, a slot showing a remaining time in
        // seconds.
        assertTrue(wheel.contains("] Shrap\n") && Pattern.compile("\\] \\d+s\n").matcher(wheel).find(), wheel);
    }

    @Test
    void theComposerTileOpensTheScoreComposer() {
        assertTrue(HostRun.answer(client, "click 471 361").contains("[screen opens: ScoreComposerScreen]"), client);
    }

    @Test
    void theFirstWorkedExampleAsksBeforeItDiscardsAnUnsavedSheet() {
        // The frame comes between the two clicks on the worked example, so it must show the first
        // click's warning and no opened sheet.
        String sheet = answerAfter("click 230 150", "frame");
        assertTrue(sheet.contains("Unsaved - click again to discard it") && !sheet.contains("Opened Bore"), sheet);
    }

    @Test
    void anAcceptedTrialShowsOnTheBodyScreenAndItsDeadlineRunsDown() {
        assertTrue(HostRun.answer(client, "click 290 224").contains("Trial accepted: §fJaws"), client);
        // Both frames are read after the trial was accepted, 40 ticks apart, so the second
        // deadline must be smaller.
        int first = secondsLeft(answerAfter("tick 21", "frame"));
        int later = secondsLeft(answerAfter("tick 40", "frame"));
        assertTrue(later < first, first + " then " + later);
    }

    private static int secondsLeft(String frame) {
        Matcher m = Pattern.compile("Trial: part_jaws 0/5 · (\\d+):(\\d\\d)").matcher(frame);
        assertTrue(m.find(), frame);
        // A shown time of 1:05 becomes 1 × 60 + 5 = 65 seconds.
        return Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
    }

    @Test
    void aCorpseEatenByTheCorpseEaterCountsForItsFeedingTrial() {
        // One eaten spider takes the Jaws trial from 0 to 1 of 5.
        assertTrue(HostRun.answer(client, "interact minecraft:spider").contains("Trial: §f1 / 5"), client);
    }

    @Test
    void aNecromancersVialDroppedOnARingedPoolStartsTheRite() {
        assertTrue(HostRun.answer(client, "click 535 338").contains("Sealed: §dentity.minecraft.spider"), client);
        assertTrue(HostRun.answer(client, "tick 20").contains("The journal remembers: §fentity.minecraft.spider"), client);
    }

    @Test
    void theDeafenedsInstrumentsAreFullRightAfterTheClassIsSet() {
        String info = HostRun.answer(server, "/sensoryabyss deafened info");
        // Splitting with limit -1 gives one piece more than the number of matches, so 4 pieces
        // means exactly three instruments at full mana.
        assertTrue(info.split("mana §b100§7/§b100", -1).length == 4, info);
    }

    @Test
    void clearingTheUnfedsStatesLeavesHealthWithinItsMaximum() {
        assertTrue(HostRun.answer(server, "/sensoryabyss unfed gorge entity.minecraft.spider").contains("Gorged into"), server);
        // Reads current and maximum health from the inventory listing printed after clearstates.
        Matcher m = Pattern.compile("Health ([\\d.]+)/([\\d.]+)").matcher(HostRun.answer(server, "inv"));
        assertTrue(m.find(), server);
        assertTrue(Float.parseFloat(m.group(1)) <= Float.parseFloat(m.group(2)), m.group());
    }

    @Test
    void aScoreClaimedAsPlayedEarnsNoByHeartCreditWithoutAPerformanceOnTheServer() {
        ServerPlayer player = HostRun.player();
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElseThrow();
        data.setAfflictionClass(IPlayerClassData.AfflictionClass.THE_DEAFENED);
        InstrumentState drum = data.getInstrument(InstrumentRole.OFFENSE);
        Score score = new Score("Knock");
        score.addMeasure().add(ScoreNote.of(3, Notation.Articulation.POUR, Notation.Value.WHOLE));
        drum.setScore(0, score);
        // With no performance admitted on the server, a claim of a perfect cast must leave the
        // count at 0.
        PerformScorePacket.handle(new PerformScorePacket(0, 0, 1, 100, true),
                () -> new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, player));
        assertEquals(0, drum.perfectCasts(0));
        // Opening and billing a performance for instrument 0 first is what lets the same packet
        // count once.
        assertTrue(PerformanceSession.admit(player, 0, 0, 0L));
        PerformanceSession.billed(player, 1f);
        PerformScorePacket.handle(new PerformScorePacket(0, 0, 1, 100, true),
                () -> new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, player));
        assertEquals(1, drum.perfectCasts(0), "a played performance still earns its credit");
    }

    @Test
    void aDeafenedsResonateAndInwardBeatLeaveTheCasterAlone(@TempDir Path dir) throws Exception {
        HostRun.loadModsOnce(dir);
        ServerPlayer player = HostRun.player();
        ServerLevel level = (ServerLevel) player.m_9236_();
        level.m_7967_(player);
        // Plays a RESONATE glyph with the SELF opening on the offense instrument.
        PerformanceExecutor.executeSegment(level, player, InstrumentRole.OFFENSE, NoteGrammar.Opening.SELF,
                List.of(NoteGrammar.Glyph.RESONATE), new SongContext());
        assertEquals("", player.getPersistentData().m_128461_(PerformanceExecutor.NBT_RESONATE_BY));
        SpellForm inwardBeat = new SpellForm(SpellForm.Shape.POINT, InstrumentRole.Voicing.STRUCK, VolumeStep.HUSH, 0,
                List.of(new SpellForm.Segment(0, Notation.Articulation.BEAT, 60, 1f, false, Interval.Rider.NONE, 0, 0f, 0f)),
                Notation.Scale.MAJOR, true, 20);
        // Strikes at the player's own position with the player as caster.
        SpellExecutor.strike(player, level, inwardBeat, 0, 1f, player.m_20183_(), player.m_20154_());
        assertFalse(player.m_21023_(MobEffects.f_19597_), "the caster is slowed by their own inward beat");
    }

    @Test
    void theResonanceScreensSpendPacketIsOnTheChannel() {
        // Registration must come first; the assertion only checks that sending the packet does not
        // throw.
        ModNetworking.register();
        assertDoesNotThrow(() -> ModNetworking.sendToServer(new SpendResonancePointPacket("")));
    }
}
