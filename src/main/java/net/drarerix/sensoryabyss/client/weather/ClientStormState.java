/*
 * Keeps the latest storm cell list from the server, plus an eased x/z position for each cell id.
 * receive swaps in the new list and drops eased entries for ids that are gone. tickSmoothing moves
 * each eased position 30% of the way toward the reported one. renderX/renderZ read the eased
 * value, or the raw coordinate when no entry exists.
 */
package net.drarerix.sensoryabyss.client.weather;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.network.packet.SyncStormCellsPacket;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ClientStormState {
    private ClientStormState() {}

    /**
     * Replaced whole on each receive or reset; this class never changes a list in place.
     */
    private static volatile List<SyncStormCellsPacket.CellData> cells = List.of();

    private static final Map<Integer, double[]> smooth = new HashMap<>();

    public static void receive(List<SyncStormCellsPacket.CellData> incoming) {
        List<SyncStormCellsPacket.CellData> list = incoming != null ? incoming : List.of();

        Set<Integer> ids = new HashSet<>();
        for (SyncStormCellsPacket.CellData c : list) {
            ids.add(c.id());
            // A new id starts at its reported position; a known id keeps its eased value.
            smooth.computeIfAbsent(c.id(), k -> new double[]{c.x(), c.z()});
        }

        smooth.keySet().removeIf(id -> !ids.contains(id));

        cells = list;
    }

    public static void tickSmoothing() {
        for (SyncStormCellsPacket.CellData c : cells) {
            double[] s = smooth.get(c.id());
            if (s == null) { smooth.put(c.id(), new double[]{c.x(), c.z()}); continue; }
            // Example: eased 0 with target 10 gives 3, then 5.1, then 6.57.
            s[0] += (c.x() - s[0]) * 0.3;
            s[1] += (c.z() - s[1]) * 0.3;
        }
    }

    public static double renderX(SyncStormCellsPacket.CellData c) {
        double[] s = smooth.get(c.id());
        return s != null ? s[0] : c.x();
    }

    public static double renderZ(SyncStormCellsPacket.CellData c) {
        double[] s = smooth.get(c.id());
        return s != null ? s[1] : c.z();
    }

    public static List<SyncStormCellsPacket.CellData> getCells() { return cells; }
    public static int count() { return cells.size(); }

    public static void reset() {
        cells = List.of();
        smooth.clear();
    }
}
