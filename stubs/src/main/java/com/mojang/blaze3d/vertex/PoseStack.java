// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.PoseStack: only what the mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final java.util.ArrayDeque<Pose> stack = new java.util.ArrayDeque<>();

    public PoseStack() { stack.addLast(new Pose(new Matrix4f(), new Matrix3f())); }

    public void m_85836_() {
        Pose top = stack.getLast();
        stack.addLast(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    public void m_85849_() { stack.removeLast(); }

    public Pose m_85850_() { return stack.getLast(); }

    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }

    public void m_252880_(float x, float y, float z) { stack.getLast().pose.translate(x, y, z); }

    /**
     * For a negative uniform scale this stub only negates the normal matrix, while Minecraft also
     * applies the per-axis step, which uses an inverse cube root there, not a cube root.
     */
    public void m_85841_(float x, float y, float z) {
        Pose top = stack.getLast();
        top.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0.0F) top.normal.scale(-1.0F);
            return;
        }
        float ix = 1.0F / x, iy = 1.0F / y, iz = 1.0F / z;
        float cbrt = (float) Math.cbrt(ix * iy * iz);
        top.normal.scale(cbrt * ix, cbrt * iy, cbrt * iz);
    }

    public void m_252781_(Quaternionf rotation) {
        Pose top = stack.getLast();
        top.pose.rotate(rotation);
        top.normal.rotate(rotation);
    }

    public void m_166856_() {
        Pose top = stack.getLast();
        top.pose.identity();
        top.normal.identity();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() { return pose; }
        public Matrix3f m_252943_() { return normal; }
    }
}
