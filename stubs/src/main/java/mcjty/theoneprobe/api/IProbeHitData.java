// Stand-in for The One Probe's mcjty.theoneprobe.api.IProbeHitData: only what the mod calls.
package mcjty.theoneprobe.api;

public interface IProbeHitData {
}
