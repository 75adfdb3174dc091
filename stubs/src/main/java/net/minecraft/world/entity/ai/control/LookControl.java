// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.control.LookControl: only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    public void m_24946_(double x, double y, double z) {
        m_24950_(x, y, z, 10.0F, 40.0F);
    }

    /**
     * This stub sets the head yaw at once and ignores y, pitch and both speed limits; the game
     * turns the head step by step each tick.
     */
    public void m_24950_(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        double dx = x - mob.m_20185_(), dz = z - mob.m_20189_();
        mob.m_5616_((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
    }
}
