// Stand-in for Forge 47's net.minecraftforge.common.data.BlockTagsProvider: only what the mod calls.
package net.minecraftforge.common.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/** Data generation of block tags: addTags fills each tag's entries (blocks and other tags). */
public abstract class BlockTagsProvider {
    private final String modId;
    private final Map<TagKey<Block>, TagAppender> builders = new LinkedHashMap<>();

    public BlockTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider, String modId, ExistingFileHelper existingFileHelper) {
        this.modId = modId;
    }

    /** addTags */
    protected abstract void m_6577_(HolderLookup.Provider provider);

    /** tag */
    protected TagAppender m_206424_(TagKey<Block> tag) {
        return builders.computeIfAbsent(tag, t -> new TagAppender());
    }

    /** Runs addTags and returns what it put in each tag. */
    public Map<TagKey<Block>, TagAppender> build(HolderLookup.Provider provider) {
        m_6577_(provider);
        return builders;
    }

    public static class TagAppender {
        private final List<Object> entries = new ArrayList<>();

        /** add */
        public TagAppender m_255245_(Block block) {
            entries.add(block);
            return this;
        }

        /** addTag */
        public TagAppender m_206428_(TagKey<Block> tag) {
            entries.add(tag);
            return this;
        }

        public List<Object> getEntries() {
            return entries;
        }
    }
}
