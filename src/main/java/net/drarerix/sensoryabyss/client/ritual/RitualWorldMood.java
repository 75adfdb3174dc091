package net.drarerix.sensoryabyss.client.ritual;

import com.mojang.blaze3d.shaders.FogShape;

import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.drarerix.sensoryabyss.magic.ritual.RitualTheme;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * <b>The world darkens around an active ritual.</b>
 *
 * <p>The fog of the strongest ritual within {@link #ZONE} blocks is pulled nearer and
 * recoloured towards its school's mood colour, scaled by the ritual's influence.
 * Both fog handlers do nothing while a shader pack is active; {@link #moodTint()} exposes
 * the same colour and strength for callers that tint the frame themselves.
 *
 * <h3>Sound sync</h3>
 *
 * <p>Every school holds steady except Sound, whose darkening pulses at {@code 0.16 rad/tick}.
 */
@OnlyIn(Dist.CLIENT)

@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)

public final class RitualWorldMood {
    private RitualWorldMood() {}

    /**
     * Radius in blocks passed to RitualAmbience.strongest; only the strongest ritual within it
     * drives the fog.
     */
    public static final float ZONE = 30.0F;

    /**
     * Target fog colour per school as RGB in 0..1. Each call builds a new array, so callers may
     * keep or change the result.
     */
    private static float[] fogColor(RitualTheme.School s) {
        return switch (s) {
            case SIGHT -> new float[] {0.035F, 0.033F, 0.045F};
            case SOUND -> new float[] {0.42F, 0.34F, 0.58F};
            case SMELL -> new float[] {0.17F, 0.24F, 0.09F};
            case TOUCH -> new float[] {0.82F, 0.9F, 0.96F};
            case TASTE -> new float[] {0.20F, 0.045F, 0.05F};
        };
    }

    /** Fog closes to this far plane at full influence. */
    private static float fogFar(RitualTheme.School s) {
        return switch (s) {
            case SIGHT  -> 52F;
            case SOUND  -> 60F;
            case SMELL  -> 34F;
            case TOUCH  -> 40F;
            case TASTE  -> 48F;
        };
    }

    /** The far plane is never pulled nearer than this. */
    private static final float FLOOR_FAR = 14F;

    /**
     * The mood colour and strength as {@code {r, g, b, influence}}, or {@code null} when no
     * ritual nearby is strong enough to matter.
     */
    public static float[] moodTint() {
        RitualAmbience.Reading r = read();
        // Influence under 0.02 counts as no ritual. Both fog handlers use the same cut-off, so
        // keep all three equal.
        if (r == null || r.influence() < 0.02F) return null;
        float[] c = fogColor(r.rite().school);
        return new float[] {c[0], c[1], c[2], r.influence()};
    }

    private static RitualAmbience.Reading read() {
        Minecraft mc = Minecraft.m_91087_();
        // Returns null without a player or level, or when no ritual is tracked. The fog handlers
        // rely on this before reading mc.level.
        if (mc.f_91074_ == null || mc.f_91073_ == null || RitualAmbience.isEmpty()) return null;
        return RitualAmbience.strongest(mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(),
                mc.f_91074_.m_20189_(), mc.f_91073_.m_46467_(), ZONE);
    }

    /** Per-school modulation in [0,1]: Sound pulses, the rest hold at full strength. */
    private static float beat(RitualTheme.School s, double gameTime) {
        return switch (s) {
            // Sound swings between 0.72 and 1.0. Because |sin| repeats every π/0.16 ≈ 19.6 ticks,
            // that is about one beat per second at 20 ticks per second.
            case SOUND -> 0.72F + 0.28F * (float) Math.abs(Math.sin(gameTime * 0.16));
            default    -> 1F;
        };
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (ShaderDetector.isShaderActive()) return;
        RitualAmbience.Reading r = read();
        if (r == null || r.influence() < 0.02F) return;

        Minecraft mc = Minecraft.m_91087_();
        // Effective strength. For example, Sound at influence 0.5 in a trough gives 0.5 × 0.72 =
        // 0.36.
        float k = r.influence() * beat(r.rite().school, mc.f_91073_.m_46467_());
        float normalFar = event.getFarPlaneDistance();
        float target = fogFar(r.rite().school);
        // The school's far plane already lies beyond the current fog, so there is nothing to pull
        // in.
        if (target >= normalFar) return;

        // For example, normalFar 192, target 52 and k 0.5 give 122.
        float far = Mth.m_14179_(k, normalFar, target);
        // The floor can exceed normalFar when the fog is already short; the check below then
        // leaves it untouched.
        far = Math.max(FLOOR_FAR, far);
        // Only ever shorten the fog, never extend it.
        if (far >= normalFar) return;
        // The near plane sits at 14% of far, so 52 gives 7.28.
        event.setNearPlaneDistance(far * 0.14F);
        event.setFarPlaneDistance(far);
        event.setFogShape(FogShape.SPHERE);
        // The changed distances and shape only take effect when the event is cancelled.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (ShaderDetector.isShaderActive()) return;
        RitualAmbience.Reading r = read();
        if (r == null || r.influence() < 0.02F) return;
        Minecraft mc = Minecraft.m_91087_();
        // The colour uses the same k as the distance, so tint and closeness pulse together.
        float k = r.influence() * beat(r.rite().school, mc.f_91073_.m_46467_());
        float[] c = fogColor(r.rite().school);
        event.setRed(Mth.m_14179_(k, event.getRed(), c[0]));
        event.setGreen(Mth.m_14179_(k, event.getGreen(), c[1]));
        event.setBlue(Mth.m_14179_(k, event.getBlue(), c[2]));
    }
}
