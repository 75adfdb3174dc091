package net.drarerix.sensoryabyss.event.cursed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.item.cursed.CursedItem;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge event bus for this mod id. All state lives in the static DEATH_STASH, so
 * every handler here is static.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class CursedBindingHandler {

    /** Per-player attached items captured on death, restored on respawn. */
    private static final Map<UUID, List<ItemStack>> DEATH_STASH = new HashMap<>();

    private CursedBindingHandler() {}

    // ── IGNORE doctrine ─────────────────────────────────────────────

    /**
     * Suppresses the drop for bound players when they try to toss a cursed item.
     * The item returns to their inventory (or cursor) and a subtle message plays.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onItemToss(ItemTossEvent event) {
        Player tosser = event.getPlayer();
        // Only cursed items the player is bound to are held back. Other items, and cursed items of
        // other curse ids, toss normally.
        ItemStack stack = event.getEntity().m_32055_();
        if (!(stack.m_41720_() instanceof CursedItem cursed)) return;
        if (!isBoundFor(tosser, cursed.getCurseId())) return;

        // Cancelling stops the thrown entity. The stack is then handed back explicitly, so the
        // item is not lost when the toss is refused.
        event.setCanceled(true);
        // Ensure the item returns to inventory instead of being dropped trivially.
        if (!tosser.m_150109_().m_36054_(stack)) {
            tosser.f_36096_.m_142503_(stack);
        }
        tosser.m_5661_(
                Component.m_237113_("§8§oIt would not leave you.")
                        .m_130940_(ChatFormatting.DARK_GRAY),
                true);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, in END only, so the slot scan is not done twice.
        if (event.phase != TickEvent.Phase.END) return;
        // Player tick runs on both sides; guard side-effects.
        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;

        AbstractContainerMenu menu = player.f_36096_;
        if (menu == null) return;
        // The player's own inventory menu has no foreign slots to guard, so only open container
        // menus are scanned.
        if (menu == player.f_36095_) return;

        Inventory playerInv = player.m_150109_();
        for (Slot slot : menu.f_38839_) {
            // Slots backed by the player's own inventory are allowed. Only slots of the container
            // itself are checked.
            if (slot.f_40218_ == playerInv) continue;
            ItemStack stack = slot.m_7993_();
            if (stack.m_41619_()) continue;
            if (!(stack.m_41720_() instanceof CursedItem cursed)) continue;
            if (!isBoundFor(player, cursed.getCurseId())) continue;

            // Kick the cursed stack back to the player's inventory if possible.
            slot.m_5852_(ItemStack.f_41583_);
            if (!playerInv.m_36054_(stack)) {
                // No room — hold it on the cursor, or drop it near the player if the cursor is
                // already in use; never destroy.
                if (player.f_36096_.m_142621_().m_41619_()) {
                    player.f_36096_.m_142503_(stack);
                } else {
                    player.m_7197_(stack, false, false);
                }
            }
            // Sent once per rejected stack, so several cursed stacks in one container produce
            // several messages.
            player.m_5661_(
                    Component.m_237113_("§8§oThe curse will not be set aside.")
                            .m_130940_(ChatFormatting.DARK_GRAY),
                    true);
        }
    }

    // ── VANISH doctrine ─────────────────────────────────────────────

    /**
     * Strip cursed items from the death drop list for bound players. They never
     * hit the ground and are never counted as lost.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Snapshot bound curse ids once.
        Set<ResourceLocation> bindings = player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                .map(c -> new HashSet<>(c.getCursedBindings()))
                .orElse(new HashSet<>());
        // With no bindings, or no capability, every drop proceeds unchanged.
        if (bindings.isEmpty()) return;

        List<ItemStack> rescued = new ArrayList<>();
        event.getDrops().removeIf(drop -> {
            ItemStack stack = drop.m_32055_();
            Item item = stack.m_41720_();
            if (!(item instanceof CursedItem cursed)) return false;
            if (!bindings.contains(cursed.getCurseId())) return false;
            rescued.add(stack.m_41777_());
            return true;   // never land
        });

        if (!rescued.isEmpty()) {
            // An empty rescue list is not stored, so respawn finds no entry and returns early.
            DEATH_STASH.put(player.m_20148_(), rescued);
        }
    }

    /** On respawn, restore the rescued items. */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Removing while reading means a stash is restored at most once.
        List<ItemStack> stash = DEATH_STASH.remove(player.m_20148_());
        if (stash == null || stash.isEmpty()) return;

        Inventory inv = player.m_150109_();
        for (ItemStack stack : stash) {
            // Each stack is tried on its own. Only the ones that do not fit are dropped near the
            // player.
            if (!inv.m_36054_(stack)) {
                // Never destroy — drop it near the player if inventory is full.
                player.m_7197_(stack, true, false);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
    }

    // ── ANVIL block ─────────────────────────────────────────────────

    @SubscribeEvent
    public static void onAnvil(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();
        boolean leftCursed  = left.m_41720_()  instanceof CursedItem;
        boolean rightCursed = right.m_41720_() instanceof CursedItem;
        // Either input slot being cursed is enough to block the whole anvil operation, including
        // when the other slot is empty.
        if (!leftCursed && !rightCursed) return;
        // Cursed items refuse to be damaged/repaired/renamed.
        event.setCanceled(true);
    }

    // ── ITEM ENTITIES ───────────────────────────────────────────────

    /** Runs on every cursed item entity as it joins a level. */
    @SubscribeEvent
    public static void onItemEntityTick(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof ItemEntity itemEntity)) return;
        ItemStack stack = itemEntity.m_32055_();
        if (!(stack.m_41720_() instanceof CursedItem)) return;
        itemEntity.m_149678_();
    }

    // ── Helpers ─────────────────────────────────────────────────────

    private static boolean isBoundFor(Player player, ResourceLocation curseId) {
        // A null player or curse id, or a player without the capability, counts as not bound.
        if (player == null || curseId == null) return false;
        return player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                .map(given -> given.hasCursedBinding(curseId))
                .orElse(false);
    }
}
