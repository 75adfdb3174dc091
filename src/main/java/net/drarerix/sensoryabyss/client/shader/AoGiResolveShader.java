/*
 * Stores the sensoryabyss:sen_ao_gi_resolve ShaderInstance handed back by RegisterShadersEvent on
 * the MOD bus. get() returns null until that callback has assigned it.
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
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class AoGiResolveShader {

    @Nullable
    private static ShaderInstance shader;

    private AoGiResolveShader() {}

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        // The shader is built with DefaultVertexFormat.f_85814_. Build failures propagate as an
        // IOException.
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("sensoryabyss", "sen_ao_gi_resolve"),
                DefaultVertexFormat.f_85814_),
                s -> shader = s);
    }

    /**
     * This is null before registration, so callers must check the result.
     */
    @Nullable
    public static ShaderInstance get() {
        return shader;
    }
}
