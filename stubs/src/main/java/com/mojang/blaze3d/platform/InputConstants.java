// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.InputConstants: only what the mod calls.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_1 = 49, KEY_2 = 50, KEY_3 = 51;
    public static final int KEY_B = 66, KEY_C = 67, KEY_F = 70, KEY_G = 71, KEY_H = 72, KEY_K = 75, KEY_L = 76,
            KEY_M = 77, KEY_N = 78, KEY_P = 80, KEY_R = 82, KEY_T = 84, KEY_V = 86, KEY_X = 88, KEY_Z = 90;
    public static final int KEY_LCONTROL = 341, KEY_RCONTROL = 345, KEY_LSHIFT = 340, KEY_RSHIFT = 344, KEY_LALT = 342;
    public static final int KEY_ESCAPE = 256, KEY_ENTER = 257, KEY_BACKSPACE = 259;

    private static final java.util.Set<Integer> DOWN = new java.util.HashSet<>();

    /** isKeyDown: whether the key is held on the keyboard. */
    public static boolean m_84830_(long window, int keyCode) { return DOWN.contains(keyCode); }

    /** The host's hook: the keyboard presses or lets go of a key. */
    public static void setKeyDown(int keyCode, boolean down) {
        if (down) DOWN.add(keyCode);
        else DOWN.remove(keyCode);
    }

    public static class Key {
        private final Type type;
        private final int value;

        public Key(Type type, int value) { this.type = type; this.value = value; }

        public int m_84873_() { return value; }
        public Type m_84868_() { return type; }

        @Override public boolean equals(Object o) { return o instanceof Key k && k.type == type && k.value == value; }
        @Override public int hashCode() { return type.hashCode() * 31 + value; }
    }

    public static enum Type {
        KEYSYM, SCANCODE, MOUSE;

        public Key m_84895_(int value) { return new Key(this, value); }
    }
}
