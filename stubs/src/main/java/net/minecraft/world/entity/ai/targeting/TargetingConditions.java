// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.targeting.TargetingConditions: only what the mod calls.
package net.minecraft.world.entity.ai.targeting;

public class TargetingConditions {
}
