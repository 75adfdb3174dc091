/*
 * Spends one perfume spray on right-click to put ScentManager's perfume mask on the user. The item
 * only decides whether a use goes through and then handles the sound, the message and the stack
 * count. The scent numbers themselves are worked out in ScentManager.applyPerfume.
 */
package net.drarerix.sensoryabyss.item.consumable;

import java.util.List;

import net.drarerix.sensoryabyss.sense.ScentManager;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Perfume Spray — Consumable
 * The strongest scent mask: a big immediate cut to the wearer's scent and about 90 seconds of
 * cover (ScentManager.applyPerfume).
 */
public class PerfumeSprayItem extends Item {

    public PerfumeSprayItem(Properties properties) {
        // Caps the stack at 16 sprays.
        super(properties.m_41487_(16));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Work happens only on the server, and only when applyPerfume returns true. On false
        // nothing is played, shown or spent, so a refused spray keeps its charge.
        if (!level.m_5776_() && ScentManager.applyPerfume(player)) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11911_, SoundSource.PLAYERS, 0.7f, 1.4f);
            player.m_5661_(Component.m_237113_("§dA sweet cloud settles over you."), true);
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        }
        // The client-side flag decides the kind of success, so the two sides answer differently.
        // The stack comes back either way, shrunk or untouched.
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Masks your scent for ~90 seconds").m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237113_("Cuts your current scent sharply").m_130940_(ChatFormatting.GRAY));
    }
}
