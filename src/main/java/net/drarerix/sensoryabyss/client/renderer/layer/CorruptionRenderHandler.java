/*
 * Emits client-side particles around the local player when its capability data holds a corruption
 * path other than NONE and a positive tier. onClientTick runs once per client tick at the END
 * phase and advances a shared static counter. On every Nth counted tick, with N chosen by tier, it
 * spawns an ambient burst, adds trail particles when the player is judged to be moving, and adds
 * extra effects at tier 3. Each helper picks the particle type and motion through a switch on the
 * path and draws its randomness from mc.f_91073_.f_46441_.
 */
package net.drarerix.sensoryabyss.client.renderer.layer;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.progression.CorruptionPath;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders ambient mutation effects around players.
 * Uses particle animations for lightweight visual feedback.
 * 
 * - Tier 1: Occasional particles drifting around player
 * - Tier 2: Steady particle stream
 * - Tier 3: Dense animated effects
 * - Path-aware particle types
 * - Movement-based trail particles
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class CorruptionRenderHandler {

    /**
     * Shared across all ticks and advanced only while the player has an active path and tier, so a
     * pause in corruption also pauses the emission cadence; a change of tier changes the modulus
     * it is read against, which can shorten or lengthen the gap to the next burst.
     */
    private static int tickCounter = 0;
    
    // Ticks between particle bursts per tier
    private static final int[] EMIT_INTERVAL = {24, 18, 12}; // tier 1,2,3
    /**
     * All three tables are indexed by clampedTier - 1, so each must keep exactly three entries;
     * tier 3 spawns two ambient particles per burst.
     */
    private static final int[] PARTICLES_PER_BURST = {1, 1, 2};
    
    // Trail particle settings
    private static final int[] TRAIL_PARTICLES = {1, 1, 2}; // Extra particles on movement

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires in both the START and END phases, and filtering to END keeps the
        // counter advancing once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // When this returns, tickCounter does not advance either, so the cadence resumes where it
        // stopped.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91104_()) return;

        AbstractClientPlayer player = mc.f_91074_;
        
        // If the capability is absent, ifPresent skips the lambda, so no particles spawn and the
        // counter stays put.
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            CorruptionPath path = data.getCorruptionPath();
            int tier = data.getCorruptionTier();
            
            if (path == CorruptionPath.NONE || tier <= 0) return;
            
            // tier is at least 1 here, so clampedTier lies in 1..3 and is always a valid index
            // after subtracting 1; a tier of 7 uses the tier 3 entries.
            int clampedTier = Math.min(tier, 3);
            tickCounter++;
            
            // Emit ambient particles at intervals
            int interval = EMIT_INTERVAL[clampedTier - 1];
            // Example: at tier 2 the interval is 18, so bursts happen when the counter reaches 18,
            // 36, 54 and so on, and every other tick returns here.
            if (tickCounter % interval != 0) return;

            Vec3 pos = player.m_20182_();
            // Moving is decided by comparing f_19787_ with f_19867_; spawnTrailParticle still
            // checks the motion vector on its own and may spawn nothing.
            boolean moving = player.f_19787_ > player.f_19867_;
            
            // Spawn ambient particles
            int burstCount = PARTICLES_PER_BURST[clampedTier - 1];
            for (int i = 0; i < burstCount; i++) {
                spawnAmbientParticle(mc, path, clampedTier, pos);
            }
            
            // Trail particles when moving
            if (moving) {
                int trailCount = TRAIL_PARTICLES[clampedTier - 1];
                for (int i = 0; i < trailCount; i++) {
                    spawnTrailParticle(mc, path, clampedTier, player);
                }
            }
            
            // Tier 3: Special ambient effects
            if (clampedTier >= 3) {
                // Runs once per burst, and each path inside applies its own random gate, so tier 3
                // extras appear less often than bursts.
                spawnTier3Effect(mc, path, player);
            }
        });
    }

    /**
     * Spawn ambient drifting particles around the player.
     */
    private static void spawnAmbientParticle(Minecraft mc, CorruptionPath path, int tier, Vec3 pos) {
        Vec3 look = mc.f_91074_.m_20154_();
        
        // Position behind/around player
        double behindX = -look.f_82479_ * 0.4;
        // Negating the look vector and scaling it by 0.4 centres the spread just opposite the
        // facing direction; a look of (1, y, 0) puts the centre 0.4 toward negative x.
        double behindZ = -look.f_82481_ * 0.4;
        
        // Each horizontal draw is shifted by 0.5 and scaled by 1.2, so a draw of 0 moves -0.6 and
        // a draw of 0.9 moves 0.48 from that centre; the vertical draw is only scaled, so
        // particles start at or above pos.
        double offsetX = behindX + (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 1.2;
        double offsetY = mc.f_91073_.f_46441_.m_188500_() * 0.9;
        double offsetZ = behindZ + (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 1.2;
        
        double x = pos.f_82479_ + offsetX;
        double y = pos.f_82480_ + offsetY;
        double z = pos.f_82481_ + offsetZ;
        
        // A path with no case here, such as NONE, spawns nothing, and the tier argument is not
        // read in this method.
        switch (path) {
            case AGGRESSIVE_MUTATION:
                // Corruption particles
                double ySpeed = 4.0 + (mc.f_91073_.f_46441_.m_188500_() * 0.1);
                mc.f_91073_.m_7106_(ModParticleTypes.CORRUPTION.get(), x, y, z, 0, ySpeed, 0);
                break;
            case DEFENSIVE_MUTATION:
                // Corruption particles with slight horizontal drift
                double ySpeedDef = 3.0 + (mc.f_91073_.f_46441_.m_188500_() * 0.1);
                double xdDef = (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.01;
                double zdDef = (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.01;
                mc.f_91073_.m_7106_(ModParticleTypes.CORRUPTION.get(), x, y, z, xdDef, ySpeedDef, zdDef);
                break;
            case ADAPTIVE_MUTATION:
                // Shadow wisp particles
                double ySpeedAdapt = mc.f_91073_.f_46441_.m_188500_() * 0.1;
                mc.f_91073_.m_7106_(ModParticleTypes.SHADOW_WISP.get(), x, y, z, 0, ySpeedAdapt, 0);
                break;
        }
    }
    
    /**
     * Spawn trail particles behind player when moving.
     */
    private static void spawnTrailParticle(Minecraft mc, CorruptionPath path, int tier, AbstractClientPlayer player) {
        Vec3 motion = player.m_20184_();
        double speed = motion.m_165924_();
        
        // Besides skipping near-still players, this guard keeps speed away from zero for the
        // divisions below that turn the motion into the unit direction dirX, dirZ.
        if (speed < 0.01) return; // Not moving
        
        // Spawn particles behind player based on movement direction
        double dirX = motion.f_82479_ / speed;
        double dirZ = motion.f_82481_ / speed;
        
        // Distance behind player
        double behindDist = 0.8 + mc.f_91073_.f_46441_.m_188500_() * 0.7;
        
        // Perpendicular offset for spread
        double perpX = -dirZ;
        // (-dirZ, dirX) is the direction turned a quarter turn in the horizontal plane, so scatter
        // spreads the trail sideways; travelling along (1, 0) gives a perpendicular of (0, 1).
        double perpZ = dirX;
        double scatter = (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.6;
        
        double trailX = player.m_20185_() - dirX * behindDist + perpX * scatter;
        // Example: with a direction of (1, 0), behindDist 1.15 and scatter 0.15, the particle
        // lands 1.15 behind the player on x and 0.15 to the side on z.
        double trailZ = player.m_20189_() - dirZ * behindDist + perpZ * scatter;
        double trailY = player.m_20186_() + mc.f_91073_.f_46441_.m_188500_() * 0.4;
        
        switch (path) {
            case AGGRESSIVE_MUTATION:
                double ySpeedAgg = 4.0;
                double xdAgg = -dirX * 0.02;
                double zdAgg = -dirZ * 0.02;
                mc.f_91073_.m_7106_(ModParticleTypes.CORRUPTION.get(),
                    trailX, trailY, trailZ, 
                    xdAgg, ySpeedAgg, zdAgg);
                
                // Tier 2+: Extra dripping effect
                if (tier >= 2 && mc.f_91073_.f_46441_.m_188501_() < 0.3f) {
                    double dripSpeed = 4.05;
                    mc.f_91073_.m_7106_(ModParticleTypes.CORRUPTION.get(),
                        trailX + perpX * 0.2, trailY + 0.3, trailZ + perpZ * 0.2,
                        0, dripSpeed, 0);
                }
                break;
            case DEFENSIVE_MUTATION:
                double ySpeedDef = 3.0;
                // DEFENSIVE drops the random trailY and pins its particle 0.05 above the m_20186_
                // value.
                mc.f_91073_.m_7106_(ModParticleTypes.CORRUPTION.get(),
                    trailX, player.m_20186_() + 0.05, trailZ,
                    0, ySpeedDef, 0);
                break;
            case ADAPTIVE_MUTATION:
                double ySpeedShadow = 0.005;
                // Horizontal drift runs opposite the travel direction at 0.01, half of
                // AGGRESSIVE's 0.02, and the wisp starts 0.5 above trailY.
                double xdShadow = -dirX * 0.01;
                double zdShadow = -dirZ * 0.01;
                mc.f_91073_.m_7106_(ModParticleTypes.SHADOW_WISP.get(),
                    trailX, trailY + 0.5, trailZ,
                    xdShadow, ySpeedShadow, zdShadow);
                break;
        }
    }

    /**
     * Tier 3: Special powerful ambient effects.
     */
    private static void spawnTier3Effect(Minecraft mc, CorruptionPath path, AbstractClientPlayer player) {
        Vec3 pos = player.m_20182_();
        
        switch (path) {
            case AGGRESSIVE_MUTATION:
                // Occasional blood drips from body
                if (mc.f_91073_.f_46441_.m_188501_() < 0.1f) {
                    double x = pos.f_82479_ + (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.4;
                    double z = pos.f_82481_ + (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.4;
                    double y = pos.f_82480_ + 1.2 + mc.f_91073_.f_46441_.m_188500_() * 0.5;
                    // A negative y argument, unlike the rising particles elsewhere; the start
                    // height is 1.2 plus half a draw above pos.
                    double ySpeedBlood = -0.04;
                    mc.f_91073_.m_7106_(ModParticleTypes.BLOOD_DRIP.get(),
                        x, y, z, 0, ySpeedBlood, 0);
                }
                break;
            case DEFENSIVE_MUTATION:
                // Corruption particles rising from a ring at the feet
                if (mc.f_91073_.f_46441_.m_188501_() < 0.08f) {
                    double angle = mc.f_91073_.f_46441_.m_188500_() * Math.PI * 2;
                    // Example: with angle 0 and radius 0.4, the particle sits 0.4 along x from pos
                    // and 0.05 above it.
                    double radius = 0.3 + mc.f_91073_.f_46441_.m_188500_() * 0.2;
                    double x = pos.f_82479_ + Math.cos(angle) * radius;
                    double z = pos.f_82481_ + Math.sin(angle) * radius;
                    double ySpeedStone = 2.0;
                    mc.f_91073_.m_7106_(ModParticleTypes.CORRUPTION.get(),
                        x, pos.f_82480_ + 0.05, z, 0, ySpeedStone, 0);
                }
                break;
            case ADAPTIVE_MUTATION:
                // Floating wisps near the player
                if (mc.f_91073_.f_46441_.m_188501_() < 0.06f) {
                    double offsetX = (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 1.2;
                    double offsetZ = (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 1.2;
                    // Spawn 3 small wisps stacked vertically
                    for (int i = 0; i < 3; i++) {
                        double ySpeedWisp = 0.005;
                        mc.f_91073_.m_7106_(ModParticleTypes.SHADOW_WISP.get(),
                            pos.f_82479_ + offsetX, pos.f_82480_ + 0.2 + i * 0.6, pos.f_82481_ + offsetZ,
                            0, ySpeedWisp, 0);
                    }
                }
                break;
        }
    }
}
