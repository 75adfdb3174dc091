// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.structure.templatesystem.RuleTestType: a kind of rule
// test, by its id, with its codec (only the tag match the mod builds).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.Codec;
import net.minecraft.resources.ResourceLocation;

public interface RuleTestType<P extends RuleTest> {
    RuleTestType<TagMatchTest> f_74315_ = m_74321_("tag_match", TagMatchTest.f_74690_);

    /** codec */
    Codec<P> m_74324_();

    /** register */
    static <P extends RuleTest> RuleTestType<P> m_74321_(String name, Codec<P> codec) {
        RuleTestType<P> type = () -> codec;
        RuleTest.TYPES.register(new ResourceLocation(name), type);
        return type;
    }
}
