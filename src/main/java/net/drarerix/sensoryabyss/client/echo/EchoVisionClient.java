/*
 * Turns an echo point into a visual pulse. It reads the local player's echo range and fade bonuses
 * and scales a 20-block base radius and a linger factor by them and by the ActiveEyeFx
 * multipliers. It spawns one SOUND_WAVE particle, then checks each entity the client level lists.
 * Every entity within the radius gets a highlight in EchoVisionHighlight that starts later the
 * farther away it is and lasts less the more solid blocks lie between it and the point.
 */
package net.drarerix.sensoryabyss.client.echo;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.util.LazyOptional;

public class EchoVisionClient {
    private static final float BASE_PULSE_RADIUS = 20.0f;
    private static final float CONTACT_BAND = 1.5f;

    /**
     * Returns {range, fade}, each 1 plus the player's accumulated bonus; with no player,
     * capability or data both stay 1. For example, echo_range 0.25 gives a range multiplier of
     * 1.25.
     */
    private static float[] readEchoMultipliers() {
        float range = 1f, fade = 1f;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return new float[]{range, fade};
        LazyOptional<IPlayerClassData> cap = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA);
        if (!cap.isPresent()) return new float[]{range, fade};
        IPlayerClassData data = cap.orElse(null);
        if (data == null) return new float[]{range, fade};
        range += data.getAccumulatedStat("echo_range"); // +% range
        fade += data.getAccumulatedStat("echo_fade"); // +% fade time
        return new float[]{range, fade};
    }

    /**
     * Spawns the radar-style pulse at the Echo point and schedules a highlight for every
     * entity inside its radius, delayed by distance and shortened by blocking terrain.
     */
    public static void spawnPulse(double x, double y, double z) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) return;

        float[] mult = readEchoMultipliers();
        // With range 1.25 and an eye multiplier of 1, the radius is 20 * 1.25 = 25 blocks.
        float pulseRadius = BASE_PULSE_RADIUS * mult[0] * ActiveEyeFx.detectionRangeMult();
        float fadeMult = mult[1] * ActiveEyeFx.blipLingerMult();

        // The radius is passed in the particle's first motion argument; the other two are zero.
        level.m_7106_(ModParticleTypes.SOUND_WAVE.get(), x, y, z, pulseRadius, 0, 0);

        for (Entity entity : level.m_104735_()) {
            double dx = entity.m_20185_() - x;
            double dy = entity.m_20188_() - y;
            double dz = entity.m_20189_() - z;
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (dist > pulseRadius) continue;

            // Takes about 1.5 samples per block, with at least one so the division below never
            // divides by zero. An entity 10 blocks away gets 15 samples.
            int samples = Math.max(1, (int) (dist * CONTACT_BAND));
            int blocked = 0;
            // Samples run from t = 1/samples up to t = 1, so the block at the entity's own
            // position is counted and the origin block is not. Any block that is not air counts as
            // blocking.
            for (int i = 1; i <= samples; i++) {
                double t = (double) i / samples;
                BlockPos p = BlockPos.m_274561_(x + dx * t, y + dy * t, z + dz * t);
                if (!level.m_8055_(p).m_60795_()) blocked++;
            }
            float obstruction = (float) blocked / samples;
            // With half the samples blocked and fade 1, this gives 16 * (1 - 0.4) = 9.6, so 9
            // ticks. Fully blocked gives 3.2, so 3 ticks, and 3 is also the floor.
            int glowDuration = Math.max(3, (int) (16f * (1f - obstruction * 0.8f) * fadeMult));
            // The delay grows by 1.8 ticks per block, so an entity 10 blocks away lights up after
            // 18 ticks and the glow sweeps outward like a wave.
            int delay = (int) (dist * 1.8);

            EchoVisionHighlight.scheduleHighlight(entity.m_19879_(), delay, glowDuration);
        }
    }
}
