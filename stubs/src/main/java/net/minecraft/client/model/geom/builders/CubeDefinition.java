// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.geom.builders.CubeDefinition: only what the mod calls.
package net.minecraft.client.model.geom.builders;

public class CubeDefinition {
    final float texU;
    final float texV;
    final float originX, originY, originZ;
    final float sizeX, sizeY, sizeZ;
    final CubeDeformation grow;
    final boolean mirror;
    final java.util.Set<net.minecraft.core.Direction> visibleFaces;

    /**
     * The comment and texture scale arguments are dropped in this stub; Minecraft keeps the scale
     * and applies it to the texture size when baking.
     */
    CubeDefinition(String comment, float texU, float texV, float originX, float originY, float originZ, float sizeX, float sizeY,
                   float sizeZ, CubeDeformation grow, boolean mirror, float texScaleU, float texScaleV,
                   java.util.Set<net.minecraft.core.Direction> visibleFaces) {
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
        this.visibleFaces = visibleFaces;
    }
}
