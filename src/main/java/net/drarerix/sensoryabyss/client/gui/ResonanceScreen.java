/*
 * Draws a centred panel with one column per resonance type, read from the local player's resonance
 * state, and lets a left click on a perk row ask the server to spend a point on that perk. Each
 * render clears the perk hit boxes and rebuilds them as the rows are drawn. The click handler and
 * the tooltip both read that list, so they always match the rows from the latest frame. When the
 * player or their resonance state is missing, only the plate and title are drawn.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.capability.Caps;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceField;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonancePerk;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceState;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceTuning;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceType;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.hud.HudTheme;
import net.drarerix.sensoryabyss.client.visual.MacabreDraw;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SpendResonancePointPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The Ear's console.
 *
 * Every resonance at once, one column each: the room's worth and saturation, the
 * attunement that comes of casting it, the bands that can be heard, the practice of its
 * instrument, and the perks that resonance points can buy.
 */
@OnlyIn(Dist.CLIENT)
public class ResonanceScreen extends HubReturnScreen {

    /**
     * Columns start at x0 + 10 and step by COL_W + 6. With three types, the last column spans 274
     * to 400 of this 404-wide panel.
     */
    private static final int PANEL_W = 404;
    private static final int PANEL_H = 268;
    private static final int COL_W = 126;
    /**
     * Height of one perk row and of its hit box. Rows are spaced ROW_H + 2 apart.
     */
    private static final int ROW_H = 13;

    /** Perk rows carry their own hit boxes - the tooltip is only worth the hover if it
     *  can say which of several lines the cursor is actually on. */
    private record PerkZone(int x, int y, int w, int h, ResonancePerk perk, boolean buyable) {
        /**
         * The bounds are half-open: left and top edges count, right and bottom edges do not. Rows
         * that touched would never both match.
         */
        boolean hit(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /**
     * Filled during render and read by the tooltip and click code. It is only as current as the
     * last frame drawn.
     */
    private final List<PerkZone> zones = new ArrayList<>();

    public ResonanceScreen() {
        super(Component.m_237113_("The Ear"));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        // Cleared first so boxes from an earlier frame never outlive the rows they marked.
        zones.clear();

        // Centres the panel. On a screen smaller than the panel, these offsets go negative.
        int x0 = (f_96543_ - PANEL_W) / 2;
        int y0 = (f_96544_ - PANEL_H) / 2;

        HudTheme.drawParchmentPlate(g, x0, y0, PANEL_W, PANEL_H,
                0xFF7A3868, true);
        HudTheme.drawText(g, f_96547_, "\u25c8 THE EAR", x0 + 10, y0 + 6, 0xFFB9A5E8);

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        IPlayerClassData data = player == null ? null
                : Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        ResonanceState res = data == null ? null : data.getResonance();
        // Returning here skips the super render and the tooltip and leaves zones empty, so clicks
        // fall through to the superclass.
        if (res == null) return;

        int points = res.pointsAvailable();
        // The noun is pluralised by count: 1 gives "1 point to spend", 2 gives "2 points to
        // spend". Zero shows the grey fallback instead.
        HudTheme.drawTextRight(g, f_96547_,
                points > 0
                        ? "\u00a7d" + points + " point" + (points == 1 ? "" : "s") + " to spend"
                        : "\u00a78no points to spend",
                x0 + PANEL_W - 10, y0 + 6, 0xFF6F6F6F);

        ResonanceType[] types = ResonanceType.values();
        for (int c = 0; c < types.length; c++) {
            // Whether any point is available is decided once here and passed to every column, so
            // all perk rows agree on buyability.
            renderColumn(g, mouseX, mouseY, res, types[c],
                    x0 + 10 + c * (COL_W + 6), y0 + 22, points > 0);
        }

        // Footer: where attunement and practice come from, and what the room and vibration do.
        HudTheme.drawText(g, f_96547_,
                "\u00a78Attunement comes from CASTING that resonance \u00b7 Practice from playing its instrument.",
                x0 + 10, y0 + PANEL_H - 26, 0xFF252525);
        HudTheme.drawText(g, f_96547_,
                "\u00a78The ROOM sets how much a note is worth \u00b7 VIBRATION sets how hard it is to land.",
                x0 + 10, y0 + PANEL_H - 16, 0xFF252525);

        // The superclass draws after the panel, and the tooltip comes last so it sits on top of
        // everything.
        super.m_88315_(g, mouseX, mouseY, partialTick);
        renderPerkTooltip(g, mouseX, mouseY, res);
    }

    private void renderColumn(GuiGraphics g, int mouseX, int mouseY, ResonanceState res,
                              ResonanceType type, int cx, int cy, boolean hasPoints) {
        int level = res.attunement(type);
        InstrumentRole role = type.instrument();

        // --- The room this column is. -------------------------------------------
        HudTheme.drawText(g, f_96547_, type.displayName().toUpperCase(java.util.Locale.ROOT), cx, cy, type.color());
        HudTheme.drawTextRight(g, f_96547_, "\u00a78" + type.ringName(), cx + COL_W, cy, 0xFF252525);

        // A field multiplier of 1.25 shows as "room 125%".
        int pct = Math.round(ResonanceField.multiplier(res, type) * 100f);
        HudTheme.drawText(g, f_96547_, "\u00a78room \u00a77" + pct + "%", cx, cy + 11, 0xFF6F6F6F);
        MacabreDraw.carvedBar(g, cx, cy + 20, COL_W, 5, res.fieldSaturation(type),
                0xFF0A0A0A, 0xFF584060, 0xFF7A3868, 0xFF1A0608);

        // --- Attunement: the gate, and the one number you are grinding for. -----
        float need = ResonanceTuning.attunementThreshold(level);
        // Level 6 counts as the cap and shows a full bar. A threshold of zero or less also shows
        // full, which avoids dividing by it. For example, progress 30 against a threshold of 120
        // fills a quarter.
        float frac = (level >= 6 || need <= 0) ? 1.0f
                : Math.min(1.0f, res.attunementProgress(type) / need);
        HudTheme.drawText(g, f_96547_, "\u00a77attunement \u00a7f" + level + "\u00a78/6", cx, cy + 29, 0xFF6F6F6F);
        MacabreDraw.carvedBar(g, cx, cy + 38, COL_W, 5, frac,
                0xFF0A0A0A, 0xFF584060, 0xFF7A3868, 0xFF1A0608);

        // --- Which thresholds are open. -----------------------------------------
        StringBuilder bands = new StringBuilder();
        // Bands 1 to 3 map to surface, rich and deep. Heard bands are green, and locked ones
        // append their unlock level in parentheses. A space goes before every name but the first.
        for (int band = 1; band <= 3; band++) {
            if (!bands.isEmpty()) bands.append(" ");
            String name = band == 1 ? "surface" : band == 2 ? "rich" : "deep";
            if (res.canHear(type, band)) {
                bands.append("\u00a7a").append(name);
            } else {
                bands.append("\u00a78").append(name).append("(")
                        .append(ResonanceTuning.bandUnlockLevel(band)).append(")");
            }
        }
        HudTheme.drawText(g, f_96547_, bands.toString(), cx, cy + 46, 0xFF6F6F6F);

        // --- Practice: the reflex bar, credited by the instrument that plays here.
        int prac = res.practice(role);
        HudTheme.drawText(g, f_96547_, "\u00a78" + role.displayName() + " practice \u00a77" + prac + "\u00a78/6",
                cx, cy + 55, 0xFF252525);
        // The divisor works out to 6, so 3 practice fills half the bar.
        MacabreDraw.carvedBar(g, cx, cy + 64, COL_W, 4, (float) prac / Math.max(1, 6),
                0xFF0A0A0A, 0xFF7A3868, 0xFF584060, 0xFF1A0608);

        // --- Perks. -------------------------------------------------------------
        int py = cy + 74;
        for (ResonancePerk perk : ResonancePerk.of(type)) {
            int rank = res.perkRank(perk);
            // Rank 3 is the top. A perk can be bought only when a point exists and its rank is
            // below 3.
            boolean maxed = rank >= 3;
            boolean buyable = hasPoints && !maxed;

            boolean hov = mouseX >= cx && mouseX < cx + COL_W
                    && mouseY >= py && mouseY < py + ROW_H;
            // The hover tint is brighter on buyable rows, so the highlight also signals whether a
            // click will spend.
            if (hov) g.m_280509_(cx, py, cx + COL_W, py + ROW_H, buyable ? 0x40B9A5E8 : 0x20FFFFFF);

            // Pips, one per rank.
            String pips = "\u00a7d" + "\u25cf".repeat(rank) + "\u00a78" + "\u25cb".repeat(3 - rank);
            // Maxed perks are grey, buyable ones white, and the rest dark.
            String tint = maxed ? "\u00a77" : (buyable ? "\u00a7f" : "\u00a78");
            HudTheme.drawText(g, f_96547_, tint + perk.displayName(), cx + 2, py + 3,
                    maxed ? 0xFF6F6F6F : 0xFFA0A0A0);
            // One filled pip per rank, padded with hollow ones to three. Rank 1 draws one filled
            // and two hollow.
            HudTheme.drawTextRight(g, f_96547_, pips, cx + COL_W - 2, py + 3, 0xFF6F6F6F);

            // Recorded with the same bounds as the hover test above, so the highlight, tooltip and
            // click all agree on which row is under the cursor.
            zones.add(new PerkZone(cx, py, COL_W, ROW_H, perk, buyable));
            py += ROW_H + 2;
        }
    }

    private void renderPerkTooltip(GuiGraphics g, int mouseX, int mouseY, ResonanceState res) {
        // The first matching zone wins. Only one tooltip is drawn, then the loop returns.
        for (PerkZone z : zones) {
            if (!z.hit(mouseX, mouseY)) continue;
            int rank = res.perkRank(z.perk());
            List<Component> lines = new ArrayList<>();
            lines.add(Component.m_237113_("\u00a7d" + z.perk().displayName()
                    + " \u00a78\u00b7 " + rank + "/3"));
            lines.add(Component.m_237113_("\u00a77" + z.perk().description()));
            // The current value is shown only after at least one rank has been bought.
            if (rank > 0) {
                lines.add(Component.m_237113_("\u00a78currently: "
                        + formatValue(z.perk(), res.perkValue(z.perk()))));
            }
            // A rank below 3 that is not buyable can only mean no point is available, hence that
            // message.
            lines.add(Component.m_237113_(rank >= 3
                    ? "\u00a78Fully learned."
                    : (z.buyable() ? "\u00a7aClick to spend a point." : "\u00a7cNo resonance point to spend.")));
            g.m_280666_(f_96547_, lines, mouseX, mouseY);
            return;
        }
    }

    /**
     * Three perks read as a two-decimal ceiling bonus and two as rounded blocks. All others read
     * as a percentage, so 0.15 becomes "+15%".
     */
    private static String formatValue(ResonancePerk perk, float value) {
        return switch (perk) {
            case FOUNDATION, LOAM, WHETSTONE -> String.format("+%.2f to the room's ceiling", value);
            case LONG_BREATH, GROVE_SONG -> "+" + Math.round(value) + " blocks";
            default -> "+" + Math.round(value * 100) + "%";
        };
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button (0) buys. Other buttons go straight to the superclass.
        if (button == 0) {
            for (PerkZone z : zones) {
                if (z.hit(mouseX, mouseY)) {
                    // The client sends only the perk's enum name. Whether the point is actually
                    // spent is up to the server.
                    if (z.buyable()) {
                        ModNetworking.sendToServer(
                                new SpendResonancePointPacket(z.perk().name()));
                    }
                    // A hit on a row that is not buyable still returns true, so the superclass
                    // never sees a click that landed on a perk.
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
