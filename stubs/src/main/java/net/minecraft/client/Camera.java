// Stand-in for Minecraft 1.20.1's net.minecraft.client.Camera: only what the mod calls.
package net.minecraft.client;

/**
 * Sets up a camera only in first person at the entity's eyes. Its fluid getter always gives NONE,
 * unlike Minecraft, which reports water, lava or powder snow at the camera.
 */
public class Camera {
    private net.minecraft.world.phys.Vec3 position = net.minecraft.world.phys.Vec3.f_82478_;
    private net.minecraft.world.entity.Entity entity;
    private boolean initialized;
    private float yRot, xRot;
    private final org.joml.Quaternionf rotation = new org.joml.Quaternionf();

    /** setup, as each frame does it: at the entity's eyes, turned as it looks (first person). */
    public void setup(net.minecraft.world.entity.Entity entity, float partialTick) {
        this.entity = entity;
        this.initialized = true;
        this.position = entity.m_20299_(partialTick);
        this.yRot = entity.m_5675_(partialTick);
        this.xRot = entity.m_5686_(partialTick);
        rotation.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
    }

    public net.minecraft.world.phys.Vec3 m_90583_() { return position; }
    public boolean m_90593_() { return initialized; }
    public net.minecraft.world.entity.Entity m_90592_() { return entity; }
    public float m_90590_() { return yRot; }
    public org.joml.Quaternionf m_253121_() { return rotation; }
    public org.joml.Vector3f m_253058_() { return new org.joml.Vector3f(0.0F, 0.0F, 1.0F).rotate(rotation); }
    public org.joml.Vector3f m_253028_() { return new org.joml.Vector3f(0.0F, 1.0F, 0.0F).rotate(rotation); }
    public org.joml.Vector3f m_252775_() { return new org.joml.Vector3f(1.0F, 0.0F, 0.0F).rotate(rotation); }
    public net.minecraft.world.level.material.FogType m_167685_() { return net.minecraft.world.level.material.FogType.NONE; }
}
