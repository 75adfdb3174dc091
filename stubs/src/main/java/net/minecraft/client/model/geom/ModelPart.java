// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.geom.ModelPart: only what the mod calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Holds a part's offset, rotation, scale and named children, applies them to a pose stack and
 * walks the tree for visitors; unlike Minecraft it never emits vertices.
 */
public class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public float f_233553_ = 1.0F;
    public float f_233554_ = 1.0F;
    public float f_233555_ = 1.0F;
    public boolean f_104207_ = true;
    private PartPose initialPose = PartPose.f_171404_;
    private final java.util.List<Cube> cubes;
    private final java.util.Map<String, ModelPart> f_104213_;

    public ModelPart(java.util.List<Cube> cubes, java.util.Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.f_104213_ = new java.util.HashMap<>(children);
    }

    /**
     * A missing name adds and returns an empty child here; Minecraft's throws
     * NoSuchElementException instead.
     */
    public ModelPart m_171324_(String name) { return f_104213_.computeIfAbsent(name, n -> new ModelPart(java.util.List.of(), java.util.Map.of())); }

    public boolean m_233562_(String name) { return f_104213_.containsKey(name); }

    public java.util.stream.Stream<ModelPart> m_171331_() {
        return java.util.stream.Stream.concat(java.util.stream.Stream.of(this), f_104213_.values().stream().flatMap(ModelPart::m_171331_));
    }

    public PartPose m_233558_() { return PartPose.m_171423_(f_104200_, f_104201_, f_104202_, f_104203_, f_104204_, f_104205_); }
    public PartPose m_233566_() { return initialPose; }
    public void m_233560_(PartPose pose) { this.initialPose = pose; }

    public void m_233569_() {
        m_171322_(initialPose);
        f_233553_ = f_233554_ = f_233555_ = 1.0F;
    }

    public void m_171309_(PoseStack poseStack, Visitor visitor) { visit(poseStack, visitor, ""); }

    private void visit(PoseStack poseStack, Visitor visitor, String path) {
        if (cubes.isEmpty() && f_104213_.isEmpty()) return;
        poseStack.m_85836_();
        m_104299_(poseStack);
        PoseStack.Pose pose = poseStack.m_85850_();
        for (int i = 0; i < cubes.size(); i++) visitor.m_171341_(pose, path, i, cubes.get(i));
        f_104213_.forEach((name, child) -> child.visit(poseStack, visitor, path + "/" + name));
        poseStack.m_85849_();
    }

    public void m_104227_(float x, float y, float z) {
        this.f_104200_ = x;
        this.f_104201_ = y;
        this.f_104202_ = z;
    }

    public void m_171327_(float xRot, float yRot, float zRot) {
        this.f_104203_ = xRot;
        this.f_104204_ = yRot;
        this.f_104205_ = zRot;
    }

    public void m_171322_(PartPose pose) {
        m_104227_(pose.f_171405_, pose.f_171406_, pose.f_171407_);
        m_171327_(pose.f_171408_, pose.f_171409_, pose.f_171410_);
    }

    public void m_104315_(ModelPart other) {
        m_104227_(other.f_104200_, other.f_104201_, other.f_104202_);
        m_171327_(other.f_104203_, other.f_104204_, other.f_104205_);
    }

    public void m_104299_(PoseStack poseStack) {
        poseStack.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            poseStack.m_252781_(new org.joml.Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
        if (f_233553_ != 1.0F || f_233554_ != 1.0F || f_233555_ != 1.0F) poseStack.m_85841_(f_233553_, f_233554_, f_233555_);
    }

    public void m_104306_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        if (!f_104207_) return;
        poseStack.m_85836_();
        m_104299_(poseStack);
        // Only children are visited; the cubes are never compiled, so nothing reaches the buffer,
        // unlike Minecraft.
        for (ModelPart child : f_104213_.values()) child.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        poseStack.m_85849_();
    }

    @FunctionalInterface
    public interface Visitor {
        void m_171341_(PoseStack.Pose pose, String path, int index, Cube cube);
    }

    public static class Cube {
        public Cube(int texU, int texV, float originX, float originY, float originZ, float sizeX, float sizeY, float sizeZ,
                    float growX, float growY, float growZ, boolean mirror, float texWidth, float texHeight,
                    java.util.Set<net.minecraft.core.Direction> visibleFaces) {}

        /**
         * Draws nothing here; Minecraft's writes the cube's faces to the consumer.
         */
        public void m_171332_(PoseStack.Pose pose, VertexConsumer consumer, int packedLight, int packedOverlay,
                              float red, float green, float blue, float alpha) {}
    }
}
