// Stand-in for Forge 47's net.minecraftforge.client.settings.KeyModifier: only what the mod calls.
package net.minecraftforge.client.settings;

public enum KeyModifier {
    CONTROL, SHIFT, ALT, NONE;

    /** Whether the modifier's key (either side) is held; NONE always is. */
    public boolean isActive(IKeyConflictContext context) {
        int left = switch (this) {
            case CONTROL -> 341;
            case SHIFT -> 340;
            case ALT -> 342;
            case NONE -> -1;
        };
        return left == -1 || com.mojang.blaze3d.platform.InputConstants.m_84830_(0L, left)
                || com.mojang.blaze3d.platform.InputConstants.m_84830_(0L, left + 4);
    }
}
