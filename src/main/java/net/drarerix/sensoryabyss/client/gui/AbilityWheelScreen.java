/*
 * Draws a radial menu of the local player's class ability slots and turns a release of the wheel's
 * open key or mouse button into an action through AbilityWheelDispatch. The constructor loads the
 * slot list once, init scales the radii to the screen, and each render recomputes hoveredSlot from
 * the cursor angle; act then reads that hoveredSlot on release. Cooldown tiles are read from the
 * static client arrays on SyncAbilityCooldownsPacket. The selected index is stored statically in
 * AbilityWheelDispatch, so it survives closing and reopening the wheel.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.hud.SubclassAbilityRegistry;
import net.drarerix.sensoryabyss.client.keybinds.ModKeybindings;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Radial wheel listing the player's class ability slots.
 *
 * Cursor angle maps to a segment; releasing fires or selects the hovered
 * ability via {@link AbilityWheelDispatch}.
 */
@OnlyIn(Dist.CLIENT)
public class AbilityWheelScreen extends Screen implements RadialWheelScreen {

    /**
     * Returns true when the local player has at least one ability slot to show.
     */
    public static boolean hasAbilities(LocalPlayer player) {
        // A missing player, a missing capability or a player with no class all count as having no
        // abilities, so the wheel has nothing to show.
        if (player == null) return false;
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        if (data == null || !data.hasClass()) return false;
        return !SubclassAbilityRegistry.getSlots(data).isEmpty();
    }

    /**
     * These are only defaults until m_7856_ runs; it rescales them with floors of 62 and 24, so at
     * scale 0.5 the radii become 62 and 24 rather than 46 and 17.
     */
    private int wheelRadius  = 92;   // HUD-scaled in m_7856_
    private int innerRadius  = 34;
    private float scale      = 1.0f;

    private static final int COL_BG          = 0x88030303;
    private static final int COL_SEG_BG      = 0xCC181818;
    private static final int COL_SEG_BORDER  = 0xFF2A2A2A;
    private static final int COL_CENTER_BG   = 0xDD0A0A0A;
    private static final int COL_CENTER_BRD  = 0xFF2A2A2A;
    private static final int COL_CD_VEIL     = 0x99000000;
    private static final int COL_READY       = 0xFF8E1C14;
    private static final int COL_DIM         = 0xFF8E8E8E;
    private static final int COL_TEXT_HI     = 0xFFCFCFCF;
    private static final int COL_TEXT_DIM    = 0xFF6F6F6F;
    private static final int COL_SELECT      = 0xFF4E5A40;

    /**
     * -1 means the cursor is inside the centre disc or no slot is hovered; act treats it as a
     * release on nothing.
     */
    private int hoveredSlot = -1;
    /**
     * This starts as an empty list, so a screen built without a player or capability renders only
     * the centre instead of failing.
     */
    private List<SubclassAbilityRegistry.Slot> slots = List.of();

    public AbilityWheelScreen() {
        super(Component.m_237113_("Ability Wheel"));
        loadSlots();
    }

    /**
     * Slots are read once per screen, so ability changes show up only the next time the wheel
     * opens.
     */
    private void loadSlots() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        IPlayerClassData data = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        if (data == null) return;
        slots = SubclassAbilityRegistry.getSlots(data);
        // Drop a stale selection if the ability set changed.
        int sel = AbilityWheelDispatch.getSelectedSlot();
        // Only an index past the new list end is dropped; -1 and any index still in range are
        // kept, even if a different ability now sits at that index.
        if (sel >= slots.size()) AbilityWheelDispatch.clearSelection();
    }

    @Override protected void m_7856_() {
        super.m_7856_();
        scale = GuiUtils.computeScale(f_96543_, f_96544_);
        wheelRadius = Math.max(62, (int) (92 * scale));
        innerRadius = Math.max(24, (int) (34 * scale));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(0, 0, f_96543_, f_96544_, COL_BG);
        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;
        int n = slots.size();
        // An empty list returns early, before updateHoveredSlot would divide the circle by zero
        // slots.
        if (n == 0) {
            drawCentre(g, cx, cy);
            return;
        }
        updateHoveredSlot(mouseX, mouseY, cx, cy, n);
        for (int i = 0; i < n; i++) drawSegment(g, cx, cy, i, n, i == hoveredSlot);
        drawCentre(g, cx, cy);
        boolean releaseToFire = Config.CLIENT.abilityWheelReleaseToFire.get();
        String hint = releaseToFire
                ? "§7Release on an ability to use it"
                : "§7Release to select §8· §7tap to fire selected";
        GuiUtils.drawCenteredScaledString(g, this.f_96547_, hint,
                cx, cy + wheelRadius + Math.max(14, (int)(20 * scale)), scale, COL_TEXT_DIM);
    }

    private void updateHoveredSlot(int mouseX, int mouseY, int cx, int cy, int n) {
        double dx = mouseX - cx;
        double dy = mouseY - cy;
        double dist = Math.sqrt(dx * dx + dy * dy);
        if (dist < innerRadius) { hoveredSlot = -1; return; }
        // Passing (dx, -dy) measures the angle clockwise from straight up, because screen y grows
        // downward. With n = 4, a cursor to the right gives pi/2, which divided by the pi/2 slot
        // width is slot 1, and straight up is slot 0.
        double angle = Math.atan2(dx, -dy);
        if (angle < 0) angle += 2 * Math.PI;
        double slotAngle = 2 * Math.PI / n;
        // The modulo wraps a quotient that rounds up to n, from angles just under 2pi, back to
        // slot 0.
        hoveredSlot = (int) (angle / slotAngle) % n;
    }

    private void drawSegment(GuiGraphics g, int cx, int cy, int idx, int n, boolean hovered) {
        SubclassAbilityRegistry.Slot slot = slots.get(idx);
        double slotAngle = 2 * Math.PI / n;
        // Starting at -pi/2 puts index 0 at the top, and cos/sin with downward y run clockwise,
        // matching the hover mapping; for n = 4, slot 0 is centred at -pi/4, up and to the right.
        double midAngle = slotAngle * idx - Math.PI / 2 + slotAngle / 2;
        // Halfway between the inner and outer radius centres each tile in the ring.
        double midR = (wheelRadius + innerRadius) / 2.0;
        int iconX = cx + (int)(Math.cos(midAngle) * midR);
        int iconY = cy + (int)(Math.sin(midAngle) * midR);

        // One accent color per segment (ready / dim cooling). Hover and the
        // dispatch selection change the border; hover also tints the fill.
        int iconSize = hovered ? 34 : 30;
        int half = iconSize / 2;
        // Cooldown comes from the server-synced arrays; the slot is dimmed and
        // veiled while it drains. Falls back to the slot's own max cooldown.
        boolean live = idx < net.drarerix.sensoryabyss.network.packet.SyncAbilityCooldownsPacket.clientSlotCount;
        // Indices at or past the synced slot count have no cooldown entry and count as ready,
        // which also keeps the array reads in bounds.
        int cd = live
                ? net.drarerix.sensoryabyss.network.packet.SyncAbilityCooldownsPacket.clientCooldownTicks[idx] : 0;
        // A zero synced maximum falls back to the slot's own maximum, so the veil can still be
        // sized.
        int maxCd = live && net.drarerix.sensoryabyss.network.packet.SyncAbilityCooldownsPacket.clientMaxCooldownTicks[idx] > 0
                ? net.drarerix.sensoryabyss.network.packet.SyncAbilityCooldownsPacket.clientMaxCooldownTicks[idx]
                : slot.maxCooldownTicks;
        boolean onCd = cd > 0;
        boolean selected = idx == AbilityWheelDispatch.getSelectedSlot();
        int accent = onCd ? COL_DIM : COL_READY;
        int bg       = hovered ? HubTheme.alpha(accent, 85) : COL_SEG_BG;
        // Hover outranks selection for the border, so a hovered selected slot shows the accent
        // colour, not COL_SELECT.
        int border   = hovered ? accent : selected ? COL_SELECT : COL_SEG_BORDER;

        g.m_280509_(iconX - half, iconY - half, iconX + half, iconY + half, bg);
        // Bottom-up cooldown veil.
        if (onCd && maxCd > 0) {
            // The ratio is capped at 1 so the veil never grows past the tile; cd 50 of maxCd 100
            // on a 30-pixel tile veils the bottom 15 pixels.
            float p = Math.min(1f, (float) cd / (float) maxCd);
            int vh = Math.round(iconSize * p);
            if (vh > 0) g.m_280509_(iconX - half, iconY + half - vh, iconX + half, iconY + half, COL_CD_VEIL);
        }
        // These four one-pixel strips draw the top, bottom, left and right edges of the tile.
        g.m_280509_(iconX - half, iconY - half, iconX + half, iconY - half + 1, border);
        g.m_280509_(iconX - half, iconY + half - 1, iconX + half, iconY + half, border);
        g.m_280509_(iconX - half, iconY - half, iconX - half + 1, iconY + half, border);
        g.m_280509_(iconX + half - 1, iconY - half, iconX + half, iconY + half, border);

        // Lowercase name, fitted and centred on the tile.
        String name = slot.shortName.toLowerCase(java.util.Locale.ROOT);
        int innerW = iconSize - 6;
        int nameCol = onCd ? COL_TEXT_DIM : hovered ? COL_TEXT_HI : accent;
        GuiUtils.drawFitCenteredString(g, this.f_96547_, name, iconX, iconY - 3, innerW, 1f, nameCol, false);

        // The key label sits in the top-left corner; the cost is right-aligned by its font width
        // in the bottom-right corner.
        g.m_280056_(this.f_96547_, slot.key, iconX - half + 2, iconY - half + 2,
                HubTheme.alpha(COL_TEXT_DIM, 0xCC), false);
        if (slot.cost > 0) {
            String cost = String.valueOf(slot.cost);
            g.m_280056_(this.f_96547_, cost, iconX + half - f_96547_.m_92895_(cost) - 2,
                    iconY + half - 9, HubTheme.alpha(COL_TEXT_DIM, 0xCC), false);
        }
    }

    private void drawCentre(GuiGraphics g, int cx, int cy) {
        int r = innerRadius;
        g.m_280509_(cx - r, cy - r, cx + r, cy + r, COL_CENTER_BG);
        g.m_280509_(cx - r, cy - r, cx + r, cy - r + 1, COL_CENTER_BRD);
        g.m_280509_(cx - r, cy + r - 1, cx + r, cy + r, COL_CENTER_BRD);
        g.m_280509_(cx - r, cy - r, cx - r + 1, cy + r, COL_CENTER_BRD);
        g.m_280509_(cx + r - 1, cy - r, cx + r, cy + r, COL_CENTER_BRD);

        if (hoveredSlot >= 0 && hoveredSlot < slots.size()) {
            SubclassAbilityRegistry.Slot slot = slots.get(hoveredSlot);
            boolean live = hoveredSlot < net.drarerix.sensoryabyss.network.packet.SyncAbilityCooldownsPacket.clientSlotCount;
            int cd = live
                    ? net.drarerix.sensoryabyss.network.packet.SyncAbilityCooldownsPacket.clientCooldownTicks[hoveredSlot] : 0;
            g.m_280137_(this.f_96547_, slot.shortName, cx, cy - 14, cd > 0 ? COL_DIM : COL_READY);
            // Ticks become whole seconds rounded up at 20 per second, so cd 21 shows 2s and cd 1
            // shows 1s.
            String status = cd > 0 ? "§7" + Math.max(1, (cd + 19) / 20) + "s" : "§aReady";
            g.m_280137_(this.f_96547_, status, cx, cy - 2, COL_TEXT_DIM);
            if (slot.cost > 0) g.m_280137_(this.f_96547_, "§8Cost " + slot.cost, cx, cy + 10, COL_TEXT_DIM);
        } else {
            boolean releaseToFire = Config.CLIENT.abilityWheelReleaseToFire.get();
            int sel = AbilityWheelDispatch.getSelectedSlot();
            // The selection is shown only in select mode and only while it still indexes a loaded
            // slot.
            if (!releaseToFire && sel >= 0 && sel < slots.size()) {
                // Show the locked-in selection; a quick key tap fires it.
                g.m_280137_(this.f_96547_, "§7Selected:", cx, cy - 14, COL_SELECT);
                g.m_280137_(this.f_96547_, slots.get(sel).shortName, cx, cy - 2, COL_TEXT_HI);
                g.m_280137_(this.f_96547_, "§8tap to fire", cx, cy + 10, COL_TEXT_DIM);
            } else {
                g.m_280137_(this.f_96547_, "Abilities", cx, cy - 4, COL_TEXT_DIM);
            }
        }
    }

    /**
     * Returning false keeps the game running while the wheel is open.
     */
    @Override public boolean m_7043_() { return false; }

    @Override public boolean m_6348_(double mouseX, double mouseY, int button) {
        // A left-button release, or a release of the mouse button bound to open the wheel, acts on
        // the current hover and closes the wheel.
        if (button == 0 || RadialWheelScreen.isOpenMouseButton(ModKeybindings.KEY_ABILITY_WHEEL, button)) {
            act();
            // The wheel closes only if it is still the current screen, because dispatch may have
            // opened the eye or focus wheel in its place.
            if (Minecraft.m_91087_().f_91080_ == this) Minecraft.m_91087_().f_91080_.m_7379_();
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        // Releasing the keyboard key that opened the wheel triggers the same act-and-close path as
        // a mouse release.
        if (RadialWheelScreen.isOpenKeyboardKey(ModKeybindings.KEY_ABILITY_WHEEL, keyCode)) {
            act();
            if (Minecraft.m_91087_().f_91080_ == this) Minecraft.m_91087_().f_91080_.m_7379_();
            return true;
        }
        return super.m_7920_(keyCode, scanCode, modifiers);
    }

    /**
     * Wheel action depends on {@code abilityWheelReleaseToFire}:
     *  - true  : fire the hovered slot (immediate fire-and-close).
     *  - false : a valid hover <em>selects</em> that slot; an empty/centre
     *            release fires the current selection, if any.
     */
    private void act() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        if (data == null) return;

        boolean releaseToFire = Config.CLIENT.abilityWheelReleaseToFire.get();
        if (hoveredSlot >= 0 && hoveredSlot < slots.size()) {
            SubclassAbilityRegistry.Slot slot = slots.get(hoveredSlot);
            if (releaseToFire) {
                boolean fired = AbilityWheelDispatch.fire(player, data, slot);
                // In fire mode the selection is updated and the click played only when dispatch
                // reports that something fired.
                if (fired) { AbilityWheelDispatch.setSelectedSlot(hoveredSlot); playClick(mc); }
            } else {
                // In select mode the slot is recorded and confirmed on the action bar without
                // checking whether dispatch can fire it.
                AbilityWheelDispatch.setSelectedSlot(hoveredSlot);
                playClick(mc);
                player.m_5661_(Component.m_237113_("§7Selected §e" + slot.shortName + " §8[" + slot.key + "]"), true);
            }
        } else if (!releaseToFire) {
            // Released on nothing — fire the previously selected slot if any.
            AbilityWheelDispatch.fireSelected(player);
        }
    }

    private static void playClick(Minecraft mc) {
        // The pitch of 1.3 gives a short, higher click than the default button sound.
        mc.m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance
                .m_119752_(net.minecraft.sounds.SoundEvents.f_11871_, 1.3f));
    }
}
