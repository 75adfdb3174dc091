// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.Projectile: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class Projectile extends Entity {
    private Entity owner;

    public Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public Entity m_19749_() {
        return owner;
    }

    public void m_5602_(Entity owner) {
        this.owner = owner;
    }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double len = Math.sqrt(x * x + y * y + z * z);
        if (len == 0.0) return;
        m_20334_(x / len * velocity, y / len * velocity, z / len * velocity);
    }

    public void m_37251_(Entity shooter, float xRot, float yRot, float zRot, float velocity, float inaccuracy) {
        double rx = Math.toRadians(xRot), ry = Math.toRadians(yRot), rz = Math.toRadians(xRot + zRot);
        double x = -Math.sin(ry) * Math.cos(rx);
        double y = -Math.sin(rz);
        double z = Math.cos(ry) * Math.cos(rx);
        m_6686_(x, y, z, velocity, inaccuracy);
    }

    protected void m_6532_(HitResult result) {
        if (result instanceof EntityHitResult ehr) m_5790_(ehr);
        else if (result instanceof BlockHitResult bhr) m_8060_(bhr);
    }

    protected void m_5790_(EntityHitResult result) {
    }

    protected void m_8060_(BlockHitResult result) {
    }
}
