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
 * Stitched Effigy — left on the ground by the Skinless as it stalks. Carried near a respawn
 * point, it slowly drains sanity (StitchedEffigyHandler).
 */
public class StitchedEffigyItem extends Item {

    public StitchedEffigyItem(Item.Properties props) {
        super(props);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Sewn from something that was warm once.")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237113_("While carried near your bed: slowly drains sanity").m_130940_(ChatFormatting.DARK_RED));
    }

    /** True while an effigy is in the main inventory or the off hand. */
    public static boolean isCarried(Player player) {
        if (player.m_21206_().m_41720_() instanceof StitchedEffigyItem) return true;
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_41720_() instanceof StitchedEffigyItem) return true;
        }
        return false;
    }
}
