package net.drarerix.sensoryabyss.client.render.deferred;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A monotonic generation id that increments whenever the main render target is rebuilt, or its size,
 * the gui-scale option or the window's gui scale changes.
 *
 * <ul>
 *   <li>{@link #onBuffersCreated} bumps the generation when the main target's buffers are created.</li>
 *   <li>{@link #poll}, run from {@link #current}, compares the main target size and gui scale with the
 *       last-seen values and bumps on any change.</li>
 * </ul>
 */
@OnlyIn(Dist.CLIENT)
public final class MainTargetGeneration {
    private MainTargetGeneration() {}

    /**
     * Starts at 1 and is only ever incremented, never reset.
     */
    private static int generation = 1;

    /** Set the first time the createBuffers hook fires. */
    private static boolean injectorSeen = false;

    // poll() state: the last-seen size + gui-scale.
    private static int seenW = -1, seenH = -1, seenOption = Integer.MIN_VALUE;
    /**
     * seenW stays -1 until a snapshot succeeds, and that is what marks the first observation.
     */
    private static double seenScale = -1.0;

    public static int current() {
        // Polling here lets a size or gui-scale change bump the generation even when no
        // createBuffers hook fired.
        poll();
        return generation;
    }

    /**
     * Called when a render target's buffers are created. Bumps the generation and re-anchors the poll
     * state only when the target is the main render target.
     *
     * @param target the render target being built
     */
    public static void onBuffersCreated(Object target) {
        if (!injectorSeen) {
            injectorSeen = true;
            SensoryAbyss.LOGGER.info("[MainTarget] createBuffers injector bound");
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;
        // Identity check: buffer creation on any other render target does not bump.
        if (target != mc.m_91385_()) return;
        bump("main render target rebuilt");
        // Re-anchoring keeps the next poll from bumping a second time for the same rebuild.
        snapshotPollState();
    }

    private static void bump(String why) {
        generation++;
        SensoryAbyss.LOGGER.debug("[MainTarget] generation -> {} ({})", generation, why);
    }

    /**
     * Compares Main's w/h, the gui-scale option and the window's gui scale against the last-seen values
     * and bumps the generation on any change. The first observation anchors without bumping.
     */
    private static void poll() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;
        RenderTarget main = mc.m_91385_();
        Window window = mc.m_91268_();
        if (main == null || window == null) return;

        if (seenW == main.f_83915_ && seenH == main.f_83916_
                && seenOption == currentGuiScaleOption(mc) && seenScale == window.m_85449_()) {
            return;
        }
        // The first anchor only records values, so the generation stays at 1 until a real change.
        boolean firstObservation = seenW < 0;
        snapshotPollState();
        if (!firstObservation) bump("size/gui-scale changed");
    }

    /** Anchor {@link #seenW}/{@link #seenH}/{@link #seenOption}/{@link #seenScale} to the live values. */
    private static void snapshotPollState() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;
        RenderTarget main = mc.m_91385_();
        Window window = mc.m_91268_();
        if (main == null || window == null) return;
        seenW = main.f_83915_;
        seenH = main.f_83916_;
        seenOption = currentGuiScaleOption(mc);
        seenScale = window.m_85449_();
    }

    /** The live gui-scale option value. */
    private static int currentGuiScaleOption(Minecraft mc) {
        try {
            // The cast unboxes, so a null or non-Integer value throws and lands in the catch
            // below.
            return mc.f_91066_.m_231928_().m_231551_();
        } catch (Throwable t) {
            return seenOption; // keep the last-seen value rather than spuriously resetting
        }
    }
}
