/*
 * Drives the timed parts of the touch-school frost spells from a server tick listener: every 10
 * server ticks it walks each level's players and advances the effects whose state lives in each
 * player's persistent data. Each effect keeps an absolute game-time end tick under its own key,
 * with 0 meaning nothing is active, so a step does nothing until a spell writes that key and
 * clears its keys once the end tick is reached. Placed blocks are tracked as one key per block, a
 * prefix plus the packed position, holding that block's expiry tick. The Subzero charge shares
 * "subzero_charge_start" and the spell lock keys with SubzeroSpell, which writes them on the first
 * cast and clears them on release; this class releases or cancels a charge that nobody recast.
 * Chilled and frozen timers written on any entity are expired by a scan around each player.
 */
package net.drarerix.sensoryabyss.magic.spell.touch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.magic.spell.SpellRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge event bus for the sensoryabyss mod, so the static onServerTick is called
 * without any instance of this class.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class TouchEffectTickHandler {

    // Tick interval for non critical checks like expiring are 10 ticks
    private static final int TICK_INTERVAL = 10;

    // How close to each player we scan for freeze status on other entities
    private static final double ENTITY_SCAN_RADIUS = 48.0;

    /**
     * Ice Storm deals this base damage on each pass, which at the 10-tick cadence means two hits a
     * second.
     */
    private static final float ICE_STORM_BASE_DMG        = 1.5f;
    /**
     * Added for each second since ice_storm_start; e.g. 8 seconds in, a pass deals 1.5 + 8 × 0.1 =
     * 2.3.
     */
    private static final float ICE_STORM_ESCALATION_PER_SECOND = 0.10f; // +0.1 dmg per second elapsed
    /**
     * Fixed damage on each pass to each non-player entity inside a Cryo Ward.
     */
    private static final float CRYO_WARD_CHILL_DMG       = 0.5f;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is used, so each server tick is handled once rather than at both
        // START and END.
        if (event.phase != TickEvent.Phase.END) return;
        // Throttles all work to one pass every TICK_INTERVAL server ticks; every timer below is
        // compared against absolute game time, so a skipped tick delays an expiry by up to one
        // interval instead of losing it.
        if (event.getServer().m_129921_() % TICK_INTERVAL != 0) return;

        for (ServerLevel level : event.getServer().m_129785_()) {
            // The level's own game time is the clock for every timer checked in it, and the same
            // value is passed to all steps for a player so they agree within a pass.
            long now = level.m_46467_();

            for (ServerPlayer player : level.m_6907_()) {
                // Caster-owned effects run first, then frost statuses are expired on entities
                // around this player; an entity near several players is visited once per nearby
                // player in the same pass.
                tickPlayerEffects(player, level, now);
                tickFrostStatusesNearPlayer(player, level, now);
            }
        }
    }

    /**
     * Fixed order of per-effect steps; each reads only its own keys, except that Iceolation and
     * the Subzero charge both clear the shared spell_locked keys when they end.
     */
    private static void tickPlayerEffects(ServerPlayer player, ServerLevel level, long now) {
        tickIceStorm(player, level, now);
        tickCryoWard(player, level, now);
        tickIceWallBlocks(player, level, now);
        tickGlacialPathBlocks(player, level, now);
        tickFrostLampBlocks(player, level, now);
        tickIceolation(player, level, now);
        tickIceMimicry(player, level, now);
        tickFrostArmor(player, level, now);
        tickFrostShell(player, level, now);
        tickIceSlide(player, level, now);
        tickSubzeroCharge(player, level, now);
        tickPlayerFrostStatuses(player, now);
    }

    // Frost lamp removal + persistent block cleanup
    private static void tickFrostLampBlocks(ServerPlayer player, ServerLevel level, long now) {
        CompoundTag tag = player.getPersistentData();
        // The key set is copied and removals are collected in toRemove and applied after the loop,
        // so the tag is not changed while its keys are being iterated.
        Set<String> keys = new HashSet<>(tag.m_128431_());
        List<String> toRemove = new ArrayList<>();
        final String PREFIX = "frost_lamp_expire_";
        for (String key : keys) {
            if (!key.startsWith(PREFIX)) continue;
            long expiresAt = tag.m_128454_(key);
            // A zero expiry gives no usable timer, so the entry is dropped without touching any
            // block.
            if (expiresAt == 0L) { toRemove.add(key); continue; }
            long packedPos;
            try {
                // The key suffix is the block position packed into a long; a suffix that does not
                // parse is dropped because it cannot be mapped to a block.
                packedPos = Long.parseLong(key.substring(PREFIX.length()));
            } catch (NumberFormatException e) {
                toRemove.add(key);
                continue;
            }
            BlockPos bp = BlockPos.m_122022_(packedPos);
            // Expired: the block is cleared only if it is still the lamp block, so anything placed
            // there since is left alone.
            if (now >= expiresAt) {
                // Despawn the lamp first
                if (level.m_46749_(bp) && level.m_8055_(bp).m_60713_(Blocks.f_152480_)) {
                    // Clear the block
                    level.m_7731_(bp, Blocks.f_50016_.m_49966_(), 3);
                    TouchVfxHelper.shatterSmall(level, Vec3.m_82512_(bp));
                }
                // While the lamp's chunk is unloaded, the entry waits until the lamp can be cleared.
                if (level.m_46749_(bp)) toRemove.add(key);
                continue;
            }
            // Ambient VFX at the lamp while it is still alive.
            // Done at the 10-tick cadence.
            if (level.m_46749_(bp) && level.m_8055_(bp).m_60713_(Blocks.f_152480_)) {
                TouchVfxHelper.lampAmbient(level, Vec3.m_82512_(bp));
            } else if (level.m_46749_(bp)) {
                // The lamp block is gone before its expiry. Clear the tracker so we don't keep
                // ticking a stale entry forever.
                toRemove.add(key);
            }
        }
        for (String key : toRemove) tag.m_128473_(key);
    }

    // Ice Storm
    private static void tickIceStorm(ServerPlayer player, ServerLevel level, long now) {
        long end = player.getPersistentData().m_128454_("ice_storm_end");
        // No storm is active when the end key is absent or zero.
        if (end == 0L) return;

        // The centre is read one last time for the end VFX before all six storm keys are cleared,
        // so later passes return at the end == 0 check.
        if (now >= end) {
            // End the storm
            TouchVfxHelper.stormEnd(level, new Vec3(
                    player.getPersistentData().m_128459_("ice_storm_x"),
                    player.getPersistentData().m_128459_("ice_storm_y"),
                    player.getPersistentData().m_128459_("ice_storm_z")));
            player.getPersistentData().m_128473_("ice_storm_x");
            player.getPersistentData().m_128473_("ice_storm_y");
            player.getPersistentData().m_128473_("ice_storm_z");
            player.getPersistentData().m_128473_("ice_storm_radius");
            player.getPersistentData().m_128473_("ice_storm_end");
            player.getPersistentData().m_128473_("ice_storm_start");
            return;
        }

        // Calculate how much to damage and Chilled
        long start = player.getPersistentData().m_128454_("ice_storm_start");
        Vec3 center = new Vec3(
                player.getPersistentData().m_128459_("ice_storm_x"),
                player.getPersistentData().m_128459_("ice_storm_y"),
                player.getPersistentData().m_128459_("ice_storm_z"));
        double radius = player.getPersistentData().m_128459_("ice_storm_radius");
        // Ticks converted to seconds at 20 ticks per second, measured from the stored start tick.
        float elapsedSeconds = (now - start) / 20.0f;
        float dmg = ICE_STORM_BASE_DMG + elapsedSeconds * ICE_STORM_ESCALATION_PER_SECOND;

        // The box reaches the full radius horizontally but only 6 blocks up and down.
        AABB area = new AABB(
                center.m_82492_(radius, 6.0, radius),
                center.m_82520_(radius, 6.0, radius));
        // The distance test uses the target's own Y, so only horizontal distance counts; with the
        // box, the storm covers a cylinder of the stored radius, 12 blocks tall, and takes every
        // living entity except the caster.
        List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                target -> target != player && target.m_6084_()
                        && target.m_20182_().m_82531_(center.f_82479_, target.m_20186_(), center.f_82481_) <= radius * radius);

        for (LivingEntity e : enemies) {
            e.m_6469_(ModDamageSources.spellMagic(player), dmg);
            // Slowness amplifier 1 for 40 ticks plus a matching chilled timer; with passes every
            // 10 ticks an entity that stays inside keeps both refreshed, and they lapse about 40
            // ticks after it leaves or the storm ends.
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, false, false));
            e.getPersistentData().m_128356_("frost_chilled_end", now + 40L);
        }

        TouchVfxHelper.stormAmbient(level, center);
    }

    // Cryo Ward
    private static void tickCryoWard(ServerPlayer player, ServerLevel level, long now) {
        long end = player.getPersistentData().m_128454_("cryo_ward_end");
        if (end == 0L) return;

        if (now >= end) {
            TouchVfxHelper.wardEnd(level, new Vec3(
                    player.getPersistentData().m_128459_("cryo_ward_x"),
                    player.getPersistentData().m_128459_("cryo_ward_y"),
                    player.getPersistentData().m_128459_("cryo_ward_z")));
            player.getPersistentData().m_128473_("cryo_ward_x");
            player.getPersistentData().m_128473_("cryo_ward_y");
            player.getPersistentData().m_128473_("cryo_ward_z");
            player.getPersistentData().m_128473_("cryo_ward_radius");
            player.getPersistentData().m_128473_("cryo_ward_end");
            return;
        }

        Vec3 center = new Vec3(
                player.getPersistentData().m_128459_("cryo_ward_x"),
                player.getPersistentData().m_128459_("cryo_ward_y"),
                player.getPersistentData().m_128459_("cryo_ward_z"));
        double radius = player.getPersistentData().m_128459_("cryo_ward_radius");

        AABB area = new AABB(center.m_82492_(radius, radius, radius), center.m_82520_(radius, radius, radius));
        // Unlike the storm this is a true sphere around the stored centre, and the filter keeps
        // every living entity, the caster included.
        List<LivingEntity> entities = level.m_6443_(LivingEntity.class, area,
                target -> target.m_6084_() && target.m_20182_().m_82557_(center) <= radius * radius);

        for (LivingEntity e : entities) {
            // Every player in the sphere, the caster among them since the caster is a Player, gets
            // the protective effect for 40 ticks and is never damaged; only non-player entities
            // take the chill damage.
            if (e instanceof Player) {
                // Players inside the ward get a protective effect
                e.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 0, false, false));
            } else if (e != player) {
                // Effect on enemy
                e.m_6469_(ModDamageSources.spellMagic(player), CRYO_WARD_CHILL_DMG);
                // Chilling is delegated to IceShardSpell.applyChilled so the ward and Ice Shard
                // apply the same status.
                IceShardSpell.applyChilled(e, level);
            }
        }

        TouchVfxHelper.wardAmbient(level, center);
    }

    // Ice wall block tracker
    private static void tickIceWallBlocks(ServerPlayer player, ServerLevel level, long now) {
        cleanupTimedBlocks(player, level, now, "ice_wall_block_",
                Blocks.f_50354_);
    }

    private static void tickGlacialPathBlocks(ServerPlayer player, ServerLevel level, long now) {
        cleanupTimedBlocks(player, level, now, "glacial_path_block_",
                Blocks.f_50568_);
    }

    /**
     * Shared expiry for per-block trackers whose key is the prefix plus a packed BlockPos and
     * whose value is the expiry tick. Unlike the lamp tracker, an expired block is cleared only
     * once its chunk is loaded, after which the key is dropped whether or not the expected block
     * was still there.
     */
    private static void cleanupTimedBlocks(ServerPlayer player, ServerLevel level, long now, String prefix, Block expected) {
        CompoundTag tag = player.getPersistentData();
        // List of block positions that need to be cleaned
        Set<String> keys = new HashSet<>(tag.m_128431_());
        List<String> toRemove = new ArrayList<>();
        for (String key : keys) {
            if (!key.startsWith(prefix)) continue;
            long expiresAt = tag.m_128454_(key);
            // Zero entries are skipped rather than removed, so they stay in the tag.
            if (expiresAt == 0L) continue;
            if (now >= expiresAt) {
                // Wall/path has expired
                try {
                    long packedPos = Long.parseLong(key.substring(prefix.length()));
                    BlockPos bp = BlockPos.m_122022_(packedPos);
                    // While the chunk is unloaded, the entry waits. Once it is loaded, clear the
                    // block only if it is still the one we placed
                    if (!level.m_46749_(bp)) continue;
                    if (level.m_8055_(bp).m_60713_(expected)) {
                        level.m_7731_(bp, Blocks.f_50016_.m_49966_(), 3);
                        TouchVfxHelper.shatterSmall(level, Vec3.m_82512_(bp));
                    }
                } catch (NumberFormatException ignored) {}
                // An unparsable suffix falls through the empty catch to here, so bad keys are
                // dropped once they expire.
                toRemove.add(key);
            }
        }
        for (String key : toRemove) tag.m_128473_(key);
    }

    // Ice coccoon
    private static void tickIceolation(ServerPlayer player, ServerLevel level, long now) {
        long end = player.getPersistentData().m_128454_("iceolation_end");
        if (end == 0L) return;

        // The cocoon's remaining health; at 0 or below the cocoon shatters before its end tick.
        int hp = player.getPersistentData().m_128451_("iceolation_hp");

        // Expired or we're out of health
        if (now >= end || hp <= 0) {
            // Shatter: damage and chill nearby entities
            Vec3 center = player.m_20182_();
            // Shatter reach: a 5-block sphere in which each entity except the caster takes 6
            // damage and is Chilled.
            double shock = 5.0;
            AABB area = new AABB(center.m_82492_(shock, shock, shock), center.m_82520_(shock, shock, shock));

            List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                    target -> target != player && target.m_6084_() && target.m_20182_().m_82557_(center) <= shock * shock);
            for (LivingEntity e : enemies) {
                e.m_6469_(ModDamageSources.spellMagic(player), 6.0f);
                IceShardSpell.applyChilled(e, level);
            }
            TouchVfxHelper.cocoonBurst(level, player);
            // The cocoon keys and the spell lock are cleared together, ending the lock held while
            // the cocoon was up; later passes return at the end check.
            player.getPersistentData().m_128473_("iceolation_end");
            player.getPersistentData().m_128473_("iceolation_hp");
            // Unlock
            player.getPersistentData().m_128473_("spell_locked");
            player.getPersistentData().m_128473_("spell_locked_by");
            return;
        }
        // Cocoon still up
        TouchVfxHelper.cocoonAmbient(level, player);
    }

    // Ice Mimicry
    private static void tickIceMimicry(ServerPlayer player, ServerLevel level, long now) {
        // Mimicry, Frost Armor and Frost Shell share one pattern: end VFX and key removal once the
        // end tick passes, otherwise the ambient VFX on each pass.
        long end = player.getPersistentData().m_128454_("ice_mimicry_end");
        if (end == 0L) return;
        if (now >= end) {
            TouchVfxHelper.mimicryEnd(level, player);
            player.getPersistentData().m_128473_("ice_mimicry_end");
            return;
        }
        // Ambient while active
        TouchVfxHelper.mimicryAmbient(level, player);
    }

    // Frost Armor expiry
    private static void tickFrostArmor(ServerPlayer player, ServerLevel level, long now) {
        long end = player.getPersistentData().m_128454_("frost_armor_end");
        if (end == 0L) return;
        if (now >= end) {
            TouchVfxHelper.armorEnd(level, player);
            player.getPersistentData().m_128473_("frost_armor_end");
            return;
        }
        // Frost Armor ambient while the armor is up
        TouchVfxHelper.armorAmbient(level, player);
    }

    // Frost Shell
    private static void tickFrostShell(ServerPlayer player, ServerLevel level, long now) {
        long end = player.getPersistentData().m_128454_("frost_shell_end");
        if (end == 0L) return;
        if (now >= end) {
            TouchVfxHelper.shellEnd(level, player);
            player.getPersistentData().m_128473_("frost_shell_end");
            return;
        }
        // Ambient shimmer
        TouchVfxHelper.shellAmbient(level, player);
        // About 30% of passes also add one icy particle at a random angle on a half-block circle
        // around the player, 0.2 blocks above the feet.
        if (Math.random() < 0.30D) {
            double ang = Math.random() * Math.PI * 2;
            level.m_8767_(TouchVisualHelper.ICY_BLUE,
                    player.m_20185_() + Math.cos(ang) * 0.5,
                    player.m_20186_() + 0.2,
                    player.m_20189_() + Math.sin(ang) * 0.5,
                    1, 0, 0.06, 0, 0.01);
        }
    }

    // Ice slide
    private static void tickIceSlide(ServerPlayer player, ServerLevel level, long now) {
        long active = player.getPersistentData().m_128454_("ice_slide_active_until");
        // While active, the trail follows the look direction with its vertical part zeroed and
        // then normalised, so looking up or down does not tilt the trail.
        if (active != 0L) {
            if (now >= active) {
                player.getPersistentData().m_128473_("ice_slide_active_until");
            } else {
                // Slide motion VFX along the horizontal look direction
                Vec3 look = player.m_20154_();
                TouchVfxHelper.slideTrail(level, player.m_20182_(),
                        new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_());
            }
        }
        // The trail end key is only expired here; nothing is drawn from it in this step.
        long trail = player.getPersistentData().m_128454_("ice_slide_trail_end");
        if (trail != 0L && now >= trail) {
            player.getPersistentData().m_128473_("ice_slide_trail_end");
        }
    }

    // Subzero charge forming
    private static void tickSubzeroCharge(ServerPlayer player, ServerLevel level, long now) {
        long start = player.getPersistentData().m_128454_("subzero_charge_start");
        if (start == 0L) return;

        // Level ticks since the charge began; with passes every 10 ticks, auto-release happens on
        // the first pass at or after 80 ticks held.
        long held = now - start;
        // Auto-release when fully charged
        if (held >= SubzeroSpell.MAX_CHARGE_TICKS
                && SpellRegistry.getSpell("subzero") instanceof SubzeroSpell subzero) {
            // forceRelease caps held at MAX_CHARGE_TICKS, so an auto-release always fires at full
            // charge, e.g. a 14-block radius and 22 base damage.
            subzero.forceRelease(player, level);
            return;
        }
        // Charge held too long without a release: fizzle.
        int fizzleTicks = 110;
        // Any held above 110 also meets the 80-tick test above, so this cancel runs only when the
        // registry lookup for "subzero" does not yield a SubzeroSpell; it clears the charge and
        // the lock with no burst and no cooldown.
        if (held > fizzleTicks) {
            TouchVfxHelper.subzeroCancel(level, player);
            player.getPersistentData().m_128473_("subzero_charge_start");
            player.getPersistentData().m_128473_("spell_locked");
            player.getPersistentData().m_128473_("spell_locked_by");
            return;
        }
        if (player.m_20194_().m_129921_() % 5 == 0) {
            // The charge VFX gets the fraction held, capped at 1; e.g. 40 ticks held gives 0.5.
            float charge = Math.min(1.0f, held / (float) SubzeroSpell.MAX_CHARGE_TICKS);
            TouchVfxHelper.subzeroChargeUpdate(level, player, charge);
        }
    }

    /**
     * The caster's own frost timers are cleared once reached; other entities are handled by the
     * scan that follows, which also finds players.
     */
    private static void tickPlayerFrostStatuses(ServerPlayer player, long now) {
        // Expire the player's frost status timers
        long ce = player.getPersistentData().m_128454_("frost_chilled_end");
        if (ce != 0L && now >= ce) player.getPersistentData().m_128473_("frost_chilled_end");
        long fe = player.getPersistentData().m_128454_("frost_frozen_end");
        if (fe != 0L && now >= fe) player.getPersistentData().m_128473_("frost_frozen_end");
        long fs = player.getPersistentData().m_128454_("frost_shell_end");
        if (fs != 0L && now >= fs) player.getPersistentData().m_128473_("frost_shell_end");
    }

    // Frozen and Chilled
    private static void tickFrostStatusesNearPlayer(ServerPlayer player, ServerLevel level, long now) {
        Vec3 p = player.m_20182_();
        AABB area = new AABB(p.m_82492_(ENTITY_SCAN_RADIUS, ENTITY_SCAN_RADIUS, ENTITY_SCAN_RADIUS),
                p.m_82520_(ENTITY_SCAN_RADIUS, ENTITY_SCAN_RADIUS, ENTITY_SCAN_RADIUS));
        // Only living entities carrying at least one frost timer in a 48-block box around the
        // player are picked; an entity farther than that from every player keeps its stale keys
        // until a player comes near.
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, area,
                target -> target.m_6084_() && (target.getPersistentData().m_128454_("frost_chilled_end") > 0L
                        || target.getPersistentData().m_128454_("frost_frozen_end") > 0L
                        || target.getPersistentData().m_128454_("frost_shell_end") > 0L));
        for (LivingEntity e : candidates) {
            long ce = e.getPersistentData().m_128454_("frost_chilled_end");
            if (ce != 0L && now >= ce) e.getPersistentData().m_128473_("frost_chilled_end");
            long fe = e.getPersistentData().m_128454_("frost_frozen_end");
            // While frozen, Slowness amplifier 10 is reapplied for 40 ticks on each pass, so it
            // can outlast the timer: a refresh at fe - 1 keeps the entity slowed until fe + 39.
            if (fe != 0L) {
                if (now >= fe) {
                    e.getPersistentData().m_128473_("frost_frozen_end");
                } else {
                    // Keep frozen entities slowed
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 10, false, false));
                }
            }
            long fs = e.getPersistentData().m_128454_("frost_shell_end");
            if (fs != 0L && now >= fs) e.getPersistentData().m_128473_("frost_shell_end");
        }
    }
}
