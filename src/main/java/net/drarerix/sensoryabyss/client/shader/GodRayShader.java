/*
 * Loads the sen_godray shader and exposes it through get(). onRegister creates it with vertex
 * format f_85814_ and registers a callback that stores it. Unlike the loaders that let errors
 * propagate, this one logs any IOException or RuntimeException from creating or registering the
 * shader, so the event handler itself does not throw.
 */
package net.drarerix.sensoryabyss.client.shader;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * God ray shader (sen_godray).
 * Compile failures are caught and logged instead of propagating.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(
    modid = "sensoryabyss",
    bus = Mod.EventBusSubscriber.Bus.MOD,
    value = Dist.CLIENT
)
public final class GodRayShader {

    @Nullable private static ShaderInstance shader;

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) {
        // The constructor and registerShader share this try, so a failure in either is caught, and
        // the catch also clears any instance that an earlier load stored.
        try {
            event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                    new ResourceLocation("sensoryabyss", "sen_godray"),
                    DefaultVertexFormat.f_85814_),
                s -> shader = s);
        } catch (IOException | RuntimeException e) {
            // Non-fatal: get() returns null for the rest of the session
            shader = null;
            SensoryAbyss.LOGGER.error("Failed to compile sen_godray shader; god rays disabled for this session", e);
        }
    }

    @Nullable
    public static ShaderInstance get() { return shader; }

    private GodRayShader() {}
}
