/*
 * Carries one authored score for one instrument slot from client to server. On the main thread,
 * the server applies checks in this order: sender, role, Deafened affliction, instrument state,
 * slot bounds, a limit of 16 bars, per-bar playability at the instrument's tier, and ownership of
 * every articulation used. Only when all of these pass does it store the score, sync the player's
 * instrument data and confirm in the action bar. Most failures return silently, but a failed tier
 * or glyph check tells the player why.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.Set;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.deafened.ArticulationVocabulary;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentSync;
import net.drarerix.sensoryabyss.classes.deafened.score.Measure;
import net.drarerix.sensoryabyss.classes.deafened.score.Notation;
import net.drarerix.sensoryabyss.classes.deafened.score.Score;
import net.drarerix.sensoryabyss.classes.deafened.score.ScoreCodec;
import net.drarerix.sensoryabyss.classes.deafened.score.ScoreNote;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Client to server. Writes a whole composition to one slot on one instrument.
 *
 * <p>The server is authoritative and distrusts the bytes: the bar count, the
 * instrument's tier and the player's learned glyphs are all re-checked here, so
 * a forged packet cannot widen any of them.
 */
public class ComposeScorePacket {

    private final int roleIndex;
    /** The unlocked slot being written. */
    private final int slot;
    /** The score as authored, see {@link ScoreCodec}. */
    private final CompoundTag score;

    public ComposeScorePacket(int roleIndex, int slot, CompoundTag score) {
        this.roleIndex = roleIndex;
        this.slot = slot;
        this.score = score;
    }

    public static void encode(ComposeScorePacket msg, FriendlyByteBuf buf) {
        // writeByte keeps only the low 8 bits and readByte returns a signed value. A slot of 200
        // therefore arrives as -56 and is then rejected by the slot check.
        buf.writeByte(msg.roleIndex);
        buf.writeByte(msg.slot);
        buf.m_130079_(msg.score);
    }

    public static ComposeScorePacket decode(FriendlyByteBuf buf) {
        return new ComposeScorePacket(buf.readByte(), buf.readByte(), buf.m_130260_());
    }

    public static void handle(ComposeScorePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A missing tag ends the handler before any lookup is done.
            if (player == null || msg.score == null) return;

            InstrumentRole role = InstrumentRole.byIndex(msg.roleIndex);
            // Unknown indices and retired roles cannot receive a score.
            if (role == null || role.isRetired()) return;

            // If the capability is absent, the data resolves to null, and the next check rejects
            // the packet.
            PlayerClassData data = (PlayerClassData) player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
            if (data == null || !ForsakenHelper.hasDeafened(data.getAfflictionClass())) return;

            InstrumentState st = data.getInstrument(role);
            if (st == null) return;
            // Only an unlocked slot is writable.
            if (msg.slot < 0 || msg.slot >= st.unlockedSlots()) return;

            Score written = ScoreCodec.load(msg.score);
            // Scores longer than 16 bars are dropped before the more costly tier scan runs.
            if (written.measureCount() > 16) return;

            // Every bar must be playable at this instrument's tier.
            int riddled = written.firstUnplayableMeasure(st.tier());
            // The return value is a zero-based bar index, and -1 means every bar is playable. The
            // message adds 1, so an index of 2 reads "bar 3".
            if (riddled >= 0) {
                player.m_5661_(Component
                        .m_237113_("§cThe " + role.displayName() + " cannot hold the tempo in bar "
                                + (riddled + 1) + " §8— it needs a better instrument"), true);
                return;
            }

            // And a score must not carry a glyph its author never earned.
            Set<String> owned = data.getOwnedGlyphs();
            // Rests are skipped, so only the articulations of sounded notes are checked against
            // the owned glyphs. Repeated articulations simply repeat in the list.
            ArrayList<Notation.Articulation> used = new ArrayList<>();
            for (Measure bar : written.measures())
                for (ScoreNote n : bar.notes())
                    if (!n.isRest()) used.add(n.articulation());
            Notation.Articulation locked = ArticulationVocabulary.firstLocked(used, owned);
            if (locked != null) {
                player.m_5661_(Component
                        .m_237113_("§cYou have not learned how to write §f" + locked.id()
                                + "§c yet §8— " + ArticulationVocabulary.lockHint(locked)), true);
                return;
            }

            // The score is stored first, then synced so the client sees it, then confirmed. The
            // confirmation picks a singular or plural form: 1 gives "1 bar", 4 gives "4 bars".
            st.setScore(msg.slot, written);
            InstrumentSync.sync(player, data);
            player.m_5661_(Component
                    .m_237113_("§7Written: §f" + written.name() + " §8(" + written.measureCount()
                            + (written.measureCount() == 1 ? " bar, " : " bars, ")
                            + written.noteCount() + " notes)"), true);
        });
        // Marked handled immediately, even when the queued checks later reject the score.
        ctx.get().setPacketHandled(true);
    }
}
