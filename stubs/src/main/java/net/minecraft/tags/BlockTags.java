// Stand-in for Minecraft 1.20.1's net.minecraft.tags.BlockTags: only what the mod calls (no data packs fill the tags; each is named by its field).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13029_ = create("f_13029_");
    public static final TagKey<Block> f_13034_ = create("f_13034_");
    public static final TagKey<Block> f_13035_ = create("f_13035_");
    public static final TagKey<Block> f_13037_ = create("f_13037_");
    public static final TagKey<Block> f_13038_ = create("f_13038_");
    public static final TagKey<Block> f_13040_ = create("f_13040_");
    public static final TagKey<Block> f_13041_ = create("f_13041_");
    public static final TagKey<Block> f_13061_ = create("f_13061_");
    public static final TagKey<Block> f_13062_ = create("f_13062_");
    public static final TagKey<Block> f_13073_ = create("f_13073_");
    public static final TagKey<Block> f_13077_ = create("f_13077_");
    public static final TagKey<Block> f_13078_ = create("f_13078_");
    public static final TagKey<Block> f_13089_ = create("f_13089_");
    public static final TagKey<Block> f_13090_ = create("f_13090_");
    public static final TagKey<Block> f_13095_ = create("f_13095_");
    public static final TagKey<Block> f_13096_ = create("f_13096_");
    public static final TagKey<Block> f_13097_ = create("f_13097_");
    public static final TagKey<Block> f_13098_ = create("f_13098_");
    public static final TagKey<Block> f_13104_ = create("f_13104_");
    public static final TagKey<Block> f_13106_ = create("f_13106_");
    public static final TagKey<Block> f_144265_ = create("f_144265_");
    public static final TagKey<Block> f_144266_ = create("f_144266_");
    public static final TagKey<Block> f_144267_ = create("f_144267_");
    public static final TagKey<Block> f_144274_ = create("f_144274_");
    public static final TagKey<Block> f_144279_ = create("f_144279_");
    public static final TagKey<Block> f_144280_ = create("f_144280_");
    public static final TagKey<Block> f_144282_ = create("f_144282_");
    public static final TagKey<Block> f_144283_ = create("f_144283_");
    public static final TagKey<Block> f_144284_ = create("f_144284_");
    public static final TagKey<Block> f_144285_ = create("f_144285_");
    public static final TagKey<Block> f_144286_ = create("f_144286_");
    public static final TagKey<Block> f_215838_ = create("f_215838_");
    public static final TagKey<Block> f_13047_ = create("f_13047_");
    public static final TagKey<Block> f_13080_ = create("f_13080_");
    public static final TagKey<Block> f_13091_ = create("f_13091_");
    public static final TagKey<Block> f_144270_ = create("f_144270_");
    public static final TagKey<Block> f_198156_ = create("f_198156_");

    private static TagKey<Block> create(String name) {
        return create(new ResourceLocation(name));
    }

    /** Forge's addition: a tag key of this kind by its id. */
    public static TagKey<Block> create(ResourceLocation name) {
        return TagKey.m_203882_(Registries.f_256747_, name);
    }
}
