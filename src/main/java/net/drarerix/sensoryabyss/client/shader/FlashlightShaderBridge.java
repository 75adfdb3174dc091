package net.drarerix.sensoryabyss.client.shader;

import java.lang.reflect.Method;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Carries the flashlight-beam state from {@link FlashlightBeamShader} to the
 * world-lighting shader code, and detects whether an Iris / OptiFine shader pack is in use.
 *
 * <p>The beam fields are {@code volatile} so values written on the client tick are
 * visible to readers on other threads. Client-only.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class FlashlightShaderBridge {

    private FlashlightShaderBridge() {}

    /**
     * These defaults apply only until the first set call. clear leaves every value except active
     * untouched.
     */
    private static volatile boolean active      = false;
    private static volatile float   cosInner     = 0.95f; // ~18degrees inner
    private static volatile float   cosOuter     = 0.84f; // ~33degrees outer
    private static volatile float   range        = 52f;
    private static volatile float   intensity    = 1.0f;
    private static volatile float   volStrength  = 0.0f;
    /**
     * The array is shared: color() returns it without copying, and set() overwrites its elements
     * in place. The elements themselves are not volatile.
     */
    private static final float[]    color         = {1f, 0.9f, 0.7f};

    // --- Setters (called from the client tick) ------------------------------

    public static void set(boolean isActive,
                           float ci, float co,
                           float r,  float inten, float vol,
                           float cr, float cg, float cb) {
        active     = isActive;
        cosInner   = ci;
        cosOuter   = co;
        range      = r;
        intensity  = inten;
        volStrength = vol;
        color[0]   = cr;
        color[1]   = cg;
        color[2]   = cb;
    }

    /**
     * Readers should check isActive before using the other values, since those keep their last
     * settings.
     */
    public static void clear() { active = false; }

    // --- Getters -------------------------------------------------------------

    public static boolean isActive()           { return active; }
    public static float   cosInner()           { return cosInner; }
    public static float   cosOuter()           { return cosOuter; }
    public static float   range()              { return range; }
    public static float   intensity()          { return intensity; }
    public static float   volStrength()        { return volStrength; }
    public static float[] color()              { return color; }

    /**
     * Returns {@code true} if a shader pack is currently in use (Iris or OptiFine).
     * Both are resolved via reflection so this call is safe when neither is installed;
     * the lookup result is cached after the first call.
     */
    public static boolean isShaderpackActive() {
        // Iris is checked first; OptiFine is looked up only when Iris reports no pack.
        return irisShaderActive() || optifineShaderActive();
    }

    /**
     * Null means not looked up yet; once set to false it stays false for the session.
     */
    private static Boolean irisResolved;
    private static Object  irisApiInstance;
    private static Method irisInUseMethod;

    private static Boolean optifineResolved;
    private static Method optifineIsShaders;

    private static boolean irisShaderActive() {
        try {
            if (irisResolved == null) {
                // Current and legacy Iris API package names
                Class<?> api = findClass("net.irisshaders.iris.api.v0.IrisApi",
                                          "net.coderbot.iris.api.v0.IrisApi");
                // If neither Iris class name loads, Iris detection stays off for the session.
                if (api == null) { irisResolved = false; return false; }
                irisApiInstance = api.getMethod("getInstance").invoke(null);
                irisInUseMethod = api.getMethod("isShaderPackInUse");
                irisResolved = true;
            }
            if (!irisResolved) return false;
            Object r = irisInUseMethod.invoke(irisApiInstance);
            return r instanceof Boolean b && b;
        } catch (Throwable t) {
            // Any failure, including one from a later invoke, turns Iris detection off
            // permanently.
            irisResolved = false;
            return false;
        }
    }

    private static boolean optifineShaderActive() {
        try {
            if (optifineResolved == null) {
                Class<?> cfg = findClass("net.optifine.Config");
                if (cfg == null) { optifineResolved = false; return false; }
                optifineIsShaders = cfg.getMethod("isShaders");
                optifineResolved = true;
            }
            if (!optifineResolved) return false;
            Object r = optifineIsShaders.invoke(null);
            return r instanceof Boolean b && b;
        } catch (Throwable t) {
            // As with Iris, any failure turns OptiFine detection off for the rest of the session.
            optifineResolved = false;
            return false;
        }
    }

    /** Returns the first class that can be loaded from the given names, or null. */
    private static Class<?> findClass(String... names) {
        for (String n : names) {
            // Throwable is caught so that linkage errors also fall through to the next name.
            try { return Class.forName(n); } catch (Throwable ignored) {}
        }
        return null;
    }
}
