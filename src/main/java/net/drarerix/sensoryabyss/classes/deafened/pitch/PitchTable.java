package net.drarerix.sensoryabyss.classes.deafened.pitch;

import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceMaterials;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Sampling layer: turns a block or an entity into a pitch value. Side-effect-free; the actual
 * derivation lives in {@link PitchDerivation}.
 */
public final class PitchTable {
    private PitchTable() {}

    /** Untuned — anything that has no pitch. */
    public static final int UNTUNED = -1;

    /**
     * The pitch of a block, derived from its sound type, destroy speed and explosion resistance
     * (see {@link PitchDerivation}). Untuned for null, air and fluid source blocks.
     */
    public static int of(BlockGetter level, BlockPos pos, BlockState state) {
        if (state == null || state.m_60795_()) return UNTUNED;
        // Only a source fluid state is untuned; flowing fluid falls through and gets a pitch from
        // its matter.
        if (!state.m_60819_().m_76178_() && state.m_60819_().m_76170_()) return UNTUNED;
        return PitchDerivation.ofMatter(ResonanceMaterials.soundKey(state),
                state.m_60800_(level, pos),
                state.m_60734_().m_7325_());
    }

    /**
     * The pitch of an entity: projectiles share one fixed pitch; living entities derive theirs from
     * bounding-box volume and max health. Other entities are untuned.
     */
    public static int of(Entity entity) {
        // UNTUNED is -1, outside 0..35. Callers must test for it before treating the result as a
        // note, since clamp would quietly turn it into 0.
        if (entity == null) return UNTUNED;
        // Every projectile gets the same pitch regardless of size or speed.
        if (entity instanceof Projectile) return PitchDerivation.ofProjectile();
        if (entity instanceof LivingEntity living) {
            AABB box = living.m_20191_();
            // Box volume in cubic blocks; a 0.6 × 1.8 × 0.6 box gives 0.648.
            double volume = box.m_82362_() * box.m_82376_() * box.m_82385_();
            return PitchDerivation.ofBody(volume, living.m_21233_());
        }
        return UNTUNED;
    }

    /** Human region name for a pitch (for descriptions). Delegates to the derivation's bands. */
    public static String describeRegion(int absolute) {
        return PitchDerivation.describeRegion(absolute);
    }
}
