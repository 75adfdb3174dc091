// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.util.DefaultRandomPos: only what the mod calls.
package net.minecraft.world.entity.ai.util;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    /** A random spot within the ranges of the mob. */
    public static Vec3 m_148403_(PathfinderMob mob, int radius, int verticalRange) {
        RandomSource random = mob.m_217043_();
        return Vec3.m_82539_(mob.m_20183_().m_7918_(random.m_188503_(2 * radius + 1) - radius,
                random.m_188503_(2 * verticalRange + 1) - verticalRange, random.m_188503_(2 * radius + 1) - radius));
    }

    /** A random spot within the ranges of the mob, on the side away from the given position. */
    public static Vec3 m_148407_(PathfinderMob mob, int radius, int verticalRange, Vec3 awayFrom) {
        RandomSource random = mob.m_217043_();
        double ax = mob.m_20185_() - awayFrom.f_82479_, az = mob.m_20189_() - awayFrom.f_82481_;
        int dx = random.m_188503_(2 * radius + 1) - radius, dz = random.m_188503_(2 * radius + 1) - radius;
        if (dx * ax + dz * az < 0) {
            dx = -dx;
            dz = -dz;
        }
        int dy = random.m_188503_(2 * verticalRange + 1) - verticalRange;
        return Vec3.m_82539_(mob.m_20183_().m_7918_(dx, dy, dz));
    }
}
