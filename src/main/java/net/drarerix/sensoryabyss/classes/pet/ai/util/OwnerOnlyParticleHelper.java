package net.drarerix.sensoryabyss.classes.pet.ai.util;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Shared helper for sending particles that should only be visible to the
 * pet's owner client.
 *
 * <p>Implementation: this helper drives particles directly via a
 * {@link ClientboundLevelParticlesPacket} sent only to the target
 * {@link ServerPlayer}, instead of broadcasting to every player in range.</p>
 */
public final class OwnerOnlyParticleHelper {

    /** Maximum number of particle points to sample along a trail. */
    private static final int MAX_TRAIL_POINTS = 12;
    /** Maximum trail length we will paint — beyond this we silently drop the trail. */
    private static final double MAX_TRAIL_LENGTH = 48.0;

    private OwnerOnlyParticleHelper() {}

    /**
     * Spawns a particle trail from {@code from} to {@code to} visible only
     * to {@code owner}. Samples up to {@link #MAX_TRAIL_POINTS} evenly
     * spaced points along the segment.
     */
    public static void sendTrail(ServerPlayer owner, Vec3 from, Vec3 to, ParticleOptions particle) {
        if (owner == null || from == null || to == null) return;
        Vec3 diff = to.m_82546_(from);
        double dist = diff.m_82553_();
        // Segments shorter than 0.1 or longer than 48 blocks draw nothing.
        if (dist < 0.1 || dist > MAX_TRAIL_LENGTH) return;

        // Half a point per block, clamped to 1..12. Example: 10 blocks gives 5 points, 1 block
        // gives 1, 30 blocks gives 12.
        int count = (int) Math.min(MAX_TRAIL_POINTS, Math.max(1, dist * 0.5));
        // Dividing by count + 1 keeps every point strictly between the ends. Example: 5 points sit
        // at 1/6 through 5/6 of the way.
        Vec3 step = diff.m_82490_(1.0 / (count + 1));
        for (int i = 1; i <= count; i++) {
            Vec3 pt = from.m_82549_(step.m_82490_(i));
            sendSingle(owner, particle, pt);
        }
    }

    /**
     * Sends a single particle position to the owner.
     */
    public static void sendSingle(ServerPlayer owner, ParticleOptions particle, Vec3 pos) {
        if (owner == null || particle == null || pos == null) return;
        // One packet per point, sent only to this player. Zero spread and speed with a count of 1
        // place exactly one particle at pos.
        owner.f_8906_.m_9829_(new ClientboundLevelParticlesPacket(
                particle,
                false,
                pos.f_82479_, pos.f_82480_, pos.f_82481_,
                0.0f, 0.0f, 0.0f,
                0.0f,
                1));
    }
}
