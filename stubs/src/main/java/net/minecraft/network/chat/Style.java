// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.Style: only what the mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, false, false, null, null);

    private final ChatFormatting color;
    private final boolean bold;
    private final boolean italic;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(ChatFormatting color, boolean bold, boolean italic, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    /** withColor(ChatFormatting), or the bold/italic flag for those formats */
    public Style m_131140_(ChatFormatting format) {
        if (format == ChatFormatting.BOLD) return new Style(color, true, italic, clickEvent, hoverEvent);
        if (format == ChatFormatting.ITALIC) return new Style(color, bold, true, clickEvent, hoverEvent);
        return new Style(format, bold, italic, clickEvent, hoverEvent);
    }

    /** withColor(int): an RGB colour, which the stand-in keeps nowhere since it draws no text. */
    public Style m_178520_(int rgb) {
        return this;
    }

    /** withItalic */
    public Style m_131155_(Boolean italic) {
        return new Style(color, bold, italic != null && italic, clickEvent, hoverEvent);
    }

    /** withClickEvent */
    public Style m_131142_(ClickEvent event) {
        return new Style(color, bold, italic, event, hoverEvent);
    }

    /** withHoverEvent */
    public Style m_131144_(HoverEvent event) {
        return new Style(color, bold, italic, clickEvent, event);
    }
}
