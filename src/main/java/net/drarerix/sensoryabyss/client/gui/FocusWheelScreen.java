/*
 * Draws an 11-segment radial menu centred on the screen: segment 0 draws the focus, and segments
 * 1–10 map to ClientCache.sporeweaverFocusSpells entries 0–9. Each frame the mouse angle sets
 * hoveredSlot, which drives the segment highlight, the centre text and the click. A left click on
 * a segment sends either a draw-focus or a select-slot SporeweaverLoadoutPacket, plays a sound and
 * closes. Radii scale with the window but stay at least 68 and 26 px.
 */
package net.drarerix.sensoryabyss.client.gui;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSpells;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SporeweaverLoadoutPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The Druid's Focus wheel: 11 slots (1 Draw Focus + 10 focus spells).
 * Clicking a slot acts on it and closes the screen.
 */
@OnlyIn(Dist.CLIENT)
public class FocusWheelScreen extends Screen implements RadialWheelScreen {

    private static final int SLOTS = 11;
    /**
     * Each slot spans 2π/11 radians, about 32.7 degrees.
     */
    private static final double SLOT_ANGLE = Math.PI * 2.0 / SLOTS;

    /**
     * Defaults until m_7856_ rescales them from the window size.
     */
    private int wheelRadius = 100;
    private int innerRadius = 38;
    private float scale = 1f;

    private static final int COL_BG        = 0x88030503;
    private static final int COL_SEG_BG    = 0xCC13180F;
    private static final int COL_SEG_BORDER= 0xFF243020;
    private static final int COL_CENTER_BG = 0xDD0A0F08;
    private static final int COL_LIVE      = 0xFF7FB25A;
    private static final int COL_EMPTY     = 0xFF8E8E8E;
    private static final int COL_TEXT_HI   = 0xFFCFCFCF;
    private static final int COL_TEXT_DIM  = 0xFF6F6F6F;

    /**
     * -1 while the mouse is inside the inner radius; updateHovered sets it each frame and the
     * click handler reads it.
     */
    private int hoveredSlot = -1;

    public FocusWheelScreen() { super(Component.m_237113_("Druidic Focus")); }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        scale = GuiUtils.computeScale(this.f_96543_, this.f_96544_);
        // E.g. a scale of 0.5 would give 50 and 19, which are raised to the floors of 68 and 26.
        wheelRadius = Math.max(68, (int) (100 * scale));
        innerRadius = Math.max(26, (int) (38 * scale));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, COL_BG);

        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;
        updateHovered(mouseX, mouseY, cx, cy);

        for (int i = 0; i < SLOTS; i++) drawSegment(g, cx, cy, i, i == hoveredSlot);
        drawCentre(g, cx, cy);

        // Falls back to 100 when there is no local player or the capability is absent.
        int vMax = Math.round(Minecraft.m_91087_().f_91074_ == null ? 100f
                : Minecraft.m_91087_().f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(SporeweaverSpells::effectiveVerdureMax)
                .orElse(100f));
        GuiUtils.drawCenteredScaledString(g, this.f_96547_,
                "\u00A77Verdure: \u00A7a" + Math.round(ClientCache.sporeweaverVerdure)
                        + "\u00A77 / " + vMax,
                cx, cy + wheelRadius + Math.max(14, (int) (22 * scale)), scale, COL_TEXT_DIM);
    }

    private void updateHovered(int mouseX, int mouseY, int cx, int cy) {
        double dx = mouseX - cx, dy = mouseY - cy;
        // No slot is hovered inside the hub, so clicks there fall through to the parent.
        if (Math.sqrt(dx * dx + dy * dy) < innerRadius) { hoveredSlot = -1; return; }
        // atan2(dx, -dy) measures clockwise from straight up; e.g. a mouse directly right gives
        // π/2, and (π/2)/(2π/11) = 2.75 gives slot 2.
        double angle = Math.atan2(dx, -dy);
        if (angle < 0) angle += Math.PI * 2;
        hoveredSlot = (int) (angle / SLOT_ANGLE) % SLOTS;
    }

    private void drawSegment(GuiGraphics g, int cx, int cy, int idx, boolean hovered) {
        // Subtracting π/2 starts the cos/sin frame at the top, and the half-slot offset centres
        // each box in its segment, matching updateHovered's clockwise-from-up angles.
        double midAngle = SLOT_ANGLE * idx - Math.PI / 2.0 + SLOT_ANGLE / 2.0;
        double midR = (wheelRadius + innerRadius) / 2.0;
        int ix = cx + (int) (Math.cos(midAngle) * midR);
        int iy = cy + (int) (Math.sin(midAngle) * midR);

        boolean isDraw = idx == 0;
        int focusSlot = idx - 1;
        // Empty for the draw segment and for focus indexes past the end of the list.
        String spell = !isDraw && focusSlot < ClientCache.sporeweaverFocusSpells.size()
                ? ClientCache.sporeweaverFocusSpells.get(focusSlot) : "";
        boolean live = !isDraw && focusSlot == ClientCache.sporeweaverSelectedSlot;
        boolean filled = isDraw || !spell.isEmpty();

        // A green rim marks the spell you're holding.
        int accent = live ? COL_LIVE : (filled ? COL_SEG_BORDER : COL_EMPTY);
        // Hovered boxes grow from 34 to 40 px.
        int size = hovered ? 40 : 34;
        int half = size / 2;
        int bg = hovered ? HubTheme.alpha(COL_LIVE, 68) : COL_SEG_BG;
        int border = hovered ? COL_LIVE : (live ? COL_LIVE : COL_SEG_BORDER);
        g.m_280509_(ix - half, iy - half, ix + half, iy + half, bg);
        // Four 1 px strips make the border: top, bottom, left, right.
        g.m_280509_(ix - half, iy - half, ix + half, iy - half + 1, border);
        g.m_280509_(ix - half, iy + half - 1, ix + half, iy + half, border);
        g.m_280509_(ix - half, iy - half, ix - half + 1, iy + half, border);
        g.m_280509_(ix + half - 1, iy - half, ix + half, iy + half, border);

        String label;
        if (isDraw) {
            label = "focus";
        } else {
            var b = SporeweaverSpells.behaviorOf(spell);
            // A spell with no known behavior is labelled by its 1-based slot number.
            label = b != null ? b.displayName.toLowerCase() : String.valueOf(focusSlot + 1);
        }
        int col = !filled ? COL_TEXT_DIM : (hovered || live ? COL_TEXT_HI : accent);
        GuiUtils.drawFitCenteredString(g, this.f_96547_, label, ix, iy - 3, size - 6, 1f, col, false);
    }

    private void drawCentre(GuiGraphics g, int cx, int cy) {
        int r = innerRadius;
        g.m_280509_(cx - r, cy - r, cx + r, cy + r, COL_CENTER_BG);
        // The centre text follows hoveredSlot: the draw action, a spell name, an empty slot, or a
        // default label.
        if (hoveredSlot == 0) {
            g.m_280137_(f_96547_, "Draw Focus", cx, cy - 8, COL_LIVE);
            g.m_280137_(f_96547_, "\u00A77to hand", cx, cy + 3, COL_TEXT_DIM);
        } else if (hoveredSlot > 0) {
            int fs = hoveredSlot - 1;
            String spell = fs < ClientCache.sporeweaverFocusSpells.size()
                    ? ClientCache.sporeweaverFocusSpells.get(fs) : "";
            if (spell.isEmpty()) {
                g.m_280137_(f_96547_, "Slot " + (fs + 1), cx, cy - 8, COL_EMPTY);
                g.m_280137_(f_96547_, "\u00A78empty", cx, cy + 3, COL_TEXT_DIM);
            } else {
                // The spell's display name.
                g.m_280653_(f_96547_, Component.m_237113_(SporeweaverSpells.display(spell)), cx, cy - 4, COL_LIVE);
            }
        } else {
            g.m_280137_(f_96547_, "Focus", cx, cy - 4, COL_TEXT_DIM);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only a left click on a segment acts; any other click goes to the parent.
        if (button == 0 && hoveredSlot >= 0) { act(); this.m_7379_(); return true; }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private void act() {
        if (hoveredSlot == 0) ModNetworking.sendToServer(SporeweaverLoadoutPacket.drawFocus());
        else if (hoveredSlot > 0) ModNetworking.sendToServer(SporeweaverLoadoutPacket.selectSlot(hoveredSlot - 1));
        // The sound plays for either action.
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119752_(SoundEvents.f_144243_, 1.2F));
    }

    @Override
    public boolean m_7043_() { return false; }
}
