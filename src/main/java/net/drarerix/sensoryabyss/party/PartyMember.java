package net.drarerix.sensoryabyss.party;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;

/**
 * One player's entry in a {@link Party}: who they are, whether they are away (disconnected while
 * others remain), and their last measured distance from the player the party was viewed from.
 */
public class PartyMember {

    private final UUID playerId;
    private boolean afk;
    /** -1 means unknown (offline, another dimension, or never measured). */
    private double distanceFromPlayer = -1.0;

    public PartyMember(Player player) {
        this.playerId = player.m_20148_();
    }

    public UUID getPlayerId() { return playerId; }

    /** Same as {@link #getPlayerId()}; the party map is keyed by it. */
    public UUID getUUID() { return playerId; }

    public boolean isAfk() { return afk; }
    public void setAfk(boolean afk) { this.afk = afk; }

    public void setDistanceFromPlayer(double distance) { this.distanceFromPlayer = distance; }

    /**
     * Refreshed from the member's own server tick, so a member seen here is online again and no
     * longer away.
     */
    public void updateFromPlayer(Player player) {
        if (player.m_20148_().equals(playerId)) {
            this.afk = false;
        }
    }
}
