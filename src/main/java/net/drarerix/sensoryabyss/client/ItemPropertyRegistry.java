package net.drarerix.sensoryabyss.client;

import java.util.Optional;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.progression.ElementForgingManager;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

/**
 * Centralized registration for custom item model predicates and properties
 * used by Sensory Abyss. Called during client setup to register item
 * properties that change model overrides.
 */
public class ItemPropertyRegistry {
    /**
     * Item model override files refer to this property as "sensoryabyss:adaptation".
     */
    private static final ResourceLocation ADAPTATION_PREDICATE = new ResourceLocation("sensoryabyss", "adaptation");

    public static void register() {
        // Monolith armour + Shardborn Blade share the adaptation predicate.
        registerAdaptationPredicate(ModItems.MONOLITH_HELMET);
        registerAdaptationPredicate(ModItems.MONOLITH_CHESTPLATE);
        registerAdaptationPredicate(ModItems.MONOLITH_LEGGINGS);
        registerAdaptationPredicate(ModItems.MONOLITH_BOOTS);
        registerAdaptationPredicate(ModItems.SHARDBORN_SWORD);
    }

    private static void registerAdaptationPredicate(RegistryObject<Item> itemReg) {
        ItemProperties.register(itemReg.get(), ADAPTATION_PREDICATE, (stack, level, entity, seed) -> {
            // The entity is null for stacks with no holder, such as dropped items or GUI renders.
            // Those stacks, and stacks held by non-players, use value 0 and so show the base
            // model.
            if (entity instanceof Player player) {
                // Directly check capability data
                Optional<IPlayerClassData> resolved = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve();
                // A player without the capability shows the base model rather than failing.
                if (resolved.isEmpty()) return 0f;
                int stage = ElementForgingManager.getAdaptationStage(resolved.get());
                // Examples: stage 1 gives 0.25, stage 2 gives 0.5, stage 4 gives 1.0. Override
                // thresholds in the model files must line up with these quarter steps.
                return stage / 4f; // Predicate value is the adaptation stage divided by 4
            }
            return 0f;
        });
    }
}
