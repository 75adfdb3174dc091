// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.Component: only what the mod calls.
package net.minecraft.network.chat;

public interface Component {

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text == null ? "" : text);
    }

    /** translatable: the key is the text (no language files in the stand-in). */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key);
    }

    /** translatable with arguments: the key followed by its arguments. */
    static MutableComponent m_237110_(String key, Object... args) {
        StringBuilder sb = new StringBuilder(key);
        for (Object a : args) sb.append(' ').append(a instanceof Component c ? c.getString() : String.valueOf(a));
        return new MutableComponent(sb.toString());
    }

    /** keybind: the key's name. */
    static MutableComponent m_237117_(String key) {
        return new MutableComponent(key);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    String getString();

    /** copy */
    MutableComponent m_6881_();

    /** getStyle */
    Style m_7383_();
}
