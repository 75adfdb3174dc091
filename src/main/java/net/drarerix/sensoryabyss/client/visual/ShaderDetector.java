package net.drarerix.sensoryabyss.client.visual;

import java.lang.reflect.Method;
import java.util.Arrays;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraftforge.fml.ModList;

/**
 * Detects whether the player has an active <b>shader pack</b> loaded in Oculus / Iris or
 * OptiFine. Used by {@link VisualSettings} to drop the resolved tier to
 * {@link VisualTier#SHADER_YIELD} while a shader is in use.
 * <p>
 * <b>Oculus / Iris.</b> Two API holder classes are tried
 * ({@code net.irisshaders.iris.api.v0.IrisApi} and {@code net.coderbot.iris.api.v0.IrisApi}),
 * using:
 * <ul>
 *   <li>{@code getInstance()}</li>
 *   <li>{@code isShaderPackInUse()}</li>
 *   <li>{@code getConfig()} — {@code setShadersEnabledAndApply(boolean)} /
 *       {@code setShadersEnabled(boolean)}.</li>
 * </ul>
 * <p>
 * OptiFine: we reflect into {@code net.optifine.shaders.Shaders.shaderPack} and treat anything
 * other than empty, OFF or the internal pack as active.
 * <p>
 * Mod presence and the Iris API handles are cached. The Oculus API calls are made reflectively
 * (not by importing the jar's classes) and fail safe: any thrown error means "no active shader
 * pack", so a renamed class just fails to reflect rather than breaking the build or throwing.
 */
public final class ShaderDetector {

    private ShaderDetector() {}

    // ---- cached "is the mod present" (stable for a session) ------------------------------------

    /** Cached: is the Oculus/Iris mod jar present? */
    private static Boolean cachedOculusLoaded = null;
    /** Cached: is the OptiFine class available on the classpath? */
    private static Boolean cachedOptifineLoaded = null;

    /**
     * Null means not checked yet; the first answer is kept for the rest of the session.
     */
    public static boolean isOculusLoaded() {
        if (cachedOculusLoaded == null) {
            try {
                cachedOculusLoaded = ModList.get().isLoaded("oculus");
            } catch (Throwable t) {
                // Any failure is cached as false and never retried.
                cachedOculusLoaded = false;
            }
        }
        return cachedOculusLoaded;
    }

    public static boolean isOptifineLoaded() {
        if (cachedOptifineLoaded == null) {
            try {
                // The presence of this one class is taken to mean OptiFine is installed; whether a
                // pack is active is checked separately.
                Class.forName("net.optifine.Config");
                cachedOptifineLoaded = true;
            } catch (Throwable t) {
                cachedOptifineLoaded = false;
            }
        }
        return cachedOptifineLoaded;
    }

    // ---- "is a shader pack actually active right now" -------------------------------------------

    /** Whether a shader pack is actively in use by Oculus or OptiFine. */
    public static boolean isShaderActive() {
        // Oculus is checked first. OptiFine reflection runs only when Oculus reports no pack.
        return isOculusPackInUse() || isOptifinePackInUse();
    }

    // ---- Oculus / Iris --------------------------------------------------------------------------

    /**
     * The known Iris API holder classes. Tried in order; the first that reflects wins. We never
     * import either jar — they are not on our compile classpath.
     */
    private static final String[] IRIS_API_CLASSES = {
            "net.irisshaders.iris.api.v0.IrisApi",
            "net.coderbot.iris.api.v0.IrisApi",
    };

    /** Reflected handles (resolved once); {@code null} until {@link #resolveIrisApi()} succeeds. */
    private static Method irisGetInstance, irisIsInUse;
    /** True once the IrisApi class+methods have been located and cached. */
    private static boolean irisResolved = false;
    /** True once resolution has been attempted and definitively failed (avoid re-scanning forever). */
    private static boolean irisResolveFailed = false;

    /**
     * Locate the Iris API class and cache its {@code getInstance()} / {@code isShaderPackInUse()}
     * handles. Returns true once resolved (or already resolved). On failure caches the negative so
     * we don't re-scan classes every frame. Never imports the jar directly.
     */
    private static boolean resolveIrisApi() {
        if (irisResolved) return true;
        if (irisResolveFailed) return false;
        // Holders are tried in array order, so the first name listed takes precedence when both
        // exist.
        for (String className : IRIS_API_CLASSES) {
            try {
                Class<?> api = Class.forName(className);
                irisGetInstance = api.getMethod("getInstance");
                irisIsInUse = api.getMethod("isShaderPackInUse");
                // Set only after both methods resolve, so a holder missing either one falls
                // through to the next.
                irisResolved = true;
                return true;
            } catch (Throwable ignored) {
                // class absent in this build, try the next one
            }
        }
        // A miss is cached for the session, and later calls return false without reflecting again.
        irisResolveFailed = true;
        return false;
    }

    private static boolean isOculusPackInUse() {
        if (!isOculusLoaded()) return false;
        if (!resolveIrisApi()) {
            // Mod is present but no known API class was found — log once and assume no active pack.
            if (cachedOculusActiveLogged == null) {
                SensoryAbyss.LOGGER.warn("[ShaderDetector] Oculus loaded but no known Iris API class "
                        + "resolved (tried {}); assuming NO active shaderpack.", Arrays.toString(IRIS_API_CLASSES));
                cachedOculusActiveLogged = true;
            }
            return false;
        }
        try {
            // getInstance is static, hence the null receiver.
            Object instance = irisGetInstance.invoke(null);
            Object inUse = irisIsInUse.invoke(instance);
            // Anything other than a real Boolean true, including null, counts as not in use.
            return Boolean.TRUE.equals(inUse);
        } catch (Throwable t) {
            if (cachedOculusActiveLogged == null) {
                SensoryAbyss.LOGGER.debug("[ShaderDetector] Iris API call failed ({}); assuming no active pack.", t.getMessage());
                cachedOculusActiveLogged = true;
            }
            return false;
        }
    }

    private static Boolean cachedOculusActiveLogged = null;

    /**
     * Auto-disable: switch the active Iris/Oculus shaderpack OFF via the API
     * ({@code getInstance().getConfig().setShadersEnabledAndApply(false)}). Returns whether a
     * shaderpack was active AND the disable succeeded.
     * <p>
     * If the config exposes no known setter, we log and return false — the player must then
     * disable shaders manually.
     */
    public static boolean tryDisableShaderPack() {
        // Getting past this line implies resolveIrisApi() succeeded, so irisGetInstance is
        // non-null below.
        if (!isOculusPackInUse()) return false;
        try {
            // The config type isn't on the compile classpath; call its setter via reflection,
            // looking for setShadersEnabledAndApply / setShadersEnabled.
            Object api = irisGetInstance.invoke(null);
            Object cfg = api.getClass().getMethod("getConfig").invoke(api);
            Method setter = findBooleanSetter(cfg.getClass());
            if (setter == null) {
                SensoryAbyss.LOGGER.warn("[ShaderDetector] Iris config exposes no known shaders-enabled setter; cannot switch the pack off automatically.");
                return false;
            }
            // True is returned once this call completes without throwing; the pack state is not
            // re-read afterwards.
            setter.invoke(cfg, false);
            SensoryAbyss.LOGGER.info("[ShaderDetector] Iris/Oculus shaders switched OFF via {} — renderer_owner=SENSORY_ABYSS owns the frame.", setter.getName());
            return true;
        } catch (Throwable t) {
            SensoryAbyss.LOGGER.warn("[ShaderDetector] could not switch the Iris shaderpack off ({}). The player must disable it manually.", t.toString());
            return false;
        }
    }

    /** Look for a single-boolean setter on the Iris config by its known names; null if none exists. */
    private static Method findBooleanSetter(Class<?> cfg) {
        // The applying variant is preferred over the plain setter when both exist.
        for (String name : new String[] { "setShadersEnabledAndApply", "setShadersEnabled" }) {
            try { return cfg.getMethod(name, boolean.class); } catch (Throwable ignored) {}
        }
        return null;
    }

    // ---- OptiFine (reflection) -------------------------------------------------------------------

    private static boolean isOptifinePackInUse() {
        if (!isOptifineLoaded()) return false;
        try {
            Class<?> shaders = Class.forName("net.optifine.shaders.Shaders");
            Object pack = shaders.getField("shaderPack").get(null);
            // A null field means no shader pack at all.
            if (pack == null) return false;
            String name = pack.toString();
            // "OFF" and the "(internal)" pack don't count as an external shaderpack.
            return !name.isEmpty()
                    && !name.equalsIgnoreCase("OFF")
                    && !name.contains("(internal)");
        } catch (Throwable t) {
            // Logged once per session at debug level; every later failure stays silent.
            if (cachedOptifineActiveLogged == null) {
                SensoryAbyss.LOGGER.debug("[ShaderDetector] OptiFine present but Shaders reflection failed ({}). Assuming no active pack.", t.getMessage());
                cachedOptifineActiveLogged = true;
            }
            return false;
        }
    }

    private static Boolean cachedOptifineActiveLogged = null;
}
