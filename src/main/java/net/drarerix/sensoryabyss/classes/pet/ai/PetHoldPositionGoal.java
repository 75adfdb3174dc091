package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.classes.pet.ai.util.PetCommandHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Anchor posture — keeps the pet within {@link #ANCHOR_RADIUS} of its hold
 * point from {@link PetCommandHelper#getHoldPos}.
 *
 * The goal yields while the pet's live target is within {@link #LEASH_RADIUS}
 * of the anchor. While holding, a target farther than that from the anchor
 * is dropped and the pet walks back to the anchor.
 */
public class PetHoldPositionGoal extends Goal implements IPetClassGoal {

    /** Movement tolerance around the anchor — we walk back if we drift past this. */
    public static final double ANCHOR_RADIUS = 1.5;

    /** Targets farther than this from the anchor are not chased. */
    public static final double LEASH_RADIUS  = 12.0;

    private static final double LEASH_RADIUS_SQ = LEASH_RADIUS * LEASH_RADIUS;
    private static final double ANCHOR_RADIUS_SQ = ANCHOR_RADIUS * ANCHOR_RADIUS;

    private static final int PATH_REISSUE_INTERVAL = 10;

    private final TamableAnimal pet;
    private int pathRecomputeTick;

    public PetHoldPositionGoal(TamableAnimal pet) {
        this.pet = pet;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // No hold command, or no stored anchor, means the goal never runs.
        if (!PetCommandHelper.isHolding(pet)) return false;
        BlockPos anchor = PetCommandHelper.getHoldPos(pet);
        if (anchor == null) return false;
        // If a living target is within the leash radius of the anchor, yield to
        // combat so the pet can chase/defend, then snap back when it leaves the leash.
        LivingEntity target = pet.m_5448_();
        // At most 12 blocks (144 blocks²) from the anchor, combat goals take over. Past that, this
        // goal resumes and drops the target.
        if (target != null && target.m_6084_() && anchorDistSq(target, anchor) <= LEASH_RADIUS_SQ) {
            return false;
        }
        return true;
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        pathRecomputeTick = 0;
        pet.m_21573_().m_26573_();
    }

    @Override
    public void m_8041_() {
        pet.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        BlockPos anchor = PetCommandHelper.getHoldPos(pet);
        if (anchor == null) return;

        // Drop a target that is outside the leash radius of the anchor.
        LivingEntity target = pet.m_5448_();
        if (target != null && target.m_6084_() && anchorDistSq(target, anchor) > LEASH_RADIUS_SQ) {
            pet.m_6710_(null);
        }

        // Sitting is cleared so the pet can walk back to the anchor.
        if (pet.m_21827_()) {
            pet.m_21839_(false);
        }

        double petDistSq = anchorDistSq(pet, anchor);

        if (petDistSq <= ANCHOR_RADIUS_SQ) {
            pet.m_21573_().m_26573_();
            return;
        }

        // Unlike the maul goal, there is no early repath when the path ends. The anchor is retried
        // only every 10 ticks.
        if ((pathRecomputeTick++ % PATH_REISSUE_INTERVAL) == 0) {
            pet.m_21573_().m_26519_(
                    anchor.m_123341_() + 0.5D,
                    anchor.m_123342_(),
                    anchor.m_123343_() + 0.5D,
                    1.0D
            );
        }
    }

    /**
     * Distance is measured to the centre of the block's bottom face, including height. Anchor (10,
     * 64, -3) is measured from (10.5, 64, -2.5).
     */
    private static double anchorDistSq(Entity e, BlockPos anchor) {
        double dx = e.m_20185_() - (anchor.m_123341_() + 0.5D);
        double dz = e.m_20189_() - (anchor.m_123343_() + 0.5D);
        double dy = e.m_20186_() -  anchor.m_123342_();
        return dx * dx + dy * dy + dz * dz;
    }
}
