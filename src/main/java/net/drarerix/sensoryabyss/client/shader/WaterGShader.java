/*
 * Builds the sen_water_g shader when Forge posts RegisterShadersEvent on the client mod bus, and
 * holds it in a static field read through get(). Registration is not wrapped in a try block. An
 * IOException therefore propagates out of onRegister, and the field is not assigned on that path.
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

/**
 * Compiles the sen_water_g shader.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class WaterGShader {

    @Nullable
    private static ShaderInstance shader;

    private WaterGShader() {}

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        // This vertex format constant is the one the shadow depth and shadow glass shaders pass,
        // not the one the water composite shader uses.
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                        new ResourceLocation("sensoryabyss", "sen_water_g"),
                        DefaultVertexFormat.f_85811_),
                shaderInstance -> shader = shaderInstance);
    }

    /**
     * Null until the registration callback has run, so callers must check it first.
     */
    @Nullable
    public static ShaderInstance get() {
        return shader;
    }
}
