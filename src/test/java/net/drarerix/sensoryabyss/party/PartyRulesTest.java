/*
 * Checks party membership rules: no duplicate members, a cap at MAX_PARTY_SIZE, and leadership
 * passing by join order when the leader leaves. Players are built against a real server and level
 * that each test instance makes for itself.
 */
package net.drarerix.sensoryabyss.party;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class PartyRulesTest {
    /**
     * These fields are instance fields, so JUnit's default of one instance per test method gives
     * every test its own server and level.
     */
    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = new ServerLevel(server, Level.f_46428_, 0L);

    /**
     * Player n gets the UUID (0, n) and the name "p" followed by n, so the UUIDs are unique and
     * predictable.
     */
    private ServerPlayer player(int n) {
        return new ServerPlayer(server, level, new GameProfile(new UUID(0, n), "p" + n));
    }

    @Test
    void aPartyRefusesDuplicatesAndMembersPastItsSize() {
        ServerPlayer leader = player(0);
        // The party is made with the leader's UUID, but the leader only becomes a member when
        // added.
        Party party = new Party(leader.m_20148_());
        assertTrue(party.addMember(leader));
        assertFalse(party.addMember(leader), "no member twice");
        ServerPlayer last = leader;
        // The loop adds players 1 and up until the party reaches MAX_PARTY_SIZE, and remembers the
        // last one added for the membership check.
        for (int i = 1; i < Party.MAX_PARTY_SIZE; i++) assertTrue(party.addMember(last = player(i)));
        assertTrue(party.isFull());
        ServerPlayer outsider = player(99);
        // A full party rejects a new player, and the count stays at the cap.
        assertFalse(party.addMember(outsider));
        assertEquals(Party.MAX_PARTY_SIZE, party.getMemberCount());
        assertTrue(party.arePartyMembers(leader.m_20148_(), last.m_20148_()));
        assertFalse(party.arePartyMembers(leader.m_20148_(), outsider.m_20148_()));
    }

    @Test
    void leadershipPassesToTheEarliestRemainingMember() {
        ServerPlayer leader = player(0);
        ServerPlayer second = player(1);
        ServerPlayer third = player(2);
        Party party = new Party(leader.m_20148_());
        // The second player joins before the leader, so the order of joining is second, leader,
        // third, then player 3.
        party.addMember(second);
        party.addMember(leader);
        party.addMember(third);
        party.addMember(player(3));
        // Removing a UUID that is not a member returns false.
        assertFalse(party.removeMember(new UUID(0, 99)));
        assertTrue(party.removeMember(third.m_20148_()));
        assertTrue(party.isLeader(leader.m_20148_()), "a member leaving keeps the leader");
        // When the leader leaves, leadership goes to the second player, who joined first, and not
        // to whoever was named at construction.
        assertTrue(party.removeMember(leader.m_20148_()));
        assertTrue(party.isLeader(second.m_20148_()));
    }
}
