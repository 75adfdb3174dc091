// Stand-in for WTHIT's mcp.mobius.waila.api.IRegistrar: only what the mod calls.
package mcp.mobius.waila.api;

public interface IRegistrar {

    <T> void addOverride(IEntityComponentProvider provider, Class<T> clazz);
}
