// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.sounds.AbstractTickableSoundInstance: only what the mod calls.
package net.minecraft.client.resources.sounds;

public class AbstractTickableSoundInstance extends AbstractSoundInstance implements net.minecraft.client.resources.sounds.TickableSoundInstance {
}
