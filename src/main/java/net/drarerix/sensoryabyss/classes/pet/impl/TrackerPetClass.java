/*
 * Gives a Wolf or Cat pet the Tracker class. onClassAssigned rebuilds its goal sets for each
 * species, and onAugmentApplied adds the scent-lock goal when that augment arrives after
 * assignment. onActiveAbility runs up to two effects in one call, each gated on its own augment: a
 * toxic spit at the single nearest eligible Mob, and a pack howl that applies an effect to every
 * LivingEntity the filter lets through. The ability's cooldown is 600 ticks.
 */
package net.drarerix.sensoryabyss.classes.pet.impl;

import net.drarerix.sensoryabyss.capability.entity.IPetClassData;
import net.drarerix.sensoryabyss.classes.pet.AbstractPetClass;
import net.drarerix.sensoryabyss.classes.pet.PetAugment;
import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.drarerix.sensoryabyss.classes.pet.PetVfx;
import net.drarerix.sensoryabyss.classes.pet.ai.IPetClassGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.TrackerCatHuntGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.TrackerCatPatrolGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.TrackerHuntHostilesGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.TrackerScentLockGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.TrackerWolfPatrolGoal;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NonTameRandomTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.phys.Vec3;

public class TrackerPetClass extends AbstractPetClass {

    public TrackerPetClass() {
        super(PetClassType.TRACKER);
    }

    @Override
    public void onClassAssigned(TamableAnimal pet, IPetClassData data) {
        // Each Tracker goal type is first matched by type, so assigning the class again or
        // switching species starts from the same base before the adds below.
        pet.f_21346_.m_262460_(g -> g instanceof TrackerHuntHostilesGoal);
        pet.f_21346_.m_262460_(g -> g instanceof TrackerCatHuntGoal);
        pet.f_21345_.m_262460_(g -> g instanceof TrackerWolfPatrolGoal);
        pet.f_21345_.m_262460_(g -> g instanceof TrackerCatPatrolGoal);

        if (pet instanceof Wolf) {
            // For a Wolf, stock goals of these five target types are matched. The !IPetClassGoal
            // clause leaves alone any class goal that is also one of those types.
            pet.f_21346_.m_262460_(g ->
                    (g instanceof NearestAttackableTargetGoal
                            || g instanceof NonTameRandomTargetGoal
                            || g instanceof OwnerHurtByTargetGoal
                            || g instanceof OwnerHurtTargetGoal
                            || g instanceof HurtByTargetGoal)
                            && !(g instanceof IPetClassGoal));
            pet.f_21345_.m_25352_(3, new TrackerWolfPatrolGoal(pet));
        } else if (pet instanceof Cat) {
            pet.f_21346_.m_25352_(2, new TrackerCatHuntGoal(pet));
            pet.f_21345_.m_25352_(3, new TrackerCatPatrolGoal(pet));
            // Any existing MeleeAttackGoal is matched before one with speed 1.0 and flag true is
            // added at priority 4, so the Cat keeps this one configuration.
            pet.f_21345_.m_262460_(g -> g instanceof MeleeAttackGoal);
            pet.f_21345_.m_25352_(4, new MeleeAttackGoal(pet, 1.0, true));
        }

        // The scent-lock goal is handled for both species. It is matched first and added back at
        // priority 1 only while the augment is held.
        pet.f_21345_.m_262460_(g -> g instanceof TrackerScentLockGoal);
        if (data.hasAugment(PetAugment.TRACKER_SCENT_LOCK)) {
            pet.f_21345_.m_25352_(1, new TrackerScentLockGoal(pet));
        }
    }

    @Override
    public void onAugmentApplied(TamableAnimal pet, IPetClassData data, PetAugment augment) {
        // Only TRACKER_SCENT_LOCK needs a goal here. TRACKER_TOXIC and TRACKER_PACK_HOWL are read
        // at use time in onActiveAbility, so any other augment falls through with no change.
        if (augment == PetAugment.TRACKER_SCENT_LOCK) {
            pet.f_21345_.m_262460_(g -> g instanceof TrackerScentLockGoal);
            pet.f_21345_.m_25352_(1, new TrackerScentLockGoal(pet));
        }
    }

    @Override
    public void onActiveAbility(TamableAnimal pet, IPetClassData data, ServerPlayer owner) {
        if (data.hasAugment(PetAugment.TRACKER_TOXIC)) {
            // Candidates are the Mobs in the pet's bounding box inflated by 8, except
            // TamableAnimals for which m_21824_() is true. min compares m_20280_ to the pet, so a
            // mob at 9.0 beats one at 25.0. If there are no candidates the result is null and the
            // spit is skipped.
            var nearest = pet.m_9236_()
                    .m_6443_(Mob.class,
                             pet.m_20191_().m_82400_(8),
                             m -> !(m instanceof TamableAnimal t && t.m_21824_()))
                    .stream()
                    .min((a, b) -> Double.compare(a.m_20280_(pet), b.m_20280_(pet)))
                    .orElse(null);
            if (nearest != null) {
                // The effect is applied before the ServerLevel check, so the target is hit even
                // when the visuals below don't run.
                nearest.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 80, 0));
                if (pet.m_9236_() instanceof ServerLevel sl) {
                    // The bolt starts at 0.8 of the pet's height, pushed 0.3 along m_20154_, and
                    // aims at half the target's height. For example, a pet 0.85 tall spits from
                    // 0.68 above its position.
                    Vec3 origin = pet.m_20182_()
                            .m_82520_(0, pet.m_20206_() * 0.8, 0)
                            .m_82549_(pet.m_20154_().m_82490_(0.3));
                    Vec3 target = nearest.m_20182_()
                            .m_82520_(0, nearest.m_20206_() * 0.5, 0);
                    VfxTrigger.projectile(
                            sl, VfxEffects.SMELL_TOXIC_SPIT_BOLT,
                            origin, target, 48
                    );
                    PetVfx.at(nearest, VfxEffects.PET_TRACKER_SPIT);
                    PetVfx.sound(pet, SoundEvents.f_12098_, 0.8f, 0.8f);
                }
            }
        }

        if (data.hasAugment(PetAugment.TRACKER_PACK_HOWL)) {
            // Hits every LivingEntity in range except the pet itself, the owner, and tamables with m_21824_()
            // and the same non-null m_21805_() as the pet. If the pet's m_21805_() is null, no
            // tamable is spared.
            pet.m_9236_()
                    .m_6443_(LivingEntity.class,
                             pet.m_20191_().m_82400_(16),
                             e -> e != pet && e != owner && !(e instanceof TamableAnimal t &&
                                     t.m_21824_() && t.m_21805_() != null &&
                                     t.m_21805_().equals(pet.m_21805_())))
                    .forEach(e -> {
                        // Each matched entity gets a 200-tick effect at amplifier 0 and its own
                        // mark visual.
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0));
                        PetVfx.at(e, VfxEffects.PET_TRACKER_MARK);
                    });
            // The howl visual and sound play even when the filter matched no entity.
            PetVfx.ground(pet, VfxEffects.PET_TRACKER_HOWL);
            // The sound depends on species: Wolf gets one event and every other pet type gets the
            // other.
            PetVfx.sound(pet, (pet instanceof Wolf) ? SoundEvents.f_12620_ : SoundEvents.f_11785_,
                         1.0f, 0.9f);
        }
    }

    @Override
    public int getActiveCooldownTicks() {
        return 600;
    }
}
