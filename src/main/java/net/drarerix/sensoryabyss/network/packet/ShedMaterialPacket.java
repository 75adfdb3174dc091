/*
 * Handles a payload-free client request to drop the absorbed material: encode writes nothing and
 * decode just returns a new instance. On the server, the request is ignored unless the sender
 * passes the Numb check, is in TOUCH sense mode when Shattered, has a non-empty absorbed material
 * and has buff ticks left. Only then is shedMaterial called and an action-bar message shown.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.ShatteredSenseMode;
import net.drarerix.sensoryabyss.classes.numb.NumbWearDamageHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * CLIENT → SERVER: player wants to willingly shed their absorbed material.
 * Only Numb players (Shattered only in Touch mode) with an active material buff can trigger this.
 */
public class ShedMaterialPacket {

    public ShedMaterialPacket() {}

    public static void encode(ShedMaterialPacket pkt, FriendlyByteBuf buf) {}

    public static ShedMaterialPacket decode(FriendlyByteBuf buf) {
        return new ShedMaterialPacket();
    }

    public static void handle(ShedMaterialPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
            if (data == null) return;
            if (!ForsakenHelper.hasNumb(data.getAfflictionClass())) return;
            // Shattered players must also be in TOUCH mode, as read on the server. Other classes
            // that pass the Numb check skip this test.
            if (data.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED
                    && ShatteredSenseMode.getServerMode(player) != ShatteredSenseMode.TOUCH) return;
            // A material and remaining buff time are both required, so leftover material with an
            // expired buff is not shed here.
            if (data.getAbsorbedMaterial() == null || data.getAbsorbedMaterial().isEmpty()) return;
            if (data.getMaterialBuffTicks() <= 0) return;
            NumbWearDamageHandler.shedMaterial(player, data, false);
            player.m_5661_(Component.m_237113_("§7You shed your material."), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
