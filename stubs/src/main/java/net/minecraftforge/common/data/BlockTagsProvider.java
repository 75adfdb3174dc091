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
public abstract class BlockTagsProvider implements net.minecraft.data.DataProvider {
    private final String modId;
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    private final Map<TagKey<Block>, TagAppender> builders = new LinkedHashMap<>();

    /**
     * The ExistingFileHelper argument is ignored in this stub; Forge keeps it to look up tags
     * referenced through addTag that live in other packs.
     */
    public BlockTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider, String modId, ExistingFileHelper existingFileHelper) {
        this.modId = modId;
        this.output = output;
        this.lookupProvider = lookupProvider;
    }

    /** run: each tag addTags fills, written to data/<namespace>/tags/blocks/<path>.json. */
    public CompletableFuture<?> m_213708_(net.minecraft.data.CachedOutput cache) {
        PackOutput.PathProvider paths = output.m_245269_(PackOutput.Target.DATA_PACK, "tags/blocks");
        // Nothing is checked before writing in this stub, so a tag reference that resolves nowhere
        // is written as is, whereas Forge fails the run with a missing-references error.
        return lookupProvider.thenCompose(provider -> CompletableFuture.allOf(build(provider).entrySet().stream().map(e -> {
            com.google.gson.JsonArray values = new com.google.gson.JsonArray();
            for (Object entry : e.getValue().getEntries()) {
                values.add(entry instanceof TagKey<?> tag ? "#" + tag.f_203868_()
                        : String.valueOf(net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_((Block) entry)));
            }
            com.google.gson.JsonObject json = new com.google.gson.JsonObject();
            json.add("values", values);
            return net.minecraft.data.DataProvider.m_253162_(cache, json, paths.m_245731_(e.getKey().f_203868_()));
        }).toArray(CompletableFuture[]::new)));
    }

    public String m_6055_() {
        return "Tags for minecraft:block mod id " + modId;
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
