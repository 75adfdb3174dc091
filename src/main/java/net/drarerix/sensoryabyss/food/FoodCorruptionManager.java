package net.drarerix.sensoryabyss.food;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.item.FoodCorruptionData;
import net.drarerix.sensoryabyss.capability.item.IFoodCorruptionData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles food spoilage for player inventories using a partstack-aware model.
 *
 * <h3>Spoilage model</h3>
 * <p>
 * Instead of a single corruption float, each item stack carries an array of
 * timestamps (the "partstack array"), one entry per item in the stack.
 * Spoilage for a specific item is computed from its timestamp, the current
 * effective world time and the stack's preservation.
 *
 * <p>
 * When items are fully spoiled, they are removed from the stack and dropped
 * as their decomposition product (rotten flesh or moldy scraps), if any.
 *
 * <p>
 * All timing is computed against {@link OnlineGameTime#effectiveTime}.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class FoodCorruptionManager {

    /** How often (in ticks) the player inventory is scanned. */
    private static final int RECALC_INTERVAL = 100; // 5 seconds

    /** Player persistent-data keys for per-category warning cooldowns. */
    private static final String NBT_LAST_STALE_WARN  = "SA_LastStaleWarnTick";
    private static final String NBT_LAST_ROTTEN_WARN = "SA_LastRottenWarnTick";

    /** Cooldown durations (in ticks) between repeated warnings per category. */
    private static final long STALE_WARN_COOLDOWN  = 2400L; //  2 minutes
    private static final long ROTTEN_WARN_COOLDOWN =  600L; // 30 seconds

    // -------------------------------------------------------------------------
    // Tick handler
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;
        if (!(event.player instanceof ServerPlayer sp))
            return;

        // Feature flag
        if (!Config.COMMON.enableFoodSpoilage.get())
            return;

        // Cheap modulo gate - most ticks exit here
        if (sp.f_19797_ % RECALC_INTERVAL != 0)
            return;

        Level level      = sp.m_9236_();
        long worldTime   = OnlineGameTime.effectiveTime(level);
        Inventory inv    = sp.m_150109_();

        boolean warnedThisCycle = false;

        // Use an index scan so we can remove items without ConcurrentModification
        for (int slot = 0; slot < inv.m_6643_(); slot++) {
            ItemStack stack = inv.m_8020_(slot);
            if (stack.m_41619_() || !stack.m_41614_())
                continue;

            // Skip items that do not spoil - do not create unnecessary capabilities.
            if (FoodSpoilageTable.isImmune(stack))
                continue;

            // Get the corruption capability
            LazyOptional<IFoodCorruptionData> capOpt = stack.getCapability(ModCapabilities.FOOD_CORRUPTION_DATA);
            if (!capOpt.isPresent())
                continue;
            IFoodCorruptionData data = capOpt.resolve().get();

            // If the stack size changed since last cycle, sync the array length to
            // match the vanilla item count.
            int vanillaCount = stack.m_41613_();
            if (data.getItemCount() != vanillaCount) {
                data.syncItemCount(vanillaCount, worldTime);
                markDirty(stack, data);
            }

            // Stamp any entries that are still unstamped
            data.stampUnstamped(worldTime);

            // Clear transient preservation state left on the stack
            if (revertTransientPreservation(data)) {
                markDirty(stack, data);
            }

            // Read preservation once per cycle for this stack
            IFoodCorruptionData.PreservationType preservation = data.getPreservation();

            int rottenCount = data.countFullyRotten(worldTime, stack);
            if (rottenCount > 0) {
                // Remove rotten timestamps
                data.removeRotten(rottenCount, worldTime, stack);
                int newVanillaCount = vanillaCount - rottenCount;

                // Update vanilla count
                if (newVanillaCount <= 0) {
                    inv.m_6836_(slot, ItemStack.f_41583_);
                } else {
                    stack.m_41764_(newVanillaCount);
                    // Re-sync capability array length to match
                    data.syncItemCount(newVanillaCount, worldTime);
                }
                markDirty(stack, data);

                // Spawn decomposition product (may be null = nothing remains)
                Item spoiledItem = FoodSpoilageTable.getSpoiledResult(stack);
                if (spoiledItem != null) {
                    ItemStack spoiledStack = new ItemStack(spoiledItem, rottenCount);
                    ItemEntity entity = new ItemEntity(sp.m_9236_(), sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), spoiledStack);
                    entity.m_32010_(10);
                    sp.m_9236_().m_7967_(entity);
                }

                if (!warnedThisCycle && cooldownReady(sp, NBT_LAST_ROTTEN_WARN, ROTTEN_WARN_COOLDOWN)) {
                    // Describe what remains, if anything.
                    String fate = FoodSpoilageTable.decomposesToNothing(stack)
                            ? " crumbled away to nothing."
                            : " fully spoiled into " + (FoodSpoilageTable.rotsIntoFlesh(stack) ? "rotten flesh" : "moldy scraps") + "!";
                    sp.m_5661_(Component.m_237113_(
                        "§4☠ " + rottenCount + " food item" + (rottenCount > 1 ? "s have" : " has") + fate), false);
                    stampCooldown(sp, NBT_LAST_ROTTEN_WARN);
                    warnedThisCycle = true;
                }
            } else {
                // No rotten items - mark dirty so the array length / stamps stay saved
                markDirty(stack, data);

                // Stale warning: check if any item has crossed 45 %
                if (!warnedThisCycle && cooldownReady(sp, NBT_LAST_STALE_WARN, STALE_WARN_COOLDOWN)) {
                    for (int i = 0; i < data.getItemCount(); i++) {
                        float pct = data.computeSpoilageForItem(i, worldTime, preservation, stack);
                        if (pct >= 45f) {
                            sp.m_5661_(
                                Component.m_237113_(
                                    "§e⚠ Some of your food is going stale. Check your inventory."), false);
                            stampCooldown(sp, NBT_LAST_STALE_WARN);
                            warnedThisCycle = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Public helpers
    // -------------------------------------------------------------------------

    /**
     * Syncs the stack's timestamp array with its item count and stamps any
     * unstamped entries with {@code worldTime}. Empty, non-edible and immune
     * stacks are skipped.
     *
     * @param stack     the item being added
     * @param worldTime the current effective world time
     */
    public static void stampIfNeeded(ItemStack stack, long worldTime) {
        if (stack.m_41619_() || !stack.m_41614_())
            return;
        // Skip non-spoiling items - do not create unnecessary capabilities.
        if (FoodSpoilageTable.isImmune(stack))
            return;
        stack.getCapability(ModCapabilities.FOOD_CORRUPTION_DATA).ifPresent(data -> {
            data.syncItemCount(stack.m_41613_(), worldTime);
            data.stampUnstamped(worldTime); // stamps unstamped entries with current worldTime
            markDirty(stack, data);
        });
    }

    /**
     * Returns the spoilage percentage (0-100) of the <strong>oldest</strong> item
     * in the stack. For a single-item stack this is simply the only item's value.
     * Returns 0 for non-food items or stacks without spoilage data.
     */
    public static float getOldestSpoilage(ItemStack stack, long worldTime) {
        if (stack.m_41619_() || !stack.m_41614_())
            return 0f;
        LazyOptional<IFoodCorruptionData> opt = stack.getCapability(ModCapabilities.FOOD_CORRUPTION_DATA);
        if (!opt.isPresent())
            return 0f;
        IFoodCorruptionData data = opt.resolve().get();
        if (data.getItemCount() == 0)
            return 0f;
        int idx = data.oldestItemIndex();
        return data.computeSpoilageForItem(idx, worldTime, data.getPreservation(), stack);
    }

    /**
     * Returns the {@link IFoodCorruptionData.CorruptionLevel} of the oldest item
     * in the stack.
     */
    public static IFoodCorruptionData.CorruptionLevel getOldestCorruptionLevel(ItemStack stack, long worldTime) {
        float pct = getOldestSpoilage(stack, worldTime);
        return IFoodCorruptionData.CorruptionLevel.fromPercent(pct);
    }

    /**
     * Removes the oldest timestamp from the stack, for when the player consumes
     * an item from it.
     */
    public static void consumeOldest(ItemStack stack) {
        stack.getCapability(ModCapabilities.FOOD_CORRUPTION_DATA).ifPresent(data -> {
            data.removeOldest();
            markDirty(stack, data);
        });
    }

    /**
     * Sets the global preservation type on the stack's capability.
     * Does NOT adjust existing timestamps - call {@link #cleanseFully} or
     * {@link #cleansePartial} afterwards for logically correct resets.
     */
    public static void setPreservation(ItemStack stack, IFoodCorruptionData.PreservationType type) {
        if (stack.m_41619_()) return;
        stack.getCapability(ModCapabilities.FOOD_CORRUPTION_DATA).ifPresent(data -> {
            data.setPreservation(type);
            if (type != IFoodCorruptionData.PreservationType.SALTED) {
                // keep curingProgress - partial progress is fine to preserve
            }
            if (type == IFoodCorruptionData.PreservationType.SMOKED) {
                // keep curingProgress
            }
            markDirty(stack, data);
        });
    }

    /**
     * Resets the stack's timestamps to {@code worldTime}, equivalent to a
     * brand-new item.
     */
    public static void cleanseFully(ItemStack stack, long worldTime) {
        if (stack.m_41619_()) return;
        stack.getCapability(ModCapabilities.FOOD_CORRUPTION_DATA).ifPresent(data -> {
            data.syncItemCount(stack.m_41613_(), worldTime);
            markDirty(stack, data);
        });
    }

    /**
     * Resets the stack's timestamps to half the effective shelf life before
     * {@code worldTime}.
     */
    public static void cleansePartial(ItemStack stack, long worldTime) {
        if (stack.m_41619_()) return;
        stack.getCapability(ModCapabilities.FOOD_CORRUPTION_DATA).ifPresent(data -> {
            long shelfLife = FoodSpoilageTable.effectiveShelfLife(stack, data.getPreservation());
            long halfShelf = shelfLife == Long.MAX_VALUE ? 0 : shelfLife / 2;
            for (int i = 0; i < data.getItemCount(); i++) {
                long s = data.getItemStamp(i);
                if (s >= 0) {
                    long elapsed = worldTime - s;
                    // How many ticks of "spoilage" to remove
                    long toRemove = elapsed / 2;
                    long newStamp = worldTime - toRemove;
                }
            }
            // Simpler: compute the new common stamp for all items.
            // Equivalent to: "pretend each item was created (shelfLife/2) ago".
            long newStamp = worldTime - (shelfLife == Long.MAX_VALUE ? 0 : shelfLife / 2);
            data.syncItemCount(stack.m_41613_(), newStamp);
            markDirty(stack, data);
        });
    }

    /**
     * Legacy accessor; always returns 0.
     */
    public static float getCorruption(ItemStack stack) {
        // Legacy signature kept for compatibility - callers should prefer
        // getOldestSpoilage() when a tick is available.
        if (stack.m_41619_() || !stack.m_41614_())
            return 0f;
        return 0f; // callers should use getOldestSpoilage(stack, worldTime)
    }

    /**
     * Returns {@code true} if the item never spoils.
     */
    public static boolean isImmune(ItemStack stack) {
        return FoodSpoilageTable.isImmune(stack);
    }

    // -------------------------------------------------------------------------
    // Internal helpers
    // -------------------------------------------------------------------------

    /**
     * Serialises the capability NBT back to the ItemStack's tag.
     */
    static void markDirty(ItemStack stack, IFoodCorruptionData data) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128365_("sa_food", ((FoodCorruptionData) data).serializeNBT());
    }

    /** Returns {@code true} if enough time has passed since the last warning. */
    private static boolean cooldownReady(ServerPlayer sp, String key, long cooldownTicks) {
        long now  = sp.m_9236_().m_46467_();
        long last = sp.getPersistentData().m_128454_(key);
        return last == 0 || (now - last) >= cooldownTicks || now < last;
    }

    private static void stampCooldown(ServerPlayer sp, String key) {
        sp.getPersistentData().m_128356_(key, sp.m_9236_().m_46467_());
    }

    /**
     * Clears transient preservation state: resets ICE_FRIDGE, ICE_PACKED,
     * ICE_FREEZER and BARREL_PROCESSING to NONE and clears the freezing and
     * curing progress and the last preservation tick. Returns {@code true} if
     * anything was changed.
     */
    private static boolean revertTransientPreservation(IFoodCorruptionData data) {
        boolean changed = false;
        IFoodCorruptionData.PreservationType cur = data.getPreservation();
        if (cur == IFoodCorruptionData.PreservationType.ICE_FRIDGE
                || cur == IFoodCorruptionData.PreservationType.ICE_PACKED
                || cur == IFoodCorruptionData.PreservationType.ICE_FREEZER
                || cur == IFoodCorruptionData.PreservationType.BARREL_PROCESSING) {
            data.setPreservation(IFoodCorruptionData.PreservationType.NONE);
            changed = true;
        }
        if (data.getFreezingProgress() != 0) {
            data.setFreezingProgress(0);
            changed = true;
        }
        if (data.getCuringProgress() != 0) {
            data.setCuringProgress(0);
            changed = true;
        }
        if (data.getLastPreservationTick() != -1L) {
            data.setLastPreservationTick(-1L);
            changed = true;
        }
        return changed;
    }
}
