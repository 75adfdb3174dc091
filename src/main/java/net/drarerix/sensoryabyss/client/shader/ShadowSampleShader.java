/*
 * Builds the sen_shadow_sample shader when Forge posts RegisterShadersEvent on the client mod bus,
 * and holds it in a static field exposed by get(). The registration callback sets the field on
 * success and the catch block resets it to null on failure. Callers must therefore null-check it
 * before binding.
 */
package net.drarerix.sensoryabyss.client.shader;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Compiles {@code sen_shadow_sample}, the shadow map sampling pass. A failed compile disables
 * shadow sampling for the session.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ShadowSampleShader {

    @Nullable
    private static ShaderInstance shader;

    private ShadowSampleShader() {}

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) {
        // IOException and RuntimeException are both caught, so a failed compile ends in a log
        // entry and its exception does not leave this handler.
        try {
            // This vertex format differs from the one the shadow depth and glass shaders use, and
            // matches the SSAO, TAA and volumetric shaders.
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(),
                            new ResourceLocation("sensoryabyss", "sen_shadow_sample"),
                            DefaultVertexFormat.f_85814_),
                    shaderInstance -> shader = shaderInstance);
        } catch (IOException | RuntimeException e) {
            // Clears any earlier instance so get() reflects the failure of this compile.
            shader = null;
            SensoryAbyss.LOGGER.error(
                    "Failed to compile sen_shadow_sample shader; shadow sampling disabled for this session", e);
        }
    }

    /** Null when the shader failed to compile this session. */
    @Nullable
    public static ShaderInstance get() {
        return shader;
    }
}
