package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentManaEvents;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server. A Deafened player struck instrument keys; the server plays the beat to
 * everyone nearby with a pitch picked from the keys and a voice picked from the role.
 *
 * <p>Also re-checks that the sender is actually Deafened.
 */
public class PlayBeatPacket {

    /**
     * At most one beat per server tick: a second packet in the same tick sees a difference of 0
     * and is dropped.
     */
    private static final int MIN_TICKS_BETWEEN_BEATS = 1;
    private static final String NBT_LAST_BEAT = "SA_DeafLastBeatTick";

    /** Pitches for key values 1 to 15, low to high. */
    private static final float[] PITCHES = {
            0.53F, 0.60F, 0.67F, 0.71F, 0.80F,
            0.90F, 1.00F, 1.07F, 1.20F, 1.34F,
            1.41F, 1.59F, 1.68F, 1.78F, 2.00F };

    private final int roleIndex;
    private final int keys;
    private final boolean pedal;

    public PlayBeatPacket(int roleIndex, int keys, boolean pedal) {
        this.roleIndex = roleIndex;
        this.keys = keys;
        this.pedal = pedal;
    }

    /**
     * Fields go out in the order decode reads them; change both together.
     */
    public static void encode(PlayBeatPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.roleIndex);
        buf.m_130130_(p.keys);
        buf.writeBoolean(p.pedal);
    }

    public static PlayBeatPacket decode(FriendlyByteBuf buf) {
        return new PlayBeatPacket(buf.m_130242_(), buf.m_130242_(), buf.readBoolean());
    }

    /**
     * The checks run in this order on the server thread. The last-beat tick is stored only after
     * the role and key checks pass, so a rejected packet never starts the cooldown.
     */
    public static void handle(PlayBeatPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) {
                return;
            }

            // Only a Deafened player may produce an instrument beat at all.
            boolean deafened = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                    .map(data -> ForsakenHelper.hasDeafened(data.getAfflictionClass()))
                    .orElse(false);
            if (!deafened) {
                return;
            }

            // A role index with no matching role drops the packet.
            InstrumentRole role = InstrumentRole.byIndex(packet.roleIndex);
            if (role == null) {
                return;
            }

            // Only the low four bits count, so keys is 1 to 15 past this point; zero means no key
            // was struck and nothing plays.
            int keys = packet.keys & 0xF;
            if (keys == 0) {
                return;
            }

            // Rate-limit so a hostile client can't spam the beat.
            long now = player.m_9236_().m_46467_();
            CompoundTag pd = player.getPersistentData();
            if (now - pd.m_128454_(NBT_LAST_BEAT) < MIN_TICKS_BETWEEN_BEATS) {
                return;
            }
            pd.m_128356_(NBT_LAST_BEAT, now);

            // The pressed key combination decides the pitch; the pedal drops it an octave.
            float pitch = PITCHES[(keys - 1) % PITCHES.length];
            // Example: keys 0x13 masks to 3, giving PITCHES[2] = 0.67, or 0.335 with the pedal.
            // The index is 0 to 14, so the modulo never wraps.
            if (packet.pedal) {
                pitch *= 0.5F;
            }

            SoundEvent voice = voiceOf(role);

            // Flag the server's own playback so instrument mana events skip it.
            InstrumentManaEvents.SUPPRESS_OWN_BEAT = true;
            // The finally clears the flag even if playback throws; otherwise it would stay true
            // for every later event that reads it.
            try {
                player.m_9236_().m_6263_(player, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        voice, SoundSource.PLAYERS, 1.6F, pitch);
            } finally {
                InstrumentManaEvents.SUPPRESS_OWN_BEAT = false;
            }
        });
        // Marked handled at once; the queued work runs later.
        ctx.get().setPacketHandled(true);
    }

    private static SoundEvent voiceOf(InstrumentRole role) {
        return switch (role) {
            case OFFENSE -> SoundEvents.f_12208_.m_203334_();
            case DEFENSE -> SoundEvents.f_12213_.m_203334_();
            // Any role other than OFFENSE and DEFENSE gets this voice.
            default -> SoundEvents.f_12212_.m_203334_();
        };
    }
}
