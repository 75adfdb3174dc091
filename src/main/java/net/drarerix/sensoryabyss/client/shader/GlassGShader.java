/*
 * Loads the sen_glass_g shader and holds it for callers of get(). On the client
 * shader-registration event, onRegister creates it with vertex format f_85811_, unlike the sibling
 * glass shader, and Forge's callback writes the static field. An IOException from loading is not
 * caught here.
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
public final class GlassGShader {
    /**
     * Stays null until Forge calls the callback; get() returns it as it is.
     */
    @Nullable private static ShaderInstance shader;

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        event.registerShader(
            new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("sensoryabyss", "sen_glass_g"),
                DefaultVertexFormat.f_85811_),
            s -> shader = s);
    }

    @Nullable
    public static ShaderInstance get() { return shader; }

    private GlassGShader() {}
}
