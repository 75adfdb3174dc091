/*
 * Chooses the single post-processing chain the game renderer holds, from three independent
 * requests: blinded, malady and corruption. Each setter records its request and calls apply. apply
 * picks the request with the highest enum ordinal and checks that the renderer still runs the
 * chain it believes is active. It then loads or unloads a chain only when the choice has changed.
 */
package net.drarerix.sensoryabyss.client.shader;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ShaderManager {

    /**
     * Declaration order is the priority: apply prefers a later constant, so TRIP outranks
     * GRAYSCALE, which outranks NONE.
     */
    public enum Effect {
        NONE(null),
        GRAYSCALE(new ResourceLocation("sensoryabyss", "shaders/post/desaturate.json")),
        TRIP     (new ResourceLocation("sensoryabyss", "shaders/post/malady_trip.json"));

        final ResourceLocation chain;
        Effect(ResourceLocation chain) { this.chain = chain; }
    }

    public enum ActiveShader { NONE, BLINDED }

    private static Effect blindedRequest   = Effect.NONE;
    private static Effect maladyRequest    = Effect.NONE;
    private static Effect corruptionRequest = Effect.NONE;
    private static Effect current          = Effect.NONE;

    public static void update(boolean wantsBlinded, boolean wantsAtmosphere) {
        blindedRequest = wantsBlinded ? Effect.GRAYSCALE : Effect.NONE;
        apply();
    }

    public static void setMaladyRequest(Effect request) {
        maladyRequest = request == null ? Effect.NONE : request;
        apply();
    }

    public static void setCorruptionRequest(Effect request) {
        corruptionRequest = request == null ? Effect.NONE : request;
        apply();
    }

    private static void apply() {
        Minecraft mc = Minecraft.m_91087_();

        Effect desired = blindedRequest;
        if (maladyRequest.ordinal() > desired.ordinal())    desired = maladyRequest;
        if (corruptionRequest.ordinal() > desired.ordinal()) desired = corruptionRequest;

        // Drift guard: forget the tracked effect if the renderer's active post effect no longer matches it
        if (current != Effect.NONE) {
            // Compares the string form of the chain's resource location against the active
            // effect's name. If the renderer has no effect, actual is null and tracking drops to
            // NONE, so the chain is loaded again in this same call.
            String actual = mc.f_91063_.m_109149_() != null
                    ? mc.f_91063_.m_109149_().m_110022_() : null;
            if (current.chain == null || !current.chain.toString().equals(actual)) {
                current = Effect.NONE;
            }
        }

        if (desired == current) return;

        if (desired == Effect.NONE) {
            if (mc.f_91063_.m_109149_() != null)
                mc.f_91063_.m_109086_();
            current = Effect.NONE;
            return;
        }

        try {
            mc.f_91063_.m_109128_(desired.chain);
            current = desired;
        } catch (Exception e) {
            SensoryAbyss.LOGGER.error(
                    "[ShaderManager] Failed to load post effect {}: {}",
                    desired.chain, e.getMessage());
            if (mc.f_91063_.m_109149_() != null)
                mc.f_91063_.m_109086_();
            current = Effect.NONE;
        }
    }

    public static ActiveShader getCurrent() {
        return current == Effect.GRAYSCALE ? ActiveShader.BLINDED : ActiveShader.NONE;
    }

    public static Effect getCurrentEffect() { return current; }

    /**
     * Clears the requests and tracking only; the renderer is not called here.
     */
    public static void reset() {
        blindedRequest    = Effect.NONE;
        maladyRequest     = Effect.NONE;
        corruptionRequest = Effect.NONE;
        current           = Effect.NONE;
    }
}
