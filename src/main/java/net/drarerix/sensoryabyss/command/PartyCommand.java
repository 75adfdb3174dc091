/*
 * Handles "/party" chat commands for any player. The leader-only rules are checked inside each
 * handler, not through a permission requirement. A typical handler resolves the calling player,
 * checks PartyManager state, calls a PartyManager mutator and then pushes the change to clients.
 * syncPartyToAllMembers sends the roster to the party, clearPartyDataForPlayer resets a player who
 * has left, and SyncPartyDataPacket carries that player's own capability flags, such as the
 * pending invite and the HUD toggle. Chat messages come after the state and sync calls.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PartyActionPacket;
import net.drarerix.sensoryabyss.network.packet.SyncPartyDataPacket;
import net.drarerix.sensoryabyss.party.Party;
import net.drarerix.sensoryabyss.party.PartyManager;
import net.drarerix.sensoryabyss.party.PartyMember;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Party commands, the chat side of the Party menu.
 *
 * <pre>
 *  /party create            — start a party and lead it
 *  /party invite &lt;player&gt;   — invite a player (leader only)
 *  /party accept            — join the party that invited you
 *  /party decline           — turn a pending invite down
 *  /party leave             — leave your party
 *  /party kick &lt;player&gt;     — remove a member (leader only)
 *  /party disband           — end the party (leader only)
 *  /party hud               — toggle the party HUD
 *  /party info              — list the members
 * </pre>
 */
public final class PartyCommand {

    private PartyCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The "party" root carries no permission requirement. Both the invite and kick targets are
        // parsed as a single online player.
        dispatcher.register(
                Commands.m_82127_("party")
                        .then(Commands.m_82127_("create").executes(ctx -> create(ctx.getSource())))
                        .then(Commands.m_82127_("invite")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> invite(ctx.getSource(),
                                                EntityArgument.m_91474_(ctx, "player")))))
                        .then(Commands.m_82127_("accept").executes(ctx -> accept(ctx.getSource())))
                        .then(Commands.m_82127_("decline").executes(ctx -> decline(ctx.getSource())))
                        .then(Commands.m_82127_("leave").executes(ctx -> leave(ctx.getSource())))
                        .then(Commands.m_82127_("kick")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> kick(ctx.getSource(),
                                                EntityArgument.m_91474_(ctx, "player")))))
                        .then(Commands.m_82127_("disband").executes(ctx -> disband(ctx.getSource())))
                        .then(Commands.m_82127_("hud").executes(ctx -> toggleHud(ctx.getSource())))
                        .then(Commands.m_82127_("info").executes(ctx -> info(ctx.getSource()))));
    }

    // ── /party create ─────────────────────────────────────────────────────────

    private static int create(CommandSourceStack source) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        // This check comes before createParty, so nobody can lead a second party while still in
        // another.
        if (PartyManager.isInParty(player.m_20148_())) {
            source.m_81352_(Component.m_237113_("§6[Party] §cYou are already in a party."));
            return 0;
        }
        Party party = PartyManager.createParty(player);
        // The sync right after creation lets the leader's client show a party of one straight
        // away.
        PartyActionPacket.syncPartyToAllMembers(player.m_20194_(), party);
        source.m_288197_(() -> Component.m_237113_(
                "§6[Party] §aParty created. Invite players with §e/party invite <player>§a."), false);
        return 1;
    }

    // ── /party invite <player> ────────────────────────────────────────────────

    private static int invite(CommandSourceStack source, ServerPlayer target) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        Party party = PartyManager.getParty(player.m_20148_());
        // The same order of reasons as the Party menu: no party, not leader, full, then any other.
        if (party == null) {
            source.m_81352_(Component.m_237113_("§6[Party] §cYou need to create a party first! Use §e/party create§c."));
            return 0;
        }
        if (!party.isLeader(player.m_20148_())) {
            source.m_81352_(Component.m_237113_("§6[Party] §cOnly the party leader can invite players."));
            return 0;
        }
        if (party.isFull()) {
            source.m_81352_(Component.m_237113_("§6[Party] §cParty is full!"));
            return 0;
        }
        // Any refusal from PartyManager at this point gets the generic message, which only
        // suggests the likely cause.
        if (!PartyManager.sendInvite(player.m_20148_(), target.m_20148_())) {
            source.m_81352_(Component.m_237113_(
                    "§6[Party] §cCould not send invite. The player may already be in a party."));
            return 0;
        }
        // The target's pending-invite marker stores the inviter's display name and is synced to
        // the target's client. If the target has no capability this block is skipped, but the chat
        // invite below is still sent.
        target.getCapability(ModCapabilities.PLAYER_PARTY_DATA).ifPresent(data -> {
            data.setPendingInviteFrom(player.m_7755_().getString());
            ModNetworking.sendToPlayer(new SyncPartyDataPacket(data), target);
        });
        target.m_213846_(Component.m_237113_("§6[Party] §e" + player.m_7755_().getString()
                + "§a invited you to their party! Use §e/party accept§a or open the Party menu to join."));
        source.m_288197_(() -> Component.m_237113_(
                "§6[Party] §aInvite sent to §e" + target.m_7755_().getString() + "§a."), false);
        return 1;
    }

    // ── /party accept ─────────────────────────────────────────────────────────

    private static int accept(CommandSourceStack source) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        boolean accepted = PartyManager.acceptInvite(player);
        // The pending marker is cleared either way, so a stale invite does not linger.
        player.getCapability(ModCapabilities.PLAYER_PARTY_DATA).ifPresent(data -> data.setPendingInviteFrom(null));
        // The party is looked up only after a successful accept, so a failed accept goes straight
        // to the error branch.
        Party party = accepted ? PartyManager.getParty(player.m_20148_()) : null;
        if (party == null) {
            // On failure the already cleared marker is sent to the client, so its invite prompt
            // goes away too.
            player.getCapability(ModCapabilities.PLAYER_PARTY_DATA).ifPresent(data ->
                    ModNetworking.sendToPlayer(new SyncPartyDataPacket(data), player));
            source.m_81352_(Component.m_237113_("§6[Party] §cNo pending invite found, or the party is full."));
            return 0;
        }
        PartyActionPacket.syncPartyToAllMembers(player.m_20194_(), party);
        for (PartyMember member : party.getMembers()) {
            ServerPlayer mp = player.m_20194_().m_6846_().m_11259_(member.getPlayerId());
            // Members who are offline (no ServerPlayer found) and the joining player themselves
            // get no join notice.
            if (mp != null && !mp.m_20148_().equals(player.m_20148_())) {
                mp.m_213846_(Component.m_237113_(
                        "§6[Party] §e" + player.m_7755_().getString() + "§a has joined the party!"));
            }
        }
        source.m_288197_(() -> Component.m_237113_("§6[Party] §aYou joined the party!"), false);
        return 1;
    }

    // ── /party decline ────────────────────────────────────────────────────────

    private static int decline(CommandSourceStack source) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        PartyManager.declineInvite(player.m_20148_());
        player.getCapability(ModCapabilities.PLAYER_PARTY_DATA).ifPresent(data -> {
            data.setPendingInviteFrom(null);
            ModNetworking.sendToPlayer(new SyncPartyDataPacket(data), player);
        });
        source.m_288197_(() -> Component.m_237113_("§6[Party] §7Invite declined."), false);
        return 1;
    }

    // ── /party leave ──────────────────────────────────────────────────────────

    private static int leave(CommandSourceStack source) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        Party party = PartyManager.getParty(player.m_20148_());
        if (party == null) {
            source.m_81352_(Component.m_237113_("§6[Party] §cYou are not in a party."));
            return 0;
        }
        // The local party reference survives leaveParty, so the remaining members can still be
        // synced. The sync is skipped once nobody is left.
        PartyManager.leaveParty(player);
        PartyActionPacket.clearPartyDataForPlayer(player);
        if (!party.isEmpty()) {
            PartyActionPacket.syncPartyToAllMembers(player.m_20194_(), party);
        }
        source.m_288197_(() -> Component.m_237113_("§6[Party] §7You left the party."), false);
        return 1;
    }

    // ── /party kick <player> ──────────────────────────────────────────────────

    private static int kick(CommandSourceStack source, ServerPlayer target) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        Party party = PartyManager.getParty(player.m_20148_());
        // Not being in a party and not being its leader give the same leader-only error.
        if (party == null || !party.isLeader(player.m_20148_())) {
            source.m_81352_(Component.m_237113_("§6[Party] §cOnly the party leader can kick players."));
            return 0;
        }
        // kickPlayer returning false is reported as the target not being in the caller's party.
        if (!PartyManager.kickPlayer(player.m_20148_(), target.m_20148_())) {
            source.m_81352_(Component.m_237113_("§6[Party] §c" + target.m_7755_().getString() + " is not in your party."));
            return 0;
        }
        // The kicked player's client is cleared and told first, and the remaining members are then
        // synced with the updated roster.
        PartyActionPacket.clearPartyDataForPlayer(target);
        target.m_213846_(Component.m_237113_("§6[Party] §cYou have been kicked from the party."));
        PartyActionPacket.syncPartyToAllMembers(player.m_20194_(), party);
        source.m_288197_(() -> Component.m_237113_(
                "§6[Party] §7Kicked §e" + target.m_7755_().getString() + "§7."), false);
        return 1;
    }

    // ── /party disband ────────────────────────────────────────────────────────

    private static int disband(CommandSourceStack source) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        Party party = PartyManager.getParty(player.m_20148_());
        if (party == null || !party.isLeader(player.m_20148_())) {
            source.m_81352_(Component.m_237113_("§6[Party] §cOnly the party leader can disband the party."));
            return 0;
        }
        // Members are told while the party still lists them; the party goes afterwards.
        MinecraftServer server = player.m_20194_();
        for (PartyMember member : party.getMembers()) {
            ServerPlayer mp = server.m_6846_().m_11259_(member.getPlayerId());
            if (mp != null) {
                PartyActionPacket.clearPartyDataForPlayer(mp);
                mp.m_213846_(Component.m_237113_("§6[Party] §cThe party has been disbanded."));
            }
        }
        PartyManager.disbandParty(player.m_20148_());
        return 1;
    }

    // ── /party hud ────────────────────────────────────────────────────────────

    private static int toggleHud(CommandSourceStack source) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        // The HUD flag is flipped, synced and then reported. If the capability is absent nothing
        // changes, but the command still returns 1.
        player.getCapability(ModCapabilities.PLAYER_PARTY_DATA).ifPresent(data -> {
            data.setPartyHudEnabled(!data.isPartyHudEnabled());
            ModNetworking.sendToPlayer(new SyncPartyDataPacket(data), player);
            source.m_288197_(() -> Component.m_237113_(
                    "§6[Party] §7Party HUD " + (data.isPartyHudEnabled() ? "§aon" : "§coff") + "§7."), false);
        });
        return 1;
    }

    // ── /party info ───────────────────────────────────────────────────────────

    private static int info(CommandSourceStack source) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        Party party = PartyManager.getParty(player.m_20148_());
        if (party == null) {
            source.m_288197_(() -> Component.m_237113_("§6[Party] §7You are not in a party."), false);
            return 0;
        }
        source.m_288197_(() -> Component.m_237113_("§6═══ Party (" + party.getMemberCount() + "/"
                + Party.MAX_PARTY_SIZE + ") ═══"), false);
        MinecraftServer server = player.m_20194_();
        for (PartyMember member : party.getMembers()) {
            ServerPlayer mp = server.m_6846_().m_11259_(member.getPlayerId());
            // An offline member is shown by their UUID with an "(offline)" tag, since no display
            // name is available.
            String name = mp != null ? mp.m_7755_().getString() : member.getPlayerId() + " §8(offline)";
            // Each member is checked against the leader, and the leader's line gets a star prefix
            // instead of plain indentation.
            boolean leader = party.isLeader(member.getPlayerId());
            source.m_288197_(() -> Component.m_237113_((leader ? "§e★ " : "§7  ") + "§f" + name), false);
        }
        return 1;
    }

    // ── Utilities ─────────────────────────────────────────────────────────────

    private static ServerPlayer player(CommandSourceStack source) {
        if (source.m_81373_() instanceof ServerPlayer p) return p;
        source.m_81352_(Component.m_237113_("Must be run by a player."));
        return null;
    }
}
