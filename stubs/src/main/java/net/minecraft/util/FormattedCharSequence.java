// Stand-in for Minecraft 1.20.1's net.minecraft.util.FormattedCharSequence: only what the mod calls; it
// holds the line's text, which the stand-in's text drawing records.
package net.minecraft.util;

public class FormattedCharSequence {
    private final String text;

    public FormattedCharSequence(String text) { this.text = text; }

    @Override
    public String toString() { return text; }
}
