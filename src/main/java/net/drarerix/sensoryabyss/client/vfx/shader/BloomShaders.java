package net.drarerix.sensoryabyss.client.vfx.shader;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.util.function.Consumer;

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
 * Loads the two bloom shaders: the blur pass and the composite pass. Mirrors {@link SoftParticleShader}'s
 * fault-tolerant loading - a missing file must never crash startup, so a failed load leaves the shader null.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class BloomShaders {

     /**
      * Null until the registration callback delivers a compiled instance, and it stays null if
      * loading threw. Callers must null-check before binding.
      */
     @Nullable private static ShaderInstance blur;
     @Nullable private static ShaderInstance composite;

     private BloomShaders() {}

     @SubscribeEvent
     public static void onRegister(final RegisterShadersEvent event) {
          // Each pass loads in its own try/catch, so a failure in the blur shader still lets the
          // composite shader load, and the other way round.
          load(event, "sa_bloom_blur", s -> blur = s);
          load(event, "sa_bloom_composite", s -> composite = s);
     }

     private static void load(final RegisterShadersEvent event, final String name,
                              final Consumer<ShaderInstance> setter) {
          try {
               // If the ShaderInstance constructor throws, registerShader is never reached, so the
               // setter does not run there; the catch below clears the field instead.
               event.registerShader(
                       new ShaderInstance(event.getResourceProvider(),
                               new ResourceLocation("sensoryabyss", name), DefaultVertexFormat.f_85814_),
                       setter);
          } catch (final Throwable t) {
               // Throwable is caught, not just Exception, so errors raised while building the
               // shader are also logged instead of aborting startup.
               SensoryAbyss.LOGGER.error("Bloom shader '{}' failed to load - VFX bloom disabled", name, t);
               setter.accept(null);
          }
     }

     @Nullable public static ShaderInstance blur() { return blur; }

     @Nullable public static ShaderInstance composite() { return composite; }
}
