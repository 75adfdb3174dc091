// Stand-in for Minecraft 1.20.1's net.minecraft.client.sounds.WeighedSoundEvents: only what the mod calls.
package net.minecraft.client.sounds;

public class WeighedSoundEvents {
}
