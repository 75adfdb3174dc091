// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.navigation.PathNavigation: only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class PathNavigation {
    private final Mob mob;
    private BlockPos targetPos;
    private Entity targetEntity;
    private double x, y, z;
    private double speedModifier;
    private boolean moving;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /**
     * This always returns true and keeps only the point, while Minecraft builds a path and returns
     * false when none is found.
     */
    public boolean m_26519_(double x, double y, double z, double speedModifier) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.targetEntity = null;
        this.speedModifier = speedModifier;
        this.moving = true;
        return true;
    }

    public boolean m_5624_(Entity entity, double speedModifier) {
        this.targetEntity = entity;
        this.speedModifier = speedModifier;
        this.moving = true;
        return true;
    }

    public void m_26573_() {
        this.moving = false;
        this.targetEntity = null;
        this.targetPos = null;
    }

    public boolean m_26571_() {
        return !moving;
    }

    public BlockPos m_26567_() {
        return targetPos;
    }

    public void m_7638_() {
        if (!moving) return;
        if (targetEntity != null) {
            if (targetEntity.m_213877_()) {
                m_26573_();
                return;
            }
            x = targetEntity.m_20185_();
            y = targetEntity.m_20186_();
            z = targetEntity.m_20189_();
        }
        targetPos = BlockPos.m_274561_(x, y, z);
        double dx = x - mob.m_20185_(), dy = y - mob.m_20186_(), dz = z - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double step = speedModifier * mob.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_);
        if (dist <= Math.max(0.5, step)) {
            if (targetEntity == null) mob.m_6034_(x, y, z);
            m_26573_();
            return;
        }
        // The mob moves straight toward the point each tick, while Minecraft walks it along a
        // computed path through its move control.
        mob.m_6034_(mob.m_20185_() + dx / dist * step, mob.m_20186_() + dy / dist * step, mob.m_20189_() + dz / dist * step);
    }
}
