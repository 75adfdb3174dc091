// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.util.LandRandomPos: only what the mod calls.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LandRandomPos {
    /** A random spot to stand on within the ranges of the mob, or null when none turns up in a few tries. */
    public static Vec3 m_148488_(PathfinderMob mob, int radius, int verticalRange) {
        Level level = mob.m_9236_();
        RandomSource random = mob.m_217043_();
        BlockPos from = mob.m_20183_();
        for (int attempt = 0; attempt < 10; attempt++) {
            BlockPos pos = from.m_7918_(random.m_188503_(2 * radius + 1) - radius, verticalRange, random.m_188503_(2 * radius + 1) - radius);
            for (int dy = 0; dy <= 2 * verticalRange; dy++, pos = pos.m_7495_()) {
                if (level.m_8055_(pos.m_7495_()).m_280296_() && !level.m_8055_(pos).m_280296_() && !level.m_8055_(pos.m_7494_()).m_280296_())
                    return Vec3.m_82539_(pos);
            }
        }
        return null;
    }
}
