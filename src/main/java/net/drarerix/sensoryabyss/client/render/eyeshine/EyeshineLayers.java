/*
 * Attaches a tinted eyeshine layer to a set of vanilla mob renderers when Forge fires the
 * client-side AddLayers event on the mod bus. onAddLayers names each mob by registry id, and type
 * resolves that id through the Forge entity-type registry. livingRenderer asks the event for that
 * type's renderer, and add builds an EyeshineLayer from the renderer, an EyeshineTextures mask and
 * one color array. Several mobs share a mask but take different colors, so the mask places the
 * glow and the array tints it.
 */
package net.drarerix.sensoryabyss.client.render.eyeshine;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.client.event.EntityRenderersEvent;

/**
 * Registers an {@link EyeshineLayer} on a fixed list of vanilla mobs. Mobs whose renderer is
 * missing or isn't a {@link LivingEntityRenderer} are skipped silently.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class EyeshineLayers {

        /**
         * Only static members exist, so the class is never instantiated.
         */
        private EyeshineLayers() {
        }

    // Eyeshine colors as RGB components in [0, 1].
    private static final float[] AMBER = {1.0F, 0.85F, 0.35F};     // warm amber
    /**
     * add reads indices 0, 1 and 2 as red, green and blue, so every array must hold at least three
     * values; one array serves every mob of its color.
     */
    private static final float[] DUSK_PINK = {1.0F, 0.62F, 0.4F};  // warm pink
    private static final float[] GREEN = {0.35F, 1.0F, 0.45F};     // green
    private static final float[] GOLD_GREEN = {0.75F, 1.0F, 0.3F}; // yellow-green
    private static final float[] ICE_BLUE = {0.55F, 0.8F, 1.0F};   // cold blue
    private static final float[] TEAL = {0.45F, 0.95F, 0.85F};     // teal
    private static final float[] WARM_WHITE = {1.0F, 0.95F, 0.7F}; // warm white
    private static final float[] EMBER = {1.0F, 0.4F, 0.2F};       // fiery orange-red

    /**
     * Each line adds at most one layer to one renderer, and a mob with no usable renderer gets
     * none; the calls are grouped by color, so one mask can appear under several headings.
     */
    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // AMBER
        add(event, type("cow"), EyeshineTextures.COW, AMBER);
        add(event, type("chicken"), EyeshineTextures.CHICKEN, AMBER);
        add(event, type("goat"), EyeshineTextures.GOAT, AMBER);
        add(event, type("evoker"), EyeshineTextures.ILLAGER, AMBER);
        // DUSK_PINK
        add(event, type("pig"), EyeshineTextures.PIG, DUSK_PINK);
        // Husk reuses the ZOMBIE mask with DUSK_PINK, while zombie uses GREEN and drowned TEAL, so
        // these mobs share eye placement but glow in different colors.
        add(event, type("husk"), EyeshineTextures.ZOMBIE, DUSK_PINK);
        // GREEN
        add(event, type("wolf"), EyeshineTextures.WOLF, GREEN);
        add(event, type("zombie"), EyeshineTextures.ZOMBIE, GREEN);
        add(event, type("zombie_villager"), EyeshineTextures.VILLAGER, GREEN);
        add(event, type("creeper"), EyeshineTextures.CREEPER, GREEN);
        // GOLD_GREEN
        add(event, type("cat"), EyeshineTextures.CAT, GOLD_GREEN);
        add(event, type("ocelot"), EyeshineTextures.CAT, GOLD_GREEN);
        add(event, type("pillager"), EyeshineTextures.ILLAGER, GOLD_GREEN);
        add(event, type("witch"), EyeshineTextures.WITCH, GOLD_GREEN);
        // ICE_BLUE
        add(event, type("horse"), EyeshineTextures.HORSE, ICE_BLUE);
        // Donkey and mule borrow the HORSE mask, as ocelot borrows CAT.
        add(event, type("donkey"), EyeshineTextures.HORSE, ICE_BLUE);
        add(event, type("mule"), EyeshineTextures.HORSE, ICE_BLUE);
        add(event, type("stray"), EyeshineTextures.SKELETON, ICE_BLUE);
        // TEAL
        add(event, type("sheep"), EyeshineTextures.SHEEP, TEAL);
        add(event, type("drowned"), EyeshineTextures.ZOMBIE, TEAL);
        add(event, type("vindicator"), EyeshineTextures.ILLAGER, TEAL);
        // WARM_WHITE
        add(event, type("llama"), EyeshineTextures.LLAMA, WARM_WHITE);
        add(event, type("trader_llama"), EyeshineTextures.LLAMA, WARM_WHITE);
        add(event, type("fox"), EyeshineTextures.FOX, WARM_WHITE);
        add(event, type("villager"), EyeshineTextures.VILLAGER, WARM_WHITE);
        add(event, type("skeleton"), EyeshineTextures.SKELETON, WARM_WHITE);
        // EMBER
        add(event, type("panda"), EyeshineTextures.PANDA, EMBER);
        add(event, type("polar_bear"), EyeshineTextures.POLAR_BEAR, EMBER);
        add(event, type("wither_skeleton"), EyeshineTextures.SKELETON, EMBER);
        add(event, type("ravager"), EyeshineTextures.RAVAGER, EMBER);
    }

    /** A vanilla entity type by its registry id. */
    @SuppressWarnings("unchecked")
    private static EntityType<? extends LivingEntity> type(String id) {
        // An id without a namespace, such as "cow", resolves to minecraft:cow. The cast is
        // unchecked because of generic erasure, so nothing is verified here; livingRenderer's
        // instanceof test and ClassCastException catch keep non-living renderers out.
        return (EntityType<? extends LivingEntity>) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
    }

    private static void add(EntityRenderersEvent.AddLayers event, EntityType<? extends LivingEntity> type,
            ResourceLocation tex, float[] rgb) {
        // A null result means either no renderer or a non-living one, and the mob is skipped.
        LivingEntityRenderer renderer = livingRenderer(event, type);
        if (renderer != null) {
            // The three color components are unpacked and passed, with the mask and the renderer,
            // into a new EyeshineLayer that m_115326_ receives.
            renderer.m_115326_(new EyeshineLayer<>(renderer, tex, rgb[0], rgb[1], rgb[2]));
        }
    }

    /**
     * Public so other code can share the lookup; it yields a renderer only when it is a
     * LivingEntityRenderer and turns a ClassCastException from the lookup into null.
     */
    public static LivingEntityRenderer livingRenderer(EntityRenderersEvent.AddLayers event,
            EntityType<? extends LivingEntity> type) {
        try {
            EntityRenderer<?> er = event.getRenderer(type);
            // instanceof is false for null, so a missing renderer also yields null.
            return (er instanceof LivingEntityRenderer living) ? living : null;
        } catch (ClassCastException replacedByNonLivingRenderer) {
            return null; // renderer was replaced by one that isn't a LivingEntityRenderer
        }
    }
}
