/*
 * Each client tick, every registered ritual whose center lies within 48 blocks horizontally of the
 * player gets a burst of particles around that center. The entry point reads the ritual's
 * position, progress and climax state from ActiveRituals and hands off to spawn. spawn gives
 * visual 1 its own sequence, draws nothing for ending rituals, and replaces the ambient mix with a
 * three-phase climax during the last LEAD ticks. One shared random source feeds every ritual's
 * effects.
 */
package net.drarerix.sensoryabyss.client.ritual;

import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Cheap ambient atmosphere for procedural rituals: rising summon smoke around the center, spores
 * seeping up and ash drifting down around it, and sparse blood drips off the pedestal totems.
 * Nearby-only, modest total count. Also drives the climax rush onto the center.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class RitualAmbientFx {

    private RitualAmbientFx() {}

    /**
     * A single generator serves all rituals; the per-instance seed is not consulted here.
     */
    private static final RandomSource RNG = RandomSource.m_216327_();
    /**
     * Compared against squared horizontal distance only, so height difference never culls. For
     * example, offsets of 30 and 40 blocks give 2500 > 2304, so that ritual is skipped.
     */
    private static final double RANGE = 48.0;
    /** Radial band the spores and ash appear in, around the center. */
    private static final double WIDE = 9.0;
    /**
     * Height above the center block's base where climax particles converge and the core forms, and
     * the lower bound of the ash layer.
     */
    private static final double COAG_Y = 4.0;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so effects are spawned once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Returns early unless a level and player exist, the client check passes and at least one
        // ritual is registered.
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.m_91104_() || ActiveRituals.isEmpty()) return;
        double now = mc.f_91073_.m_46467_();
        for (ActiveRituals.Instance inst : ActiveRituals.all()) {
            // x and z are shifted to the block's middle; y stays at its bottom face.
            double cx = inst.pos.m_123341_() + 0.5, cy = inst.pos.m_123342_(), cz = inst.pos.m_123343_() + 0.5;
            double dx = cx - mc.f_91074_.m_20185_(), dz = cz - mc.f_91074_.m_20189_();
            if (dx * dx + dz * dz > RANGE * RANGE) continue;
            spawn(mc, inst, cx, cy, cz, now);
        }
    }

    private static void spawn(Minecraft mc, ActiveRituals.Instance inst,
                              double cx, double cy, double cz, double now) {
        ClientLevel level = mc.f_91073_;

        // This visual owns its whole sequence and returns before any generic effect, even after
        // the ritual starts ending.
        if (inst.visualId == 1) {
            // spell-learning visuals have their own particle sequence (skipped once ending)
            if (!inst.ending()) {
                SpellLearningSequence.spawnParticles(level, inst, cx, cy, cz, now, RNG);
            }
            return;
        }

        // These are computed before the ending check but only feed the ambient branch. p also
        // gates the blood drips.
        float p = inst.progress(now);
        float build = smooth(0.25f, 0.85f, p); // smoke swells with the mounting energy
        float tear = smooth(0.85f, 1.0f, p);   // late-ritual surge

        // During its GRACE ticks before removal, an ending ritual spawns nothing.
        if (inst.ending()) return;

        float cc = inst.climaxLead(now);
        // cc is above zero only in the last LEAD ticks, and this branch always returns. With LEAD
        // 100: the rush runs from 100 to 30 ticks remaining, coalescing from 30 to 7, and the
        // cascade covers the final 7 ticks plus any time after the scheduled end while not ending.
        if (cc > 0.001f) {
            // ascension: energy implodes onto the center — gases rush IN from the rim, motes
            // stream up toward the coagulating mass, smoke churns thick.
            if (cc < 0.7f) {
                // The rush thins as the climax nears: cc 0.1 gives 1+3 = 4 particles, cc 0.6 gives
                // 1+1 = 2.
                int rush = 1 + (int) (4f * (1f - cc));
                for (int i = 0; i < rush; i++) {
                    double a = RNG.m_188500_() * Math.PI * 2;
                    double r = 3.0 + RNG.m_188500_() * 5.0;
                    double px = cx + Math.cos(a) * r, pz = cz + Math.sin(a) * r;
                    double py = cy + 0.5 + RNG.m_188500_() * 4.0;
                    // Each particle aims at the point COAG_Y above the center. Adding 1e-4 keeps
                    // the division finite if a particle spawns exactly on that point.
                    double tx = cx - px, ty = (cy + COAG_Y) - py, tz = cz - pz;
                    double len = Math.sqrt(tx * tx + ty * ty + tz * tz) + 1e-4;
                    double sp = 0.05 + RNG.m_188500_() * 0.08;
                    // The jitter is tangential, perpendicular to the spawn angle, and at most 0.01
                    // per axis, so paths curl slightly instead of converging straight.
                    double jx = -Math.sin(a) * 0.02 * (RNG.m_188500_() - 0.5);
                    double jz = Math.cos(a) * 0.02 * (RNG.m_188500_() - 0.5);
                    net.minecraft.core.particles.SimpleParticleType type =
                            RNG.m_188499_()
                                    ? net.drarerix.sensoryabyss.init.ModParticleTypes.SHADOW_MOTE.get()
                                    : net.drarerix.sensoryabyss.init.ModParticleTypes.VOID_SPARK.get();
                    level.m_7106_(type, px, py, pz,
                            tx / len * sp + jx, ty / len * sp, tz / len * sp + jz);
                }
            } else if (cc < 0.93f) {
                // the sphere coalesces: dense smoke + dust swirling at the core
                for (int i = 0; i < 3; i++) {
                    double a = RNG.m_188500_() * Math.PI * 2;
                    double r = RNG.m_188500_() * 0.8;
                    net.minecraft.core.particles.SimpleParticleType type =
                            RNG.m_188499_()
                                    ? net.drarerix.sensoryabyss.init.ModParticleTypes.SHADOW_MOTE.get()
                                    : net.drarerix.sensoryabyss.init.ModParticleTypes.SUMMON_SMOKE.get();
                    // The velocity is tangent to the spawn angle at 0.05, which makes the core
                    // swirl rather than spread.
                    level.m_7106_(type,
                            cx + Math.cos(a) * r, cy + COAG_Y + (RNG.m_188500_() - 0.5) * 0.9, cz + Math.sin(a) * r,
                            -Math.sin(a) * 0.05, (RNG.m_188500_() - 0.5) * 0.02, Math.cos(a) * 0.05);
                }
            } else {
                // first-tumble cascade: dust drains downward at the core
                for (int i = 0; i < 6; i++) {
                    // The cascade falls at 1 to 1.5 blocks per tick from anywhere between the base
                    // and COAG_Y.
                    double py = cy + RNG.m_188500_() * COAG_Y;
                    net.minecraft.core.particles.SimpleParticleType type =
                            RNG.m_188499_()
                                    ? net.drarerix.sensoryabyss.init.ModParticleTypes.SHADOW_MOTE.get()
                                    : net.drarerix.sensoryabyss.init.ModParticleTypes.SUMMON_SMOKE.get();
                    level.m_7106_(type,
                            cx + (RNG.m_188500_() - 0.5) * 0.5, py, cz + (RNG.m_188500_() - 0.5) * 0.5,
                            0.0, -1.0 - RNG.m_188500_() * 0.5, 0.0);
                }
            }
            return;
        }

        // ---- smoke rising about the center ----
        float dens = 0.3f + build * 0.7f + tear * 0.7f;
        // Density runs from 0.3 at the start to 1.7 at the end. That gives 1 + (int)(0.9) = 1 puff
        // early and 1 + (int)(5.1) = 6 at full progress.
        int puffs = 1 + (int) (dens * 3f);
        for (int i = 0; i < puffs; i++) {
            double a = RNG.m_188500_() * Math.PI * 2;
            double r = RNG.m_188500_() * 0.75;
            double px = cx + Math.cos(a) * r, pz = cz + Math.sin(a) * r;
            // Sideways velocity is tangential for a swirl. Upward speed doubles from 0.04 to 0.08
            // as tear reaches 1.
            level.m_7106_((ParticleOptions) ModParticleTypes.SUMMON_SMOKE.get(), px, cy + 0.15, pz,
                    -Math.sin(a) * 0.04, 0.04 + tear * 0.04, Math.cos(a) * 0.04);
        }

        // ---- shadow wisps + blood drips off a random pedestal ----
        if (inst.pedestals != null && inst.pedestals.length > 0) {
            // One pedestal is picked per tick. Its stored offset is added to the block-centered
            // coordinates.
            float[] pp = inst.pedestals[RNG.m_188503_(inst.pedestals.length)];
            double bx = cx + pp[0], bz = cz + pp[2], by = cy + pp[1];
            if (RNG.m_188501_() < 0.5f) {
                level.m_7106_((ParticleOptions) ModParticleTypes.SHADOW_WISP.get(),
                        bx + (RNG.m_188500_() - 0.5) * 0.25, by + 1.0,
                        bz + (RNG.m_188500_() - 0.5) * 0.25,
                        0, 0.03 + RNG.m_188500_() * 0.03, 0);
            }
            // Drips appear only past 30% progress, on about 18% of ticks.
            if (p > 0.3f && RNG.m_188501_() < 0.18f) {
                level.m_7106_((ParticleOptions) ModParticleTypes.BLOOD_DRIP.get(),
                        bx + (RNG.m_188500_() - 0.5) * 0.6, by + 1.3,
                        bz + (RNG.m_188500_() - 0.5) * 0.6,
                        0, -0.12, 0);
            }
        }

        // ---- spores seeping up around the center ----
        if (RNG.m_188501_() < 0.28f) {
            double a = RNG.m_188500_() * Math.PI * 2;
            // Taking the square root of a uniform value spreads spores evenly over the disc's area
            // instead of crowding the center.
            double r = Math.sqrt(RNG.m_188500_()) * WIDE;
            level.m_7106_((ParticleOptions) ModParticleTypes.SPORE_MOTE.get(),
                    cx + Math.cos(a) * r, cy + 0.5 + RNG.m_188500_() * 2.5, cz + Math.sin(a) * r,
                    (RNG.m_188500_() - 0.5) * 0.01, 0.005, (RNG.m_188500_() - 0.5) * 0.01);
        }

        // ---- ash drifting down from above ----
        if (RNG.m_188501_() < 0.28f) {
            double a = RNG.m_188500_() * Math.PI * 2;
            double r = Math.sqrt(RNG.m_188500_()) * WIDE;
            // Ash starts between COAG_Y and COAG_Y + 4 above the base and sinks at 0.02 per tick.
            level.m_7106_((ParticleOptions) ModParticleTypes.ASH_FALL.get(),
                    cx + Math.cos(a) * r, cy + COAG_Y + RNG.m_188500_() * 4.0,
                    cz + Math.sin(a) * r,
                    (RNG.m_188500_() - 0.5) * 0.02, -0.02, (RNG.m_188500_() - 0.5) * 0.02);
        }
    }

    /**
     * This is a smoothstep clamped to 0..1; for example, smooth(0.25, 0.85, 0.55) gives t = 0.5
     * and a result of 0.5. When b ≤ a it degenerates to a hard step at b, avoiding division by
     * zero.
     */
    private static float smooth(float a, float b, float x) {
        if (b <= a) return x >= b ? 1f : 0f;
        float t = Math.max(0f, Math.min(1f, (x - a) / (b - a)));
        return t * t * (3f - 2f * t);
    }
}
