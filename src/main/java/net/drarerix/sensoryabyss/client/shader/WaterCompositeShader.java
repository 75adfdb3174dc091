/*
 * Builds the sen_water shader when Forge posts RegisterShadersEvent on the client mod bus, and
 * keeps it in a static field read through get(). The field is written only by the callback handed
 * to registerShader. It therefore stays null until that callback runs, and no code here resets it.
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
 * Compiles the Sensory water pass ({@code sen_water}). A compile failure propagates out of
 * {@link #onRegister}.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class WaterCompositeShader {

    @Nullable
    private static ShaderInstance shader;

    private WaterCompositeShader() {
    }

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        // There is no try block, so an IOException thrown while building the ShaderInstance skips
        // registerShader entirely.
        event.registerShader(
                new ShaderInstance(
                        event.getResourceProvider(),
                        new ResourceLocation("sensoryabyss", "sen_water"),
                        DefaultVertexFormat.f_85814_
                ),
                shaderInstance -> shader = shaderInstance
        );
    }

    /**
     * Null until the registration callback has run; callers must check it before binding.
     */
    @Nullable
    public static ShaderInstance get() {
        return shader;
    }
}
