// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.enchantment.Enchantment: only what the mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Enchantment {
    private final Rarity rarity;
    private final EnchantmentCategory category;
    private final EquipmentSlot[] slots;
    private String descriptionId;

    protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.category = category;
        this.slots = slots;
    }


    public int m_6586_() {
        return 1;
    }

    public int m_6183_(int level) {
        return 1 + level * 10;
    }

    public int m_6175_(int level) {
        return m_6183_(level) + 5;
    }

    public boolean m_5975_(Enchantment other) {
        return this != other;
    }

    public boolean m_6589_() {
        return false;
    }


    public boolean m_6592_() {
        return true;
    }

    public boolean m_6594_() {
        return true;
    }

    public boolean m_6081_(ItemStack stack) {
        return category.m_7454_(stack.m_41720_());
    }

    public String m_44704_() {
        // Built from the class's simple name here, where Minecraft builds it from the
        // enchantment's registry id.
        if (descriptionId == null) descriptionId = "enchantment." + getClass().getSimpleName();
        return descriptionId;
    }

    public Component m_44700_(int level) {
        net.minecraft.network.chat.MutableComponent name = Component.m_237115_(m_44704_());
        // No colour is applied here, where Minecraft makes the name gray, or red for a curse.
        return level == 1 && m_6586_() == 1 ? name : name.m_130946_(" ").m_7220_(Component.m_237115_("enchantment.level." + level));
    }

    public static enum Rarity {
        COMMON, UNCOMMON, RARE, VERY_RARE;
    }

    public final boolean m_44695_(Enchantment other) {
        return m_5975_(other) && other.m_5975_(this);
    }
}
