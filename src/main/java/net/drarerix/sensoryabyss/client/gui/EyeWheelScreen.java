package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.blinded.EyeRegistry;
import net.drarerix.sensoryabyss.classes.blinded.EyeWear;
import net.drarerix.sensoryabyss.client.blinded.EyeIconRenderer;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.keybinds.ModKeybindings;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.EyeChannelPacket;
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
 * Eye wheel — a {@link RadialWheelScreen} listing the player's eyes, one per
 * segment, each drawn with its {@link EyeIconRenderer} icon and display name;
 * the centre box previews the hovered eye's state and cooldown.
 *
 * <p><b>Sources.</b> Up to 10 slots:
 * <ul>
 *   <li><b>Pinned slots</b> ({@link IPlayerClassData#getEyeWheelSlot}). A slot can
 *       be <i>empty</i> (a hole).</li>
 *   <li><b>Fallback</b> — when no slot is pinned, the player's eyes in the key
 *       order of their eye count map, up to 10.</li>
 * </ul>
 *
 * <p><b>Interactions.</b> Clicking a segment, or pressing the open key over it,
 * sends a wear request for that eye and closes the wheel; clicking with no
 * segment hovered opens the {@link VisionCodexScreen}.
 */
@OnlyIn(Dist.CLIENT)
public class EyeWheelScreen extends Screen implements RadialWheelScreen {

    private int wheelRadius = 92;
    private int innerRadius = 34;
    private float scale = 1.0f;

    private static final int COL_BG          = 0x88030303; // 53% near-black
    private static final int COL_SEG_BG      = 0xCC181818; // near-opaque dark grey
    private static final int COL_SEG_BORDER  = 0xFF2A2A2A; // dark grey border
    private static final int COL_CENTER_BG   = 0xDD0A0A0A; // near-black
    private static final int COL_CENTER_BRD  = 0xFF2A2A2A;
    private static final int COL_CD_VEIL     = 0x99000000; // 60% black — cooldown darkening
    private static final int COL_READY        = 0xFF8E1C14; // dark red — ready (slot has eye)
    private static final int COL_DIM          = 0xFF8E8E8E; // grey (empty or cooling slot)
    private static final int COL_TEXT_HI      = 0xFFCFCFCF; // light grey (hovered)
    private static final int COL_TEXT_DIM     = 0xFF6F6F6F; // mid grey
    private static final int COL_ACTIVE       = 0xFFB8A44C; // muted gold (eye worn or rooted)

    /** Currently hovered slot index (-1 = none). */
    private int hoveredSlot = -1;

    /** Snapshot of the slots the wheel was built against — fixed at open time so
     *  release dispatches the act the user hovered, not a re-derived one. */
    private List<String> slots = List.of();

    public EyeWheelScreen() {
        super(Component.m_237113_("The Eye Wheel"));
        // The slots are captured once, so a capability change while the wheel is open cannot shift
        // which eye an index refers to.
        slots = slotsFor(Minecraft.m_91087_().f_91074_);
    }

    private static IPlayerClassData data(LocalPlayer player) {
        return player == null ? null
                : player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                        .resolve().orElse(null);
    }

    /** The ordered slot list the wheel displays: pinned slots if any are set, else
     *  the player's eyes in the key order of their eye count map (capped at 10).
     *  Empty when the player has no eyes. Pure read — also used as the open-gate. */
    public static List<String> slotsFor(LocalPlayer player) {
        var cd = data(player);
        // A null player or a missing capability both yield an empty list, which also keeps
        // hasWheel false.
        if (cd == null) return List.of();
        List<String> out = new ArrayList<>(10);
        boolean any = false;
        for (int i = 0; i < 10; i++) {
            String s = cd.getEyeWheelSlot(i);
            if (!s.isEmpty()) any = true;
            out.add(s);
        }
        // The fallback applies only when all ten pinned slots are empty. One pinned eye is enough
        // to suppress it.
        if (!any) {
            // Fallback: the eyes in the eye count map's key order — up to 10
            // slots, one eye per slot.
            out.clear();
            // The fallback order is whatever order the map's key set iterates in.
            for (String mobId : cd.getEyeCountMap().keySet()) {
                out.add(mobId);
                if (out.size() >= 10) break;
            }
        }
        // Trim trailing empties so the wheel isn't padded with holes.
        while (!out.isEmpty() && out.get(out.size() - 1).isEmpty()) out.remove(out.size() - 1);
        return out;
    }

    /** True iff the player has at least one eye on the wheel. */
    public static boolean hasWheel(LocalPlayer player) {
        return !slotsFor(player).isEmpty();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        scale = GuiUtils.computeScale(this.f_96543_, this.f_96544_);
        // The floors keep the wheel usable on small screens. At scale 0.5, 92 × 0.5 = 46 is raised
        // to 62, and 34 × 0.5 = 17 is raised to 24.
        wheelRadius = Math.max(62, (int)(92 * scale));
        innerRadius = Math.max(24, (int)(34 * scale));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(0, 0, f_96543_, f_96544_, COL_BG);

        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;
        int n = slots.size();
        // With no slots this returns before updateHoveredSlot, whose int % n would throw for n =
        // 0. hoveredSlot then stays -1, so a click opens the codex.
        if (n == 0) { drawCentre(g, cx, cy); return; }

        updateHoveredSlot(mouseX, mouseY, cx, cy, n);

        for (int i = 0; i < n; i++) {
            drawSegment(g, cx, cy, i, n, i == hoveredSlot);
        }
        drawCentre(g, cx, cy);

        String hint = "§7Release on an eye to wear it";
        GuiUtils.drawCenteredScaledString(g, f_96547_, hint, cx, cy + wheelRadius + Math.max(14, (int)(20 * scale)),
                scale, COL_TEXT_DIM);
    }

    private void updateHoveredSlot(int mouseX, int mouseY, int cx, int cy, int n) {
        double dx = mouseX - cx;
        double dy = mouseY - cy;
        double dist = Math.sqrt(dx * dx + dy * dy);
        // The centre box counts as no slot, so a click there opens the codex instead of acting.
        if (dist < innerRadius) { hoveredSlot = -1; return; }
        // Angle is measured clockwise from straight up, because screen y grows downward: a mouse
        // directly right of centre gives π/2 and one directly above gives 0.
        double angle = Math.atan2(dx, -dy);
        if (angle < 0) angle += 2 * Math.PI;
        double slotAngle = 2 * Math.PI / n;
        // The % n wraps the rare case where adding 2π to a tiny negative angle rounds to exactly
        // 2π. Example with n = 4: slotAngle is π/2, so a mouse directly right (π/2) lands in slot
        // 1.
        hoveredSlot = (int)(angle / slotAngle) % n;
    }

    private void drawSegment(GuiGraphics g, int cx, int cy, int idx, int n, boolean hovered) {
        String mobId = slots.get(idx);
        double slotAngle = 2 * Math.PI / n;
        // This must match the hover mapping. Slot idx covers [idx, idx+1) × slotAngle clockwise
        // from the top, and -π/2 points up in screen coordinates. With n = 4, slot 0 centres at
        // -π/4, which is up-right.
        double midAngle = slotAngle * idx - Math.PI / 2 + slotAngle / 2;
        // Icons sit halfway between the two rings: (92 + 34) / 2 = 63 at the default radii.
        double midR = (wheelRadius + innerRadius) / 2.0;
        int iconX = cx + (int)(Math.cos(midAngle) * midR);
        int iconY = cy + (int)(Math.sin(midAngle) * midR);

        int iconSize = hovered ? 34 : 30;
        int h = iconSize / 2;

        // ── State: empty / ready / active / cooling-down ──
        // • empty hole — slot with no known eye
        // • active     — eye currently worn or permanently rooted
        // • ready      — eye has cooldown 0 and is held by the player
        // • cooling    — eye is held but on cooldown
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        var cd = data(player);
        EyeRegistry.EyeChannel eye = mobId.isEmpty() ? null : EyeRegistry.get(mobId);
        boolean empty = eye == null;
        // Socketed (worn) or permanently rooted eyes both count as active.
        boolean active = !empty && cd != null
                && (EyeWear.isSocketed(cd, mobId) || EyeWear.permanentSlotOf(cd, mobId) >= 0);
        int cdTicks = !empty && cd != null ? cd.getEyeCooldown(mobId) : 0;
        // A worn or rooted eye is never shown as cooling, even if a cooldown is stored for it.
        boolean onCd = cdTicks > 0 && !active;

        // Accent colour for the segment's state.
        int accent = active ? COL_ACTIVE
                   : onCd && !empty ? COL_DIM
                   : !empty ? COL_READY
                   : COL_DIM;

        // ── Background ── A tint of the accent when hovered, plain otherwise.
        int bg = hovered ? HubTheme.alpha(accent, 85) : COL_SEG_BG;
        int border = hovered ? accent : (active ? accent : COL_SEG_BORDER);
        g.m_280509_(iconX - h, iconY - h, iconX + h, iconY + h, bg);

        // ── Cooldown veil — darkens the bottom half of the segment. ──
        if (onCd) {
            // The veil covers the bottom half of the box: 15 px normally and 17 px when hovered.
            int veilH = iconSize / 2;
            g.m_280509_(iconX - h, iconY + h - veilH, iconX + h, iconY + h, COL_CD_VEIL);
        }

        // Border
        g.m_280509_(iconX - h, iconY - h, iconX + h, iconY - h + 1, border);
        g.m_280509_(iconX - h, iconY + h - 1, iconX + h, iconY + h, border);
        g.m_280509_(iconX - h, iconY - h, iconX - h + 1, iconY + h, border);
        g.m_280509_(iconX + h - 1, iconY - h, iconX + h, iconY + h, border);

        // ── Eye icon ──
        if (!empty) EyeIconRenderer.draw(g, mobId, iconX - 6, iconY - h + 2, 12);

        // ── Display name below the icon. ──
        String name = empty ? "—" : eye.displayName().toLowerCase(Locale.ROOT);
        int innerW = iconSize - 6;
        // Label colour by state:
        //   • empty / cooling → muted; otherwise the accent, brighter when hovered.
        int nameCol = empty || onCd ? COL_TEXT_DIM
                   : hovered ? COL_TEXT_HI
                   : accent;
        GuiUtils.drawFitCenteredString(g, f_96547_, name, iconX, iconY + 3, innerW, 1.0f, nameCol, false);
    }

    private void drawCentre(GuiGraphics g, int cx, int cy) {
        int r = innerRadius;
        g.m_280509_(cx - r, cy - r, cx + r, cy + r, COL_CENTER_BG);
        g.m_280509_(cx - r, cy - r, cx + r, cy - r + 1, COL_CENTER_BRD);
        g.m_280509_(cx - r, cy + r - 1, cx + r, cy + r, COL_CENTER_BRD);
        g.m_280509_(cx - r, cy - r, cx - r + 1, cy + r, COL_CENTER_BRD);
        g.m_280509_(cx + r - 1, cy - r, cx + r, cy + r, COL_CENTER_BRD);

        // Hovered-eye preview: name + status.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        var cd = data(player);
        // The bounds and hole checks mirror act(), so the centre never previews a segment that
        // would do nothing.
        if (hoveredSlot >= 0 && hoveredSlot < slots.size() && !slots.get(hoveredSlot).isEmpty()) {
            String mobId = slots.get(hoveredSlot);
            var eye = EyeRegistry.get(mobId);
            // rooted = permanently slotted; socketed = currently worn.
            boolean rooted = cd != null && EyeWear.permanentSlotOf(cd, mobId) >= 0;
            boolean socketed = cd != null && EyeWear.isSocketed(cd, mobId);
            int cdTicks = cd != null ? cd.getEyeCooldown(mobId) : 0;

            String title = eye == null ? mobId : eye.displayName();
            g.m_280137_(f_96547_, title, cx, cy - 14, (socketed || rooted) ? COL_ACTIVE : COL_READY);
            String status = rooted ? "§6✦ rooted — always yours"
                    : socketed ? "§eWorn — release to remove"
                    : cdTicks > 0 ? "§7dark for " + Math.max(1, (cdTicks + 19) / 20) + "s"
                    : m_96638_() ? "§aReady — one eye" : "§aReady — the pair";
            g.m_280137_(f_96547_, status, cx, cy - 2, COL_TEXT_DIM);
        } else {
            g.m_280137_(f_96547_, "Eyes", cx, cy - 10, COL_TEXT_DIM);
            g.m_280137_(f_96547_, "§8click: codex", cx, cy + 1, COL_TEXT_DIM);
            g.m_280137_(f_96547_, "§8sneak: one eye", cx, cy + 11, COL_TEXT_DIM);
        }
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Left click or the open key's mouse button acts on the hovered eye; with nothing hovered it opens
        // the Vision Codex.
        if (button == 0 || RadialWheelScreen.isOpenMouseButton(ModKeybindings.KEY_ABILITY_WHEEL, button)) {
            // A click with no segment hovered swaps to the codex without closing through m_7379_.
            if (hoveredSlot < 0) {
                Minecraft.m_91087_().m_91152_(new VisionCodexScreen());
                return true;
            }
            act();
            // The wheel closes even when act() returned early on a hole.
            m_7379_();
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        // A key press over the centre or a hole just closes the wheel, because act() ignores those
        // cases.
        if (RadialWheelScreen.isOpenKeyboardKey(ModKeybindings.KEY_ABILITY_WHEEL, keyCode)) {
            act();
            m_7379_();
            return true;
        }
        return super.m_7920_(keyCode, scanCode, modifiers);
    }

    /** Dispatch the hovered slot's action: send a wear request for the eye.
     *
     *  <ul>
     *    <li><b>With the modifier key held</b> — wear a single eye.</li>
     *    <li><b>Otherwise</b> — wear the pair.</li>
     *  </ul>
     *
     *  <p>A UI sound is played; eyes that look cooling or rooted get a muted one. */
    private void act() {
        // Guards against a stale index and keeps this safe to call from both the mouse and key
        // paths.
        if (hoveredSlot < 0 || hoveredSlot >= slots.size()) return;
        String mobId = slots.get(hoveredSlot);
        if (mobId.isEmpty()) return;

        // An unworn eye that is on cooldown or permanently rooted picks the muted sound.
        Minecraft mc = Minecraft.m_91087_();
        boolean rooted = false;
        var cd = data(mc.f_91074_);
        // Only an unworn eye can pick the muted sound. The check also needs a loaded level, and
        // without one the normal sound plays.
        if (cd != null && mc.f_91073_ != null && !EyeWear.isSocketed(cd, mobId)) {
            // Despite its name, this flag also covers eyes on cooldown. The request is still sent
            // regardless of its value.
            rooted = cd.getEyeCooldown(mobId) > 0 || EyeWear.permanentSlotOf(cd, mobId) >= 0;
        }
        ModNetworking.sendToServer(m_96638_()
                ? EyeChannelPacket.wearSingle(mobId)
                : EyeChannelPacket.wearPair(mobId));
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(
                rooted ? SoundEvents.f_12031_ : SoundEvents.f_11871_, rooted ? 0.5f : 0.7f));
    }

    @Override
    public boolean m_7043_() { return false; }
}
