package net.drarerix.sensoryabyss.client.gui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerEchoData;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.AbyssWalkActionPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import org.lwjgl.glfw.GLFW;

/// The abyss journal screen: navigation between the table of contents,
/// categories and compendium entries, plus the Echo Nodes page.
@OnlyIn(Dist.CLIENT)
public class AbyssJournalScreen extends HubReturnScreen {

    private int BOOK_H = 220;
    private int PAD = 8;
    private int RIGHT_W = BOOK_W;

    private enum ViewMode { TOC, CATEGORY, COMPENDIUM }

    private ViewMode mode = ViewMode.TOC;
    private boolean readingOpen = false;
    private int chapter = 0;
    private int scrollPx = 0;
    private float  flash = 0f;
    private Category currentCategory = null;

    // Compendium sub-entry list
    private final List<Entry> compendiumEntries = new ArrayList<>();
    private int compendiumChapter = 0;
    private boolean readingCompendium = false;

    private float textScale = 1.0f;

    private int bookY;

    private int rightX;

    private int navScrollPx = 0;

    private final List<Entry> visible = new ArrayList<>();

    public static boolean openCompendium(String hubTitle, String chapterMatch) {
        AbyssJournalScreen s = new AbyssJournalScreen();
        // The screen is made current before its entries are loaded and a chapter opened. If no
        // title matches, it stays open on the table of contents and the method returns false.
        Minecraft.m_91087_().m_91152_(s);
        s.loadSubEntries(hubTitle);
        int idx = -1;
        for (int i = 0; i < s.compendiumEntries.size(); i++) {
            // The first entry whose title contains chapterMatch wins.
            if (s.compendiumEntries.get(i).title().contains(chapterMatch)) { idx = i; break; }
        }
        if (idx < 0) return false;
        s.mode = ViewMode.COMPENDIUM;
        s.navScrollPx = 0;
        s.openEntry(idx, true);
        return true;
    }

    public static void setDebugTextScale(float scale) {
        // This has an effect only while this screen is the current one.
        if (Minecraft.m_91087_().f_91080_ instanceof AbyssJournalScreen s) s.textScale = scale;
    }

    private void openEntry(int idx, boolean compendium) {
        if (compendium) { compendiumChapter = idx; readingCompendium = true; }
        else            { chapter = idx; readingCompendium = false; }
        readingOpen = true;
        scrollPx = 0;
        // The echo list scroll is reset so a newly opened entry starts at the top.
        echoScrollOffset = 0;
        flash = 1f;
        buildButtons();
    }

    private void goBack() {
        if (mode == ViewMode.COMPENDIUM) {
            // Going back from an entry returns to its category if one was chosen, otherwise to the
            // table of contents.
            mode = currentCategory != null ? ViewMode.CATEGORY : ViewMode.TOC;
            readingCompendium = false;
        } else if (mode == ViewMode.CATEGORY) {
            mode = ViewMode.TOC;
            currentCategory = null;
        }
        navScrollPx = 0;
        readingOpen = false;
        flash = 1f;
        buildButtons();
    }


    @Override public boolean m_7043_() { return false; }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Escape is checked before rename input, so it closes the screen even while a name is
        // being typed. Nothing is committed.
        if (key == GLFW.GLFW_KEY_ESCAPE) { m_7379_(); return true; }
        // Rename text input
        if (echoRenameIndex >= 0 && echoRenameBuffer != null) {
            // Backspace on an empty buffer falls through to the parent handler.
            if (key == GLFW.GLFW_KEY_BACKSPACE && !echoRenameBuffer.isEmpty()) {
                echoRenameBuffer = echoRenameBuffer.substring(0, echoRenameBuffer.length() - 1);
                return true;
            }
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                commitEchoRename();
                return true;
            }
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        // Names are capped at 24 characters. Characters below 32 (control codes) are ignored.
        if (echoRenameIndex >= 0 && echoRenameBuffer != null && echoRenameBuffer.length() < 24 && c >= 32) {
            echoRenameBuffer = echoRenameBuffer + c;
            return true;
        }
        return super.m_5534_(c, mods);
    }

    private int echoRenameIndex = -1;
    private String echoRenameBuffer = null;
    private int echoScrollOffset = 0;

    private int colorPickerNodeIndex = -1;

    private void drawEchoNodesPage(GuiGraphics g) {
        Font f = Minecraft.m_91087_().f_91062_;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        int cx = rightX + PAD;
        int cw = RIGHT_W - PAD * 2;
        int cRight = rightX + RIGHT_W - PAD;

        // Header
        String title = "Echo Nodes";
        int tw = f.m_92895_(title);
        g.m_280056_(f, title, rightX + (RIGHT_W - tw) / 2, bookY + PAD, 0xFFD6D0C4, false);
        g.m_280509_(rightX + PAD, bookY + PAD + 10, cRight, bookY + PAD + 11, 0x30D6D0C4);

        // Capability data
        IPlayerEchoData cap = player.getCapability(ModCapabilities.PLAYER_ECHO_DATA).orElse(null);
        if (cap == null) {
            g.m_280056_(f, "No echo data.", cx, bookY + 30, 0xFF77716A, false);
            return;
        }
        List<IPlayerEchoData.EchoNode> nodes = cap.getNodes();
        int maxNodes = cap.getMaxNodes();

        // Node count and upgrade button (top-right)
        g.m_280056_(f, nodes.size() + "/" + maxNodes, cx, bookY + 24, 0xFF77716A, false);
        // Below 20 slots the "+Slot" button is drawn. handleEchoNodeClick repeats this condition
        // and geometry, so both must change together.
        if (maxNodes < 20) {
            String upgTxt = "+Slot";
            int utw = f.m_92895_(upgTxt) + 4;
            int ubx = cRight - utw;
            int uby = bookY + 22;
            g.m_280509_(ubx,   uby,   ubx+utw,   uby+10, 0xFF1F1F1F); // dark border
            g.m_280509_(ubx+1, uby+1, ubx+utw-1, uby+9,  0xFF2C2C2C);
            g.m_280056_(f, upgTxt, ubx+2, uby+1, 0xFFA0A0A0, false);
        }

        // Node list
        int startY = bookY + 36;
        int rowH = 28;
        int bottomLimit = bookY + BOOK_H - PAD - 2;
        // With BOOK_H 220 and PAD 8, bottomLimit is bookY+210 and startY is bookY+36. That gives
        // (210-36)/28 = 6 whole rows.
        int maxVisible = (bottomLimit - startY) / rowH;
        int maxScroll = Math.max(0, nodes.size() - maxVisible);
        // This clamps the offset every frame so it stays valid after the list shrinks, for example
        // after a delete. The click handler relies on this clamped value.
        echoScrollOffset = Math.max(0, Math.min(echoScrollOffset, maxScroll));

        if (nodes.isEmpty()) {
            g.m_280056_(f, "No echoes yet.", cx, startY, 0xFF77716A, false);
            g.m_280056_(f, "Sneak+RClick with", cx, startY + 11, 0xFF77716A, false);
            g.m_280056_(f, "Fracture Stone.",   cx, startY + 22, 0xFF77716A, false);
            return;
        }

        // Scroll up indicator
        if (echoScrollOffset > 0)
            g.m_280056_(f, "▲", cRight - 8, startY - 9, 0xFF77716A, false);
        // Scroll down indicator
        if (echoScrollOffset + maxVisible < nodes.size())
            g.m_280056_(f, "▼", cRight - 8, bottomLimit - 1, 0xFF77716A, false);

        int endIdx = Math.min(nodes.size(), echoScrollOffset + maxVisible);
        for (int i = echoScrollOffset; i < endIdx; i++) {
            IPlayerEchoData.EchoNode node = nodes.get(i);
            int row = i - echoScrollOffset;
            int ry = startY + row * rowH;
            boolean isRenaming = echoRenameIndex == i;

            // Row background
            g.m_280509_(cx, ry, cRight, ry + rowH - 2, isRenaming ? 0x40444488 : 0x18000000);

            // Color swatch (click to open picker)
            int color = node.getEffectiveColor();
            g.m_280509_(cx + 1, ry + 2, cx + 8, ry + 9, 0xFF000000); // border
            // OR-ing in 0xFF000000 makes the swatch fully opaque whatever alpha the color carries.
            g.m_280509_(cx + 2, ry + 3, cx + 7, ry + 8, 0xFF000000 | color);

            // Name (editable if renaming)
            String name = isRenaming && echoRenameBuffer != null
                ? echoRenameBuffer + (System.currentTimeMillis() % 1000 < 500 ? "_" : "")
                : node.name();
            // Truncate to fit
            int nameMaxW = cw - 14;
            while (f.m_92895_(name) > nameMaxW && name.length() > 3) name = name.substring(0, name.length() - 1);
            g.m_280056_(f, name, cx + 11, ry + 1, 0xFFD6D0C4, false);

            // Dimension + coords (gray)
            String dimShort = node.dimension().replace("minecraft:", "");
            String coords = dimShort + " " + node.x() + "," + node.y() + "," + node.z();
            while (f.m_92895_(coords) > nameMaxW && coords.length() > 5) coords = coords.substring(0, coords.length() - 1);
            g.m_280056_(f, coords, cx + 11, ry + 10, 0xFF77716A, false);

            // Rename, Color and Delete buttons
            int btnY2 = ry + 19;
            int btnH2 = 7;
            int btnGap = 2;
            // Three equal buttons with two gaps share the width; any remainder of the division is
            // left at the right.
            int btnW2 = (cw - 2 - btnGap * 2) / 3;
            // Rename
            int b1x = cx + 1;
            g.m_280509_(b1x, btnY2, b1x + btnW2, btnY2 + btnH2, 0xFF1F1F1F);
            g.m_280056_(f, "Rename", b1x + 2, btnY2, 0xFFA0A0A0, false);
            // Color
            int b2x = b1x + btnW2 + btnGap;
            g.m_280509_(b2x, btnY2, b2x + btnW2, btnY2 + btnH2, 0xFF1F1F1F);
            g.m_280056_(f, "Color", b2x + 2, btnY2, 0xFFA0A0A0, false);
            // Delete
            int b3x = b2x + btnW2 + btnGap;
            g.m_280509_(b3x, btnY2, b3x + btnW2, btnY2 + btnH2, 0xFF3A2020);
            g.m_280056_(f, "Delete", b3x + 2, btnY2, 0xFFFF8888, false);
        }

        // Color picker overlay
        if (colorPickerNodeIndex >= 0 && colorPickerNodeIndex < nodes.size()) {
            drawColorPicker(g, f, nodes.get(colorPickerNodeIndex));
        }
    }

    private void drawColorPicker(GuiGraphics g, Font f, IPlayerEchoData.EchoNode node) {
        int pw = RIGHT_W - PAD * 4;
        int ph = 70;
        int px = rightX + PAD * 2;
        int py = bookY + BOOK_H / 2 - ph / 2;
        // Panel
        g.m_280509_(px - 2, py - 2, px + pw + 2, py + ph + 2, 0xFFCFCFCF);
        g.m_280509_(px,     py,     px + pw,     py + ph,     0xFF222222);
        g.m_280056_(f, "Pick Color", px + 2, py + 2, 0xFFCFCFCF, false);
        // Default button
        g.m_280509_(px + pw - 40, py + 1, px + pw - 2, py + 10, 0xFF1F1F1F);
        g.m_280056_(f, "Default", px + pw - 38, py + 2, 0xFFA0A0A0, false);

        // Color grid: 12 columns × 4 rows
        int gridX = px + 4;
        int gridY = py + 14;
        int cols = 12;
        int rows = 4;
        // With ph 70 each cell is (70-28)/4 = 10 pixels tall. Cell width depends on RIGHT_W, and
        // the remainder of the division is left unused at the right.
        int cellW = (pw - 8) / cols;
        int cellH = (ph - 28) / rows;
        for (int row = 0; row < rows; row++) {
            // Row brightness steps 1.0, 0.78, 0.56, 0.34.
            float brightness = 1f - row * 0.22f;
            for (int col = 0; col < cols; col++) {
                float hue = (float) col / cols;
                int rgb = Color.HSBtoRGB(hue, 0.8f, brightness);
                int cx2 = gridX + col * cellW;
                int cy2 = gridY + row * cellH;
                g.m_280509_(cx2, cy2, cx2 + cellW - 1, cy2 + cellH - 1, 0xFF000000 | (rgb & 0xFFFFFF));
            }
        }
        // Grayscale bottom row
        int extraY = gridY + rows * cellH + 1;
        int[] greys = {0xFFFFFF, 0xCCCCCC, 0x999999, 0x666666, 0x333333, 0x000000};
        int greyW = (pw - 8) / greys.length;
        for (int i = 0; i < greys.length; i++)
            g.m_280509_(gridX + i * greyW, extraY, gridX + (i+1) * greyW - 1, extraY + cellH - 1, 0xFF000000 | greys[i]);
    }

    private void commitEchoRename() {
        if (echoRenameIndex < 0 || echoRenameBuffer == null) return;
        String name = echoRenameBuffer.trim();
        // A name that is blank after trimming is not sent, but rename mode still ends, so the edit
        // is just discarded.
        if (!name.isEmpty()) {
            ModNetworking.sendToServer(
                new AbyssWalkActionPacket(
                    AbyssWalkActionPacket.Action.RENAME,
                    echoRenameIndex, name));
        }
        echoRenameIndex = -1;
        echoRenameBuffer = null;
    }

    private boolean handleEchoNodeClick(double mx, double my, int button) {
        if (button != 0) return false;
        // Clicks are handled only while the current visible entry is titled "Echo Nodes".
        if (visible.isEmpty() || !visible.get(chapter).title().equals("Echo Nodes")) return false;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return false;
        IPlayerEchoData cap = player.getCapability(ModCapabilities.PLAYER_ECHO_DATA).orElse(null);
        if (cap == null) return false;

        List<IPlayerEchoData.EchoNode> nodes = cap.getNodes();
        int maxNodes = cap.getMaxNodes();
        int cx = rightX + PAD;
        int cw = RIGHT_W - PAD * 2;
        int cRight = rightX + RIGHT_W - PAD;

        // Color picker intercepts all clicks
        if (colorPickerNodeIndex >= 0) {
            // While the picker is open, every click goes to it. A click outside the panel closes
            // the picker and is still consumed, so it never reaches the row buttons below.
            if (handleColorPickerClick(mx, my, cap, nodes)) return true;
            colorPickerNodeIndex = -1;
            return true;
        }

        // Upgrade button
        if (maxNodes < 20) {
            String upgTxt = "+Slot";
            Font f = Minecraft.m_91087_().f_91062_;
            int utw = f.m_92895_(upgTxt) + 4;
            int ubx = cRight - utw;
            int uby = bookY + 22;
            if (mx >= ubx && mx <= ubx + utw && my >= uby && my <= uby + 10) {
                ModNetworking.sendToServer(
                    new AbyssWalkActionPacket(
                        AbyssWalkActionPacket.Action.UPGRADE, 0, ""));
                return true;
            }
        }

        // Scroll arrows
        int startY = bookY + 36;
        int rowH = 28;
        int bottomLimit = bookY + BOOK_H - PAD - 2;
        int maxVisible = (bottomLimit - startY) / rowH;
        // The arrow hit boxes reach a few pixels beyond the glyphs drawn in drawEchoNodesPage.
        // They work only when scrolling that way is possible.
        if (mx >= cRight - 10 && mx <= cRight) {
            if (my >= startY - 12 && my <= startY - 2 && echoScrollOffset > 0) {
                echoScrollOffset--;
                return true;
            }
            if (my >= bottomLimit - 4 && my <= bottomLimit + 8 && echoScrollOffset + maxVisible < nodes.size()) {
                echoScrollOffset++;
                return true;
            }
        }

        // Row interactions
        int endIdx = Math.min(nodes.size(), echoScrollOffset + maxVisible);
        for (int i = echoScrollOffset; i < endIdx; i++) {
            int row = i - echoScrollOffset;
            int ry = startY + row * rowH;
            int btnY2 = ry + 19;
            int btnH2 = 7;
            int btnGap = 2;
            int btnW2 = (cw - 2 - btnGap * 2) / 3;
            int b1x = cx + 1, b2x = b1x + btnW2 + btnGap, b3x = b2x + btnW2 + btnGap;

            // Swatch → color picker
            if (mx >= cx + 1 && mx <= cx + 8 && my >= ry + 2 && my <= ry + 9) {
                colorPickerNodeIndex = i;
                return true;
            }
            // Rename
            if (mx >= b1x && mx <= b1x + btnW2 && my >= btnY2 && my <= btnY2 + btnH2) {
                // Clicking Rename on the row being edited commits it. Clicking it on another row
                // commits any pending edit first, then starts editing with that node's current
                // name.
                if (echoRenameIndex == i) {
                    commitEchoRename();
                } else {
                    commitEchoRename();
                    echoRenameIndex = i;
                    echoRenameBuffer = nodes.get(i).name();
                }
                return true;
            }
            // Color button → open picker
            if (mx >= b2x && mx <= b2x + btnW2 && my >= btnY2 && my <= btnY2 + btnH2) {
                colorPickerNodeIndex = i;
                return true;
            }
            // Delete
            if (mx >= b3x && mx <= b3x + btnW2 && my >= btnY2 && my <= btnY2 + btnH2) {
                ModNetworking.sendToServer(
                    new AbyssWalkActionPacket(
                        AbyssWalkActionPacket.Action.DELETE, i, ""));
                // Deleting the row being renamed drops the edit, so its buffer is never sent for
                // another node's index.
                if (echoRenameIndex == i) { echoRenameIndex = -1; echoRenameBuffer = null; }
                return true;
            }
        }

        // Click elsewhere commits rename
        if (echoRenameIndex >= 0) {
            commitEchoRename();
            return true;
        }
        return false;
    }

    private boolean handleColorPickerClick(double mx, double my, IPlayerEchoData cap, List<IPlayerEchoData.EchoNode> nodes) {
        int pw = RIGHT_W - PAD * 4;
        int ph = 70;
        int px = rightX + PAD * 2;
        int py = bookY + BOOK_H / 2 - ph / 2;
        if (mx < px || mx > px + pw || my < py || my > py + ph) return false;

        // Default button
        if (mx >= px + pw - 40 && mx <= px + pw - 2 && my >= py + 1 && my <= py + 10) {
            // The Default button sends color 0.
            sendColorChange(colorPickerNodeIndex, 0);
            colorPickerNodeIndex = -1;
            return true;
        }

        int gridX = px + 4;
        int gridY = py + 14;
        int cols = 12, rows = 4;
        int cellW = (pw - 8) / cols;
        int cellH = (ph - 28) / rows;

        // HSV grid
        if (mx >= gridX && mx < gridX + cols * cellW && my >= gridY && my < gridY + rows * cellH) {
            // This uses the same cell formula as drawColorPicker, so the one-pixel gap between
            // cells still maps to the cell on its left or above.
            int col = (int)(mx - gridX) / cellW;
            int row = (int)(my - gridY) / cellH;
            float hue = (float) col / cols;
            float brightness = 1f - row * 0.22f;
            // The mask drops the alpha byte that HSBtoRGB always sets to 0xFF, leaving plain RGB
            // for the packet.
            int rgb = Color.HSBtoRGB(hue, 0.8f, brightness) & 0xFFFFFF;
            sendColorChange(colorPickerNodeIndex, rgb);
            colorPickerNodeIndex = -1;
            return true;
        }

        // Grayscale row
        int extraY = gridY + rows * cellH + 1;
        int[] greys = {0xFFFFFF, 0xCCCCCC, 0x999999, 0x666666, 0x333333, 0x000000};
        int greyW = (pw - 8) / greys.length;
        if (mx >= gridX && mx < gridX + greys.length * greyW && my >= extraY && my < extraY + cellH) {
            int idx = (int)(mx - gridX) / greyW;
            if (idx >= 0 && idx < greys.length) {
                sendColorChange(colorPickerNodeIndex, greys[idx]);
                colorPickerNodeIndex = -1;
                return true;
            }
        }
        // A click inside the panel that hits no control is consumed and leaves the picker open.
        return true;
    }

    private void sendColorChange(int nodeIndex, int color) {
        ModNetworking.sendToServer(
            new AbyssWalkActionPacket(
                AbyssWalkActionPacket.Action.SET_COLOR,
                nodeIndex, String.valueOf(color)));
    }
}
