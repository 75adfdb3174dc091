package net.drarerix.sensoryabyss.capability.player;

import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Per-player party state: the party id, whether the player leads it, the member set, HUD toggle
 * and any pending invite.
 */
public interface IPlayerPartyData extends INBTSerializable<CompoundTag> {

    /** Whether the player is in a party. */
    boolean isInParty();

    /** The id of the player's party. */
    UUID getPartyId();

    void setPartyId(UUID partyId);

    /** Leaves the current party. */
    void leaveParty();

    /** Whether this player is the party leader. */
    boolean isPartyLeader();

    void setPartyLeader(boolean leader);

    /** Set of party member UUIDs. */
    Set<UUID> getPartyMembers();

    /** Adds a member to the party. */
    void addPartyMember(UUID member);

    /** Removes a member from the party. */
    void removePartyMember(UUID member);

    /** Clears all party members. */
    void clearPartyMembers();

    /** Whether a specific UUID is in this player's party. */
    boolean isPartyMember(UUID uuid);

    /** Whether the party HUD is enabled. */
    boolean isPartyHudEnabled();

    void setPartyHudEnabled(boolean enabled);

    /** Name of the player who invited this player, or null. Used for invite acceptance. */
    String getPendingInviteFrom();

    void setPendingInviteFrom(String playerName);

    /** Whether the player has a pending party invite. */
    default boolean hasPendingInvite() {
        // Both null and an empty name count as no pending invite.
        return getPendingInviteFrom() != null && !getPendingInviteFrom().isEmpty();
    }

    void copyFrom(IPlayerPartyData other);

    /** Resets all party state. */
    void reset();
}
