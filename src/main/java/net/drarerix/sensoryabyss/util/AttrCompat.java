package net.drarerix.sensoryabyss.util;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Attribute-modifier construction.
 */
public final class AttrCompat {
    private AttrCompat() {}

    /**
     * Converts a UUID into a {@link ResourceLocation} by encoding it in the {@code sensoryabyss}
     * namespace under path {@code uuid_<hex-without-dashes>}.
     */
    public static ResourceLocation toRL(UUID uuid) {
        // UUID.toString gives lowercase hex, so the path is a valid id of 32 hex digits. The same
        // UUID always maps to the same id.
        return ResourceLocation.fromNamespaceAndPath(
                "sensoryabyss",
                "uuid_" + uuid.toString().replace("-", "")
        );
    }

    /**
     * Modifier from a stable identity {@link UUID}; the id is {@link #toRL(UUID)}.
     */
    public static AttributeModifier modifier(UUID uuid, double amount, AttributeModifier.Operation op) {
        return new AttributeModifier(toRL(uuid), amount, op);
    }

    /**
     * Modifier from a name + stable identity {@link UUID}; the id is {@link #toRL(UUID)};
     * the name arg is not used.
     */
    public static AttributeModifier modifier(UUID uuid, String legacyName, double amount,
                                             AttributeModifier.Operation op) {
        // legacyName is ignored. Calls that differ only by name build modifiers with the same id.
        return new AttributeModifier(toRL(uuid), amount, op);
    }

    /**
     * Sets step height on an entity directly via its attribute instance's base value, rather than
     * via attribute modifiers. Does nothing for a null entity or one without the attribute.
     *
     * @param entity the living entity to modify
     * @param height the new step height value in blocks
     */
    public static void setStepHeight(LivingEntity entity, float height) {
        if (entity == null) return;
        AttributeInstance inst = entity.getAttribute(Attributes.STEP_HEIGHT);
        if (inst == null) return;
        // Overwrites the base value, so the previous base is lost unless the caller kept it.
        // Modifiers on the attribute still apply on top of it.
        inst.setBaseValue(height);
    }

    /**
     * Modifier from an explicit {@link ResourceLocation} id and an operation.
     */
    public static AttributeModifier modifier(ResourceLocation id, double amount, AttributeModifier.Operation op) {
        return new AttributeModifier(id, amount, op);
    }
}
