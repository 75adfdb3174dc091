package net.drarerix.sensoryabyss.client.gui;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.JournalBookmarks;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.item.GrimoireItem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The Abyss journal: a bound book painted entirely from code, with a contents
 * leaf on the left and the reading leaf on the right.
 */
@OnlyIn(Dist.CLIENT)
public class AbyssJournalScreen extends HubReturnScreen {

    /** Size of the reading leaf. */
    private int BOOK_W = 240;
    private int BOOK_H = 220;

    private ViewMode mode = ViewMode.TOC;
    private boolean readingOpen = false;
    private boolean showFormatPanel = false;
    private int chapter = 0;
    private float flash = 0f;
    /** The topic whose entries the contents leaf is listing. */
    private Category currentCategory = null;

    /** Broad topics the visible entries are grouped into on the contents page. */
    private enum Category {
        GETTING_STARTED("Getting Started"),
        ITEMS_AND_USES("Items & Uses"),
        SYSTEMS("Systems"),
        RITUALS("Rituals"),
        FAST_TRAVEL("Fast Travel"),
        USER_INTERFACE("User Interface"),
        LORE("Lore"),
        CREDITS("Credits");

        final String displayName;
        Category(String n) { displayName = n; }
    }
    /** Whether the reading leaf shows the compendium rather than a journal entry. */
    private boolean readingCompendium = false;

    // Left leaf (contents) and right leaf (the body).
    private int bookX, bookY;
    private int frameX, frameY, frameW, frameH;    // outer binding frame (also the shared background box)
    private int lpX, lpY, lpW, lpH;
    /** The contents page's scroll offset in pixels, so a long table of contents
     * can never overflow its page. */
    private int navScrollPx = 0;
    /** Clickable tiles laid down while the left page is drawn; hit-tested for tooltips and clicks. */
    private final List<LeftHit> leftHits = new ArrayList<>();
    private enum LeftKind { CATEGORY_PICK, ENTRY_OPEN, ENTRY_HUB, COMPENDIUM_OPEN, BACK }
    private record LeftHit(int x, int y, int w, int h, LeftKind kind, int index, String label) {
        boolean contains(double mx, double my) {
            // The right and bottom edges are excluded, so adjacent tiles never both claim one
            // pixel.
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    // ── Content model ────────────────────────────────────────────────────────
    /** A topic-tagged entry. {@code poemId} is set only on poem entries, whose
     * visibility is gated on the client's set of unlocked poems. */
    private record Entry(String title, int unlock, Category category, ResourceLocation poemId, List<JLine> lines) {
        Entry(String title, int unlock, List<JLine> lines) { this(title, unlock, null, null, lines); }
        Entry(String title, int unlock, Category category, List<JLine> lines) { this(title, unlock, category, null, lines); }
    }

    /** One laid-out line: a spacer, section head, text, bullet, chalk row,
     * key/description row, or item row. */
    private record JLine(LT type, String a, String b, int color, int dot) {
        static JLine spacer() { return new JLine(LT.SPACER, "", "", 0, 0); }
        static JLine sec(String t) { return new JLine(LT.SECTION, t, "", 0xFF3A1800, 0); }
        static JLine txt(String t) { return new JLine(LT.TEXT, t, "", 0xFF2A1A08, 0); }
        static JLine bul(String t) { return new JLine(LT.BULLET, t, "", 0xFF2A1A08, 0); }
        static JLine chalk(String n, String s, int d) { return new JLine(LT.CHALK, n, s, 0xFF2A1A08, d); }
        static JLine key(String k, String desc) { return new JLine(LT.KEY, k, desc, 0xFF2A1A08, 0); }
        /** An item given by id, shown with a caption. */
        static JLine item(String id, String caption) { return new JLine(LT.ITEM, id, caption, 0xFF2A1A08, 0); }
    }
    private final List<Entry> all = new ArrayList<>();
    /** Entries currently shown, filtered by the player's progress. */
    private final List<Entry> visible = new ArrayList<>();

    private Entry entry(String t, int unlock, JLine... lines) {
        return new Entry(t, unlock, null, List.of(lines));
    }

    private Entry entry(String t, int unlock, Category cat, JLine... lines) {
        return new Entry(t, unlock, cat, List.of(lines));
    }

    /**
     * The result is built with a null poemId, whatever the input entry carried.
     */
    private Entry withCategory(Entry e, Category cat) {
        return new Entry(e.title(), e.unlock(), cat, e.lines());
    }

    private void buildVisible() {
        visible.clear();

        // Start from the synced client cache, then prefer the live capability when a player exists.
        boolean classUnlocked = ClientCache.afflictionClass != null
                && ClientCache.afflictionClass != IPlayerClassData.AfflictionClass.NONE;
        // Mana comes only from the client cache; the capability never changes it.
        boolean hasMana = ClientCache.manaUnlocked;
        int level = 0;
        boolean hasGrimoire = false;
        IPlayerClassData.AfflictionClass playerClass = ClientCache.afflictionClass;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            Optional<IPlayerClassData> opt = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve();
            if (opt.isPresent()) {
                // A present capability overrides the cached flag in both directions, so a live
                // player without a class hides class-gated entries even if the cache says
                // otherwise.
                classUnlocked = opt.get().hasClass();
                level = opt.get().getClassLevel();
                IPlayerClassData.AfflictionClass capClass = opt.get().getAfflictionClass();
                // A NONE or null class from the capability keeps the cached class, so the
                // affliction checks still have the last synced value.
                if (capClass != null && capClass != IPlayerClassData.AfflictionClass.NONE) {
                    playerClass = capClass;
                }
            }
            // Unlocked mana counts as having the grimoire; otherwise look for one in the inventory.
            if (hasMana) {
                hasGrimoire = true;
            } else {
                // The inventory is scanned only when mana is locked, and the scan stops at the
                // first grimoire found.
                for (int i = 0; i < mc.f_91074_.m_150109_().m_6643_(); i++) {
                    ItemStack stack = mc.f_91074_.m_150109_().m_8020_(i);
                    if (!stack.m_41619_() && stack.m_41720_() instanceof GrimoireItem) {
                        hasGrimoire = true;
                        break;
                    }
                }
            }
        }
        final boolean classUnlockedL = classUnlocked;
        final boolean hasManaL = hasMana;
        final int levelL = level;
        final boolean hasGrimoireL = hasGrimoire;

        for (Entry e : all) {
            boolean show = switch (e.unlock()) {
                case 0 -> true;
                case 1 -> classUnlockedL;
                case 2 -> hasManaL;
                case 3 -> levelL >= 3;
                case 4 -> levelL >= 5;
                // Chalk entries: bits 0-4 of chalkCraftedBits.
                case 5 -> (ClientCache.chalkCraftedBits & 1) != 0;
                case 6 -> (ClientCache.chalkCraftedBits & 2) != 0;
                case 7 -> (ClientCache.chalkCraftedBits & 4) != 0;
                case 8 -> (ClientCache.chalkCraftedBits & 8) != 0;
                case 9 -> (ClientCache.chalkCraftedBits & 0x10) != 0;
                case 10 -> hasGrimoireL;
                // Affliction-gated entries.
                case 11 -> classUnlockedL && ForsakenHelper.hasBlinded(playerClass);
                case 12 -> classUnlockedL && ForsakenHelper.hasDeafened(playerClass);
                case 13 -> classUnlockedL && ForsakenHelper.hasAnosmiac(playerClass);
                case 14 -> classUnlockedL && ForsakenHelper.hasNumb(playerClass);
                case 15 -> classUnlockedL && ForsakenHelper.hasUnfed(playerClass);
                case 16 -> levelL >= 20;
                // Poem entries: visible only once the poem is unlocked.
                case 17 -> e.poemId() != null && ClientCache.unlockedPoems.contains(e.poemId());
                case 18 -> classUnlockedL && !ForsakenHelper.isShattered(playerClass);
                // Unknown unlock codes are never shown, so a new code needs a case here before its
                // entries appear.
                default -> false;
            };
            if (show) visible.add(e);
        }
        // The chapter resets to the first entry when the filter has shrunk the list below it. With
        // nothing visible, chapter stays 0 and still points past the end, so readers of visible
        // must bounds-check it.
        if (chapter >= visible.size()) chapter = 0;
    }

    // ── Buttons ──────────────────────────────────────────────────────────────

    private void buildButtons() {
        // All widgets are cleared first, so each rebuild replaces the button set instead of
        // stacking duplicates.
        m_169413_();
        m_142416_(new RitualButton(frameX + frameW - 18, frameY + 6, 12, 12, Component.m_237113_("✕"), b -> m_7379_()));
        // Text-format panel toggle at the bottom-right of the reading leaf.
        m_142416_(new RitualButton(bookX + BOOK_W - 22, bookY + BOOK_H - 14, 20, 12,
                Component.m_237113_("Aa"), b -> showFormatPanel = !showFormatPanel));
        if (readingOpen) {
            // Closes the open entry (and the format panel).
            m_142416_(new RitualButton(bookX + BOOK_W - 14, bookY + 1, 12, 12, Component.m_237113_("✕"), b -> {
                // The rebuild drops the close and bookmark buttons that exist only while an entry
                // is open.
                readingOpen = false; showFormatPanel = false; buildButtons();
            }));
            // Bookmark toggle for the entry being read, along the bottom of the page.
            if (!readingCompendium && chapter >= 0 && chapter < visible.size()) {
                String t = visible.get(chapter).title();
                boolean on = JournalBookmarks.isBookmarked(t);
                m_142416_(new RitualButton(bookX + 4, bookY + BOOK_H - 14, Math.min(84, BOOK_W - 30), 12,
                        Component.m_237113_(on ? "✓ Bookmarked" : "+ Bookmark"), b -> {
                            // The bookmark state is re-read at click time rather than taken from
                            // the captured label flag, so a change made elsewhere is not undone.
                            // Bookmarks are keyed by title, so entries sharing a title share one
                            // bookmark.
                            if (JournalBookmarks.isBookmarked(t)) JournalBookmarks.remove(t); else JournalBookmarks.add(t);
                            buildButtons();
                        }));
            }
        }
    }

    // ── Render ───────────────────────────────────────────────────────────────
    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // The flash fades by 0.08 each frame, so a full flash of 1 is gone after 13 frames.
        flash = Math.max(0f, flash - 0.08f);

        m_280273_(g);
        drawJournalFrame(g);

        // The left page shows a contents level; the right shows the welcome
        // page or the open entry.
        drawLeftNav(g, mx, my);
        if (readingOpen) {
            drawReading(g);
        } else {
            drawWelcome(g);
        }
        drawTabs(g, mx, my);
        if (showFormatPanel) drawPanel(g);

        // Widgets are drawn after the book so they sit on top of it; the tooltip comes later still
        // so it covers the widgets.
        super.m_88315_(g, mx, my, pt);
        // Hover tooltip for entry and compendium tiles, drawn last so it floats above them.
        LeftHit hv = leftHitAt(mx, my);
        // Category picks and back tiles get no tooltip.
        if (hv != null && (hv.kind == LeftKind.ENTRY_OPEN || hv.kind == LeftKind.ENTRY_HUB
                || hv.kind == LeftKind.COMPENDIUM_OPEN) && hv.label != null) {
            g.m_280557_(this.f_96547_, Component.m_237113_(hv.label), mx, my);
        }
    }

    /**
     * The journal frame: a drop shadow, the stained cover with its borders,
     * stitch seam, thorn vines, tallies, corner plates, clasps and rune strip,
     * then both page blocks, the spine band between them and the ribbon.
     */
    private void drawJournalFrame(GuiGraphics g) {
        int x = frameX, y = frameY, w = frameW, h = frameH;
        // 0. Drop shadow.
        g.m_280509_(x + 4, y + 5, x + w + 4, y + h + 5, 1996488704);
        // 1. The cover with stains and a double dark border.
        g.m_280509_(x, y, x + w, y + h, -16119544);
        // This argument grows with frame size; a 560 by 280 frame passes 30.
        HubTheme.drawStains(g, x, y, w, h, (w + h) / 28);
        RitualChrome.rect(g, x, y, w, h, 0xFF000000);
        RitualChrome.rect(g, x + 1, y + 1, w - 2, h - 2, 0xFF000000);
        RitualChrome.chippedRect(g, x + 4, y + 4, w - 8, h - 8, HubTheme.alpha(-7434610, 66), -16119544);

        // 2. Stitched seam along the top.
        int seam = HubTheme.alpha(-9541528, 42);
        int vine = HubTheme.alpha(-9541528, 48);
        RitualChrome.drawStitchSeamH(g, x + 10, y + 7, w - 20, seam);

        // 3. Thorn vines down both sides, and tally scratches near the bottom.
        RitualChrome.drawThornVine(g, x + 7, y + 16, h - 32, true, vine, RitualChrome.seed(x, y, 7, h));
        RitualChrome.drawThornVine(g, x + w - 8, y + 16, h - 32, true, vine, RitualChrome.seed(x + w, y, 8, h));
        RitualChrome.drawTallies(g, x + 18, y + h - 14, 2, HubTheme.alpha(-9541528, 54),
                RitualChrome.seed(x, y + h, w, 9));

        // 4. Corner plates.
        int ps = 11;
        RitualChrome.drawCornerPlate(g, x + 3, y + 3, ps, -7463916, false, false);        // TL
        RitualChrome.drawCornerPlate(g, x + w - 3 - ps, y + 3, ps, -7463916, true, false); // TR
        RitualChrome.drawCornerPlate(g, x + 3, y + h - 3 - ps, ps, -7463916, false, true);  // BL
        RitualChrome.drawCornerPlate(g, x + w - 3 - ps, y + h - 3 - ps, ps, -7463916, true, true); // BR

        // 5. Two clasp stubs on the right edge.
        drawClaspStub(g, x + w - 4, y + h / 3);
        drawClaspStub(g, x + w - 4, y + 2 * h / 3);

        // 6. Rune strip centred along the bottom.
        int runeW = Math.min(w / 4, 110);
        RitualChrome.drawRuneStrip(g, x + (w - runeW) / 2, y + h - 14,
                runeW, RitualChrome.seed(x, y + h, w, h),
                HubTheme.alpha(-9541528, 56));

        // 7. Each leaf as its own page block standing on the cover.
        drawPageBlock(g, lpX - 8, lpY - 8, lpW + 16, lpH + 16, true);   // contents leaf, binding on the right
        drawPageBlock(g, bookX - 8, bookY - 8, BOOK_W + 16, BOOK_H + 16, false); // reading leaf, binding on the left

        // 8. Spine band between the page blocks: lacing, cross bands and an eye.
        {
            // The spine fills the gap between the two page blocks, which extend 8 px past each
            // leaf. It is skipped when the blocks touch or overlap.
            int spL = lpX + lpW + 8, spR = bookX - 8;
            if (spR > spL) {
                g.m_280509_(spL, lpY - 8, spR, lpY + lpH + 8, -16514044);
                RitualChrome.drawLacingV(g, spL + 3, spR - 4, lpY - 4, lpH + 8,
                        -12240080, RitualChrome.seed(spL, lpY, spR, lpH));
                for (int i = 1; i <= 4; i++) { // four cross bands
                    // The bands sit at fifths of the block height. Example: lpH 200 gives a 216 px
                    // block with bands 43, 86, 129 and 172 px down.
                    int cy = lpY - 8 + (lpH + 16) * i / 5;
                    g.m_280509_(spL, cy, spR, cy + 2, -14015200);
                    g.m_280509_(spL, cy, spR, cy + 1, -13094358);
                }
                if (spR - spL >= 12) {
                    // The eye width is a third of the spine, held between 4 and 8. A 12 px spine
                    // gives 4, and an 18 px spine gives 6.
                    int eyeW = Math.min(8, Math.max(4, (spR - spL) / 3));
                    RitualChrome.drawEye(g, (spL + spR) / 2, lpY - 8 + (lpH + 16) / 2, eyeW, -7463916);
                }
            }
        }

        // 9. A ribbon hanging below the reading leaf.
        long rseed = RitualChrome.seed(bookX, bookY, BOOK_W, 5);
        // The unsigned shift keeps the seed non-negative so the remainder is too. Math.max keeps
        // the modulus at least 1. With BOOK_W 240 the ribbon lands between x offsets 48 and 95.
        int rx = bookX + BOOK_W / 5 + (int) ((rseed >>> 9) % Math.max(1, BOOK_W / 5));
        // The ribbon is at most 14 px and stops 6 px above the frame bottom; the check below skips
        // it when 5 px or less fit.
        int rTop = bookY + BOOK_H + 8, rlen = Math.min(14, (y + h) - rTop - 6);
        if (rlen > 5) {
            g.m_280509_(rx, rTop, rx + 4, rTop + rlen, -7463916);          // ribbon
            g.m_280509_(rx + 3, rTop, rx + 4, rTop + rlen, -10873842);      // shadow fold
            g.m_280509_(rx, rTop + rlen, rx + 2, rTop + rlen + 3, -7463916);
            g.m_280509_(rx + 3, rTop + rlen, rx + 4, rTop + rlen + 2, -10873842);
            g.m_280509_(rx + 1, rTop + rlen + 3, rx + 2, rTop + rlen + 4,
                    HubTheme.alpha(-10873842, 136));
        }
    }

    /** A small clasp stub centred vertically on {@code cy}. */
    private void drawClaspStub(GuiGraphics g, int x, int cy) {
        g.m_280509_(x - 6, cy - 3, x + 3, cy + 3, -15330544);
        RitualChrome.rect(g, x - 6, cy - 3, 9, 6, -16448251);
        g.m_280509_(x - 2, cy - 1, x + 1, cy + 1, -7434610);
        g.m_280509_(x - 1, cy, x, cy + 1, HubTheme.alpha(-7463916, 176));
    }

    /** One leaf's page block: shadow rings, the stained page, a gutter shade on
     * the bound edge and a trimmed corner at the loose bottom. */
    private void drawPageBlock(GuiGraphics g, int px, int py, int pw, int ph, boolean gutterRight) {
        // Three shadow rings, fading outward.
        for (int i = 3; i >= 1; i--)
            RitualChrome.rect(g, px - i, py - i, pw + i * 2, ph + i * 2, HubTheme.alpha(-14014427, 255 - i * 40));
        g.m_280509_(px, py, px + pw, py + ph, -15066598);
        HubTheme.drawStains(g, px, py, pw, ph, Math.max(6, (pw + ph) / 60));
        RitualChrome.rect(g, px, py, pw, ph, -14540771);
        int gx0 = gutterRight ? px + pw - 10 : px;
        for (int i = 0; i < 10; i++) {
            // The shade is black whose alpha rises from 0 to 90 toward the bound edge, over a 10
            // px strip.
            int alpha = gutterRight ? (i * 10) : ((9 - i) * 10);
            g.m_280509_(gx0 + i, py, gx0 + i + 1, py + ph, (alpha & 0xFF) << 24);
        }
        int dog = 6; // trimmed corner at the loose bottom
        if (gutterRight) {
            // Column i is filled for dog - i px, cutting a 6 px stair corner at the loose bottom.
            for (int i = 0; i < dog; i++)
                g.m_280509_(px + i, py + ph - (dog - i), px + i + 1, py + ph, -16119544);
            RitualChrome.scratchLine(g, px, py + ph - dog, px + dog, py + ph - 1, -14014427, RitualChrome.seed(px, py + ph, dog, 1));
        } else {
            for (int i = 0; i < dog; i++)
                g.m_280509_(px + pw - 1 - i, py + ph - (dog - i), px + pw - i, py + ph, -16119544);
            RitualChrome.scratchLine(g, px + pw - 1 - dog, py + ph - 1, px + pw - 1, py + ph - dog, -14014427, RitualChrome.seed(px + pw, py + ph, dog, 1));
        }
    }

    // ── Left page: the contents level ────────────────────────────────────────

    private LeftHit leftHitAt(double mx, double my) {
        // The first matching tile wins, in the order the tiles were laid down.
        for (LeftHit h : leftHits) if (h.contains(mx, my)) return h;
        return null;
    }

    private void drawLeftNav(GuiGraphics g, int mx, int my) {
        // Hit areas are rebuilt on every draw, so clicks and tooltips always test the tiles from
        // the last frame.
        leftHits.clear();
        switch (mode) {
            case TOC -> drawTocTiles(g, mx, my);
            case CATEGORY -> drawCategoryTiles(g, mx, my);
            case COMPENDIUM -> drawCompendiumTiles(g, mx, my);
            default -> {}
        }
    }

    /** A small centred heading with a rule beneath it. Returns the y just below
     * it where the level's first tile sits. */
    private int drawLeftHeader(GuiGraphics g, String title) {
        Font f = Minecraft.m_91087_().f_91062_;
        int tw = f.m_92895_(title);
        g.m_280056_(f, title, lpX + (lpW - tw) / 2, lpY, -2699068, false);
        g.m_280509_(lpX + 4, lpY + 11, lpX + lpW - 4, lpY + 12, 819384516);
        return lpY + 16;
    }

    /** A scroll gutter on the contents page: a faint track and a thumb sized by
     * the visible fraction. Drawn only when the contents overflow the page. */
    private void drawLeftScrollbar(GuiGraphics g, int top, int bottom, int totalH, int scroll) {
        // A column that fits draws no scrollbar, which also keeps maxScroll from being 0 as a
        // divisor below.
        int maxScroll = Math.max(0, totalH - (bottom - top));
        if (maxScroll <= 0) return;
        int sx = lpX + lpW - 2;
        g.m_280509_(sx, top, sx + 2, bottom, 0x18FFFFFF);                 // hairline track
        int viewH = bottom - top;
        // The thumb is never shorter than 10 px. Example: viewH 180 and totalH 248 give a thumb of
        // 130 px.
        int thumbH = Math.max(10, (int) (viewH * (viewH / (float) totalH)));
        // The thumb moves in proportion to scroll over maxScroll, reaching the track bottom at
        // full scroll.
        int thumbY = top + (int) ((viewH - thumbH) * (scroll / (float) maxScroll));
        g.m_280509_(sx, thumbY, sx + 2, thumbY + thumbH, 0x66FFFFFF);     // thumb
    }

    /** CONTENTS page: one numbered tile per topic. */
    private void drawTocTiles(GuiGraphics g, int mx, int my) {
        Font f = Minecraft.m_91087_().f_91062_;
        int top = drawLeftHeader(g, "Abyss Journal");
        int bottom = lpY + lpH;
        Category[] cats = Category.values();
        int bx = lpX + 3, bw = lpW - 6, bh = 26, gap = 5;
        int stride = bh + gap;
        int totalH = cats.length * stride;
        // Clamp the scroll to the overflow, then draw the tiles inside a scissor
        // so the column never bleeds past the page.
        int maxScroll = Math.max(0, totalH - (bottom - top));
        // The scroll is clamped each frame, which also corrects it after a resize shrinks the
        // overflow. Example: 8 topics with a stride of 31 give 248 px; in a 180 px column the
        // maximum scroll is 68.
        navScrollPx = Math.max(0, Math.min(navScrollPx, maxScroll));
        // This scissor must be closed by the disable call after the loop, or later drawing stays
        // clipped.
        g.m_280588_(lpX, top, lpX + lpW, bottom);
        int y = top - navScrollPx;
        for (int i = 0; i < cats.length; i++) {
            int ty = y + i * stride;
            // Tiles wholly outside the column are skipped; partly visible ones are drawn and
            // clipped by the scissor.
            if (ty + bh < top || ty > bottom) continue;                 // scrolled out of view
            // Hover is limited to the visible slice of the tile, so a clipped-off part cannot
            // light it.
            boolean hov = mx >= bx && mx < bx + bw
                    && my >= Math.max(ty, top) && my < Math.min(ty + bh, bottom);
            RitualChrome.drawCarvedTile(g, bx, ty, bw, bh, -7463916, hov, false);
            String nm = cats[i].displayName;
            g.m_280056_(f, nm, bx + (bw - f.m_92895_(nm)) / 2, ty + (bh - 8) / 2, hov ? -2699068 : -5330787, false);
            String ord = String.valueOf(i + 1);                         // the topic's number
            g.m_280056_(f, ord, bx + 7, ty + (bh - 8) / 2, hov ? -5753302 : -8949398, false);
            // The index is the topic's position in Category.values(), so reordering the enum
            // changes which topic a tile picks.
            leftHits.add(new LeftHit(bx, ty, bw, bh, LeftKind.CATEGORY_PICK, i, nm));
        }
        g.m_280618_();
        drawLeftScrollbar(g, top, bottom, totalH, navScrollPx);
    }

    /**
     * CATEGORY page: the visible entries under the current topic, drawn as a
     * medium tile list.
     */
    private void drawCategoryTiles(GuiGraphics g, int mx, int my) {
        // Header: category name
        String title = currentCategory != null ? currentCategory.displayName : "Contents";
        // Collect indices of visible entries belonging to this category
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < visible.size(); i++) {
            // Categories are compared by identity; entries with no category are listed only when
            // currentCategory is null.
            if (visible.get(i).category() == currentCategory) shown.add(i);
        }
        // The list holds indices into visible, not into all.
        drawMediumTileList(g, mx, my, title, shown, false);
    }

}
