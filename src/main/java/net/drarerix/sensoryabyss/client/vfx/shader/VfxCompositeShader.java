package net.drarerix.sensoryabyss.client.vfx.shader;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.client.event.RegisterShadersEvent;

/**
 * The VFX composite shader ({@code sa_vfx_composite}, POSITION format). Stays null when
 * loading fails; callers check {@link #loaded()}.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class VfxCompositeShader {

    /**
     * Assigned from the registration callback; a failed load clears whatever an earlier load set.
     */
    @Nullable
    private static ShaderInstance shader;

    private VfxCompositeShader() {}

    /**
     * Registers the shader. Any failure is logged and swallowed so the game keeps running
     * without the VFX layer.
     */
    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) {
        try {
            // The instance is built before registering, so a missing or broken resource throws
            // here and the callback never runs.
            event.registerShader(new ShaderInstance(
                    event.getResourceProvider(),
                    new ResourceLocation("sensoryabyss", "sa_vfx_composite"),
                    DefaultVertexFormat.f_85814_), s -> shader = s);
        } catch (Throwable t) {
            shader = null;
            SensoryAbyss.LOGGER.error("VFX composite shader failed to load — the VFX layer stays off "
                    + "and VFX draw into the frame directly", t);
        }
    }

    @Nullable
    public static ShaderInstance get() {
        // Null until a load succeeds; check loaded() or null-check the result.
        return shader;
    }

    public static boolean loaded() {
        return shader != null;
    }
}
