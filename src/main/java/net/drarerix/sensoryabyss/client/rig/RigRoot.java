package net.drarerix.sensoryabyss.client.rig;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * How the model's root bone moves the player's whole body in the world.
 */
@OnlyIn(Dist.CLIENT)
public final class RigRoot
{
    /** Height of the point the root rotation pivots about. */
    private static final float PIVOT = 0.9F;

    private RigRoot() {}

    /**
     * Pose the player's own model from this player's own rig: compose the frame, then push the
     * result into the stack. Does nothing while the player rig is disabled in the config.
     */
    public static void apply(final AbstractClientPlayer player, final PoseStack poseStack, final float partialTick)
    {
        // The config is read on every call, so toggling takes effect on the next frame.
        if (!Config.COMMON.enablePlayerRig.get()) return;

        final PlayerRig rig = PlayerRigs.of(player);
        applyPose(rig.composeFrame(player, partialTick), poseStack);
    }

    /**
     * Apply an already-composed frame's root bone to the pose stack. Split out from
     * {@link #apply} so a caller holding a composed pose can apply it directly.
     */
    public static void applyPose(final RigPose pose, final PoseStack poseStack)
    {
        if (pose.isRest(RigBone.ROOT)) return;

        // Each channel is skipped when exactly 0, so a root that only translates adds no
        // rotations.
        final float pitch = pose.rotX(RigBone.ROOT);
        final float yaw   = pose.rotY(RigBone.ROOT);
        final float roll  = pose.rotZ(RigBone.ROOT);

        // --- Rotation: about the pivot point ---
        poseStack.m_252880_(0F, PIVOT, 0F);
        // Yaw, then pitch, then roll, each post-multiplied. Reordering these changes the combined
        // rotation.
        if (yaw != 0F)
        {
            poseStack.m_252781_(Axis.f_252436_.m_252961_(yaw));
        }
        if (pitch != 0F)
        {
            // Pitch is applied negated.
            poseStack.m_252781_(Axis.f_252529_.m_252961_(-pitch));
        }
        if ( roll != 0F)
        {
            poseStack.m_252781_(Axis.f_252403_.m_252961_(roll));
        }
        // Translating up, rotating, then translating back makes the body turn about PIVOT height
        // rather than about the feet.
        poseStack.m_252880_(0F, -PIVOT, 0F);

        // --- Translation: the whole body; X and Y are negated to match the model's axes ---
        final float px = -pose.posX(RigBone.ROOT);
        final float py = -pose.posY(RigBone.ROOT);
        final float pz = pose.posZ(RigBone.ROOT);
        // This comes after the rotation, so the shift is taken in the rotated frame.
        if (px != 0F || py != 0F || pz != 0F)
        {
            poseStack.m_252880_(px, py, pz);
        }
    }
}
