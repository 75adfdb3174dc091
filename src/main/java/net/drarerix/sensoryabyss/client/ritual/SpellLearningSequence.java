package net.drarerix.sensoryabyss.client.ritual;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.drarerix.sensoryabyss.client.render.RitualRenderTypes;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.magic.ritual.RitualTheme;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

/**
 * The ritual for learning a spell from a books circle. TOUCH and SIGHT hand off
 * to their own sequences; the other themes share this choreography with
 * per-theme colours and mote types. Phases are driven by ActiveRituals
 * progress p = 0..1:
 *
 *   SCAR (0.00-0.15)      a ring of beads draws itself around the floor
 *   GATHERING (0.15-0.45) themed motes leave the pedestals and arc toward the centre
 *   VORTEX (0.45-0.78)    the motes spiral up into a tapering column
 *   COLLAPSE (0.78-0.94)  the column whips sideways and stutters
 *   SLAM (0.94-1.00)      the column shrinks away, an expanding shock ring and a flare
 */
@OnlyIn(Dist.CLIENT)
public final class SpellLearningSequence {

    private static final float TAU = (float) (Math.PI * 2.0);

    private SpellLearningSequence() {}

    /**
     * Each entry is {x, y, z} relative to the centre, giving four floor points 3 blocks out along
     * the axes.
     */
    private static final float[][] FALLBACK =
            {{3, 0, 0}, {-3, 0, 0}, {0, 0, 3}, {0, 0, -3}};

    private static float horiz(int tier) {
        // Every tier from 3 up shares the widest spread.
        return tier <= 1 ? 1.0F : tier == 2 ? 1.6F : 2.4F;
    }

    // How tall the summoned column rises.
    private static float colHeight(int tier) {
        return tier <= 1 ? 3.0F : tier == 2 ? 12.0F : 30.0F;
    }

    // Per-theme colours: {base, accent}.
    private static int[] palette(RitualTheme t) {
        switch (t) {
            case SOUND:    return new int[]{0xFFB6A6DC, 0xFFC79A2E};
            case SMELL:    return new int[]{0xFF5E8A24, 0xFF6A2E86};
            case TOUCH:    return new int[]{0xFF4A7CA8, 0xFF6E7682};
            case TASTE:    return new int[]{0xFF9E1414, 0xFF4A0606};
            case SIGHT:
            default:       return new int[]{0xFFD8D2C4, 0xFF1A1A1A};
        }
    }

    // ------------------------------------------------------------------- //
    //  render                                                             //
    // ------------------------------------------------------------------- //

    public static void render(MultiBufferSource.BufferSource buf, Matrix4f m,
                              ActiveRituals.Instance inst, float p, float st) {
        if (inst.theme == RitualTheme.TOUCH) {
            SpellTouchSequence.render(buf, m, inst, p, st);
            return;
        }
        if (inst.theme == RitualTheme.SIGHT) {
            SpellSightSequence.render(buf, m, inst, p, st);
            return;
        }
        // The tier is clamped to at least 1 because arcH uses it directly. horiz and colHeight
        // already treat any tier up to 1 alike.
        int tier = Math.max(1, inst.tier);
        float horizScale = horiz(tier);
        float colH = colHeight(tier);
        int[] pal = palette(inst.theme);
        int base = pal[0];
        int accent = pal[1];

        // The motes gather from the pedestals; fall back to four fixed points
        // if none are set.
        float[][] peds = inst.pedestals != null && inst.pedestals.length > 0
                ? inst.pedestals : FALLBACK;

        RenderType mote = schoolMote(inst.theme);

        scar(buf, m, mote, p, st, base, horizScale);
        gathering(buf, m, mote, peds, p, st, base, accent, tier);
        vortex(buf, m, mote, p, st, base, accent, horizScale, colH);
        slam(buf, m, mote, p, st, accent, horizScale);
    }

    private static RenderType schoolMote(RitualTheme t) {
        switch (t) {
            case SOUND: return RitualRenderTypes.SCH_SOUND;
            case SMELL: return RitualRenderTypes.SCH_SMELL;
            case TOUCH: return RitualRenderTypes.SCH_TOUCH;
            case TASTE: return RitualRenderTypes.SCH_TASTE;
            case SIGHT:
            default:    return RitualRenderTypes.SCH_SIGHT;
        }
    }

    // ---- SCAR ------------------------------------------------------------
    // A ring of beads on the floor that draws itself around the circle, with
    // a brighter leading head.
    private static void scar(MultiBufferSource.BufferSource buf, Matrix4f m, RenderType mote,
                             float p, float st, int base, float horizScale) {
        float draw = RitualDraw.smooth(0.00F, 0.15F, p);
        if (draw <= 0.001F) return;
        // The ring stays up until the very end and only fades during the slam.
        float fade = 1.0F - RitualDraw.smooth(0.95F, 1.00F, p);
        float ringR = 2.2F * horizScale;
        int beads = 72;
        // Once the ring starts, at least one bead shows. At draw 0.5, 36 of 72 beads cover half
        // the ring, starting from angle 0.
        int shown = Math.max(1, (int) (beads * draw));
        VertexConsumer consumer = buf.m_6299_(mote);
        for (int i = 0; i < shown; i++) {
            float ang = i / (float) beads * TAU;
            float bx = Mth.m_14089_(ang) * ringR;
            float bz = Mth.m_14031_(ang) * ringR;
            // The last two beads drawn are the brighter leading head.
            float head = i >= shown - 2 ? 1.8F : 1.0F;
            RitualDraw.floorRect(consumer, m, bx, bz, 0.05F, 0.17F, 0.17F, 0F, base, 0.30F * head * fade);
        }
    }

    // ---- GATHERING -------------------------------------------------------
    // Themed motes leave the pedestals one by one and arc toward the centre.
    // Several waves with stagger; each mote rides a bezier arc.
    private static void gathering(MultiBufferSource.BufferSource buf, Matrix4f m, RenderType mote,
                                  float[][] peds, float p, float st, int base, int accent, int tier) {
        float gather = RitualDraw.smooth(0.15F, 0.45F, p);
        // Motes launch at 0.15 + w*0.07 + i*0.02 and each flies for 0.12 of progress. With four
        // pedestals, the last one (w=2, i=3) launches at 0.35 and lands at 0.47, so the loop has
        // to run past the 0.45 end of the gathering phase.
        if (gather <= 0.001F && p > 0.48F) return;

        float arcH = 2.5F + tier;
        float travel = 0.12F;
        int waves = 3;
        VertexConsumer consumer = buf.m_6299_(mote);
        int orbCol = RitualDraw.lerpColor(base, accent, 0.5F);
        for (int w = 0; w < waves; w++) {
            for (int i = 0; i < peds.length; i++) {
                float launchP = 0.15F + w * 0.07F + i * 0.02F;
                float q = (p - launchP) / travel;
                if (q <= 0F || q >= 1F) continue;
                float dx = peds[i][0];
                float dy = peds[i][1];
                float dz = peds[i][2];
                float ox = RitualDraw.bez(dx, dx * 0.5F, 0F, q);
                // The arc rises 1 above the pedestal and ends 0.6 above the centre. The middle
                // term is measured from the floor for pedestals below it, so the arc still clears
                // arcH.
                float oy = RitualDraw.bez(dy + 1F, Math.max(dy, 0F) + arcH, 0.6F, q);
                float oz = RitualDraw.bez(dz, dz * 0.5F, 0F, q);
                float pulse = 0.85F + 0.15F * Mth.m_14031_(st * 3F + i);
                RitualDraw.bead(consumer, m, ox, oy, oz, 0.34F * pulse, accent, 0.78F);
                // A short fading trail in the blended base/accent colour, so
                // the arc reads as a streak rather than a lone dot.
                for (int k = 1; k <= 6; k++) {
                    // Each trail sample steps 0.026 back along the same arc, so six samples span
                    // 0.156. The trail stops early near launch instead of reaching behind the
                    // pedestal.
                    float tq = q - k * 0.026F;
                    if (tq <= 0F) break;
                    float tx = RitualDraw.bez(dx, dx * 0.5F, 0F, tq);
                    float ty = RitualDraw.bez(dy + 1F, Math.max(dy, 0F) + arcH, 0.6F, tq);
                    float tz = RitualDraw.bez(dz, dz * 0.5F, 0F, tq);
                    // The falloff runs from 6/7 down to 1/7, so even the last trail bead stays
                    // visible.
                    float fall = 1F - k / 7.0F;
                    RitualDraw.bead(consumer, m, tx, ty, tz, 0.30F * fall, orbCol, 0.5F * fall);
                }
                // A second offset strand on alternating motes for density.
                if (((w * peds.length + i) % 2 == 0) && q > 0.5F) {
                    float spread = (q - 0.5F) * 0.9F;
                    // The 0.0001 keeps the division finite when the mote passes directly over the
                    // centre, where ox and oz both reach 0.
                    float len = Mth.m_14116_(ox * ox + oz * oz) + 0.0001F;
                    // This is the unit horizontal perpendicular to the mote's offset, so the two
                    // strand beads sit on either side of its path.
                    float px = -oz / len;
                    float pz = ox / len;
                    RitualDraw.bead(consumer, m, ox + px * spread, oy, oz + pz * spread, 0.18F, accent, 0.55F);
                    RitualDraw.bead(consumer, m, ox - px * spread, oy, oz - pz * spread, 0.18F, accent, 0.55F);
                }
            }
        }
        // The gathering site glows on the floor as motes converge.
        if (gather > 0.02F) {
            float beat = (Mth.m_14031_(st * 4F) + 1F) * 0.5F;
            // beat runs from 0 to 1, so the glow radius pulses between 0.8 and 2.4.
            float pr = 0.8F + beat * 1.6F;
            RitualDraw.floorRect(buf.m_6299_(RitualRenderTypes.RING), m, 0F, 0F, 0.06F,
                    pr, pr, st * 0.2F, accent, gather * 0.22F * (0.4F + 0.6F * beat));
        }
    }

    // ---- VORTEX ----------------------------------------------------------
    // The gathered motes spiral up into a tapering column that grows with
    // progress.
    private static void vortex(MultiBufferSource.BufferSource buf, Matrix4f m, RenderType mote,
                               float p, float st, int base, int accent, float horizScale, float colH) {
        float spin = RitualDraw.smooth(0.45F, 0.78F, p);
        if (spin <= 0.001F) return;
        float collapse = RitualDraw.smooth(0.78F, 0.94F, p);
        float flash = RitualDraw.smooth(0.94F, 1.0F, p);
        // The column shrinks away during the slam.
        float effH = colH * (1F - flash);
        float baseRadius = 0.9F * horizScale;
        int turns = 4;
        float uTotal = turns * TAU;
        // At spin 0.5 the spiral shows 2 of its 4 turns. At 0.22 radians per bead, a full spiral
        // is about 115 beads.
        float uMax = spin * uTotal;
        // Collapse jitter: bends the upper spiral sideways as it loses control.
        float whip = collapse * 0.5F * Mth.m_14031_(st * 5F);
        // At full collapse the alpha multiplier flickers between 0.7 and 1.
        float stutter = 1F - collapse * 0.3F * ((Mth.m_14031_(st * 9F) + 1F) * 0.5F);
        VertexConsumer consumer = buf.m_6299_(mote);
        for (float u = 0F; u <= uMax; u += 0.22F) {
            float tNorm = u / uTotal;
            // tNorm only reaches spin, so the drawn top is effH * spin and the column climbs as
            // the spiral extends.
            float y = effH * tNorm;
            // Tapering column, colour shifting from base to accent toward the top.
            float radius = baseRadius * (1F - 0.5F * tNorm);
            float ang = u + st * 0.8F;
            // The whip is scaled by tNorm, so the base stays anchored while the top swings.
            float bx = Mth.m_14089_(ang) * radius + whip * tNorm;
            float bz = Mth.m_14031_(ang) * radius;
            int col = RitualDraw.lerpColor(base, accent, tNorm);
            float alpha = spin * 0.7F * (0.6F + 0.4F * Mth.m_14031_(u * 1.5F + st * 2F)) * stutter;
            RitualDraw.bead(consumer, m, bx, y, bz, 0.22F, col, alpha);
        }
        // A glyph at the top of the column that fades out in the slam.
        float glyphTop = Math.max(effH * spin, 1.2F * horizScale);
        float gA = spin * (1F - flash) * (0.5F + 0.2F * Mth.m_14031_(st * 1.4F));
        RitualDraw.vertQuad(buf.m_6299_(RitualRenderTypes.GLYPH), m, 0F, glyphTop, 0F,
                1F, 0F, 0.7F * horizScale, 1.1F * horizScale, accent, gA);
    }

    // ---- SLAM ------------------------------------------------------------
    // An expanding shock ring on the floor and a brief bright flare at the
    // centre.
    private static void slam(MultiBufferSource.BufferSource buf, Matrix4f m, RenderType mote,
                             float p, float st, int accent, float horizScale) {
        float flash = RitualDraw.smooth(0.94F, 1.0F, p);
        if (flash <= 0.001F) return;
        // Expanding shock ring that fades as it grows.
        float shockR = 1F + flash * 5F * horizScale;
        RitualDraw.floorRect(buf.m_6299_(RitualRenderTypes.RING), m, 0F, 0F, 0.07F,
                shockR, shockR, st * 0.1F, accent, (1F - flash) * 0.5F);
        // A flare brightened toward white, rising and falling within the slam.
        float flare = RitualDraw.smooth(0.00F, 0.40F, flash)
                * (1F - RitualDraw.smooth(0.60F, 1.00F, flash));
        // The flare is only nonzero inside the slam. It rises over the first 40% of flash and
        // falls over the last 40%.
        if (flare > 0.01F) {
            // The flare colour is halfway between the accent and white.
            int bright = RitualDraw.lerpColor(accent, 0xFFFFFFFF, 0.5F);
            RitualDraw.bead(buf.m_6299_(mote), m, 0F, 0.8F, 0F,
                    1.0F + flare * 2.5F, bright, flare * 0.9F);
        }
    }

    // ------------------------------------------------------------------- //
    //  particles                                                          //
    // ------------------------------------------------------------------- //

    public static void spawnParticles(ClientLevel level, ActiveRituals.Instance inst,
                                      double cx, double cy, double cz, double now, RandomSource rng) {
        if (inst.theme == RitualTheme.TOUCH) {
            SpellTouchSequence.spawnParticles(level, inst, cx, cy, cz, now, rng);
            return;
        }
        if (inst.theme == RitualTheme.SIGHT) {
            SpellSightSequence.spawnParticles(level, inst, cx, cy, cz, now, rng);
            return;
        }
        float p = inst.progress(now);

        // Summon smoke rising from the centre.
        if (rng.m_188501_() < 0.5F)
            level.m_7106_((ParticleOptions) ModParticleTypes.SUMMON_SMOKE.get(),
                    cx + (rng.m_188500_() - 0.5) * 0.6, cy + 0.15,
                    cz + (rng.m_188500_() - 0.5) * 0.6,
                    0.0, 0.03, 0.0);

        // Shadow wisps drawn inward toward the centre.
        if (p > 0.15F && p < 0.50F && rng.m_188501_() < 0.7F) {
            double angle = rng.m_188500_() * Math.PI * 2.0;
            double radius = 2.0 + rng.m_188500_() * 4.0;
            double px = cx + Math.cos(angle) * radius;
            double py = cy + 0.5 + rng.m_188500_() * 1.5;
            double pz = cz + Math.sin(angle) * radius;
            // Wisps aim at a point 0.8 above the centre and move at a speed between 0.06 and 0.12.
            double tx = cx - px;
            double ty = (cy + 0.8) - py;
            double tz = cz - pz;
            double len = Math.sqrt(tx * tx + ty * ty + tz * tz) + 0.0001;
            double sp = 0.06 + rng.m_188500_() * 0.06;
            level.m_7106_((ParticleOptions) ModParticleTypes.SHADOW_WISP.get(),
                    px, py, pz, tx / len * sp, ty / len * sp, tz / len * sp);
        }

        // Soul wisps rising inside the column once the spiral forms.
        if (p > 0.45F && p < 0.94F && rng.m_188501_() < 0.8F) {
            double angle = rng.m_188500_() * Math.PI * 2.0;
            double radius = rng.m_188500_() * 1.2;
            // The horizontal velocity is tangent to the spawn circle, so wisps swirl around the
            // column as they rise.
            level.m_7106_((ParticleOptions) ModParticleTypes.SOUL_WISP.get(),
                    cx + Math.cos(angle) * radius, cy + 0.2,
                    cz + Math.sin(angle) * radius,
                    -Math.sin(angle) * 0.05,
                    0.12 + rng.m_188500_() * 0.08,
                    Math.cos(angle) * 0.05);
        }
    }
}
