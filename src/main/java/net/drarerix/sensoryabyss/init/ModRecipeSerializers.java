/*
 * Declares the deferred register for recipe serializers under "sensoryabyss" and adds the ritual
 * serializer, so ritual recipes can be read. Its entries exist only once register attaches it to
 * the mod event bus.
 */
package net.drarerix.sensoryabyss.init;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.recipe.RitualRecipe;
import net.drarerix.sensoryabyss.recipe.RitualRecipeSerializer;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registry of the custom {@link RecipeSerializer}s (the ritual recipe).
 */
public class ModRecipeSerializers {

    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "sensoryabyss");

    /**
     * The constructor reference is the supplier, so a RitualRecipeSerializer is built when the
     * registry event runs, registered as sensoryabyss:ritual.
     */
    public static final RegistryObject<RecipeSerializer<RitualRecipe>> RITUAL_SERIALIZER =
            RECIPE_SERIALIZERS.register("ritual", RitualRecipeSerializer::new);

    public static void register(IEventBus eventBus) {
        RECIPE_SERIALIZERS.register(eventBus);
        SensoryAbyss.LOGGER.debug("Registering Sensory Abyss recipe serializers");
    }
}
