// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.geom.builders.CubeListBuilder: only what the mod calls.
package net.minecraft.client.model.geom.builders;

public class CubeListBuilder {
    private final java.util.List<CubeDefinition> cubes = new java.util.ArrayList<>();
    private int xTexOffs;
    private int yTexOffs;
    private boolean mirror;

    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); }

    public CubeListBuilder m_171514_(int xTexOffs, int yTexOffs) {
        this.xTexOffs = xTexOffs;
        this.yTexOffs = yTexOffs;
        return this;
    }

    public CubeListBuilder m_171480_() { return m_171555_(true); }

    public CubeListBuilder m_171555_(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder m_171481_(float originX, float originY, float originZ, float sizeX, float sizeY, float sizeZ) {
        return m_171488_(originX, originY, originZ, sizeX, sizeY, sizeZ, new CubeDeformation(0.0F));
    }

    public CubeListBuilder m_171488_(float originX, float originY, float originZ, float sizeX, float sizeY, float sizeZ,
                                     CubeDeformation grow) {
        return m_171496_(originX, originY, originZ, sizeX, sizeY, sizeZ, grow, 1.0F, 1.0F);
    }

    public CubeListBuilder m_171496_(float originX, float originY, float originZ, float sizeX, float sizeY, float sizeZ,
                                     CubeDeformation grow, float texScaleU, float texScaleV) {
        cubes.add(new CubeDefinition(null, xTexOffs, yTexOffs, originX, originY, originZ, sizeX, sizeY, sizeZ, grow, mirror, texScaleU,
                texScaleV, java.util.EnumSet.allOf(net.minecraft.core.Direction.class)));
        return this;
    }

    /**
     * Returns the builder's own live list, so later addBox calls still change parts made from it;
     * Minecraft returns an immutable copy.
     */
    public java.util.List<CubeDefinition> m_171557_() { return cubes; }
}
