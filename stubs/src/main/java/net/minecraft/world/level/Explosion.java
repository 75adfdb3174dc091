// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Explosion: only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;

    public Explosion(Level level, Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    /** Forge's addition: the blast's centre. */
    public net.minecraft.world.phys.Vec3 getPosition() {
        return new net.minecraft.world.phys.Vec3(x, y, z);
    }

    /** The entity behind the blast (the source itself here; a thrower is not tracked). */
    public Entity m_253049_() {
        return source;
    }
}
