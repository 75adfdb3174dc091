// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.MobEffectTextureManager: only what the mod calls.
package net.minecraft.client.resources;

public class MobEffectTextureManager {
}
