package net.drarerix.sensoryabyss.item.armor;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Tanned leather armour: hide cured until it holds no smell of its own, so each worn piece cuts
 * the wearer's scent emission by the {@link IScentResistantArmor} default.
 *
 * <p>Uses vanilla {@link ArmorMaterials#LEATHER} so defence, enchantability and repair ingredient
 * are inherited.
 */
public class TannedLeatherArmorItem extends ArmorItem implements IScentResistantArmor {

    public TannedLeatherArmorItem(ArmorItem.Type type, Item.Properties props) {
        super(ArmorMaterials.LEATHER, type, props);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        int pct = Math.round((1.0f - scentEmissionMultiplier()) * 100);
        tooltip.add(Component.m_237113_("Cured hide holds in \u2212" + pct + "% scent.")
                .m_130940_(ChatFormatting.GRAY));
    }
}
