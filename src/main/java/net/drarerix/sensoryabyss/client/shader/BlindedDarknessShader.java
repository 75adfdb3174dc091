/*
 * Builds the blinded_darkness ShaderInstance each time Forge fires RegisterShadersEvent on the
 * client mod bus and keeps the loaded program in a static field that render code reads through
 * get().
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
 * Registers the {@code blinded_darkness} shader. The instance is exposed
 * through {@link #get()}; vanilla owns the lifecycle (close + reload).
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class BlindedDarknessShader {

    /**
     * Null until the registration callback below has run; each later firing of the event replaces
     * it with the newly built instance.
     */
    @Nullable
    private static ShaderInstance shader;

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        // Constructing the ShaderInstance reads the program's resources right away, so a missing
        // or broken shader file surfaces as the IOException thrown from this handler.
        event.registerShader(
            new ShaderInstance(
                event.getResourceProvider(),
                new ResourceLocation("sensoryabyss", "blinded_darkness"),
                DefaultVertexFormat.f_85814_),
            s -> shader = s);
    }

    @Nullable
    public static ShaderInstance get() {
        // May return null, e.g. when asked before shaders have loaded, so callers must check
        // before binding.
        return shader;
    }

    private BlindedDarknessShader() {}
}
