/*
 * Loads the sen_malady_grade shader and exposes it through get(). onRegister builds it with vertex
 * format f_85814_ and registers a callback that stores it. An IOException or RuntimeException from
 * either step is caught and logged, so the handler never throws and the grade is unavailable
 * instead.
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
 * Malady scene grade (sen_malady_grade).
 * Compile failures are caught and logged instead of propagating.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(
    modid = "sensoryabyss",
    bus = Mod.EventBusSubscriber.Bus.MOD,
    value = Dist.CLIENT
)
public final class MaladyGradeShader {

    @Nullable private static ShaderInstance shader;

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) {
        try {
            event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                    new ResourceLocation("sensoryabyss", "sen_malady_grade"),
                    DefaultVertexFormat.f_85814_),
                s -> shader = s);
        } catch (IOException | RuntimeException e) {
            // Clearing the field drops any instance kept from an earlier successful load, so get()
            // returns null rather than a program from before the failed reload.
            shader = null;
            SensoryAbyss.LOGGER.error("Failed to compile sen_malady_grade shader; Malady scene grade disabled for this session", e);
        }
    }

    @Nullable
    public static ShaderInstance get() { return shader; }

    private MaladyGradeShader() {}
}
