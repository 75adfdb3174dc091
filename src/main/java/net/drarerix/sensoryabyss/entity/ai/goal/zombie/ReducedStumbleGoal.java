/*
 * A ZombieStumbleGoal subtype with no behaviour of its own; its constructor only forwards the
 * zombie and dormancy data.
 */
package net.drarerix.sensoryabyss.entity.ai.goal.zombie;

import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyData;
import net.minecraft.world.entity.monster.Zombie;

public class ReducedStumbleGoal extends ZombieStumbleGoal {

    public ReducedStumbleGoal(Zombie zombie, ZombieDormancyData data) {
        super(zombie, data);
    }
}
