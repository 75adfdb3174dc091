/*
 * Provides a quad render type that samples a texture registered under HALO_TEXTURE_ID, and builds
 * that texture on the client during setup. The render type refers to the texture only by its id,
 * so registration must happen before HALO is first drawn.
 */
package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Render type and procedural texture for the per-tile colored-light halo
 * drawn by {@link ColoredLightHaloRenderer}.
 *
 * <p>The texture is a 64 px white-to-transparent radial falloff generated
 * during {@link FMLClientSetupEvent}; the halo quads tint it with the
 * light's color.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ColoredHaloRenderType extends RenderType {

    /**
     * This id is not a resource file path. It only names the in-memory texture registered in
     * registerHaloTexture.
     */
    public static final ResourceLocation HALO_TEXTURE_ID = new ResourceLocation("sensoryabyss", "render/colored_halo");

    /**
     * This is the side length of the square generated texture. center and maxDist derive from it.
     */
    private static final int TEXTURE_SIZE = 64;

    private ColoredHaloRenderType(String name, VertexFormat format, VertexFormat.Mode mode,
                                  int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
                                  Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
        // The constructor exists only so this subclass can use RenderType's inherited state shards
        // unqualified. Throwing after super means no instance is ever kept.
        throw new UnsupportedOperationException("ColoredHaloRenderType is a static-access helper, not instantiable");
    }

    /**
     * Textured, colored quads sampling the procedural
     * {@link #HALO_TEXTURE_ID} radial-falloff bitmap.
     */
    public static final RenderType HALO = RenderType.m_173215_(
        "sensoryabyss_colored_halo",
        DefaultVertexFormat.f_85818_,
        VertexFormat.Mode.QUADS,
        512,
        false,
        true,
        RenderType.CompositeState.m_110628_()
            .m_173292_(f_173101_)
            .m_173290_(new RenderStateShard.TextureStateShard(HALO_TEXTURE_ID, false, false))
            .m_110685_(f_110135_)
            .m_110671_(f_110153_)
            .m_110663_(f_110113_)
            .m_110687_(f_110115_)
            .m_110661_(f_110110_)
            .m_110691_(false));

    /**
     * Register the halo texture during {@link FMLClientSetupEvent}.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the texture creation on the main thread rather than the parallel setup
        // thread.
        event.enqueueWork(ColoredHaloRenderType::registerHaloTexture);
    }

    private static void registerHaloTexture() {
        NativeImage img = new NativeImage(NativeImage.Format.RGBA, TEXTURE_SIZE, TEXTURE_SIZE, false);
        // For 64 px the center is 31.5, so pixels 31 and 32 lie equally near it and the falloff is
        // symmetric. Because maxDist equals center, d reaches 1 at the middle of each edge.
        final float center = (TEXTURE_SIZE - 1) / 2f;
        final float maxDist = center;
        for (int y = 0; y < TEXTURE_SIZE; y++) {
            for (int x = 0; x < TEXTURE_SIZE; x++) {
                // At the corners, d is about √2, so the max below gives them zero alpha.
                float dx = (x - center) / maxDist;
                float dy = (y - center) / maxDist;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                // Full alpha at the center, zero at the edge.
                float a = Math.max(0f, 1f - d);
                // Smoothstep keeps 0 and 1 fixed but flattens the slope at both ends. For example,
                // 0.25 becomes 0.0625 × 2.5 = 0.15625.
                a = a * a * (3f - 2f * a); // smoothstep
                // The cast truncates, so 0.15625 × 255 = 39.84 gives 39, and a = 1 gives exactly
                // 255.
                int ai = Math.min(255, Math.max(0, (int) (a * 255f)));
                // Every color bit is white and alpha sits in the top byte, so the halo's hue comes
                // entirely from the vertex color.
                img.m_84988_(x, y, (ai << 24) | 0x00FFFFFF);
            }
        }
        DynamicTexture tex = new DynamicTexture(img);
        // This binds the id used by HALO to the generated texture.
        Minecraft.m_91087_().m_91097_().m_118495_(HALO_TEXTURE_ID, tex);
    }
}
