package net.drarerix.sensoryabyss.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.drarerix.sensoryabyss.entity.horror.hunter.StandStalkerEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The Stand Stalker reads like an empty armor stand: it uses the armor-stand model layer and
 * the vanilla wooden armor-stand texture, with armour, held-item and worn-head layers, and
 * shudders briefly after being hit.
 */
public class StandStalkerRenderer extends MobRenderer<StandStalkerEntity, StandStalkerModel> {

    private static final ResourceLocation WOOD_TEXTURE =
            new ResourceLocation("textures/entity/armorstand/wood.png");

    public StandStalkerRenderer(EntityRendererProvider.Context context) {
        super(context, new StandStalkerModel(context.m_174023_(ModelLayers.f_171155_)), 0.0F);
        // Armour, then held items, then items worn on the head.
        this.m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171208_)),
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171261_)), context.m_266367_()));
        // Added after the armour layer, so held items draw after armour.
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
        // Added last, so worn-head items draw after armour and held items.
        this.m_115326_(new CustomHeadLayer<>(this, context.m_174027_(), context.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(StandStalkerEntity entity) {
        return WOOD_TEXTURE;
    }

    @Override
    protected void m_7523_(StandStalkerEntity entity, PoseStack poseStack, float ageInTicks,
                                  float rotationYaw, float partialTicks) {
        // Turns the model by 180 minus the body yaw.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - rotationYaw));
        // Shudder for a few ticks after a hit.
        float sinceWobble = entity.m_9236_().m_46467_() - entity.clientWobbleTick + partialTicks;
        // Only within 5 ticks of clientWobbleTick. After that, only the base rotation applies.
        if (sinceWobble < 5.0F) {
            // sin(s / 1.5 · π) · 3 swings ±3° with a 3-tick period, about 1.7 swings in the
            // window. At s = 0 the offset is 0, so the shudder starts without a jump.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14031_(sinceWobble / 1.5F * (float) Math.PI) * 3.0F));
        }
    }
}
