/*
 * Abstract base for the mod's enchantments. Each subclass passes a rarity, category, slot array
 * and one SenseSchool to the constructor, and getSchool hands that school back.
 */
package net.drarerix.sensoryabyss.enchantment.base;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public abstract class SensoryEnchantment extends Enchantment {
    public enum SenseSchool {
        SIGHT, SOUND, SMELL, TOUCH, TASTE, CURSE
    }

    /**
     * Set once in the constructor and never reassigned.
     */
    private final SenseSchool school;

    protected SensoryEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots, SenseSchool school) {
        super(rarity, category, slots);
        this.school = school;
    }

    public SenseSchool getSchool() {
        return school;
    }

    /**
     * Both overrides return false unconditionally; subclasses such as CursedVisionEnchantment
     * inherit these results without overriding them.
     */
    @Override
    public boolean m_6592_() {
        return false;
    }

    @Override
    public boolean m_6594_() {
        return false;
    }
}
