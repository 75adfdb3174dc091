// Stand-in for The One Probe's mcjty.theoneprobe.api.IProbeConfigProvider: only what the mod calls.
package mcjty.theoneprobe.api;

public interface IProbeConfigProvider {
}
