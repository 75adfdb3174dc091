/*
 * Applies party actions that a client requests for its own player on the server. The packet
 * carries an action and an optional target UUID. handle reads the sender and lets PartyManager
 * change party state. It then keeps each affected player's party capability in step by editing it
 * and sending a SyncPartyDataPacket. syncPartyToAllMembers rebuilds every online member's view of
 * one party, and clearPartyDataForPlayer resets one player's view.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerPartyData;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.party.Party;
import net.drarerix.sensoryabyss.party.PartyManager;
import net.drarerix.sensoryabyss.party.PartyMember;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: party actions performed by the sending player.
 */
public class PartyActionPacket {

    public enum Action {
        CREATE,
        INVITE,
        KICK,
        LEAVE,
        DISBAND,
        /** Client toggles per-player party HUD visibility (synced in player data). */
        TOGGLE_HUD,
        /** Client accepts a pending party invite. */
        ACCEPT,
        /** Client declines a pending party invite. */
        DECLINE
    }

    private final Action action;
    /**
     * Null for actions that name no one; INVITE and KICK return early when it is missing.
     */
    private final UUID targetPlayer;

    public PartyActionPacket(Action action) {
        this.action = action;
        this.targetPlayer = null;
    }

    public PartyActionPacket(Action action, UUID targetPlayer) {
        this.action = action;
        this.targetPlayer = targetPlayer;
    }

    /**
     * A boolean flag comes before the UUID so decode knows whether a UUID follows, which lets a
     * null target travel without one.
     */
    public static void encode(PartyActionPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.action);
        buf.writeBoolean(packet.targetPlayer != null);
        if (packet.targetPlayer != null) {
            buf.m_130077_(packet.targetPlayer);
        }
    }

    public static PartyActionPacket decode(FriendlyByteBuf buf) {
        Action action = buf.m_130066_(Action.class);
        // Reads the flag first and reads the UUID only when the flag was true, matching encode.
        UUID target = buf.readBoolean() ? buf.m_130259_() : null;
        return new PartyActionPacket(action, target);
    }

    public static void handle(PartyActionPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // All handling is queued onto the server's main thread, where party state and player data
        // are changed.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A null sender leaves the packet with no effect.
            if (player == null) return;

            switch (packet.action) {

                case CREATE -> {
                    // A player already in a party cannot create another; the request is ignored
                    // without a message.
                    if (PartyManager.isInParty(player.m_20148_())) return;
                    Party party = PartyManager.createParty(player);
                    syncPartyToAllMembers(player.m_20194_(), party);
                }

                case INVITE -> {
                    if (packet.targetPlayer == null) return;
                    // sendInvite reports only success or failure. The else branch below works out
                    // the reason afterwards from the sender's current party.
                    boolean sent = PartyManager.sendInvite(player.m_20148_(), packet.targetPlayer);
                    if (sent) {
                        // Notify the target with a chat message and mark the pending invite in their data
                        ServerPlayer target = player.m_20194_()
                                .m_6846_()
                                .m_11259_(packet.targetPlayer);
                        // When the lookup finds no target, nothing reaches them, and the sender's
                        // confirmation says "player" instead of a name.
                        if (target != null) {
                            target.getCapability(ModCapabilities.PLAYER_PARTY_DATA).ifPresent(data -> {
                                // The pending marker stores the inviter's display name. The
                                // target's client is then synced so it can show the invite.
                                data.setPendingInviteFrom(player.m_7755_().getString());
                                ModNetworking.sendToPlayer(new SyncPartyDataPacket(data), target);
                            });
                            target.m_213846_(Component.m_237113_(
                                    "§6[Party] §e" + player.m_7755_().getString() +
                                    "§a invited you to their party! " +
                                    "Use §e/party accept§a or open the Party menu to join."));
                        }
                        player.m_213846_(Component.m_237113_(
                                "§6[Party] §aInvite sent to §e" +
                                (target != null ? target.m_7755_().getString() : "player") + "§a."));
                    } else {
                        // Distinguish between "no party exists" / "not leader" / "party full"
                        Party currentParty = PartyManager.getParty(player.m_20148_());
                        // The checks run in this order and the first match wins. For example, a
                        // non-leader in a full party is told that only the leader can invite, not
                        // that the party is full.
                        if (currentParty == null) {
                            player.m_213846_(Component.m_237113_(
                                    "§6[Party] §cYou need to create a party first! " +
                                    "Use §e/party create§c."));
                        } else if (!currentParty.isLeader(player.m_20148_())) {
                            player.m_213846_(Component.m_237113_(
                                    "§6[Party] §cOnly the party leader can invite players."));
                        } else if (currentParty.isFull()) {
                            player.m_213846_(Component.m_237113_(
                                    "§6[Party] §cParty is full!"));
                        } else {
                            player.m_213846_(Component.m_237113_(
                                    "§6[Party] §cCould not send invite. " +
                                    "The player may already be in a party."));
                        }
                    }
                }

                case ACCEPT -> {
                    boolean accepted = PartyManager.acceptInvite(player);
                    if (accepted) {
                        Party party = PartyManager.getParty(player.m_20148_());
                        if (party != null) {
                            player.getCapability(ModCapabilities.PLAYER_PARTY_DATA).ifPresent(data -> {
                                // Cleared before syncPartyToAllMembers, which sends this same
                                // capability data for the joining player when they are on the
                                // roster, so the cleared marker reaches the client without a
                                // separate sync.
                                data.setPendingInviteFrom(null); // clear the pending invite marker
                            });
                            // Sync membership to all members including the new one
                            syncPartyToAllMembers(player.m_20194_(), party);
                            // Announce the new member to the other members
                            for (PartyMember member : party.getMembers()) {
                                ServerPlayer mp = player.m_20194_().m_6846_()
                                        .m_11259_(member.getPlayerId());
                                // UUIDs are compared so the joiner gets the personal message below
                                // instead of the announcement.
                                if (mp != null && !mp.m_20148_().equals(player.m_20148_())) {
                                    mp.m_213846_(Component.m_237113_(
                                            "§6[Party] §e" + player.m_7755_().getString() +
                                            "§a has joined the party!"));
                                }
                            }
                            player.m_213846_(Component.m_237113_("§6[Party] §aYou joined the party!"));
                        }
                    } else {
                        player.m_213846_(Component.m_237113_(
                                "§6[Party] §cNo pending invite found, or the party is full."));
                        // Still clear any stale pending invite
                        player.getCapability(ModCapabilities.PLAYER_PARTY_DATA).ifPresent(data -> {
                            // The cleared marker is sent straight back, so the client's invite
                            // display matches the server even when accepting failed.
                            data.setPendingInviteFrom(null);
                            ModNetworking.sendToPlayer(new SyncPartyDataPacket(data), player);
                        });
                    }
                }

                case KICK -> {
                    if (packet.targetPlayer == null) return;
                    Party party = PartyManager.getParty(player.m_20148_());
                    // Only the leader may kick, and only someone in the leader's party. Otherwise
                    // nothing happens and no message is sent.
                    if (party != null && party.isLeader(player.m_20148_())
                            && party.hasMember(packet.targetPlayer)) {
                        ServerPlayer kicked = player.m_20194_().m_6846_().m_11259_(packet.targetPlayer);
                        // The kicked player's data is cleared only when the lookup finds them;
                        // PartyManager.kickPlayer runs either way.
                        if (kicked != null) {
                            kicked.getCapability(ModCapabilities.PLAYER_PARTY_DATA).ifPresent(data -> {
                                data.leaveParty();
                                ModNetworking.sendToPlayer(new SyncPartyDataPacket(data), kicked);
                            });
                            kicked.m_213846_(Component.m_237113_("§6[Party] §cYou have been kicked from the party."));
                        }
                        PartyManager.kickPlayer(player.m_20148_(), packet.targetPlayer);
                        // The party object fetched before the kick is used to resync whatever
                        // members it lists afterwards.
                        syncPartyToAllMembers(player.m_20194_(), party);
                    }
                }

                case LEAVE -> {
                    Party party = PartyManager.getParty(player.m_20148_());
                    if (party != null) {
                        PartyManager.leaveParty(player);
                    }
                    // Runs even when the sender had no party, which resets any party the client
                    // still shows.
                    clearPartyDataForPlayer(player);
                    // Only refresh remaining members when the party still has members after the leave.
                    if (party != null && !party.isEmpty()) {
                        syncPartyToAllMembers(player.m_20194_(), party);
                    }
                }

                case DISBAND -> {
                    Party party = PartyManager.getParty(player.m_20148_());
                    // Only the leader can disband; other senders get no response.
                    if (party != null && party.isLeader(player.m_20148_())) {
                        // Remove all members from the party data and notify them
                        for (PartyMember member : party.getMembers()) {
                            // Every online member, the leader included, has their data cleared and
                            // synced before the party is removed. Members the lookup does not find
                            // are not updated here.
                            ServerPlayer mp = player.m_20194_().m_6846_().m_11259_(member.getPlayerId());
                            if (mp != null) {
                                mp.getCapability(ModCapabilities.PLAYER_PARTY_DATA).ifPresent(data -> {
                                    data.leaveParty();
                                    ModNetworking.sendToPlayer(new SyncPartyDataPacket(data), mp);
                                });
                                mp.m_213846_(Component.m_237113_("§6[Party] §cThe party has been disbanded."));
                            }
                        }
                        // Remove party from PartyManager
                        PartyManager.disbandParty(player.m_20148_());
                    }
                }

                case TOGGLE_HUD -> {
                    player.getCapability(ModCapabilities.PLAYER_PARTY_DATA).ifPresent(data -> {
                        // The flag is flipped on the server and echoed back, so the client ends up
                        // showing the server's value.
                        data.setPartyHudEnabled(!data.isPartyHudEnabled());
                        ModNetworking.sendToPlayer(new SyncPartyDataPacket(data), player);
                    });
                }

                case DECLINE -> {
                    // Decline the pending invite
                    PartyManager.declineInvite(player.m_20148_());
                    
                    // Clear the invite in the player's data and sync it
                    player.getCapability(ModCapabilities.PLAYER_PARTY_DATA).ifPresent(data -> {
                        // The result of declineInvite is not read. The marker is cleared and the
                        // message is sent whatever it did.
                        data.setPendingInviteFrom(null); // Clear the pending invite marker
                        ModNetworking.sendToPlayer(new SyncPartyDataPacket(data), player);
                    });
                    
                    player.m_213846_(Component.m_237113_("§6[Party] §7Invite declined."));
                }
            }
        });
        // Marked handled right after queueing, not inside the queued task.
        ctx.get().setPacketHandled(true);
    }

    /**
     * Returns at once for a null player. Otherwise it clears the party fields and syncs them to
     * that player only.
     */
    public static void clearPartyDataForPlayer(ServerPlayer player) {
        if (player == null) return;
        player.getCapability(ModCapabilities.PLAYER_PARTY_DATA).ifPresent(data -> {
            data.leaveParty();
            ModNetworking.sendToPlayer(new SyncPartyDataPacket(data), player);
        });
    }

    /**
     * Pushes this party's roster to every online member's party data (for HUD sync).
     */
    public static void syncPartyToAllMembers(MinecraftServer server, Party party) {
        // Does nothing when the server or the party is null.
        if (server == null || party == null) return;
        // Ids are gathered into a set first, so a repeated roster entry is added once and every
        // member receives the same list.
        Set<UUID> memberIds = new HashSet<>();
        for (PartyMember m : party.getMembers()) {
            memberIds.add(m.getPlayerId());
        }
        // Members the lookup does not find are skipped and keep whatever data they had.
        for (PartyMember member : party.getMembers()) {
            ServerPlayer mp = server.m_6846_().m_11259_(member.getPlayerId());
            if (mp != null) {
                mp.getCapability(ModCapabilities.PLAYER_PARTY_DATA).ifPresent(data -> {
                    data.setPartyId(party.getPartyId());
                    // Computed per recipient, so only the leader's copy has the leader flag set.
                    data.setPartyLeader(party.isLeader(mp.m_20148_()));
                    // Clearing before re-adding drops ids that are no longer on the roster.
                    // Because the ids come from a HashSet, members are added in no fixed order.
                    data.clearPartyMembers();
                    for (UUID mid : memberIds) {
                        data.addPartyMember(mid);
                    }
                    ModNetworking.sendToPlayer(new SyncPartyDataPacket(data), mp);
                });
            }
        }
    }
}
