package net.drarerix.sensoryabyss.client.render;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.init.ModDimensions;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Vector3f;

/**
 * Central scattered render facts and dimension tables.
 */
@OnlyIn(Dist.CLIENT)
public final class RenderGates {

    private RenderGates() {}

    // ── Viewer facts ─────────────────────────────────────────────────────────

    /** Render-time Night Vision strength (vanilla's own blend, clamped to 0..1),
     *  1 when the entity has the underwater-vision effect with its eyes in water,
     *  or 0 when neither applies. */
    public static float nightVisionScale(LivingEntity entity, float partialTick) {
        // A null entity gets no vision boost.
        if (entity == null) return 0.0f;
        // This effect is checked first, so it takes precedence even with the eyes in water.
        if (entity.m_21023_(MobEffects.f_19611_)) {
            return Mth.m_14036_(GameRenderer.m_109108_(entity, partialTick), 0.0f, 1.0f);
        }
        if (entity.m_21023_(MobEffects.f_19592_) && entity.m_204029_(FluidTags.f_13131_))
            return 1.0f;
        return 0.0f;
    }

    /** True when the camera's fog type is any fluid. */
    public static boolean cameraUnderFluid() {
        Minecraft mc = Minecraft.m_91087_();
        // Any fog type other than NONE counts, so powder snow returns true as well as the fluids.
        return mc.f_91063_.m_109153_().m_167685_() != FogType.NONE;
    }

    /** True when the camera's fog type is water. */
    public static boolean cameraUnderWater() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91063_.m_109153_().m_167685_() == FogType.WATER;
    }

    /** True when Fabulous graphics (shader transparency) is selected. */
    public static boolean fabulousBlocksWater() {
        return Minecraft.m_91085_();
    }

    /**
     * Should the deferred fluid passes stand down for the camera's own fluid?
     * Never outside a fluid; in water only while underwater relight is off;
     * always in any other fluid.
     */
    public static boolean deferredFluidBail() {
        Minecraft mc = Minecraft.m_91087_();
        FogType fluid = mc.f_91063_.m_109153_().m_167685_();
        if (fluid == FogType.NONE) {
            return false;
        }
        if (fluid == FogType.WATER) {
            return !Config.underwaterRelightOn();
        }
        // Every non-water fog type, lava and powder snow included, stands the passes down
        // regardless of config.
        return true;
    }

    // ── Dimensions ───────────────────────────────────────────────────────────

    private static final java.util.Set<ResourceKey<Level>> RELIGHT_DIMENSIONS = java.util.Set.of(
            Level.f_46428_, Level.f_46429_, Level.f_46430_,
            ModDimensions.DREAMSCAPE,
            ModDimensions.LABYRINTH);

    /** Is this dimension opted into terrain relighting? */
    public static boolean relightDimension(Level level) {
        // Set.of throws on a duplicate element. Both mod keys must therefore differ from each
        // other and from the vanilla keys, or class loading fails.
        return RELIGHT_DIMENSIONS.contains(level.m_46472_());
    }

    private static final ResourceKey<Level> DREAMSCAPE =
            ModDimensions.DREAMSCAPE;

    private static final ResourceKey<Level> LABYRINTH =
            ModDimensions.LABYRINTH;

    /** True only for the Overworld. */
    public static boolean celestialDimension(Level level) {
        // A direct key comparison, so every other vanilla or mod dimension returns false.
        return level.m_46472_().equals(Level.f_46428_);
    }

    /**
     * The per-dimension ambient floor. 0,0,0 for the Overworld and any
     * dimension not listed here.
     */
    public static Vector3f dimAmbientFloor(Level level) {
        ResourceKey<Level> d = level.m_46472_();
        // A new vector is returned on each call, so callers may change it without affecting other
        // callers.
        if (d.equals(Level.f_46429_))  return new Vector3f(0.34f, 0.20f, 0.13f);
        if (d.equals(Level.f_46430_))  return new Vector3f(0.26f, 0.28f, 0.36f);
        if (d.equals(DREAMSCAPE))      return new Vector3f(0.045f, 0.050f, 0.075f);
        if (d.equals(LABYRINTH))       return new Vector3f(0.090f, 0.105f, 0.120f);
        return new Vector3f(0f, 0f, 0f);
    }

    /**
     * How much of the dimension's own vanilla fog to keep in caves.
     */
    public static float caveFogScale(Level level) {
        ResourceKey<Level> d = level.m_46472_();
        if (d.equals(Level.f_46429_)) return 0.35f;
        if (d.equals(Level.f_46430_)) return 0.25f;
        if (d.equals(DREAMSCAPE))     return 0.7f;
        // LABYRINTH is not listed, so it keeps the full vanilla fog.
        return 1.0f; // other dimensions keep vanilla's fog untouched
    }
}
