/*
 * Before each zombie is drawn, writes fixed rotation values onto the parts of its renderer's
 * humanoid model. While ZombieAIEventHandler reports the zombie dormant, it applies a rest pose
 * chosen by a synced ordinal. Otherwise it applies a windup pose, or one of four idle variants
 * with a sway. Drowned, and any zombie whose renderer or model is not humanoid, are skipped. The
 * values are written onto the renderer's model object rather than the zombie, so each call sets
 * them again for the zombie about to render.
 */
package net.drarerix.sensoryabyss.client;

import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyAccessors;
import net.drarerix.sensoryabyss.event.ZombieAIEventHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Overrides zombie model poses before each render based on whether the
 * zombie is dormant (resting pose) or awake (attack variants and sway).
 * Drowned are left untouched.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class ZombieRenderHandler {

    @SubscribeEvent
    public static void onRenderLivingPre(RenderLivingEvent.Pre<?, ?> event) {
        if (!(event.getEntity() instanceof Zombie zombie)) return;
        // Drowned extends Zombie, so it passes the first check and needs its own exclusion.
        if (zombie instanceof Drowned) return;

        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
        // The renderer is looked up per entity, so a zombie drawn by a non-living or non-humanoid
        // renderer drops out at the checks that follow.
        EntityRenderer<? super Zombie> entityRenderer = dispatcher.m_114382_(zombie);
        if (entityRenderer == null) return;

        // Any exception during lookup or posing is swallowed, which leaves the model as it was and
        // lets the render go ahead.
        try {
            if (entityRenderer instanceof LivingEntityRenderer<?, ?> livingRenderer) {
                EntityModel<? extends LivingEntity> model = livingRenderer.m_7200_();
                if (!(model instanceof HumanoidModel<?> humanoid)) return;

                if (ZombieAIEventHandler.isZombieDormant(zombie)) {
                    // The ordinal is read from the zombie's synced entity data under REST_POSE.
                    // Values 1–5 pick a rest pose, and every other value uses the default one in
                    // applySleeperPose.
                    int poseOrdinal = zombie.m_20088_().m_135370_(ZombieDormancyAccessors.REST_POSE);
                    applySleeperPose(humanoid, poseOrdinal);
                } else {
                    applyAwakePose(humanoid, zombie);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Zeroes f_102608_ first. When the zombie's persistent data holds the ZOverheadWindup flag, it
     * raises both arms; otherwise it applies one of four variants plus a sway.
     */
    private static void applyAwakePose(HumanoidModel<?> humanoid, Zombie zombie) {
        humanoid.f_102608_ = 0.0F;

        // Check for overhead windup state
        boolean overheadWindup = zombie.getPersistentData().m_128471_("ZOverheadWindup");

        // The windup branch adds no sway, so the raised arms hold still at -3.0.
        if (overheadWindup) {
            // Overhead windup: both arms raised high
            float raiseAngle = -3.0F;
            humanoid.f_102811_.f_104203_ = raiseAngle;
            humanoid.f_102812_.f_104203_ = raiseAngle;

            // Splay arms for wind-up posture
            humanoid.f_102811_.f_104205_ = 0.2F;
            humanoid.f_102812_.f_104205_ = -0.2F;

            // Slight torso lean, head tilted up
            humanoid.f_102810_.f_104203_ = -0.15F;
            humanoid.f_102808_.f_104203_ = -0.3F;
        } else {
            // Pose variant chosen per zombie by entity id
            int poseVariant = Math.abs(zombie.m_19879_()) % 4;

            // The variant is stable per entity id: id 13 gives 13 % 4 = 1, and id 42 gives 2.
            // Math.abs keeps negative ids in range. Even Integer.MIN_VALUE, whose abs stays
            // negative, leaves a remainder of 0.
            switch (poseVariant) {
            case 0 -> {
                humanoid.f_102811_.f_104203_ = -1.2F;
                humanoid.f_102811_.f_104205_ = -0.1F;
                humanoid.f_102812_.f_104203_ = -0.2F;
                humanoid.f_102812_.f_104205_ = 0.15F;
                humanoid.f_102810_.f_104203_ = 0.15F;
                humanoid.f_102808_.f_104203_ = 0.1F;
            }
            case 1 -> {
                humanoid.f_102811_.f_104203_ = -1.5F;
                humanoid.f_102812_.f_104203_ = -1.4F;
                humanoid.f_102811_.f_104205_ = -0.2F;
                humanoid.f_102812_.f_104205_ = 0.2F;
                humanoid.f_102810_.f_104203_ = 0.25F;
                humanoid.f_102808_.f_104203_ = -0.1F;
            }
            case 2 -> {
                humanoid.f_102811_.f_104203_ = -1.6F;
                humanoid.f_102811_.f_104205_ = 0.1F;
                humanoid.f_102812_.f_104203_ = 0.3F;
                humanoid.f_102812_.f_104205_ = 0.3F;
                humanoid.f_102810_.f_104203_ = 0.2F;
                humanoid.f_102810_.f_104205_ = 0.1F;
                humanoid.f_102808_.f_104203_ = 0.15F;
                humanoid.f_102808_.f_104205_ = -0.1F;
            }
            case 3 -> {
                humanoid.f_102811_.f_104203_ = -0.8F;
                humanoid.f_102812_.f_104203_ = -0.8F;
                humanoid.f_102811_.f_104205_ = -0.5F;
                humanoid.f_102812_.f_104205_ = 0.5F;
                humanoid.f_102810_.f_104203_ = 0.35F;
                humanoid.f_102808_.f_104203_ = -0.2F;
            }
            }

            // Opposite arm sway over time
            float sway = (float) Math.sin(zombie.f_19797_ * 0.15F) * 0.08F;
            // sway = sin(f_19797_ × 0.15) × 0.08 swings between -0.08 and +0.08, repeating about
            // every 42 units of f_19797_ (2π / 0.15). Adding it to one arm and subtracting it from
            // the other moves them in opposite directions; in variant 3, sway 0.08 gives -0.72 and
            // -0.88.
            humanoid.f_102811_.f_104203_ += sway;
            humanoid.f_102812_.f_104203_ -= sway;
        }
    }

    /**
     * Zeroes f_102608_ and sets angles for both arms, the torso and the head from one of six
     * cases. The cases differ mostly in how far the arms are raised or lowered (f_104203_) and
     * splayed (f_104205_); for example, ordinal 3 spreads the arms to ±1.2.
     */
    private static void applySleeperPose(HumanoidModel<?> humanoid, int poseOrdinal) {
        humanoid.f_102608_ = 0.0F;

        switch (poseOrdinal) {
        case 1 -> {
            humanoid.f_102812_.f_104203_ = 0.6F;
            humanoid.f_102812_.f_104205_ = 0.15F;
            humanoid.f_102811_.f_104203_ = 0.6F;
            humanoid.f_102811_.f_104205_ = -0.15F;
            humanoid.f_102810_.f_104203_ = 0.12F;
            humanoid.f_102808_.f_104203_ = 0.08F;
        }
        case 2 -> {
            humanoid.f_102812_.f_104203_ = 0.05F;
            humanoid.f_102812_.f_104205_ = 0.12F;
            humanoid.f_102811_.f_104203_ = 0.05F;
            humanoid.f_102811_.f_104205_ = -0.12F;
            humanoid.f_102810_.f_104203_ = 0.0F;
            humanoid.f_102808_.f_104203_ = -0.12F;
        }
        case 3 -> {
            humanoid.f_102812_.f_104203_ = 0.05F;
            humanoid.f_102812_.f_104205_ = 1.2F;
            humanoid.f_102811_.f_104203_ = 0.05F;
            humanoid.f_102811_.f_104205_ = -1.2F;
            humanoid.f_102810_.f_104203_ = 0.04F;
            humanoid.f_102808_.f_104203_ = -0.08F;
        }
        case 4 -> {
            humanoid.f_102812_.f_104203_ = 0.9F;
            humanoid.f_102812_.f_104205_ = 0.25F;
            humanoid.f_102811_.f_104203_ = 0.9F;
            humanoid.f_102811_.f_104205_ = -0.25F;
            humanoid.f_102810_.f_104203_ = 0.3F;
            humanoid.f_102808_.f_104203_ = 0.35F;
        }
        case 5 -> {
            humanoid.f_102812_.f_104203_ = -0.9F;
            humanoid.f_102812_.f_104205_ = 0.05F;
            humanoid.f_102811_.f_104203_ = 0.5F;
            humanoid.f_102811_.f_104205_ = -0.08F;
            humanoid.f_102810_.f_104203_ = 0.2F;
            humanoid.f_102808_.f_104203_ = 0.05F;
        }
        // Reached for 0, for negative values and for anything above 5, so an unset or out-of-range
        // ordinal still gets a pose of small angles.
        default -> {
            humanoid.f_102812_.f_104203_ = 0.12F;
            humanoid.f_102812_.f_104205_ = 0.08F;
            humanoid.f_102811_.f_104203_ = 0.12F;
            humanoid.f_102811_.f_104205_ = -0.08F;
            humanoid.f_102810_.f_104203_ = 0.08F;
            humanoid.f_102808_.f_104203_ = 0.18F;
        }
        }
    }
}
