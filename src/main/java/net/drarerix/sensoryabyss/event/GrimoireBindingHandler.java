package net.drarerix.sensoryabyss.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.item.ISpellbookData;
import net.drarerix.sensoryabyss.item.GrimoireItem;
import net.drarerix.sensoryabyss.util.GrimoireLookup;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Enforces the Grimoire's two binding promises:
 * <ol>
 *   <li>Cannot be dropped — tossed grimoires snap back into the inventory</li>
 *   <li>Cannot be lost to death — saved across respawn</li>
 * </ol>
 *
 * Plus singularity: a player may carry only one Grimoire — further pickups
 * are refused, and surplus copies in the inventory crumble to ash. The
 * accessory-slot Grimoire survives if equipped, otherwise the most
 * configured inventory tome.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class GrimoireBindingHandler {

    /** Grimoires rescued from death drops, keyed by player UUID, restored on respawn. */
    private static final Map<UUID, List<ItemStack>> DEATH_STASH = new HashMap<>();

    /**
     * Ticks between singularity scans, measured on each player's own tick counter.
     */
    private static final int DEDUPE_INTERVAL = 20;

    private GrimoireBindingHandler() {}

    private static boolean isGrimoire(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() instanceof GrimoireItem;
    }

    // ── (1) No dropping ──────────────────────────────────────────────────────

    /**
     * Intercept drops of the Grimoire: cancel the event so the item entity
     * is never spawned, then put the item back into the player's inventory,
     * or onto the cursor if the inventory has no room.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onItemToss(ItemTossEvent event) {
        Player tosser = event.getPlayer();
        ItemStack stack = event.getEntity().m_32055_();
        if (!isGrimoire(stack)) return;

        // Cancelling at HIGH priority means normal-priority toss listeners, such as
        // FoodStorageHandler.onItemToss, don't run for this toss unless they accept cancelled
        // events.
        event.setCanceled(true);
        if (!tosser.m_150109_().m_36054_(stack)) {
            // No room — put it on the cursor so it isn't lost.
            tosser.f_36096_.m_142503_(stack);
        }
        tosser.m_5661_(Component.m_237113_("§8§oThe Grimoire will not leave you.")
                .m_130940_(ChatFormatting.DARK_GRAY), true);
    }

    // ── (2) Death persistence ────────────────────────────────────────────────

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDrops(LivingDropsEvent event) {
        // HIGHEST priority lets this run before other drop listeners, so they never see Grimoire
        // drops.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        List<ItemStack> rescued = new ArrayList<>();
        // Grimoire entries are removed from the drop list, and copies of their stacks go to the
        // stash.
        event.getDrops().removeIf(drop -> {
            ItemStack stack = drop.m_32055_();
            if (isGrimoire(stack)) {
                rescued.add(stack.m_41777_());
                return true;
            }
            return false;
        });
        if (!rescued.isEmpty()) {
            // The stash holds one list per UUID; a later put replaces an earlier one.
            DEATH_STASH.put(sp.m_20148_(), rescued);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only death clones restore; other clones leave the stash untouched.
        if (!event.isWasDeath()) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // remove makes the restore one-shot per death.
        List<ItemStack> stash = DEATH_STASH.remove(sp.m_20148_());
        if (stash == null || stash.isEmpty()) return;
        Inventory inv = sp.m_150109_();
        for (ItemStack stack : stash) {
            // When the inventory can't take the stack, it is dropped at the player, and the
            // item-entity join hook below then applies to it.
            if (!inv.m_36054_(stack)) {
                sp.m_7197_(stack, true, false);
            }
        }
    }

    // ── Immortal in item form ────────────────────────────────────────────────

    @SubscribeEvent
    public static void onItemEntityJoin(EntityJoinLevelEvent event) {
        // Applies to every Grimoire item entity joining any level, whatever spawned it.
        if (!(event.getEntity() instanceof ItemEntity ie)) return;
        if (!isGrimoire(ie.m_32055_())) return;
        ie.m_149678_();
    }

    // ── (3) Singularity: one Grimoire only ───────────────────────────────────

    @SubscribeEvent
    public static void onPickup(EntityItemPickupEvent event) {
        Player player = event.getEntity();
        // Runs only on the server side.
        if (player.m_9236_().m_5776_()) return;
        if (!isGrimoire(event.getItem().m_32055_())) return;
        // A cancelled pickup leaves the item on the ground. The message only shows when the
        // player's tick counter is a multiple of 40.
        if (GrimoireLookup.has(player)) {
            event.setCanceled(true);
            if (player.f_19797_ % 40 == 0) {
                player.m_5661_(Component.m_237113_("§8§oYou already carry your Grimoire.")
                        .m_130940_(ChatFormatting.DARK_GRAY), true);
            }
        }
    }

    /**
     * Slow safety net — anything that slipped past pickup (slot moves,
     * cursor stores, commands) is collapsed to a single tome every
     * {@link #DEDUPE_INTERVAL} ticks.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;
        if (player.f_19797_ % DEDUPE_INTERVAL != 0) return;

        // Only accessory slot 4 is checked. A missing accessory capability counts as no accessory
        // Grimoire.
        boolean accessoryGrimoire = player.getCapability(ModCapabilities.PLAYER_ACCESSORY_DATA)
                .map(accessory -> isGrimoire(accessory.getSlot(4)))
                .orElse(false);

        Inventory inv = player.m_150109_();
        List<Integer> grimSlots = new ArrayList<>();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (isGrimoire(inv.m_8020_(i))) grimSlots.add(i);
        }
        // Example: an accessory Grimoire plus two in the inventory gives 3; a single inventory
        // copy gives 1, and nothing happens.
        int total = grimSlots.size() + (accessoryGrimoire ? 1 : 0);
        if (total <= 1) return;

        // Survivor: the accessory grimoire if equipped (it can't be destroyed
        // from here), otherwise the most-configured inventory tome.
        int keepSlot = -1;
        // With an accessory Grimoire, keepSlot stays -1, so every inventory copy is removed.
        if (!accessoryGrimoire) {
            int best = Integer.MIN_VALUE;
            for (int slot : grimSlots) {
                int score = configScore(inv.m_8020_(slot));
                // The strict > keeps the lowest slot on a tie. Starting from MIN_VALUE means a
                // slot is always chosen, even when every score is 0.
                if (score > best) {
                    best = score;
                    keepSlot = slot;
                }
            }
        }

        int removed = 0;
        for (int slot : grimSlots) {
            if (slot == keepSlot) continue;
            inv.m_6836_(slot, ItemStack.f_41583_);
            removed++;
        }
        if (removed > 0) {
            player.f_36095_.m_38946_();
            player.m_5661_(Component.m_237113_("§8§oYou may carry only one Grimoire — the rest crumble to ash.")
                    .m_130940_(ChatFormatting.DARK_GRAY), true);
        }
    }

    /**
     * Quick-cast slots 0 to 9 are counted. Example: 3 bound, 2 stars and 15 learned give 3000 +
     * 200 + 15 = 3215. Bound slots outweigh the rest only while stars × 100 + learned stays under
     * 1000; missing data scores 0.
     */
    private static int configScore(ItemStack stack) {
        ISpellbookData data = stack.getCapability(ModCapabilities.SPELLBOOK_DATA)
                .resolve().orElse(null);
        if (data == null) return 0;
        int bound = 0;
        for (int i = 0; i < 10; i++) {
            if (data.getQuickCastSpell(i) != null) bound++;
        }
        return bound * 1000 + data.getStars() * 100 + data.getLearnedSpells().size();
    }
}
