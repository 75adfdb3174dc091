// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.structure.templatesystem.TagMatchTest: only what the mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class TagMatchTest extends net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest {
    public static final Codec<TagMatchTest> f_74690_ = TagKey.m_203877_(Registries.f_256747_).fieldOf("tag")
            .xmap(TagMatchTest::new, test -> test.tag).codec();

    private final TagKey<Block> tag;

    public TagMatchTest(TagKey<Block> tag) {
        this.tag = tag;
    }

    public boolean m_213865_(BlockState state, RandomSource random) {
        return state.m_204336_(tag);
    }

    @Override
    protected RuleTestType<?> m_7319_() {
        return RuleTestType.f_74315_;
    }
}
