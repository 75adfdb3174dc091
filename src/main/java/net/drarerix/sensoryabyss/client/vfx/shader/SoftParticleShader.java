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
 * Holds the handle to the soft-particle shader ({@code sa_soft_particle}).
 *
 * <h2>Fault tolerance</h2>
 * The shader loads once at {@link RegisterShadersEvent}. Any failure (a glsl compile error, a missing file)
 * must never crash the game, so the load is isolated in a try/catch and a null handle means soft particles
 * are disabled. The client always starts.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SoftParticleShader {

     /**
      * Written by the registration callback and cleared when a load fails. Null means the shader
      * is not loaded yet or the load failed, which is what loaded() reports.
      */
     @Nullable private static ShaderInstance shader;

     private SoftParticleShader() {}

     @SubscribeEvent
     public static void onRegister(final RegisterShadersEvent event) {
          // The constructor runs inside the try, so a missing file or a compile failure lands in
          // the catch before anything is registered.
          try {
               event.registerShader(
                       new ShaderInstance(
                               event.getResourceProvider(),
                               new ResourceLocation("sensoryabyss", "sa_soft_particle"),
                               DefaultVertexFormat.f_85813_), s -> shader = s);
          } catch (final Throwable t) { // catch everything: never break startup
               shader = null;
               SensoryAbyss.LOGGER.error("Soft-particle shader failed to load - soft particles disabled", t);
          }
     }

     /**
      * May return null. Gate on loaded() or a null check before binding.
      */
     @Nullable public static ShaderInstance get() { return shader; }

     /**
      * True exactly when get() would return non-null.
      */
     public static boolean loaded() { return shader != null; }
}
