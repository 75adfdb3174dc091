// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.geom.builders.LayerDefinition: only what the mod calls.
package net.minecraft.client.model.geom.builders;

public class LayerDefinition {
    private final MeshDefinition mesh;
    private final int texWidth;
    private final int texHeight;

    private LayerDefinition(MeshDefinition mesh, int texWidth, int texHeight) {
        this.mesh = mesh;
        this.texWidth = texWidth;
        this.texHeight = texHeight;
    }

    public static LayerDefinition m_171565_(MeshDefinition mesh, int texWidth, int texHeight) {
        return new LayerDefinition(mesh, texWidth, texHeight);
    }

    public net.minecraft.client.model.geom.ModelPart m_171564_() { return mesh.m_171576_().m_171583_(texWidth, texHeight); }
}
