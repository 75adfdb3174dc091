package net.drarerix.sensoryabyss.api;

/**
 * Render-target access for integrators that draw outside Minecraft's normal
 * pipeline and need to hit the float-HDR scene target when it is live.
 *
 * <pre>{@code
 * SensoryAbyssRender.bindScene();
 * draw();
 * SensoryAbyssRender.sceneTarget().m_83947_(true);
 * composite();
 * }</pre>
 */
public final class SensoryAbyssRender {

    private SensoryAbyssRender() {}

    /**
     * Whether the float-HDR scene is currently live. Any failure reading it
     * counts as not live.
     */
    public static boolean isFloatHdrLive() {
        // Catching Throwable rather than Exception means a class-loading or linkage error from
        // HdrScene also reads as not live.
        try {
            return net.drarerix.sensoryabyss.client.render.deferred.HdrScene.isLive();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * The HDR scene target when {@linkplain #isFloatHdrLive() float-HDR is
     * live}, or the main target otherwise.
     */
    public static com.mojang.blaze3d.pipeline.RenderTarget sceneTarget() {
        // This uses the same fallback as isFloatHdrLive: a failure in either the check or the
        // lookup yields the main target.
        try {
            if (net.drarerix.sensoryabyss.client.render.deferred.HdrScene.isLive()) {
                return net.drarerix.sensoryabyss.client.render.deferred.HdrScene.target();
            }
        } catch (Throwable ignored) {
        }
        return net.minecraft.client.Minecraft.m_91087_().m_91385_();
    }

    /**
     * Binds the HDR scene for writing; if that fails, binds the main target
     * with {@code bindWrite(true)} instead.
     */
    public static void bindScene() {
        try {
            net.drarerix.sensoryabyss.client.render.deferred.HdrScene
                    .bindScene(net.minecraft.client.Minecraft.m_91087_());
        } catch (Throwable ignored) {
            // This runs only when HdrScene.bindScene throws. The true argument also sets the
            // viewport to the main target's size.
            net.minecraft.client.Minecraft.m_91087_().m_91385_().m_83947_(true);
        }
    }
}
