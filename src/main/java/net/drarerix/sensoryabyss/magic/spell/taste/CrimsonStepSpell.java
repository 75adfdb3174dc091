/*
 * Teleports the caster forward along the look direction to the farthest sampled point whose block,
 * and the block above it, both pass the m_60795_ check. HP_COST is paid only once a destination is
 * found.
 */
package net.drarerix.sensoryabyss.magic.spell.taste;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * CRIMSON STEP - Taste Tier 1
 * Short-range teleport (up to 10 blocks) in the direction the caster faces.
 * Costs 2 HP.
 */
public class CrimsonStepSpell extends AbstractSpell {

    private static final float HP_COST = 2F;
    private static final double MAX_RANGE = 10.0;

    public CrimsonStepSpell() {
        super("Crimson Step", SpellSchool.TASTE, SpellTier.TIER_1, 12, 160,
                "Dissolve into blood and reform up to 10 blocks ahead, streaking across the ground. Costs a little HP.");
    }

    @Override public float getRange() { return (float) MAX_RANGE; }
    @Override public String[] getExtraTags() {
        return new String[]{"Teleport", "Mobility", "Self", "Blood Cost"};
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // The cast needs strictly more than HP_COST, so paying it never brings the value to zero.
        if (caster.m_21223_() <= HP_COST) return false;

        Vec3 origin = caster.m_20182_();
        Vec3 look = caster.m_20154_();

        // Find the farthest safe destination
        Vec3 dest = null;
        // Step inward until we find a clear 2-block tall column
        for (double d = MAX_RANGE; d >= 1.0; d -= 0.5) {
            // Samples from 10 down to 1 in 0.5 steps (19 points) and takes the first point that
            // passes, which is the farthest. Only the two blocks at each sampled point are tested,
            // not the path leading to it.
            Vec3 test = origin.m_82549_(look.m_82490_(d));
            BlockPos bp = BlockPos.m_274446_(test);
            if (level.m_8055_(bp).m_60795_() && level.m_8055_(bp.m_7494_()).m_60795_()) {
                dest = test;
                break;
            }
        }

        // With no clear point the cast fails before any HP is paid.
        if (dest == null) return false;

        caster.m_6469_(caster.m_269291_().m_269425_(), HP_COST);
        // The destination is the raw ray point and is not snapped to a block or the ground, so
        // looking upward places the caster in the air.
        caster.m_6021_(dest.f_82479_, dest.f_82480_, dest.f_82481_);
        caster.f_19802_ = 10; // brief grace frames after landing

        // origin was captured before the teleport, so the departure visual plays at the old spot
        // and the arrival visual at the new one.
        if (level instanceof ServerLevel sl) {
            TasteVfxHelper.stepDepart(sl, origin);
            TasteVfxHelper.stepArrive(sl, caster);
        }
        return true;
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_12277_, SoundSource.PLAYERS, 0.9F, 0.6F);
    }
}
