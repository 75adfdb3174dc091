package net.drarerix.sensoryabyss.util;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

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
        return new ResourceLocation(
                "sensoryabyss",
                "uuid_" + uuid.toString().replace("-", "")
        );
    }

    /**
     * Modifier from a stable identity {@link UUID}; the id is {@link #toRL(UUID)}.
     */
    public static AttributeModifier modifier(UUID uuid, double amount, AttributeModifier.Operation op) {
        return new AttributeModifier(uuid, toRL(uuid).toString(), amount, op);
    }

    /**
     * Modifier from a name + stable identity {@link UUID}; the UUID is its id.
     */
    public static AttributeModifier modifier(UUID uuid, String legacyName, double amount,
                                             AttributeModifier.Operation op) {
        // Calls that differ only by name build modifiers with the same id.
        return new AttributeModifier(uuid, legacyName, amount, op);
    }

    /**
     * Sets step height on an entity directly, rather than via attribute modifiers. Does nothing
     * for a null entity.
     *
     * @param entity the living entity to modify
     * @param height the new step height value in blocks
     */
    public static void setStepHeight(LivingEntity entity, float height) {
        if (entity == null) return;
        // Overwrites the step height, so the previous value is lost unless the caller kept it.
        entity.m_274367_(height);
    }

    /**
     * Modifier from an explicit {@link ResourceLocation} id and an operation; its UUID is derived
     * from the id, so the same id always gives the same modifier.
     */
    public static AttributeModifier modifier(ResourceLocation id, double amount, AttributeModifier.Operation op) {
        return new AttributeModifier(UUID.nameUUIDFromBytes(id.toString().getBytes(StandardCharsets.UTF_8)),
                id.toString(), amount, op);
    }
}
