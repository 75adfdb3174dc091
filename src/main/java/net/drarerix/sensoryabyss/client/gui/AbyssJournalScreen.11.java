package net.drarerix.sensoryabyss.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class AbyssJournalScreen extends HubReturnScreen {
    private int BOOK_W  = 240, BOOK_H = 220;
    private int PANEL_W = 76;
    private int TAB_W   = 52, TAB_H  = 14;
    private int PAD = 8;
    private int CTOP    = 22;
    private int CH = BOOK_H - CTOP - CBOT;

    private enum ViewMode { TOC, CATEGORY, COMPENDIUM }
    private ViewMode mode = ViewMode.TOC;

    // Whether an entry is open for reading.
    private boolean readingOpen = false;

    private boolean showFormatPanel = false;
    private int  chapter   = 0;
    private int  scrollPx  = 0;
    private float flash    = 0f;

    private Category currentCategory = null;

    private enum Category {
        GETTING_STARTED ("Getting Started"),
        ITEMS_AND_USES  ("Items & Uses"),
        SYSTEMS         ("Systems"),
        RITUALS         ("Rituals"),
        FAST_TRAVEL     ("Fast Travel"),
        USER_INTERFACE  ("User Interface"),
        LORE            ("Lore"),
        CREDITS         ("Credits");
        final String displayName;
        Category(String d) { displayName = d; }
    }

    private final List<Entry> compendiumEntries = new ArrayList<>();

    // Index of the open compendium entry
    private int     compendiumChapter = 0;

    // Whether the book is in compendium-reading mode
    private boolean readingCompendium = false;

    // Text formatting state (Bold / Italic + colour)
    private boolean fmtBold   = false;
    private boolean fmtItalic = false;
    private int     fmtColor  = -1;

    // Text scale
    private float textScale = 1.0f;

    // Colour wheel state
    private float   wheelHue = 0f, wheelSat = 1f, wheelBri = 1f;
    private boolean draggingWheel = false, draggingBri = false;
    private int WHEEL_SIZE = 56, BRI_BAR_W = 10;
    // Format panel position
    private int panelX, panelY;

    private int bookX, bookY, lpX, lpY, lpW, lpH;

    private int navScrollPx = 0;

    private record LeftHit(int x, int y, int w, int h, LeftKind kind, int index, String label) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x+w && my >= y && my < y+h;
        }
    }

    private record Entry(String title, int unlock, Category category, ResourceLocation poemId, List<JLine> lines) {
        /**
         * Shorter constructors leave category and poemId null.
         */
        Entry(String title, int unlock, List<JLine> lines) { this(title, unlock, null, null, lines); }
        Entry(String title, int unlock, Category category, List<JLine> lines) { this(title, unlock, category, null, lines); }
    }

    private enum LT { SPACER, SECTION, TEXT, BULLET, CHALK, KEY, KEY_CONT, ITEM }
    private record JLine(LT type, String a, String b, int color, int dot) {
        static JLine spacer()            { return new JLine(LT.SPACER,   "",   "", 0, 0);           }
        static JLine sec(String t)       { return new JLine(LT.SECTION,  t,    "", 0xFF3A1800, 0);  }
        static JLine txt(String t)       { return new JLine(LT.TEXT,     t,    "", 0xFF2A1A08, 0);  }
        static JLine bul(String t)       { return new JLine(LT.BULLET,   t,    "", 0xFF2A1A08, 0);  }
        static JLine chalk(String n, String s, int d) { return new JLine(LT.CHALK, n, s, 0xFF2A1A08, d); }
        static JLine key(String k, String v) { return new JLine(LT.KEY, k, v, 0xFF2A1A08, 0);  }
        // ITEM: a = item ID, b = caption shown beside the icon.
        static JLine item(String id, String caption) { return new JLine(LT.ITEM, id, caption, 0xFF2A1A08, 0); }
    }

    private final List<Entry> visible = new ArrayList<>();
    private int echoScrollOffset = 0;

    private void drawTabs(GuiGraphics g, int mx, int my) {
        List<Integer> marks = bookmarkIndices();
        if (marks.isEmpty()) return;
        Font f = Minecraft.m_91087_().f_91062_;
        int tabX = bookX + BOOK_W + 2;
        int startY = bookY + 2;
        for (int bi = 0; bi < marks.size(); bi++) {
            int chapIdx = marks.get(bi);
            // Bookmarks past the visible list are skipped, but bi still advances, so they leave an
            // empty slot.
            if (chapIdx >= visible.size()) continue;
            // Tabs step 16 px and stop 18 px above the book bottom, so at most 12 fit: tab 11 ends
            // at 192, tab 12 would end at 208, past 202.
            int ty = startY + bi * (TAB_H + 2);
            if (ty + TAB_H > bookY + BOOK_H - 18) break;
            boolean active  = readingOpen && !readingCompendium && chapter == chapIdx;
            boolean hovered = mx >= tabX && mx <= tabX+TAB_W && my >= ty && my <= ty+TAB_H;
            int bg = active ? 0xFF2C2C2C : hovered ? 0xFF262626 : 0xFF1F1F1F;
            g.m_280509_(tabX, ty, tabX+TAB_W, ty+TAB_H, bg);
            g.m_280509_(tabX+TAB_W-1, ty, tabX+TAB_W, ty+TAB_H, 0xFF131313);
            g.m_280509_(tabX, ty, tabX+TAB_W, ty+1, 0xFF131313);
            g.m_280509_(tabX, ty+TAB_H-1, tabX+TAB_W, ty+TAB_H, 0xFF131313);
            if (active) g.m_280509_(tabX-1, ty+1, tabX, ty+TAB_H-1, 0xFF222222);
            String name = visible.get(chapIdx).title();
            int maxLW = TAB_W - 6;
            // Trimming stops at two characters even if still too wide. The ellipsis is added after
            // the width check.
            while (f.m_92895_(name) > maxLW && name.length() > 2)
                name = name.substring(0, name.length()-1);
            if (!name.equals(visible.get(chapIdx).title())) name += "…";
            g.m_280056_(f, name, tabX+3, ty+3,
                    active ? 0xFFCFCFCF : hovered ? 0xFFA8A0A0 : 0xFFA0A0A0, false);
        }
    }

    /**
     * Matching is by exact, case-sensitive title, so renaming one of these entries changes how it
     * opens.
     */
    private static boolean isHubEntry(String entryTitle) {
        return entryTitle.equals("Ritual Arcana")
            || entryTitle.equals("Accessories")
            || entryTitle.equals("Crafting Guide")
            || entryTitle.equals("Materials Guide")
            || entryTitle.equals("Subclasses");
    }

    private void drawReading(GuiGraphics g) {
        Entry e;
        if (readingCompendium) {
            if (compendiumEntries.isEmpty() || compendiumChapter >= compendiumEntries.size()) return;
            e = compendiumEntries.get(compendiumChapter);
        } else {
            if (visible.isEmpty() || chapter >= visible.size()) return;
            e = visible.get(chapter);
        }

        // Echo Nodes chapter has its own self-contained renderer
        if (e.title().equals("Echo Nodes")) {
            drawEchoNodesPage(g);
            return;
        }

        Font f = Minecraft.m_91087_().f_91062_;
        int cx = bookX + PAD, cw = BOOK_W - PAD*2 - 8;
        // Lines are wrapped at the unscaled width so they fill cw once scaled. cw is 240 - 16 - 8
        // = 216; at textScale 1.5 lines wrap at 144 and draw 216 px wide.
        int scaledCw = (int)(cw / textScale);
        List<DLine> dlines = buildDLines(f, e, scaledCw);
        // Line height is truncated to an int: at 1.5 it is 15 px, at 1.25 it is 12 px.
        int scaledLineH = (int)(10 * textScale);
        int totalH = dlines.size() * scaledLineH;
        int maxScroll = Math.max(0, totalH - CH);
        // Scroll handlers never bound scrollPx, so it is clamped here against the current content
        // height, which changes with textScale.
        scrollPx = Math.max(0, Math.min(scrollPx, maxScroll));
        String title = e.title();
        int tw = f.m_92895_(title);
        g.m_280056_(f, title, bookX + (BOOK_W-tw)/2, bookY+8, 0xFFD6D0C4, false);
        g.m_280509_(bookX+16, bookY+18, bookX+BOOK_W-16, bookY+19, 0x30D6D0C4);
        StringBuilder fmtPrefix = new StringBuilder();
        if (fmtBold)   fmtPrefix.append("§l");
        if (fmtItalic) fmtPrefix.append("§o");
        String prefix = fmtPrefix.toString();
        int colorOverride = fmtColor;
        g.m_280588_(bookX+3, bookY+CTOP, bookX+BOOK_W-3, bookY+CTOP+CH);
        PoseStack pose = g.m_280168_();
        int baseY = bookY + CTOP - scrollPx;
        for (int i = 0; i < dlines.size(); i++) {
            int ly = baseY + i*scaledLineH;
            // Lines wholly above or below the content area are skipped rather than drawn and
            // clipped.
            if (ly + scaledLineH < bookY+CTOP || ly > bookY+CTOP+CH) continue;
            pose.m_85836_();
            // Each line is drawn at 0,0 after its own translate and scale, so the scale changes
            // glyph size without multiplying the line's position.
            pose.m_252880_(cx, ly, 0.0F);
            pose.m_85841_(textScale, textScale, 1.0F);
            dlines.get(i).drawFormatted(g, f, 0, 0, scaledCw, prefix, colorOverride);
            pose.m_85849_();
        }
        g.m_280618_();
        if (maxScroll > 0) {
            int sx = bookX+BOOK_W-6, sy = bookY+CTOP;
            g.m_280509_(sx, sy, sx+2, sy+CH, 0x16FFFFFF);
            // The thumb length is the visible fraction of the content, never below 8 px. If
            // content is twice the viewport, the thumb is half the track.
            int thumbH = Math.max(8, (int)(CH*((float)CH/totalH)));
            // maxScroll is above zero inside this block, so the division is safe.
            int thumbY = sy + (int)((CH-thumbH)*((float)scrollPx/maxScroll));
            g.m_280509_(sx, thumbY, sx+2, thumbY+thumbH, 0x55D6D0C4);
        }
    }

    private record DLine(LT type, String text, String extra, int color, int dot) {
        void draw(GuiGraphics g, Font f, int x, int y, int w) {
            drawFormatted(g, f, x, y, w, "", -1);
        }
        void drawFormatted(GuiGraphics g, Font f, int x, int y, int w, String prefix, int colorOverride) {
            // -1 means no override. Any value with the top bit set also counts as none, and an
            // override is always drawn fully opaque.
            int textCol = colorOverride >= 0 ? (0xFF000000 | colorOverride) : 0xFFAEA89D;
            int secCol = colorOverride >= 0 ? (0xFF000000 | colorOverride) : 0xFFA8362A;
            switch (type) {
                case SECTION:
                    g.m_280509_(x, y+1, x+2, y+8, 0xFFA8362A);
                    g.m_280056_(f, prefix + text, x+6, y, secCol, false);
                    int tw = f.m_92895_(prefix + text); g.m_280509_(x+6, y+10-1, x+6+tw, y+10, 0x30D6D0C4);
                    break;
                case TEXT:
                    g.m_280056_(f, prefix + text, x, y, textCol, false);
                    break;
                case BULLET:
                    g.m_280509_(x+1, y+3, x+4, y+6, secCol);
                    g.m_280056_(f, prefix + text, x+8, y, textCol, false);
                    break;
                case CHALK:
                    g.m_280509_(x, y+2, x+5, y+7, dot | 0xFF000000);
                    g.m_280056_(f, prefix + text + " — " + extra, x+8, y, textCol, false);
                    break;
                case KEY:
                    int kw = f.m_92895_(text)+6;
                    g.m_280509_(x, y-1, x+kw, y+9, 0xFF131313);
                    g.m_280509_(x, y-1, x+kw, y, 0xFFA8A0A0);
                    g.m_280509_(x, y+8, x+kw, y+9, 0xFF131313);
                    g.m_280509_(x, y-1, x+1, y+9, 0xFF131313);
                    g.m_280509_(x+kw-1, y-1, x+kw, y+9, 0xFF131313);
                    g.m_280056_(f, prefix + text, x+3, y, 0xFFCFCFCF, false);
                    g.m_280056_(f, prefix + extra, x+kw+5, y, textCol, false);
                    break;
                case KEY_CONT:
                    // For continuation rows, dot holds the x indent: descX under a key, 20 beside
                    // an item icon.
                    g.m_280056_(f, prefix + extra, x + dot, y, textCol, false);
                    break;
                case ITEM:
                    ItemStack stack = AbyssJournalScreen.resolveIcon(text);
                    // An empty stack gets a 16x16 placeholder box, so the caption keeps its 20 px
                    // offset either way.
                    if (!stack.m_41619_()) {
                        g.m_280203_(stack, x, y);
                    } else {
                        g.m_280509_(x, y, x+16, y+16, 0x22000000);
                        g.m_280637_(x, y, 16, 16, 0x55A03030);
                    }
                    if (!extra.isEmpty())
                        g.m_280056_(f, prefix + extra, x + 20, y + dot, textCol, false);
                    break;
                default:
            }
        }
    }

    private List<DLine> buildDLines(Font f, Entry e, int maxW) {
        List<DLine> out = new ArrayList<>();
        for (JLine ln : e.lines()) {
            switch (ln.type()) {
                case SPACER -> out.add(new DLine(LT.SPACER,"","",0,0));
                case SECTION  -> {
                    // Wrap widths subtract the same indents the draw code uses: 6 for sections, 8
                    // for bullets, 20 for item captions.
                    List<String> ws = wrap(f, ln.a(), maxW-6);
                    for (int i = 0; i < ws.size(); i++)
                        out.add(new DLine(i==0?LT.SECTION:LT.TEXT, ws.get(i),"",ln.color(),0));
                }
                case TEXT     -> {
                    for (String w : wrap(f, ln.a(), maxW))
                        out.add(new DLine(LT.TEXT, w,"",ln.color(),0));
                }
                case BULLET   -> {
                    List<String> ws = wrap(f, ln.a(), maxW-8);
                    for (int i = 0; i < ws.size(); i++)
                        out.add(new DLine(i==0?LT.BULLET:LT.TEXT, i==0?ws.get(i):"  "+ws.get(i),"",ln.color(),0));
                }
                case CHALK    -> {
                    String full = ln.a() + " — " + ln.b();
                    List<String> ws = wrap(f, full, maxW-8);
                    if (ws.size() == 1) {
                        out.add(new DLine(LT.CHALK, ln.a(), ln.b(), ln.color(), ln.dot()));
                    } else {
                        out.add(new DLine(LT.CHALK, ln.a(), ln.b(), ln.color(), ln.dot()));
                        for (int i = 1; i < ws.size(); i++)
                            out.add(new DLine(LT.TEXT, "  "+ws.get(i),"",ln.color(),0));
                    }
                }
                case KEY      -> {
                    String key = ln.a(), desc = ln.b();
                    int kw = f.m_92895_(key) + 6;
                    int descX = kw + 5;
                    int descMax = maxW - descX;
                    // When the key alone fills the width, the description is kept whole on the
                    // key's row.
                    if (descMax <= 0) {
                        out.add(new DLine(LT.KEY, key, desc, ln.color(), 0));
                        break;
                    }
                    List<String> wrapped = wrap(f, desc, descMax);
                    // wrap returns an empty list for text of only spaces, since splitting it
                    // yields no words. This keeps get(0) valid.
                    if (wrapped.isEmpty()) wrapped = List.of("");
                    out.add(new DLine(LT.KEY, key, wrapped.get(0), ln.color(), 0));
                    for (int i = 1; i < wrapped.size(); i++)
                        out.add(new DLine(LT.KEY_CONT, "", wrapped.get(i), ln.color(), descX));
                }
                case ITEM -> {
                    List<String> ws = wrap(f, ln.b(), maxW - 20);
                    if (ws.isEmpty()) ws = List.of("");
                    // A single caption line is centred on the 16 px icon. Multi-line captions
                    // start at the icon's top.
                    int capDy = ws.size() > 1 ? 0 : (16 - f.f_92718_) / 2;
                    out.add(new DLine(LT.ITEM, ln.a(), ws.get(0), ln.color(), capDy));
                    for (int i = 1; i < ws.size(); i++)
                        out.add(new DLine(LT.KEY_CONT, "", ws.get(i), ln.color(), 20));
                    // The icon is taller than one text row, so a spacer row keeps the next line
                    // from overlapping it.
                    out.add(new DLine(LT.SPACER, "", "", 0, 0));
                }
            }
        }
        return out;
    }

    private List<String> wrap(Font f, String text, int maxW) {
        List<String> lines = new ArrayList<>();
        if (text == null || text.isEmpty()) { lines.add(""); return lines; }
        // Splitting on single spaces keeps repeated spaces as empty words. A word wider than maxW
        // goes on its own line unbroken.
        String[] words = text.split(" ");
        StringBuilder cur = new StringBuilder();
        for (String word : words) {
            String test = cur.isEmpty() ? word : cur+" "+word;
            if (f.m_92895_(test) > maxW && !cur.isEmpty()) {
                lines.add(cur.toString());
                cur = new StringBuilder(word);
            } else cur = new StringBuilder(test);
        }
        if (!cur.isEmpty()) lines.add(cur.toString());
        return lines;
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // The wheel's top sits 14 + 18 + 15 = 47 px below the panel's top.
        int wheelTopOffset = 14 + 18 + 15;
        if (button == 0 && draggingWheel) {
            // The wheel and brightness bar are centred together: (76 - 56 - 10 - 4) / 2 = 3 px
            // inset.
            int wheelX = panelX + (PANEL_W - WHEEL_SIZE - BRI_BAR_W - 4) / 2;
            int wheelY = panelY + wheelTopOffset;
            // Horizontal position gives hue and vertical gives saturation, top being full.
            // Clamping keeps edge values while dragging outside the wheel.
            wheelHue = (float)(mx - wheelX) / WHEEL_SIZE;
            wheelSat = 1f - (float)(my - wheelY) / WHEEL_SIZE;
            wheelHue = Math.max(0f, Math.min(1f, wheelHue));
            wheelSat = Math.max(0f, Math.min(1f, wheelSat));
            return true;
        }
        if (button == 0 && draggingBri) {
            int wheelY = panelY + wheelTopOffset;
            wheelBri = 1f - (float)(my - wheelY) / WHEEL_SIZE;
            wheelBri = Math.max(0f, Math.min(1f, wheelBri));
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Releasing the left button ends both drags, wherever the pointer is.
        if (button == 0) { draggingWheel = false; draggingBri = false; }
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // The nav hit area extends 2 px past lpW. Each notch moves 18 px, bounded only below here.
        if (mx >= lpX && mx < lpX + lpW + 2 && my >= lpY && my < lpY + lpH) {
            navScrollPx = Math.max(0, navScrollPx - (int)Math.signum(delta) * 18);
            return true;
        }
        if (readingOpen && mx >= bookX && mx < bookX+BOOK_W && my >= bookY && my < bookY+BOOK_H) {
            // This must use the same "Echo Nodes" title as the reading renderer so both agree on
            // which page takes echo scrolling.
            if (!readingCompendium && chapter < visible.size()
                    && visible.get(chapter).title().equals("Echo Nodes")) {
                // Echo pages scroll one step per notch, whatever the wheel delta's size.
                echoScrollOffset = Math.max(0, echoScrollOffset - (int)Math.signum(delta));
                return true;
            }
            // Each wheel notch moves 30 px. No bound is applied here; the reading renderer clamps
            // scrollPx to 0..maxScroll on the next draw.
            scrollPx -= (int)(delta * 10 * 3);
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button != 0) return super.m_6375_(mx, my, button);
        if (showFormatPanel) {
            // The panel's hit box is BOOK_H tall. A click outside closes it and is still processed
            // below.
            if (mx >= panelX && mx <= panelX+PANEL_W && my >= panelY && my <= panelY+BOOK_H) {
                handlePanelClick(mx, my); return true;
            } else { showFormatPanel = false; }
        }
        // Widgets handled by the superclass take the click before tabs and the left panel.
        if (super.m_6375_(mx, my, button)) return true;
        List<Integer> marks = bookmarkIndices();
        if (!marks.isEmpty()) {
            int tabX = bookX + BOOK_W + 2;
            int startTabY = bookY + 2;
            // This tab geometry must stay identical to drawTabs, or clicks would land on different
            // tabs than the ones drawn.
            for (int bi = 0; bi < marks.size(); bi++) {
                int chapIdx = marks.get(bi);
                if (chapIdx >= visible.size()) continue;
                int ty = startTabY + bi * (TAB_H + 2);
                if (ty + TAB_H > bookY + BOOK_H - 18) break;
                if (mx >= tabX && mx <= tabX+TAB_W && my >= ty && my <= ty+TAB_H) {
                    openEntry(chapIdx, false);
                    return true;
                }
            }
        }
        if (readingOpen && handleEchoNodeClick(mx, my, button)) return true;
        LeftHit hit = leftHitAt(mx, my);
        if (hit != null) {
            switch (hit.kind()) {
                case CATEGORY_PICK -> {
                    // The hit index is an ordinal, so reordering Category changes which category
                    // each pick opens.
                    currentCategory = Category.values()[hit.index()];
                    mode = ViewMode.CATEGORY;
                    navScrollPx = 0; readingOpen = false; flash = 1f;
                    buildButtons();
                }
                case ENTRY_OPEN -> openEntry(hit.index(), false);
                case ENTRY_HUB -> {
                    loadSubEntries(visible.get(hit.index()).title());
                    // Leaving reading mode and resetting the compendium index avoids opening an
                    // entry from the previous hub's list.
                    mode = ViewMode.COMPENDIUM; navScrollPx = 0; readingOpen = false;
                    compendiumChapter = 0; readingCompendium = false; flash = 1f;
                    buildButtons();
                }
                case COMPENDIUM_OPEN -> openEntry(hit.index(), true);
                case BACK -> goBack();
            }
            return true;
        }
        return false;
    }

}
