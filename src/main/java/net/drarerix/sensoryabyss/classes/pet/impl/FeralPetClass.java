/*
 * Gives Feral pets their hunting goals and a lunge ability. On assignment it replaces the wolf's
 * MeleeAttackGoal matches with a maul goal. For a cat it replaces the melee and leap goals with a
 * fresh leap plus a flank strike. FERAL_APEX puts PanicGoal matches through m_262460_, both at
 * assignment and when the augment is applied later. The active ability, gated on
 * FERAL_SAVAGE_LUNGE, launches the pet at a target and sets the NBT_NEXT_ATTACK_DOUBLE flag, with
 * a 240-tick cooldown.
 */
package net.drarerix.sensoryabyss.classes.pet.impl;

import net.drarerix.sensoryabyss.capability.entity.IPetClassData;
import net.drarerix.sensoryabyss.classes.pet.AbstractPetClass;
import net.drarerix.sensoryabyss.classes.pet.PetAugment;
import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.drarerix.sensoryabyss.classes.pet.PetVfx;
import net.drarerix.sensoryabyss.classes.pet.ai.FeralCatFlankStrikeGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.FeralCatHuntGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.FeralHuntHostilesGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.FeralWolfHuntGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.FeralWolfMaulGoal;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.phys.Vec3;

public class FeralPetClass extends AbstractPetClass {

    public FeralPetClass() {
        super(PetClassType.FERAL);
    }

    @Override
    public void onClassAssigned(TamableAnimal pet, IPetClassData data) {
        pet.f_21346_.m_262460_(g -> g instanceof FeralHuntHostilesGoal);
        pet.f_21346_.m_262460_(g -> g instanceof FeralWolfHuntGoal);
        pet.f_21346_.m_262460_(g -> g instanceof FeralCatHuntGoal);
        pet.f_21345_.m_262460_(g -> g instanceof FeralCatFlankStrikeGoal);
        pet.f_21345_.m_262460_(g -> g instanceof FeralWolfMaulGoal);
        if (pet instanceof Wolf) {
            pet.f_21346_.m_25352_(2, new FeralWolfHuntGoal(pet));
            pet.f_21345_.m_262460_(g -> g instanceof MeleeAttackGoal);
            pet.f_21345_.m_25352_(5, new FeralWolfMaulGoal(pet));
        } else if (pet instanceof Cat) {
            pet.f_21346_.m_25352_(2, new FeralCatHuntGoal(pet));
            pet.f_21345_.m_262460_(g -> g instanceof MeleeAttackGoal);
            pet.f_21345_.m_262460_(g -> g instanceof LeapAtTargetGoal);
            pet.f_21345_.m_25352_(4, new LeapAtTargetGoal(pet, 0.4F));
            pet.f_21345_.m_25352_(3, new FeralCatFlankStrikeGoal(pet, 1.0));
        }
        // The check is made at both points, so the PanicGoal matches go whether the augment came
        // before or after assignment.
        if (data.hasAugment(PetAugment.FERAL_APEX)) {
            pet.f_21345_.m_262460_(g -> g instanceof PanicGoal);
        }
    }

    @Override
    public void onAugmentApplied(TamableAnimal pet, IPetClassData data, PetAugment augment) {
        if (augment == PetAugment.FERAL_APEX) {
            pet.f_21345_.m_262460_(g -> g instanceof PanicGoal);
        }
    }

    /**
     * This is the same key string that ShadePetClass declares, so both classes write one shared
     * flag.
     */
    public static final String NBT_NEXT_ATTACK_DOUBLE = "SA_Pet_NextAttackDouble";

    @Override
    public void onActiveAbility(TamableAnimal pet, IPetClassData data, ServerPlayer owner) {
        if (!data.hasAugment(PetAugment.FERAL_SAVAGE_LUNGE)) return;
        LivingEntity target = pet.m_5448_();
        // Without a current m_5448_ target, the nearest Mob in the box grown by 12.0 is taken. The
        // fallback skips only tamed animals that pass m_21824_ and does not use
        // PetTriggerHelper.isValidHostile.
        if (target == null) {
            target = pet.m_9236_().m_6443_(Mob.class, pet.m_20191_().m_82400_(12.0),
                            m -> !(m instanceof TamableAnimal t && t.m_21824_()))
                    .stream().min((a, b) -> Double.compare(a.m_20280_(pet), b.m_20280_(pet))).orElse(null);
        }
        // With no target and no mob nearby, there is no lunge, no flag and no effects.
        if (target == null) return;
        // The push follows the normalized pet-to-target direction scaled by 1.4, with the vertical
        // part fixed at 0.35.
        Vec3 dir = target.m_20182_().m_82546_(pet.m_20182_()).m_82541_().m_82490_(1.4);
        pet.m_20334_(dir.f_82479_, 0.35, dir.f_82481_);
        pet.f_19864_ = true;
        // The lunge target is also passed to m_6710_ before the flag is written.
        pet.m_6710_(target);
        pet.getPersistentData().m_128379_(NBT_NEXT_ATTACK_DOUBLE, true);
        PetVfx.toward(pet, target, VfxEffects.PET_FERAL_LUNGE);
        PetVfx.sound(pet, pet instanceof Wolf ? SoundEvents.f_12619_ : SoundEvents.f_11789_, 0.9F, 0.8F);
    }

    @Override
    public int getActiveCooldownTicks() {
        // 240 ticks is 12 seconds at 20 ticks per second.
        return 240;
    }
}
