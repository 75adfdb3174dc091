/*
 * Keeps all parties in static maps: parties by party id, each player's party id, and one pending
 * invite per invitee pointing at a party id. Each join and leave updates both a Party's member map
 * and playerToParty, so the two stay in step. Invites are validated only when read, since
 * disbanding a party leaves invites to it in place. Refused actions return false rather than
 * throwing, and the maps are plain HashMaps with no locking.
 */
package net.drarerix.sensoryabyss.party;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.world.entity.player.Player;

/**
 * Manages all party instances and player party memberships.
 */
public class PartyManager {

    private static final Map<UUID, Party> parties = new HashMap<>();
    private static final Map<UUID, UUID> playerToParty = new HashMap<>();
    /**
     * Keyed by invitee, so a second invite replaces the first; the value is a party id, not the
     * inviter.
     */
    private static final Map<UUID, UUID> pendingInvites = new HashMap<>();

    // =========================================================================
    // Party queries
    // =========================================================================

    public static Party createParty(Player player) {
        UUID playerId = player.m_20148_();

        // A player already in a party leaves it first, so no player is ever mapped to two parties,
        // and leadership of the old party passes on if they led it.
        if (isInParty(playerId)) {
            leaveParty(playerId);
        }

        Party party = new Party(playerId);
        // Party's constructor only records the leader, so the leader joins as a member here.
        party.addMember(player);

        parties.put(party.getPartyId(), party);
        playerToParty.put(playerId, party.getPartyId());

        SensoryAbyss.LOGGER.debug("Created party {} with leader {}",
            party.getPartyId(), player.m_7755_().getString());

        return party;
    }

    public static Party getParty(UUID playerId) {
        UUID partyId = playerToParty.get(playerId);
        return partyId != null ? parties.get(partyId) : null;
    }

    public static boolean isInParty(UUID playerId) {
        return playerToParty.containsKey(playerId);
    }

    // =========================================================================
    // Invitations
    // =========================================================================

    public static boolean invitePlayer(UUID inviterId, UUID inviteeId) {
        // Only the party's leader can invite, the party must have room, and the invitee must not
        // be in a party yet; acceptInvite repeats the room check because members may join in
        // between.
        Party party = getParty(inviterId);
        if (party == null || !party.isLeader(inviterId)) {
            return false;
        }

        if (party.isFull()) {
            return false;
        }

        if (isInParty(inviteeId)) {
            return false;
        }

        pendingInvites.put(inviteeId, party.getPartyId());
        return true;
    }

    public static boolean sendInvite(UUID inviterId, UUID inviteeId) {
        return invitePlayer(inviterId, inviteeId);
    }

    /**
     * Returns the leader's UUID if there is a pending invite for the given player,
     * or null if no invite exists. Does NOT require a Player object.
     */
    public static UUID getPendingInvite(UUID inviteeId) {
        // Resolves the stored party id to its current leader, so a leadership change after the
        // invite shows up here. An invite to a party that no longer exists, for example after
        // disbandParty, is deleted here and reads as none.
        UUID partyId = pendingInvites.get(inviteeId);
        if (partyId == null) return null;
        Party party = parties.get(partyId);
        if (party == null) {
            pendingInvites.remove(inviteeId);
            return null;
        }
        return party.getLeaderId();
    }

    public static void clearInvite(UUID inviteeId) {
        pendingInvites.remove(inviteeId);
    }

    public static boolean acceptInvite(Player player) {
        UUID playerId = player.m_20148_();
        UUID partyId = pendingInvites.get(playerId);

        if (partyId == null) {
            return false;
        }

        // A missing or full party uses up the invite and returns false.
        Party party = parties.get(partyId);
        if (party == null || party.isFull()) {
            pendingInvites.remove(playerId);
            return false;
        }

        // The invitee may have joined another party since being invited, so they leave it before
        // joining this one.
        if (isInParty(playerId)) {
            leaveParty(playerId);
        }

        party.addMember(player);
        playerToParty.put(playerId, partyId);
        pendingInvites.remove(playerId);

        return true;
    }

    public static void declineInvite(UUID playerId) {
        pendingInvites.remove(playerId);
    }

    // =========================================================================
    // Party management
    // =========================================================================

    public static boolean leaveParty(UUID playerId) {
        // A player mapped to a party that no longer exists is unmapped and reported as not having
        // left. Otherwise the Party removes the member and passes leadership on if needed, and an
        // emptied party is deleted.
        UUID partyId = playerToParty.get(playerId);
        if (partyId == null) {
            return false;
        }

        Party party = parties.get(partyId);
        if (party == null) {
            playerToParty.remove(playerId);
            return false;
        }

        party.removeMember(playerId);
        playerToParty.remove(playerId);

        if (party.isEmpty()) {
            parties.remove(partyId);
        }

        return true;
    }

    public static boolean leaveParty(Player player) {
        return leaveParty(player.m_20148_());
    }

    /**
     * Unmaps every member, looping over a copied list, and then deletes the party. Pending invites
     * to this party are cleared only when read later.
     */
    public static boolean disbandParty(UUID leaderId) {
        Party party = getParty(leaderId);
        if (party == null || !party.isLeader(leaderId)) {
            return false;
        }

        UUID partyId = party.getPartyId();
        for (PartyMember member : new ArrayList<>(party.getMembers())) {
            playerToParty.remove(member.getUUID());
        }
        parties.remove(partyId);

        return true;
    }

    public static boolean kickPlayer(UUID leaderId, UUID targetId) {
        Party party = getParty(leaderId);
        if (party == null || !party.isLeader(leaderId)) {
            return false;
        }

        // The leader cannot kick themselves; leaveParty or disbandParty handle that case.
        if (leaderId.equals(targetId)) {
            return false;
        }

        // Only drop the mapping of players that were actually in this party
        if (!party.removeMember(targetId)) {
            return false;
        }
        playerToParty.remove(targetId);

        return true;
    }

    // =========================================================================
    // PvP / friendly fire
    // =========================================================================

    public static boolean areInSameParty(UUID player1, UUID player2) {
        UUID party1 = playerToParty.get(player1);
        UUID party2 = playerToParty.get(player2);

        // Both players must map to the same party id; two players with no party are not treated as
        // together, because party1 is null.
        return party1 != null && party1.equals(party2);
    }

    /**
     * Friendly fire is blocked exactly when areInSameParty holds.
     */
    public static boolean shouldBlockFriendlyFire(UUID attacker, UUID target) {
        return areInSameParty(attacker, target);
    }

    // =========================================================================
    // Status updates
    // =========================================================================

    public static void updateMemberStatus(Player player) {
        Party party = getParty(player.m_20148_());
        if (party != null) {
            party.updateMember(player);
        }
    }

    /**
     * With members A, B and C, where C is AFK, a disconnect by A counts only B, so A stays in the
     * party marked AFK. If B were also AFK, the count would be 0, and every member including A
     * would leave, which deletes the party once it empties.
     */
    public static void onPlayerDisconnect(UUID playerId) {
        Party party = getParty(playerId);
        if (party == null) return;

        // Count remaining active (non-AFK) members
        int remainingActive = 0;
        for (PartyMember m : party.getMembers()) {
            if (m.getPlayerId().equals(playerId)) continue;
            if (!m.isAfk()) remainingActive++;
        }

        if (remainingActive == 0) {
            // Last active member — disband party
            for (PartyMember m : new ArrayList<>(party.getMembers())) {
                leaveParty(m.getPlayerId());
            }
            SensoryAbyss.LOGGER.debug("Party {} disbanded on last-member disconnect", party.getPartyId());
        } else {
            // Other active members remain, so keep the player as AFK
            PartyMember member = party.getMember(playerId);
            if (member != null) {
                member.setAfk(true);
            }
        }
    }

    /**
     * Resets all three maps for every player; Party objects still held elsewhere are not changed.
     */
    public static void clear() {
        parties.clear();
        playerToParty.clear();
        pendingInvites.clear();
    }
}
