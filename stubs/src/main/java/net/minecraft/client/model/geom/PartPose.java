// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.geom.PartPose: only what the mod calls.
package net.minecraft.client.model.geom;

public class PartPose {
}
