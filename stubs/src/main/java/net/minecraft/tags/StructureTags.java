// Stand-in for Minecraft 1.20.1's net.minecraft.tags.StructureTags: only what the mod calls (no data packs fill the tags; each is named by its game id).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;

public class StructureTags {
    public static final TagKey<Structure> f_215882_ = create("eye_of_ender_located");
    public static final TagKey<Structure> f_215883_ = create("dolphin_located");

    private static TagKey<Structure> create(String name) {
        return TagKey.m_203882_(Registries.f_256944_, new ResourceLocation(name));
    }
}
