/*
 * Makes an instant-use item: a right click on the server grants two timed effects, plays a sound,
 * shows an action-bar message, starts a cooldown and uses up one shot. The client only reports the
 * result. Both the effect length and the cooldown are public constants.
 */
package net.drarerix.sensoryabyss.item.consumable;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Adrenaline Shot — Consumable
 * Injected at once: Speed II and Resistance I for 10 seconds, then a 30-second cooldown.
 */
public class AdrenalineShotItem extends Item {

    /**
     * This is 200 ticks at 20 ticks per second, and both effects share it.
     */
    public static final int EFFECT_TICKS   = 10 * 20;
    /**
     * This is 600 ticks. The vanilla cooldown applies to the item type, so every stack of shots is
     * locked, not just this one.
     */
    public static final int COOLDOWN_TICKS = 30 * 20;

    public AdrenalineShotItem(Properties properties) {
        // Stacks are capped at 8, whatever the passed properties said.
        super(properties.m_41487_(8));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Effects, the cooldown and the stack change happen only server-side; otherwise each would
        // run twice.
        if (!level.m_5776_()) {
            // Amplifier 1 is level II; ambient is false and particles are shown.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, EFFECT_TICKS, 1, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, EFFECT_TICKS, 0, false, true));
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11970_, SoundSource.PLAYERS, 0.6f, 1.6f);
            player.m_5661_(Component.m_237113_("§cYour heart hammers — 10 sec"), true);
            player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
            // Creative-mode players keep the shot.
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        }
        // On the client this yields success, which makes the arm swing; on the server it yields
        // consume.
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Speed II + Resistance I for 10 seconds").m_130940_(ChatFormatting.RED));
        tooltip.add(Component.m_237113_("30 second cooldown").m_130940_(ChatFormatting.GRAY));
    }
}
