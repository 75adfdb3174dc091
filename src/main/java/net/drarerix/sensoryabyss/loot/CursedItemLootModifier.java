/*
 * Global loot modifier that appends a single configured item to the generated loot with a
 * configured probability. Its codec adds an "item" resource location and a "chance" float to the
 * Forge conditions, and the constructor keeps both in final fields. doApply rolls once against
 * chance, resolves the id through the Forge item registry, and adds one stack only when both steps
 * succeed. Its behaviour matches CursedIngredientLootModifier; only the class and its codec
 * differ.
 */
package net.drarerix.sensoryabyss.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import javax.annotation.Nonnull;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class CursedItemLootModifier extends LootModifier {
    public static final Supplier<Codec<CursedItemLootModifier>> CODEC = () -> RecordCodecBuilder.create(
            inst -> codecStart(inst).and(
                    ResourceLocation.f_135803_.fieldOf("item").forGetter(m -> m.itemId)
            ).and(
                    Codec.FLOAT.fieldOf("chance").forGetter(m -> m.chance)
            ).apply(inst, CursedItemLootModifier::new)
    );

    /**
     * Resolved through the registry on every doApply call rather than at decode time.
     */
    private final ResourceLocation itemId;
    /**
     * Read from the JSON "chance" field; a roll at or above it adds nothing, so chance 0.25 passes
     * on 0.2 and fails on 0.25.
     */
    private final float chance;

    public CursedItemLootModifier(LootItemCondition[] conditions, ResourceLocation itemId, float chance) {
        super(conditions);
        this.itemId = itemId;
        this.chance = chance;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }

    @Override
    protected @Nonnull ObjectArrayList<ItemStack> doApply(@Nonnull ObjectArrayList<ItemStack> generatedLoot, @Nonnull LootContext context) {
        // One roll per loot generation, taken from the context's own RandomSource.
        RandomSource rand = context.m_230907_();
        // Check for chance
        if (rand.m_188501_() >= chance) return generatedLoot; // roll failed = nothing added

        @Nullable Item item = ForgeRegistries.ITEMS.getValue(itemId);
        // Unknown item id: add nothing
        if (item == null) return generatedLoot;

        // Add to the generated loot
        generatedLoot.add(new ItemStack(item));
        // Returns the incoming list itself, now holding any added stack after the original loot.
        return generatedLoot;
    }

}
