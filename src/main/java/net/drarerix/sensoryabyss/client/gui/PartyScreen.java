/*
 * Shows a centred party panel whose buttons and text depend on the local player's party
 * capability: a pending invite, whether a party exists, and whether this player leads it. m_7856_
 * reads that state, sizes the panel from GuiUtils.computeScale and registers RitualButtons whose
 * handlers send PartyActionPacket actions to the server. Most handlers then set rebuildDelay, so
 * that m_86600_ later calls m_232761_ and the layout is redone from fresh capability data.
 * Rendering and m_6375_ share the invite-list geometry fields and invitableCache. Invite rows and
 * kick labels are hit-tested by hand at the coordinates they are drawn at, so drawing and click
 * code must change together.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.gui.theme.GuiTheme;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PartyActionPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Party management GUI.
 *
 * Features:
 *   - Create / disband / leave party
 *   - Accept / decline incoming invite
 *   - Invite online players via a button-per-row list — leader only
 *   - Kick members — leader only
 *   - Scrollable invite list
 *
 * Layout grows with GuiScale via {@link GuiUtils}.
 */
@OnlyIn(Dist.CLIENT)
public class PartyScreen extends HubReturnScreen {

    // ── Layout (base-scale pixels) ────────────────────────────────────────────
    private int panelWidth  = 300;
    private int panelHeight = 260;
    private int rowHeight   = 14;
    private float scale     = 1.0f;

    // ── State (read from capability each init) ────────────────────────────────
    private UUID    partyId;
    private boolean isLeader;
    private String  pendingInviteFrom;
    /**
     * Starts empty so that code reading memberIds before readCapability sees no members;
     * readCapability replaces it with an insertion-ordered copy.
     */
    private Set<UUID> memberIds = Set.of();
    /**
     * Index of the first invite row shown. Only the arrow buttons change it, and drawInviteList
     * and m_6375_ clamp it to the current list length, so a value left too large after the list
     * shrinks just shows the last page.
     */
    private int     inviteScroll = 0;

    /** Cached list of online players eligible to invite (refreshed on init and each draw). */
    private List<PlayerInfo> invitableCache = List.of();

    /** Geometry of the invite list (set during init for drawing + click). */
    private int inviteListX, inviteListY, inviteListH;

    /** Ticks until buttons are rebuilt after a packet (avoids stale capability reads). */
    private int rebuildDelay = 0;

    public PartyScreen() {
        super(Component.m_237113_("Party Management"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Every size has a floor. At scale 0.5 the panel is max(220,150)=220 by max(200,130)=200
        // with 11-pixel rows; at 1.5 it grows to 450 by 390 with 21-pixel rows.
        scale = GuiUtils.computeScale(f_96543_, f_96544_);
        panelWidth  = Math.max(220, (int) (300 * scale));
        panelHeight = Math.max(200, (int) (260 * scale));
        rowHeight   = Math.max(11, (int) (14 * scale));

        // Centres the panel within f_96543_ by f_96544_; m_88315_ and m_6375_ recompute the same
        // cx and cy from the same fields, so all three agree.
        int cx = (f_96543_ - panelWidth) / 2;
        int cy = (f_96544_ - panelHeight) / 2;

        // Must run before any layout decision below, since every branch depends on partyId,
        // memberIds, isLeader and pendingInviteFrom.
        readCapability();

        // A party counts only when both an id and at least one member are present; an id with an
        // empty member set is treated as no party, exactly as in m_88315_.
        boolean inParty = partyId != null && !memberIds.isEmpty();
        boolean hasPendingInvite = pendingInviteFrom != null && !pendingInviteFrom.isEmpty();

        // ── Pending invite: Accept / Decline ──
        if (hasPendingInvite) {
            // Accept and Decline sit below the invite text drawn at cy + 22 in m_88315_. Both send
            // their action and then arm rebuildDelay instead of laying out again at once.
            int btnY = cy + 36;
            m_142416_(new RitualButton(cx + 20, btnY, 120, 20,
                    Component.m_237113_("✓ Accept"),
                    btn -> {
                        ModNetworking.sendToServer(new PartyActionPacket(PartyActionPacket.Action.ACCEPT));
                        rebuildDelay = 5;
                    }, 0xFF4E5A40));

            m_142416_(new RitualButton(cx + panelWidth - 140, btnY, 120, 20,
                    Component.m_237113_("✗ Decline"),
                    btn -> {
                        ModNetworking.sendToServer(new PartyActionPacket(PartyActionPacket.Action.DECLINE));
                        rebuildDelay = 5;
                    }));
        }

        // ── Not in a party: Create ──
        if (!inParty) {
            // Moved down from cy + 70 to cy + 90 while an invite is pending, clearing the
            // Accept/Decline row at cy + 36.
            m_142416_(new RitualButton(
                    cx + panelWidth / 2 - 60, cy + (hasPendingInvite ? 90 : 70),
                    120, 20,
                    Component.m_237113_("Create Party"),
                    btn -> {
                        ModNetworking.sendToServer(new PartyActionPacket(PartyActionPacket.Action.CREATE));
                        rebuildDelay = 5;
                    }, 0xFF4E5A40));
        }
        // ── In a party: management controls ──
        else {
            if (isLeader) {
                // ── Invite controls (leader only) ──
                // Invite list region: from below status row to just above member list
                inviteListX = cx + 10;
                // The list starts below the status line, which m_88315_ moves from cy + 28 to cy +
                // 62 while an invite is pending.
                inviteListY = cy + (hasPendingInvite ? 76 : 50);
                // Reserves room for at most six member rows plus 16 pixels, and 40 more for the
                // bottom buttons. Example at panelHeight 260, rowHeight 14, no invite and 3
                // members: 260 - 50 - (3*14+16) - 40 = 112 pixels, the first 12 of which hold the
                // heading.
                int memberBlockH = Math.min(memberIds.size(), 6) * rowHeight + 16;
                inviteListH = panelHeight - (inviteListY - cy) - memberBlockH - 40;
                // With this floor the box keeps some height even when little space is left, but
                // the member list below then starts lower and reaches its cutoff sooner.
                if (inviteListH < 40) inviteListH = 40;

                // Filled here so the decision about scroll buttons sees the current player list;
                // drawInviteList refreshes it again on every render call.
                rebuildInvitableCache();

                // Scroll buttons
                int rowsVisible = Math.max(1, (inviteListH - 12) / rowHeight);
                if (invitableCache.size() > rowsVisible) {
                    m_142416_(new RitualButton(cx + panelWidth - 24, inviteListY + 12, 14, 14,
                            Component.m_237113_("▲"),
                            btn -> { if (inviteScroll > 0) inviteScroll--; },
                            0xFF4E5A40));
                    m_142416_(new RitualButton(cx + panelWidth - 24, inviteListY + inviteListH - 14, 14, 14,
                            Component.m_237113_("▼"),
                            btn -> {
                                // The upper bound is read from the cache at click time because the
                                // list may have changed since layout; rowsVisible is the value
                                // captured at layout.
                                int max = Math.max(0, invitableCache.size() - rowsVisible);
                                if (inviteScroll < max) inviteScroll++;
                            },
                            0xFF4E5A40));
                }
            }

            // ── Leave party ──
            m_142416_(new RitualButton(
                    cx + 10, cy + panelHeight - 28,
                    80, 20,
                    Component.m_237113_("Leave Party"),
                    btn -> {
                        ModNetworking.sendToServer(new PartyActionPacket(PartyActionPacket.Action.LEAVE));
                        rebuildDelay = 5;
                    }));

            // ── Disband (leader only) ──
            if (isLeader) {
                m_142416_(new RitualButton(
                        cx + panelWidth - 75, cy + panelHeight - 28,
                        65, 20,
                        Component.m_237113_("Disband"),
                        btn -> {
                            ModNetworking.sendToServer(new PartyActionPacket(PartyActionPacket.Action.DISBAND));
                            rebuildDelay = 5;
                        }, 0xFF8E1C14));
            }
        }

        // Close button
        m_142416_(GuiTheme.closeButton(cx, cy, panelWidth, this::m_7379_));
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Counting down only while positive means a press starts a five-call countdown that ends
        // in a single m_232761_ call; another press before then restarts the count at 5.
        if (rebuildDelay > 0) {
            rebuildDelay--;
            if (rebuildDelay == 0) m_232761_();
        }
    }

    // ── Render ──────────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        int cx = (f_96543_ - panelWidth) / 2;
        int cy = (f_96544_ - panelHeight) / 2;

        // ── Panel ──
        GuiTheme.drawPanel(g, cx, cy, panelWidth, panelHeight, 0xFF4E5A40);
        GuiUtils.drawCenteredScaledString(g, f_96547_, "§a§lPARTY",
                f_96543_ / 2, cy + 8, scale, 0xFFCFCFCF);

        // Recomputed from the same fields as in m_7856_, so the text branch drawn here matches the
        // buttons laid out there.
        boolean inParty = partyId != null && !memberIds.isEmpty();
        boolean hasPendingInvite = pendingInviteFrom != null && !pendingInviteFrom.isEmpty();

        // ── Pending invite text ──
        if (hasPendingInvite) {
            GuiUtils.drawCenteredScaledString(g, f_96547_,
                    "§eInvite from §f" + pendingInviteFrom,
                    f_96543_ / 2, cy + 22, scale, 0xFFFFFFFF);
        }

        // ── Not in party ──
        if (!inParty) {
            // The info text moves down 14 pixels while an invite is pending; its second line sits
            // max(9, 13*scale) pixels below the first.
            int infoY = cy + (hasPendingInvite ? 64 : 50);
            GuiUtils.drawCenteredScaledString(g, f_96547_,
                    "§7You are not in a party",
                    f_96543_ / 2, infoY, scale, 0xFFAAAAAA);
            GuiUtils.drawCenteredScaledString(g, f_96547_,
                    "§8Create one or accept an invite",
                    f_96543_ / 2, infoY + Math.max(9, (int) (13 * scale)), scale, 0xFF666666);
        }
        // ── In a party ──
        else {
            int statusY = cy + (hasPendingInvite ? 62 : 28);
            // The status line sits at cy + 62 under an invite, otherwise at cy + 28, and the
            // leader badge follows on the same line at an x offset of at least 90.
            GuiUtils.drawScaledString(g, f_96547_,
                    "§7Members: §f" + memberIds.size() + "§7/8",
                    cx + 10, statusY, scale, 0xFFFFFFFF);

            if (isLeader) {
                GuiUtils.drawScaledString(g, f_96547_,
                        "§e★ §7Leader",
                        cx + Math.max(90, (int) (130 * scale)), statusY, scale, 0xFFCCCCCC);
            }

            // Invite list (leader only)
            if (isLeader) {
                drawInviteList(g, mouseX, mouseY);
            }

            // Member list
            drawMemberList(g, cx, cy, hasPendingInvite);
        }

        // Called last, so anything the superclass draws is layered over the panel and text drawn
        // above.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void drawInviteList(GuiGraphics g, int mouseX, int mouseY) {
        // Rebuilt on each draw, so players who arrive, leave or join the party show up without
        // reopening the screen. m_6375_ indexes this same list, which keeps click rows aligned
        // with drawn rows.
        rebuildInvitableCache();

        GuiUtils.drawScaledString(g, f_96547_,
                "§6Invite a Player:",
                inviteListX, inviteListY, scale, 0xFFFFFFFF);

        int boxX = inviteListX;
        int boxY = inviteListY + 12;
        // Leaves 10 pixels of margin on each side plus 18 for the arrow buttons at cx + panelWidth
        // - 24; at panelWidth 300 the box is 262 wide.
        int boxW = panelWidth - 20 - 18; // leave room for scroll buttons
        int boxH = inviteListH - 12;

        g.m_280509_(boxX, boxY, boxX + boxW, boxY + boxH, 0xEE030303);
        GuiTheme.drawBorder(g, boxX, boxY, boxW, boxH, 0xFF1E1E1E);

        int rowsVisible = Math.max(1, boxH / rowHeight);

        if (invitableCache.isEmpty()) {
            GuiUtils.drawScaledString(g, f_96547_,
                    "§8No players online to invite",
                    boxX + 6, boxY + 4, scale, 0xFF888888);
            return;
        }

        // Clamps the stored scroll to the last full page. With 10 players and 7 visible rows,
        // start can be 0 to 3, so an inviteScroll of 5 still shows rows 3 to 9.
        int start = Math.min(inviteScroll, Math.max(0, invitableCache.size() - rowsVisible));
        int end = Math.min(invitableCache.size(), start + rowsVisible);

        for (int i = start; i < end; i++) {
            PlayerInfo info = invitableCache.get(i);
            String name = info.m_105312_().getName();
            int rowY = boxY + (i - start) * rowHeight + 2;
            int rowX = boxX + 6;

            // Player name
            GuiUtils.drawScaledString(g, f_96547_,
                    "§f" + name,
                    rowX, rowY, scale, 0xFFFFFFFF);

            // Invite button (right side of row)
            int btnX = boxX + boxW - 50;
            // The hover box is 44 wide and runs from two pixels above the row's text top to ten
            // below it. m_6375_ tests exactly this rectangle.
            boolean hover = mouseX >= btnX && mouseX <= btnX + 44
                         && mouseY >= rowY - 2 && mouseY <= rowY + 10;
            GuiUtils.drawScaledString(g, f_96547_,
                    hover ? "§a[Invite]" : "§7[Invite]",
                    btnX, rowY, scale, 0xFFFFFFFF);
        }
    }

    private void drawMemberList(GuiGraphics g, int cx, int cy, boolean hasPendingInvite) {
        int memberStartY;
        if (isLeader) {
            // For the leader, the member list starts 4 pixels under the invite box; m_6375_ uses
            // the same memberStartY, or kick clicks would miss their rows.
            memberStartY = inviteListY + inviteListH + 4;
        } else {
            // Non-leaders have no invite list, so this path does not use inviteListY or
            // inviteListH.
            memberStartY = cy + (hasPendingInvite ? 80 : 50);
        }

        GuiUtils.drawScaledString(g, f_96547_,
                "§6Members:",
                cx + 10, memberStartY, scale, 0xFFFFFFFF);

        // Rows begin one heading height below. For a non-leader at scale 1 with no invite, rows
        // start at cy + 62 and the cutoff is cy + 260 - 36 = cy + 224, so up to 12 members fit
        // before '... and more'.
        int y = memberStartY + Math.max(9, (int) (12 * scale));
        // selfId stays null when f_91074_ is null; then no row is marked '(you)', and for a leader
        // every row gets a kick label.
        UUID selfId = Minecraft.m_91087_().f_91074_ != null
                ? Minecraft.m_91087_().f_91074_.m_20148_() : null;

        for (UUID memberId : memberIds) {
            if (y > cy + panelHeight - 36) {
                GuiUtils.drawScaledString(g, f_96547_, "§8... and more",
                        cx + 15, y, scale, 0xFF555555);
                break;
            }
            String name = getPlayerName(memberId);
            boolean online = isPlayerOnline(memberId);
            boolean isSelf = memberId.equals(selfId);

            // The player's own row is green, members found in the connection's player list are
            // white, and the rest are dark grey.
            String color = isSelf ? "§a" : online ? "§f" : "§8";
            String suffix = isSelf ? " §7(you)" : "";

            GuiUtils.drawScaledString(g, f_96547_,
                    color + name + suffix, cx + 18, y, scale, 0xFFFFFFFF);

            // Kick button (leader only, not self)
            if (isLeader && !isSelf) {
                // Only a label; clicks on it are resolved in m_6375_ against the same x of cx +
                // panelWidth - 45.
                GuiUtils.drawScaledString(g, f_96547_,
                        "§c[kick]", cx + panelWidth - 45, y, scale, 0xFFFF4444);
            }

            y += rowHeight;
        }
    }

    // ── Mouse click (manual handling for kick + invite) ─────────────────────────

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Custom hit-testing runs only for button 0 and only for a leader with a party id; every
        // other click goes straight to super.m_6375_.
        if (button == 0 && partyId != null && isLeader) {
            int cx = (f_96543_ - panelWidth) / 2;
            int cy = (f_96544_ - panelHeight) / 2;

            // ── Invite list clicks ──
            if (!invitableCache.isEmpty()) {
                int boxX = inviteListX;
                int boxY = inviteListY + 12;
                int boxW = panelWidth - 20 - 18;
                int boxH = inviteListH - 12;

                int rowsVisible = Math.max(1, boxH / rowHeight);
                int start = Math.min(inviteScroll, Math.max(0, invitableCache.size() - rowsVisible));
                int end = Math.min(invitableCache.size(), start + rowsVisible);

                int btnX = boxX + boxW - 50;
                for (int i = start; i < end; i++) {
                    int rowY = boxY + (i - start) * rowHeight + 2;
                    if (mouseX >= btnX && mouseX <= btnX + 44
                            && mouseY >= rowY - 2 && mouseY <= rowY + 10) {
                        // The invite packet carries only the target id. Unlike kick, this path
                        // does not arm rebuildDelay; it only hands an 'Inviting ...' Component to
                        // the player's m_5661_.
                        UUID targetId = invitableCache.get(i).m_105312_().getId();
                        String name = invitableCache.get(i).m_105312_().getName();
                        ModNetworking.sendToServer(
                                new PartyActionPacket(PartyActionPacket.Action.INVITE, targetId));
                        if (Minecraft.m_91087_().f_91074_ != null) {
                            Minecraft.m_91087_().f_91074_.m_5661_(
                                    Component.m_237113_("§aInviting §f" + name + "§a..."), false);
                        }
                        return true;
                    }
                }
            }

            // ── Member kick clicks ──
            int kickX = cx + panelWidth - 45;
            UUID selfId = Minecraft.m_91087_().f_91074_ != null
                    ? Minecraft.m_91087_().f_91074_.m_20148_() : null;

            // Valid only for the leader layout, which this branch requires; inviteListY and
            // inviteListH were set in m_7856_ for that case.
            int memberStartY = inviteListY + inviteListH + 4;
            int y = memberStartY + Math.max(9, (int) (12 * scale));
            for (UUID memberId : memberIds) {
                // Same cutoff as drawMemberList: rows past it are not drawn and cannot be kicked.
                if (y > cy + panelHeight - 36) break;
                // The own row is skipped but still advances y, keeping the tested rows aligned
                // with the drawn ones.
                if (memberId.equals(selfId)) { y += rowHeight; continue; }
                // The kick target is 30 wide from the label's x and runs from the row's top to ten
                // pixels below it.
                if (mouseX >= kickX && mouseX <= kickX + 30
                        && mouseY >= y && mouseY <= y + 10) {
                    ModNetworking.sendToServer(new PartyActionPacket(PartyActionPacket.Action.KICK, memberId));
                    String name = getPlayerName(memberId);
                    if (Minecraft.m_91087_().f_91074_ != null) {
                        Minecraft.m_91087_().f_91074_.m_5661_(
                                Component.m_237113_("§cKicked §f" + name), false);
                    }
                    // A kick arms the five-call rebuild, so the member and invite lists are laid
                    // out again from the capability.
                    rebuildDelay = 5;
                    return true;
                }
                y += rowHeight;
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    // ── Helpers ──────────────────────────────────────────────────────────────────

    /** Cache online players eligible to invite (not self, not already a member). */
    private void rebuildInvitableCache() {
        // When selfId is null, no player is excluded as self.
        UUID selfId = Minecraft.m_91087_().f_91074_ != null
                ? Minecraft.m_91087_().f_91074_.m_20148_() : null;

        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        // With no connection the cache empties, so drawInviteList shows its 'No players online'
        // message.
        if (connection == null) { invitableCache = List.of(); return; }

        List<PlayerInfo> out = new ArrayList<>();
        for (PlayerInfo info : connection.m_105142_()) {
            UUID id = info.m_105312_().getId();
            if (id.equals(selfId)) continue;
            // Excludes current members, so a kicked player reappears only once the capability no
            // longer lists them.
            if (memberIds.contains(id)) continue;
            out.add(info);
        }
        // Sort by name for stable order
        out.sort(Comparator.comparing(p -> p.m_105312_().getName(), String.CASE_INSENSITIVE_ORDER));
        invitableCache = out;
    }

    private void readCapability() {
        // All four fields are reset before reading, so a null player or an absent capability
        // leaves the screen in the not-in-a-party state instead of keeping old values.
        partyId = null;
        isLeader = false;
        memberIds = Set.of();
        pendingInviteFrom = null;

        if (Minecraft.m_91087_().f_91074_ == null) return;
        Minecraft.m_91087_().f_91074_.getCapability(ModCapabilities.PLAYER_PARTY_DATA)
                .ifPresent(data -> {
                    partyId = data.getPartyId();
                    isLeader = data.isPartyLeader();
                    // Copying into a LinkedHashSet makes later iteration follow the order of the
                    // returned collection and collapses repeated ids into one row.
                    memberIds = new LinkedHashSet<>(data.getPartyMembers());
                    pendingInviteFrom = data.getPendingInviteFrom();
                });
    }

    /**
     * Scans the connection's player list. A player not found falls back to the first 8 characters
     * of the UUID text plus '...', so 123e4567-e89b-12d3-a456-426614174000 shows as '123e4567...'.
     */
    private String getPlayerName(UUID uuid) {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        if (connection != null) {
            for (PlayerInfo info : connection.m_105142_()) {
                if (info.m_105312_().getId().equals(uuid)) {
                    return info.m_105312_().getName();
                }
            }
        }
        return uuid.toString().substring(0, 8) + "...";
    }

    /**
     * Online means present in the same list getPlayerName scans; with no connection every member
     * counts as offline and is drawn grey.
     */
    private boolean isPlayerOnline(UUID uuid) {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        if (connection != null) {
            for (PlayerInfo info : connection.m_105142_()) {
                if (info.m_105312_().getId().equals(uuid)) return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    // ── Open helper ─────────────────────────────────────────────────────────────

    public static void open() {
        // Each call builds a new PartyScreen, so its state is read fresh when it is laid out.
        Minecraft.m_91087_().m_91152_(new PartyScreen());
    }
}
