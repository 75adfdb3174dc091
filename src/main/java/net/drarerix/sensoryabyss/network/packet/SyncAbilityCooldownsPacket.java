/*
 * Carries per-slot cooldown and active-duration tick counts, along with their maximums, for up to
 * MAX_SLOTS ability slots. encode writes the slot count as one byte, followed by four clamped
 * shorts per slot. Decoding fills fresh arrays sized to MAX_SLOTS. handle copies the live slots
 * into the public static client arrays and zeroes every slot past the count, so values left from
 * an earlier, larger count are cleared.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncAbilityCooldownsPacket {

    public static final int MAX_SLOTS = 12;

    private final int[] cooldownTicks;
    private final int[] maxCooldownTicks;
    private final int[] activeTicks;
    private final int[] maxActiveTicks;
    private final int   slotCount;

    /**
     * slotCount is clamped to 0..12. The arrays are stored as given, not copied, and must have at
     * least slotCount entries because encode indexes them directly.
     */
    public SyncAbilityCooldownsPacket(int[] cd, int[] maxCd, int[] active, int[] maxActive, int slotCount) {
        this.cooldownTicks    = cd;
        this.maxCooldownTicks = maxCd;
        this.activeTicks      = active;
        this.maxActiveTicks   = maxActive;
        this.slotCount        = Math.max(0, Math.min(MAX_SLOTS, slotCount));
    }

    public static void encode(SyncAbilityCooldownsPacket p, FriendlyByteBuf buf) {
        // A byte is enough because slotCount never exceeds 12.
        buf.writeByte(p.slotCount);
        for (int i = 0; i < p.slotCount; i++) {
            // Each value is clamped to 0..65535 to fit an unsigned short; for example, 70000 is
            // sent as 65535 and −5 as 0.
            buf.writeShort(clamp16(p.cooldownTicks[i]));
            buf.writeShort(clamp16(p.maxCooldownTicks[i]));
            buf.writeShort(clamp16(p.activeTicks[i]));
            buf.writeShort(clamp16(p.maxActiveTicks[i]));
        }
    }

    public SyncAbilityCooldownsPacket(FriendlyByteBuf buf) {
        // The count is capped again on read so a received value above 12 cannot index past the
        // fixed-size arrays.
        this.slotCount        = Math.min(MAX_SLOTS, buf.readUnsignedByte());
        this.cooldownTicks    = new int[MAX_SLOTS];
        this.maxCooldownTicks = new int[MAX_SLOTS];
        this.activeTicks      = new int[MAX_SLOTS];
        this.maxActiveTicks   = new int[MAX_SLOTS];
        for (int i = 0; i < slotCount; i++) {
            cooldownTicks[i]    = buf.readUnsignedShort();
            maxCooldownTicks[i] = buf.readUnsignedShort();
            activeTicks[i]      = buf.readUnsignedShort();
            maxActiveTicks[i]   = buf.readUnsignedShort();
        }
    }

    public static void handle(SyncAbilityCooldownsPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // These statics are written only by this queued task in the code here, and the slot
            // count is set first.
            clientSlotCount = packet.slotCount;
            for (int i = 0; i < MAX_SLOTS; i++) {
                boolean live = i < packet.slotCount;
                clientCooldownTicks[i]    = live ? packet.cooldownTicks[i]    : 0;
                clientMaxCooldownTicks[i] = live ? packet.maxCooldownTicks[i] : 0;
                clientActiveTicks[i]      = live ? packet.activeTicks[i]      : 0;
                clientMaxActiveTicks[i]   = live ? packet.maxActiveTicks[i]   : 0;
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Static state shared by all readers of the client cooldown display, indexed by slot and sized
     * to MAX_SLOTS.
     */
    public static final int[] clientCooldownTicks    = new int[MAX_SLOTS];
    public static final int[] clientMaxCooldownTicks = new int[MAX_SLOTS];
    public static final int[] clientActiveTicks      = new int[MAX_SLOTS];
    public static final int[] clientMaxActiveTicks   = new int[MAX_SLOTS];
    public static int         clientSlotCount        = 0;

    private static int clamp16(int v) { return v < 0 ? 0 : Math.min(0xFFFF, v); }
}
