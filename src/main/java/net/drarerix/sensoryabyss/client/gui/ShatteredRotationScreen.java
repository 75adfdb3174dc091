package net.drarerix.sensoryabyss.client.gui;

import java.util.List;

import net.drarerix.sensoryabyss.classes.ShatteredSenseMode;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.client.hud.ShatteredRotationPrefs;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** In-game editor for the Shattered sense rotation + a hidden-sense toggle. One row
 *  per sense: a show/hide toggle, then up/down to reorder the list. `Done` saves the order
 *  and hidden set, then returns to the parent screen. */
public class ShatteredRotationScreen extends Screen {

    /** Base row height — scaled for the screen in init(). */
    private static final int ROW_H = 24;

    /** True if hiding this sense removes one of the senses that carry active abilities
     *  (sight / sound / taste); only those show the hidden-abilities warning. */
    private static boolean carriesActives(ShatteredSenseMode m) {
        return m == ShatteredSenseMode.SIGHT || m == ShatteredSenseMode.SOUND || m == ShatteredSenseMode.TASTE;
    }
    private final Screen parent;

    // Scaled layout state, recomputed in init().
    private float scale = 1.0f;
    private int rowH = ROW_H;

    public ShatteredRotationScreen(Screen parent) {
        super(Component.m_237113_("Sense Rotation"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        scale = GuiUtils.computeScale(this.f_96543_, this.f_96544_);
        // The 18 floor matches the minimum button height, so rows never overlap.
        rowH = Math.max(18, (int) (ROW_H * scale));
        rebuild();
    }

    /** Top y where the row list starts, so render + init agree on where the warning can go. */
    private int listTop() {
        int totalH = ShatteredSenseMode.values().length * rowH;
        // Centres the rows vertically, then shifts them up 6 (scaled). For height 240, rowH 24 and
        // 4 rows: 120 - 48 - 6 = 66. Render calls this too, so the warnings line up with the
        // buttons.
        return this.f_96544_ / 2 - totalH / 2 - (int) (6 * scale);
    }

    private void rebuild() {
        this.m_169413_();
        int top = listTop();
        int cx = this.f_96543_ / 2;
        List<ShatteredSenseMode> order = ShatteredRotationPrefs.order();
        int btnH = Math.max(18, (int) (20 * scale));
        int togW = (int) (160 * scale);
        int arrowW = Math.max(16, (int) (20 * scale));
        int togX = cx - (int) (140 * scale);
        int upX = cx + (int) (26 * scale);
        int downX = upX + arrowW + (int) (2 * scale);

        for (int i = 0; i < order.size(); i++) {
            ShatteredSenseMode m = order.get(i);
            int y = top + i * rowH;
            final int idx = i;

            boolean enabled = ShatteredRotationPrefs.isEnabled(m);
            String dot = enabled ? "§a◉ " : "§8○ ";
            String label = dot + (enabled ? "§r" : "§7") + m.getDisplayName();
            Button toggle = new RitualButton(togX, y, togW, btnH, Component.m_237113_(label),
                    b -> { ShatteredRotationPrefs.toggleHidden(m); rebuild(); });
            this.m_142416_(toggle);

            Button up = new RitualButton(upX, y, arrowW, btnH, Component.m_237113_("▲"),
                    b -> { ShatteredRotationPrefs.moveUp(m); rebuild(); });
            // The first row gets no working up arrow, and the last row gets no working down arrow.
            up.f_93623_ = idx > 0;
            this.m_142416_(up);

            Button down = new RitualButton(downX, y, arrowW, btnH, Component.m_237113_("▼"),
                    b -> { ShatteredRotationPrefs.moveDown(m); rebuild(); });
            down.f_93623_ = idx < order.size() - 1;
            this.m_142416_(down);
        }

        int doneW = (int) (100 * scale);
        this.m_142416_(new RitualButton(cx - doneW / 2, top + order.size() * rowH + (int) (12 * scale), doneW, btnH, Component.m_237113_("Done"), b -> m_7379_()));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        int cx = this.f_96543_ / 2;
        int top = listTop();
        int rows = ShatteredRotationPrefs.order().size();

        // Parchment plate sized to hold the whole editor block.
        int plateW = (int) (356 * scale);
        // The plate starts 42 (scaled) above the rows to hold the title and hint. Its extra 92
        // (scaled) of height also covers the Done button, 12 below the last row.
        HubTheme.drawParchmentPanel(g, cx - plateW / 2, top - (int) (42 * scale), plateW,
                rows * rowH + (int) (92 * scale), 0xFF8E1C14);

        GuiUtils.drawFitCenteredString(g, this.f_96547_, "§l✦  sense rotation  ✦", cx, top - (int) (30 * scale),
                plateW - (int) (16 * scale), Math.max(1.0f, scale), 0xFFCFCFCF, false);
        GuiUtils.drawFitCenteredString(g, this.f_96547_, "§7` forward · Shift+` back · hidden senses are skipped", cx,
                top - (int) (18 * scale), plateW - (int) (16 * scale), scale, 0xFF6F6F6F, false);

        // Widgets draw after the plate so they sit on top. The warnings draw after the widgets so
        // they stay visible.
        super.m_88315_(g, mouseX, mouseY, partialTick);

        // Red warning beside a hidden sense whose abilities just went dark.
        List<ShatteredSenseMode> order = ShatteredRotationPrefs.order();
        // The warning text is fitted between here and 6 (scaled) inside the plate's right edge.
        int warnX = cx + (int) (74 * scale);
        for (int i = 0; i < order.size(); i++) {
            ShatteredSenseMode m = order.get(i);
            if (!ShatteredRotationPrefs.isEnabled(m) && carriesActives(m)) {
                int y = top + i * rowH + (int) (6 * scale);
                GuiUtils.drawFitString(g, this.f_96547_, "§c⚠ abilities hidden", warnX, y,
                        (cx + plateW / 2 - (int) (6 * scale)) - warnX, scale, 0xFFCC4444, false);
            }
        }
    }

    /** Done: persist the order + hidden set, then return to the parent screen. */
    @Override
    public void m_7379_() {
        // The order and hidden set from this screen are saved here, whether the screen is left
        // with Done or by closing.
        ShatteredRotationPrefs.save();
        if (f_96541_ != null) f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
