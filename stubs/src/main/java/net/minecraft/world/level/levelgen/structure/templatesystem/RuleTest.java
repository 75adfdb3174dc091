// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest: only what the mod
// calls; a test written as its type's id under "predicate_type" and its fields.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.Codec;
import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public abstract class RuleTest {
    /** The rule test types by id (the game's rule test registry). */
    static final MappedRegistry<RuleTestType<?>> TYPES = new MappedRegistry<>(ResourceKey.m_135788_(new ResourceLocation("rule_test")));

    public static final Codec<RuleTest> f_74307_ = TYPES.m_194605_().dispatch("predicate_type", RuleTest::m_7319_, RuleTestType::m_74324_);

    public abstract boolean m_213865_(BlockState state, RandomSource random);

    /** getType */
    protected abstract RuleTestType<?> m_7319_();
}
