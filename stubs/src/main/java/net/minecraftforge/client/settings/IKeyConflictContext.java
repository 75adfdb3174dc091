// Stand-in for Forge 47's net.minecraftforge.client.settings.IKeyConflictContext: only what the mod calls.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}
