// Stand-in for The One Probe's mcjty.theoneprobe.api.IProbeHitEntityData: only what the mod calls.
package mcjty.theoneprobe.api;

public interface IProbeHitEntityData {
}
