/*
 * Enforces the Ember Leech binding on the server through Forge event handlers, each of which first
 * checks isBound against the player's corruption capability. Two player-tick handlers run on
 * separate cadences. One scans a box around the player every 20 counts of f_19797_, replaces
 * blocks that isExtinguishable accepts, and eases curse sanity loss under open daytime sky. The
 * other strips light items from both hands every 10 counts. Use, crafting and fishing of anything
 * isLightItem accepts are cancelled, destroyed or filtered out. Items pulled from a hand go first
 * to an empty slot other than the selected one, and otherwise to m_36176_.
 */
package net.drarerix.sensoryabyss.event.cursed;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.item.cursed.ModCurses;
import net.drarerix.sensoryabyss.sense.mind.SanityLoss;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Enforces the EMBER_LEECH cursed binding: you cannot carry light sources, and light sources
 * near you are snuffed out.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class EmberLeechHandler {

    /**
     * Item tag of light-emitting items Ember Leech refuses to let you carry, craft, or fish out.
     * A few vanilla light items are also checked directly in {@link #isLightItem(ItemStack)}.
     */
    public static final TagKey<Item> LIGHT_SOURCE_TAG =
            ItemTags.create(SensoryAbyss.id("light_source"));

    /**
     * Horizontal half-width of the aura scan. With the fixed vertical range of -2 to 2 the box is
     * 9 by 5 by 9, so each pass checks 405 positions.
     */
    private static final int SCAN_RADIUS = 4;

    private EmberLeechHandler() {}

    /**
     * Returns false for a null player or one without the PLAYER_CORRUPTION_DATA capability, and
     * otherwise whether EMBER_LEECH is among its cursed bindings. Every handler here calls it
     * before acting.
     */
    public static boolean isBound(Player player) {
        if (player == null) return false;
        return player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                .map(data -> data.hasCursedBinding(ModCurses.EMBER_LEECH))
                .orElse(false);
    }

    /**
     * For callers that treat bound players as if always lit.
     */
    public static boolean countsAsIlluminated(Player player) {
        // Delegates straight to isBound, so the two answers can never differ.
        return isBound(player);
    }

    // ------------------------------------------------------------------ //
    // Aura: snuff out natural light sources near the player              //
    // ------------------------------------------------------------------ //

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so the work runs once per tick rather than once per
        // phase.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        // Limits the scan to ticks where f_19797_ is a multiple of 20, and the sanity relief below
        // is sized against this cadence.
        if (sp.f_19797_ % 20 != 0) return;
        if (!isBound(sp)) return;

        Level level = sp.m_9236_();
        BlockPos center = sp.m_20183_();

        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS; dz++) {
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    BlockState state = level.m_8055_(pos);
                    if (!isExtinguishable(state)) continue;

                    // Each matched block is replaced with the m_49966_ state of Blocks.f_50016_
                    // using flag 3. The loop keeps going, so every match in the box is handled in
                    // one pass.
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);

                    if (level instanceof ServerLevel serverLevel) {
                        // Sends six particles per snuffed block, centred on it by the +0.5
                        // offsets, with spreads of 0.1, 0.2 and 0.1 and a speed of 0.01.
                        serverLevel.m_8767_(
                                ParticleTypes.f_123762_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                                6,
                                0.1, 0.2, 0.1,
                                0.01
                        );
                    }
                }
            }
        }

        // Standing under the open daytime sky eases a sliver of the curse's sanity loss each second.
        boolean exposed = level.m_46461_() && level.m_45527_(center.m_7494_()) && level.m_45517_(LightLayer.SKY, center) >= 14;
        if (exposed) {
            // 20f / 1200f is 1/60, about 0.0167 per pass. At one pass per 20 counts of f_19797_,
            // sixty exposed passes remove 1.0 of CURSE loss.
            SanityLoss.remove(sp, SanityLossSource.CURSE, 20f / 1200f);
        }
    }

    // ------------------------------------------------------------------ //
    // Barred from light-emitting items                                    //
    // ------------------------------------------------------------------ //

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!isBound(sp)) return;

        ItemStack stack = event.getItemStack();
        if (!isLightItem(stack)) return;

        event.setCanceled(true);
        sp.m_5661_(
                Component.m_237113_("§8§oThe spark refuses your touch.").m_130940_(ChatFormatting.DARK_GRAY),
                true
        );

        // ejected is taken from the hand before the next line empties it. Swapping the two lines
        // would lose the stack.
        ItemStack ejected = sp.m_21120_(event.getHand()).m_41777_();
        sp.m_21008_(event.getHand(), ItemStack.f_41583_);
        // When no slot but the held one is free, the stack goes to m_36176_ instead.
        if (!stowOutsideSelectedSlot(sp, ejected)) {
            sp.m_36176_(ejected, false);
        }
    }

    // Also pull light items out of either hand even when they aren't being used.
    @SubscribeEvent
    public static void onPlayerTickInventoryEnforcement(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        // Runs every 10 counts of f_19797_, twice as often as the aura scan and independently of
        // it, since the two handlers are registered separately.
        if (sp.f_19797_ % 10 != 0) return;
        if (!isBound(sp)) return;

        ItemStack main = sp.m_21205_();
        if (isLightItem(main)) {
            sp.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            // The main-hand stack goes through stowOutsideSelectedSlot so it cannot be put back
            // into slot f_35977_. main still refers to the removed stack after the hand is
            // emptied.
            if (!stowOutsideSelectedSlot(sp, main)) sp.m_36176_(main, false);
        }

        ItemStack off = sp.m_21206_();
        if (isLightItem(off)) {
            sp.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
            // The off-hand stack is offered to m_36054_ instead, falling back to m_36176_ when
            // that returns false.
            if (!sp.m_150109_().m_36054_(off)) sp.m_36176_(off, false);
        }
    }

    // ------------------------------------------------------------------ //
    // Blocked from crafting / fishing light items                          //
    // ------------------------------------------------------------------ //

    @SubscribeEvent
    public static void onCraftBlocked(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!isBound(sp)) return;

        ItemStack crafted = event.getCrafting();
        if (!isLightItem(crafted)) return;

        // Destroy the whole crafted result and tell the player.
        crafted.m_41774_(crafted.m_41613_());
        // The result is shrunk by its own m_41613_ count, so a craft that yields several items
        // loses all of them at once.
        sp.m_5661_(
                Component.m_237113_("§8§oThe flame dies in your hands.").m_130940_(ChatFormatting.DARK_GRAY),
                true
        );
    }

    @SubscribeEvent
    public static void onFishedLight(ItemFishedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!isBound(sp)) return;

        // Filters the drop list in place. isLightItem is false for empty stacks, so those stay in
        // the list.
        event.getDrops().removeIf(EmberLeechHandler::isLightItem);
    }

    // ------------------------------------------------------------------ //
    // Helpers                                                              //
    // ------------------------------------------------------------------ //

    private static boolean stowOutsideSelectedSlot(ServerPlayer sp, ItemStack stack) {
        // Takes the first slot in f_35974_ whose stack reports m_41619_, skipping index f_35977_,
        // and stores the given stack there unchanged. Returns false when every other slot is
        // occupied, leaving the caller to use m_36176_.
        var inv = sp.m_150109_();
        for (int i = 0; i < inv.f_35974_.size(); i++) {
            if (i != inv.f_35977_ && inv.f_35974_.get(i).m_41619_()) {
                inv.f_35974_.set(i, stack);
                return true;
            }
        }
        return false;
    }

    /**
     * Null and m_41619_ stacks are never light items. The LIGHT_SOURCE_TAG check runs first, then
     * ten fixed items are compared by identity.
     */
    private static boolean isLightItem(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        if (stack.m_204117_(LIGHT_SOURCE_TAG)) return true;

        net.minecraft.world.item.Item item = stack.m_41720_();
        // Vanilla light items, checked even if the tag leaves them out.
        return item == Items.f_42000_
                || item == Items.f_42053_
                || item == Items.f_42778_
                || item == Items.f_42779_
                || item == Items.f_42054_
                || item == Items.f_42251_
                || item == Items.f_42055_
                || item == Items.f_42783_
                || item == Items.f_41978_
                || item == Items.f_151065_;
    }

    /**
     * Any state for which m_60795_ holds is rejected at once. Otherwise nine fixed blocks and the
     * BlockTags.f_144265_ tag decide.
     */
    private static boolean isExtinguishable(BlockState state) {
        if (state.m_60795_()) return false;

        // Light-emitting blocks the aura snuffs out
        if (state.m_60713_(Blocks.f_50081_) || state.m_60713_(Blocks.f_50082_)) return true;
        if (state.m_60713_(Blocks.f_50139_) || state.m_60713_(Blocks.f_50140_)) return true;
        if (state.m_60713_(Blocks.f_50174_) || state.m_60713_(Blocks.f_50123_)) return true;
        if (state.m_60713_(Blocks.f_50681_) || state.m_60713_(Blocks.f_50682_)) return true;
        if (state.m_60713_(Blocks.f_152482_)) return true;
        if (state.m_204336_(BlockTags.f_144265_)) return true;

        return false;
    }

    // ------------------------------------------------------------------ //
    // Unused but kept for the ForgeRegistries import completeness          //
    // ------------------------------------------------------------------ //
    @SuppressWarnings("unused")
    private static void _keepImports() {
        ((Object) ForgeRegistries.ITEMS).toString();
    }
}
