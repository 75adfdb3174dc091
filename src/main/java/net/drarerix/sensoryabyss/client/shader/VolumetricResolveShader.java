/*
 * Builds the sen_volumetric_resolve shader when Forge posts RegisterShadersEvent on the client mod
 * bus, and stores it in a static field read through get(). The registration callback sets the
 * field on success and the catch block clears it on failure. Callers must handle null, which is
 * returned before the event fires and after a failed compile.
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
 * Compiles {@code sen_volumetric_resolve}, the volumetric temporal accumulation pass. A failed
 * compile disables volumetric temporal accumulation for the session.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class VolumetricResolveShader {

    @Nullable
    private static ShaderInstance shader;

    private VolumetricResolveShader() {}

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) {
        // IOException and RuntimeException are both caught, so a broken shader produces a log
        // entry and its exception does not leave this handler.
        try {
            // The field is filled only through the callback passed to registerShader.
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(),
                            new ResourceLocation("sensoryabyss", "sen_volumetric_resolve"),
                            DefaultVertexFormat.f_85814_),
                    shaderInstance -> shader = shaderInstance);
        } catch (IOException | RuntimeException e) {
            // Without this reset, an instance kept from an earlier successful registration would
            // still be returned by get() after a failed compile.
            shader = null;
            SensoryAbyss.LOGGER.error(
                    "Failed to compile sen_volumetric_resolve shader; volumetric temporal accumulation disabled for this session",
                    e);
        }
    }

    /** Null when the shader failed to compile this session. */
    @Nullable
    public static ShaderInstance get() {
        return shader;
    }
}
