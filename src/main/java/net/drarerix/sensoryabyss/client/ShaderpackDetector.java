package net.drarerix.sensoryabyss.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Detects whether an external shader pack (OptiFine or Iris) is currently in use.
 *
 * Uses reflection so that this mod does NOT have a compile-time dependency on
 * either OptiFine or Iris. If neither is present the class simply returns false.
 */
@OnlyIn(Dist.CLIENT)
public final class ShaderpackDetector {

    private ShaderpackDetector() {}

    /**
     * Returns true if any shader pack is currently active.
     * Checks OptiFine first, then Iris.
     */
    public static boolean isAnyShaderActive() {
        // Short-circuits, so Iris is only queried when OptiFine does not report a loaded pack.
        return optifineActive() || irisActive();
    }

    // -------------------------------------------------------------------------
    // OptiFine
    // -------------------------------------------------------------------------

    private static boolean optifineActive() {
        // Catching Throwable rather than Exception also covers Errors such as linkage failures
        // raised while the class is loaded reflectively.
        try {
            Class<?> shaders = Class.forName("net.optifine.shaders.Shaders");
            Object result = shaders.getMethod("isShaderPackInitialized").invoke(null);
            // Boolean.TRUE.equals turns a null or non-Boolean result into false instead of failing
            // on unboxing.
            return Boolean.TRUE.equals(result);
        } catch (Throwable t) {
            // OptiFine not present or API changed — safely return false
            return false;
        }
    }

    // -------------------------------------------------------------------------
    // Iris
    // -------------------------------------------------------------------------

    private static boolean irisActive() {
        try {
            Class<?> irisApi = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            Object api = irisApi.getMethod("getInstance").invoke(null);
            // getInstance is static and so invoked with null; isShaderPackInUse is then looked up
            // on the returned object's own class and invoked on it.
            Object result = api.getClass().getMethod("isShaderPackInUse").invoke(api);
            return Boolean.TRUE.equals(result);
        } catch (Throwable t) {
            // Iris not present or API changed — safely return false
            return false;
        }
    }
}
