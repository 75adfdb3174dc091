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
 * Compiles and holds the {@code sen_contact_shadow} shader.
 *
 * <p>Compile is wrapped in a try/catch so an error in the shader can never
 * escape the RegisterShadersEvent dispatch. On failure {@link #get()} returns
 * {@code null} and the error is logged.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ContactShadowShader {

    @Nullable private static ShaderInstance shader;

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) {
        // The constructor runs before registerShader. A failure there means nothing is registered
        // and the callback never fires.
        try {
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(),
                            new ResourceLocation("sensoryabyss", "sen_contact_shadow"),
                            DefaultVertexFormat.f_85814_),
                    s -> shader = s);
        } catch (IOException | RuntimeException e) {
            // Cleared here so that a shader kept from an earlier reload is not returned after this
            // compile fails.
            shader = null;
            SensoryAbyss.LOGGER.error(
                    "Failed to compile sen_contact_shadow shader; contact shadows disabled for this session", e);
        }
    }

    /**
     * Null before registration and after any failed compile, so callers must check for null.
     */
    @Nullable public static ShaderInstance get() { return shader; }

    private ContactShadowShader() {}
}
