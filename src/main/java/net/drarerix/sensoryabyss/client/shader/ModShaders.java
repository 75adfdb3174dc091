/*
 * Stores the scalar inputs for the post-process effects and keeps each one within its range:
 * vignette intensity, distortion strength and nausea wobble in 0 to 1, and sanity and corruption
 * levels in 0 to 100. The setters clamp on write, so the getters return a value inside that range.
 * The shader-registration handler only writes a log line and registers nothing, and the six shader
 * getters return their fields unchanged.
 */
package net.drarerix.sensoryabyss.client.shader;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Holds clamped effect parameters for the post-process effects.
 *
 * <p>The shader fields are never assigned here, so the shader getters return
 * {@code null}.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(
    modid = "sensoryabyss",
    bus   = Mod.EventBusSubscriber.Bus.MOD,
    value = Dist.CLIENT
)
public class ModShaders {

    @Nullable private static ShaderInstance blindedVisionShader;
    @Nullable private static ShaderInstance deafenedDistortionShader;
    @Nullable private static ShaderInstance numbDelayShader;
    @Nullable private static ShaderInstance anosmiacNauseaShader;
    @Nullable private static ShaderInstance sanityShader;
    @Nullable private static ShaderInstance corruptionShader;

    /**
     * All parameters start at 0 except sanity, which starts at 100, the top of its range.
     */
    private static float vignetteIntensity  = 0.0f;
    private static float distortionStrength = 0.0f;
    private static float nauseaWobble        = 0.0f;
    private static float sanityLevel         = 100.0f;
    private static float corruptionLevel     = 0.0f;

    /**
     * Runs on the mod bus's shader-registration event but creates no ShaderInstance.
     */
    @SubscribeEvent
    public static void registerShaders(RegisterShadersEvent event) {
        SensoryAbyss.LOGGER.info("[SensoryAbyss] Shader registry ready (post-process only)");
    }

    @Nullable public static ShaderInstance getBlindedVisionShader()     { return blindedVisionShader; }
    @Nullable public static ShaderInstance getDeafenedDistortionShader() { return deafenedDistortionShader; }
    @Nullable public static ShaderInstance getNumbDelayShader()         { return numbDelayShader; }
    @Nullable public static ShaderInstance getAnosmiacNauseaShader()    { return anosmiacNauseaShader; }
    @Nullable public static ShaderInstance getSanityShader()            { return sanityShader; }
    @Nullable public static ShaderInstance getCorruptionShader()        { return corruptionShader; }

    /**
     * Clamps with max(0, min(1, v)): 1.4 becomes 1, -0.3 becomes 0, and 0.5 stays 0.5.
     */
    public static void setVignetteIntensity(float v)  { vignetteIntensity  = Math.max(0f, Math.min(1f, v)); }
    public static void setDistortionStrength(float v) { distortionStrength = Math.max(0f, Math.min(1f, v)); }
    public static void setNauseaWobble(float v)        { nauseaWobble       = Math.max(0f, Math.min(1f, v)); }
    /**
     * Uses the same clamp with an upper bound of 100: 120 becomes 100 and -5 becomes 0.
     */
    public static void setSanityLevel(float v)         { sanityLevel        = Math.max(0f, Math.min(100f, v)); }
    public static void setCorruptionLevel(float v)     { corruptionLevel    = Math.max(0f, Math.min(100f, v)); }

    /**
     * Each getter returns the last clamped value, or the default if no setter has run.
     */
    public static float getVignetteIntensity()  { return vignetteIntensity; }
    public static float getDistortionStrength() { return distortionStrength; }
    public static float getNauseaWobble()        { return nauseaWobble; }
    public static float getSanityLevel()         { return sanityLevel; }
    public static float getCorruptionLevel()     { return corruptionLevel; }
}
