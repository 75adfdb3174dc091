// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.Font: only what the mod calls. Every glyph is
// six pixels wide; formatting codes take no room.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int f_92710_ = 9;
    public final int f_92713_ = 9;
    public final int f_92714_ = 9;
    public final int f_92718_ = 9;
    /** The strings drawn into a buffer (in the level, as a name tag is) since the host last took them. */
    private final List<String> drawnInBatch = new ArrayList<>();

    /** The host's hook: the strings drawn in the level since the last call. */
    public List<String> takeDrawnInBatch() {
        List<String> out = new ArrayList<>(drawnInBatch);
        drawnInBatch.clear();
        return out;
    }

    public int m_92895_(String text) {
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) i++;
            else width += 6;
        }
        return width;
    }

    public int m_92852_(net.minecraft.network.chat.Component text) { return text == null ? 0 : m_92895_(text.getString()); }

    /** split: the text in lines no wider than maxWidth, broken at spaces where it can be and at line breaks. */
    public List<FormattedCharSequence> m_92923_(net.minecraft.network.chat.Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.length() == 0 ? word : line + " " + word;
                if (m_92895_(joined) <= maxWidth || line.length() == 0) {
                    line = new StringBuilder(joined);
                } else {
                    lines.add(new FormattedCharSequence(line.toString()));
                    line = new StringBuilder(word);
                }
                while (m_92895_(line.toString()) > maxWidth && line.length() > 1) {
                    int cut = line.length() - 1;
                    while (cut > 1 && m_92895_(line.substring(0, cut)) > maxWidth) cut--;
                    lines.add(new FormattedCharSequence(line.substring(0, cut)));
                    line = new StringBuilder(line.substring(cut));
                }
            }
            lines.add(new FormattedCharSequence(line.toString()));
        }
        return lines;
    }

    public int m_272077_(net.minecraft.network.chat.Component text, float x, float y, int color, boolean shadow,
                         org.joml.Matrix4f matrix, net.minecraft.client.renderer.MultiBufferSource buffer, DisplayMode mode,
                         int backgroundColor, int packedLight) {
        drawnInBatch.add(text.getString());
        return (int) x + m_92852_(text);
    }

    public static enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET;
    }
}
