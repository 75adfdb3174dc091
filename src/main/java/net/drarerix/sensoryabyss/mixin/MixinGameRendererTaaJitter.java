package net.drarerix.sensoryabyss.mixin;

import net.drarerix.sensoryabyss.client.render.post.PostAaRenderer;
import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Applies the TAA sub-pixel jitter to the world projection matrix as
 * {@code renderLevel} stores it into its first Matrix4f local.
 */
@Mixin(GameRenderer.class)
public class MixinGameRendererTaaJitter {

    // Optional injection: skipped silently if the local isn't found.
    @ModifyVariable(
            method = {
                    "renderLevel(FJLcom/mojang/blaze3d/vertex/PoseStack;)V",
                    "m_109089_(FJLcom/mojang/blaze3d/vertex/PoseStack;)V"
            },
            at = @At("STORE"),
            ordinal = 0,
            remap = false,
            require = 0
    )
    private Matrix4f senabyss$jitterWorldProjection(Matrix4f projection) {
        // The returned matrix replaces the stored local. Every later use of that projection in
        // renderLevel therefore sees the jitter.
        return PostAaRenderer.jitterWorldProjection(projection);
    }
}
