/*
 * Carries one eye-wheel action from the GUI to the server as an op byte, a wheel slot and a mob
 * id, and runs it on the server thread for the sending player. The static factories put -1 in slot
 * for ops that use no cell and an empty id where no mob applies. encode and decode write and read
 * the three fields in the same order. handle looks up the player's class data and drops the
 * request unless the affliction class passes the Blinded check. It then dispatches on op: wear,
 * unequip and permanent-slot requests go to EyeChannelManager, while slot assignment and banking
 * are checked and applied here before the data is synced back.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.blinded.EyeChannelManager;
import net.drarerix.sensoryabyss.classes.blinded.EyeRegistry;
import net.drarerix.sensoryabyss.item.GougedEyesItem;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client (GUI) → server: the eye-wheel grid actions.
 * The server re-validates everything; the GUI is only a view. Operations on {@code mobId} target that
 * mob's banked eye; {@code slot} targets the wheel cell (-1 where no cell is involved).
 */
public class EyeChannelPacket {

    /**
     * Op codes travel as a single byte and handle matches these exact values; any other value
     * falls through the switch and does nothing.
     */
    public static final byte OP_WEAR_PAIR   = 0; // wear a pair of this mob's eyes
    public static final byte OP_UNEQUIP     = 1; // unequip all worn eyes
    public static final byte OP_SET_SLOT    = 2; // assign a banked mob eye to a wheel cell (empty id clears it)
    public static final byte OP_BANK        = 3; // bank carried gouged eyes (optionally only one mob's)
    public static final byte OP_WEAR_SINGLE = 4; // wear a single eye of this mob
    public static final byte OP_SET_PERM    = 5; // set a cell's permanently-worn eye

    private final byte op;
    private final int slot;
    private final String mobId;

    public EyeChannelPacket(byte op, int slot, String mobId) {
        this.op = op;
        this.slot = slot;
        // Null becomes the empty string so encode always has text to write. Empty means no mob: it
        // clears the cell for OP_SET_SLOT and means no filter for OP_BANK.
        this.mobId = mobId == null ? "" : mobId;
    }

    public static EyeChannelPacket wearPair(String mobId) { return new EyeChannelPacket(OP_WEAR_PAIR, -1, mobId); }
    public static EyeChannelPacket wearSingle(String mobId) { return new EyeChannelPacket(OP_WEAR_SINGLE, -1, mobId); }
    public static EyeChannelPacket unequip() { return new EyeChannelPacket(OP_UNEQUIP, -1, ""); }
    public static EyeChannelPacket setSlot(int slot, String mobId) { return new EyeChannelPacket(OP_SET_SLOT, slot, mobId); }
    public static EyeChannelPacket setPermanent(int slot, String mobId) { return new EyeChannelPacket(OP_SET_PERM, slot, mobId); }
    public static EyeChannelPacket bank(String mobId) { return new EyeChannelPacket(OP_BANK, -1, mobId); }

    /**
     * The field order here (op, slot, then mobId with bound 128) must match decode exactly, or the
     * receiver misreads the buffer.
     */
    public static void encode(EyeChannelPacket p, FriendlyByteBuf buf) {
        buf.writeByte(p.op);
        buf.m_130130_(p.slot);
        buf.m_130072_(p.mobId, 128);
    }

    public static EyeChannelPacket decode(FriendlyByteBuf buf) {
        return new EyeChannelPacket(buf.readByte(), buf.m_130242_(), buf.m_130136_(128));
    }

    public static void handle(EyeChannelPacket p, Supplier<NetworkEvent.Context> ctx) {
        // The lambda runs later on the main thread. setPacketHandled below is called at once,
        // before that work runs.
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;
            sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cd -> {
                if (!ForsakenHelper.hasBlinded(cd.getAfflictionClass())) return; // Blinded only

                switch (p.op) {
                    case OP_WEAR_PAIR -> {
                        String err = EyeChannelManager.wearPair(sp, cd, p.mobId);
                        // A non-null return is the reason the wear failed and is sent back to the
                        // player as a message. A null return means success and sends nothing.
                        if (err != null) sp.m_5661_(Component.m_237113_("§8" + err), true);
                    }
                    case OP_WEAR_SINGLE -> {
                        String err = EyeChannelManager.wearSingle(sp, cd, p.mobId);
                        if (err != null) sp.m_5661_(Component.m_237113_("§8" + err), true);
                    }
                    case OP_UNEQUIP -> EyeChannelManager.unequipAll(sp, cd);
                    case OP_SET_SLOT -> {
                        // Only 0 through 9 pass. The factories' -1 and anything from 10 up are
                        // rejected before any state changes.
                        if (p.slot < 0 || p.slot >= 10) return; // wheel cells only
                        // A non-empty id must be a registered eye, and the player must have at
                        // least one of it banked. An empty id passes so that the cell can be
                        // cleared.
                        if (!p.mobId.isEmpty() && (EyeRegistry.get(p.mobId) == null || cd.getEyeCount(p.mobId) <= 0)) return;
                        cd.setEyeWheelSlot(p.slot, p.mobId);
                        // The sync runs only after the change is stored, so the client's view
                        // matches the saved wheel.
                        EyeChannelManager.sync(sp, cd);
                    }
                    case OP_BANK -> {
                        Inventory inv = sp.m_150109_();
                        int banked = 0;
                        // Scans every inventory slot. Each gouged-eyes stack with a registered id
                        // that also passes the filter, if one was sent, is banked whole. Each item
                        // counts as two eyes, so a stack of 3 adds 6.
                        for (int i = 0; i < inv.m_6643_(); i++) {
                            ItemStack st = inv.m_8020_(i);
                            if (!(st.m_41720_() instanceof GougedEyesItem)) continue;
                            String id = GougedEyesItem.mobId(st);
                            if (id.isEmpty() || EyeRegistry.get(id) == null) continue;
                            if (!p.mobId.isEmpty() && !p.mobId.equals(id)) continue; // mob filter
                            cd.addEyes(id, st.m_41613_() * 2);
                            banked += st.m_41613_() * 2;
                            // The slot is emptied only after the eyes are added, and only for
                            // stacks that passed every check above.
                            inv.m_6836_(i, ItemStack.f_41583_);
                        }
                        // The message, the sound and the sync happen once after the loop, not once
                        // per stack. When nothing was banked, only the reply is sent.
                        if (banked > 0) {
                            sp.m_5661_(Component.m_237113_(
                                    "§7The jar takes them. §8" + banked + " eye" + (banked == 1 ? "" : "s") + " kept."), true);
                            sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                                    SoundEvents.f_11912_, SoundSource.PLAYERS, 0.8f, 0.55f);
                            EyeChannelManager.sync(sp, cd);
                        } else {
                            sp.m_5661_(Component.m_237113_("§8You carry no eyes to bank."), true);
                        }
                    }
                    case OP_SET_PERM -> {
                        // The raw slot and mob id are passed on. setPermanentSlot returns an error
                        // text or null, and only a non-null result is shown to the player.
                        String err = EyeChannelManager.setPermanentSlot(sp, cd, p.slot, p.mobId);
                        if (err != null) sp.m_5661_(Component.m_237113_("§8" + err), true);
                    }
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
