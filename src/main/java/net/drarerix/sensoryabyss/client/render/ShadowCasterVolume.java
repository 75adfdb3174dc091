package net.drarerix.sensoryabyss.client.render;

import net.minecraft.client.Camera;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Shadow-caster culling volume: the camera frustum corners out to a maximum
 * distance, projected onto the plane perpendicular to the light direction and
 * bounded by a box in that plane (grown by {@link #MARGIN}). Sections are
 * tested against this box.
 */
@OnlyIn(Dist.CLIENT)
public final class ShadowCasterVolume {

    /**
     * Cull margin (blocks) added on every side of the projected box.
     */
    public static final float MARGIN = 8.0f;

    // Plane basis perpendicular to the light direction.
    private final Vector3f right = new Vector3f(1, 0, 0);
    private final Vector3f planeUp = new Vector3f(0, 1, 0);
    /** Box bounds along the plane axes. */
    private float uMin, uMax, vMin, vMax;
    /** Half-extents of a 16³ section projected onto the plane axes. */
    private float secHalfU = 14.0f, secHalfV = 14.0f;
    private boolean valid = false;

    public boolean isValid() { return valid; }

    /**
     * Refresh the box from the projection {@code proj}, the camera orientation
     * and the light direction. Leaves the volume invalid on degenerate input.
     */
    public void update(Matrix4f proj, Camera camera, Vector3f sunDir, float renderDist) {
        // Cleared first, so every early return leaves the volume invalid and accepts admits
        // everything.
        valid = false;
        if (proj == null || camera == null) return;
        Vector3f l = new Vector3f(sunDir);
        if (l.lengthSquared() < 1e-8f) return;
        l.normalize();
        Vector3f up = new Vector3f(0, 0, 1);
        // right = Z × light. A light along ±Z gives a zero vector, and the volume stays invalid.
        up.cross(l, right);
        if (right.lengthSquared() < 1e-8f) return;
        right.normalize();
        // planeUp = light × right, so right, planeUp and the light form an orthonormal basis.
        l.cross(right, planeUp);
        if (planeUp.lengthSquared() < 1e-8f) return;
        planeUp.normalize();

        // For example right = (1, 0, 0) gives 8, and a 45° axis in the XY plane gives about 11.3.
        secHalfU = 8.0f * (Math.abs(right.x) + Math.abs(right.y) + Math.abs(right.z));
        secHalfV = 8.0f * (Math.abs(planeUp.x) + Math.abs(planeUp.y) + Math.abs(planeUp.z));

        // Frustum half-slopes from the projection scale terms (sign-invariant).
        float pxs = proj.m00(), pys = proj.m11();
        if (Math.abs(pxs) < 1e-6f || Math.abs(pys) < 1e-6f) return;
        float tanH = 1.0f / Math.abs(pxs), tanV = 1.0f / Math.abs(pys);

        Vector3f forward = camera.m_253058_();
        Vector3f camUp = camera.m_253028_();
        Vector3f camLeft = camera.m_252775_();
        float rx = -camLeft.x(), ry = -camLeft.y(), rz = -camLeft.z();  // cam Right
        // Length of the corner ray (1, tanH, tanV). With tanH = tanV = 1 it is √3, so reach is
        // about 1.73 × renderDist.
        float invCos = (float) Math.sqrt(1.0 + tanH * tanH + tanV * tanV);
        float reach = renderDist * invCos;   // corner rays reach renderDist along the view axis

        // The box starts at 0, so the camera position (the origin of relative coordinates) is
        // always inside it.
        uMin = vMin = uMax = vMax = 0;
        for (int i = 0; i < 4; i++) {
            float sh = ((i & 1) == 0 ? -tanH : tanH);
            float sv = ((i & 2) == 0 ? -tanV : tanV);
            float wx = forward.x() + rx * sh + camUp.x() * sv;
            float wy = forward.y() + ry * sh + camUp.y() * sv;
            float wz = forward.z() + rz * sh + camUp.z() * sv;
            float inv = 1.0f / Math.max(1e-6f, (float) Math.sqrt(wx * wx + wy * wy + wz * wz));
            wx *= reach * inv; wy *= reach * inv; wz *= reach * inv;
            float gu = wx * right.x + wy * right.y + wz * right.z;
            float gv = wx * planeUp.x + wy * planeUp.y + wz * planeUp.z;
            if (gu < uMin) uMin = gu; else if (gu > uMax) uMax = gu;
            if (gv < vMin) vMin = gv; else if (gv > vMax) vMax = gv;
        }
        // Grow by the margin.
        uMin -= MARGIN; uMax += MARGIN; vMin -= MARGIN; vMax += MARGIN;
        valid = true;
    }

    /**
     * Does the volume admit the section at the camera-relative block position
     * {@code relX/Y/Z} (its minimum corner)? The section's projected extent is
     * tested against the box on both plane axes; everything is admitted while
     * the volume is invalid.
     */
    public boolean accepts(double relX, double relY, double relZ) {
        if (!valid) return true;
        // Coordinates are camera-relative; adding 8 on each axis moves to the section centre.
        float sx = (float) relX + 8.0f;   // center over its 16-block section
        float sy = (float) relY + 8.0f;
        float sz = (float) relZ + 8.0f;
        float cu = sx * right.x + sy * right.y + sz * right.z;
        if (cu + secHalfU < uMin || cu - secHalfU > uMax) return false;
        float cv = sx * planeUp.x + sy * planeUp.y + sz * planeUp.z;
        return !(cv + secHalfV < vMin || cv - secHalfV > vMax);
    }

    /**
     * Like {@link #accepts}, but against a square of half-size
     * {@code cascadeSize} centred at {@code (-snapU, -snapV)} in the plane,
     * clipped to the volume's box while the volume is valid.
     */
    public boolean acceptsCascade(double relX, double relY, double relZ, float cascadeSize,
                                   float snapU, float snapV) {
        float sx = (float) relX + 8.0f, sy = (float) relY + 8.0f, sz = (float) relZ + 8.0f;
        float cu = sx * right.x + sy * right.y + sz * right.z;
        // Square centred at (-snapU, -snapV) with half-size cascadeSize; it is clipped to the
        // volume box only while the volume is valid.
        float uLo = -cascadeSize - snapU, uHi = cascadeSize - snapU;
        if (valid) { uLo = Math.max(uLo, uMin); uHi = Math.min(uHi, uMax); }
        if (cu + secHalfU < uLo || cu - secHalfU > uHi) return false;
        float cv = sx * planeUp.x + sy * planeUp.y + sz * planeUp.z;
        float vLo = -cascadeSize - snapV, vHi = cascadeSize - snapV;
        if (valid) { vLo = Math.max(vLo, vMin); vHi = Math.min(vHi, vMax); }
        return !(cv + secHalfV < vLo || cv - secHalfV > vHi);
    }

}
