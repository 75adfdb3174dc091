/*
 * Holds one player's party state: the party id, a leader flag, the member ids, a HUD toggle and
 * the name of a pending inviter, and writes it to and reads it from an NBT compound. A non-null
 * party id is what counts as being in a party, and the leader flag only counts while that id is
 * set. leaveParty clears the id, leader flag and members but keeps the HUD setting and the pending
 * invite, while reset also restores the HUD to on and drops the invite. copyFrom and
 * deserializeNBT overwrite every field, so they replace state rather than merge into it.
 */
package net.drarerix.sensoryabyss.capability.player;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Default implementation of {@link IPlayerPartyData}.
 * Tracks party membership, leadership, and HUD settings.
 */
public class PlayerPartyData implements IPlayerPartyData {

    /**
     * A null id means no party; isInParty, isPartyLeader and the optional "party_id" key all
     * depend on it.
     */
    private java.util.UUID partyId = null;
    /**
     * Raw flag: isPartyLeader reports it only while partyId is set, so a flag left true after
     * setPartyId(null) reads as not leader.
     */
    private boolean isLeader = false;
    /**
     * A HashSet, so adding the same id twice keeps one entry.
     */
    private final Set<java.util.UUID> partyMembers = new HashSet<>();
    private boolean partyHudEnabled = true;

    /** Name of the player who sent a pending invite, or {@code null}. */
    private String pendingInviteFrom = null;

    // --- Party membership ---

    @Override
    public boolean isInParty() {
        return partyId != null;
    }

    @Override
    public UUID getPartyId() {
        return partyId;
    }

    @Override
    public void setPartyId(UUID partyId) {
        this.partyId = partyId;
    }

    @Override
    public void leaveParty() {
        this.partyId = null;
        this.isLeader = false;
        this.partyMembers.clear();
    }

    // --- Leader ---

    @Override
    public boolean isPartyLeader() {
        return isLeader && isInParty();
    }

    @Override
    public void setPartyLeader(boolean leader) {
        this.isLeader = leader;
    }

    // --- Members ---

    @Override
    public Set<UUID> getPartyMembers() {
        // Read-only view over the live set: callers see later additions and removals but cannot
        // change the set through it.
        return Collections.unmodifiableSet(partyMembers);
    }

    @Override
    public void addPartyMember(UUID memberId) {
        if (memberId != null) {
            partyMembers.add(memberId);
        }
    }

    @Override
    public void removePartyMember(UUID memberId) {
        partyMembers.remove(memberId);
    }

    @Override
    public void clearPartyMembers() {
        partyMembers.clear();
    }

    @Override
    public boolean isPartyMember(UUID playerId) {
        return playerId != null && partyMembers.contains(playerId);
    }

    // --- HUD ---

    @Override
    public boolean isPartyHudEnabled() {
        return partyHudEnabled;
    }

    @Override
    public void setPartyHudEnabled(boolean enabled) {
        this.partyHudEnabled = enabled;
    }

    // --- Pending invite ---

    @Override
    public String getPendingInviteFrom() {
        return pendingInviteFrom;
    }

    @Override
    public void setPendingInviteFrom(String inviterName) {
        this.pendingInviteFrom = inviterName;
    }

    @Override
    public void copyFrom(IPlayerPartyData other) {
        this.partyId = other.getPartyId();
        // Reads through isPartyLeader, so a source whose leader flag is set while it has no party
        // id copies as not leader.
        this.isLeader = other.isPartyLeader();
        this.partyMembers.clear();
        this.partyMembers.addAll(other.getPartyMembers());
        this.partyHudEnabled = other.isPartyHudEnabled();
        this.pendingInviteFrom = other.getPendingInviteFrom();
    }

    @Override
    public void reset() {
        this.partyId = null;
        this.isLeader = false;
        this.partyMembers.clear();
        this.partyHudEnabled = true;
        this.pendingInviteFrom = null;
    }

    // --- Serialisation ---

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();

        // The id is written only when present, and deserializeNBT treats the missing key as no
        // party.
        if (partyId != null) {
            tag.m_128362_("party_id", partyId);
        }
        // Writes the raw flag, not the result of isPartyLeader.
        tag.m_128379_("is_leader", isLeader);
        tag.m_128379_("hud_enabled", partyHudEnabled);

        ListTag memberList = new ListTag();
        // Each member becomes its own compound with a "uuid" entry, the shape deserializeNBT reads
        // back.
        for (java.util.UUID member : partyMembers) {
            CompoundTag memberTag = new CompoundTag();
            memberTag.m_128362_("uuid", member);
            memberList.add(memberTag);
        }
        tag.m_128365_("party_members", memberList);
        if (pendingInviteFrom != null) tag.m_128359_("pending_invite_from", pendingInviteFrom);

        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // An absent key sets the id to null rather than keeping the old value, so loading replaces
        // the whole membership.
        if (tag.m_128403_("party_id")) {
            this.partyId = tag.m_128342_("party_id");
        } else {
            this.partyId = null;
        }

        this.isLeader = tag.m_128471_("is_leader");
        this.partyHudEnabled = tag.m_128471_("hud_enabled");

        // Cleared before reading, so a tag with no "party_members" entry leaves an empty set.
        this.partyMembers.clear();
        if (tag.m_128441_("party_members")) {
            ListTag memberList = tag.m_128437_("party_members", 10);
            for (int i = 0; i < memberList.size(); i++) {
                // Elements are read as compounds, matching what serializeNBT writes; an entry
                // without "uuid" is skipped.
                CompoundTag memberTag = memberList.m_128728_(i);
                if (memberTag.m_128403_("uuid")) {
                    this.partyMembers.add(memberTag.m_128342_("uuid"));
                }
            }
        }
        // An absent key restores null, mirroring the conditional write in serializeNBT.
        this.pendingInviteFrom = tag.m_128441_("pending_invite_from")
                ? tag.m_128461_("pending_invite_from")
                : null;
    }
}
