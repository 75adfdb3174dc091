// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.RenderType: only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.ResourceLocation;

/**
 * Keeps only each type's format and mode; the preset types are cached by name in a concurrent map,
 * so repeated calls with one name, or with one texture for the entity types, give the same
 * instance.
 */
public class RenderType extends net.minecraft.client.renderer.RenderStateShard {
    private static final java.util.Map<String, RenderType> TYPES = new java.util.concurrent.ConcurrentHashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
    }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // The composite state and buffer settings are dropped and setup and clear do nothing,
        // unlike the game, where the state's shards are applied before drawing and undone after.
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {});
    }

    private static RenderType named(String name, VertexFormat format) {
        // Every preset here gets quads mode, a 256 buffer and empty setup, whatever its name,
        // while the game gives each preset its own mode and state.
        return TYPES.computeIfAbsent(name, n -> new RenderType(n, format, VertexFormat.Mode.QUADS, 256, false, false, () -> {}, () -> {}));
    }

    public static RenderType m_110451_() { return named("solid", DefaultVertexFormat.f_85811_); }
    public static RenderType m_110457_() { return named("cutout_mipped", DefaultVertexFormat.f_85811_); }
    public static RenderType m_110463_() { return named("cutout", DefaultVertexFormat.f_85811_); }
    public static RenderType m_110466_() { return named("translucent", DefaultVertexFormat.f_85811_); }
    public static RenderType m_110502_() { return named("lightning", DefaultVertexFormat.f_85815_); }
    public static RenderType m_110504_() { return named("lines", DefaultVertexFormat.f_85811_); }
    public static RenderType m_110446_(ResourceLocation texture) { return named("entity_cutout:" + texture, DefaultVertexFormat.f_85811_); }
    public static RenderType m_110458_(ResourceLocation texture) { return named("entity_cutout_no_cull:" + texture, DefaultVertexFormat.f_85811_); }
    public static RenderType m_110470_(ResourceLocation texture) { return named("entity_solid:" + texture, DefaultVertexFormat.f_85811_); }
    public static RenderType m_110473_(ResourceLocation texture) { return named("entity_translucent:" + texture, DefaultVertexFormat.f_85811_); }
    public static RenderType m_110488_(ResourceLocation texture) { return named("eyes:" + texture, DefaultVertexFormat.f_85811_); }
    public static RenderType m_234338_(ResourceLocation texture) { return named("entity_translucent_emissive:" + texture, DefaultVertexFormat.f_85811_); }


    public static final class CompositeState {
        private CompositeState() {}

        public static CompositeStateBuilder m_110628_() { return new CompositeStateBuilder(); }

        public static class CompositeStateBuilder {
            public CompositeStateBuilder m_173292_(ShaderStateShard shard) { return this; }
            public CompositeStateBuilder m_173290_(EmptyTextureStateShard shard) { return this; }
            public CompositeStateBuilder m_110685_(TransparencyStateShard shard) { return this; }
            public CompositeStateBuilder m_110671_(LightmapStateShard shard) { return this; }
            public CompositeStateBuilder m_110677_(OverlayStateShard shard) { return this; }
            public CompositeStateBuilder m_110661_(CullStateShard shard) { return this; }
            public CompositeStateBuilder m_110663_(DepthTestStateShard shard) { return this; }
            public CompositeStateBuilder m_110687_(WriteMaskStateShard shard) { return this; }
            public CompositeStateBuilder m_110669_(LayeringStateShard shard) { return this; }
            public CompositeStateBuilder m_110675_(OutputStateShard shard) { return this; }
            public CompositeStateBuilder m_110673_(LineStateShard shard) { return this; }
            public CompositeState m_110691_(boolean outline) { return new CompositeState(); }
        }
    }
}
