// Stand-in for Forge 47's net.minecraftforge.eventbus.api.Event: only what the mod calls.
package net.minecraftforge.eventbus.api;

public class Event {

    public static enum Result {
        ALLOW, ALREADY, ATTUNED, BROKE, BURST, DEFAULT, DENY, GAP, HELD, MENDED, NEAR, NOTHING, OFF, REVEALED, SILENCED, SPREAD, STAGGERED, STRUCK, TOO_QUIET, UNTUNED;
    }
}
