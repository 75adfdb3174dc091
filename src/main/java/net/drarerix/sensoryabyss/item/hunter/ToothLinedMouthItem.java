/*
 * Defines an item that is only read for its presence: its tooltip adds a flavour line and a purple
 * effect line, and the static isCarried lets other code ask whether a player holds one.
 */
package net.drarerix.sensoryabyss.item.hunter;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Tooth-Lined Mouth — carried, it doubles the chance of the Memory Echo dream
 * (DreamEventRegistry).
 */
public class ToothLinedMouthItem extends Item {

    /**
     * Forwards the properties to Item; the class keeps no state.
     */
    public ToothLinedMouthItem(Item.Properties props) {
        super(props);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("It keeps whispering what you forgot.")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        // The purple line describes what callers of isCarried do; this class itself only reports
        // whether the item is present.
        tooltip.add(Component.m_237113_("While carried: Memory Echo dreams come twice as often").m_130940_(ChatFormatting.DARK_PURPLE));
    }

    /** True while the mouth is in the main inventory or the off hand. */
    public static boolean isCarried(Player player) {
        // The off hand is tested first, so a mouth held there returns true without scanning the
        // inventory.
        if (player.m_21206_().m_41720_() instanceof ToothLinedMouthItem) return true;
        // Walks the main inventory list in order and stops at the first match. Empty stacks fail
        // the instanceof test.
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_41720_() instanceof ToothLinedMouthItem) return true;
        }
        // One mouth is enough; how many are carried does not change the answer.
        return false;
    }
}
