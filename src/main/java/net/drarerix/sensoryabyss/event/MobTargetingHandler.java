/*
 * Gates which players hostile mobs may target, and drives a periodic sensing loop that feeds
 * sound, scent and sight readings into the alert and scent memories. onTargetChange runs a chain
 * of early returns. It then lets applyShadeStealth redirect, cancel or pass on the event before
 * MobSensoryDetection has the final say. onMobTick, phased per mob, reports readings and can give
 * a mob a target once its alert level reaches ALERT. Player death wipes that player's memory and
 * aggro nearby, a shared 200-tick counter prunes the sensory stores level by level, and server
 * stop empties them all.
 */
package net.drarerix.sensoryabyss.event;

import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.blinded.ShadowcraftHandler;
import net.drarerix.sensoryabyss.entity.ShadowCloneEntity;
import net.drarerix.sensoryabyss.entity.ai.sense.MobSensoryDetection;
import net.drarerix.sensoryabyss.entity.ai.sense.ScentNode;
import net.drarerix.sensoryabyss.sense.ChunkPressureManager;
import net.drarerix.sensoryabyss.sense.MobScentMemory;
import net.drarerix.sensoryabyss.sense.MobSoundEmitter;
import net.drarerix.sensoryabyss.sense.MobSoundMemory;
import net.drarerix.sensoryabyss.sense.SensoryAlertManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Central event handler responsible for gating mob aggression behavior
 * based on environmental sensory conditions.
 *
 * <p>Handles three things:</p>
 * <ul>
 *   <li>Blocking targets based on the {@link MobSensoryDetection} engine</li>
 *   <li>Applying Shadecraft stealth rolls and clone aggro swap via values read
 *       from {@link IPlayerClassData}</li>
 *   <li>Driving the {@link SensoryAlertManager} alert state machine every N ticks</li>
 * </ul>
 *
 * <p>Exempted mob types are left alone, and dormant zombies (see
 * {@link ZombieAIEventHandler}) never acquire player targets.</p>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class MobTargetingHandler {

    /**
     * Sensing runs once per this many ticks for each mob; the value 8 matches the three low bits
     * of m_19879_() used in onMobTick, giving one phase per tick of the cycle.
     */
    private static final int SENSE_TICK_INTERVAL = 8;

    /**
     * Radius passed to m_45930_ when onMobTick looks for the nearest player; with no player found,
     * only the alert tick and a trail-lost report run.
     */
    private static final double SENSE_SCAN_RANGE = 48.0;

    /**
     * Number of END-phase server ticks between cleanup passes in onServerTick.
     */
    private static final int CLEANUP_INTERVAL_TICKS = 200;
    /**
     * Shared across all levels and touched only by onServerTick; it counts up to
     * CLEANUP_INTERVAL_TICKS and then resets to 0.
     */
    private static int cleanupCounter = 0;

    // ---------------------------------------------------------------
    // Target-change gate
    // ---------------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onTargetChange(LivingChangeTargetEvent event) {
        // Every guard below returns without touching the event, so the target change stands unless
        // a later step cancels or redirects it. Only a Mob whose new target is a Player passing
        // the m_7500_ and m_5833_ checks reaches the sensory logic.
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        if (mob.m_9236_().m_5776_()) {
            return;
        }
        if (!shouldApplyTo(mob)) {
            return;
        }

        LivingEntity newTarget = event.getNewTarget();
        if (!(newTarget instanceof Player player)) {
            return;
        }

        if (player.m_7500_() || player.m_5833_()) {
            return;
        }

        // Dormant zombies are cancelled before the m_21188_ and original-target checks, so even a
        // player matching those cannot become their target.
        if (isDormantZombie(mob)) {
            event.setCanceled(true);
            return;
        }

        // A mob whose m_21188_() is this player, or whose original target was already the player,
        // keeps the new target with no stealth or sensing roll.
        if (mob.m_21188_() == player) {
            return;
        }

        if (event.getOriginalTarget() == player) {
            return;
        }

        // Shade stealth is tried first; when it redirects or cancels the event, canDetectPlayer is
        // never consulted for this change.
        if (applyShadeStealth(mob, player, event)) {
            return;
        }

        // Final gate: the change is cancelled only when the detection engine reports that the
        // player cannot be detected.
        if (!MobSensoryDetection.canDetectPlayer(mob, player)) {
            event.setCanceled(true);
        }
    }

    /**
     * Shade mechanics: Handles clone aggro swap and stealth rolls.
     * Pulls Mastery and Passive selections directly from the capability.
     *
     * @return {@code true} if the shade logic fully consumed the targeting event.
     */
    private static boolean applyShadeStealth(Mob mob, Player player, LivingChangeTargetEvent event) {
        // Returns false, leaving the decision to onTargetChange, for a non-server player, a
        // missing capability or any subclass other than SHADE.
        if (!(player instanceof ServerPlayer sp)) {
            return false;
        }

        var cd = sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        if (cd == null || cd.getSubclass() != IPlayerClassData.Subclass.SHADE) {
            return false;
        }

        List<ShadowCloneEntity> shadows = ShadowcraftHandler.shadowsOf(sp);
        // mobLight is read at the mob's position and gates only the swap; the stealth roll below
        // uses the player's own reading.
        int mobLight = mob.m_9236_().m_46803_(mob.m_20183_());

        // Shadow Swap: Mob will target a clone instead of the Shade if the clone is closer
        if (mobLight <= 7 && !shadows.isEmpty()) {
            // Among clones not in stance 1, picks the one with the smallest m_20280_ value below
            // 144, the square of 12. The swap happens only if that value is also no greater than
            // the mob's value to the player: clone 100 and player 120 swaps, while a clone at 150
            // is never a candidate.
            ShadowCloneEntity nearest = null;
            double best = 12.0 * 12.0;
            for (ShadowCloneEntity s : shadows) {
                if (s.getStance() == 1) continue; // Skip clones in stance 1
                double d = mob.m_20280_(s);
                if (d < best) { best = d; nearest = s; }
            }
            if (nearest != null && best <= mob.m_20280_(sp)) {
                event.setNewTarget(nearest);
                return true;
            }
        }

        // Stealth Roll logic
        int cap = (cd.getSubclassPassiveChoice() == 1) ? 14 : 12;
        // Chance = 0.90 × (cap − playerLight) / cap, floored at 0. Example: cap 12 and light 3
        // give 0.9 × 9/12 = 0.675, cap 14 and light 0 give 0.9, and any light at or above cap
        // gives 0 and skips the draw.
        int playerLight = sp.m_9236_().m_46803_(sp.m_20183_());
        
        // Mastery choice 2 ("one-of-many") with 3+ shadows treats the player as fully dark
        boolean oneOfMany = cd.getMasteryChoice() == 2 && !shadows.isEmpty() && shadows.size() >= 3;
        // Forcing the light to 0 raises the chance to its 0.9 maximum.
        if (oneOfMany) playerLight = 0;

        float chance = 0.90f * Math.max(0.0f, (float)(cap - playerLight) / cap);
        
        // On success the event is cancelled. With one-of-many, the mob is then passed a randomly
        // indexed shadow through m_6710_, and true is returned either way.
        if (chance > 0.0f && mob.m_217043_().m_188501_() < chance) {
            event.setCanceled(true);
            if (oneOfMany) {
                mob.m_6710_(shadows.get(mob.m_217043_().m_188503_(shadows.size())));
            }
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------
    // Per-mob tick (alert state machine driver)
    // ---------------------------------------------------------------

    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent event) {
        // Uses the same Monster filter as target changes; dormant zombies skip sensing entirely,
        // so they build no alert state.
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        if (mob.m_9236_().m_5776_()) {
            return;
        }
        if (!shouldApplyTo(mob)) {
            return;
        }
        if (isDormantZombie(mob)) {
            return;
        }

        // Offset by entity id so mobs don't all sense on the same tick
        long phasedTick = mob.f_19797_ + (mob.m_19879_() & 7);
        // Example: an m_19879_() of 13 gives 13 & 7 = 5, so this mob senses when f_19797_ is 3,
        // 11, 19 and so on. A mob with 8 gives offset 0 and senses at 0, 8, 16.
        if (phasedTick % SENSE_TICK_INTERVAL != 0L) {
            return;
        }

        // The mob's own sound emitter ticks on every sensing pass, even when no player is in
        // range.
        MobSoundEmitter.tickMob(mob);

        Player nearest = mob.m_9236_().m_45930_(mob, SENSE_SCAN_RANGE);
        if (nearest == null) {
            SensoryAlertManager.tickMob(mob);
            MobScentMemory.reportTrailLost(mob);
            return;
        }

        // For a player failing the m_7500_ or m_5833_ check the alert is ticked, but the scent
        // trail is kept, unlike in the no-player branch.
        if (nearest.m_7500_() || nearest.m_5833_()) {
            SensoryAlertManager.tickMob(mob);
            return;
        }

        // fed records whether any sense reported on this pass; tickMob runs only when none did, so
        // a detection and the plain tick never both happen in one pass.
        boolean fed = false;

        int volume = MobSensoryDetection.hearVolume(mob, nearest);
        if (volume > 0) {
            // The heard volume is reported with 60 as the following argument, tagged with the
            // player's block position and UUID.
            SensoryAlertManager.reportSoundDetection(mob, nearest.m_20183_(), volume, 60, nearest.m_20148_());
            fed = true;
        }

        ScentNode scentNode = MobSensoryDetection.smellNode(mob, nearest);
        if (scentNode != null) {
            // Scent strength is scaled by 100 before reporting, so a strength of 0.5 reports 50.
            float strength = scentNode.getStrength(mob.m_9236_().m_46467_());
            SensoryAlertManager.reportScentDetection(mob, scentNode.getPos(), strength * 100.0f, nearest.m_20148_());
            Vec3 dir = Vec3.m_82512_(scentNode.getPos()).m_82546_(mob.m_20182_());
            // The trail direction is reported only when m_82556_() of the mob-to-node offset
            // exceeds 1.0e-4, and m_82541_() is applied only past this guard.
            if (dir.m_82556_() > 1.0e-4) {
                MobScentMemory.reportTrailDetected(mob, scentNode.getPos(), dir.m_82541_(), strength, nearest.m_20148_());
            }
            fed = true;
        } else {
            MobScentMemory.reportTrailLost(mob);
        }

        // Sight is fed through the sound channel at a fixed 60 and 60, and is skipped when
        // isStealthCombo holds, even if the player is seen.
        if (MobSensoryDetection.canSeePlayer(mob, nearest) && !MobSensoryDetection.isStealthCombo(mob, nearest)) {
            SensoryAlertManager.reportSoundDetection(mob, nearest.m_20183_(), 60, 60, nearest.m_20148_());
            fed = true;
        }

        if (!fed) {
            SensoryAlertManager.tickMob(mob);
        }

        SensoryAlertManager.AlertLevel level = SensoryAlertManager.getAlertLevel(mob);
        // An ALERT mob whose m_5448_() is null looks up the stored target UUID, needs a last known
        // position as well, and reruns canDetectPlayer before calling m_6710_. Otherwise nothing
        // changes on this pass.
        if (level == SensoryAlertManager.AlertLevel.ALERT && mob.m_5448_() == null) {
            UUID targetId = SensoryAlertManager.getTargetUUID(mob);
            BlockPos lastKnown = SensoryAlertManager.getLastKnownPos(mob);
            if (targetId != null && lastKnown != null) {
                Player who = mob.m_9236_().m_46003_(targetId);
                if (who != null && who.m_6084_() && !who.m_7500_() && !who.m_5833_()) {
                    if (MobSensoryDetection.canDetectPlayer(mob, who)) {
                        mob.m_6710_(who);
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------
    // Player death - clear aggro and cached sense data
    // ---------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        if (player.m_9236_().m_5776_()) {
            return;
        }
        // Only deaths in a ServerLevel proceed; the player's UUID is cleared from the alert and
        // scent stores before any mob is reset.
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        UUID playerUUID = player.m_20148_();

        SensoryAlertManager.clearForPlayer(playerUUID);
        MobScentMemory.clearForPlayer(playerUUID);

        // Mobs are collected from the player's box grown by 128 in every direction. The filter
        // matches any of three links to the player, and the checks below repeat them so that each
        // link found is cleared on its own.
        AABB area = player.m_20191_().m_82400_(128.0);
        for (Mob mob : level.m_6443_(Mob.class, area, m ->
                m.m_5448_() == player
                        || m.m_21188_() == player
                        || m instanceof NeutralMob na && playerUUID.equals(na.m_6120_()))) {
            if (mob.m_5448_() == player) {
                mob.m_6710_(null);
            }
            if (mob.m_21188_() == player) {
                mob.m_6703_(null);
            }
            if (mob instanceof NeutralMob neutral
                    && playerUUID.equals(neutral.m_6120_())) {
                neutral.m_6925_(null);
                neutral.m_7870_(0);
            }
        }
    }

    // ---------------------------------------------------------------
    // Global server tick - memory cleanup
    // ---------------------------------------------------------------

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so the counter advances once per server tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        cleanupCounter++;
        if (cleanupCounter < CLEANUP_INTERVAL_TICKS) {
            return;
        }
        // Every 200 ticks the counter resets, and each level's five sensory stores are pruned in
        // turn.
        cleanupCounter = 0;

        for (Level level : event.getServer().m_129785_()) {
            SensoryAlertManager.cleanup(level);
            MobScentMemory.cleanup(level);
            MobSoundEmitter.cleanup(level);
            MobSoundMemory.cleanup(level);
            ChunkPressureManager.tickExpiry(level);
        }
    }

    /**
     * Empties the same five stores that onServerTick prunes, all at once rather than level by
     * level, when the server stops.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        SensoryAlertManager.clearAll();
        MobScentMemory.clearAll();
        MobSoundEmitter.clearAll();
        MobSoundMemory.clearAll();
        ChunkPressureManager.clearAll();
    }

    // ---------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------

    private static boolean isDormantZombie(Mob mob) {
        // Only a Zombie can be dormant; the state itself comes from ZombieAIEventHandler.
        return mob instanceof Zombie zombie && ZombieAIEventHandler.isZombieDormant(zombie);
    }

    /**
     * Decides which mobs the sensing rules govern: Monster instances only, minus Warden,
     * EnderDragon, WitherBoss, Slime and Phantom, and a NeutralMob only when m_21660_() returns
     * true. Both onTargetChange and onMobTick return early when this is false.
     */
    private static boolean shouldApplyTo(Mob mob) {
        if (!(mob instanceof Monster)) {
            return false;
        }
        if (mob instanceof Warden) {
            return false;
        }
        if (mob instanceof EnderDragon) {
            return false;
        }
        if (mob instanceof WitherBoss) {
            return false;
        }
        if (mob instanceof Slime) {
            return false;
        }
        if (mob instanceof Phantom) {
            return false;
        }
        if (mob instanceof NeutralMob neutral && !neutral.m_21660_()) {
            return false;
        }
        return true;
    }
}
