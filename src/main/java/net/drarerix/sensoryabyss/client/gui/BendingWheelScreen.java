/*
 * Draws a radial wheel of the entries read from BendingWheelState and feeds the player's choice
 * back to it. Each frame the mouse angle picks the hovered entry, which is reported to
 * BendingWheelState.hover before the segments and the centre are drawn. A left click on an enabled
 * entry calls BendingWheelState.pick, and a click on a disabled one only plays a sound.
 * BendingWheelState.mode() decides both the hint under the wheel and the small text in the centre.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.List;

import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class BendingWheelScreen extends Screen implements RadialWheelScreen {

    /**
     * Radii in pixels, measured from the wheel centre, recomputed from scale whenever m_7856_
     * runs.
     */
    private int wheelRadius = 96;
    private int innerRadius = 36;
    private float scale = 1.0f;

    private static final int COL_BG = 0x88050505;
    private static final int COL_SEG_BG = 0xCC141414;
    private static final int COL_SEG_BORDER = 0xFF2E2E2E;
    private static final int COL_CENTER_BG = 0xDD0A0A0A;
    private static final int COL_LIVE = 0xFFD8B46A;
    private static final int COL_TEXT_HI = 0xFFCFCFCF;
    private static final int COL_TEXT_DIM = 0xFF6F6F6F;
    private static final int COL_TEXT_OFF = 0xFF5A5A5A;

    /**
     * A snapshot of the state's entries, refreshed only by rebuild; hovered is an index into it,
     * or -1 for none.
     */
    private List<BendingWheelState.Entry> entries = List.of();
    private int hovered = -1;

    public BendingWheelScreen() {
        super(Component.m_237113_("Bending"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        scale = GuiUtils.computeScale(f_96543_, f_96544_);
        // The floors keep the wheel usable at small scales: at scale 0.5 the outer radius would be
        // 48, so 66 is used instead.
        wheelRadius = Math.max(66, (int) (96 * scale));
        innerRadius = Math.max(26, (int) (36 * scale));
        rebuild();
    }

    /**
     * Also clears hovered, because an old index may point past the end of, or at the wrong item
     * in, a new entry list.
     */
    public void rebuild() {
        entries = BendingWheelState.entries();
        hovered = -1;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(0, 0, f_96543_, f_96544_, COL_BG);

        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;
        // Hover is settled before anything draws, so the highlighted tile and the centre label
        // agree with this frame's mouse position.
        updateHovered(mouseX, mouseY, cx, cy);

        for (int i = 0; i < entries.size(); i++) {
            drawSegment(g, cx, cy, i, i == hovered);
        }

        drawCentre(g, cx, cy);
        GuiUtils.drawCenteredScaledString(g, f_96547_, hint(), cx,
                cy + wheelRadius + Math.max(14, (int) (20 * scale)), scale, COL_TEXT_DIM);
    }

    private String hint() {
        if (BendingWheelState.mode() == BendingWheelState.Mode.COMMAND) {
            return "§8release to take the stance · then point at your mass and hold attack";
        }
        return "§8release to cast · click first if you want to re-aim";
    }

    private void updateHovered(int mouseX, int mouseY, int cx, int cy) {
        int n = entries.size();
        if (n <= 0) {
            hovered = -1;
            BendingWheelState.hover(null);
            return;
        }
        double dx = mouseX - cx;
        double dy = mouseY - cy;
        double dist = Math.sqrt(dx * dx + dy * dy);
        // The inner disc is a dead zone; resting there clears the hover in both the screen and the
        // state.
        if (dist < innerRadius) {
            hovered = -1;
            BendingWheelState.hover(null);
            return;
        }
        // atan2(dx, -dy) measures the angle clockwise from straight up. With 4 entries and the
        // mouse directly right of centre, the angle is π/2, and π/2 ÷ (π/2) gives index 1. The % n
        // keeps rounding from ever producing n.
        double angle = Math.atan2(dx, -dy);
        if (angle < 0) angle += Math.PI * 2;
        hovered = (int) (angle / (Math.PI * 2 / n)) % n;
        BendingWheelState.hover(entries.get(hovered));
    }

    private void drawSegment(GuiGraphics g, int cx, int cy, int idx, boolean hot) {
        BendingWheelState.Entry e = entries.get(idx);
        int n = entries.size();
        double slotAngle = Math.PI * 2 / n;
        // Subtracting π/2 starts slot 0 at the top, and adding half a slot centres each tile in
        // its slice, matching the angle in updateHovered. With 4 entries, index 1 sits at π/4, the
        // lower right.
        double mid = slotAngle * idx - Math.PI / 2 + slotAngle / 2;

        double midR = (wheelRadius + innerRadius) / 2.0;
        int ix = cx + (int) (Math.cos(mid) * midR);
        int iy = cy + (int) (Math.sin(mid) * midR);

        // Disabled entries stay drawn, dimmed, so the player sees what is out of reach.
        boolean live = e.enabled;
        // Only a hovered entry that is also enabled grows and turns gold; otherwise the current
        // entry gets a fainter gold, and the rest use the plain segment colours.
        int size = (hot && live) ? 44 : 38;
        int half = size / 2;
        int bg = hot && live ? HubTheme.alpha(COL_LIVE, 68)
                : e.current ? HubTheme.alpha(COL_LIVE, 34) : COL_SEG_BG;
        int border = hot && live ? COL_LIVE
                : e.current ? HubTheme.alpha(COL_LIVE, 153) : COL_SEG_BORDER;
        g.m_280509_(ix - half, iy - half, ix + half, iy + half, bg);
        // The four 1-pixel fills form the tile's outline: top, bottom, left and right.
        g.m_280509_(ix - half, iy - half, ix + half, iy - half + 1, border);
        g.m_280509_(ix - half, iy + half - 1, ix + half, iy + half, border);
        g.m_280509_(ix - half, iy - half, ix - half + 1, iy + half, border);
        g.m_280509_(ix + half - 1, iy - half, ix + half, iy + half, border);

        int ink = !live ? COL_TEXT_OFF : hot ? COL_TEXT_HI : COL_TEXT_DIM;
        // With a sub line, the label moves up 9 pixels instead of 3, so both lines fit inside the
        // tile.
        boolean twoLine = e.sub != null && !e.sub.isEmpty();
        GuiUtils.drawFitCenteredString(g, f_96547_, e.label, ix, iy - (twoLine ? 9 : 3),
                size - 4, 1f, ink, false);
        if (twoLine) {
            GuiUtils.drawFitCenteredString(g, f_96547_, e.sub, ix, iy + 2, size - 4, 0.75f,
                    !live ? COL_TEXT_OFF : COL_TEXT_DIM, false);
        }
    }

    private void drawCentre(GuiGraphics g, int cx, int cy) {
        int r = innerRadius;
        g.m_280509_(cx - r, cy - r, cx + r, cy + r, COL_CENTER_BG);

        // The range check guards against hovered still pointing past the list's end, in which case
        // the title is shown instead.
        boolean hot = hovered >= 0 && hovered < entries.size();
        String text = hot ? entries.get(hovered).label : BendingWheelState.title();
        g.m_280137_(f_96547_, text, cx, cy - 8, hot ? COL_LIVE : COL_TEXT_DIM);

        if (BendingWheelState.mode() == BendingWheelState.Mode.SETUP) {
            String mat = BendingWheelState.activeMaterialLabel();
            if (mat != null) {
                GuiUtils.drawFitCenteredString(g, f_96547_, mat, cx, cy + 3, r * 2 - 6, 0.8f,
                        COL_TEXT_DIM, false);
            }
        } else if (BendingWheelState.mode() == BendingWheelState.Mode.COMMAND) {
            GuiUtils.drawFitCenteredString(g, f_96547_, BendingWheelState.stanceHint(), cx, cy + 3,
                    r * 2 - 6, 0.7f, COL_TEXT_DIM, false);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Every click returns true, so a click never reaches the base screen; a disabled entry
        // only plays a sound and is not picked.
        if (button == 0 && hovered >= 0 && hovered < entries.size()) {
            BendingWheelState.Entry e = entries.get(hovered);
            if (!e.enabled) {
                Minecraft.m_91087_().m_91106_().m_120367_(
                        SimpleSoundInstance.m_119752_(SoundEvents.f_12446_, 0.8f));
                return true;
            }
            BendingWheelState.pick(e);
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119752_(SoundEvents.f_144243_, 1.3f));
            return true;
        }
        // Any other click is swallowed and does nothing.
        return true;
    }

    @Override
    public void m_7379_() {
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
