/*
 * Random wandering that avoids water, at 0.8 speed, allowed only while the dormancy data reports
 * hunting.
 */
package net.drarerix.sensoryabyss.entity.ai.goal.zombie;

import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyData;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Zombie;

/**
 * A wander goal that only runs while the zombie is hunting.
 */
public class ConditionalWanderGoal extends WaterAvoidingRandomStrollGoal {

    private final ZombieDormancyData data;

    public ConditionalWanderGoal(Zombie zombie, ZombieDormancyData data) {
        super(zombie, 0.8D);
        this.data = data;
    }

    @Override
    public boolean m_8036_() {
        // Only wander while hunting
        if (!data.isHunting()) return false;
        return super.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        // Checked again while running, so a stroll already under way ends as soon as hunting stops
        // instead of finishing its path.
        if (!data.isHunting()) return false;
        return super.m_8045_();
    }
}
