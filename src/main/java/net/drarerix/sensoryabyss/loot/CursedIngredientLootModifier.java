/*
 * Global loot modifier that, with a probability set in its JSON, appends one stack of a configured
 * item to the generated loot. The codec reads the Forge conditions plus an "item" resource
 * location and a "chance" float, which the constructor stores in two final fields. doApply makes
 * one roll against chance, then looks the item up in the Forge item registry before adding it.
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

public class CursedIngredientLootModifier extends LootModifier {
    public static final Supplier<Codec<CursedIngredientLootModifier>> CODEC = () ->
            RecordCodecBuilder.create(inst -> codecStart(inst).and(
                    ResourceLocation.f_135803_.fieldOf("item").forGetter(m -> m.itemId)
            ).and(
                    Codec.FLOAT.fieldOf("chance").forGetter(m -> m.chance)
            ).apply(inst, CursedIngredientLootModifier::new));

    /**
     * Kept as an id and resolved on each doApply call, so the codec accepts ids whether or not
     * they resolve to an item.
     */
    private final ResourceLocation itemId;
    /**
     * Compared with >=, so a roll equal to chance adds nothing: chance 0.1 adds on a roll of 0.05
     * but not on 0.1.
     */
    private final float chance;

    public CursedIngredientLootModifier(LootItemCondition[] conditions, ResourceLocation itemId, float chance) {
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
        RandomSource rand = context.m_230907_();
        // The roll comes before the registry lookup, so a failed roll costs no lookup.
        if (rand.m_188501_() >= chance) return generatedLoot;

        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        if (item == null) return generatedLoot;

        // One item per successful roll, whatever the chance; the existing loot is kept and this
        // stack is appended.
        generatedLoot.add(new ItemStack(item));
        return generatedLoot;
    }
}
