// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.language.I18n: only what the mod calls.
package net.minecraft.client.resources.language;

public class I18n {
    public static String m_118938_(String key, Object... args) { return key; }
}
