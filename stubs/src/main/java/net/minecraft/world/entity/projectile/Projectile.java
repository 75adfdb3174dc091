// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.Projectile: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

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

    /**
     * inaccuracy is ignored and rotation is not set, while Minecraft adds random spread and turns
     * the projectile.
     */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double len = Math.sqrt(x * x + y * y + z * z);
        if (len == 0.0) return;
        m_20334_(x / len * velocity, y / len * velocity, z / len * velocity);
    }

    /**
     * The shooter's own motion is not added, unlike Minecraft's.
     */
    public void m_37251_(Entity shooter, float xRot, float yRot, float zRot, float velocity, float inaccuracy) {
        double rx = Math.toRadians(xRot), ry = Math.toRadians(yRot), rz = Math.toRadians(xRot + zRot);
        double x = -Math.sin(ry) * Math.cos(rx);
        double y = -Math.sin(rz);
        double z = Math.cos(ry) * Math.cos(rx);
        m_6686_(x, y, z, velocity, inaccuracy);
    }

    /** One step of flight: hit the first entity or block on the way, else move; then drag and gravity. */
    void flightStep(float drag, float gravity) {
        Level level = m_9236_();
        Vec3 motion = m_20184_();
        Vec3 from = m_20182_();
        Vec3 to = new Vec3(from.f_82479_ + motion.f_82479_, from.f_82480_ + motion.f_82480_, from.f_82481_ + motion.f_82481_);
        if (level != null) {
            HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
            EntityHitResult entityHit = ProjectileUtil.m_37304_(level, this, from, to, m_20191_().m_82369_(motion).m_82400_(1.0),
                    e -> e != owner && !e.m_5833_() && e.m_6084_() && e.m_6087_());
            if (entityHit != null) hit = entityHit;
            if (hit.m_6662_() != HitResult.Type.MISS) m_6532_(hit);
        }
        if (m_213877_()) return;
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        m_20334_(motion.f_82479_ * drag, motion.f_82480_ * drag - gravity, motion.f_82481_ * drag);
    }

    protected void m_6532_(HitResult result) {
        if (result instanceof EntityHitResult ehr) m_5790_(ehr);
        else if (result instanceof BlockHitResult bhr) m_8060_(bhr);
    }

    protected void m_5790_(EntityHitResult result) {
    }

    /**
     * Empty here; Minecraft tells the struck block's state of the hit.
     */
    protected void m_8060_(BlockHitResult result) {
    }
}
