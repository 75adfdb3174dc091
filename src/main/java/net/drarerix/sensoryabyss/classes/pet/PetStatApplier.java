package net.drarerix.sensoryabyss.classes.pet;

import java.util.UUID;

import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Writes the rolled {@link PetStatRolls} of a pet back into its attribute
 * slots.
 *
 * <p>Each stat gets an {@link AttributeModifier} with a stable UUID so
 * rerolls replace the old modifier (remove old → add new) rather than
 * stacking. Other modifiers on the entity are left intact.
 */
public final class PetStatApplier {

    private PetStatApplier() {}

    // Stable UUIDs used to identify our modifiers.
    private static final UUID UID_HP      = UUID.fromString("e3a01b85-8b9d-4a90-9d4f-92c1b1101001");
    /**
     * These UUIDs are how our modifiers are found again. Changing one leaves modifiers added under
     * the old value in place, because apply and clear would no longer match them.
     */
    private static final UUID UID_DMG     = UUID.fromString("e3a01b85-8b9d-4a90-9d4f-92c1b1101002");
    private static final UUID UID_SPEED   = UUID.fromString("e3a01b85-8b9d-4a90-9d4f-92c1b1101003");
    private static final UUID UID_ARMOR   = UUID.fromString("e3a01b85-8b9d-4a90-9d4f-92c1b1101004");
    private static final UUID UID_KB_RESIST = UUID.fromString("e3a01b85-8b9d-4a90-9d4f-92c1b1101005");

    /**
     * Apply the rolled stats to the given pet entity, replacing any prior
     * modifiers of ours and topping health up to the new max. Null or
     * empty rolls clear our modifiers instead.
     */
    public static void apply(TamableAnimal pet, PetStatRolls rolls) {
        // Null or empty rolls remove our modifiers rather than writing zero values.
        if (rolls == null || rolls.isEmpty()) {
            clear(pet);
            return;
        }
        // All five stats are applied before the heal below, so the heal uses the max that already
        // includes the new HP modifier.
        applyDelta(pet, Attributes.f_22276_, UID_HP,      "sa_pet_class_hp",  rolls.getMaxHp());
        applyDelta(pet, Attributes.f_22281_, UID_DMG,     "sa_pet_class_dmg", rolls.getDamage());
        applyDelta(pet, Attributes.f_22279_, UID_SPEED,   "sa_pet_class_spd", rolls.getSpeed());
        applyDelta(pet, Attributes.f_22284_, UID_ARMOR,   "sa_pet_class_arm", rolls.getArmor());
        applyDelta(pet, Attributes.f_22278_, UID_KB_RESIST, "sa_pet_class_kb", rolls.getKbResist());
        // Heal to the new max so the pet doesn't sit at partial HP
        if (pet.m_21223_() < pet.m_21233_()) {
            // Health only rises here. When it is already at or above max, it is left alone.
            pet.m_21153_(pet.m_21233_());
        }
    }

    /** Remove our modifiers. */
    public static void clear(TamableAnimal pet) {
        clearModifier(pet, Attributes.f_22276_, UID_HP);
        clearModifier(pet, Attributes.f_22281_, UID_DMG);
        clearModifier(pet, Attributes.f_22279_, UID_SPEED);
        clearModifier(pet, Attributes.f_22284_, UID_ARMOR);
        clearModifier(pet, Attributes.f_22278_, UID_KB_RESIST);
    }

    /**
     * Set the attribute to {@code targetValue} by adding a modifier whose
     * amount is the delta from the attribute's value without our modifier.
     * Uses ADDITION op so the final value = current value + our delta.
     */
    private static void applyDelta(TamableAnimal pet, Attribute attr, UUID id,
                                   String name, float targetValue) {
        AttributeInstance inst = pet.m_21051_(attr);
        // Entities lacking this attribute are skipped silently.
        if (inst == null) return;
        // Drop our previous modifier so the value read below excludes it.
        AttributeModifier existing = inst.m_22111_(id);
        if (existing != null) {
            inst.m_22120_(id);
        }
        double baseWithoutUs = inst.m_22135_();
        // For example, if the value without us is 20 and the target is 30, the modifier is +10. A
        // target of 15 gives −5.
        double delta = (double) targetValue - baseWithoutUs;
        // A near-zero delta adds nothing, so the attribute keeps its own value and no modifier of
        // ours remains on it.
        if (Math.abs(delta) < 1e-4) return;  // already at target
        inst.m_22125_(new AttributeModifier(id, name, delta, AttributeModifier.Operation.ADDITION));
    }

    private static void clearModifier(TamableAnimal pet, Attribute attr, UUID id) {
        AttributeInstance inst = pet.m_21051_(attr);
        if (inst == null) return;
        // Removal happens only when the modifier is present, so clearing a pet without it does
        // nothing.
        if (inst.m_22111_(id) != null) inst.m_22120_(id);
    }
}
