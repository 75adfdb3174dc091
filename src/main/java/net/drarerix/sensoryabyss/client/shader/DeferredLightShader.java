/*
 * Loads the sen_deferred shader only on the client, through the mod event bus, using the same
 * vertex format constant as the other single-shader holders in this package. get() returns null
 * until the registration callback stores the instance.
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
 * Compiles and holds the {@code sen_deferred} shader.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class DeferredLightShader {

    /**
     * Assigned solely by the lambda passed to registerShader.
     */
    @Nullable private static ShaderInstance shader;

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        // If the constructor throws IOException it escapes onRegister uncaught and the field keeps
        // its old value.
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                        new ResourceLocation("sensoryabyss", "sen_deferred"),
                        DefaultVertexFormat.f_85814_),
                s -> shader = s);
    }

    @Nullable public static ShaderInstance get() { return shader; }

    private DeferredLightShader() {}
}
