package net.drarerix.sensoryabyss.item;

import java.util.List;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.block.ChalkMarkBlock;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * A stick of ritual chalk. Right-clicking the top face of a block draws a mark of this chalk's
 * colour above it; RitualAltarHandler places the mark and wears the chalk down by one use.
 */
public class ChalkItem extends Item {

    private final ChalkMarkBlock.ChalkColor color;

    public ChalkItem(ChalkMarkBlock.ChalkColor color, Properties props) {
        super(props);
        this.color = color;
    }

    public ChalkMarkBlock.ChalkColor getColor() {
        return color;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§7Right-click the top of a block to draw a mark"));
    }
}
