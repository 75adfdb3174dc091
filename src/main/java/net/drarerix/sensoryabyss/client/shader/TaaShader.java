/*
 * Builds the sen_taa shader when Forge posts RegisterShadersEvent on the client mod bus, and
 * stores it in a static field read through get(). Registration is not guarded by a try block. Any
 * IOException from building the ShaderInstance therefore leaves the handler through its throws
 * clause, and the field is not assigned on that path.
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
 * Compiles the sen_taa temporal anti-aliasing shader.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TaaShader {

    @Nullable
    private static ShaderInstance shader;

    private TaaShader() {
    }

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        // The shader reaches the field only through the callback passed to registerShader.
        event.registerShader(
                new ShaderInstance(
                        event.getResourceProvider(),
                        new ResourceLocation("sensoryabyss", "sen_taa"),
                        DefaultVertexFormat.f_85814_
                ),
                shaderInstance -> shader = shaderInstance
        );
    }

    /**
     * Null until the registration callback has run; callers must check it before use.
     */
    @Nullable
    public static ShaderInstance get() {
        return shader;
    }
}
