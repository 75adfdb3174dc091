// Stand-in for Minecraft 1.20.1's net.minecraft.tags.ItemTags: only what the mod calls (no data packs fill the tags; each is named by its game id).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemTags {
    public static final TagKey<Item> f_13180_ = create("saplings");
    public static final TagKey<Item> f_144319_ = create("candles");

    private static TagKey<Item> create(String name) {
        return create(new ResourceLocation(name));
    }

    /** Forge's addition: a tag key of this kind by its id. */
    public static TagKey<Item> create(ResourceLocation name) {
        return TagKey.m_203882_(Registries.f_256913_, name);
    }
}
