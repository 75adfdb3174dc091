// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.sounds.AbstractSoundInstance: only what the mod calls.
package net.minecraft.client.resources.sounds;

public class AbstractSoundInstance implements net.minecraft.client.resources.sounds.SoundInstance {
}
