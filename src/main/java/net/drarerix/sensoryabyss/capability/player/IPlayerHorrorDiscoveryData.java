package net.drarerix.sensoryabyss.capability.player;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Per-player persistent state for horror discovery events.
 */
public interface IPlayerHorrorDiscoveryData extends INBTSerializable<CompoundTag> {

    // ===== Lone Doorway =====

    boolean isLoneDoorwayOpened();
    void setLoneDoorwayOpened(boolean opened);

    // ===== Haunted Door =====

    /** Cooldown for the haunted-door event. */
    int getHauntedDoorCooldown();
    void setHauntedDoorCooldown(int cooldown);

    // ===== Impossible Staircase =====

    /** Tick of the last time this player reached the top of an impossible staircase. */
    long getLastStaircaseTopTick();
    void setLastStaircaseTopTick(long tick);

    // ===== Foundation Haunt =====

    /** Anchor position for the foundation haunt event. */
    net.minecraft.core.BlockPos getFoundationHauntAnchor();
    void setFoundationHauntAnchor(net.minecraft.core.BlockPos pos);

    /** Number of block-place events counted for {@link #getFoundationHauntAnchor()}. */
    int getFoundationBuildCount();
    void setFoundationBuildCount(int count);

    // ===== Abandoned Campsite =====

    /** Name shown on the campsite's note, stored so it stays the same for this player. */
    String getCampsiteGhostName();
    void setCampsiteGhostName(String name);

    // ===== Event Cooldowns (anti-spam) =====
    //
    // Generic "last-fired tick" slots, indexed by an event key string. Used to
    // throttle ambient triggers so they never spam.

    /** Last tick this named event fired for this player. 0 = never. */
    long getLastEventTick(String eventKey);
    void setLastEventTick(String eventKey, long tick);

    /** Returns true if it has been at least {@code cooldownTicks} game-ticks since the
     *  last time {@code eventKey} fired (or if it has never fired). */
    default boolean isEventReady(String eventKey, long currentTick, long cooldownTicks) {
        // A stored tick of 0 means "never fired", so an event that really fired at tick 0 counts
        // as ready.
        long last = getLastEventTick(eventKey);
        if (last == 0L) return true;
        // Example: last = 1000, cooldown = 200. At 1199 the event is not ready, at 1200 it is. If
        // currentTick is earlier than last, the difference is negative and the event stays not
        // ready.
        return (currentTick - last) >= cooldownTicks;
    }

    // ===== Utilities =====

    void copyFrom(IPlayerHorrorDiscoveryData other);

    void reset();
}
