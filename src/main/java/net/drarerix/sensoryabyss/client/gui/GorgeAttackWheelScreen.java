/*
 * Shows the active Gorge form's attack kit as a ring of square segments around a centre readout,
 * then fires the chosen move. The constructor snapshots the kit through movesFor, which reads the
 * mob id from the player's class-data capability. Each frame, render recomputes the hovered slot
 * from the mouse angle, then draws segments and the centre, both of which read cooldowns from
 * ClientCache. Releasing left click, or the Gorge ability binding, calls act and then closes the
 * screen. The static helpers hasWheel and fireTap let key handling decide whether to open the ring
 * at all, or to fire a move without it.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.List;
import java.util.Locale;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.keybinds.ModKeybindings;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.GorgeAttackPacket;
import net.drarerix.sensoryabyss.unfed.GorgeAttacks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Gorge Form attacks ring. The active mob form has a fixed, small kit, so this
 * lists it directly (the kit comes from
 * {@link net.drarerix.sensoryabyss.unfed.GorgeAttacks}).
 *
 * <p>Near-square segments with a cooldown scrim and a centre readout that names
 * the hovered move.
 *
 * <p><b>Release semantics:</b> releasing the left mouse button or the Gorge
 * ability key (keyboard or mouse binding) fires the hovered move and closes
 * the ring.
 */
@OnlyIn(Dist.CLIENT)
public class GorgeAttackWheelScreen extends Screen implements RadialWheelScreen {

    /**
     * Default only; init replaces both radii with scaled values that never drop below 62 and 24.
     */
    private int wheelRadius  = 92;  // scaled in init()
    private int innerRadius  = 34;
    private float scale = 1.0f;

    // Semantic palette.
    private static final int COL_BG         = -2013068541;
    private static final int COL_SEG_BG     = -870836200;
    private static final int COL_SEG_BORDER = -14013910;
    private static final int COL_CENTER_BG  = -586544630;
    private static final int COL_CENTER_BRD = -14013910;
    private static final int COL_CD_VEIL    = 0x99000000; // cooldown scrim
    private static final int COL_READY      = -7463916;
    private static final int COL_DIM        = -7434610;
    private static final int COL_TEXT_HI    = -3158065;
    private static final int COL_TEXT_DIM   = -9474193;

    /**
     * A value of -1 means nothing is hovered, which happens inside the inner circle; it is
     * recomputed each frame before drawing, and readers bounds-check it against moves.
     */
    private int hoveredSlot = -1;
    private List<GorgeAttacks.GorgeAttack> moves = List.of();

    /**
     * The kit is fixed for the screen's lifetime, so a form change while the ring is open is not
     * reflected until it is reopened.
     */
    public GorgeAttackWheelScreen() {
        super(Component.m_237113_("Gorge Attacks"));
        // Snapshot the active Gorge's kit at open.
        this.moves = movesFor(Minecraft.m_91087_().f_91074_);
    }

    /** The active Gorge mob-id straight off the synced capability, or "" off Gorge. */
    public static String gorgeMobId(LocalPlayer player) {
        // Each missing step returns "" rather than null, so callers only need isEmpty.
        if (player == null) return "";
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        if (data == null) return "";
        String id = data.getActiveGorgeMobId();
        return id == null ? "" : id;
    }

    /** The active Gorge form's attack kit, or empty off Gorge. */
    public static List<GorgeAttacks.GorgeAttack> movesFor(LocalPlayer player) {
        String id = gorgeMobId(player);
        return id.isEmpty() ? List.of() : GorgeAttacks.forMob(id);
    }

    /** Whether the active Gorge form has at least two moves (enough to open the wheel). */
    public static boolean hasWheel(LocalPlayer player) {
        // A kit with zero or one move does not qualify for the ring.
        return movesFor(player).size() >= 2;
    }

    /** Fire a move: packet + its own cooldown. */
    public static void fire(GorgeAttacks.GorgeAttack move) {
        // The cooldown is started locally right after sending, so the ring and tap logic see the
        // move as cooling without waiting for a server reply.
        ModNetworking.sendToServer(new GorgeAttackPacket(move.id()));
        ClientCache.lastGorgeAttackId = move.id();
        ClientCache.startGorgeCooldown(move.id(), move.cooldownTicks());
    }

    /** Tap the key with no ring: fire the last-used move (or the first). */
    public static void fireTap(LocalPlayer player) {
        List<GorgeAttacks.GorgeAttack> available = movesFor(player);
        if (available.isEmpty()) return;
        // Defaults to the first move; the loop only overrides it when the last-fired id exists in
        // the current kit, so an id left over from another form falls back to the first.
        GorgeAttacks.GorgeAttack pick = available.get(0);
        for (GorgeAttacks.GorgeAttack m : available) {
            if (m.id().equals(ClientCache.lastGorgeAttackId)) { pick = m; break; }
        }
        fire(pick);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Example: at scale 0.5 the wheel radius gives 46, which is clamped to 62, and the inner
        // radius gives 17, which is clamped to 24.
        this.scale = GuiUtils.computeScale(f_96543_, f_96544_);
        this.wheelRadius = Math.max(62, (int)(92.0f * scale));
        this.innerRadius = Math.max(24, (int)(34.0f * scale));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, COL_BG);

        final int cx = f_96543_ / 2;
        final int cy = f_96544_ / 2;
        int n = moves.size();
        // With an empty kit only the centre box is drawn; hoveredSlot stays -1, so it shows the
        // idle label.
        if (n == 0) {
            drawCentre(graphics, cx, cy);
            return;
        }
        updateHoveredSlot(mouseX, mouseY, cx, cy, n);
        for (int i = 0; i < n; i++) {
            drawSegment(graphics, cx, cy, i, n, i == hoveredSlot);
        }
        drawCentre(graphics, cx, cy);
        GuiUtils.drawCenteredScaledString(graphics, f_96547_,
            "§7Release on a move to use it", cx, cy + wheelRadius + Math.max(14, (int)(20 * scale)), scale, COL_TEXT_DIM);
    }

    private void updateHoveredSlot(int mouseX, int mouseY, int cx, int cy, int n) {
        double dx = mouseX - cx, dy = mouseY - cy;
        // The cursor inside the inner radius selects nothing, so releasing there fires nothing.
        if (Math.sqrt(dx * dx + dy * dy) < innerRadius) { hoveredSlot = -1; return; }
        // Angle clockwise from straight up, in [0, 2π).
        double angle = Math.atan2(dx, -dy);
        if (angle < 0) angle += 2 * Math.PI;
        // Example with n = 3: each slot spans about 2.094 rad, so a cursor to the right (1.571)
        // falls in slot 0; the % n keeps rounding at exactly 2π inside range.
        hoveredSlot = (int)(angle / (2 * Math.PI / n)) % n;
    }

    private void drawSegment(GuiGraphics graphics, int cx, int cy, int idx, int n, boolean hovered) {
        GorgeAttacks.GorgeAttack move = moves.get(idx);
        double slotAngle = 2 * Math.PI / n;
        // cos/sin measure from +x clockwise on screen, so subtracting π/2 starts slot 0 at the
        // top, matching updateHoveredSlot. Adding half a slot centres the icon: with n = 4 and idx
        // 1, the result is π/4, which is down-right.
        double midAngle  = slotAngle * idx - Math.PI / 2 + slotAngle / 2;
        double midR      = (wheelRadius + innerRadius) / 2.0;

        int iconX  = cx + (int)(Math.cos(midAngle) * midR);
        int iconY  = cy + (int)(Math.sin(midAngle) * midR);
        // Hovered segments grow by 4 pixels.
        int iconSize = hovered ? 34 : 30;
        int half = iconSize / 2;

        int cd = ClientCache.gorgeCooldownRemaining(move.id());
        boolean onCd = cd > 0;
        int accent = onCd ? COL_DIM : COL_READY;
        int bg = hovered ? HubTheme.alpha(accent, 85) : COL_SEG_BG;
        int border = hovered ? accent : COL_SEG_BORDER;

        graphics.m_280509_(iconX - half, iconY - half, iconX + half, iconY + half, bg);
        // Cooldown scrim from the bottom, sized by the remaining cooldown.
        if (onCd && move.cooldownTicks() > 0) {
            // Remaining fraction, clamped to 1. Example: cooldown 100 with 40 left gives p = 0.4,
            // so a 30-pixel icon gets a 12-pixel scrim. The cooldownTicks > 0 guard avoids
            // dividing by zero.
            float p = Math.min(1f, cd / (float) move.cooldownTicks());
            int vh = Math.round(iconSize * p);
            if (vh > 0) graphics.m_280509_(iconX - half, iconY + half - vh, iconX + half, iconY + half, COL_CD_VEIL);
        }
        // The top, bottom, left and right edges are drawn as separate 1-pixel fills over the
        // background and scrim.
        graphics.m_280509_(iconX - half, iconY - half, iconX + half, iconY - half + 1, border);
        graphics.m_280509_(iconX - half, iconY + half - 1, iconX + half, iconY + half, border);
        graphics.m_280509_(iconX - half, iconY - half, iconX - half + 1, iconY + half, border);
        graphics.m_280509_(iconX + half - 1, iconY - half, iconX + half, iconY + half, border);

        // Name always drawn (real word, shrink-to-fit).
        String name = move.shortName().toLowerCase(Locale.ROOT);
        // The name is fitted within 3 pixels of padding on each side.
        int innerW = iconSize - 6;
        int nameCol = onCd ? COL_TEXT_DIM : (hovered ? COL_TEXT_HI : accent);
        GuiUtils.drawFitCenteredString(graphics, f_96547_, name, iconX, iconY - 3, innerW, 1.0f, nameCol, false);
    }

    private void drawCentre(GuiGraphics graphics, int cx, int cy) {
        // The centre is a square of side 2·innerRadius, although hover uses a circle of that
        // radius.
        int r = innerRadius;
        graphics.m_280509_(cx - r, cy - r, cx + r, cy + r, COL_CENTER_BG);
        graphics.m_280509_(cx - r, cy - r, cx + r, cy - r + 1, COL_CENTER_BRD);
        graphics.m_280509_(cx - r, cy + r - 1, cx + r, cy + r, COL_CENTER_BRD);
        graphics.m_280509_(cx - r, cy - r, cx - r + 1, cy + r, COL_CENTER_BRD);
        graphics.m_280509_(cx + r - 1, cy - r, cx + r, cy + r, COL_CENTER_BRD);
        if (hoveredSlot >= 0 && hoveredSlot < moves.size()) {
            GorgeAttacks.GorgeAttack move = moves.get(hoveredSlot);
            int cd = ClientCache.gorgeCooldownRemaining(move.id());
            graphics.m_280137_(f_96547_, move.name(), cx, cy - 14, cd > 0 ? COL_DIM : COL_READY);
            // Ticks are rounded up to whole seconds, with a floor of 1: 21 ticks shows 2s, and 1
            // tick shows 1s.
            String status = cd > 0 ? "§7" + (Math.max(1, (cd + 19) / 20)) + "s" : "§aReady";
            graphics.m_280137_(f_96547_, status, cx, cy - 2, COL_TEXT_DIM);
        } else {
            graphics.m_280137_(f_96547_, "Attacks", cx, cy - 4, COL_TEXT_DIM);
        }
    }

    /**
     * Any qualifying release closes the ring, even when act fires nothing because no segment is
     * hovered.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Left click, or the open key when it is bound to a mouse button,
        // fires the hovered move.
        if (button == 0 || RadialWheelScreen.isOpenMouseButton(ModKeybindings.KEY_GORGE_ABILITY, button)) {
            act();
            m_7379_();
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        // Covers the ability binding when it is bound to a keyboard key; the mouse case is handled
        // on release above.
        if (RadialWheelScreen.isOpenKeyboardKey(ModKeybindings.KEY_GORGE_ABILITY, keyCode)) {
            act();
            m_7379_();
            return true;
        }
        return super.m_7920_(keyCode, scanCode, modifiers);
    }

    private void act() {
        // Only a hovered, in-range slot fires, and the click sound at pitch 1.3 plays only in that
        // case.
        if (hoveredSlot >= 0 && hoveredSlot < moves.size()) {
            GorgeAttacks.GorgeAttack move = moves.get(hoveredSlot);
            fire(move);
            Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11871_, 1.3f));
        }
    }

    /**
     * Returning false keeps the game running while the ring is open.
     */
    @Override
    public boolean m_7043_() { return false; }
}
