package net.drarerix.sensoryabyss.item.hunter;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Skinless Mask — a face with nothing under it. Carried anywhere in the inventory, fear bites a
 * little deeper: every fear event drains 5% more sanity (FearEventDispatcher).
 */
public class SkinlessMaskItem extends Item {

    public SkinlessMaskItem(Item.Properties props) {
        super(props);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("A face, with nothing behind it.")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237113_("While carried: fear drains 5% more sanity").m_130940_(ChatFormatting.DARK_RED));
    }

    /** True while the mask is in the main inventory or the off hand. */
    public static boolean isCarried(Player player) {
        if (player.m_21206_().m_41720_() instanceof SkinlessMaskItem) return true;
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_41720_() instanceof SkinlessMaskItem) return true;
        }
        return false;
    }
}
