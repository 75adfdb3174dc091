// Stand-in for Minecraft 1.20.1's net.minecraft.client.KeyMapping (with Forge's additions): only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

public class KeyMapping {
    /** Forge's key lookup: the mappings bound to each key. */
    private static final java.util.Map<InputConstants.Key, java.util.List<KeyMapping>> BY_KEY = new java.util.HashMap<>();
    private static final java.util.List<KeyMapping> ALL = new java.util.ArrayList<>();

    private final String name;
    private final String category;
    private final IKeyConflictContext context;
    private KeyModifier modifier;
    private InputConstants.Key key;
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
        BY_KEY.computeIfAbsent(key, k -> new java.util.ArrayList<>()).add(this);
        ALL.add(this);
    }

    /**
     * click: one press of the key, counted on the first mapping bound to it whose context is active,
     * one whose modifier is held before one without.
     */
    public static void m_90835_(InputConstants.Key key) {
        java.util.List<KeyMapping> bound = BY_KEY.getOrDefault(key, java.util.List.of());
        for (KeyMapping mapping : bound) {
            if (mapping.modifier != KeyModifier.NONE && mapping.modifier.isActive(mapping.context) && mapping.context.isActive()) {
                mapping.clickCount++;
                return;
            }
        }
        for (KeyMapping mapping : bound) {
            if (mapping.modifier == KeyModifier.NONE && mapping.context.isActive()) {
                mapping.clickCount++;
                return;
            }
        }
    }

    /** set: the key down or up, on every mapping bound to it (up on all, down where the context is active). */
    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : BY_KEY.getOrDefault(key, java.util.List.of())) {
            if (!down || mapping.context.isActive()) mapping.m_7249_(down);
        }
    }

    /** resetMapping: the lookup by key built again, after bindings changed. */
    public static void m_90854_() {
        BY_KEY.clear();
        for (KeyMapping mapping : ALL) BY_KEY.computeIfAbsent(mapping.key, k -> new java.util.ArrayList<>()).add(mapping);
    }

    /** Forge's rebinding: the key and its modifier (as options.txt gives them). */
    public void setKeyModifierAndCode(KeyModifier modifier, InputConstants.Key key) {
        this.modifier = modifier;
        this.key = key;
    }

    /** releaseAll, when a screen opens. */
    static void releaseAll() {
        for (KeyMapping mapping : ALL) mapping.m_7249_(false);
    }

    public void m_7249_(boolean down) { this.down = down; }
    public String m_90860_() { return name; }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean m_90857_() { return down; }
    public boolean m_90862_() { return key.m_84873_() == -1; }
    public boolean m_90832_(int keyCode, int scanCode) { return key.m_84873_() != -1 && key.m_84873_() == keyCode; }
    public net.minecraft.network.chat.Component m_90863_() { return key.m_84875_(); }
    public InputConstants.Key getKey() { return key; }
    public IKeyConflictContext getKeyConflictContext() { return context; }
    public KeyModifier getKeyModifier() { return modifier; }
}
