/*
 * Draws the brazier's container screen: a dark panel, four brazier slot cells, a burn bar, the
 * player inventory grid and two buttons. The buttons call press with ids 0 and 1, which sends the
 * id to the menu through the game mode. Brazier state is read from the menu's block entity
 * whenever it is needed. refreshButtons runs at setup and on every tick, so the buttons track the
 * lit state, the fuel and whether the player holds a Ritual Spark. The background pass draws in
 * screen coordinates offset by the panel position, while the label pass uses panel-relative
 * coordinates.
 */
package net.drarerix.sensoryabyss.client.gui;

import net.drarerix.sensoryabyss.block.RitualBrazierBlock;
import net.drarerix.sensoryabyss.block.entity.RitualBrazierBlockEntity;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.menu.RitualBrazierMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Dark GUI for the Ritual Brazier: a dark panel, a burn bar tinted with the active tint
 * (translucent when the brazier is unlit), a burn-time readout and the ward radius.
 */
public class RitualBrazierScreen extends AbstractContainerScreen<RitualBrazierMenu> {

    // ---- Palette ----
    private static final int PANEL_EDGE    = 0xFF07070A; // outer rim, near-black
    private static final int PANEL_FACE    = 0xFF17151A; // dark face
    private static final int CELL_EDGE     = 0xFF060608; // slot frame
    private static final int CELL_FACE     = 0xFF24202A; // slot interior
    private static final int TITLE_COLOR   = 0x00D8D0E0; // pale grey (text)
    private static final int INV_COLOR     = 0x008A7E96; // dim label grey (text)
    private static final int TIMER_COLOR   = 0x00E8DCC8; // ash-white readout (text)

    // ---- Burn bar layout ----
    private static final int BAR_BACK  = 0xFF0B0A0E;       // recess
    /**
     * Used when the block entity reports a negative tint or pure white.
     */
    private static final int DEFAULT_TINT = 0x00FFB45A;
    private static final int CELL_Y = 27;
    /**
     * The bar starts at the first cell's x, and 72 px spans exactly the four 18 px cells.
     */
    private static final int BAR_X = 52, BAR_Y = 47, BAR_W = 72, BAR_H = 4;
    /**
     * The text baseline sits one pixel above the bar's top at 47.
     */
    private static final int TEXT_Y = 46;

    private Button igniteButton;
    private Button snuffButton;

    public RitualBrazierScreen(RitualBrazierMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The background fill and the label positions both derive from this 176x166 size.
        this.f_97726_ = 176;
        this.f_97727_ = 166;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.f_97729_ = 6;
        // 166 - 94 puts the inventory label at y 72, just above the grid starting at 83.
        this.f_97731_ = this.f_97727_ - 94;
        // Both buttons sit at y 56, under the bar; at x 40 and 92 and 44 wide each, they leave an
        // 8 px gap between them.
        igniteButton = m_142416_(Button.m_253074_(
                Component.m_237115_("gui.sensoryabyss.brazier.ignite"), b -> press(0))
                .m_252987_(this.f_97735_ + 40, this.f_97736_ + 56, 44, 14).m_253136_());
        snuffButton = m_142416_(Button.m_253074_(
                Component.m_237115_("gui.sensoryabyss.brazier.snuff"), b -> press(1))
                .m_252987_(this.f_97735_ + 92, this.f_97736_ + 56, 44, 14).m_253136_());
        // Refreshing here gives the new buttons the correct state before the first tick.
        refreshButtons();
    }

    private void press(int id) {
        if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
            this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, id);
        }
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        refreshButtons();
    }

    /** Greys-out: Ignite needs unlit + fuel + a Ritual Spark in the player's inventory; Snuff needs lit. */
    private void refreshButtons() {
        RitualBrazierBlockEntity be = this.f_97732_.brazier();
        // Without a block entity every flag is false, so both buttons stay disabled.
        boolean lit = be != null && be.m_58900_().m_61143_(RitualBrazierBlock.LIT);
        boolean fuel = be != null && be.hasAnyFuel();
        boolean spark = hasSpark();
        if (igniteButton != null) {
            igniteButton.f_93623_ = !lit && fuel && spark;
            // The tooltip appears only when a spark is the sole missing condition for igniting;
            // otherwise it is cleared with null.
            igniteButton.m_257544_(!lit && fuel && !spark
                    ? Tooltip.m_257550_(Component.m_237115_("gui.sensoryabyss.brazier.needs_spark"))
                    : null);
        }
        if (snuffButton != null) {
            snuffButton.f_93623_ = lit;
        }
    }

    private boolean hasSpark() {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return false;
        // Creative boons light without a spark.
        if (this.f_96541_.f_91074_.m_150110_().f_35937_) return true;
        Inventory inv = this.f_96541_.f_91074_.m_150109_();
        // Scans every inventory slot; a single matching stack is enough.
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_150930_(ModItems.RITUAL_SPARK.get())) return true;
        }
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        // The tooltip is drawn after the base render so it sits above slots and labels.
        m_280072_(g, mouseX, mouseY);
    }

    private static String formatTime(int ticks) {
        // Truncates to whole seconds: 1500 ticks becomes "1m 15s" and 1190 ticks becomes "59s".
        int totalSeconds = ticks / 20;
        return totalSeconds >= 60
                ? (totalSeconds / 60) + "m " + (totalSeconds % 60) + "s"
                : totalSeconds + "s";
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_, y = this.f_97736_;

        // Panel: near-black rim, then dark face.
        g.m_280509_(x, y, x + f_97726_, y + f_97727_, PANEL_EDGE);
        g.m_280509_(x + 3, y + 3, x + f_97726_ - 3, y + f_97727_ - 3, PANEL_FACE);

        // Brazier slot cells (idx 0..3).
        for (int i = 0; i < 4; i++) {
            cell(g, x + 52 + i * 18, y + CELL_Y);
        }

        // Fuel / burn bar.
        g.m_280509_(x + BAR_X, y + BAR_Y, x + BAR_X + BAR_W, y + BAR_Y + BAR_H, BAR_BACK);
        RitualBrazierBlockEntity be = this.f_97732_.brazier();
        if (be != null) {
            float frac = be.clientBurnFraction();
            if (frac > 0f) {
                int rgb = be.clientActiveTint();
                // A negative tint, or pure white in the low 24 bits, falls back to DEFAULT_TINT.
                if (rgb < 0 || (rgb & 0xFFFFFF) == 0xFFFFFF) rgb = DEFAULT_TINT;
                int fill = rgb & 0xFFFFFF;
                // Full alpha while lit, translucent when unlit.
                boolean lit = be.m_58900_().m_61143_(RitualBrazierBlock.LIT);
                // The alpha is rebuilt from the lit state: 0xFF when lit and 0x90 when unlit,
                // regardless of the tint's own top byte.
                fill |= (lit ? 0xFF : 0x90) << 24;
                // Any positive fraction shows at least 1 px: 0.004 of 72 rounds to 0 and is raised
                // to 1.
                int w = Math.max(1, Math.round(frac * BAR_W));
                g.m_280509_(x + BAR_X, y + BAR_Y, x + BAR_X + w, y + BAR_Y + BAR_H, fill);
            }
        }

        // Player inventory (3x9 + hotbar).
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                cell(g, x + 7 + c * 18, y + 83 + r * 18);
            }
        }
        // The hotbar row at 141 sits 4 px below the three-row grid, which ends at 83 + 3*18 = 137.
        for (int c = 0; c < 9; c++) cell(g, x + 7 + c * 18, y + 141);
    }

    /** A recessed slot cell: dark rim, lighter inner. */
    private static void cell(GuiGraphics g, int x, int y) {
        // An 18 px square with a 1 px rim around a 16 px face.
        g.m_280509_(x, y, x + 18, y + 18, CELL_EDGE);
        g.m_280509_(x + 1, y + 1, x + 17, y + 17, CELL_FACE);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, TITLE_COLOR, false);
        g.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, INV_COLOR, false);
        // Burn-time readout right of the bar + the ward radius right-aligned left of the bar.
        RitualBrazierBlockEntity be = this.f_97732_.brazier();
        if (be == null) return;
        // The time is drawn only while burn ticks remain, at x 128, four past the bar's right end
        // at 124.
        if (be.burnTicksRemaining() > 0) {
            String time = formatTime(be.burnTicksRemaining());
            g.m_280056_(this.f_96547_, time, 128, TEXT_Y, TIMER_COLOR, false);
        }
        int ward = be.clientWardRadius();
        if (ward > 0) {
            String ruins = Component.m_237110_("gui.sensoryabyss.brazier.ward_label", ward).getString();
            // The width is subtracted so the ward label ends at x 48, four px left of the bar.
            g.m_280056_(this.f_96547_, ruins, 48 - this.f_96547_.m_92895_(ruins), TEXT_Y, INV_COLOR, false);
        }
    }
}
