/*
 * Registers four particle shader variants from the client shader event and keeps each in its own
 * static slot; get picks soft or hard first, then additive or translucent. Each variant loads
 * separately through load, so a failure nulls only its own slot, and softLoaded reports whether
 * both soft slots are filled. The slots stay null until registration has filled them.
 */
package net.drarerix.sensoryabyss.client.vfx.shader;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.util.function.Consumer;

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
 * The four VFX particle shader variants: translucent/additive, each in a hard and a soft
 * form. A variant that fails to load stays null.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class VfxParticleShaders {

    @Nullable private static ShaderInstance translucent;
    @Nullable private static ShaderInstance additive;
    @Nullable private static ShaderInstance softTranslucent;
    @Nullable private static ShaderInstance softAdditive;

    private VfxParticleShaders() {}

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) {
        // These calls are independent; a throw while building one shader is caught inside load, so
        // the later variants still register.
        load(event, "sa_vfx_particle", s -> translucent = s);
        load(event, "sa_vfx_particle_add", s -> additive = s);
        load(event, "sa_soft_particle", s -> softTranslucent = s);
        load(event, "sa_soft_particle_add", s -> softAdditive = s);
    }

    private static void load(RegisterShadersEvent event, String name,
                             Consumer<ShaderInstance> sink) {
        try {
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    new ResourceLocation("sensoryabyss", name),
                    DefaultVertexFormat.f_85813_), sink::accept);
        } catch (Throwable t) {
            // Clearing the slot drops any shader an earlier registration stored, so after a failed
            // reload get returns null instead of a stale instance.
            sink.accept(null);
            SensoryAbyss.LOGGER.error("VFX particle shader '{}' failed to load — that render type "
                    + "falls back to the vanilla particle shader", name, t);
        }
    }

    @Nullable
    public static ShaderInstance get(boolean soft, boolean additiveMode) {
        if (soft) {
            // Example: get(true, false) returns softTranslucent, and get(false, true) returns
            // additive.
            return additiveMode ? softAdditive : softTranslucent;
        }
        return additiveMode ? additive : translucent;
    }

    /** True when both soft variants loaded. */
    public static boolean softLoaded() {
        // Both must be present; a single loaded soft variant still reports false.
        return softTranslucent != null && softAdditive != null;
    }

}
