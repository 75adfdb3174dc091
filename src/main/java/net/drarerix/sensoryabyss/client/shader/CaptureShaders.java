/*
 * Builds the solid, cutout mipped and cutout capture shaders from the sensoryabyss namespace while
 * the client handles RegisterShadersEvent on the mod bus, and keeps each one in its own static
 * field for the three getters. The fields are written only by the callbacks handed to
 * registerShader, so a caller must treat a null result as not yet loaded.
 */
package net.drarerix.sensoryabyss.client.shader;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid ="sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CaptureShaders {

    /**
     * Each of the three fields is assigned only inside its registration callback and stays null
     * until that callback runs.
     */
    @Nullable private static ShaderInstance solid;
    @Nullable private static ShaderInstance cutoutMipped;
    @Nullable private static ShaderInstance cutout;

    /**
     * Registers in the order solid, cutout mipped, cutout. If one constructor throws IOException
     * it leaves this method, so the registrations after it never happen and their fields keep
     * their previous value.
     */
    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        // All three capture shaders share the same vertex format.
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                        new ResourceLocation("sensoryabyss", "sen_capture_solid"),
                        DefaultVertexFormat.f_85811_),
                shader -> solid = shader);
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                        new ResourceLocation("sensoryabyss", "sen_capture_cutout_mipped"),
                        DefaultVertexFormat.f_85811_),
                shader -> cutoutMipped = shader);
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                        new ResourceLocation("sensoryabyss", "sen_capture_cutout"),
                        DefaultVertexFormat.f_85811_),
                shader -> cutout = shader);
    }

    /**
     * Plain reads of the static fields; none of these getters loads or waits for a shader.
     */
    @Nullable public static ShaderInstance solid() { return solid; }
    @Nullable public static ShaderInstance cutoutMipped() { return cutoutMipped; }
    @Nullable public static ShaderInstance cutout() { return cutout; }

    private CaptureShaders() {}
}
