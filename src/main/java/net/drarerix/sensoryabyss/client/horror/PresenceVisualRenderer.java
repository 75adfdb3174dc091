package net.drarerix.sensoryabyss.client.horror;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side presence system. When smoothed sanity is between 50 and 70, faint particles rarely appear at
 * the edge of the player's view. Below 50, a particle silhouette figure appears some distance away; it fades
 * while the player looks directly at it or comes too close, and vanishes when its time runs out or sanity
 * recovers.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class PresenceVisualRenderer {

    /**
     * Uses its own random source, so these rolls never draw from the world's.
     */
    private static final RandomSource RNG = RandomSource.m_216327_();

    // --- Figure state ---
    private static boolean figureActive = false;
    private static Vec3 figurePos = Vec3.f_82478_;
    private static int figureAge = 0;
    private static int figureMaxAge = 0;
    private static float fadeOut = 0.0f;  // 0 = fully visible, 1 = fully faded
    private static int spawnCooldown = 0;

    // --- Peripheral shadow state ---
    // Smoothed sanity value, eased toward the client's sanity every tick. Read by both the shadow and
    // figure spawn logic.
    private static float smoothedSanity = 100f;

    private static int peripheralCooldown = 0;

    private static final float PERIPHERAL_THRESHOLD = 70f;
    private static final float FIGURE_THRESHOLD = 50f;
    private static final float CLOSE_FIGURE_THRESHOLD = 30f;

    // How directly the player must look at the figure to make it fade (dot product above this).
    private static final float LOOK_DOT_DISTANT = 0.92f;
    private static final float LOOK_DOT_CLOSE   = 0.85f;

    // Spawn distance band (blocks from player).
    private static final float DISTANT_MIN = 40f, DISTANT_MAX = 55f;
    private static final float CLOSE_MIN   = 12f, CLOSE_MAX   = 20f;

    public static float getShaderIntensity() {
        if (!figureActive) return 0.0f;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return 0.0f;
        float dist = (float) figurePos.m_82554_(mc.f_91074_.m_146892_());
        // Ramp from 0 at 55 blocks to max at 12 blocks, multiplied by remaining visibility.
        float closeness = 1.0f - Mth.m_14036_((dist - CLOSE_MIN) / (DISTANT_MAX - CLOSE_MIN), 0f, 1f);
        float visibility = 1.0f - Mth.m_14036_(fadeOut, 0f, 1f);
        return visibility * (0.35f + 0.65f * closeness);
    }

    // Tick update

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // While paused, the smoothing, the cooldowns and the figure all freeze.
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.m_91104_()) return;

        LocalPlayer player = mc.f_91074_;
        // If sanity falls from 100 to 40, the smoothed value crosses 70 after about 34 ticks and
        // 50 after about 89, so brief dips spawn nothing.
        float sanity = ClientCache.sanity;

        // Ease toward the current sanity a little each tick, in both directions.
        smoothedSanity = Mth.m_14179_(0.02f, smoothedSanity, sanity);

        // Cooldowns run down before the band checks, so they keep counting in every band.
        if (spawnCooldown > 0) spawnCooldown--;
        if (peripheralCooldown > 0) peripheralCooldown--;

        // Above threshold: despawn any active figure and bail
        if (smoothedSanity >= PERIPHERAL_THRESHOLD) {
            // This clears the figure without setting a spawn cooldown. Between 50 and 70, the
            // figure is cleared as well.
            figureActive = false;
            return;
        }
        if (smoothedSanity >= FIGURE_THRESHOLD) {
            figureActive = false;
            tickPeripheralShadows(mc, player);
            return;
        }

        // Below 50%: the figure is the thing
        if (figureActive) {
            tickActiveFigure(mc, player);
        } else if (spawnCooldown <= 0) {
            trySpawnFigure(mc, player);
        }
    }

    // Peripheral shadow particles (50–70% sanity), spawned at the edge of vision.

    private static void tickPeripheralShadows(Minecraft mc, LocalPlayer player) {
        if (peripheralCooldown > 0) return;
        // Fire rate scales up as sanity approaches the full-figure threshold.
        float intensity = (PERIPHERAL_THRESHOLD - smoothedSanity) / 20f; // 0 at 70%, 1 at 50%
        float chance = 0.00001f + intensity * 0.00004f; // 0.001% at 70%, ~0.005% at 50%
        if (RNG.m_188501_() > chance) return;

        Level level = mc.f_91073_;
        // Place the particles off to one side and slightly behind the look direction.
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 side = new Vec3(-look.f_82481_, 0, look.f_82479_).m_82541_();
        if (RNG.m_188499_()) side = side.m_82490_(-1);
        // The 0.8 sideways and 0.3 backward weights put the offset about 110 degrees from a level
        // look direction.
        Vec3 offset = side.m_82490_(0.8).m_82549_(look.m_82490_(-0.3)).m_82541_();

        Vec3 spawnPos = player.m_146892_().m_82549_(offset.m_82490_(8 + RNG.m_188503_(6)));

        for (int i = 0; i < 2; i++) {
            level.m_7106_(
                    ParticleTypes.f_123755_,
                    spawnPos.f_82479_ + RNG.m_188583_() * 0.3,
                    spawnPos.f_82480_ + RNG.m_188583_() * 0.5 - 0.5,
                    spawnPos.f_82481_ + RNG.m_188583_() * 0.3,
                    0, -0.01, 0
            );
        }

        // At 50 smoothed sanity, intensity is 1, so this yields 6000 to 41999 ticks.
        peripheralCooldown = 18000 + RNG.m_188503_(36000) - (int)(intensity * 12000); // 15–45 min, shorter as sanity falls
    }

    // Full figure spawner (<50% sanity)

    private static void trySpawnFigure(Minecraft mc, LocalPlayer player) {
        // figureMaxAge and the distance band are fixed at spawn. The look threshold and fade
        // speeds are re-read every tick from the current sanity.
        boolean close = smoothedSanity < CLOSE_FIGURE_THRESHOLD;
        float minDist = close ? CLOSE_MIN : DISTANT_MIN;
        float maxDist = close ? CLOSE_MAX : DISTANT_MAX;

        // Pick a spawn direction 108–252° away from the look direction, on either side.
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        float angle = (float)(Math.PI * 0.6 + RNG.m_188501_() * Math.PI * 0.8); // 108–252 degrees
        if (RNG.m_188499_()) angle = -angle;
        Vec3 dir = horizontal.m_82524_(angle).m_82541_();

        float dist = minDist + RNG.m_188501_() * (maxDist - minDist);
        Vec3 candidate = player.m_20182_().m_82549_(dir.m_82490_(dist));

        // Search downward from 5 blocks above the candidate for a block to stand the figure on.
        Level level = mc.f_91073_;
        // Ten positions are tested, from 5 above the candidate down to 4 below it. The figure
        // stands on the block above the first position that passes.
        BlockPos groundCheck = BlockPos.m_274561_(candidate.f_82479_, candidate.f_82480_ + 5, candidate.f_82481_);
        for (int y = 0; y < 10; y++) {
            BlockPos check = groundCheck.m_6625_(y);
            if (level.m_8055_(check).m_60804_(level, check)) {
                figurePos = Vec3.m_82539_(check.m_7494_());
                figureActive = true;
                figureAge = 0;
                // Close figures get a higher minimum age.
                figureMaxAge = close ? 100 + RNG.m_188503_(60) : 60 + RNG.m_188503_(80);
                fadeOut = 0f;
                spawnCooldown = close ? 200 + RNG.m_188503_(200) : 400 + RNG.m_188503_(400);
                return;
            }
        }

        // No ground found — retry after a short cooldown
        spawnCooldown = 60;
    }

    // Active figure tick

    private static void tickActiveFigure(Minecraft mc, LocalPlayer player) {
        figureAge++;

        // Fade when the player is looking directly at it.
        Vec3 toFigure = figurePos.m_82520_(0, 1, 0).m_82546_(player.m_146892_()).m_82541_();
        Vec3 look = player.m_20154_().m_82541_();
        // This aims one block above the figure's feet. With both vectors normalized, the
        // thresholds are about 23 degrees off-center for distant figures and 32 degrees for close
        // ones.
        double dot = look.m_82526_(toFigure);

        boolean close = smoothedSanity < CLOSE_FIGURE_THRESHOLD;
        float lookThreshold = close ? LOOK_DOT_CLOSE : LOOK_DOT_DISTANT;

        if (dot > lookThreshold) {
            // Close figures fade more slowly under a direct look than distant ones.
            float fadeSpeed = close ? 0.08f : 0.15f;
            // A steady look fades a distant figure in 7 ticks and a close one in 13. Looking away
            // recovers 0.02 per tick.
            fadeOut = Math.min(1f, fadeOut + fadeSpeed);
        } else {
            fadeOut = Math.max(0f, fadeOut - 0.02f);
        }

        // figureAge is incremented before this check, so a figure lives at most figureMaxAge
        // ticks.
        if (fadeOut >= 1f || figureAge >= figureMaxAge) {
            figureActive = false;
            // Cooldown before the next figure may spawn.
            spawnCooldown = close ? 100 + RNG.m_188503_(100) : 300 + RNG.m_188503_(200);
            return;
        }

        // Fade out quickly once the player comes within the vanish distance.
        double distSq = player.m_20182_().m_82557_(figurePos);
        // The distance is compared squared to avoid a square root. The approach fade stacks with
        // the look fade in the same tick.
        float vanishDist = close ? 6f : 20f;
        if (distSq < vanishDist * vanishDist) {
            fadeOut = Math.min(1f, fadeOut + 0.12f);
            if (fadeOut >= 1f) {
                figureActive = false;
                spawnCooldown = 40 + RNG.m_188503_(60);
            }
        }

        // Render the figure as a cluster of particles.
        if (fadeOut < 0.9f) {
            renderFigureParticles(mc.f_91073_, player);
        }
    }

    private static void renderFigureParticles(Level level, LocalPlayer player) {
        float alpha = 1f - fadeOut;
        // Full visibility draws four particles and half visibility draws two. A fadeOut of 0.75 or
        // more draws none.
        int particleCount = (int)(alpha * 4);
        if (particleCount <= 0) return;

        // Body plus a tighter head cluster above it so the silhouette reads as humanoid.
        Vec3 toPlayer = player.m_20182_().m_82546_(figurePos).m_82541_();
        for (int i = 0; i < particleCount; i++) {
            double yOff, spread;
            // About a quarter of the particles go to the head, 1.5 to 1.9 above the feet. The rest
            // fill 0 to 1.5.
            if (RNG.m_188501_() < 0.25f) {
                // Head region — tighter cluster above the body.
                yOff = 1.5 + RNG.m_188501_() * 0.4;
                spread = 0.12;
            } else {
                yOff = RNG.m_188501_() * 1.5;
                spread = 0.2;
            }
            double px = figurePos.f_82479_ + RNG.m_188583_() * spread;
            double py = figurePos.f_82480_ + yOff;
            double pz = figurePos.f_82481_ + RNG.m_188583_() * spread;

            // Slight upward drift with no horizontal motion.
            if (RNG.m_188501_() < 0.3f) {
                level.m_7106_(ParticleTypes.f_123745_, px, py, pz, 0, 0.005, 0);
            } else {
                level.m_7106_(ParticleTypes.f_123755_, px, py, pz, 0, 0.001, 0);
            }
        }
    }
}
