// Stand-in for Forge 47's net.minecraftforge.event.ForgeEventFactory: only what the mod calls.
package net.minecraftforge.event;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public final class ForgeEventFactory {
    private ForgeEventFactory() {
    }

    /** Whether it is a time to sleep: night, or a thunderstorm (no mod here changes the answer). */
    public static boolean fireSleepingTimeCheck(Player player, Optional<BlockPos> sleepingLocation) {
        return !player.m_9236_().m_46461_() || player.m_9236_().m_46470_();
    }
}
