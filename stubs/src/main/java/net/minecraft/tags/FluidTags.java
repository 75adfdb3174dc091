// Stand-in for Minecraft 1.20.1's net.minecraft.tags.FluidTags: only what the mod calls (no data packs fill the tags).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public class FluidTags {
    public static final TagKey<Fluid> f_13131_ = create("water");
    public static final TagKey<Fluid> f_13132_ = create("lava");

    private static TagKey<Fluid> create(String name) {
        return TagKey.m_203882_(Registries.f_256808_, new ResourceLocation(name));
    }
}
