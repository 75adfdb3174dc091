// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.BuiltInLootTables: only what is called.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

public class BuiltInLootTables {
    /** EMPTY: the id of no loot table. */
    public static final ResourceLocation f_78712_ = new ResourceLocation("empty");
}
