package net.drarerix.sensoryabyss.world.light;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Intercepts block placement and swaps light sources for their fuelled
 * equivalents, registering them for fuel tracking.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class LightPlacementInterceptor {

        /**
         * Highest priority runs this before other listeners of the place event.
         */
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
                if (!(event.getLevel() instanceof ServerLevel level))
                        return;

                BlockState placed = event.getPlacedBlock();
                BlockPos pos = event.getPos();
                Block block = placed.m_60734_();

                // Blocks with no mapped state are left as placed and are not tracked.
                BlockState outState = getOutState(block, placed);
                if (outState == null)
                        return;

                // -1 means no fuel information; non-player placers keep it and an empty stack.
                int itemFuel = -1;
                ItemStack placingItem = ItemStack.f_41583_;
                if (event.getEntity() instanceof ServerPlayer player) {
                        placingItem = player.m_21205_();
                        itemFuel = TorchItemFuelTracker.getFuelForPlacement(placingItem);
                }

                // Swap block
                level.m_7731_(pos, outState, 3);

                // Runs after the swap, so it acts on the swapped block at pos.
                DyeLightHandler.applyItemColorToBlock(level, pos, placingItem);

                // Base max fuel for the placed light
                int defaultFuel = 24000;

                // Register in fuel tracking
                FuelledLightData data = FuelledLightData.get(level);
                FuelledLightData.LightEntry entry = new FuelledLightData.LightEntry(defaultFuel);

                // If we had fuel info from the placing item, use it, capped at max
                if (itemFuel > 0) {
                        // Item fuel can only lower the start: 30000 still starts at 24000, and 0
                        // or -1 keeps it full.
                        entry.fuel = Math.min(itemFuel, defaultFuel);
                }

                // If placing item has specific color NBT, use it
                if (placingItem.m_41782_() && placingItem.m_41783_().m_128441_("sa_color")) {
                        // The sa_color tag overrides the entry's color only.
                        entry.color = placingItem.m_41783_().m_128451_("sa_color");
                }

                // Writes straight into the live map rather than via registerLight, which would
                // reset the adjusted fuel and color.
                data.getAllLights().put(pos.m_7949_(), entry);
                data.m_77762_();
        }

        private static BlockState getOutState(Block block, BlockState state) {
                return null;
        }
}
