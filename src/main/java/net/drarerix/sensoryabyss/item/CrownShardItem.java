/*
 * Item with base behavior plus three tooltip lines naming the Crownless One as the source of the
 * shard and listing its uses, namely socketing into the Mirror Sigil block or serving as a
 * Fracture Ritual ingredient.
 */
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
 * Crown Shard — drop from the Crownless One.
 */
public class CrownShardItem extends Item {

    public CrownShardItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Each line both embeds the §8 code and applies DARK_GRAY; these give the same color, so
        // dropping only one leaves the look unchanged.
        tooltip.add(Component.m_237113_("§8Drops from: Crownless One (100%, Ending 1).").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("§8Uses: socket into Mirror Sigil block,").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("§8or Fracture Ritual ingredient.").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
