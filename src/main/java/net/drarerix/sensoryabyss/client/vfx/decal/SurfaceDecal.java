package net.drarerix.sensoryabyss.client.vfx.decal;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

/**
 * One textured quad laid flush on a block face, living independently of any particle.
 * <p>
 * <b>Orientation</b> — basis ({@link #tx}, {@link #ty}, {@link #tz}) / ({@link #bx}, {@link #by},
 * {@link #bz}) spans the quad plane, and {@link #nx}/{@link #ny}/{@link #nz} is the surface normal
 * it lies flush against. The builder picks {@code t = normalize(cross(n, worldUp))} (falling back
 * to +X when {@code n ~ worldUp}) and spins it around the normal. At render time the quad is
 * lifted slightly along the normal so it does not z-fight with the face.
 * <p>
 * <b>Kinds</b> —
 * <ul>
 * <li>{@link Kind#SPLAT}: scales in over the first 5 ticks with a back-ease overshoot to sell impact.</li>
 * <li>{@link Kind#STREAK}: grows along the direction of gravity projected onto the surface plane
 *     ({@link #dx}, {@link #dy}, {@link #dz}). Reads like liquid running down the wall.</li>
 * <li>{@link Kind#POOL}: grows from 0 outward over the first 30 ticks
 *     ({@link Easing#EASE_OUT_CUBIC}).</li>
 * </ul>
 * <p>
 * <b>Animation</b> — every kind carries {@link #size} and {@link #kind} separately so the same
 * runtime class can host all three; the renderer branches on the kind tag.
 */
@OnlyIn(Dist.CLIENT)
public final class SurfaceDecal {

    public enum Kind {
        /** Square splat with a back-ease landing overshoot. */
        SPLAT,
        /** Stretching streak along the projected gravity direction. */
        STREAK,
        /** Pool that grows from zero. */
        POOL
    }

    // Surface position, as given by the caller.
    final double x, y, z;
    /** Face normal (from block side -> out). Drives basis orientation and the render lift. */
    final float nx, ny, nz;
    /** Quad tangent U + bitangent V spanning the surface plane. */
    final float tx, ty, tz; // U
    final float bx, by, bz; // V
    /** Gravity projected onto the surface plane (zero when the normal is vertical). */
    final float dx, dy, dz;
    final float size;
    final float r, g, b, baseAlpha;
    final int lifetime;
    final TextureAtlasSprite sprite;
    final Kind kind;

    int age = 0;
    /** Cached packed light; refreshed every LIGHT_REFRESH ticks (not every frame) because
     *  the surrounding light value rarely changes mid-decal and {@link LevelRenderer#m_109541_}
     *  is not free per quad. */
    private int light = 0xF000F0; // full-bright default; replaced on the first tick.
    private int lightCooldown = 0;
    private static final int LIGHT_REFRESH = 16;

    SurfaceDecal(Kind kind,
                 double originX, double originY, double originZ,
                 float normalX, float normalY, float normalZ,
                 float rotation, float size,
                 float r, float g, float b, float baseAlpha,
                 int lifetime, TextureAtlasSprite sprite) {
        this.kind = kind;
        this.x = originX;
        this.y = originY;
        this.z = originZ;

        // The normal fields must be set before the bitangent below, which reads the fields rather
        // than the parameters.
        this.nx = normalX;
        this.ny = normalY;
        this.nz = normalZ;

        // Tangent = normalize(n x worldUp); if the normal is vertical the cross product vanishes,
        // so fall back to +X.
        float txx = normalY * 0f - normalZ * 1f;
        float tyy = normalZ * 0f - normalX * 0f;
        float tzz = normalX * 1f - normalY * 0f;
        // n x (0, 1, 0) is (-nz, 0, nx). For n = (1, 0, 0), the tangent is (0, 0, 1).
        float tlen = (float) Math.sqrt(txx * txx + tyy * tyy + tzz * tzz);
        // A vertical normal makes the cross product vanish, so +X is used.
        if (tlen < 1.0e-4f) {
            txx = 1f;
            tyy = 0f;
            tzz = 0f;
            tlen = 1f;
        }
        txx /= tlen;
        tyy /= tlen;
        tzz /= tlen;

        // Bitangent = n x t.
        float bxx = ny * tzz - nz * tyy;
        float byy = nz * txx - nx * tzz;
        float bzz = nx * tyy - ny * txx;

        // Apply per-decal spin around the normal.
        float cs = (float) Math.cos(rotation);
        float sn = (float) Math.sin(rotation);
        // Rotating t and b by the same angle keeps them perpendicular and in the surface plane.
        this.tx = txx * cs + bxx * sn;
        this.ty = tyy * cs + byy * sn;
        this.tz = tzz * cs + bzz * sn;
        this.bx = bxx * cs - txx * sn;
        this.by = byy * cs - tyy * sn;
        this.bz = bzz * cs - tzz * sn;

        // Streak direction: gravity projected onto the surface plane. Computed once at
        // construction; render-time uses it directly.
        // The projection is: d - (d . n) * n  with d = (0, -1, 0).
        float gx = 0f - normalX * (-normalY);
        float gy = -1f - normalY * (-normalY);
        float gz = 0f - normalZ * (-normalY);
        // d . n = -ny, giving (nx*ny, ny*ny - 1, nz*ny). For n = (1, 0, 0), the streak runs (0,
        // -1, 0).
        float gl = (float) Math.sqrt(gx * gx + gy * gy + gz * gz);
        if (gl < 1.0e-4f) {
            // Surface faces straight up or down: no projected streak direction.
            gx = 0f;
            gy = 0f;
            gz = 0f;
        } else {
            gx /= gl;
            gy /= gl;
            gz /= gl;
        }
        this.dx = gx;
        this.dy = gy;
        this.dz = gz;

        this.size = size;
        this.r = r;
        this.g = g;
        this.b = b;
        this.baseAlpha = baseAlpha;
        // Lifetimes below 20 ticks are raised to 20.
        this.lifetime = Math.max(20, lifetime);
        this.sprite = sprite;
    }

    boolean expired() {
        return age >= lifetime;
    }

    /** Per-tick refresh: age increments, light re-samples periodically. */
    void tick(ClientLevel level) {
        age++;
        // lightCooldown starts at 0, so light is sampled on the first tick and then every
        // LIGHT_REFRESH ticks.
        if (--lightCooldown <= 0) {
            lightCooldown = LIGHT_REFRESH;
            // Samples half a block out along the normal: the block in front of the face, not the
            // block the decal sits on.
            BlockPos p = BlockPos.m_274561_(x + nx * 0.5, y + ny * 0.5, z + nz * 0.5);
            light = LevelRenderer.m_109541_(level, p);
        }
    }

    /** Render the decal as a single quad, oriented to the surface basis. */
    void render(VertexConsumer buf, Matrix4f mat, Vec3 cam) {
        // Expired decals are removed during the tick before rendering, so t normally stays below
        // 1.
        float t = (float) age / (float) lifetime;
        // Color darkens over the first 40% of life - the stain "dries".
        float dry = 1.0f - 0.5f * Easing.EASE_OUT_QUAD.applyClamped(t / 0.4f);
        // Color scales from full toward half as t approaches 0.4.
        float cr = r * dry;
        float cg = g * dry;
        float cb = b * dry;

        // Alpha: fade in over the first 4 ticks, hold, then fade out in the last 25%.
        float alpha;
        // With lifetime 100, age 90 gives t = 0.9 and tf = 0.4.
        if (t > 0.75f) {
            float tf = (1.0f - t) / 0.25f; // 1 -> 0 over the final quarter
            alpha = Easing.EASE_IN_QUAD.applyClamped(tf);
        } else {
            // Fade-in counts raw ticks, not a fraction of life, so it takes 4 ticks whatever the
            // lifetime.
            alpha = Easing.EASE_OUT_QUAD.applyClamped(age / 4.0f);
        }
        alpha *= baseAlpha;
        // Below 0.01 alpha, no vertices are emitted at all.
        if (alpha <= 0.01f) {
            return;
        } // invisible: skip emitting the quad.

        // Positions are emitted relative to the camera.
        float lift = 0.012f; // tiny offset to keep the quad off the face surface
        // Subtracting the camera in double before narrowing to float keeps precision far from the
        // world origin.
        float ax = (float) (x - cam.f_82479_) + nx * lift;
        float ay = (float) (y - cam.f_82480_) + ny * lift;
        float az = (float) (z - cam.f_82481_) + nz * lift;

        float u0 = sprite.m_118409_(), u1 = sprite.m_118410_();
        float v0 = sprite.m_118411_(), v1 = sprite.m_118412_();

        switch (kind) {
            case SPLAT -> {
                // Square quad centered on the position, sized by age-driven scale-in
                // with a back-ease overshoot for the impact pop.
                float scaleF = Easing.EASE_OUT_BACK.applyClamped(Math.min(1f, age / 5.0f));
                // h is a half-extent, so the quad spans size times scaleF. The back-ease overshoot
                // briefly makes it larger than size.
                float h = size * 0.5f * scaleF;
                quad(buf, mat,
                        ax - tx * h - bx * h, ay - ty * h - by * h, az - tz * h - bz * h,
                        ax + tx * h - bx * h, ay + ty * h - by * h, az + tz * h - bz * h,
                        ax + tx * h + bx * h, ay + ty * h + by * h, az + tz * h + bz * h,
                        ax - tx * h + bx * h, ay - ty * h + by * h, az - tz * h + bz * h,
                        u0, v0, u1, v1, cr, cg, cb, alpha);
            }
            case STREAK -> {
                // Streak: short perpendicular width, long projected length (gravity dir).
                float w = size * 0.18f;
                // Length grows from 0.25 times size to 1.2 times size over 45 ticks. A size of 1
                // ends 1.2 blocks long.
                float progress = Easing.EASE_OUT_CUBIC.applyClamped(age / 45.0f); // streak takes ~45 ticks to fully grow
                float len = size * (0.25f + progress * 0.95f);
                // Side axis across the streak: n x d.
                float ux = ny * dz - nz * dy;
                // Callers pick STREAK only for wall-side normals. With a vertical normal, d is
                // zero, so u is zero and the quad collapses to a point.
                float uy = nz * dx - nx * dz;
                float uz = nx * dy - ny * dx;
                // Quad corners along u for width, along d for length; the far end tapers to 60%.
                float hw = w, hl = len;
                // The streak starts at the anchor and extends only along d; it is not centered on
                // the anchor.
                float ex = ax + dx * hl;
                float ey = ay + dy * hl;
                float ez = az + dz * hl;
                quad(buf, mat,
                        ax - ux * hw, ay - uy * hw, az - uz * hw,
                        ax + ux * hw, ay + uy * hw, az + uz * hw,
                        ex + ux * hw * 0.6f, ey + uy * hw * 0.6f, ez + uz * hw * 0.6f,
                        ex - ux * hw * 0.6f, ey - uy * hw * 0.6f, ez - uz * hw * 0.6f,
                        u0, v0, u1, v1, cr, cg, cb, alpha);
            }
            case POOL -> {
                // Pools grow outward, then hold at full size.
                float growT = Math.min(1f, age / 30.0f); // pool maxes at 30 ticks
                float scaleF = Easing.EASE_OUT_CUBIC.applyClamped(growT);
                float h = size * 0.5f * scaleF;
                quad(buf, mat,
                        ax - tx * h - bx * h, ay - ty * h - by * h, az - tz * h - bz * h,
                        ax + tx * h - bx * h, ay + ty * h - by * h, az + tz * h - bz * h,
                        ax + tx * h + bx * h, ay + ty * h + by * h, az + tz * h + bz * h,
                        ax - tx * h + bx * h, ay - ty * h + by * h, az - tz * h + bz * h,
                        u0, v0, u1, v1, cr, cg, cb, alpha);
            }
        }
    }

    /**
     * Corners go around the quad in order and map to UV (u0,v0), (u1,v0), (u1,v1), (u0,v1). The
     * element order per vertex must match the format the manager begins.
     */
    private void quad(VertexConsumer buf, Matrix4f mat,
                      float x0, float y0, float z0,
                      float x1, float y1, float z1,
                      float x2, float y2, float z2,
                      float x3, float y3, float z3,
                      float u0, float v0, float u1, float v1,
                      float cr, float cg, float cb, float a) {
        // Vertex order: position, tex, color, light, endVertex.
        buf.m_252986_(mat, x0, y0, z0).m_7421_(u0, v0).m_85950_(cr, cg, cb, a).m_85969_(light).m_5752_();
        buf.m_252986_(mat, x1, y1, z1).m_7421_(u1, v0).m_85950_(cr, cg, cb, a).m_85969_(light).m_5752_();
        buf.m_252986_(mat, x2, y2, z2).m_7421_(u1, v1).m_85950_(cr, cg, cb, a).m_85969_(light).m_5752_();
        buf.m_252986_(mat, x3, y3, z3).m_7421_(u0, v1).m_85950_(cr, cg, cb, a).m_85969_(light).m_5752_();
    }
}
