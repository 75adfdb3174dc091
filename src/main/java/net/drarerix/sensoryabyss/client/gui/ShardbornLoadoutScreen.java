/*
 * Draws the local player's two key cards for the C and V slots, then one card for each entry of
 * ShardbornLoadout.GROUPINGS; clicking a grouping card sends that grouping to the server in a
 * ShardbornShapePacket and plays an anvil-land sound. The drawing pass clears and refills the hits
 * list, storing each grouping card's rectangle with its send action, and the mouse handler tests
 * clicks against that list. Click targets therefore exist only after a drawing pass and follow the
 * most recent one. The shape layout is read from the player on every use, so nothing is cached
 * between passes.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.classes.numb.ShardbornArsenal;
import net.drarerix.sensoryabyss.classes.numb.ShardbornLoadout;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.ShardbornShapePacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * THE ARSENAL:
 * <ul>
 *   <li>your two live keys ({@code C} and {@code V}): which shape is primary on each, its ability, and the
 *       shape paired with it;</li>
 *   <li>the groupings of the four shapes into two pairs — click one to send it to the server.</li>
 * </ul>
 */
@OnlyIn(Dist.CLIENT)
public class ShardbornLoadoutScreen extends Screen {

    /**
     * Colours are ARGB with alpha in the top byte, so the 0xCC background lets the world show
     * through while the 0xFF accents are opaque.
     */
    private static final int COL_BG     = 0xCC0A0606;
    private static final int COL_CARD   = 0xDD16100F;
    private static final int COL_LIVE   = 0xFFC96A4A; // the live pair, and the grouping it names
    private static final int COL_BEHIND = 0xFF6E5A72; // the ability line under a key card's primary shape
    private static final int COL_EDGE   = 0xFF3A2320;

    /**
     * Height of one grouping card; cards are stacked ROW_H + 4 = 38 px apart.
     */
    private static final int ROW_H = 34;
    private static final int CARD_W = 300;

    /**
     * Emptied at the start of each drawing pass and refilled in drawing order, so the mouse
     * handler always sees the current card positions.
     */
    private final List<Hit> hits = new ArrayList<>();

    /**
     * The box is half-open: with x = 10 and w = 300 a click at 309.9 hits but one at 310 does not.
     */
    private record Hit(int x, int y, int w, int h, Runnable act) {
        boolean in(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    public ShardbornLoadoutScreen() {
        super(Component.m_237113_("Loadout"));
    }

    /** The local player's current shape layout: two pairs of shape indices. */
    private int[] layout() {
        return ShardbornLoadout.layout(Minecraft.m_91087_().f_91074_);
    }

    /** Whether a grouping matches the live pairing, with either pair on either key and either order within a pair. */
    private boolean isLiveGrouping(int[] g) {
        // Entries 0–1 and 2–3 are the two pairs. For example, layout {0,1,2,3} matches grouping
        // {3,2,1,0} through the second clause, which swaps the pairs, while samePair ignores the
        // order within a pair.
        final int[] l = layout();
        return (samePair(l[0], l[1], g[0], g[1]) && samePair(l[2], l[3], g[2], g[3]))
            || (samePair(l[0], l[1], g[2], g[3]) && samePair(l[2], l[3], g[0], g[1]));
    }

    private static boolean samePair(int a1, int a2, int b1, int b2) {
        return (a1 == b1 && a2 == b2) || (a1 == b2 && a2 == b1);
    }

    private void send(int[] wanted) {
        // The grouping array is passed as given, together with the constant 3.
        ModNetworking.sendToServer(new ShardbornShapePacket(3, wanted));
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119752_(net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.getValue(
                        new net.minecraft.resources.ResourceLocation("minecraft", "block.anvil.land")), 1.4f));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(0, 0, f_96543_, f_96544_, COL_BG);
        hits.clear();
        // Starts 118 px above the vertical centre but never above 14; a 200-px-tall screen gives
        // 100 − 118 = −18, which is raised to 14.
        int y = Math.max(14, f_96544_ / 2 - 118);
        final int cx = f_96543_ / 2;

        g.m_280137_(f_96547_, "\u00A76THE ARSENAL", cx, y, 0xFFCFCFCF);
        y += 12;
        g.m_280137_(f_96547_, "\u00A78you carry all four \u2014 the pairing decides what your ability does",
                cx, y, 0xFF6F6F6F);
        y += 18;

        // --- the two live keys --------------------------------------------
        y = drawLive(g, cx, y);

        // --- the groupings: click one to choose it ------------------------
        y += 10;
        g.m_280137_(f_96547_, "\u00A77GROUPING", cx, y, 0xFF6F6F6F);
        y += 14;
        // Each card gets its own hit box in drawGrouping, so adding an entry to GROUPINGS needs no
        // change here.
        for (int[] grouping : ShardbornLoadout.GROUPINGS) {
            drawGrouping(g, cx - CARD_W / 2, y, grouping, mouseX, mouseY);
            y += ROW_H + 4;
        }

        // --- hint -----------------------------------------------------------
        y += 6;
        g.m_280137_(f_96547_,
                "\u00A78C / V select a pair \u00b7 press the live one again to flip it \u00b7 Shift to draw",
                cx, y, 0xFF6F6F6F);
    }

    private int drawLive(GuiGraphics g, int cx, int y) {
        final int cardW = 146, gap = 8;
        // Two 146-px cards with an 8-px gap span 300 px, so x = cx − 150 centres the pair.
        final int x = cx - (cardW * 2 + gap) / 2;
        drawKeyCard(g, x, y, cardW, "C", 0);
        drawKeyCard(g, x + cardW + gap, y, cardW, "V", 1);
        // Each card is 48 px tall, which leaves 4 px before the caller's next content.
        return y + 52;
    }

    private void drawKeyCard(GuiGraphics g, int x, int y, int w, String key, int slot) {
        final LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Only the active slot gets the COL_LIVE border and the "live" tag; the other slot uses
        // COL_EDGE.
        final boolean active = ShardbornLoadout.activeSlot(player) == slot;
        final ShardbornArsenal.Shape prim = ShardbornLoadout.primaryOf(player, slot);
        final ShardbornArsenal.Shape sec = ShardbornLoadout.secondaryOf(player, slot);
        g.m_280509_(x, y, x + w, y + 48, COL_CARD);
        final int edge = active ? COL_LIVE : COL_EDGE;
        // Four one-pixel strips along the edges form the card's border.
        g.m_280509_(x, y, x + w, y + 1, edge);
        g.m_280509_(x, y + 47, x + w, y + 48, edge);
        g.m_280509_(x, y, x + 1, y + 48, edge);
        g.m_280509_(x + w - 1, y, x + w, y + 48, edge);

        g.m_280056_(f_96547_, active ? "\u00A76[" + key + "]" : "\u00A78[" + key + "]",
                x + 6, y + 5, 0xFFCFCFCF, false);
        if (active) g.m_280056_(f_96547_, "\u00A78live", x + w - 26, y + 5, 0xFF6F6F6F, false);

        ShardbornIcons.draw(g, prim, x + 6, y + 17);
        g.m_280056_(f_96547_, prim.displayName(), x + 26, y + 18, COL_LIVE, false);
        g.m_280056_(f_96547_, "\u00A78\u21b3 " + prim.abilityName() + " + " + sec.displayName(),
                x + 26, y + 30, COL_BEHIND, false);
        ShardbornIcons.draw(g, sec, x + w - 22, y + 17);
    }

    private void drawGrouping(GuiGraphics g, int x, int y, int[] grouping, int mouseX, int mouseY) {
        final boolean live = isLiveGrouping(grouping);
        final boolean hover = mouseX >= x && mouseX < x + CARD_W && mouseY >= y && mouseY < y + ROW_H;
        g.m_280509_(x, y, x + CARD_W, y + ROW_H, hover ? HubTheme.alpha(COL_LIVE, 0x33) : COL_CARD);
        // A card that is live or hovered gets the COL_LIVE border, but only hovering also tints
        // the fill.
        final int edge = live ? COL_LIVE : hover ? COL_LIVE : COL_EDGE;
        g.m_280509_(x, y, x + CARD_W, y + 1, edge);
        g.m_280509_(x, y + ROW_H - 1, x + CARD_W, y + ROW_H, edge);
        g.m_280509_(x, y, x + 1, y + ROW_H, edge);
        g.m_280509_(x + CARD_W - 1, y, x + CARD_W, y + ROW_H, edge);

        // Each grouping entry indexes Shape.values(), so every value must lie between 0 and the
        // number of shapes minus one.
        final ShardbornArsenal.Shape a1 = ShardbornArsenal.Shape.values()[grouping[0]];
        final ShardbornArsenal.Shape a2 = ShardbornArsenal.Shape.values()[grouping[1]];
        final ShardbornArsenal.Shape b1 = ShardbornArsenal.Shape.values()[grouping[2]];
        final ShardbornArsenal.Shape b2 = ShardbornArsenal.Shape.values()[grouping[3]];
        ShardbornIcons.draw(g, a1, x + 8, y + 9);
        ShardbornIcons.draw(g, a2, x + 26, y + 9);
        g.m_280056_(f_96547_, "\u00A78+", x + 46, y + 13, 0xFF6F6F6F, false);
        ShardbornIcons.draw(g, b1, x + 58, y + 9);
        ShardbornIcons.draw(g, b2, x + 76, y + 9);

        // the two pairs named out
        final String label = a1.displayName() + " \u00b7 " + a2.displayName()
                + "   \u00A78/   \u00A7r" + b1.displayName() + " \u00b7 " + b2.displayName();
        g.m_280056_(f_96547_, label, x + 100, y + 13, live ? COL_LIVE : 0xFF6F6F6F, false);

        // The lambda captures a copy, so the packet carries the grouping as it was drawn, whatever
        // later happens to the GROUPINGS array.
        final int[] chosen = grouping.clone();
        hits.add(new Hit(x, y, CARD_W, ROW_H, () -> send(chosen)));
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is checked, and the first matching box in drawing order runs its action
        // and consumes the click.
        if (button == 0) {
            for (Hit h : hits) {
                if (h.in(mouseX, mouseY)) {
                    h.act().run();
                    return true;
                }
            }
        }
        // Any other button, or a click outside every card, goes to the default Screen handling.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
