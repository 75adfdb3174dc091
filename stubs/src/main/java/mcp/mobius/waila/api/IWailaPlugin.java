// Stand-in for WTHIT's mcp.mobius.waila.api.IWailaPlugin: only what the mod calls.
package mcp.mobius.waila.api;

public interface IWailaPlugin {

    void register(IRegistrar registrar);
}
