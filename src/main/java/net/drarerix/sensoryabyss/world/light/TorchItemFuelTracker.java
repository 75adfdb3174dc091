package net.drarerix.sensoryabyss.world.light;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.item.tool.FlashlightItem;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drains the fuel (sa_fuel NBT) of lit flashlights and candles held by players,
 * and puts them out when the fuel reaches zero.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class TorchItemFuelTracker {

    private static final String NBT_FUEL     = "sa_fuel";
    private static final String NBT_MAX_FUEL = "sa_max_fuel";
    private static final String NBT_LIT      = "sa_lit";

    // ── Drain Configuration ──────────────────────────────────────────────────
    private static final int HELD_DRAIN_MULTIPLIER = 6;
    private static final int TICK_INTERVAL = 10; // drain every 10 ticks (0.5s)
    /**
     * At 60 per 10-tick cycle, a 72,000-fuel item lasts 1,200 cycles, which is 12,000 ticks.
     */
    private static final int FUEL_PER_CYCLE = 60;

    // Fuel deductions for non-flashlight items are kept in memory per hand
    // and written to NBT when flushed, when the light stage changes or when the fuel runs out.
    private static final Map<String, Integer> pendingDrain = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Runs in the end phase, for server players only, on every 10th tick of each player's own
        // tick count.
        if (player.f_19797_ % TICK_INTERVAL != 0) return;

        // Keys are the player UUID plus ":main" or ":off". Callers of flushDrain must build the
        // same strings.
        accumulateDrain(player, player.m_21205_(),  player.m_20148_() + ":main");
        accumulateDrain(player, player.m_21206_(),    player.m_20148_() + ":off");
    }

    private static void accumulateDrain(ServerPlayer player, ItemStack stack, String key) {
        // A stack that is not a lit light item has its pending entry flushed, which writes it to
        // NBT when the stack is still a light item.
        if (!isHorrorLightItem(stack) || !isLit(stack)) {
            flushDrain(player, stack, key);
            return;
        }

        // Flashlight drains instantly and directly from NBT
        if (stack.m_41720_() instanceof net.drarerix.sensoryabyss.item.tool.FlashlightItem) {
            // Flashlights never keep a pending entry, so their NBT fuel changes every cycle.
            int cur = getFuel(stack);
            int next = cur - FUEL_PER_CYCLE;
            if (next <= 0) {
                setFuel(stack, 0);
                setLit(stack, false);
                pendingDrain.remove(key);
            } else {
                setFuel(stack, next);
            }
            return;
        }

        int cur       = getFuel(stack);
        int pending   = pendingDrain.getOrDefault(key, 0);
        int accumulated = pending + FUEL_PER_CYCLE;

        // NBT fuel stays unchanged until this point. Example: with fuel 150, pending becomes 60,
        // then 120, and on the third cycle 180 reaches it and the item goes out. Reaching exactly
        // zero also counts as empty.
        if ((cur - accumulated) <= 0) {
            // Fuel used up: empty the item and put it out
            setFuel(stack, 0);
            setLit(stack, false);
            pendingDrain.remove(key);
            return;
        }

        // Crossing into another light stage writes the fuel to NBT, so the tiered light level dims.
        int maxFuel = getMaxFuel(stack);
        if (getStageFromRatio((float) (cur - accumulated) / maxFuel) != getStageFromRatio((float) cur / maxFuel)) {
            setFuel(stack, cur - accumulated);
            pendingDrain.remove(key);
            return;
        }

        pendingDrain.put(key, accumulated);
    }

    /** Applies and clears the pending drain stored under the given key. */
    public static void flushDrain(ServerPlayer player, ItemStack stack, String key) {
        // The entry is removed first, so it is cleared even when the stack no longer qualifies.
        Integer pending = pendingDrain.remove(key);
        if (pending == null || pending <= 0) return;
        if (!isHorrorLightItem(stack)) return;
        // Fuel is clamped at 0, and the item is put out once nothing is left.
        int next = Math.max(0, getFuel(stack) - pending);
        setFuel(stack, next);
        if (next <= 0) setLit(stack, false);
    }

    /** Flushes the pending drain of both hands. */
    public static void flushAllDrain(ServerPlayer player) {
        flushDrain(player, player.m_21205_(),  player.m_20148_() + ":main");
        flushDrain(player, player.m_21206_(),   player.m_20148_() + ":off");
    }

    private static int getStageFromRatio(float ratio) {
        if (ratio > 0.6f) return 0;
        if (ratio > 0.3f) return 1;
        if (ratio > 0.1f) return 2;
        if (ratio > 0f) return 3;
        return 4;
    }

    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        EquipmentSlot slot = event.getSlot();
        if (slot != EquipmentSlot.MAINHAND && slot != EquipmentSlot.OFFHAND) return;

        ItemStack oldStack = event.getFrom();
        // Only the stack leaving the hand is flushed, under that hand's key.
        if (oldStack.m_41619_() || !isHorrorLightItem(oldStack)) return;

        String keySuffix = slot == EquipmentSlot.MAINHAND ? "main" : "off";
        String key = player.m_20148_() + ":" + keySuffix;
        
        // Flush remaining drain if item was unequipped
        flushDrain(player, oldStack, key);
    }

    // On pickup, give flashlights fuel NBT if missing; other light items are put out
    // and their fuel tags cleared once empty.
    @SubscribeEvent
    public static void onItemPickup(EntityItemPickupEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getItem().m_32055_();
        
        if (!isHorrorLightItem(stack)) return;
        
        if (stack.m_41720_() instanceof net.drarerix.sensoryabyss.item.tool.FlashlightItem) {
            // A flashlight without a fuel tag starts full. One that already has the tag keeps its
            // value.
            if (!stack.m_41782_() || !stack.m_41783_().m_128441_(NBT_FUEL)) {
                int max = getDefaultMaxFuel(stack);
                setMaxFuel(stack, max);
                setFuel(stack, max);
            }
            return;
        }
        
        if (!stack.m_41782_()) return;
        var tag = stack.m_41783_();

        // Picked-up candles are always put out, so the test below depends only on fuel, with a
        // missing value reading as 0.
        if (tag.m_128471_(NBT_LIT)) setLit(stack, false);

        if (!tag.m_128471_(NBT_LIT) && tag.m_128451_(NBT_FUEL) <= 0) {
            tag.m_128473_(NBT_LIT);
            tag.m_128473_(NBT_FUEL);
            tag.m_128473_(NBT_MAX_FUEL);
            // A tag left empty is removed so the stack carries no leftover NBT.
            if (tag.m_128456_()) stack.m_41751_(null);
        }
    }

    // ── Torch-light event handler ─────────────────────────────────────────────

    /**
     * Lights the held item if it still has fuel.
     *
     * Returns whether the item is lit afterwards.
     */
    public static boolean lightHeldTorch(Player player, ItemStack stack) {
        if (!isHorrorLightItem(stack)) return false;
        // An already lit item reports true without checking fuel.
        if (isLit(stack)) return true;
        if (getFuel(stack) <= 0) return false;
        setLit(stack, true);
        return true;
    }

    // ── Initialization ────────────────────────────────────────────────────────

    /**
     * Sets fuel and max-fuel NBT to the given amount and marks the stack unlit.
     */
    public static void initializeFuel(ItemStack stack, int maxFuel) {
        setMaxFuel(stack, maxFuel);
        setFuel(stack, maxFuel);
        setLit(stack, false);
    }

    // ── Light level by remaining fuel ratio ──────────────────────────────────

    /**
     * Returns the tiered light level for a LIT item based on how much fuel remains.
     * Tiers (at LIT state):
     *   above 60% fuel → level 10
     *   above 30% fuel → level  8
     *   above 10% fuel → level  6
     *   otherwise      → level  4
     *  unlit or no fuel → 0
     */
    public static int getHeldLightLevel(ItemStack stack) {
        if (!isLit(stack)) return 0;
        int fuel    = getFuel(stack);
        int maxFuel = getMaxFuel(stack);
        // A missing or zero max, or no fuel, gives 0 light instead of a ratio. Example: 43,200 of
        // 72,000 is exactly 0.60, which is not above 0.60, so the level is 8.
        if (maxFuel <= 0 || fuel <= 0) return 0;
        float ratio = (float) fuel / (float) maxFuel;
        if (ratio > 0.60f) return 10;
        if (ratio > 0.30f) return  8;
        if (ratio > 0.10f) return  6;
        return 4;
    }

    /**
     * Returns the fuel remaining for placement, or -1 when the stack has no fuel tracking.
     */
    public static int getFuelForPlacement(ItemStack stack) {
        // -1 means untracked, which is distinct from an empty item at 0. Stored negative fuel
        // reads as 0.
        if (!isHorrorLightItem(stack)) return -1;

        if (stack.m_41782_() && stack.m_41783_().m_128441_(NBT_FUEL)) {
            return Math.max(0, getFuel(stack));
        }
        
        // Tracking not initialized yet.
        return -1;
    }

    // ── Vanilla torch helpers ─────────────────────────────────────────────────

    public static int getDefaultMaxFuel(ItemStack stack) {
        if (stack.m_41619_()) return 72_000;
        
        var item = stack.m_41720_();
        if (item instanceof net.drarerix.sensoryabyss.item.tool.FlashlightItem) {
            return 72_000; // one hour of ticks
        }
        
        if (VanillaCandleHelper.isCandle(stack)) {
            return VanillaCandleHelper.getDefaultFuel();
        }
        
        return 72_000; // default fallback
    }

    public static boolean isHorrorLightItem(ItemStack stack) {
        if (stack.m_41619_()) return false;
        var item = stack.m_41720_();
        if (item instanceof net.drarerix.sensoryabyss.item.tool.FlashlightItem) return true;
        return VanillaCandleHelper.isCandle(stack);
    }

    public static boolean isLit(ItemStack stack) {
        if (!stack.m_41782_()) return false;
        return stack.m_41783_().m_128471_(NBT_LIT);
    }

    public static void setLit(ItemStack stack, boolean lit) {
        stack.m_41784_().m_128379_(NBT_LIT, lit);
    }

    public static int getFuel(ItemStack stack) {
        if (!stack.m_41782_()) return 0;
        return stack.m_41783_().m_128451_(NBT_FUEL);
    }

    public static void setFuel(ItemStack stack, int fuel) {
        stack.m_41784_().m_128405_(NBT_FUEL, fuel);
    }

    public static int getMaxFuel(ItemStack stack) {
        // Without a stored max, the default for the item type is used, so ratios still work on
        // stacks that were never initialised.
        if (!stack.m_41782_()) return getDefaultMaxFuel(stack);
        var tag = stack.m_41783_();
        return tag.m_128441_(NBT_MAX_FUEL) ? tag.m_128451_(NBT_MAX_FUEL) : getDefaultMaxFuel(stack);
    }

    public static void setMaxFuel(ItemStack stack, int maxFuel) {
        stack.m_41784_().m_128405_(NBT_MAX_FUEL, maxFuel);
    }

}
