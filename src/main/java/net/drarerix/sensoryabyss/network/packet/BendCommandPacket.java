package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.numb.BendCommand;
import net.drarerix.sensoryabyss.classes.numb.MonolithRaise;
import net.drarerix.sensoryabyss.classes.numb.NumbBending;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Client → server. A {@link BendCommand} for the Monolith subclass, either aimed
 * at a structure the player already raised (by id) or sent without an id along
 * an aim direction.
 *
 * <p>Like {@link BendSetupPacket}, the server re-checks the subclass. For a
 * structure id it also checks the structure exists, belongs to the player, is in
 * the player's dimension and is still standing, so a forged id can never command
 * a wall that is not there. Both POINT (aim at a block) and ENTRY (no id, aim
 * direction) path through here; the latter travels as
 * {@link #BendCommandPacket(BendCommand, Vec3)}.
 */
public class BendCommandPacket {

    /** Beyond this a block-aimed command is discarded. */
    private static final double MAX_TARGET_RANGE = 96.0;

    private final int command;
    private final int structureId;
    private final boolean point;
    /** Block point the client raycast to (POINT), or aim direction (ENTRY). */
    private final float x, y, z;

    /** Command on a structure by id, optionally aimed at a point. */
    public BendCommandPacket(BendCommand command, int structureId, Vec3 target) {
        // -1 stands for no command. The handler drops any ordinal that byOrdinal maps to null.
        this.command = command == null ? -1 : command.ordinal();
        this.structureId = structureId;
        this.point = target != null;
        Vec3 v = target == null ? Vec3.f_82478_ : target;
        // Coordinates travel as floats, so a point far from the origin keeps less of its
        // fractional part.
        this.x = (float) v.f_82479_;
        this.y = (float) v.f_82480_;
        this.z = (float) v.f_82481_;
    }

    /** ENTRY — no id, only an aim direction. */
    public BendCommandPacket(BendCommand command, Vec3 entryAim) {
        this.command = command == null ? -1 : command.ordinal();
        // Id 0 is what sends the handler down the ENTRY branch.
        this.structureId = 0;
        this.point = false;
        Vec3 a = entryAim == null ? Vec3.f_82478_ : entryAim;
        this.x = (float) a.f_82479_;
        this.y = (float) a.f_82480_;
        this.z = (float) a.f_82481_;
    }

    public BendCommandPacket(FriendlyByteBuf buf) {
        // Field order here must match encode exactly, or every later field is misread.
        this.command = buf.m_130242_();
        this.structureId = buf.m_130242_();
        this.point = buf.readBoolean();
        this.x = buf.readFloat();
        this.y = buf.readFloat();
        this.z = buf.readFloat();
    }

    public static void encode(BendCommandPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.command);
        buf.m_130130_(pkt.structureId);
        buf.writeBoolean(pkt.point);
        buf.writeFloat(pkt.x);
        buf.writeFloat(pkt.y);
        buf.writeFloat(pkt.z);
    }

    public static void handle(BendCommandPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
            if (data == null || data.getSubclass() != IPlayerClassData.Subclass.MONOLITH) return;

            BendCommand cmd = BendCommand.byOrdinal(pkt.command);
            if (cmd == null) return;
            Vec3 v = new Vec3(pkt.x, pkt.y, pkt.z);
            // Floats off the wire can be NaN or infinite. Rejecting them here keeps them out of
            // both the distance test and normalize.
            if (!Double.isFinite(v.f_82479_) || !Double.isFinite(v.f_82480_) || !Double.isFinite(v.f_82481_)) return;

            // Only ids above zero name a structure. Zero and negative ids take the ENTRY path.
            if (pkt.structureId > 0) {
                NumbBending.Structure s = NumbBending.structure(pkt.structureId);
                // The structure must exist, be owned by the sender, be in the sender's dimension
                // and have standing above zero. Otherwise the command is refused with a notice.
                if (s == null || !player.m_20148_().equals(s.owner())
                        || !player.m_284548_().m_46472_().equals(s.dim()) || s.standing() <= 0) {
                    player.m_5661_(
                            Component.m_237113_("§7It is not there anymore."), true);
                    return;
                }
                Vec3 target = null;
                // Squared comparison: 96 * 96 = 9216 against the squared eye distance. An
                // out-of-range point is dropped, but the command still runs with a null target.
                if (pkt.point && v.m_82557_(player.m_146892_()) <= MAX_TARGET_RANGE * MAX_TARGET_RANGE) {
                    target = v;
                }
                MonolithRaise.commandOn(player, data, cmd, s, target);
            } else {
                // ENTRY: aim along the sent direction, or the look angle if none was sent.
                Vec3 aim = v.m_82556_() < 1.0e-6 ? player.m_20154_() : v.m_82541_();
                // aim is unit length either way. A squared length under 1e-6, meaning a length
                // under 0.001, counts as no direction.
                MonolithRaise.command(player, data, cmd, aim);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
