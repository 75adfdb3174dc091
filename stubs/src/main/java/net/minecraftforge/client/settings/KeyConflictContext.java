// Stand-in for Forge 47's net.minecraftforge.client.settings.KeyConflictContext: only what the mod calls.
package net.minecraftforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL, GUI, IN_GAME;

    /** Universal keys always work; GUI keys while a screen is open, in-game keys while none is. */
    @Override
    public boolean isActive() {
        if (this == UNIVERSAL) return true;
        return (net.minecraft.client.Minecraft.m_91087_().f_91080_ != null) == (this == GUI);
    }

    @Override
    public boolean conflicts(IKeyConflictContext other) { return this == other || this == UNIVERSAL || other == UNIVERSAL; }
}
