/*
 * Loads a client-side shader program named sen_gbuffer when the mod bus fires the
 * shader-registration event, and keeps it for later use. The registration callback stores the
 * loaded instance in a static field, which get() returns.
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
 * Sensory Abyss G-Buffer shader.
 *
 * <p>Registered on the mod event bus; {@link #get()} returns the loaded instance,
 * or {@code null} before registration.</p>
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD,
                        value = Dist.CLIENT)
public final class GBufferShader {

    /**
     * Stays null until the registration callback runs; each later firing of the event overwrites
     * it with the new instance.
     */
    @Nullable
    private static ShaderInstance shader;

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        // An IOException from building the instance propagates out of this handler.
        event.registerShader(
            new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("sensoryabyss", "sen_gbuffer"),
                DefaultVertexFormat.f_85811_),
            s -> shader = s);
    }

    /**
     * Callers must handle null before registration has completed.
     */
    @Nullable
    public static ShaderInstance get() { return shader; }

    private GBufferShader() {}
}
