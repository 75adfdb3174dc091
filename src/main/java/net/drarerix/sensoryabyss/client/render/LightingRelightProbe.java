package net.drarerix.sensoryabyss.client.render;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.light.LightVolume;
import net.drarerix.sensoryabyss.client.light.LightVolumeFar;
import net.drarerix.sensoryabyss.client.light.LightVolumeTexture;
import net.drarerix.sensoryabyss.client.render.deferred.DeferredLightRenderer;
import net.drarerix.sensoryabyss.client.render.deferred.GBufferRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.client.event.RenderLevelStageEvent;

/**
 * Debug probe for the relight. While armed, a block change near the player opens a capture window
 * of {@value #FRAMES} frames; each frame of the window logs whether the relight ran, along with the
 * state of the G-buffer, the deferred light renderer and the near and far light volumes. One arming
 * allows up to {@value #WINDOWS} windows.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class LightingRelightProbe {

    private LightingRelightProbe() {}

    private static final int FRAMES = 10;
    /** Windows a single arming allows. */
    private static final int WINDOWS = 6;

    private static boolean armed = false;
    private static int framesLeft = 0;
    /** Windows left in this arming; one is spent each time a block change opens a window. */
    private static int windowsLeft = 0;
    private static int frameNo = 0;
    private static long windowStartNanos = 0L;
    /** Set by {@link #noteRelit} during the current frame. */
    private static boolean relitThisFrame = false;

    /** A block change within this many chunk sections of the player's eye, on every axis, opens a
     *  window. */
    private static final int NEAR_SECTIONS = 3;

    public static boolean isArmed() { return armed; }

    /**
     * Flips the armed state; arming allows {@value #WINDOWS} windows, disarming cancels any open
     * window.
     *
     * @return new armed state
     */
    public static boolean toggle() {
        armed = !armed;
        // Toggling either way closes an open window; its remaining frames are not logged.
        framesLeft = 0;
        windowsLeft = armed ? WINDOWS : 0;
        return armed;
    }

    /**
     * Called on a block change in chunk section ({@code sx}, {@code sy}, {@code sz}). Opens a
     * window when armed, no window is open, windows are left and the section is near the player.
     */
    public static void noteBlockChange(int sx, int sy, int sz) {
        // Only one window is open at a time. Changes during a window neither extend it nor spend
        // another.
        if (!armed || windowsLeft <= 0 || framesLeft > 0) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        Vec3 eye = mc.f_91074_.m_146892_();
        // Mth.floor then >> 4 turns the eye into a section index rounded downward. An eye at x =
        // -0.5 is block -1, section -1.
        if (Math.abs(sx - (Mth.m_14107_(eye.f_82479_) >> 4)) > NEAR_SECTIONS
                || Math.abs(sy - (Mth.m_14107_(eye.f_82480_) >> 4)) > NEAR_SECTIONS) return;
        if (Math.abs(sz - (Mth.m_14107_(eye.f_82481_) >> 4)) > NEAR_SECTIONS) return;
        framesLeft = FRAMES;
        // Spent only when a window opens. After six, block changes are ignored until re-armed.
        windowsLeft--;
        frameNo = 0;
        windowStartNanos = System.nanoTime();
        SensoryAbyss.LOGGER.info("[RelightProbe] --- block change, capturing {} frames ({} window(s) left after"
                + " this) ---", FRAMES, windowsLeft);
    }

    /** Marks the current frame as relit. */
    public static void noteRelit() {
        relitThisFrame = true;
    }

    /** Logs the frame that just rendered. Runs at LOWEST priority after the level, so every
     *  post-world draw has already run when the frame's outcome is read. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLevelRenderEnd(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        endFrame();
    }

    private static void endFrame() {
        boolean relit = relitThisFrame;
        relitThisFrame = false; // consumed: an idle stretch must not inherit a stale outcome
        // The flag was already cleared above, so frames outside a window still reset it but log
        // nothing.
        if (!armed || framesLeft <= 0) return;
        framesLeft--;
        // Time since the window opened, not the length of this frame.
        float ms = (System.nanoTime() - windowStartNanos) / 1_000_000f;
        // frameNo counts up from f0 within the window, ending at f9.
        SensoryAbyss.LOGGER.info("[RelightProbe] f{} +{}ms relit={} gbufValid={} relightFailed={} | near live={}"
                        + " ready={} | far live={} ready={}{}",
                frameNo++, String.format("%.1f", ms),
                relit ? "YES" : "**NO**",
                GBufferRenderer.isValid(),
                DeferredLightRenderer.isFailed(),
                LightVolumeTexture.NEAR.isLiveThisFrame(), LightVolume.isReady(),
                LightVolumeTexture.FAR.isLiveThisFrame(),  LightVolumeFar.isReady(),
                relit ? "" : "   <== THE FLASH FRAME: terrain kept vanilla's colour");
    }
}
