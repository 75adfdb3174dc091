/*
 * Redraws a woundable mob's own model a second time in its cached flesh texture, with every part's
 * three scale fields multiplied by INSET. Three checks must pass first: WoundableMobs.isWoundable,
 * a non-null cached texture for the entity's UUID, and a HierarchicalModel root. The scales live
 * on parts the parent renderer also uses, so they are saved, shrunk and written back in a finally
 * block.
 */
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Paints a woundable mob's cached flesh texture as a second pass over its own model, slightly shrunk inside the
 * skin. Only models with a hierarchical root are drawn.
 */
@OnlyIn(Dist.CLIENT)
public class MobFleshShellLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {

    /** Scale each part is shrunk to for the flesh pass. */
    private static final float INSET = 0.97F;

    public MobFleshShellLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                       T entity, float limbSwing, float limbSwingAmount, float partialTick,
                       float ageInTicks, float netHeadYaw, float headPitch) {
        if (entity.m_20145_()) return;
        if (!WoundableMobs.isWoundable(entity)) return;

        ResourceLocation flesh = MobWoundTextureCache.fleshForCached(entity.m_20148_());
        if (flesh == null) return;

        M model = m_117386_();
        ModelPart root = model instanceof HierarchicalModel<?> h ? h.m_142109_() : null;
        if (root == null) return;

        // Shrink each part in place around its pivot, draw, then always restore the original scales.
        List<ModelPart> parts = root.m_171331_().toList();
        // Three floats per part: part i keeps its x, y, z scales at saved[3i], saved[3i+1] and
        // saved[3i+2], so part 2 uses indices 6 to 8.
        float[] saved = new float[parts.size() * 3];
        for (int i = 0; i < parts.size(); i++) {
            ModelPart p = parts.get(i);
            saved[i * 3] = p.f_233553_;
            saved[i * 3 + 1] = p.f_233554_;
            saved[i * 3 + 2] = p.f_233555_;
            // Children take their parent's scale through the pose stack, so a part whose two
            // ancestors are also in the list ends at 0.97 × 0.97 × 0.97 ≈ 0.913 of its size.
            p.f_233553_ *= INSET;
            p.f_233554_ *= INSET;
            p.f_233555_ *= INSET;
        }
        try {
            // The buffer is requested inside the try, so a failure here still restores the scales.
            VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(flesh));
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
