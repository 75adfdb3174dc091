package net.drarerix.sensoryabyss.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Mourner's Tear — grief given somewhere to go. Consumed by rites (the crown unbinding, the
 * cure of the fog, the hollow and the tide).
 */
public class MournersTearItem extends Item {

    public MournersTearItem(Item.Properties props) {
        super(props);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Grief, given somewhere to go.")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237113_("A ritual reagent").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
