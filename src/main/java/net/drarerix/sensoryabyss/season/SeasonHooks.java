package net.drarerix.sensoryabyss.season;

/**
 * Lock-free winter-snow flags that other systems read without having to reach into the
 * clock themselves.
 */
public final class SeasonHooks {
    private SeasonHooks() {}

    /**
     * These are volatile because they are written and read from different threads. With both flags
     * set, either one set is enough for winterEverywhere.
     */
    private static volatile boolean serverWinterSnow;
    private static volatile boolean clientWinterSnow;

    /** Set each overworld tick by {@link SeasonEvents}: global winter snow is live. */
    public static void setServerWinterSnow(boolean v) { serverWinterSnow = v; }

    /** Client-side counterpart of the server flag. */
    public static void setClientWinterSnow(boolean v) { clientWinterSnow = v; }

    /** True if global winter snow is currently in effect on either side. */
    public static boolean winterEverywhere() { return serverWinterSnow || clientWinterSnow; }
}
