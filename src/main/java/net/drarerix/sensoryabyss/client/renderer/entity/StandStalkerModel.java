package net.drarerix.sensoryabyss.client.renderer.entity;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import net.drarerix.sensoryabyss.entity.horror.hunter.StandStalkerEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Rotations;

/**
 * The Stand Stalker's body: the armor-stand model layer as a humanoid, with the stand's body
 * sticks, shoulder stick and base plate, posed from the entity's synced head, body, arm and leg
 * {@link Rotations} (in degrees), like a posed armor stand.
 */
public class StandStalkerModel extends HumanoidModel<StandStalkerEntity> {

    private static final float DEG = (float) (Math.PI / 180.0);

    private final ModelPart rightBodyStick;
    private final ModelPart leftBodyStick;
    private final ModelPart shoulderStick;
    private final ModelPart basePlate;

    public StandStalkerModel(ModelPart root) {
        super(root);
        // Part names of the armor-stand layer.
        this.rightBodyStick = root.m_171324_("right_body_stick");
        this.leftBodyStick = root.m_171324_("left_body_stick");
        this.shoulderStick = root.m_171324_("shoulder_stick");
        this.basePlate = root.m_171324_("base_plate");
    }

    @Override
    public void m_6973_(StandStalkerEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        // The stand never swings its limbs: every part is set from the synced pose alone.
        set(this.f_102808_, entity.getHeadPose());
        set(this.f_102810_, entity.getBodyPose());
        set(this.f_102811_, entity.getRightArmPose());
        set(this.f_102812_, entity.getLeftArmPose());
        set(this.f_102813_, entity.getRightLegPose());
        set(this.f_102814_, entity.getLeftLegPose());
        this.f_102809_.m_104315_(this.f_102808_);
        // The sticks keep their own pivots and turn with the body.
        turnWith(this.rightBodyStick, this.f_102810_);
        turnWith(this.leftBodyStick, this.f_102810_);
        turnWith(this.shoulderStick, this.f_102810_);
    }

    private static void turnWith(ModelPart part, ModelPart body) {
        part.f_104203_ = body.f_104203_;
        part.f_104204_ = body.f_104204_;
        part.f_104205_ = body.f_104205_;
    }

    private static void set(ModelPart part, Rotations r) {
        part.f_104203_ = r.m_123156_() * DEG;
        part.f_104204_ = r.m_123157_() * DEG;
        part.f_104205_ = r.m_123158_() * DEG;
    }

    @Override
    protected Iterable<ModelPart> m_5608_() {
        return Iterables.concat(super.m_5608_(),
                ImmutableList.of(this.rightBodyStick, this.leftBodyStick, this.shoulderStick, this.basePlate));
    }
}
