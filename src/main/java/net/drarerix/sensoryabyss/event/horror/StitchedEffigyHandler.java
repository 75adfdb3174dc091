package net.drarerix.sensoryabyss.event.horror;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.item.hunter.StitchedEffigyItem;
import net.drarerix.sensoryabyss.sense.mind.SanityLoss;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Player tick handler for the Stitched Effigy: every 10 seconds, if the
 * player carries the effigy and stands within a few blocks of their respawn
 * point (in the respawn dimension), a small amount of curse sanity loss is
 * removed.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class StitchedEffigyHandler {

    private static final int BED_RADIUS = 8;
    private static final int DRAIN_INTERVAL = 200;   // ticks (10s)
    private static final int DRAIN_AMOUNT = 1;

    private StitchedEffigyHandler() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handles only the END phase, so the check runs once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        if (!Config.COMMON.enableHorrorSystem.get()) return;
        // Fires only when the tick counter is a multiple of 200. That gives at most 6 removals of
        // DRAIN_AMOUNT 1 per minute.
        if ((sp.f_19797_ % DRAIN_INTERVAL) != 0) return;
        if (!StitchedEffigyItem.isCarried(sp)) return;
        // The player must be near their respawn position in the same dimension.
        BlockPos bed = sp.m_8961_();
        if (bed == null) return;
        // A respawn point in another dimension never counts, even at matching coordinates.
        if (!sp.m_9236_().m_46472_().equals(sp.m_8963_())) return;
        if (!sp.m_20183_().m_123314_(bed, BED_RADIUS)) return;
        SanityLoss.remove(sp, SanityLossSource.CURSE, DRAIN_AMOUNT);
    }
}
