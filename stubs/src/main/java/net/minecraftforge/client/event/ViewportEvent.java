// Stand-in for Forge 47's net.minecraftforge.client.event.ViewportEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class ViewportEvent extends net.minecraftforge.eventbus.api.Event {
    private final net.minecraft.client.renderer.GameRenderer renderer;
    private final net.minecraft.client.Camera camera;
    private final double partialTick;

    public ViewportEvent(net.minecraft.client.renderer.GameRenderer renderer, net.minecraft.client.Camera camera, double partialTick) {
        this.renderer = renderer;
        this.camera = camera;
        this.partialTick = partialTick;
    }

    public net.minecraft.client.renderer.GameRenderer getRenderer() { return renderer; }
    public net.minecraft.client.Camera getCamera() { return camera; }
    public double getPartialTick() { return partialTick; }

    public static class RenderFog extends ViewportEvent {
        private final net.minecraft.client.renderer.FogRenderer.FogMode mode;
        private final net.minecraft.world.level.material.FogType type;
        private float farPlaneDistance;
        private float nearPlaneDistance;
        private com.mojang.blaze3d.shaders.FogShape fogShape;

        public RenderFog(net.minecraft.client.renderer.FogRenderer.FogMode mode, net.minecraft.world.level.material.FogType type,
                         net.minecraft.client.Camera camera, float partialTick, float nearPlaneDistance, float farPlaneDistance,
                         com.mojang.blaze3d.shaders.FogShape fogShape) {
            // The renderer is always null here, so getRenderer() gives null for fog events, unlike
            // Forge, which passes the game renderer.
            super(null, camera, partialTick);
            this.mode = mode;
            this.type = type;
            this.nearPlaneDistance = nearPlaneDistance;
            this.farPlaneDistance = farPlaneDistance;
            this.fogShape = fogShape;
        }

        public net.minecraft.client.renderer.FogRenderer.FogMode getMode() { return mode; }
        public net.minecraft.world.level.material.FogType getType() { return type; }
        public float getFarPlaneDistance() { return farPlaneDistance; }
        public float getNearPlaneDistance() { return nearPlaneDistance; }
        public com.mojang.blaze3d.shaders.FogShape getFogShape() { return fogShape; }
        public void setFarPlaneDistance(float distance) { this.farPlaneDistance = distance; }
        public void setNearPlaneDistance(float distance) { this.nearPlaneDistance = distance; }
        public void setFogShape(com.mojang.blaze3d.shaders.FogShape shape) { this.fogShape = shape; }
    }

    public static class ComputeFogColor extends ViewportEvent {
        private float red;
        private float green;
        private float blue;

        public ComputeFogColor(net.minecraft.client.Camera camera, float partialTick, float red, float green, float blue) {
            // As with RenderFog, getRenderer() gives null here, unlike Forge, which passes the
            // game renderer.
            super(null, camera, partialTick);
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() { return red; }
        public float getGreen() { return green; }
        public float getBlue() { return blue; }
        public void setRed(float red) { this.red = red; }
        public void setGreen(float green) { this.green = green; }
        public void setBlue(float blue) { this.blue = blue; }
    }

    public static class ComputeCameraAngles extends ViewportEvent {
        private float yaw;
        private float pitch;
        private float roll;

        public ComputeCameraAngles(net.minecraft.client.renderer.GameRenderer renderer, net.minecraft.client.Camera camera,
                                   double partialTick, float yaw, float pitch, float roll) {
            super(renderer, camera, partialTick);
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
        }

        public float getYaw() { return yaw; }
        public float getPitch() { return pitch; }
        public float getRoll() { return roll; }
        public void setYaw(float yaw) { this.yaw = yaw; }
        public void setPitch(float pitch) { this.pitch = pitch; }
        public void setRoll(float roll) { this.roll = roll; }
    }

    public static class ComputeFov extends ViewportEvent {
        private double fov;

        public ComputeFov(net.minecraft.client.renderer.GameRenderer renderer, net.minecraft.client.Camera camera, double partialTick, double fov) {
            super(renderer, camera, partialTick);
            this.fov = fov;
        }

        public double getFOV() { return fov; }
        public void setFOV(double fov) { this.fov = fov; }
    }
}
