// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.InputConstants: only what the mod calls.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_1 = 49, KEY_2 = 50, KEY_3 = 51;
    public static final int KEY_B = 66, KEY_C = 67, KEY_F = 70, KEY_G = 71, KEY_H = 72, KEY_K = 75, KEY_L = 76,
            KEY_M = 77, KEY_N = 78, KEY_P = 80, KEY_R = 82, KEY_T = 84, KEY_V = 86, KEY_X = 88, KEY_Z = 90;
    public static final int KEY_LCONTROL = 341, KEY_RCONTROL = 345, KEY_LSHIFT = 340, KEY_RSHIFT = 344, KEY_LALT = 342;
    public static final int KEY_ESCAPE = 256, KEY_ENTER = 257, KEY_BACKSPACE = 259;

    private static final java.util.Set<Integer> DOWN = new java.util.HashSet<>();
    /** The keys by the names options.txt saves them under (key.keyboard.k, key.mouse.left). */
    private static final java.util.Map<String, Key> BY_NAME = new java.util.HashMap<>();

    static {
        String[] keyboard = {"space", "32", "apostrophe", "39", "comma", "44", "minus", "45", "period", "46", "slash", "47",
                "semicolon", "59", "equal", "61", "left.bracket", "91", "backslash", "92", "right.bracket", "93",
                "grave.accent", "96", "escape", "256", "enter", "257", "tab", "258", "backspace", "259", "insert", "260",
                "delete", "261", "right", "262", "left", "263", "down", "264", "up", "265", "page.up", "266",
                "page.down", "267", "home", "268", "end", "269", "caps.lock", "280", "scroll.lock", "281", "num.lock", "282",
                "print.screen", "283", "pause", "284", "keypad.decimal", "330", "keypad.divide", "331",
                "keypad.multiply", "332", "keypad.subtract", "333", "keypad.add", "334", "keypad.enter", "335",
                "keypad.equal", "336", "left.shift", "340", "left.control", "341", "left.alt", "342", "left.win", "343",
                "right.shift", "344", "right.control", "345", "right.alt", "346", "right.win", "347", "menu", "348",
                "unknown", "-1"};
        for (int i = 0; i < keyboard.length; i += 2) name("key.keyboard." + keyboard[i], Type.KEYSYM, Integer.parseInt(keyboard[i + 1]));
        for (char c = 'a'; c <= 'z'; c++) name("key.keyboard." + c, Type.KEYSYM, Character.toUpperCase(c));
        for (int i = 0; i <= 9; i++) {
            name("key.keyboard." + i, Type.KEYSYM, '0' + i);
            name("key.keyboard.keypad." + i, Type.KEYSYM, 320 + i);
        }
        for (int i = 1; i <= 25; i++) name("key.keyboard.f" + i, Type.KEYSYM, 289 + i);
        name("key.mouse.left", Type.MOUSE, 0);
        name("key.mouse.right", Type.MOUSE, 1);
        name("key.mouse.middle", Type.MOUSE, 2);
        for (int i = 4; i <= 8; i++) name("key.mouse." + i, Type.MOUSE, i - 1);
    }

    private static void name(String name, Type type, int value) {
        BY_NAME.put(name, type.m_84895_(value));
    }

    /** getKey: the key saved under this name in options.txt. */
    public static Key m_84851_(String name) {
        Key key = BY_NAME.get(name);
        // Unlisted names throw at once. Minecraft's getKey first parses a numbered name such as
        // key.keyboard.123 into a key before it gives up.
        if (key == null) throw new IllegalArgumentException("Unknown key name: " + name);
        return key;
    }

    /** isKeyDown: whether the key is held on the keyboard. */
    public static boolean m_84830_(long window, int keyCode) { return DOWN.contains(keyCode); }

    /** The host's hook: the keyboard presses or lets go of a key. */
    public static void setKeyDown(int keyCode, boolean down) {
        // Key state lives only in this set. So m_84830_ ignores the window handle and reports only
        // what this hook recorded, not what GLFW would report.
        if (down) DOWN.add(keyCode);
        else DOWN.remove(keyCode);
    }

    public static class Key {
        private final Type type;
        private final int value;

        public Key(Type type, int value) { this.type = type; this.value = value; }

        public int m_84873_() { return value; }
        public Type m_84868_() { return type; }

        /** getName: the name options.txt saves the key under. */
        public String m_84874_() {
            for (java.util.Map.Entry<String, Key> e : BY_NAME.entrySet()) if (e.getValue().equals(this)) return e.getKey();
            return (type == Type.MOUSE ? "key.mouse." : "key.keyboard.") + value;
        }

        /** getDisplayName: a printable key's character (as the keyboard layout names it), else the key's name. */
        public net.minecraft.network.chat.Component m_84875_() {
            String name = m_84874_();
            String last = name.substring(name.lastIndexOf('.') + 1);
            return type == Type.KEYSYM && last.length() == 1 ? net.minecraft.network.chat.Component.m_237113_(last)
                    : net.minecraft.network.chat.Component.m_237115_(name);
        }

        @Override public boolean equals(Object o) { return o instanceof Key k && k.type == type && k.value == value; }
        @Override public int hashCode() { return type.hashCode() * 31 + value; }
    }

    public static enum Type {
        KEYSYM, SCANCODE, MOUSE;

        /**
         * A fresh Key comes back on every call, where Minecraft's getOrCreate returns one cached
         * instance per code. Compare keys with equals, not ==.
         */
        public Key m_84895_(int value) { return new Key(this, value); }
    }
}
