package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.blinded.MotecraftHandler;
import net.drarerix.sensoryabyss.classes.blinded.ShadowcraftHandler;
import net.drarerix.sensoryabyss.client.blinded.ProjectionClientState;
import net.drarerix.sensoryabyss.entity.ShadowCloneEntity;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C: synchronises a player's projection state to the client
 * ({@link ProjectionClientState}).
 *
 * <p>Carries the motes, shadows, current bubble size multiplier and whether
 * a Sent body is currently active. The {@code bubbleMult} field is computed
 * server-side (see {@link MotecraftHandler#bubbleMult MotecraftHandler.bubbleMult}).
 * On decode at most 24 motes and 16 shadows are read.
 */
public class SyncProjectionsPacket {
    private final List<float[]> motes;     // [x, y, z, kind, waived(0/1)]
    private final List<float[]> shadows;   // [x, y, z, stance]
    private final float bubbleMult;
    private final boolean sentActive;
    /** When set, clients start the swap blink after accepting the state. */
    private final boolean swapBlink;

    public SyncProjectionsPacket(List<float[]> motes, List<float[]> shadows, float bubbleMult, boolean sentActive, boolean swapBlink) {
        // Null lists become empty lists, so encode can always call size() and iterate.
        this.motes = motes != null ? motes : List.of();
        this.shadows = shadows != null ? shadows : List.of();
        this.bubbleMult = bubbleMult;
        this.sentActive = sentActive;
        this.swapBlink = swapBlink;
    }

    /** Snapshot the server-side projection state of a player, without swap blink. */
    public static SyncProjectionsPacket of(ServerPlayer sp) {
        return of(sp, false);
    }

    /**
     * Capture the current server-side projection state of a player as a packet.
     * Bubble-size multiplier is computed here; it falls back to 1 when the
     * player has no class data.
     *
     * @param swapBlink whether clients should start the swap blink
     */
    public static SyncProjectionsPacket of(ServerPlayer sp, boolean swapBlink) {
        List<float[]> moteSnaps = new ArrayList<>();
        for (MotecraftHandler.Mote m : MotecraftHandler.motesOf(sp)) {
            // The waived flag is 1 while costWaivedUntil is still later than the level's current
            // game time.
            moteSnaps.add(new float[]{
                    (float) m.pos.f_82479_, (float) m.pos.f_82480_, (float) m.pos.f_82481_,
                    m.kind,
                    m.costWaivedUntil > sp.m_9236_().m_46467_() ? 1f : 0f});
        }
        List<float[]> shadowSnaps = new ArrayList<>();
        for (ShadowCloneEntity s : ShadowcraftHandler.shadowsOf(sp)) {
            shadowSnaps.add(new float[]{
                    (float) s.m_20185_(), (float) s.m_20186_(), (float) s.m_20189_(),
                    s.getStance()});
        }
        IPlayerClassData cd = sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .resolve().orElse(null);
        // With no class data the bubble stays at its base size of 1.
        float mult = cd != null ? MotecraftHandler.bubbleMult(sp, cd) : 1f;
        return new SyncProjectionsPacket(moteSnaps, shadowSnaps, mult,
                ShadowcraftHandler.isSentActive(sp), swapBlink);
    }

    /**
     * Kind and stance are cast to int and written as one byte, and readByte returns them signed.
     * For example, kind 3.0 comes back as 3, but 200 comes back as -56. The waived value is sent
     * as a boolean, using 0.5 as the threshold.
     */
    public static void encode(SyncProjectionsPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.motes.size());
        for (float[] m : packet.motes) {
            buf.writeFloat(m[0]);
            buf.writeFloat(m[1]);
            buf.writeFloat(m[2]);
            buf.writeByte((int) m[3]);
            buf.writeBoolean(m[4] > 0.5f);
        }
        buf.m_130130_(packet.shadows.size());
        for (float[] s : packet.shadows) {
            buf.writeFloat(s[0]);
            buf.writeFloat(s[1]);
            buf.writeFloat(s[2]);
            buf.writeByte((int) s[3]);
        }
        buf.writeFloat(packet.bubbleMult);
        buf.writeBoolean(packet.sentActive);
        buf.writeBoolean(packet.swapBlink);
    }

    public static SyncProjectionsPacket decode(FriendlyByteBuf buf) {
        int moteCount = buf.m_130242_();
        // Capacity is capped so a large count read from the wire does not preallocate a huge list.
        // At most 24 motes and 16 shadows are read.
        List<float[]> motes = new ArrayList<>(Math.min(moteCount, 24));
        for (int i = 0; i < moteCount && i < 24; i++) {
            motes.add(new float[]{
                    buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readByte(), buf.readBoolean() ? 1f : 0f});
        }
        int shadowCount = buf.m_130242_();
        List<float[]> shadows = new ArrayList<>(Math.min(shadowCount, 16));
        for (int i = 0; i < shadowCount && i < 16; i++) {
            shadows.add(new float[]{
                    buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readByte()});
        }
        float mult = buf.readFloat();
        boolean sent = buf.readBoolean();
        boolean blink = buf.readBoolean();
        return new SyncProjectionsPacket(motes, shadows, mult, sent, blink);
    }

    public static void handle(SyncProjectionsPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The new state is accepted before the blink starts, so the blink plays over the
            // updated projections.
            ProjectionClientState.accept(packet.motes, packet.shadows, packet.bubbleMult, packet.sentActive);
            if (packet.swapBlink) {
                ProjectionClientState.startSwapBlink();
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
