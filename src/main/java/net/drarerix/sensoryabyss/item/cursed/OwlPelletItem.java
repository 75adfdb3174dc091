/*
 * A reagent item that does nothing when used; its only behaviour is a two-line tooltip. The first
 * line is grey italic flavour text, and the second, in dark grey, names it a blood pact reagent.
 */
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
 * Owl Pellet — bones and fur coughed up, dropped by bats (15%). A reagent of the hollow owl's blood
 * pact.
 */
public class OwlPelletItem extends Item {

    public OwlPelletItem(Item.Properties props) {
        super(props);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        // Grey plus italic for the flavour text, matching the other reagent items' first tooltip
        // line.
        tooltip.add(Component.m_237113_("Small bones, packed in grey fur.")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237113_("A blood pact reagent").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
