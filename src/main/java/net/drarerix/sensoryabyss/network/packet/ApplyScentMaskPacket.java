/*
 * Applies one of several scent masks to the sending player on the server thread, chosen by a
 * one-byte type code. Each case calls a ScentManager method, and its boolean result picks between
 * a success line specific to that mask and a shared line saying the current mask has not worn off.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.sense.ScentManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ApplyScentMaskPacket {
    /**
     * Codes 0 to 5 map to mud, dirt, ash, flower, mycelium and smoke coat; 6 and 7 reuse the
     * flower and ash masks with their own wording.
     */
    private final int maskType;

    public ApplyScentMaskPacket(int maskType) { this.maskType = maskType; }

    public static void encode(ApplyScentMaskPacket pkt, FriendlyByteBuf buf) {
        // Sent as one signed byte, so only codes in -128..127 arrive intact; decode reads it back
        // the same way.
        buf.writeByte(pkt.maskType);
    }

    public static ApplyScentMaskPacket decode(FriendlyByteBuf buf) {
        return new ApplyScentMaskPacket(buf.readByte());
    }

    public static void handle(ApplyScentMaskPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // There is no default branch: an unknown code, including any negative one, does
            // nothing and sends no message.
            switch (pkt.maskType) {
                case 0 -> {
                    // A false result sends the shared not-worn-off message instead, and this
                    // handler changes nothing else.
                    boolean applied = ScentManager.applyMudBlockMask(player);
                    if (applied)
                        player.m_5661_(Component.m_237113_("§8You rub mud over yourself."), true);
                    else
                        player.m_5661_(Component.m_237113_("§7Your mask hasn't worn off yet."), true);
                }
                // Every case follows this same shape; only the ScentManager method and the success
                // text differ.
                case 1 -> {
                    boolean applied = ScentManager.applyDirtMask(player);
                    if (applied)
                        player.m_5661_(Component.m_237113_("§6You rub earth over yourself."), true);
                    else
                        player.m_5661_(Component.m_237113_("§7Your mask hasn't worn off yet."), true);
                }
                case 2 -> {
                    boolean applied = ScentManager.applyAshMask(player);
                    if (applied)
                        player.m_5661_(Component.m_237113_("§8You coat yourself in ash and soot."), true);
                    else
                        player.m_5661_(Component.m_237113_("§7Your mask hasn't worn off yet."), true);
                }
                case 3 -> {
                boolean applied = ScentManager.applyFlowerMask(player);
                if (applied)
                    player.m_5661_(Component.m_237113_(
                            "§aYou crush flowers against yourself. The scent confuses the air."), true);
                else
                    player.m_5661_(Component.m_237113_("§7Your mask hasn't worn off yet."), true);
                }
                case 4 -> {
                boolean applied = ScentManager.applyMyceliumMask(player);
                if (applied)
                    player.m_5661_(Component.m_237113_("§5You rub mycelium spores over yourself."), true);
                else
                    player.m_5661_(Component.m_237113_("§7Your mask hasn't worn off yet."), true);
                }
                // Case 5 calls applySmokeCoat, a separate method from the ash mask that cases 2
                // and 7 use.
                case 5 -> {
                boolean applied = ScentManager.applySmokeCoat(player);
                if (applied)
                    player.m_5661_(Component.m_237113_(
                            "§7You scatter the dust. Your scent dissolves into silence."), true);
                else
                    player.m_5661_(Component.m_237113_("§7Your mask hasn't worn off yet."), true);
                }
                case 6 -> {
                // Perfume: uses the flower mask
                boolean applied = ScentManager.applyFlowerMask(player);
                if (applied)
                    player.m_5661_(Component.m_237113_(
                            "§aYou douse yourself in perfume. Your trail smells of flowers."), true);
                else
                    player.m_5661_(Component.m_237113_("§7Your mask hasn't worn off yet."), true);
                }
                case 7 -> {
                    // Smoke bomb: uses the ash mask
                    boolean applied = ScentManager.applyAshMask(player);
                    if (applied)
                        player.m_5661_(Component.m_237113_(
                                "§8You crush the smoke bomb. Acrid smoke clings to you."), true);
                    else
                        player.m_5661_(Component.m_237113_("§7Your mask hasn't worn off yet."), true);
                }
            }
        });
        // Marked handled at once; the mask is applied when the queued work runs.
        ctx.get().setPacketHandled(true);
    }
}
