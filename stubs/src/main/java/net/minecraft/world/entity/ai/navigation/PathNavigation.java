// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.navigation.PathNavigation: only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
}
