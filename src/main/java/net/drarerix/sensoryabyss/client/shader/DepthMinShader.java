/*
 * Registers the sen_depth_min core shader when Forge fires RegisterShadersEvent on the mod bus,
 * and keeps the instance the event hands back in a static field that get() exposes to draw code.
 */
package net.drarerix.sensoryabyss.client.shader;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.client.event.RegisterShadersEvent;

/**
 * Holds the {@code sen_depth_min} core shader, a position-only program used for the
 * depth-minimum capture draw.
 */
@OnlyIn(Dist.CLIENT)

@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)

public final class DepthMinShader {
    /**
     * Stays null until the registration callback runs; each later callback replaces it.
     */
    private static @Nullable ShaderInstance shader;

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        // An IOException from loading the program propagates out of this handler, so the field
        // keeps its previous value.
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                        new ResourceLocation("sensoryabyss", "sen_depth_min"),
                        DefaultVertexFormat.f_85814_),
                s -> shader = s);
    }

    /**
     * Callers must handle null before the first registration completes.
     */
    public static @Nullable ShaderInstance get() {
        return shader;
    }

    private DepthMinShader() {}
}
