/*
 * While a tamed, non-sitting pet has a live target, a slowness effect is applied every 80 game
 * ticks. It reaches each living entity near the pet except the pet itself, its owner and tamed
 * animals sharing its owner's UUID. The echo pulse ground effect then plays. lastPulseTick tracks
 * the spacing in game time. The goal claims no control flags.
 */
package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.classes.pet.PetVfx;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Echo-domain periodic slow pulse applied to nearby non-owner entities.
 */
public class EchoWolfPulseGoal extends Goal implements IPetClassGoal {
    private static final int PULSE_INTERVAL_TICKS = 80;
    private static final int SLOW_DURATION_TICKS = 30;
    private static final double PULSE_RADIUS = 4.0;

    private final TamableAnimal pet;
    private long lastPulseTick;

    public EchoWolfPulseGoal(TamableAnimal pet) {
        this.pet = pet;
        this.m_7021_(EnumSet.noneOf(Goal.Flag.class));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = pet.m_5448_();
        return target != null && target.m_6084_() && pet.m_21824_() && !pet.m_21827_();
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public boolean m_183429_() {
        return false;
    }

    @Override
    public void m_8037_() {
        long now = pet.m_9236_().m_46467_();
        // Comparing game times, instead of counting calls, keeps the 80-tick spacing although this
        // goal is not ticked every game tick.
        if (now - lastPulseTick < PULSE_INTERVAL_TICKS) return;
        lastPulseTick = now;

        // The search box is the pet's bounding box grown by 4 on every side, so entities in its
        // corners can be farther than 4 blocks away. Each match gets slowness at amplifier 0 for
        // 30 ticks, marked ambient with particles hidden.
        pet.m_9236_().m_6443_(LivingEntity.class,
                pet.m_20191_().m_82400_(PULSE_RADIUS),
                e -> e != pet && !isOwnedByPetOwner(e, pet))
            .forEach(e -> e.m_7292_(new MobEffectInstance(
                    MobEffects.f_19597_,
                    SLOW_DURATION_TICKS, 0, true, false)));

        PetVfx.ground(pet, VfxEffects.PET_ECHO_PULSE);
    }

    private static boolean isOwnedByPetOwner(LivingEntity e, TamableAnimal pet) {
        // Entities from the world query are never null, so a null owner simply fails this
        // comparison.
        if (e == pet.m_269323_()) return true;
        if (e instanceof TamableAnimal t && t.m_21824_()
                && t.m_21805_() != null && pet.m_21805_() != null
                && t.m_21805_().equals(pet.m_21805_())) {
            return true;
        }
        return false;
    }
}
