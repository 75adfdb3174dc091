package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.client.keybinds.ModKeybindings;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import org.lwjgl.glfw.GLFW;

/**
 * Sound Codex.
 *
 * Two-column layout:
 *   Left:  category filter list (Aggression / Predator / Percussion /
 *          Anguish / Ambient), each with a discovered-count badge.
 *   Right: the selected category's discovered mobs, each row with a mob
 *          preview (or a coloured fallback swatch) and its display name.
 *
 * Up/Down arrow keys switch category; the hub key closes the screen.
 */
public class SoundCodexScreen extends HubReturnScreen {

    /** Box dimensions, scaled by resolution in init. */
    private int panelW      = 380;
    private int panelH      = 230;
    // Baseline sizes; recomputed from the resolution scale in init.
    private int listW       = 130;
    /**
     * Initialised from the baseline listW. m_7856_ recomputes them from the scaled value.
     */
    private int divider     = listW + 1;
    private int detailXOff  = divider + 8;
    private int catSlotH    = 22;
    private int mobSlotH    = 28;
    private int titleH      = 17;
    private int footerH     = 14;
    /** Resolution scale computed in init. */
    private float scale = 1.0f;

    /** Category keys in the order they appear in the left list. */
    private static final String[] CATEGORY_KEYS = { "aggression", "predator", "percussion", "anguish", "ambient" };
    /**
     * CATEGORY_KEYS, CATEGORY_NAMES and CATEGORY_COLORS are parallel arrays indexed by
     * selectedCategory. The hint in renderMobList treats index 4 as ambient.
     */
    private static final String[] CATEGORY_NAMES = { "Aggression", "Predator", "Percussion", "Anguish", "Ambient" };
    /** Category accent colours. */
    private static final int[]    CATEGORY_COLORS = { 0xFF8E1C14, 0xFF8E5A28, 0xFF8E8E8E, 0xFF7A3868, 0xFF4E5A40 };

    private int selectedCategory = 0;
    private int mobScrollOffset  = 0;

    // Computed at init time so the panel is centred for the actual screen resolution.
    private int panelX;
    private int panelY;

    private final List<MobRow> rows = new ArrayList<>();

    private record MobRow(String mobId, String displayName) {}

    public SoundCodexScreen() {
        super(Component.m_237113_("Sound Codex"));
    }

    @Override
    protected void m_7856_() {
        scale = GuiUtils.computeScale(this.f_96543_, this.f_96544_);
        // The Math.max floors keep the panel and slots usable when the scale is small. Every size
        // below is taken from the scaled values, not the field defaults.
        panelW     = Math.max(280, (int)(380f * scale));
        panelH     = Math.max(180, (int)(230f * scale));
        listW      = Math.max(100, (int)(130f * scale));
        // divider and detailXOff depend on listW, so they must be recomputed after it.
        divider    = listW + 1;
        detailXOff = divider + Math.max(4, (int)(8f * scale));
        catSlotH   = Math.max(18, (int)(22f * scale));
        mobSlotH   = Math.max(22, (int)(28f * scale));
        titleH     = Math.max(12, (int)(17f * scale));
        footerH    = Math.max(10, (int)(14f * scale));

        panelX = (this.f_96543_  - panelW) / 2;
        panelY = (this.f_96544_ - panelH) / 2;
        rebuildRows();
    }

    /** Re-derive the visible mob rows for the currently selected category. */
    private void rebuildRows() {
        rows.clear();
        IPlayerClassData data = clientData();
        if (data == null) return;
        String wanted = CATEGORY_KEYS[selectedCategory];
        for (String mobId : data.getDiscoveredMobSounds()) {
            if (!wanted.equals(categoryFor(mobId))) continue;
            rows.add(new MobRow(mobId, displayNameFor(mobId)));
        }
        // String.compareTo orders by character code, so upper-case names sort before lower-case
        // ones.
        rows.sort((a, b) -> a.displayName().compareTo(b.displayName()));
        // Clamp the scroll offset so it never points past the end of the list.
        if (mobScrollOffset > Math.max(0, rows.size() - visibleMobSlots())) {
            mobScrollOffset = Math.max(0, rows.size() - visibleMobSlots());
        }
    }

    private static IPlayerClassData clientData() {
        // Guard against a null player — returning null is safe; callers
        // already null-check.
        if (Minecraft.m_91087_().f_91074_ == null) return null;
        return Minecraft.m_91087_().f_91074_
                .getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .orElse(null);
    }

    /**
     * Bucket a mob id into one of the five codex categories.
     */
    private static String categoryFor(String mobId) {
        // Any id not listed here, including mobs from other namespaces, falls into ambient. So the
        // five category badges always add up to the total shown in the title.
        return switch (mobId) {
            case "minecraft:zombie", "minecraft:husk", "minecraft:drowned",
                 "minecraft:vindicator", "minecraft:piglin_brute",
                 "minecraft:ravager", "minecraft:warden", "minecraft:hoglin",
                 "minecraft:zoglin", "minecraft:piglin" -> "aggression";
            case "minecraft:spider", "minecraft:cave_spider",
                 "minecraft:silverfish", "minecraft:endermite",
                 "minecraft:creeper", "minecraft:phantom" -> "predator";
            case "minecraft:wither_skeleton", "minecraft:skeleton",
                 "minecraft:stray", "minecraft:iron_golem",
                 "minecraft:guardian", "minecraft:elder_guardian" -> "percussion";
            case "minecraft:ghast", "minecraft:witch", "minecraft:evoker",
                 "minecraft:illusioner", "minecraft:vex", "minecraft:wither",
                 "minecraft:allay" -> "anguish";
            default -> "ambient";
        };
    }

    /**
     * Build a display name from the entity registry name.  Falls back to the
     * raw id if the id doesn't parse or the entity type is missing, so the
     * codex never shows a blank row.
     */
    private static String displayNameFor(String mobId) {
        // An id that does not parse yields null here, and the raw id is shown instead.
        ResourceLocation rl = ResourceLocation.m_135820_(mobId);
        if (rl == null) return mobId;
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(rl);
        if (type == null || !BuiltInRegistries.f_256780_.m_7804_(rl)) return mobId;
        return type.m_20676_().getString();
    }

    /** Number of mob rows that fit below the mob-list header, as laid out in renderMobList. */
    private int visibleMobSlots() {
        // Mirrors the layout in renderMobList: rows start titleH + 4 + 11 + 7 below the panel top
        // and stop footerH + 2 above its bottom. At scale 1 that is (230 - 14 - 2 - 39) / 28 = 6
        // rows. Keep both in step, or scrolling will clamp to a different window than the one
        // drawn.
        return Math.max(1, (panelH - footerH - 2 - (titleH + 4 + 11 + 7)) / mobSlotH);
    }

    // ------------------------------------------------------------------
    // Rendering
    // ------------------------------------------------------------------

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Rows are rebuilt every frame, so sounds discovered while the screen is open show up at
        // once. This also re-clamps the scroll offset if the list shrinks.
        rebuildRows();
        this.m_280273_(g);

        // Shared parchment chrome from HubTheme.
        HubTheme.drawParchmentPanel(g, panelX - 2, panelY - 2, panelW + 4, panelH + 4, 0xFF7A3868);
        g.m_280056_(this.f_96547_, "♪ Sound Codex", panelX + 8, panelY + 6, 0xFFCFCFCF, false);

        IPlayerClassData data = clientData();
        if (data != null) {
            int total = data.getDiscoveredMobSounds().size();
            // Uses the singular only when exactly one mob is discovered.
            String head = total + " mob" + (total == 1 ? "" : "s") + " discovered";
            g.m_280056_(this.f_96547_, head,
                    panelX + panelW - this.f_96547_.m_92895_(head) - 8, panelY + 6, 0xFF6F6F6F, false);
        }

        HubTheme.drawTornDivider(g, panelX + 4, panelY + titleH - 2, panelW - 8);
        // Vertical divider between category list and mob list
        HubTheme.drawTornVerticalDivider(g, panelX + divider, panelY + titleH - 1, panelH - titleH - footerH);
        HubTheme.drawTornDivider(g, panelX + 4, panelY + panelH - footerH, panelW - 8);

        g.m_280056_(this.f_96547_,
                "§8[ESC / J] Close   §8Click category to filter",
                panelX + 8, panelY + panelH - footerH + 4, 0xFF454545, false);

        renderCategoryList(g, mouseX, mouseY, data);
        renderMobList(g, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void renderCategoryList(GuiGraphics g, int mouseX, int mouseY, IPlayerClassData data) {
        int lx = panelX + 3;
        int topY = panelY + titleH;
        for (int i = 0; i < CATEGORY_KEYS.length; i++) {
            int sy = topY + i * catSlotH;
            boolean hovered  = mouseX >= lx && mouseX < lx + listW - 4
                    && mouseY >= sy && mouseY < sy + catSlotH;
            boolean selected = i == selectedCategory;
            // Carved stone tile for the category.
            RitualChrome.drawCarvedTile(g, lx, sy, listW - 4, catSlotH - 2,
                    CATEGORY_COLORS[i], hovered, selected);
            // Rune diamond at the left end — an identity cue per category.
            RitualChrome.diamond(g, lx + 9, sy + catSlotH / 2 - 1, 3, CATEGORY_COLORS[i]);
            int discovered = countDiscoveredInCategory(data, CATEGORY_KEYS[i]);
            GuiUtils.drawFitString(g, this.f_96547_, CATEGORY_NAMES[i],
                    lx + 17, sy + 5, listW - 34, 1.0f,
                    (selected || hovered) ? 0xFFCFCFCF : 0xFFA0A0A0, false);
            // Right-aligns the count badge 9 px from the tile's right edge.
            g.m_280056_(this.f_96547_, String.valueOf(discovered),
                    lx + listW - 9 - this.f_96547_.m_92895_(String.valueOf(discovered)),
                    sy + 5, 0xFF454545, false);
        }
    }

    private void renderMobList(GuiGraphics g, int mouseX, int mouseY) {
        int dx      = panelX + detailXOff;
        int dy      = panelY + titleH + 4;
        int maxRight = panelX + panelW - 6;
        // Hard bottom clamp: rows must never extend past this pixel line.
        // Backed off by 2 px so the last row doesn't overlap the footer divider.
        int maxBottomY = panelY + panelH - footerH - 2;
        int catColor = CATEGORY_COLORS[selectedCategory];

        g.m_280056_(this.f_96547_, "§l" + CATEGORY_NAMES[selectedCategory],
                dx, dy, catColor, false);
        String header = rows.size() + " discovered";
        g.m_280056_(this.f_96547_, header,
                maxRight - this.f_96547_.m_92895_(header), dy, 0xFF6F6F6F, false);
        dy += 11;
        RitualChrome.drawBoneDivider(g, dx, dy + 2, maxRight - dx, HubTheme.alpha(0xFF6E6868, 90));
        dy += 7;

        if (rows.isEmpty()) {
            String hint = selectedCategory == 4
                    ? "§7No ambient sounds drained yet."
                    : "§7No " + CATEGORY_NAMES[selectedCategory].toLowerCase() + " sounds drained yet.";
            GuiUtils.drawFitString(g, this.f_96547_, hint, dx, dy + 4, maxRight - dx, 1.0f, 0xFFFFFF, false);
            GuiUtils.drawFitString(g, this.f_96547_, "§8Hold §f[V]§8 near a matching mob to discover it.",
                    dx, dy + 16, maxRight - dx, 1.0f, 0xFFFFFF, false);
            return;
        }

        // Hard cap: don't let the list ever render past `maxBottomY`.  The
        // visible-slot count is computed once and used for both the row
        // window AND the arrow placement so the indicators can never sit
        // outside the panel.
        int rowsTop = dy;
        // Same arithmetic as visibleMobSlots, so the scroll clamp in rebuildRows and on mouse
        // wheel matches the rows actually drawn here. Never below 1, even if the panel is too
        // short for a full row.
        int maxVisible = Math.max(1, (maxBottomY - rowsTop) / mobSlotH);
        int end = Math.min(mobScrollOffset + maxVisible, rows.size());
        for (int i = mobScrollOffset; i < end; i++) {
            MobRow row = rows.get(i);
            int visIdx = i - mobScrollOffset;
            int sy = rowsTop + visIdx * mobSlotH;

            boolean hovered = mouseX >= dx && mouseX < maxRight
                    && mouseY >= sy && mouseY < sy + mobSlotH;
            // The bottom edge is one pixel short of the slot, leaving a gap between rows.
            g.m_280509_(dx, sy, maxRight, sy + mobSlotH - 1,
                    hovered ? 0xFF131313 : 0xEE030303);
            HubTheme.drawTornBorder(g, dx, sy, maxRight - dx, mobSlotH - 1);

            // Mob preview from EntityPreviewCache; coloured swatch if it can't be drawn.
            boolean rendered = EntityPreviewCache.renderFitted(g, row.mobId(), dx + 2, sy + 2, mobSlotH - 4);
            // Centres the 16 px swatch vertically. At mobSlotH 28 it sits 6 px below the row top.
            if (!rendered) drawFallbackSwatch(g, dx + 4, sy + (mobSlotH - 16) / 2, row.mobId());

            // Display name with a green tick marking the entry as discovered.
            String namePrefix = "§a✓ §f";
            // The preview square is mobSlotH - 4 wide starting at dx + 2, so the name starts clear
            // of it.
            int nameX = dx + mobSlotH + 6;
            GuiUtils.drawFitString(g, this.f_96547_, namePrefix + row.displayName(),
                    nameX, sy + mobSlotH / 2 - 4, maxRight - nameX - 2, 1.0f, 0xFFFFFF, false);
        }

        // Scroll arrows use the capped maxVisible so they stay inside the panel.
        if (mobScrollOffset > 0) {
            g.m_280056_(this.f_96547_, "§7▲", maxRight - 8, rowsTop + 2, 0xFFFFFF, false);
        }
        // The down arrow is placed inside the last visible slot, so it never leaves the panel.
        if (mobScrollOffset + maxVisible < rows.size()) {
            g.m_280056_(this.f_96547_, "§7▼", maxRight - 8,
                    rowsTop + maxVisible * mobSlotH - 10, 0xFFFFFF, false);
        }
    }

    /** Count discoveries in one category for the left-list badge. */
    private static int countDiscoveredInCategory(IPlayerClassData data, String category) {
        if (data == null) return 0;
        int n = 0;
        for (String id : data.getDiscoveredMobSounds()) {
            if (category.equals(categoryFor(id))) n++;
        }
        return n;
    }

    /**
     * Coloured-hash fallback square with a two-letter abbreviation, used
     * when the entity preview could not be drawn.
     */
    private void drawFallbackSwatch(GuiGraphics g, int x, int y, String mobId) {
        int sz = 16;
        // Math.abs(Integer.MIN_VALUE) stays negative, so the hue can come out negative, down to
        // -0.99. hueToRgb wraps it back into [0, 1).
        float hue = (Math.abs(mobId.hashCode()) % 100) / 100f;
        int[] rgb = hueToRgb(hue);
        // Alpha 0xBB keeps the swatch slightly see-through over the row fill.
        int fill = 0xBB000000 | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
        g.m_280509_(x, y, x + sz, y + sz, fill);
        String tail = mobId.contains(":") ? mobId.substring(mobId.indexOf(':') + 1) : mobId;
        // An id ending in ':' leaves an empty tail, shown as "?". Ids of one character show only
        // that character.
        String abbrev = tail.isEmpty() ? "?" : tail.substring(0, Math.min(2, tail.length()));
        g.m_280056_(this.f_96547_, "§f" + abbrev, x + (sz - this.f_96547_.m_92895_(abbrev)) / 2,
                y + (sz - 8) / 2, 0xFFFFFF, true);
    }

    /** HSV(h, 1, 1) → {R, G, B}. */
    private static int[] hueToRgb(float h) {
        // Wraps negative hues. For example, -0.48 becomes 0.52.
        h = h % 1.0f; if (h < 0) h += 1.0f;
        float f = (h * 6.0f) % 1.0f;
        float q = 1.0f - f;
        // Six 60-degree sectors. f is the position within the sector and q = 1 - f. For example, h
        // = 0.25 gives sector 1, f = 0.5, and {127, 255, 0}.
        return switch ((int)(h * 6.0f) % 6) {
            case 0  -> new int[]{255, (int)(f * 255), 0};
            case 1  -> new int[]{(int)(q * 255), 255, 0};
            case 2  -> new int[]{0, 255, (int)(f * 255)};
            case 3  -> new int[]{0, (int)(q * 255), 255};
            case 4  -> new int[]{(int)(f * 255), 0, 255};
            default -> new int[]{255, 0, (int)(q * 255)};
        };
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button == 0) {
            int lx = panelX + 3;
            int topY = panelY + titleH;
            for (int i = 0; i < CATEGORY_KEYS.length; i++) {
                int sy = topY + i * catSlotH;
                // Must match the hover box in renderCategoryList. Clicking the already selected
                // category is consumed without resetting the scroll.
                if (mx >= lx && mx < lx + listW - 4 && my >= sy && my < sy + catSlotH) {
                    if (selectedCategory != i) {
                        selectedCategory = i;
                        mobScrollOffset  = 0;
                        rebuildRows();
                    }
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int max = Math.max(0, rows.size() - visibleMobSlots());
        // A positive delta scrolls toward the top. The result is clamped to [0, max] before the
        // cast, so a fractional delta truncates toward zero. For example, offset 3 and delta 0.5
        // give 2.
        mobScrollOffset = (int) Math.max(0, Math.min(max, mobScrollOffset - delta));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Checked before the arrow keys, so the hub key always closes the screen.
        if (keyCode == ModKeybindings.KEY_OPEN_HUB.getKey().m_84873_()) {
            this.m_7379_();
            return true;
        }
        // At the first or last category the key falls through to the parent handler instead of
        // wrapping.
        if (keyCode == GLFW.GLFW_KEY_DOWN && selectedCategory < CATEGORY_KEYS.length - 1) {
            selectedCategory++;
            mobScrollOffset = 0;
            rebuildRows();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_UP && selectedCategory > 0) {
            selectedCategory--;
            mobScrollOffset = 0;
            rebuildRows();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() { return false; }
}
