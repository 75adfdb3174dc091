/*
 * Handles a client request to start or stop Sound Drain for the sending player, on the server
 * thread. The player's affliction class, plus the sense mode for The Shattered, decides whether
 * the request is honoured. An accepted request stores the flag in persistent data and shows an
 * action-bar message. Only the stop path also zeroes the buffer and pushes a fresh resonance sync.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.DeafenedClass;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.ShatteredSenseMode;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sound Drain Mode.
 * Player toggles deliberate Sound Drain on/off.
 *
 * Server handler:
 *   - Sets player.getPersistentData().putBoolean("DeafenedDraining", val)
 *   - Clears resonance buffer on drain-stop
 *   - Sends action bar feedback
 */
public class ToggleSoundDrainPacket {


    private final boolean start;

    public ToggleSoundDrainPacket(boolean start) {
        this.start = start;
    }

    public static void encode(ToggleSoundDrainPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.start);
    }

    public static ToggleSoundDrainPacket decode(FriendlyByteBuf buf) {
        return new ToggleSoundDrainPacket(buf.readBoolean());
    }

    public static void handle(ToggleSoundDrainPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Without the class-data capability the request is ignored silently, with no message.
            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                // Gate: Deafened or Shattered+SOUND-mode only
                if (!ForsakenHelper.hasDeafened(data.getAfflictionClass())) return;
                if (data.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED) {
                    if (ShatteredSenseMode.getServerMode(player) != ShatteredSenseMode.SOUND) return;
                }

                // The flag is written before the branch, so a repeated start or stop simply
                // rewrites the same value.
                player.getPersistentData().m_128379_("DeafenedDraining", pkt.start);

                if (pkt.start) {
                    player.m_5661_(Component.m_237113_("§d♪ Sound Drain active..."), true);
                } else {
                    // Clear buffer on stop
                    player.getPersistentData().m_128350_("DeafDrainResonanceBuffer", 0f);
                    player.m_5661_(Component.m_237113_("§8Sound Drain stopped."), true);

                    // Sync resonance to reflect cleared buffer
                    int res    = DeafenedClass.getResonance(player);
                    int maxRes = DeafenedClass.getMaxResonance(player, data);
                    // Cooldowns come from persistent integer keys and the category counts from the
                    // class data, passed in the argument order SyncResonancePacket takes.
                    ModNetworking.sendToPlayer(new SyncResonancePacket(
                            res, maxRes, false,
                            player.getPersistentData().m_128451_("Deaf_ConeCd"),
                            player.getPersistentData().m_128451_("Deaf_PulseCd"),
                            player.getPersistentData().m_128451_("Deaf_SlamCd"),
                            player.getPersistentData().m_128451_("Deaf_BurstCd"),
                            data.getTotalSoundsAbsorbed(),
                            new DeafenedClass().getTotalAbsorptionTier(data),
                            data.getSoundCategoryCount("aggression"),
                            data.getSoundCategoryCount("predator"),
                            data.getSoundCategoryCount("percussion"),
                            data.getSoundCategoryCount("anguish"),
                            data.getSoundCategoryCount("ambient")), player);
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
