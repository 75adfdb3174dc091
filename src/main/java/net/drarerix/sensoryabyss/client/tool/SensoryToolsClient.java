/*
 * Draws client particles for scent compass and echo lattice ping packets. Each handler returns
 * early when there is no level or player, picks a particle type from the packet's mode, then
 * spawns particles at every entry's position. The entry's intensity sets the particle count and
 * speed. Random jitter spreads the particles around that point.
 */
package net.drarerix.sensoryabyss.client.tool;

import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.network.packet.EchoLatticePingPacket;
import net.drarerix.sensoryabyss.network.packet.ScentCompassPingPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/** Client-side particle renderer for the scent compass / echo lattice ping packets. */
public final class SensoryToolsClient {
    private SensoryToolsClient() {}

    public static void handleScentPing(ScentCompassPingPacket msg) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || mc.f_91074_ == null) return;

        // Mode 0 gives a tight, slowly rising scent trail. Any other mode gives wider embers that
        // rise faster with intensity (0.03 + 0.02 × intensity).
        boolean trail = msg.mode == 0;
        var particle = trail
                ? ModParticleTypes.SCENT_TRAIL.get()
                : ModParticleTypes.EMBER_FLOAT.get();

        for (ScentCompassPingPacket.Entry e : msg.entries) {
            // The base count is 2 for trail particles and 4 for embers, so embers appear denser at
            // the same intensity.
            int count = particleCountFor(e.intensity, trail ? 2 : 4);
            for (int i = 0; i < count; i++) {
                double ox = jitter(trail ? 0.25 : 0.5);
                double oy = jitter(trail ? 0.15 : 0.5);
                double oz = jitter(trail ? 0.25 : 0.5);
                double vx = 0;
                double vy = trail ? 0.01 : 0.03 + 0.02 * e.intensity;
                double vz = 0;
                level.m_7106_(particle, e.x + ox, e.y + oy, e.z + oz, vx, vy, vz);
            }
        }
    }

    public static void handleEchoPing(EchoLatticePingPacket msg) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || mc.f_91074_ == null) return;

        boolean ripple = msg.mode == 0;
        var particle = ripple
                ? ModParticleTypes.SOUND_WAVE.get()
                : ModParticleTypes.SONIC_SPARK.get();

        for (EchoLatticePingPacket.Entry e : msg.entries) {
            if (ripple) {
                // Ripple radius scales with intensity and is passed in the x velocity slot.
                double r = 0.6 + 2.4 * e.intensity;
                level.m_7106_(particle, e.x, e.y, e.z, r, 0, 0);
            } else {
                int count = particleCountFor(e.intensity, 3);
                for (int i = 0; i < count; i++) {
                    double ox = jitter(0.6);
                    double oy = jitter(0.4);
                    double oz = jitter(0.6);
                    level.m_7106_(particle, e.x + ox, e.y + oy, e.z + oz, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Intensity is floored at 0.35 and the result at 1, so each entry spawns at least one
     * particle. For example, base 3 at intensity 0.1 gives round(1.05) = 1, and base 4 at
     * intensity 1 gives 4. Intensity above 1 is not capped.
     */
    private static int particleCountFor(float intensity, int base) {
        int n = Math.round(base * Math.max(0.35f, intensity));
        return Math.max(1, n);
    }

    /**
     * Returns a uniform offset in [-range, range).
     */
    private static double jitter(double range) {
        return (Math.random() - 0.5) * 2.0 * range;
    }
}
