// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.Font: only what the mod calls.
package net.minecraft.client.gui;

public class Font {
    public final int f_92710_ = 9;
    public final int f_92713_ = 9;
    public final int f_92714_ = 9;
    public final int f_92718_ = 9;

    public int m_92895_(String text) { return text == null ? 0 : text.length() * 6; }
    public int m_92852_(net.minecraft.network.chat.Component text) { return text == null ? 0 : m_92895_(text.getString()); }

    public java.util.List<net.minecraft.util.FormattedCharSequence> m_92923_(net.minecraft.network.chat.Component text, int maxWidth) {
        return new java.util.ArrayList<>();
    }

    public int m_272077_(net.minecraft.network.chat.Component text, float x, float y, int color, boolean shadow,
                         org.joml.Matrix4f matrix, net.minecraft.client.renderer.MultiBufferSource buffer, DisplayMode mode,
                         int backgroundColor, int packedLight) {
        return (int) x + m_92852_(text);
    }

    public static enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET;
    }
}
