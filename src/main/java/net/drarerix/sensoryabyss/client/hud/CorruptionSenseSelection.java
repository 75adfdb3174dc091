/*
 * Holds the client's selected SenseType, starting at SIGHT; cycleNext steps through
 * SenseType.values() in order, wrapping from last to first.
 */
package net.drarerix.sensoryabyss.client.hud;

import net.drarerix.sensoryabyss.sense.SenseType;

public final class CorruptionSenseSelection {
    private static SenseType current = SenseType.SIGHT;
    private CorruptionSenseSelection() {}
    public static SenseType current() { return current; }

    public static SenseType cycleNext() {
        SenseType[] all = SenseType.values();
        current = all[(current.ordinal() + 1) % all.length];
        return current;
    }
}
