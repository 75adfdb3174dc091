/*
 * Keeps one overclock snapshot per thread (caster UUID, corruption path, tier, steps and buff
 * fraction), so code that runs later on the same thread, such as the damage handler, can read it
 * without being passed it. set replaces any earlier snapshot on that thread, current returns it or
 * null, and clear removes it. Until clear runs, every read on that thread sees the same snapshot.
 */
package net.drarerix.sensoryabyss.magic.overclock;

import java.util.UUID;

import net.drarerix.sensoryabyss.progression.CorruptionPath;
import net.minecraft.server.level.ServerPlayer;

public final class OverclockContext {

    /**
     * ThreadLocal, so a context set on one thread is never seen by another; get returns null
     * before set or after clear.
     */
    private static final ThreadLocal<OverclockContext> CURRENT = new ThreadLocal<>();

    public final UUID casterUuid;
    public final CorruptionPath path;
    public final int tier;
    public final int steps;
    public final float buffFraction;

    private OverclockContext(UUID casterUuid, CorruptionPath path, int tier,
                              int steps, float buffFraction) {
        this.casterUuid = casterUuid;
        this.path = path;
        this.tier = tier;
        this.steps = steps;
        this.buffFraction = buffFraction;
    }

    public static void set(ServerPlayer caster, CorruptionPath path,
                            int tier, int steps, float buffFraction) {
        // Stores only the caster's UUID from m_20148_, not the player object itself.
        CURRENT.set(new OverclockContext(
                caster.m_20148_(), path, tier, steps, buffFraction));
    }

    public static OverclockContext current() { return CURRENT.get(); }
    public static void clear() { CURRENT.remove(); }
}
