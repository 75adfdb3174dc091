/*
 * Draws the Corpse Eater body panel from values held in ClientCache and turns clicks into
 * TriggerApexMutationPacket requests to the server. Each draw pass rebuilds the list of clickable
 * rows while painting the header (glut band, adaptation charges, running trial, instinct toggle)
 * and then the scrollable list of body parts, each followed by its mutations. The click handler
 * hit-tests against the rows captured by the most recent draw, so clickable areas always match
 * what was last on screen. The wheel handler changes a pixel scroll offset that the next draw
 * subtracts from every list row.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.drarerix.sensoryabyss.classes.apex.ApexMutation;
import net.drarerix.sensoryabyss.classes.apex.ApexTrialRegistry;
import net.drarerix.sensoryabyss.classes.subclasses.taste.CorpseEaterSubclass;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.TriggerApexMutationPacket;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Corpse Eater body panel: which parts are grown, which mutations are
 * unlocked, which are live, the running trial, glut band + adaptation
 * charges, and the instinct toggle. Clicking an ungrown part accepts its
 * trial; clicking a mutation makes it live (or twin-live, with Shift).
 * Scrolls (mouse wheel) for the long parts+mutations list.
 */
@OnlyIn(Dist.CLIENT)
public class ApexBodyScreen extends HubReturnScreen {

    /**
     * Panel size and row height at scale 1; each use multiplies them by the factor from
     * GuiUtils.computeScale, so the panel grows or shrinks with the window.
     */
    private static final int PANEL_W = 320;
    private static final int PANEL_H = 226;
    private static final int ROW_H = 15;

    /** A clickable row in the list, captured during render for hit-testing. */
    private record Row(String mutationId, boolean instinctToggle, CorpseEaterSubclass.BodyPart partTrial,
                       int x, int y, int w, int h) {}

    /**
     * Emptied and refilled on every draw; the click handler only reads it, so a click lands on
     * whatever rows the previous frame drew.
     */
    private final List<Row> rows = new ArrayList<>();
    /**
     * Pixel offset subtracted from each list row's y; contentLines is the full row count from the
     * last draw and bounds how far this can go.
     */
    private int scroll = 0;
    private int contentLines = 0;

    public ApexBodyScreen() {
        super(Component.m_237113_("The Body"));
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        // Clearing first stops rows from earlier frames, drawn at old scroll offsets, from
        // catching clicks.
        rows.clear();
        float s = GuiUtils.computeScale(this.f_96543_, this.f_96544_);
        int pw = (int) (PANEL_W * s), ph = (int) (PANEL_H * s);
        int px = (this.f_96543_ - pw) / 2, py = (this.f_96544_ - ph) / 2;
        RitualChrome.rect(g, px, py, pw, ph, 0xEE060606);
        RitualChrome.drawGrandFrame(g, px, py, pw, ph, 0xFF8E1C14);
        int x = px + (int) (10 * s), y = py + (int) (8 * s);
        int innerW = pw - (int) (20 * s);

        GuiUtils.drawScaledString(g, f_96547_, "THE BODY", x, y, 1.1f * s, 0xFFCFCFCF);

        // Band + adaptation charges + running trial.
        int band = CorpseEaterSubclass.glutBand(ClientCache.apexGlut);
        // glutBand maps the raw glut value to 0..3; any value outside 0..2 falls through to
        // "Starving".
        String bandName = switch (band) { case 0 -> "§6Gorged"; case 1 -> "§eFed"; case 2 -> "§7Hungry"; default -> "§8Starving"; };
        // Every 100 adaptation is one charge, rounded down: 250 gives 2 charges, and with
        // apexMaxCharges 3 the header shows two lit bolts and one dim one.
        int charges = (int) (ClientCache.apexAdaptation / 100.0f);
        // Math.max keeps both repeat counts from going negative, which String.repeat would reject,
        // when charges is below zero or above the cap.
        String header = bandName + " §8· §7adapt " + "⚡".repeat(Math.max(0, charges)) + "§8" + "⚡".repeat(Math.max(0, ClientCache.apexMaxCharges - charges));
        GuiUtils.drawFitRightString(g, f_96547_, header, px + pw - (int) (10 * s), y, (int) (innerW * 0.55f), 0.9f * s, 0xFF6F6F6F, false);
        y += GuiUtils.lineHeight(1.1f * s) + (int) (2 * s);

        String trialLine;
        // An unknown trial id still shows a line: the raw id stands in for the name and "?" for
        // the target count.
        if (!ClientCache.apexTrialId.isEmpty()) {
            ApexTrialRegistry.TrialDef def = ApexTrialRegistry.get(ClientCache.apexTrialId);
            ApexMutation m = def != null ? ApexMutation.byId(def.mutationId()) : null;
            // Ticks become whole seconds at 20 per second, then m:ss; 1530 ticks is 76 s and
            // prints "1:16".
            int secs = ClientCache.apexTrialTicksLeft / 20;
            trialLine = "§6Trial: §f" + (m != null ? m.displayName : ClientCache.apexTrialId)
                    + " §7" + ClientCache.apexTrialProgress + "/" + (def != null ? def.count() : "?")
                    + " §8· " + (secs / 60) + ":" + String.format(Locale.ROOT, "%02d", secs % 60);
        } else {
            trialLine = "§8No trial running — hunt the paper.";
        }
        GuiUtils.drawScaledString(g, f_96547_, trialLine, x, y, 0.85f * s, 0xFFA0A0A0);
        // Instinct toggle on the same row, right side.
        String instinct = ClientCache.apexInstinct ? "§6◉ instinct" : "§8◎ instinct";
        int instW = (int) (innerW * 0.25f);
        int instX = px + pw - (int) (10 * s) - instW;
        // The toggle's hit box is the right quarter of the inner width on the trial row, the same
        // box that is registered for clicks below.
        boolean instHover = hit(mouseX, mouseY, instX, y, instW, GuiUtils.lineHeight(0.85f * s));
        GuiUtils.drawFitRightString(g, f_96547_, instinct + (instHover ? " §7(toggle)" : ""), px + pw - (int) (10 * s), y, instW, 0.85f * s, 0xFF6F6F6F, false);
        // Added before any list row, so where boxes overlap the toggle is matched first.
        rows.add(new Row("", true, null, instX, y, instW, GuiUtils.lineHeight(0.85f * s)));
        y += GuiUtils.lineHeight(0.85f * s) + (int) (2 * s);
        // Bone divider between the readout and the anatomy.
        RitualChrome.drawBoneDivider(g, x, y, innerW, 0xFF6E6868);
        y += (int) (4 * s);

        // Scrollable body: parts (with trial hints) then each part's mutations.
        int bodyTop = y, bodyBottom = py + ph - (int) (8 * s);
        int rowH = (int) (ROW_H * s);
        // Counts every part and mutation row, visible or not, so its final value is the full list
        // length used for the scroll limit.
        int line = 0;
        for (CorpseEaterSubclass.BodyPart part : CorpseEaterSubclass.BodyPart.values()) {
            // Bit n of apexPartsMask marks the part with ordinal n as grown; a mask of 0b101 means
            // parts 0 and 2 are grown.
            boolean grown = (ClientCache.apexPartsMask & (1 << part.ordinal())) != 0;
            int ry = rowY(bodyTop, rowH, line++, s);
            if (visible(ry, bodyTop, bodyBottom, rowH)) {
                String partName = part.name().charAt(0) + part.name().substring(1).toLowerCase(Locale.ROOT);
                // Only ungrown parts react to hover, because only they can be clicked to take a
                // trial.
                boolean hoverPart = !grown && hit(mouseX, mouseY, x, ry, innerW, rowH);
                if (hoverPart) RitualChrome.rect(g, x, ry, innerW, rowH, 0xFF252525);
                String suffix = "";
                if (!grown) {
                    ApexTrialRegistry.TrialDef trial = ApexTrialRegistry.forPart(part.ordinal());
                    // Grown parts show red, ungrown grey; hovering an ungrown
                    // part reveals its trial.
                    suffix = hoverPart && trial != null ? "  §7trial: " + trial.description() : "  §8(not grown — click to train)";
                }
                GuiUtils.drawScaledString(g, f_96547_, (grown ? "§4" : "§8") + partName.toUpperCase(Locale.ROOT) + suffix, x, ry + (int) (2 * s), 0.85f * s, 0xFF6F6F6F);
                // Grown parts register no row, so clicking them does nothing.
                if (!grown) rows.add(new Row("", false, part, x, ry, innerW, rowH));
            }
            for (ApexMutation m : ApexMutation.forPart(part)) {
                int my = rowY(bodyTop, rowH, line++, s);
                // A hidden row still consumed a line number above, keeping every later row at a
                // fixed offset.
                if (!visible(my, bodyTop, bodyBottom, rowH)) continue;
                boolean unlocked = ClientCache.apexUnlocked.contains(m.id);
                // A mutation counts as live if it fills its part's slot in apexLive or is the
                // single twin-live mutation.
                boolean live = m.id.equals(ClientCache.apexLive[part.ordinal()]) || m.id.equals(ClientCache.apexTwinLive);
                boolean hover = hit(mouseX, mouseY, x, my, innerW, rowH);
                if (hover && unlocked) RitualChrome.rect(g, x, my, innerW, rowH, 0xFF252525);
                String icon = live ? "§6◆ " : (unlocked ? "§7◇ " : "§8✕ ");
                String label = icon + (unlocked ? "§f" : "§8") + m.displayName
                        + (m.active ? "" : " §8(passive)");
                GuiUtils.drawScaledString(g, f_96547_, label, x + (int) (6 * s), my + (int) (3 * s), 0.85f * s, 0xFFA0A0A0);
                // How a locked mutation is earned depends on its trial: a
                // ground course or a paper note.
                String right;
                if (live) right = "§6live";
                else if (unlocked) right = hover ? "§7make live" : "§8standby";
                else {
                    ApexTrialRegistry.TrialDef lockedDef = ApexTrialRegistry.forMutation(m.id);
                    if (lockedDef != null && lockedDef.grounds()) {
                        right = hover ? "§8its course is cut in stone — find a Proving Ground"
                                      : "§8⚑ course unrun";
                    } else {
                        right = hover ? "§8its trial travels as paper — hunt the note" : "§8✉ note unfound";
                    }
                }
                // A hovered locked row gets 60% of the width instead of 35% so the longer hint
                // fits.
                GuiUtils.drawFitRightString(g, f_96547_, right, x + innerW - (int) (2 * s), my + (int) (3 * s), (int) (innerW * (hover && !unlocked ? 0.6f : 0.35f)), 0.8f * s, 0xFF454545, false);
                // A mutation is clickable only when it is unlocked, not already live and its part
                // is grown.
                if (unlocked && !live && grown) rows.add(new Row(m.id, false, null, x, my, innerW, rowH));
            }
        }
        contentLines = line;
    }

    /**
     * Row y is the list top plus line times row height, shifted up by the scroll offset.
     */
    private int rowY(int top, int rowH, int line, float s) { return top + line * rowH - scroll; }

    private static boolean visible(int ry, int top, int bottom, int rowH) {
        // Lets a row extend up to one row height past either edge of the list area and still be
        // drawn.
        return ry >= top - rowH && ry + rowH <= bottom + rowH;
    }

    private static boolean hit(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button == 0) {
            // First matching row wins; rows with a partTrial accept that part's trial, mutation
            // rows become live, or twin-live when Shift is held.
            for (Row row : rows) {
                if (hit((int) mx, (int) my, row.x, row.y, row.w, row.h)) {
                    if (row.instinctToggle) {
                        ModNetworking.sendToServer(TriggerApexMutationPacket.toggleInstinct());
                    } else if (row.partTrial != null) {
                        ModNetworking.sendToServer(TriggerApexMutationPacket.acceptPartTrial(row.partTrial));
                    } else if (m_96638_()) {
                        ModNetworking.sendToServer(TriggerApexMutationPacket.setTwin(row.mutationId));
                    } else {
                        ModNetworking.sendToServer(TriggerApexMutationPacket.setLive(row.mutationId));
                    }
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        float s = GuiUtils.computeScale(this.f_96543_, this.f_96544_);
        int rowH = (int) (ROW_H * s);
        // The limit is the full list height minus 156 scaled pixels: at scale 1 with 20 lines, 20
        // × 15 − 156 = 144 pixels.
        int maxScroll = Math.max(0, contentLines * rowH - (int) (156 * s));
        // Each wheel notch moves two rows, and a positive delta scrolls up; the offset is clamped
        // to 0..maxScroll.
        scroll = Math.max(0, Math.min(maxScroll, scroll - (int) (delta * rowH * 2)));
        return true;
    }
}
