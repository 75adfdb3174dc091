/*
 * On each init of the survival or creative inventory screen, a 20x20 button is added at a fixed
 * offset from the container panel's top-left corner, together with a visibility predicate. The
 * survival button's predicate is always true, while the creative one asks the screen's m_258017_.
 * Drawing and clicking both check the predicate first, so a hidden button neither draws nor
 * reacts. Each frame the render method moves the button back to the panel's current corner, and a
 * click calls AccessoryScreen.open().
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Injects an "Accessories" (gem) button into the player inventory screen and
 * the creative inventory panel.
 *
 * - Survival inventory (InventoryScreen): always visible.
 * - Creative inventory (CreativeModeInventoryScreen): visible only while the
 *   screen's m_258017_ check holds.
 *
 * Clicking the button opens the accessories screen.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class InventoryAccessoryButton {

    // Survival inventory: offset from the panel's top-left corner.
    private static final int OFFSET_X = 148;
    /**
     * Offsets are added to getGuiLeft/getGuiTop, so a panel whose left edge is at 100 puts the
     * survival button at x 248.
     */
    private static final int OFFSET_Y = 62;

    // Creative inventory: offset from the panel's top-left corner.
    private static final int CREATIVE_OFFSET_X = 168;
    private static final int CREATIVE_OFFSET_Y = 6;

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Other screens get no button; every init builds a new button from the panel position at
        // that moment.
        if (event.getScreen() instanceof InventoryScreen invScreen) {
            event.addListener(new AccessoryButton(invScreen,
                    OFFSET_X, OFFSET_Y, () -> true));
        } else if (event.getScreen() instanceof CreativeModeInventoryScreen creativeScreen) {
            event.addListener(new AccessoryButton(creativeScreen,
                    CREATIVE_OFFSET_X, CREATIVE_OFFSET_Y, creativeScreen::m_258017_));
        }
    }

    private static class AccessoryButton extends AbstractButton {
        private static final int W = 20;
        private static final int H = 20;

        private final AbstractContainerScreen<?> parent;
        private final int offsetX;
        private final int offsetY;
        /**
         * Checked at every click and every frame rather than once, so the creative button follows
         * the screen's m_258017_ state as it changes.
         */
        private final BooleanSupplier visibleWhen;

        AccessoryButton(AbstractContainerScreen<?> parent, int offsetX, int offsetY,
                        BooleanSupplier visibleWhen) {
            // This is only the starting position; render re-anchors it from the stored offsets.
            super(parent.getGuiLeft() + offsetX, parent.getGuiTop() + offsetY,
                    W, H, Component.m_237113_("Accessories"));
            this.parent = parent;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.visibleWhen = visibleWhen;
        }

        @Override
        public void m_5691_() {
            AccessoryScreen.open();
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // Returning false without calling super means the click is not consumed, so widgets
            // underneath can still get it while the button is hidden.
            if (!visibleWhen.getAsBoolean()) return false;
            return super.m_6375_(mouseX, mouseY, button);
        }

        @Override
        public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // The early return also skips the tooltip, so a hidden button leaves no trace on
            // screen.
            if (!visibleWhen.getAsBoolean()) return;

            // Keep anchored to the parent frame.
            this.m_252865_(parent.getGuiLeft() + offsetX);
            this.m_253211_(parent.getGuiTop() + offsetY);

            int x = this.m_252754_();
            int y = this.m_252907_();
            int x2 = x + this.f_93618_;
            int y2 = y + this.f_93619_;
            boolean hover = this.m_198029_();

            // Dark gradient background, brighter on hover.
            int bg     = hover ? 0xFF1A1622 : 0xFF14121A;
            int bgDeep = hover ? 0xFF120E1A : 0xFF0A0810;
            // The gradient is inset by 1px so the border rectangles drawn next sit outside it.
            g.m_280024_(x + 1, y + 1, x2 - 1, y2 - 1, bg, bgDeep);

            // Purple accent line and border.
            int accent = hover ? 0xFFAA66CC : 0xFF7A3868;
            // Order matters: the accent fills the inner top row, the four border strips then cover
            // the outer 1px edge, and the translucent highlight row and column go just inside.
            g.m_280509_(x + 1, y + 1, x2 - 1, y + 2, accent);
            int border = hover ? accent : 0xFF1E1E1E;
            int highlight = hover ? 0x40FFFFFF : 0x20FFFFFF;
            g.m_280509_(x, y, x2, y + 1, border);
            g.m_280509_(x, y2 - 1, x2, y2, border);
            g.m_280509_(x, y, x + 1, y2, border);
            g.m_280509_(x2 - 1, y, x2, y2, border);
            g.m_280509_(x + 1, y + 2, x2 - 1, y + 3, highlight);
            g.m_280509_(x + 1, y + 2, x + 2, y2 - 1, highlight);

            // Diamond accessory glyph, lavender brightening on hover.
            Font font = Minecraft.m_91087_().f_91062_;
            int glyphColor = hover ? 0xFFE6CCFF : 0xFFB088DD;
            String glyph = "\u25C7";  // ◇
            // Integer centering, e.g. a glyph 5px wide gives gx = x + (20 - 5) / 2 = x + 7; gy is
            // shifted 1px further down.
            int gx = x + (this.f_93618_ - font.m_92895_(glyph)) / 2;
            int gy = y + (this.f_93619_ - font.f_92710_) / 2 + 1;
            g.m_280056_(font, glyph, gx, gy, glyphColor, false);

            // The tooltip text carries a §d code, so its color comes from the string itself.
            if (this.m_274382_()) {
                g.m_280557_(font, Component.m_237113_("§dAccessories"), mouseX, mouseY);
            }
        }

        @Override
        protected void m_168797_(NarrationElementOutput output) {
            this.m_168802_(output);
        }
    }
}
