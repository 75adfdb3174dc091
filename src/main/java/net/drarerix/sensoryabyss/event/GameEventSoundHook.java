package net.drarerix.sensoryabyss.event;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Stub sound hook for block break, block place and player damage on the
 * server side.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class GameEventSoundHook {

    /**
     * Called when a non-creative player breaks a block.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // The ServerLevel check keeps this hook server-side; client-side break events return here.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

        Player player = event.getPlayer();
        // Break events with no player are ignored.
        if (player == null) return;
        // Creative players are skipped, as the method contract states.
        if (player.m_7500_()) return;

        BlockPos pos = event.getPos();

        // ═══ HOOK POINT ═══════════════════════════════════════════════════════
        // Replace this block with your break-sound / destruction ambience logic.
        // ═════════════════════════════════════════════════════════════════════
    }

    /**
     * Called when a non-creative player places a block.
     */
    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        // Placement by a non-player entity is ignored.
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_7500_()) return;

        BlockPos pos = event.getPos();

        // ═══ HOOK POINT ═══════════════════════════════════════════════════════
        // Replace this block with your place-sound / construction-ambience logic.
        // ═════════════════════════════════════════════════════════════════════
    }

    @SubscribeEvent
    public static void onPlayerHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Client-side damage events return at the first check; the second check also requires a
        // ServerLevel.
        if (player.m_9236_().m_5776_()) return;
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;

        // ═══ HOOK POINT ═══════════════════════════════════════════════════════
        // Replace this block with abyss-danger ambience for player damage.
        // ═════════════════════════════════════════════════════════════════════
    }
}
