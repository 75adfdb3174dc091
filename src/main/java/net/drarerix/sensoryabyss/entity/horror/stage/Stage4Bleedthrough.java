package net.drarerix.sensoryabyss.entity.horror.stage;

import net.drarerix.sensoryabyss.horror.HorrorPrivateAudio;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

/**
 * Stage 4 — Bleedthrough. The horror reaches other players: fake chat lines appear under the bound player's name, and nearby players hear whispers.
 */
public final class Stage4Bleedthrough implements ShadowchildStage {

    public static final Stage4Bleedthrough INSTANCE = new Stage4Bleedthrough();

    private Stage4Bleedthrough() {
    }

    @Override
    public int index() {
        return 4;
    }

    @Override
    public String label() {
        return "Bleedthrough";
    }

    /**
     * Fake chat lines sent under the bound player's name.
     */
    private static final String[] FAKE_LINES = {
            "Don't come to the temple. It's here.",
            "There are two of me.",
            "I'm fine.",
            "Help.",
            "It's not finished yet.",
            "You won't find me."
    };

    @Override
    public void tick(ServerPlayer player) {
        RandomSource rng = player.m_9236_().f_46441_;

        // Fake chat message under the bound player's name.
        if (rng.m_188503_(60) == 0) {
            // FAKE_LINES must stay non-empty, because its length is the bound of the roll. At 1 in
            // 60 per tick, a line goes out about every 3 s.
            sendFakeChat(player, FAKE_LINES[rng.m_188503_(FAKE_LINES.length)]);
        }

        // Whisper to witnesses (any nearby ServerPlayer except the bound).
        if (rng.m_188503_(45) == 0) {
            // 1 in 45 per tick, about every 2.25 s at 20 TPS.
            whisperToNearby(player);
        }
    }

    /**
     * Sends a chat line to every online player EXCEPT the bound. Formatted as a system message prefixed with the player's own name so it reads as a normal chat line.
     */
    private static void sendFakeChat(ServerPlayer source, String line) {
        MinecraftServer server = source.m_20194_();
        // With no server attached, nothing is sent and the roll is simply spent.
        if (server == null) return;
        // Sent as a plain literal shaped like "<Name> Help." so it mimics an ordinary chat line.
        Component formatted = Component.m_237113_("<" + source.m_7755_().getString() + "> " + line);
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            // The identity check skips the bound player, so they never see the lines sent under
            // their name.
            if (sp == source) continue;
            sp.m_213846_(formatted);
        }
    }

    private static void whisperToNearby(ServerPlayer bound) {
        // Reach here is 16.0, against 32.0 for the stage 3 nameplate spoof.
        var box = bound.m_20191_().m_82400_(16.0);
        var nearby = bound.m_9236_().m_6443_(Player.class, box, candidate -> candidate != bound);
        for (var nearbyPlayer : nearby) {
            if (nearbyPlayer instanceof ServerPlayer sp) {
                // Only witnesses hear this. The bound player is excluded by the filter above.
                HorrorPrivateAudio.playFor(sp, ModSoundEvents.HORROR_WHISPER.get(), SoundSource.AMBIENT, 0.6f, 0.6f);
            }
        }
    }
}
