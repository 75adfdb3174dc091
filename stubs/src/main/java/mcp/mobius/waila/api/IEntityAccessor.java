// Stand-in for WTHIT's mcp.mobius.waila.api.IEntityAccessor: only what the mod calls.
package mcp.mobius.waila.api;

public interface IEntityAccessor {
}
