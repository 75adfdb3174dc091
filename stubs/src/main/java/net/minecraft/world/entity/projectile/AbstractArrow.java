// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.AbstractArrow: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class AbstractArrow extends Projectile {
    public Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private boolean critArrow;

    public AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
        // Any shooter allows pickup here; Minecraft allows it only when a player shoots.
        this.f_36705_ = Pickup.ALLOWED;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        flightStep(0.99F, m_20068_() ? 0.0F : 0.05F);
    }

    @Override
    protected void m_5790_(net.minecraft.world.phys.EntityHitResult result) {
        Vec3 motion = m_20184_();
        float speed = (float) Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82480_ * motion.f_82480_ + motion.f_82481_ * motion.f_82481_);
        int damage = (int) Math.ceil(Math.max(speed * baseDamage, 0.0));
        // Crits add exactly one here; Minecraft adds a random 0 to damage/2+1.
        if (critArrow) damage += 1;
        Entity owner = m_19749_();
        if (result.m_82443_().m_6469_(m_269291_().m_269299_(this, owner != null ? owner : this), damage)) m_146870_();
    }

    public void m_36781_(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    public void m_36762_(boolean critArrow) {
        this.critArrow = critArrow;
    }

    public static enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY;
    }
}
