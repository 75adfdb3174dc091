/*
 * Loads the sen_post_down shader and hands it out through get(). On the client shader-registration
 * event, onRegister builds it with vertex format f_85814_ and Forge's callback stores it; until
 * then, get() returns null. An IOException while loading is not caught and propagates out of the
 * handler.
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
@Mod.EventBusSubscriber(
    modid = "sensoryabyss",
    bus = Mod.EventBusSubscriber.Bus.MOD,
    value = Dist.CLIENT
)
public final class PostDownShader {
    @Nullable private static ShaderInstance shader;

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        // The callback assigns the field, not the return value of this call.
        event.registerShader(
            new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("sensoryabyss", "sen_post_down"),
                DefaultVertexFormat.f_85814_),
            s -> shader = s);
    }

    @Nullable
    public static ShaderInstance get() { return shader; }

    private PostDownShader() {}
}
