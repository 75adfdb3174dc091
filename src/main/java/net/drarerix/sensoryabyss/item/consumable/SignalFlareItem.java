/*
 * Firing the flare, on the server only, gives the user 30 seconds of glowing and plays a loud
 * sound at their block. It also sends a column of particles up from above their head. Then it
 * either tells the user's party where the flare was fired or, with no party, tells just the user.
 * One flare is spent per use outside instant-build mode, and the item sets no cooldown.
 */
package net.drarerix.sensoryabyss.item.consumable;

import java.util.List;

import net.drarerix.sensoryabyss.party.Party;
import net.drarerix.sensoryabyss.party.PartyManager;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
 * Signal Flare — Consumable
 * Fired straight up: the user glows for 30 seconds, seen through walls, and every party member
 * is told where the flare went up.
 */
public class SignalFlareItem extends Item {

    /**
     * 30 seconds at 20 ticks a second is 600 ticks.
     */
    public static final int GLOW_TICKS = 30 * 20;

    public SignalFlareItem(Properties properties) {
        super(properties.m_41487_(16));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.m_5776_() && player instanceof ServerPlayer sp) {
            // Amplifier 0 gives the first level, and both trailing flags are false, so the effect
            // is neither ambient nor shows particles.
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19619_, GLOW_TICKS, 0, false, false));
            BlockPos pos = sp.m_20183_();
            level.m_5594_(null, pos, SoundEvents.f_11874_, SoundSource.PLAYERS, 2.0f, 0.7f);
            if (level instanceof ServerLevel sl) {
                // Sends 30 particles from a point two blocks above the player's feet. They spread
                // 0.1 sideways and 3.0 up and down, forming a thin upright streak, at speed 0.05.
                sl.m_8767_(ParticleTypes.f_175834_, sp.m_20185_(), sp.m_20186_() + 2.0, sp.m_20189_(),
                        30, 0.1, 3.0, 0.1, 0.05);
            }
            // The party is found by the player's UUID. The coordinates in the broadcast are those
            // of the block the player stands in.
            Party party = PartyManager.getParty(sp.m_20148_());
            // A party found while the server reference is null falls through to the solo message
            // below.
            if (party != null && sp.m_20194_() != null) {
                party.broadcastMessage(sp.m_20194_(), Component.m_237113_("§c⚑ " + sp.m_36316_().getName()
                        + " fired a flare at " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()));
            } else {
                sp.m_5661_(Component.m_237113_("§cThe flare burns red above you."), true);
            }
            if (!sp.m_150110_().f_35937_) stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Marks you for allies for 30 seconds").m_130940_(ChatFormatting.RED));
        tooltip.add(Component.m_237113_("Party members are told where it went up").m_130940_(ChatFormatting.GRAY));
    }
}
