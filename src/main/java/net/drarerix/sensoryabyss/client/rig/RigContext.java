package net.drarerix.sensoryabyss.client.rig;

import javax.annotation.Nullable;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The input a {@link PoseLayer} reasons from for one frame or tick: entity kinematics, the hold
 * amount, and the raw animation-driver inputs.
 */
@OnlyIn(Dist.CLIENT)
public final class RigContext {

    // ---- Owner ------------------------------------------------------------
    @Nullable public final PlayerRig rig;
    /** The posed entity this frame or tick. */
    public LivingEntity entity;
    /** The same entity as a player when it is one; {@code null} otherwise. */
    @Nullable public AbstractClientPlayer player;

    // ---- Animation-driver inputs ------------------------------------------
    /** {@code limbSwing}, accumulated walk phase. */
    public float limbSwing;
    /** {@code limbSwingAmount}, walk/run intensity. */
    public float limbSwingAmount;
    /** {@code ageInTicks}, continuous time driver. */
    public float ageInTicks;
    /** {@code netHeadYaw}, head yaw. */
    public float netHeadYaw;
    /** {@code headPitch}, head pitch. */
    public float headPitch;
    /** Fraction into the inter-tick lerp (0..1); 0 on ticks. */
    public float partialTick;

    // ---- Derived entity kinematics ----------------------------------------
    /** Horizontal (XZ) speed, blocks/tick. */
    public float groundSpeed;
    /** Vertical delta (blocks/tick, +up). */
    public float verticalSpeed;
    /** Velocity heading relative to body facing, radians (0 = forward). */
    public float strafeAngle;
    public boolean onGround;
    public boolean sprinting;
    public boolean crouching;
    public boolean swimming;
    public float fallDistance;

    // ---- Sensory state ----------------------------------------------------
    /** Hold amount 0 (free) .. 1 (fully held/pinned); 0 without a rig. */
    public float heldAmount;

    /**
     * The rig may be null, in which case derive() reports heldAmount as 0.
     */
    RigContext(@Nullable PlayerRig rig) {
        this.rig = rig;
    }

    void beginFrame(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch, float partialTick) {
        this.entity = entity;
        // Set to null for non-players, so layers must null-check it before using player-only
        // state.
        this.player = entity instanceof AbstractClientPlayer p ? p : null;
        this.limbSwing = limbSwing;
        this.limbSwingAmount = limbSwingAmount;
        this.ageInTicks = ageInTicks;
        this.netHeadYaw = netHeadYaw;
        this.headPitch = headPitch;
        this.partialTick = partialTick;
        derive(entity);
    }

    void beginTick(LivingEntity entity) {
        this.entity = entity;
        this.player = entity instanceof AbstractClientPlayer p ? p : null;
        // No interpolation between ticks.
        this.partialTick = 0f;
        derive(entity);
    }

    /**
     * Despite the parameter name, this accepts any LivingEntity.
     */
    private void derive(LivingEntity player) {
        Vec3 v = player.m_20184_();
        // Counts only horizontal motion, e.g. a delta of (0.3, y, 0.4) gives 0.5 whatever y is.
        this.groundSpeed = (float) Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
        this.verticalSpeed = (float) v.f_82480_;
        this.onGround = player.m_20096_();
        this.sprinting = player.m_20142_();
        this.crouching = player.m_6047_();
        // Also true when the entity is merely standing or wading in water.
        this.swimming = player.m_6069_() || player.m_20069_();
        this.fallDistance = player.f_19789_;

        // Below 0.01 blocks per tick the heading is unreliable, so strafeAngle is reset to
        // forward.
        if (groundSpeed > 0.01f) {
            // atan2(-x, z) follows Minecraft's yaw convention: motion along +Z gives 0, and motion
            // along -X gives +90 degrees.
            float moveYaw = (float) Mth.m_14136_(-v.f_82479_, v.f_82481_);
            float bodyYaw = player.f_20883_ * ((float) Math.PI / 180F);
            // Wrapped into -180..180 before converting back, e.g. a move yaw of 170 and a body yaw
            // of -170 give -20 degrees rather than 340.
            this.strafeAngle = Mth.m_14177_((moveYaw - bodyYaw) * (180F / (float) Math.PI)) * ((float) Math.PI / 180F);
        } else {
            this.strafeAngle = 0f;
        }

        // Uses the rig's current tick value, not the partial-tick interpolation.
        this.heldAmount = rig == null ? 0f : rig.heldAmount();
    }
}
