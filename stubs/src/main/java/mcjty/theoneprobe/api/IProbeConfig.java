// Stand-in for The One Probe's mcjty.theoneprobe.api.IProbeConfig: only what the mod calls.
package mcjty.theoneprobe.api;

public interface IProbeConfig {

    public enum ConfigMode {
        NOT;
    }
}
