// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.decoration.ArmorStand: only what the mod calls.
package net.minecraft.world.entity.decoration;

public class ArmorStand extends net.minecraft.world.entity.LivingEntity {
    public ArmorStand(net.minecraft.world.entity.EntityType<? extends ArmorStand> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    public int f_31541_;

    private net.minecraft.core.Rotations headPose, bodyPose, leftArmPose, rightArmPose, leftLegPose, rightLegPose;

    /**
     * These pose setters only keep a private field, while Minecraft also writes each pose to the
     * entity's synced data.
     */
    public void m_31597_(net.minecraft.core.Rotations pose) {
        this.headPose = pose;
    }

    public void m_31616_(net.minecraft.core.Rotations pose) {
        this.bodyPose = pose;
    }

    public void m_31623_(net.minecraft.core.Rotations pose) {
        this.leftArmPose = pose;
    }

    public void m_31628_(net.minecraft.core.Rotations pose) {
        this.rightArmPose = pose;
    }

    public void m_31639_(net.minecraft.core.Rotations pose) {
        this.leftLegPose = pose;
    }

    public void m_31651_(net.minecraft.core.Rotations pose) {
        this.rightLegPose = pose;
    }
}
