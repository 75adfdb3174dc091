// Stand-in for The One Probe's mcjty.theoneprobe.api.IProbeConfig: only what the mod calls.
package mcjty.theoneprobe.api;

public interface IProbeConfig {

    IProbeConfig showModName(ConfigMode mode);

    IProbeConfig showMobHealth(ConfigMode mode);

    IProbeConfig showMobGrowth(ConfigMode mode);

    IProbeConfig showMobPotionEffects(ConfigMode mode);

    public enum ConfigMode {
        NOT, NORMAL, EXTENDED;
    }
}
