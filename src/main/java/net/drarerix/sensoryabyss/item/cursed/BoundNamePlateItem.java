package net.drarerix.sensoryabyss.item.cursed;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Bound Name Plate — a blank plate that takes a name at the anvil. Set on the ritual altar, an
 * engraved (anvil-renamed) plate is what the severing rhyme is sung over (SeveringRhymeRitual).
 */
public class BoundNamePlateItem extends Item {

    public BoundNamePlateItem(Item.Properties props) {
        super(props.m_41487_(1));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        if (stack.m_41788_()) {
            tooltip.add(Component.m_237113_("A name is bound into the plate.")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            tooltip.add(Component.m_237113_("Set it on the ritual altar to sever a curse").m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237113_("Blank. Engrave a name at an anvil.")
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }
    }
}
