/*
 * Handles a client request to light or recharge whatever the player holds in the chosen hand,
 * running on the server thread. The handler turns the hand number into an InteractionHand, then
 * handleLightHeld picks a branch from the held item: a flashlight is recharged from a Battery
 * found by findBatteryInInventory, while a candle or horror-light is fuelled and lit at the cost
 * of coal or charcoal found by findFuelInInventory. Each outcome is reported to the player as a
 * short message, and a sound plays on success.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.item.tool.FlashlightItem;
import net.drarerix.sensoryabyss.world.light.TorchItemFuelTracker;
import net.drarerix.sensoryabyss.world.light.VanillaCandleHelper;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: intent to light or recharge a held light item.
 *
 * hand 0 = main hand, any other value = off hand.
 * Dispatching on what the player is actually holding lets the packet
 * recharge a held flashlight, or light a held candle / horror-light.
 */
public class LightTorchPacket {

    private final int hand; // 0 = main hand, otherwise off hand

    public LightTorchPacket(int hand) { this.hand = hand; }

    public static void encode(LightTorchPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.hand);
    }

    public static LightTorchPacket decode(FriendlyByteBuf buf) {
        // Decoding uses the same method pair as encode so the single field round-trips, and any
        // decoded value other than 0 selects the off hand.
        return new LightTorchPacket(buf.m_130242_());
    }

    public static void handle(LightTorchPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // The player lookup and item changes run inside enqueueWork, so inventory and stack
            // edits happen on the server thread rather than the network thread.
            handleLightHeld(player, pkt.hand == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
        });
        ctx.get().setPacketHandled(true);
    }

    // ── Hand-held light: flashlight recharge or candle ignition ──

    private static void handleLightHeld(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_()) return;

        // Flashlight: recharge with a Battery from the inventory.
        if (stack.m_41720_() instanceof FlashlightItem) {
            int max = TorchItemFuelTracker.getMaxFuel(stack);
            int fuel = TorchItemFuelTracker.getFuel(stack);
            // A full flashlight returns before a battery is searched for, so no battery is spent
            // on it.
            if (fuel >= max) {
                player.m_5661_(Component.m_237113_("§7Flashlight battery is already full."), true);
                return;
            }
            ItemStack battery = findBatteryInInventory(player);
            if (battery == null) {
                player.m_5661_(Component.m_237113_("§7No §fBattery§7 found. Craft batteries to recharge the flashlight."), true);
                return;
            }
            // The creative flag is passed to tryInsertBattery, which decides how the battery stack
            // is treated in creative mode.
            boolean creative = player.m_7500_();
            // The sound and the recharged message appear only when tryInsertBattery reports
            // success; a failed insert ends silently.
            if (FlashlightItem.tryInsertBattery(stack, battery, creative)) {
                player.m_9236_().m_5594_(null, player.m_20183_(),
                        SoundEvents.f_144243_, SoundSource.PLAYERS, 0.6F, 1.2F);
                player.m_5661_(Component.m_237113_("§aFlashlight recharged."), true);
            }
            return;
        }

        // Anything else lit-by-hand: candle-like items.
        boolean isCandle = VanillaCandleHelper.isCandle(stack);
        boolean isHorrorCandle = TorchItemFuelTracker.isHorrorLightItem(stack) && !(stack.m_41720_() instanceof FlashlightItem);
        if (!isCandle && !isHorrorCandle) return;

        // An already lit candle returns here, before any fuel setup or coal cost.
        if (TorchItemFuelTracker.isLit(stack)) return;

        // Initialise fuel if it is missing or used up
        if (!stack.m_41782_() || !stack.m_41783_().m_128441_("sa_fuel")
                || TorchItemFuelTracker.getFuel(stack) <= 0) {
            // Fuel is reset to the item's default maximum when the sa_fuel tag is missing or the
            // fuel is at or below zero; this runs before the coal check, so a player without coal
            // still leaves with refilled but unlit fuel.
            TorchItemFuelTracker.initializeFuel(stack, TorchItemFuelTracker.getDefaultMaxFuel(stack));
        }

        // This is the same check stored as the creative flag above, so creative players light
        // candles without any coal.
        if (!player.m_7500_()) {
            ItemStack coal = findFuelInInventory(player);
            if (coal == null) {
                player.m_5661_(Component.m_237113_("§7Need §fcoal§7 or §fcharcoal§7 to light the candle."), true);
                return;
            }
            // The found coal or charcoal stack is reduced by 1 before the candle is marked lit.
            coal.m_41774_(1);
        }
        TorchItemFuelTracker.setLit(stack, true);
        player.m_9236_().m_5594_(null, player.m_20183_(),
                SoundEvents.f_144096_, SoundSource.PLAYERS, 0.6F, 1.1F);
        player.m_5661_(Component.m_237113_("§6Candle lit."), true);
    }

    /**
     * The off-hand is checked first, then inventory slots from index 0 upward; the first battery
     * found is returned, and null means none was found.
     */
    private static ItemStack findBatteryInInventory(ServerPlayer player) {
        // Check off-hand first
        ItemStack off = player.m_21206_();
        if (FlashlightItem.isBattery(off)) return off;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (FlashlightItem.isBattery(s)) return s;
        }
        return null;
    }

    private static ItemStack findFuelInInventory(ServerPlayer player) {
        // Check off-hand and main hand first
        for (ItemStack s : new ItemStack[]{ player.m_21206_(), player.m_21205_() }) {
            if (!s.m_41619_() && isFuel(s)) return s;
        }
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (!s.m_41619_() && isFuel(s)) return s;
        }
        return null;
    }

    private static boolean isFuel(ItemStack s) {
        return s.m_150930_(Items.f_42413_) || s.m_150930_(Items.f_42414_);
    }
}
