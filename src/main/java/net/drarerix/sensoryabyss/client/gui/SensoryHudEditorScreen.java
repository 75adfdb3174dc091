/*
 * Runs a full-screen editor where the player drags, hides, resizes, flips and turns HUD element
 * boxes. On init it copies each relevant element's position, visibility, scale, orientation and
 * rotation from HudLayoutManager into per-element live maps. Mouse and key handlers change only
 * those maps, and rendering draws the boxes from them. commitLive writes the maps back to the
 * manager; it runs before a resize, before a style swap and on close, where the layout is also
 * saved. Drawing, hit tests and drag clamps share the boxW/boxH sizing and one rotation about the
 * box center, so what the cursor grabs is what is drawn.
 */
package net.drarerix.sensoryabyss.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.client.hud.HudElement;
import net.drarerix.sensoryabyss.client.hud.HudLayoutManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

public class SensoryHudEditorScreen extends HubReturnScreen {

    /**
     * Working copies of the layout, keyed by element and filled only for elements in editable.
     * Edits land here and reach HudLayoutManager only through commitLive; each position array
     * holds the top-left x and y in this screen's pixels.
     */
    private final Map<HudElement, int[]> livePos  = new EnumMap<>(HudElement.class);
    private final Map<HudElement, Boolean> liveVis  = new EnumMap<>(HudElement.class);
    private final Map<HudElement, Float> liveScale = new EnumMap<>(HudElement.class);
    private final Map<HudElement, HudElement.Orientation> liveOrient = new EnumMap<>(HudElement.class);
    private final Map<HudElement, Float> liveRot   = new EnumMap<>(HudElement.class);

    /**
     * Elements the current class and subclass may edit; being an EnumSet it iterates in ordinal
     * order, which is both the draw order and, reversed, the hit-test order.
     */
    private final EnumSet<HudElement> editable = EnumSet.noneOf(HudElement.class);

    /**
     * Element held by the left button, or null; the offsets are the cursor's distance from its
     * top-left corner at grab time, so the box does not jump to the cursor.
     */
    private HudElement dragging  = null;
    private int dragOffX;
    private int dragOffY;

    /**
     * Time stamps in 50 ms units of the last scale, rotation or orientation change per element;
     * drawElement highlights an element for 8 such units (400 ms) after its stamp.
     */
    private final Map<HudElement, Integer> scaleFlashTick = new EnumMap<>(HudElement.class);

    /**
     * Box fill colours picked by element ordinal modulo the 13 entries, so an ordinal of 14 reuses
     * index 1; drawElement keeps only the RGB part and supplies its own alpha.
     */
    private static final int[] ELEMENT_COLORS = {
            0xFF3F5A7B,
            0xFF7B5A3F,
            0xFF2A4A6A,
            0xFF3F487B,
            0xFF7B3F6A,
            0xFF3B5F3B,
            0xFF7B7030,
            0xFF3F5A7B,
            0xFF6A3F3F,
            0xFF7B2A2A,
            0xFF4A2A6A,
            0xFF552A6A,
            0xFF7B5520,
    };

    private RitualButton performanceButton;

    public SensoryHudEditorScreen() {
        super(Component.m_237113_("Sensory HUD Editor"));
    }

    @Override
    protected void m_7856_() {
        // This re-reads everything from HudLayoutManager, so live edits are committed before a
        // resize reruns it.
        rebuildEditable();
        // The button stays registered as a widget, so the base screen's render and click handling
        // draw it and route presses to togglePerformanceMode.
        performanceButton = this.m_142416_(new RitualButton(
                this.f_96543_ / 2 - 95, 26, 190, 16,
                Component.m_237113_(performanceLabel()),
                b -> togglePerformanceMode()));
        performanceButton.m_257544_(Tooltip.m_257550_(Component.m_237113_(
                "MAX-FPS preset for low-end machines.\n"
                        + "Turns off the heaviest optional effects: bloom, soft particles,\n"
                        + "candle light, colored lightmap and ambient particles.\n"
                        + "HUD, class shaders and horror cues are kept.\n"
                        + "(Colored lighting fully clears after you rejoin the world.)"
        )));
    }

    /**
     * Builds the button text from the current config flag, with formatting codes colouring the ON
     * and OFF states.
     */
    private static String performanceLabel() {
        return "Performance Mode (Max FPS): "
                + (Config.CLIENT.performanceMode.get() ? "\u00a7aON" : "\u00a77OFF");
    }

    /**
     * Flips the flag, saves the client config at once, then relabels the button so its text tracks
     * the stored value.
     */
    private void togglePerformanceMode() {
        boolean now = !Config.CLIENT.performanceMode.get();
        Config.CLIENT.performanceMode.set(now);
        Config.CLIENT_SPEC.save();
        performanceButton.m_93666_(Component.m_237113_(performanceLabel()));
    }

    /**
     * Clears any drag and every live map before refilling, so elements no longer relevant after a
     * class or style change drop out entirely.
     */
    private void rebuildEditable() {
        dragging = null;
        livePos.clear(); liveVis.clear(); liveScale.clear(); liveOrient.clear(); liveRot.clear(); editable.clear();
        for (HudElement e : HudElement.values()) {
            if (relevantInEditor(e, ClientCache.afflictionClass, ClientCache.subclass)) {
                editable.add(e);
            }
        }
        // Positions resolve against the current screen size, so the stored layout maps onto
        // whatever size the screen has now.
        for (HudElement e : editable) {
            livePos.put(e, new int[] {
                    HudLayoutManager.resolveX(e, this.f_96543_),
                    HudLayoutManager.resolveY(e, this.f_96544_)
            });
            liveVis.put(e, HudLayoutManager.isVisible(e));
            liveScale.put(e, HudLayoutManager.resolveScale(e));
            liveOrient.put(e, HudLayoutManager.resolveOrientation(e));
            liveRot.put(e, HudLayoutManager.resolveRotation(e));
        }
    }

    /**
     * Writes every editable element's live values into HudLayoutManager; positions are passed with
     * the current screen size. Orientation is written only for elements that support it, and
     * missing map entries fall back to visible, default scale and zero rotation.
     */
    private void commitLive() {
        for (HudElement e : editable) {
            int[] pos = livePos.get(e);
            if (pos == null) continue;
            HudLayoutManager.setPosition(e, pos[0], pos[1], this.f_96543_, this.f_96544_);
            HudLayoutManager.setVisible(e, liveVis.getOrDefault(e, true));
            HudLayoutManager.setScale(e, liveScale.getOrDefault(e, e.getDefaultScale()));
            if (e.supportsOrientation()) {
                HudLayoutManager.setOrientation(e, liveOrient.getOrDefault(e, e.getDefaultOrientation()));
            }
            HudLayoutManager.setRotation(e, liveRot.getOrDefault(e, 0f));
        }
    }

    /**
     * Vanilla-style elements appear only when the active style is vanilla, class-bound ones only
     * for a matching class or subclass, a few are never editable, and every other element is
     * always shown.
     */
    private static boolean relevantInEditor(HudElement element,
                                            IPlayerClassData.AfflictionClass cls,
                                            IPlayerClassData.Subclass sub) {
        return switch (element) {
            case V_HEALTH, V_HUNGER, V_XP, V_CLASSXP, V_FUEL,
                 V_SANITY, V_SMELL, V_CORRUPTION -> HudLayoutManager.isVanilla();
            case ABILITY_BAR, CLASS_MECHANIC  -> cls != IPlayerClassData.AfflictionClass.NONE;
            case SONG_SHEET -> cls == IPlayerClassData.AfflictionClass.THE_DEAFENED
                    || cls == IPlayerClassData.AfflictionClass.THE_SHATTERED;
            case APEX_PREDATOR_HUD -> sub == IPlayerClassData.Subclass.CORPSE_EATER;
            case HARMONIC_HUD -> false;
            case DEATH_COMMANDER_HUD -> sub == IPlayerClassData.Subclass.NECROMANCER;
            case SPOREWEAVER_HUD -> sub == IPlayerClassData.Subclass.SPOREWEAVER;
            case FREQUENCY_RIDER_HUD -> false;
            case RESONANCE_BAR -> false;
            case MIASMA_WALKER_HUD -> sub == IPlayerClassData.Subclass.MIASMA_WALKER;
            default                                  -> true;
        };
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // While an element is being dragged the performance button and the instruction bar are
        // hidden so they do not cover the area being arranged.
        boolean showChrome = dragging == null;
        if (performanceButton != null) performanceButton.f_93624_ = showChrome;
        // Translucent dark backdrop over the whole screen, drawn first so the grid, boxes and
        // border sit on top.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xCC0A0A10);
        drawGrid(g);
        if (showChrome) drawInstructions(g);

        // Draw all editable element boxes
        for (HudElement element : editable) {
            drawElement(g, element, mouseX, mouseY);
        }

        // Screen-edge border
        int margin = 4, lineColor = 0x44FFFFFF;
        g.m_280509_(margin, margin, margin+1, this.f_96544_-margin, lineColor);
        g.m_280509_(this.f_96543_-margin-1, margin, this.f_96543_-margin, this.f_96544_-margin, lineColor);
        g.m_280509_(margin, margin, this.f_96543_-margin, margin+1, lineColor);
        g.m_280509_(margin, this.f_96544_-margin-1, this.f_96543_-margin, this.f_96544_-margin, lineColor);

        // Widgets are drawn last, after the boxes, so the performance button stays above any box
        // under it.
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    /**
     * Faint lines every 40 pixels in both directions as a placement guide; a screen 320 wide gets
     * vertical lines at 0, 40, up to 280.
     */
    private void drawGrid(GuiGraphics g) {
        int step = 40, color = 0x18FFFFFF;
        for (int x = 0; x < this.f_96543_; x += step)
            g.m_280509_(x, 0, x+1, this.f_96544_, color);
        for (int y = 0; y < this.f_96544_; y += step)
            g.m_280509_(0, y, this.f_96543_, y+1, color);
    }

    private void drawInstructions(GuiGraphics g) {
        Font font = Minecraft.m_91087_().f_91062_;
        // Dark strip across the top 22 pixels behind both instruction texts.
        g.m_280509_(0, 0, this.f_96543_, 22, 0xBB000000);

        // Right side: active style + the scope the editor is currently showing.
        String scope = "\u00a7fStyle: " + HudLayoutManager.getStyle().label()
                + "\u00a77   Editing: " + describeScope(ClientCache.afflictionClass, ClientCache.subclass);
        // The scope label may take at most 42% of the width; on a screen 400 wide it is capped at
        // 168 pixels, and it is measured without formatting codes so those do not count toward its
        // width.
        int scopeW = Math.min(font.m_92895_(GuiUtils.stripFormatting(scope)),
                (int)(this.f_96543_ * 0.42f));
        GuiUtils.drawFitRightString(g, font, scope,
                this.f_96543_ - 6, 6, scopeW, 1.0f, 0xFF888888, false);

        // Left side: key guide, capped to the space the scope label left free.
        String legend = "\u00a7eDrag\u00a7r move   "
                + "\u00a7eRight\u00a7r hide   "
                + "\u00a7eScroll\u00a7r size   "
                + "\u00a7eMiddle\u00a7r rot 90\u00b0   "
                + "\u00a7eShift+Scroll\u00a7r rot 15\u00b0   "
                + "\u00a7eCtrl+Scroll\u00a7r rot 1\u00b0   "
                + "\u00a7e[O]\u00a7r flip   "
                + "\u00a7e[Z]\u00a7r zero turn   "
                + "\u00a7e[S]\u00a7r style   "
                + "\u00a7e[R]\u00a7r reset   "
                + "\u00a7eESC\u00a7r save";
        // The legend gets the width minus the scope width minus 18 pixels of margins and gap, so
        // the two texts never overlap.
        GuiUtils.drawFitString(g, font, legend,
                6, 6, this.f_96543_ - scopeW - 18, 1.0f, 0xFFCCCCCC, false);
    }

    /** Describes which class and subclass HUDs the editor is currently showing. */
    private static String describeScope(IPlayerClassData.AfflictionClass cls,
                                        IPlayerClassData.Subclass sub) {
        // With no class only shared elements can be edited, which this label says outright.
        if (cls == IPlayerClassData.AfflictionClass.NONE) {
            return "\u00a77no class (shared HUDs only)";
        }
        // A name like "the_foo_bar" becomes "foo bar"; the subclass name only has its underscores
        // turned to spaces.
        String c = cls.getName().replace("the_", "").replace('_', ' ');
        if (sub == IPlayerClassData.Subclass.NONE) {
            return "\u00a7f" + c + "\u00a77 + shared";
        }
        String s = sub.getName().replace('_', ' ');
        return "\u00a7f" + c + " / " + s + "\u00a77 + shared";
    }

    /**
     * Draws one element's box, border, label and badges from the live maps; pos must be present,
     * which holds for every element rebuildEditable placed in editable.
     */
    private void drawElement(GuiGraphics g, HudElement element, int mouseX, int mouseY) {
        int[]  pos = livePos.get(element);
        boolean vis = liveVis.getOrDefault(element, true);
        float sc = liveScale.getOrDefault(element, element.getDefaultScale());
        HudElement.Orientation orient = liveOrient.getOrDefault(element, element.getDefaultOrientation());
        float rotation = liveRot.getOrDefault(element, 0f);
        int  ex = pos[0], ey = pos[1];
        // Box size includes user scale, orientation and viewport fit, the same numbers the hit
        // test and drag clamp use.
        int eW = boxW(element, sc, orient);
        int eH = boxH(element, sc, orient);

        boolean hovered  = hitTestRotated(mouseX, mouseY, ex, ey, eW, eH, rotation);
        boolean isDragging = dragging == element;
        int baseColor = ELEMENT_COLORS[element.ordinal() % ELEMENT_COLORS.length];

        // Flash if the element was changed recently
        int flashAge  = scaleFlashTick.getOrDefault(element, -999);
        // Current time in 50 ms units minus the stamp; the default of -999 gives a large age, so
        // elements never changed do not flash.
        int ageTicks  = (int)(System.currentTimeMillis() / 50L) - flashAge;
        boolean flashing = ageTicks >= 0 && ageTicks < 8;

        // Rotate the box (fill, border, notch) around its center for a visual preview.
        PoseStack pose = g.m_280168_();
        boolean rotated = rotation != 0f;
        // The pose is pushed only when rotated and popped at the matching check below, turning the
        // box about its center; the label and badges are drawn after the pop and so stay upright.
        if (rotated) {
            float cx = ex + eW * 0.5f, cy = ey + eH * 0.5f;
            pose.m_85836_();
            pose.m_252880_(cx, cy, 0f);
            pose.m_252781_(Axis.f_252403_.m_252977_(rotation));
            pose.m_252880_(-cx, -cy, 0f);
        }

        if (vis) {
            int fillAlpha = isDragging ? 0xCC : (flashing ? 0xDD : 0x99);
            // Puts the chosen alpha in the top byte over the palette colour's RGB: 0x99 normally,
            // 0xDD while flashing, 0xCC while dragged.
            int fill = (fillAlpha << 24) | (baseColor & 0x00FFFFFF);
            g.m_280509_(ex, ey, ex+eW, ey+eH, fill);
        } else {
            g.m_280509_(ex, ey, ex+eW, ey+eH, 0x22FFFFFF);
        }

        // Border colour takes the first true state in order: dragged, recently changed, hovered,
        // visible, then hidden.
        int borderColor = isDragging     ? 0xFFFFEE44
                : flashing       ? 0xFF44FF88
                : hovered        ? 0xFFFFFFFF
                : vis            ? 0xBBCCCCCC
                :0x55888888;
        drawBorder(g, ex, ey, eW, eH, borderColor);

        // Small notch on the top edge so the rotated box's facing direction is visible.
        if (rotated) {
            int tickX = ex + eW / 2;
            g.m_280509_(tickX, ey - 3, tickX + 1, ey, borderColor);
            g.m_280509_(tickX - 1, ey - 2, tickX + 2, ey - 1, borderColor);
        }

        if (rotated) pose.m_85849_();

        Font font = Minecraft.m_91087_().f_91062_;

        int labelColor = vis ? 0xFFFFFFFF : 0x88AAAAAA;
        // Center the name; truncate with an ellipsis, or abbreviate, when the box is too narrow.
        String name = element.getDisplayName();
        int nameW = font.m_92895_(name);
        // Truncation starts only when the name overflows the box less 4 pixels, then trims one
        // character at a time until the name plus ellipsis fits in the box less 12.
        if (nameW > eW - 4) {
            while (nameW > eW - 12 && name.length() > 0) {
                name = name.substring(0, name.length() - 1);
                nameW = font.m_92895_(name + "\u2026");
            }
            // If even one character plus ellipsis does not fit, the name is replaced by its
            // initials instead.
            if (name.length() == 0) {
                name = abbreviateName(element.getDisplayName());
                nameW = font.m_92895_(name);
            } else {
                name = name + "\u2026";
                nameW = font.m_92895_(name);
            }
        }
        // Integer centering; a name wider than the box gives a negative offset, so it spills
        // equally past both sides.
        int textX = ex + (eW - nameW) / 2;
        int textY = ey  + (eH - font.f_92713_) / 2;
        g.m_280056_(font, name, textX, textY, labelColor, false);

        // "Hidden" badge
        if (!vis) {
            String badge = "HIDDEN";
            int bw = font.m_92895_(badge) + 4, bh = font.f_92713_ + 2;
            // Badge sits 2 pixels in from the top-right corner, its width taken from the text plus
            // 4 pixels of padding.
            int bx = ex + eW - bw - 2, by = ey + 2;
            g.m_280509_(bx, by, bx+bw, by+bh, 0xBB550000);
            g.m_280056_(font, badge, bx+2, by+1, 0xFFFF4444, false);
        }

        // Hover info (above box)
        if (hovered && !isDragging) {
            // Hover line shows box size, scale percent, position as a share of the screen,
            // orientation if supported, and turn; a box at x 160 on a screen 320 wide reads
            // "50.0%".
            int pct = Math.round(sc * 100f);
            StringBuilder sizeHint = new StringBuilder();
            sizeHint.append(eW).append("\u00d7").append(eH)
                    .append(" px  |  Scale: ").append(pct).append("%")
                    .append("  |  ")
                    .append(String.format("%.1f%%", (float) ex / this.f_96543_ * 100f))
                    .append(", ")
                    .append(String.format("%.1f%%", (float) ey / this.f_96544_ * 100f));
            if (element.supportsOrientation()) {
                sizeHint.append("  |  ").append(orient == HudElement.Orientation.HORIZONTAL
                        ? "\u2194 Horizontal" : "\u2195 Vertical");
            }
            sizeHint.append("  |  Turn: ").append(formatDegrees(rotation));
            // Drawn 10 pixels above the box, so a box at the very top puts this line partly off
            // screen.
            g.m_280056_(font, sizeHint.toString(), ex, ey - 10, 0xFFAAAAAA, false);
        }

        // Scale label bottom-right
        if (vis) {
            String scaleBadge = Math.round(sc * 100f) + "%";
            int sbw = font.m_92895_(scaleBadge);
            g.m_280056_(font, scaleBadge, ex + eW - sbw - 1, ey + eH - font.f_92713_,
                    0x88BBBBBB, false);
        }

        // Orientation indicator (top-right corner, small)
        if (element.supportsOrientation()) {
            String oBadge = orient == HudElement.Orientation.HORIZONTAL ? "\u2194" : "\u2195";
            int obw = font.m_92895_(oBadge);
            g.m_280056_(font, oBadge, ex + eW - obw - 1, ey + 1,
                    vis ? 0xFFAACCFF : 0x66AACCFF, false);
        }

        // Rotation badge (top-left corner; shows the exact turn once rotated)
        if (vis) {
            // A turned element shows its angle next to the arrow, and the arrow is dimmed when
            // there is no turn.
            String rBadge = (rotation == 0f) ? "\u21bb" : "\u21bb" + formatDegrees(rotation);
            int rColor = (rotation == 0f) ? 0x55BBBBBB : 0xFFFFC080;
            g.m_280056_(font, rBadge, ex + 1, ey + 1, rColor, false);
        }
    }

    /** Whole-degree turns read exactly ("30\u00b0"); fractional turns show one decimal. */
    private static String formatDegrees(float deg) {
        // Values within 0.05 of a whole number print as integers: 30.02 gives "30°" and -0.03
        // gives "0°", while 22.5 gives "22.5°".
        if (Math.abs(deg - Math.round(deg)) < 0.05f) return Math.round(deg) + "\u00b0";
        return String.format("%.1f\u00b0", deg);
    }

    /**
     * Four one-pixel strips along the inside edges of the box, so the border never widens the
     * footprint.
     */
    private void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x, y, x+w, y+1, color);
        g.m_280509_(x, y+h-1, x+w, y+h, color);
        g.m_280509_(x, y, x+1, y+h, color);
        g.m_280509_(x+w-1, y, x+w, y+h, color);
    }

    /**
     * Takes the first letter or digit after each separator, upper-cased, up to three: "Class
     * Mechanic" gives "CM", "Death-Commander HUD" gives "DCH". A start marked by punctuation such
     * as '.' stays pending until the next letter, and "?" covers null, empty or initial-free
     * names.
     */
    private static String abbreviateName(String displayName) {
        if (displayName == null || displayName.isEmpty()) return "?";
        StringBuilder sb = new StringBuilder();
        boolean nextIsStart = true;
        for (int i = 0; i < displayName.length() && sb.length() < 3; i++) {
            char c = displayName.charAt(i);
            if (Character.isWhitespace(c) || c == '-' || c == '_' || c == '/' || c == '(' || c == ')'){
                nextIsStart = true;
                continue;
            }

            if (nextIsStart && Character.isLetterOrDigit(c)) {
                sb.append(Character.toUpperCase(c));
                nextIsStart = false;
            }
        }
        return sb.length() == 0 ? "?" : sb.toString();
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // The base screen gets the press first, so a click on the performance button never starts
        // a drag beneath it.
        if (super.m_6375_(mx, my, button)) return true;
        HudElement hit = hitTest((int) mx, (int) my);
        if (hit == null) return false;

        if (button == 0) { // Left = drag
            dragging = hit;
            int[] pos = livePos.get(hit);
            // Stores the grab point inside the box; the drag handler subtracts it so the box keeps
            // the same spot under the cursor.
            dragOffX = (int) mx - pos[0];
            dragOffY = (int) my - pos[1];
            return true;
        }
        if (button == 1) { // Right = toggle visibility
            boolean cur = liveVis.getOrDefault(hit, true);
            liveVis.put(hit, !cur);
            return true;
        }
        // Quarter-turn steps are stamped like scroll changes so the box flashes to confirm the
        // turn.
        if (button == 2) { // Middle = rotate quarter-turn
            float current = liveRot.getOrDefault(hit, 0f);
            float next = HudLayoutManager.wrapDegrees(current + 90f);
            liveRot.put(hit, next);
            scaleFlashTick.put(hit, (int)(System.currentTimeMillis() / 50L));
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // Only a left-button drag with an element held moves it; any other drag goes to the base
        // screen.
        if (dragging != null && button == 0) {
            // Apply clamping for draging the element in the GUI, so that it is always completely in bounds
            float sc = liveScale.getOrDefault(dragging, dragging.getDefaultScale());
            HudElement.Orientation orient = liveOrient.getOrDefault(dragging, dragging.getDefaultOrientation());
            int sw = boxW(dragging, sc, orient);
            int sh = boxH(dragging, sc, orient);
            int newX = (int) mx - dragOffX;
            int newY = (int) my - dragOffY;
            // Clamps the top-left so the unrotated box stays inside the screen: width 320 and box
            // 100 allow x from 0 to 220, so a cursor at 300 with offset 10 yields 220. A box wider
            // than the screen pins to 0 because max is applied last.
            newX = Math.max(0, Math.min(this.f_96543_ - sw, newX));
            newY = Math.max(0, Math.min(this.f_96544_ - sh, newY));
            livePos.put(dragging, new int[]{newX, newY});
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Releasing the left button ends the drag; other buttons leave it alone.
        if (button == 0) dragging = null; // Stop dragging element after releasing mouse
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Scrolling over no element falls through to the base screen.
        HudElement hit = hitTest((int)mx, (int)my);
        if (hit != null) {
            boolean shift = this.m_96638_();
            boolean ctrl = this.m_96637_();

            // Plain scroll resizes by 0.05 per unit of delta, clamped to 0.4 to 2.0: 1.98 plus one
            // notch gives 2.03, stored as 2.0.
            if (!shift && !ctrl) {
                float cur = liveScale.getOrDefault(hit, hit.getDefaultScale());
                float next = cur + (float)(delta * 0.05f);
                next = Math.max(0.4f, Math.min(2.0f, next));
                liveScale.put(hit, next);
                scaleFlashTick.put(hit, (int)(System.currentTimeMillis()/50L));
                return true;
            }

            // Ctrl wins when both modifiers are held, giving 1 degree steps; shift alone gives 15.
            float step = ctrl ? 1.0f : 15.0f;
            float cur = liveRot.getOrDefault(hit, 0f);
            float next = HudLayoutManager.wrapDegrees(cur + (float)(delta * step));
            liveRot.put(hit, next);
            scaleFlashTick.put(hit, (int)(System.currentTimeMillis()/50L));
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Reset touches only editable elements and is not saved until commitLive and the
        // close-time save.
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_R) {
            resetToDefaults();
            return true;
        }
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_S) {
            // Commit current layout to the active style, then swap: each style keeps its own layout.
            commitLive();
            // The freshly selected style's layout is then read back into the live maps by
            // rebuildEditable, which also drops any drag in progress.
            HudLayoutManager.toggleStyle();
            rebuildEditable();
            return true;
        }
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_O) {
            HudElement hit = hoveredElement();
            // With nothing hovered, or an element without orientation, the O key falls through to
            // the base screen.
            if (hit != null && hit.supportsOrientation()) { toggleOrient(hit); return true; }
        }
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_Z) { // Straighten the hovered element to 0\u00b0.
            HudElement hit = hoveredElement();
            if (hit != null) {
                liveRot.put(hit, 0f);
                scaleFlashTick.put(hit, (int)(System.currentTimeMillis() / 50L));
                return true;
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /** The editable element under the cursor right now, if any (rotation-aware). */
    private HudElement hoveredElement() {
        // Key events carry no cursor position, so the handler reads the cursor itself and rescales
        // it by this screen's size over the window-size reading before hit-testing.
        double mx = Minecraft.m_91087_().f_91067_.m_91589_()
                * this.f_96543_ / Minecraft.m_91087_().m_91268_().m_85443_();
        double my = Minecraft.m_91087_().f_91067_.m_91594_()
                * this.f_96544_ / Minecraft.m_91087_().m_91268_().m_85444_();
        return hitTest((int) mx, (int) my);
    }

    /**
     * Swapping orientation swaps the footprint, so the position is re-clamped to keep the new box
     * on screen and the element flashes.
     */
    private void toggleOrient(HudElement element) {
        HudElement.Orientation cur = liveOrient.getOrDefault(element, element.getDefaultOrientation());
        HudElement.Orientation next = (cur == HudElement.Orientation.HORIZONTAL)
                ? HudElement.Orientation.VERTICAL : HudElement.Orientation.HORIZONTAL;
        liveOrient.put(element, next);
        // Keep the box on screen with its new footprint.
        float sc  = liveScale.getOrDefault(element, element.getDefaultScale());
        int   newW = boxW(element, sc, next);
        int   newH = boxH(element, sc, next);
        int[] pos = livePos.get(element);
        int nx = Math.max(0, Math.min(this.f_96543_ - newW, pos[0]));
        int ny = Math.max(0, Math.min(this.f_96544_ - newH, pos[1]));
        livePos.put(element, new int[]{nx, ny});
        scaleFlashTick.put(element, (int)(System.currentTimeMillis() / 50L));
    }

    // The on-screen box includes the viewport fit, so the editor's drags, hit tests
    // and clamps use the same size the HUD is drawn at.
    private static int boxW(HudElement e, float userScale, HudElement.Orientation orient) {
        return e.getScaledW(userScale * HudLayoutManager.viewportFit(), orient);
    }

    private static int boxH(HudElement e, float userScale, HudElement.Orientation orient) {
        return e.getScaledH(userScale * HudLayoutManager.viewportFit(), orient);
    }

    /**
     * Walks editable from last to first; boxes are drawn in ordinal order, so the last one drawn
     * is on top and is the one a click should get.
     */
    private HudElement hitTest(int mx, int my) {
        HudElement[] values = editable.toArray(new HudElement[0]);
        for (int i = values.length - 1; i >= 0; i--) {
            HudElement e = values[i];
            int[] pos = livePos.get(e);
            if (pos == null) continue;
            float sc = liveScale.getOrDefault(e, e.getDefaultScale());
            HudElement.Orientation orient = liveOrient.getOrDefault(e, e.getDefaultOrientation());
            float rotation = liveRot.getOrDefault(e, 0f);
            int sw = boxW(e, sc, orient);
            int sh = boxH(e, sc, orient);
            if (hitTestRotated(mx, my, pos[0], pos[1], sw, sh, rotation)) return e;
        }
        return null;
    }

    /**
     * Point-in-box test that accounts for rotation. The element's box is axis-aligned by its
     * top-left corner and rotates about its center; to test a cursor we inverse-rotate the
     * cursor about that same center into box space and test against the unrotated rectangle.
     */
    private static boolean hitTestRotated(int mx, int my, int ex, int ey, int eW, int eH, float rotation) {
        // Unrotated boxes use a plain half-open rectangle test, so the right and bottom edge
        // pixels do not count.
        if (rotation == 0f) {
            return mx >= ex && mx < ex + eW && my >= ey && my < ey + eH;
        }
        float cx = ex + eW * 0.5f, cy = ey + eH * 0.5f;
        double rad = Math.toRadians(-rotation); // inverse of the render rotation
        double cos = Math.cos(rad), sin = Math.sin(rad);
        double dx = mx - cx, dy = my - cy;
        // Worked case: box at 0,0 sized 20 by 10 turned 90 degrees has center 10,5; cursor 10,12
        // gives dx 0 and dy 7, which map back to 17,5, inside the box.
        double rx = dx * cos - dy * sin + cx;
        double ry = dx * sin + dy * cos + cy;
        return rx >= ex && rx < ex + eW && ry >= ey && ry < ey + eH;
    }

    /**
     * Scale and orientation go straight to HudLayoutManager for every editable element,
     * orientation included even where unsupported, while position, visibility and rotation change
     * only in the live maps.
     */
    private void resetToDefaults() {
        for (HudElement e : editable) {
            HudLayoutManager.setScale(e, e.getDefaultScale());
            HudLayoutManager.setOrientation(e, e.getDefaultOrientation());
            livePos.put(e, new int[] { HudLayoutManager.defaultX(e, this.f_96543_),
                    HudLayoutManager.defaultY(e, this.f_96544_) });
            liveVis.put(e, true);
            liveScale.put(e, e.getDefaultScale());
            liveOrient.put(e, e.getDefaultOrientation());
            liveRot.put(e, 0f);
        }
    }

    @Override
    public void m_6574_(Minecraft mc, int width, int height) {
        // Still at the old size here, so positions are stored against the size they were made at.
        commitLive();
        super.m_6574_(mc, width, height);
    }

    @Override
    public void m_7379_() {
        // Commits the live maps before the save so the file holds the last edits, then lets the
        // base screen close.
        commitLive();
        HudLayoutManager.save();
        super.m_7379_();
    }

    @Override public boolean m_7043_() { return false; }
}
