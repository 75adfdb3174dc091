/*
 * Runs one scripted client session once, through HostRun.runClient in @BeforeAll, after writing
 * key bindings and a common config into a temporary game directory. Each test then reads what the
 * session printed for particular script lines through answer, or scans the whole transcript. The
 * script runs once and in order, so every check depends on the state built by the steps before its
 * line. Moving or removing a script line can change what a test reads, and a test that reads a
 * repeated line such as frame depends on which occurrence HostRun.answer matches. The last test
 * does not use the session: it loads the mods into its own directory and calls
 * TranscendenceEffectHandler directly on the host's server player.
 */
package net.drarerix.sensoryabyss;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.event.TranscendenceEffectHandler;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client side in the host's single-player game: its screens, keys, HUD and commands, one job each. */
class ClientTest {
    @TempDir
    static Path gameDir;
    /**
     * The whole transcript of the scripted session, filled once by play and only read by the
     * tests.
     */
    private static String output;

    @BeforeAll
    static void play() throws Exception {
        // These bindings are written before the client starts, so the session uses them. The
        // inspect test relies on the inspect_body binding set here, and the primary ability
        // binding carries a SHIFT modifier.
        Files.writeString(gameDir.resolve("options.txt"), String.join("\n", "key_key.sensoryabyss.inspect_body:key.keyboard.i",
                "key_key.sensoryabyss.primary_ability:key.keyboard.v:SHIFT", "key_key.sensoryabyss.toggle_transcendence:key.keyboard.y",
                "key_key.sensoryabyss.ability_fire:key.keyboard.j", "key_key.sensoryabyss.cancel_spell_effect:key.keyboard.right.control\n"));
        // No spring flowers: one bloomed at the player's feet would stand between the Numb and the grass it absorbs.
        Files.createDirectories(gameDir.resolve("config"));
        // Files.writeString does not create parent directories, hence the createDirectories first.
        // The config-screen test later reads this file back and expects chat_corruption = false in
        // it, which only the clicks on that screen can have written.
        Files.writeString(gameDir.resolve("config/sensoryabyss-common.toml"), "[common.spring]\n\tspring_bloom = false\n");
        // Each string is one step: a slash command, a key or hold of a named binding, a click by
        // label or screen position, a tick count, or a frame to print what is drawn. Later steps
        // rely on earlier ones. For example, key.sensoryabyss.level_up answers "No level-up
        // pending." only after the confirm click used the pending level. The /tp to 0.5 64 0.5
        // with pitch 90 faces the player straight down, so the Numb absorbs the block at 0 63 0.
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
                "keydown ability_wheel",
                "mouse 527 240",
                "keyup ability_wheel",
                "key ability_fire",
                "/sensoryabyss set class blinded",
                "/give Player sensoryabyss:grimoire",
                "/spell bind 3 ice_shard",
                "tick 1",
                "keydown spell_wheel",
                "mouse 527 240",
                "keyup spell_wheel",
                "/spell slots",
                "hold cast_spell 15",
                "/spell bind 3 spirit_light",
                "hold cast_spell 16",
                "tick 21",
                "key cancel_spell_effect",
                "/give Player sensoryabyss:gnawing_charm",
                "select 5",
                "use",
                "click \"Accept the Burden\"",
                "drop",
                "/sensoryabyss healing hurt chest claw 4",
                "select 3",
                "keydown inspect_body",
                "tick 2",
                "use",
                "tick 41",
                "keyup inspect_body",
                "/sensoryabyss healing list",
                "/setblock ~2 ~ ~ sensoryabyss:ritual_brazier",
                "/give Player sensoryabyss:tallow_lump",
                "/give Player sensoryabyss:ritual_spark",
                "select 6",
                "use ~2 ~ ~",
                "select 8",
                "tick 3",
                "use 2 64 0",
                "click \"gui.sensoryabyss.brazier.ignite\"",
                "tick 4",
                "esc",
                "use 2 ~ 0",
                "/give Player minecraft:candle",
                "/give Player minecraft:coal",
                "select 6",
                "tick 5",
                "hold light_torch 31",
                "/give Player minecraft:poppy",
                "select 7",
                "tick 6",
                "hold scent_mask 31",
                "open pause",
                "click \"Sensory Abyss\"",
                "click 480 90",
                "click 640 170",
                "click 240 170",
                "click \"All settings (535)\"",
                "click 1",
                "type sanity",
                "frame",
                "open title",
                "click \"I Understand — Continue\"",
                "esc",
                "/sensoryabyss setsanity Player 40",
                "key cycle_hud_gem",
                "key cycle_corruption_sense",
                "tick 40",
                "frame",
                "/saanim list",
                "/sabody list",
                "/safigure status",
                "/sarlight",
                "key key.sensoryabyss.level_up",
                "key toggle_transcendence",
                "/sensoryabyss set class numb",
                "/tp 0.5 64 0.5 0 90",
                "tick 1",
                "hold primary_ability 30",
                "hold primary_ability 70",
                "break 0 63 0",
                "frame",
                "/sensoryabyss set class shattered",
                "/sensoryabyss shattered draftall",
                "key primary_ability",
                "key cycle_sense",
                "key key.sensoryabyss.cycle_sense",
                "/tp 0.5 64 0.5 0 90",
                "tick 1",
                "hold numb_shed 20",
                "/sensoryabyss test subclass miasma_walker",
                "key vial_belt");
    }

    @Test
    void theClassPickedOnItsScreenIsHeldByTheServer() {
        // ACCEPT FATE confirms THE BLINDED, so the class chosen by the click at 340 405 is the one
        // the server later reports in debug info.
        assertTrue(answer("screen").contains("AfflictionWarningScreen"));
        assertTrue(answer("click \"I Understand — Choose My Affliction\"").contains("[screen opens: ClassSelectionScreen]"));
        assertTrue(answer("click \"ACCEPT FATE\"").contains("You have embraced THE BLINDED."));
        assertTrue(answer("/sensoryabyss debug info").contains("Class: the_blinded"));
    }

    @Test
    void theDifficultyPromptsFollowTheChoiceAndSetBothDifficulties() {
        // The prompts open during the tick steps after the class is accepted, not on the accept
        // click, so the test reads them from the tick 45 and tick 46 lines. The tick counts differ
        // so that each step is its own line.
        assertTrue(answer("tick 45").contains("[screen opens: DifficultySelectionScreen]"));
        assertTrue(answer("click \"Hard (1.5× slower)\"").contains("Class progression difficulty set to Hard"));
        assertTrue(answer("tick 46").contains("[screen opens: MobDifficultySelectionScreen]"));
        assertTrue(answer("click \"Easy\"").contains("Mob difficulty set to Easy"));
    }

    @Test
    void theHubOpensItsPages() {
        // Each page click follows a different click on the hub and is undone by esc. The page
        // clicks differ by one pixel (490 360, 361, 362), which keeps the three script lines
        // distinct for answer.
        assertTrue(answer("key open_hub").contains("[screen opens: AbyssHubScreen]"));
        assertTrue(answer("click 490 360").contains("[screen opens: AbyssJournalScreen]"));
        assertTrue(answer("click 490 361").contains("[screen opens: SpellbookScreen]"));
        assertTrue(answer("click 490 362").contains("[screen opens: PlayerStatScreen]"));
    }

    @Test
    void theLevelUpScreenTakesTheChoiceOnce() {
        // learnall comes right after /sensoryabyss set xp 4900, and its reply is expected to
        // include the level reached.
        assertTrue(answer("/spell learnall").contains("Level 2 reached!"));
        assertTrue(answer("key level_up").contains("[screen opens: LevelUpScreen]"));
        assertTrue(answer("click \"✦  CONFIRM SELECTION\"").contains("[screen closes: LevelUpScreen]"));
        assertTrue(answer("key key.sensoryabyss.level_up").contains("No level-up pending."));
    }

    @Test
    void theWheelKeysOpenTheirWheels() {
        // The same ability_wheel key opens EyeWheelScreen while the player is still Blinded and
        // AbilityWheelScreen after the class is set to deafened, so which wheel opens follows the
        // class.
        assertTrue(answer("key spell_wheel").contains("[screen opens: SpellWheelScreen]"));
        assertTrue(answer("hold ability_wheel 10").contains("[screen opens: EyeWheelScreen]"));
        assertTrue(answer("keydown ability_wheel").contains("[screen opens: AbilityWheelScreen]"));
    }

    @Test
    void theSpellWheelPicksTheSlotUnderThePointerWhenItsKeyComesUp() {
        // The wheel opens on keydown. The pointer is moved to 527 240, and only the keyup line
        // prints the selection. Slot 3 was bound to ice_shard, with a tick passing before the
        // wheel opened.
        assertTrue(answer("keydown spell_wheel").contains("[screen opens: SpellWheelScreen]"));
        assertTrue(answer("keyup spell_wheel").contains("Selected §eIce Shard §8[Slot 3]"));
        assertTrue(answer("/spell slots").contains("▶ 3: §fIce Shard"));
    }

    @Test
    void theHoldKeysActOnceHeldLongEnough() {
        // Each hold is given enough ticks to act: 15 for the cast, and 31 for the torch and the
        // scent mask, each with the item it uses given and selected just before.
        assertTrue(answer("hold cast_spell 15").contains("Ice Shard §7— channelling..."));
        assertTrue(answer("hold light_torch 31").contains("Candle lit."));
        assertTrue(answer("hold scent_mask 31").contains("You crush flowers against yourself."));
    }

    @Test
    void theInspectKeyBoundInOptionsLetsTheWrapDressTheWoundUnderInspection() {
        // The wrap is used while inspect_body is held down (keydown, tick 2, use, tick 41, keyup),
        // and the dressing message shows up on the tick 41 line. The list then shows the chest
        // claw wound from the earlier healing hurt, now carrying the wrap.
        assertTrue(answer("tick 41").contains("sensoryabyss.healing.dressed sensoryabyss.dressing.wrap sensoryabyss.body.chest"));
        assertTrue(answer("/sensoryabyss healing list").contains("0. chest claw  r2.0  cost 4.0  wrap"));
    }

    @Test
    void theCursedItemIsAcceptedOnItsConfirmScreenAndStays() {
        // The charm is given, selected in slot 5 and used. After the burden is accepted, the drop
        // step is refused.
        assertTrue(answer("use").contains("[screen opens: AcceptBurdenScreen]"));
        assertTrue(answer("click \"Accept the Burden\"").contains("The burden settles."));
        assertTrue(answer("drop").contains("It would not leave you."));
    }

    @Test
    void theBraziersMenuIgnitesItWithASpark() {
        // The ignite button is found by its untranslated key text. The later use line reports the
        // brazier's block state as lit=true at 2 64 0.
        assertTrue(answer("use 2 64 0").contains("[screen opens: RitualBrazierScreen]"));
        assertTrue(answer("use 2 ~ 0").contains("ritual_brazier}{lit=true} at 2 64 0"));
    }

    @Test
    void theConfigScreenFromThePauseMenuChangesAndFiltersSettings() throws Exception {
        // The settings clicks after opening the screen must have written chat_corruption = false
        // into the common config from play. The text typed after "All settings (535)" is expected
        // to filter the list down to matching entries.
        assertTrue(answer("click \"Sensory Abyss\"").contains("[screen opens: SensoryConfigScreen]"));
        assertTrue(Files.readString(gameDir.resolve("config/sensoryabyss-common.toml")).contains("chat_corruption = false"));
        assertTrue(answer("frame").contains("] sanity\n"));
        assertTrue(answer("frame").contains("Sanity Regen Rate"));
    }

    @Test
    void aVisualPresetPickedAfterMinimalTurnsTheAmbientParticlesBackOn() throws Exception {
        // Minimal (the fourth Visual Quality tile) turns them off; Balanced (the second) must turn them on again.
        assertTrue(Files.readString(gameDir.resolve("config/sensoryabyss-client.toml")).contains("ambient_particles = true"));
    }

    @Test
    void theTitleScreenWarnsFirst() {
        // Opening the title screen goes through ContentWarningScreen first, and only its continue
        // button leads on to AbyssTitleScreen.
        assertTrue(answer("open title").contains("[screen opens: ContentWarningScreen]"));
        assertTrue(answer("click \"I Understand — Continue\"").contains("[screen opens: AbyssTitleScreen]"));
    }

    @Test
    void theHudShowsTheSanityTheServerSynced() {
        // The transcript is cut from the tick 40 echo onward, after setsanity 40 and the two cycle
        // keys. The pattern 4\d accepts 40 to 49, since sanity may climb during those forty ticks,
        // and (?s) lets .* cross line breaks.
        String hud = output.substring(output.indexOf("> tick 40"));
        // Set to 40 on the server; the client's HUD shows it once synced, as it climbs back.
        assertTrue(hud.contains("] sanity\n") && hud.matches("(?s).*\\] 4\\d/100\n.*"), hud);
    }

    @Test
    void theFurtherKeysDoWhatTheirHandlersSayInTheStateTheyNeed() {
        // Each key is pressed while its state holds. ability_fire runs under the deafened class,
        // cancel_spell_effect runs after the spirit_light cast and 21 ticks, and "sound
        // corruption" is looked for in the text after tick 40, following cycle_corruption_sense.
        assertTrue(answer("key ability_fire").contains("The instruments rest."));
        assertTrue(answer("key cancel_spell_effect").contains("Spell effect cancelled."));
        assertTrue(output.substring(output.indexOf("> tick 40")).contains("] sound corruption\n"));
        assertTrue(answer("key toggle_transcendence").contains("Transcendence not yet unlocked."));
        assertTrue(answer("key primary_ability").contains("Empowered"));
        assertTrue(answer("key cycle_sense").contains("Sound Mode"));
        // The block below is looked at from where the server put the player, in reach.
        String shed = answer("hold numb_shed 20");
        assertTrue(shed.contains("Absorbing material...") && !shed.contains("too far"), shed);
        assertTrue(answer("key vial_belt").contains("[screen opens: VialBeltScreen]"));
    }

    @Test
    void theNumbWearsTheBlockItsAbsorbingEndsOnButNothingWhenLetGoEarly() {
        // The same key is held twice. At 30 ticks it is let go before absorbing ends, so nothing
        // is worn; at 70 ticks it finishes and the grass block is worn. break then finds nothing
        // left at 0 63 0.
        assertFalse(answer("hold primary_ability 30").contains("You now wear"));
        assertTrue(answer("hold primary_ability 70").contains("You now wear §fgrass block"));
        assertTrue(answer("break 0 63 0").contains("Nothing to break"));
        // The HUD shows the worn block and its shell once the server synced them.
        String hud = output.substring(output.indexOf("> break 0 63 0"), output.indexOf("> /sensoryabyss set class shattered"));
        // The text between the break line and the switch to shattered comes only from frames drawn
        // while still Numb.
        assertTrue(hud.contains("] Grass Block\n") && hud.contains("] 8 / 8\n"), hud);
    }

    @Test
    void theClientCommandsRunOnTheClient() {
        // All four commands are answered on the client. The final check scans the entire
        // transcript, so an exception printed by any step of the session fails here.
        assertTrue(answer("/saanim list").contains("body animation(s) loaded"));
        assertTrue(answer("/sabody list").contains("[sabody] Player: 1 wounds"));
        assertTrue(answer("/safigure status").contains("[ReflectionFigure] inactive"));
        assertTrue(answer("/sarlight").contains("RGB lightmap probe"));
        assertFalse(output.contains("Exception"), output);
    }

    @Test
    void transcendenceToggledOffTakesTheConvergenceBonusAway(@TempDir Path dir) throws Exception {
        // Mods are loaded into this test's own directory, apart from the scripted session, and
        // HostRun.player supplies the ServerPlayer the handler acts on.
        HostRun.loadModsOnce(dir);
        ServerPlayer player = HostRun.player();
        // orElseThrow fails the test at once if the player carries no class-data capability.
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElseThrow(IllegalStateException::new);
        data.setAfflictionClass(IPlayerClassData.AfflictionClass.THE_SHATTERED);
        data.setTranscendenceChoice(0);
        // The value before the handler has run, used as the baseline for both later comparisons.
        double bare = player.m_21133_(Attributes.f_22276_);
        player.f_19797_ = 20;
        // The handler is driven directly with one END-phase player tick instead of through the
        // game loop. After this call the attribute must have risen above bare.
        TranscendenceEffectHandler.onTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        assertTrue(player.m_21133_(Attributes.f_22276_) > bare);
        // toggle returning false is read as turning transcendence off. After that the attribute
        // must equal bare exactly (== on doubles), and the TC_Convergence tag must be gone from
        // persistent data.
        assertFalse(TranscendenceEffectHandler.toggle(player));
        assertTrue(player.m_21133_(Attributes.f_22276_) == bare);
        assertFalse(player.getPersistentData().m_128441_("TC_Convergence"));
    }

    /**
     * Picks this session's printed text for one script line out of the shared transcript.
     */
    private static String answer(String line) {
        return HostRun.answer(output, line);
    }
}
