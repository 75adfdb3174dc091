/*
 * Renderer for ToxicZoneEntity that puts nothing on screen: its draw override is empty, and its
 * texture lookup returns one fixed white texture location for every zone.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.drarerix.sensoryabyss.entity.zone.ToxicZoneEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ToxicZoneRenderer extends EntityRenderer<ToxicZoneEntity> {

    private static final ResourceLocation DUMMY =
            new ResourceLocation("minecraft", "textures/misc/white.png");

    public ToxicZoneRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0f; // No shadow
    }

    /**
     * The body is empty and never calls super, so none of EntityRenderer's own drawing runs for a
     * zone either.
     */
    @Override
    public void m_7392_(ToxicZoneEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Intentionally renders nothing.
    }

    /**
     * The same location is returned for every zone, and nothing in this class draws with it.
     */
    @Override
    public ResourceLocation m_5478_(ToxicZoneEntity entity) {
        return DUMMY;
    }
}
