package net.drarerix.sensoryabyss.client.ritual;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.drarerix.sensoryabyss.client.render.RitualRenderTypes;
import net.drarerix.sensoryabyss.client.vfx.mesh.ParticleMesh;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

/**
 * <h3>Spell Sight</h3>
 * A glowing orb rises over the ritual centre, the eclipse swallows its light into
 * an inked pupil ringed by iris shards, the eye blinks three times, then drops
 * and slams into the floor with a shockwave. Rendered in local space around the
 * ritual origin; tier scales the horizontal size and the rise height.
 */
@OnlyIn(Dist.CLIENT)
public final class SpellSightSequence {
    private SpellSightSequence() {}

    private static final float TAU = (float) (Math.PI * 2.0);
    /** Cardinal pedestal fallbacks (normally supplied by the matcher). */
    private static final float[][] FALLBACK = {
            {3, 0, 0}, {-3, 0, 0}, {0, 0, 3}, {0, 0, -3}
    };

    private static final int LIGHT_W = 0xFFD8D2C4;     // parchment
    private static final int LIGHT_WARM = 0xFFFFF0C0;  // warm gold-white
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;
    /** Near-black violet for the eye's umbra. */
    private static final int UMBRA = 0xFF0A0612;

    /** Horizontal scale for the tier. */
    private static float horiz(int tier) {
        // Tier 1 → 1, tier 2 → 1.6, anything higher → 2.4.
        return tier <= 1 ? 1f : tier == 2 ? 1.6f : 2.4f;
    }

    /** Height the orb rises to for the tier. */
    private static float colHeight(int tier) {
        // Tier 1 rises to 3, tier 2 to 12, anything higher to 30.
        return tier <= 1 ? 3f : tier == 2 ? 12f : 30f;
    }

    public static void render(MultiBufferSource.BufferSource buf, Matrix4f m,
                              ActiveRituals.Instance inst, float p, float st) {
        // A tier of zero or below renders as tier 1. horiz and colHeight treat anything above 2 as
        // tier 3. The lash and rib counts keep growing with the raw tier.
        int tier = Math.max(1, inst.tier);
        float H = horiz(tier);
        float colH = colHeight(tier);
        int seed = inst.seed;
        // A null or empty pedestal array falls back to the four cardinals, so the offerings loop
        // and the particle pick always have at least one entry. Each entry is read at indices 0–2.
        float[][] peds = (inst.pedestals != null && inst.pedestals.length > 0) ? inst.pedestals : FALLBACK;

        // ---- Phase envelopes ----
        float dawn = RitualDraw.smooth(0.00f, 0.15f, p);                          // the orb appears, the dawn-halo blooms
        float ecl = RitualDraw.smooth(0.40f, 0.75f, p);                           // the white gutters out; the umbra fills the bowl
        float slamF = RitualDraw.smooth(0.94f, 1.00f, p);                         // resolution
        // Cubing the slam ramp makes the fall start slowly and finish fast. At slamF 0.5 the eye
        // has covered only 0.125 of its drop, so most of the fall lands in the last few hundredths
        // of progress.
        float drop = slamF * slamF * slamF;                                       // the fall accelerates into the floor
        float lid = lidClose(p);                                                  // three blinks
        float tot = RitualDraw.smooth(0.85f, 1.00f, ecl);                         // gaze wander fades in near totality
        // The lock window (0.815–0.845) sits between the first and second blinks. The stare goes
        // still after one blink and is settled before the next.
        float lock = RitualDraw.smooth(0.815f, 0.845f, p);                        // wander quiets to a still stare
        float gut = gutter(seed, st, ecl);
        // The eclipse, the blinks and the gutter multiply into one light value that every glowing
        // layer reads. At full eclipse with the lid open and a steady gutter it bottoms out at
        // 0.08. A full blink scales it by a further 0.45.
        float light = (1f - 0.92f * ecl) * (1f - 0.55f * lid) * gut;              // the shared light envelope
        float orbY = RitualDraw.lerp(1.5f, colH, RitualDraw.smooth(0.05f, 0.45f, p)); // the rise to column height
        // The eye rises from 1.5 to the column height, then falls to 0.6 as the drop completes. At
        // tier 3 that is a fall from 30 within the last 6% of progress.
        float eyeY = RitualDraw.lerp(orbY, 0.6f, drop);                           // the drop to rest near the floor
        float orbR = 0.34f * H;
        float pupR = 0.62f * H;
        float wAmp = 0.15f * H * tot * (1f - lock);
        float wx = (RitualDraw.noise(seed, 21, st * 1.3f) - 0.5f) * 2f * wAmp;    // the gaze wanders
        float wy = (RitualDraw.noise(seed, 22, st * 1.1f) - 0.5f) * 2f * wAmp;

        // ---- Layer passes, back → front ----
        ground(buf, m, st, H, dawn, ecl, light, slamF);
        offerings(buf, m, peds, seed, p, st, ecl, light, eyeY, H);
        tear(buf, m, seed, st, tier, H, eyeY, orbR, dawn, ecl, light);
        weep(buf, m, seed, st, H, eyeY, orbR, ecl, light, slamF);
        ink(buf, m, seed, st, tier, H, eyeY, pupR, ecl, tot, lid, lock, slamF, wx, wy);
        iris(buf, m, seed, st, H, eyeY, pupR, ecl, lid, slamF, wx, wy);
        glyphAndSlam(buf, m, st, H, eyeY, ecl, lid, slamF);
    }

    // ---------------- dwell envelope ----------------

    /** Three brief eased blinks centred at 0.795, 0.855 and 0.915 of progress. */
    private static float lidClose(float p) {
        float lid = 0f;
        float[] centers = {0.795f, 0.855f, 0.915f};
        for (float c : centers) {
            float up = RitualDraw.smooth(c - 0.022f, c, p);
            float down = 1f - RitualDraw.smooth(c, c + 0.022f, p);
            // Taking the max keeps the blinks from stacking. Their windows run 0.773–0.817,
            // 0.833–0.877 and 0.893–0.937, so they never overlap. The last one ends just before
            // the slam ramp starts at 0.94.
            lid = Math.max(lid, up * down);
        }
        return lid;
    }

    // ---------------- the shared candle gutter ----------------

    /** A sharp guttering that deepens with the eclipse — mostly steady, punctuated
     *  by deep dips, so everything that reads "the candle" flinches together. */
    private static float gutter(int seed, float st, float stress) {
        float n = RitualDraw.noise(seed, 9, st * 3.2f);
        float dip = n * n * n;
        // The dip is the noise cubed, so middling noise barely registers: n = 0.5 gives a dip of
        // 0.125 before the stress factor. At full eclipse with n = 1 the light drops to 0.25.
        return 1f - dip * (0.30f + 0.45f * stress);
    }

    // ---------------- the lash vocabulary ----------------

    /**
     * A tapered five-segment streak whose direction wanders per segment with noise,
     * so it reads as living hair rather than a swinging rope. Local space.
     */
    private static void lash(VertexConsumer g, Matrix4f m, int seed, int id, float st,
                             float x, float y, float z, float dx, float dy, float dz,
                             float len, float w, int col, float a) {
        if (a <= 0.01f) return;
        float t = st * 14f;
        int segs = 5;
        float seg = len / segs;
        float px = x, py = y, pz = z;
        for (int s = 0; s < segs; s++) {
            // bend grows from 0.55 at the root to 1.43 on the fifth segment.
            float bend = 0.55f + 1.1f * s / segs;                 // held near the root, whipping at the tip
            // Each segment's noise is added to the running direction, not to the original one.
            // Every bend carries into the segments after it.
            dx += (RitualDraw.noise(seed, id * 31 + s * 3, t) - 0.5f) * bend;
            dy += (RitualDraw.noise(seed, id * 31 + s * 3 + 1, t) - 0.5f) * bend;
            dz += (RitualDraw.noise(seed, id * 31 + s * 3 + 2, t) - 0.5f) * bend;
            // The 1e-5 keeps the divide finite if the summed squares come out zero.
            float dl = Mth.m_14116_(dx * dx + dy * dy + dz * dz) + 1e-5f;
            dx /= dl; dy /= dl; dz /= dl;
            float nx = px + dx * seg, ny = py + dy * seg, nz = pz + dz * seg;
            // With five segments the width runs from the full w down to a third of w (1 - 4/6) at
            // the tip. The far end of each segment is a further 0.6 of that.
            float taper = 1f - (float) s / (segs + 1);
            RitualDraw.streak(g, m, px, py, pz, nx, ny, nz, w * taper, w * taper * 0.6f, col,
                    a * (0.65f + 0.35f * taper), false);
            px = nx; py = ny; pz = nz;
        }
    }

    // =====================================================================
    // Ground state
    // =====================================================================

    /** A breathing dawn halo on the floor + the umbra pooling beneath the eye. */
    private static void ground(MultiBufferSource.BufferSource buf, Matrix4f m, float st, float H,
                               float dawn, float ecl, float light, float slamF) {
        float breath = 0.85f + 0.15f * Mth.m_14031_(st * 1.3f);
        // The dawn halo: warm light breathing over the floor. Dies with the slam.
        float halo = dawn * light * (1f - slamF);
        if (halo > 0.01f) {
            float hr = 2.6f * H * breath;
            RitualDraw.floorRect(buf.m_6299_(RitualRenderTypes.RING), m, 0, 0, 0.05f,
                    hr, hr, st * 0.06f, 0xFFFFF0C0, halo * 0.28f);
        }
        // The umbra spreads as the eclipse rises and recedes with the slam
        float um = ecl * (1f - RitualDraw.smooth(0.6f, 1.0f, slamF));
        // Both umbra radii scale with um, so the pool grows from nothing as the eclipse rises.
        if (um > 0.01f) {
            VertexConsumer vd = buf.m_6299_(RitualRenderTypes.VOID);
            float r1 = um * 3.4f * H, r2 = um * 2.2f * H;
            // The floor layers sit at heights 0.05 to 0.070, each slightly above the last, so
            // coplanar quads keep their back-to-front order.
            RitualDraw.floorRect(vd, m, 0, 0, 0.055f, r1, r1, 0f, UMBRA, 0.22f * um);
            RitualDraw.floorRect(vd, m, 0, 0, 0.060f, r2, r2, 0f, BLACK, 0.40f * um);
        }
    }

    // =====================================================================
    // Offerings at the cardinals: hovering motes, tendrils and arcs to the eye
    // =====================================================================

    private static void offerings(MultiBufferSource.BufferSource buf, Matrix4f m,
                                  float[][] peds, int seed, float p, float st,
                                  float ecl, float light, float eyeY, float H) {
        float on = RitualDraw.smooth(0.10f, 0.18f, p) * (1f - RitualDraw.smooth(0.35f, 0.55f, ecl));
        // Offerings fade out as the eclipse passes 0.35–0.55. They also skip entirely when the
        // shared light is nearly gone.
        if (on <= 0.01f || light <= 0.02f) return;
        VertexConsumer g = buf.m_6299_(RitualRenderTypes.GLOW);
        for (int i = 0; i < peds.length; i++) {
            float dx = peds[i][0], dy = peds[i][1], dz = peds[i][2];
            // a jittering mote hovering above each pedestal
            float ex = dx + (RitualDraw.noise(seed, 60 + i, st * 26f) - 0.5f) * 0.07f;
            float ey = dy + 1.28f + (RitualDraw.noise(seed, 61 + i, st * 22f) - 0.5f) * 0.06f;
            float ez = dz + (RitualDraw.noise(seed, 62 + i, st * 28f) - 0.5f) * 0.07f;
            float es = 0.09f + 0.03f * RitualDraw.noise(seed, 63 + i, st * 30f);
            RitualDraw.bead(g, m, ex, ey, ez, es, WHITE, 0.60f * on * light);
            RitualDraw.bead(g, m, ex, ey, ez, es * 2.6f, LIGHT_WARM, 0.16f * on * light);
            // two pleading tendrils reaching inward
            float rl = Mth.m_14116_(dx * dx + dz * dz) + 1e-4f;
            // rl is the pedestal's horizontal distance from centre. The 1e-4 keeps the inward
            // direction finite for a pedestal placed on the axis.
            for (int t = 0; t < 2; t++) {
                float side = t == 0 ? 1f : -1f;
                lash(g, m, seed, 70 + i * 4 + t, st, ex, ey, ez,
                        -dx / rl + side * 0.4f, 0.9f, -dz / rl - side * 0.4f,
                        (0.45f + 0.35f * RitualDraw.noise(seed, 78 + i * 2 + t, st * 5f)) * H,
                        0.022f * H, WHITE, 0.38f * on * light);
            }
            // GATED lightning to the eye: rare, sharp arcs with a bright bolt head
            float gate = RitualDraw.noise(seed, 90 + i, st * 0.9f);
            // The lightning only fires while the slow gate noise sits above about 0.52. The arcs
            // come in rare bursts, not continuously.
            float thA = RitualDraw.smooth(0.52f, 0.62f, gate) * on * light;
            if (thA > 0.02f) {
                // The control height stays at least 1.9 above the mote, so the arc bows upward
                // before reaching the eye.
                float arc = Math.max(dy, 0f) + 1.9f;
                int segs = 9;
                float px = ex, py = ey, pz = ez;
                for (int s = 1; s <= segs; s++) {
                    float q = (float) s / segs;
                    float jp = Mth.m_14031_(q * (float) Math.PI);
                    float nx = RitualDraw.bez(ex, dx * 0.5f, 0f, q) + (RitualDraw.noise(seed, 100 + i * 17 + s * 2, st * 11f) - 0.5f) * 0.14f * H * jp;
                    float ny = RitualDraw.bez(ey, arc, eyeY, q) + (RitualDraw.noise(seed, 101 + i * 17 + s * 2, st * 13f) - 0.5f) * 0.14f * H * jp;
                    float nz = RitualDraw.bez(ez, dz * 0.5f, 0f, q) + (RitualDraw.noise(seed, 102 + i * 17 + s * 2, st * 12f) - 0.5f) * 0.14f * H * jp;
                    RitualDraw.streak(g, m, px, py, pz, nx, ny, nz, 0.016f * H, 0.016f * H, LIGHT_W, 0.40f * thA, false);
                    px = nx; py = ny; pz = nz;
                }
                // the bright bolt HEAD racing up the conduit
                float pq = st * 1.7f + RitualDraw.hash(seed, 95 + i);
                // This wraps the phase into [0, 1), so the bolt head loops along the conduit. The
                // seeded hash staggers the pedestals.
                pq -= (float) Math.floor(pq);
                float bx = RitualDraw.bez(ex, dx * 0.5f, 0f, pq);
                float by = RitualDraw.bez(ey, arc, eyeY, pq);
                float bz = RitualDraw.bez(ez, dz * 0.5f, 0f, pq);
                RitualDraw.bead(g, m, bx, by, bz, 0.11f, WHITE, 0.85f * thA);
            }
        }
    }

    // =====================================================================
    // The tear: the glowing orb and its lashes
    // =====================================================================

    private static void tear(MultiBufferSource.BufferSource buf, Matrix4f m, int seed, float st, int tier,
                             float H, float eyeY, float orbR,
                             float dawn, float ecl, float light) {
        if (dawn <= 0.01f) return;
        VertexConsumer g = buf.m_6299_(RitualRenderTypes.GLOW);
        float vib = 0.018f * H + 0.06f * H * ecl;
        float ox = (RitualDraw.noise(seed, 1, st * 42f) - 0.5f) * 2f * vib;
        float oy = eyeY + (RitualDraw.noise(seed, 2, st * 38f) - 0.5f) * 2f * vib;
        float oz = (RitualDraw.noise(seed, 3, st * 45f) - 0.5f) * 2f * vib;
        // The 0.10 floor keeps the orb faintly visible while dawn is up, even when the light
        // envelope is near zero.
        float coreA = dawn * (0.10f + 0.90f * light);
        float rr = orbR * (0.92f + 0.08f * RitualDraw.noise(seed, 4, st * 33f));
        RitualDraw.bead(g, m, ox, oy, oz, rr * 0.45f, WHITE, coreA * 0.95f);
        RitualDraw.bead(g, m, ox, oy, oz, rr * 0.80f, WHITE, coreA * 0.50f);
        RitualDraw.bead(g, m, ox, oy, oz, rr * 1.30f, LIGHT_W, coreA * 0.26f);
        RitualDraw.bead(g, m, ox, oy, oz, rr * 2.20f, LIGHT_WARM, coreA * 0.10f);

        // A dim orb still draws its beads but skips the lashes.
        if (coreA <= 0.03f) return;
        // Lightning lashes radiating from the orb — TIER scales the count
        int lashes = 5 + tier * 2;
        // Lash count is 5 + 2·tier: 7 at tier 1, 11 at tier 3.
        for (int i = 0; i < lashes; i++) {
            float ang = RitualDraw.hash(seed, 110 + i) * TAU + st * 0.15f;
            float pit = (RitualDraw.hash(seed, 130 + i) - 0.5f) * 2.4f;
            float len = (0.45f + 0.9f * RitualDraw.noise(seed, 170 + i, st * 5f)) * H;
            float over = RitualDraw.noise(seed, 150 + i, st * 2.3f);
            // Overshoot above 0.82 stretches the lash. At noise 1 it is 2.62 times as long.
            if (over > 0.82f) len *= 1f + (over - 0.82f) * 9f;       // occasional long overshoot
            lash(g, m, seed, 190 + i, st, ox, oy, oz,
                    Mth.m_14089_(ang) * Mth.m_14089_(pit), Mth.m_14031_(pit), Mth.m_14031_(ang) * Mth.m_14089_(pit),
                    len, 0.028f * H, WHITE, 0.45f * coreA);
        }
    }

    // =====================================================================
    // The weeping eye (white, then void-black), gone by slam
    // =====================================================================

    private static void weep(MultiBufferSource.BufferSource buf, Matrix4f m, int seed, float st, float H,
                             float eyeY, float orbR,
                             float ecl, float light, float slamF) {
        // Tears stop when the eye STOPS — they are the orb weeping, not the scene.
        float gone = RitualDraw.smooth(0.50f, 0.90f, slamF);
        // Once the slam has taken the tears, drawing stops; the 0.99 cut avoids drawing
        // near-invisible drops.
        if (gone >= 0.99f) return;
        // The buffer and colour swap together at ecl 0.55, with no crossfade between the white and
        // black tears.
        boolean black = ecl > 0.55f;
        VertexConsumer vc = buf.m_6299_(black ? RitualRenderTypes.VOID : RitualRenderTypes.GLOW);
        int col = black ? BLACK : WHITE;
        float top = eyeY - orbR * 0.55f;
        for (int d = 0; d < 3; d++) {
            float speed = 0.55f + 0.25f * RitualDraw.hash(seed, 230 + d);
            float ph = st * speed + RitualDraw.hash(seed, 240 + d);
            // Each drop cycles through q in [0, 1). It swells up to 0.35, then falls up to 2·H
            // below the orb and fades over the last quarter.
            float q = ph - (float) Math.floor(ph);
            float swell = RitualDraw.smooth(0.0f, 0.35f, q);
            float fall = RitualDraw.smooth(0.35f, 1.0f, q);
            float ty = top - fall * fall * 2f * H;
            float wob = (RitualDraw.noise(seed, 250 + d, st * 6f) - 0.5f) * 0.10f * H;
            // Black tears ignore the light envelope. They stay visible after the light has gone
            // out.
            float a = (black ? 0.55f : 0.45f * light) * swell * (1f - RitualDraw.smooth(0.75f, 1.0f, q)) * (1f - gone);
            if (a <= 0.01f) continue;
            RitualDraw.bead(vc, m, wob, ty, 0, 0.055f * H * (0.6f + 0.4f * swell), col, a);
            // The trail's upper end is clamped so it never reaches above the drop's starting
            // height.
            RitualDraw.streak(vc, m, wob, ty, 0, wob * 0.4f, Math.min(ty + 0.5f * H, top), 0,
                    0.020f * H, 0.009f * H, col, a * 0.6f, true);
        }
    }

    // =====================================================================
    // The ink: vortex ribs, pupil, column, lids
    // =====================================================================

    private static void ink(MultiBufferSource.BufferSource buf, Matrix4f m, int seed, float st, int tier,
                            float H, float eyeY, float pupR,
                            float ecl, float tot, float lid, float lock, float slamF, float wx, float wy) {
        // The umbra blooms with the eclipse and is gone by the end of the slam.
        float presence = RitualDraw.smooth(0.02f, 0.20f, ecl);
        if (presence <= 0.01f) return;
        float gone = RitualDraw.smooth(0.85f, 1.0f, slamF);
        // After 0.999 the ink layer is skipped. Every element here is scaled by (1 - gone).
        if (gone >= 0.999f) return;
        VertexConsumer vd = buf.m_6299_(RitualRenderTypes.VOID);

        // The vortex: ribbons spiralling up from the floor into the pupil, 3 + tier of them
        float ribA = RitualDraw.smooth(0.06f, 0.3f, ecl) * (1f - gone);
        if (ribA > 0.01f) {
            int ribs = 3 + tier;
            for (int r = 0; r < ribs; r++) {
                float ph0 = RitualDraw.hash(seed, 300 + r) * TAU;
                float turns = 1.8f + 1.4f * RitualDraw.hash(seed, 310 + r);
                // Alternate ribs spin in opposite directions, and alternate colours line up with
                // them.
                float spin = st * 0.4f * (r % 2 == 0 ? 1f : -1f);
                // At full eclipse the spiral radius shrinks to 55%.
                float tighten = 1f - 0.45f * ecl;   // the vortex tightens with the eclipse
                int segs = 16;
                float px = 0, py = 0, pz = 0;
                for (int s = 0; s <= segs; s++) {
                    float u = (float) s / segs;
                    float ang = ph0 + u * turns * TAU + spin;
                    // The radius eases from 2.1·H at the floor to 0.9·pupR at the pupil.
                    float rad = RitualDraw.lerp(2.1f * H, pupR * 0.9f, (float) Math.pow(u, 1.25f)) * tighten;
                    float j = (RitualDraw.noise(seed, 320 + r * 23 + s, st * (3f + 9f * u)) - 0.5f) * 0.22f * H * u;
                    float x = Mth.m_14089_(ang) * rad + j;
                    float z = Mth.m_14031_(ang) * rad - j * 0.6f;
                    float y = RitualDraw.lerp(0.1f, eyeY, (float) Math.pow(u, 0.85)) + (RitualDraw.noise(seed, 321 + r * 23 + s, st * 4f) - 0.5f) * 0.15f * u;
                    // The first point only seeds px/py/pz. Sixteen streaks are drawn from the
                    // seventeen points.
                    if (s > 0) {
                        float w = RitualDraw.lerp(0.13f * H, 0.045f * H, u);
                        int col = r % 2 == 0 ? BLACK : UMBRA;
                        float a = ribA * (0.5f + 0.25f * RitualDraw.noise(seed, 360 + r, st * 2f + u * 3f));
                        // frayed churned ink, not clean tubes
                        RitualDraw.streak(vd, m, px, py, pz, x, y, z, w, w * 0.9f, col, a, false);
                    }
                    px = x; py = y; pz = z;
                }
            }
        }

        // The pupil: closes in from off-centre as the eclipse deepens, offset by the gaze wander
        float ma = RitualDraw.hash(seed, 77) * TAU;
        // The pupil starts 2.6·H off-centre on a seeded bearing and slides into the axis as the
        // eclipse completes.
        float dist = (1f - ecl) * 2.6f * H;
        float mx = Mth.m_14089_(ma) * dist + (RitualDraw.rX * wx + RitualDraw.uX * wy) * tot;
        float my = eyeY + (RitualDraw.rY * wx + RitualDraw.uY * wy) * tot;
        float mz = Mth.m_14031_(ma) * dist + (RitualDraw.rZ * wx + RitualDraw.uZ * wy) * tot;

        // Before the lock the pupil breathes between 0.95 and 1.05 of its radius. Once locked it
        // holds at 0.8.
        float contract = 1f - 0.20f * lock + 0.05f * Mth.m_14031_(st * 1.1f) * (1f - lock);
        float pulse = 0.62f + 0.38f * Mth.m_14031_(st * 2.6f);
        for (int i = 0; i < 7; i++) {
            float th = st * 0.25f + i * 0.7f;
            float rr = pupR * contract * (0.8f + 0.2f * RitualDraw.hash(seed, 200 + i));
            float ang = i * 2.39996f;
            // i % 3 sets the seven blobs on offsets of 0, 0.18 and 0.36 of the pupil radius.
            float off = 0.18f * pupR * (i % 3);
            float bx = mx + Mth.m_14089_(ang) * off, bz = mz + Mth.m_14031_(ang) * off;
            float by = my + Mth.m_14031_(ang * 1.7f) * off;
            int col = (i % 2 == 0) ? BLACK : UMBRA;
            RitualDraw.billboard(vd, m, bx, by, bz, rr, rr * 1.02f, th, col,
                    (0.5f + 0.3f * pulse) * presence * (1f - gone));
        }

        // At totality a dark column joins the floor to the raised eye
        float dp = RitualDraw.smooth(0.9f, 1.0f, ecl) * (1f - gone);
        if (dp > 0.01f && eyeY > 1f) {
            // The column is only drawn when the eye is above 1. Its centre sits midway between 0.2
            // and eyeY.
            float phh = (eyeY - 0.2f) * 0.5f;
            RitualDraw.vertQuad(vd, m, 0, 0.2f + phh, 0, 1, 0, 0.14f * H, phh, BLACK, 0.30f * dp);
            RitualDraw.vertQuad(vd, m, 0, 0.2f + phh, 0, 0, 1, 0.14f * H, phh, BLACK, 0.30f * dp);
        }

        // The lids: two black billboards closing over the pupil during each blink
        if (lid > 0.01f) {
            // Open, each lid sits 2.1·pupR from the pupil centre. Fully closed the gap narrows to
            // 0.55·pupR. The two lids sit on opposite sides along the u vector.
            float lidGap = pupR * (0.55f + 1.55f * (1f - lid));
            float lw = pupR * 2.8f, lh = pupR * 1.1f;
            float ux = RitualDraw.uX * lidGap, uy = RitualDraw.uY * lidGap, uz = RitualDraw.uZ * lidGap;
            RitualDraw.billboard(vd, m, mx + ux, my + uy, mz + uz, lw, lh, 0, BLACK, 0.85f * lid * (1f - gone));
            RitualDraw.billboard(vd, m, mx - ux, my - uy, mz - uz, lw, lh, 0, BLACK, 0.85f * lid * (1f - gone));
        }
    }

    // =====================================================================
    // The iris ring — shards that scatter at the slam, plus rim lashes
    // =====================================================================

    private static void iris(MultiBufferSource.BufferSource buf, Matrix4f m, int seed, float st, float H,
                             float eyeY, float pupR,
                             float ecl, float lid, float slamF, float wx, float wy) {
        float cry = RitualDraw.smooth(0.78f, 0.97f, ecl);
        if (cry <= 0.01f) return;
        VertexConsumer g = buf.m_6299_(RitualRenderTypes.GLOW);
        // The scatter starts at slamF 0.70, before the fade at 0.85. The shards visibly fly out
        // before they dim.
        float scatter = RitualDraw.smooth(0.70f, 1.00f, slamF);
        // The ring fades out over the tail of the slam, after the scatter has begun.
        float fade = 1f - RitualDraw.smooth(0.85f, 1.00f, slamF);
        if (fade <= 0.01f) return;

        float exC = RitualDraw.rX * wx + RitualDraw.uX * wy;
        float eyC = eyeY + RitualDraw.rY * wx + RitualDraw.uY * wy;
        float ezC = RitualDraw.rZ * wx + RitualDraw.uZ * wy;
        float irisR = pupR * 1.28f;

        // Twelve shards around the iris, popping in staggered groups
        int K = 12;
        for (int k = 0; k < K; k++) {
            // Shards enter in five staggered groups, each delayed by 0.11. cry is scaled by 1.5 so
            // the last group (delay 0.44) is fully in by cry ≈ 0.96, inside the 0.78–0.97 ramp.
            float in = RitualDraw.easeOutBack(Mth.m_14036_(cry * 1.5f - (k % 5) * 0.11f, 0f, 1f));
            if (in <= 0.02f) continue;
            float dir = k % 2 == 0 ? 1f : -1f;
            float ang = (float) k / K * TAU + st * 0.16f * dir;
            // Scatter pushes each shard up to 2.6·H outward. It also drops the shard by 1.4·H
            // times scatter squared, so they fall as they spread.
            float rad = irisR * (0.92f + 0.16f * RitualDraw.hash(seed, 400 + k)) + scatter * 2.6f * H;
            float cc = Mth.m_14089_(ang) * rad, ss = Mth.m_14031_(ang) * rad;
            float bx = exC + RitualDraw.rX * cc + RitualDraw.uX * ss;
            float by = eyC + RitualDraw.rY * cc + RitualDraw.uY * ss - scatter * scatter * 1.4f * H;
            float bz = ezC + RitualDraw.rZ * cc + RitualDraw.uZ * ss;
            float trem = (RitualDraw.noise(seed, 420 + k, st * 18f) - 0.5f) * (0.25f + 0.9f * lid);
            ParticleMesh shard = ParticleMesh.Type.SHARD.pick(RitualDraw.hash(seed, 440 + k));
            int col = (k % 3 == 0) ? WHITE : LIGHT_W;
            RitualDraw.mesh(g, m, shard, bx, by, bz, 0.15f * H * in, ang + st * 0.5f * dir,
                    RitualDraw.hash(seed, 460 + k) * 0.8f + trem,
                    (RitualDraw.hash(seed, 470 + k) - 0.5f) * 0.7f + trem * 0.5f,
                    col, (0.7f + 0.3f * RitualDraw.noise(seed, 480 + k, st * 7f)) * in * fade * 0.85f);
        }

        // A sparse handful of lashes peeling outward off the iris rim
        float corA = RitualDraw.smooth(0.86f, 1.00f, ecl) * (1f - lid) * fade;
        // Multiplying by (1 - lid) hides the rim lashes during each blink.
        if (corA > 0.01f) {
            for (int c = 0; c < 5; c++) {
                float ang = RitualDraw.hash(seed, 500 + c) * TAU + st * 0.10f;
                float cc = Mth.m_14089_(ang) * irisR * 1.05f, ss = Mth.m_14031_(ang) * irisR * 1.05f;
                float sx = exC + RitualDraw.rX * cc + RitualDraw.uX * ss;
                float sy = eyC + RitualDraw.rY * cc + RitualDraw.uY * ss;
                float sz = ezC + RitualDraw.rZ * cc + RitualDraw.uZ * ss;
                float dl = Mth.m_14116_(cc * cc + ss * ss) + 1e-5f;
                lash(g, m, seed, 520 + c, st, sx, sy, sz, (sx - exC) / dl, (sy - eyC) / dl, (sz - ezC) / dl,
                        (0.5f + 0.5f * RitualDraw.noise(seed, 540 + c, st * 3f)) * H, 0.020f * H, LIGHT_W, 0.40f * corA);
            }
        }
    }

    // =====================================================================
    // The glyph over the eye + the slam
    // =====================================================================

    private static void glyphAndSlam(MultiBufferSource.BufferSource buf, Matrix4f m, float st, float H,
                                     float eyeY, float ecl, float lid, float slamF) {
        // The glyph hides during blinks and is gone by slamF 0.9.
        float gA = RitualDraw.smooth(0.85f, 1.00f, ecl) * (1f - lid) * (1f - RitualDraw.smooth(0.5f, 0.9f, slamF))
                * (0.55f + 0.15f * Mth.m_14031_(st * 1.4f));
        if (gA > 0.01f) {
            RitualDraw.vertQuad(buf.m_6299_(RitualRenderTypes.GLYPH), m, 0, eyeY, 0, 1, 0,
                    0.50f * H, 0.8f * H, LIGHT_W, gA * 0.8f);
        }
        // The slam: expanding shockwave rings on the floor and a central flash
        if (slamF <= 0.001f) return;
        // The shockwave grows from radius 1 to 1 + 5.5·H: 6.5 at tier 1, 14.2 at tier 3. Its alpha
        // falls to zero as it reaches full size.
        float shockR = 1f + slamF * 5.5f * H;
        VertexConsumer ring = buf.m_6299_(RitualRenderTypes.RING);
        RitualDraw.floorRect(ring, m, 0, 0, 0.065f, shockR, shockR, st * 0.04f,
                UMBRA, (1f - slamF) * 0.55f);
        // the second front: lighter, counter-spun and smaller
        RitualDraw.floorRect(ring, m, 0, 0, 0.070f, shockR * 0.78f, shockR * 0.78f, -st * 0.03f,
                LIGHT_W, (1f - slamF) * 0.22f);
        // The flash rises over slamF 0.55–0.80 and dies over 0.80–1.
        float flash = RitualDraw.smooth(0.55f, 0.80f, slamF) * (1f - RitualDraw.smooth(0.8f, 1f, slamF));
        if (flash > 0.01f) {
            RitualDraw.bead(buf.m_6299_(RitualRenderTypes.GLOW), m, 0, 1, 0, 1.5f + flash * 3.5f, WHITE, flash * 0.95f);
        }
    }

    // =====================================================================
    // Particles — world space, tier-driven
    // =====================================================================

    public static void spawnParticles(ClientLevel level, ActiveRituals.Instance inst,
                                      double cx, double cy, double cz, double now, RandomSource rng) {
        // Spawn chances are per call, so particle density follows how often this runs. The
        // progress windows below mirror the render phases: pre-eclipse, rise, eclipse, stare and
        // aftermath.
        float p = inst.progress(now);
        int tier = Math.max(1, inst.tier);
        float H = horiz(tier);
        float[][] peds = (inst.pedestals != null && inst.pedestals.length > 0) ? inst.pedestals : FALLBACK;

        // Pre-eclipse: light motes rising at the offerings
        if (p < 0.45f && rng.m_188501_() < 0.6f) {
            // A pedestal is picked at random each call. peds is never empty here because of the
            // fallback.
            float[] pd = peds[rng.m_188503_(peds.length)];
            level.m_7106_(ModParticleTypes.LIGHT_MOTE.get(),
                    cx + pd[0] + (rng.m_188500_() - 0.5) * 0.4,
                    cy + pd[1] + 1.1,
                    cz + pd[2] + (rng.m_188500_() - 0.5) * 0.4,
                    0, 0.04 + rng.m_188500_() * 0.04, 0);
        }
        // The rise: golden motes streaming up from the centre
        if (p > 0.10f && p < 0.45f && rng.m_188501_() < 0.5f) {
            double a = rng.m_188500_() * Math.PI * 2;
            double r = rng.m_188500_() * 0.5;
            level.m_7106_(ModParticleTypes.SUN_GOLD.get(),
                    cx + Math.cos(a) * r, cy + 0.5 + rng.m_188500_() * 1.5, cz + Math.sin(a) * r,
                    0, 0.10 + rng.m_188500_() * 0.06, 0);
        }
        // Mid-eclipse: shadow wisps drifting in from the edge, and light motes sinking
        if (p > 0.40f && p < 0.78f) {
            // This must use the same 0.40–0.75 window as the eclipse envelope in render. Otherwise
            // the wisps stop matching the drawn umbra.
            float ecl = RitualDraw.smooth(0.40f, 0.75f, p);
            if (rng.m_188501_() < 0.7f * ecl) {
                double a = rng.m_188500_() * Math.PI * 2;
                double r = (1.2 + rng.m_188500_() * 1.8) * H;
                level.m_7106_(ModParticleTypes.SHADOW_WISP.get(),
                        cx + Math.cos(a) * r, cy + 0.2, cz + Math.sin(a) * r,
                        -Math.cos(a) * 0.02, 0.14 + rng.m_188500_() * 0.08, -Math.sin(a) * 0.02);
            }
            if (rng.m_188501_() < 0.5f * ecl) {
                double a = rng.m_188500_() * Math.PI * 2;
                double r = rng.m_188500_() * 2.2 * H;
                level.m_7106_(ModParticleTypes.LIGHT_MOTE.get(),
                        cx + Math.cos(a) * r, cy + 1.5 + rng.m_188500_() * 2.0, cz + Math.sin(a) * r,
                        0, -0.05 - rng.m_188500_() * 0.03, 0);
            }
        }
        // The stare: gaze motes around the eye, and an occasional pupil dilation
        if (p > 0.78f && p < 0.94f) {
            if (rng.m_188501_() < 0.45f) {
                double a = rng.m_188500_() * Math.PI * 2;
                double r = 0.6 + rng.m_188500_() * 1.2;
                level.m_7106_(ModParticleTypes.GAZE_MOTE.get(),
                        cx + Math.cos(a) * r, cy + 1.0 + rng.m_188500_() * 1.4, cz + Math.sin(a) * r,
                        0, 0.01, 0);
            }
            if (rng.m_188501_() < 0.10f) {
                level.m_7106_(ModParticleTypes.PUPIL_DILATE.get(),
                        cx + (rng.m_188500_() - 0.5) * 0.4, cy + 1.6, cz + (rng.m_188500_() - 0.5) * 0.4,
                        0, 0, 0);
            }
        }
        // Aftermath: void sparks fall with the eye, shadow motes spread over the floor
        if (p > 0.94f) {
            // The shadow mote reuses the spark's bearing and radius at 1.5 times the distance. It
            // spreads out along the same line.
            if (rng.m_188501_() < 0.9f) {
                double a = rng.m_188500_() * Math.PI * 2;
                double r = rng.m_188500_() * 1.0;
                level.m_7106_(ModParticleTypes.VOID_SPARK.get(),
                        cx + Math.cos(a) * r, cy + 1.8, cz + Math.sin(a) * r,
                        0, -0.35, 0);
                if (rng.m_188501_() < 0.4f) {
                    level.m_7106_(ModParticleTypes.SHADOW_MOTE.get(),
                            cx + Math.cos(a) * r * 1.5, cy + 0.3, cz + Math.sin(a) * r * 1.5,
                            Math.cos(a) * 0.08, 0.02, Math.sin(a) * 0.08);
                }
            }
        }
    }
}
