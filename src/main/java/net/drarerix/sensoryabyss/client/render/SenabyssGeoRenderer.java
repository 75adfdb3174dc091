package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Base GeckoLib renderer for our entities.
 *
 * <p>Subclasses instantiate with their own {@link GeoModel} and override the hooks below
 * as needed. Per-entity visibility goes through {@link #isVisibleTo}.
 */
public abstract class SenabyssGeoRenderer<T extends Entity & GeoAnimatable> extends GeoEntityRenderer<T> {

    /**
     * The model is passed straight to the GeckoLib base. Subclasses supply their own and add
     * nothing here.
     */
    protected SenabyssGeoRenderer(EntityRendererProvider.Context ctx, GeoModel<T> model) {
        super(ctx, model);
    }

    /**
     * Per-instance visibility check. Returns true by default. Subclasses override to
     * conditionally hide their model from some players.
     */
    public boolean isVisibleTo(T entity, Player viewer) {
        // The default hides the model from no one.
        return true;
    }

    /**
     * Per-entity distortion hook applied around the geo-layer render. The default
     * implementation is a no-op.
     *
     * @param sanityScale sanity scale of the local player
     */
    protected void applySanityDistort(T entity, PoseStack poseStack, float sanityScale) {
        // default: no-op
    }

    /**
     * Per-entity gate for a phantom outline pass. Default {@code false}, so only
     * subclasses that explicitly want it opt in.
     */
    protected boolean shouldShowPhantomOutline(T entity) {
        // Opt-in only. A subclass must override this to get the outline pass.
        return false;
    }

    /**
     * Sanity scale of the local player, meant to be passed to {@link #applySanityDistort}.
     * Currently always 0.
     */
    protected float computeViewerSanityScale() {
        // A null viewer takes the early return. Both paths currently yield 0, so
        // applySanityDistort receives 0 whatever the viewer state.
        Player viewer = Minecraft.m_91087_().f_91074_;
        if (viewer == null) return 0.0f;
        return 0.0f;
    }

    /**
     * Convenience check for subclass {@link #isVisibleTo} impls: true when the viewer
     * is a player.
     */
    protected static boolean isViewerThePlayer(LivingEntity viewer) {
        // instanceof is false for null, so a null viewer returns false.
        return viewer instanceof Player;
    }

}
