package net.drarerix.sensoryabyss.entity.horror.stage;

import net.drarerix.sensoryabyss.horror.HorrorPrivateAudio;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.InputPausePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.network.PacketDistributor;

/**
 * Stage 1 — Unease. Background whispers emerge and rare input drops begin.
 * Whispers fire on a fixed per-tick chance. Input drops send a short input pause to the client at a randomised interval between the minimum and maximum spacing.
 */
public final class Stage1Unease implements ShadowchildStage {

    /**
     * All per-player state lives in the player's persistent data, not in this instance, so one
     * shared instance is enough.
     */
    public static final Stage1Unease INSTANCE = new Stage1Unease();

    /** One-in-N chance per tick that a private whisper fires. At 20 TPS this averages one whisper every ~200 ticks. */
    private static final int WHISPER_PER_TICK_DEN = 200;

    /** Length of each input drop, in ticks. */
    private static final int INPUT_DROP_TICKS = 2;

    /** Spacing window between successive input drops. One-to-two minutes between drops keeps the pause an event, not a rhythm. */
    private static final int INPUT_DROP_MIN_INTERVAL = 1200;     // 60 s
    /**
     * Must stay at least MIN, because tick draws each next-drop delay from the difference between
     * the two.
     */
    private static final int INPUT_DROP_MAX_INTERVAL = 2400;     // 120 s

    /**
     * Key for the absolute game tick of the next input drop. tick treats a stored 0 as "not yet
     * scheduled".
     */
    private static final String NBT_NEXT_DROP_TICK = "SaStage1NextDropTick";

    private Stage1Unease() {
    }

    @Override
    public int index() {
        return 1;
    }

    @Override
    public String label() {
        return "Unease";
    }

    @Override
    public void onEnter(ServerPlayer player) {
        HorrorPrivateAudio.playFor(player, ModSoundEvents.HORROR_WHISPER.get(), SoundSource.AMBIENT, 0.3f, 0.8f);
        // Schedule the first input drop a full minimum interval after entry, replacing any stale schedule.
        long now = player.m_9236_().m_46467_();
        player.getPersistentData().m_128356_(NBT_NEXT_DROP_TICK, now + INPUT_DROP_MIN_INTERVAL);
    }

    @Override
    public void tick(ServerPlayer player) {
        RandomSource rng = player.m_9236_().f_46441_;

        // Background whisper with randomised volume and pitch.
        if (rng.m_188503_(WHISPER_PER_TICK_DEN) == 0) {
            HorrorPrivateAudio.playFor(player, ModSoundEvents.HORROR_WHISPER.get(), SoundSource.AMBIENT, 0.25f + rng.m_188501_() * 0.2f, 0.7f + rng.m_188501_() * 0.4f);
        }

        // Input-drop scheduler. The first call after onEnter sees the tick stored by onEnter.
        long now = player.m_9236_().m_46467_();
        long nextDrop = player.getPersistentData().m_128454_(NBT_NEXT_DROP_TICK);
        if (nextDrop == 0L) {
            // Defensive: a player who bypassed onEnter still gets a full warmup before the first drop.
            player.getPersistentData().m_128356_(NBT_NEXT_DROP_TICK, now + INPUT_DROP_MIN_INTERVAL);
            // Returns without sending, so a drop never fires on the same tick that creates the
            // schedule.
            return;
        }
        // Uses >= rather than ==, so a due tick that was skipped (for example while the player
        // went unticked) still fires on the next tick.
        if (now >= nextDrop) {
            // Ask the client to pause input briefly.
            ModNetworking.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), new InputPausePacket(INPUT_DROP_TICKS));

            int span = INPUT_DROP_MAX_INTERVAL - INPUT_DROP_MIN_INTERVAL;
            long jitter = INPUT_DROP_MIN_INTERVAL + rng.m_188503_(span + 1);
            // Reschedules from now, not from the old nextDrop. A late drop pushes later ones back
            // instead of firing several in a row. For example, a drop at tick 5000 sets the next
            // for somewhere between 6200 and 7400.
            player.getPersistentData().m_128356_(NBT_NEXT_DROP_TICK, now + jitter);
        }
    }
}
