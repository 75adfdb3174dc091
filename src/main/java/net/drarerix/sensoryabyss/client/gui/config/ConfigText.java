package net.drarerix.sensoryabyss.client.gui.config;

import java.util.List;
import net.drarerix.sensoryabyss.client.gui.GuiUtils;
import net.minecraft.client.gui.Font;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Text fitting for the config screens: word-wrapping to a line budget and clipping to a width.
 */
@OnlyIn(Dist.CLIENT)
final class ConfigText {

    private ConfigText() {}

    /** Cuts characters off the end and appends an ellipsis until the text fits {@code maxW}. */
    static String clip(Font font, String s, int maxW) {
        if (s == null) return "";
        if (font.m_92895_(s) <= maxW) return s;
        while (s.length() > 1 && font.m_92895_(s + "…") > maxW) s = s.substring(0, s.length() - 1);
        return s + "…";
    }

    /**
     * Wraps {@code text} at {@code maxW} pixels into at most {@code maxLines} lines; what does not
     * fit in the last line is clipped with an ellipsis.
     */
    static List<String> wrap(Font font, String text, int maxW, int maxLines) {
        List<String> lines = GuiUtils.wrapToLines(font, text, maxW, maxLines);
        if (!lines.isEmpty()) {
            int last = lines.size() - 1;
            lines.set(last, clip(font, lines.get(last), maxW));
        }
        return lines;
    }
}
