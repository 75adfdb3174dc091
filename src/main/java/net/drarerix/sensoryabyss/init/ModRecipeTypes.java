/*
 * Declares the deferred register for recipe types under "sensoryabyss" and adds the ritual type as
 * an anonymous RecipeType. The type carries no behavior beyond its identity and a readable name.
 */
package net.drarerix.sensoryabyss.init;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.recipe.RitualRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registry of the custom {@link RecipeType}s Sensory Abyss adds (the ritual).
 */
public class ModRecipeTypes {

    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, "sensoryabyss");

    public static final RegistryObject<RecipeType<RitualRecipe>> RITUAL = RECIPE_TYPES.register("ritual",
            () -> new RecipeType<RitualRecipe>() {
                @Override
                public String toString() {
                    // Returns the full registry id, so logs and debug output show
                    // sensoryabyss:ritual instead of an anonymous class name. Keep it in step with
                    // the namespace and the "ritual" path if either changes.
                    return "sensoryabyss:ritual";
                }
            });

    public static void register(IEventBus eventBus) {
        RECIPE_TYPES.register(eventBus);
        SensoryAbyss.LOGGER.debug("Registering Sensory Abyss recipe types");
    }
}
