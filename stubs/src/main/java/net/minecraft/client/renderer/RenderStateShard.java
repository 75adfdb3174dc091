// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.RenderStateShard: only what the mod calls.
package net.minecraft.client.renderer;

public class RenderStateShard {
    /**
     * Every shard built here, from transparency down to output, has empty setup and clear steps,
     * so applying it changes no render state; Minecraft's versions set blending, lightmap,
     * overlay, culling, depth test, write masks, layering offsets and the output target.
     */
    protected static final TransparencyStateShard f_110135_ = new TransparencyStateShard("additive_transparency", () -> {}, () -> {});
    protected static final TransparencyStateShard f_110136_ = new TransparencyStateShard("lightning_transparency", () -> {}, () -> {});
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency", () -> {}, () -> {});
    protected static final ShaderStateShard f_173095_ = new ShaderStateShard(GameRenderer::m_172814_);
    protected static final ShaderStateShard f_173101_ = new ShaderStateShard(GameRenderer::m_172814_);
    protected static final ShaderStateShard f_173104_ = new ShaderStateShard(GameRenderer::m_172811_);
    protected static final LightmapStateShard f_110153_ = new LightmapStateShard("lightmap", () -> {}, () -> {});
    protected static final OverlayStateShard f_110155_ = new OverlayStateShard("overlay", () -> {}, () -> {});
    protected static final CullStateShard f_110110_ = new CullStateShard("no_cull", () -> {}, () -> {});
    protected static final DepthTestStateShard f_110111_ = new DepthTestStateShard("always", () -> {}, () -> {});
    protected static final DepthTestStateShard f_110113_ = new DepthTestStateShard("<=", () -> {}, () -> {});
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard("color_write", () -> {}, () -> {});
    protected static final LayeringStateShard f_110117_ = new LayeringStateShard("view_offset_z_layering", () -> {}, () -> {});
    protected static final LayeringStateShard f_110118_ = new LayeringStateShard("polygon_offset_layering", () -> {}, () -> {});
    protected static final OutputStateShard f_110123_ = new OutputStateShard("item_entity_target", () -> {}, () -> {});

    private final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void m_110185_() { setupState.run(); }
    public void m_110188_() { clearState.run(); }

    public static class EmptyTextureStateShard extends net.minecraft.client.renderer.RenderStateShard {
        public EmptyTextureStateShard(Runnable setupState, Runnable clearState) { super("texture", setupState, clearState); }
    }

    public static class TextureStateShard extends net.minecraft.client.renderer.RenderStateShard.EmptyTextureStateShard {
        /**
         * Blur and mipmap are ignored; Minecraft also sets the texture's filtering from them
         * before binding it.
         */
        public TextureStateShard(net.minecraft.resources.ResourceLocation texture, boolean blur, boolean mipmap) {
            super(() -> com.mojang.blaze3d.systems.RenderSystem.setShaderTexture(0, texture), () -> {});
        }
    }

    public static class ShaderStateShard extends net.minecraft.client.renderer.RenderStateShard {
        public ShaderStateShard(java.util.function.Supplier<ShaderInstance> shader) {
            super("shader", () -> com.mojang.blaze3d.systems.RenderSystem.setShader(shader), () -> {});
        }
    }

    public static class TransparencyStateShard extends net.minecraft.client.renderer.RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) { super(name, setupState, clearState); }
    }

    public static class LightmapStateShard extends net.minecraft.client.renderer.RenderStateShard {
        public LightmapStateShard(String name, Runnable setupState, Runnable clearState) { super(name, setupState, clearState); }
    }

    public static class OverlayStateShard extends net.minecraft.client.renderer.RenderStateShard {
        public OverlayStateShard(String name, Runnable setupState, Runnable clearState) { super(name, setupState, clearState); }
    }

    public static class CullStateShard extends net.minecraft.client.renderer.RenderStateShard {
        public CullStateShard(String name, Runnable setupState, Runnable clearState) { super(name, setupState, clearState); }
    }

    public static class DepthTestStateShard extends net.minecraft.client.renderer.RenderStateShard {
        public DepthTestStateShard(String name, Runnable setupState, Runnable clearState) { super(name, setupState, clearState); }
    }

    public static class WriteMaskStateShard extends net.minecraft.client.renderer.RenderStateShard {
        public WriteMaskStateShard(String name, Runnable setupState, Runnable clearState) { super(name, setupState, clearState); }
    }

    public static class LayeringStateShard extends net.minecraft.client.renderer.RenderStateShard {
        public LayeringStateShard(String name, Runnable setupState, Runnable clearState) { super(name, setupState, clearState); }
    }

    public static class OutputStateShard extends net.minecraft.client.renderer.RenderStateShard {
        public OutputStateShard(String name, Runnable setupState, Runnable clearState) { super(name, setupState, clearState); }
    }

    public static class LineStateShard extends net.minecraft.client.renderer.RenderStateShard {
        /**
         * The width is ignored and setup does nothing; Minecraft sets the line width from it, or
         * from the window size when it is empty.
         */
        public LineStateShard(java.util.OptionalDouble width) { super("line_width", () -> {}, () -> {}); }
    }
}
