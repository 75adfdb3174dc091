/*
 * Loads the sen_glass shader from the sensoryabyss namespace and keeps it for later draws. When
 * Forge fires the client shader-registration event, onRegister builds the instance with vertex
 * format f_85814_ and passes a callback that stores it in the static field, which get() reads. An
 * IOException while loading is not caught and propagates out of the handler.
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
 * Glass composite shader (sen_glass).
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(
    modid = "sensoryabyss",
    bus = Mod.EventBusSubscriber.Bus.MOD,
    value = Dist.CLIENT
)
public final class GlassCompositeShader {

    /**
     * Null until the registration callback runs, so get() can return null.
     */
    @Nullable private static ShaderInstance shader;

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        event.registerShader(
            new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("sensoryabyss", "sen_glass"),
                DefaultVertexFormat.f_85814_),
            s -> shader = s);
    }

    @Nullable
    public static ShaderInstance get() { return shader; }

    private GlassCompositeShader() {}
}
