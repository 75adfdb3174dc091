package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.entity.IPetClassData;
import net.drarerix.sensoryabyss.classes.pet.PetAugment;
import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Falls back to the owner when the pet is at low health during combat.
 *
 * Thresholds are class-specific:
 *  - Warden  {@code 0.15}
 *  - Feral   {@code 0.20}
 *  - Other classes {@code 0.30}
 *  - Pets without a class, and pets with
 *    {@link net.drarerix.sensoryabyss.classes.pet.PetAugment#FERAL_APEX},
 *    never retreat.
 *
 * Time-bounded: caps individual retreats at {@link #MAX_RETREAT_TICKS}.
 * A re-trigger lockout of {@link #LOCKOUT_TICKS} after each retreat stops
 * the pet from looping retreat → re-engage → retreat.
 *
 * Wolves and cats play a short sound on activation.
 */
public class PetRetreatGoal extends Goal implements IPetClassGoal {

    /**
     * The lockout is stored in the entity's persistent data. A missing key reads as 0, so it never
     * blocks.
     */
    private static final String NBT_RETREAT_LOCKOUT = "SA_Pet_RetreatLockout";

    private static final int MAX_RETREAT_TICKS = 200;          // ~10 s
    private static final int LOCKOUT_TICKS      = 300;          // 15 s lockout after a retreat ends
    private static final double OWNER_SAFE_RANGE = 3.0;

    private final TamableAnimal pet;
    private int retreatTicks;
    private int repathTicker;

    public PetRetreatGoal(TamableAnimal pet) {
        this.pet = pet;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!pet.m_21824_() || pet.m_21827_()) return false;
        LivingEntity owner = pet.m_269323_();
        if (owner == null || !owner.m_6084_()) return false;
        // 64 blocks is 4096 blocks². A far-away owner never triggers a retreat.
        if (pet.m_20280_(owner) > 64.0 * 64.0) return false; // owner too far away

        // Only retreat when actually in combat.
        boolean inCombat = pet.m_5448_() != null
                || (pet.m_21188_() != null && pet.f_19797_ - pet.m_21213_() < 100);
        if (!inCombat) return false;

        long now = pet.m_9236_().m_46467_();
        if (now < pet.getPersistentData().m_128454_(NBT_RETREAT_LOCKOUT)) return false;

        float threshold = thresholdFor(pet);
        if (threshold <= 0.0f) return false;

        // With max health 20 and the Feral threshold 0.20, retreat starts below 4 health.
        return pet.m_21223_() < pet.m_21233_() * threshold;
    }

    @Override
    public boolean m_8045_() {
        // Neither combat nor the lockout is checked here. Only the 200-tick cap, the pet's state,
        // the owner and health end a retreat.
        if (retreatTicks >= MAX_RETREAT_TICKS) return false;
        if (!pet.m_21824_() || pet.m_21827_()) return false;
        LivingEntity owner = pet.m_269323_();
        if (owner == null || !owner.m_6084_()) return false;

        // Stop retreating once health is 10% of max above the start threshold.
        float threshold = thresholdFor(pet);
        // Feral stops at 0.30 of max: with max 20, health must reach 6. The 0.10 margin keeps one
        // point of healing from ending the retreat.
        return pet.m_21223_() < pet.m_21233_() * (threshold + 0.10f);
    }

    @Override
    public void m_8056_() {
        retreatTicks = 0;
        repathTicker = 0;
        pet.m_6710_(null);
        // Short yelp on activation so the player notices.
        if (pet instanceof Wolf) {
            pet.m_5496_(SoundEvents.f_12625_, 0.8f, 1.0f);
        } else if (pet instanceof Cat) {
            pet.m_5496_(SoundEvents.f_11789_, 0.7f, 1.1f);
        }
    }

    @Override
    public void m_8041_() {
        pet.m_21573_().m_26573_();
        // Every stop sets the lockout, including stops from the 200-tick cap, so the next retreat
        // can start no sooner than 300 ticks later.
        pet.getPersistentData().m_128356_(NBT_RETREAT_LOCKOUT,
                pet.m_9236_().m_46467_() + LOCKOUT_TICKS);
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        retreatTicks++;

        LivingEntity owner = pet.m_269323_();
        if (owner == null) return;

        // Drop any target while fleeing.
        if (pet.m_5448_() != null) {
            // Cleared every tick, not only on start, because other goals may set a new target
            // mid-retreat.
            pet.m_6710_(null);
        }

        double distSq = pet.m_20280_(owner);
        if (distSq > OWNER_SAFE_RANGE * OWNER_SAFE_RANGE) {
            // A repath happens every 10 ticks while farther than 3 blocks (9 blocks²). Inside
            // that, the pet stands still.
            if (repathTicker++ % 10 == 0) {
                pet.m_21573_().m_5624_(owner, 1.25);
            }
        } else {
            pet.m_21573_().m_26573_();
        }
    }

    /** Health fraction below which the pet starts retreating. 0 means never. */
    private static float thresholdFor(TamableAnimal pet) {
        LazyOptional<IPetClassData> capOpt = pet.getCapability(ModCapabilities.PET_CLASS_DATA);
        if (!capOpt.isPresent()) return 0.0f;
        // Presence was checked just above, so orElseThrow yields the data here.
        IPetClassData data = capOpt.orElseThrow(IllegalStateException::new);
        if (data.getPetClass() == PetClassType.NONE) return 0.0f;
        if (data.hasAugment(PetAugment.FERAL_APEX)) return 0.0f;
        return switch (data.getPetClass()) {
            case WARDEN -> 0.15f;
            case FERAL  -> 0.20f;
            default     -> 0.30f;
        };
    }
}
