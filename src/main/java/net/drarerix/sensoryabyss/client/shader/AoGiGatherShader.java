/*
 * Keeps the ShaderInstance for sensoryabyss:sen_ao_gi that Forge passes back during
 * RegisterShadersEvent on the MOD bus. get() returns null until that callback has run.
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
 * Holds the {@code sensoryabyss:sen_ao_gi} gather shader once it has been registered.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class AoGiGatherShader {

    @Nullable
    private static ShaderInstance shader;

    private AoGiGatherShader() {}

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        // An IOException from building the shader is not caught here, so it propagates out of the
        // handler.
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("sensoryabyss", "sen_ao_gi"),
                DefaultVertexFormat.f_85814_),
                s -> shader = s);
    }

    /**
     * Callers must handle null, because the field is only set once registration has run.
     */
    @Nullable
    public static ShaderInstance get() {
        return shader;
    }
}
