// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.geom.builders.PartDefinition: only what the mod calls.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final java.util.List<CubeDefinition> cubes;
    private final PartPose pose;
    private final java.util.Map<String, PartDefinition> children = new java.util.LinkedHashMap<>();

    PartDefinition(java.util.List<CubeDefinition> cubes, PartPose pose) {
        this.cubes = cubes;
        this.pose = pose;
    }

    public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(cubes.m_171557_(), pose);
        children.put(name, child);
        return child;
    }

    public ModelPart m_171583_(int texWidth, int texHeight) {
        java.util.Map<String, ModelPart> baked = new java.util.HashMap<>();
        children.forEach((name, child) -> baked.put(name, child.m_171583_(texWidth, texHeight)));
        java.util.List<ModelPart.Cube> bakedCubes = new java.util.ArrayList<>();
        for (CubeDefinition c : cubes) {
            // The texture size goes in unscaled because the cube's texture scale was dropped;
            // Minecraft multiplies the size by that scale.
            bakedCubes.add(new ModelPart.Cube((int) c.texU, (int) c.texV, c.originX, c.originY, c.originZ, c.sizeX, c.sizeY, c.sizeZ,
                    c.grow.growX, c.grow.growY, c.grow.growZ, c.mirror, texWidth, texHeight, c.visibleFaces));
        }
        ModelPart part = new ModelPart(bakedCubes, baked);
        part.m_171322_(pose);
        part.m_233560_(pose);
        return part;
    }
}
