package net.drarerix.sensoryabyss.world.land;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSpells;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The dynamic-ground ticker. Each server tick it walks every infused tile
 * in loaded chunks, runs the persistent effects (growth, stinkhorn) on
 * their own cadence, and fires triggered behaviours when a hostile living
 * entity stands on the tile.
 *
 * Positions are grouped by chunk so the loaded check and the entity query
 * happen once per chunk.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class InfusedBlockManager {

    /** Hard cap on owner-only motes drawn per player per emission tick. */
    private static final int FIREFLY_CAP = 12;

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Level ticks fire in both phases, and acting only on END runs this once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        if (!Config.COMMON.enableSubclassSystem.get()) return;
        InfusedBlockData data = InfusedBlockData.get(level);
        long now = level.m_46467_();
        // Grey sweep + grey motes run regardless of whether any tiles are
        // infused.
        if (!data.greyView().isEmpty()) {
            // At 20 ticks a second, expired marks are swept every 10 s and grey drift is tried
            // every 0.5 s.
            if (now % 200L == 0L) data.sweepGrey(now);
            if (now % 10L == 0L) emitGreyMotes(level, data);
        }
        if (data.all().isEmpty()) return;

        // Pulse cadences for the two persistent effects.
        boolean cloudBeat = (now % 10L) == 0L;
        // Clouds pulse every 10 ticks and growth every 40, which is 0.5 s and 2 s.
        boolean growBeat = (now % 40L) == 0L;

        // Bucket positions by chunk so we can check chunk-isLoaded once and
        // share the entity query across a pile of tiles.
        Map<ChunkPos, List<BlockPos>> byChunk = new HashMap<>();
        // The keys are copied up front so the loop below can replace values with put. Removals
        // wait in spent until the walk ends.
        for (BlockPos pos : data.all().keySet()) {
            byChunk.computeIfAbsent(new ChunkPos(pos), c -> new ArrayList<>()).add(pos);
        }

        List<BlockPos> spent = new ArrayList<>();
        for (Map.Entry<ChunkPos, List<BlockPos>> entry : byChunk.entrySet()) {
            List<BlockPos> positionsInChunk = entry.getValue();
            // The list is never empty here, and all its tiles share one chunk, so one loaded check
            // covers them all.
            BlockPos anyTile = positionsInChunk.get(0);
            if (!level.m_143340_(anyTile)) continue;

            // For example, tiles at (0,64,0) and (5,64,3) give a box of 0..6, 64..66, 0..4.
            // Growing it gives -3.5..9.5, 62.5..67.5, -3.5..7.5.
            int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
            for (BlockPos p : positionsInChunk) {
                minX = Math.min(minX, p.m_123341_()); maxX = Math.max(maxX, p.m_123341_());
                minY = Math.min(minY, p.m_123342_()); maxY = Math.max(maxY, p.m_123342_());
                minZ = Math.min(minZ, p.m_123343_()); maxZ = Math.max(maxZ, p.m_123343_());
            }
            // Box around all of the chunk's tiles, grown so entities near
            // any of them are caught.
            AABB bounds = new AABB(minX, minY, minZ, maxX + 1, maxY + 2, maxZ + 1)
                    .m_82377_(3.5, 1.5, 3.5);
            // Every tile in the chunk shares this one query. A non-empty list only means something
            // is near some tile; onBlock decides whether it stands on this one.
            List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, bounds, LivingEntity::m_6084_);

            for (BlockPos pos : positionsInChunk) {
                InfusedBlockData.Infusion inf = data.get(pos);
                if (inf == null) continue;

                // When the owner doesn't resolve, the whole tile is skipped, including the expiry
                // checks below. Its deadlines are not acted on until the owner resolves again.
                ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(inf.owner());
                IPlayerClassData ownerData = InfusedLandManager.resolveSporeweaver(owner);
                if (ownerData == null) continue;  // no resolvable owner → idle

                // The saved byte indexes the enum's declaration order. Reordering Behavior changes
                // what stored tiles do, and a byte outside the range throws.
                SporeweaverSpells.Behavior behavior =
                        SporeweaverSpells.Behavior.values()[inf.behavior()];

                // ---- persistent effects ----
                if (behavior == SporeweaverSpells.Behavior.GROWTH) {
                    if (growBeat) {
                        SporeweaverSpells.growPulse(level, pos, inf.power(),
                                SporeweaverSpells.growthSpeedMult(ownerData));
                    }
                    continue;
                }
                if (behavior == SporeweaverSpells.Behavior.STINKHORN) {
                    // 0 means the cloud hasn't started. The new deadline is stored, but this tick
                    // still holds the old inf, so the tile waits a tick.
                    if (inf.activeUntil() == 0L) {
                        long till = now + SporeweaverSpells.stinkhornCloudTicks(inf.power());
                        data.put(pos, inf.withActiveUntil(till));
                        continue;  // ticks down next tick
                    }
                    if (now >= inf.activeUntil()) {
                        spent.add(pos);
                        continue;
                    }
                    // Any living entity near the chunk's tiles counts here, hostile or not.
                    if (cloudBeat && !nearby.isEmpty()) {
                        SporeweaverSpells.stinkhornPulse(level, owner, pos, inf);
                    }
                    continue;
                }

                // ---- triggered effects ----
                if (inf.activeUntil() > 0L && now >= inf.activeUntil()) {
                    // lapsed without being triggered
                    spent.add(pos);
                    continue;
                }
                // A triggered tile with activeUntil 0 has no lapse time and waits here for as long
                // as it exists.
                if (nearby.isEmpty()) continue;  // wait for a tread
                double zoneMult = SporeweaverSpells.triggerZoneBonus(ownerData);
                // There is at most one trigger attempt per tile per tick. The first hostile
                // standing on the tile ends the scan, whether or not it fired.
                for (LivingEntity victim : nearby) {
                    if (!SpellTargetFilter.isHostile(owner, victim)) continue;
                    if (!SporeweaverSpells.onBlock(victim, pos, zoneMult)) continue;
                    boolean fired = SporeweaverSpells.trigger(level, owner, pos, inf, victim);
                    if (fired) {
                        // For example, uses 3 is stored back as 2, while uses 1 (or 0) is spent
                        // instead.
                        if (inf.uses() > 1) {
                            data.put(pos, inf.withUses(inf.uses() - 1));
                            break;  // one tread fires, consuming one use
                        }
                        spent.add(pos);
                    }
                    break;
                }
            }
        }

        for (BlockPos pos : spent) {
            // Read before removing, because the strained flag decides whether a grey mark follows.
            InfusedBlockData.Infusion inf = data.get(pos);
            data.remove(pos);
            // 6,000 ticks is five minutes of grey ground at 20 ticks a second.
            if (inf != null && inf.strained()) {
                // Strained infusions leave grey ground behind.
                data.setGrey(pos, now + 6_000L);
            }
        }

        // Owner-only motes over standing infusions.
        if ((now % 20L) == 0L) emitOwnerMotes(level, data);
    }

    /**
     * A non-player death on or just above an infused tile gives the owner a
     * Verdure bonus, if they have Land Remembers.
     */
    @SubscribeEvent
    public static void onDeathOnInfusedGround(LivingDeathEvent event) {
        // Player deaths never grant the bonus.
        if (event.getEntity() instanceof Player) return;
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        InfusedBlockData data = InfusedBlockData.get(level);
        if (data.all().isEmpty()) return;
        BlockPos feet = event.getEntity().m_20183_();
        // This is a 3×3 column from the feet block down two blocks, 27 positions in all. Only the
        // first tile whose owner has Land Remembers pays +8 Verdure. Tiles whose owner lacks it
        // are passed over.
        for (BlockPos p : BlockPos.m_121940_(feet.m_7918_(-1, -2, -1), feet.m_7918_(1, 0, 1))) {
            InfusedBlockData.Infusion inf = data.get(p);
            if (inf == null) continue;
            ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(inf.owner());
            IPlayerClassData od = InfusedLandManager.resolveSporeweaver(owner);
            if (od == null || !SporeweaverSpells.hasLandRemembers(od)) continue;
            od.setSporeVerdure(od.getSporeVerdure() + 8.0F);
            level.m_8767_(ParticleTypes.f_123749_, event.getEntity().m_20185_(),
                    event.getEntity().m_20186_() + 0.3, event.getEntity().m_20189_(),
                    8, 0.3, 0.2, 0.3, 0.02);
            break;
        }
    }

    /**
     * Draws motes over each loaded infused tile, sent only to the tile's
     * owner when they are in the same level and within 48 blocks. Counted
     * and capped per owner.
     */
    private static void emitOwnerMotes(ServerLevel level, InfusedBlockData data) {
        Map<UUID, Integer> shown = new HashMap<>();
        for (Map.Entry<BlockPos, InfusedBlockData.Infusion> e : data.all().entrySet()) {
            BlockPos pos = e.getKey();
            if (!level.m_143340_(pos)) continue;
            ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(e.getValue().owner());
            if (owner == null || owner.m_9236_() != level) continue;
            // Cheap proximity: distant-from-owner tiles get no motes.
            if (pos.m_123331_(owner.m_20183_()) > 48.0 * 48.0) continue;
            // The count rises before the cap check, so tiles past the twelfth per owner get
            // nothing. Which twelve show depends on map iteration order.
            int n = shown.merge(owner.m_20148_(), 1, Integer::sum);
            if (n > FIREFLY_CAP) continue;

            Vec3 at = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1.05, pos.m_123343_() + 0.5);
            // Strained tiles weep, calm ones glow.
            if (e.getValue().strained()) {
                level.m_8624_(owner, ParticleTypes.f_123790_, false,
                        at.f_82479_, at.f_82480_, at.f_82481_,
                        2, 0.22, 0.06, 0.22, 0.0);
            } else {
                VfxTrigger.playFor(owner, VfxEffects.SPORE_PATCH_MARK,
                        at, new Vec3(0.0, 0.0, 1.0), 0.6F);
            }
        }
    }

    /** Sparse global drift above one grey tile at a time, loaded-only. */
    private static void emitGreyMotes(ServerLevel level, InfusedBlockData data) {
        RandomSource rnd = level.f_46441_;
        // Only one call in four goes on. With a call every 10 ticks, drift is tried about every 40
        // ticks on average.
        if (rnd.m_188503_(4) != 0) return;
        for (BlockPos p : data.greyView().keySet()) {
            // Each tile passes with chance 1/size, so on average one tile is drawn and sometimes
            // none; with 4 tiles, each has a 1 in 4 chance. The bound is kept at least 1. An
            // unloaded pick doesn't stop later tiles from being tried.
            if (rnd.m_188503_(Math.max(1, data.greyView().size())) != 0) continue;
            if (!level.m_143340_(p)) continue;
            level.m_8767_(ParticleTypes.f_123790_,
                    p.m_123341_() + 0.5, p.m_123342_() + 1.05, p.m_123343_() + 0.5,
                    2, 0.25, 0.1, 0.25, 0.0);
            // At most one tile drifts per call.
            break;
        }
    }
}
