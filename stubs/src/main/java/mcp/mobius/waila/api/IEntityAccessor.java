// Stand-in for WTHIT's mcp.mobius.waila.api.IEntityAccessor: only what the mod calls.
package mcp.mobius.waila.api;

import net.minecraft.world.entity.Entity;

public interface IEntityAccessor {

    <T extends Entity> T getEntity();
}
