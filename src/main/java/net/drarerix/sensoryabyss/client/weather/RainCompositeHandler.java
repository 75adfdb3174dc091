package net.drarerix.sensoryabyss.client.weather;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only static handler, registered through the annotation. It redraws rain after the vanilla
 * weather pass.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class RainCompositeHandler {

    private RainCompositeHandler() {
    }

    /**
     * True only while we are re-issuing rain inside our own
     * {@code renderSnowAndRain} call from {@link #onRenderLevelStage}.
     */
    public static boolean reissuing = false;


    /**
     * Cheap config and mode checks run first. The dimension comparison needs both level and player
     * to be non-null, so it comes last. This returns true only in the Overworld.
     */
    public static boolean active() {
        // Kill switch: when the native lighting overhaul is off, none of this
        // post-relight overdraw runs.
        if (!Config.nativeLightingOverhaulOn()) return false;
        // Shader packs handle their own rain.
        if (ShaderDetector.isShaderActive()) return false;
        // A blinded view never gets re-issued precip.
        if (BlindedVisionShader.isBlindedView()) return false;
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ != null && mc.f_91074_ != null
                && mc.f_91073_.m_46472_().equals(Level.f_46428_);
    }

    /**
     * Re-issue the rain column so it picks up this frame's re-lit lighting.
     * The main camera's position is passed as the render origin, the same
     * origin the vanilla pass uses.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires for every render stage, so everything except AFTER_WEATHER is ignored.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;
        if (!active()) return;

        Minecraft mc = Minecraft.m_91087_();
        float pt = event.getPartialTick();
        // Nothing is redrawn when the level's value for this partial tick is zero or below.
        if (mc.f_91073_ == null || mc.f_91073_.m_46722_(pt) <= 0.0F) return;

        // Bind the main render target so the re-issued rain draws into the scene.
        mc.m_91385_().m_83947_(true);

        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        // The flag is set just before the redraw and cleared in finally. A throwing call therefore
        // never leaves it stuck at true.
        reissuing = true;
        try {
            mc.f_91060_.m_109703_(mc.f_91063_.m_109154_(),
                    pt, cam.f_82479_, cam.f_82480_, cam.f_82481_);
        } catch (Throwable t) {
            // Throwable is caught so a failed redraw only loses this frame's overdraw. Only
            // toString() is logged, with no stack trace, once per frame for as long as it keeps
            // failing.
            SensoryAbyss.LOGGER.error("[Rain] post-relight re-issue failed: {}", t.toString());
        } finally {
            reissuing = false;
        }
    }
}
