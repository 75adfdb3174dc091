package net.drarerix.sensoryabyss.item.consumable;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Blood Vial — the player's own blood, drawn into a glass bottle (BloodDrawHandler). A reagent of
 * rituals, blood spells and blood pacts.
 */
public class BloodVialItem extends Item {

    public BloodVialItem(Properties properties) {
        super(properties.m_41487_(16));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Your own blood. The glass is still warm.")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237113_("A reagent for rituals and pacts").m_130940_(ChatFormatting.GRAY));
    }
}
