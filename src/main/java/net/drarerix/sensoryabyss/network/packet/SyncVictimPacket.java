/*
 * Sends server-to-client add, remove and clear operations for the Blinded victim set held in
 * BlindedClientVictims. The factories fill fields that an op does not use with fixed values.
 * encode writes the op, entity id, threshold and linger ticks in that order, and handle switches
 * on the op on the client thread.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.blinded.BlindedClientVictims;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C: synchronises the Blinded executable-victim set to the local client.
 * OP_ADD: add a victim.
 * OP_REMOVE: remove a victim.
 * OP_CLEAR: clear all victims.
 */
public class SyncVictimPacket {

    /**
     * Op codes travel as one byte; any other value still decodes but matches no case in handle, so
     * it changes nothing.
     */
    public static final byte OP_ADD    = 0;
    public static final byte OP_REMOVE = 1;
    public static final byte OP_CLEAR  = 2;

    private final byte  op;
    private final int   entityId;
    private final float executeThreshold;
    private final int   lingerTicks;

    public SyncVictimPacket(byte op, int entityId, float executeThreshold, int lingerTicks) {
        this.op               = op;
        this.entityId         = entityId;
        this.executeThreshold = executeThreshold;
        this.lingerTicks      = lingerTicks;
    }

    public static SyncVictimPacket add(int entityId, float executeThreshold, int lingerTicks) {
        return new SyncVictimPacket(OP_ADD, entityId, executeThreshold, lingerTicks);
    }

    public static SyncVictimPacket remove(int entityId) {
        // Threshold and linger are sent as 0, but handle reads only the entity id for OP_REMOVE.
        return new SyncVictimPacket(OP_REMOVE, entityId, 0f, 0);
    }

    public static SyncVictimPacket clearAll() {
        // The entity id -1 is sent, but OP_CLEAR ignores it and empties the whole set.
        return new SyncVictimPacket(OP_CLEAR, -1, 0f, 0);
    }

    public static void encode(SyncVictimPacket p, FriendlyByteBuf buf) {
        buf.writeByte(p.op);
        // Entity id and linger ticks use the same write call, and decode reads both with the
        // matching call in the same positions.
        buf.m_130130_(p.entityId);
        buf.writeFloat(p.executeThreshold);
        buf.m_130130_(p.lingerTicks);
    }

    public static SyncVictimPacket decode(FriendlyByteBuf buf) {
        return new SyncVictimPacket(
            buf.readByte(),
            buf.m_130242_(),
            buf.readFloat(),
            buf.m_130242_()
        );
    }

    public static void handle(SyncVictimPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            switch (p.op) {
                case OP_ADD    -> BlindedClientVictims.add(p.entityId, p.executeThreshold, p.lingerTicks);
                case OP_REMOVE -> BlindedClientVictims.remove(p.entityId);
                case OP_CLEAR  -> BlindedClientVictims.clear();
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
