package net.drarerix.sensoryabyss.magic.spell.taste;

import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles ongoing server-side effects for all Taste spells with persistent states:
 *
 * <ul>
 *   <li><b>Blood Siphon Beam</b> — Drains the beam target and heals the caster</li>
 *   <li><b>Blood Pool</b> — AoE drain tick</li>
 *   <li><b>Bleed DoT</b> — Every-tick-period damage for bleeding entities nearby</li>
 *   <li><b>Blood Ritual expiry</b> — Clears blood_ritual_radius after release window</li>
 *   <li><b>Blood Bending expiry</b> — Clears blood_bending_end / blood_bending_master</li>
 *   <li><b>Needle Embed expiry</b> — Clears needle_embedded_end / needle_embedded_caster</li>
 *   <li><b>Hemorrhage rupture</b> — Plays the rupture effect on marked targets when their bleed expires</li>
 * </ul>
 *
 * Ticks once every TICK_INTERVAL ticks (10 = 2x per second) to reduce overhead.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class TasteEffectTickHandler {

    /**
     * Every per-pass amount in this class is applied once per TICK_INTERVAL. Changing this value
     * rescales them all: the siphon's 1.5 damage per pass is 3 per second at 10 ticks but only 1.5
     * per second at 20.
     */
    private static final int TICK_INTERVAL = 10; // every 0.5 s
    /**
     * This only matters while it is at least TICK_INTERVAL. Passes already arrive TICK_INTERVAL
     * ticks apart, so any smaller value still fires the DoT on every pass.
     */
    private static final int DOT_INTERVAL = 10; // bleed DoT fires every 10 ticks (0.5 s)

    /** Search radius for finding entities carrying bleed data. */
    private static final double ENTITY_SCAN_RADIUS = 48.0;

    /** Feet-level blood pool AoE radius. */
    private static final double BLOOD_POOL_RADIUS = 7.0;

    /** Health per tick lost by enemies in blood pool (2 HP/s at TICK_INTERVAL=10). */
    private static final float BLOOD_POOL_DMG_PER_TICK = 1.0F;

    /** Health per tick healed by caster from blood pool (lifesteal). */
    private static final float BLOOD_POOL_HEAL_PER_TICK = 0.6F;

    // =====================================================================
    // Server tick hook
    // =====================================================================

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Forge posts both a START and an END event each server tick. Keeping one phase means one
        // pass per TICK_INTERVAL.
        if (event.phase != TickEvent.Phase.END) return;
        // All levels are processed together, on the ticks whose counter is a multiple of
        // TICK_INTERVAL.
        if (event.getServer().m_129921_() % TICK_INTERVAL != 0) return;

        for (ServerLevel level : event.getServer().m_129785_()) {
            // Every stored *_end and release_by value is compared against this level's clock.
            long now = level.m_46467_();

            // Effects are driven from players. Bleeds, ruptures and expiries advance only on
            // entities within ENTITY_SCAN_RADIUS of a player in the same level. Keys on entities
            // far from every player stay put until a player comes near.
            for (ServerPlayer player : level.m_6907_()) {
                tickPlayerOngoingEffects(player, level, now);
                tickBleedsNearPlayer(player, level, now);
            }
        }
    }

    // =====================================================================
    // Player-centric ongoing effects
    // =====================================================================

    private static void tickPlayerOngoingEffects(ServerPlayer player, ServerLevel level, long now) {
        tickBloodSiphonBeam(player, level, now);
        tickBloodPool(player, level, now);
        tickBloodRitualExpiry(player, now);
        tickNeedleStorm(player, now);
    }

    // ---------- Blood Siphon Beam ----------

    private static void tickBloodSiphonBeam(ServerPlayer player, ServerLevel level, long now) {
        // Beam state lives only in the caster's persistent data. It keeps draining every pass
        // until the target is lost or the HP floor is reached.
        if (!player.getPersistentData().m_128471_("blood_siphon_active")) return;

        String uuidStr = player.getPersistentData().m_128461_("blood_siphon_target");
        LivingEntity target = null;
        // A stored target string that does not parse as a UUID throws IllegalArgumentException.
        // That is handled like a lost target and clears the beam.
        try {
            UUID targetId = UUID.fromString(uuidStr);
            // The range test compares squared distance: 225.0 is 15 × 15. Keep the two in step if
            // the range changes.
            Entity e = level.m_8791_(targetId);
            // Target must stay alive and within 15 blocks
            if (e instanceof LivingEntity le
                    && le.m_6084_()
                    && le.m_20280_(player) <= 225.0) {
                target = le;
            }
        } catch (IllegalArgumentException ignored) {
        }

        // Both keys are removed together. Restarting the beam needs both set again.
        if (target == null) {
            // Target lost — clear beam
            player.getPersistentData().m_128473_("blood_siphon_active");
            player.getPersistentData().m_128473_("blood_siphon_target");
            return;
        }

        // Check player HP floor
        if (player.m_21223_() <= 0.25F) {
            // Forced stop — clear beam
            player.getPersistentData().m_128473_("blood_siphon_active");
            player.getPersistentData().m_128473_("blood_siphon_target");
            return;
        }

        // Drain: player loses a tiny amount, target takes damage, player heals
        player.m_6469_(player.m_269291_().m_269425_(), 0.25F);
        target.m_6469_(ModDamageSources.spellMagic(player), 1.5F);
        player.m_5634_(1.0F);

        // Draw the blood beam — player → target
        TasteVfxHelper.siphonBeam(level, player, target);
    }

    // ---------- Blood Pool ----------

    private static void tickBloodPool(ServerPlayer player, ServerLevel level, long now) {
        // A value of 0 means no pool. The expiry branch below is the only place this key is
        // cleared.
        long end = player.getPersistentData().m_128454_("blood_pool_end");
        if (end == 0L) return;

        // On the pass that expires the pool, the visual is cancelled and nothing is drained.
        if (now >= end) {
            TasteVfxHelper.poolEnd(level, player);
            player.getPersistentData().m_128473_("blood_pool_end");
            return;
        }

        // Drain enemies nearby and heal player
        Vec3 center = player.m_20182_();
        // The box is ±7 horizontally but only ±2 vertically. The filter then trims it to a 7-block
        // sphere, so anything more than 2 blocks above or below the caster is never hit.
        AABB area = new AABB(
                center.m_82492_(BLOOD_POOL_RADIUS, 2, BLOOD_POOL_RADIUS),
                center.m_82520_(BLOOD_POOL_RADIUS, 2, BLOOD_POOL_RADIUS));

        List<LivingEntity> enemies = level.m_6443_(
                LivingEntity.class, area,
                e -> e != player
                        && e.m_6084_()
                        && e.m_20280_(player) <= BLOOD_POOL_RADIUS * BLOOD_POOL_RADIUS
                        && SpellTargetFilter.isHostile(player, e));

        // Healing scales with the number of hostiles hit: 3 enemies give 1.8 HP per pass, 3.6 HP
        // per second.
        float healAccum = 0.0F;
        for (LivingEntity enemy : enemies) {
            enemy.m_6469_(ModDamageSources.spellMagic(player), BLOOD_POOL_DMG_PER_TICK);
            healAccum += BLOOD_POOL_HEAL_PER_TICK;

            // Pull inward
            Vec3 pullDir = center.m_82546_(enemy.m_20182_()).m_82541_().m_82490_(0.15);
            // The 0.15 pull comes from a 3D unit vector, but only its x and z parts are used.
            // Enemies at a different height are pulled less than 0.15, and vertical velocity is
            // left alone.
            enemy.m_20256_(enemy.m_20184_().m_82520_(pullDir.f_82479_, 0, pullDir.f_82481_));
        }

        if (healAccum > 0) {
            player.m_5634_(healAccum);
        }

        // Ambient shimmer
        TasteVfxHelper.poolAmbient(level, player, BLOOD_POOL_RADIUS);
    }

    // ---------- Blood Ritual release expiry ----------

    private static void tickBloodRitualExpiry(ServerPlayer player, long now) {
        // Expiry only removes the three ritual keys. No effect is played when the window lapses.
        long releaseBy = player.getPersistentData().m_128454_("blood_ritual_release_by");
        if (releaseBy == 0L) return;

        if (now >= releaseBy) {
            // Window expired — clear state
            player.getPersistentData().m_128473_("blood_ritual_start");
            player.getPersistentData().m_128473_("blood_ritual_release_by");
            player.getPersistentData().m_128473_("blood_ritual_radius");
        }
    }

    // ---------- Needle Storm phase1_end ----------

    private static void tickNeedleStorm(ServerPlayer player, long now) {
        // Removing the key is the whole phase-1 ending. Nothing is played or changed here.
        long phase1End = player.getPersistentData().m_128454_("needle_storm_phase1_end");
        if (phase1End == 0L) return;

        if (now >= phase1End) {
            // Phase 1 over
            player.getPersistentData().m_128473_("needle_storm_phase1_end");
        }
    }

    // =====================================================================
    // Entity-centric effects — scan all entities near each player
    // =====================================================================

    private static void tickBleedsNearPlayer(ServerPlayer player, ServerLevel level, long now) {
        // The scan box is a 96-block cube (±48 on every axis) centred on the player.
        Vec3 p = player.m_20182_();
        AABB area = new AABB(
                p.m_82492_(ENTITY_SCAN_RADIUS, ENTITY_SCAN_RADIUS, ENTITY_SCAN_RADIUS),
                p.m_82520_(ENTITY_SCAN_RADIUS, ENTITY_SCAN_RADIUS, ENTITY_SCAN_RADIUS));

        // Gather entities that have active bleed data
        List<LivingEntity> candidates = level.m_6443_(
                LivingEntity.class, area,
                e -> e.m_6084_()
                        && e.getPersistentData().m_128454_("bleed_end") > 0L);

        // An entity near several players is visited once per player in the same pass. The
        // bleed_last_tick gate below keeps it from being damaged more than once.
        for (LivingEntity e : candidates) {
            long bleedEnd = e.getPersistentData().m_128454_("bleed_end");
            if (bleedEnd == 0L) continue;

            // Expiry removes every bleed key, hemorrhage_marked included, so the rupture plays
            // only once per bleed.
            if (now >= bleedEnd) {
                // Bleed expired — Hemorrhage rupture effect for marked targets
                if (e.getPersistentData().m_128471_("hemorrhage_marked")) {
                    TasteVfxHelper.hemorrhageRupture(level, e);
                }
                e.getPersistentData().m_128473_("bleed_end");
                e.getPersistentData().m_128473_("bleed_dps");
                e.getPersistentData().m_128473_("bleed_last_tick");
                e.getPersistentData().m_128473_("hemorrhage_marked");
                continue;
            }

            // DoT check — fire every DOT_INTERVAL ticks
            long lastTick = e.getPersistentData().m_128454_("bleed_last_tick");
            // The first DoT fires at once while bleed_last_tick is 0. After that it fires at most
            // once per DOT_INTERVAL. The first player hostile to the entity sets this key when the
            // hit lands, so later players in the same pass see 0 elapsed and skip it. Damage is
            // attributed only to that player.
            if (lastTick != 0L && now - lastTick < DOT_INTERVAL) continue;

            // Needle embed effect each DoT tick
            if (e.getPersistentData().m_128454_("needle_embedded_end") > now) {
                TasteVfxHelper.needleEmbed(level, e);
            }

            // Apply bleed DoT — attributed to the nearby player
            float dps = e.getPersistentData().m_128457_("bleed_dps");
            // The stored rate is applied per DoT pass, not per second. The 0.5 fallback therefore
            // gives 1 HP/s at a 10-tick interval.
            if (dps <= 0) dps = 0.5F; // default

            // Needle embed bonus: 25% extra bleed damage
            if (e.getPersistentData().m_128454_("needle_embedded_end") > now) {
                // Example: bleed_dps 2.0 with a needle embedded gives 2.5 per pass, 5 per second.
                dps *= 1.25F;
            }

            // The DoT timer advances only when the hit lands, so a player not hostile to the
            // entity leaves the pass to the next player.
            if (SpellTargetFilter.isHostile(player, e)) {
                e.m_6469_(ModDamageSources.spellMagic(player), dps);
                e.getPersistentData().m_128356_("bleed_last_tick", now);
            }

            // Check for expired needle embed
            long embedEnd = e.getPersistentData().m_128454_("needle_embedded_end");
            // Needle and bending expiries are checked only for bleeding entities, and only on
            // passes where the DoT fires. The bleed-expiry branch skips them with continue, so
            // these keys can outlive their end times.
            if (embedEnd != 0L && now >= embedEnd) {
                e.getPersistentData().m_128473_("needle_embedded_end");
                e.getPersistentData().m_128473_("needle_embedded_caster");
            }

            // Check for expired blood bending
            long bbEnd = e.getPersistentData().m_128454_("blood_bending_end");
            if (bbEnd != 0L && now >= bbEnd) {
                e.getPersistentData().m_128473_("blood_bending_end");
                e.getPersistentData().m_128473_("blood_bending_master");
            }
        }
    }
}
