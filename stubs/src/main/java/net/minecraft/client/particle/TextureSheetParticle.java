// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.TextureSheetParticle: only what the mod calls.
package net.minecraft.client.particle;

public class TextureSheetParticle extends net.minecraft.client.particle.Particle {
}
