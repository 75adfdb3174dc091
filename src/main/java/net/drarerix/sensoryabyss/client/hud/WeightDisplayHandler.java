/*
 * Adds weight lines to item tooltips on the client. For each tooltip event it asks
 * PlayerWeightManager for the weight of a one-item copy of the stack and of the whole stack. It
 * then appends a blank separator, one weight line and, for heavy stacks, a warning line.
 * formatWeight turns a weight into text and getWeightValueStyle picks its colour; both, and the
 * warnings, share the 5 and 10 cutoffs.
 */
package net.drarerix.sensoryabyss.client.hud;

import net.drarerix.sensoryabyss.sense.PlayerWeightManager;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Displays weight information in item tooltips.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class WeightDisplayHandler {
    
    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) return;
        
        // Get single item weight (quantity 1)
        float perItem = PlayerWeightManager.getItemWeight(new ItemStack(stack.m_41720_(), 1));
        
        // Get total stack weight
        float stackTotal = PlayerWeightManager.getItemWeight(stack);
        
        // Skip weightless single items
        if (perItem < 0.005f && stack.m_41613_() == 1) {
            // Only a single item under 0.005 is skipped; 64 items of 0.001 each still get a weight
            // section, printed as "0".
            return;
        }
        
        // Add a separator line before the weight section
        event.getToolTip().add(Component.m_237119_());
        
        // Show weight info based on stack size
        if (stack.m_41613_() > 1) {
            // Show both per-item and total stack weight
            MutableComponent line = Component.m_237113_("Weight: ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(formatWeight(perItem)).m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(" each ").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(Component.m_237113_("(").m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_("Stack: ").m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_(formatWeight(stackTotal)).m_130940_(getWeightValueStyle(stackTotal)))
                .m_7220_(Component.m_237113_(")").m_130940_(ChatFormatting.GRAY));
            // Only the stack total is coloured by weight here; the per-item value is always white.
            event.getToolTip().add(line);
        } else {
            // Single item - just show weight
            MutableComponent line = Component.m_237113_("Weight: ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(formatWeight(perItem)).m_130940_(getWeightValueStyle(perItem)));
            event.getToolTip().add(line);
        }
        
        // Add carry status indicator
        if (stackTotal >= 10) {
            // Warnings follow the stack total, so a total of 6.40 shows "Heavy load" even when
            // each item's value prints in white or grey.
            event.getToolTip().add(Component.m_237113_(" Very heavy!").m_130940_(ChatFormatting.RED));
        } else if (stackTotal >= 5) {
            event.getToolTip().add(Component.m_237113_(" Heavy load").m_130940_(ChatFormatting.GOLD));
        }
    }
    
    /**
     * A weight below 0.01 prints as "0", 12.345 prints as "12.3" and 0.5 as "0.50"; String.format
     * uses the default locale, so the decimal mark may be a comma.
     */
    private static String formatWeight(float weight) {
        if (weight < 0.01f) return "0";
        if (weight >= 10) return String.format("%.1f", weight);
        return String.format("%.2f", weight);
    }
    
    /**
     * Bands are tested from heaviest down and the first match wins, so 7.0 gives GOLD and 0.3
     * gives GRAY.
     */
    private static ChatFormatting getWeightValueStyle(float weight) {
        if (weight >= 10) return ChatFormatting.RED;
        if (weight >= 5) return ChatFormatting.GOLD;
        if (weight >= 2) return ChatFormatting.YELLOW;
        if (weight >= 0.5f) return ChatFormatting.WHITE;
        return ChatFormatting.GRAY;
    }
}
