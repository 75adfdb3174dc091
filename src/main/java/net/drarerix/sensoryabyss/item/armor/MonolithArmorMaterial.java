package net.drarerix.sensoryabyss.item.armor;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * The Monolith Armour's material. The effective tier lives on the stage stored on the
 * itemstack ({@code SA_Stage}, 0..4), which {@link MonolithArmorItem} uses for its
 * attribute modifiers.
 */
public final class MonolithArmorMaterial implements ArmorMaterial {
    public static final MonolithArmorMaterial INSTANCE = new MonolithArmorMaterial();

    private MonolithArmorMaterial() {}

    private static final String NAME = "sensoryabyss:monolith";

    /**
     * Integer.MAX_VALUE durability backs the item never taking damage.
     */
    @Override public int m_266425_(ArmorItem.Type type) {
        // Effectively unbreakable.
        return Integer.MAX_VALUE;
    }

    /**
     * These equal the stage-0 column of MonolithArmorItem's armour table: boots 1, legs 3, chest
     * 2, helmet 1.
     */
    @Override public int m_7366_(ArmorItem.Type type) {
        return switch (type) {
            case BOOTS -> 1;
            case LEGGINGS -> 3;
            case CHESTPLATE -> 2;
            case HELMET -> 1;
        };
    }

    /**
     * Returned by MonolithArmorItem.m_6473_.
     */
    @Override
    public int m_6646_() {
        return 9;
    }

    @Override
    public SoundEvent m_7344_() {
        return SoundEvents.f_11679_;
    }

    @Override
    public Ingredient m_6230_() {
        // No repair ingredient.
        return Ingredient.f_43901_;
    }

    @Override
    public String m_6082_() {
        return NAME;
    }

    /**
     * Both float values stay zero; stage-dependent values come from MonolithArmorItem's tables.
     */
    @Override
    public float m_6651_() {
        return 0f;
    }

    @Override
    public float m_6649_() {
        return 0f;
    }
}
