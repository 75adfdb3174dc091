package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.enchantment.touch.PhaseStrikeEnchantment;
import net.drarerix.sensoryabyss.init.ModEnchantments;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: "I want to attack entity X".
 *
 * <p>The packet carries only the entity's numeric ID; the server looks the entity up itself.
 *
 * <p>On the server the handler:
 * <ol>
 *   <li>Checks the sender's main-hand item has the Phase Strike enchantment.</li>
 *   <li>Looks up the entity by ID in the sender's level — returns silently if it is gone
 *       or dead.</li>
 *   <li>Sanity-checks the distance against the phased attack range so a crafted ID for a
 *       far-away entity can't be hit.</li>
 *   <li>Runs the vanilla player attack on the target.</li>
 * </ol>
 */
public class PhaseStrikeAttackPacket {

    private final int entityId;

    public PhaseStrikeAttackPacket(int entityId) {
        this.entityId = entityId;
    }

    public static void encode(PhaseStrikeAttackPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entityId);
    }

    public static PhaseStrikeAttackPacket decode(FriendlyByteBuf buf) {
        return new PhaseStrikeAttackPacket(buf.m_130242_());
    }

    public static void handle(PhaseStrikeAttackPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // --- Guard: player must have the enchantment ---
            ItemStack mainHand = player.m_21205_();
            int phaseLevel = EnchantmentHelper.m_44843_(
                    ModEnchantments.PHASE_STRIKE.get(), mainHand);
            // Checked before the entity lookup, so without Phase Strike on the main-hand item no
            // id has any effect.
            if (phaseLevel <= 0) return;

            // --- Guard: entity must still exist ---
            Entity target = player.m_9236_().m_6815_(packet.entityId);
            // The sender can never target themselves.
            if (target == null || target == player) return;
            if (!target.m_6084_()) return;

            // --- Guard: distance sanity check ---
            AttributeInstance reachAttr = player.m_21051_(ForgeMod.ENTITY_REACH.get());
            // Falls back to 3.0 blocks when the reach attribute is absent.
            double baseReach = reachAttr != null
                    ? reachAttr.m_22135_()
                    : 3.0D;
            // Adds one block of slack on top of reach and phase distance. The limit is squared
            // before comparing: reach 3 plus 2 phase blocks plus 1 gives 6, so the limit is 36.
            double allowed = baseReach + PhaseStrikeEnchantment.getPhaseBlocks(phaseLevel) + 1.0D;
            if (target.m_20280_(player) > allowed * allowed) return;

            // --- Vanilla attack path ---
            player.m_5706_(target);
        });
        ctx.get().setPacketHandled(true);
    }
}
