// Stand-in for The One Probe's mcjty.theoneprobe.api.ITheOneProbe: only what the mod calls.
package mcjty.theoneprobe.api;

public interface ITheOneProbe {

    void registerProbeConfigProvider(IProbeConfigProvider provider);
}
