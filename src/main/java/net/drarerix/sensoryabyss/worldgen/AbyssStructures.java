/*
 * Builds four ruins into the world during generation, registered as features under the
 * sensoryabyss namespace. Each placement method takes the level, origin and random source from its
 * context and rejects origins outside its height band. It then writes blocks in a fixed order, so
 * later passes overwrite earlier ones. findGround and setBlockIfAir are shared terrain helpers.
 * placeChestWithLoot fills chests, and the structure id string each feature passes to it selects
 * both the loot branch and the lore-page chance.
 */
package net.drarerix.sensoryabyss.worldgen;

import java.util.List;

import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.lore.LorePageItem;
import net.drarerix.sensoryabyss.lore.LorePageRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class AbyssStructures {

    /**
     * The RegistryObjects below resolve only once this register has taken part in Forge
     * registration.
     */
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(ForgeRegistries.FEATURES, "sensoryabyss");

    /**
     * Each entry pairs a registry name with a constructor reference, so the feature instance is
     * built when registration runs rather than at class load.
     */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> CORRUPTED_OUTPOST =
            FEATURES.register("corrupted_outpost", CorruptedOutpostFeature::new);

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> ABANDONED_RESEARCH_CAMP =
            FEATURES.register("abandoned_research_camp", AbandonedResearchCampFeature::new);

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> ECHO_SHRINE =
            FEATURES.register("echo_shrine", EchoShrineFeature::new);

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> DEEP_ABYSS_CHASM =
            FEATURES.register("deep_abyss_chasm", DeepAbyssChasmFeature::new);

    // ==================== Corrupted Outpost ====================

    private static class CorruptedOutpostFeature extends Feature<NoneFeatureConfiguration> {
        CorruptedOutpostFeature() {
            super(NoneFeatureConfiguration.f_67815_);
        }

        /**
         * Builds a rectangular ruin on the first surface at or below the origin: floor, crumbling
         * walls, corner pillars, a doorway, one or two chests, webs and debris.
         */
        @Override
        public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
            WorldGenLevel level = ctx.m_159774_();
            BlockPos origin = ctx.m_159777_();
            RandomSource rand = ctx.m_225041_();

            // A null result means the downward scan reached its lower bound without a surface, so
            // nothing is placed.
            BlockPos ground = findGround(level, origin);
            if (ground == null) return false;
            // A surface at y 9 or lower makes the method return false before any block is written.
            if (ground.m_123342_() < 10) return false;

            // Each axis draws its own extra term added to 7, so the outpost need not be square.
            int sizeX = 7 + rand.m_188503_(6);
            int sizeZ = 7 + rand.m_188503_(6);
            Direction facing = Direction.Plane.HORIZONTAL.m_235690_(rand);

            // Both material choices are made once per outpost, so every wall cell shares one base
            // block and every floor cell one floor block.
            Block wallBlock = rand.m_188501_() < 0.5f ? Blocks.f_50745_ : Blocks.f_152589_;
            Block floorBlock = rand.m_188501_() < 0.5f ? Blocks.f_152559_ : Blocks.f_152551_;
            Block pillarBlock = Blocks.f_50004_;

            // Floor
            for (int x = 0; x < sizeX; x++) {
                for (int z = 0; z < sizeZ; z++) {
                    BlockPos floorPos = ground.m_7918_(x, 0, z);
                    // Each floor column searches again from three above the base level, so the
                    // floor follows uneven terrain; columns where no surface is found stay
                    // untouched.
                    BlockPos localGround = findGround(level, floorPos.m_6630_(3));
                    // The 0.85 roll leaves about 15% of floor cells unpaved.
                    if (localGround != null && rand.m_188501_() < 0.85f) {
                        level.m_7731_(localGround, floorBlock.m_49966_(), 2);
                    }
                }
            }

            // Walls (partially crumbled)
            int wallHeight = 2 + rand.m_188503_(2);
            // Walls fill only perimeter cells, starting one above ground and rising wallHeight
            // layers, where wallHeight is 2 plus m_188503_(2).
            for (int x = 0; x < sizeX; x++) {
                for (int z = 0; z < sizeZ; z++) {
                    boolean isEdge = x == 0 || x == sizeX - 1 || z == 0 || z == sizeZ - 1;
                    if (isEdge) {
                        BlockPos wallBase = ground.m_7918_(x, 1, z);
                        for (int y = 0; y < wallHeight; y++) {
                            // Decay rises with height: 0.15 on the first layer, 0.35 on the second
                            // and 0.55 on the third, so upper layers have gaps more often.
                            float decayChance = 0.15f + y * 0.2f;
                            if (rand.m_188501_() < decayChance) continue;

                            BlockPos wallPos = wallBase.m_6630_(y);
                            Block block = wallBlock;
                            // The per-block variant swap applies only when the coin flip picked
                            // f_152589_; the other wall material stays uniform.
                            if (block == Blocks.f_152589_ && rand.m_188501_() < 0.3f) {
                                block = Blocks.f_152594_;
                            }
                            // Walls go in only where the cell passes the air check, so terrain
                            // intruding into the footprint is kept and shapes the ruin.
                            setBlockIfAir(level, wallPos, block);
                        }
                    }
                }
            }

            // Pillars at corners
            BlockPos[] corners = {
                    ground.m_7918_(0, 1, 0),
                    ground.m_7918_(sizeX - 1, 1, 0),
                    ground.m_7918_(0, 1, sizeZ - 1),
                    ground.m_7918_(sizeX - 1, 1, sizeZ - 1)
            };
            // Pillars run after the walls and also use setBlockIfAir. At corners they fill only
            // cells the wall decay left empty, plus one layer at wallHeight + 1 that the walls
            // never reach.
            for (BlockPos corner : corners) {
                for (int y = 0; y < wallHeight + 1; y++) {
                    if (rand.m_188501_() < 0.1f) continue;
                    setBlockIfAir(level, corner.m_6630_(y), pillarBlock);
                }
            }

            // Entrance doorway
            int doorX, doorZ;
            // The door sits mid-side on the facing edge. NORTH uses z 0, SOUTH the far z edge,
            // EAST the far x edge, and any other value the x 0 edge. For sizeX 9, NORTH gives
            // doorX 4, doorZ 0.
            switch (facing) {
                case NORTH -> { doorX = sizeX / 2; doorZ = 0; }
                case SOUTH -> { doorX = sizeX / 2; doorZ = sizeZ - 1; }
                case EAST -> { doorX = sizeX - 1; doorZ = sizeZ / 2; }
                default -> { doorX = 0; doorZ = sizeZ / 2; }
            }
            // The doorway writes two cells directly, without the air check, so it cuts through any
            // wall or pillar there.
            for (int y = 0; y < 2; y++) {
                BlockPos doorPos = ground.m_7918_(doorX, 1 + y, doorZ);
                level.m_7731_(doorPos, Blocks.f_50016_.m_49966_(), 2);
            }

            // Chest with loot
            int chestX = 1 + rand.m_188503_(sizeX - 2);
            // Offsets start at 1, and the bound is the size minus 2 (5 for a size of 7).
            int chestZ = 1 + rand.m_188503_(sizeZ - 2);
            BlockPos chestPos = ground.m_7918_(chestX, 1, chestZ);
            // The chest write is unconditional, so it can replace terrain; the id string picks the
            // loot branch.
            placeChestWithLoot(level, chestPos, rand, "corrupted_outpost");

            // Possible second chest
            if (rand.m_188501_() < 0.5f) {
                int chest2X = 1 + rand.m_188503_(sizeX - 2);
                int chest2Z = 1 + rand.m_188503_(sizeZ - 2);
                // A second chest that draws the same cell as the first is dropped rather than
                // redrawn, so it appears somewhat less often than half the time.
                if (chest2X != chestX || chest2Z != chestZ) {
                    BlockPos chest2Pos = ground.m_7918_(chest2X, 1, chest2Z);
                    placeChestWithLoot(level, chest2Pos, rand, "corrupted_outpost");
                }
            }

            // Spider webs inside
            for (int i = 0; i < 3 + rand.m_188503_(3); i++) {
                // Java re-evaluates the loop condition each pass, so the web-count bound is
                // redrawn on every iteration. Math.max keeps each random bound at least 1.
                int webX = 1 + rand.m_188503_(Math.max(1, sizeX - 2));
                int webZ = 1 + rand.m_188503_(Math.max(1, sizeZ - 2));
                // Webs start one layer above ground, and setBlockIfAir keeps them out of walls and
                // pillars.
                int webY = 1 + rand.m_188503_(wallHeight);
                BlockPos webPos = ground.m_7918_(webX, webY, webZ);
                setBlockIfAir(level, webPos, Blocks.f_50033_);
            }

            // Fallen debris outside entrance
            if (rand.m_188501_() < 0.6f) {
                // The debris lands at ground level two steps along facing from the door column.
                // The door sits on the facing side, so this is outside the walls: a NORTH door at
                // z 0 puts debris at z -2.
                BlockPos crumblePos = ground.m_7918_(doorX, 0, doorZ).m_5484_(facing, 2);
                level.m_7731_(crumblePos, Blocks.f_49994_.m_49966_(), 2);
            }

            // Once the surface checks pass, true is returned whether or not individual writes
            // found air.
            return true;
        }
    }

    // ==================== Abandoned Research Camp ====================

    private static class AbandonedResearchCampFeature extends Feature<NoneFeatureConfiguration> {
        AbandonedResearchCampFeature() {
            super(NoneFeatureConfiguration.f_67815_);
        }

        /**
         * Builds a fixed 15 by 15 room, four layers tall, with its floor at the origin, split by
         * interior walls and furnished at fixed offsets. Only block variants, furniture rolls, the
         * third chest and webs vary.
         */
        @Override
        public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
            WorldGenLevel level = ctx.m_159774_();
            BlockPos origin = ctx.m_159777_();
            RandomSource rand = ctx.m_225041_();

            // Origins outside y 20 to 50 inclusive are rejected. So are origins whose cell above
            // fails m_60795_, the same test setBlockIfAir uses before writing.
            if (origin.m_123342_() < 20 || origin.m_123342_() > 50) return false;
            if (!level.m_8055_(origin.m_7494_()).m_60795_()) return false;

            int sizeX = 15;
            int sizeZ = 15;
            Block wallBlock = Blocks.f_50222_;
            Block floorBlock = Blocks.f_152555_;

            // Main structure
            for (int x = 0; x < sizeX; x++) {
                for (int z = 0; z < sizeZ; z++) {
                    // Layer 0 is the floor, layers 1 and 2 are hollow, and layer 3 is the ceiling.
                    // Because the edge test comes before the ceiling test, perimeter cells at
                    // layer 3 get wall variants too.
                    for (int y = 0; y < 4; y++) {
                        BlockPos pos = origin.m_7918_(x, y, z);
                        boolean isEdge = x == 0 || x == sizeX - 1 || z == 0 || z == sizeZ - 1;
                        boolean isFloor = y == 0;
                        boolean isCeiling = y == 3;

                        if (isFloor) {
                            level.m_7731_(pos, floorBlock.m_49966_(), 2);
                        } else if (isEdge) {
                            Block block = wallBlock;
                            // The two rolls are independent and the later one wins: f_50223_ about
                            // 10%, f_50224_ about 18% (0.2 × 0.9), plain wall the rest.
                            if (rand.m_188501_() < 0.2f) block = Blocks.f_50224_;
                            if (rand.m_188501_() < 0.1f) block = Blocks.f_50223_;
                            level.m_7731_(pos, block.m_49966_(), 2);
                        } else if (isCeiling) {
                            level.m_7731_(pos, wallBlock.m_49966_(), 2);
                        } else {
                            // The interior is cleared unconditionally, so any terrain inside the
                            // footprint becomes open space.
                            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                        }
                    }
                }
            }

            // Interior dividing walls
            for (int x = 0; x < sizeX; x++) {
                // The first dividing wall runs along z 7 across the full width but skips x 6 to 8,
                // leaving a three-wide opening. It also rewrites the perimeter cells at x 0 and 14
                // with the plain wall block.
                for (int y = 1; y < 3; y++) {
                    if (x < 6 || x > 8) {
                        BlockPos wallPos = origin.m_7918_(x, y, 7);
                        level.m_7731_(wallPos, wallBlock.m_49966_(), 2);
                    }
                }
            }
            // The second wall runs along x 7 from z 8 to 14 with an opening at z 10 to 12,
            // splitting the back half into two rooms.
            for (int z = 8; z < sizeZ; z++) {
                for (int y = 1; y < 3; y++) {
                    if (z < 10 || z > 12) {
                        BlockPos wallPos = origin.m_7918_(7, y, z);
                        level.m_7731_(wallPos, wallBlock.m_49966_(), 2);
                    }
                }
            }

            // Lab equipment - unlit candles, otherwise another block
            BlockPos[] candlePositions = {
                    origin.m_7918_(3, 1, 3), origin.m_7918_(11, 1, 3),
                    origin.m_7918_(3, 1, 11), origin.m_7918_(11, 1, 11),
                    origin.m_7918_(7, 1, 3), origin.m_7918_(7, 1, 11)
            };
            for (BlockPos candlePos : candlePositions) {
                // Each of the six spots gets, on a 0.6 roll, a candle with f_152791_ set to false;
                // otherwise it gets an f_152550_ block.
                if (rand.m_188501_() < 0.6f) {
                    level.m_7731_(candlePos, Blocks.f_152482_.m_49966_()
                            .m_61124_(CandleBlock.f_152791_, false), 2);
                } else {
                    level.m_7731_(candlePos, Blocks.f_152550_.m_49966_(), 2);
                }
            }

            // Bars set into the side walls
            for (int i = 0; i < 4; i++) {
                // For i 0 and 1 the bars go on the x 0 wall, and for i 2 and 3 on the x 14 wall,
                // at z 3, 6, 9 and 12. All four values are below sizeZ, so the check never skips
                // one.
                int barX = i < 2 ? 0 : sizeX - 1;
                int barZ = 3 + i * 3;
                if (barZ < sizeZ) {
                    BlockPos barPos = origin.m_7918_(barX, 2, barZ);
                    level.m_7731_(barPos, Blocks.f_50183_.m_49966_(), 2);
                }
            }

            // Brewing stand area
            BlockPos brewPos = origin.m_7918_(3, 1, 3);
            // This is also the first candle position. Because it is written later, the brewing
            // stand replaces whatever the candle roll put there.
            level.m_7731_(brewPos, Blocks.f_50255_.m_49966_(), 2);

            // Library section
            for (int x = 1; x < 6; x++) {
                // The shelf row runs along z 1 from x 1 to 5, with a second layer in about 60% of
                // columns.
                level.m_7731_(origin.m_7918_(x, 1, 1), Blocks.f_50078_.m_49966_(), 2);
                if (rand.m_188501_() < 0.6f) {
                    level.m_7731_(origin.m_7918_(x, 2, 1), Blocks.f_50078_.m_49966_(), 2);
                }
            }

            // Work station
            level.m_7731_(origin.m_7918_(10, 1, 2), Blocks.f_50091_.m_49966_(), 2);

            // Chests
            placeChestWithLoot(level, origin.m_7918_(12, 1, 3), rand, "abandoned_research_camp");
            // Two chests are fixed, one in the front half and one in the back-left room, and a
            // third comes on a coin flip; all share one loot branch.
            placeChestWithLoot(level, origin.m_7918_(3, 1, 10), rand, "abandoned_research_camp");
            if (rand.m_188501_() < 0.5f) {
                placeChestWithLoot(level, origin.m_7918_(10, 1, 12), rand, "abandoned_research_camp");
            }

            // Spider webs
            for (int i = 0; i < 2 + rand.m_188503_(3); i++) {
                // Webs land from x and z 9 upward in the back-right room, from layer 1 up, and
                // only into air. As in the outpost, the loop bound is redrawn each pass.
                int webX = 9 + rand.m_188503_(5);
                int webZ = 9 + rand.m_188503_(5);
                int webY = 1 + rand.m_188503_(2);
                setBlockIfAir(level, origin.m_7918_(webX, webY, webZ), Blocks.f_50033_);
            }

            // Doorway at front
            for (int y = 1; y < 3; y++) {
                // The doorway is cleared at x 7 and 8 on the z 0 edge after all furniture is
                // placed, so nothing written earlier can block it.
                level.m_7731_(origin.m_7918_(7, y, 0), Blocks.f_50016_.m_49966_(), 2);
                level.m_7731_(origin.m_7918_(8, y, 0), Blocks.f_50016_.m_49966_(), 2);
            }

            return true;
        }
    }

    // ==================== Echo Shrine ====================

    private static class EchoShrineFeature extends Feature<NoneFeatureConfiguration> {
        EchoShrineFeature() {
            super(NoneFeatureConfiguration.f_67815_);
        }

        /**
         * Builds a circular chamber 20 across and 8 tall, with a central altar, six pillars,
         * scattered blocks, one chest and a passage out in a random horizontal direction.
         */
        @Override
        public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
            WorldGenLevel level = ctx.m_159774_();
            BlockPos origin = ctx.m_159777_();
            RandomSource rand = ctx.m_225041_();

            // Only origins from y -20 to 0 inclusive are accepted.
            if (origin.m_123342_() < -20 || origin.m_123342_() > 0) return false;

            int size = 20;
            int height = 8;
            Block wallBlock = Blocks.f_152589_;
            Block floorBlock = Blocks.f_220855_;
            Block accentBlock = Blocks.f_152490_;

            // Large circular chamber
            int center = size / 2;
            // center is 10 and radiusSq is 100. Columns with dx² + dz² over 100 are skipped
            // entirely, so floor, ceiling and wall all stay inside that circle. dx runs only from
            // -10 to 9, because x stops at 19.
            int radiusSq = center * center;

            for (int x = 0; x < size; x++) {
                for (int z = 0; z < size; z++) {
                    int dx = x - center;
                    int dz = z - center;
                    if (dx * dx + dz * dz > radiusSq) continue;

                    for (int y = 0; y < height; y++) {
                        BlockPos pos = origin.m_7918_(x, y, z);
                        boolean isFloor = y == 0;
                        boolean isCeiling = y == height - 1;
                        // The wall ring is d² above radiusSq - 3 × center = 70. dx 8, dz 5 gives
                        // 89 and becomes wall; dx 6, dz 5 gives 61 and stays open.
                        boolean isWall = dx * dx + dz * dz > radiusSq - center * 3;

                        if (isFloor) {
                            // The floor is 70% f_220855_ and 30% f_152559_, rolled per cell.
                            Block floor = rand.m_188501_() < 0.7f ? floorBlock : Blocks.f_152559_;
                            level.m_7731_(pos, floor.m_49966_(), 2);
                        } else if (isCeiling) {
                            level.m_7731_(pos, wallBlock.m_49966_(), 2);
                            // Occasional block hanging below the ceiling
                            if (rand.m_188501_() < 0.1f) {
                                // This goes into layer 6 of the same column after that layer was
                                // already written, so it replaces the wall or air there; later
                                // pillar writes can replace it in turn.
                                level.m_7731_(pos.m_7495_(), Blocks.f_152492_.m_49966_(), 2);
                            }
                        } else if (isWall) {
                            Block wall = wallBlock;
                            // The later roll wins: accent about 15%, f_220855_ about 25.5% (0.3 ×
                            // 0.85), base wall the rest.
                            if (rand.m_188501_() < 0.3f) wall = Blocks.f_220855_;
                            if (rand.m_188501_() < 0.15f) wall = accentBlock;
                            level.m_7731_(pos, wall.m_49966_(), 2);
                        } else {
                            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                        }
                    }
                }
            }

            // Central altar
            BlockPos altarCenter = origin.m_7918_(center, 1, center);
            // Altar base
            level.m_7731_(altarCenter, Blocks.f_152592_.m_49966_(), 2);
            // The altar stacks four blocks in the centre column from layer 1: two f_152592_, then
            // the accent, then f_152491_ at layer 4.
            level.m_7731_(altarCenter.m_7494_(), Blocks.f_152592_.m_49966_(), 2);
            // Altar top - decorative
            level.m_7731_(altarCenter.m_6630_(2), accentBlock.m_49966_(), 2);
            level.m_7731_(altarCenter.m_6630_(3), Blocks.f_152491_.m_49966_(), 2);

            // Surrounding pillars
            int pillarRadius = center - 3;
            // Pillars stand at radius center - 3 = 7 in 60° steps, with the cast truncating toward
            // zero. i 0 gives (17, 10), i 1 gives (13, 16), i 2 gives (7, 16) and i 3 gives (3,
            // 10). With d² of 49 or 45, below 70, they stand on open floor.
            for (int i = 0; i < 6; i++) {
                double angle = (2 * Math.PI * i) / 6.0;
                int px = center + (int)(pillarRadius * Math.cos(angle));
                int pz = center + (int)(pillarRadius * Math.sin(angle));

                for (int y = 1; y < height - 1; y++) {
                    BlockPos pillarPos = origin.m_7918_(px, y, pz);
                    // Each pillar fills layers 1 to 6 and switches to the accent block at layer 6,
                    // just under the ceiling.
                    Block pillarBlock = y == height - 2 ? accentBlock : Blocks.f_152592_;
                    level.m_7731_(pillarPos, pillarBlock.m_49966_(), 2);
                }
            }

            // Blocks scattered around the floor
            for (int i = 0; i < 4 + rand.m_188503_(4); i++) {
                // A pick outside d² 100 is dropped but still uses up an iteration, so fewer blocks
                // may appear than the count drawn.
                int sx = 2 + rand.m_188503_(size - 4);
                int sz = 2 + rand.m_188503_(size - 4);
                int sdx = sx - center;
                int sdz = sz - center;
                if (sdx * sdx + sdz * sdz > radiusSq) continue;

                level.m_7731_(origin.m_7918_(sx, 1, sz), Blocks.f_152500_.m_49966_(), 2);
            }

            // Treasure chest near the altar
            placeChestWithLoot(level, origin.m_7918_(center + 3, 1, center + 3), rand, "echo_shrine");

            // Blocks scattered on the walls
            for (int i = 0; i < 2 + rand.m_188503_(3); i++) {
                // These use radius center - 1 = 9 at a random angle. Truncation can pull points
                // inward off the ring: cos 0.75 and sin 0.66 give offsets 6 and 5, d² 61, on the
                // open floor.
                double angle = rand.m_188500_() * Math.PI * 2;
                int vx = center + (int)((center - 1) * Math.cos(angle));
                int vz = center + (int)((center - 1) * Math.sin(angle));
                // vy starts at 1, keeping these blocks above the floor layer.
                int vy = 1 + rand.m_188503_(height - 2);
                level.m_7731_(origin.m_7918_(vx, vy, vz), Blocks.f_220857_.m_49966_(), 2);
            }

            // Small passage leading out
            Direction entranceDir = Direction.Plane.HORIZONTAL.m_235690_(rand);
            // The clearing runs from 9 to 13 blocks out and writes unconditionally, so the last
            // cells reach past the d² 100 circle into surrounding terrain.
            for (int i = 0; i < 5; i++) {
                for (int y = 1; y < 3; y++) {
                    // The start column lies center - 1 blocks from the middle toward entranceDir,
                    // with d² 81, so the passage cuts the wall ring (d² 81 and 100) and leads out.
                    BlockPos tunnelPos = origin.m_7918_(center, y, center)
                            .m_5484_(entranceDir, center - 1 + i);
                    level.m_7731_(tunnelPos, Blocks.f_50016_.m_49966_(), 2);
                }
            }

            return true;
        }
    }

    // ==================== Deep Abyss Chasm ====================

    private static class DeepAbyssChasmFeature extends Feature<NoneFeatureConfiguration> {
        DeepAbyssChasmFeature() {
            super(NoneFeatureConfiguration.f_67815_);
        }

        /**
         * Carves a vertical complex at or below y -40. It has a round upper chamber at the origin,
         * a walled shaft of random depth, a wider bottom chamber and a spiral stair. It adds
         * patches on surfaces, pillars and three chests, then a ring around the opening.
         */
        @Override
        public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
            WorldGenLevel level = ctx.m_159774_();
            BlockPos origin = ctx.m_159777_();
            RandomSource rand = ctx.m_225041_();

            // Any origin above y -40 is rejected.
            if (origin.m_123342_() > -40) return false;

            int size = 40;
            // shaftDepth is 20 plus m_188503_(11). The shaft and the bottom chamber are both
            // measured down from the origin by this value.
            int shaftDepth = 20 + rand.m_188503_(11);
            int center = size / 2;
            Block wallBlock = Blocks.f_152550_;
            Block floorBlock = Blocks.f_220863_;
            Block accentBlock = Blocks.f_50723_;

            // Top rim (starting level)
            int topRadiusSq = (center - 2) * (center - 2);
            // The top chamber has radius center - 2 = 18, so d² up to 324. It has a floor at layer
            // 0, air from 1 to 5 and a roof at 6.
            for (int x = 0; x < size; x++) {
                for (int z = 0; z < size; z++) {
                    int dx = x - center;
                    int dz = z - center;
                    if (dx * dx + dz * dz > topRadiusSq) continue;

                    // Top layers
                    for (int y = 0; y < 6; y++) {
                        BlockPos pos = origin.m_7918_(x, y, z);
                        if (y == 0) {
                            level.m_7731_(pos, floorBlock.m_49966_(), 2);
                        } else {
                            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                        }
                    }

                    // Roof over the top chamber
                    level.m_7731_(origin.m_7918_(x, 6, z), wallBlock.m_49966_(), 2);
                }
            }

            // Main shaft - descend
            int shaftRadius = 6;
            // radiusSq 36 and an edge threshold of 36 - 12 = 24 make cells with d² 25 to 36 the
            // wall and 24 or less the air core. dx 5, dz 0 (25) is wall; dx 4, dz 2 (20) is open.
            int shaftRadiusSq = shaftRadius * shaftRadius;
            // Starting at 0 lets the air core replace the middle of the top floor and open the way
            // down. The loop includes -shaftDepth.
            for (int y = 0; y >= -shaftDepth; y--) {
                for (int x = center - shaftRadius; x <= center + shaftRadius; x++) {
                    for (int z = center - shaftRadius; z <= center + shaftRadius; z++) {
                        int dx = x - center;
                        int dz = z - center;
                        if (dx * dx + dz * dz > shaftRadiusSq) continue;

                        BlockPos pos = origin.m_7918_(x, y, z);
                        boolean isEdge = dx * dx + dz * dz > shaftRadiusSq - shaftRadius * 2;

                        if (isEdge) {
                            Block wall = wallBlock;
                            // The later roll wins: f_220855_ about 15%, accent about 8.5% (0.1 ×
                            // 0.85), base wall the rest.
                            if (rand.m_188501_() < 0.1f) wall = accentBlock;
                            if (rand.m_188501_() < 0.15f) wall = Blocks.f_220855_;
                            level.m_7731_(pos, wall.m_49966_(), 2);
                        } else {
                            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                        }
                    }
                }
            }

            // Bottom chamber
            int bottomY = -shaftDepth;
            // Radius center - 5 = 15 (d² up to 225) is wide enough to contain the whole shaft
            // footprint.
            int bottomRadiusSq = (center - 5) * (center - 5);
            for (int x = 0; x < size; x++) {
                for (int z = 0; z < size; z++) {
                    int dx = x - center;
                    int dz = z - center;
                    if (dx * dx + dz * dz > bottomRadiusSq) continue;

                    // The floor at bottomY overwrites the shaft's last layer, and layers 1 to 6
                    // clear the shaft wall into one open room. Layer 7 keeps what the shaft wrote,
                    // so its air core still opens into the room from above.
                    for (int y = 0; y < 8; y++) {
                        BlockPos pos = origin.m_7918_(x, bottomY + y, z);
                        if (y == 0) {
                            level.m_7731_(pos, floorBlock.m_49966_(), 2);
                        } else if (y == 7) {
                            // Ceiling (keep solid)
                            continue;
                        } else {
                            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                        }
                    }
                }
            }

            // Spiral staircase
            for (int y = 0; y >= -shaftDepth; y--) {
                // The angle advances π/4 per level of descent, so a full turn takes 8 levels. At
                // radius shaftRadius - 2 = 4, y 0 gives (24, 20) and y -1 gives (22, 18) after
                // truncation.
                double angle = (y * Math.PI) / 4.0;
                int sx = center + (int)((shaftRadius - 2) * Math.cos(angle));
                int sz = center + (int)((shaftRadius - 2) * Math.sin(angle));
                // Each step is a 2 by 2 pad reaching toward lower x and z from (sx, sz), with the
                // two cells above cleared. The stair runs after the shaft and bottom chamber, so
                // their air writes cannot erase the pads.
                for (int dx = -1; dx <= 0; dx++) {
                    for (int dz = -1; dz <= 0; dz++) {
                        BlockPos stepPos = origin.m_7918_(sx + dx, y, sz + dz);
                        level.m_7731_(stepPos, floorBlock.m_49966_(), 2);
                        // Clear above stair
                        level.m_7731_(stepPos.m_7494_(), Blocks.f_50016_.m_49966_(), 2);
                        level.m_7731_(stepPos.m_6630_(2), Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }

            // Sculk patches in the bottom chamber
            for (int i = 0; i < 30 + rand.m_188503_(20); i++) {
                // The random offset minus shaftRadius centres the patch square on the middle.
                // Heights start at bottomY + 1, above the chamber floor.
                int sx = center + rand.m_188503_(shaftRadius * 2) - shaftRadius;
                int sz = center + rand.m_188503_(shaftRadius * 2) - shaftRadius;
                int sy = bottomY + 1 + rand.m_188503_(6);
                BlockPos sculkPos = origin.m_7918_(sx, sy, sz);

                // Cells that fail m_60795_ are skipped, so patches never replace floor or walls
                // already written. The pillars placed afterwards can still overwrite them, and
                // misses count toward the redrawn loop bound.
                if (level.m_8055_(sculkPos).m_60795_()) {
                    // Only place if adjacent to a non-air block
                    for (Direction dir : Direction.values()) {
                        BlockPos adjacent = sculkPos.m_121945_(dir);
                        if (!level.m_8055_(adjacent).m_60795_()) {
                            level.m_7731_(sculkPos, Blocks.f_220856_.m_49966_(), 2);
                            break;
                        }
                    }
                }
            }

            // Pillars around the bottom chamber
            BlockPos bottomCenter = origin.m_7918_(center, bottomY + 1, center);
            // Four pillars sit at 45°, 135°, 225° and 315° on radius 8. 8 × 0.707 = 5.66 truncates
            // to 5, giving (25, 25), (15, 25), (15, 15) and (25, 15), each at d² 50, inside the
            // chamber.
            for (int i = 0; i < 4; i++) {
                double angle = (2 * Math.PI * i) / 4.0 + Math.PI / 4.0;
                int px = center + (int)(8 * Math.cos(angle));
                int pz = center + (int)(8 * Math.sin(angle));
                for (int y = 0; y < 5; y++) {
                    BlockPos pillarPos = origin.m_7918_(px, bottomY + 1 + y, pz);
                    // Pillars rise five blocks from bottomY + 1, with the accent on top at bottomY
                    // + 5.
                    Block pillar = y == 4 ? accentBlock : Blocks.f_152592_;
                    level.m_7731_(pillarPos, pillar.m_49966_(), 2);
                }
            }

            // Chests - one at top, two at bottom
            placeChestWithLoot(level, origin.m_7918_(center + 5, 1, center), rand, "deep_abyss_chasm");
            // The bottom chests sit at (24, 24) and (16, 16), d² 32, clear of the pillars. The top
            // chest at (25, 1, 20) stands above the shaft wall ring (d² 25).
            placeChestWithLoot(level, origin.m_7918_(center + 4, bottomY + 1, center + 4), rand, "deep_abyss_chasm");
            placeChestWithLoot(level, origin.m_7918_(center - 4, bottomY + 1, center - 4), rand, "deep_abyss_chasm");

            // Soul sand around the shaft opening
            for (int x = center - shaftRadius - 1; x <= center + shaftRadius + 1; x++) {
                // The ring covers d² 36 to 49 at layer 0: the outermost shaft wall cells plus one
                // band beyond. Each cell converts on a 0.4 roll, and as the last pass nothing
                // replaces them afterward.
                for (int z = center - shaftRadius - 1; z <= center + shaftRadius + 1; z++) {
                    int dx = x - center;
                    int dz = z - center;
                    int distSq = dx * dx + dz * dz;
                    if (distSq > (shaftRadius + 1) * (shaftRadius + 1)) continue;
                    if (distSq < shaftRadiusSq) continue;

                    BlockPos soulPos = origin.m_7918_(x, 0, z);
                    if (rand.m_188501_() < 0.4f) {
                        level.m_7731_(soulPos, Blocks.f_50135_.m_49966_(), 2);
                    }
                }
            }

            return true;
        }
    }

    // ==================== Utility Methods ====================

    private static BlockPos findGround(WorldGenLevel level, BlockPos pos) {
        // Scans down one cell at a time from the given y, stopping before m_141937_() + 5. It
        // returns the first cell whose block passes m_60804_ while the block above fails it, and
        // null if none is in range. Callers treat the result as the surface cell: they write
        // floors into it and build from one above.
        BlockPos.MutableBlockPos mutable = pos.m_122032_();
        for (int y = pos.m_123342_(); y > level.m_141937_() + 5; y--) {
            mutable.m_142448_(y);
            BlockState state = level.m_8055_(mutable);
            BlockState above = level.m_8055_(mutable.m_7494_());
            if (state.m_60804_(level, mutable) && !above.m_60804_(level, mutable.m_7494_())) {
                return mutable.m_7949_();
            }
        }
        return null;
    }

    private static void setBlockIfAir(WorldGenLevel level, BlockPos pos, Block block) {
        // Writes with flag 2 only when the target passes m_60795_, leaving any other block in
        // place. The outpost walls, pillars and webs depend on this to keep terrain.
        if (level.m_8055_(pos).m_60795_()) {
            level.m_7731_(pos, block.m_49966_(), 2);
        }
    }

    /**
     * Places a chest unconditionally, then fills slots from 0 upward. Each loot line is an
     * independent roll and slot++ advances only on success, so items pack without gaps: at most
     * seven loot stacks plus one page.
     */
    private static void placeChestWithLoot(WorldGenLevel level, BlockPos pos, RandomSource rand,
                                           String structureId) {
        level.m_7731_(pos, Blocks.f_50087_.m_49966_(), 2);
        BlockEntity be = level.m_7702_(pos);
        // If the block entity at pos is not a ChestBlockEntity, the method writes nothing further.
        if (be instanceof ChestBlockEntity chest) {
            int slot = 0;
            switch (structureId) {
                case "corrupted_outpost" -> {
                    // Stack sizes add a random term to a base, such as 4 + m_188503_(8) here.
                    if (rand.m_188501_() < 0.7f) chest.m_6836_(slot++, new ItemStack(Items.f_151065_, 4 + rand.m_188503_(8)));
                    if (rand.m_188501_() < 0.5f) chest.m_6836_(slot++, new ItemStack(Items.f_42406_, 2 + rand.m_188503_(4)));
                    if (rand.m_188501_() < 0.4f) chest.m_6836_(slot++, new ItemStack(Items.f_42401_, 2 + rand.m_188503_(4)));
                    if (rand.m_188501_() < 0.3f) chest.m_6836_(slot++, new ItemStack(Items.f_42516_, 3 + rand.m_188503_(5)));
                    if (rand.m_188501_() < 0.3f) chest.m_6836_(slot++, new ItemStack(Items.f_42416_, 1 + rand.m_188503_(3)));
                    if (rand.m_188501_() < 0.2f) chest.m_6836_(slot++, new ItemStack(Items.f_42454_, 1 + rand.m_188503_(2)));
                }
                case "abandoned_research_camp" -> {
                    if (rand.m_188501_() < 0.5f) chest.m_6836_(slot++, new ItemStack(Items.f_42436_));
                    if (rand.m_188501_() < 0.5f) chest.m_6836_(slot++, new ItemStack(Items.f_42383_));
                    if (rand.m_188501_() < 0.4f) chest.m_6836_(slot++, new ItemStack(Items.f_42591_, 2));
                    if (rand.m_188501_() < 0.4f) chest.m_6836_(slot++, new ItemStack(Items.f_42787_, 1 + rand.m_188503_(2)));
                    if (rand.m_188501_() < 0.3f) chest.m_6836_(slot++, new ItemStack(Items.f_42469_));
                    if (rand.m_188501_() < 0.3f) chest.m_6836_(slot++, new ItemStack(Items.f_42455_));
                    if (rand.m_188501_() < 0.6f) chest.m_6836_(slot++, new ItemStack(Items.f_151065_, 8 + rand.m_188503_(8)));
                }
                case "echo_shrine" -> {
                    if (rand.m_188501_() < 0.7f) chest.m_6836_(slot++, new ItemStack(Items.f_220224_, 2 + rand.m_188503_(3)));
                    if (rand.m_188501_() < 0.5f) chest.m_6836_(slot++, new ItemStack(Items.f_151049_, 4 + rand.m_188503_(6)));
                    if (rand.m_188501_() < 0.4f) chest.m_6836_(slot++, new ItemStack(Items.f_42415_, 1 + rand.m_188503_(3)));
                    if (rand.m_188501_() < 0.3f) chest.m_6836_(slot++, new ItemStack(Items.f_42437_));
                    if (rand.m_188501_() < 0.3f) chest.m_6836_(slot++, new ItemStack(Items.f_42436_, 2));
                }
                case "deep_abyss_chasm" -> {
                    if (rand.m_188501_() < 0.4f) chest.m_6836_(slot++, new ItemStack(Items.f_42419_, 1 + rand.m_188503_(2)));
                    if (rand.m_188501_() < 0.3f) chest.m_6836_(slot++, new ItemStack(Items.f_42747_));
                    if (rand.m_188501_() < 0.5f) chest.m_6836_(slot++, new ItemStack(Items.f_42415_, 2 + rand.m_188503_(4)));
                    if (rand.m_188501_() < 0.4f) chest.m_6836_(slot++, new ItemStack(Items.f_42437_));
                    if (rand.m_188501_() < 0.3f) chest.m_6836_(slot++, new ItemStack(Items.f_220224_, 3 + rand.m_188503_(4)));
                }
                // An unknown id gets no loot items but still reaches the lore roll, with chance
                // 0.3.
                default -> {
                }
            }

            // Chance for a lore page in this chest (higher for deep structures)
            float loreChance = switch (structureId) {
                case "corrupted_outpost" -> 0.5f;
                case "abandoned_research_camp" -> 0.7f;
                case "echo_shrine" -> 0.9f;
                case "deep_abyss_chasm" -> 1.0f;
                default -> 0.3f;
            };
            // The page lands in the slot after the last loot item, so a chest that rolled no loot
            // gets it in slot 0.
            if (rand.m_188501_() < loreChance) {
                List<LorePageRegistry.LorePage> candidates = LorePageRegistry.getPagesForStructure(structureId);
                // An id with no registered pages yields an empty list, and the chest then receives
                // no page.
                if (!candidates.isEmpty()) {
                    LorePageRegistry.LorePage page = candidates.get(rand.m_188503_(candidates.size()));
                    // Each pick is independent, so different chests can hold the same page number.
                    ItemStack pageStack = LorePageItem.createPage(ModItems.LORE_PAGE.get(), page.pageNumber());
                    chest.m_6836_(slot, pageStack);
                }
            }
        }
    }
}
