/*
 * Defines a flavour item whose only behaviour is its tooltip and rarity. Each hover adds two fixed
 * italic lines, and every stack reports Rarity.RARE whatever it contains.
 */
package net.drarerix.sensoryabyss.item.horror;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A scrap of fur and bone-dust; rare item with a flavour tooltip.
 */
public class HollowantlerTraceItem extends Item {

    public HollowantlerTraceItem(Item.Properties props) {
        super(props);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                 List<Component> tooltip, TooltipFlag flag) {
        // The grey line is added first and the darker closing line second; neither depends on the
        // stack, level or flag.
        tooltip.add(Component.m_237113_("A scrap of fur and bone-dust.")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237113_("It was here. It's gone now.")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }

    @Override
    public Rarity m_41460_(ItemStack stack) {
        // The stack argument is ignored, so every stack of this item is rare.
        return Rarity.RARE;
    }
}
