// Stand-in for Forge 47's net.minecraftforge.client.ChunkRenderTypeSet: only what the mod calls.
package net.minecraftforge.client;

public final class ChunkRenderTypeSet implements Iterable<net.minecraft.client.renderer.RenderType> {
    private final java.util.Set<net.minecraft.client.renderer.RenderType> types;

    private ChunkRenderTypeSet(java.util.Set<net.minecraft.client.renderer.RenderType> types) { this.types = types; }

    public static ChunkRenderTypeSet of(net.minecraft.client.renderer.RenderType... types) {
        // Keeps argument order; Forge orders by chunk layer and rejects other types.
        return new ChunkRenderTypeSet(new java.util.LinkedHashSet<>(java.util.Arrays.asList(types)));
    }

    public boolean contains(net.minecraft.client.renderer.RenderType type) { return types.contains(type); }

    public boolean isEmpty() { return types.isEmpty(); }

    @Override
    public java.util.Iterator<net.minecraft.client.renderer.RenderType> iterator() { return types.iterator(); }
}
