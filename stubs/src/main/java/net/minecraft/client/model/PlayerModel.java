// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.PlayerModel: only what the mod calls.
package net.minecraft.client.model;

/**
 * Ignores slim; the five extra layer parts are looked up but never drawn or posed.
 */
public class PlayerModel<T extends net.minecraft.world.entity.LivingEntity> extends net.minecraft.client.model.HumanoidModel<T> {
    public final net.minecraft.client.model.geom.ModelPart f_103374_;
    public final net.minecraft.client.model.geom.ModelPart f_103375_;
    public final net.minecraft.client.model.geom.ModelPart f_103376_;
    public final net.minecraft.client.model.geom.ModelPart f_103377_;
    public final net.minecraft.client.model.geom.ModelPart f_103378_;

    public PlayerModel(net.minecraft.client.model.geom.ModelPart root, boolean slim) {
        super(root);
        this.f_103374_ = root.m_171324_("left_sleeve");
        this.f_103375_ = root.m_171324_("right_sleeve");
        this.f_103376_ = root.m_171324_("left_pants");
        this.f_103377_ = root.m_171324_("right_pants");
        this.f_103378_ = root.m_171324_("jacket");
    }
}
