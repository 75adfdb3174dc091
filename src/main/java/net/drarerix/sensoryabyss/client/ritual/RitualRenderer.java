package net.drarerix.sensoryabyss.client.ritual;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.drarerix.sensoryabyss.client.render.RitualRenderTypes;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws every active ritual from its progress value and the shared animation tick.
 *
 * World anchor: the ritual is centred on its block, a hair above {@code y}.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class RitualRenderer {

    private RitualRenderer() {
    }

    private static final double CULL = 96.0;         // horizontal draw radius

    // Colors.
    private static final int ABYSS     = 0xFF0B0518; // near-black violet
    private static final int DBLOOD    = 0xFF3E0606; // old dried blood
    private static final int BLOOD     = 0xFF6A0C0C; // dark crimson
    private static final int V_BODY    = 0xFF260040; // dark purple (void body)
    private static final int V_EDGE    = 0xFF330052; // dark violet (void rim)
    private static final int MASS_BLACK = 0xFF000000; // true black (coalesced mass)
    private static final int MASS_BRUISE = 0xFF120024; // faint cold indigo (mass core)

    // Heights above the ritual anchor.
    private static final float COAG_Y = 4.0f;         // where the void gathers
    private static final float SKY_GLYPH_Y = 4.5f;

    private static final float[][] FALLBACK = {
            {3, 0, 0}, {-3, 0, 0}, {0, 0, 3}, {0, 0, -3}
    };

    // Camera basis, captured once per frame.
    private static float rX, rY, rZ, uX, uY, uZ;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Every other stage returns before any state is touched.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        if (ActiveRituals.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        Camera camera = event.getCamera();
        Vec3 cam = camera.m_90583_();

        // Camera basis for the billboard loop.
        Vector3f left = camera.m_252775_();
        Vector3f up   = camera.m_253028_();
        // These static fields feed billboard(). They must be set here, before any ritual draws, or
        // the void planes use the previous frame's basis.
        rX = -left.x();  rY = -left.y();  rZ = -left.z();   // right = -left
        uX = up.x();     uY = up.y();     uZ = up.z();

        RitualDraw.setCamera(left, up);
        // Shared animation tick.
        double time = mc.f_91073_.m_46467_() + event.getPartialTick();
        // st advances 1 per 50 ticks. For example, game time 1000 plus partial tick 0.5 gives st
        // 20.01. Every layer animates from this one value, so all rituals stay in phase.
        float st = (float) (time / 50.0);

        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();

        for (ActiveRituals.Instance inst : ActiveRituals.all()) {
            // Skip rituals beyond the cull radius.
            double cx = inst.pos.m_123341_() + 0.5;
            // The offsets centre the anchor on the block in XZ. The 0.001 lift keeps the lowest
            // card off the block top.
            double cy = inst.pos.m_123342_() + 0.001;   // a hair above the floor
            double cz = inst.pos.m_123343_() + 0.5;
            double dxc = cx - cam.f_82479_;
            double dzc = cz - cam.f_82481_;
            // Only horizontal distance counts, compared squared to avoid a square root, so height
            // never culls. Rituals with dx²+dz² over 9216 are skipped.
            if (dxc * dxc + dzc * dzc > CULL * CULL) continue;

            // Expire a cast that has run 80 ticks past its duration, unless it is already ending.
            if (!inst.ending() && time - inst.startGameTime > inst.duration + 80) {
                // An expired ritual is not drawn this frame. A ritual already ending is left to
                // finish on its own.
                ActiveRituals.expire(inst.pos);
                continue;
            }

            float p = inst.progress(time);
            float cc = inst.climaxLead(time);

            // Push and pop stay paired per ritual, because the translation is camera-relative and
            // would otherwise carry into the next ritual.
            pose.m_85836_();
            pose.m_85837_(cx - cam.f_82479_, cy - cam.f_82480_, cz - cam.f_82481_);
            Matrix4f m = pose.m_85850_().m_252922_();

            if (inst.visualId == 1) {
                // Spell learning renders its own sequence.
                SpellLearningSequence.render(buffers, m, inst, p, st);
            } else {
                drawFloor(buffers, m, p, st);
                drawSkyGlyphs(buffers, m, inst, p, cc, st);
                drawCoagulation(buffers, m, cc, st);
            }

            pose.m_85849_();
        }

        // End the layers the cards were submitted against, one each.
        buffers.m_109912_(RitualRenderTypes.STAIN);
        buffers.m_109912_(RitualRenderTypes.FLOOR_BASE);
        buffers.m_109912_(RitualRenderTypes.MOLTEN);
        buffers.m_109912_(RitualRenderTypes.SIGIL_RUNES);
        buffers.m_109912_(RitualRenderTypes.SIGIL_RING);
        buffers.m_109912_(RitualRenderTypes.SIGIL_MARK);
        buffers.m_109912_(RitualRenderTypes.GLYPH);
        buffers.m_109912_(RitualRenderTypes.RING);
        buffers.m_109912_(RitualRenderTypes.MESH);
        buffers.m_109912_(RitualRenderTypes.MOTE);
        buffers.m_109912_(RitualRenderTypes.SCH_SIGHT);
        buffers.m_109912_(RitualRenderTypes.SCH_SOUND);
        buffers.m_109912_(RitualRenderTypes.SCH_SMELL);
        buffers.m_109912_(RitualRenderTypes.SCH_TOUCH);
        buffers.m_109912_(RitualRenderTypes.SCH_TASTE);
        buffers.m_109912_(RitualRenderTypes.GLOW);
        buffers.m_109912_(RitualRenderTypes.VOID);
    }

    // ---- The floor, six cards. Layers are stacked in y. ----

    private static void drawFloor(MultiBufferSource.BufferSource buf, Matrix4f m, float p, float st) {
        // Cards stack from y 0.012 to 0.038, 0.004 or more apart, so they never share a depth.
        // Each frac window maps part of p to 0..1. At p = 0.15, carve is 0.5 while heat is still
        // 0.
        float carve   = frac(p, 0.00f, 0.30f);
        float heat    = frac(p, 0.18f, 0.55f);
        float breath  = 0.85f + 0.15f * Mth.m_14031_(st);

        // 1. Stain. The widest card.
        floorRect(buf.m_6299_(RitualRenderTypes.STAIN), m, 0, 0, 0.012f, 7.2f, 7.2f, 0f,
                DBLOOD, frac(p, 0.00f, 0.35f) * 0.45f * breath);

        // 2. Floor base.
        floorRect(buf.m_6299_(RitualRenderTypes.FLOOR_BASE), m, 0, 0, 0.018f, 4.6f, 4.6f, 0f,
                lerpColor(ABYSS, DBLOOD, 0.30f), carve * 0.80f);

        // 3. molten undertone. Pulses as it heats.
        floorRect(buf.m_6299_(RitualRenderTypes.MOLTEN), m, 0, 0, 0.024f, 4.6f, 4.6f, 0f,
                BLOOD, heat * 0.34f * (0.6f + 0.4f * Mth.m_14031_(st * 1.5f)));

        // 4. SIGIL_RUNES. Slow rotation.
        floorRect(buf.m_6299_(RitualRenderTypes.SIGIL_RUNES), m, 0, 0, 0.030f, 4.0f, 4.0f, st * 0.08f,
                lerpColor(ABYSS, DBLOOD, 0.55f), frac(p, 0.30f, 0.7f) * 0.62f);

        // 5. SIGIL_RING. Rotating ring.
        floorRect(buf.m_6299_(RitualRenderTypes.SIGIL_RING), m, 0, 0, 0.034f, 4.35f, 4.35f, st * 0.10f,
                DBLOOD, frac(p, 0.03f, 0.40f) * 0.72f);

        // 6. SIGIL_MARK. Counter-rotating.
        floorRect(buf.m_6299_(RitualRenderTypes.SIGIL_MARK), m, 0, 0, 0.038f, 3.35f, 3.35f, -st * 0.13f,
                BLOOD, frac(p, 0.16f, 0.55f) * 0.80f);
    }

    // ---- Sky glyphs hanging above each pedestal. ----

    private static void drawSkyGlyphs(MultiBufferSource.BufferSource buf, Matrix4f m,
                                      ActiveRituals.Instance inst, float p, float cc, float st) {
        // Rituals with no pedestal data hang four glyphs 3 blocks out along ±X and ±Z.
        float[][] peds = (inst.pedestals == null || inst.pedestals.length == 0)
                ? FALLBACK : inst.pedestals;

        // Presence builds with p and hides as the void coagulates.
        float presence = smooth(0.05f, 0.45f, p);
        if (presence < 0.02f) return;
        // Glyphs fade out as cc goes from 0.94 to 0.99, overlapping the start of the drop at 0.95.
        float vis = presence * (1.0f - smooth(0.94f, 0.99f, cc));
        if (vis < 0.02f) return;

        // One shared pulse for every glyph, with a faster flicker as the coagulation builds.
        float pulse = Mth.m_14036_(0.55f + 0.30f * Mth.m_14031_(st * 1.4f) + 0.15f * Mth.m_14031_(st * 5.0f) * smooth(0.1f, 0.7f, cc), 0f, 1f);
        int col = lerpColor(V_BODY, V_EDGE, pulse);

        VertexConsumer g = buf.m_6299_(RitualRenderTypes.GLYPH);
        for (int i = 0; i < peds.length; i++) {
            float dx = peds[i][0], dy = peds[i][1], dz = peds[i][2];
            float hy = dy + SKY_GLYPH_Y + 0.18f * Mth.m_14031_(st + i);
            float a = vis * (0.50f + 0.20f * pulse);
            float rl = Mth.m_14116_(dx * dx + dz * dz);
            // The tangent (-dz, dx)/rl is perpendicular to the direction from the anchor, so each
            // glyph faces the centre. A pedestal at (3,0,0) gives tangent (0,1) and a quad
            // spanning Z. At the anchor itself the direction is undefined, so X is used.
            float tx = rl < 1e-4f ? 1f : -dz / rl;
            float tz = rl < 1e-4f ? 0f : dx / rl;
            // Sizes are halves, so each glyph is 1.9 wide and 3.9 tall.
            vertGlyph(g, m, dx, hy, dz, tx, tz, 0.95f, 1.95f, col, a);
        }
    }

    /** A vertical quad: width along the XZ tangent, height along +Y. */
    private static void vertGlyph(VertexConsumer vc, Matrix4f m,
                                  float cx, float cy, float cz,
                                  float tx, float tz, float hw, float hh, int col, float a) {
        // Near-zero alpha skips all four vertices, the same cut-off every card primitive uses.
        if (a <= 0.003f) return;
        float r = R(col), g = G(col), b = B(col);
        float ox = tx * hw, oz = tz * hw;
        vc.m_252986_(m, cx - ox, cy - hh, cz - oz).m_85950_(r, g, b, a).m_7421_(0, 1).m_5752_();
        vc.m_252986_(m, cx + ox, cy - hh, cz + oz).m_85950_(r, g, b, a).m_7421_(1, 1).m_5752_();
        vc.m_252986_(m, cx + ox, cy + hh, cz + oz).m_85950_(r, g, b, a).m_7421_(1, 0).m_5752_();
        vc.m_252986_(m, cx - ox, cy + hh, cz - oz).m_85950_(r, g, b, a).m_7421_(0, 0).m_5752_();
    }

    /**
     * The void as camera-facing planes gathered at {@link #COAG_Y}: {@code form} fades them in, {@code slam}
     * drops them to the floor, and {@code gone} fades the last mass out.
     */
    private static void drawCoagulation(MultiBufferSource.BufferSource buf, Matrix4f m, float cc, float st) {
        if (cc < 0.02f) return;
        float c = cc;
        float form  = smooth(0.15f, 0.60f, c);   // fade in
        float slam  = smooth(0.95f, 1.00f, c);   // the final collapse onto the floor
        float gone  = smooth(0.97f, 1.00f, c);   // fade out
        // slam drops the mass from 4.0 to 0.45 over cc 0.95..1.0. gone starts at 0.97, so the mass
        // fades during the second half of the drop.
        float massY = COAG_Y - slam * 3.55f;     // drops from COAG_Y toward the floor

        float pulse = 0.62f + 0.38f * Mth.m_14031_(c * 55f);   // throb
        float scale = form * (1.0f - gone);
        // scale is 0 below cc 0.15 and again at cc 1.0, so this return covers both ends.
        if (scale < 0.02f) return;

        VertexConsumer vd = buf.m_6299_(RitualRenderTypes.VOID);

        int planes = 9;
        for (int i = 0; i < planes; i++) {
            float th = st * 0.30f + i * 0.70f + c * 4f;
            float rr = (1.8f * scale) * (0.45f + 0.55f * h(i));
            float ang = i * 2.39996f;
            // i % 3 gives offsets 0, 0.28 and 0.56 at full scale, so planes 0, 3 and 6 sit on the
            // axis.
            float off = 0.28f * scale * (i % 3);
            float ox = Mth.m_14089_(ang) * off;
            float oz = Mth.m_14031_(ang) * off;
            float oy = massY + Mth.m_14031_(ang * 1.7f) * off;
            // Alternate black and bruise planes.
            int col = (i % 2 == 0) ? MASS_BLACK : MASS_BRUISE;
            billboard(vd, m, ox, oy, oz, rr, rr * 1.02f, th, col, (0.55f + 0.30f * pulse) * (1f - gone));
        }
    }

    // ---- Card primitives ----

    /** A flat card in the XZ plane at height y, rotated by rot. */
    private static void floorRect(VertexConsumer vc, Matrix4f m, float cx, float cz, float y,
                                  float hw, float hh, float rot, int col, float a) {
        if (a <= 0.003f) return;
        float r = R(col), g = G(col), b = B(col);
        float cs = Mth.m_14089_(rot), sn = Mth.m_14031_(rot);
        flat(vc, m, cx, cz, y, -hw, -hh, cs, sn, 0, 0, r, g, b, a);
        flat(vc, m, cx, cz, y,  hw, -hh, cs, sn, 1, 0, r, g, b, a);
        flat(vc, m, cx, cz, y,  hw,  hh, cs, sn, 1, 1, r, g, b, a);
        flat(vc, m, cx, cz, y, -hw,  hh, cs, sn, 0, 1, r, g, b, a);
    }

    private static void flat(VertexConsumer vc, Matrix4f m, float cx, float cz, float y,
                             float lx, float lz, float cs, float sn,
                             float u, float v, float r, float g, float b, float a) {
        // Rotates the local corner (lx, lz) by rot about (cx, cz) before placing it at height y.
        float x = cx + lx * cs - lz * sn;
        float z = cz + lx * sn + lz * cs;
        vc.m_252986_(m, x, y, z).m_85950_(r, g, b, a).m_7421_(u, v).m_5752_();
    }

    /** A camera-facing billboard quad at a world-space point, size hw x hh around the view axes (spun by rot). */
    private static void billboard(VertexConsumer vc, Matrix4f m, float cx, float cy, float cz,
                                  float hw, float hh, float rot, int col, float a) {
        if (a <= 0.003f) return;
        float r = R(col), g = G(col), b = B(col);
        float ca = Mth.m_14089_(rot), sa = Mth.m_14031_(rot);
        // View-frame basis spun by rot: A = ca*right + sa*up ; Bv = -sa*right + ca*up.
        float axx = rX * ca + uX * sa, axy = rY * ca + uY * sa, axz = rZ * ca + uZ * sa;
        // A and Bv stay perpendicular and unit length as long as the camera's right and up do, so
        // rot spins the quad without skewing it.
        float bxx = -rX * sa + uX * ca, bxy = -rY * sa + uY * ca, bxz = -rZ * sa + uZ * ca;
        bv(vc, m, cx, cy, cz, axx, axy, axz, bxx, bxy, bxz, -hw, -hh, 0, 1, r, g, b, a);
        bv(vc, m, cx, cy, cz, axx, axy, axz, bxx, bxy, bxz,  hw, -hh, 1, 1, r, g, b, a);
        bv(vc, m, cx, cy, cz, axx, axy, axz, bxx, bxy, bxz,  hw,  hh, 1, 0, r, g, b, a);
        bv(vc, m, cx, cy, cz, axx, axy, axz, bxx, bxy, bxz, -hw,  hh, 0, 0, r, g, b, a);
    }

    private static void bv(VertexConsumer vc, Matrix4f m, float cx, float cy, float cz,
                           float axx, float axy, float axz, float bxx, float bxy, float bxz,
                           float sx, float sy, float u, float v, float r, float g, float b, float a) {
        vc.m_252986_(m, cx + axx * sx + bxx * sy, cy + axy * sx + bxy * sy, cz + axz * sx + bxz * sy)
                .m_85950_(r, g, b, a).m_7421_(u, v).m_5752_();
    }

    // ---- Color / timing helpers ----

    private static float R(int c) { return ((c >> 16) & 0xFF) / 255f; }
    private static float G(int c) { return ((c >> 8) & 0xFF) / 255f; }
    private static float B(int c) { return (c & 0xFF) / 255f; }

    // Deterministic 0..1 hash per plane index.
    private static float h(int i) {
        // Integer overflow wraps on purpose, and the same i always gives the same value. Bits
        // 8..23 are kept, so the result is k/65535 for k in 0..65535.
        int x = i * 374761393 + 668265263;
        x = (x ^ (x >>> 13)) * 1274126177;
        return ((x >>> 8) & 0xFFFF) / 65535f;
    }

    /** Smoothstepped 0..1 window of p from a to b (clamped). */
    private static float frac(float p, float a, float b) {
        // An empty or inverted window becomes a step at b instead of dividing by zero or a
        // negative width.
        if (b <= a) return p >= b ? 1f : 0f;
        float t = (p - a) / (b - a);
        t = t < 0 ? 0 : (t > 1 ? 1 : t);
        return t * t * (3 - 2 * t); // smoothstep
    }

    /** Smoothstep in x between edges a..b, clamped. */
    private static float smooth(float a, float b, float x) {
        // Same guard as frac.
        if (b <= a) return x >= b ? 1f : 0f;
        float t = (x - a) / (b - a);
        t = t < 0 ? 0 : (t > 1 ? 1 : t);
        return t * t * (3 - 2 * t);
    }

    /**
     * The result has a zero alpha byte. Only R, G and B read it, and alpha is passed separately to
     * each card.
     */
    private static int lerpColor(int c0, int c1, float t) {
        t = t < 0 ? 0 : (t > 1 ? 1 : t);
        int r = (int) (((c0 >> 16) & 0xFF) + (((c1 >> 16) & 0xFF) - ((c0 >> 16) & 0xFF)) * t);
        int g = (int) (((c0 >> 8) & 0xFF) + (((c1 >> 8) & 0xFF) - ((c0 >> 8) & 0xFF)) * t);
        int b = (int) ((c0 & 0xFF) + ((c1 & 0xFF) - (c0 & 0xFF)) * t);
        return (r << 16) | (g << 8) | b;
    }
}
