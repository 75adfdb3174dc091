package net.drarerix.sensoryabyss.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.drarerix.sensoryabyss.client.rig.RigRoot;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

/**
 * The descriptor is spelled out with remap off, under both the mapped and the SRG name, and
 * require = 1 makes mixin application fail loudly if setupRotations no longer matches it.
 */
@Mixin(LivingEntityRenderer.class)
public abstract class MixinLivingEntityRendererRigRoot {

    /** Client-side: runs at the tail of setupRotations for every living entity. */
    @Inject(
            method = {"setupRotations(Lnet/minecraft/world/entity/LivingEntity;Lcom/mojang/blaze3d/vertex/PoseStack;FFF)V",
                      "m_7523_(Lnet/minecraft/world/entity/LivingEntity;Lcom/mojang/blaze3d/vertex/PoseStack;FFF)V"},
            at = @At("TAIL"),
            remap = false,
            require = 1
    )
    private void senabyss$rigRoot(
            net.minecraft.world.entity.LivingEntity entity,
            PoseStack poseStack,
            float ageInTicks,
            float rotationYaw,
            float partialTick,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci
    ) {
        // Players take the RigRoot path and skip the mob rig path.
        if (entity instanceof net.minecraft.client.player.AbstractClientPlayer player) {
            // Applied after vanilla rotations, so the rig transforms the pose stack on top of
            // them.
            RigRoot.apply(player, poseStack, partialTick);
            // This return keeps players out of MobRigs.beginFrame; each entity takes exactly one
            // of the two paths.
            return;
        }
        // Every other mob: open the rig frame with this renderer's model.
        net.drarerix.sensoryabyss.client.rig.MobRigs.beginFrame(
                entity,
                ((net.minecraft.client.renderer.entity.LivingEntityRenderer<?, ?>) (Object) this).m_7200_(),
                poseStack,
                partialTick);
    }
}
