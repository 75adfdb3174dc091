/*
 * Two Forge event handlers, registered through the class annotation, apply a corrupted sense's
 * downside to server players. Finishing an item that has food properties removes part of the
 * saturation it grants from the stored total. Damage whose source carries the tag
 * DamageTypeTags.f_268549_ is multiplied up. Both scale with SenseCorruption's affliction
 * intensity and do nothing when it is zero.
 */
package net.drarerix.sensoryabyss.sense.corruption;

import net.drarerix.sensoryabyss.sense.SenseCorruption;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Corruption-tied AFFLICTIONS of the lost sense, scaled by afflictionIntensity:
 *   TASTE  -> reduced saturation from food
 *   TOUCH  -> increased fall damage
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SenseAfflictionHandler {

    private SenseAfflictionHandler() {}

    // Taste AFFLICTION:
    @SubscribeEvent
    public static void onEatFinish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack used = event.getItem();
        FoodProperties food = used.getFoodProperties(player);
        if (food == null) return;                       // not food
        float aff = SenseCorruption.afflictionIntensity(player, SenseType.TASTE);
        if (aff <= 0f) return;
        // With factors 4 and 0.3, granted is 2.4, and at intensity 0.5 the shave is 2.4 × 0.6 ×
        // 0.5 = 0.72. It is taken from the current stored value, which is never pushed below zero.
        float granted = food.m_38744_() * food.m_38745_() * 2f;
        float shave = granted * CorruptionTuning.TASTE_SATURATION_LOSS_MAX * aff;
        if (shave <= 0f) return;
        FoodData foodData = player.m_36324_();
        foodData.m_38717_(Math.max(0f, foodData.m_38722_() - shave));
    }

    // Touch AFFLICTION: +fall damage, scaled by intensity:
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!event.getSource().m_269533_(DamageTypeTags.f_268549_)) return;
        float aff = SenseCorruption.afflictionIntensity(player, SenseType.TOUCH);
        if (aff <= 0f) return;
        // Full intensity multiplies damage by 1.6, and 10 damage at intensity 0.5 becomes 13.
        event.setAmount(event.getAmount() * (1f + CorruptionTuning.TOUCH_FALL_DAMAGE_MAX * aff));
    }
}
