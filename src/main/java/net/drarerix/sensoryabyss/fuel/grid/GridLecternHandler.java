package net.drarerix.sensoryabyss.fuel.grid;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.OpenGridPanelPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Shift+right-click a vanilla lectern near a grid to open its Power Panel.
 * Server-side: the lectern is registered with the grid system, the nearest grid
 * within {@link #LECTERN_REACH} is looked up, and its state is sent to the player
 * in an {@link OpenGridPanelPacket}.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class GridLecternHandler {

    private GridLecternHandler() {}

    /**
     * Runs at HIGH (before the lectern's own interaction): shows the grid panel
     * instead of the lectern's normal behaviour.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // The rest of the handler runs only on the server, which builds the packet.
        if (event.getLevel().m_5776_()) return;

        // The event fires once per hand, so filtering to the main hand makes one click open one
        // panel.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!event.getEntity().m_6144_()) return;
        if (!PowerGridManager.gridSystemEnabled()) return;
        BlockPos pos = event.getPos();
        if (!(event.getLevel().m_8055_(pos).m_60734_() instanceof LecternBlock)) return;

        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Adopt the lectern into the grid net before looking up its grid.
        PowerGridManager.registerLectern(level, pos);
        PowerGridManager.Grid grid = PowerGridManager.gridNear(level, pos, LECTERN_REACH);
        if (grid == null) {
            player.m_5661_(Component.m_237113_("§8No circuit answers this lectern."), true);

            // This path is cancelled too, so a shift-click with no grid still does not reach the
            // lectern.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.CONSUME);
            return;
        }

        PowerGridData data = PowerGridData.get(level);
        List<OpenGridPanelPacket.ZoneRow> zones = new ArrayList<>();
        for (PowerGridManager.Zone z : grid.zones) {
            // A zone with no torch always reports enabled. Otherwise it is enabled unless its
            // torch is in the disabled set.
            boolean enabled = z.torch == null || !data.isDisabled(z.torch);
            zones.add(new OpenGridPanelPacket.ZoneRow(z.id, z.parentId, z.lights.size(), enabled, z.depth));
        }
        // Example: 12 lights at a configured load of 0.5 each gives a night cost of 6.0.
        double nightCost = grid.lights.size() * Config.COMMON.loadPerRedstoneLight.get();
        ModNetworking.sendToPlayer(
                new OpenGridPanelPacket(grid.id, grid.lastGeneration, grid.lastLoad,
                        data.charge(grid.id), grid.lastCapacity, grid.powered,
                        nightCost, data.dimByDay(grid.id), grid.dimming,
                        grid.lastHeadroom, grid.lastChargeEfficiency, zones),
                player);
        // Consume the interaction so the lectern itself does nothing.
        event.setCanceled(true);
        // The result is CONSUME rather than a pass, so the click counts as handled.
        event.setCancellationResult(InteractionResult.CONSUME);
    }

    /** Search radius passed to {@link PowerGridManager#gridNear} when finding a lectern's grid. */
    private static final int LECTERN_REACH = 24;
}
