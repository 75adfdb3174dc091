/*
 * Carries a one-byte mode and a string argument from client to server. On the server thread it
 * looks up the sender's class data capability and routes the string to an apex ability trigger, a
 * live or twin selection, an instinct toggle or a body-part trial. The static factories pair each
 * mode with its argument: toggleInstinct sends an empty string, and acceptPartTrial sends the enum
 * constant's name. encode and decode must keep the same field order, byte then string, with the
 * same 64 limit.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.apex.ApexAbilityExecutor;
import net.drarerix.sensoryabyss.classes.apex.ApexTrials;
import net.drarerix.sensoryabyss.classes.subclasses.taste.CorpseEaterSubclass;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server packet:
 *   MODE_FIRE: fire this mutation id
 *   MODE_SET_LIVE: set active mutation
 *   MODE_INSTINCT: toggle instinct mode on/off
 *   MODE_SET_TWIN: set twin sense
 *   MODE_PART_TRIAL: accept a body-part trial
 */
public class TriggerApexMutationPacket {

    /**
     * These byte values are what handle's switch compares against; a mode outside 0 to 4 matches
     * no case, so the packet does nothing.
     */
    public static final byte MODE_FIRE = 0;
    public static final byte MODE_SET_LIVE = 1;
    public static final byte MODE_INSTINCT = 2;
    public static final byte MODE_SET_TWIN = 3;
    /** Accept a body-part trial; the id carries the body part name. */
    public static final byte MODE_PART_TRIAL = 4;

    private final byte mode;
    private final String mutationId;

    public TriggerApexMutationPacket(byte mode, String mutationId) {
        this.mode = mode;
        // A null id becomes an empty string, so encode always has a string to write.
        this.mutationId = mutationId == null ? "" : mutationId;
    }

    public static TriggerApexMutationPacket fire(String id) {
        return new TriggerApexMutationPacket(MODE_FIRE, id);
    }

    public static TriggerApexMutationPacket setLive(String id) {
        return new TriggerApexMutationPacket(MODE_SET_LIVE, id);
    }

    public static TriggerApexMutationPacket toggleInstinct() {
        return new TriggerApexMutationPacket(MODE_INSTINCT, "");
    }

    public static TriggerApexMutationPacket setTwin(String id) {
        return new TriggerApexMutationPacket(MODE_SET_TWIN, id);
    }

    /** Accept a body part trial. */
    public static TriggerApexMutationPacket acceptPartTrial(
            CorpseEaterSubclass.BodyPart part) {
        // The part is sent by name rather than ordinal, and the server resolves it again with
        // valueOf.
        return new TriggerApexMutationPacket(MODE_PART_TRIAL, part.name());
    }

    public static void encode(TriggerApexMutationPacket pkt, FriendlyByteBuf buf) {
        buf.writeByte(pkt.mode);
        // The 64 limit here must match the limit decode reads with.
        buf.m_130072_(pkt.mutationId, 64);
    }

    public static TriggerApexMutationPacket decode(FriendlyByteBuf buf) {
        return new TriggerApexMutationPacket(buf.readByte(), buf.m_130136_(64));
    }

    public static void handle(
            TriggerApexMutationPacket pkt,
            Supplier<NetworkEvent.Context> ctx) {
        // The work is queued to run on the server main thread, so capability and ability calls
        // happen there and not on the network thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp =
                    ctx.get().getSender();
            // With no sending player there is no data to change, so the packet is dropped.
            if (sp == null) return;
            // If the player lacks the capability, nothing happens and no reply is sent.
            sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                    .ifPresent(cap -> {
                IPlayerClassData data =
                        cap;
                switch (pkt.mode) {
                    case MODE_FIRE ->
                        ApexAbilityExecutor.trigger(
                                sp, data, pkt.mutationId);
                    case MODE_SET_LIVE ->
                        ApexAbilityExecutor.trySetLive(
                                sp, data, pkt.mutationId);
                    // This ignores mutationId and flips the current flag, so two packets in a row
                    // restore the original state.
                    case MODE_INSTINCT ->
                        data.setInstinctMode(
                                !data.isInstinctMode());
                    case MODE_SET_TWIN ->
                        ApexAbilityExecutor.trySetTwin(
                                sp, data, pkt.mutationId);
                    case MODE_PART_TRIAL -> {
                        try {
                            // valueOf throws IllegalArgumentException for any name that is not a
                            // BodyPart constant, such as an empty string, and the catch below
                            // drops such requests silently. The ordinal of the resolved part is
                            // what ApexTrials receives.
                            CorpseEaterSubclass.BodyPart p =
                                    CorpseEaterSubclass.BodyPart.valueOf(pkt.mutationId);
                            ApexTrials.acceptPartTrial(
                                    sp, data, p.ordinal());
                        } catch (IllegalArgumentException ignored) {}
                    }
                }
            });
        });
        // The packet is marked handled right after queueing, including when the sender turns out
        // to be missing.
        ctx.get().setPacketHandled(true);
    }
}
