package net.drarerix.sensoryabyss.physics;

import java.util.Random;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.fuel.JackOLanternFuelData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Per-block environmental decay simulation.
 *
 * Every TICK_INTERVAL ticks, randomly picks CHECKS_PER_TICK positions
 * around each player and applies the decay rules to the block found there.
 *
 * Rules:
 *  - Torches and similar lights burn out when no permanent light source is nearby.
 *  - Wood-tagged blocks decay when exposed to sky or water, faster in rain.
 *  - Cobblestone → mossy cobblestone and other stone variants weather over time.
 *  - Vines grow on solid block faces; growth spreads onto dark top faces.
 *  - Lava eats neighbouring blocks, magma crusts over and remelts, glow berries
 *    drop, glow lichen withers, end rods fade and unfuelled jack o'lanterns go dark.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class EnvironmentalDecayHandler {

    /** How many random positions to sample per player per cycle. */
    private static final int CHECKS_PER_TICK = 3;

    /** Radius around player to sample (blocks). */
    private static final int CHECK_RADIUS = 48;

    // ── Chance tables (1-in-N per eligible block, evaluated per sample cycle) ──

    private static final int WOOD_DECAY_CHANCE      = 4000; // wood-tagged blocks
    private static final int STONE_WEATHER_CHANCE   = 6000; // stone variants weathering
    private static final int NATURE_RECLAIM_CHANCE  = 3000; // growth on dark top faces
    private static final int TORCH_BURNOUT_CHANCE   = 8000; // torches away from permanent light
    private static final int VINE_GROWTH_CHANCE     = 2000; // vines spreading
    private static final int LAVA_EAT_CHANCE         = 3000; // lava eats an adjacent block
    private static final int MAGMA_COOL_CHANCE       = 6000; // magma crust forming in open air
    private static final int MAGMA_REHEAT_CHANCE     = 1500; // cooled magma slowly re-melting near lava or fire
    private static final int GLOW_BERRY_DROP_CHANCE  = 2500; // a ripe berry falls off its vine
    private static final int GLOW_LICHEN_DEATH_CHANCE= 5000; // lichen withering with no substrate
    private static final int END_ROD_FADE_CHANCE     = 10000;// an end rod outside the End fading
    private static final int JACK_O_LANTERN_WILD_CHANCE = 8000; // an unfuelled jack o'lantern going dark
    /**
     * This divides the 1-in-N values in the table above. For example, rain turns wood decay from 1
     * in 4000 into 1 in 1333.
     */
    private static final float RAIN_MULTIPLIER = 3.0f;

    // Counter to throttle how often we run the full sample
    private static int tickCounter = 0;
    private static final int TICK_INTERVAL = 5;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires at both START and END. Filtering to END makes the counter advance
        // once per server tick, not twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (!Config.COMMON.enableEnvironmentalDecay.get()) return;

        tickCounter++;
        // The counter is static and shared by every level, so all levels are sampled on the same
        // cycle. With 20 ticks a second and TICK_INTERVAL 5, that is 4 cycles a second, or 12
        // samples a second per player.
        if (tickCounter % TICK_INTERVAL != 0) return;

        for (ServerLevel level : event.getServer().m_129785_()) {
            tickDecay(level);
        }
    }

    private static void tickDecay(ServerLevel level) {
        Random random = new Random();
        boolean isRaining = level.m_46471_();

        // Sampling is driven by the entries of m_6907_. A level with none does no work this cycle.
        level.m_6907_().forEach(player -> {
            for (int i = 0; i < CHECKS_PER_TICK; i++) {
                // nextInt(96) - 48 gives offsets from -48 to +47, so the sampled square is one
                // block wider on the negative side.
                int x = player.m_146903_() + random.nextInt(CHECK_RADIUS * 2) - CHECK_RADIUS;
                int z = player.m_146907_() + random.nextInt(CHECK_RADIUS * 2) - CHECK_RADIUS;
                int minY = Math.max(level.m_141937_(), player.m_146904_() - 32);
                int maxY = Math.min(level.m_151558_(), player.m_146904_() + 32);
                // Y is drawn from minY up to maxY - 1. For example, a player at y = 70 with world
                // bounds well outside gives 38..101. If the clamps cross or meet, max(1, ...)
                // keeps nextInt legal and y falls back to minY.
                int y = minY + random.nextInt(Math.max(1, maxY - minY));

                BlockPos pos = new BlockPos(x, y, z);
                if (!level.m_46749_(pos)) continue;

                BlockState state = level.m_8055_(pos);
                if (state.m_60795_()) continue;

                // Rain triples the odds only for the wood, stone, vine and top-face growth rules,
                // and only where m_45527_ holds at the sampled position. The other rules ignore
                // rainMult.
                float rainMult = (isRaining && level.m_45527_(pos)) ? RAIN_MULTIPLIER : 1.0f;

                // Every rule gets the state read once above. If an earlier rule replaces the
                // block, the later rules in this list still judge it by its old state during this
                // pass.
                tryWoodDecay(level, pos, state, random, rainMult);
                tryStoneWeathering(level, pos, state, random, rainMult);
                tryNatureReclamation(level, pos, state, random, rainMult);
                tryTorchBurnout(level, pos, state, random);
                tryLavaEatNeighbor(level, pos, state, random);
                tryMagmaCycle(level, pos, state, random);
                tryGlowBerryDrop(level, pos, state, random);
                tryGlowLichenDeath(level, pos, state, random);
                tryEndRodFade(level, pos, state, random);
                tryWildJackOLantern(level, pos, state, random);
            }
        });
    }

    // ── Rule helpers ──────────────────────────────────────────────────────────

    /** Blocks the lava-eating rule must never consume. */
    private static final net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> LAVA_STABLE =
            net.minecraft.tags.TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256747_,
                    net.drarerix.sensoryabyss.SensoryAbyss.id("lava_stable"));

    // ── Rule: lava eats neighbouring blocks ──────────────────────────────────
    private static void tryLavaEatNeighbor(ServerLevel level, BlockPos pos, BlockState state, Random random) {
        if (!Config.COMMON.enableLavaBlockDecay.get()) return;
        if (!state.m_60713_(Blocks.f_49991_)) return;
        if (random.nextInt(LAVA_EAT_CHANCE) != 0) return;

        // The face is picked among all six directions before any check. If the chosen neighbour is
        // unloaded or immune, this roll is spent with no retry.
        net.minecraft.core.Direction dir =
                net.minecraft.core.Direction.values()[random.nextInt(net.minecraft.core.Direction.values().length)];
        BlockPos target = pos.m_121945_(dir);
        if (!level.m_46749_(target)) return;
        BlockState victim = level.m_8055_(target);

        // Non-air blocks without fluid only; never anything on the stable tag.
        if (victim.m_60795_()) return;
        if (!victim.m_60819_().m_76178_()) return;
        // The stable tag is checked before lavaDegradation, so tag membership overrides any
        // mapping there. Only blocks with an empty fluid state from m_60819_ get this far.
        if (victim.m_204336_(LAVA_STABLE)) return;

        // What it turns into depends on what it finds; blocks without a rule are left alone.
        Block replacement = lavaDegradation(victim);
        if (replacement == null) return;

        // Flag 3 on m_7731_ both updates neighbours and sends the change to clients. The same flag
        // is used for every write in this class.
        level.m_7731_(target, replacement.m_49966_(), 3);
        level.m_5594_(null, target, SoundEvents.f_12032_, SoundSource.BLOCKS,
                0.4f, 0.8f + random.nextFloat() * 0.3f);
        level.m_8767_(ParticleTypes.f_123756_,
                target.m_123341_() + 0.5, target.m_123342_() + 0.5, target.m_123343_() + 0.5,
                2, 0.2, 0.2, 0.2, 0.0);
    }

    /** What a block must become when lava eats it; null = immune. */
    private static Block lavaDegradation(BlockState victim) {
        Block b = victim.m_60734_();
        // The five tag rules run before the block-identity rules, and the first match wins. A
        // tagged block never reaches the chains below.
        if (victim.m_204336_(net.minecraft.tags.BlockTags.f_13090_)) return Blocks.f_50016_;
        if (victim.m_204336_(net.minecraft.tags.BlockTags.f_13106_)) return Blocks.f_50016_;
        if (victim.m_204336_(net.minecraft.tags.BlockTags.f_13098_)) return Blocks.f_50016_;
        if (victim.m_204336_(net.minecraft.tags.BlockTags.f_13096_)) return Blocks.f_50016_;
        if (victim.m_204336_(net.minecraft.tags.BlockTags.f_13097_)) return Blocks.f_50016_;
        if (b == Blocks.f_50069_) return Blocks.f_50652_;
        // Results chain through repeated eats. For example, f_50222_ → f_50224_ → f_50652_ →
        // f_49994_ → f_50016_ takes four separate successful rolls. Each roll is 1 in 3000 on the
        // lava block, in one of six random directions.
        if (b == Blocks.f_50222_) return Blocks.f_50224_;
        if (b == Blocks.f_50224_) return Blocks.f_50652_;
        if (b == Blocks.f_50652_ || b == Blocks.f_50079_) return Blocks.f_49994_;
        if (b == Blocks.f_50334_ || b == Blocks.f_50228_ || b == Blocks.f_50122_) return Blocks.f_50652_;
        if (b == Blocks.f_152589_) return Blocks.f_152594_;
        if (b == Blocks.f_152551_) return Blocks.f_49994_;
        if (b == Blocks.f_49994_) return Blocks.f_50016_;
        if (b == Blocks.f_50493_ || b == Blocks.f_50440_
                || b == Blocks.f_50546_) return Blocks.f_50016_;
        if (b == Blocks.f_49992_ || b == Blocks.f_49993_) return Blocks.f_50016_;
        return null;
    }

    // ── Rule: magma crusts over in open air / remelts near lava or fire ──────
    // The crust forms only outside the Nether, on magma with open air beside it
    // and no water, lava or fire next to it.
    private static void tryMagmaCycle(ServerLevel level, BlockPos pos, BlockState state, Random random) {
        if (!Config.COMMON.enableMagmaCooling.get()) return;
        Block cooled = net.drarerix.sensoryabyss.world.light.ModLightBlocks.COOLED_MAGMA.get();

        // All neighbour scans (up to 18 reads) run before the 1-in-6000 roll. Cheap checks first
        // would mean moving the roll up.
        if (state.m_60713_(Blocks.f_50450_)) {                 // living magma → crust
            if (level.m_46472_() == Level.f_46429_) return;     // Nether: no crust
            if (hasAdjacentWater(level, pos)) return;
            if (hasAdjacentLavaOrFire(level, pos)) return;
            if (!hasAdjacentAir(level, pos)) return;            // need an open surface
            if (random.nextInt(MAGMA_COOL_CHANCE) != 0) return;
            level.m_7731_(pos, cooled.m_49966_(), 3);
            level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.3f, 0.7f);
            level.m_8767_(ParticleTypes.f_123762_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                    4, 0.25, 0.1, 0.25, 0.01);
        } else if (state.m_60713_(cooled)) {                   // crust → slow remelt
            // Cooling needs no lava or fire beside it, and remelting needs one. So a block cannot
            // switch both ways under the same neighbours.
            if (!hasAdjacentLavaOrFire(level, pos)) return;    // only next to lava or fire
            if (random.nextInt(MAGMA_REHEAT_CHANCE) != 0) return;
            level.m_7731_(pos, Blocks.f_50450_.m_49966_(), 3);
            level.m_5594_(null, pos, SoundEvents.f_12030_, SoundSource.BLOCKS, 0.4f, 0.8f);
        }
    }

    private static boolean hasAdjacentLavaOrFire(Level level, BlockPos pos) {
        for (Direction dir : Direction.values()) {
            BlockState n = level.m_8055_(pos.m_121945_(dir));
            if (n.m_60713_(Blocks.f_50083_) || n.m_60713_(Blocks.f_50084_)) return true;
            // A neighbour counts either by block identity or by its fluid state carrying f_13132_.
            if (n.m_60819_().m_205070_(net.minecraft.tags.FluidTags.f_13132_)) return true;
        }
        return false;
    }

    // ── Rule: ripe glow berries fall off their vine ──────────────────────────
    private static void tryGlowBerryDrop(ServerLevel level, BlockPos pos, BlockState state, Random random) {
        if (!Config.COMMON.enableGlowBerryDrop.get()) return;
        if (!(state.m_60713_(Blocks.f_152538_) || state.m_60713_(Blocks.f_152539_))) return;
        // f_155977_ is read only after m_61138_ confirms the state has it. A state that is already
        // false is left alone.
        if (!state.m_61138_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_155977_)) return;
        if (!state.m_61143_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_155977_)) return;
        if (random.nextInt(GLOW_BERRY_DROP_CHANCE) != 0) return;

        // The state is switched first, then the item is popped at the same position. One item per
        // successful roll.
        level.m_7731_(pos, state.m_61124_(
                net.minecraft.world.level.block.state.properties.BlockStateProperties.f_155977_, false), 3);
        Block.m_49840_(level, pos,
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_151079_));
        level.m_5594_(null, pos, SoundEvents.f_144088_, SoundSource.BLOCKS, 0.5f, 0.8f);
    }

    // ── Rule: glow lichen withers with no substrate left ─────────────────────
    private static final net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> LICHEN_SUBSTRATE =
            net.minecraft.tags.TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256747_,
                    net.drarerix.sensoryabyss.SensoryAbyss.id("lichen_substrate"));

    private static void tryGlowLichenDeath(ServerLevel level, BlockPos pos, BlockState state, Random random) {
        if (!Config.COMMON.enableGlowLichenDecay.get()) return;
        if (!state.m_60713_(Blocks.f_152475_)) return;
        // The roll comes first, so the face scan only runs on the rare hit.
        if (random.nextInt(GLOW_LICHEN_DEATH_CHANCE) != 0) return;

        // Only dies once none of its attached faces rests on a substrate block.
        for (Direction dir : Direction.values()) {
            net.minecraft.world.level.block.state.properties.BooleanProperty prop =
                    net.minecraft.world.level.block.MultifaceBlock.m_153933_(dir);
            // A face counts only if the state has that face property, it is set, and the block
            // behind it is in LICHEN_SUBSTRATE. Lichen with no set faces at all is removed.
            if (state.m_61138_(prop) && state.m_61143_(prop)
                    && level.m_8055_(pos.m_121945_(dir)).m_204336_(LICHEN_SUBSTRATE)) {
                return; // still attached to a substrate
            }
        }
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    // ── Rule: an end rod outside the End fading ─────────────────────────────
    private static void tryEndRodFade(ServerLevel level, BlockPos pos, BlockState state, Random random) {
        if (!Config.COMMON.enableEndRodFade.get()) return;
        if (!state.m_60713_(Blocks.f_50489_)) return;
        // the End itself keeps its rods alive
        if (level.m_46472_() == Level.f_46430_) return;
        if (random.nextInt(END_ROD_FADE_CHANCE) != 0) return;

        level.m_46961_(pos, true);
        level.m_5594_(null, pos, SoundEvents.f_11852_, SoundSource.BLOCKS, 0.3f, 1.6f);
        level.m_8767_(ParticleTypes.f_123810_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                8, 0.15, 0.25, 0.15, 0.01);
    }

    // ── Rule: an unfuelled jack o'lantern goes dark ──────────────────────────
    private static void tryWildJackOLantern(ServerLevel level, BlockPos pos, BlockState state, Random random) {
        if (!Config.COMMON.enableJackOLanternFuel.get()) return;
        if (!state.m_60713_(Blocks.f_50144_)) return;
        if (random.nextInt(JACK_O_LANTERN_WILD_CHANCE) != 0) return;
        // Only a lantern without a fuel record goes dark.
        if (JackOLanternFuelData.get(level).has(pos)) return;

        BlockState dark = Blocks.f_50143_.m_49966_();
        // The new state starts from defaults. f_51367_ is copied over only when the old state
        // carries it.
        if (state.m_61138_(net.minecraft.world.level.block.CarvedPumpkinBlock.f_51367_)) {
            dark = dark.m_61124_(net.minecraft.world.level.block.CarvedPumpkinBlock.f_51367_,
                    state.m_61143_(net.minecraft.world.level.block.CarvedPumpkinBlock.f_51367_));
        }
        level.m_7731_(pos, dark, 3);
        level.m_5594_(null, pos, SoundEvents.f_144098_, SoundSource.BLOCKS, 0.6f, 0.6f);
        level.m_8767_(ParticleTypes.f_123762_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.6, pos.m_123343_() + 0.5,
                5, 0.2, 0.2, 0.2, 0.01);
    }

    // ── Rule: wood blocks decay over time ────────────────────────────────────
    private static void tryWoodDecay(ServerLevel level, BlockPos pos, BlockState state, Random random, float rainMult) {
        // Target wood-related block tags broadly — not specific blocks
        boolean isLog = state.m_204336_(net.minecraft.tags.BlockTags.f_13090_)
                || state.m_204336_(net.minecraft.tags.BlockTags.f_13106_)
                || state.m_204336_(net.minecraft.tags.BlockTags.f_13098_)
                || state.m_204336_(net.minecraft.tags.BlockTags.f_13096_)
                || state.m_204336_(net.minecraft.tags.BlockTags.f_13097_);
        if (!isLog) return;

        // require air adjacent so buried blocks don't decay
        if (!hasAdjacentAir(level, pos)) return;

        // Only decay if exposed to sky or adjacent to water
        boolean hasSkyExposure = level.m_45527_(pos) || level.m_45527_(pos.m_7494_())
                || level.m_45527_(pos.m_122012_()) || level.m_45527_(pos.m_122019_())
                || level.m_45527_(pos.m_122029_()) || level.m_45527_(pos.m_122024_());
        boolean nearWater = hasAdjacentWater(level, pos);
        if (!hasSkyExposure && !nearWater) return;

        float moistureMult = nearWater ? 2.0f : 1.0f;
        // Worked values: dry and only sky-exposed gives 1 in 4000. Next to water gives 1 in 2000.
        // Raining and next to water gives 4000 / 6 = 1 in 666. The max(1, ...) below keeps nextInt
        // positive if the multipliers grow past the base.
        int effectiveChance = (int)(WOOD_DECAY_CHANCE / (rainMult * moistureMult));
        if (random.nextInt(Math.max(1, effectiveChance)) != 0) return;

        Block block = state.m_60734_();

        // Wood logs strip their bark first
        if (state.m_204336_(net.minecraft.tags.BlockTags.f_13106_)) {
            // A stripped log, or a log with no entry in getStrippedLog, falls through to the
            // removal rules below. A successful strip returns, so it uses up this roll.
            Block stripped = getStrippedLog(block);
            if (stripped != null && block != stripped) {
                level.m_7731_(pos, stripped.m_49966_(), 3);
                return;
            }
        }

        // Remove the block entirely
        if (state.m_204336_(net.minecraft.tags.BlockTags.f_13090_) || state.m_204336_(net.minecraft.tags.BlockTags.f_13098_)) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            // occasionally change the block beneath
            BlockPos below = pos.m_7495_();
            BlockState belowState = level.m_8055_(below);
            // The block below is converted only when this removal branch ran, and then only one
            // time in three.
            if (belowState.m_204336_(net.minecraft.tags.BlockTags.f_13061_) && random.nextInt(3) == 0) {
                level.m_7731_(below, Blocks.f_50079_.m_49966_(), 3);
            }
        }

        // the remaining tags vanish half the time
        if (state.m_204336_(net.minecraft.tags.BlockTags.f_13096_) || state.m_204336_(net.minecraft.tags.BlockTags.f_13097_)) {
            // This roll is independent of the one above. Net odds for these tags are half the
            // effective chance.
            if (random.nextInt(2) == 0) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    // ── Rule: stone weathers ──────────────────────────────────────────────────
    private static void tryStoneWeathering(ServerLevel level, BlockPos pos, BlockState state, Random random, float rainMult) {
        Block block = state.m_60734_();
        Block replacement = null;

        if (block == Blocks.f_50222_) {
            // stone bricks → mossy or cracked over time
            replacement = random.nextBoolean() ? Blocks.f_50223_ : Blocks.f_50224_;
        } else if (block == Blocks.f_50223_) {
            replacement = Blocks.f_50224_;
        } else if (block == Blocks.f_50652_) {
            // cobblestone → mossy
            replacement = Blocks.f_50079_;
        } else if (block == Blocks.f_50274_) {
            replacement = Blocks.f_50275_;
        } else if (block == Blocks.f_50609_) {
            replacement = Blocks.f_50607_;
        } else {
            return;
        }

        if (!hasAdjacentAir(level, pos)) return;

        // This is 1 in 6000 dry and 1 in 2000 in rain.
        int effectiveChance = (int)(STONE_WEATHER_CHANCE / rainMult);
        if (random.nextInt(Math.max(1, effectiveChance)) != 0) return;

        level.m_7731_(pos, replacement.m_49966_(), 3);
    }

    // ── Rule: nature reclaims surfaces ───────────────────────────────────────
    private static void tryNatureReclamation(ServerLevel level, BlockPos pos, BlockState state, Random random, float rainMult) {
        // vines grow on solid block faces adjacent to air
        if (state.m_60783_(level, pos, net.minecraft.core.Direction.NORTH) ||
            state.m_60783_(level, pos, net.minecraft.core.Direction.SOUTH) ||
            state.m_60783_(level, pos, net.minecraft.core.Direction.EAST) ||
            state.m_60783_(level, pos, net.minecraft.core.Direction.WEST)) {

            int effectiveChance = (int)(VINE_GROWTH_CHANCE / rainMult);
            if (random.nextInt(Math.max(1, effectiveChance)) == 0) {
                tryGrowVine(level, pos, random);
            }
        }

        // growth spreads onto sturdy top faces in dark spots (low sky and block light)
        if (state.m_60783_(level, pos, net.minecraft.core.Direction.UP)) {
            BlockPos above = pos.m_7494_();
            BlockState aboveState = level.m_8055_(above);
            // Both light levels are read at the position above, which must pass m_60795_. The sky
            // level must be below 4 and the block level below 7.
            if (aboveState.m_60795_() && level.m_45517_(LightLayer.SKY, above) < 4
                    && level.m_45517_(LightLayer.BLOCK, above) < 7) {
                int effectiveChance = (int)(NATURE_RECLAIM_CHANCE / rainMult);
                if (random.nextInt(Math.max(1, effectiveChance)) == 0) {
                    // always near water, otherwise one time in four
                    if (hasAdjacentWater(level, pos) || random.nextInt(4) == 0) {
                        level.m_7731_(above, Blocks.f_152543_.m_49966_(), 3);
                    }
                }
            }
        }
    }

    private static void tryGrowVine(ServerLevel level, BlockPos solidPos, Random random) {
        net.minecraft.core.Direction[] dirs = {
            net.minecraft.core.Direction.NORTH, net.minecraft.core.Direction.SOUTH,
            net.minecraft.core.Direction.EAST, net.minecraft.core.Direction.WEST
        };
        net.minecraft.core.Direction dir = dirs[random.nextInt(dirs.length)];
        // Only one random horizontal side is tried per success. If that side fails m_60795_,
        // nothing grows this time.
        BlockPos vinePos = solidPos.m_121945_(dir);
        BlockState vineTarget = level.m_8055_(vinePos);
        if (!vineTarget.m_60795_()) return;

        // The vine attaches on the face pointing back at the solid block, which is the opposite of
        // the side it grew toward.
        net.minecraft.core.Direction attachDir = dir.m_122424_();
        BlockState vineState = Blocks.f_50191_.m_49966_();
        try {
            vineState = vineState.m_61124_(
                    net.minecraft.world.level.block.VineBlock.m_57883_(attachDir), true);
            level.m_7731_(vinePos, vineState, 3);
        } catch (Exception ignored) {}
    }

    // ── Rule: torches burn out ───────────────────────────────────────────────
    private static void tryTorchBurnout(ServerLevel level, BlockPos pos, BlockState state, Random random) {
        Block block = state.m_60734_();

        // only target torch-like light blocks
        int chance;
        Block replacement;

        if (block == Blocks.f_50081_ || block == Blocks.f_50082_) {
            // torches and wall torches
            chance = TORCH_BURNOUT_CHANCE;
            replacement = Blocks.f_50016_;
        } else if (block == Blocks.f_50139_ || block == Blocks.f_50140_) {
            // these burn out at half the rate
            chance = TORCH_BURNOUT_CHANCE * 2;
            replacement = Blocks.f_50016_;
        } else if (block == Blocks.f_50683_) {
            // snuffs out rather than being replaced
            chance = TORCH_BURNOUT_CHANCE;
            replacement = null; // handled below via lit property
        } else {
            return;
        }

        // The cheap chance roll comes before isNearPermanentLight because that scan reads 11 × 11
        // × 11 = 1331 blocks. Swapping the order would pay for the scan on every sampled torch.
        if (random.nextInt(chance) != 0) return;

        // don't burn out lights near permanent light sources
        if (isNearPermanentLight(level, pos)) return;

        if (block == Blocks.f_50683_) {
            // try to extinguish it rather than remove it
            try {
                // The m_61138_ check guards the read that follows, which would throw on a state
                // lacking f_61443_. Nothing is written unless the property is currently true.
                if (state.m_61138_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61443_)
                        && state.m_61143_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61443_)) {
                    level.m_7731_(pos, state.m_61124_(
                            net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61443_, false), 3);
                }
            } catch (Exception ignored) {}
        } else {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            level.m_8767_(ParticleTypes.f_123762_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    3, 0.1, 0.1, 0.1, 0.01);
        }
    }

    // ── Utility helpers ──────────────────────────────────────────────────────

    private static boolean isNearPermanentLight(Level level, BlockPos pos) {
        // check a 5-block radius for permanent light sources
        int searchRadius = 5;
        // This scans a cube, not a sphere, and it includes pos itself. Any one of the seven listed
        // blocks anywhere in it is enough to spare the light.
        for (int dx = -searchRadius; dx <= searchRadius; dx++) {
            for (int dy = -searchRadius; dy <= searchRadius; dy++) {
                for (int dz = -searchRadius; dz <= searchRadius; dz++) {
                    BlockPos check = pos.m_7918_(dx, dy, dz);
                    Block block = level.m_8055_(check).m_60734_();
                    if (block == Blocks.f_50273_
                            || block == Blocks.f_50386_
                            || block == Blocks.f_50141_
                            || block == Blocks.f_50681_
                            || block == Blocks.f_50682_
                            || block == Blocks.f_50701_
                            || block == Blocks.f_50569_) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean hasAdjacentAir(Level level, BlockPos pos) {
        for (Direction dir : Direction.values()) {
            // Checks all six neighbours, including above and below.
            if (level.m_8055_(pos.m_121945_(dir)).m_60795_()) return true;
        }
        return false;
    }

    private static boolean hasAdjacentWater(Level level, BlockPos pos) {
        for (Direction dir : Direction.values()) {
            BlockState neighbor = level.m_8055_(pos.m_121945_(dir));
            // A neighbour counts as water either by block identity or by carrying f_61362_ set to
            // true.
            if (neighbor.m_60734_() == Blocks.f_49990_
                    || (neighbor.m_61138_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61362_)
                    && neighbor.m_61143_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61362_))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a log block to its stripped equivalent.
     * Returns null if the block has no stripped variant.
     */
    private static Block getStrippedLog(Block log) {
        if (log == Blocks.f_49999_) return Blocks.f_50010_;
        if (log == Blocks.f_50000_) return Blocks.f_50005_;
        if (log == Blocks.f_50001_) return Blocks.f_50006_;
        if (log == Blocks.f_50002_) return Blocks.f_50007_;
        if (log == Blocks.f_50003_) return Blocks.f_50008_;
        if (log == Blocks.f_50004_) return Blocks.f_50009_;
        if (log == Blocks.f_220832_) return Blocks.f_220835_;
        if (log == Blocks.f_271170_) return Blocks.f_271326_;
        // Only these eight logs have a mapping. Every other block, stripped logs included, gets
        // null.
        return null;
    }

    public static void clear() {
        // This resets only the shared cycle counter, so sampling restarts its count of five from
        // zero.
        tickCounter = 0;
    }
}
