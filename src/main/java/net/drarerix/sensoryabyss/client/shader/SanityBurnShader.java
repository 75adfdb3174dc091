/*
 * Loads the sanity_burn shader program when the client fires its shader registration event on the
 * mod bus, and keeps the loaded instance in a static field. The registration callback stores the
 * instance, so get() returns null until that event has run and afterwards returns whatever the
 * latest registration produced.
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
public final class SanityBurnShader {

    @Nullable
    private static ShaderInstance shader;

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        event.registerShader(
                new ShaderInstance(
                        event.getResourceProvider(),
                        new ResourceLocation("sensoryabyss", "sanity_burn"),
                        DefaultVertexFormat.f_85819_
                ),
                s -> shader = s
        );
    }

    @Nullable
    public static ShaderInstance get() { return shader; }

    private SanityBurnShader() {}
}
