/*
 * Adds one configured item to a loot roll with a configured chance, behind a common config switch.
 * The codec reads an item id and a float chance from the modifier's JSON next to the usual
 * conditions. doApply runs after those conditions pass, and every early exit hands back the
 * generated loot unchanged.
 */
package net.drarerix.sensoryabyss.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import javax.annotation.Nonnull;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class Phase6CursedObjectLootModifier extends LootModifier {
    /**
     * Built inside a Supplier, so each get call builds a new codec. The JSON needs an item field
     * holding a resource location and a float chance field.
     */
    public static final Supplier<Codec<Phase6CursedObjectLootModifier>> CODEC = () ->
        RecordCodecBuilder.create(inst -> codecStart(inst)
            .and(ResourceLocation.f_135803_.fieldOf("item").forGetter(m -> m.itemId))
            .and(Codec.FLOAT.fieldOf("chance").forGetter(m -> m.chance))
            .apply(inst, Phase6CursedObjectLootModifier::new));

    private final ResourceLocation itemId;
    private final float chance;

    public Phase6CursedObjectLootModifier(LootItemCondition[] conditions, ResourceLocation itemId, float chance) {
        super(conditions);
        this.itemId = itemId;
        this.chance = chance;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }

    @Nonnull
    @Override
    protected ObjectArrayList<ItemStack> doApply(@Nonnull ObjectArrayList<ItemStack> generatedLoot, @Nonnull LootContext context) {
        // The switch is read on every roll, so a config change applies to later rolls without
        // rebuilding the modifier.
        if (!Config.COMMON.enablePhase6CursedObjectLoot.get()) return generatedLoot;
        // The item is added only when the draw from the context's random source is strictly below
        // chance. A draw equal to or above it leaves the loot as it was.
        if (context.m_230907_().m_188501_() >= chance) return generatedLoot;
        @Nullable Item item = ForgeRegistries.ITEMS.getValue(itemId);
        // When the registry lookup yields null, the loot is returned unchanged instead of adding a
        // stack.
        if (item == null) return generatedLoot;
        // Always a single item, with no count or data from the JSON.
        generatedLoot.add(new ItemStack(item));
        return generatedLoot;
    }
}
