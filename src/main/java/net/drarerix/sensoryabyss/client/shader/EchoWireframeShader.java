/*
 * Builds the echo_wireframe ShaderInstance whenever Forge fires RegisterShadersEvent on the client
 * mod bus and stores the loaded program in a static field that get() hands out.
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
 * Registers the {@code echo_wireframe} shader. The instance is exposed
 * through {@link #get()}.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class EchoWireframeShader {

    /**
     * Stays null until the callback passed to registerShader runs; a later registration overwrites
     * it with the fresh instance.
     */
    @Nullable
    private static ShaderInstance shader;

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        // The shader's resources are read while the ShaderInstance is constructed here, so an
        // unreadable file escapes as the declared IOException.
        event.registerShader(
            new ShaderInstance(
                event.getResourceProvider(),
                new ResourceLocation("sensoryabyss", "echo_wireframe"),
                DefaultVertexFormat.f_85814_),
            s -> shader = s);
    }

    @Nullable
    public static ShaderInstance get() {
        // Returns null before registration has completed; callers need to skip drawing in that
        // case.
        return shader;
    }

    private EchoWireframeShader() {}
}
