package net.drarerix.sensoryabyss.classes.deafened;

import net.minecraft.world.entity.Entity;

/**
 * The shared "sound is muffled" timer: one expiry timestamp per entity, kept in its persistent data.
 */
public final class SoundStatus {

    private SoundStatus() {}

    /** The persistent-data key holding the muffle expiry (game time). */
    public static final String MUFFLE_UNTIL = "SA_MuffleUntil";

    /** Fraction of full hearing while muffled. */
    public static final float MUFFLED_HEARING = 0.30f;

    /** Muffles {@code e} until {@code untilGameTime}. */
    public static void muffle(Entity e, long untilGameTime) {
        // This overwrites any earlier expiry, so a later call with a sooner time shortens an
        // active muffle.
        if (e != null) e.getPersistentData().m_128356_(MUFFLE_UNTIL, untilGameTime);
    }

    /** Whether the muffle timer is active at {@code gameTime}. */
    public static boolean isMuffled(Entity e, long gameTime) {
        // A missing key reads as 0, so a never-muffled entity is unmuffled at any positive game
        // time. The expiry is exclusive: the entity is muffled only while gameTime < until.
        return e != null && e.getPersistentData().m_128454_(MUFFLE_UNTIL) > gameTime;
    }
}
