package net.drarerix.sensoryabyss.event.dream.scene;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

/**
 * A swappable dream scene. Each dream carries a seed, so the same scene can differ
 * from one dream to the next; everything a scene builds should be reconstructible
 * from that seed.
 */
public interface DreamScene {

    /** Unique scene id. */
    ResourceLocation id();

    /**
     * Stamp this scene's structure into a lane chunk. Must be fully seed-deterministic.
     */
    void stampChunk(LevelChunk chunk, BlockPos laneOrigin, long seed);

    /** Where the player should stand (relative to laneOrigin) when the dream begins. */
    BlockPos entryOffset();

    /**
     * True if the clicked block is this scene's exit trigger for the given lane
     * origin and seed.
     */
    default boolean isExitTrigger(BlockPos laneOrigin, long seed, BlockPos clicked) { return false; }

    /** Server-side tick hook; returns a reason to end the dream, or null to keep going. */
    @Nullable
    WakeReason serverTick(ServerPlayer player, DreamSession session);

    /**
     * Whether the block entity at {@code pos} belongs to the scene. Should depend
     * only on the lane origin, seed, position and state. Default false.
     */
    default boolean isSceneBlockEntity(BlockPos laneOrigin, long seed, BlockPos pos, BlockState state) { return false; }

    /** Per-scene real-stakes flag. */
    boolean realStakes();

    /** Dream length bounds in ticks. */
    int minTicks();
    /**
     * Upper bound in ticks, paired with minTicks; a scene should return a value no smaller than
     * minTicks.
     */
    int maxTicks();

    /** Called when the dream ends, with the reason. */
    void onWake(ServerPlayer player, DreamSession session, WakeReason reason);
}
