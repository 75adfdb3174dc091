/*
 * Lets the player choose which renderer owns the frame and shows what is actually in effect. The
 * layout step sizes a centered panel and adds a Done button that returns to the parent screen.
 * Each draw rebuilds the list of card rectangles, one per owner. The click handler tests the
 * pointer against that list, so a click can only select a card after at least one draw. Choosing a
 * different card sets and saves the config value, tells the conflict notice, and plays a sound.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.client.visual.RendererArbiter;
import net.drarerix.sensoryabyss.client.visual.RendererConflictNotice;
import net.drarerix.sensoryabyss.client.visual.RendererOwner;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Pick the renderer owner — who gets to paint the world.
 *
 * <p>The mod's lighting engine and other renderers cannot share the frame, so
 * the player chooses which one owns it. Picking a card saves the choice and
 * notifies {@link RendererConflictNotice#onModeChanged()}.
 * <ul>
 *   <li><b>Auto</b> — let the mod decide from what is installed.</li>
 *   <li><b>Sensory Abyss</b> — the mod's own lighting; switches an Oculus
 *       shaderpack off.</li>
 *   <li><b>External</b> — the shaderpack or performance mod owns the frame and
 *       the mod's lighting engine stays off (see {@link RendererArbiter}).</li>
 * </ul>
 */
@OnlyIn(Dist.CLIENT)
public class RendererModeScreen extends Screen {

    /**
     * Card height holds the name at +6 and two blurb lines at +19 and +28. With the gap, each card
     * advances the layout by 52 pixels.
     */
    private static final int CARD_H = 46;
    private static final int CARD_GAP = 6;
    private static final int PANEL_W = 420;

    /**
     * Screen shown again when this one closes, whether through the Done button or the close method
     * below.
     */
    private final Screen parent;

    /**
     * Panel geometry is set during layout and read by every draw, and the Done button's position
     * is derived from it.
     */
    private int panelX, panelY, panelW, panelH;
    /**
     * Hit rectangles from the most recent draw, cleared and refilled each frame; the list is empty
     * until the first draw.
     */
    private final List<CardRect> cards = new ArrayList<>();

    public RendererModeScreen(Screen parent) {
        super(Component.m_237113_("Sensory Abyss Renderer"));
        this.parent = parent;
    }

    public static void open(Screen parent) {
        Minecraft.m_91087_().m_91152_(new RendererModeScreen(parent));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The panel keeps at least 20 pixels of margin on each side. For a 300 by 240 window,
        // panelW is min(420, 260) = 260 and panelH is min(200, 308) = 200, so both origins land at
        // 20.
        panelW = Math.min(PANEL_W, f_96543_ - 40);
        panelH = Math.min(f_96544_ - 40, 308);
        panelX = (f_96543_ - panelW) / 2;
        panelY = (f_96544_ - panelH) / 2;

        // The 120-wide button is centered along the panel's bottom edge; in the 300 by 240 example
        // it sits at x 90, y 194.
        m_142416_(new RitualButton(
                panelX + (panelW - 120) / 2, panelY + panelH - 26, 120, 18,
                Component.m_237113_("Done"), btn -> m_7379_()));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        m_280273_(g);
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xF8020202);

        // -- Panel ----------------------------------------------------
        int accent = RendererArbiter.nativeEngineAllowed() ? 0xFF8E1C14 : 0xFF8E8E8E;
        // The frame accent switches to the second colour whenever
        // RendererArbiter.nativeEngineAllowed() reports false.
        RitualChrome.drawGrandFrame(g, panelX, panelY, panelW, panelH, accent);

        Font f = f_96547_;
        int textX = panelX + 14;
        int textW = panelW - 28;

        String title = "who draws the world";
        GuiUtils.drawFitCenteredString(g, f, "§o" + title, panelX + panelW / 2, panelY + 12, textW, 1.0F, 0xFFCFCFCF, false);
        RitualChrome.drawBoneDivider(g, textX, panelY + 24, textW, HubTheme.alpha(0xFF6E6868, 102));

        String sub = "The lighting engine and other renderers cannot share the frame.";
        // Centered by measuring the text without its formatting prefix.
        g.m_280056_(f, "§o" + sub, panelX + (panelW - f.m_92895_(sub)) / 2, panelY + 30, 0xFF6F6F6F, false);

        // -- Mode cards -----------------------------------------------
        cards.clear();
        int cy = panelY + 44;
        // The configured owner marks the selected card; it can differ from the effective owner
        // reported in the readout below.
        RendererOwner chosen = RendererArbiter.configured();
        for (RendererOwner mode : RendererOwner.values()) {
            boolean sel = mode == chosen;
            // Hover uses the same half-open bounds as CardRect.contains, so the highlighted card
            // is the one a click would pick.
            boolean hot = mouseX >= textX && mouseX < textX + textW && mouseY >= cy && mouseY < cy + CARD_H;

            RitualChrome.drawCarvedTile(g, textX, cy, textW, CARD_H, sel ? 0xFF8E1C14 : 0xFF1E1E1E, hot, sel);

            int ink = sel ? 0xFFCFCFCF : (hot ? 0xFFA0A0A0 : 0xFF6F6F6F);
            g.m_280056_(f, (sel ? "§l» " : "  ") + mode.displayName(), textX + 8, cy + 6, ink, false);

            int dy = cy + 19;
            for (String line : blurb(mode)) {
                g.m_280056_(f, "§o" + line, textX + 10, dy, 0xFF6F6F6F, false);
                dy += 9;
            }
            // Recorded with the exact bounds just drawn, so the click handler tests what is on
            // screen.
            cards.add(new CardRect(textX, cy, textW, CARD_H, mode));
            cy += CARD_H + CARD_GAP;
        }

        // -- Detection readout ----------------------------------------
        int sy = cy + 2;
        // The readout starts 2 pixels below the last card's gap. The switch in blurb covers
        // exactly three owners, so this is panelY + 44 + 3 × 52 + 2 = panelY + 202.
        RitualChrome.drawBoneDivider(g, textX, sy, textW, HubTheme.alpha(0xFF6E6868, 68));
        sy += 5;

        // What is actually in effect, which can differ from the selected card.
        RendererOwner owner = RendererArbiter.effective();
        // Any effective owner other than SENSORY_ABYSS is reported as an external renderer.
        boolean ours = owner == RendererOwner.SENSORY_ABYSS;
        String status = "in effect: " + (ours ? "§aSensory Abyss" : "§eExternal renderer");
        g.m_280056_(f, "§7" + status, textX, sy, 0xFFA0A0A0, false);
        sy += 10;

        // A non-null reason replaces the detection line, so only one of the two is drawn.
        String conflict = RendererArbiter.conflictReason();
        if (conflict != null) {
            // Wrapped so the full reason fits inside the panel.
            for (String line : wrap(conflict, textW)) {
                g.m_280056_(f, "§c" + line, textX, sy, 0xFFA0A0A0, false);
                sy += 9;
            }
        } else {
            String detected = detectedLine();
            g.m_280056_(f, "§8" + detected, textX, sy, 0xFF454545, false);
        }

        super.m_88315_(g, mouseX, mouseY, partial);
    }

    /** What each card means — said once, plainly, under the name. */
    private static String[] blurb(RendererOwner mode) {
        // The switch has no default, so it must name every RendererOwner constant; a new constant
        // needs a new case here.
        return switch (mode) {
            case AUTO -> new String[] {
                    "Let the mod decide from what you have installed.",
                    "Shader or performance mod present, it steps aside."
            };
            case SENSORY_ABYSS -> new String[] {
                    "The mod's own lighting, shadows and atmosphere.",
                    "Switches an Oculus shaderpack off for you."
            };
            case EXTERNAL -> new String[] {
                    "Your shaderpack or performance mod owns the frame.",
                    "The mod's lighting engine stays off. Gameplay is intact."
            };
        };
    }

    /**
     * Names the other renderers found, and whether an Oculus shaderpack is
     * actually loaded.
     */
    private static String detectedLine() {
        // Chunk renderers are joined with commas into one entry, then the entries are joined with
        // a middle dot. With chunk renderers A and B and Oculus loaded without a pack, the line
        // reads "detected: A, B · Oculus (no pack)".
        java.util.List<String> bits = new ArrayList<>();
        java.util.List<String> chunk = RendererArbiter.blockingChunkRenderers();
        if (!chunk.isEmpty()) bits.add(String.join(", ", chunk));
        if (ShaderDetector.isOculusLoaded()) {
            bits.add("Oculus" + (ShaderDetector.isShaderActive() ? " (pack on)" : " (no pack)"));
        }
        if (ShaderDetector.isOptifineLoaded()) bits.add("OptiFine");
        return bits.isEmpty()
                ? "detected: nothing else claiming the frame"
                : "detected: " + String.join(" · ", bits);
    }

    /**
     * Split text into lines that fit {@code maxW}.
     */
    private List<String> wrap(String text, int maxW) {
        java.util.List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // Words are split on single spaces and appended while the measured line stays within maxW.
        for (String word : text.split(" ")) {
            String test = cur.isEmpty() ? word : cur + " " + word;
            // The cur.length() check keeps a lone word wider than maxW on a line of its own,
            // rather than emitting an empty line before it.
            if (f_96547_.m_92895_(test) > maxW && cur.length() > 0) {
                out.add(cur.toString());
                cur = new StringBuilder(word);
            } else {
                cur = new StringBuilder(test);
            }
        }
        // Flushes the last line; empty text leaves cur empty, so the list comes back empty and
        // nothing is drawn.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 selects cards. Other buttons, and clicks outside every card, fall through
        // to the super handler, which is how the Done button is reached.
        if (button == 0) {
            for (CardRect c : cards) {
                if (c.contains(mouseX, mouseY)) {
                    select(c.mode);
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private void select(RendererOwner mode) {
        // Clicking the card that is already configured does nothing: no save, no notice, no sound.
        if (RendererArbiter.configured() == mode) return;
        // The value is set and saved before the notice is called, so the notice runs with the new
        // choice already in place.
        Config.CLIENT.rendererOwner.set(mode);
        Config.CLIENT.rendererOwner.save();
        // Shows, hides, or reports the conflict notice for the new mode.
        RendererConflictNotice.onModeChanged();
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_263171_(
                        SoundEvents.f_12490_, 1.0f));
    }

    /**
     * Closing shows the parent screen again.
     */
    @Override
    public void m_7379_() { Minecraft.m_91087_().m_91152_(parent); }

    @Override
    public boolean m_7043_() { return false; }

    /**
     * Half-open on the right and bottom edges, matching the hover test in the draw method.
     */
    private record CardRect(int x, int y, int w, int h, RendererOwner mode) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }
}
