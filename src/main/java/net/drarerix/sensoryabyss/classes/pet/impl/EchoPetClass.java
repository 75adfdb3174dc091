/*
 * Gives Echo pets their goals and their active ability. On assignment it rebuilds the echo goals
 * for wolves or cats; the ability runs one of three augment-gated effects: a forward rush, a decoy
 * clone or an area effect. Each m_25352_ of a goal type is preceded by an m_262460_ call with an
 * instanceof predicate for that type. onAugmentApplied repeats this pattern for the flank goal
 * alone. The ability's cooldown is 320 ticks.
 */
package net.drarerix.sensoryabyss.classes.pet.impl;

import net.drarerix.sensoryabyss.capability.entity.IPetClassData;
import net.drarerix.sensoryabyss.classes.pet.AbstractPetClass;
import net.drarerix.sensoryabyss.classes.pet.PetAugment;
import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.drarerix.sensoryabyss.classes.pet.PetVfx;
import net.drarerix.sensoryabyss.classes.pet.ai.EchoCatHuntGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.EchoCatWeaveGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.EchoFlankGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.EchoHuntHostilesGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.EchoWolfHuntGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.EchoWolfPulseGoal;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EchoPetClass extends AbstractPetClass {

    public EchoPetClass() {
        super(PetClassType.ECHO);
    }

    @Override
    public void onClassAssigned(TamableAnimal pet, IPetClassData data) {
        // The predicates cover every echo goal type for both species, and they run before the
        // species branch, so a wolf's and a cat's goals are both matched.
        pet.f_21346_.m_262460_(g -> g instanceof EchoHuntHostilesGoal);
        pet.f_21346_.m_262460_(g -> g instanceof EchoWolfHuntGoal);
        pet.f_21346_.m_262460_(g -> g instanceof EchoCatHuntGoal);
        pet.f_21345_.m_262460_(g -> g instanceof EchoWolfPulseGoal);
        pet.f_21345_.m_262460_(g -> g instanceof EchoCatWeaveGoal);
        pet.f_21345_.m_262460_(g -> g instanceof EchoFlankGoal);
        if (pet instanceof Wolf) {
            pet.f_21346_.m_25352_(2, new EchoWolfHuntGoal(pet));
            pet.f_21345_.m_25352_(5, new EchoWolfPulseGoal(pet));
        } else if (pet instanceof Cat) {
            pet.f_21346_.m_25352_(2, new EchoCatHuntGoal(pet));
            // For cats, existing MeleeAttackGoal and LeapAtTargetGoal matches go through
            // m_262460_, then a single LeapAtTargetGoal with 0.4F is added at 4. Wolves keep
            // theirs.
            pet.f_21345_.m_262460_(g -> g instanceof MeleeAttackGoal);
            pet.f_21345_.m_262460_(g -> g instanceof LeapAtTargetGoal);
            pet.f_21345_.m_25352_(4, new LeapAtTargetGoal(pet, 0.4F));
            pet.f_21345_.m_25352_(3, new EchoCatWeaveGoal(pet, 1.0));
        }
        // The flank goal is added for any species, including pets that are neither wolf nor cat,
        // whenever ECHO_FLANK is already present at assignment.
        if (data.hasAugment(PetAugment.ECHO_FLANK)) {
            pet.f_21345_.m_25352_(3, new EchoFlankGoal(pet));
        }
    }

    @Override
    public void onAugmentApplied(TamableAnimal pet, IPetClassData data, PetAugment augment) {
        // Augments other than ECHO_FLANK need no goal change here.
        if (augment == PetAugment.ECHO_FLANK) {
            pet.f_21345_.m_262460_(g -> g instanceof EchoFlankGoal);
            pet.f_21345_.m_25352_(3, new EchoFlankGoal(pet));
        }
    }

    @Override
    public void onActiveAbility(TamableAnimal pet, IPetClassData data, ServerPlayer owner) {
        // Only one ability runs: SONIC_RUSH takes precedence over MIMIC, which takes precedence
        // over RESONANT_HOWL. With none of these augments, nothing happens.
        if (data.hasAugment(PetAugment.ECHO_SONIC_RUSH)) {
            doSonicRush(pet);
        } else if (data.hasAugment(PetAugment.ECHO_MIMIC)) {
            doMimic(pet);
        } else if (data.hasAugment(PetAugment.ECHO_RESONANT_HOWL)) {
            doResonantHowl(pet);
        }
    }

    private void doSonicRush(TamableAnimal pet) {
        // The launch vector comes from Vec3.m_82498_ on the pet's m_146908_ with pitch 0.0F,
        // scaled by 1.8. The next line replaces its y with a fixed 0.25.
        Vec3 forward = Vec3.m_82498_(0.0F, pet.m_146908_()).m_82490_(1.8);
        pet.m_20334_(forward.f_82479_, 0.25, forward.f_82481_);
        pet.f_19864_ = true;
        PetVfx.at(pet, VfxEffects.PET_ECHO_RUSH);
        // The sweep passes forward scaled again by 6.0, a total factor of 10.8 on the m_82498_
        // vector, then m_82400_(1.5). For example, a forward of (0, 0, 1.8) passes (0, 0, 10.8).
        AABB sweep = pet.m_20191_().m_82369_(forward.m_82490_(6.0)).m_82400_(1.5);
        // Hits every living entity in the sweep except the pet, its owner and tamed pets sharing its
        // non-null m_21805_ value. Pets with a null value are hit.
        pet.m_9236_().m_6443_(LivingEntity.class, sweep,
                e -> e != pet && !e.m_20148_().equals(pet.m_21805_()) && !(e instanceof TamableAnimal t && t.m_21824_()
                        && t.m_21805_() != null && t.m_21805_().equals(pet.m_21805_())))
                .forEach(e -> {
                    // Damage equals the pet's own f_22281_ attribute value, with the pet as the
                    // source.
                    e.m_6469_(pet.m_269291_().m_269333_(pet), (float) pet.m_21133_(Attributes.f_22281_));
                    // Knockback points from the pet toward each hit entity, normalized, with a
                    // fixed upward 0.4.
                    Vec3 push = e.m_20182_().m_82546_(pet.m_20182_()).m_82541_().m_82490_(1.0);
                    e.m_5997_(push.f_82479_, 0.4, push.f_82481_);
                });
    }

    private void doMimic(TamableAnimal pet) {
        if (!(pet.m_9236_() instanceof ServerLevel sl)) return;
        TamableAnimal clone;
        // Only wolves and cats have a clone type; any other pet returns with no effect.
        if (pet instanceof Wolf w) {
            clone = (TamableAnimal) EntityType.f_20499_.m_20615_(sl);
        } else if (pet instanceof Cat c) {
            clone = (TamableAnimal) EntityType.f_20553_.m_20615_(sl);
        } else {
            return;
        }
        if (clone == null) return;
        // The clone spawns 0.5 to the side on both x and z and copies the pet's two rotation
        // angles.
        clone.m_7678_(pet.m_20185_() + 0.5, pet.m_20186_(), pet.m_20189_() + 0.5, pet.m_146908_(), pet.m_146909_());
        clone.m_6863_(false);
        clone.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 100, 0));
        // Tag the clone as a temporary decoy with its expiry game time.
        clone.getPersistentData().m_128379_("SA_Pet_DecoyClone", true);
        // The expiry is the current game time plus 100, matching the 100-tick f_19619_ effect. At
        // game time 24000, the stored value is 24100.
        clone.getPersistentData().m_128356_("SA_Pet_DecoyExpires", pet.m_9236_().m_46467_() + 100L);
        sl.m_7967_(clone);
        PetVfx.at(clone, VfxEffects.PET_ECHO_MIMIC);
    }

    private void doResonantHowl(TamableAnimal pet) {
        // Applies an 80-tick effect, amplifier 0, to everything within 8.0 except the pet, its owner
        // and same-owner tamed pets.
        pet.m_9236_().m_6443_(LivingEntity.class, pet.m_20191_().m_82400_(8.0),
                e -> e != pet && !e.m_20148_().equals(pet.m_21805_()) && !(e instanceof TamableAnimal t && t.m_21824_()
                        && t.m_21805_() != null && t.m_21805_().equals(pet.m_21805_())))
                .forEach(e -> e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 0)));
        PetVfx.ground(pet, VfxEffects.PET_ECHO_HOWL);
        PetVfx.sound(pet, pet instanceof Wolf ? SoundEvents.f_12620_ : SoundEvents.f_11786_, 1.1F, 0.75F);
    }

    @Override
    public int getActiveCooldownTicks() {
        // 320 ticks is 16 seconds at the standard 20 ticks per second.
        return 320;
    }
}
