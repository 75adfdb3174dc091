// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal: only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private final int randomInterval;
    protected LivingEntity f_26050_;
    private final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
                                       Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.selector = selector;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (randomInterval > 0 && f_26135_.m_217043_().m_188503_(randomInterval) != 0) return false;
        m_26073_();
        return f_26050_ != null;
    }

    /** The nearest living target of the type within the mob's follow range that the selector accepts. */
    protected void m_26073_() {
        f_26050_ = null;
        AttributeInstance follow = f_26135_.m_21051_(Attributes.f_22277_);
        double range = follow != null ? follow.m_22135_() : 16.0;
        double best = Double.MAX_VALUE;
        // Here mustSee brings no line-of-sight test, while Minecraft's search rejects targets the
        // mob cannot see when it is set.
        for (T e : f_26135_.m_9236_().m_6443_(targetType, m_7255_(range), e -> e != f_26135_ && e.m_6084_())) {
            if (e instanceof Player p && (p.m_5833_() || p.m_7500_())) continue;
            if (selector != null && !selector.test(e)) continue;
            // This distance is taken from the feet, while Minecraft measures from the mob's eye
            // height.
            double d = f_26135_.m_20280_(e);
            if (d <= range * range && d < best) {
                best = d;
                f_26050_ = e;
            }
        }
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26050_);
        super.m_8056_();
    }
}
