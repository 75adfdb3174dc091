// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration: only what the mod calls.
package net.minecraft.world.level.levelgen.feature.configurations;

import java.util.List;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest;

public class OreConfiguration implements net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration {
    public final List<TargetBlockState> f_161005_;
    public final int f_67839_;

    public OreConfiguration(List<TargetBlockState> targets, int size) {
        this.f_161005_ = targets;
        this.f_67839_ = size;
    }

    public static TargetBlockState m_161021_(RuleTest target, BlockState state) {
        return new TargetBlockState(target, state);
    }

    public static class TargetBlockState {
        public final RuleTest f_161032_;
        public final BlockState f_161033_;

        TargetBlockState(RuleTest target, BlockState state) {
            this.f_161032_ = target;
            this.f_161033_ = state;
        }
    }
}
