/*
 * Handles three client requests on the Miasma Walker vial belt stored in the player's class data:
 * move a vial from an inventory slot onto the belt, return a belt stack to the player, or select a
 * belt slot. The server ignores the packet unless the sender's subclass is MIASMA_WALKER. It
 * checks the slot against the inventory size or the belt size, depending on the operation, and
 * after a change calls syncMiasmaState so the client sees the new belt.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.anosmiac.mix.FieldStillLogic;
import net.drarerix.sensoryabyss.classes.subclasses.smell.MiasmaWalkerSubclass;
import net.drarerix.sensoryabyss.event.SubclassEventBridge;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Belt operations: move a vial from an inventory slot onto the belt,
 * give a belt vial back to the player, or change the selected belt slot.
 */
public class VialBeltMovePacket {

    /**
     * For OP_TO_BELT the slot is an inventory index; for the other two ops it is a belt index.
     */
    public static final byte OP_TO_BELT = 0;
    public static final byte OP_TO_INV = 1;
    public static final byte OP_SELECT = 2;

    private final byte op;
    private final int slot;

    public VialBeltMovePacket(byte op, int slot) {
        this.op = op;
        this.slot = slot;
    }

    public static void encode(VialBeltMovePacket pkt, FriendlyByteBuf buf) {
        buf.writeByte(pkt.op);
        // The slot is written as a variable-length int, and decode reads it back with the matching
        // reader in the same position after the op byte.
        buf.m_130130_(pkt.slot);
    }

    public static VialBeltMovePacket decode(FriendlyByteBuf buf) {
        return new VialBeltMovePacket(buf.readByte(), buf.m_130242_());
    }

    public static void handle(VialBeltMovePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;
            sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                if (data.getSubclass() != IPlayerClassData.Subclass.MIASMA_WALKER) return;
                // The belt size comes from the player's data and bounds the slot for OP_TO_INV and
                // OP_SELECT.
                int beltSize = MiasmaWalkerSubclass.beltSize(data);
                switch (pkt.op) {
                    case OP_TO_BELT -> {
                        if (pkt.slot < 0 || pkt.slot >= sp.m_150109_().m_6643_()) return;
                        ItemStack stack = sp.m_150109_().m_8020_(pkt.slot);
                        // Only a non-empty stack of empty vials or mix vials is accepted; any
                        // other item leaves the inventory untouched.
                        if (stack.m_41619_()
                                || (!stack.m_150930_(ModItems.EMPTY_VIAL.get())
                                    && !stack.m_150930_(ModItems.MIX_VIAL.get()))) return;
                        // The inventory slot is cleared before the stack is handed to deliverVial,
                        // so the stack is no longer in the inventory when deliverVial handles it.
                        sp.m_150109_().m_6836_(pkt.slot, ItemStack.f_41583_);
                        FieldStillLogic.deliverVial(sp, data, stack);
                        SubclassEventBridge.syncMiasmaState(sp, data);
                    }
                    case OP_TO_INV -> {
                        if (pkt.slot < 0 || pkt.slot >= beltSize) return;
                        ItemStack stack = data.getMiasmaBeltStack(pkt.slot);
                        if (stack.m_41619_()) return;
                        // The belt slot is emptied first, and the removed stack then goes to
                        // giveOrDrop.
                        data.setMiasmaBeltStack(pkt.slot, ItemStack.f_41583_);
                        FieldStillLogic.giveOrDrop(sp, stack);
                        SubclassEventBridge.syncMiasmaState(sp, data);
                    }
                    case OP_SELECT -> {
                        // Any index within the belt is accepted, including one that holds an empty
                        // stack.
                        if (pkt.slot < 0 || pkt.slot >= beltSize) return;
                        data.setMiasmaBeltSelection(pkt.slot);
                        SubclassEventBridge.syncMiasmaState(sp, data);
                    }
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
