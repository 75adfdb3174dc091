package net.drarerix.sensoryabyss.entity.horror.stage;

import net.drarerix.sensoryabyss.horror.HorrorPrivateAudio;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;

/**
 * Stage 0 — Dormant. Plays a faint breathing cue on entry and does nothing per tick.
 */
public final class Stage0Dormant implements ShadowchildStage {

    /**
     * Holds no fields, so one shared instance serves every player.
     */
    public static final Stage0Dormant INSTANCE = new Stage0Dormant();

    private Stage0Dormant() {
    }

    @Override
    public int index() {
        return 0;
    }

    @Override
    public String label() {
        return "Dormant";
    }

    @Override
    public void onEnter(ServerPlayer player) {
        // Runs once per entry, never per tick. Volume 0.25 and pitch 0.6 keep the breathing faint
        // and low.
        HorrorPrivateAudio.playFor(player, ModSoundEvents.ATMOSPHERIC_HEAVY_BREATHING.get(), SoundSource.AMBIENT, 0.25f, 0.6f);
    }

    @Override
    public void tick(ServerPlayer player) {
        // intentional no-op. stage 0 hosts no per-tick behaviour.
    }
}
