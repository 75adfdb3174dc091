/*
 * Runs the timed side of the Sound spells on the server: at the end phase of every tenth server
 * tick it visits each player in each level, reads that player's persistent data, and either
 * applies periodic damage, effects and visuals while a stored end tick is still ahead, or removes
 * the keys once it is reached. Spells such as SoundBarrierSpell only write these keys, so the key
 * names here must match theirs exactly. An end value of zero is treated as "not active". Each
 * visit also clears expired resonance stacks from living entities near the player.
 */
package net.drarerix.sensoryabyss.magic.spell.sound;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Centralizes the "do something over time" logic for all Sound spells. Runs every half second and uses
 * the persistence data on the player to figure out what's still active.
 * <p>
 * That means the spells themselves don't have to handle positioning/duration logic; they just flip flags,
 * and this ticker goes through the mechanical bits.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class SoundEffectTickHandler {

    /**
     * At 20 ticks per second this runs twice a second, so every per-run amount doubles per second:
     * the barrier's 1.5 damage becomes 3 per second.
     */
    private static final int TICK_INTERVAL = 10;  // Every 0.5 second.
    /**
     * Half-width of the cube around each player where resonance stacks are checked for expiry;
     * entities outside every such cube keep their stacks until a player comes near.
     */
    private static final double ENTITY_SCAN_RADIUS = 48.0;
    private static final float WAIL_BASE_DMG = 2.0f;
    /**
     * Wail damage is 2.0 plus 0.5 per second since the wail began; four seconds in, 2.0 + 4 × 0.5
     * = 4.0 per run.
     */
    private static final float WAIL_ESCALATION_PER_SECOND = 0.5f;
    private static final float SOUND_BARRIER_DMG = 1.5f;
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires in both phases; without this filter each qualifying tick would run
        // the effects twice.
        if (event.phase != TickEvent.Phase.END) return;
        // The check uses the server's tick counter, so every level is processed on the same ticks.
        if (event.getServer().m_129921_() % TICK_INTERVAL != 0) return;

        // `now` is the level's game time, the same clock the spells use when they store their end
        // ticks.
        for (ServerLevel level : event.getServer().m_129785_()) {
            long now = level.m_46467_();
            // Stored state travels with the player, so positions saved in the data are used in
            // whatever level the player is now in.
            for (ServerPlayer player : level.m_6907_()) {
                tickPlayerEffects(player, level, now);
                tickResonanceDecayNear(player, level, now);
            }
        }
    }

    private static void tickPlayerEffects(ServerPlayer player, ServerLevel level, long now) {
        tickBansheeWail(player, level, now);
        tickShatterpoint(player, level, now);
        tickSoundBarrier(player, level, now);
        tickHarmonicLink(player, level, now);
        tickHarmonicShield(player, level, now);
        tickFrequencyShift(player, level, now);
        tickCacophony(player, level, now);
        tickEchoLightBlocks(player, level, now);
        tickResonanceMarkAura(player, level, now);
    }

    /**
     * Keys of the form echo_light_<packed block position> hold the tick at which that placed block
     * expires.
     */
    private static void tickEchoLightBlocks(ServerPlayer player, ServerLevel level, long now) {
        CompoundTag tag = player.getPersistentData();
        // Works on a copy of the key set and defers removals to the end, so the tag is not changed
        // while it is being iterated.
        Set<String> keys = new HashSet<>(tag.m_128431_());
        List<String> toRemove = new ArrayList<>();
        final String PREFIX = "echo_light_";
        for (String key : keys) {
            if (!key.startsWith(PREFIX)) continue;
            long expiresAt = tag.m_128454_(key);
            // A zero expiry or a suffix that is not a number cannot be tracked, so the key is
            // simply dropped.
            if (expiresAt == 0L) { toRemove.add(key); continue; }
            BlockPos bp;
            try {
                long packedPos = Long.parseLong(key.substring(PREFIX.length()));
                bp = BlockPos.m_122022_(packedPos);
            } catch (NumberFormatException e) {
                toRemove.add(key); continue;
            }
            // On expiry the block is replaced and a burst played only if its position is loaded
            // and still holds the expected block; the key is removed either way, so an unloaded
            // position keeps whatever block it has.
            if (now >= expiresAt) {
                if (level.m_46749_(bp) && level.m_8055_(bp).m_60713_(Blocks.f_152480_)) {
                    level.m_7731_(bp, Blocks.f_50016_.m_49966_(), 3);
                    SoundVfxHelper.dashArriveAt(level, Vec3.m_82512_(bp));
                }
                toRemove.add(key);
                continue;
            }
            // Before expiry a loaded position whose block has changed drops its key, while an
            // unloaded one keeps it for a later check.
            if (level.m_46749_(bp) && level.m_8055_(bp).m_60713_(Blocks.f_152480_)) {
                SoundVfxHelper.echoLightAmbient(level, Vec3.m_82512_(bp));
            } else if (level.m_46749_(bp)) {
                toRemove.add(key);
            }
        }
        for (String key : toRemove) tag.m_128473_(key);
    }

    /**
     * Visual only: a true resonance_mark_active flag keeps the mark sequence refreshed on the
     * player.
     */
    private static void tickResonanceMarkAura(ServerPlayer player, ServerLevel level, long now) {
        if (!player.getPersistentData().m_128471_("resonance_mark_active")) return;
        SoundVfxHelper.markAmbient(level, player);
    }

    private static void tickBansheeWail(ServerPlayer player, ServerLevel level, long now) {
        long end = player.getPersistentData().m_128454_("banshee_wail_end");
        if (end == 0L) return;
        // On expiry all cone keys are removed, and so is the spell lock held during the channel,
        // which frees the player to cast again.
        if (now >= end) {
            // Wail finished — clear data
            player.getPersistentData().m_128473_("banshee_wail_end");
            player.getPersistentData().m_128473_("banshee_wail_start");
            player.getPersistentData().m_128473_("banshee_wail_cone_length");
            player.getPersistentData().m_128473_("banshee_wail_cone_angle");
            // Also release the channel's spell lock
            player.getPersistentData().m_128473_("spell_locked");
            player.getPersistentData().m_128473_("spell_locked_by");
            return;
        }

        long start = player.getPersistentData().m_128454_("banshee_wail_start");
        double length = player.getPersistentData().m_128459_("banshee_wail_cone_length");
        double halfAngle = player.getPersistentData().m_128459_("banshee_wail_cone_angle");
        // Missing or non-positive cone settings fall back to a 12-block length and a 75°
        // half-angle.
        if (length <= 0) length = 12.0;
        if (halfAngle <= 0) halfAngle = Math.toRadians(75.0);  // ±75°

        // Escalating damage per second since wail start
        float elapsedSeconds = (now - start) / 20.0f;
        // Example: 60 ticks after the start, elapsed is 3.0 s, so damage is 2.0 + 3.0 × 0.5 = 3.5.
        float damage = WAIL_BASE_DMG + elapsedSeconds * WAIL_ESCALATION_PER_SECOND;

        Vec3 origin = player.m_146892_();
        Vec3 dir = player.m_20154_().m_82541_();
        // The cube is only a coarse search; the distance and angle tests below trim it to the
        // cone.
        AABB area = new AABB(origin.m_82492_(length, length, length), origin.m_82520_(length, length, length));
        List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                candidate -> candidate != player && candidate.m_6084_() && SpellTargetFilter.isHostile(player, candidate));

        double cosThreshold = Math.cos(halfAngle);
        for (LivingEntity e : enemies) {
            // Aims at the entity's mid-height rather than its feet, so tall targets are judged by
            // their body centre.
            Vec3 toEntity = e.m_20182_().m_82520_(0, e.m_20206_() / 2.0f, 0).m_82546_(origin);
            double dist = toEntity.m_82553_();
            // Drops cube corners beyond the cone length and near-zero vectors that cannot be
            // normalised reliably.
            if (dist > length || dist < 0.1) continue;
            Vec3 norm = toEntity.m_82541_();
            double dot = norm.m_82526_(dir);
            // A target is inside when the cosine of its angle from the look direction is at least
            // cos(half-angle); with 75° that is about 0.259, a 150° wide cone.
            if (dot >= cosThreshold) {
                e.m_6469_(ModDamageSources.sonic(level, player), damage);
                // Confusion and Weakness while inside the cone
                e.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 40, 0, false, false));
                e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 1, false, false));
                // Build resonance stacks, capped at 5
                int stacks = e.getPersistentData().m_128451_("resonance_stacks");
                e.getPersistentData().m_128405_("resonance_stacks", Math.min(stacks + 1, 5));
                e.getPersistentData().m_128356_("resonance_stacks_end", now + 200);
            }
        }

        // The gust visual plays on every run of the channel, whether or not anything was hit.
        SoundVfxHelper.wail(level, origin, dir);
    }

    private static void tickShatterpoint(ServerPlayer player, ServerLevel level, long now) {
        long detonateAt = player.getPersistentData().m_128454_("shatterpoint_detonate_at");
        if (detonateAt == 0L) return;
        // Once the stored tick is reached the charge detonates at the saved centre, then every
        // shatterpoint key is removed so it fires only once.
        if (now >= detonateAt) {
            Vec3 center = new Vec3(
                    player.getPersistentData().m_128459_("shatterpoint_x"),
                    player.getPersistentData().m_128459_("shatterpoint_y"),
                    player.getPersistentData().m_128459_("shatterpoint_z")
            );
            float mult = player.getPersistentData().m_128457_("shatterpoint_damage_mult");
            // A missing or non-positive multiplier means normal damage, 1.0.
            if (mult <= 0) mult = 1.0f;
            ShatterpointSpell.detonate(level, player, center, mult);
            player.getPersistentData().m_128473_("shatterpoint_x");
            player.getPersistentData().m_128473_("shatterpoint_y");
            player.getPersistentData().m_128473_("shatterpoint_z");
            player.getPersistentData().m_128473_("shatterpoint_detonate_at");
            player.getPersistentData().m_128473_("shatterpoint_damage_mult");
        } else {
            // Until then the charge visual is replayed at the stored centre each run.
            Vec3 center = new Vec3(
                    player.getPersistentData().m_128459_("shatterpoint_x"),
                    player.getPersistentData().m_128459_("shatterpoint_y"),
                    player.getPersistentData().m_128459_("shatterpoint_z")
            );
            // Keep the pending mark visible until detonation
            SoundVfxHelper.shatterpointChargeAt(level, center);
        }
    }

    private static void tickSoundBarrier(ServerPlayer player, ServerLevel level, long now) {
        long end = player.getPersistentData().m_128454_("sound_barrier_end");
        if (end == 0L) return;
        // The sequence is cancelled at the same one-block-raised centre the ambient updates use,
        // so both address the same spot.
        if (now >= end) {
            SoundVfxHelper.barrierEnd(level, new Vec3(
                    player.getPersistentData().m_128459_("sound_barrier_x"),
                    player.getPersistentData().m_128459_("sound_barrier_y") + 1.0,
                    player.getPersistentData().m_128459_("sound_barrier_z")));
            player.getPersistentData().m_128473_("sound_barrier_x");
            player.getPersistentData().m_128473_("sound_barrier_y");
            player.getPersistentData().m_128473_("sound_barrier_z");
            player.getPersistentData().m_128473_("sound_barrier_radius");
            player.getPersistentData().m_128473_("sound_barrier_end");
            return;
        }
        // The dome centre sits one block above the stored cast position, which was the caster's
        // feet.
        Vec3 center = new Vec3(
                player.getPersistentData().m_128459_("sound_barrier_x"),
                player.getPersistentData().m_128459_("sound_barrier_y") + 1.0,
                player.getPersistentData().m_128459_("sound_barrier_z")
        );
        double radius = player.getPersistentData().m_128459_("sound_barrier_radius");
        AABB area = new AABB(center.m_82492_(radius, radius, radius), center.m_82520_(radius, radius, radius));
        // After the cube search, a target counts only if its feet lie within the sphere; with
        // radius 6.5 that means squared distance at most 42.25.
        List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                candidate -> candidate != player && candidate.m_6084_()
                        && candidate.m_20182_().m_82557_(center) <= radius * radius
                        && SpellTargetFilter.isHostile(player, candidate));
        for (LivingEntity e : enemies) {
            // Every run deals 1.5 sonic damage and a 30-tick Confusion, which lapses about a
            // second after the target leaves the dome.
            e.m_6469_(ModDamageSources.sonic(level, player), SOUND_BARRIER_DMG);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 30, 0, false, false));
        }

        SoundVfxHelper.barrierAmbient(level, center);
    }

    private static void tickHarmonicLink(ServerPlayer player, ServerLevel level, long now) {
        long end = player.getPersistentData().m_128454_("harmonic_link_end");
        if (end == 0L) return;
        // Expiry only removes the link keys; while active this method draws the beam and applies
        // nothing else.
        if (now >= end) {
            player.getPersistentData().m_128473_("harmonic_link_target");
            player.getPersistentData().m_128473_("harmonic_link_end");
            player.getPersistentData().m_128473_("harmonic_link_heal_pct");
            return;
        }
        // Display beam between caster and target
        String targetUUID = player.getPersistentData().m_128461_("harmonic_link_target");
        // An empty target string means no partner; a malformed UUID is ignored, so the beam is
        // skipped.
        if (targetUUID.isEmpty()) return;
        try {
            UUID uuid = UUID.fromString(targetUUID);
            // The partner is looked up only in the caster's level, so a partner in another level
            // gets no beam.
            Player partner = level.m_46003_(uuid);
            if (partner != null && partner.m_6084_()) {
                SoundVfxHelper.linkAmbient(level, player, partner);
            }
        } catch (IllegalArgumentException ignored) {}
    }

    private static void tickHarmonicShield(ServerPlayer player, ServerLevel level, long now) {
        long end = player.getPersistentData().m_128454_("harmonic_shield_end");
        if (end == 0L) return;
        // A timed expiry clears only the end key and plays the same break visual as an early
        // break.
        if (now >= end) {
            player.getPersistentData().m_128473_("harmonic_shield_end");
            // Shield breaks visually on timed expiry too
            SoundVfxHelper.shieldBreak(level, player);
            return;
        }
        SoundVfxHelper.shieldAmbient(level, player);
    }

    private static void tickFrequencyShift(ServerPlayer player, ServerLevel level, long now) {
        long end = player.getPersistentData().m_128454_("frequency_shift_end");
        if (end == 0L) return;
        if (now >= end) {
            // Expiry also removes the cooldown-reduction value stored alongside the shift.
            player.getPersistentData().m_128473_("frequency_shift_end");
            player.getPersistentData().m_128473_("freq_shift_cd_reduction");
            return;
        }
        SoundVfxHelper.freqShift(level, player);
    }

    private static void tickCacophony(ServerPlayer player, ServerLevel level, long now) {
        long end = player.getPersistentData().m_128454_("cacophony_end");
        if (end == 0L) return;
        if (now >= end) {
            player.getPersistentData().m_128473_("cacophony_end");
            return;
        }
        // Plays at one block above the player's feet while cacophony_end lies ahead.
        SoundVfxHelper.cacophony(level, player.m_20182_().m_82520_(0, 1.0, 0));
    }

    /**
     * Runs for every player, so an entity near several players may be checked several times in one
     * run; removal is the same each time.
     */
    private static void tickResonanceDecayNear(ServerPlayer player, ServerLevel level, long now) {
        // Tick resonance decay on entities near the player — piggy-back on this tick cadence
        Vec3 p = player.m_20182_();
        AABB area = new AABB(p.m_82492_(ENTITY_SCAN_RADIUS, ENTITY_SCAN_RADIUS, ENTITY_SCAN_RADIUS),
                p.m_82520_(ENTITY_SCAN_RADIUS, ENTITY_SCAN_RADIUS, ENTITY_SCAN_RADIUS));
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, area,
                candidate -> candidate.m_6084_() && candidate.getPersistentData().m_128454_("resonance_stacks_end") > 0);
        for (LivingEntity e : candidates) {
            long end = e.getPersistentData().m_128454_("resonance_stacks_end");
            // On expiry both the stack count and its end tick are removed, so the next wail hit
            // starts again from 1.
            if (now >= end) {
                e.getPersistentData().m_128473_("resonance_stacks");
                e.getPersistentData().m_128473_("resonance_stacks_end");
            }
        }
    }
}
