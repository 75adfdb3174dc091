/*
 * Holds one group of players: a generated id, a leader id and an insertion-ordered map of members
 * keyed by UUID, capped at MAX_PARTY_SIZE. Membership changes go through addMember and
 * removeMember, which report success as a boolean; when the leader leaves, leadership passes to
 * the earliest remaining member. broadcastMessage and updateDistances look members up on the
 * running server, and equality rests on the party id alone.
 */
package net.drarerix.sensoryabyss.party;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Represents a party/group of players.
 */
public class Party {

    private final UUID partyId;
    private UUID leaderId;
    /**
     * Insertion order is kept so the oldest remaining member is first in line for leadership.
     */
    private final Map<UUID, PartyMember> members;
    private final long createdTime;

    public static final int MAX_PARTY_SIZE = 8;

    /**
     * The leader id is stored, but the leader is not added as a member here; the caller adds it
     * separately, as PartyManager.createParty does.
     */
    public Party(UUID leaderId) {
        this.partyId = UUID.randomUUID();
        this.leaderId = leaderId;
        this.members = new LinkedHashMap<>();
        this.createdTime = System.currentTimeMillis();
    }

    public UUID getPartyId() { return partyId; }
    public UUID getLeaderId() { return leaderId; }
    public void setLeaderId(UUID leaderId) { this.leaderId = leaderId; }

    /**
     * Compares with equals on the stored leader id, so a null argument gives false.
     */
    public boolean isLeader(UUID playerId) {
        return leaderId.equals(playerId);
    }

    /**
     * Returns false both when the party already holds 8 members and when the UUID is already
     * present; in the second case the stored member is not replaced.
     */
    public boolean addMember(PartyMember member) {
        if (members.size() >= MAX_PARTY_SIZE) {
            return false;
        }
        if (members.containsKey(member.getUUID())) {
            return false;
        }
        members.put(member.getUUID(), member);
        return true;
    }

    public boolean addMember(Player player) {
        return addMember(new PartyMember(player));
    }

    /**
     * If A, B and C joined in that order and A leads, removing A makes B the leader. When the last
     * member leaves, leaderId stays unchanged and refers to a player no longer in the map.
     */
    public boolean removeMember(UUID playerId) {
        if (!members.containsKey(playerId)) {
            return false;
        }
        members.remove(playerId);

        // Transfer leadership if leader left
        if (leaderId.equals(playerId) && !members.isEmpty()) {
            leaderId = members.keySet().iterator().next();
        }
        return true;
    }

    public PartyMember getMember(UUID playerId) {
        return members.get(playerId);
    }

    /**
     * Returns a read-only view, not a copy, so it reflects later membership changes. Changing the
     * map while iterating the view would fail, which is why PartyManager copies it into a list
     * before looping over leaveParty.
     */
    public Collection<PartyMember> getMembers() {
        return Collections.unmodifiableCollection(members.values());
    }

    public int getMemberCount() {
        return members.size();
    }

    public boolean hasMember(UUID playerId) {
        return members.containsKey(playerId);
    }

    public boolean isMember(UUID playerId) {
        return members.containsKey(playerId);
    }

    public boolean isFull() {
        return members.size() >= MAX_PARTY_SIZE;
    }

    public boolean isEmpty() {
        return members.isEmpty();
    }

    public long getCreatedTime() { return createdTime; }

    // -------------------------------------------------------------------------
    // Message broadcasting
    // -------------------------------------------------------------------------

    public void broadcastMessage(MinecraftServer server, Component message) {
        // With no server, nothing is sent, and members that cannot be found on the server are
        // skipped silently.
        if (server == null) return;
        for (PartyMember member : members.values()) {
            ServerPlayer player = server.m_6846_().m_11259_(member.getPlayerId());
            if (player != null) {
                player.m_213846_(message);
            }
        }
    }

    public boolean arePartyMembers(UUID player1, UUID player2) {
        return members.containsKey(player1) && members.containsKey(player2);
    }

    // -------------------------------------------------------------------------
    // Member updates
    // -------------------------------------------------------------------------

    public void updateMember(Player player) {
        PartyMember member = members.get(player.m_20148_());
        if (member != null) {
            member.updateFromPlayer(player);
        }
    }

    /**
     * Distances are measured from the reference player and rounded to one decimal: 12.347 becomes
     * 123.47, rounds to 123, then 12.3. The value -1.0 marks a member that cannot be measured: not
     * found, in another level, or with no server. The reference player itself gets 0.0.
     */
    public void updateDistances(Player referencePlayer) {
        MinecraftServer server = referencePlayer.m_20194_();
        for (PartyMember member : members.values()) {
            if (member.getUUID().equals(referencePlayer.m_20148_())) {
                member.setDistanceFromPlayer(0.0);
            } else if (server != null) {
                ServerPlayer target = server.m_6846_().m_11259_(member.getPlayerId());
                if (target != null && target.m_9236_().m_46472_() == referencePlayer.m_9236_().m_46472_()) {
                    double dist = referencePlayer.m_20270_(target);
                    member.setDistanceFromPlayer(Math.round(dist * 10.0) / 10.0);
                } else {
                    member.setDistanceFromPlayer(-1.0);
                }
            } else {
                member.setDistanceFromPlayer(-1.0);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Object overrides
    // -------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        // Two Party objects are equal exactly when their party ids match, whatever their members
        // or leader, and hashCode follows the same id.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Party other = (Party) obj;
        return partyId.equals(other.partyId);
    }

    @Override
    public int hashCode() {
        return partyId.hashCode();
    }
}
