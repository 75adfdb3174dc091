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
 * Sealing Sigil — a seal for what the mind lets in. A reagent in the rites that lift the fixation,
 * the intrusive whisper and the shakes.
 */
public class SealingSigilItem extends Item {

    public SealingSigilItem(Item.Properties props) {
        super(props);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("A seal pressed over what should stay shut.")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237113_("A ritual reagent").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
