/*
 * On the client only, hands every tooltip's stack and line list to
 * ItemCorruptionSystem.appendTooltip, which decides what, if anything, to add.
 */
package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.item.ItemCorruptionSystem;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class ItemCorruptionTooltipHandler {

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemCorruptionSystem.appendTooltip(event.getItemStack(), event.getToolTip());
    }
}
