/*
 * Swaps a living entity's render type for one built from a wounded skin texture. After
 * getRenderType returns, the injection stops unless several checks pass: the body is drawn opaque
 * and not glowing, the entity is woundable, the renderer's model is a HierarchicalModel with a
 * root part, and a base texture exists. It then asks MobWoundTextureCache for a skin, and if one
 * comes back it returns a new render type for it. A failed check at any step leaves the vanilla
 * render type unchanged.
 */
package net.drarerix.sensoryabyss.mixin;

@org.spongepowered.asm.mixin.Mixin(net.minecraft.client.renderer.entity.LivingEntityRenderer.class)
public abstract class MixinLivingEntityRendererWound {

    /**
     * With remap off (both the mapped and the SRG name listed) and require = 1, a changed
     * getRenderType signature stops mixin application
     * instead of silently skipping the wound skin.
     */
    @org.spongepowered.asm.mixin.injection.Inject(
            method = {"getRenderType(Lnet/minecraft/world/entity/LivingEntity;ZZZ)Lnet/minecraft/client/renderer/RenderType;",
                      "m_7225_(Lnet/minecraft/world/entity/LivingEntity;ZZZ)Lnet/minecraft/client/renderer/RenderType;"},
            at = @org.spongepowered.asm.mixin.injection.At("RETURN"),
            cancellable = true,
            remap = false,
            require = 1
    )
    private void sa_woundedMobTexture(
            net.minecraft.world.entity.LivingEntity entity,
            boolean bodyVisible, boolean translucent, boolean glowing,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<net.minecraft.client.renderer.RenderType> cir) {

        // Invisible, translucent and glowing renders keep their original type, so the wound skin
        // only replaces the plain opaque body pass.
        if (!bodyVisible || translucent || glowing) return;

        net.minecraft.client.renderer.RenderType original = cir.getReturnValue();
        // A null original means vanilla chose not to draw the body, and replacing it would make
        // the entity appear.
        if (original == null) return;

        if (!net.drarerix.sensoryabyss.client.model.wound.WoundableMobs.isWoundable(entity)) return;

        net.minecraft.client.renderer.entity.LivingEntityRenderer<net.minecraft.world.entity.LivingEntity, ?> self = (net.minecraft.client.renderer.entity.LivingEntityRenderer<net.minecraft.world.entity.LivingEntity, ?>) (Object) this;

        // The cache needs the model's root part. Models that rootOf cannot unwrap end the
        // injection here.
        net.minecraft.client.model.geom.ModelPart root = rootOf(self.m_7200_());
        if (root == null) return;

        // This base texture is passed to skinFor together with the root part. Without a base
        // texture there is nothing to build a wounded skin from.
        net.minecraft.resources.ResourceLocation base = self.m_5478_(entity);
        if (base == null) return;

        net.minecraft.resources.ResourceLocation wounded =
                net.drarerix.sensoryabyss.client.model.wound.MobWoundTextureCache.skinFor(entity, base, root);

        // A null result from the cache leaves the vanilla type. Otherwise m_110458_ wraps the
        // returned texture into the replacement render type.
        if (wounded != null) {
            cir.setReturnValue(net.minecraft.client.renderer.RenderType.m_110458_(wounded));
        }
    }

    /**
     * Unwraps a root part only from HierarchicalModel instances, using a raw cast so m_142109_ can
     * be called on the wildcard type. Any other EntityModel gives null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static net.minecraft.client.model.geom.ModelPart rootOf(net.minecraft.client.model.EntityModel<?> model) {
        if (model instanceof net.minecraft.client.model.HierarchicalModel<?> h) {
            return ((net.minecraft.client.model.HierarchicalModel) (net.minecraft.client.model.HierarchicalModel<?>) h).m_142109_();
        }
        return null;
    }
}
