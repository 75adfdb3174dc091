package net.drarerix.sensoryabyss.entity.horror.stage;

import net.minecraft.server.level.ServerPlayer;

/**
 * One of the seven phases the shadowchild progresses through.
 */
public interface ShadowchildStage {

    /** 0 for the first stage through 6 for the last. */
    int index();

    /** Short human-readable label. */
    String label();

    /**
     * Called on each tick while the player is in this stage.
     */
    void tick(ServerPlayer player);

    /**
     * Optional one-shot handler called when the player enters this stage. Default is no-op; override only if the stage needs to fire something exactly once on entry (e.g. stage 6 calling {@link MimicReplacementHandler#beginReplacement}).
     */
    default void onEnter(ServerPlayer player) {
    }

    /** Symmetric exit handler; same default of no-op. */
    default void onExit(ServerPlayer player) {
    }
}
