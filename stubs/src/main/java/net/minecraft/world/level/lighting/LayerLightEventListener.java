// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.lighting.LayerLightEventListener: only what the mod calls.
package net.minecraft.world.level.lighting;

public interface LayerLightEventListener {
}
