// Stand-in for Forge 47's net.minecraftforge.client.event.RenderLevelStageEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RenderLevelStageEvent extends net.minecraftforge.eventbus.api.Event {
    private final Stage stage;
    private final net.minecraft.client.renderer.LevelRenderer levelRenderer;
    private final com.mojang.blaze3d.vertex.PoseStack poseStack;
    private final org.joml.Matrix4f projectionMatrix;
    private final int renderTick;
    private final float partialTick;
    private final net.minecraft.client.Camera camera;
    private final net.minecraft.client.renderer.culling.Frustum frustum;

    public RenderLevelStageEvent(Stage stage, net.minecraft.client.renderer.LevelRenderer levelRenderer,
                                 com.mojang.blaze3d.vertex.PoseStack poseStack, org.joml.Matrix4f projectionMatrix, int renderTick,
                                 float partialTick, net.minecraft.client.Camera camera, net.minecraft.client.renderer.culling.Frustum frustum) {
        this.stage = stage;
        this.levelRenderer = levelRenderer;
        this.poseStack = poseStack;
        this.projectionMatrix = projectionMatrix;
        this.renderTick = renderTick;
        this.partialTick = partialTick;
        this.camera = camera;
        this.frustum = frustum;
    }

    public Stage getStage() { return stage; }
    public net.minecraft.client.renderer.LevelRenderer getLevelRenderer() { return levelRenderer; }
    public com.mojang.blaze3d.vertex.PoseStack getPoseStack() { return poseStack; }
    public org.joml.Matrix4f getProjectionMatrix() { return projectionMatrix; }
    public int getRenderTick() { return renderTick; }
    public float getPartialTick() { return partialTick; }
    public net.minecraft.client.Camera getCamera() { return camera; }
    public net.minecraft.client.renderer.culling.Frustum getFrustum() { return frustum; }

    /**
     * Offers only these fixed stages, while Forge's stages can also be looked up from a render
     * type and registered by mods.
     */
    public static class Stage {
        public static final Stage AFTER_SKY = new Stage("after_sky");
        public static final Stage AFTER_SOLID_BLOCKS = new Stage("after_solid_blocks");
        public static final Stage AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS = new Stage("after_cutout_mipped_blocks");
        public static final Stage AFTER_CUTOUT_BLOCKS = new Stage("after_cutout_blocks");
        public static final Stage AFTER_ENTITIES = new Stage("after_entities");
        public static final Stage AFTER_BLOCK_ENTITIES = new Stage("after_block_entities");
        public static final Stage AFTER_TRANSLUCENT_BLOCKS = new Stage("after_translucent_blocks");
        public static final Stage AFTER_TRIPWIRE_BLOCKS = new Stage("after_tripwire_blocks");
        public static final Stage AFTER_PARTICLES = new Stage("after_particles");
        public static final Stage AFTER_WEATHER = new Stage("after_weather");
        public static final Stage AFTER_LEVEL = new Stage("after_level");

        private final String name;

        private Stage(String name) { this.name = name; }

        @Override
        public String toString() { return name; }
    }
}
