package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.core.BlockPos;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles Ender Dragon defeat mechanics:
 * - When the dragon dies, the egg is placed at the top of the exit portal
 * - Breaking a Dragon Egg removes the block and drops the egg as an item
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class DragonEggRespawnHandler {

    /** Position of the exit portal center (0, y-of-portal, 0) in the End. */
    private static final int PORTAL_X = 0;
    private static final int PORTAL_Z = 0;

    @SubscribeEvent
    public static void onDragonDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof EnderDragon dragon)) return;
        if (!(dragon.m_9236_() instanceof ServerLevel level)) return;
        // Dragon deaths outside the End are ignored.
        if (level.m_46472_() != Level.f_46430_) return;
        if (!Config.COMMON.enableDragonEggRespawn.get()) return;
        // The game places its own egg on the first kill.
        if (level.m_8586_() != null && !level.m_8586_().m_64099_()) return;

        // Find the exit portal's top block
        BlockPos eggPos = findPortalTop(level);
        // When the scan finds no column top, the egg goes to a fixed fallback position at 0, 66,
        // 0.
        if (eggPos == null) {
            // Fallback: place at standard position
            eggPos = new BlockPos(PORTAL_X, 66, PORTAL_Z);
        }

        // Place the dragon egg after a short delay
        final BlockPos finalPos = eggPos;
        BlockState existing = level.m_8055_(finalPos);
        // If the spot is already occupied now, nothing is scheduled.
        if (existing.m_60795_() || existing.m_247087_()) {
            // Schedule egg placement
            level.m_7654_().m_6937_(new TickTask(
                    level.m_7654_().m_129921_() + 20,
                    () -> {
                        BlockState check = level.m_8055_(finalPos);
                        // The spot is rechecked because it may have filled during the delay. If it
                        // is occupied, no egg is placed.
                        if (check.m_60795_() || check.m_247087_()) {
                            // Flag 3 updates neighbours and sends the change to clients.
                            level.m_7731_(finalPos, Blocks.f_50260_.m_49966_(), 3);
                            SensoryAbyss.LOGGER.info("Dragon Egg placed at {} after Ender Dragon defeat", finalPos);
                        }
                    }
            ));
        }
    }

    /**
     * Find the top block of the exit portal to place the egg on.
     */
    private static BlockPos findPortalTop(ServerLevel level) {
        // Scans y 60 to 79 at column 0, 0. It returns the lowest replaceable spot with a non-air
        // block beneath it, or null if none exists.
        for (int y = 60; y < 80; y++) {
            BlockPos pos = new BlockPos(PORTAL_X, y, PORTAL_Z);
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_() || state.m_247087_()) {
                // Check if block below is non-air
                BlockState below = level.m_8055_(pos.m_7495_());
                if (!below.m_60795_()) {
                    return pos;
                }
            }
        }
        return null;
    }

    /**
     * When a Dragon Egg is broken, cancel the vanilla break, remove the block
     * and drop the egg as an item.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Applies to every Dragon Egg broken anywhere, in any dimension and game mode.
        if (!(event.getState().m_60734_() == Blocks.f_50260_)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        BlockPos pos = event.getPos();

        // Cancel the vanilla break
        event.setCanceled(true);

        // Remove the egg block
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);

        // Drop the egg item
        ItemStack eggStack = new ItemStack(Items.f_42104_);
        // The item spawns at the centre of the broken block.
        ItemEntity itemEntity = new ItemEntity(level,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, eggStack);
        itemEntity.m_32060_();
        level.m_7967_(itemEntity);
    }
}
