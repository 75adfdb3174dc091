package net.drarerix.sensoryabyss.entity.horror.hunter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.horror.SpawnGate;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEvent;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventCategory;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventRegistry;
import net.drarerix.sensoryabyss.horror.pacing.ThreatPhase;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * phase 6 horror event — stand field spawner.
 *
 * <h3>The field model</h3>
 * One event creates a field around a center near the player:
 * <ul>
 *   <li>one stand stalker hunter placed at a safe observer position</li>
 *   <li>stand decoy blocks queued in groups of 1–4 across the field, nearest first</li>
 *   <li>one buried loot chest queued somewhere inside the field</li>
 * </ul>
 * Queued placements are drained over time as their chunks are loaded and unwatched.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class StandFieldSpawner {

    private StandFieldSpawner() {}

    /** chest loot table. */
    public static final ResourceLocation CHEST_LOOT =
            new ResourceLocation("sensoryabyss", "chests/stand_field");

    private static final int PLACEMENT_BUDGET = 60;

    public static void registerEvent() {
        // ----- shared gate -----

        SpawnGate gate = SpawnGate.builder("stand_stalker_field")
                .weight(8)
                .requirePhase6Enabled()
                .skyLightAtLeast(6)
                .perPlayerCooldownTicks(72_000, 180_000) // 1–2.5h per-player
                .condition(StandFieldSpawner::biomeDensityRoll)
                .build();

        // ----- single horror event -----

        HorrorEvent event = HorrorEvent.builder("stand_field_spawn")
                .category(HorrorEventCategory.PRESENCE)
                .phases(ThreatPhase.UNEASE, ThreatPhase.DREAD, ThreatPhase.SURGE)
                .weight(8)
                .cooldownTicks(7_200)
                .floorHoldTicks(20) // 1s-ish
                .canFire(player -> Config.COMMON.enablePhase6Entities.get() && gate.evaluate(player))
                .onTryFire(player -> {
                    // the gate's per-player cooldown is only consumed when a field was actually
                    // created.
                    boolean ok = spawnField(player, /*forced*/ false);
                    if (ok) gate.markFired(player, player.m_284548_().f_46441_);
                    return ok;
                })
                .build();
        HorrorEventRegistry.register(event);
    }

    /** always passes in forest, jungle and taiga biomes; elsewhere a 30% roll. */
    private static boolean biomeDensityRoll(ServerPlayer player) {
        Holder<net.minecraft.world.level.biome.Biome> biome = player.m_9236_().m_204166_(player.m_20183_());
        boolean dense = biome.m_203656_(BiomeTags.f_207611_)   // FOREST
                || biome.m_203656_(BiomeTags.f_207610_)        // JUNGLE
                || biome.m_203656_(BiomeTags.f_207609_);       // TAIGA
        return dense || player.m_217043_().m_188501_() < 0.3f;
    }

    // ====================================================================
    // spawn entry point
    // ====================================================================

    /** register a field and queue placements. {@code forced} uses closer ranges and a looser hunter spot search. */
    public static boolean spawnField(ServerPlayer player, boolean forced) {
        if (!(player.m_9236_() instanceof ServerLevel sl)) return false;
        RandomSource rng = sl.f_46441_;

        // 1. pick a center at a random angle around the player:
        // 20–36 blocks when forced, 40–64 blocks for the natural event.
        BlockPos center = pickFieldCenter(player, sl, rng, forced);
        if (center == null) return false;

        int rMin  = Config.COMMON.standFieldRadiusMin.get();
        // raising max to min keeps the range non-empty when the config sets max below min.
        int rMax  = Math.max(rMin, Config.COMMON.standFieldRadiusMax.get());
        int radius = Mth.m_216271_(rng, rMin, rMax);

        // 2. observer position — close enough to feel like a stalker, not a patrol
        BlockPos observer = SpawnGate.findSafeSpawnLocation(
                player, 25, 55, !forced, 16);
        if (observer == null) observer = SpawnGate.findSafeSpawnLocation(player, 25, 55, false, 16);
        if (observer == null) return false;
        // the spot snaps to the surface when it can; otherwise the observer keeps the position
        // found above.
        BlockPos surfaceObs = surfaceGround(sl, observer);
        if (surfaceObs != null) observer = surfaceObs;

        // 3. persist the field record before spawning the hunter
        UUID entityId = UUID.randomUUID();
        StandFieldsSavedData data = StandFieldsSavedData.get(sl);
        StandFieldsSavedData.FieldRecord rec = data.create(entityId, center, radius);

        // 4. spawn the hunter parked at the observer spot
        StandStalkerEntity hunter = ModEntities.STAND_STALKER.get().m_20615_(sl);
        // a null creation result ends the spawn here after the record has been marked dead.
        if (hunter == null) { data.markDead(entityId); return false; }
        hunter.m_7678_(observer.m_123341_() + 0.5, observer.m_123342_(), observer.m_123343_() + 0.5,
                rng.m_188501_() * 360f, 0f);
        hunter.equipStand();
        hunter.applyRandomPose();
        hunter.initAsHunter(entityId, center, radius);
        // a refused add to the level also marks the record dead before returning false.
        if (!sl.m_7967_(hunter)) { data.markDead(entityId); return false; }

        // 5. queue the stand packages (clusters of 1–4)
        int spacing = Math.max(4, Config.COMMON.standFieldGroupSpacing.get());
        int cap     = Config.COMMON.standFieldStandsCap.get();
        // pre-roll the package centers on a jittered grid, then prioritize nearest to the field center
        List<long[]> packageCenters = new ArrayList<>();
        for (int dx = -radius; dx <= radius; dx += spacing) {
            for (int dz = -radius; dz <= radius; dz += spacing) {
                // long arithmetic keeps large radii from overflowing int; only grid cells inside
                // the circle are kept.
                long distSq = (long) dx * dx + (long) dz * dz;
                if (distSq > (long) radius * radius) continue;
                if (rng.m_188501_() < 0.1f) continue; // jitter: not every cell is full
                // the offset is -3 to +3 on each axis, so a cell at dx 8 lands between 5 and 11.
                long cx = dx + (rng.m_188503_(7) - 3);
                long cz = dz + (rng.m_188503_(7) - 3);
                // slot 0 holds the squared distance after jitter, and it is the sort key.
                packageCenters.add(new long[]{ cx * cx + cz * cz, cx, cz });
            }
        }
        // nearest first, so when the cap is hit it is the outer cells that go unplanned.
        packageCenters.sort(java.util.Comparator.comparingLong(p -> p[0]));
        int planned = 0;
        for (long[] pc : packageCenters) {
            if (planned >= cap) break;
            int cx = center.m_123341_() + (int) pc[1];
            int cz = center.m_123343_() + (int) pc[2];
            // roll a package shape
            float shape = rng.m_188501_();
            int count;
            if (shape < 0.35f) count = 1;        // solo
            else if (shape < 0.65f) count = 2;   // pair
            else if (shape < 0.85f) count = 3;   // small group
            else count = 4;                      // 4-group (rare)
            // the cap is checked for each member, so the last package can be cut short.
            for (int i = 0; i < count && planned < cap; i++, planned++) {
                // members of a package spread a few blocks apart
                int mx = (i == 0) ? cx : cx + rng.m_188503_(5) - 2;
                int mz = (i == 0) ? cz : cz + rng.m_188503_(5) - 2;
                rec.pendingStands.add(StandFieldsSavedData.pack(mx, mz));
            }
        }

        // 6. queue the buried chest — offset from the field center
        double ang = rng.m_188500_() * Math.PI * 2;
        // with radius 30 this puts the chest 4.5 to 18 blocks from the center.
        double dist = radius * (0.15 + rng.m_188500_() * 0.45); // 15–60% out
        rec.pendingChest = StandFieldsSavedData.pack(
                center.m_123341_() + (int) (Math.cos(ang) * dist),
                center.m_123343_() + (int) (Math.sin(ang) * dist));
        // marks the saved data dirty so the new queue is written out.
        data.m_77762_();

        // 7. kick a first drain pass
        drainField(sl, data, rec, 300); // larger initial batch
        return true;
    }

    /** picks a ground spot in a ring around the player, within 24 blocks of the player's height. */
    @Nullable
    private static BlockPos pickFieldCenter(ServerPlayer player, ServerLevel sl,
                                             RandomSource rng, boolean forced) {
        int minR = forced ? 20 : 40;
        int maxR = forced ? 36 : 64;
        for (int tries = 0; tries < 24; tries++) {
            double ang = rng.m_188500_() * Math.PI * 2;
            double r = minR + rng.m_188500_() * (maxR - minR);
            BlockPos approx = player.m_20183_()
                    .m_7918_((int) (Math.cos(ang) * r), 0, (int) (Math.sin(ang) * r));
            if (!sl.m_46749_(approx)) continue;
            BlockPos ground = surfaceGround(sl, approx);
            if (ground == null) continue;
            // a ring spot more than 24 blocks above or below the player's block height is
            // rejected.
            if (Math.abs(ground.m_123342_() - player.m_146904_()) > 24) continue;
            return ground;
        }
        return null;
    }

    @Nullable
    private static BlockPos surfaceGround(ServerLevel sl, BlockPos approx) {
        if (!sl.m_46749_(approx)) return null;
        // this heightmap ignores leaves, so canopy is skipped and stands land under trees.
        BlockPos top = sl.m_5452_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, approx);
        return StandStalkerEntity.findStandableGround(sl, top);
    }

    // ====================================================================
    // placement of pending stands and chests when chunks load
    // ====================================================================

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel sl)) return;
        // runs once every 20 game ticks.
        if (sl.m_46467_() % 20L != 0L) return; // ~1x/sec is plenty
        if (sl.m_6907_().isEmpty()) return;
        StandFieldsSavedData data = StandFieldsSavedData.get(sl);
        // cheap emptiness probe — zero fields is the overwhelmingly common tick
        if (data.all().isEmpty()) return;
        int budget = PLACEMENT_BUDGET;
        // one budget is shared by all fields, so fields earlier in iteration order are served
        // first.
        for (StandFieldsSavedData.FieldRecord rec : data.all()) {
            if (budget <= 0) break;
            if (rec.dead) continue;
            budget = drainField(sl, data, rec, budget);
        }
        // dead records are reaped after the loop rather than removed during it.
        data.reapDead();
    }

    /** drains one field's pending spots/chest within {@code budget}; returns remaining. */
    private static int drainField(ServerLevel sl, StandFieldsSavedData data,
                                   StandFieldsSavedData.FieldRecord rec, int budget) {
        boolean touched = false;

        // stand decoys
        java.util.Iterator<Long> it = rec.pendingStands.iterator();
        while (it.hasNext() && budget > 0) {
            long packed = it.next();
            int x = StandFieldsSavedData.unpackX(packed);
            int z = StandFieldsSavedData.unpackZ(packed);
            // the shift floors correctly for negative coordinates. Spots in unloaded chunks stay
            // queued without spending any budget.
            if (!sl.m_7232_(x >> 4, z >> 4)) continue;
            budget--;
            // only x and z matter here; the heightmap lookup picks the height.
            BlockPos ground = surfaceGround(sl, new BlockPos(x, 64, z));
            // a spot with no standable ground is dropped for good.
            if (ground == null) { it.remove(); touched = true; continue; }
            // never place a stand where a player is watching
            if (StandStalkerEntity.isSpotWatched(sl, Vec3.m_82539_(ground).m_82520_(0, 1, 0))) {
                // a watched spot stays queued for a later pass but has already spent its budget.
                continue;
            }
            it.remove();
            touched = true;
            // the spot is dequeued even when the block there is not replaceable, so that stand is
            // simply never placed.
            if (sl.m_8055_(ground).m_247087_()) {
                // flag 3 sends a block update and syncs the change to clients.
                sl.m_7731_(ground, ModBlocks.STAND_DECOY.get().m_49966_(), 3);
            }
        }

        // buried chest
        if (rec.pendingChest != Long.MIN_VALUE && budget > 0) {
            int x = StandFieldsSavedData.unpackX(rec.pendingChest);
            int z = StandFieldsSavedData.unpackZ(rec.pendingChest);
            if (sl.m_7232_(x >> 4, z >> 4)) {
                budget--;
                BlockPos ground = surfaceGround(sl, new BlockPos(x, 64, z));
                if (ground == null) {
                    // no standable ground — nudge the spot and retry later
                    rec.pendingChest = StandFieldsSavedData.pack(
                            x + sl.f_46441_.m_188503_(9) - 4,
                            z + sl.f_46441_.m_188503_(9) - 4);
                } else {
                    placeBuriedChest(sl, ground);
                    rec.pendingChest = Long.MIN_VALUE;
                }
                touched = true;
            }
        }

        if (touched) data.m_77762_();
        return budget;
    }

    /**
     * hides the chest underground so it's a find, not a freebie — but only when
     * the three blocks below the surface position are all solid. otherwise it's
     * left exposed at surface level instead.
     */
    private static void placeBuriedChest(ServerLevel sl, BlockPos ground) {
        BlockPos soft = ground.m_7495_();      // 1 below — cleared to air
        BlockPos chestPos = ground.m_6625_(2); // 2 below — chest sits here
        BlockPos floor = ground.m_6625_(3);    // 3 below — must be solid
        // all three blocks must pass, or the chest goes at the surface position instead.
        boolean buriable = sl.m_8055_(soft).m_60804_(sl, soft)
                && sl.m_8055_(chestPos).m_60804_(sl, chestPos)
                && sl.m_8055_(floor).m_60804_(sl, floor);
        BlockPos target = buriable ? chestPos : ground;
        if (buriable) {
            // a chest with a solid block on top cannot be opened, so the block above it is
            // cleared.
            sl.m_46597_(soft, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
        }
        sl.m_46597_(target, net.minecraft.world.level.block.Blocks.f_50087_.m_49966_()
                .m_61124_(net.minecraft.world.level.block.ChestBlock.f_51478_,
                        net.minecraft.core.Direction.Plane.HORIZONTAL.m_235690_(sl.f_46441_)));
        // only the loot table is attached here; the contents are rolled when the chest is first
        // opened.
        net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity.m_222766_(
                sl, sl.f_46441_, target, CHEST_LOOT);
    }

    // ====================================================================
    // /sa horror helpers
    // ====================================================================

    public static int debugSpawn(ServerPlayer player) {
        return spawnField(player, /*forced*/ true) ? 1 : 0;
    }

    public static int debugClear(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel sl)) return 0;
        List<StandStalkerEntity> found = sl.m_45976_(StandStalkerEntity.class,
                new AABB(player.m_20183_()).m_82377_(512, 128, 512));
        found.forEach(Entity::m_146870_);
        StandFieldsSavedData.get(sl).removeNear(player.m_20183_(), 768);
        // sweep nearby stand decoys
        int removedBlocks = 0;
        BlockPos pp = player.m_20183_();
        // this visits 257 × 97 × 257, about 6.4 million positions, in one call.
        for (BlockPos pos : BlockPos.m_121940_(pp.m_7918_(-128, -48, -128), pp.m_7918_(128, 48, 128))) {
            if (sl.m_8055_(pos).m_60713_(ModBlocks.STAND_DECOY.get())) {
                // the iterator reuses one mutable position, so an immutable copy is passed.
                sl.m_7731_(pos.m_7949_(), net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
                removedBlocks++;
            }
        }
        return found.size() + removedBlocks;
    }
}
