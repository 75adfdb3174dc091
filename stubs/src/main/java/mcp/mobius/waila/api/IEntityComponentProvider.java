// Stand-in for WTHIT's mcp.mobius.waila.api.IEntityComponentProvider: only what the mod calls.
package mcp.mobius.waila.api;

import net.minecraft.world.entity.Entity;

public interface IEntityComponentProvider {
    /** Returned as an override, hides the entity looked at (null keeps it). */
    Entity EMPTY_ENTITY = new Entity(null, null);

    /** The entity to show instead of the one looked at; null keeps it. */
    default Entity getOverride(IEntityAccessor accessor, IPluginConfig config) {
        return null;
    }
}
