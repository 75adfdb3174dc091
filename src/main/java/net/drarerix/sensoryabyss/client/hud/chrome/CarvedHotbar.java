package net.drarerix.sensoryabyss.client.hud.chrome;

import java.util.Locale;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.client.NumbHealthClient;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.client.hud.CorruptionSenseSelection;
import net.drarerix.sensoryabyss.client.hud.HotbarHudOverlay;
import net.drarerix.sensoryabyss.client.hud.HudTheme;
import net.drarerix.sensoryabyss.client.hud.SenseGemSelection;
import net.drarerix.sensoryabyss.client.malady.MaladyHudDisruptor;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Carved hotbar panel: nine slot tiles, an off-hand/grimoire cluster and the
 * vitals channels (health, hunger, XP, selected sense, corruption) plus a fuel
 * candle. The static frame is baked into a {@link BakedPlate}; the selected-slot
 * highlight and the candle use their own plates, and items and gauge fills are
 * drawn live on top.
 */
@OnlyIn(Dist.CLIENT)
public final class CarvedHotbar {
    // Panel geometry.
    public static final int W = 344, H = 116;
    private static final BakedPlate CHROME = new BakedPlate("carved_hotbar", W, H);      // static plinth+sockets+cluster+channels
    private static final BakedPlate CANDLE = new BakedPlate("hotbar_candle", 16, 40);    // fuel candle, keyed on its height

    private static final int PL_X = 8, PL_Y = 20, PL_W = 328, PL_H = 86;
    /**
     * SLOT_STRIDE is TILE plus a 2 px gap; slot 8 spans 242..262, and the cluster starts 8 px past
     * the next stride, at 272.
     */
    private static final int TILE = 20, SLOT_TILE_X = 66, SLOT_TILE_Y = 46, SLOT_STRIDE = 22;
    /**
     * Centers a 16 px item in the 20 px tile: 66 + (20 - 16) / 2 = 68, a 2 px inset on each side.
     */
    private static final int SLOT_ITEM_X = SLOT_TILE_X + (TILE - 16) / 2;
    private static final int SLOT_ITEM_Y = SLOT_TILE_Y + (TILE - 16) / 2;
    // Baked selected-slot highlight tile; items are drawn live on top of it.
    private static final BakedPlate SELECTED_TILE = new BakedPlate("hotbar_selected", TILE, TILE);
    private static final int CH_X = 66, CH_W = 196;

    private static final int XP_Y = 67, XP_H = 4, XP_BAR = 0xFF2A52CC, XP_NUM = 0xFF80FF20;

    // Off-hand / grimoire cluster, right of the ninth slot.
    private static final int CL_X = SLOT_TILE_X + 9 * SLOT_STRIDE + 8, CL_Y = 46, CL_STRIDE = 22;

    private CarvedHotbar() {}

    /** Draws the static frame at (0,0) for baking; live content is drawn in {@link #render}. */
    private static void bakeChrome(Ink g) {
        // Everything is drawn relative to (0,0) so the baked plate can be blitted at any anchor.
        drawPlinth(g, 0, 0);
        drawSlotsBaked(g, 0, 0);
        drawCluster(g, 0, 0);
        // The rows baked here (26, 35, XP_Y, 72, 90 with heights 7, 7, 4, 16, 13) must match the
        // rows drawVitals fills, or the fills land outside their frames.
        bakeChannel(g, CH_X, 26, CH_W, 7);
        bakeChannel(g, CH_X, 35, CH_W, 7);
        bakeChannel(g, CH_X, XP_Y, CH_W, XP_H);
        bakeChannel(g, CH_X, 72, CH_W, 16);
        bakeChannel(g, CH_X, 90, CH_W, 13);
    }

    /** A carved channel frame (recess + chipped rim) — baked static. */
    private static void bakeChannel(Ink g, int x, int y, int w, int h) {
        HudTheme.drawIronTrack(g, x, y, w, h);
        // The rim sits one pixel outside the track on every side, which is why channel() draws its
        // top line at y - 1.
        RitualChrome.chippedRect(g, x - 1, y - 1, w + 2, h + 2, 0xFF1A0608, 0xEE040406);
    }

    public static void render(GuiGraphics g, LocalPlayer player, int ax, int ay) {
        boolean vitals = !player.m_5833_(); // spectators get no vitals

        // Static shell (plinth + sockets + cluster + channel frames) baked once →
        // a single blit. Selected highlight, items and vitals are drawn on top.
        CHROME.draw(g, ax, ay, 0, CarvedHotbar::bakeChrome);
        if (vitals) g.m_286007_(() -> drawVitals(g, player, ax, ay));

        // Selected-slot highlight.
        int sel = player.m_150109_().f_35977_;
        // Only 0..8 maps to a drawn tile; any other index draws no highlight rather than one off
        // the row.
        if (sel >= 0 && sel < 9)
            SELECTED_TILE.draw(g, ax + SLOT_TILE_X + sel * SLOT_STRIDE, ay + SLOT_TILE_Y, 0,
                    ink -> RitualChrome.drawCarvedTile(ink, 0, 0, TILE, TILE, 0xFF8E1C14, false, true));

        // All 9 hotbar items, drawn live.
        Minecraft mc = Minecraft.m_91087_();
        Inventory inv = player.m_150109_();
        for (int i = 0; i < 9; i++) {
            ItemStack st = inv.f_35974_.get(i);
            if (st.m_41619_()) continue;
            int ix = ax + SLOT_ITEM_X + i * SLOT_STRIDE, iy = ay + SLOT_ITEM_Y;
            g.m_280480_(st, ix, iy);
            g.m_280370_(mc.f_91062_, st, ix, iy);
        }
        // Off-hand item and the worn grimoire.
        ItemStack off = inv.f_35976_.get(0);
        if (!off.m_41619_()) {
            // Same 2 px inset as the hotbar items, centering the item in its 20 px cell.
            int ix = ax + CL_X + 2, iy = ay + CL_Y + 2;
            g.m_280480_(off, ix, iy);
            g.m_280370_(mc.f_91062_, off, ix, iy);
        }
        ItemStack grim = accessoryGrimoire(player);
        // The grimoire sits in the cluster's second column, one CL_STRIDE right of the off-hand.
        if (!grim.m_41619_()) g.m_280480_(grim, ax + CL_X + CL_STRIDE + 2, ay + CL_Y + 2);
    }

    /** The plinth the slots sit in: fill, two scratches, chipped rim and a top highlight. */
    private static void drawPlinth(Ink g, int ax, int ay) {
        int px = ax + PL_X, py = ay + PL_Y;
        g.fill(px, py, px + PL_W, py + PL_H, 0xEE040406);
        // Both scratches derive from one seed of the plinth rect; the second goes through mix so
        // the two do not repeat each other.
        long sd = RitualChrome.seed(px, py, PL_W, PL_H);
        RitualChrome.scratchLine(g, px + 10, py + 6, px + 10 + PL_W / 3, py + 7, HudTheme.alpha(0xFF4A4A4A, 20), sd);
        RitualChrome.scratchLine(g, px + PL_W - 12, py + PL_H - 8, px + PL_W - 12 - PL_W / 4, py + PL_H - 9,
                HudTheme.alpha(0xFF4A4A4A, 16), RitualChrome.mix(sd));
        RitualChrome.chippedRect(g, px, py, PL_W, PL_H, 0xFF1A0608, 0xEE040406);
        g.fill(px + 8, py + 2, px + PL_W - 8, py + 3, HudTheme.alpha(0xFF5A140E, 0x66)); // top rim catch-light
    }

    /** The nine slot tiles, baked. */
    private static void drawSlotsBaked(Ink g, int ax, int ay) {
        for (int i = 0; i < 9; i++) {
            int x = ax + SLOT_TILE_X + i * SLOT_STRIDE;
            int y = ay + SLOT_TILE_Y;
            RitualChrome.drawCarvedTile(g, x, y, TILE, TILE, 0xFF8E1C14, false, false);
        }
    }

    /** Off-hand and grimoire tiles with a divider and chain links. */
    private static void drawCluster(Ink g, int ax, int ay) {
        int dx = ax + CL_X - 6;
        RitualChrome.scratchLine(g, dx, ay + CL_Y - 2, dx, ay + CL_Y + CL_STRIDE * 2, // etched divider
                HudTheme.alpha(0xFF8E8E8E, 0x66), RitualChrome.seed(dx, ay, 3, CL_STRIDE));
        int[][] cells = {{CL_X, CL_Y}, {CL_X + CL_STRIDE, CL_Y}, {CL_X, CL_Y + CL_STRIDE}, {CL_X + CL_STRIDE, CL_Y + CL_STRIDE}};
        for (int[] c : cells) RitualChrome.drawCarvedTile(g, ax + c[0], ay + c[1], TILE, TILE, 0xFF8E1C14, false, false);
        // chain links on the lower row
        int chain = HudTheme.alpha(0xFF4A4A4A, 0x88);
        HudTheme.drawChainLink(g, ax + CL_X + 7, ay + CL_Y + CL_STRIDE + 7, chain);
        HudTheme.drawChainLink(g, ax + CL_X + CL_STRIDE + 7, ay + CL_Y + CL_STRIDE + 7, chain);
    }

    private static void drawVitals(GuiGraphics g, LocalPlayer player, int ax, int ay) {
        Font font = Minecraft.m_91087_().f_91062_;
        // The 0.001 floor keeps a zero max health from dividing by zero; displayHealth, not raw
        // health, feeds the fraction.
        float hp = clamp01(NumbHealthClient.displayHealth(player) / Math.max(0.001f, player.m_21233_()));
        // A value of 20 fills the bar; the result is clamped to 0..1.
        float food = clamp01(player.m_36324_().m_38702_() / 20f);
        float fuel = HotbarHudOverlay.senseFill(player, SenseGemSelection.Sense.FUEL);

        // hearts — carved channel + one tick per heart + heart glyph
        if (!MaladyHudDisruptor.healthBlinked()) { // a malady can blink the whole channel out
            drawHeart(g, ax + 56, ay + 27, 0xFFC02818);
            channel(g, ax + CH_X, ay + 26, CH_W, 7, hp, HudTheme.bloodForFraction(hp));
            // One segment per two points of max health, so 20 max health gives 10 segments; at 1
            // segment drawTicks draws no notches.
            int hearts = Mth.m_14045_(Mth.m_14165_(player.m_21233_() / 2.0), 1, 20); // clamped to 1..20 segments
            drawTicks(g, ax + CH_X, ay + 26, CH_W, 7, hearts);
        }
        // hunger — morsel + channel + 10-segment tick
        if (!MaladyHudDisruptor.hungerBlinked()) {
            drawMorsel(g, ax + 55, ay + 36, 0xFF8E5A28);
            channel(g, ax + CH_X, ay + 35, CH_W, 7, food, 0xFF8E5A28);
            drawTicks(g, ax + CH_X, ay + 35, CH_W, 7, 10);
        }

        // fuel candle — height follows fuel
        int candleH = 6 + Math.round(20 * fuel); // 6..26px tall
        // candleH goes in as the plate argument that the other plates pass as 0, and the bake
        // lambda also reads it, so both must come from the same value.
        CANDLE.draw(g, ax + 23, ay + 66, candleH, ink -> RitualChrome.drawCandle(ink, 7, 34, candleH, RitualChrome.seed(0, 0, 30, candleH)));

        // class level label, then the XP channel with the XP level numeral
        int level = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(raw -> { IPlayerClassData data = raw; return data.hasClass() ? data.getClassLevel() : -1; })
                .orElse(-1);
        // Level -1 marks a missing capability or no class, so a class level of 0 still shows its
        // label.
        if (level >= 0) HudTheme.drawText(g, font, "lv " + level, ax + 14, ay + 22, 0xFF6F6F6F);
        if (!MaladyHudDisruptor.xpBlinked()) {
            channel(g, ax + CH_X, ay + XP_Y, CH_W, XP_H, clamp01(player.f_36080_), XP_BAR);
            if (player.f_36078_ > 0)
                HudTheme.drawTextCentered(g, font, String.valueOf(player.f_36078_), ax + CH_X + CH_W / 2, ay + XP_Y - 2, XP_NUM);
        }

        // selected sense gauge
        drawSenseShrine(g, font, player, ax + CH_X, ay + 72, CH_W, 16);

        // corruption channel for the shown sense, in that sense's color; the top line
        // and skull take a tint from the aggregate corruption
        IPlayerCorruptionData corrData = player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).resolve().orElse(null);
        // Without corruption data the aggregate is 0, so the tint stays at its low end; the
        // channel fill is 0, the deepen suffix and count readout are not drawn.
        float corr = clamp01(corrData == null ? 0f : corrData.getAggregateFraction());
        int corrCol = HudTheme.lerpColor(0xFF7A3868, 0xFFC02818, corr);
        int corrY = ay + 90;
        SenseType shown = CorruptionSenseSelection.current();
        // Forces full alpha onto the sense color, whatever alpha bits getColor returns.
        int senseCol = 0xFF000000 | shown.getColor();
        channel(g, ax + CH_X, corrY, CH_W, 13, corrData == null ? 0f : clamp01(corrData.getFraction(shown)), senseCol);
        String corrLabel = shown.getDisplayName().toLowerCase(Locale.ROOT) + " corruption";
        HudTheme.drawText(g, font, corrLabel, ax + CH_X + 18, corrY + 3, 0xFFA0A0A0);
        // deepen level, shown after the label when positive
        int deepened = corrData == null ? 0 : corrData.getDeepenLevel(shown);
        // The suffix starts 4 px past the end of the label, which itself starts at CH_X + 18.
        if (deepened > 0)
            HudTheme.drawText(g, font, "+" + deepened, ax + CH_X + 22 + font.m_92895_(corrLabel), corrY + 3, 0xFFB030C0);
        if (corrData != null) HudTheme.drawTextRight(g, font,
                Math.round(corrData.getCorruption(shown)) + "/" + Math.round(corrData.getCap(shown)),
                ax + CH_X + CH_W - 12, corrY + 3, senseCol);
        // This row is the same one channel() just painted in the sense color, so it must come
        // after the corruption channel; drawn earlier, the sense color would cover the aggregate
        // tint.
        g.m_280509_(ax + CH_X, corrY - 1, ax + CH_X + CH_W - 1, corrY, corrCol);
        drawSkullSigil(g, ax + CH_X + 4, corrY + 3, corrCol);
        // [n] hint at the top-right of the channel
        HudTheme.drawTextRight(g, font, "[n]", ax + CH_X + CH_W - 1, corrY - 1, HudTheme.alpha(0xFF6F6F6F, 0xB0));
    }

    /** Gauge for the current cyclable sense: channel, glyph, label, readout and [h] hint. */
    private static void drawSenseShrine(GuiGraphics g, Font font, LocalPlayer player, int x, int y, int w, int h) {
        SenseGemSelection.Sense cur = SenseGemSelection.currentCyclable();
        float fill = HotbarHudOverlay.senseFill(player, cur);
        // Any sense other than SANITY and SMELL shares the CLASSXP accent.
        int accent = switch (cur) {
            case CLASSXP -> 0xFF8E1C14;
            case SANITY -> 0xFF7A3868;
            case SMELL -> 0xFF4E5A40;
            default -> 0xFF8E1C14;
        };
        channel(g, x, y, w, h, fill, accent);
        int gy = y + h / 2;
        switch (cur) {
            case SANITY -> HudTheme.drawEye(g, x + 9, gy, 7, fill, accent);
            case SMELL -> drawScentSigil(g, x + 6, y + 4, accent);
            default -> HudTheme.drawGem(g, x + 9, gy, 3, accent, false);
        }
        String label = cur.displayName.toLowerCase(Locale.ROOT);
        // Text is 8 px tall, so (h - 8) / 2 centers it; for the 16 px shrine that is y + 4.
        HudTheme.drawText(g, font, label, x + 20, y + (h - 8) / 2, 0xFFA0A0A0);
        HudTheme.drawTextRight(g, font, HotbarHudOverlay.senseReadout(player, cur), x + w - 12, y + (h - 8) / 2, 0xFFCFCFCF);
        // [h] hint at top-right.
        HudTheme.drawTextRight(g, font, "[h]", x + w - 1, y - 1, HudTheme.alpha(0xFF6F6F6F, 0xB0));
    }

    // ===== Small pixel glyphs =====
    private static void drawHeart(GuiGraphics g, int x, int y, int c) {
        g.m_280509_(x + 1, y, x + 2, y + 1, c); g.m_280509_(x + 3, y, x + 4, y + 1, c);
        g.m_280509_(x, y + 1, x + 5, y + 3, c); g.m_280509_(x + 1, y + 3, x + 4, y + 4, c);
        g.m_280509_(x + 2, y + 4, x + 3, y + 5, c);
    }

    private static void drawMorsel(GuiGraphics g, int x, int y, int c) {
        g.m_280509_(x + 1, y, x + 3, y + 1, c); g.m_280509_(x, y + 1, x + 4, y + 4, c);
        g.m_280509_(x + 1, y + 4, x + 3, y + 5, c);
        g.m_280509_(x + 4, y + 2, x + 6, y + 3, HudTheme.alpha(0xFF8E8E8E, 0xCC));
        g.m_280509_(x + 5, y + 1, x + 6, y + 2, HudTheme.alpha(0xFF8E8E8E, 0x99));
        g.m_280509_(x + 5, y + 3, x + 6, y + 4, HudTheme.alpha(0xFF8E8E8E, 0x99));
    }

    /** A faint scent sigil — three rising motes. */
    private static void drawScentSigil(GuiGraphics g, int x, int y, int color) {
        g.m_280509_(x, y + 5, x + 1, y + 6, color);
        g.m_280509_(x + 3, y + 3, x + 4, y + 4, HudTheme.alpha(color, 0xC0));
        g.m_280509_(x + 6, y + 1, x + 7, y + 2, HudTheme.alpha(color, 0x90));
    }

    /** Channel fill over the baked frame, plus a top line in the channel color. */
    private static void channel(GuiGraphics g, int x, int y, int w, int h, float frac, int color) {
        // The fill sits 1 px inside the frame on every side; with CH_W 196 the inner width is 194,
        // so a half fraction gives 97 px. A NaN fraction passes clamp01 unchanged and rounds to 0,
        // so nothing is filled.
        int fw = Math.round((w - 2) * clamp01(frac));
        if (fw > 0) HudTheme.drawTintedFill(g, x + 1, y + 1, fw, h - 2, color);
        // The top line spans w - 1 px on row y - 1, the row of the rim that bakeChannel draws one
        // pixel outside the track.
        g.m_280509_(x, y - 1, x + w - 1, y, color);
    }

    /** Evenly spaced segment notches across a channel. */
    private static void drawTicks(GuiGraphics g, int x, int y, int w, int h, int segments) {
        // Fewer than two segments leaves nothing to divide, so the channel stays unmarked.
        if (segments < 2) return;
        int notch = HudTheme.alpha(0xEE040406, 0xC0);
        int inner = w - 2;
        for (int i = 1; i < segments; i++) {
            // Notch i sits at i/segments of the inner width; for 10 segments over 194 px the first
            // lands at x + 1 + 19.
            int tx = x + 1 + Math.round(inner * (i / (float) segments));
            g.m_280509_(tx, y + 1, tx + 1, y + h - 1, notch);
        }
    }

    /** A tiny skull glyph. */
    private static void drawSkullSigil(GuiGraphics g, int x, int y, int c) {
        g.m_280509_(x + 1, y, x + 5, y + 1, c);          // crown
        g.m_280509_(x, y + 1, x + 6, y + 4, c);          // cranium
        g.m_280509_(x + 1, y + 2, x + 2, y + 3, 0xFF1A0608); // eye socket
        g.m_280509_(x + 4, y + 2, x + 5, y + 3, 0xFF1A0608); // eye socket
        g.m_280509_(x + 1, y + 4, x + 5, y + 5, c);      // jaw
        g.m_280509_(x + 1, y + 5, x + 2, y + 6, c);      // tooth
        g.m_280509_(x + 3, y + 5, x + 4, y + 6, c);      // tooth
    }

    /** Accessory slot 4 if it holds the grimoire, else EMPTY. */
    private static ItemStack accessoryGrimoire(LocalPlayer player) {
        return player.getCapability(ModCapabilities.PLAYER_ACCESSORY_DATA)
                .map(raw -> raw.getSlot(4))
                .filter(s -> !s.m_41619_() && s.m_150930_(ModItems.GRIMOIRE.get()))
                .orElse(ItemStack.f_41583_);
    }

    private static float clamp01(float v) { return v < 0f ? 0f : (v > 1f ? 1f : v); }
}
