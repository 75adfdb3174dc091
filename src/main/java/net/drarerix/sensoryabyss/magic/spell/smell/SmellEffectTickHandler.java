/*
 * Runs the timed parts of the smell spells on the server, where every effect's state lives in
 * entity persistent NBT. Two listeners react after each server tick. The first runs one tick in
 * ten: in every level it walks each player, runs the effects that player owns (zones, buffs,
 * turrets, traps, spore clouds, lure beacons), then scans a 48-block box around that player for
 * mobs that carry status records. The second runs every 2 ticks and only calls visual helpers.
 * Each method reads its keys against the level's time, applies hits or effects, and removes the
 * keys once the stored end is reached. An end value of 0 is treated as no record throughout.
 */
package net.drarerix.sensoryabyss.magic.spell.smell;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.magic.vfx.SpellVfxScheduler;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class SmellEffectTickHandler {

    // Run every 10 ticks (0.5s).
    private static final int TICK_INTERVAL = 10;

    // DoT frequency counters
    private static final int DOT_INTERVAL = 10;

    // Radius around each player scanned for entities carrying status records.
    private static final double ENTITY_SCAN_RADIUS = 48.0;

    // ---- Miasmic Annihilation ----
    private static final float ANNIHIL_BASE_DMG = 1f;
    /**
     * No cap is applied, so damage grows for as long as the zone lasts. Each hit lands once per
     * 10-tick cycle, which gives two hits per second.
     */
    private static final float ANNIHIL_ESCALATION_PER_SECOND = 0.2f;

    // ---- Predator Stinger ----
    private static final double STINGER_ATTACK_RANGE = 10.0;
    /**
     * Strikes are only checked on the 10-tick cadence, so a 40-tick gap means one strike every
     * fourth handler run. The toxic flora turrets reuse the same value as their shot gap.
     */
    private static final int STINGER_STRIKE_INTERVAL = 40; // 2 seconds (40 ticks)

    // ---- Bioluminescent Spores ----
    private static final double BIOLUM_RADIUS = 3.0;
    /**
     * This amount is applied once per 10-tick cycle, so 0.5 per hit works out to 1.0 per second
     * despite the name.
     */
    private static final float BIOLUM_DPS = 0.5f;

    // ---- Paranoid Miasma ----
    private static final float PARANOID_SELF_DMG = 1f;

    // Trap limits.
    private static final int FUNGAL_TRAP_SLOTS = 16;
    /**
     * Each count is the number of numbered key groups scanned, indexed from 0 to count − 1. Slots
     * with a higher index are never read.
     */
    private static final int NOXIOUS_TRAP_SLOTS = 8;
    private static final int SERPENT_SNARE_SLOTS = 4;
    private static final int TOXIC_FLORA_SLOTS = 8;

    // ---- Entity effects that need per-tick polling ----

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase passes, so the work runs once per tick rather than once per phase.
        if (event.phase != TickEvent.Phase.END) return;
        // This gate is on the server's running tick count: a count of 20 passes and 25 returns, so
        // the body runs on one tick in ten.
        if (event.getServer().m_129921_() % TICK_INTERVAL != 0) return;

        // Each level is handled separately. Its own time value, not the server count, is the clock
        // compared with every stored end time.
        for (var level : event.getServer().m_129785_()) {
            long now = level.m_46467_();

            // ---- Player-attached ticking effects ----
            for (var player : level.m_6907_()) {
                // Owned effects run before the area scans. Records written this cycle, such as
                // serpent venom from a snare, are therefore seen by the scan in the same pass,
                // provided the victim is within 48 blocks of this player.
                tickPlayerEffects(player, level, now);
                tickParasiticBloomsNearPlayer(player, level, now);
                tickPheromoneStatusesNearPlayer(player, level, now);
            }
        }
    }

    /**
     * High-frequency VFX payload (particles/rings/orbit). Runs at 10Hz (every 2 ticks) so they read as sustained
     * effects while the slower DoT/lifetime logic stays on the 2Hz cadence above.
     */
    @SubscribeEvent
    public static void onSustainedVisuals(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.getServer().m_129921_() % 2 != 0) return;

        for (var level : event.getServer().m_129785_()) {
            // Visuals compare end times against the same per-level time that the 10-tick logic
            // uses.
            long now = level.m_46467_();
            for (var player : level.m_6907_()) {
                drawSustainedAuras(player, level, now);
            }
        }
    }

    /**
     * Reads the same end keys that the 10-tick methods clear, but only compares them with now and
     * never writes a tag. An aura therefore stops as soon as its end passes, even before the
     * cleanup cycle removes the keys.
     */
    private static void drawSustainedAuras(ServerPlayer player, ServerLevel level, long now) {
        CompoundTag pd = player.getPersistentData();

        // herbal_mend: mild aura while active.
        if (pd.m_128454_("herbal_mend_end") > now) {
            SmellVfxHelper.mendAmbient(level, player);
        }

        // miasma_drift: ambient cloud while active.
        if (pd.m_128454_("miasma_drift_end") > now) {
            SmellVfxHelper.driftAmbient(level, player);
        }

        // miasmic_annihil zone ambient, centered on the anchor.
        if (pd.m_128454_("miasmic_annihil_end") > now) {
            // A radius of 0 or less skips the zone visual, which covers a zone with no stored
            // radius.
            double radius = pd.m_128459_("miasmic_annihil_radius");
            if (radius > 0) {
                Vec3 anchor = new Vec3(pd.m_128459_("miasmic_annihil_anchor_x"),
                        pd.m_128459_("miasmic_annihil_anchor_y"),
                        pd.m_128459_("miasmic_annihil_anchor_z"));
                SmellVfxHelper.driftAmbientAt(level, anchor, radius);
            }
        }

        // toxic_apotheosis: aura while active.
        if (pd.m_128471_("toxic_apotheosis_active") && pd.m_128454_("toxic_apotheosis_end") > now) {
            SmellVfxHelper.apotheosisAmbient(level, player);
        }

        // predator_stinger: continuous orbit while the buff is active.
        if (pd.m_128471_("predator_stinger_active") && pd.m_128454_("predator_stinger_end") > now) {
            // The stored stack count is passed unchanged to the orbit; 0 is passed when no count
            // is set.
            int stacks = pd.m_128451_("predator_stinger_stacks");
            SmellVisualHelper.stingerOrbit(level, player.m_20182_(), now, stacks);
        }
    }

    /**
     * The calls share the player's tag but use separate key prefixes; the one exception is that
     * miasma drift also clears the spell lock keys. Reordering them changes only the sequence of
     * hits and visuals within a cycle.
     */
    private static void tickPlayerEffects(ServerPlayer player, ServerLevel level, long now) {
        tickMiasmicAnnihilation(player, level, now);
        tickMiasmaDrift(player, level, now);
        tickHerbalMend(player, level, now);
        tickToxicApotheosis(player, level, now);
        tickPredatorStinger(player, level, now);
        tickToxicFlora(player, level, now);
        tickFungalTraps(player, level, now);
        tickNoxiousTraps(player, level, now);
        tickSerpentSnares(player, level, now);
        tickBioluminescentSpores(player, level, now);
        tickPheromoneBeacons(player, level, now);
    }

    /**
     * Pheromone Lure beacons render around their anchor and enforce their pull. Each tick, for up to 3
     * active beacons, it draws the beacon at the anchor and pulls nearby non-friendly mobs, bosses excepted, toward it
     * via pathfinding, clearing their targets so they converge on the lure instead of the caster.
     */
    private static void tickPheromoneBeacons(ServerPlayer player, ServerLevel level, long now) {
        CompoundTag tag = player.getPersistentData();
        // There are three beacon slots, 0 to 2. Each holds an end and x/y/z under the prefix
        // pheromone_lure_beacon_<i>_.
        for (int i = 0; i < 3; i++) {
            String endKey = "pheromone_lure_beacon_" + i + "_end";
            long end = tag.m_128454_(endKey);
            // An end of 0 marks an empty slot, so its coordinates are not read.
            if (end == 0L) continue;

            Vec3 lurePos = new Vec3(
                    tag.m_128459_("pheromone_lure_beacon_" + i + "_x"),
                    tag.m_128459_("pheromone_lure_beacon_" + i + "_y"),
                    tag.m_128459_("pheromone_lure_beacon_" + i + "_z"));

            // On expiry the end visual is drawn at the stored anchor, then all four keys are
            // removed so the slot reads as empty next cycle. Lure records already copied onto mobs
            // are not touched here; they expire on their own copied end.
            if (now >= end) {
                SmellVfxHelper.lureEnd(level, lurePos);
                tag.m_128473_(endKey);
                tag.m_128473_("pheromone_lure_beacon_" + i + "_x");
                tag.m_128473_("pheromone_lure_beacon_" + i + "_y");
                tag.m_128473_("pheromone_lure_beacon_" + i + "_z");
                continue;
            }

            // Active beacon: draw it and lure nearby non-friendly mobs.
            SmellVfxHelper.lureAmbient(level, lurePos);

            // With radius 14 the box is a 28-block cube. The predicate trims it to a sphere by
            // comparing squared distance with 196.
            double r = 14.0;
            AABB area = new AABB(lurePos.m_82492_(r, r, r), lurePos.m_82520_(r, r, r));
            // Matching mobs are rewritten every cycle. When a mob is within range of two beacons,
            // the slot processed later overwrites the earlier one, so the higher index's values
            // are what remain on the mob.
            for (Mob m : level.m_6443_(Mob.class, area,
                    e -> e.m_6084_() && !e.m_6095_().m_20674_().m_21609_()
                            && !(e instanceof WitherBoss) && !(e instanceof EnderDragon)
                            && e.m_20182_().m_82557_(lurePos) <= r * r)) {

                // Keep (or move) the existing record in sync with this beacon.
                m.getPersistentData().m_128356_("pheromone_lure_end", end);
                m.getPersistentData().m_128347_("pheromone_lure_x", lurePos.f_82479_);
                m.getPersistentData().m_128347_("pheromone_lure_y", lurePos.f_82480_);
                m.getPersistentData().m_128347_("pheromone_lure_z", lurePos.f_82481_);

                // Suppress any combat target so it walks to the lure rather than ambushing the caster.
                if (m.m_5448_() != null) m.m_6710_(null);
                m.m_6703_(null);

                // Pull via pathfinding while more than 1.5 blocks out; otherwise anchor it in place.
                double distSq = m.m_20182_().m_82557_(lurePos);
                // 1.5 squared is 2.25. A mob 2 blocks out (4.0) is still pulled, while one at 1.4
                // (1.96) is held in place.
                if (distSq > 1.5 * 1.5) {
                    // A new path is requested only when navigation has finished, has no path, or
                    // its path ends more than 2 blocks (4.0 squared) from the lure. A mob already
                    // walking to the lure therefore keeps its path instead of restarting it each
                    // cycle. 1.25 is the speed factor passed with the position.
                    if (m.m_21573_().m_26571_()
                            || m.m_21573_().m_26567_() == null
                            || m.m_21573_().m_26567_().m_203198_(lurePos.f_82479_, lurePos.f_82480_, lurePos.f_82481_) > 4.0) {
                        m.m_21573_().m_26519_(lurePos.f_82479_, lurePos.f_82480_, lurePos.f_82481_, 1.25);
                    }
                } else {
                    // Inside 1.5 blocks, navigation is stopped and the look target is set to the
                    // lure, so the mob idles facing the beacon.
                    m.m_21573_().m_26573_();
                    m.m_21563_().m_24946_(lurePos.f_82479_, lurePos.f_82480_, lurePos.f_82481_);
                }

                // Occasional faint trail from the mob back to the lure so its pull reads visually.
                Vec3 head = new Vec3(m.m_20185_(), m.m_20186_() + m.m_20206_() + 0.2, m.m_20189_());
                // Roughly 30% of pulled mobs get a trail each cycle, which thins the particles
                // when many mobs converge at once.
                if (Math.random() < 0.3) {
                    SmellVisualHelper.pheromoneTrail(level, lurePos, head);
                }
            }
        }
    }

    // ---- Miasmic Annihilation ----
    // Damage starts at 1 and escalates by 0.2 per elapsed second.
    // Also poisons and nauseates anything hostile in the zone.
    private static void tickMiasmicAnnihilation(ServerPlayer player, ServerLevel level, long now) {
        long end = player.getPersistentData().m_128454_("miasmic_annihil_end");
        // An end of 0 means no zone, and the other annihilation keys are left as they are.
        if (end == 0L) return;

        // The end visual reads the anchor keys, so it must run before those keys are removed
        // below.
        if (now >= end) {
            SmellVfxHelper.driftZoneEnd(level, new Vec3(
                    player.getPersistentData().m_128459_("miasmic_annihil_anchor_x"),
                    player.getPersistentData().m_128459_("miasmic_annihil_anchor_y"),
                    player.getPersistentData().m_128459_("miasmic_annihil_anchor_z")));
            player.getPersistentData().m_128473_("miasmic_annihil_start");
            player.getPersistentData().m_128473_("miasmic_annihil_end");
            player.getPersistentData().m_128473_("miasmic_annihil_radius");
            player.getPersistentData().m_128473_("miasmic_annihil_anchor_x");
            player.getPersistentData().m_128473_("miasmic_annihil_anchor_y");
            player.getPersistentData().m_128473_("miasmic_annihil_anchor_z");
            return;
        }

        long start = player.getPersistentData().m_128454_("miasmic_annihil_start");
        double radius = player.getPersistentData().m_128459_("miasmic_annihil_radius");
        Vec3 anchor = new Vec3(
                player.getPersistentData().m_128459_("miasmic_annihil_anchor_x"),
                player.getPersistentData().m_128459_("miasmic_annihil_anchor_y"),
                player.getPersistentData().m_128459_("miasmic_annihil_anchor_z"));

        // Cast position stays fixed — end early if caster strays more than 2 blocks from anchor.
        if (player.m_20182_().m_82557_(anchor) > 4.0) {
            // Writing now as the end, instead of removing keys here, sends the next cycle into the
            // expiry branch. That branch plays the end visual and removes all six keys in one
            // place.
            player.getPersistentData().m_128356_("miasmic_annihil_end", now);
            return;
        }

        // Ticks are converted to seconds at 20 per second. For example, 100 ticks after start
        // gives 5.0 s and a hit of 1 + 5 × 0.2 = 2.0.
        float elapsedSeconds = (now - start) / 20.0f;
        float dmg = ANNIHIL_BASE_DMG + elapsedSeconds * ANNIHIL_ESCALATION_PER_SECOND;

        // Damage + debuffs (poison, nausea).
        AABB area = new AABB(anchor.m_82492_(radius, 4.0, radius), anchor.m_82520_(radius, 4.0, radius));
        // The box reaches only 4 blocks up and down. The distance test substitutes the entity's
        // own y for the anchor's, so it measures horizontal distance only. The zone is thus a
        // cylinder of the stored radius, 8 blocks tall.
        List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                e -> e != player && e.m_6084_()
                        && e.m_20182_().m_82531_(anchor.f_82479_, e.m_20186_(), anchor.f_82481_) <= radius * radius
                        && SpellTargetFilter.isHostile(player, e));
        for (LivingEntity e : enemies) {
            e.m_6469_(ModDamageSources.poisonGas(level, player), dmg);
            // A 60-tick (3 s) duration outlasts the 10-tick cycle, so the effects stay on while a
            // target remains in the zone. Amplifier 1 is level II and 0 is level I; both are
            // applied without particles.
            e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 60, 1, false, false));
            e.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 60, 0, false, false));
        }
    }

    // ---- Miasma Drift expiry ----
    // On expiry: plays the end visual and clears the spell lock.
    private static void tickMiasmaDrift(ServerPlayer player, ServerLevel level, long now) {
        long end = player.getPersistentData().m_128454_("miasma_drift_end");
        if (end == 0L) return;
        if (now >= end) {
            SmellVfxHelper.driftEnd(level, player);
            player.getPersistentData().m_128473_("miasma_drift_end");
            // The lock keys are removed whenever drift expires, whatever value spell_locked_by
            // holds.
            player.getPersistentData().m_128473_("spell_locked");
            player.getPersistentData().m_128473_("spell_locked_by");
            return;
        }
    }

    // ---- Herbal Mend ----
    // This tick plays the end visual and clears the buff expiry flag.
    private static void tickHerbalMend(ServerPlayer player, ServerLevel level, long now) {
        long end = player.getPersistentData().m_128454_("herbal_mend_end");
        if (end == 0L) return;
        // Only expiry is handled here; while the mend is active its aura comes from
        // drawSustainedAuras.
        if (now >= end) {
            SmellVfxHelper.mendEnd(level, player);
            player.getPersistentData().m_128473_("herbal_mend_end");
            return;
        }
    }

    // ---- Toxic Apotheosis ----
    // Tick just cleans up.
    private static void tickToxicApotheosis(ServerPlayer player, ServerLevel level, long now) {
        // The whole method is gated on the flag, not the end. A flag with an end of 0 satisfies
        // now >= 0, so it is cleared on the next cycle.
        if (!player.getPersistentData().m_128471_("toxic_apotheosis_active")) return;
        long end = player.getPersistentData().m_128454_("toxic_apotheosis_end");
        if (now >= end) {
            SmellVfxHelper.apotheosisEnd(level, player);
            player.getPersistentData().m_128473_("toxic_apotheosis_active");
            player.getPersistentData().m_128473_("toxic_apotheosis_end");
        }
    }

    // ---- Predator Stinger ----
    // Continuous: scans for nearest hostile within 10 blocks, deals 2 poison-gas dmg every 2s + 8%/stack.
    // Auto-targets the nearest hostile on each strike.
    private static void tickPredatorStinger(ServerPlayer player, ServerLevel level, long now) {
        long stingerEnd = player.getPersistentData().m_128454_("predator_stinger_end");
        // Two ends are kept: stinger_end bounds the striking phase and buff_end bounds the whole
        // record. buff_end is checked first, so once it passes nothing strikes, even if
        // stinger_end is later.
        long buffEnd = player.getPersistentData().m_128454_("predator_stinger_buff_end");

        // Buff phase — clean up when expired.
        if (buffEnd != 0L && now >= buffEnd) {
            player.getPersistentData().m_128473_("predator_stinger_end");
            player.getPersistentData().m_128473_("predator_stinger_buff_end");
            player.getPersistentData().m_128473_("predator_stinger_stacks");
            player.getPersistentData().m_128473_("predator_stinger_active");
            return;
        }

        // Continuous phase — auto-target and strike.
        if (stingerEnd != 0L && now < stingerEnd) {
            long nextStrike = player.getPersistentData().m_128454_("predator_stinger_next_strike");
            // A next_strike of 0 fires at once, so the first strike lands on the first cycle of
            // the phase.
            if (nextStrike == 0L || now >= nextStrike) {

                Vec3 p = player.m_20182_();
                AABB area = new AABB(p.m_82492_(STINGER_ATTACK_RANGE, STINGER_ATTACK_RANGE, STINGER_ATTACK_RANGE),
                        p.m_82520_(STINGER_ATTACK_RANGE, STINGER_ATTACK_RANGE, STINGER_ATTACK_RANGE));
                // Players are excluded here even when the hostility filter would accept them.
                List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                        e -> e != player && e.m_6084_() && !(e instanceof Player)
                                && e.m_20280_(player) <= STINGER_ATTACK_RANGE * STINGER_ATTACK_RANGE
                                && SpellTargetFilter.isHostile(player, e));
                LivingEntity nearest = null;
                double bestSq = Double.MAX_VALUE;
                // The strict < keeps the first of equally distant enemies in list order.
                for (LivingEntity e : enemies) {
                    double dsq = e.m_20280_(player);
                    if (dsq < bestSq) { bestSq = dsq; nearest = e; }
                }

                if (nearest != null) {
                    int stacks = player.getPersistentData().m_128451_("predator_stinger_stacks");
                    // Three stacks give 1 + 3 × 0.08 = 1.24, so the strike deals 2.48.
                    float mult = 1.0f + stacks * 0.08f;
                    nearest.m_6469_(ModDamageSources.poisonGas(level, player), 2.0f * mult);
                    // 80 ticks is 4 s, at amplifier 1.
                    nearest.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 80, 1, false, false));
                    // The bolt starts 0.3 below the player point used here and ends at the
                    // target's mid-height.
                    SmellVfxHelper.stingerBolt(level, player.m_146892_().m_82520_(0, -0.3, 0),
                            nearest.m_20182_().m_82520_(0, nearest.m_20206_() / 2.0f, 0));
                }

                // The timer is advanced even when the scan found no one, so after an empty scan
                // the next attempt comes 40 ticks (four cycles) later.
                player.getPersistentData().m_128356_("predator_stinger_next_strike", now + STINGER_STRIKE_INTERVAL);
            }
            // Returning here keeps the active flag set while striking. Falling through sets it
            // false, but the other keys stay until buff_end passes.
            return;
        }

        // Stinger wound down — mark inactive.
        player.getPersistentData().m_128379_("predator_stinger_active", false);
    }

    // ---- Toxic Flora ----
    // Turrets: every 2s, shoot nearest hostile within 10 blocks for 2.5 + poison for 4s.
    private static void tickToxicFlora(ServerPlayer player, ServerLevel level, long now) {
        int active = player.getPersistentData().m_128451_("toxic_flora_active");
        // The active counter gates the whole scan: at 0 or below, no slot is visited, expired or
        // not.
        if (active <= 0) return;

        CompoundTag tag = player.getPersistentData();
        for (int i = 0; i < TOXIC_FLORA_SLOTS; i++) {
            String expireKey = "toxic_flora_" + i + "_expire";
            long expire = tag.m_128454_(expireKey);
            if (expire == 0L) continue;

            // The position is stored as one packed long. Decoding it gives the block, and adding
            // 0.5 on each axis gives its centre.
            long posPacked = tag.m_128454_("toxic_flora_" + i + "_pos");
            BlockPos floraPos = BlockPos.m_122022_(posPacked);
            Vec3 floraCenter = new Vec3(floraPos.m_123341_() + 0.5, floraPos.m_123342_() + 0.5, floraPos.m_123343_() + 0.5);

            if (now >= expire) {
                tag.m_128473_(expireKey);
                tag.m_128473_("toxic_flora_" + i + "_pos");
                tag.m_128473_("toxic_flora_" + i + "_next_shot");
                // The counter is clamped so it never drops below 0.
                active = Math.max(0, active - 1);
                tag.m_128405_("toxic_flora_active", active);
                // Expiry visuals.
                SmellVfxHelper.floraEnd(level, floraCenter);
                SmellVfxHelper.trapTrigger(level, floraCenter);
                continue;
            }

            // Per-turret: shoot nearest target every 2 seconds (40 ticks).
            long nextShot = tag.m_128454_("toxic_flora_" + i + "_next_shot");
            // While reloading, only the ambient visual runs. A next_shot of 0 means the turret has
            // never fired, so a new turret shoots on its first cycle.
            if (nextShot != 0L && now < nextShot) {
                SmellVfxHelper.floraAmbient(level, floraCenter);
                continue;
            }

            // The 20-block cube is narrowed by bestSq, which starts at 100. Only enemies strictly
            // under 10 blocks from the centre can be chosen; one in a box corner, about 17.3
            // blocks away, never is.
            AABB area = new AABB(floraCenter.m_82492_(10.0, 10.0, 10.0), floraCenter.m_82520_(10.0, 10.0, 10.0));
            List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                    e -> e != player && e.m_6084_() && !(e instanceof Player)
                            && SpellTargetFilter.isHostile(player, e));
            LivingEntity target = null;
            double bestSq = 100.0; // 10² blocks
            for (LivingEntity e : enemies) {
                double dsq = e.m_20275_(floraCenter.f_82479_, floraCenter.f_82480_, floraCenter.f_82481_);
                if (dsq < bestSq) { bestSq = dsq; target = e; }
            }
            if (target != null) {
                target.m_6469_(ModDamageSources.poisonGas(level, player), 2.5f);
                // 80 ticks is 4 s, at amplifier 0.
                target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 80, 0, false, false));
                SmellVfxHelper.spitBolt(level, floraCenter,
                        target.m_20182_().m_82520_(0, target.m_20206_() / 2.0f, 0));
            }
            // The shot timer uses the stinger's 40-tick gap and is set whether or not anything was
            // hit.
            tag.m_128356_("toxic_flora_" + i + "_next_shot", now + STINGER_STRIKE_INTERVAL);

            SmellVfxHelper.floraAmbient(level, floraCenter);
        }
    }

    // ---- Fungal Traps ----
    // After arming delay: proximity triggers 5-block pulse for 1.0 + poison for 15s. Max 16.
    private static void tickFungalTraps(ServerPlayer player, ServerLevel level, long now) {
        int active = player.getPersistentData().m_128451_("fungal_trap_active");
        // As with flora, a counter of 0 or below skips every slot.
        if (active <= 0) return;

        CompoundTag tag = player.getPersistentData();
        for (int i = 0; i < FUNGAL_TRAP_SLOTS; i++) {
            String expireKey = "fungal_trap_" + i + "_expire";
            long expire = tag.m_128454_(expireKey);
            if (expire == 0L) continue;

            Vec3 tpos = new Vec3(
                    tag.m_128459_("fungal_trap_" + i + "_x"),
                    tag.m_128459_("fungal_trap_" + i + "_y"),
                    tag.m_128459_("fungal_trap_" + i + "_z"));
            // An armed_at of 0 counts as already armed.
            long armedAt = tag.m_128454_("fungal_trap_" + i + "_armed_at");

            // Expiry removes the five slot keys and lowers the counter, with no burst and no
            // visual.
            if (now >= expire) {
                tag.m_128473_(expireKey);
                tag.m_128473_("fungal_trap_" + i + "_armed_at");
                tag.m_128473_("fungal_trap_" + i + "_x");
                tag.m_128473_("fungal_trap_" + i + "_y");
                tag.m_128473_("fungal_trap_" + i + "_z");
                active = Math.max(0, active - 1);
                tag.m_128405_("fungal_trap_active", active);
                continue;
            }

            // Arming delay — draw pulsing form only, no proximity trigger yet.
            if (armedAt > 0L && now < armedAt) {
                SmellVfxHelper.trapIdle(level, tpos);
                continue;
            }

            // Proximity trigger: check for any living entity within 1.5 blocks of this trap.
            double trig = 1.5;
            AABB trigArea = new AABB(tpos.m_82492_(trig, trig, trig), tpos.m_82520_(trig, trig, trig));
            // The trigger test ignores hostility and the caster, so any living entity within 1.5
            // blocks sets the trap off. The burst below only harms entities that the filter calls
            // hostile.
            List<LivingEntity> near = level.m_6443_(LivingEntity.class, trigArea,
                    e -> e.m_6084_() && e.m_20182_().m_82557_(tpos) <= trig * trig);
            if (!near.isEmpty()) {
                // Discharge: 5-block burst.
                double cloud = 2.5;
                // A cloud radius of 2.5 gives the 5-block width; the squared test is 6.25.
                AABB burst = new AABB(tpos.m_82492_(cloud, cloud, cloud), tpos.m_82520_(cloud, cloud, cloud));
                List<LivingEntity> victims = level.m_6443_(LivingEntity.class, burst,
                        e -> e.m_6084_() && e.m_20182_().m_82557_(tpos) <= cloud * cloud
                                && SpellTargetFilter.isHostile(player, e));
                for (LivingEntity v : victims) {
                    v.m_6469_(ModDamageSources.poisonGas(level, player), 1.0f);
                    // 300 ticks is 15 s, at amplifier 1.
                    v.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 300, 1, false, false));
                }
                SmellVfxHelper.trapTrigger(level, tpos);
                level.m_6263_(null, tpos.f_82479_, tpos.f_82480_, tpos.f_82481_, SoundEvents.f_144219_, SoundSource.NEUTRAL, 0.8f, 0.6f);
                // A fired trap is consumed: its keys are removed and the counter lowered, just as
                // on expiry.
                tag.m_128473_(expireKey);
                tag.m_128473_("fungal_trap_" + i + "_armed_at");
                tag.m_128473_("fungal_trap_" + i + "_x");
                tag.m_128473_("fungal_trap_" + i + "_y");
                tag.m_128473_("fungal_trap_" + i + "_z");
                active = Math.max(0, active - 1);
                tag.m_128405_("fungal_trap_active", active);
            } else {
                // Still armed and waiting — draw pulsing form.
                SmellVfxHelper.trapIdle(level, tpos);
            }
        }
    }

    // ---- Noxious Traps ----
    // Detonation: 15-block cloud, 2.0 + poison (20s) + nausea (15s).
    private static void tickNoxiousTraps(ServerPlayer player, ServerLevel level, long now) {
        int active = player.getPersistentData().m_128451_("noxious_trap_active");
        // A counter of 0 or below skips every slot.
        if (active <= 0) return;

        CompoundTag tag = player.getPersistentData();
        for (int i = 0; i < NOXIOUS_TRAP_SLOTS; i++) {
            String expireKey = "noxious_trap_" + i + "_expire";
            long expire = tag.m_128454_(expireKey);
            if (expire == 0L) continue;

            Vec3 tpos = new Vec3(
                    tag.m_128459_("noxious_trap_" + i + "_x"),
                    tag.m_128459_("noxious_trap_" + i + "_y"),
                    tag.m_128459_("noxious_trap_" + i + "_z"));
            long armedAt = tag.m_128454_("noxious_trap_" + i + "_armed_at");

            // Expiry removes the slot's keys and lowers the counter without detonating.
            if (now >= expire) {
                tag.m_128473_(expireKey);
                tag.m_128473_("noxious_trap_" + i + "_armed_at");
                tag.m_128473_("noxious_trap_" + i + "_x");
                tag.m_128473_("noxious_trap_" + i + "_y");
                tag.m_128473_("noxious_trap_" + i + "_z");
                active = Math.max(0, active - 1);
                tag.m_128405_("noxious_trap_active", active);
                continue;
            }

            if (armedAt > 0L && now < armedAt) {
                SmellVfxHelper.trapIdle(level, tpos);
                continue;
            }

            // Detonate when something walks into the small proximity ring (2 blocks).
            double trig = 2.0;
            AABB trigArea = new AABB(tpos.m_82492_(trig, trig, trig), tpos.m_82520_(trig, trig, trig));
            // The trigger radius is 2 (4 squared) but the blast radius is 7.5 (56.25 squared), so
            // the detonation reaches well past whatever tripped it.
            List<LivingEntity> near = level.m_6443_(LivingEntity.class, trigArea,
                    e -> e.m_6084_() && e.m_20182_().m_82557_(tpos) <= trig * trig);
            if (!near.isEmpty()) {
                // Detonation — 15-block AoE.
                double cloud = 7.5;
                AABB burst = new AABB(tpos.m_82492_(cloud, cloud, cloud), tpos.m_82520_(cloud, cloud, cloud));
                List<LivingEntity> victims = level.m_6443_(LivingEntity.class, burst,
                        e -> e.m_6084_() && e.m_20182_().m_82557_(tpos) <= cloud * cloud
                                && SpellTargetFilter.isHostile(player, e));
                for (LivingEntity v : victims) {
                    v.m_6469_(ModDamageSources.poisonGas(level, player), 2.0f);
                    // 400 ticks (20 s) at amplifier 1, then 300 ticks (15 s) at amplifier 0 for
                    // the second effect.
                    v.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 400, 1, false, false));
                    v.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 300, 0, false, false));
                }
                // Visual: geyser animation.
                SpellVfxScheduler.play(level, SmellAnimations.noxiousGeyser(tpos, cloud));
                level.m_6263_(null, tpos.f_82479_, tpos.f_82480_, tpos.f_82481_, SoundEvents.f_11772_, SoundSource.NEUTRAL, 0.9f, 0.5f);
                // A detonated trap frees its slot and lowers the counter.
                tag.m_128473_(expireKey);
                tag.m_128473_("noxious_trap_" + i + "_armed_at");
                tag.m_128473_("noxious_trap_" + i + "_x");
                tag.m_128473_("noxious_trap_" + i + "_y");
                tag.m_128473_("noxious_trap_" + i + "_z");
                active = Math.max(0, active - 1);
                tag.m_128405_("noxious_trap_active", active);
            } else {
                SmellVfxHelper.trapIdle(level, tpos);
            }
        }
    }

    // ---- Serpent Snares ----
    // Trigger: anything within 3 blocks. Burst of 5.5 blocks: 5.0 dmg + poison + heavy slowness,
    // then a 10s venom DoT and root.
    private static void tickSerpentSnares(ServerPlayer player, ServerLevel level, long now) {
        // There is no active counter here, so all four slots are checked every cycle.
        CompoundTag tag = player.getPersistentData();
        for (int i = 0; i < SERPENT_SNARE_SLOTS; i++) {
            String expireKey = "serpent_snare_" + i + "_expire";
            long expire = tag.m_128454_(expireKey);
            if (expire == 0L) continue;

            Vec3 tpos = new Vec3(
                    tag.m_128459_("serpent_snare_" + i + "_x"),
                    tag.m_128459_("serpent_snare_" + i + "_y"),
                    tag.m_128459_("serpent_snare_" + i + "_z"));
            long armedAt = tag.m_128454_("serpent_snare_" + i + "_armed_at");

            // Expiry frees the slot without any burst or visual.
            if (now >= expire) {
                tag.m_128473_(expireKey);
                tag.m_128473_("serpent_snare_" + i + "_armed_at");
                tag.m_128473_("serpent_snare_" + i + "_x");
                tag.m_128473_("serpent_snare_" + i + "_y");
                tag.m_128473_("serpent_snare_" + i + "_z");
                continue;
            }

            if (armedAt > 0L && now < armedAt) {
                // The idle animation is given now, so it keeps moving during arming.
                SmellVisualHelper.trapIdleSerpent(level, tpos, now);
                continue;
            }

            // Trigger when anything comes within 3 blocks.
            double trig = 3.0;
            AABB trigArea = new AABB(tpos.m_82492_(trig, trig, trig), tpos.m_82520_(trig, trig, trig));
            // Any living entity within 3 blocks trips the snare, the caster included. The
            // 5.5-block burst then hits only entities the filter calls hostile.
            List<LivingEntity> near = level.m_6443_(LivingEntity.class, trigArea,
                    e -> e.m_6084_() && e.m_20182_().m_82557_(tpos) <= trig * trig);
            if (!near.isEmpty()) {
                double snare = 5.5;
                AABB burst = new AABB(tpos.m_82492_(snare, snare, snare), tpos.m_82520_(snare, snare, snare));
                List<LivingEntity> victims = level.m_6443_(LivingEntity.class, burst,
                        e -> e.m_6084_() && e.m_20182_().m_82557_(tpos) <= snare * snare
                                && SpellTargetFilter.isHostile(player, e));
                for (LivingEntity v : victims) {
                    // Capture pre-hit velocity before dealing damage.
                    Vec3 preDeltaMovement = v.m_20184_();
                    v.m_6469_(ModDamageSources.poisonGas(level, player), 5.0f);
                    // Root: damp only horizontal velocity so prey cannot push itself along the ground.
                    // Fall velocity (-y) is preserved so gravity still applies and mobs don't float.
                    v.m_20334_(preDeltaMovement.f_82479_ * 0.05, preDeltaMovement.f_82480_, preDeltaMovement.f_82481_ * 0.05);
                    v.f_19864_ = true;
                    // Both effects last 200 ticks (10 s): the first at amplifier 2, the second at
                    // amplifier 10.
                    v.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200, 2, false, false));
                    v.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 200, 10, false, false));
                    // Venom and root data tracked on entity PersistentData — ticked in tickParasiticBloomsNearPlayer.
                    v.getPersistentData().m_128356_("serpent_venom_end", now + 200L);
                    v.getPersistentData().m_128350_("serpent_venom_dps", 2.5f);
                    v.getPersistentData().m_128356_("serpent_root_end", now + 200L);
                    // Snare visual on the victim.
                    SmellVisualHelper.serpentSnare(level, v.m_20182_(), (double) now * 0.05);
                }
                // Spawn 3 serpent strikes spread around the detonation point.
                int serpents = 3;
                // The three strikes are spaced 2π/3 (120°) apart, each turned by a random 0 to 0.5
                // radians, and all lie flat in the horizontal plane.
                for (int sIdx = 0; sIdx < serpents; sIdx++) {
                    double sAng = 2.0 * Math.PI * sIdx / serpents + Math.random() * 0.5;
                    Vec3 sDir = new Vec3(Math.cos(sAng), 0, Math.sin(sAng));
                    SpellVfxScheduler.play(level,
                            net.drarerix.sensoryabyss.magic.spell.smell.SmellAnimations.serpentStrike(
                                    tpos, sDir, snare));
                }
                level.m_6263_(null, tpos.f_82479_, tpos.f_82480_, tpos.f_82481_, SoundEvents.f_271405_, SoundSource.NEUTRAL, 0.7f, 1.2f);
                // The snare is consumed; unlike the other traps, there is no counter to lower.
                tag.m_128473_(expireKey);
                tag.m_128473_("serpent_snare_" + i + "_armed_at");
                tag.m_128473_("serpent_snare_" + i + "_x");
                tag.m_128473_("serpent_snare_" + i + "_y");
                tag.m_128473_("serpent_snare_" + i + "_z");
            } else {
                SmellVisualHelper.trapIdleSerpent(level, tpos, now);
            }
        }
    }

    // ---- Bioluminescent Spores ----
    // 3-block radius, 0.5 damage per tick cycle to hostiles.
    private static void tickBioluminescentSpores(ServerPlayer player, ServerLevel level, long now) {
        CompoundTag tag = player.getPersistentData();
        String prefix = "biolum_spore_expire_";
        // Spores are keyed by name, not slot. Each biolum_spore_expire_<suffix> key has x/y/z
        // siblings with the same suffix, so the number of spores has no fixed limit. Iterating
        // over a copy and removing expired keys after the loop leaves the tag's key set unchanged
        // during the scan.
        Set<String> keys = new HashSet<>(tag.m_128431_());
        List<String> expired = new ArrayList<>();

        for (String key : keys) {
            if (!key.startsWith(prefix)) continue;
            long expire = tag.m_128454_(key);
            if (expire == 0L) continue;

            // The part of the key after the prefix is the packed BlockPos.
            String suffix = key.substring(prefix.length());
            Vec3 spore = new Vec3(tag.m_128459_("biolum_spore_x_" + suffix),
                    tag.m_128459_("biolum_spore_y_" + suffix),
                    tag.m_128459_("biolum_spore_z_" + suffix));

            if (now >= expire) {
                try {
                    // On expiry the suffix is read back as a packed block position. The block
                    // there is replaced only when the position passes the level check and still
                    // holds the expected block, so a block changed since then is left alone.
                    long packed = Long.parseLong(suffix);
                    BlockPos bp = BlockPos.m_122022_(packed);
                    if (level.m_46749_(bp) && level.m_8055_(bp).m_60713_(Blocks.f_152480_)) {
                        level.m_7731_(bp, Blocks.f_50016_.m_49966_(), 3);
                    }
                } catch (NumberFormatException ignored) {
                }
                // All four keys are queued for removal even when the suffix does not parse, so a
                // bad entry does not linger.
                expired.add(key);
                expired.add("biolum_spore_x_" + suffix);
                expired.add("biolum_spore_y_" + suffix);
                expired.add("biolum_spore_z_" + suffix);
                continue;
            }

            // Per-tick: 3-block DPS to hostiles + ambient particle field.
            SmellVisualHelper.bioluminescentCloud(level, spore, BIOLUM_RADIUS);
            SmellVisualHelper.bioluminescentPulse(level, spore);
            AABB area = new AABB(spore.m_82492_(BIOLUM_RADIUS, BIOLUM_RADIUS, BIOLUM_RADIUS), spore.m_82520_(BIOLUM_RADIUS, BIOLUM_RADIUS, BIOLUM_RADIUS));
            // The cube, 6 blocks per side, is trimmed to a 3-block sphere (9 squared).
            List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                    e -> e != player && e.m_6084_() && !(e instanceof Player)
                            && e.m_20182_().m_82557_(spore) <= BIOLUM_RADIUS * BIOLUM_RADIUS
                            && SpellTargetFilter.isHostile(player, e));
            for (LivingEntity e : enemies) {
                e.m_6469_(ModDamageSources.poisonGas(level, player), BIOLUM_DPS);
            }
        }

        for (String k : expired) {
            tag.m_128473_(k);
        }
    }

    // ---- Parasitic Bloom ----
    // Ticks the Parasitic Bloom DoT (default 1.5 per cycle).
    // Also ticks Serpent Venom (default 2.5 per cycle) and Serpent Snare root.
    private static void tickParasiticBloomsNearPlayer(ServerPlayer player, ServerLevel level, long now) {
        // Scan all entities with active status-effect records.
        Vec3 p = player.m_20182_();
        // The box is a 96-block cube around the player. Entities outside every player's box are
        // not visited, so their damage pauses and their records stay until a player comes near.
        // Expired records are then cleared on that first visit.
        AABB area = new AABB(p.m_82492_(ENTITY_SCAN_RADIUS, ENTITY_SCAN_RADIUS, ENTITY_SCAN_RADIUS), p.m_82520_(ENTITY_SCAN_RADIUS, ENTITY_SCAN_RADIUS, ENTITY_SCAN_RADIUS));
        // Only entities with at least one of the three end values above 0 are returned.
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, area,
                e -> e.m_6084_() && (
                        e.getPersistentData().m_128454_("parasitic_bloom_end") > 0L ||
                        e.getPersistentData().m_128454_("serpent_venom_end") > 0L ||
                        e.getPersistentData().m_128454_("serpent_root_end") > 0L));

        for (LivingEntity e : candidates) {
            // ---- Parasitic Bloom ----
            long pbEnd = e.getPersistentData().m_128454_("parasitic_bloom_end");
            if (pbEnd != 0L) {
                if (now >= pbEnd) {
                    // Expiry removes four bloom keys, including an active flag that is not
                    // otherwise read here.
                    e.getPersistentData().m_128473_("parasitic_bloom_end");
                    e.getPersistentData().m_128473_("parasitic_bloom_dps");
                    e.getPersistentData().m_128473_("parasitic_bloom_active");
                    e.getPersistentData().m_128473_("parasitic_bloom_last_tick");
                } else {
                    // Continuous aura while the bloom lingers.
                    SmellVisualHelper.parasiticBloom(level,
                            e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0));

                    long last = e.getPersistentData().m_128454_("parasitic_bloom_last_tick");
                    // Several players can each have this entity inside their 48-block box, so this
                    // method may reach it more than once per cycle. The last_tick gap of at least
                    // DOT_INTERVAL (10) limits the bloom to one hit per cycle. last_tick advances
                    // only when the hostility check lets the hit land.
                    if (last == 0L || (now - last) >= DOT_INTERVAL) {
                        float dps = e.getPersistentData().m_128457_("parasitic_bloom_dps");
                        // A stored rate of 0 or below falls back to 1.5, which covers an entity
                        // with no stored rate.
                        if (dps <= 0.0f) dps = 1.5f;
                        if (SpellTargetFilter.isHostile(player, e)) {
                            e.m_6469_(ModDamageSources.poisonGas(level, player), dps);
                            e.getPersistentData().m_128356_("parasitic_bloom_last_tick", now);
                        }
                    }
                }
            }

            // ---- Serpent Venom DoT ----
            long svEnd = e.getPersistentData().m_128454_("serpent_venom_end");
            if (svEnd != 0L) {
                if (now >= svEnd) {
                    e.getPersistentData().m_128473_("serpent_venom_end");
                    e.getPersistentData().m_128473_("serpent_venom_dps");
                    e.getPersistentData().m_128473_("serpent_venom_last_tick");
                } else {
                    long last = e.getPersistentData().m_128454_("serpent_venom_last_tick");
                    // This uses the same once-per-cycle guard as the bloom, with its own last_tick
                    // key. Venom and bloom on one entity therefore each hit once per cycle.
                    if (last == 0L || (now - last) >= DOT_INTERVAL) {
                        float dps = e.getPersistentData().m_128457_("serpent_venom_dps");
                        // The fallback is 2.5 when no positive rate is stored; the snare also
                        // writes 2.5 itself.
                        if (dps <= 0.0f) dps = 2.5f;
                        if (SpellTargetFilter.isHostile(player, e)) {
                            // The player whose scan reached the entity is credited as the source,
                            // which need not be the player who laid the snare.
                            e.m_6469_(ModDamageSources.poisonGas(level, player), dps);
                            e.getPersistentData().m_128356_("serpent_venom_last_tick", now);
                        }
                    }
                }
            }

            // ---- Serpent Root — clear ended entries ----
            long rootEnd = e.getPersistentData().m_128454_("serpent_root_end");
            // Here the root only times the visual. The movement limits come from the velocity
            // damping and effects applied when the snare fired.
            if (rootEnd != 0L) {
                if (now >= rootEnd) {
                    e.getPersistentData().m_128473_("serpent_root_end");
                } else {
                    // Continuous snare tendrils + ring while rooted.
                    SmellVisualHelper.serpentSnare(level, e.m_20182_(), (double) now * 0.04);
                }
            }
        }
    }

    // ---- Pheromone Status Ticks ----

    private static void tickPheromoneStatusesNearPlayer(ServerPlayer player, ServerLevel level, long now) {
        // Mobs under pheromone control: confused, asleep, paranoid, lured.
        Vec3 p = player.m_20182_();
        AABB area = new AABB(p.m_82492_(ENTITY_SCAN_RADIUS, ENTITY_SCAN_RADIUS, ENTITY_SCAN_RADIUS), p.m_82520_(ENTITY_SCAN_RADIUS, ENTITY_SCAN_RADIUS, ENTITY_SCAN_RADIUS));
        // Only Mob instances are returned, and only those with one of the four end values above 0.
        List<Mob> mobs = level.m_6443_(Mob.class, area,
                e -> e.m_6084_() && (
                        e.getPersistentData().m_128454_("pheromone_lure_end") > 0L ||
                                e.getPersistentData().m_128454_("pheromone_confused_end") > 0L ||
                                e.getPersistentData().m_128454_("pheromone_asleep_end") > 0L ||
                                e.getPersistentData().m_128454_("pheromone_paranoid_end") > 0L));

        for (Mob m : mobs) {
            // Lure expiry — also see tickPheromoneBeacons for active enforcement. This just cleans up.
            long lureEnd = m.getPersistentData().m_128454_("pheromone_lure_end");
            // A mob that leaves a beacon's 14-block range keeps its copied end. Its record
            // therefore lingers until that end, even though nothing is pulling it any more.
            if (lureEnd != 0L && now >= lureEnd) {
                m.getPersistentData().m_128473_("pheromone_lure_end");
                m.getPersistentData().m_128473_("pheromone_lure_x");
                m.getPersistentData().m_128473_("pheromone_lure_y");
                m.getPersistentData().m_128473_("pheromone_lure_z");
            }

            // Confusion — target the nearest non-player entity.
            long confusedEnd = m.getPersistentData().m_128454_("pheromone_confused_end");
            if (confusedEnd != 0L) {
                if (now >= confusedEnd) {
                    m.getPersistentData().m_128473_("pheromone_confused_end");
                } else if (m.m_5448_() == null || m.m_5448_() instanceof Player) {
                    // The mob is retargeted only when it has no target or targets a player. A
                    // non-player target picked here is then kept on later cycles, and the search
                    // runs in a local box grown by 6.0 around the mob.
                    AABB localArea = m.m_20191_().m_82400_(6.0);
                    List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, localArea,
                            e -> e != m && e.m_6084_() && !(e instanceof Player));
                    LivingEntity best = null;
                    double bestSq = Double.MAX_VALUE;
                    for (LivingEntity e : nearby) {
                        double dsq = e.m_20280_(m);
                        if (dsq < bestSq) { bestSq = dsq; best = e; }
                    }
                    // With no candidate nearby, the current target, which may be a player, is left
                    // unchanged.
                    if (best != null) m.m_6710_(best);
                }
            }

            // Sleep — clear the target each tick until end time or until the mob is hurt.
            long asleepEnd = m.getPersistentData().m_128454_("pheromone_asleep_end");
            if (asleepEnd != 0L) {
                // The sleep ends early once the check on the mob returns non-null. The record is
                // then removed and normal targeting resumes on the next cycle.
                if (now < asleepEnd && m.m_21188_() == null) {
                    // Prevent re-acquisition of targets during sleep window.
                    m.m_6710_(null);
                } else {
                    m.getPersistentData().m_128473_("pheromone_asleep_end");
                }
            }

            // Paranoid — the mob itself takes poison gas damage over time.
            long paranoidEnd = m.getPersistentData().m_128454_("pheromone_paranoid_end");
            if (paranoidEnd != 0L) {
                if (now >= paranoidEnd) {
                    m.getPersistentData().m_128473_("pheromone_paranoid_end");
                    m.getPersistentData().m_128473_("pheromone_paranoid_caster");
                } else {
                    // 1.0 is dealt on each pass that reaches the mob, with no hostility test, and
                    // the scanning player is credited as the source.
                    m.m_6469_(ModDamageSources.poisonGas(level, player), PARANOID_SELF_DMG);
                }
            }
        }
    }
}
