// Stand-in for Minecraft 1.20.1's net.minecraft.tags.EntityTypeTags: only what the mod calls (no data packs fill the tags; each is named by its game id).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class EntityTypeTags {
    public static final TagKey<EntityType<?>> f_13121_ = create("raiders");

    private static TagKey<EntityType<?>> create(String name) {
        return TagKey.m_203882_(Registries.f_256939_, new ResourceLocation(name));
    }
}
