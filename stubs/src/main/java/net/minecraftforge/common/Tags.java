// Stand-in for Forge 47's net.minecraftforge.common.Tags: only what the mod calls.
package net.minecraftforge.common;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class Tags {

    private static <T> TagKey<T> tag(String registry, String name) {
        ResourceKey<Registry<T>> key = ResourceKey.m_135788_(new ResourceLocation("minecraft", registry));
        return TagKey.m_203882_(key, new ResourceLocation("forge", name));
    }

    public static class Blocks {
        public static final TagKey<Block> GLASS = tag("block", "glass");
        public static final TagKey<Block> GLASS_PANES = tag("block", "glass_panes");
        public static final TagKey<Block> ORES = tag("block", "ores");
        public static final TagKey<Block> ORES_COAL = tag("block", "ores/coal");
        public static final TagKey<Block> ORES_COPPER = tag("block", "ores/copper");
        public static final TagKey<Block> ORES_DIAMOND = tag("block", "ores/diamond");
        public static final TagKey<Block> ORES_EMERALD = tag("block", "ores/emerald");
        public static final TagKey<Block> ORES_GOLD = tag("block", "ores/gold");
        public static final TagKey<Block> ORES_IRON = tag("block", "ores/iron");
        public static final TagKey<Block> ORES_LAPIS = tag("block", "ores/lapis");
        public static final TagKey<Block> ORES_NETHERITE_SCRAP = tag("block", "ores/netherite_scrap");
        public static final TagKey<Block> ORES_QUARTZ = tag("block", "ores/quartz");
        public static final TagKey<Block> ORES_REDSTONE = tag("block", "ores/redstone");
    }

    public static class EntityTypes {
        public static final TagKey<EntityType<?>> BOSSES = tag("entity_type", "bosses");
    }

    public static class Items {
        public static final TagKey<Item> GLASS = tag("item", "glass");
        public static final TagKey<Item> INGOTS_GOLD = tag("item", "ingots/gold");
        public static final TagKey<Item> NUGGETS_GOLD = tag("item", "nuggets/gold");
    }
}
