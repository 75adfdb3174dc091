/*
 * Draws each toxic plant entity as the block model of its species' render block state instead of
 * an entity model. Each frame it derives a time t from f_19797_ plus partialTick. It then applies
 * a sine-driven base sway, then any per-species attack motion from applyMotion, then a growth
 * scale, with each step building on the pose left by the previous ones. Finally it hands the baked
 * model, fetched once per species into modelCache, to the block model renderer.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.EnumMap;

import net.drarerix.sensoryabyss.entity.plant.PlantSpecies;
import net.drarerix.sensoryabyss.entity.plant.ToxicPlantEntity;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client renderer for {@link ToxicPlantEntity}.
 *
 * Each species is drawn with the block model of its render block state.
 */
@OnlyIn(Dist.CLIENT)
public class ToxicPlantRenderer extends EntityRenderer<ToxicPlantEntity> {

    /** Placeholder texture path. */
    private static final ResourceLocation DUMMY =
            new ResourceLocation("minecraft", "textures/misc/white.png");

    /**
     * Taken once from the provider context and used every frame, both to fetch baked models for
     * modelCache and to get the model renderer.
     */
    private final BlockRenderDispatcher blockRenderer;

    /** Cache baked model per species. */
    private final EnumMap<PlantSpecies, BakedModel> modelCache =
            new EnumMap<>(PlantSpecies.class);

    public ToxicPlantRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.4f;
        this.blockRenderer = context.m_234597_();
    }

    @Override
    public void m_7392_(ToxicPlantEntity entity, float entityYaw, float partialTick,
                       PoseStack ps, MultiBufferSource buffers, int packedLight) {
        // The species decides what is drawn: its block state gives the model and render type, its
        // motionStyle picks the attack motion, and its renderScale feeds the size.
        PlantSpecies species = entity.getSpecies();
        BlockState state = species.renderBlockState();
        long age = entity.f_19797_;
        // partialTick is added to f_19797_ so the sine waves below move smoothly between whole
        // values of f_19797_.
        float t = age + partialTick;

        ps.m_85836_();
        ps.m_85837_(-0.5, 0.0, -0.5);

        // --- Base passive sway ---
        float sway = (float) Math.sin(t * 0.06f) * 4.0f;
        // sway is sin(t·0.06)·4, so it swings between -4 and 4 with a period of about 105 in t
        // (2π/0.06); the 0.5 and -0.5 offsets around m_252781_ cancel, leaving only the turn about
        // x = z = 0.5.
        ps.m_85837_(0.5, 0, 0.5);
        ps.m_252781_(Axis.f_252436_.m_252977_(sway));
        ps.m_85837_(-0.5, 0, -0.5);

        // --- Per-species motion ---
        int attackTicks = entity.getAttackAnimTicks();
        // applyMotion adds nothing unless attackTicks is positive, so an idle plant only sways.
        applyMotion(ps, species.motionStyle, attackTicks, t);

        // --- Growth scale ---
        float grow = 0.35f + 0.65f * Math.max(0, Math.min(1, entity.getGrowProgress()));
        // Progress is clamped to 0..1 and mapped onto 0.35..1: 0 gives 0.35, 0.5 gives 0.675 and 1
        // gives 1. That factor is multiplied by the species' renderScale.
        float s = species.renderScale * grow;
        ps.m_85841_(s, s, s);
        // -(s−1)/2/s is half the width lost by the scale, in scaled units. For s = 0.5 it is 0.5,
        // and 0.5 × 0.5 = 0.25 = (1 − 0.5)/2, so the model stays centred on x and z; s = 1 gives
        // 0.
        ps.m_252880_(-(s - 1f) / 2f / s, 0, -(s - 1f) / 2f / s);

        // --- Render block model ---
        RenderType type = ItemBlockRenderTypes.m_109284_(state, false);
        VertexConsumer consumer = buffers.m_6299_(type);
        ModelBlockRenderer modelRenderer = blockRenderer.m_110937_();
        // The baked model is looked up at most once per species for this renderer instance, and
        // later frames reuse it; the state used for the render type and the draw call is still
        // read from the species every frame.
        BakedModel model = modelCache.computeIfAbsent(species,
                sp -> blockRenderer.m_110910_(sp.renderBlockState()));

        // The entity's position from m_20183_ feeds both the position argument and the state's
        // m_60726_ value, and the level's f_46441_ is passed alongside them.
        modelRenderer.m_234379_(
                entity.m_9236_(), model, state, entity.m_20183_(), ps,
                consumer, false,
                entity.m_9236_().f_46441_,
                state.m_60726_(entity.m_20183_()),
                OverlayTexture.f_118083_);

        ps.m_85849_();
        // This call comes after m_85849_, so the superclass step sits outside the pose calls
        // opened at m_85836_.
        super.m_7392_(entity, entityYaw, partialTick, ps, buffers, packedLight);
    }

    // ---- Motion application ----

    private static void applyMotion(PoseStack ps, PlantSpecies.MotionStyle style,
                                    int attackTicks, float t) {
        // With no attack ticks left, the plant gets no extra motion; the caller has already
        // applied the base sway.
        if (attackTicks <= 0) return;
        // a is the remaining attack ticks over 8: 8 gives 1.0 and 4 gives 0.5, while counts above
        // 8 push a past 1.
        float a = attackTicks / 8.0f;

        switch (style) {
            case BOB_ROTATE -> {
                // The bob follows sin(t·0.4) and does not shrink with a; the turn is a·30, for
                // example 15 at four ticks.
                ps.m_85837_(0, 0.1 * Math.sin(t * 0.4), 0);
                ps.m_252781_(Axis.f_252436_.m_252977_(a * 30f));
            }
            case JERK -> ps.m_85837_(0, 0, 0.1 * a);
            case EXPAND_CONTRACT -> {
                // The scale grows with a: 1.2 at a = 1, falling back toward 1 as the ticks run
                // out.
                float s = 1f + 0.2f * a;
                ps.m_85841_(s, s, s);
            }
            case REACH_GRAB -> {
                ps.m_85837_(0, 0.05 * a, 0.15 * a);
            }
            case SHUDDER -> {
                ps.m_252781_(Axis.f_252403_.m_252977_((float) (Math.sin(t) * 5 * a)));
            }
            case SWAY -> ps.m_252781_(Axis.f_252529_.m_252977_((float) (Math.sin(t * 0.3) * 4 * a)));
            case SHIVER -> ps.m_85837_(Math.sin(t * 1.8) * 0.02 * a, 0, 0);
            case PULSE -> {
                // PULSE ignores a entirely: x and z pulse between 0.9 and 1.1 while y stays at 1.
                float s = 1f + 0.1f * (float) Math.sin(t * 0.5);
                ps.m_85841_(s, 1f, s);
            }
            // This runs opposite to the other styles: the offset is 0 at a = 1 and approaches
            // -0.05 as a nears 0, for example -0.025 at a = 0.5.
            case WILT_PERK -> ps.m_85837_(0, -0.05 * (1f - a), 0);
            default -> { /* only the base sway applies */ }
        }
    }

    @Override
    public ResourceLocation m_5478_(ToxicPlantEntity entity) {
        // Every entity gets the same white texture location; the block model drawn above does not
        // take its texture from here.
        return DUMMY;
    }
}
