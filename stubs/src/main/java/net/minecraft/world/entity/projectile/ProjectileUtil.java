// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.ProjectileUtil: only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    public static EntityHitResult m_37304_(Level level, Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter) {
        Entity best = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity e : level.m_6249_(shooter, area, filter)) {
            double d = e.m_20238_(from);
            if (d < bestDist && e.m_20191_().m_82400_(e.m_6143_()).m_82381_(new AABB(from, to))) {
                best = e;
                bestDist = d;
            }
        }
        // Location is the entity's position, not, as in Minecraft, where the path meets its box.
        return best == null ? null : new EntityHitResult(best, best.m_20182_());
    }
}
