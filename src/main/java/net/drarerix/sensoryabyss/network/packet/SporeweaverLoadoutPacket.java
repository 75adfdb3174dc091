/*
 * Routes four Sporeweaver actions from client to server through one packet. An op byte picks the
 * action, and a slot plus three strings follow; all fields are written even when the op does not
 * use them. handle drops the packet unless the sender's subclass is SPOREWEAVER, then dispatches
 * to one private method per op. Selecting and configuring work on ten focus spell slots in the
 * class data, drawing moves or creates the focus item in the selected hotbar slot, and binding
 * turns one plain seed into an imbued copy. Only configure sends a full subclass sync back
 * afterwards.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.AnosmiacClass;
import net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSpells;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.world.land.InfusedLandSavedData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.network.NetworkEvent;

/**
 * CLIENT → SERVER: Sporeweaver player interactions.
 *   - SELECT_SLOT: pick a focus slot (0-9)
 *   - DRAW_FOCUS: put the druidic focus item into the selected hotbar slot
 *   - CONFIGURE: set a focus slot's spell with the chosen behavior, venom and range
 *   - BIND_SEED: consume a plain seed (tier scaled), return an imbued seed item
 */
public class SporeweaverLoadoutPacket {

    /**
     * Wire values for op. A byte that matches none of these falls through the switch in handle,
     * and the packet does nothing.
     */
    public static final byte OP_SELECT_SLOT = 0;
    public static final byte OP_DRAW_FOCUS = 1;
    public static final byte OP_CONFIGURE = 2;
    public static final byte OP_BIND_SEED = 3;

    private final byte op;
    private final int slot;          // OP_SELECT_SLOT / OP_CONFIGURE
    private final String behavior;   // behavior name
    private final String venomKey;   // "" → no venom | "mix:id" | debuff key
    private final String range;      // range name

    /**
     * Null strings become empty, so encode never has a null to write. Outside this class, packets
     * are built only through the factories below.
     */
    private SporeweaverLoadoutPacket(byte op, int slot, String behavior, String venomKey, String range) {
        this.op = op;
        this.slot = slot;
        this.behavior = behavior != null ? behavior : "";
        this.venomKey = venomKey != null ? venomKey : "";
        this.range = range != null ? range : "";
    }

    public static SporeweaverLoadoutPacket selectSlot(int slot) {
        return new SporeweaverLoadoutPacket(OP_SELECT_SLOT, slot, "", "", "");
    }

    public static SporeweaverLoadoutPacket drawFocus() {
        return new SporeweaverLoadoutPacket(OP_DRAW_FOCUS, 0, "", "", "");
    }

    public static SporeweaverLoadoutPacket configure(int slot, String behavior, String venomKey, String range) {
        return new SporeweaverLoadoutPacket(OP_CONFIGURE, slot, behavior, venomKey, range);
    }

    public static SporeweaverLoadoutPacket bindSeed(String behavior, String venomKey, String range) {
        return new SporeweaverLoadoutPacket(OP_BIND_SEED, 0, behavior, venomKey, range);
    }

    public static void encode(SporeweaverLoadoutPacket pkt, FriendlyByteBuf buf) {
        buf.writeByte(pkt.op);
        buf.m_130130_(pkt.slot);
        buf.m_130070_(pkt.behavior);
        buf.m_130070_(pkt.venomKey);
        buf.m_130070_(pkt.range);
    }

    /**
     * Fields are read in the exact order encode writes them. slot is not checked here: selectSlot
     * clamps it and configure rejects it when out of range.
     */
    public static SporeweaverLoadoutPacket decode(FriendlyByteBuf buf) {
        return new SporeweaverLoadoutPacket(buf.readByte(), buf.m_130242_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(SporeweaverLoadoutPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;
            sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                if (data.getSubclass() != IPlayerClassData.Subclass.SPOREWEAVER) return;
                switch (pkt.op) {
                    case OP_SELECT_SLOT -> selectSlot(sp, data, pkt.slot);
                    case OP_DRAW_FOCUS -> drawFocus(sp);
                    case OP_CONFIGURE -> configure(sp, data, pkt.slot, pkt.behavior, pkt.venomKey, pkt.range);
                    case OP_BIND_SEED -> bindSeed(sp, data, pkt.behavior, pkt.venomKey, pkt.range);
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }

    private static void selectSlot(ServerPlayer sp, IPlayerClassData data, int slot) {
        // Out-of-range slots are clamped, not refused: -3 becomes 0 and 15 becomes 9. The message
        // numbers slots from one, so slot 0 appears as "empty slot 1".
        int clamped = Math.max(0, Math.min(9, slot));
        data.setSporeSelectedSlot(clamped);
        String spell = data.getSporeFocusSpell(clamped);
        sp.m_5661_(Component.m_237113_("§2Focus: §a" + (spell.isEmpty()
                ? "empty slot " + (clamped + 1) : SporeweaverSpells.display(spell))), true);
    }

    private static void drawFocus(ServerPlayer sp) {
        Inventory inv = sp.m_150109_();
        if (inv.m_36056_().m_150930_(ModItems.DRUIDIC_FOCUS.get())) return; // already holding one
        // Swap a carried focus into the selected slot rather than creating another.
        for (int i = 0; i < inv.m_6643_(); i++) {
            // The first focus found by inventory index is used. It trades places with the held
            // stack, so nothing is created or lost.
            if (inv.m_8020_(i).m_150930_(ModItems.DRUIDIC_FOCUS.get())) {
                ItemStack focus = inv.m_8020_(i);
                inv.m_6836_(i, inv.m_36056_());
                inv.m_6836_(inv.f_35977_, focus);
                sp.f_36095_.m_38946_();
                return;
            }
        }
        // No focus was found anywhere, so a new one is created in the selected slot, pushing out
        // whatever was held.
        ItemStack displaced = inv.m_36056_();
        inv.m_6836_(inv.f_35977_, new ItemStack(ModItems.DRUIDIC_FOCUS.get()));
        // The stack that was held moves elsewhere in the inventory, or is dropped if there is no room.
        if (!displaced.m_41619_() && !inv.m_36054_(displaced)) sp.m_36176_(displaced, false);
        sp.f_36095_.m_38946_();
    }

    /** Validate a venom selection against the player's reaction discoveries. "" = venomless is
     *  always allowed; "mix:x" needs discovered[x]; a debuff effect needs mastered[effect].
     *  Invalid selections fall back to "". */
    private static String validateVenom(ServerPlayer sp, IPlayerClassData data, String venomKey) {
        if (venomKey.isEmpty()) return "";
        if (venomKey.startsWith("mix:")) {
            // substring(4) strips the "mix:" prefix, so the key is checked against discovered
            // reactions by the bare reaction ID.
            return data.getDiscoveredReactions().contains(venomKey.substring(4)) ? venomKey : "";
        }
        // Any non-empty key without the "mix:" prefix is treated as a debuff key and checked for
        // mastery against the player's level.
        return AnosmiacClass.isDebuffMastered(data, venomKey, sp.m_9236_()) ? venomKey : "";
    }

    private static void configure(ServerPlayer sp, IPlayerClassData data, int slot,
                                  String behaviorName, String venomKey, String rangeName) {
        SporeweaverSpells.Behavior behavior = SporeweaverSpells.Behavior.byName(behaviorName);
        // An unknown behavior name or a slot outside 0–9 ends the request with no message. Unlike
        // selectSlot, no clamping happens here.
        if (behavior == null || slot < 0 || slot >= 10) return;
        SporeweaverSpells.Range range = SporeweaverSpells.Range.byName(rangeName);
        // A venom the player has not unlocked is replaced by venomless instead of rejecting the
        // request, so the slot is still written.
        String venom = validateVenom(sp, data, venomKey);
        data.setSporeFocusSpell(slot, SporeweaverSpells.encode(behavior, venom, range));
        // The message reads the slot back from data, so it shows what was actually stored.
        sp.m_5661_(Component.m_237113_("§2❀ Slot " + (slot + 1) + ": §a"
                + SporeweaverSpells.display(data.getSporeFocusSpell(slot))), true);
        echo(sp, data);
    }

    private static void bindSeed(ServerPlayer sp, IPlayerClassData data,
                                 String behaviorName, String venomKey, String rangeName) {
        SporeweaverSpells.Behavior behavior = SporeweaverSpells.Behavior.byName(behaviorName);
        if (behavior == null) return;
        // Focus-only behaviors are turned away before the inventory search, so no seed is consumed
        // for them.
        if (behavior.focusOnly) {
            sp.m_5661_(Component.m_237113_("§7" + behavior.displayName
                    + " is tended land, not a thrown seed — focus only."), true);
            return;
        }
        SporeweaverSpells.Range range = SporeweaverSpells.Range.byName(rangeName);
        String venom = validateVenom(sp, data, venomKey);
        // Held item counts if it's a plain seed vessel; otherwise search the inventory.
        Inventory inv = sp.m_150109_();
        int slot = -1;
        ItemStack held = inv.m_36056_();
        // The held stack wins if it is a plain seed vessel; otherwise the first plain vessel by
        // inventory index is chosen. Seeds that already carry a spell are skipped either way.
        if (SporeweaverSpells.isSeedVessel(held) && !SporeweaverSpells.isSpellSeed(held)) slot = inv.f_35977_;
        else for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (SporeweaverSpells.isSeedVessel(stack) && !SporeweaverSpells.isSpellSeed(stack)) {
                slot = i;
                break;
            }
        }
        if (slot < 0) {
            sp.m_5661_(Component.m_237113_("§7Hold or carry a plain seed to imbue — the rarer the seed, the stronger."), true);
            return;
        }
        ItemStack src = inv.m_8020_(slot);
        int tier = SporeweaverSpells.seedTier(src);
        // The displayed power is the tier's power factor as a rounded percentage; a factor of 0.75
        // shows as 75%.
        int pct = Math.round(SporeweaverSpells.seedTierPower(tier) * 100f);
        // The source name is captured before the stack is shrunk, since shrinking may leave it
        // empty.
        String srcName = src.m_41786_().getString();
        // Create a single imbued copy of the source seed carrying the encoded spell.
        ItemStack spellSeed = new ItemStack(src.m_41720_());
        spellSeed.m_41784_().m_128359_("SA_SpellSeed",
                SporeweaverSpells.encode(behavior, venom, range));
        spellSeed.m_41714_(Component.m_237113_("§2" + behavior.displayName + " Seed"));
        // Exactly one source seed is used up. The imbued seed goes into the inventory, or is
        // dropped if there is no room.
        src.m_41774_(1);
        if (!inv.m_36054_(spellSeed)) sp.m_36176_(spellSeed, false);
        sp.f_36095_.m_38946_();
        sp.m_5661_(Component.m_237113_("§2🌱 Imbued a " + srcName + ": §a"
                + SporeweaverSpells.display(SporeweaverSpells.encode(behavior, venom, range))
                + " §8(" + pct + "% power · quick ranged · fades)"), true);
    }

    /** Immediate sync echo so the loadout screen reflects the server's canonical state. */
    private static void echo(ServerPlayer sp, IPlayerClassData data) {
        // The sync combines class data with this level's infused land record: how many patches the
        // player owns, and whether an owned patch exists at the player's position.
        ServerLevel sl = sp.m_284548_();
        InfusedLandSavedData landData = InfusedLandSavedData.get(sl);
        List<String> spells = new ArrayList<>(10);
        // All ten slots are sent, empty ones included, so each list index matches its slot number.
        for (int i = 0; i < 10; i++) spells.add(data.getSporeFocusSpell(i));
        // The fourth numeric argument is always sent as 0 from this path.
        ModNetworking.sendToPlayer(SyncSmellSubclassPacket.sporeweaver(
                data.getSporeweaverVenom(), data.getSporeweaverTrapSpecies(),
                landData.ownedCount(sp.m_20148_()), 0,
                landData.ownedPatchAt(sl, sp.m_20183_(), sp.m_20148_()) != null,
                data.getSporeVerdure(), data.getSporeSelectedSlot(), spells,
                new ArrayList<>(data.getDiscoveredReactions())), sp);
    }
}
