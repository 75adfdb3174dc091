// Stand-in for Minecraft 1.20.1's net.minecraft.core.registries.Registries: only what the mod calls.
package net.minecraft.core.registries;

public class Registries {
}
