/*
 * An item that stacks to 16 and has a two-line translated tooltip. The lines are added after the
 * base Item tooltip.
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

public class BatteryItem extends Item {
    /**
     * Creates its own Properties, fixing the stack size at 16.
     */
    public BatteryItem() {
        super(new Properties().m_41487_(16));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        // The base tooltip goes first, then the gray line, then the italic dark-gray line.
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_("item.sensoryabyss.battery.tooltip_1").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.sensoryabyss.battery.tooltip_2").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
