package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.item.FoodCorruptionData;
import net.drarerix.sensoryabyss.capability.item.IFoodCorruptionData;
import net.drarerix.sensoryabyss.food.FoodCorruptionManager;
import net.drarerix.sensoryabyss.food.FoodSpoilageTable;
import net.drarerix.sensoryabyss.food.OnlineGameTime;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Lifecycle and container-equivalence hooks for food stack preservation.
 *
 * <h3>Lifecycle hooks</h3>
 * <ol>
 *   <li><b>Toss</b> ({@link ItemTossEvent}) — stamps every edible, non-immune
 *       stack in the tossing player's inventory via
 *       {@link FoodCorruptionManager#stampIfNeeded}.</li>
 *   <li><b>Pickup</b> ({@link EntityItemPickupEvent}) — stamps the incoming
 *       stack, then merges it into matching partial stacks already in the
 *       inventory.</li>
 *   <li><b>Crafted</b> ({@link PlayerEvent.ItemCraftedEvent}) — stamps the
 *       crafted result with the current game time.</li>
 *   <li><b>Smelted</b> ({@link PlayerEvent.ItemSmeltedEvent}) — stamps the
 *       result and sets {@link IFoodCorruptionData.PreservationType#COOKED}
 *       unless it is already SMOKED or SALTED.</li>
 * </ol>
 *
 * <h3>Periodic merge scan</h3>
 * We piggyback on {@link TickEvent.PlayerTickEvent} rather than registering
 * a dedicated tick path. Every {@link #MERGE_INTERVAL} server ticks per
 * player, walk the inventory pairwise and consolidate compatible stacks
 * into the lower-index slot. This catches stacks the pickup hook never
 * sees (e.g. items moved via shift-click).
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class FoodStorageHandler {

    /** Ticks between periodic merge scans per player. */
    private static final int MERGE_INTERVAL = 20;

    // ── Toss and pickup hooks: stamp + opportunistic merge ──────────────────

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        // Only server players are handled, so client-side toss events do nothing here.
        if (!(event.getPlayer() instanceof ServerPlayer sp)) return;
        if (!Config.COMMON.enableFoodSpoilage.get()) return;
        // Every hook in this class stamps with OnlineGameTime.effectiveTime, so stamps that get
        // merged later all come from the same clock.
        long worldTime = OnlineGameTime.effectiveTime(sp.m_9236_());
        Inventory inv = sp.m_150109_();
        // Runs over the whole inventory on each toss, so stampIfNeeded is called on stacks that
        // may already carry stamps.
        for (int slot = 0; slot < inv.m_6643_(); slot++) {
            ItemStack s = inv.m_8020_(slot);
            if (s.m_41619_() || !s.m_41614_() || FoodSpoilageTable.isImmune(s)) continue;
            FoodCorruptionManager.stampIfNeeded(s, worldTime);
        }
    }

    @SubscribeEvent
    public static void onItemPickup(EntityItemPickupEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!Config.COMMON.enableFoodSpoilage.get()) return;

        // This is the ground item entity's own stack. The merge below changes it in place,
        // shrinking it by whatever moves into the inventory.
        ItemStack stack = event.getItem().m_32055_();
        if (!stack.m_41614_() || FoodSpoilageTable.isImmune(stack)) return;

        long worldTime = OnlineGameTime.effectiveTime(sp.m_9236_());

        // Stamp the incoming stack at capture time.
        FoodCorruptionManager.stampIfNeeded(stack, worldTime);

        // Opportunistic merge: fold this stack into partial matches already
        // in the inventory. Full stacks are skipped.
        mergeIntoContainer(sp.m_150109_(), stack, worldTime);
    }

    // ── Crafting hooks: stamp on craft, smelt → COOKED ──────────────────────

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!Config.COMMON.enableFoodSpoilage.get()) return;

        ItemStack result = event.getCrafting();
        if (!result.m_41614_() || FoodSpoilageTable.isImmune(result)) return;

        long worldTime = OnlineGameTime.effectiveTime(sp.m_9236_());
        FoodCorruptionManager.stampIfNeeded(result, worldTime);
    }

    @SubscribeEvent
    public static void onItemSmelted(PlayerEvent.ItemSmeltedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!Config.COMMON.enableFoodSpoilage.get()) return;

        ItemStack result = event.getSmelting();
        if (!result.m_41614_() || FoodSpoilageTable.isImmune(result)) return;

        // Stamp first.
        long worldTime = OnlineGameTime.effectiveTime(sp.m_9236_());
        FoodCorruptionManager.stampIfNeeded(result, worldTime);

        // Smelting promotes to COOKED preservation unless the item is already
        // SMOKED or SALTED — keep those.
        var capOpt = result.getCapability(ModCapabilities.FOOD_CORRUPTION_DATA).resolve();
        // If the stack has no corruption capability, the SMOKED/SALTED check is skipped and COOKED
        // is still set.
        if (capOpt.isPresent()) {
            var cur = capOpt.get().getPreservation();
            if (cur == IFoodCorruptionData.PreservationType.SMOKED
                    || cur == IFoodCorruptionData.PreservationType.SALTED) {
                return;
            }
        }
        FoodCorruptionManager.setPreservation(result, IFoodCorruptionData.PreservationType.COOKED);
    }

    // ── Merge scan ───────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerTickMergeFood(TickEvent.PlayerTickEvent event) {
        // PlayerTickEvent fires for both START and END; keeping only END runs the scan once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        if (!Config.COMMON.enableFoodSpoilage.get()) return;

        // Uses the player's own tick counter, so each player scans on their ticks 0, 20, 40 and so
        // on, independently of other players.
        if (sp.f_19797_ % MERGE_INTERVAL != 0) return;

        long worldTime = OnlineGameTime.effectiveTime(sp.m_9236_());
        mergeContainerInPlace(sp.m_150109_(), worldTime);
    }

    // ── Core merge helpers (reusable for chests/other containers) ──────────────

    /**
     * Walk every pair of occupied edible slots in {@code container} and
     * merge compatible stacks in place. The lower-index slot receives the
     * items.
     *
     * @return total number of successful merge steps
     */
    public static int mergeContainerInPlace(Container container, long worldTime) {
        int merges = 0;
        int size = container.m_6643_();

        // Slot i must be a non-full, edible, non-immune stack. A full stack is skipped as a
        // receiver but can still give items to an earlier slot.
        for (int i = 0; i < size; i++) {
            ItemStack first = container.m_8020_(i);
            if (first.m_41619_() || !first.m_41614_()) continue;
            if (FoodSpoilageTable.isImmune(first)) continue;
            if (first.m_41613_() >= first.m_41741_()) continue;

            // Only later slots feed slot i, so items flow toward lower indices. With a limit of
            // 64, 40 in slot 2 and 30 in slot 5 leave 64 in slot 2 and 6 in slot 5.
            for (int j = i + 1; j < size; j++) {
                ItemStack second = container.m_8020_(j);
                if (second.m_41619_()) continue;
                if (!canMerge(first, second)) continue;

                // Fill the older slot up to its stack limit.
                if (first.m_41613_() >= first.m_41741_()) break; // i is full; try next i

                // merges counts transfer steps, not items moved.
                if (mergeStacks(first, second, worldTime)) {
                    merges++;
                    // mergeStacks leaves an emptied second stack in its slot, so the slot is
                    // cleared here.
                    if (second.m_41619_()) {
                        container.m_6836_(j, ItemStack.f_41583_);
                    }
                }
            }
        }
        // The container is marked changed once per scan, and only when something moved.
        if (merges > 0) container.m_6596_();
        return merges;
    }

    /**
     * Merge one incoming edible stack into any matching partial slot in
     * the container.
     *
     * @return true if the incoming stack was fully absorbed (it is now empty)
     */
    public static boolean mergeIntoContainer(Container container, ItemStack incoming, long worldTime) {
        if (incoming.m_41619_() || !incoming.m_41614_()) return false;
        if (FoodSpoilageTable.isImmune(incoming)) return false;

        int size = container.m_6643_();
        // Stops as soon as incoming is empty. Here incoming is canMerge's second argument, so the
        // existing slot is the one that must have room.
        for (int i = 0; i < size && !incoming.m_41619_(); i++) {
            ItemStack existing = container.m_8020_(i);
            if (existing.m_41619_()) continue;
            if (existing.m_41613_() >= existing.m_41741_()) continue;
            if (!canMerge(existing, incoming)) continue;
            // The result of mergeStacks is not checked; the loop condition alone ends the walk
            // early.
            mergeStacks(existing, incoming, worldTime);
        }

        // Returns true only when nothing is left of incoming; a partial merge returns false.
        if (incoming.m_41619_()) {
            container.m_6596_();
            return true;
        }
        return false;
    }

    /**
     * Two edible stacks can merge IFF:
     *   • same item, damage value and NBT tag (aside from the food data)
     *   • the first stack is not immune and not full
     *   • both carry corruption data with the same preservation type,
     *     both as enum and as raw NBT string
     *   • same FREEZING / CURING progress
     */
    private static boolean canMerge(ItemStack first, ItemStack second) {
        // Cheap item checks come first, so the tag copies and capability lookups below only run
        // for same-item pairs.
        if (first.m_41619_() || second.m_41619_()) return false;
        if (!first.m_41720_().equals(second.m_41720_())) return false;
        if (first.m_41773_() != second.m_41773_()) return false;
        if (!first.m_41614_() || !second.m_41614_()) return false;
        if (FoodSpoilageTable.isImmune(first)) return false;

        // Merge capacity — a full stack can't receive.
        if (first.m_41613_() >= first.m_41741_()) return false;

        // Compare all non-food tags (enchantments, display name, etc.)
        if (!tagsMatchIgnoringFood(first, second)) return false;

        var dataA = resolveData(first);
        var dataB = resolveData(second);
        // Stacks without the corruption capability never merge.
        if (dataA == null || dataB == null) return false;

        // Same preservation category
        if (dataA.getPreservation() != dataB.getPreservation()) return false;

        // Same raw preservation string stored in NBT.
        if (!preservationStringsMatch(first, second)) return false;

        // Same FREEZING stage
        if (dataA.getFreezingProgress() != dataB.getFreezingProgress()) return false;

        // Same CURING stage
        if (dataA.getCuringProgress() != dataB.getCuringProgress()) return false;

        return true;
    }

    // Compares the preservation type as the raw NBT string. A missing food
    // tag, a missing key and an empty value all count as "NONE".
    private static boolean preservationStringsMatch(ItemStack a, ItemStack b) {
        return rawPreservationName(a).equals(rawPreservationName(b));
    }

    /**
     * Because "NONE" is the shared default, a stack with no sa_food tag matches one whose stored
     * preservation is empty or literally "NONE".
     */
    private static String rawPreservationName(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_("sa_food")) return "NONE";
        CompoundTag food = tag.m_128469_("sa_food");
        if (!food.m_128441_("preservation")) return "NONE";
        String raw = food.m_128461_("preservation");
        return raw.isEmpty() ? "NONE" : raw;
    }

    /**
     * Move as many items as fit from {@code second} into {@code first}.
     * The moved items' stamps are appended to {@code first}'s stamps and
     * removed from {@code second}'s.
     */
    private static boolean mergeStacks(ItemStack first, ItemStack second, long worldTime) {
        var dataA = resolveData(first);
        var dataB = resolveData(second);
        if (dataA == null || dataB == null) return false;
        // Repeats canMerge's preservation checks, so a direct call cannot join stacks of different
        // preservation.
        if (dataA.getPreservation() != dataB.getPreservation()) return false;
        if (!preservationStringsMatch(first, second)) return false;

        // Reconcile both ledgers against their live counts first.
        dataA.syncItemCount(first.m_41613_(), worldTime);
        // Both ledgers are synced and stamped before reading. The copies below need stampsB to
        // hold at least toMove entries; otherwise System.arraycopy or the remainingB allocation
        // throws.
        dataA.stampUnstamped(worldTime);
        dataB.syncItemCount(second.m_41613_(), worldTime);
        dataB.stampUnstamped(worldTime);

        // Example: first 40 of 64 and second 30 gives space 24 and toMove 24; first ends at 64 and
        // second at 6.
        int space = first.m_41741_() - first.m_41613_();
        int toMove = Math.min(space, second.m_41613_());
        // This can only be zero or less when first is full or second is empty. By then the sync
        // and stamp calls above have already changed both ledgers.
        if (toMove <= 0) return false;

        // Pure concatenation: the moved items carry their own stamps across.
        long[] stampsA = dataA.getAllStamps();
        long[] stampsB = dataB.getAllStamps();

        long[] combinedA = new long[stampsA.length + toMove];
        System.arraycopy(stampsA, 0, combinedA, 0, stampsA.length);
        // The first toMove stamps of second move across and second keeps the rest in order. With
        // 40 and 30 stamps and toMove 24, combinedA holds 64 and remainingB holds 6.
        System.arraycopy(stampsB, 0, combinedA, stampsA.length, toMove);

        long[] remainingB = new long[stampsB.length - toMove];
        System.arraycopy(stampsB, toMove, remainingB, 0, remainingB.length);

        // Perform the stack transfer.
        first.m_41769_(toMove);
        second.m_41774_(toMove);

        // Replace stamps on `first` with the combined array.
        dataA.setStamps(combinedA);
        markDirty(first, dataA);

        // Reconcile `second`'s data with its remaining items.
        if (!second.m_41619_()) {
            dataB.setStamps(remainingB);
            markDirty(second, dataB);
        }
        // If `second` emptied, the caller removes it from the slot.

        return true;
    }

    private static boolean tagsMatchIgnoringFood(ItemStack a, ItemStack b) {
        var tagA = a.m_41783_();
        var tagB = b.m_41783_();
        if (tagA == null && tagB == null) return true;
        // sa_food is removed from copies, not from the stacks' own tags.
        var copyA = tagA != null ? tagA.m_6426_() : new CompoundTag();
        var copyB = tagB != null ? tagB.m_6426_() : new CompoundTag();
        copyA.m_128473_("sa_food");
        copyB.m_128473_("sa_food");
        // A missing tag and an empty tag count as the same state. Anything
        // non-empty must match exactly.
        boolean aEmpty = copyA.m_128456_();
        boolean bEmpty = copyB.m_128456_();
        // Example: a stack with no tag and one whose only entry is sa_food both reduce to empty
        // and match.
        if (aEmpty && bEmpty) return true;
        return copyA.equals(copyB);
    }

    /**
     * Returns null when the stack lacks the capability; callers treat that as "cannot merge".
     */
    private static IFoodCorruptionData resolveData(ItemStack stack) {
        return stack.getCapability(ModCapabilities.FOOD_CORRUPTION_DATA)
            .resolve().orElse(null);
    }

    /**
     * The cast requires the data to be a FoodCorruptionData; any other IFoodCorruptionData throws
     * ClassCastException here.
     */
    private static void markDirty(ItemStack stack, IFoodCorruptionData data) {
        // The data was mutated via the interface, but the ItemStack's NBT is
        // out of date. Re-serialize back into the stack's tag.
        CompoundTag tag = stack.m_41784_();
        tag.m_128365_("sa_food",
            ((FoodCorruptionData) data).serializeNBT());
    }
}
