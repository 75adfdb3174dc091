// Stand-in for Minecraft 1.20.1's net.minecraft.client.Camera: only what the mod calls.
package net.minecraft.client;

public class Camera {
    private net.minecraft.world.phys.Vec3 position = net.minecraft.world.phys.Vec3.f_82478_;
    private net.minecraft.world.entity.Entity entity;
    private boolean initialized;
    private float yRot;
    private final org.joml.Quaternionf rotation = new org.joml.Quaternionf();

    public net.minecraft.world.phys.Vec3 m_90583_() { return position; }
    public boolean m_90593_() { return initialized; }
    public net.minecraft.world.entity.Entity m_90592_() { return entity; }
    public float m_90590_() { return yRot; }
    public org.joml.Quaternionf m_253121_() { return rotation; }
    public org.joml.Vector3f m_253058_() { return new org.joml.Vector3f(0.0F, 0.0F, 1.0F); }
    public org.joml.Vector3f m_253028_() { return new org.joml.Vector3f(0.0F, 1.0F, 0.0F); }
    public org.joml.Vector3f m_252775_() { return new org.joml.Vector3f(1.0F, 0.0F, 0.0F); }
    public net.minecraft.world.level.material.FogType m_167685_() { return net.minecraft.world.level.material.FogType.NONE; }
}
