/*
 * Registers thirteen world-generation features and implements twelve of them as nested classes
 * that place small block arrangements on the terrain: a door between pillars, a flight of steps, a
 * lined shaft, a wall outline, a camp with a chest, a bed, a sunken patch, a stair seat, a soil
 * plot, a ring of stones, a fenced pen and groves of bare log trees. Each placement method takes
 * the level, origin and random source from its context and settles on a surface block with
 * findGround. It then writes blocks, mostly through setBlockIfAir so occupied spots are kept,
 * using the shared pickers for materials and scatterDebris for loose blocks nearby. A feature
 * returns false when no ground is found or, for the bed and the seat, when its spot does not fit;
 * the dead-tree feature instead returns whether it placed any tree. No state is shared between
 * calls: every helper works only from its arguments, and the grove layout is recomputed per chunk
 * from the world seed.
 */
package net.drarerix.sensoryabyss.data.worldgen;

import net.drarerix.sensoryabyss.horror.discovery.CampsiteGhostNames;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.worldgen.ProvingGroundsFeature;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class AbandonedFeatures {
    /**
     * Every feature below is queued on this register under the "sensoryabyss" namespace; the
     * constructor references run only when the register creates its entries, so a RegistryObject
     * handle holds its feature only after that.
     */
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(ForgeRegistries.FEATURES, "sensoryabyss");

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> LONE_DOORWAY =
            FEATURES.register("lone_doorway", LoneDoorwayFeature::new);
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> STAIRCASE_TO_NOWHERE =
            FEATURES.register("staircase_to_nowhere", StaircaseToNowhereFeature::new);
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> ABANDONED_WELL =
            FEATURES.register("abandoned_well", AbandonedWellFeature::new);
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> FOUNDATION_REMNANT =
            FEATURES.register("foundation_remnant", FoundationRemnantFeature::new);
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> COLLAPSED_CAMPSITE =
            FEATURES.register("collapsed_campsite", CollapsedCampsiteFeature::new);
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> LONE_BED =
            FEATURES.register("lone_bed", LoneBedFeature::new);
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> SUNKEN_FURNITURE =
            FEATURES.register("sunken_furniture", SunkenFurnitureFeature::new);
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> WATCHERS_SEAT =
            FEATURES.register("watchers_seat", WatchersSeatFeature::new);
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> LONE_GRAVE =
            FEATURES.register("lone_grave", LoneGraveFeature::new);
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> DEAD_RING =
            FEATURES.register("dead_ring", DeadRingFeature::new);
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> EMPTY_PEN =
            FEATURES.register("empty_pen", EmptyPenFeature::new);
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> DEAD_TREE =
            FEATURES.register("dead_tree", DeadTreeFeature::new);
    /**
     * Unlike the others, this entry's class is ProvingGroundsFeature from the worldgen package,
     * not a nested class here.
     */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> PROVING_GROUNDS =
            FEATURES.register("proving_grounds", ProvingGroundsFeature::new);


    // Scans downward for the topmost solid block that has a non-solid block above it.
    private static BlockPos findGround(WorldGenLevel level, BlockPos origin) {
        // Works on a mutable copy so the loop can move y in place; the search starts at origin's
        // own height, so callers pass a point raised two to four blocks to catch ground slightly
        // above the spot.
        BlockPos.MutableBlockPos cursor = origin.m_122032_();
        // The scan stops once y reaches 5 above m_141937_(), so the lowest layers are never
        // inspected; from an origin buried in terrain it returns the first solid-under-non-solid
        // pair met going down, which can be a cave or overhang floor.
        for (int y = origin.m_123342_(); y > level.m_141937_() + 5; y--) {
            cursor.m_142448_(y);
            BlockState state = level.m_8055_(cursor);
            BlockState above = level.m_8055_(cursor.m_7494_());
            // The result is the solid block itself, not the space above it, which is why callers
            // build at ground plus one.
            if (state.m_60804_(level, cursor) && !above.m_60804_(level, cursor.m_7494_())) {
                return cursor.m_7949_();
            }
        }
        // Null means no surface in range; every caller tests for it and either skips that spot or
        // gives up on the whole feature.
        return null;
    }

    private static void setBlockIfAir(WorldGenLevel level, BlockPos pos, Block block) {
        // Passes the block's m_49966_() state, so orientation properties stay at their defaults;
        // callers that need a facing build a state and use the other overload.
        setBlockIfAir(level, pos, block.m_49966_());
    }

    private static void setBlockIfAir(WorldGenLevel level, BlockPos pos, BlockState state) {
        // Only positions whose current state passes m_60795_ are written, so an occupied spot is
        // left as it is; the method returns nothing, so callers get no signal that a piece was
        // skipped.
        if (level.m_8055_(pos).m_60795_()) {
            // Every block write in this class passes flag 2.
            level.m_7731_(pos, state, 2);
        }
    }

    private static Block pickWoodDoor(RandomSource rand) {
        Block[] doors = {
                Blocks.f_50154_, Blocks.f_50484_, Blocks.f_50485_,
                Blocks.f_50488_, Blocks.f_50486_
        };
        // Equal chance over five door blocks; used for the 70% of doorways not given f_50166_.
        return doors[rand.m_188503_(doors.length)];
    }

    private static Block pickFadedBed(RandomSource rand) {
        // Two entries appear twice, so f_50066_ and f_50022_ each come up with chance 2/6 while
        // f_50021_ and f_50026_ get 1/6 each.
        Block[] beds = {
                Blocks.f_50066_, Blocks.f_50066_,
                Blocks.f_50022_, Blocks.f_50022_,
                Blocks.f_50021_, Blocks.f_50026_
        };
        return beds[rand.m_188503_(beds.length)];
    }

    private static Block pickFurniture(RandomSource rand) {
        // Ten equally weighted blocks; SunkenFurnitureFeature calls this once per piece, so pieces
        // in one patch can differ.
        Block[] pool = {
                Blocks.f_50078_, Blocks.f_50087_, Blocks.f_50091_,
                Blocks.f_50618_, Blocks.f_50624_,
                Blocks.f_50617_, Blocks.f_50621_, Blocks.f_50715_,
                Blocks.f_50625_, Blocks.f_50622_
        };
        return pool[rand.m_188503_(pool.length)];
    }

    private static Block pickAgedWall(RandomSource rand) {
        // Five equally weighted wall blocks, drawn afresh for each grave marker or ring stone.
        Block[] walls = {
                Blocks.f_50274_, Blocks.f_50275_, Blocks.f_50609_,
                Blocks.f_50607_, Blocks.f_152554_
        };
        return walls[rand.m_188503_(walls.length)];
    }

    private static Block fenceGateFor(Block fence) {
        // Only f_50479_ maps to f_50474_; any other fence, which from EmptyPenFeature means
        // f_50132_, maps to f_50192_.
        return fence == Blocks.f_50479_ ? Blocks.f_50474_ : Blocks.f_50192_;
    }


    // Picks the horizontal direction whose ground three blocks away drops the most; random if none is lower.
    private static Direction lowestNeighborFacing(WorldGenLevel level, BlockPos ground, RandomSource rand) {
        // bestDrop starts at 0, so a side can only win if its ground is strictly lower than the
        // center; level or higher sides never count.
        Direction best = null;
        int bestDrop = 0;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // Each probe looks three blocks out and starts four above the center's ground, so
            // neighbouring ground up to four blocks higher is still found.
            BlockPos n = findGround(level, ground.m_5484_(d, 3).m_6630_(4));
            if (n == null) continue;
            int drop = ground.m_123342_() - n.m_123342_();
            // Strict greater-than keeps the first direction in Plane.HORIZONTAL order on a tie.
            // Example: ground at y 70 with probes at 70, 67, 72 and 68 gives drops 0, 3, -2 and 2,
            // so the second direction wins.
            if (drop > bestDrop) {
                bestDrop = drop;
                best = d;
            }
        }
        // rand is drawn only when no side is lower, so how many draws this call consumes depends
        // on the terrain.
        return best != null ? best : Direction.Plane.HORIZONTAL.m_235690_(rand);
    }

    private static Block pickCampsiteCandleBlock(RandomSource rand) {
        // f_152482_ with chance 0.4, otherwise one of sixteen other candle blocks at 0.6 / 16 =
        // 0.0375 each.
        if (rand.m_188501_() < 0.4f) {
            return Blocks.f_152482_;
        }
        Block[] colored = {
                Blocks.f_152483_, Blocks.f_152484_, Blocks.f_152511_,
                Blocks.f_152512_, Blocks.f_152513_, Blocks.f_152514_,
                Blocks.f_152515_, Blocks.f_152516_, Blocks.f_152517_,
                Blocks.f_152518_, Blocks.f_152519_, Blocks.f_152520_,
                Blocks.f_152521_, Blocks.f_152522_, Blocks.f_152523_, Blocks.f_152524_
        };
        return colored[rand.m_188503_(colored.length)];
    }

    private static void scatterDebris(WorldGenLevel level, BlockPos center, RandomSource rand, int radius) {
        // Two to five attempts; an attempt can place nothing, so fewer pieces may appear than
        // count.
        int count = 2 + rand.m_188503_(4);
        for (int i = 0; i < count; i++) {
            // Offsets span -radius to radius on each axis, a square rather than a disc; radius 3
            // covers a 7 by 7 area.
            int offsetX = rand.m_188503_(radius * 2 + 1) - radius;
            int offsetZ = rand.m_188503_(radius * 2 + 1) - radius;
            BlockPos debrisPos = center.m_7918_(offsetX, 0, offsetZ);
            // Ground is sought from three above the center's height, so debris follows terrain up
            // to that height.
            BlockPos debrisGround = findGround(level, debrisPos.m_6630_(3));
            if (debrisGround == null) continue;
            BlockPos placePos = debrisGround.m_7494_();
            if (!level.m_8055_(placePos).m_60795_()) continue;

            // Roll bands: below 0.25 f_50652_, 0.25 to 0.40 f_50036_, 0.40 to 0.50 f_50033_, 0.50
            // to 0.60 f_50079_, and 0.60 or more places nothing, so 40% of attempts are empty.
            float roll = rand.m_188501_();
            if (roll < 0.25f) {
                level.m_7731_(placePos, Blocks.f_50652_.m_49966_(), 2);
            } else if (roll < 0.40f) {
                // The f_50036_ band places only on ground in the f_144274_ tag or on f_49992_; on
                // other ground that attempt also places nothing.
                if (level.m_8055_(debrisGround).m_204336_(BlockTags.f_144274_)
                        || level.m_8055_(debrisGround).m_60713_(Blocks.f_49992_)) {
                    level.m_7731_(placePos, Blocks.f_50036_.m_49966_(), 2);
                }
            } else if (roll < 0.50f) {
                level.m_7731_(placePos, Blocks.f_50033_.m_49966_(), 2);
            } else if (roll < 0.60f) {
                level.m_7731_(placePos, Blocks.f_50079_.m_49966_(), 2);
            }
        }
    }


    /**
     * Two pillars on either side of a ground block, with an optional two-part door in the gap
     * between them.
     */
    private static class LoneDoorwayFeature extends Feature<NoneFeatureConfiguration> {
        public LoneDoorwayFeature() { super(NoneFeatureConfiguration.f_67815_); }

        @Override
        public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
            WorldGenLevel level = ctx.m_159774_();
            BlockPos origin = ctx.m_159777_();
            RandomSource rand = ctx.m_225041_();

            BlockPos ground = findGround(level, origin);
            if (ground == null) return false;

            Direction facing = Direction.Plane.HORIZONTAL.m_235690_(rand);
            // The door block is drawn even when hasDoor later turns out false.
            Block doorBlock = rand.m_188501_() < 0.30f
                    ? Blocks.f_50166_
                    : pickWoodDoor(rand);
            boolean hasDoor = rand.m_188501_() < 0.65f;
            // isOpen can only be true with a door, so open doors occur 0.65 × 0.40 = 0.26 of the
            // time; the && skips its draw when there is no door.
            boolean isOpen = hasDoor && rand.m_188501_() < 0.40f;

            Block pillarBlock = rand.m_188501_() < 0.5f
                    ? Blocks.f_50652_
                    : Blocks.f_50222_;
            // Later rolls override the first: f_50079_ with chance 0.4; otherwise a further 0.3
            // roll turns f_50222_ into f_50224_. That roll is drawn before the pillarBlock test,
            // so it is consumed even when f_50652_ was chosen. Net chances: f_50079_ 0.40,
            // f_50652_ 0.30, f_50222_ 0.21, f_50224_ 0.09.
            if (rand.m_188501_() < 0.4f) pillarBlock = Blocks.f_50079_;
            else if (rand.m_188501_() < 0.3f && pillarBlock == Blocks.f_50222_)
                pillarBlock = Blocks.f_50224_;

            // The pillars stand on the two neighbours of ground across the facing, leaving ground
            // itself under the door.
            BlockPos left = ground.m_121945_(facing.m_122427_());
            BlockPos right = ground.m_121945_(facing.m_122428_());

            // Pillars are two tall, or three with chance 0.4; the two-block door fills one and two
            // above ground between them.
            int pillarHeight = 2 + (rand.m_188501_() < 0.4f ? 1 : 0);
            for (int y = 1; y <= pillarHeight; y++) {
                setBlockIfAir(level, left.m_6630_(y), pillarBlock);
            }

            for (int y = 1; y <= pillarHeight; y++) {
                setBlockIfAir(level, right.m_6630_(y), pillarBlock);
            }

            // At height 2 this position would be two above ground, the slot of the door's upper
            // half, so the top block is placed only for three-high pillars, where it bridges the
            // pillar tops; it is f_50411_ with chance 0.3, else the pillar block.
            if (pillarHeight >= 3) {
                BlockPos topCenter = ground.m_6630_(pillarHeight);
                setBlockIfAir(level, topCenter, rand.m_188501_() < 0.3f
                        ? Blocks.f_50411_.m_49966_()
                        : pillarBlock.m_49966_());
            }

            if (hasDoor) {
                BlockPos doorPos = ground.m_6630_(1);
                // Both halves share facing, a LEFT hinge and the open flag; only the half property
                // differs between them.
                BlockState lower = doorBlock.m_49966_()
                        .m_61124_(DoorBlock.f_52726_, facing)
                        .m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER)
                        .m_61124_(DoorBlock.f_52728_, DoorHingeSide.LEFT)
                        .m_61124_(DoorBlock.f_52727_, isOpen);
                BlockState upper = lower.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER);
                setBlockIfAir(level, doorPos, lower);
                setBlockIfAir(level, doorPos.m_7494_(), upper);
            }

            // Debris of radius 3 around the doorway, half the time.
            if (rand.m_188501_() < 0.5f) {
                scatterDebris(level, ground, rand, 3);
            }

            return true;
        }
    }


    /**
     * A straight flight of steps rising one block per block along facing, with supports filled
     * down toward terrain and an optional landing and door at the top.
     */
    private static class StaircaseToNowhereFeature extends Feature<NoneFeatureConfiguration> {
        public StaircaseToNowhereFeature() { super(NoneFeatureConfiguration.f_67815_); }

        @Override
        public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
            WorldGenLevel level = ctx.m_159774_();
            BlockPos origin = ctx.m_159777_();
            RandomSource rand = ctx.m_225041_();

            BlockPos ground = findGround(level, origin);
            if (ground == null) return false;

            Direction facing = Direction.Plane.HORIZONTAL.m_235690_(rand);
            // Four to eight steps.
            int height = 4 + rand.m_188503_(5);

            boolean isStone = rand.m_188501_() < 0.60f;
            // Stone with chance 0.6, split evenly between f_50157_ and f_50194_ steps over
            // f_50652_ support; otherwise f_50086_ steps over f_50705_.
            Block stairBlock = isStone
                    ? (rand.m_188501_() < 0.5f ? Blocks.f_50157_ : Blocks.f_50194_)
                    : Blocks.f_50086_;
            Block supportBlock = isStone ? Blocks.f_50652_ : Blocks.f_50705_;

            // Of the stone flights, 35% switch to f_50633_ steps over f_50079_ support, replacing
            // both earlier choices.
            if (isStone && rand.m_188501_() < 0.35f) {
                stairBlock = Blocks.f_50633_;
                supportBlock = Blocks.f_50079_;
            }

            for (int i = 0; i < height; i++) {
                // Step i sits i+1 above ground and i blocks along facing; for example i = 3 is
                // four up and three out, so each step is one higher and one farther than the last.
                BlockPos stepPos = ground.m_6630_(i + 1).m_5484_(facing, i);

                // Middle steps are occasionally left out
                if (i > 0 && i < height - 1 && rand.m_188501_() < 0.15f) continue;

                // The first and last steps are never skipped, and a skipped step also gets no
                // support, since the continue bypasses the support loop as well.
                BlockState stairState = stairBlock.m_49966_()
                        .m_61124_(StairBlock.f_56841_, facing);
                setBlockIfAir(level, stepPos, stairState);

                // Fills downward under step i, starting directly below the step and stopping at
                // the first non-empty block. For i = 0 the only candidate is ground itself, which
                // is solid, so nothing is added. The loop ends at ground's own height, so over a
                // dip the column stops above the lower terrain.
                for (int y = i; y >= 0; y--) {
                    BlockPos supportPos = ground.m_6630_(y + 1).m_5484_(facing, i);
                    if (!level.m_8055_(supportPos.m_7495_()).m_60795_()) break;
                    setBlockIfAir(level, supportPos.m_7495_(), supportBlock);
                }
            }

            // Landing with chance 0.5. topPos continues the diagonal one past the last step: that
            // step is height up and height-1 out, topPos is height+1 up and height out.
            if (rand.m_188501_() < 0.50f) {
                BlockPos topPos = ground.m_6630_(height + 1).m_5484_(facing, height);
                Block slabBlock = isStone ? Blocks.f_50411_ : Blocks.f_50398_;
                // dx and dz run over -1 and 0, giving a 2 by 2 of slabs: topPos, the spot one back
                // along facing directly above the last step, and the pair shifted against
                // facing.m_122427_().
                for (int dx = -1; dx <= 0; dx++) {
                    for (int dz = -1; dz <= 0; dz++) {
                        BlockPos landingPos = topPos.m_7918_(
                                dx * facing.m_122427_().m_122429_() + dz * facing.m_122429_(),
                                0,
                                dx * facing.m_122427_().m_122431_() + dz * facing.m_122431_()
                        );
                        setBlockIfAir(level, landingPos, slabBlock);
                    }
                }

                // A door on the landing with chance 0.3, so 0.15 overall; unlike the doorway
                // feature, its open flag keeps the default state's value.
                if (rand.m_188501_() < 0.30f) {
                    Block doorBlock = isStone ? Blocks.f_50166_ : Blocks.f_50154_;
                    BlockPos doorPos = topPos.m_7494_();
                    BlockState lower = doorBlock.m_49966_()
                            .m_61124_(DoorBlock.f_52726_, facing)
                            .m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER)
                            .m_61124_(DoorBlock.f_52728_, DoorHingeSide.LEFT);
                    BlockState upper = lower.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER);
                    setBlockIfAir(level, doorPos, lower);
                    setBlockIfAir(level, doorPos.m_7494_(), upper);
                }
            }

            return true;
        }
    }


    /**
     * Digs a shaft under a ring of wall blocks, lines its sides, sets a bottom block and hangs a
     * gapped ladder.
     */
    private static class AbandonedWellFeature extends Feature<NoneFeatureConfiguration> {
        public AbandonedWellFeature() { super(NoneFeatureConfiguration.f_67815_); }

        @Override
        public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
            WorldGenLevel level = ctx.m_159774_();
            BlockPos origin = ctx.m_159777_();
            RandomSource rand = ctx.m_225041_();

            BlockPos ground = findGround(level, origin);
            if (ground == null) return false;

            // Depth is 10 to 20 below ground.
            int depth = 10 + rand.m_188503_(11);
            // f_50652_ or f_50222_ evenly, then overridden to f_50079_ with chance 0.4, giving net
            // chances of 0.3, 0.3 and 0.4.
            Block wallBlock = rand.m_188501_() < 0.5f ? Blocks.f_50652_ : Blocks.f_50222_;
            if (rand.m_188501_() < 0.4f) wallBlock = Blocks.f_50079_;

            // Lower rim: the eight blocks around the shaft mouth one above ground, skipping the
            // center so the opening stays clear.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dz == 0) continue;
                    BlockPos rimPos = ground.m_7918_(dx, 1, dz);
                    setBlockIfAir(level, rimPos, wallBlock);
                }
            }

            // Upper rim two above ground, each of the eight blocks kept with chance 0.5, so the
            // top edge is broken.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dz == 0) continue;
                    if (rand.m_188501_() < 0.50f) {
                        BlockPos rimPos = ground.m_7918_(dx, 2, dz);
                        setBlockIfAir(level, rimPos, wallBlock);
                    }
                }
            }

            // The shaft runs from ground itself down to depth below, depth+1 blocks in all, and
            // writes f_50016_ without checking, replacing whatever terrain is there; depth 10
            // clears from ground down to ground minus 10.
            for (int y = 0; y >= -depth; y--) {
                BlockPos shaftPos = ground.m_6630_(y);
                level.m_7731_(shaftPos, Blocks.f_50016_.m_49966_(), 2);

                for (Direction dir : Direction.Plane.HORIZONTAL) {
                    BlockPos wallPos = shaftPos.m_121945_(dir);
                    // Side blocks are lined only where they pass m_60795_ or are in the f_144274_
                    // tag, so other rock around the shaft stays and open gaps in the walls are
                    // closed.
                    if (level.m_8055_(wallPos).m_60795_()
                            || level.m_8055_(wallPos).m_204336_(BlockTags.f_144274_)) {
                        level.m_7731_(wallPos, wallBlock.m_49966_(), 2);
                    }
                }
            }

            // The bottom block, already cleared by the loop, is rewritten: f_49990_ below 0.30,
            // f_50135_ from 0.30 to 0.50, else f_50016_ again.
            BlockPos bottom = ground.m_6630_(-depth);
            float bottomRoll = rand.m_188501_();
            if (bottomRoll < 0.30f) {
                level.m_7731_(bottom, Blocks.f_49990_.m_49966_(), 2);
            } else if (bottomRoll < 0.50f) {
                level.m_7731_(bottom, Blocks.f_50135_.m_49966_(), 2);
            } else {
                level.m_7731_(bottom, Blocks.f_50016_.m_49966_(), 2);
            }

            Direction ladderDir = Direction.Plane.HORIZONTAL.m_235690_(rand);
            // Ladder pieces occupy the shaft column itself from ground down to one above the
            // bottom, each present with chance 0.8 and all facing ladderDir; they are direct
            // writes over the cleared shaft.
            for (int y = 0; y >= -depth + 1; y--) {
                if (rand.m_188501_() < 0.80f) {
                    BlockPos ladderPos = ground.m_6630_(y);
                    BlockState ladder = Blocks.f_50155_.m_49966_()
                            .m_61124_(LadderBlock.f_54337_, ladderDir);
                    level.m_7731_(ladderPos, ladder, 2);
                }
            }

            return true;
        }
    }


    /**
     * Outlines a rectangle of wall blocks on the terrain with a patchy floor inside.
     */
    private static class FoundationRemnantFeature extends Feature<NoneFeatureConfiguration> {
        public FoundationRemnantFeature() { super(NoneFeatureConfiguration.f_67815_); }

        @Override
        public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
            WorldGenLevel level = ctx.m_159774_();
            BlockPos origin = ctx.m_159777_();
            RandomSource rand = ctx.m_225041_();

            BlockPos ground = findGround(level, origin);
            if (ground == null) return false;

            // Each side is 5 to 10 blocks; the rectangle extends in +x and +z from ground, so
            // ground is a corner rather than the center.
            int sizeX = 5 + rand.m_188503_(6);
            int sizeZ = 5 + rand.m_188503_(6);

            // Successive overrides: f_50079_ at 0.30, then f_50224_ at 0.20 over any earlier pick.
            // Net: f_50224_ 0.20, f_50079_ 0.24, f_50652_ and f_50222_ 0.28 each.
            Block foundationBlock = rand.m_188501_() < 0.5f
                    ? Blocks.f_50652_
                    : Blocks.f_50222_;
            if (rand.m_188501_() < 0.30f) foundationBlock = Blocks.f_50079_;
            if (rand.m_188501_() < 0.20f) foundationBlock = Blocks.f_50224_;

            for (int x = 0; x < sizeX; x++) {
                for (int z = 0; z < sizeZ; z++) {
                    // Only perimeter cells get walls; a 5 by 6 rectangle has 30 - 12 = 18 edge
                    // cells, each dropped with chance 0.2.
                    boolean isEdge = x == 0 || x == sizeX - 1 || z == 0 || z == sizeZ - 1;
                    if (!isEdge) continue;

                    if (rand.m_188501_() < 0.20f) continue;

                    BlockPos pos = ground.m_7918_(x, 0, z);
                    // Every cell finds its own ground from three above ground's height, so the
                    // outline follows uneven terrain.
                    BlockPos localGround = findGround(level, pos.m_6630_(3));
                    if (localGround == null) continue;

                    // A direct write, so anything at that spot is replaced; a second course is
                    // added above with chance 0.15.
                    level.m_7731_(localGround.m_6630_(1), foundationBlock.m_49966_(),
                            2);

                    if (rand.m_188501_() < 0.15f) {
                        level.m_7731_(localGround.m_6630_(2), foundationBlock.m_49966_(),
                                2);
                    }
                }
            }

            // Interior cells, x and z from 1 to size-2, each get a floor piece with chance 0.25,
            // f_50411_ or f_50409_ evenly.
            for (int x = 1; x < sizeX - 1; x++) {
                for (int z = 1; z < sizeZ - 1; z++) {
                    if (rand.m_188501_() < 0.25f) {
                        BlockPos pos = ground.m_7918_(x, 0, z);
                        BlockPos localGround = findGround(level, pos.m_6630_(3));
                        if (localGround == null) continue;

                        Block floorBlock = rand.m_188501_() < 0.5f
                                ? Blocks.f_50411_
                                : Blocks.f_50409_;
                        level.m_7731_(localGround.m_6630_(1), floorBlock.m_49966_(),
                                2);
                    }
                }
            }

            // Debris is centered on the rectangle's middle by integer halving, so size 7 by 10
            // gives offset (3, 5), with radius 4.
            scatterDebris(level, ground.m_7918_(sizeX / 2, 0, sizeZ / 2), rand, 4);

            return true;
        }
    }


    /**
     * A camp: a candle on the center block, a two-pole frame in a random direction, an optional
     * table, a chest holding one renamed item, and debris.
     */
    private static class CollapsedCampsiteFeature extends Feature<NoneFeatureConfiguration> {
        public CollapsedCampsiteFeature() { super(NoneFeatureConfiguration.f_67815_); }

        @Override
        public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
            WorldGenLevel level = ctx.m_159774_();
            BlockPos origin = ctx.m_159777_();
            RandomSource rand = ctx.m_225041_();

            BlockPos ground = findGround(level, origin);
            if (ground == null) return false;

            // The candle is written directly over whatever was above ground; it holds 1 to 4
            // candles and is lit with chance 0.4.
            Block candleBlock = pickCampsiteCandleBlock(rand);
            int candleCount = 1 + rand.m_188503_(4);
            boolean candleLit = rand.m_188501_() < 0.40f;
            level.m_7731_(ground.m_6630_(1),
                    candleBlock.m_49966_()
                            .m_61124_(CandleBlock.f_152790_, candleCount)
                            .m_61124_(CandleBlock.f_152791_, candleLit),
                    2);

            // tentDir sets the whole layout: poles two blocks along it, table and chest along
            // tentDir.m_122424_().
            Direction tentDir = Direction.Plane.HORIZONTAL.m_235690_(rand);
            BlockPos tentBase = ground.m_5484_(tentDir, 2);
            // Ground for the first pole is sought from three above its base; if none is found, the
            // whole frame, including the second pole and the top pieces, is skipped.
            BlockPos localGround = findGround(level, tentBase.m_6630_(3));
            if (localGround != null) {
                setBlockIfAir(level, localGround.m_6630_(1), Blocks.f_50132_);
                setBlockIfAir(level, localGround.m_6630_(2), Blocks.f_50132_);

                // The second pole stands two along tentDir.m_122427_() from the first pole's
                // ground and finds its own ground, so the two can differ in height.
                BlockPos pole2 = localGround.m_5484_(tentDir.m_122427_(), 2);
                BlockPos pole2Ground = findGround(level, pole2.m_6630_(3));
                if (pole2Ground != null) {
                    setBlockIfAir(level, pole2Ground.m_6630_(1), Blocks.f_50132_);
                    setBlockIfAir(level, pole2Ground.m_6630_(2), Blocks.f_50132_);
                }

                // Top pieces sit three above the first pole's ground, on top of its two-high pole:
                // one over it with chance 0.6 and one a step toward the second pole with chance
                // 0.4; both use the first pole's height even over uneven ground.
                if (rand.m_188501_() < 0.60f) {
                    setBlockIfAir(level, localGround.m_6630_(3), Blocks.f_50041_);
                }
                if (rand.m_188501_() < 0.40f) {
                    setBlockIfAir(level, localGround.m_6630_(3).m_121945_(tentDir.m_122427_()), Blocks.f_50041_);
                }
            }

            if (rand.m_188501_() < 0.50f) {
                // Table with chance 0.5, one along tentDir.m_122424_() and one along
                // tentDir.m_122427_() from ground, on that spot's own ground.
                BlockPos tablePos = ground.m_5484_(tentDir.m_122424_(), 1)
                        .m_5484_(tentDir.m_122427_(), 1);
                BlockPos tableGround = findGround(level, tablePos.m_6630_(3));
                if (tableGround != null) {
                    setBlockIfAir(level, tableGround.m_6630_(1), Blocks.f_50091_);
                }
            }

            // The chest goes two along tentDir.m_122424_() and is placed only when the spot passes
            // m_60795_, as a single chest facing tentDir.
            BlockPos chestGroundBase = ground.m_5484_(tentDir.m_122424_(), 2);
            BlockPos chestGround = findGround(level, chestGroundBase.m_6630_(3));
            if (chestGround != null) {
                BlockPos chestPos = chestGround.m_6630_(1);
                if (level.m_8055_(chestPos).m_60795_()) {
                    BlockState chestState = Blocks.f_50087_.m_49966_()
                            .m_61124_(ChestBlock.f_51478_, tentDir)
                            .m_61124_(ChestBlock.f_51479_, ChestType.SINGLE);
                    level.m_7731_(chestPos, chestState, 2);

                    // The block entity is fetched after the write; the instanceof check skips
                    // filling when no chest entity is there. The item goes into one random slot
                    // index below m_6643_().
                    BlockEntity be = level.m_7702_(chestPos);
                    if (be instanceof ChestBlockEntity chest) {
                        chest.m_6836_(rand.m_188503_(chest.m_6643_()), makeGhostItem(rand));
                    }
                }
            }

            scatterDebris(level, ground, rand, 3);

            return true;
        }

        // Random leftover item, renamed as belonging to a named former camper
        private static ItemStack makeGhostItem(RandomSource rand) {
            // Seventeen entries with equal chance, two of them taken from ModItems handles at call
            // time.
            Item[] pool = {
                    Items.f_42406_, Items.f_42410_, Items.f_42580_, Items.f_42582_,
                    Items.f_42486_, Items.f_42619_, Items.f_42674_, Items.f_42576_,
                    Items.f_42422_, Items.f_42427_, Items.f_42423_,
                    Items.f_42420_, Items.f_42426_, Items.f_42523_,
                    ModItems.MATCHSTICK.get(),
                    ModItems.TALLOW_LUMP.get(), Items.f_151065_
            };
            Item pick = pool[rand.m_188503_(pool.length)];
            // Items whose getFoodProperties(null, null) is non-null get a count of 1 to 3;
            // everything else is a single item.
            int count = pick.getFoodProperties(null, null) != null
                    ? (1 + rand.m_188503_(3))
                    : 1;
            ItemStack stack = new ItemStack(pick, count);

            // The label is built from the stack's m_41786_() before the custom name is set, so it
            // uses the item's own name: a name N and item label L give "N's L", styled
            // ChatFormatting.GRAY with m_131155_(true).
            String ghostName = CampsiteGhostNames.pick(rand);
            Component hoverName = Component.m_237113_(ghostName + "'s " + stack.m_41786_().getString())
                    .m_130948_(Style.f_131099_.m_131140_(ChatFormatting.GRAY).m_131155_(true));
            stack.m_41714_(hoverName);
            // The bare name is also kept apart from the display text under SA_GhostName in the
            // stack's tag.
            CompoundTag tag = stack.m_41784_();
            tag.m_128359_("SA_GhostName", ghostName);
            return stack;
        }
    }


    /**
     * A bed on the terrain with an optional candle, a block over the head, a flower and debris.
     */
    private static class LoneBedFeature extends Feature<NoneFeatureConfiguration> {
        public LoneBedFeature() { super(NoneFeatureConfiguration.f_67815_); }

        @Override
        public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
            WorldGenLevel level = ctx.m_159774_();
            BlockPos origin = ctx.m_159777_();
            RandomSource rand = ctx.m_225041_();

            BlockPos bedFoot = findGround(level, origin);
            if (bedFoot == null) return false;

            Direction facing = Direction.Plane.HORIZONTAL.m_235690_(rand);

            BlockPos footPos = bedFoot.m_6630_(1);
            BlockPos headPos = footPos.m_121945_(facing);
            // All fit checks run before any write: foot and head spots must pass m_60795_ and the
            // block under the head must be solid, so a refusal leaves the world untouched and
            // returns false.
            if (!level.m_8055_(footPos).m_60795_()) return false;
            if (!level.m_8055_(headPos).m_60795_()) return false;

            BlockPos headSupport = headPos.m_7495_();
            if (!level.m_8055_(headSupport).m_60804_(level, headSupport)) return false;

            Block bedBlock = pickFadedBed(rand);
            // Foot and head share the bed block and facing and differ only in part; headPos was
            // taken one along facing from the foot.
            BlockState footState = bedBlock.m_49966_()
                    .m_61124_(BedBlock.f_54117_, facing)
                    .m_61124_(BedBlock.f_49440_, BedPart.FOOT);
            BlockState headState = footState.m_61124_(BedBlock.f_49440_, BedPart.HEAD);
            level.m_7731_(footPos, footState, 2);
            level.m_7731_(headPos, headState, 2);

            // Candle with chance 0.6 beside the foot along facing.m_122427_(), on its own ground
            // sought from two above; 1 or 2 candles, lit with chance 0.3.
            if (rand.m_188501_() < 0.60f) {
                BlockPos sideGround = findGround(level,
                        footPos.m_121945_(facing.m_122427_()).m_6630_(2));
                if (sideGround != null) {
                    BlockPos candlePos = sideGround.m_6630_(1);
                    if (level.m_8055_(candlePos).m_60795_()) {
                        Block candle = pickCampsiteCandleBlock(rand);
                        level.m_7731_(candlePos,
                                candle.m_49966_()
                                        .m_61124_(CandleBlock.f_152790_, 1 + rand.m_188503_(2))
                                        .m_61124_(CandleBlock.f_152791_, rand.m_188501_() < 0.3f),
                                2);
                    }
                }
            }

            // With chance 0.35, f_50033_ above the head.
            if (rand.m_188501_() < 0.35f) {
                setBlockIfAir(level, headPos.m_7494_(), Blocks.f_50033_);
            }

            // With chance 0.3, f_50112_ beside the foot along facing.m_122428_(), only on ground
            // in the f_144274_ tag.
            if (rand.m_188501_() < 0.30f) {
                BlockPos flowerGround = findGround(level,
                        footPos.m_121945_(facing.m_122428_()).m_6630_(2));
                if (flowerGround != null && level.m_8055_(flowerGround).m_204336_(BlockTags.f_144274_)) {
                    setBlockIfAir(level, flowerGround.m_6630_(1), Blocks.f_50112_);
                }
            }

            if (rand.m_188501_() < 0.50f) {
                scatterDebris(level, bedFoot, rand, 3);
            }

            return true;
        }
    }


    private static class SunkenFurnitureFeature extends Feature<NoneFeatureConfiguration> {
        public SunkenFurnitureFeature() { super(NoneFeatureConfiguration.f_67815_); }

        @Override
        public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
            WorldGenLevel level = ctx.m_159774_();
            BlockPos origin = ctx.m_159777_();
            RandomSource rand = ctx.m_225041_();

            BlockPos ground = findGround(level, origin);
            if (ground == null) return false;

            // Radius and depth are each 1 or 2.
            int radius = 1 + rand.m_188503_(2);
            int depth = 1 + rand.m_188503_(2);

            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // The disc test allows one more than radius squared: radius 1 keeps all 9
                    // cells, since corners score 2; radius 2 keeps 21 of 25, dropping only the
                    // four corners that score 8 against a limit of 5.
                    if (dx * dx + dz * dz > radius * radius + 1) continue;
                    // Each column finds its own surface from four above; that block and the ones
                    // under it are cleared to depth blocks and f_50546_ is written beneath, so the
                    // column drops by depth. Depth 2 clears the surface and the block under it and
                    // puts f_50546_ two below the old surface.
                    BlockPos col = findGround(level, ground.m_7918_(dx, 4, dz));
                    if (col == null) continue;
                    for (int y = 0; y < depth; y++) {
                        level.m_7731_(col.m_6625_(y), Blocks.f_50016_.m_49966_(), 2);
                    }
                    level.m_7731_(col.m_6625_(depth), Blocks.f_50546_.m_49966_(), 2);
                }
            }

            // Two or three pieces drawn from the full square, so at radius 2 a piece can land on
            // an unsunk corner; the search from four above finds the new lower ground.
            int pieces = 2 + rand.m_188503_(2);
            for (int i = 0; i < pieces; i++) {
                int dx = rand.m_188503_(radius * 2 + 1) - radius;
                int dz = rand.m_188503_(radius * 2 + 1) - radius;
                BlockPos col = findGround(level, ground.m_7918_(dx, 4, dz));
                if (col == null) continue;
                BlockPos place = col.m_6630_(1);
                if (!level.m_8055_(place).m_60795_()) continue;
                level.m_7731_(place, pickFurniture(rand).m_49966_(), 2);
            }

            // Debris reaches one block beyond the sunken patch.
            scatterDebris(level, ground, rand, radius + 1);

            if (rand.m_188501_() < 0.50f) {
                setBlockIfAir(level, ground.m_6630_(1), Blocks.f_50033_);
            }

            return true;
        }
    }


    /**
     * A single stair seat oriented by the lie of the land, with an optional candle and a table
     * block beside it.
     */
    private static class WatchersSeatFeature extends Feature<NoneFeatureConfiguration> {
        public WatchersSeatFeature() { super(NoneFeatureConfiguration.f_67815_); }

        @Override
        public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
            WorldGenLevel level = ctx.m_159774_();
            BlockPos origin = ctx.m_159777_();
            RandomSource rand = ctx.m_225041_();

            BlockPos ground = findGround(level, origin);
            if (ground == null) return false;

            // The terrain is probed before the seat spot is checked, so draws may be consumed even
            // when the feature then returns false.
            Direction facing = lowestNeighborFacing(level, ground, rand);

            BlockPos seatPos = ground.m_6630_(1);
            if (!level.m_8055_(seatPos).m_60795_()) return false;

            // Net stair chances: f_50086_ 0.35, f_50269_ 0.35, f_50157_ 0.30.
            Block stair = rand.m_188501_() < 0.5f ? Blocks.f_50086_ : Blocks.f_50269_;
            if (rand.m_188501_() < 0.3f) stair = Blocks.f_50157_;
            // The stair's facing is facing.m_122424_() rather than facing itself, tying its
            // orientation to the lowest side found.
            level.m_7731_(seatPos,
                    stair.m_49966_().m_61124_(StairBlock.f_56841_, facing.m_122424_()),
                    2);

            // Candle with chance 0.7 on the facing.m_122427_() side: always a single candle, lit
            // with chance 0.2.
            if (rand.m_188501_() < 0.70f) {
                BlockPos sideGround = findGround(level,
                        seatPos.m_121945_(facing.m_122427_()).m_6630_(2));
                if (sideGround != null) {
                    BlockPos candlePos = sideGround.m_6630_(1);
                    if (level.m_8055_(candlePos).m_60795_()) {
                        level.m_7731_(candlePos,
                                pickCampsiteCandleBlock(rand).m_49966_()
                                        .m_61124_(CandleBlock.f_152790_, 1)
                                        .m_61124_(CandleBlock.f_152791_, rand.m_188501_() < 0.2f),
                                2);
                    }
                }
            }

            // Block f_50010_ with chance 0.4 on the facing.m_122428_() side, on that spot's own
            // ground.
            if (rand.m_188501_() < 0.40f) {
                BlockPos tableGround = findGround(level,
                        seatPos.m_121945_(facing.m_122428_()).m_6630_(2));
                if (tableGround != null) {
                    setBlockIfAir(level, tableGround.m_6630_(1), Blocks.f_50010_);
                }
            }

            // Debris is always added, radius 2.
            scatterDebris(level, ground, rand, 2);

            return true;
        }
    }


    /**
     * A two-block plot of soil, either mounded or dug open, with a wall-block marker past the head
     * and an optional flower and candle.
     */
    private static class LoneGraveFeature extends Feature<NoneFeatureConfiguration> {
        public LoneGraveFeature() { super(NoneFeatureConfiguration.f_67815_); }

        @Override
        public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
            WorldGenLevel level = ctx.m_159774_();
            BlockPos origin = ctx.m_159777_();
            RandomSource rand = ctx.m_225041_();

            BlockPos ground = findGround(level, origin);
            if (ground == null) return false;

            Direction facing = Direction.Plane.HORIZONTAL.m_235690_(rand);
            BlockPos footEnd = ground;
            BlockPos headEnd = ground.m_121945_(facing);

            // Disturbed with chance 0.45; soil is f_50546_ or f_50599_ evenly, and both plot cells
            // share it.
            boolean disturbed = rand.m_188501_() < 0.45f;
            Block soil = rand.m_188501_() < 0.5f ? Blocks.f_50546_ : Blocks.f_50599_;

            // Each plot cell finds its ground from four above its own position. Undisturbed graves
            // get the soil as a one-block mound written directly on top.
            for (BlockPos plot : new BlockPos[] { footEnd, headEnd }) {
                BlockPos col = findGround(level, plot.m_6630_(4));
                if (col == null) continue;
                if (disturbed) {
                    // Dug-open grave: two blocks hollowed out over loose soil
                    level.m_7731_(col, Blocks.f_50016_.m_49966_(), 2);
                    level.m_7731_(col.m_7495_(), Blocks.f_50016_.m_49966_(), 2);
                    level.m_7731_(col.m_6625_(2), soil.m_49966_(), 2);
                } else {
                    level.m_7731_(col.m_6630_(1), soil.m_49966_(), 2);
                }
            }

            // Marker one beyond the head end along facing, one block tall or, with chance 0.5,
            // two.
            BlockPos stoneGround = findGround(level, headEnd.m_121945_(facing).m_6630_(4));
            if (stoneGround != null) {
                Block wall = pickAgedWall(rand);
                BlockPos s = stoneGround.m_6630_(1);
                setBlockIfAir(level, s, wall);
                if (rand.m_188501_() < 0.50f) setBlockIfAir(level, s.m_7494_(), wall);
            }

            // The flower roll is drawn before disturbed is tested, so it is consumed either way,
            // but only undisturbed graves get a flower. The search from four above can land on the
            // mound just placed: f_50070_ with chance 0.15, else f_50036_.
            if (rand.m_188501_() < 0.60f && !disturbed) {
                BlockPos moundTop = findGround(level, footEnd.m_6630_(4));
                if (moundTop != null) {
                    Block flower = rand.m_188501_() < 0.15f ? Blocks.f_50070_ : Blocks.f_50036_;
                    setBlockIfAir(level, moundTop.m_6630_(1), flower);
                }
            }

            // Unlit f_152482_ at the head end with chance 0.35; in a dug grave the search can
            // reach the soil at the bottom of the pit, putting the candle inside it.
            if (rand.m_188501_() < 0.35f) {
                BlockPos cg = findGround(level, headEnd.m_6630_(4));
                if (cg != null) {
                    setBlockIfAir(level, cg.m_6630_(1),
                            Blocks.f_152482_.m_49966_().m_61124_(CandleBlock.f_152791_, false));
                }
            }

            return true;
        }
    }


    /**
     * Kills a disc of ground, rings it with wall-block stones and may mark its center.
     */
    private static class DeadRingFeature extends Feature<NoneFeatureConfiguration> {
        public DeadRingFeature() { super(NoneFeatureConfiguration.f_67815_); }

        @Override
        public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
            WorldGenLevel level = ctx.m_159774_();
            BlockPos origin = ctx.m_159777_();
            RandomSource rand = ctx.m_225041_();

            BlockPos center = findGround(level, origin);
            if (center == null) return false;

            // Radius 3 or 4; the disc test dx² + dz² <= r² covers 29 columns at radius 3 and 49 at
            // radius 4.
            int radius = 3 + rand.m_188503_(2);

            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (dx * dx + dz * dz > radius * radius) continue;
                    // Each column finds its own surface from four above, so the disc follows the
                    // terrain.
                    BlockPos col = findGround(level, center.m_7918_(dx, 4, dz));
                    if (col == null) continue;
                    // Clear any plant growing on the ring
                    if (!level.m_8055_(col.m_6630_(1)).m_60795_()) {
                        level.m_7731_(col.m_6630_(1), Blocks.f_50016_.m_49966_(), 2);
                    }
                    // Only surface blocks in the f_144274_ tag change: f_50546_ with chance 0.7,
                    // else f_50599_; other ground keeps its block.
                    if (level.m_8055_(col).m_204336_(BlockTags.f_144274_)) {
                        Block dead = rand.m_188501_() < 0.7f ? Blocks.f_50546_ : Blocks.f_50599_;
                        level.m_7731_(col, dead.m_49966_(), 2);
                    }
                }
            }

            // Six to eight stones spaced evenly by angle at the full radius and rounded to whole
            // blocks. With radius 3 and six stones, stone 1 at 60 degrees gives x = round(1.5) = 2
            // and z = round(2.598) = 3; since 4 + 9 > 9, that stone lies just outside the disc.
            int stones = 6 + rand.m_188503_(3);
            for (int i = 0; i < stones; i++) {
                double angle = 2 * Math.PI * i / stones;
                int sx = (int) Math.round(radius * Math.cos(angle));
                int sz = (int) Math.round(radius * Math.sin(angle));
                BlockPos col = findGround(level, center.m_7918_(sx, 4, sz));
                if (col == null) continue;
                // Each stone draws its own wall block and is two tall with chance 0.5.
                Block wall = pickAgedWall(rand);
                BlockPos s = col.m_6630_(1);
                setBlockIfAir(level, s, wall);
                if (rand.m_188501_() < 0.50f) setBlockIfAir(level, s.m_7494_(), wall);
            }

            // The center search always runs and the 0.6 roll is drawn only when ground is found;
            // the marker f_152551_ gets an unlit f_152482_ on top with chance 0.4.
            BlockPos markerGround = findGround(level, center.m_6630_(4));
            if (markerGround != null && rand.m_188501_() < 0.60f) {
                BlockPos m = markerGround.m_6630_(1);
                setBlockIfAir(level, m, Blocks.f_152551_);
                if (rand.m_188501_() < 0.40f) {
                    setBlockIfAir(level, m.m_7494_(),
                            Blocks.f_152482_.m_49966_().m_61124_(CandleBlock.f_152791_, false));
                }
            }

            return true;
        }
    }


    /**
     * A fence rectangle with one open gate, sparse plants inside and an optional block at the
     * middle.
     */
    private static class EmptyPenFeature extends Feature<NoneFeatureConfiguration> {
        public EmptyPenFeature() { super(NoneFeatureConfiguration.f_67815_); }

        @Override
        public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
            WorldGenLevel level = ctx.m_159774_();
            BlockPos origin = ctx.m_159777_();
            RandomSource rand = ctx.m_225041_();

            BlockPos ground = findGround(level, origin);
            if (ground == null) return false;

            // Sides of 4 to 6; the fence is f_50132_ or f_50479_ evenly, and fenceGateFor picks
            // the gate to go with it.
            int sizeX = 4 + rand.m_188503_(3);
            int sizeZ = 4 + rand.m_188503_(3);
            Block fence = rand.m_188501_() < 0.5f
                    ? Blocks.f_50132_
                    : Blocks.f_50479_;
            Direction gateSide = Direction.Plane.HORIZONTAL.m_235690_(rand);
            // The gate sits at the middle of its side by integer halving: sizes 4 and 5 both give
            // index 2.
            int gateX = sizeX / 2;
            int gateZ = sizeZ / 2;

            for (int x = 0; x < sizeX; x++) {
                for (int z = 0; z < sizeZ; z++) {
                    boolean isEdge = x == 0 || x == sizeX - 1 || z == 0 || z == sizeZ - 1;
                    if (!isEdge) continue;
                    BlockPos col = findGround(level, ground.m_7918_(x, 4, z));
                    if (col == null) continue;
                    BlockPos post = col.m_6630_(1);

                    // At most one perimeter cell matches, on the side named by gateSide: NORTH is
                    // z = 0, SOUTH z = sizeZ-1, WEST x = 0, EAST x = sizeX-1.
                    boolean isGate =
                            (gateSide == Direction.NORTH && z == 0 && x == gateX) ||
                            (gateSide == Direction.SOUTH && z == sizeZ - 1 && x == gateX) ||
                            (gateSide == Direction.WEST && x == 0 && z == gateZ) ||
                            (gateSide == Direction.EAST && x == sizeX - 1 && z == gateZ);

                    // The gate is never dropped by the gap roll and is set open and turned to
                    // gateSide; other posts are skipped with chance 0.2.
                    if (isGate) {
                        setBlockIfAir(level, post, fenceGateFor(fence).m_49966_()
                                .m_61124_(FenceGateBlock.f_54117_, gateSide)
                                .m_61124_(FenceGateBlock.f_53341_, true));
                    } else if (rand.m_188501_() < 0.20f) {
                        continue;
                    } else {
                        setBlockIfAir(level, post, fence);
                    }
                }
            }

            // Three to six plant attempts at ix and iz from 1 to size-2, strictly inside the
            // fence; the Math.max guard keeps the bound at least 1, though sizes of 4 or more
            // already give 2.
            for (int i = 0, n = 3 + rand.m_188503_(4); i < n; i++) {
                int ix = 1 + rand.m_188503_(Math.max(1, sizeX - 2));
                int iz = 1 + rand.m_188503_(Math.max(1, sizeZ - 2));
                BlockPos col = findGround(level, ground.m_7918_(ix, 4, iz));
                if (col == null) continue;
                // Plants only on f_144274_ ground: f_50035_ with chance 0.3, else f_50034_; a
                // repeat pick of the same cell is refused by setBlockIfAir.
                if (level.m_8055_(col).m_204336_(BlockTags.f_144274_)) {
                    setBlockIfAir(level, col.m_6630_(1), rand.m_188501_() < 0.3f
                            ? Blocks.f_50035_ : Blocks.f_50034_);
                }
            }

            // With chance 0.5, f_50335_ at the pen's middle, found by the same halving as the
            // gate.
            if (rand.m_188501_() < 0.50f) {
                BlockPos baleGround = findGround(level, ground.m_7918_(sizeX / 2, 4, sizeZ / 2));
                if (baleGround != null) {
                    setBlockIfAir(level, baleGround.m_6630_(1), Blocks.f_50335_);
                }
            }

            return true;
        }
    }


    /**
     * Spreads trees over a roughly circular grove whose center and radius depend only on the cell
     * and the world seed, so chunks generated separately agree on them.
     */
    private static class DeadTreeFeature extends Feature<NoneFeatureConfiguration> {

        /**
         * Cell size in chunks: each 96 by 96 chunk cell holds one grove.
         */
        private static final int CELL = 96;
        /**
         * Grove radius is MIN_RADIUS plus a hash value below RADIUS_SPREAD, so 10 to 25 blocks.
         */
        private static final int MIN_RADIUS = 10;
        private static final int RADIUS_SPREAD = 16;
        /**
         * Random column picks per chunk, before the distance and density filters.
         */
        private static final int CANDIDATES_PER_CHUNK = 14;
        /**
         * Acceptance chance at the grove center; it falls linearly to zero at the edge.
         */
        private static final float CENTER_DENSITY = 0.5f;

        public DeadTreeFeature() { super(NoneFeatureConfiguration.f_67815_); }

        @Override
        public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
            WorldGenLevel level = ctx.m_159774_();
            BlockPos origin = ctx.m_159777_();
            RandomSource rand = ctx.m_225041_();

            // Chunk coordinates come from >> 4, which rounds down, so block x of -1 maps to chunk
            // -1.
            int chunkX = origin.m_123341_() >> 4;
            int chunkZ = origin.m_123343_() >> 4;
            long seed = level.m_7328_();

            // The world is split into cells of CELL chunks; each cell hashes to one grove center and radius
            long cellX = Math.floorDiv(chunkX, CELL);
            // floorDiv keeps cells aligned for negative chunks: chunk -1 is in cell -1, not cell
            // 0.
            long cellZ = Math.floorDiv(chunkZ, CELL);
            // One hash per cell feeds three values from different bit ranges: the low bits pick
            // the center's x chunk, the bits from 20 its z chunk, and the bits from 40 the radius.
            long h = mix(cellX, cellZ, seed);
            // floorMod keeps each offset in 0 to CELL-1 even if h is negative. Chunk 200 is in
            // cell 2, which spans chunks 192 to 287, and the center lands within that span.
            int centerChunkX = (int) (cellX * CELL) + Math.floorMod(h, CELL);
            int centerChunkZ = (int) (cellZ * CELL) + Math.floorMod(h >> 20, CELL);
            int radius = MIN_RADIUS + Math.floorMod(h >> 40, RADIUS_SPREAD);

            // Distances are in blocks, measured between chunk centers, hence the factor 16 and the
            // added 8.
            double cx = centerChunkX * 16 + 8.0;
            double cz = centerChunkZ * 16 + 8.0;
            double cdx = chunkX * 16 + 8 - cx;
            double cdz = chunkZ * 16 + 8 - cz;
            // A chunk is skipped when its center is more than radius + 12 blocks from the grove
            // center; 12 exceeds the distance from a chunk's center to its corner, about 11.3.
            // Only the grove of the chunk's own cell is ever tested.
            if (Math.sqrt(cdx * cdx + cdz * cdz) > radius + 12) return false;

            // The palette is looked up once per chunk from the biome at the grove center at height
            // 64, so all chunks of one grove use the same lookup position.
            Block[] palette = woodPaletteFor(level, new BlockPos((int) cx, 64, (int) cz));

            boolean any = false;
            for (int i = 0; i < CANDIDATES_PER_CHUNK; i++) {
                int x = chunkX * 16 + rand.m_188503_(16);
                int z = chunkZ * 16 + rand.m_188503_(16);

                // Columns farther from the grove center than radius are dropped.
                double d = Math.sqrt((x - cx) * (x - cx) + (z - cz) * (z - cz));
                if (d > radius) continue;
                // Trees thin out toward the edge of the grove
                if (rand.m_188501_() > (1.0f - (float) (d / radius)) * CENTER_DENSITY) continue;

                // Accepted candidates passed (1 - d/radius) × 0.5: 0.5 at the center, 0.25 halfway
                // out, 0 at the edge, so even a chunk at the center keeps fewer than half of its
                // 14 picks on average.
                BlockPos surface = level.m_5452_(Heightmap.Types.WORLD_SURFACE_WG, new BlockPos(x, 0, z));
                // palette[1] with chance 0.3, else palette[0].
                Block log = rand.m_188501_() < 0.30f ? palette[1] : palette[0];

                // Ground is blighted only around trees that were placed, and the return value
                // reports whether any was.
                if (placeOneDeadTree(level, surface, rand, log)) {
                    any = true;

                    blightGround(level, surface, rand);
                }
            }
            return any;
        }

        /**
         * Returns false without writing when the ground is not in the f_144274_ tag or the spot
         * above it is occupied; otherwise builds one tree and returns true.
         */
        private static boolean placeOneDeadTree(WorldGenLevel level, BlockPos where, RandomSource rand, Block log) {
            // Starting four above the heightmap position lets the search begin over the surface
            // block.
            BlockPos ground = findGround(level, where.m_6630_(4));
            if (ground == null) return false;

            if (!level.m_8055_(ground).m_204336_(BlockTags.f_144274_)) return false;

            BlockPos base = ground.m_7494_();
            if (!level.m_8055_(base).m_60795_()) return false;

            // Fallen variant: a stump with a short log lying beside it
            if (rand.m_188501_() < 0.20f) {
                // Fallen variant: a one-block stump, then 1 or 2 lying pieces along dir, each on
                // its own ground sought from two above and with its axis from dir.m_122434_(); the
                // run stops at the first missing ground or occupied spot.
                setBlockIfAir(level, base, log.m_49966_());
                Direction dir = Direction.Plane.HORIZONTAL.m_235690_(rand);
                int len = 1 + rand.m_188503_(2);
                for (int i = 1; i <= len; i++) {
                    BlockPos g = findGround(level, base.m_5484_(dir, i).m_6630_(2));
                    if (g == null) break;
                    BlockPos p = g.m_7494_();
                    if (!level.m_8055_(p).m_60795_()) break;
                    setBlockIfAir(level, p, log.m_49966_()
                            .m_61124_(RotatedPillarBlock.f_55923_, dir.m_122434_()));
                }
                return true;
            }

            // Standing trunk of 3 to 7 logs. From level kinkAt upward the trunk shifts one block
            // along lean; when kinkAt equals height the shift never happens. Height 5 with kinkAt
            // 2 puts logs at y 0 and 1 over base and y 2 to 4 one block over.
            int height = 3 + rand.m_188503_(5);
            int kinkAt = 1 + rand.m_188503_(height);
            Direction lean = Direction.Plane.HORIZONTAL.m_235690_(rand);
            int offX = 0, offZ = 0;
            for (int y = 0; y < height; y++) {
                if (y == kinkAt) {
                    offX += lean.m_122429_();
                    offZ += lean.m_122431_();
                }
                BlockPos p = base.m_7918_(offX, y, offZ);
                setBlockIfAir(level, p, log.m_49966_());
            }
            // top is the highest trunk log, taken in the shifted column.
            BlockPos top = base.m_7918_(offX, height - 1, offZ);

            // Two or three branches, each one block out from the shifted column at the top log or
            // the one under it, never below y 1, laid along its direction; with chance 0.4 a
            // second piece goes one farther out and one up.
            int branches = 2 + rand.m_188503_(2);
            for (int i = 0; i < branches; i++) {
                Direction bdir = Direction.Plane.HORIZONTAL.m_235690_(rand);
                int by = Math.max(1, height - 1 - rand.m_188503_(2));
                BlockPos b = base.m_7918_(offX, by, offZ).m_121945_(bdir);
                setBlockIfAir(level, b, log.m_49966_()
                        .m_61124_(RotatedPillarBlock.f_55923_, bdir.m_122434_()));

                if (rand.m_188501_() < 0.40f) {
                    setBlockIfAir(level, b.m_121945_(bdir).m_7494_(),
                            log.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, bdir.m_122434_()));
                }
            }

            // f_50033_ on top with chance 0.12.
            if (rand.m_188501_() < 0.12f) {
                setBlockIfAir(level, top.m_7494_(), Blocks.f_50033_);
            }

            // With chance 0.4, f_50036_ or f_50072_ evenly on f_144274_ ground beside the base, on
            // a randomly chosen side.
            if (rand.m_188501_() < 0.40f) {
                BlockPos g = findGround(level, base.m_121945_(
                        Direction.Plane.HORIZONTAL.m_235690_(rand)).m_6630_(2));
                if (g != null && level.m_8055_(g).m_204336_(BlockTags.f_144274_)) {
                    setBlockIfAir(level, g.m_6630_(1),
                            rand.m_188501_() < 0.5f ? Blocks.f_50036_ : Blocks.f_50072_);
                }
            }
            return true;
        }

        // Deterministic 64-bit hash of a cell coordinate and the world seed
        private static long mix(long x, long z, long seed) {
            // The same cell and seed always give the same value, so every chunk in a cell derives
            // the same center and radius.
            long h = seed ^ (x * 0x9E3779B97F4A7C15L) ^ (z * 0xC2B2AE3D27D4EB4FL);
            h ^= (h >>> 29);
            h *= 0xBF58476D1CE4E5B9L;
            h ^= (h >>> 32);
            // The callers reduce this with floorMod, which keeps each offset in range whatever the
            // sign of the result.
            return Math.abs(h);
        }

        /**
         * Patches the ground around one placed tree: a 3 by 3 or 5 by 5 square, each column
         * skipped with chance 0.45, reading the block one below the WORLD_SURFACE_WG height.
         */
        private static void blightGround(WorldGenLevel level, BlockPos surface, RandomSource rand) {
            int r = 1 + rand.m_188503_(2);
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (rand.m_188501_() < 0.45f) continue;
                    BlockPos g = level.m_5452_(Heightmap.Types.WORLD_SURFACE_WG,
                            surface.m_7918_(dx, 0, dz)).m_7495_();
                    BlockState gs = level.m_8055_(g);
                    // Only these four block kinds are replaced; anything else keeps its block.
                    if (gs.m_60713_(Blocks.f_50440_) || gs.m_60713_(Blocks.f_50493_) || gs.m_60713_(Blocks.f_50599_) || gs.m_60713_(Blocks.f_152544_)) {
                        float roll = rand.m_188501_();
                        // Bands: f_50546_ 0.30, f_152481_ 0.20, f_50599_ 0.18, f_152544_ 0.14,
                        // f_50079_ 0.10, f_50652_ 0.08.
                        Block decay =
                                roll < 0.30f ? Blocks.f_50546_
                                : roll < 0.50f ? Blocks.f_152481_
                                : roll < 0.68f ? Blocks.f_50599_
                                : roll < 0.82f ? Blocks.f_152544_
                                : roll < 0.92f ? Blocks.f_50079_
                                : Blocks.f_50652_;
                        level.m_7731_(g, decay.m_49966_(), 2);
                    }
                }
            }
        }

        // Chooses log and wood blocks matching the biome at the grove center
        private static net.minecraft.world.level.block.Block[] woodPaletteFor(WorldGenLevel level, BlockPos pos) {
            // Matching is by substring of the biome key's path, tested in order, so the first
            // listed name found decides the pair; each pair is the block used for 70% of trees
            // followed by the one used for 30%.
            String b = level.m_204166_(pos).m_203543_().map(k -> k.m_135782_().m_135815_()).orElse("");
            if (b.contains("birch"))
                return new net.minecraft.world.level.block.Block[]{ Blocks.f_50001_, Blocks.f_50006_ };
            if (b.contains("dark_forest"))
                return new net.minecraft.world.level.block.Block[]{ Blocks.f_50004_, Blocks.f_50009_ };
            if (b.contains("jungle") || b.contains("bamboo"))
                return new net.minecraft.world.level.block.Block[]{ Blocks.f_50002_, Blocks.f_50007_ };
            if (b.contains("savanna"))
                return new net.minecraft.world.level.block.Block[]{ Blocks.f_50003_, Blocks.f_50008_ };
            if (b.contains("cherry"))
                return new net.minecraft.world.level.block.Block[]{ Blocks.f_271170_, Blocks.f_271326_ };
            if (b.contains("mangrove") || b.contains("swamp"))
                return new net.minecraft.world.level.block.Block[]{ Blocks.f_220832_, Blocks.f_220835_ };
            if (b.contains("taiga") || b.contains("grove") || b.contains("spruce")
                    || b.contains("pine") || b.contains("snowy"))
                return new net.minecraft.world.level.block.Block[]{ Blocks.f_50000_, Blocks.f_50005_ };
            // Any path matching none of the listed names gets this pair.
            return new net.minecraft.world.level.block.Block[]{ Blocks.f_49999_, Blocks.f_50010_ };
        }
    }
}
