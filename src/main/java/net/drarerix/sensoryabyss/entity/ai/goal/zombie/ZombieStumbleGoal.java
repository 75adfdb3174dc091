package net.drarerix.sensoryabyss.entity.ai.goal.zombie;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyData;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;

/**
 * Applies per-zombie stumble impulses to a zombie's movement each tick.
 * Only acts while the zombie has an active stumble and is neither dormant nor alert.
 * Uses no goal flags, so the goal selector never treats it as a competing movement goal.
 *
 * Hunting zombies occasionally trigger a new stumble.
 */
public class ZombieStumbleGoal extends Goal {

    private static final float BASE_IMPULSE = 0.04f;
    private static final float ENRAGE_MULT  = 2.0f;
    private static final float HUNT_STUMBLE_CHANCE = 0.008f;

    private final Zombie zombie;
    private final ZombieDormancyData data;

    public ZombieStumbleGoal(Zombie zombie, ZombieDormancyData data) {
        this.zombie = zombie;
        this.data = data;
        this.m_7021_(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean m_8036_() { return true; }

    @Override
    public boolean m_8045_() { return true; }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8056_() {}

    @Override
    public void m_8041_() {}

    @Override
    public void m_8037_() {
        //Slight chance to Trigger stumble
        if (data.isHunting() && !data.hasStumble() && zombie.m_9236_().f_46441_.m_188501_() < HUNT_STUMBLE_CHANCE) {
            data.triggerStumble(zombie.m_9236_().f_46441_);
        }

        if (!data.hasStumble()) return;
        if (data.isDormant()) return;
        if (data.isAlert()) return;

        // The impulse is 0.04, or 0.08 when enraged.
        float impulse = BASE_IMPULSE * (data.isEnraged() ? ENRAGE_MULT : 1.0f);
        Vec3 current = zombie.m_20184_();
        double newDx = current.f_82479_ + data.getStumbleOffsetX() * impulse;
        double newDz = current.f_82481_ + data.getStumbleOffsetZ() * impulse;

        // Horizontal speed cap holds even during stumbles
        float cap         = 0.4f * data.getSpeedMultiplier();
        double horizSpeed = Math.sqrt(newDx * newDx + newDz * newDz);
        if (horizSpeed > cap) {
            double scale = cap / horizSpeed;
            newDx *= scale;
            newDz *= scale;
        }

        // Preserve vertical velocity unchanged — do not touch gravity or jump arcs
        zombie.m_20334_(newDx, current.f_82480_, newDz);
    }
}
