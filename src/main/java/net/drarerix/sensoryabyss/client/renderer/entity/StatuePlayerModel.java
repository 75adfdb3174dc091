package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.StatueEntity;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;

/**
 * The player body a statue is drawn with. A statue never walks or looks around: it holds one of
 * three slumped poses, picked by {@link StatueEntity#getPoseVariant()}, with the head bowed and
 * the arms hanging.
 */
public class StatuePlayerModel extends PlayerModel<StatueEntity> {

    /** Head pitch (bowed forward) and roll (tilted aside) per pose variant 0..2, in radians. */
    private static final float[] HEAD_PITCH = {0.45F, 0.30F, 0.60F};
    private static final float[] HEAD_ROLL = {0.0F, 0.25F, -0.12F};
    /** Forward hang of both arms per variant. */
    private static final float[] ARM_PITCH = {-0.10F, -0.20F, -0.35F};

    public StatuePlayerModel(ModelPart root, boolean slim) {
        super(root, slim);
    }

    @Override
    public void m_6973_(StatueEntity statue, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        // No walk swing and no head tracking: the body is set from rest.
        super.m_6973_(statue, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        int v = Math.floorMod(statue.getPoseVariant(), HEAD_PITCH.length);
        this.f_102808_.f_104203_ = HEAD_PITCH[v];
        this.f_102808_.f_104205_ = HEAD_ROLL[v];
        this.f_102811_.f_104203_ = ARM_PITCH[v];
        this.f_102812_.f_104203_ = ARM_PITCH[v];
        this.f_102811_.f_104205_ = 0.05F;
        this.f_102812_.f_104205_ = -0.05F;
        // The outer layers follow the parts they cover.
        this.f_102809_.m_104315_(this.f_102808_);
        this.f_103375_.m_104315_(this.f_102811_);
        this.f_103374_.m_104315_(this.f_102812_);
    }
}
