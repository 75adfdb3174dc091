/*
 * Defines an item that only extends its tooltip with one gray italic line and otherwise acts as a
 * plain Item.
 */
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
 * Drowned Hair Bundle — hair that never dries, from the things below the water.
 */
public class DrownedHairBundleItem extends Item {

    /**
     * The properties go straight to Item; there is nothing else to initialise.
     */
    public DrownedHairBundleItem(Item.Properties props) {
        super(props);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        // Appended after the existing tooltip lines. None of the arguments but the list are read,
        // so a null level changes nothing.
        tooltip.add(Component.m_237113_("It never dries.")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }
}
