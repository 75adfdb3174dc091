package net.drarerix.sensoryabyss.client.ritual;

import static net.drarerix.sensoryabyss.client.ritual.RitualDraw.easeOutBack;
import static net.drarerix.sensoryabyss.client.ritual.RitualDraw.floorRect;
import static net.drarerix.sensoryabyss.client.ritual.RitualDraw.hash;
import static net.drarerix.sensoryabyss.client.ritual.RitualDraw.lerp;
import static net.drarerix.sensoryabyss.client.ritual.RitualDraw.lerpColor;
import static net.drarerix.sensoryabyss.client.ritual.RitualDraw.smooth;
import static net.drarerix.sensoryabyss.client.ritual.RitualDraw.vertQuad;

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
 * <p>Ritual visuals for the touch spell: frost creeps in from the pedestals,
 * a palisade of ice spikes rises on a ring around the centre, an ice spire
 * climbs at the heart, and a final bite sends out a shockwave and a flash.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class SpellTouchSequence {

    private SpellTouchSequence() {
    }

    private static final float TAU = (float) (Math.PI * 2.0);
    private static final float HALF_PI = (float) (Math.PI / 2.0);

    /** Fallback pedestal offsets when the instance has none. */
    private static final float[][] FALLBACK = {{3, 0, 0}, {-3, 0, 0}, {0, 0, 3}, {0, 0, -3}};

    // ── Winter palette ─────────────────────────────────────────────────
    private static final int ICE = 0xFF5E96C8;
    private static final int GREY = 0xFF8E9AA6;
    private static final int FROST = 0xFFCFE0EC;

    // ── Palisade timing: start, sweep across all spikes, per-spike growth ─
    private static final float PAL_START = 0.36f;
    private static final float PAL_SWEEP = 0.12f;
    private static final float PAL_GROW = 0.035f;

    // ── Per-tier horizontal and vertical scales ─
    private static float horiz(int tier) { return tier <= 1 ? 1.0f : tier == 2 ? 1.6f : 2.4f; }
    private static float colHeight(int tier) { return tier <= 1 ? 3.0f : tier == 2 ? 12f : 30f; }
    /**
     * Tier 1 gives 9 spikes, tier 2 gives 11, tier 3 gives 13.
     */
    private static int palCount(int tier) { return 7 + tier * 2; }
    /** Pillar / palisade ring radius at a given horizontal scale. */
    private static float palRadius(float H) { return 1.85f * H; }

    /** Slightly jittered outward angle so the ring isn't a perfect geometric hedge. */
    private static float palAng(int seed, int k, int n) {
        // Spikes are spaced evenly, with up to ±0.25 rad of seeded jitter.
        return (k / (float) n) * TAU + (hash(seed, 900 + k) - 0.5f) * 0.5f;
    }

    /** Pillar distance from centre, seeded per instance with ±10% jitter. */
    private static float palRad(int seed, int k, float H) {
        // Example at tier 1: 1.85 scaled by 0.90–1.10 gives a radius between 1.665 and 2.035.
        return palRadius(H) * (0.90f + hash(seed, 910 + k) * 0.20f);
    }

    public static void render(MultiBufferSource.BufferSource buf, Matrix4f m, ActiveRituals.Instance inst, float p, float st) {
        // Tiers below 1 are treated as tier 1.
        int tier = Math.max(1, inst.tier);
        float H = horiz(tier);          // radial (wide) scale
        float colH = colHeight(tier);   // column height
        int seed = inst.seed;
        // A null or empty pedestal array falls back to four offsets, each 3 blocks out on an axis.
        float[][] peds = inst.pedestals != null && inst.pedestals.length > 0 ? inst.pedestals : FALLBACK;

        // brittle ramps up before the bite; biteF drives the bite itself.
        float brittle = smooth(0.78f, 0.94f, p);
        float biteF = smooth(0.94f, 1.00f, p);
        // Hold strength: 1 until the bite, falling to 0 as it completes.
        float hs = 1f - biteF * biteF * biteF;

        // ── drawn in chronological order ─
        // 1) CREEP  frost creeps from each pedestal toward the centre
        creep(buf, m, peds, seed, p, st, H, brittle, hs);
        // 2) PALISADE  ice spikes rise on a ring around the centre
        palisade(buf, m, seed, tier, p, st, H, brittle, hs);
        // 3) SPIRE  the ice column climbs at the centre
        spire(buf, m, seed, p, st, H, colH, brittle, hs);
        // 4) BITE  a shockwave ring and a flash
        bite(buf, m, p, st, H);
    }

    /** Places one spike mesh, turned to face along outAng with some yaw jitter. */
    private static void spikeAt(VertexConsumer vc, Matrix4f m, ParticleMesh mesh, float bx, float y, float bz,
                                float outAng, float scale, float cant, float yawJit, int col, float a) {
        // Skips spikes that have not grown yet or have been shrunk away by hs.
        if (scale <= 0.002f) return;
        // The outward angle becomes a yaw of HALF_PI - outAng, plus the jitter.
        RitualDraw.mesh(vc, m, mesh, bx, y, bz, scale, HALF_PI - outAng + yawJit, cant, 0f, col, a);
    }

    // ── 0→0.4: frost strips creep from each pedestal toward the centre, with
    //    ice spikes growing in just behind the front. ────────────────────────
    private static void creep(MultiBufferSource.BufferSource buf, Matrix4f m, float[][] peds, int seed,
                              float p, float st, float H, float brittle, float hs) {
        float creep = smooth(0.00f, 0.40f, p);
        if (creep <= 0.001f) return;
        // Fades out over the last instants (0.96–1).
        float fade = 1f - smooth(0.96f, 1.0f, p);

        int steps = 16;
        VertexConsumer ice = buf.m_6299_(RitualRenderTypes.SCH_TOUCH);

        // ── GROWING EDGE ── each arm is drawn up to its current length; the
        //    leading tile is larger and frost-coloured. ──
        for (int i = 0; i < peds.length; i++) {
            float ax = peds[i][0] * H, az = peds[i][2] * H;
            // The 1e-4 keeps the division finite for a pedestal at the origin. For pedestal
            // (3,0,0) and H 1, perp is about (0,1), at right angles to the arm.
            float rl = Mth.m_14116_(ax * ax + az * az) + 1e-4f;
            float perpx = -az / rl, perpz = ax / rl;
            // At least one tile shows as soon as creep passes the early return. With creep 0.5,
            // shown is 8 of 16.
            int shown = Math.max(1, (int) (steps * creep));
            for (int s = 0; s < shown; s++) {
                float t = s / (float) steps;
                float jit = (hash(seed, i * 31 + s) - 0.5f) * 0.9f * (1f - t);
                float bx = lerp(ax, 0f, t) + perpx * jit;
                float bz = lerp(az, 0f, t) + perpz * jit;
                boolean front = s >= shown - 1;   // the growth tip
                float ang = hash(seed, i * 13 + s) * TAU;
                // The live growth tip leads in frost-white, trailing to ice.
                floorRect(ice, m, bx, bz, 0.05f,
                        front ? 0.30f : 0.20f, front ? 0.30f : 0.20f, ang,
                        front ? FROST : ICE, (front ? 0.85f : 0.55f) * fade);
                // Side chips appear from the fourth tile on, on about 28% of tiles. Each goes half
                // a block to one side of the arm.
                if (s > 2 && hash(seed, i * 7 + s + 3) > 0.72f) {
                    float sgn = Math.signum(hash(seed, i * 9 + s) - 0.5f);
                    floorRect(ice, m, bx + perpx * 0.5f * sgn, bz + perpz * 0.5f * sgn, 0.05f, 0.14f, 0.14f,
                            ang + 1f, GREY, 0.40f * fade);
                }
            }
        }

        // ── SPIKES ── laid along each arm, growing in just behind the front
        //    and shrinking with hs after the bite. ──
        if (hs <= 0.002f) return;
        VertexConsumer solid = buf.m_6299_(RitualRenderTypes.MESH);
        for (int i = 0; i < peds.length; i++) {
            float ax = peds[i][0] * H, az = peds[i][2] * H;
            float rl = Mth.m_14116_(ax * ax + az * az) + 1e-4f;
            float perpx = -az / rl, perpz = ax / rl;
            // Starts at 1 so no spike sits on the pedestal itself.
            for (int s = 1; s < steps; s++) {
                // Only about half the steps get a spike.
                if (hash(seed, i * 53 + s) < 0.5f) continue;
                // Each spike ramps in over the two steps behind the front. With creep 0.5 the
                // front is at 8: step 6 is full, step 7 is half, step 8 is not drawn yet.
                float g = Mth.m_14036_((creep * steps - s) / 2f, 0f, 1f);   // grow in just behind the front
                if (g <= 0f) continue;
                float t = s / (float) steps;
                // Reuses the hash keys from the growing-edge loop, so each spike sits on the same
                // jittered tile. The (1 - t) factor narrows the wobble to nothing at the centre.
                float jit = (hash(seed, i * 31 + s) - 0.5f) * 0.9f * (1f - t);
                float bx = lerp(ax, 0f, t) + perpx * jit;
                float bz = lerp(az, 0f, t) + perpz * jit;
                // The shudder moves spikes along x only, and only once brittle rises.
                bx += brittle * 0.04f * Mth.m_14031_(st * 12f + s * 1.7f + i);
                float settle = smooth(0.5f, 1f, g);
                int col = lerpColor(FROST, lerpColor(ICE, GREY, 0.35f), settle);
                float scale = (0.20f + hash(seed, i * 17 + s) * 0.14f) * easeOutBack(g) * hs;
                ParticleMesh mesh = ParticleMesh.Type.SPIKE.pick(hash(seed, i * 71 + s));
                float outAng = (float) Mth.m_14136_(bz, bx);   // point outward from the centre
                spikeAt(solid, m, mesh, bx, 0f, bz, outAng, scale,
                        0.22f + hash(seed, i * 19 + s) * 0.18f,
                        (hash(seed, i * 23 + s) - 0.5f) * 0.5f, col, 0.65f * fade);
            }
        }
    }

    // ── 0.36→0.48: ice spikes rise one by one at a seeded distance from the
    //    centre, each settling from frost-white to ice and greying with age. ──
    private static void palisade(MultiBufferSource.BufferSource buf, Matrix4f m, int seed, int tier,
                                 float p, float st, float H, float brittle, float hs) {
        if (p < PAL_START || hs <= 0.002f) return;   // not yet built, or gone after the bite
        int n = palCount(tier);

        // Growth shockwave ring, 0.36–0.41.
        float shock = smooth(PAL_START, PAL_START + 0.05f, p);
        // Drawn only while the ring is expanding, never at rest at either end.
        if (shock > 0.001f && shock < 0.999f) {
            // Grows from 0.4 to 1.5 times palRadius. The upper end of 2.775H clears the farthest
            // pillar at 1.1 * 1.85H.
            float sr = palRadius(H) * (0.4f + shock * 1.1f);   // past the farthest pillar
            floorRect(buf.m_6299_(RitualRenderTypes.RING), m, 0, 0, 0.05f, sr, sr, st * 0.05f,
                    FROST, (1f - shock) * 0.4f);
        }

        VertexConsumer solid = buf.m_6299_(RitualRenderTypes.MESH);
        for (int k = 0; k < n; k++) {
            // This start time and the 0.12 sweep must stay in step with the spike index computed
            // in spawnParticles. Otherwise the shard burst drifts off the spike that is rising.
            float pe = PAL_START + PAL_SWEEP * (k / (float) n);
            // Example with tier 1 (n = 9): spike 3 starts at 0.40 and is full at 0.435.
            float g = Mth.m_14036_((p - pe) / PAL_GROW, 0f, 1f);
            if (g <= 0f) continue;
            float ang = palAng(seed, k, n);
            float rad = palRad(seed, k, H);
            float bx = Mth.m_14089_(ang) * rad
                    + brittle * 0.05f * Mth.m_14031_(st * 12f + k * 2.1f);
            float bz = Mth.m_14031_(ang) * rad;
            float settle = smooth(0.4f, 1f, g);
            // Spikes age from ice toward grey until the bite.
            float age = smooth(pe + PAL_GROW, 0.94f, p);
            int held = lerpColor(ICE, GREY, 0.45f * age);
            int col = lerpColor(FROST, held, settle);
            // The H term scales spikes by 1.0 at tier 1 and about 1.42 at tier 3.
            float scale = (0.48f + hash(seed, 920 + k) * 0.26f) * (0.7f + 0.3f * H) * easeOutBack(g) * hs;
            ParticleMesh mesh = ParticleMesh.Type.SPIKE.pick(hash(seed, 930 + k));
            spikeAt(solid, m, mesh, bx, 0f, bz, ang, scale, 0.30f + hash(seed, 940 + k) * 0.12f,
                    (hash(seed, 950 + k) - 0.5f) * 0.4f, col, 0.85f);
        }
    }

    // ── 0.35→0.78: the ice spire climbs from the centre, ringed by spikes
    //    and topped by a glyph. ──
    private static void spire(MultiBufferSource.BufferSource buf, Matrix4f m, int seed,
                              float p, float st, float H, float colH, float brittle, float hs) {
        float crystal = smooth(0.35f, 0.78f, p);
        if (crystal <= 0.001f) return;
        // biteF only fades the glyph.
        float biteF = smooth(0.94f, 1f, p);

        int steps = 14;
        // At least one level shows as soon as the spire starts.
        int levels = Math.max(1, (int) (crystal * steps));
        // Segment height shrinks with hs, pulling the column down after the bite.
        float segH = (colH / steps) * hs;
        float R0 = 0.70f * H;     // base radius
        VertexConsumer ice = buf.m_6299_(RitualRenderTypes.SCH_TOUCH);
        for (int l = 0; l < levels; l++) {
            float tNorm = l / (float) steps;
            float y = l * segH;
            float shudder = brittle * 0.05f * Mth.m_14031_(st * 12f + l);
            // Core column: ice at the base lightening toward frost, thinning toward the crown.
            int col = lerpColor(ICE, FROST, tNorm * 0.6f);
            float w = 0.20f * (1f - 0.4f * tNorm);
            // Two crossed quads, one facing X and one facing Z, give the column volume from any
            // side.
            vertQuad(ice, m, shudder, y + segH * 0.5f, 0f, 1f, 0f, w, segH * 0.8f, lerpColor(col, FROST, 0.3f), 0.70f);
            vertQuad(ice, m, shudder, y + segH * 0.5f, 0f, 0f, 1f, w, segH * 0.8f, col, 0.70f);
        }
        // Spiral of spikes around the column, two per level, each growing in
        // as the climb passes it.
        float glyphY = Math.max(crystal * colH * hs, 1f * H);
        VertexConsumer solid = buf.m_6299_(RitualRenderTypes.MESH);
        for (int l = 0; l < levels; l++) {
            float tNorm = l / (float) steps;
            float y = l * segH;
            float r = R0 * (1f - 0.6f * tNorm);
            // Each spike grows in over 1.5 levels behind the climbing top.
            float g = Mth.m_14036_((crystal * steps - l) / 1.5f, 0f, 1f);
            // Only the top two levels flash, and only while the spire is still climbing.
            float flash = (l >= levels - 2 && crystal < 1f) ? 1f : 0f;   // the top two levels flash while climbing
            float shudder = brittle * 0.05f * Mth.m_14031_(st * 12f + l);
            for (int k = 0; k < 2; k++) {
                // 2.39996 rad is the golden angle, so successive levels never line up. Adding k*PI
                // puts each pair on opposite sides.
                float th = l * 2.39996f + k * (float) Math.PI + hash(seed, l * 5 + k) * 0.8f;
                float px = Mth.m_14089_(th) * r + shudder;
                float pz = Mth.m_14031_(th) * r;
                int col = lerpColor(lerpColor(ICE, FROST, tNorm * 0.6f), FROST, flash * 0.6f);
                float scale = (0.16f + hash(seed, l * 9 + k) * 0.12f)
                        * (1f - 0.35f * tNorm) * easeOutBack(g) * hs;
                ParticleMesh mesh = ParticleMesh.Type.SPIKE.pick(hash(seed, l * 13 + k + 7));
                // Oriented radially outward.
                spikeAt(solid, m, mesh, px, y, pz, th, scale,
                        0.95f + hash(seed, l * 3 + k) * 0.35f,
                        (hash(seed, l * 11 + k) - 0.5f) * 0.4f,
                        col, 0.70f + 0.25f * flash);
            }
        }
        // The glyph pulses between 0.4 and 0.7 of crystal, scaled down to nothing by the bite.
        float gA = crystal * (1f - biteF) * (0.55f + 0.15f * Mth.m_14031_(st * 1.4f));
        vertQuad(buf.m_6299_(RitualRenderTypes.GLYPH), m, 0, glyphY, 0, 1f, 0f,
                0.6f * H, 0.9f * H, FROST, gA);
    }

    // ── 0.94→1: the bite: an expanding shockwave ring and a brief flash ──────
    private static void bite(MultiBufferSource.BufferSource buf, Matrix4f m, float p, float st, float H) {
        float biteF = smooth(0.94f, 1f, p);
        if (biteF <= 0.001f) return;
        // The ring radius grows from 1 to 1 + 5H.
        float shockR = 1f + biteF * 5f * H;
        floorRect(buf.m_6299_(RitualRenderTypes.RING), m, 0, 0, 0.06f, shockR, shockR, st * 0.05f,
                FROST, (1f - biteF) * 0.5f);
        // The flash peaks at 1 between biteF 0.4 and 0.6 and is zero at both ends.
        float flash = smooth(0f, 0.4f, biteF) * (1f - smooth(0.6f, 1f, biteF));
        if (flash > 0.01f) {
            RitualDraw.bead(buf.m_6299_(RitualRenderTypes.SCH_TOUCH), m, 0, 0.5f, 0f, 1.2f + flash * 2f, FROST, flash * 0.85f);
        }
    }

    // ══════════════════════════════════════════════════════════════════
    // PARTICLES
    // ══════════════════════════════════════════════════════════════════
    public static void spawnParticles(ClientLevel level, ActiveRituals.Instance inst,
                                      double cx, double cy, double cz, double now, RandomSource rng) {
        float p = inst.progress(now);
        int tier = Math.max(1, inst.tier);
        float H = horiz(tier);

        // Frost mist around the dais until 0.45.
        if (p < 0.45f && rng.m_188501_() < 0.7f) {
            // The mist radius is fixed at 4.5 and does not scale with tier.
            double a = rng.m_188500_() * Math.PI * 2, r = rng.m_188500_() * 4.5;
            level.m_7106_(ModParticleTypes.FROST_MIST.get(),
                    cx + Math.cos(a) * r, cy + 0.1, cz + Math.sin(a) * r, 0, 0.01, 0);
        }
        // Ice crystals rising along the creeping frost front of a random pedestal.
        if (p < 0.40f && rng.m_188501_() < 0.5f) {
            float[][] peds = inst.pedestals != null && inst.pedestals.length > 0 ? inst.pedestals : FALLBACK;
            float[] pd = peds[rng.m_188503_(peds.length)];
            float front = smooth(0.0f, 0.40f, p);    // same front as the creep
            // Follows the arm's centreline without the tile jitter. This matches lerp(ax, 0,
            // creep) in creep.
            double fx = cx + pd[0] * H * (1f - front);
            double fz = cz + pd[2] * H * (1f - front);
            level.m_7106_(ModParticleTypes.ICE_CRYSTAL.get(), fx, cy + 0.15, fz,
                    (rng.m_188500_() - 0.5) * 0.04, 0.10 + rng.m_188500_() * 0.06,
                    (rng.m_188500_() - 0.5) * 0.04);
        }
        // Frost shards burst outward from the palisade spike currently rising.
        if (p > PAL_START && p < 0.50f && rng.m_188501_() < 0.8f) {
            int n = palCount(tier);
            // Clamped because the particle window runs to 0.50, past the end of the sweep at 0.48,
            // where the raw index would reach n.
            int k = Mth.m_14045_((int) ((p - PAL_START) / PAL_SWEEP * n), 0, n - 1);   // the spike currently rising
            float ang = palAng(inst.seed, k, n);
            float rad = palRad(inst.seed, k, H);
            double px = cx + Mth.m_14089_(ang) * rad;
            double pz = cz + Mth.m_14031_(ang) * rad;
            level.m_7106_(ModParticleTypes.FROST_SHARD.get(), px, cy + 0.2, pz,
                    Mth.m_14089_(ang) * 0.10 + (rng.m_188500_() - 0.5) * 0.06,
                    0.18 + rng.m_188500_() * 0.10,
                    Mth.m_14031_(ang) * 0.10 + (rng.m_188500_() - 0.5) * 0.06);
        }
        // Ice crystals drifting down around the spire while it stands.
        if (p > 0.35f && p < 0.94f && rng.m_188501_() < 0.8f) {
            double a = rng.m_188500_() * Math.PI * 2;
            double r = rng.m_188500_() * 0.9;
            level.m_7106_(ModParticleTypes.ICE_CRYSTAL.get(),
                    cx + Math.cos(a) * r, cy + 0.5 + rng.m_188500_() * 2.5, cz + Math.sin(a) * r,
                    0, -0.02, 0);
        }
        // Shards falling from the spire as it turns brittle (0.78–0.94).
        if (p > 0.78f && p < 0.94f && rng.m_188501_() < 0.4f) {
            double a = rng.m_188500_() * Math.PI * 2;
            double r = 0.3 + rng.m_188500_() * 0.7;
            level.m_7106_(ModParticleTypes.FROST_SHARD.get(),
                    cx + Math.cos(a) * r, cy + 1.0 + rng.m_188500_() * 2.0, cz + Math.sin(a) * r,
                    (rng.m_188500_() - 0.5) * 0.05, -0.06, (rng.m_188500_() - 0.5) * 0.05);
        }
        // Cryo snaps falling at the centre during the bite.
        if (p > 0.94f && rng.m_188501_() < 0.9f) {
            double a = rng.m_188500_() * Math.PI * 2;
            double r = rng.m_188500_() * 1.2;
            level.m_7106_(ModParticleTypes.CRYO_SNAP.get(),
                    cx + Math.cos(a) * r, cy + 1.5, cz + Math.sin(a) * r, 0, -0.4, 0);
        }
    }
}
