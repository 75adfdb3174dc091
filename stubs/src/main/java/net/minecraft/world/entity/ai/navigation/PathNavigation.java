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
}
