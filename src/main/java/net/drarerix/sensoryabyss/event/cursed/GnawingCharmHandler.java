package net.drarerix.sensoryabyss.event.cursed;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.item.cursed.CursedItem;
import net.drarerix.sensoryabyss.item.cursed.ModCurses;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TieredItem;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Implements the Gnawing Charm.
 *
 * <h3>Satiation reward</h3>
 * While Hunger ≥ 18: +1 Sanity every 2 minutes.
 *
 * <h3>Hostile effects</h3>
 * <ul>
 *   <li>Hunger, nausea and poison applied while the player is using food
 *       are blocked.</li>
 *   <li>If Hunger stays below 6 for 60 s with fewer than three meals today → bite
 *       (consume an inventory item, 30 s cooldown); with nothing to bite, health
 *       slowly drains instead.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class GnawingCharmHandler {

    /**
     * Keys into the player's persistent data, so these values outlive relogs; renaming one leaves
     * the old value stranded and resets that counter.
     */
    private static final String PD_MEALS_THIS_DAY    = "GnawMeals";
    private static final String PD_LOW_HUNGER_TICKS  = "GnawLowHunger";
    private static final String PD_GNAW_COOLDOWN     = "GnawCooldown";
    private static final String PD_SATIATED_ACCUM    = "GnawSatiated";   // sub-tick sanity accumulation
    private static final String PD_STALL_ACCUM       = "GnawStall";      // sub-tick stall HP drain
    private static final String PD_LAST_DAY          = "GnawLastDay";

    /** Hunger level below which the charm starts gnawing (low hunger). */
    private static final int GNAW_LOW_HUNGER_THRESHOLD = 6;
    /** Ticks below the threshold before biting starts (60 s). */
    private static final int GNAW_LOW_HUNGER_TRIGGER_TICKS = 1200;
    /** Cooldown between consecutive bites (30 s). */
    private static final int GNAW_BITE_INTERVAL_TICKS = 600;
    private static final int GNAW_HP_DRAIN_INTERVAL_TICKS = 1200;

    private GnawingCharmHandler() {}

    // ------------------------------------------------------------------
    // Periodic updates
    // ------------------------------------------------------------------
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The tick event fires in two phases; handling only END keeps this to one run per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;
        if (!(player instanceof ServerPlayer sp)) return;

        // Runs once per second
        if (player.f_19797_ % 20 != 0) return;

        // While the charm is unbound, only the hunger timer and bite cooldown are reset. The meal
        // count and both accumulators keep their values until the charm is bound again.
        boolean bound = sp.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                .map(d -> d.hasCursedBinding(ModCurses.GNAWING_CHARM))
                .orElse(false);
        if (!bound) {
            // Clean up state when unbound
            player.getPersistentData().m_128405_(PD_LOW_HUNGER_TICKS, 0);
            player.getPersistentData().m_128405_(PD_GNAW_COOLDOWN, 0);
            return;
        }

        // Per-day meal tracking: day count derived from level day time / 24000.
        long currentDay = player.m_9236_().m_46468_() / 24000L;
        // When the stored day differs from the current one, the meal count resets. For example, a
        // day time of 50000 gives day 2.
        long lastDay = player.getPersistentData().m_128454_(PD_LAST_DAY);
        if (currentDay != lastDay) {
            // New day — reset meal counter
            player.getPersistentData().m_128405_(PD_MEALS_THIS_DAY, 0);
            player.getPersistentData().m_128356_(PD_LAST_DAY, currentDay);
        }

        // Satiated sanity reward: accumulate sanity when current hunger ≥ 18.
        // Rate is 1 sanity per 2 minutes; accumulate at 1/120 per second and flush whole units.
        int hunger = sp.m_36324_().m_38702_();
        // The accumulator keeps its progress while hunger is below 18 and resumes counting when
        // hunger climbs back.
        if (hunger >= 18) {
            double accum = player.getPersistentData().m_128459_(PD_SATIATED_ACCUM);
            accum += 1.0 / 120.0;   // 1 sanity per 120 seconds
            if (accum >= 1.0) {
                // Each step adds less than one to a value below one, so this is always 1 and the
                // fraction carries over.
                int whole = (int) accum;
                sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                        .ifPresent(s -> s.addSanity(whole));
                accum -= whole;
            }
            player.getPersistentData().m_128347_(PD_SATIATED_ACCUM, accum);
        }

        // Low hunger only counts while fewer than three meals were eaten today
        int mealsToday = player.getPersistentData().m_128451_(PD_MEALS_THIS_DAY);

        // Low-hunger bite tracking
        int lowHungerTicks = player.getPersistentData().m_128451_(PD_LOW_HUNGER_TICKS);
        // From the third meal of the day onward, gnawing stops until the day changes.
        if (mealsToday < 3 && hunger < GNAW_LOW_HUNGER_THRESHOLD) {
            // Adds 20 because this code runs every 20 ticks, so the 1200 trigger takes 60
            // consecutive qualifying seconds.
            lowHungerTicks += 20;
        } else {
            lowHungerTicks = 0;
        }
        // Show hint messages at specific thresholds
        if (mealsToday < 3 && (hunger == 10 || hunger == 6 || hunger == 2)) {
            sp.m_5661_(Component.m_237113_("§4§o…chewing.").m_130940_(ChatFormatting.DARK_RED), true);
        }
        player.getPersistentData().m_128405_(PD_LOW_HUNGER_TICKS, lowHungerTicks);

        // The timer keeps climbing past the trigger, so bites repeat for as long as hunger stays
        // low.
        if (lowHungerTicks >= GNAW_LOW_HUNGER_TRIGGER_TICKS) {
            // A cooldown of 0 becomes -20 here, so the first bite happens on the same second the
            // trigger is reached.
            int remaining = player.getPersistentData().m_128451_(PD_GNAW_COOLDOWN) - 20;
            if (remaining <= 0) {
                // Try to take a bite from an inventory item
                boolean bit = gnawBite(sp);
                // With nothing to bite, each attempt adds 1/60 to the drain, and attempts come
                // every 30 s. That is 1 HP per 60 failed attempts, about every 30 minutes.
                if (!bit) {
                    // Stall: the charm deals HP damage instead
                    double stall = player.getPersistentData().m_128459_(PD_STALL_ACCUM);
                    stall += 1.0 / 60.0;
                    if (stall >= 1.0) {
                        float hp = sp.m_21223_() - 1.0f;
                        // Health is clamped to 1, so the drain alone never kills.
                        if (hp < 1.0f) hp = 1.0f;
                        sp.m_21153_(hp);
                        stall -= 1.0;
                    }
                    player.getPersistentData().m_128347_(PD_STALL_ACCUM, stall);
                }
                // The 600-tick cooldown applies whether the attempt bit an item or drained health.
                // It counts down 20 per run, which gives 30 s between attempts.
                remaining = GNAW_BITE_INTERVAL_TICKS;
            }
            player.getPersistentData().m_128405_(PD_GNAW_COOLDOWN, remaining);
        } else {
            // Reset accumulators when not eligible
            player.getPersistentData().m_128405_(PD_GNAW_COOLDOWN, 0);
            player.getPersistentData().m_128347_(PD_STALL_ACCUM, 0.0);
        }
    }

    /** Consume one item from the player's inventory as the “bite.” Returns true if consumed. */
    private static boolean gnawBite(ServerPlayer sp) {
        Inventory inv = sp.m_150109_();
        // Prefer food, then non-damageable items, then anything else; never armour, tiered tools or curses.
        Integer foodSlot = null;
        Integer miscSlot = null;
        Integer anySlot = null;
        // The first food slot ends the search. Otherwise the first slot without durability is
        // preferred, then the first remaining slot.
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_41619_()) continue;
            if (s.m_41720_() instanceof CursedItem) continue;
            if (s.m_41720_() instanceof ArmorItem) continue;
            if (s.m_41720_() instanceof TieredItem) continue;
            if (s.m_41614_()) { foodSlot = i; break; }
            if (anySlot == null) anySlot = i;
            if (miscSlot == null && !s.m_41763_()) miscSlot = i;
        }
        Integer chosen = foodSlot != null ? foodSlot : miscSlot != null ? miscSlot : anySlot;
        if (chosen == null) return false;
        ItemStack item = inv.m_8020_(chosen);
        // Removes exactly one item; the returned flag is false only when no slot qualifies.
        item.m_41774_(1);
        // A stack emptied by the shrink is replaced with the empty stack rather than left in the
        // slot.
        if (item.m_41619_()) {
            inv.m_6836_(chosen, ItemStack.f_41583_);
        } else {
            inv.m_6836_(chosen, item);
        }
        sp.m_5661_(Component.m_237113_("§4§oThe charm took a bite.").m_130940_(ChatFormatting.DARK_RED), true);
        return true;
    }

    // ------------------------------------------------------------------
    // Meal tracking
    // ------------------------------------------------------------------

    /**
     * Track completed meals. Every finished food item counts toward the daily
     * tally and resets the low-hunger timer; cooked meats and fish restore their
     * nutrition a second time.
     */
    @SubscribeEvent
    public static void onFinishEat(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        ItemStack stack = event.getItem();
        // Only food items count; potions and other usable items are ignored.
        if (!stack.m_41614_()) return;
        boolean bound = sp.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                .map(d -> d.hasCursedBinding(ModCurses.GNAWING_CHARM))
                .orElse(false);
        if (!bound) return;

        // Count every meal toward the daily tally
        int meals = sp.getPersistentData().m_128451_(PD_MEALS_THIS_DAY) + 1;
        sp.getPersistentData().m_128405_(PD_MEALS_THIS_DAY, meals);
        // Reset low-hunger ticker
        sp.getPersistentData().m_128405_(PD_LOW_HUNGER_TICKS, 0);

        // Cooked meat and fish grant their food value again
        if (isCookedMeat(stack)) {
            // The food properties can be null, so the bonus is skipped when none are returned.
            FoodProperties food = stack.m_41720_().getFoodProperties(stack, sp);
            if (food != null) {
                // The item's own nutrition and saturation are added once more, on top of what
                // eating already gave.
                sp.m_36324_().m_38707_(food.m_38744_(), food.m_38745_());
            }
        }
    }

    /**
     * Block hunger, nausea and poison applied while the player is using food.
     */
    @SubscribeEvent
    public static void onMobEffectApply(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        boolean bound = sp.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                .map(d -> d.hasCursedBinding(ModCurses.GNAWING_CHARM))
                .orElse(false);
        if (!bound) return;

        MobEffectInstance inst = event.getEffectInstance();
        // Guards against an event without an effect instance.
        if (inst == null) return;
        if (inst.m_19544_() == MobEffects.f_19612_
                || inst.m_19544_() == MobEffects.f_19604_
                || inst.m_19544_() == MobEffects.f_19614_) {
            // Checks the item being used at the moment the effect applies, so these effects from
            // any other source still apply when the player is not using food.
            ItemStack usedItem = sp.m_21211_();
            if (usedItem.m_41614_()) {
                event.setResult(Event.Result.DENY);
            }
        }
    }

    /**
     * Matched by item identity, so any food not on this list gets no bonus nutrition.
     */
    private static boolean isCookedMeat(ItemStack stack) {
        // Cooked meats and fish
        Item item = stack.m_41720_();
        return item == Items.f_42580_
                || item == Items.f_42582_
                || item == Items.f_42486_
                || item == Items.f_42659_
                || item == Items.f_42698_
                || item == Items.f_42530_
                || item == Items.f_42531_;
    }
}
