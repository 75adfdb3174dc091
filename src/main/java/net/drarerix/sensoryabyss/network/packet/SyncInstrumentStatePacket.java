/*
 * Carries a Deafened player's per-role instrument states and owned glyph list from server to
 * client inside one CompoundTag. forData builds the tag from class data, and encode and decode
 * move it across the buffer. On the client's main thread, handle loads each role's part of the tag
 * into the local player's existing InstrumentState objects and replaces the owned-glyph set. The
 * tag is the only state and is never reassigned.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.LinkedHashSet;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client packet syncing the Deafened player's per-role
 * {@link InstrumentState} data AND their owned-glyph set.
 *
 * <p>The client deserialises into each role's {@code InstrumentState} via
 * {@code load(CompoundTag)}.
 *
 * <p>Format: one sub-NBT tag per {@link InstrumentRole#id()} plus an
 * {@code owned_glyphs} list tag containing the glyph IDs the player owns.
 */
public class SyncInstrumentStatePacket {

    private final CompoundTag caseTag;

    public SyncInstrumentStatePacket(CompoundTag caseTag) {
        this.caseTag = caseTag;
    }

    /**
     * Roles whose state is null are left out, but the glyph list is always added, even when empty,
     * so the client replaces its set with an empty one instead of keeping old glyphs.
     */
    public static SyncInstrumentStatePacket forData(IPlayerClassData data) {
        CompoundTag tag = new CompoundTag();
        for (InstrumentRole role : InstrumentRole.values()) {
            InstrumentState s = data.getInstrument(role);
            if (s != null) tag.m_128365_(role.id(), s.save());
        }
        ListTag glyphs = new ListTag();
        for (String g : data.getOwnedGlyphs()) glyphs.add(StringTag.m_129297_(g));
        tag.m_128365_("owned_glyphs", glyphs);
        return new SyncInstrumentStatePacket(tag);
    }

    public static void encode(SyncInstrumentStatePacket packet, FriendlyByteBuf buf) {
        buf.m_130079_(packet.caseTag);
    }

    public static SyncInstrumentStatePacket decode(FriendlyByteBuf buf) {
        CompoundTag tag = buf.m_130260_();
        // A null tag becomes an empty one, so handle finds no role keys and no glyph key and
        // changes nothing.
        return new SyncInstrumentStatePacket(tag != null ? tag : new CompoundTag());
    }

    public static void handle(SyncInstrumentStatePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player == null) return;

            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                // Sync each role's state.
                for (InstrumentRole role : InstrumentRole.values()) {
                    // Only states that already exist on the client are loaded: a null state is
                    // skipped, and a role missing from the tag keeps its previous values.
                    InstrumentState s = data.getInstrument(role);
                    if (s == null) continue;
                    if (packet.caseTag.m_128441_(role.id())) {
                        s.load(packet.caseTag.m_128469_(role.id()));
                    }
                }
                // Sync owned glyphs.
                if (packet.caseTag.m_128441_("owned_glyphs")) {
                    ListTag list = packet.caseTag.m_128437_("owned_glyphs", 8);
                    // The LinkedHashSet keeps the list's order, and a glyph listed twice is stored
                    // once.
                    LinkedHashSet<String> owned = new LinkedHashSet<>();
                    for (int i = 0; i < list.size(); i++) owned.add(list.m_128778_(i));
                    data.setOwnedGlyphs(owned);
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
