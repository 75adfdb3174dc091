/*
 * Plays a received private sound on the client, either at the packet's coordinates in the loaded
 * level or as a non-positional sound through the sound manager.
 */
package net.drarerix.sensoryabyss.network.packet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;

public final class PrivateSoundClientHandler {

    private PrivateSoundClientHandler() {}

    public static void play(PrivateSoundPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }

        // An id the client's sound registry does not resolve gives null here, and the sound is
        // dropped.
        SoundEvent sound = BuiltInRegistries.f_256894_.m_7745_(packet.getSoundId());
        if (sound == null) {
            return;
        }

        if (packet.isPositional()) {
            ClientLevel level = mc.f_91073_;
            if (level == null) {
                return;
            }
            level.m_7785_(packet.getX(), packet.getY(), packet.getZ(), sound, packet.getSource(),
                    packet.getVolume(), packet.getPitch(), false);
        } else {
            // Plays as a UI sound at the packet's pitch and volume; the packet's sound source is
            // not passed on in this branch.
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(sound, packet.getPitch(), packet.getVolume()));
        }
    }
}
