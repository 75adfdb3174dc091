// Stand-in for Forge 47's net.minecraftforge.client.settings.KeyModifier: only what the mod calls.
package net.minecraftforge.client.settings;

public enum KeyModifier {
    CONTROL, SHIFT, ALT, NONE;
}
