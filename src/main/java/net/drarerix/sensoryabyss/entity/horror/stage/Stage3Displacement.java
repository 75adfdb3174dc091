package net.drarerix.sensoryabyss.entity.horror.stage;

import net.drarerix.sensoryabyss.horror.HorrorPrivateAudio;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.NameplateSpoofPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

/**
 * Stage 3 — Displacement. Whispers grow more frequent and the bound player's nameplate starts to jitter for nearby players.
 */
public final class Stage3Displacement implements ShadowchildStage {

    public static final Stage3Displacement INSTANCE = new Stage3Displacement();

    /** Nameplate spoof base interval; the per-tick roll is one in a twentieth of this value. */
    private static final int NAMEPLATE_SPOOF_INTERVAL_TICKS = 6000;

    private Stage3Displacement() {
    }

    @Override
    public int index() {
        return 3;
    }

    @Override
    public String label() {
        return "Displacement";
    }

    @Override
    public void tick(ServerPlayer player) {
        RandomSource rng = player.m_9236_().f_46441_;

        // Whisper interval ~4s.
        if (rng.m_188503_(80) == 0) {
            HorrorPrivateAudio.playFor(player, ModSoundEvents.HORROR_WHISPER.get(), SoundSource.AMBIENT, 0.4f, 0.5f + rng.m_188501_() * 0.4f);
        }

        // Nameplate spoof, ~15s on average; sent to every other player in range.
        if (rng.m_188503_(NAMEPLATE_SPOOF_INTERVAL_TICKS / 20) == 0) {
            // The roll above is 6000 / 20 = 300, so the chance is 1 in 300 per tick, about 15 s at
            // 20 TPS. Changing the base interval scales this directly.
            sendNameplateSpoof(player);
        }
    }

    /**
     * Sends a short "JITTER" spoof of the bound player's nameplate to each other player within 32 blocks.
     */
    private static void sendNameplateSpoof(ServerPlayer bound) {
        var box = bound.m_20191_().m_82400_(32.0);
        // The filter leaves out the bound player, so they never see their own nameplate jitter.
        var nearby = bound.m_9236_().m_6443_(Player.class, box, candidate -> candidate != bound);
        for (var nearbyPlayer : nearby) {
            // Only ServerPlayer instances get a packet. Any other Player in the box is skipped.
            if (nearbyPlayer instanceof ServerPlayer sp) {
                ModNetworking.sendToPlayer(new NameplateSpoofPacket(bound.m_19879_(), NameplateSpoofPacket.Effect.JITTER, 60), sp);
            }
        }
    }
}
