// Stand-in for Minecraft 1.20.1's net.minecraft.client.KeyMapping (with Forge's additions): only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

public class KeyMapping {
    private final String name;
    private final String category;
    private final IKeyConflictContext context;
    private final KeyModifier modifier;
    private final InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, KeyModifier.NONE, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, KeyModifier.NONE, type, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this(name, context, KeyModifier.NONE, type, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext context, KeyModifier modifier, InputConstants.Type type,
                      int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.modifier = modifier;
        this.key = type.m_84895_(keyCode);
        this.category = category;
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean m_90857_() { return down; }
    public boolean m_90862_() { return key.m_84873_() == -1; }
    public boolean m_90832_(int keyCode, int scanCode) { return key.m_84873_() != -1 && key.m_84873_() == keyCode; }
    public net.minecraft.network.chat.Component m_90863_() { return net.minecraft.network.chat.Component.m_237113_(String.valueOf(key.m_84873_())); }
    public InputConstants.Key getKey() { return key; }
    public IKeyConflictContext getKeyConflictContext() { return context; }
    public KeyModifier getKeyModifier() { return modifier; }
}
