package net.drarerix.sensoryabyss.event.dream.scene;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * One player's active dream. Scenes may keep their own state in sceneState.
 */
public final class DreamSession {

    public final UUID playerId;
    public final DreamScene scene;
    public final int laneIndex;
    public final BlockPos laneOrigin;
    /**
     * Fixed for the whole session, because scenes must rebuild everything they stamp from this
     * seed.
     */
    public final long seed;
    public final long enterTick;

    /** Where the player returns on wake. */
    public final ResourceKey<Level> returnDim;
    public final BlockPos returnPos;
    public final float returnYaw;
    public final float returnPitch;

    /** Set once the player has found the exit. */
    public boolean foundExit = false;
    /** For "give up" long-hold detection — first tick the hold started, or -1. */
    public long giveUpHoldStart = -1L;
    /**
     * Starts at -1, like giveUpHoldStart.
     */
    public long lastWrongnessTick = -1L;

    /** Scene-private mutable state; the scene reads/writes this. */
    public Object sceneState;
    /** Whether the first stamp has already been logged for this session. */
    public boolean firstStampLogged = false;

    /**
     * Every argument is stored as given. Afterwards only foundExit, the two tick markers,
     * sceneState and firstStampLogged can change.
     */
    public DreamSession(UUID playerId, DreamScene scene, int laneIndex,
                        BlockPos laneOrigin, long seed, long enterTick,
                        ResourceKey<Level> returnDim, BlockPos returnPos,
                        float returnYaw, float returnPitch) {
        this.playerId = playerId;
        this.scene = scene;
        this.laneIndex = laneIndex;
        this.laneOrigin = laneOrigin;
        this.seed = seed;
        this.enterTick = enterTick;
        this.returnDim = returnDim;
        this.returnPos = returnPos;
        this.returnYaw = returnYaw;
        this.returnPitch = returnPitch;
    }
}
