/*
 * Eating the root over 32 ticks lowers the player's corruption by 10 and raises sanity by 4,
 * through their capabilities, then sends each changed value to that player's client. Right-click
 * only starts the eat animation; the effect lands in the finish-using method. The two capability
 * updates run independently, so a player who has only one of the capabilities still gets that
 * half.
 */
package net.drarerix.sensoryabyss.item.consumable;

import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncCorruptionDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncSanityDataPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Purified Root — Consumable
 * A cleansing root: eating it lifts {@link #CLEANSE_AMOUNT} corruption and restores
 * {@link #SANITY_RESTORE} sanity.
 */
public class PurifiedRootItem extends Item {

    /**
     * A float because it is handed straight to removeCorruption; the tooltip shows it cast to an
     * int.
     */
    public static final float CLEANSE_AMOUNT = 10.0f;
    public static final int   SANITY_RESTORE = 4;

    public PurifiedRootItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // The ServerPlayer check also keeps the effect on the server, where the sync packets are
        // sent from. Any other caller, the client copy included, gets the stack back untouched.
        if (!(entity instanceof ServerPlayer player)) return stack;
        player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(data -> {
            data.removeCorruption(CLEANSE_AMOUNT);
            // Sent right after the change so the client's copy of corruption matches the server.
            // How low the value may go is decided inside removeCorruption, not here.
            ModNetworking.sendToPlayer(SyncCorruptionDataPacket.fromCap(data), player);
        });
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> {
            data.addSanity(SANITY_RESTORE);
            ModNetworking.sendToPlayer(new SyncSanityDataPacket(data), player);
        });
        // One root is taken per eat, except in instant-build mode. The shrunk stack is returned as
        // it is, with no container handed back.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        return stack;
    }

    @Override
    public int m_8105_(ItemStack stack) { return 32; }

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.EAT; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        // The cast drops any fraction, so 10.0f shows as 10, and a value such as 10.5f would also
        // read 10.
        tooltip.add(Component.m_237113_("Removes " + (int) CLEANSE_AMOUNT + " corruption, restores "
                + SANITY_RESTORE + " sanity").m_130940_(ChatFormatting.GREEN));
    }
}
