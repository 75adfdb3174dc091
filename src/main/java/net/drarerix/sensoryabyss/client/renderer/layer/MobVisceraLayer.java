package net.drarerix.sensoryabyss.client.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.drarerix.sensoryabyss.client.model.wound.MobWoundTextureCache;
import net.drarerix.sensoryabyss.client.model.wound.WoundableMobs;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Draws a wounded mob's viscera by rendering the entity's own model once more, shrunk inside it, with the
 * {@link #TEXTURE guts sheet}. Drawn only for woundable mobs that have a cached flesh texture and a hierarchical
 * model root.
 *
 * <p>The guts ride the mob's existing geometry, scaling the live model parts rather than holding a second copy,
 * so every limb keeps its own pivot and pose for this frame.
 */
@OnlyIn(Dist.CLIENT)
public class MobVisceraLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {

    /** Scale each part is shrunk to for the viscera pass. */
    private static final float INSET = 0.72F;

    /** Guts sheet the viscera pass is drawn with. */
    public static final ResourceLocation TEXTURE =
            new ResourceLocation("sensoryabyss", "textures/entity/viscera_mob.png");

    public MobVisceraLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                       T entity, float limbSwing, float limbSwingAmount, float partialTick,
                       float ageInTicks, float netHeadYaw, float headPitch) {
        if (entity.m_20145_()) return;
        if (!WoundableMobs.isWoundable(entity)) return;
        // The cached flesh texture only gates this pass; the viscera are drawn with TEXTURE.
        if (MobWoundTextureCache.fleshForCached(entity.m_20148_()) == null) return;

        M model = m_117386_();
        // Parts are reached through the hierarchical root, so other model types are skipped.
        ModelPart root = model instanceof HierarchicalModel<?> h ? h.m_142109_() : null;
        if (root == null) return;

        // Shrink only the live root in place, so its children inherit the scale once through the pose
        // stack, and always restore it after the draw.
        List<ModelPart> parts = List.of(root);
        // Three floats per part: part i keeps x, y, z scale at [3i], [3i+1], [3i+2].
        float[] saved = new float[parts.size() * 3];
        for (int i = 0; i < parts.size(); i++) {
            ModelPart p = parts.get(i);
            saved[i * 3] = p.f_233553_;
            saved[i * 3 + 1] = p.f_233554_;
            saved[i * 3 + 2] = p.f_233555_;
            // Multiplied by 0.72, so a part at scale 1 draws at 72% and a part at 2 draws at 1.44.
            p.f_233553_ *= INSET;
            p.f_233554_ *= INSET;
            p.f_233555_ *= INSET;
        }
        // The parts are shared with the mob's own render, so they are restored even if the draw
        // throws. Otherwise the next frame would draw the mob shrunk and shrink it again.
        try {
            // Solid type: the guts sheet is drawn with no alpha cutout.
            VertexConsumer vc = buffer.m_6299_(RenderType.m_110446_(TEXTURE));
            model.m_7695_(poseStack, vc, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        } finally {
            for (int i = 0; i < parts.size(); i++) {
                ModelPart p = parts.get(i);
                p.f_233553_ = saved[i * 3];
                p.f_233554_ = saved[i * 3 + 1];
                p.f_233555_ = saved[i * 3 + 2];
            }
        }
    }
}
