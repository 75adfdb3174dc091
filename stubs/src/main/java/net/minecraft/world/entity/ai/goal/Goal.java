// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.goal.Goal: only what the mod calls.
package net.minecraft.world.entity.ai.goal;

public class Goal {

    public static enum Flag {
        LOOK, MOVE, TARGET;
    }
}
