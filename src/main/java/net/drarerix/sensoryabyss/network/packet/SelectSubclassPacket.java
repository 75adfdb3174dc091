/*
 * Carries a subclass choice from client to server and applies it only if the player already has a
 * class, has no subclass yet, and the subclass's parent class equals that class. The choice
 * travels as a single int ordinal: the public constructor takes the enum, and decode uses the
 * private int constructor. On success, handle stores the subclass, runs
 * ElementForgingManager.apply, sends a SyncClassDataPacket back to the sender, and unlocks the
 * subclass poem when PoemRegistry returns one.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.lore.PoemRegistry;
import net.drarerix.sensoryabyss.lore.PoemUnlocker;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.progression.ElementForgingManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: player sends their chosen subclass.
 *
 * Server validates:
 * - The selected subclass belongs to their chosen class
 * - They haven't already selected a subclass
 */
public class SelectSubclassPacket {

    /**
     * Ordinal of IPlayerClassData.Subclass, so its meaning depends on the enum's declaration
     * order, which must be the same on client and server.
     */
    private final int subclassOrdinal;

    public SelectSubclassPacket(IPlayerClassData.Subclass subclass) {
        this.subclassOrdinal = subclass.ordinal();
    }

    /**
     * Used only by decode, so a raw int from the wire arrives here unchecked; handle does the
     * range check.
     */
    private SelectSubclassPacket(int subclassOrdinal) {
        this.subclassOrdinal = subclassOrdinal;
    }

    public static void encode(SelectSubclassPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.subclassOrdinal);
    }

    public static SelectSubclassPacket decode(FriendlyByteBuf buf) {
        return new SelectSubclassPacket(buf.readInt());
    }

    public static void handle(SelectSubclassPacket packet,
                              Supplier<NetworkEvent.Context> ctx) {
        // Everything inside runs as queued work, so the capability is read and written there
        // rather than directly in this handler call.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // With N Subclass values, an ordinal of -1 or N would make the array access below
            // throw; this drops such packets silently instead.
            if (packet.subclassOrdinal < 0 ||
                    packet.subclassOrdinal >= IPlayerClassData.Subclass.values().length) return;

            IPlayerClassData.Subclass selectedSubclass =
                    IPlayerClassData.Subclass.values()[packet.subclassOrdinal];

            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
                // Already selected — reject
                if (cap.hasSubclass()) return;
                // No class — reject
                if (!cap.hasClass()) return;

                // Validate subclass belongs to player's chosen class
                if (selectedSubclass.getParentClass() != cap.getAfflictionClass()) return;

                // Stored before ElementForgingManager.apply and the sync packet run, so both of
                // them are given the capability after the subclass is set.
                cap.setSubclass(selectedSubclass);

                // Apply the subclass immediately
                ElementForgingManager
                        .apply(player, cap);

                // Sync to client
                ModNetworking.sendToPlayer(
                        new SyncClassDataPacket(cap),
                        player
                );

                // Subclass-specific lore — fires when the player chooses their path.
                ResourceLocation poemId =
                        PoemRegistry.subclassPoem(selectedSubclass);
                if (poemId != null) {
                    PoemUnlocker.unlock(player, poemId);
                }
            });
        });
        // Marked handled immediately, before the queued work runs and whether or not any check
        // later rejects the choice.
        ctx.get().setPacketHandled(true);
    }
}
