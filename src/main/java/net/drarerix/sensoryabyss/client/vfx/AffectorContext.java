package net.drarerix.sensoryabyss.client.vfx;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Everything an affector needs to compute one frame. */
@OnlyIn(Dist.CLIENT)
public final class AffectorContext {
    private final ClientLevel level;
    private final Vec3 origin;
    /** Aim direction. */
    private final Vec3 look;
    /** The targeted entity, or {@code null}. */
    @Nullable private final Entity target;

    /**
     * No argument is checked here; only target is expected to be null.
     */
    public AffectorContext(ClientLevel level, Vec3 origin, Vec3 look, @Nullable Entity target) {
        this.level = level;
        this.origin = origin;
        this.look = look;
        this.target = target;
    }

    public ClientLevel level() { return level; }
    public Vec3 origin() { return origin; }
    public Vec3 look() { return look; }
    @Nullable public Entity target() { return target; }

    /**
     * Where "at the target" should be drawn: the entity's mid-height if it's alive, otherwise
     * the origin.
     */
    public Vec3 targetPos() {
        // A null or dead target falls back to origin, so callers always get a position.
        if (target != null && target.m_6084_()) {
            return target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        }
        return origin;
    }

    /**
     * Read from the level on each call rather than captured at construction.
     */
    public long gameTime() { return level.m_46467_(); }
}
