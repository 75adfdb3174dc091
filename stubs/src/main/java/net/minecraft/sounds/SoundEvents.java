// Stand-in for Minecraft 1.20.1's net.minecraft.sounds.SoundEvents: only what the mod calls.
package net.minecraft.sounds;

public class SoundEvents {
}
