package net.drarerix.sensoryabyss.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.drarerix.sensoryabyss.entity.horror.hunter.GallowseedSeedlingEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** Stock mob renderer for the seedling, with a fuse-driven swell. */
public class GallowseedSeedlingRenderer extends MobRenderer<GallowseedSeedlingEntity, GallowseedSeedlingModel> {

    public GallowseedSeedlingRenderer(EntityRendererProvider.Context ctx) {
        // 0.3 is the shadow radius.
        super(ctx, new GallowseedSeedlingModel(ctx.m_174023_(GallowseedSeedlingModel.LAYER_LOCATION)), 0.3f);
    }

    @Override
    public ResourceLocation m_5478_(GallowseedSeedlingEntity entity) { return GallowseedSeedlingModel.TEXTURE; }

    /**
     * Swells the seedling as its fuse progresses, wider than it grows tall, with a quiver that
     * strengthens along with the fuse. Purely visual.
     */
    @Override
    protected void m_7546_(GallowseedSeedlingEntity entity, PoseStack poseStack, float partialTick) {
        float fuse = entity.getFuseProgress();
        // A fuse of zero or less leaves the seedling at normal scale.
        if (fuse <= 0f) return;

        // Quiver over the growth, stronger as the fuse advances
        float throb = 1f + Mth.m_14031_(fuse * 26f) * 0.06f * fuse;
        // At fuse 1 the seedling is 1.55 wide and 1.28 tall before the quiver, with the width
        // applied to both x and z.
        float wide = (1f + fuse * 0.55f) * throb;
        float tall = (1f + fuse * 0.28f) * throb;
        poseStack.m_85841_(wide, tall, wide);
    }
}
