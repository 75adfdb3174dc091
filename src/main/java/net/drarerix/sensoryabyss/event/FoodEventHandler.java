package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.item.IFoodCorruptionData;
import net.drarerix.sensoryabyss.food.FoodCorruptionManager;
import net.drarerix.sensoryabyss.food.FoodSpoilageTable;
import net.drarerix.sensoryabyss.food.OnlineGameTime;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side food event handler.
 *
 * <p>Tracks which corruption level the player is about to eat and applies
 * escalating effects as foods rot.
 *
 * <h3>Corruption effect escalation</h3>
 * <ul>
 *   <li><b>Fresh</b>          — no effect</li>
 *   <li><b>Stale</b>          — -4 saturation, Nausea I 10 s, 20% chance of Hunger II 8 s</li>
 *   <li><b>Slightly Spoiled</b> — -6 saturation, Nausea II 15 s,
 *       Hunger III 12 s, 30% chance of Poison I 8 s</li>
 *   <li><b>Spoiled</b>        — exhaustion, Nausea II 20 s, Hunger III 15 s,
 *       Poison II 12 s, sets the "AteRottenFood" persistent flag</li>
 * </ul>
 *
 * <h3>Corruption Cleanser item</h3>
 * Right-clicking with the Corruption Cleanser in one hand and corrupted food in the
 * other restores that food to fully Fresh. One cleanser is consumed.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class FoodEventHandler {

    @SubscribeEvent
    public static void onFoodFinish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;

        ItemStack food = event.getItem();
        if (!food.m_41614_()) return;

        if (!Config.COMMON.enableFoodSpoilage.get()) return;
        if (FoodSpoilageTable.isImmune(food)) return;

        // Uses the same time source as the tooltip, so the predicted stage matches what is
        // applied.
        long worldTime = OnlineGameTime.effectiveTime(player.m_9236_());
        // The level must be read before consumeOldest. Afterwards the oldest entry is the next
        // item, and the effects would match the wrong one.
        IFoodCorruptionData.CorruptionLevel level =
                FoodCorruptionManager.getOldestCorruptionLevel(food, worldTime);

        // Consume the oldest item in the stack
        FoodCorruptionManager.consumeOldest(event.getResultStack());

        // Fresh food is still removed from the stamp list; it just gets no effects.
        if (level == IFoodCorruptionData.CorruptionLevel.FRESH) return;

        applyEatingEffects(player, level);
    }

    // ── Effect application ─────────────────────────────────────────────

    private static void applyEatingEffects(Player player,
                                           IFoodCorruptionData.CorruptionLevel level) {
        RandomSource rng = player.m_9236_().f_46441_;

        switch (level) {
            case STALE -> {
                FoodData foodData = player.m_36324_();
                // Clamped at 0 so the reduction never leaves a negative value.
                foodData.m_38717_(Math.max(0f, foodData.m_38722_() - 4f));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200, 0, false, true));
                // The 0.20 threshold is the 20% chance listed in the class summary.
                if (rng.m_188501_() < 0.20f)
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 160, 1, false, true));
                if (player instanceof ServerPlayer sp)
                    sp.m_5661_(Component.m_237113_("§2This food tastes... off."), true);
            }

            case SLIGHTLY_SPOILED -> {
                FoodData foodData = player.m_36324_();
                foodData.m_38717_(Math.max(0f, foodData.m_38722_() - 6f));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 300, 1, false, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 240, 2, false, true));
                // The 0.30 threshold is the 30% chance listed in the class summary.
                if (rng.m_188501_() < 0.30f)
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 160, 0, false, true));
                if (player instanceof ServerPlayer sp)
                    sp.m_5661_(Component.m_237113_("§2§lThis food is slightly spoiled!"), true);
            }

            case SPOILED -> {
                // Heavy exhaustion drains saturation and hunger
                player.m_36324_().m_38703_(8.0F);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 400, 1, false, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 300, 2, false, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 240, 1, false, true));
                // This flag is stored in persistent data, so it stays set after the effects wear
                // off.
                player.getPersistentData().m_128379_("AteRottenFood", true);
                if (player instanceof ServerPlayer sp) {
                    sp.m_5661_(Component.m_237113_("§4§l☠ You ate completely rotten food!"), true);
                }
            }

            // FRESH never gets here because onFoodFinish returns first.
            default -> {}
        }
    }

    // ── Corruption Cleanser ────────────────────────────────────────────

    @SubscribeEvent
    public static void onItemRightClick(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!Config.COMMON.enableFoodSpoilage.get()) return;

        ItemStack mainHand = sp.m_21120_(InteractionHand.MAIN_HAND);
        ItemStack offHand  = sp.m_21120_(InteractionHand.OFF_HAND);

        long worldTime = OnlineGameTime.effectiveTime(sp.m_9236_());

        // Determine which hand holds the cleanser and which holds the food
        if (offHand.m_150930_(ModItems.CORRUPTION_CLEANSER.get()) && mainHand.m_41614_()) {
            // Cleanser in off-hand, food in main-hand
            if (FoodCorruptionManager.getOldestSpoilage(mainHand, worldTime) > 0f) {
                // Only food with some spoilage is cleansed, so a fresh stack never uses up a
                // cleanser.
                FoodCorruptionManager.cleanseFully(mainHand, worldTime);
                offHand.m_41774_(1);
                sp.m_5661_(Component.m_237113_("§a✦ Food freshened!"), true);
                // The event is cancelled only when a cleanser was used; other right-clicks proceed
                // as usual.
                event.setCanceled(true);
            }
        } else if (mainHand.m_150930_(ModItems.CORRUPTION_CLEANSER.get()) && offHand.m_41614_()) {
            // Cleanser in main-hand, food in off-hand
            if (FoodCorruptionManager.getOldestSpoilage(offHand, worldTime) > 0f) {
                // Mirror of the off-hand case: the food is in the off-hand and the cleanser in the
                // main hand.
                FoodCorruptionManager.cleanseFully(offHand, worldTime);
                mainHand.m_41774_(1);
                sp.m_5661_(Component.m_237113_("§a✦ Food freshened!"), true);
                event.setCanceled(true);
            }
        }
    }
}
