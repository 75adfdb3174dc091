package net.drarerix.sensoryabyss.client.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.NumbClass;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renders the Numb class's or Shattered class's absorbed material at the
 * player's chest: the actual block rotates on a vertical axis (as if on a
 * pedestal), and three small copies orbit around it, tumbling as they go.
 *
 * Only active when player class is THE_NUMB or THE_SHATTERED and a material is stored.
 */
public class AbsorbedMaterialLayer
        extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    // Block scales — big enough to be obviously a block, three smaller copies orbit it
    private static final float ORBIT_RADIUS = 0.42f;
    private static final float CHEST_Y = 0.40f;
    private static final float CHEST_CHUNK_SCALE = 0.32f;  // chest block — large focal point
    /**
     * Shards never touch the chest block: the chest block reaches at most about 0.23 from the
     * centre (0.32·√2/2), and a spinning shard reaches at most about 0.16 (0.18·√3/2), so with its
     * centre at 0.42 a shard's near edge stays near 0.26.
     */
    private static final float SHARD_SCALE = 0.18f;          // the three orbital blocks
    // Single full revolution around the player every 4s (80 ticks)
    private static final float ORBIT_PERIOD_TICKS = 80f;
    /**
     * 50 does not divide 80, so bob and spin together repeat only every 400 ticks.
     */
    private static final float BOB_PERIOD_TICKS = 50f;

    public AbsorbedMaterialLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                         AbstractClientPlayer player,
                         float limbSwing, float limbSwingAmount, float partialTick,
                         float ageInTicks, float netHeadYaw, float headPitch) {

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            IPlayerClassData.AfflictionClass aff = data.getAfflictionClass();
            if (aff != IPlayerClassData.AfflictionClass.THE_NUMB  &&
                aff != IPlayerClassData.AfflictionClass.THE_SHATTERED) return;

            String materialId = data.getAbsorbedMaterial();
            if (materialId == null || materialId.isEmpty()) return;
            // A stored material alone is not enough; nothing is drawn once the buff ticks reach
            // zero, even though the id is still set.
            if (data.getMaterialBuffTicks() <= 0) return;

            BlockState state = resolveBlockState(materialId);
            // Ids that fail to parse, or that resolve to null or to Blocks.f_50016_, end here,
            // before any transform is applied.
            if (state == null) return;

            // Every early return sits above this call, so it is always matched by the one at 104.
            poseStack.m_85836_();

            // Undo the model-space flip so the blocks render upright, then move to chest height
            // with a gentle bob.
            poseStack.m_85841_(-1, -1, 1);
            poseStack.m_252880_(0, -CHEST_Y, 0);
            // Amplitude ±0.04 over 50 ticks; at ageInTicks 12.5 the sine peaks and the bob is
            // +0.04.
            float bob = (float) Math.sin(ageInTicks * (2.0 * Math.PI / BOB_PERIOD_TICKS)) * 0.04f;
            poseStack.m_252880_(0, bob, 0);

            // ── Main block — rotates slowly on its Y-axis to show all faces ──────
            poseStack.m_85836_();
            // Same period as the orbit: at ageInTicks 20 the block has turned 90°.
            float chestSpin = (ageInTicks / ORBIT_PERIOD_TICKS) * 360f;
            poseStack.m_252781_(Axis.f_252436_.m_252977_(chestSpin));
            float chestScale = CHEST_CHUNK_SCALE;
            poseStack.m_85841_(chestScale, chestScale, chestScale);
            // The block model spans 0..1, so shifting by -0.5 after scaling makes the spin and
            // scale act about its middle.
            poseStack.m_252880_(-0.5f, -0.5f, -0.5f);
            renderBlock(state, poseStack, buffer, packedLight);
            poseStack.m_85849_();

            // ── 3 orbital blocks — orbit around the center with extra tumble ─────
            float orbitPhase = (ageInTicks / ORBIT_PERIOD_TICKS) * 360f;
            for (int i = 0; i < 3; i++) {
                // Shards sit 120° apart; at orbitPhase 0 they are at 0°, 120° and 240°, the first
                // at dx 0.42, dz 0.
                float angle = orbitPhase + i * 120f;
                double rad = Math.toRadians(angle);
                float dx = (float) (Math.cos(rad) * ORBIT_RADIUS);
                float dz = (float) (Math.sin(rad) * ORBIT_RADIUS);

                // Each shard is nested on its own so that translations do not add up over the
                // loop.
                poseStack.m_85836_();
                poseStack.m_252880_(dx, 0, dz);
                // Self-spin around Y at double speed and around X so each shard "rolls" as it flies
                poseStack.m_252781_(Axis.f_252436_.m_252977_(angle * 2f));
                // One full roll per orbit.
                poseStack.m_252781_(Axis.f_252529_.m_252977_(angle));
                float shardScale = SHARD_SCALE;
                poseStack.m_85841_(shardScale, shardScale, shardScale);
                poseStack.m_252880_(-0.5f, -0.5f, -0.5f);
                renderBlock(state, poseStack, buffer, packedLight);
                poseStack.m_85849_();
            }

            poseStack.m_85849_();
        });
    }

    private static BlockState resolveBlockState(String materialId) {
        ResourceLocation rl;
        try {
            // An id the constructor rejects counts as no material rather than an error.
            rl = new ResourceLocation(materialId);
        } catch (Exception e) {
            return null;
        }
        Block block = BuiltInRegistries.f_256975_.m_7745_(rl);
        if (block == null || block == Blocks.f_50016_) return null;
        return block.m_49966_();
    }

    private void renderBlock(BlockState state, PoseStack poseStack,
                              MultiBufferSource buffer, int packedLight) {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91289_().m_110912_(
                state, poseStack, buffer, packedLight, OverlayTexture.f_118083_);
    }

    /** Returns RGB glow tint for an element. */
    private static float[] getElementGlow(String materialId) {
        String elem = NumbClass.getMaterialElement(materialId);
        return switch (elem) {
            case "fire"  -> new float[]{1.0f, 0.45f, 0.10f};
            case "frost" -> new float[]{0.40f, 0.85f, 1.0f};
            case "metal" -> new float[]{0.85f, 0.85f, 0.95f};
            case "crystal" -> new float[]{1.0f, 0.55f, 1.0f};
            case "organic" -> new float[]{0.50f, 1.0f, 0.40f};
            case "void"  -> new float[]{0.55f, 0.20f, 0.85f};
            // Elements not listed above get this warm tan.
            default      -> new float[]{0.85f, 0.65f, 0.45f};
        };
    }
}
