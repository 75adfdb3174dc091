// Stand-in for Forge 47's net.minecraftforge.common.TierSortingRegistry: only what the mod calls.
// With no tier sorting registered, a tier harvests what its level allows under the vanilla tags.
package net.minecraftforge.common;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.block.state.BlockState;

public class TierSortingRegistry {
    public static boolean isCorrectTierForDrops(Tier tier, BlockState state) {
        int level = tier.m_6604_();
        if (level < 3 && state.m_204336_(BlockTags.f_144284_)) return false;
        if (level < 2 && state.m_204336_(BlockTags.f_144285_)) return false;
        return level >= 1 || !state.m_204336_(BlockTags.f_144286_);
    }
}
