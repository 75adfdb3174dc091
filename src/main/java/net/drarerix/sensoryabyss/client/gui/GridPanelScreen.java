package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.GridDayModeTogglePacket;
import net.drarerix.sensoryabyss.network.packet.GridZoneTogglePacket;
import net.drarerix.sensoryabyss.network.packet.OpenGridPanelPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The physical <i>Breaker Panel</i>'s operator screen: it shows the load and
 * generation, what the battery has stored, a day-mode toggle and a
 * <b>manual switch per zone</b> so you can cut lights when the grid is flat.
 *
 * <p>The switches are <b>zone-level, not per-lamp</b>. Toggling one flips it
 * locally at once and fires {@link GridZoneTogglePacket} to the server.
 */
@OnlyIn(Dist.CLIENT)
public class GridPanelScreen extends Screen {

    private static final int PANEL_W  = 260;
    private static final int ROW_H    = 24;
    // Y offsets from panelY().
    private static final int Y_TITLE     = 8;
    private static final int Y_STATUS    = 22;
    private static final int Y_AMPS      = 34;
    private static final int Y_BATT_LABEL= 48;
    private static final int Y_BAR       = 58;
    private static final int BAR_H       = 6;
    private static final int Y_NIGHTS    = 68;
    private static final int Y_MODE      = 80;
    private static final int Y_HEADROOM  = 90;
    /**
     * This is 4 px above Y_MODE so the 20 px button straddles the mode text line.
     */
    private static final int Y_MODE_BTN  = 76;  // aligned with the mode row
    // Zones start here; the rest of the height grows with the zone count.
    private static final int HEADER_H    = 104;
    /** Multiplier on the night cost giving the charge one full night of light needs. */
    private static final double NIGHT_STEPS = 600.0;

    private final OpenGridPanelPacket data;
    /** Working switch state per zone (parallel to {@code data.zones}), flipped instantly on click. */
    private final List<Boolean> zoneEnabled = new ArrayList<>();
    /** Client mirror of the day mode (loaded from the packet, optimistic on click). */
    private boolean dimByDay;

    private GridPanelScreen(OpenGridPanelPacket data) {
        super(Component.m_237113_("Breaker Panel"));
        this.data = data;
        this.dimByDay = data.dimByDay;
        for (OpenGridPanelPacket.ZoneRow z : data.zones) zoneEnabled.add(z.enabled());
    }

    /** Open the panel with freshly-decoded state; does nothing without a player
     *  or while another screen is open. */
    public static void open(OpenGridPanelPacket data) {
        Minecraft mc = Minecraft.m_91087_();
        // The panel is not opened without a player or over another screen.
        if (mc.f_91074_ == null || mc.f_91080_ != null) return;
        mc.m_91152_(new GridPanelScreen(data));
    }

    private int panelX() { return (f_96543_ - PANEL_W) / 2; }
    /**
     * The 34 px footer holds the Close button, placed at panelH − 26. For example, 3 zones give
     * 104 + 72 + 34 = 210.
     */
    private int panelH() { return HEADER_H + data.zones.size() * ROW_H + 34; }
    private int panelY() { return (f_96544_ - panelH()) / 2; }

    @Override
    protected void m_7856_() {
        int x = panelX(), y = panelY();
        // Day mode toggle, on the mode row.
        m_142416_(Button.m_253074_(dayModeLabel(dimByDay), b -> {
            // Flipped locally before the server answers. The packet names only the grid, not the
            // new value.
            dimByDay = !dimByDay; // optimistic
            b.m_93666_(dayModeLabel(dimByDay));
            ModNetworking.sendToServer(new GridDayModeTogglePacket(data.gridId));
        }).m_252987_(x + PANEL_W - 92, y + Y_MODE_BTN, 80, 20).m_253136_());
        // One ON/OFF switch per zone (the Main row has none), aligned to its row.
        for (int i = 0; i < data.zones.size(); i++) {
            // A final copy of the loop index, for use in the lambda.
            final int idx = i;
            OpenGridPanelPacket.ZoneRow z = data.zones.get(i);
            // A depth-0 row gets no button but still takes a row slot, so later rows keep
            // index-based y.
            if (z.depth() == 0) continue; // Main (the source) can't be switched off
            Button b = Button.m_253074_(toggleLabel(zoneEnabled.get(i)), btn -> {
                boolean now = !zoneEnabled.get(idx);
                zoneEnabled.set(idx, now); // optimistic
                btn.m_93666_(toggleLabel(now));
                ModNetworking.sendToServer(new GridZoneTogglePacket(data.gridId, z.zoneId()));
            }).m_252987_(x + PANEL_W - 62, y + HEADER_H + idx * ROW_H + 2, 50, 20).m_253136_();
            m_142416_(b);
        }
        m_142416_(Button.m_253074_(Component.m_237113_("Close"), b -> m_7379_())
            .m_252987_(x + PANEL_W / 2 - 35, y + panelH() - 26, 70, 20).m_253136_());
    }

    /** Whether zone {@code i} is live — it AND every ancestor is enabled (a cut
     *  parent darkens its whole branch downstream). */
    private boolean zoneLive(int i) {
        OpenGridPanelPacket.ZoneRow row = data.zones.get(i);
        // The walk stops after 256 steps, so a parent cycle cannot loop forever. It returns true
        // if it ends that way.
        int guard = 0;
        while (row != null && guard++ < 256) {
            int idx = indexOfZone(row.zoneId());
            // A zone missing from the list, or a disabled one anywhere up the chain, makes the row
            // dark.
            if (idx < 0 || !zoneEnabled.get(idx)) return false;
            // Long.MIN_VALUE marks a root. A parent id not found in the list also ends the walk,
            // and the row counts as live.
            row = row.parentId() == Long.MIN_VALUE ? null : findZone(row.parentId());
        }
        return true;
    }

    private int indexOfZone(long id) {
        for (int i = 0; i < data.zones.size(); i++) if (data.zones.get(i).zoneId() == id) return i;
        return -1;
    }

    private OpenGridPanelPacket.ZoneRow findZone(long id) { int i = indexOfZone(id); return i < 0 ? null : data.zones.get(i); }

    private static Component toggleLabel(boolean on) {
        return Component.m_237113_(on ? "§aON" : "§cOFF");
    }

    private static Component dayModeLabel(boolean dim) {
        return Component.m_237113_(dim ? "§bDAY IDLE" : "§eFULL DAY");
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        int px = panelX(), py = panelY(), h = panelH();
        g.m_280509_(px - 4, py - 4, px + PANEL_W + 4, py + h + 4, -402061047);
        g.m_280509_(px - 3, py - 3, px + PANEL_W + 3, py + h + 3, -15067374);
        g.m_280509_(px - 1, py - 1, px + PANEL_W + 1, py + h + 1, -15922424);

        // Header + source bar.
        g.m_280137_(f_96547_, "§6⚡ Breaker Panel", px + PANEL_W / 2, py + Y_TITLE, 0xFFFFFF);
        String status = data.powered ? "§aCIRCUIT LIVE" : "§cBROWNED OUT";
        g.m_280137_(f_96547_, status, px + PANEL_W / 2, py + Y_STATUS, 0xFFFFFF);
        String amps = String.format("§7Load §f%.1f §7A  ·  gen §f%.1f §7A", data.load, data.generation);
        // Efficiency at or above 99.5% counts as full. For example, 0.8 appends "-20% charge".
        if (data.chargeEfficiency < 0.995) {
            amps += String.format("  §c-%.0f%% charge", (1.0 - data.chargeEfficiency) * 100);
        }
        g.m_280137_(f_96547_, amps, px + PANEL_W / 2, py + Y_AMPS, 0xFFFFFF);

        // A capacity of zero or below shows 0% rather than dividing by it.
        int pct = data.capacity > 0 ? (int) Math.round(100.0 * data.charge / data.capacity) : 0;
        int barX = px + 30, barW = PANEL_W - 60, barY = py + Y_BAR;
        g.m_280509_(barX - 1, barY - 1, barX + barW + 1, barY + BAR_H + 1, 0xFF000000);
        g.m_280509_(barX, barY, barX + barW, barY + BAR_H, -13948117);
        // The fill is capped at the bar width when charge exceeds capacity.
        int fill = (int) (barW * Math.min(1.0, data.capacity > 0 ? data.charge / data.capacity : 0));
        // Green above 50%, amber above 20%, red otherwise.
        int color = pct > 50 ? -12607937 : pct > 20 ? -4680402 : -6406337;
        if (fill > 0) g.m_280509_(barX, barY, barX + fill, barY + BAR_H, color);
        g.m_280056_(f_96547_, "§7Battery §f" + pct + "%", barX, py + Y_BATT_LABEL, 0xFFFFFF, false);
        // Forecast: how many nights of light the stored charge covers.
        double nights = data.nightCost > 0 ? data.charge / (data.nightCost * NIGHT_STEPS) : 0;
        // At 0.95 nights or more, nights are shown. Above 0.05, a percent of one night is shown.
        // Anything less reads as flat.
        String fc = nights >= 0.95 ? String.format("§f%.1f §7nights of light", nights)
            : nights > 0.05 ? String.format("§e%.0f%% §7of one night", nights * 100)
            : "§cflat - no light after dark";
        g.m_280056_(f_96547_, fc, barX, py + Y_NIGHTS, 0xFFFFFF, false);

        // Day mode line (state; the button on its row toggles it).
        String mode = (dimByDay ? "§7Day: §bidle down" : "§7Day: §efull power")
            + (data.daylight ? " §8(sun up)" : "");
        g.m_280056_(f_96547_, mode, px + 12, py + Y_MODE, 0xFFFFFF, false);
        // Light count against the headroom, tinted red while charging runs below full efficiency.
        int lit = data.zones.stream().mapToInt(OpenGridPanelPacket.ZoneRow::lightCount).sum();
        // Headroom is rounded to a whole light count for the display.
        int cap = (int) Math.round(data.headroom);
        String head = data.chargeEfficiency < 0.995
            ? String.format("§7Panels carry §c%d§7/%d lights", lit, cap)
            : String.format("§7Panels carry §a%d§7/%d lights", lit, cap);
        g.m_280056_(f_96547_, head, px + 12, py + Y_HEADROOM, 0xFFFFFF, false);

        // Zone rows with switches.
        for (int i = 0; i < data.zones.size(); i++) {
            OpenGridPanelPacket.ZoneRow z = data.zones.get(i);
            int ry = py + HEADER_H + i * ROW_H;
            boolean live = zoneLive(i); // a parent can cut its whole branch
            // Dark rows, whether cut here or upstream, get the alternate background.
            g.m_280509_(px + 4, ry, px + PANEL_W - 4, ry + ROW_H - 2, live ? 0x18FFFFFF : 285163584);
            int indent = 12 + z.depth() * 10;
            // "Zone N" numbers by list position, not by zoneId.
            String who = z.depth() == 0 ? "Main" : "Zone " + i;
            String desc = String.format("%s%s §8— §7%d light%s",
                live ? "§f" : "§8", who, z.lightCount(), z.lightCount() == 1 ? "" : "s");
            if (z.depth() > 0) g.m_280056_(f_96547_, "§8└", px + indent - 8, ry + 8, 0xFFFFFF, false);
            g.m_280056_(f_96547_, desc, px + indent, ry + 8, 0xFFFFFF, false);
            // "cut upstream" if THIS switch is ON but a parent branch has it dark.
            if (zoneEnabled.get(i) && !live) {
                g.m_280056_(f_96547_, "§8cut upstream", px + PANEL_W - 150, ry + 8, 0xFFFFFF, false);
            }
        }
        // Buttons are drawn last so they sit above the panel fills.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * Returning false keeps the game running while the panel is open.
     */
    @Override
    public boolean m_7043_() { return false; }
}
