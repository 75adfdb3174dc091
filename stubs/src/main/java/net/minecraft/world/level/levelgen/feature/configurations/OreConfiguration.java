// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration: only what the mod calls.
package net.minecraft.world.level.levelgen.feature.configurations;

import java.util.List;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest;

public class OreConfiguration implements net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration {
    public static final Codec<OreConfiguration> f_67837_ = RecordCodecBuilder.create(instance -> instance.group(
            TargetBlockState.f_161031_.listOf().fieldOf("targets").forGetter(config -> config.f_161005_),
            Codec.intRange(0, 64).fieldOf("size").forGetter(config -> config.f_67839_),
            Codec.floatRange(0.0F, 1.0F).fieldOf("discard_chance_on_air_exposure").forGetter(config -> config.f_161006_))
            .apply(instance, OreConfiguration::new));

    public final List<TargetBlockState> f_161005_;
    public final int f_67839_;
    public final float f_161006_;

    public OreConfiguration(List<TargetBlockState> targets, int size, float discardChanceOnAirExposure) {
        this.f_161005_ = targets;
        this.f_67839_ = size;
        this.f_161006_ = discardChanceOnAirExposure;
    }

    public OreConfiguration(List<TargetBlockState> targets, int size) {
        this(targets, size, 0.0F);
    }

    public static TargetBlockState m_161021_(RuleTest target, BlockState state) {
        return new TargetBlockState(target, state);
    }

    public static class TargetBlockState {
        public static final Codec<TargetBlockState> f_161031_ = RecordCodecBuilder.create(instance -> instance.group(
                RuleTest.f_74307_.fieldOf("target").forGetter(target -> target.f_161032_),
                BlockState.f_61039_.fieldOf("state").forGetter(target -> target.f_161033_))
                .apply(instance, TargetBlockState::new));

        public final RuleTest f_161032_;
        public final BlockState f_161033_;

        TargetBlockState(RuleTest target, BlockState state) {
            this.f_161032_ = target;
            this.f_161033_ = state;
        }
    }
}
