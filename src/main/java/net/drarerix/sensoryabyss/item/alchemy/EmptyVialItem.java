/*
 * Defines the empty vial, which sets a stack limit of 8 on its properties and adds three fixed
 * tooltip lines about how it gets filled.
 */
package net.drarerix.sensoryabyss.item.alchemy;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** An empty flask, filled with a bottled sickness from the Ability Wheel or by the Still. */
public class EmptyVialItem extends Item {

    public EmptyVialItem(Item.Properties props) {
        // The limit of 8 is set on the incoming properties before the superclass receives them, so
        // it overrides any stack limit the caller passed.
        super(props.m_41487_(8));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // All three lines are constant and ignore the stack, level and flag. The first combines
        // two formats, dark gray and italic.
        tooltip.add(Component.m_237113_("Glass that sweats in your pocket, waiting to be fed.")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237113_("Bottle a sickness from the Ability Wheel, or feed the Still.")
                .m_130940_(ChatFormatting.DARK_GREEN));
        tooltip.add(Component.m_237113_("An ordinary bottle won't hold what you're carrying.")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
