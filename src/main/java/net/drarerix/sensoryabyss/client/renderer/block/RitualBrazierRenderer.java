package net.drarerix.sensoryabyss.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.drarerix.sensoryabyss.block.RitualBrazierBlock;
import net.drarerix.sensoryabyss.block.entity.RitualBrazierBlockEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders {@code glow.png} quads on the ritual brazier. While lit with an active
 * tint, a dim wide aura and a brighter core are drawn in that tint, scaled by
 * the remaining burn fraction. Each filled fuel slot gets a small quad in its
 * own tint, dimmer when unlit; the first slot pulses while lit.
 */
public class RitualBrazierRenderer implements BlockEntityRenderer<RitualBrazierBlockEntity> {

    /** Tint used in place of pure white (0xFFFFFF). */
    private static final int DEFAULT_TINT = 0xFFB45A;
    /**
     * Height of every glow quad, just above y = 1.0.
     */
    private static final float Y = 1.015f;
    private static final ResourceLocation GLOW_TEX =
        new ResourceLocation("sensoryabyss", "textures/particle/glow.png");
    /** Half-size of each fuel pip quad. */
    private static final float PIP_HALF = 0.085f;
    /** Fuel pip centres (x, z) in 0..1 block space, one per slot. */
    private static final float[][] PIP_AT = {
        {0.5f, 0.2f},
        {0.8f, 0.5f},
        {0.5f, 0.8f},
        {0.2f, 0.5f},
    };

    public RitualBrazierRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(RitualBrazierBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffer, int light, int overlay) {
        boolean lit = be.m_58900_().m_61143_(RitualBrazierBlock.LIT);
        // A negative value means there is no active tint. Slot tints use the same convention for
        // an empty slot.
        int active = be.clientActiveTint();

        // Nothing to draw unless there is an active tint or at least one fuel slot filled.
        boolean anyFuel = active >= 0;
        // The loop stops at the first filled slot. An active tint alone is enough to draw, even
        // when every slot is empty.
        for (int i = 0; !anyFuel && i < 4; i++) anyFuel = be.clientSlotTint(i) >= 0;
        if (!anyFuel) return;

        Level level = be.m_58904_();
        long gameTime = level != null ? level.m_46467_() : 0L;
        float time = gameTime + partialTick;

        PoseStack.Pose last = pose.m_85850_();
        VertexConsumer vc = buffer.m_6299_(RenderType.m_234338_(GLOW_TEX));

        // Tinted flame glow, only while lit.
        if (lit && active >= 0) {
            int tint = normalise(active);
            float r = red(tint), g = green(tint), b = blue(tint);
            float frac = be.clientBurnFraction();     // glow fades as the fuel burns down

            // Flicker swings between 0.72 and 1.0.
            float flicker = 0.86f + 0.14f * (float) Math.sin(time * 0.25f);
            // Outer aura — dim, wide, soft.
            float aAlpha = (0.18f + 0.22f * frac) * flicker;
            quad(last, vc, 0.5f, 0.5f, 0.46f, r * aAlpha, g * aAlpha, b * aAlpha, aAlpha);
            // Bright tinted core.
            float cAlpha = (0.35f + 0.65f * frac) * flicker;
            quad(last, vc, 0.5f, 0.5f, 0.24f, r * cAlpha, g * cAlpha, b * cAlpha, cAlpha);
        }

        // Per-slot fuel pips in their own tint, dimmer when unlit.
        for (int i = 0; i < 4; i++) {
            int c = be.clientSlotTint(i);
            if (c < 0) continue;
            int pc = normalise(c);
            float pr = red(pc), pg = green(pc), pb = blue(pc);
            float base = lit ? 0.85f : 0.4f;
            // Only slot 0 pulses, and only while lit. Its brightness then swings between 0.595 and
            // 0.85.
            float pulse = (i == 0 && lit) ? 0.85f + 0.15f * (float) Math.sin(time * 0.3f) : 1f;
            float bght = base * pulse;
            quad(last, vc, PIP_AT[i][0], PIP_AT[i][1], PIP_HALF, pr * bght, pg * bght, pb * bght, bght);
        }
    }

    /** Strips alpha and replaces pure white with {@link #DEFAULT_TINT}. */
    private static int normalise(int tint) {
        // For example, 0x80FFFFFF becomes DEFAULT_TINT, and 0x12FF3366 becomes 0xFF3366.
        return (tint & 0xFFFFFF) == 0xFFFFFF ? DEFAULT_TINT : (tint & 0xFFFFFF);
    }
    /**
     * Unpacks 8-bit channels to 0..1. DEFAULT_TINT gives r 1.0, g ≈ 0.706 and b ≈ 0.353.
     */
    private static float red(int c)   { return ((c >> 16) & 0xFF) / 255f; }
    private static float green(int c) { return ((c >> 8) & 0xFF) / 255f; }
    private static float blue(int c)  { return (c & 0xFF) / 255f; }

    /** One horizontal quad (4 verts) centred on (cx, cz) with half-size h at
     *  height {@link #Y}, drawn fullbright with an upward normal. */
    private static void quad(PoseStack.Pose pose, VertexConsumer vc,
                             float cx, float cz, float h,
                             float r, float g, float b, float a) {
        Matrix4f pos = pose.m_252922_();
        Matrix3f nrm = pose.m_252943_();
        // The light passed to m_6922_ is not used, so the glow and pips look the same in darkness.
        int light = 15728880; // fullbright (0xF000F0)
        int packedOverlay = OverlayTexture.f_118083_;
        // Corners run around the square in the order (−,−), (−,+), (+,+), (+,−), and the UVs cover
        // the whole texture once. Keep each position paired with its UV.
        vc.m_252986_(pos, cx - h, Y, cz - h).m_85950_(r, g, b, a).m_7421_(0f, 0f)
            .m_86008_(packedOverlay).m_85969_(light).m_252939_(nrm, 0f, 1f, 0f).m_5752_();
        vc.m_252986_(pos, cx - h, Y, cz + h).m_85950_(r, g, b, a).m_7421_(0f, 1f)
            .m_86008_(packedOverlay).m_85969_(light).m_252939_(nrm, 0f, 1f, 0f).m_5752_();
        vc.m_252986_(pos, cx + h, Y, cz + h).m_85950_(r, g, b, a).m_7421_(1f, 1f)
            .m_86008_(packedOverlay).m_85969_(light).m_252939_(nrm, 0f, 1f, 0f).m_5752_();
        vc.m_252986_(pos, cx + h, Y, cz - h).m_85950_(r, g, b, a).m_7421_(1f, 0f)
            .m_86008_(packedOverlay).m_85969_(light).m_252939_(nrm, 0f, 1f, 0f).m_5752_();
    }
}
