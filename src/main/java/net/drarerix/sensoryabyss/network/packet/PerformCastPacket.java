package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentTuning;
import net.drarerix.sensoryabyss.classes.deafened.NoteGrammar;
import net.drarerix.sensoryabyss.classes.deafened.PerformanceExecutor;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: cast a song from an instrument.
 *
 * <p>Either a song is cast by heart from a given slot, or the client sends the notes it
 * played and the server matches them against the instrument's songs
 * ({@link PerformanceExecutor#matchSong}), adding the matched misses to the client's
 * penalty misses. A phrase played faster than the minimum ticks per note is refused.</p>
 */
public class PerformCastPacket {

    /** Hard cap on beats per phrase — bounds a crafted packet. */
    private static final int MAX_BEATS = 64;

    /**
     * Passed to InstrumentRole.byIndex on the server. An index with no role makes the handler
     * return without a message.
     */
    private final int roleIndex;
    /** &gt;= 0: cast this song by heart. -1: score {@link #played} instead. */
    private final int slot;
    /**
     * Only the performance constructor sets this. The server clamps it to 0..MAX_BEATS before
     * adding it.
     */
    private final int penaltyMisses;
    /** Elapsed ticks over the whole phrase — the too-fast gate. */
    private final int playedTicks;
    /**
     * Picks the branch in handle. The slot field is only read when this is true.
     */
    private final boolean byHeart;
    private final List<NoteGrammar.Beat> played;

    /** Cast the song in the given slot by heart. */
    public PerformCastPacket(int roleIndex, int slot) {
        this(roleIndex, slot, 0, 0, true, List.of());
    }

    /** Perform the played notes; the server matches them to a song and scores the misses. */
    public PerformCastPacket(int roleIndex, List<NoteGrammar.Beat> played,
                             int penaltyMisses, int playedTicks) {
        this(roleIndex, -1, penaltyMisses, playedTicks, false, played);
    }

    private PerformCastPacket(int roleIndex, int slot, int penaltyMisses, int playedTicks,
                              boolean byHeart, List<NoteGrammar.Beat> played) {
        this.roleIndex = roleIndex;
        this.slot = slot;
        this.penaltyMisses = penaltyMisses;
        this.playedTicks = playedTicks;
        this.byHeart = byHeart;
        this.played = played;
    }

    /**
     * Fields are written in the order decode reads them. Each beat packs into one byte: keys in
     * the low four bits and pedal as 0x10, so keys 5 with pedal gives 0x15. Key bits above the
     * fourth are dropped.
     */
    public static void encode(PerformCastPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.roleIndex);
        buf.m_130130_(packet.slot);
        buf.m_130130_(packet.penaltyMisses);
        buf.m_130130_(packet.playedTicks);
        buf.writeBoolean(packet.byHeart);
        buf.m_130130_(packet.played.size());
        for (NoteGrammar.Beat b : packet.played) {
            buf.writeByte((b.keys() & 0xF) | (b.pedal() ? 0x10 : 0));
        }
    }

    public static PerformCastPacket decode(FriendlyByteBuf buf) {
        int roleIndex = buf.m_130242_();
        int slot = buf.m_130242_();
        int penaltyMisses = buf.m_130242_();
        int playedTicks = buf.m_130242_();
        boolean byHeart = buf.readBoolean();
        // A count above MAX_BEATS is cut to the cap. A negative count gives an empty list, since
        // the loop never runs and the capacity is floored at zero.
        int n = Math.min(buf.m_130242_(), MAX_BEATS);
        List<NoteGrammar.Beat> played = new ArrayList<>(Math.max(0, n));
        for (int i = 0; i < n; i++) {
            int packed = buf.readByte();
            played.add(new NoteGrammar.Beat(packed & 0xF, (packed & 0x10) != 0));
        }
        return new PerformCastPacket(roleIndex, slot, penaltyMisses, playedTicks, byHeart, played);
    }

    public static void handle(PerformCastPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                InstrumentRole role = InstrumentRole.byIndex(packet.roleIndex);
                if (role == null) return;
                InstrumentState state = data.getInstrument(role);
                if (state == null) return;

                int slot;
                // By heart, misses is always 0. When performing, it is the matched misses plus the
                // clamped penalty. For example, 5 matched and 100 penalty give 5 + 64 = 69, which
                // is clamped to 64.
                int misses;
                if (packet.byHeart) {
                    slot = packet.slot;
                    // The slot comes straight from the client, and isByHeart alone decides whether
                    // it is accepted.
                    if (!state.isByHeart(slot)) {
                        player.m_5661_(
                                Component.m_237113_("§8You don't know that song by heart yet."), true);
                        return;
                    }
                    misses = 0;
                } else {
                    // A phrase of fewer than two beats is dropped without any message.
                    if (packet.played.size() < 2) return;
                    // The gate grows with phrase length. At 4 ticks per note, a 10-beat phrase
                    // needs at least 40 elapsed ticks.
                    int minTicks = packet.played.size() * InstrumentTuning.minTicksPerNote();
                    if (packet.playedTicks < minTicks) {
                        player.m_5661_(
                                Component.m_237113_("§8Played too fast to be true."), true);
                        return;
                    }
                    PerformanceExecutor.SongMatch match =
                            PerformanceExecutor.matchSong(state, packet.played);
                    if (match == null) {
                        player.m_5661_(Component.m_237113_(
                                "§8The " + role.displayName() + " holds no songs."), true);
                        return;
                    }
                    slot = match.slot();
                    // Matched misses plus the client's penalty misses, each clamped to the beat cap.
                    misses = Math.max(0, Math.min(MAX_BEATS,
                            match.misses() + Math.max(0, Math.min(MAX_BEATS, packet.penaltyMisses))));
                }

                // A non-null return is an error text, shown to the player in red.
                String err = PerformanceExecutor.cast(player, data, role, slot,
                        misses, packet.byHeart);
                if (err != null) {
                    player.m_5661_(Component.m_237113_("§c" + err), true);
                }
            });
        });
        // Marked handled at once. The queued work runs later, so this does not wait for the cast.
        ctx.get().setPacketHandled(true);
    }
}
