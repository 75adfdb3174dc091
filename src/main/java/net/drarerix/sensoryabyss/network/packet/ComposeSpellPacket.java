package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.deafened.ComposedSpell;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentSync;
import net.drarerix.sensoryabyss.classes.deafened.NoteGrammar;
import net.drarerix.sensoryabyss.classes.deafened.SpellComposer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: composes a song into one slot of a Deafened instrument. The client sends the
 * opening and the ordered glyph chain by name; the server checks them with
 * {@link SpellComposer#compose} and, if that succeeds, the slot holds the new {@link ComposedSpell}.
 *
 * <p>Missing opening and song names are sent as empty strings.
 */
public class ComposeSpellPacket {

    /**
     * The role travels as a plain index. The handler turns it back with InstrumentRole.byIndex and
     * drops the packet if no role matches it.
     */
    private final int roleIndex;
    private final int slot;
    private final String openingName;
    private final List<String> glyphNames;
    private final String name;

    public ComposeSpellPacket(int roleIndex, int slot, String openingName, List<String> glyphNames,
                              String name) {
        this.roleIndex = roleIndex;
        this.slot = slot;
        // A null opening or song name becomes an empty string, so encode never has to write a
        // null.
        this.openingName = openingName == null ? "" : openingName;
        this.glyphNames = glyphNames;
        this.name = name == null ? "" : name;
    }

    /**
     * The field order and the string limits (16, 32, 64) must match decode exactly, or the server
     * misreads everything after the first difference.
     */
    public static void encode(ComposeSpellPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.roleIndex);
        buf.m_130130_(p.slot);
        buf.m_130072_(p.openingName, 16);
        // The count goes before the glyph names so decode knows how many strings to read.
        buf.m_130130_(p.glyphNames.size());
        for (String g : p.glyphNames) buf.m_130072_(g, 32);
        buf.m_130072_(p.name, 64);
    }

    public static ComposeSpellPacket decode(FriendlyByteBuf buf) {
        int role = buf.m_130242_();
        int slot = buf.m_130242_();
        String opening = buf.m_130136_(16);
        // the bound stops a forged count reaching the allocation below
        // before the chain is even read
        int n = Math.min(buf.m_130242_(), SpellComposer.maxGlyphsPerSong());
        // A negative count reads no glyphs and gives an empty chain. A count above the song limit
        // stops at that limit.
        List<String> glyphs = new ArrayList<>(Math.max(0, n));
        for (int i = 0; i < n; i++) glyphs.add(buf.m_130136_(32));
        String name = buf.m_130136_(64);
        return new ComposeSpellPacket(role, slot, opening, glyphs, name);
    }

    public static void handle(ComposeSpellPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                // Players without the Deafened affliction are ignored, and no message is sent.
                if (!ForsakenHelper.hasDeafened(data.getAfflictionClass())) return;

                InstrumentRole role = InstrumentRole.byIndex(packet.roleIndex);
                if (role == null) return;

                // resolve the opening and every glyph by NAME. a name that doesn't parse
                // is not one of ours — a hand-rolled client doesn't get to invent notes.
                NoteGrammar.Opening opening = NoteGrammar.Opening.byName(packet.openingName);
                // One unknown glyph name drops the whole request without a reply, so no partial
                // chain ever reaches compose. The opening is not checked here and goes to compose
                // as it resolved.
                List<NoteGrammar.Glyph> chain = new ArrayList<>(packet.glyphNames.size());
                for (String g : packet.glyphNames) {
                    NoteGrammar.Glyph glyph = NoteGrammar.Glyph.byName(g);
                    if (glyph == null) return;
                    chain.add(glyph);
                }

                InstrumentState state = data.getInstrument(role);
                // This is read before compose, because compose can overwrite the slot and the
                // message needs to know whether an older song was replaced.
                boolean hadSpell = state != null && state.spell(packet.slot) != null;

                String err = SpellComposer.compose(data, role, packet.slot, packet.name, opening, chain);
                // On an error the player sees it in red and nothing is synced, so the client keeps
                // the state it had.
                if (err != null) {
                    player.m_5661_(Component.m_237113_("§c" + err), false);
                    return;
                }
                // the song is written — send the new instrument state to the client.
                InstrumentSync.sync(player, data);

                ComposedSpell spell = state.spell(packet.slot);
                // Slots are 0-based on the wire but shown 1-based, so slot 0 reads as "Slot 1".
                player.m_5661_(Component.m_237113_(
                        "§5♪ §7Slot " + (packet.slot + 1) + " of the " + role.displayName()
                                + " now holds §f" + spell.name() + "§7 [" + spell.sequenceString()
                                + "] — " + spell.cost() + " mana."
                                + (hadSpell ? " §8(the old song, and its practice, are gone)" : "")),
                        false);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
