// Stand-in for Minecraft 1.20.1's net.minecraft.data.recipes.RecipeProvider: only what the mod calls (data generation).
package net.minecraft.data.recipes;

import java.util.function.Consumer;
import net.minecraft.data.PackOutput;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public abstract class RecipeProvider {
    protected final PackOutput output;

    public RecipeProvider(PackOutput output) {
        this.output = output;
    }

    protected abstract void m_245200_(Consumer<FinishedRecipe> consumer);

    /** The unlock criterion "has this item" (advancements are not stood in, so it is an opaque value). */
    protected static Object m_125977_(ItemLike item) {
        return item;
    }

    protected static Object m_206406_(TagKey<Item> tag) {
        return tag;
    }
}
