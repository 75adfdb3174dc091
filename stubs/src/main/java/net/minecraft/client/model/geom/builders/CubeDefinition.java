// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.geom.builders.CubeDefinition: only what the mod calls.
package net.minecraft.client.model.geom.builders;

public class CubeDefinition {
}
