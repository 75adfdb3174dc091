/*
 * Registers the sen_atmosphere ShaderInstance on the MOD bus and exposes it through get(). A build
 * failure is caught and logged instead of being thrown from the handler.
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
 * The native atmosphere pass shader, {@code sensoryabyss:sen_atmosphere}.
 *
 * <p>If compiling it fails, the error is logged and {@link #get()} stays
 * {@code null} for the rest of the session.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class AtmosphereShader {

    @Nullable
    private static ShaderInstance shader;

    private AtmosphereShader() {}

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) {
        // The catch covers both IOException and RuntimeException, so no build failure escapes the
        // event handler.
        try {
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    new ResourceLocation("sensoryabyss", "sen_atmosphere"),
                    DefaultVertexFormat.f_85814_),
                    s -> shader = s);
        } catch (IOException | RuntimeException e) {
            // Setting the field to null clears any instance kept from an earlier registration, so
            // get() cannot return it after a failed rebuild.
            shader = null;
            SensoryAbyss.LOGGER.error("Failed to compile sen_atmosphere shader; native atmosphere pass disabled for this session", e);
        }
    }

    @Nullable
    public static ShaderInstance get() {
        return shader;
    }
}
