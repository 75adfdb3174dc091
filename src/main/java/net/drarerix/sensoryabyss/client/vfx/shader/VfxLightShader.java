package net.drarerix.sensoryabyss.client.vfx.shader;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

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
 * Handle to the dynamic VFX light shader ({@code sa_vfx_light}).
 *
 * <h2>Fault tolerance</h2>
 * Isolated to {@link RegisterShadersEvent} under a try/catch: a missing file or a glsl error must never
 * break startup. A null handle means dynamic VFX light is disabled.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class VfxLightShader {

     /**
      * Null until the registration callback fires, and null for the whole session if the load
      * threw.
      */
     @Nullable private static ShaderInstance shader;

     private VfxLightShader() {}

     @SubscribeEvent
     public static void onRegister(final RegisterShadersEvent event) {
          try {
               // Uses f_85814_, the same format constant as the bloom passes rather than
               // SoftParticleShader's f_85813_. The shader's inputs must match the format passed
               // here.
               event.registerShader(
                       new ShaderInstance(
                               event.getResourceProvider(),
                               new ResourceLocation("sensoryabyss", "sa_vfx_light"),
                               DefaultVertexFormat.f_85814_), s -> shader = s);
          } catch (final Throwable t) {
               shader = null;
               SensoryAbyss.LOGGER.error("VFX light shader failed to load - dynamic VFX light disabled", t);
          }
     }

     @Nullable public static ShaderInstance get() { return shader; }

     public static boolean loaded() { return shader != null; }
}
