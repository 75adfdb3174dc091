/*
 * Defines a light block whose brightness is computed from its own state: POWERED, DIMMED and a
 * LightColor.COLOR value make up the state, and the light function reads the first two.
 * Server-side hooks keep POWERED equal to PowerGridManager.isFed for the position. Placement
 * registers the block as a grid load and syncs it, neighbor updates resync it and play a sound
 * when it turns on, and replacement by a different block deregisters the load. The LightVariant
 * given to the constructor fixes sound, full brightness, client particles and drops.
 */
package net.drarerix.sensoryabyss.world.light;

import java.util.List;

import net.drarerix.sensoryabyss.fuel.grid.PowerGridManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.loot.LootParams;

/**
 * A light-source block that lights up while the power grid feeds its position.
 *
 * Unpowered it is dark. Powered it shines at its variant's light level, or at
 * DIM_LEVEL when DIMMED is set.
 */
public class RedstoneGlowBlock extends Block {

    /**
     * Kept equal to the grid's fed state by the hooks below, although the placement handler first
     * sets it from neighbor redstone signal.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;
    /** When true the block emits the reduced DIM_LEVEL brightness. */
    public static final BooleanProperty DIMMED  = BooleanProperty.m_61465_("dimmed");

    /** Light level applied when dimmed. */
    private static final int DIM_LEVEL = 11;

    /**
     * Each variant pairs a full light level with a sound type; all seven use level 15, so DIMMED
     * lowers a powered block from 15 to 11.
     */
    public enum LightVariant {
        GLOWSTONE(15, SoundType.f_56744_),
        SEA_LANTERN(15, SoundType.f_56744_),
        SHROOMLIGHT(15, SoundType.f_56713_),
        BEACON(15, SoundType.f_56744_),
        OCHRE_FROGLIGHT(15, SoundType.f_222465_),
        VERDANT_FROGLIGHT(15, SoundType.f_222465_),
        PEARLESCENT_FROGLIGHT(15, SoundType.f_222465_);

        public final int lightLevel;
        public final net.minecraft.world.level.block.SoundType soundType;
        LightVariant(int lvl, net.minecraft.world.level.block.SoundType sound) {
            lightLevel = lvl; soundType = sound;
        }
    }

    private final LightVariant variant;

    public RedstoneGlowBlock(LightVariant variant) {
        // Light is evaluated per state. Unpowered gives 0 whatever DIMMED holds, powered and
        // dimmed gives 11, and powered alone gives the variant level, e.g. 15 for GLOWSTONE.
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283761_)
                .m_60978_(0.3f)
                .m_60918_(variant.soundType)
                .m_60953_(s -> !s.m_61143_(POWERED) ? 0
                        : s.m_61143_(DIMMED) ? DIM_LEVEL : variant.lightLevel)
                .m_60955_());
        this.variant = variant;
        // The default state is unlit, undimmed and color 0; it can only set these because all
        // three properties are registered in the state definition below.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(POWERED, false)
                .m_61124_(DIMMED,  false)
                .m_61124_(LightColor.COLOR, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> b) {
        // Must list every property used by the default state and the light function, or building
        // those states fails.
        b.m_61104_(POWERED, DIMMED, LightColor.COLOR);
    }

    /**
     * Returns the variant's full level regardless of state, so it differs from the emitted light
     * when unpowered or dimmed.
     */
    public int fullLightLevel() { return variant.lightLevel; }

    // ── Power logic ───────────────────────────────────────────────────────────

    /**
     * Returns true if the power grid feeds this position; always false when the
     * level isn't a ServerLevel.
     */
    private static boolean desiredPowered(Level level, BlockPos pos) {
        if (level instanceof ServerLevel sl) {
            return PowerGridManager.isFed(sl, pos);
        }
        return false;
    }

    /**
     * Re-queries the grid instead of reading neighbor redstone and changes only POWERED, leaving
     * DIMMED and color as they are. The sound plays only on the off-to-on edge.
     */
    @Override
    public void m_6861_(BlockState s, Level level, BlockPos pos,
                                Block block, BlockPos fromPos, boolean moving) {
        if (level.m_5776_()) return;
        boolean needed = desiredPowered(level, pos);
        if (needed != s.m_61143_(POWERED)) {
            level.m_7731_(pos, s.m_61124_(POWERED, needed), 3);
            if (needed) {
                level.m_5594_(null, pos, SoundEvents.f_12088_,
                        SoundSource.BLOCKS, 0.3f, 1.4f);
            }
        }
    }

    /**
     * Also runs when the placement handler swaps this block in. It registers the position as a
     * grid load, then silently corrects POWERED to the grid's answer.
     */
    @Override
    public void m_6807_(BlockState s, Level level, BlockPos pos,
                        BlockState oldState, boolean moving) {
        if (level.m_5776_()) return;
        if (level instanceof ServerLevel sl) {
            PowerGridManager.registerLoad(sl, pos);
            boolean needed = desiredPowered(level, pos);
            if (needed != s.m_61143_(POWERED))
                level.m_7731_(pos, s.m_61124_(POWERED, needed), 3);
        }
    }

    @Override
    public void m_6810_(BlockState s, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Deregistration is skipped when the new state is still this block, so POWERED toggles
        // made through setBlock keep the position among the grid's loads.
        if (!level.m_5776_() && !newState.m_60713_(this)) {
            if (level instanceof ServerLevel sl) {
                PowerGridManager.removeLoad(sl, pos);
            }
        }
        super.m_6810_(s, level, pos, newState, moving);
    }

    /**
     * No state of this block is ever a redstone signal source.
     */
    @Override public boolean m_7899_(BlockState s) { return false; }

    // ── Particles ────────────────────────────────────────────────────────────

    @Override
    public void m_214162_(BlockState s, Level level, BlockPos pos, RandomSource rand) {
        // Client-side effect for powered blocks only. GLOWSTONE and SEA_LANTERN each spawn one
        // particle at a random point inside the block on about one call in five, with different
        // trailing arguments, and the other variants emit nothing.
        if (!s.m_61143_(POWERED)) return;
        if (variant == LightVariant.GLOWSTONE && rand.m_188503_(5) == 0) {
            double x = pos.m_123341_()+rand.m_188501_(), y = pos.m_123342_()+rand.m_188501_(),
                   z = pos.m_123343_()+rand.m_188501_();
            level.m_7106_(ParticleTypes.f_123770_, x, y, z, 1, 0.85, 0);
        } else if (variant == LightVariant.SEA_LANTERN && rand.m_188503_(5) == 0) {
            double x = pos.m_123341_()+rand.m_188501_(), y = pos.m_123342_()+rand.m_188501_(),
                   z = pos.m_123343_()+rand.m_188501_();
            level.m_7106_(ParticleTypes.f_123770_, x, y, z, 0, 0.5, 1);
        }
    }

    @Override
    public List<ItemStack> m_49635_(BlockState s, LootParams.Builder params) {
        // Drops depend only on the variant and ignore POWERED/DIMMED; glowstone drops a random
        // 2 to 4 dust. The switch covers every variant, so a new variant needs a case here.
        return switch (variant) {
            case GLOWSTONE -> List.of(new ItemStack(Items.f_42525_,
                    2 + params.m_287258_().m_213780_().m_188503_(3)));
            case SEA_LANTERN -> List.of(new ItemStack(Items.f_42696_, 2));
            case SHROOMLIGHT -> List.of(new ItemStack(Blocks.f_50701_.m_5456_()));
            case BEACON -> List.of(new ItemStack(Blocks.f_50273_.m_5456_()));
            case OCHRE_FROGLIGHT -> List.of(new ItemStack(Blocks.f_220859_.m_5456_()));
            case VERDANT_FROGLIGHT -> List.of(new ItemStack(Blocks.f_220860_.m_5456_()));
            case PEARLESCENT_FROGLIGHT -> List.of(new ItemStack(Blocks.f_220861_.m_5456_()));
        };
    }

    public LightVariant getVariant() { return variant; }
}
