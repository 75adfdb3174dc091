package net.drarerix.sensoryabyss.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.drarerix.sensoryabyss.entity.MinionZombie;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class MinionZombieRenderer extends MobRenderer<MinionZombie, MinionMultiModel> {

    /**
     * Indexed by minion type in both m_5478_ and the tint layer: 0 skeleton, 2 blaze, 3 wither
     * skeleton, and anything else zombie.
     */
    private static final ResourceLocation TEX_ZOMBIE = new ResourceLocation("minecraft", "textures/entity/zombie/zombie.png");
    private static final ResourceLocation TEX_SKELETON = new ResourceLocation("minecraft", "textures/entity/skeleton/skeleton.png");
    private static final ResourceLocation TEX_WITHER_SKELETON = new ResourceLocation("minecraft", "textures/entity/skeleton/wither_skeleton.png");
    private static final ResourceLocation TEX_BLAZE = new ResourceLocation("minecraft", "textures/entity/blaze.png");

    public MinionZombieRenderer(EntityRendererProvider.Context context) {
        super(context, new MinionMultiModel(context), 0.5F);
        // Added before the item layer, so the tint pass is drawn first. Both layers run only on
        // the multi-model path.
        this.m_115326_(new MinionTintLayer(this));

        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    // Client-side stand-in entities of the base mob type, keyed by minion entity id
    private static final Map<Integer, LivingEntity> DUMMIES = new HashMap<>();

    @Override
    public void m_7392_(MinionZombie entity, float entityYaw, float partialTicks,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        LivingEntity dummy = baseDummy(entity);
        // A minion with no usable base mob id takes the normal mob path, using the multi-model and
        // its layers.
        if (dummy == null) {
            super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
            return;
        }

        dummy.m_146922_(entity.m_146908_());
        dummy.f_19859_ = entity.f_19859_;
        dummy.m_146926_(entity.m_146909_());
        dummy.f_19860_ = entity.f_19860_;
        dummy.f_20883_ = entity.f_20883_;
        dummy.f_20884_ = entity.f_20884_;
        dummy.f_20885_ = entity.f_20885_;
        dummy.f_20886_ = entity.f_20886_;
        dummy.m_6853_(entity.m_20096_());
        // Checked before the counter is overwritten. If the dummy holds 40 and the minion 41, the
        // result is true; later frames in the same tick then see 41 against 41 and get false.
        boolean newTick = dummy.f_19797_ != entity.f_19797_;
        dummy.f_19797_ = entity.f_19797_;
        dummy.f_20921_ = entity.f_20921_;
        dummy.f_20920_ = entity.f_20920_;
        dummy.f_20911_ = entity.f_20911_;
        dummy.f_20916_ = entity.f_20916_;
        dummy.f_20917_ = entity.f_20917_;
        dummy.f_20919_ = entity.f_20919_;
        // Runs at most once per tick, so the dummy's f_267362_ advances once per tick from the
        // minion's m_267731_ value rather than once per frame.
        if (newTick) dummy.f_267362_.m_267566_(entity.f_267362_.m_267731_(), 1.0F);
        // The current and previous coordinates are both copied so the position interpolates like
        // the minion's.
        dummy.m_20343_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        dummy.f_19790_ = entity.f_19790_;
        dummy.f_19791_ = entity.f_19791_;
        dummy.f_19792_ = entity.f_19792_;

        // Drawn at zero offset because the pose stack handed to this renderer is already placed
        // for the minion.
        Minecraft.m_91087_().m_91290_()
                .m_114384_(dummy, 0.0, 0.0, 0.0, entityYaw, partialTicks,
                        poseStack, buffer, packedLight);

        // This path returns without calling super, so the minion's own m_5446_ text is handled
        // here when m_6512_ allows it.
        if (this.m_6512_(entity)) {
            this.m_7649_(entity, entity.m_5446_(), poseStack, buffer, packedLight);
        }
    }

    private static LivingEntity baseDummy(MinionZombie entity) {
        String id = entity.getBaseMobId();
        if (id == null || id.isEmpty()) return null;
        LivingEntity cached = DUMMIES.get(entity.m_19879_());
        if (cached != null && cached.m_9236_() == entity.m_9236_()) return cached;
        // The whole cache is dropped once it holds more than 128 entries, so it never exceeds 129.
        // Nothing else removes entries.
        if (DUMMIES.size() > 128) DUMMIES.clear();
        ResourceLocation rl =
                ResourceLocation.m_135820_(id);
        if (rl == null) return null;
        EntityType<?> type =
                BuiltInRegistries.f_256780_.m_6612_(rl).orElse(null);
        if (type == null) return null;
        // m_20615_ may return null or a non-living entity. Such results are discarded and not
        // cached, so the lookup is repeated on each frame.
        Entity created = type.m_20615_(entity.m_9236_());
        if (!(created instanceof LivingEntity living)) {
            if (created != null) created.m_146870_();
            return null;
        }
        DUMMIES.put(entity.m_19879_(), living);
        return living;
    }

    @Override
    public ResourceLocation m_5478_(MinionZombie entity) {
        // Keep this mapping in step with MinionMultiModel.active(), or the texture and the model
        // shape will disagree.
        return switch (entity.getMinionType()) {
            case 0 -> TEX_SKELETON;
            case 2 -> TEX_BLAZE;
            case 3 -> TEX_WITHER_SKELETON;
            default -> TEX_ZOMBIE;
        };
    }

    /* ============================================================
       Tint / overlay layer
       Draws a second pass across the active sub-model with the corresponding
       sub-texture + tinted colour per minion type.
       ============================================================ */
    private static class MinionTintLayer extends RenderLayer<MinionZombie, MinionMultiModel> {

        public MinionTintLayer(MinionZombieRenderer renderer) {
            super(renderer);
        }

        /**
         * Draws the active sub-model a second time over the base pass, using the same type texture
         * but a colour multiplier and a partial alpha between 0.20 and 0.55.
         */
        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                            MinionZombie entity, float limbSwing, float limbSwingAmount,
                            float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
            ResourceLocation overlayTex;
            float r, g, b, a;

            switch (entity.getMinionType()) {
                case 0 -> { // Skeleton — pale blue
                    overlayTex = TEX_SKELETON;
                    r = 0.85F; g = 0.85F; b = 1.0F; a = 0.20F;
                }
                case 2 -> { // Blaze — blue tint
                    overlayTex = TEX_BLAZE;
                    r = 0.40F; g = 0.50F; b = 1.0F; a = 0.55F;
                }
                case 3 -> { // Wither Skeleton — deep red tint
                    overlayTex = TEX_WITHER_SKELETON;
                    r = 0.80F; g = 0.10F; b = 0.20F; a = 0.35F;
                }
                default -> { // Zombie — sickly purple tint
                    overlayTex = TEX_ZOMBIE;
                    r = 0.63F; g = 0.00F; b = 1.0F; a = 0.30F;
                }
            }

            VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110473_(overlayTex));
            // The overlay value comes from m_115338_ with 0.0F as its second argument, rather than
            // from the overlay the renderer used in the base pass.
            this.m_117386_().m_7695_(poseStack, vertexConsumer, packedLight,
                    LivingEntityRenderer.m_115338_(entity, 0.0F), r, g, b, a);
        }
    }
}
