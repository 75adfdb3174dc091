// Stand-in for WTHIT's mcp.mobius.waila.api.IEntityComponentProvider: only what the mod calls.
package mcp.mobius.waila.api;

public interface IEntityComponentProvider {
}
