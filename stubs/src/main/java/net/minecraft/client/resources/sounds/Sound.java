// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.sounds.Sound: only what the mod calls.
package net.minecraft.client.resources.sounds;

public class Sound {
}
