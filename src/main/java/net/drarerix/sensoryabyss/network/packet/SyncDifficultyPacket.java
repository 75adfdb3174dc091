/*
 * Sends the server's per-category difficulty modes, the set of locked categories and a per-mode
 * tuning table to the client. of() builds the snapshot: each category's mode comes from
 * DifficultySavedData, and the locks and four multipliers per mode come from DifficultyTuning.
 * encode and decode share one layout, a category count followed by (category, mode, locked)
 * triples, then a row count followed by four floats per row. handle defers applyOnClient to the
 * main thread on the client only, and applyOnClient clears ClientDifficultyState before refilling
 * it from the packet.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.difficulty.ClientDifficultyState;
import net.drarerix.sensoryabyss.difficulty.DifficultyCategory;
import net.drarerix.sensoryabyss.difficulty.DifficultyMode;
import net.drarerix.sensoryabyss.difficulty.DifficultySavedData;
import net.drarerix.sensoryabyss.difficulty.DifficultyTuning;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client. Authoritative per-category difficulty modes + locked flags,
 * plus the per-mode tuning table, applied to {@link ClientDifficultyState}.
 */
public class SyncDifficultyPacket {

    /**
     * EnumMap iterates in category ordinal order, so encode writes the entries in a stable order.
     */
    private final Map<DifficultyCategory, DifficultyMode> modes;
    private final Set<DifficultyCategory> locked;
    /** tuning[mode.ordinal()] = {progression, mobStat, mobSpawn, mobDetection}. */
    private final float[][] tuning;

    public SyncDifficultyPacket(Map<DifficultyCategory, DifficultyMode> modes,
                                Set<DifficultyCategory> locked,
                                float[][] tuning) {
        // new EnumMap(Map) throws on an empty map that is not itself an EnumMap. Both callers here
        // pass EnumMaps, which are accepted even when empty. Copying into enum collections keeps
        // later changes to the caller's map or set out of the packet.
        this.modes = new EnumMap<>(modes);
        this.locked = EnumSet.noneOf(DifficultyCategory.class);
        this.locked.addAll(locked);
        this.tuning = tuning;
    }

    /** Build from the persisted/server difficulty data of {@code level}. */
    public static SyncDifficultyPacket of(ServerLevel level) {
        DifficultySavedData data = DifficultySavedData.get(level);
        Map<DifficultyCategory, DifficultyMode> modes = new EnumMap<>(DifficultyCategory.class);
        Set<DifficultyCategory> locked = EnumSet.noneOf(DifficultyCategory.class);
        for (DifficultyCategory c : DifficultyCategory.values()) {
            modes.put(c, data.getMode(c));
            // Lock state comes from DifficultyTuning, not from the per-level saved data.
            if (DifficultyTuning.isLocked(c)) locked.add(c);
        }

        DifficultyMode[] all = DifficultyMode.values();
        // Rows are indexed by mode ordinal, so the mode with ordinal 2 fills row 2. Columns 0..3
        // follow the order documented on the tuning field.
        float[][] tuning = new float[all.length][4];
        for (DifficultyMode m : all) {
            tuning[m.ordinal()][0] = DifficultyTuning.progression(m);
            tuning[m.ordinal()][1] = DifficultyTuning.mobStat(m);
            tuning[m.ordinal()][2] = DifficultyTuning.mobSpawn(m);
            tuning[m.ordinal()][3] = DifficultyTuning.mobDetection(m);
        }
        return new SyncDifficultyPacket(modes, locked, tuning);
    }

    // ── Codec ──────────────────────────────────────────────────────────

    public static void encode(SyncDifficultyPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.modes.size());
        for (Map.Entry<DifficultyCategory, DifficultyMode> e : packet.modes.entrySet()) {
            buf.m_130068_(e.getKey());
            buf.m_130068_(e.getValue());
            // Each lock flag travels with its category entry, so a locked category that is absent
            // from modes is never sent as locked.
            buf.writeBoolean(packet.locked.contains(e.getKey()));
        }
        buf.m_130130_(packet.tuning.length);
        for (float[] row : packet.tuning) {
            // Exactly four floats are sent per row, so every row needs at least four entries, and
            // any entries past index 3 are not sent.
            for (int i = 0; i < 4; i++) buf.writeFloat(row[i]);
        }
    }

    public static SyncDifficultyPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        Map<DifficultyCategory, DifficultyMode> map = new EnumMap<>(DifficultyCategory.class);
        Set<DifficultyCategory> locked = EnumSet.noneOf(DifficultyCategory.class);
        for (int i = 0; i < n; i++) {
            DifficultyCategory cat = buf.m_130066_(DifficultyCategory.class);
            DifficultyMode mode = buf.m_130066_(DifficultyMode.class);
            boolean isLocked = buf.readBoolean();
            map.put(cat, mode);
            if (isLocked) locked.add(cat);
        }
        int rows = buf.m_130242_();
        // The row count is read from the wire, so the decoded table has as many rows as the
        // sender's table.
        float[][] tuning = new float[rows][4];
        for (int r = 0; r < rows; r++) {
            for (int i = 0; i < 4; i++) tuning[r][i] = buf.readFloat();
        }
        return new SyncDifficultyPacket(map, locked, tuning);
    }

    // ── Handler ────────────────────────────────────────────────────────

    public static void handle(SyncDifficultyPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> applyOnClient(packet)));
        ctx.get().setPacketHandled(true);
    }

    private static void applyOnClient(SyncDifficultyPacket packet) {
        // Clearing first rebuilds the client state from this packet alone instead of merging it
        // with an earlier sync.
        ClientDifficultyState.clear();
        for (Map.Entry<DifficultyCategory, DifficultyMode> e : packet.modes.entrySet()) {
            ClientDifficultyState.setMode(e.getKey(), e.getValue(),
                packet.locked.contains(e.getKey()));
        }
        ClientDifficultyState.setTuning(packet.tuning);
    }
}
