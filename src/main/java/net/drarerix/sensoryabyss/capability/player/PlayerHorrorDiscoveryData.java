/*
 * Stores per-player state for the horror events: a one-time doorway flag, a door cooldown, a
 * staircase tick, a foundation anchor and build count, a campsite ghost name, and a map of
 * last-fired ticks keyed by event id. The setters clamp counters to non-negative and turn a null
 * ghost name into an empty string. Only the foundation, ghost name and event-tick fields are
 * written to NBT, and the remaining fields keep their current values when a tag is loaded. reset
 * puts every field back to its starting value.
 */
package net.drarerix.sensoryabyss.capability.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/**
 * Plain-field implementation of {@link IPlayerHorrorDiscoveryData}.
 * Storage backing for the player's per-event horror state.
 */
public class PlayerHorrorDiscoveryData implements IPlayerHorrorDiscoveryData {

    private boolean loneDoorwayOpened = false;
    /**
     * Cooldown in ticks, never negative through the setter.
     */
    private int hauntedDoorCooldown = 0;
    private long lastStaircaseTopTick = 0L;
    /**
     * Null means no anchor; it is saved as a packed long only when set.
     */
    private BlockPos foundationHauntAnchor = null;
    private int foundationBuildCount = 0;
    /**
     * Empty string means no ghost name, and that empty value is never written to NBT.
     */
    private String campsiteGhostName = "";

    // Per-event cooldown timestamps, keyed by event id. Entries are only
    // added once an event's tick is recorded.
    private final Map<String, Long> eventCooldowns = new HashMap<>();

    @Override
    public boolean isLoneDoorwayOpened() {
        return loneDoorwayOpened;
    }

    @Override
    public void setLoneDoorwayOpened(boolean opened) {
        this.loneDoorwayOpened = opened;
    }

    @Override
    public int getHauntedDoorCooldown() {
        return hauntedDoorCooldown;
    }

    @Override
    public void setHauntedDoorCooldown(int ticks) {
        // Negative values are stored as 0.
        this.hauntedDoorCooldown = Math.max(0, ticks);
    }

    @Override
    public long getLastStaircaseTopTick() {
        return lastStaircaseTopTick;
    }

    @Override
    public void setLastStaircaseTopTick(long tick) {
        this.lastStaircaseTopTick = tick;
    }

    @Override
    public BlockPos getFoundationHauntAnchor() {
        return foundationHauntAnchor;
    }

    @Override
    public void setFoundationHauntAnchor(BlockPos pos) {
        this.foundationHauntAnchor = pos;
    }

    @Override
    public int getFoundationBuildCount() {
        return foundationBuildCount;
    }

    @Override
    public void setFoundationBuildCount(int count) {
        this.foundationBuildCount = Math.max(0, count);
    }

    @Override
    public String getCampsiteGhostName() {
        return campsiteGhostName;
    }

    @Override
    public void setCampsiteGhostName(String name) {
        // Null becomes an empty string, so getCampsiteGhostName never returns null.
        this.campsiteGhostName = name == null ? "" : name;
    }

    @Override
    public long getLastEventTick(String eventKey) {
        // An event that has never been recorded reads as tick 0.
        return eventCooldowns.getOrDefault(eventKey, 0L);
    }

    @Override
    public void setLastEventTick(String eventKey, long tick) {
        // Any key is accepted, and a later call overwrites the earlier tick.
        eventCooldowns.put(eventKey, tick);
    }

    @Override
    public void copyFrom(IPlayerHorrorDiscoveryData other) {
        this.loneDoorwayOpened = other.isLoneDoorwayOpened();
        this.hauntedDoorCooldown = other.getHauntedDoorCooldown();
        this.lastStaircaseTopTick = other.getLastStaircaseTopTick();
        // Copies the reference to the other instance's anchor.
        this.foundationHauntAnchor = other.getFoundationHauntAnchor();
        this.foundationBuildCount = other.getFoundationBuildCount();
        this.campsiteGhostName = other.getCampsiteGhostName();
        // Only PlayerHorrorDiscoveryData implementations carry the per-event
        // map; copied via the concrete type. Other impls leave it untouched.
        if (other instanceof PlayerHorrorDiscoveryData concrete) {
            this.eventCooldowns.clear();
            this.eventCooldowns.putAll(concrete.eventCooldowns);
        }
    }

    @Override
    public void reset() {
        this.loneDoorwayOpened = false;
        this.hauntedDoorCooldown = 0;
        this.lastStaircaseTopTick = 0L;
        this.foundationHauntAnchor = null;
        this.foundationBuildCount = 0;
        this.campsiteGhostName = "";
        this.eventCooldowns.clear();
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        // Door, door-cooldown and staircase state are not persisted.
        if (foundationHauntAnchor != null) {
            // The position is packed into a single long and unpacked with the matching call in
            // deserializeNBT.
            tag.m_128356_("foundation_anchor", foundationHauntAnchor.m_121878_());
        }
        if (foundationBuildCount > 0) {
            tag.m_128405_("foundation_build_count", foundationBuildCount);
        }
        if (!campsiteGhostName.isEmpty()) {
            tag.m_128359_("campsite_ghost", campsiteGhostName);
        }
        if (!eventCooldowns.isEmpty()) {
            CompoundTag cds = new CompoundTag();
            for (Map.Entry<String, Long> e : eventCooldowns.entrySet()) {
                // Each event id becomes a key in a nested compound, with its tick as a long.
                cds.m_128356_(e.getKey(), e.getValue());
            }
            tag.m_128365_("event_cooldowns", cds);
        }
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // Without the key the anchor becomes null.
        this.foundationHauntAnchor = tag.m_128441_("foundation_anchor")
            ? BlockPos.m_122022_(tag.m_128454_("foundation_anchor"))
            : null;
        // An absent key reads as 0, and an absent ghost name reads as an empty string.
        this.foundationBuildCount = tag.m_128451_("foundation_build_count");
        this.campsiteGhostName = tag.m_128461_("campsite_ghost");
        // Cooldowns are cleared first, so a tag without the compound leaves no events recorded.
        this.eventCooldowns.clear();
        if (tag.m_128441_("event_cooldowns")) {
            CompoundTag cds = tag.m_128469_("event_cooldowns");
            for (String key : cds.m_128431_()) {
                this.eventCooldowns.put(key, cds.m_128454_(key));
            }
        }
    }
}
