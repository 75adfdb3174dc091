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
 * FXAA (Fast Approximate Anti-Aliasing) shader for a fullscreen post-process pass.
 *
 * <p>Registered on the mod event bus; {@link #get()} returns the loaded instance,
 * or {@code null} before registration.</p>
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD,
                        value = Dist.CLIENT)
public final class FxaaShader {

    /**
     * This is null until the shader finishes loading. It is replaced each time the event fires,
     * including on resource reloads.
     */
    @Nullable
    private static ShaderInstance shader;

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        // Loads sensoryabyss:sen_fxaa, and an IOException propagates out of the handler. The mod
        // bus is required because RegisterShadersEvent is posted there.
        event.registerShader(
            new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("sensoryabyss", "sen_fxaa"),
                DefaultVertexFormat.f_85814_),
            s -> shader = s);
    }

    @Nullable
    public static ShaderInstance get() { return shader; }

    private FxaaShader() {}
}
