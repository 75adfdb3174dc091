/*
 * Registers three item data component types, spellbook data, food corruption data and shrine lock,
 * through one deferred register, each built with a codec for saving and a stream codec for syncing
 * to clients. The suppliers hold no value until register attaches COMPONENTS to the mod event bus,
 * so callers such as DiviningStoneItem may only call get() after registration has run.
 */
package net.drarerix.sensoryabyss.init;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.item.FoodCorruptionData;
import net.drarerix.sensoryabyss.capability.item.SpellbookData;
import net.drarerix.sensoryabyss.classes.deafened.shrine.ShrineLock;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModDataComponents {

    private ModDataComponents() {
    }

    /**
     * The namespace string makes saved stacks refer to ids such as sensoryabyss:spellbook_data, so
     * changing it or a name would orphan stored data.
     */
    public static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "sensoryabyss");

    /**
     * persistent writes the value with the item stack; networkSynchronized sends it so client-side
     * code sees the same data.
     */
    public static final Supplier<DataComponentType<SpellbookData>> SPELLBOOK_DATA = COMPONENTS.register("spellbook_data",
            () -> DataComponentType.<SpellbookData>builder()
                    .persistent(SpellbookData.CODEC)
                    .networkSynchronized(SpellbookData.STREAM_CODEC)
                    .build());

    public static final Supplier<DataComponentType<FoodCorruptionData>> FOOD_CORRUPTION_DATA =
            COMPONENTS.register("food_corruption_data", () -> DataComponentType.<FoodCorruptionData>builder()
                    .persistent(FoodCorruptionData.CODEC)
                    .networkSynchronized(FoodCorruptionData.STREAM_CODEC)
                    .build());

    /** Where a Divining Stone points, and the chunks it has already found barren. Stored on the
     *  item stack, persisted and synced. */
    public static final Supplier<DataComponentType<ShrineLock>> SHRINE_LOCK =
            COMPONENTS.register("shrine_lock", () -> DataComponentType.<ShrineLock>builder()
                    .persistent(ShrineLock.CODEC)
                    .networkSynchronized(ShrineLock.STREAM_CODEC)
                    .build());

    /**
     * Call once while the mod is constructed; registering after the registries freeze would leave
     * every supplier unresolved.
     */
    public static void register(IEventBus modBus) {
        COMPONENTS.register(modBus);
    }
}
