package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSpells;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client→Server: the Spore Weaver channels their focus. Uses the server's own
 * raycast (6 blocks) to resolve the target block, then hands off to
 * {@link SporeweaverSpells#infuseCast}.
 *
 * <p>Gated on the Druidic Focus being in the main hand and the player
 * being a Spore Weaver before doing anything, so a forged packet can't
 * trigger anything.</p>
 */
public class FocusChannelPacket {

    /**
     * The packet carries no data, so the target always comes from the server's own raycast.
     */
    public FocusChannelPacket() {}

    public static void encode(FocusChannelPacket pkt, FriendlyByteBuf buf) {}

    public static FocusChannelPacket decode(FriendlyByteBuf buf) {
        return new FocusChannelPacket();
    }

    public static void handle(FocusChannelPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;
            // The held item is checked before the capability lookup. Without the focus, nothing
            // else runs.
            if (!sp.m_21205_().m_150930_(ModItems.DRUIDIC_FOCUS.get())) return;

            sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                if (data.getSubclass() != IPlayerClassData.Subclass.SPOREWEAVER) return;

                // Reach is 6 blocks. The packet has no position, so the client cannot choose the
                // block.
                HitResult hr = sp.m_19907_(6.0, 0f, false);
                // A miss or an entity hit ends the cast with no effect.
                if (!(hr instanceof BlockHitResult blockHit) || hr.m_6662_() == HitResult.Type.MISS) return;
                Level level = sp.m_9236_();
                // infuseCast needs a ServerLevel, and this check binds it.
                if (!(level instanceof ServerLevel sl)) return;
                BlockPos target = blockHit.m_82425_();
                SporeweaverSpells.infuseCast(sl, sp, data, target);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
