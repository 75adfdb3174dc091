package net.drarerix.sensoryabyss.client.renderer.entity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Placeholder renderer shared by every horror that has no dedicated renderer registered: it draws
 * no model, only what the base renderer adds (shadow, name tag), with the same placeholder
 * texture for every entity.
 */
public class PlaceholderHorrorRenderer<T extends Entity> extends EntityRenderer<T> {

    private static final ResourceLocation PLACEHOLDER_TEXTURE =
            new ResourceLocation("textures/entity/zombie/zombie.png");

    public PlaceholderHorrorRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return PLACEHOLDER_TEXTURE;
    }
}
