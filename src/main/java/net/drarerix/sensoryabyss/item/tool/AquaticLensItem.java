/*
 * An item that stacks to 16 and has a tooltip of three translated lines. The lines are added after
 * whatever the base Item tooltip supplies.
 */
package net.drarerix.sensoryabyss.item.tool;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class AquaticLensItem extends Item {
    /**
     * Builds its own Properties, so the stack limit cannot be changed by the caller.
     */
    public AquaticLensItem() {
        super(new Properties().m_41487_(16));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        // The base lines are added first, so the three lens lines always come after them.
        super.m_7373_(stack, level, tooltip, flag);
        // The keys are resolved through the language files, and a key with no entry is shown as
        // the raw key text.
        tooltip.add(Component.m_237115_("item.sensoryabyss.aquatic_lens.tooltip_1").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("item.sensoryabyss.aquatic_lens.tooltip_2").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.sensoryabyss.aquatic_lens.tooltip_3").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
