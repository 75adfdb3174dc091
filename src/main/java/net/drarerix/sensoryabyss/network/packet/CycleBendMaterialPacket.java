package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.numb.BendMaterial;
import net.drarerix.sensoryabyss.classes.numb.BlockProfile;
import net.drarerix.sensoryabyss.classes.numb.MonolithRaise;
import net.drarerix.sensoryabyss.event.NumbBendPaletteSync;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Client to server. The Numb either cycling the active bend material or
 * swapping the Monolith primary/secondary pair.
 *
 * <p>Shardborn has no cycle at all; a cycle request from it is ignored.
 */
public class CycleBendMaterialPacket {

    /** true = swap the primary/secondary pair; false = cycle the active material. */
    private final boolean swapPrimary;

    public CycleBendMaterialPacket(boolean swapPrimary) {
        this.swapPrimary = swapPrimary;
    }

    public CycleBendMaterialPacket(FriendlyByteBuf buf) {
        this.swapPrimary = buf.readBoolean();
    }

    public static void encode(CycleBendMaterialPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.swapPrimary);
    }

    public static void handle(CycleBendMaterialPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
            // Both actions require THE_NUMB. The subclass is checked only for cycling.
            if (data == null || data.getAfflictionClass() != IPlayerClassData.AfflictionClass.THE_NUMB) return;

            // Swap is handled before the Shardborn check, so a Shardborn swap request still
            // reaches swapMaterial.
            if (pkt.swapPrimary) {
                // Swap the primary/secondary pair.
                MonolithRaise.swapMaterial(player, data);
                return;
            }

            // Shardborn has no material cycle.
            if (data.getSubclass() == IPlayerClassData.Subclass.SHARDBORN) return;

            BendMaterial next = BendMaterial.next(data, player);
            // Stored before the palette push, so the client receives the new material.
            data.setNumbActiveMaterial(next.ordinal());
            // Push the updated palette to the client.
            NumbBendPaletteSync.push(player);
            // GROUND has no block to name, so it gets a fixed label instead of a BlockProfile
            // lookup.
            String what = next == BendMaterial.GROUND
                    ? "the ground"
                    : BlockProfile.of(BendMaterial.blockId(data, next)).prettyName();
            player.m_5661_(Component.m_237113_(
                    "§7Bending from §f" + what + " §8· " + next.label()), true);
            // With a null player the sound reaches everyone nearby, the sender included. Volume is
            // 0.6 and pitch 1.5.
            player.m_9236_().m_5594_(null, player.m_20183_(), net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.getValue(new net.minecraft.resources.ResourceLocation("minecraft", "block.stone.hit")),
                    SoundSource.PLAYERS, 0.6f, 1.5f);
        });
        ctx.get().setPacketHandled(true);
    }
}
