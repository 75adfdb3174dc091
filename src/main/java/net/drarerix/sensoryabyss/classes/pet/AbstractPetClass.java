package net.drarerix.sensoryabyss.classes.pet;

import net.drarerix.sensoryabyss.capability.entity.IPetClassData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.TamableAnimal;

/**
 * Base behaviour for a {@link PetClassType}. Each pet class is an instance
 * of a subclass of this abstract.
 *
 * <p>Runtime is driven by callbacks:
 * <ul>
 *   <li>{@link #onClassAssigned(TamableAnimal, IPetClassData)} — called
 *       when the class is assigned.</li>
 *   <li>{@link #onPassiveTick(TamableAnimal, IPetClassData)} — passive
 *       per-tick hook.</li>
 *   <li>{@link #onActiveAbility(TamableAnimal, IPetClassData, ServerPlayer)}
 *       — triggers the class's active ability for the owner.</li>
 *   <li>{@link #onAugmentApplied(TamableAnimal, IPetClassData, PetAugment)}
 *       — called when a new augment is applied.</li>
 * </ul>
 *
 * <p>Per-pet mutable state lives in {@link IPetClassData}.
 */
public abstract class AbstractPetClass {

    /**
     * The type this behaviour is registered under in PetClassRegistry. A second instance with the
     * same type replaces the first there.
     */
    protected final PetClassType type;

    protected AbstractPetClass(PetClassType type) {
        this.type = type;
    }

    public PetClassType getType() {
        return type;
    }

    /** Called when this class is assigned to the pet; subclasses do their class-specific setup. */
    public abstract void onClassAssigned(TamableAnimal pet, IPetClassData data);

    /** Passive per-tick hook for a pet of this class. */
    public void onPassiveTick(TamableAnimal pet, IPetClassData data) {
        // default no-op
    }

    /** Triggers the active ability. Base implementation does nothing. */
    public void onActiveAbility(TamableAnimal pet, IPetClassData data, ServerPlayer owner) {
        // default no-op
    }

    /** Called when an augment is applied to the pet. */
    public void onAugmentApplied(TamableAnimal pet, IPetClassData data, PetAugment augment) {
        // default no-op
    }

    /** Returns the active-ability cooldown in ticks. */
    public int getActiveCooldownTicks() {
        // At 20 ticks per second, 20 × 10 = 200 ticks, which is a 10-second cooldown. Subclasses
        // override this for a different length.
        return 20 * 10;
    }
}
