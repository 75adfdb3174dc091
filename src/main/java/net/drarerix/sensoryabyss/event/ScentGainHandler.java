/*
 * Turns two player events into scent gains through ScentManager. Finishing the use of an item adds
 * a one-off spike sized by what was consumed. Breaking a block adds a small amount to base odor.
 * Both handlers return early unless the entity is a Player that passes the level check and the
 * scent system is enabled in the common config.
 */
package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.sense.ScentManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class ScentGainHandler {

    private ScentGainHandler() {}

    @SubscribeEvent
    public static void onUseFinish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().m_5776_()) {
            return;
        }
        if (!Config.COMMON.enableScentSystem.get()) {
            return;
        }
        ItemStack stack = event.getItem();
        if (stack.m_41619_()) {
            return;
        }
        // Checked before the PotionItem and food tests, so this item gets the largest spike, 3.0,
        // and never reaches the food branch.
        if (stack.m_150930_(Items.f_42583_)) {
            ScentManager.addEventSpike(player, 3.0f);
            return;
        }
        if (stack.m_41720_() instanceof PotionItem) {
            ScentManager.addEventSpike(player, 0.8f);
            return;
        }
        // Items that are neither this item nor a potion count only if they report food properties
        // for this player; otherwise nothing is added.
        FoodProperties food = stack.getFoodProperties(player);
        if (food == null) {
            return;
        }
        // This flag selects a 2.5 spike instead of the ordinary 1.0 for food.
        if (food.m_38746_()) {
            ScentManager.addEventSpike(player, 2.5f);
        } else {
            ScentManager.addEventSpike(player, 1.0f);
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        if (player == null || player.m_9236_().m_5776_()) {
            return;
        }
        if (!Config.COMMON.enableScentSystem.get()) {
            return;
        }
        if (player.m_7500_()) {
            return;
        }
        // A block state with hardness zero or below adds nothing. Any harder block adds a flat
        // 0.3, however hard it is.
        float hardness = event.getState().m_60800_(player.m_9236_(), event.getPos());
        if (hardness <= 0f) {
            return;
        }
        ScentManager.addBaseOdor(player, 0.3f);
    }
}
