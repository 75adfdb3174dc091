// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.EditBox: only what the mod calls.
package net.minecraft.client.gui.components;

/**
 * Holds no cursor or selection: typing appends at the end and only backspace is handled, unlike
 * the game's box, which edits at the cursor and takes arrow, delete and clipboard keys.
 */
public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private java.util.function.Consumer<String> responder;
    private net.minecraft.network.chat.Component hint;
    private int textColor = 0xE0E0E0;

    public EditBox(net.minecraft.client.gui.Font font, int x, int y, int width, int height, net.minecraft.network.chat.Component message) {
        super(x, y, width, height, message);
    }

    public void m_94144_(String text) {
        this.value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(this.value);
    }

    public String m_94155_() { return value; }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) m_94144_(value);
    }

    public void m_94151_(java.util.function.Consumer<String> responder) { this.responder = responder; }
    public void m_94182_(boolean bordered) { this.bordered = bordered; }
    public void m_94202_(int color) { this.textColor = color; }
    public void m_94205_(int color) {}
    public void m_257771_(net.minecraft.network.chat.Component hint) { this.hint = hint; }

    /** charTyped: a typed character goes in while the box is shown and focused. */
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!f_93624_ || !m_93696_() || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') return false;
        if (value.length() < maxLength) m_94144_(value + codePoint);
        return true;
    }

    /** keyPressed: backspace takes the last character off. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93624_ || !m_93696_() || keyCode != com.mojang.blaze3d.platform.InputConstants.KEY_BACKSPACE) return false;
        if (!value.isEmpty()) m_94144_(value.substring(0, value.length() - 1));
        return true;
    }

    /** renderWidget: the text, or the hint while empty and unfocused. */
    @Override
    public void m_87963_(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        net.minecraft.client.gui.Font font = net.minecraft.client.Minecraft.m_91087_().f_91062_;
        int x = bordered ? m_252754_() + 4 : m_252754_();
        int y = bordered ? m_252907_() + (f_93619_ - 8) / 2 : m_252907_();
        if (value.isEmpty() && !m_93696_() && hint != null) graphics.m_280614_(font, hint, x, y, 0x707070, true);
        else graphics.m_280056_(font, value, x, y, textColor, true);
    }
}
