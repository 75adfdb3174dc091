/*
 * Hooks server-side block placement and breaking to keep the power grid informed and to swap
 * certain vanilla light blocks for RedstoneGlowBlock variants. Placing or breaking a daylight
 * sensor or lectern registers or removes it in PowerGridManager, and placing or breaking redstone
 * wire marks the level's grid dirty. Any other placed block that getReplacementBlock maps is
 * overwritten with its modded variant, carrying the neighbor-power result. The player who placed
 * it gets a one-time chat hint, tracked in their persistent data.
 */
package net.drarerix.sensoryabyss.world.light;

import net.drarerix.sensoryabyss.fuel.grid.PowerGridManager;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DaylightDetectorBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * When a vanilla light block is placed, replaces it with a RedstoneGlowBlock
 * variant that is lit by redstone power. Also shows a first-time hint about this mechanic.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class RedstoneBlockLightHandler {

    /**
     * Boolean key in the player's persistent data; once true, that player never gets the hint
     * again.
     */
    private static final String HINT_TAG = "sa_redstone_light_hint";

    /**
     * Highest priority so the swap happens before lower-priority handlers of this event run;
     * client-side levels are ignored.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        BlockPos pos   = event.getPos();
        BlockState state = event.getPlacedBlock();
        Block block = state.m_60734_();

        // Register daylight sensors and lecterns in the power grid
        if (block instanceof DaylightDetectorBlock) {
            PowerGridManager.registerSensor(level, pos);
            // Sensors and lecterns return early, so they are never replaced and never trigger the
            // hint.
            return;
        }
        if (block instanceof LecternBlock) {
            PowerGridManager.registerLectern(level, pos);
            return;
        }
        if (block instanceof RedStoneWireBlock) {
            PowerGridManager.markDirty(level); // force recalculation
        }

        // Only replace eligible vanilla light blocks
        var replacement = getReplacementBlock(block);
        // Redstone wire falls through to here, but it and every unmapped block get null, so only
        // the mapped light blocks are replaced or trigger the hint.
        if (replacement == null) return;

        // Check if the placed block is getting power from redstone signal
        boolean isPowered = level.m_276867_(pos);

        // Update flags 3 notify neighbors and sync clients; the new block's own placement hook
        // then registers it as a grid load and may reset POWERED to PowerGridManager's answer,
        // which can differ from this neighbor-signal value.
        level.m_7731_(pos, replacement.m_49966_()
                .m_61124_(RedstoneGlowBlock.POWERED, isPowered), 3);

        // If placed in an already-lit state, play the activation pop
        if (isPowered) {
            level.m_5594_(null, pos, SoundEvents.f_12088_,
                    SoundSource.BLOCKS, 0.4f, 1.4f);
        }

        // First-time hint for the player who placed it
        if (event.getEntity() instanceof ServerPlayer sp) {
            // A missing tag reads as false; the tag is set before the message is sent, so the hint
            // goes out once per player.
            if (!sp.getPersistentData().m_128471_(HINT_TAG)) {
                sp.getPersistentData().m_128379_(HINT_TAG, true);
                sp.m_5661_(
                        Component.m_237113_("⚡ ")
                                .m_130940_(ChatFormatting.YELLOW)
                                .m_7220_(Component.m_237115_("sensoryabyss.redstone_light.hint")
                                        .m_130940_(ChatFormatting.GRAY)),
                        false);
            }
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Reads the state being broken and mirrors the placement branches, so grid registrations
        // are dropped when those blocks leave the world.
        Block broken = event.getState().m_60734_();
        if (broken instanceof DaylightDetectorBlock) {
            PowerGridManager.removeSensor(level, event.getPos());
        } else if (broken instanceof LecternBlock) {
            PowerGridManager.removeLectern(level, event.getPos());
        } else if (broken instanceof RedStoneWireBlock) {
            PowerGridManager.markDirty(level); // force recalculation
        }
    }

    // ── Mapping vanilla → modded replacement ──────────────────────────────────

    private static Block getReplacementBlock(Block vanilla) {
        // Matches by block identity against six vanilla light blocks, each mapped to one
        // redstone-lit variant; any other block yields null.
        if (vanilla == Blocks.f_50141_) return ModLightBlocks.REDSTONE_GLOWSTONE.get();
        if (vanilla == Blocks.f_50386_) return ModLightBlocks.REDSTONE_SEA_LANTERN.get();
        if (vanilla == Blocks.f_50701_) return ModLightBlocks.REDSTONE_SHROOMLIGHT.get();
        if (vanilla == Blocks.f_220859_)       return ModLightBlocks.REDSTONE_OCHRE_FROGLIGHT.get();
        if (vanilla == Blocks.f_220860_)     return ModLightBlocks.REDSTONE_VERDANT_FROGLIGHT.get();
        if (vanilla == Blocks.f_220861_) return ModLightBlocks.REDSTONE_PEARLESCENT_FROGLIGHT.get();
        return null;
    }
}
