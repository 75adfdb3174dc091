/*
 * Casts a registered spell at a target point sent by the client, on the server thread. The handler
 * drops the request with a warning log when the spell id is unknown or the target lies beyond
 * MAX_CAST_RANGE from the player. Otherwise it calls the spell's cast and logs the outcome at
 * debug level.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.magic.spell.SpellRegistry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class CastSpellPacket {

    private final ResourceLocation spellId;
    private final double targetX;
    private final double targetY;
    private final double targetZ;

    /**
     * The check uses a strict greater-than, so a target exactly 128.0 away is still allowed while
     * one at 141.4 is refused.
     */
    private static final double MAX_CAST_RANGE = 128.0;

    public CastSpellPacket(ResourceLocation spellId, double targetX, double targetY, double targetZ) {
        this.spellId = spellId;
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
    }

    /**
     * The order is id, then X, Y and Z; decode must read them in the same order.
     */
    public static void encode(CastSpellPacket packet, FriendlyByteBuf buf) {
        buf.m_130085_(packet.spellId);
        buf.writeDouble(packet.targetX);
        buf.writeDouble(packet.targetY);
        buf.writeDouble(packet.targetZ);
    }

    public static CastSpellPacket decode(FriendlyByteBuf buf) {
        return new CastSpellPacket(
                buf.m_130281_(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble()
        );
    }

    public static void handle(CastSpellPacket packet, java.util.function.Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            AbstractSpell spell = SpellRegistry.getSpell(packet.spellId);
            // An unknown id is logged with the player's name and dropped without telling the
            // client.
            if (spell == null) {
                SensoryAbyss.LOGGER.warn("Player {} tried to cast unknown spell: {}",
                        player.m_7755_().getString(), packet.spellId);
                return;
            }

            Vec3 targetPos = new Vec3(packet.targetX, packet.targetY, packet.targetZ);
            double distance = player.m_20182_().m_82554_(targetPos);
            // An out-of-range target ends the request before the spell is touched, so cast never
            // sees it.
            if (distance > MAX_CAST_RANGE) {
                SensoryAbyss.LOGGER.warn("Player {} tried to cast {} at distance {}, max is {}",
                        player.m_7755_().getString(), packet.spellId, String.format("%.1f", distance), MAX_CAST_RANGE);
                return;
            }

            // The result only chooses the debug line; no reply packet is sent either way.
            boolean success = spell.cast(player, targetPos);
            if (success) {
                SensoryAbyss.LOGGER.debug("Player {} cast spell {} successfully",
                        player.m_7755_().getString(), spell.getName());
            } else {
                SensoryAbyss.LOGGER.debug("Player {} failed to cast spell {}",
                        player.m_7755_().getString(), spell.getName());
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
