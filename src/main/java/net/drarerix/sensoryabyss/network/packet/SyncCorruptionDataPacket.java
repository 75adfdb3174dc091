/*
 * Carries one player's per-sense corruption values, deepen levels and cursed binding ids from
 * server to client. fromCap snapshots a capability into two arrays indexed like
 * SenseType.values(). encode writes those arrays and then the binding set, and the buffer
 * constructor reads them back in the same order. handle runs on the client's main thread via
 * enqueueWork and copies everything into the local player's corruption capability. No per-sense
 * tag is written, so both sides depend on SenseType.values() having the same length and order.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client. Per-sense corruption + deepen levels + cursed binding IDs; handler
 * mirrors them into the client player's corruption capability.
 */
public class SyncCorruptionDataPacket {

    /**
     * Cached once and used by every loop here, so index i in corruption and deepen always refers
     * to SENSES[i].
     */
    private static final SenseType[] SENSES = SenseType.values();

    private final float[] corruption; // parallel to SENSES
    private final int[] deepen;       // parallel to SENSES
    private final Set<ResourceLocation> cursedBindings;

    public SyncCorruptionDataPacket(float[] corruption, int[] deepen, Set<ResourceLocation> cursedBindings) {
        this.corruption = corruption;
        this.deepen = deepen;
        // A null set becomes the immutable empty set, so encode can call size() and iterate
        // without a null check.
        this.cursedBindings = cursedBindings == null ? Collections.emptySet() : cursedBindings;
    }

    // ── Factory ────────────────────────────────────────────────────────

    public static SyncCorruptionDataPacket fromCap(IPlayerCorruptionData corr) {
        float[] values = new float[SENSES.length];
        int[] deepen = new int[SENSES.length];
        for (int i = 0; i < SENSES.length; i++) {
            values[i] = corr.getCorruption(SENSES[i]);
            deepen[i] = corr.getDeepenLevel(SENSES[i]);
        }
        return new SyncCorruptionDataPacket(values, deepen, corr.getCursedBindings());
    }

    // ── Codec ──────────────────────────────────────────────────────────

    public static void encode(SyncCorruptionDataPacket p, FriendlyByteBuf buf) {
        for (int i = 0; i < SENSES.length; i++) {
            buf.writeFloat(p.corruption[i]);
            // Only the low 8 bits of each deepen level are written, and readByte on the receiving
            // side sign-extends, so a level survives the trip only within -128..127.
            buf.writeByte(p.deepen[i]);
        }
        // The count goes before the ids so the decoder knows how many times to call m_130281_.
        buf.m_130130_(p.cursedBindings.size());
        for (ResourceLocation id : p.cursedBindings) {
            buf.m_130085_(id);
        }
    }

    public SyncCorruptionDataPacket(FriendlyByteBuf buf) {
        this.corruption = new float[SENSES.length];
        this.deepen = new int[SENSES.length];
        for (int i = 0; i < SENSES.length; i++) {
            this.corruption[i] = buf.readFloat();
            this.deepen[i]     = buf.readByte();
        }
        int n = buf.m_130242_();
        Set<ResourceLocation> set = new HashSet<>(Math.max(4, n));
        for (int i = 0; i < n; i++) {
            set.add(buf.m_130281_());
        }
        this.cursedBindings = set;
    }

    // ── Handler ────────────────────────────────────────────────────────

    public static void handle(SyncCorruptionDataPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // If the packet arrives before a local player exists, its data is dropped rather than
            // kept for later.
            if (Minecraft.m_91087_().f_91074_ == null) return;
            Minecraft.m_91087_().f_91074_
                .getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                .ifPresent(cap -> {
                    // Apply deepen levels first, then corruption values.
                    for (int i = 0; i < SENSES.length; i++) cap.setDeepenLevel(SENSES[i], packet.deepen[i]);
                    for (int i = 0; i < SENSES.length; i++) cap.setCorruption(SENSES[i], packet.corruption[i]);
                    // Replace the binding set: remove anything not in the incoming set, add anything missing.
                    Set<ResourceLocation> incoming = packet.cursedBindings;
                    // current is a copy, so removing bindings from the capability inside the loop
                    // does not change the collection being iterated.
                    Set<ResourceLocation> current = new HashSet<>(cap.getCursedBindings());
                    for (ResourceLocation id : current) {
                        if (!incoming.contains(id)) cap.removeCursedBinding(id);
                    }
                    for (ResourceLocation id : incoming) {
                        // Only missing ids are added, so bindings present on both sides are left
                        // in place instead of being removed and re-added.
                        if (!current.contains(id)) cap.addCursedBinding(id);
                    }
                });
        });
        ctx.get().setPacketHandled(true);
    }
}
