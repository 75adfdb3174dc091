/*
 * Shortens how long certain dropped items stay in the world. When an item entity joins a
 * non-m_5776_ level with a non-empty stack of Items.f_42583_ or MOLDY_SCRAPS, its Forge lifespan
 * is set to a fixed tick count.
 */
package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class SpoiledFoodDecayHandler {
    /**
     * 1800 ticks is 90 seconds at the standard rate of 20 ticks per second.
     */
    private static final int SPOIL_LIFESPAN_TICKS = 1800;

    @SubscribeEvent
    public static void onItemEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) {
            return;
        }

        if (event.getEntity() instanceof ItemEntity itemEntity) {
            ItemStack stack = itemEntity.m_32055_();
            if (stack.m_41619_()) {
                // empty stack, nothing to shorten
                return;
            }

            // Any other item keeps the lifespan it joined with.
            if (stack.m_150930_(Items.f_42583_) || stack.m_150930_(ModItems.MOLDY_SCRAPS.get())) {
                itemEntity.lifespan = SPOIL_LIFESPAN_TICKS;
            }
        }
    }
}
