package net.drarerix.sensoryabyss.client.visual;

import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.compat.ModCompat;

/**
 * The single place that decides who owns the world frame, and the guard the native effect engine
 * asks before drawing.
 *
 * <h3>The three-way choice</h3>
 *
 * <p>{@link RendererOwner#AUTO} uses the effects only when no chunk-pipeline replacer is present
 * and no shader is active. {@link RendererOwner#SENSORY_ABYSS} needs vanilla's chunk pipeline, so
 * a chunk-pipeline replacer makes it a <i>conflict</i> (effects off, with a reason); a present
 * shader is switched off once via {@link ShaderDetector#tryDisableShaderPack()}, and if it is still
 * active afterwards that is reported as a conflict too. {@link RendererOwner#EXTERNAL} never draws.</p>
 *
 * <h3>Cached query</h3>
 *
 * <p>{@link #effective()} caches the resolved owner for a short wall-clock interval and re-derives
 * afterwards or after {@link #invalidate()}. Every change of owner is logged with a
 * {@code [Renderer]} prefix via {@link SensoryAbyss#LOGGER}, and {@link #conflictReason()} exposes
 * the current conflict, if any.</p>
 */
public final class RendererArbiter {

    private RendererArbiter() {}

    /** How long a derived {@link #effective()} owner is reused before re-deriving (wall-clock ns). */
    private static final long CACHE_NANOS = 250_000_000L;

    /**
     * Written only inside the synchronized resolve() but read without the lock by effective(),
     * hence volatile.
     */
    private static volatile RendererOwner cachedOwner = null;
    private static volatile String cachedReason = null;
    private static volatile long cachedAt = 0L;
    /**
     * Starts dirty with no owner, so the first effective() call always resolves.
     */
    private static volatile boolean cacheDirty = true;

    /**
     * Set once {@link #enforceOwnership} has attempted to switch the shaderpack off, so the attempt
     * is made only once until {@link #resetEnforcement()} re-arms it. While set and a shader is still
     * active, a {@link RendererOwner#SENSORY_ABYSS} choice resolves to a conflict.
     */
    private static volatile boolean forceOffAttempted = false;

    // --- The user's three-way choice ---

    /** The owner the user <em>chose</em> in the client config; {@link RendererOwner#AUTO} if it can't be read. */
    public static RendererOwner configured() {
        // Catches Throwable so that a call made before the config is loaded falls back to AUTO
        // instead of failing.
        try { return Config.CLIENT.rendererOwner.get(); }
        catch (Throwable t) { return RendererOwner.AUTO; }   // config not loaded yet
    }

    // --- Live capability gate + throttled owner query ---

    /** The effective frame owner right now. Cached for {@link #CACHE_NANOS}, never null. */
    public static RendererOwner effective() {
        RendererOwner c = cachedOwner;
        // Compared as a difference because System.nanoTime values mean nothing on their own;
        // 250_000_000 ns is a quarter second.
        if (c != null && !cacheDirty && System.nanoTime() - cachedAt < CACHE_NANOS) return c;
        resolve();
        // resolve() always stores a non-null owner, so this never returns null.
        return cachedOwner;
    }

    /**
     * May the native effect engine draw right now? True only when {@link #effective()} is
     * {@link RendererOwner#SENSORY_ABYSS}.
     */
    public static boolean nativeEngineAllowed() {
        return effective() == RendererOwner.SENSORY_ABYSS;
    }

    /** {@code true} when something other than Sensory Abyss owns the frame. */
    public static boolean externalOwnsFrame() {
        return !nativeEngineAllowed();
    }

    /**
     * If the user chose {@link RendererOwner#SENSORY_ABYSS} but it could not take the frame, a
     * human-readable reason; otherwise {@code null}. Uses the same cache as {@link #effective()}.
     */
    public static String conflictReason() {
        effective();   // make sure the cached reason is current
        return cachedReason;
    }

    // --- Resolution ---

    /** The present mods that replace vanilla's chunk pipeline. */
    public static java.util.List<String> blockingChunkRenderers() {
        return ModCompat.chunkRendererModsPresent();
    }

    /** Derives {@link #effective()} from the user's {@link #configured() choice} and the presence checks. */
    private static synchronized void resolve() {
        RendererOwner want = configured();
        List<String> chunkMods = blockingChunkRenderers();
        String reason = null;
        RendererOwner owner;
        switch (want) {
            case EXTERNAL:
                owner = RendererOwner.EXTERNAL;   // kill-switch: render nothing, hand the frame back
                break;
            case SENSORY_ABYSS:
                // The chunk-pipeline check comes first, so its reason wins over the shader reason
                // when both apply.
                if (!chunkMods.isEmpty()) {
                    owner = RendererOwner.EXTERNAL;
                    reason = "Sensory Abyss rendering needs vanilla's chunk pipeline, and "
                            + String.join(", ", chunkMods) + " replaced it. That cannot be switched off "
                            + "in-game — remove the mod to use Sensory Abyss rendering, or set the renderer to External.";
                } else if (forceOffAttempted && ShaderDetector.isShaderActive()) {
                    // Switching the shader off was already attempted and a shader is still active:
                    // hand the frame back and tell the user how to disable it manually.
                    owner = RendererOwner.EXTERNAL;
                    // OptiFine gets its own wording because its packs cannot be switched off from
                    // here.
                    reason = ShaderDetector.isOptifineLoaded()
                            ? "OptiFine has a shaderpack selected. Sensory Abyss cannot switch OptiFine packs "
                            + "off for you — set the shaderpack to OFF in Video Settings > Shaders."
                            : "A shaderpack is active and could not be switched off automatically. Disable it "
                            + "in the shaderpack menu.";
                } else {
                    owner = RendererOwner.SENSORY_ABYSS;
                }
                break;
            case AUTO:
            default:
                // AUTO never sets a reason and never tries to switch a shader off; it just yields
                // the frame.
                owner = (chunkMods.isEmpty() && !ShaderDetector.isShaderActive())
                        ? RendererOwner.SENSORY_ABYSS : RendererOwner.EXTERNAL;
                break;
        }
        // Only a change of owner is logged, so a new reason under the same owner stays quiet. The
        // first resolve always logs because prev starts null.
        RendererOwner prev = cachedOwner;
        cachedOwner = owner;
        cachedReason = reason;
        cachedAt = System.nanoTime();
        cacheDirty = false;
        if (prev != owner) {
            SensoryAbyss.LOGGER.info("[Renderer] frame owner = {} (choice={}{}{})", owner, want,
                    chunkMods.isEmpty() ? "" : ", chunk pipeline replaced by " + chunkMods,
                    reason == null ? "" : ", conflict");
            if (reason != null) SensoryAbyss.LOGGER.warn("[Renderer] {}", reason);
        }
    }

    /** Drops the cached owner so the next {@link #effective()} re-derives immediately. */
    public static void invalidate() {
        // Only marks the cache; the work happens in the next effective() call.
        cacheDirty = true;
    }

    // --- Under SENSORY_ABYSS, try to switch a present shader off ---

    /**
     * When the user chose {@link RendererOwner#SENSORY_ABYSS} and a shader is active, tries once to
     * switch the shaderpack off via {@link ShaderDetector#tryDisableShaderPack()} and invalidates the
     * cache so a shader that stays on surfaces as a conflict. Does nothing under any other choice, or
     * if already attempted (see {@link #forceOffAttempted}).
     *
     * @return whether the shaderpack was switched off by this call
     */
    public static boolean enforceOwnership() {
        if (forceOffAttempted) return false;            // already attempted — don't retry every tick
        if (configured() != RendererOwner.SENSORY_ABYSS) return false;
        if (!ShaderDetector.isShaderActive()) return false;
        // Set before the attempt, so a switch-off that fails or throws is not retried on later
        // calls until resetEnforcement().
        forceOffAttempted = true;
        boolean off = ShaderDetector.tryDisableShaderPack();
        // After this, resolve() sees forceOffAttempted set and turns a shader that is still active
        // into a conflict.
        invalidate();                                   // next effective() re-derives (now conflict if it stayed on)
        return off;
    }

    /** Re-arms the shader-off attempt and invalidates the cache. */
    public static void resetEnforcement() {
        forceOffAttempted = false;
        invalidate();
    }
}
