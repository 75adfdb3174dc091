package net.drarerix.sensoryabyss.item.hunter;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Barbed Coil — a length of barbed cord, taken from a hunter that reels its prey in.
 */
public class BarbedCoilItem extends Item {

    public BarbedCoilItem(Item.Properties props) {
        super(props);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("The barbs all point one way.")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }
}
