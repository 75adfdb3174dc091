package net.drarerix.sensoryabyss.entity.horror.stage;

import net.drarerix.sensoryabyss.entity.horror.mimic.MimicReplacementHandler;
import net.minecraft.server.level.ServerPlayer;

/**
 * Stage 6 — Replacement: the shadowchild is asserting identity over the player. Entering the stage starts the replacement via {@link MimicReplacementHandler#beginReplacement}.
 */
public final class Stage6Replacement implements ShadowchildStage {

    public static final Stage6Replacement INSTANCE = new Stage6Replacement();

    private Stage6Replacement() {
    }

    @Override
    public int index() {
        return 6;
    }

    @Override
    public String label() {
        return "Replacement";
    }

    @Override
    public void onEnter(ServerPlayer player) {
        // tick does nothing, so this is the only place the replacement begins. It starts again on
        // each entry into the stage.
        MimicReplacementHandler.beginReplacement(player);
    }

    @Override
    public void tick(ServerPlayer player) {
        // No per-tick behaviour; the replacement is started from onEnter.
    }
}
