// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.geom.builders.CubeDefinition: only what the mod calls.
package net.minecraft.client.model.geom.builders;

public class CubeDefinition {
    final int texU;
    final int texV;
    final float originX, originY, originZ;
    final float sizeX, sizeY, sizeZ;
    final CubeDeformation grow;
    final boolean mirror;

    CubeDefinition(int texU, int texV, float originX, float originY, float originZ, float sizeX, float sizeY, float sizeZ,
                   CubeDeformation grow, boolean mirror) {
        this.texU = texU;
        this.texV = texV;
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        this.grow = grow;
        this.mirror = mirror;
    }
}
