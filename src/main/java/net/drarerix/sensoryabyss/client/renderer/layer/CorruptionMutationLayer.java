package net.drarerix.sensoryabyss.client.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.EnumMap;
import java.util.Map;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.progression.CorruptionPath;
import net.drarerix.sensoryabyss.progression.MutationVariant;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Overlays the corruption-path mutation texture on the player's body on top of
 * the vanilla skin. The model is re-drawn with a slight scale bump to prevent
 * z-fighting and a breathing alpha pulse.
 *
 * Visual intensity scales with {@link IPlayerClassData#getCorruptionTier()}
 * (texture, alpha, scale and pulse speed are chosen per tier, capped at tier 3).
 *
 * A second draw with {@link RenderType#m_234338_} in the variant's accent colour
 * adds a heartbeat glow.
 */
public class CorruptionMutationLayer
        extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /** When set, forces rendering of this variant for the local player. Null = use player data. */
    public static MutationVariant previewVariant = null;

    // Cache one PNG ResourceLocation per (variant × tier) to avoid per-frame allocations
    private static final Map<MutationVariant, ResourceLocation[]> TEXTURE_CACHE =
            new EnumMap<>(MutationVariant.class);

    /** Alpha for each tier (1=subtle, 3=full). */
    private static final float[] TIER_ALPHA  = {0.85f, 0.95f, 1.00f};
    /** Scale bump to avoid z-fighting with the base skin layer. */
    private static final float[] TIER_SCALE  = {1.005f, 1.015f, 1.030f};

    public CorruptionMutationLayer(
            RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                         AbstractClientPlayer player,
                         float limbSwing, float limbSwingAmount, float partialTick,
                         float ageInTicks, float netHeadYaw, float headPitch) {

        // The mutation layer runs for both local and remote players. For local players
        // we read live capability data; for remote players we read MutationVisualCache.
        CorruptionPath path;
        MutationVariant variant;
        int tier;

        boolean isLocal = (player == Minecraft.m_91087_().f_91074_);
        if (isLocal) {
            IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
            if (data == null) return;
            path    = data.getCorruptionPath();
            tier    = data.getCorruptionTier();
            // previewVariant applies to the local player only, and it still has to pass the path
            // check below. A preview variant from another path falls back to that path's default.
            variant = (previewVariant != null) ? previewVariant : data.getMutationVariant();
        } else {
            MutationVisualCache.State state =
                    MutationVisualCache.get(player.m_20148_());
            // A remote player with no cache entry gets no mutation drawn.
            if (state == null) return;
            path    = state.path();
            tier    = state.tier();
            variant = state.variant();
        }

        // Returns before any transform. It also guarantees tier ≥ 1, so the tier index below is
        // never negative.
        if (path == CorruptionPath.NONE || tier <= 0) return;

        // MutationVariant may be null or belong to another path —
        // fall back to the path's default variant.
        if (variant == null || variant.parentPath != path) {
            variant = MutationVariant.defaultForPath(path);
        }

        ResourceLocation tex = getVariantTexture(variant, tier);
        if (tex == null) return;

        // Breathing alpha pulse, faster at higher tiers
        int ti = Math.min(tier, 3) - 1;
        // Tiers above 3 reuse index 2. The breathing rate is 0.04 rad/tick at tier 1 and 0.07 at
        // tier 3.
        float breathRate = 0.04F + ti * 0.015F;
        float breath = (float) Math.sin(ageInTicks * breathRate) * 0.04F;
        // At tier 1 the alpha breathes between 0.81 and 0.89. At tier 3 the 1.04 peak is clamped,
        // so the top of the breath is flat.
        float alpha = Math.min(1.0F, Math.max(0.0F, TIER_ALPHA[ti] + breath));

        float scale = TIER_SCALE[ti];
        poseStack.m_85836_();
        poseStack.m_85841_(scale, scale, scale);

        VertexConsumer vc = buffer.m_6299_(RenderType.m_110470_(tex));
        // Normal pass with slight transparency to blend over the base skin
        m_117386_().m_7695_(poseStack, vc,
                packedLight, OverlayTexture.f_118083_,
                1.0F, 1.0F, 1.0F, alpha);

        // Emissive pass — a second draw in the accent colour while the heartbeat is in
        // its double pulse gives the skin a throb rather than a uniform breathing wash.
        float heartbeat = heartbeatPulse(ageInTicks, ti);
        if (heartbeat > 0.01F) {
            // accentColor is read as 0xRRGGBB and its top byte is ignored; 0xFF8000 gives 1.0,
            // about 0.5, and 0.0.
            float gr = ((variant.accentColor >> 16) & 0xFF) / 255.0F;
            float gg = ((variant.accentColor >>  8) & 0xFF) / 255.0F;
            float gb = ( variant.accentColor        & 0xFF) / 255.0F;
            // The glow peaks at 0.10 for tier 1 and 0.30 for tier 3. The second beat reaches 70%
            // of that.
            float glowAlpha = heartbeat * (0.10F + ti * 0.10F);
            VertexConsumer glowVc = buffer.m_6299_(RenderType.m_234338_(tex));
            // This uses the same scaled pose as the normal pass, so the glow lies exactly on the
            // mutation texture.
            m_117386_().m_7695_(poseStack, glowVc,
                    15728880, OverlayTexture.f_118083_,
                    gr, gg, gb, glowAlpha);
        }

        // Matches the call at 330; every return happens before that call.
        poseStack.m_85849_();

    }

    /**
     * Returns a 0..1 heartbeat pulse reading — a "thump-thump" systolic double-pulse
     * at the start of each beat, then flat diastole. Period shortens with tier so
     * higher tiers beat faster.
     */
    private static float heartbeatPulse(float ageInTicks, int tierIndex) {
        float cycleLength = 60.0F - tierIndex * 12.0F; // 60→48→36 ticks per beat
        // phase runs 0..1. At tier 1 with ageInTicks 70, 70 % 60 is 10, giving phase 0.167, which
        // is in the gap between beats, so the result is 0.
        float phase = (ageInTicks % cycleLength) / cycleLength;
        // The first beat covers 0–0.15 of the cycle (9 ticks at tier 1), the gap runs to 0.25, the
        // second beat runs to 0.40, and the rest returns 0.
        if (phase < 0.15F) {
            // systole pulse 1
            float t = phase / 0.15F;
            return (float) Math.sin(t * Math.PI);
        } else if (phase >= 0.25F && phase < 0.40F) {
            // systole pulse 2 (weaker — the "lub"-"dub" cadence)
            float t = (phase - 0.25F) / 0.15F;
            return (float) Math.sin(t * Math.PI) * 0.7F;
        }
        return 0.0F;
    }

    private static ResourceLocation getVariantTexture(MutationVariant variant, int tier) {
        ResourceLocation[] cached = TEXTURE_CACHE.computeIfAbsent(
                variant, v -> new ResourceLocation[3]);
        // tier must be at least 1 or the index becomes -1; the caller returns earlier for tier ≤
        // 0.
        int ti = Math.min(tier, 3) - 1;
        if (cached[ti] == null) {
            // For a prefix "x" at tier 2 this builds textures/player/corruption/x_t2.png; tiers
            // above 3 map to _t3.
            cached[ti] = new ResourceLocation("sensoryabyss",
                    "textures/player/corruption/" + variant.texturePrefix + "_t" + (ti + 1) + ".png");
        }
        return cached[ti];
    }
}
