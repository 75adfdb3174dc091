/*
 * Carries one of two client status snapshots, chosen by a leading kind byte: sporeweaver state
 * (venom key, trap and patch counts, verdure, focus spells) or miasma-walker state (belt stacks,
 * brew and condense timers, bottle target). Both kinds also carry a shared reactions list. The two
 * factories fill the other kind's fields with empty defaults, and encode writes only the chosen
 * kind's fields. decode reads them back in the same order, and handle passes the result to
 * ClientCache on the main thread.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class SyncSmellSubclassPacket
{
    /**
     * These are the tag values written first on the wire. encode and decode test only for
     * KIND_SPOREWEAVER, so any other byte, not just KIND_MIASMA, takes the miasma-walker path.
     */
    public static final byte KIND_SPOREWEAVER = 0;
    public static final byte KIND_MIASMA      = 1;

    public final byte    kind;
    // Sporeweaver fields
    public final String  venomKey;
    /**
     * Each of these is sent as a single byte and read back unsigned, so only 0 to 255 survive the
     * round trip; for example a patchCount of 300 arrives as 44.
     */
    public final int     trapSpecies, patchCount, patchCap;
    public final boolean onOwnGround;
    public final float   verdure;
    /**
     * Also sent as one byte, so the same 0 to 255 range applies.
     */
    public final int     selectedSlot;
    /**
     * Must not be null, because encode reads its size. The size is written as one byte, so at most
     * 255 entries arrive intact.
     */
    public final List<String> focusSpells;

    // Miasma-walker fields
    public final List<ItemStack> belt;
    public final int beltSelection;
    /**
     * brewCount travels as a byte (0 to 255), brewSoonestTicks as an unsigned short (0 to 65535),
     * and condenseTicks as a full int.
     */
    public final int brewCount, brewSoonestTicks, condenseTicks;
    public final String bottleTarget;

    // Shared
    public final List<String> reactions;

    // ── Sporeweaver factory ─────────────────────────────────────────────────
    public static SyncSmellSubclassPacket sporeweaver(String venomKey, int trapSpecies,
                                                      int patchCount, int patchCap,
                                                      boolean onOwnGround, float verdure,
                                                      int selectedSlot, List<String> focusSpells,
                                                      List<String> reactions)
    {
        // Miasma-walker fields get an empty list, zeros and an empty bottle target; encode never
        // writes them for this kind.
        return new SyncSmellSubclassPacket(
                KIND_SPOREWEAVER, venomKey, trapSpecies, patchCount, patchCap,
                onOwnGround, verdure, selectedSlot, focusSpells,
                List.of(), 0, 0, 0, 0, "",
                reactions);
    }

    // ── Miasma-walker factory ───────────────────────────────────────────────
    public static SyncSmellSubclassPacket miasma(List<ItemStack> belt, int beltSelection,
                                                 int brewCount, int brewSoonestTicks,
                                                 int condenseTicks, String bottleTarget,
                                                 List<String> reactions)
    {
        // Sporeweaver fields get empty defaults here: verdure and selectedSlot become 0 and
        // focusSpells an empty list.
        return new SyncSmellSubclassPacket(
                KIND_MIASMA, "", 0, 0, 0,
                false, 0, 0, List.of(),
                belt, beltSelection, brewCount, brewSoonestTicks, condenseTicks,
                bottleTarget,
                reactions);
    }

    /**
     * Replaces a null venomKey or bottleTarget with an empty string. The lists are stored as
     * given, so they must be non-null for encode.
     */
    private SyncSmellSubclassPacket(byte kind,
                                    String venomKey, int trapSpecies, int patchCount, int patchCap,
                                    boolean onOwnGround, float verdure, int selectedSlot, List<String> focusSpells,
                                    List<ItemStack> belt, int beltSelection,
                                    int brewCount, int brewSoonestTicks, int condenseTicks, String bottleTarget,
                                    List<String> reactions)
    {
        this.kind = kind;
        this.venomKey = venomKey != null ? venomKey : "";
        this.trapSpecies = trapSpecies;
        this.patchCount = patchCount;
        this.patchCap = patchCap;
        this.onOwnGround = onOwnGround;
        this.verdure = verdure;
        this.selectedSlot = selectedSlot;
        this.focusSpells = focusSpells;
        this.belt = belt;
        this.beltSelection = beltSelection;
        this.brewCount = brewCount;
        this.brewSoonestTicks = brewSoonestTicks;
        this.condenseTicks = condenseTicks;
        this.bottleTarget = bottleTarget != null ? bottleTarget : "";
        this.reactions = reactions;
    }

    /**
     * Writes the kind byte first, then only that kind's fields. decode must read the same fields
     * in the same order and widths, so any change here needs a matching change there.
     */
    public static void encode(SyncSmellSubclassPacket pkt, FriendlyByteBuf buf)
    {
        buf.writeByte(pkt.kind);
        if (pkt.kind == KIND_SPOREWEAVER)
        {
            buf.m_130070_(pkt.venomKey);
            buf.writeByte(pkt.trapSpecies);
            buf.writeByte(pkt.patchCount);
            buf.writeByte(pkt.patchCap);
            buf.writeBoolean(pkt.onOwnGround);
            buf.writeFloat(pkt.verdure);
            buf.writeByte(pkt.selectedSlot);
            buf.writeByte(pkt.focusSpells.size());
            for (String s : pkt.focusSpells) buf.m_130070_(s);
            // reactions is written in both branches, after the kind-specific fields.
            buf.writeByte(pkt.reactions.size());
            for (String r : pkt.reactions) buf.m_130070_(r);
        }
        else
        {
            // Miasma-walker
            buf.writeByte(pkt.belt.size());
            for (ItemStack s : pkt.belt)
            {
                // Each stack is sent as a single item; the real count follows as a VarInt.
                ItemStack proxy = s.m_41777_();
                if (!proxy.m_41619_()) proxy.m_41764_(1);
                buf.m_130055_(proxy);
                // The count comes from s, not proxy, so the value sent is the stack's count before
                // the change to proxy above.
                buf.m_130130_(s.m_41613_());
            }
            buf.writeByte(pkt.beltSelection);
            buf.writeByte(pkt.brewCount);
            // writeShort keeps only the low 16 bits, and decode reads them unsigned, so a
            // brewSoonestTicks of 70000 arrives as 4464.
            buf.writeShort(pkt.brewSoonestTicks);
            buf.writeInt(pkt.condenseTicks);
            buf.m_130070_(pkt.bottleTarget);
            buf.writeByte(pkt.reactions.size());
            for (String r : pkt.reactions) buf.m_130070_(r);
        }
    }

    /**
     * Reads the kind byte and branches exactly like encode. The fields of the other kind get the
     * same defaults the factories use.
     */
    public static SyncSmellSubclassPacket decode(FriendlyByteBuf buf)
    {
        byte kind = buf.readByte();
        if (kind == KIND_SPOREWEAVER)
        {
            String venom = buf.m_130277_();
            int species = buf.readUnsignedByte();
            int patches = buf.readUnsignedByte();
            int cap      = buf.readUnsignedByte();
            boolean onGround = buf.readBoolean();
            float verdure = buf.readFloat();
            int selected = buf.readUnsignedByte();
            int nSpells  = buf.readUnsignedByte();
            List<String> spells = new ArrayList<>(nSpells);
            for (int i = 0; i < nSpells; i++) spells.add(buf.m_130277_());
            int nReact   = buf.readUnsignedByte();
            List<String> react = new ArrayList<>(nReact);
            for (int i = 0; i < nReact; i++) react.add(buf.m_130277_());
            return new SyncSmellSubclassPacket(kind, venom, species, patches, cap, onGround,
                    verdure, selected, spells, List.of(), 0, 0, 0, 0, "", react);
        }
        else
        {
            int beltSize = buf.readUnsignedByte();
            List<ItemStack> belt = new ArrayList<>(beltSize);
            for (int i = 0; i < beltSize; i++)
            {
                // Reads the single-item stack and then its VarInt count, in the order encode wrote
                // them.
                ItemStack s = buf.m_130267_();
                int count = buf.m_130242_();
                // Sets the count only when the m_41619_ check is false, matching the guard in
                // encode; otherwise the stack is added as read.
                if (!s.m_41619_()) s.m_41764_(count);
                belt.add(s);
            }
            int sel      = buf.readUnsignedByte();
            int brews     = buf.readUnsignedByte();
            int soonest   = buf.readUnsignedShort();
            int condense  = buf.readInt();
            String target = buf.m_130277_();
            int nReactions = buf.readUnsignedByte();
            List<String> reactions = new ArrayList<>(nReactions);
            for (int i = 0; i < nReactions; i++) reactions.add(buf.m_130277_());
            return new SyncSmellSubclassPacket(kind, "", 0, 0, 0, false, 0, 0, List.of(),
                    belt, sel, brews, soonest, condense, target, reactions);
        }
    }

    public static void handle(SyncSmellSubclassPacket pkt, Supplier<NetworkEvent.Context> ctx)
    {
        // The queued work runs on the main game thread. The update is skipped when
        // Minecraft.m_91087_().f_91074_ is null, so a packet that arrives with no local player
        // changes nothing.
        ctx.get().enqueueWork(() ->
        {
            if (Minecraft.m_91087_().f_91074_ == null) return;
            if (pkt.kind == KIND_SPOREWEAVER)
            {
                ClientCache.updateSporeweaver(pkt.venomKey, pkt.trapSpecies,
                        pkt.patchCount, pkt.patchCap, pkt.onOwnGround, pkt.verdure,
                        pkt.selectedSlot, pkt.focusSpells, pkt.reactions);
            }
            else
            {
                ClientCache.updateMiasmaWalker(pkt.belt, pkt.beltSelection,
                        pkt.brewCount, pkt.brewSoonestTicks,
                        pkt.condenseTicks, pkt.bottleTarget,
                        pkt.reactions);
            }
        });
        // The packet is marked handled right away, before the queued work runs.
        ctx.get().setPacketHandled(true);
    }
}
