/*
 * Gives a Wolf or Cat pet the Warden class. onClassAssigned adds an owner-defence target goal, a
 * movement goal chosen by species and, with WARDEN_BULWARK, a bulwark goal, matching each type
 * first. With WARDEN_FORTRESS, onActiveAbility stores an expiry game time and a planted flag in
 * the pet's persistent data, applies an effect and calls m_21839_(true). onPassiveTick later
 * compares the current game time with that expiry, then clears the flag and calls m_21839_(false).
 * The two NBT keys are the only state those methods share.
 */
package net.drarerix.sensoryabyss.classes.pet.impl;

import net.drarerix.sensoryabyss.capability.entity.IPetClassData;
import net.drarerix.sensoryabyss.classes.pet.AbstractPetClass;
import net.drarerix.sensoryabyss.classes.pet.PetAugment;
import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.drarerix.sensoryabyss.classes.pet.PetVfx;
import net.drarerix.sensoryabyss.classes.pet.ai.IPetClassGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.WardenBulwarkGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.WardenCatInterceptGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.WardenDefendOwnerGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.WardenWolfGateGoal;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NonTameRandomTargetGoal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;

public class WardenPetClass extends AbstractPetClass {

    /**
     * The expiry holds an absolute m_46467_ game time, not a remaining count, so it stays
     * comparable across ticks.
     */
    public static final String NBT_FORTRESS_EXPIRES =
            "SA_Pet_FortressExpires";
    public static final String NBT_FORTRESS_PLANTED =
            "SA_Pet_FortressPlanted";

    public WardenPetClass() {
        super(PetClassType.WARDEN);
    }

    @Override
    public void onClassAssigned(TamableAnimal pet, IPetClassData data) {
        pet.f_21346_.m_262460_(g -> g instanceof WardenDefendOwnerGoal);
        pet.f_21346_.m_25352_(2, new WardenDefendOwnerGoal(pet));

        // MeleeAttackGoal is matched for both species, and unlike the Tracker Cat branch none is
        // added back.
        pet.f_21345_.m_262460_(g -> g instanceof MeleeAttackGoal);
        pet.f_21345_.m_262460_(g -> g instanceof WardenWolfGateGoal);
        pet.f_21345_.m_262460_(g -> g instanceof WardenCatInterceptGoal);
        pet.f_21345_.m_262460_(g -> g instanceof WardenBulwarkGoal);

        if (pet instanceof Wolf) {
            // For a Wolf, only these two target types are matched. Owner-hurt and hurt-by target
            // goals stay in place, unlike in the Tracker class.
            pet.f_21346_.m_262460_(g ->
                    (g instanceof NearestAttackableTargetGoal
                            || g instanceof NonTameRandomTargetGoal)
                            && !(g instanceof IPetClassGoal));
            pet.f_21345_.m_25352_(3, new WardenWolfGateGoal(pet));
        } else if (pet instanceof Cat) {
            pet.f_21345_.m_25352_(3, new WardenCatInterceptGoal(pet));
        }

        if (data.hasAugment(PetAugment.WARDEN_BULWARK)) {
            // Priority 2 is the same as in onAugmentApplied, so both paths produce the same goal
            // order.
            pet.f_21345_.m_25352_(2, new WardenBulwarkGoal(pet));
        }
    }

    @Override
    public void onAugmentApplied(TamableAnimal pet, IPetClassData data, PetAugment augment) {
        if (augment == PetAugment.WARDEN_BULWARK) {
            pet.f_21345_.m_262460_(g -> g instanceof WardenBulwarkGoal);
            pet.f_21345_.m_25352_(2, new WardenBulwarkGoal(pet));
        }
    }

    @Override
    public void onActiveAbility(TamableAnimal pet, IPetClassData data, ServerPlayer owner) {
        // Without WARDEN_FORTRESS the method returns before touching any state.
        if (!data.hasAugment(PetAugment.WARDEN_FORTRESS)) return;

        long now = pet.m_9236_().m_46467_();
        // At game time 1000 the expiry becomes 1200, the same 200 ticks as the effect below. Using
        // the ability again before expiry overwrites the value and extends the time.
        pet.getPersistentData().m_128356_(NBT_FORTRESS_EXPIRES, now + 200);
        pet.getPersistentData().m_128379_(NBT_FORTRESS_PLANTED, true);

        // Amplifier 1 with ambient and visible both true.
        pet.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 1, true, true));

        pet.m_21839_(true);

        PetVfx.ground(pet, VfxEffects.PET_WARDEN_FORTRESS);
        PetVfx.sound(pet, SoundEvents.f_11669_, 0.6f, 0.7f);
    }

    @Override
    public void onPassiveTick(TamableAnimal pet, IPetClassData data) {
        // This acts only while the planted flag is set. Once the game time reaches the stored
        // expiry, the flag is removed, so m_21839_(false) is called a single time rather than on
        // every later tick.
        if (pet.getPersistentData().m_128471_(NBT_FORTRESS_PLANTED)
                && pet.m_9236_().m_46467_() >= pet.getPersistentData().m_128454_(NBT_FORTRESS_EXPIRES)) {
            pet.getPersistentData().m_128473_(NBT_FORTRESS_PLANTED);
            pet.m_21839_(false);
        }
    }

    @Override
    public int getActiveCooldownTicks() {
        // 600 ticks, the same as the Tracker class.
        return 600;
    }
}
