/*
 * Gives Shade pets their goals and an ability built on the f_19609_ effect. On assignment it adds
 * the Shade hunt goal, then a stalk-approach goal for wolves or an ambush goal plus a re-added
 * leap for cats, removing MeleeAttackGoal matches in both branches. The ability checks SHADE_MELD
 * before SHADE_POUNCE. Meld gives both the pet and the owner f_19609_ for 120 ticks. Pounce gives
 * only the pet 100 ticks and sets the next-attack flag. Goals here do not depend on augments, so
 * there is no onAugmentApplied override.
 */
package net.drarerix.sensoryabyss.classes.pet.impl;

import net.drarerix.sensoryabyss.capability.entity.IPetClassData;
import net.drarerix.sensoryabyss.classes.pet.AbstractPetClass;
import net.drarerix.sensoryabyss.classes.pet.PetAugment;
import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.drarerix.sensoryabyss.classes.pet.PetVfx;
import net.drarerix.sensoryabyss.classes.pet.ai.IPetClassGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.ShadeCatAmbushGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.ShadeCatHuntGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.ShadeHuntHostilesGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.ShadeWolfHuntGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.ShadeWolfStalkApproachGoal;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NonTameRandomTargetGoal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;

public class ShadePetClass extends AbstractPetClass {

    public ShadePetClass() {
        super(PetClassType.SHADE);
    }

    @Override
    public void onClassAssigned(TamableAnimal pet, IPetClassData data) {
        // The Shade goal predicates run before the species branch, as in the other classes.
        pet.f_21346_.m_262460_(g -> g instanceof ShadeHuntHostilesGoal);
        pet.f_21346_.m_262460_(g -> g instanceof ShadeWolfHuntGoal);
        pet.f_21346_.m_262460_(g -> g instanceof ShadeCatHuntGoal);
        pet.f_21345_.m_262460_(g -> g instanceof ShadeWolfStalkApproachGoal);
        pet.f_21345_.m_262460_(g -> g instanceof ShadeCatAmbushGoal);
        if (pet instanceof Wolf) {
            // Remove only the vanilla wolf targeting goals; IPetClassGoal
            // implementations are kept.
            pet.f_21346_.m_262460_(g ->
                    (g instanceof NearestAttackableTargetGoal || g instanceof NonTameRandomTargetGoal)
                    && !(g instanceof IPetClassGoal));
            // For wolves, the hunt goal is added only after the vanilla targeting goals have gone
            // through m_262460_.
            pet.f_21346_.m_25352_(2, new ShadeWolfHuntGoal(pet));
            pet.f_21345_.m_262460_(g -> g instanceof MeleeAttackGoal);
            pet.f_21345_.m_25352_(3, new ShadeWolfStalkApproachGoal(pet));
        } else if (pet instanceof Cat) {
            pet.f_21346_.m_25352_(2, new ShadeCatHuntGoal(pet));
            pet.f_21345_.m_262460_(g -> g instanceof MeleeAttackGoal);
            pet.f_21345_.m_262460_(g -> g instanceof LeapAtTargetGoal);
            pet.f_21345_.m_25352_(4, new LeapAtTargetGoal(pet, 0.4F));
            pet.f_21345_.m_25352_(3, new ShadeCatAmbushGoal(pet, 1.0));
        }
    }

    /**
     * This matches FeralPetClass.NBT_NEXT_ATTACK_DOUBLE character for character, so pounce and
     * savage lunge set the same persistent key.
     */
    public static final String NBT_NEXT_ATTACK_DOUBLE = "SA_Pet_NextAttackDouble";

    @Override
    public void onActiveAbility(TamableAnimal pet, IPetClassData data, ServerPlayer owner) {
        if (data.hasAugment(PetAugment.SHADE_MELD)) {
            // The pet and the owner each get their own instance with identical settings: 120
            // ticks, amplifier 0, and true then false for the last two flags.
            pet.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 120, 0, true, false));
            owner.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 120, 0, true, false));
            PetVfx.ground(owner, VfxEffects.PET_SHADE_MELD);
            PetVfx.ground(pet, VfxEffects.PET_SHADE_DISSOLVE);
        } else if (data.hasAugment(PetAugment.SHADE_POUNCE)) {
            pet.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 100, 0, true, false));
            pet.getPersistentData().m_128379_(NBT_NEXT_ATTACK_DOUBLE, true);
            PetVfx.ground(pet, VfxEffects.PET_SHADE_DISSOLVE);
        }
    }

    @Override
    public int getActiveCooldownTicks() {
        // 500 ticks is 25 seconds at 20 ticks per second, the longest cooldown of the three pet
        // classes shown.
        return 500;
    }
}
