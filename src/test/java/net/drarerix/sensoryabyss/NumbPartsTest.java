/*
 * Calls the Numb's handlers directly on in-process players that numb() builds with the mod's
 * capabilities and a worn block's hit points. Each shell test passes a hand-made event to the
 * handler and then reads the class data, with no event bus involved. The HUD test instead runs the
 * client host in a separate process and splits its printed output at each frame line.
 */
package net.drarerix.sensoryabyss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.NumbClass;
import net.drarerix.sensoryabyss.classes.numb.BendShape;
import net.drarerix.sensoryabyss.classes.numb.BlockGiftHandler;
import net.drarerix.sensoryabyss.classes.numb.NumbShell;
import net.drarerix.sensoryabyss.classes.numb.NumbWearDamageHandler;
import net.drarerix.sensoryabyss.event.SubclassEventBridge;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Numb's own parts: the shell's mend, the Braced gift, the shape cooldowns and the HUD's sync. */
class NumbPartsTest {
    /**
     * Only the HUD test uses this directory, for the client's options.txt and game files.
     */
    @TempDir
    Path gameDir;

    @Test
    void aHurtShellMendsInTheOnceASecondBlock() {
        // The shell starts at 3 of a 7 maximum, leaving room for the mending the loop adds.
        ServerPlayer player = numb("minecraft:stone", 3f, 7f);
        // The value 20 is set once and never changed in the loop, and the expected result counts
        // one mend for each of the 40 calls.
        player.f_19797_ = 20;
        for (int second = 0; second < 40; second++) {
            NumbWearDamageHandler.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        // Expected: 3 plus 40 calls × 7 (the maximum) × MEND_PER_SECOND, so each mend scales with
        // the maximum, not with the current hit points.
        assertEquals(3f + 40 * 7f * NumbShell.MEND_PER_SECOND, data(player).getCurrentMaterialHp(), 1e-3f);
    }

    @Test
    void aBracedShellTakesAQuarterLessOfACrouchingHitAndOnlyOfThatHit() {
        ServerPlayer player = numb("minecraft:stone", 20f, 20f);
        player.m_20260_(true);
        // With the flag true, a 10-point hit costs 10 × 0.6 × 0.75 = 4.5. With it false, the next
        // hit on the same shell costs 10 × 0.6 = 6, so the quarter is cut only while the flag is
        // set.
        assertEquals(10f * 0.6f * 0.75f, shellCost(player, 10f), 1e-4f);
        player.m_20260_(false);
        assertEquals(10f * 0.6f, shellCost(player, 10f), 1e-4f);
    }

    @Test
    void anAnchorSoulShellIsWornAgainAfterDeath() {
        ServerPlayer dead = numb("minecraft:crying_obsidian", 5f, 20f);
        dead.m_142687_(Entity.RemovalReason.KILLED); // as at death, the body's capabilities are invalidated
        ServerPlayer respawned = HostRun.player();
        // The third argument marks the clone as coming from a death, so onClone copies onto the
        // new body from the killed one.
        BlockGiftHandler.onClone(new PlayerEvent.Clone(respawned, dead, true));
        assertEquals("minecraft:crying_obsidian", data(respawned).getAbsorbedMaterial());
        // The remaining 5 hit points carry over as they were, rather than being reset to the
        // maximum of 20.
        assertEquals(5f, data(respawned).getCurrentMaterialHp(), 1e-4f);
    }

    @Test
    void aMonolithsShapeCooldownCountsDownInTheSubclassTick() {
        ServerPlayer player = numb("minecraft:stone", 20f, 20f);
        data(player).setSubclass(IPlayerClassData.Subclass.MONOLITH);
        player.f_19797_ = 1; // off the cooldown sync's fifth tick: no channel is registered in this test
        // A cooldown of 3 is stored under WALL's key in the player's persistent data, and three
        // ticks of the bridge must bring it to 0.
        player.getPersistentData().m_128405_(BendShape.WALL.cooldownKey(), 3);
        for (int tick = 0; tick < 3; tick++) {
            SubclassEventBridge.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        assertEquals(0, player.getPersistentData().m_128451_(BendShape.WALL.cooldownKey()));
    }

    @Test
    void theHudShowsTheAbsorbingChannelTheWornBlockAndTheRecoveryAfterAShed() throws Exception {
        // Binds the primary ability key in options.txt before the client starts and reads it.
        Files.writeString(gameDir.resolve("options.txt"), "key_key.sensoryabyss.primary_ability:key.keyboard.v:SHIFT\n");
        // The opening clicks and ticks go through the first-run screens before any game command.
        // Clicks given as numbers depend on the layout of those screens.
        String output = HostRun.runClient(gameDir, "scroll -100", "click \"I Understand — Choose My Affliction\"",
                "click 340 405", "click \"ACCEPT FATE\"", "tick 45", "click \"Hard (1.5× slower)\"", "tick 46", "click \"Easy\"",
                "/sensoryabyss set class numb", "/tp 0.5 64 0.5 0 90", "tick 1",
                "keydown primary_ability", "tick 30", "frame", "keyup primary_ability", "tick 1", "frame",
                "hold primary_ability 70", "frame",
                "keydown ability_wheel", "mouse 415 295", "keyup ability_wheel", "tick 1", "frame", "tick 100", "frame");
        // Each frame's drawn text, in the order of the frame lines.
        String[] frames = output.split("\n> frame\n");
        // frames[0] is everything before the first frame echo. frames[n] runs from the n-th frame
        // up to the next one, so it also holds the replies to the lines sent in between.
        assertTrue(frames[1].contains("] Absorbing...\n"), output);
        assertFalse(frames[2].contains("Absorbing..."));
        assertTrue(frames[3].contains("] Grass Block [T0]\n"));
        assertTrue(HostRun.answer(output, "keyup ability_wheel").contains("You shed your material."));
        // 8m 00s right after the shed and 7m 55s after 100 more ticks: the recovery counts down 5
        // seconds for every 100 ticks, at the game's 20 ticks per second.
        assertTrue(frames[4].contains("] 8m 00s\n"));
        assertTrue(frames[5].contains("] 7m 55s\n"));
    }

    /** A Numb player of the stand-in, with the capabilities the mod attaches, wearing a block's shell. */
    private static ServerPlayer numb(String block, float hp, float max) {
        ServerPlayer player = HostRun.player();
        IPlayerClassData data = data(player);
        data.setAfflictionClass(IPlayerClassData.AfflictionClass.THE_NUMB);
        data.setAbsorbedMaterial(block);
        data.setMaterialBuffTicks(NumbClass.WEARING_FLAG_TICKS);
        data.setCurrentMaterialMaxHp(max);
        data.setCurrentMaterialHp(hp);
        return player;
    }

    private static IPlayerClassData data(ServerPlayer player) {
        // Throws if the capability is missing, which would mean the player was built without the
        // attach step in HostRun.player.
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElseThrow(IllegalStateException::new);
    }

    /** What a hit of {@code amount} takes from the shell, through the gift and the split in the bus's order. */
    private static float shellCost(ServerPlayer player, float amount) {
        float before = data(player).getCurrentMaterialHp();
        // The same event object goes to both handlers, so whatever the gift changes on it reaches
        // the wear handler.
        LivingHurtEvent hit = new LivingHurtEvent(player, player.m_269291_().m_269063_(), amount);
        BlockGiftHandler.onIncoming(hit);
        NumbWearDamageHandler.onIncomingDamage(hit);
        // The cost is measured as the drop in shell hit points, not as the damage left over for
        // the player.
        return before - data(player).getCurrentMaterialHp();
    }
}
