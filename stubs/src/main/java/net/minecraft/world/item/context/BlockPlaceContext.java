// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.context.BlockPlaceContext: only what the mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class BlockPlaceContext {
    private final Level level;
    private final Player player;
    private final BlockPos clickedPos;
    private final Direction clickedFace;
    private final Direction horizontalDirection;
    private final Direction[] nearestLookingDirections;

    public BlockPlaceContext(Level level, Player player, BlockPos clickedPos, Direction clickedFace,
                             Direction horizontalDirection, Direction[] nearestLookingDirections) {
        this.level = level;
        this.player = player;
        this.clickedPos = clickedPos;
        this.clickedFace = clickedFace;
        this.horizontalDirection = horizontalDirection;
        this.nearestLookingDirections = nearestLookingDirections;
    }

    public Level m_43725_() {
        return level;
    }

    public Player m_43723_() {
        return player;
    }

    /**
     * Returns the position as given, whereas the real class returns the block beside the clicked
     * face unless the clicked block can be replaced.
     */
    public BlockPos m_8083_() {
        return clickedPos;
    }

    public Direction m_43719_() {
        return clickedFace;
    }

    public Direction m_8125_() {
        return horizontalDirection;
    }

    public Direction[] m_6232_() {
        return nearestLookingDirections;
    }
}
