/*
 * Mirrors a player's whole eye state from server to client: eye counts, cooldowns, torn eyes,
 * three sockets with remaining ticks, six permanent eyes with root tick counters, ten wheel slots
 * and the worn eyes. of() reads these fixed slot ranges from IPlayerClassData. encode writes the
 * three maps, then alternates string lists and int arrays, and decode reads them back in the same
 * order. writeMap/readMap and writeStrings/readStrings are paired helpers that each prefix their
 * entries with a count. handle overwrites each part of the client capability and pads any short
 * list or array with empty strings or zeros.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client snapshot of the eye subsystem. Carried as a single mirrored
 * snapshot: the client's
 * {@link net.drarerix.sensoryabyss.capability.player.IPlayerClassData} eye state
 * is replaced wholesale, so every field below is read from {@code IPlayerClassData}.
 */
public class SyncEyeStatePacket {

    // Maximum encoded length of an eye id string.
    private static final int MAX_ID_LEN = 128;

    private final Map<String, Integer> eyeCounts;   // eye → count
    private final Map<String, Integer> cooldowns;   // eye → cooldown
    private final Map<String, Integer> torn;        // torn eye → value
    private final List<String>        sockets;      // 3 socket slots
    private final int[]               socketTicks;  // 3 remaining socket durations
    private final List<String>        permanents;   // 6 permanent eye slots
    private final int[]               permanentRoots; // 6 permanent-eye root tick counters
    private final List<String>        wheelSlots;   // 10 wheel eye slots
    private final List<String>        wornEyes;     // eyes currently worn

    public SyncEyeStatePacket(Map<String, Integer> eyeCounts,
                              Map<String, Integer> cooldowns,
                              Map<String, Integer> torn,
                              List<String> sockets, int[] socketTicks,
                              List<String> permanents, int[] permanentRoots,
                              List<String> wheelSlots, List<String> wornEyes) {
        // Each null argument becomes an empty immutable collection or empty array, so encode never
        // meets a null container and handle falls back to its defaults.
        this.eyeCounts   = eyeCounts   != null ? eyeCounts   : Map.of();
        this.cooldowns   = cooldowns   != null ? cooldowns   : Map.of();
        this.torn        = torn        != null ? torn        : Map.of();
        this.sockets     = sockets     != null ? sockets     : List.of();
        this.socketTicks = socketTicks != null ? socketTicks : new int[0];
        this.permanents  = permanents  != null ? permanents  : List.of();
        this.permanentRoots = permanentRoots != null ? permanentRoots : new int[0];
        this.wheelSlots  = wheelSlots  != null ? wheelSlots  : List.of();
        this.wornEyes    = wornEyes    != null ? wornEyes    : List.of();
    }

    // ── Factory ──────────────────────────────────────────────────────────────

    public static SyncEyeStatePacket of(IPlayerClassData cd) {
        List<String> sockets = new ArrayList<>(3);
        int[] socketTicks   = new int[3];
        // The slot counts 3, 6 and 10 are hard-coded both here and in handle, so they must change
        // together.
        for (int i = 0; i < 3; i++) {
            sockets.add(cd.getEyeSocket(i));
            socketTicks[i] = cd.getEyeSocketTicksLeft(i);
        }
        List<String> perms = new ArrayList<>(6);
        int[] roots = new int[6];
        for (int i = 0; i < 6; i++) {
            perms.add(cd.getPermanentEye(i));
            roots[i] = cd.getPermanentEyeRootTicks(i);
        }
        List<String> wheel = new ArrayList<>(10);
        for (int i = 0; i < 10; i++) wheel.add(cd.getEyeWheelSlot(i));

        // The maps and worn list are copied so the packet holds its own snapshot. LinkedHashMap
        // keeps the source's iteration order when the entries are written.
        return new SyncEyeStatePacket(
            new LinkedHashMap<>(cd.getEyeCountMap()),
            new LinkedHashMap<>(cd.getEyeCooldowns()),
            new LinkedHashMap<>(cd.getTornEyesMap()),
            sockets, socketTicks, perms, roots, wheel, new ArrayList<>(cd.getWornEyes()));
    }

    // ── Codec ────────────────────────────────────────────────────────────────

    private static void writeMap(FriendlyByteBuf buf, Map<String, Integer> map) {
        buf.m_130130_(map.size());
        for (Map.Entry<String, Integer> e : map.entrySet()) {
            // Each entry is its key followed by its value, and readMap reads them in that order
            // with the same MAX_ID_LEN.
            buf.m_130072_(e.getKey(), MAX_ID_LEN);
            buf.m_130130_(e.getValue());
        }
    }

    private static Map<String, Integer> readMap(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        // LinkedHashMap keeps the order the entries arrived in, which is the sender's iteration
        // order.
        Map<String, Integer> map = new LinkedHashMap<>(n);
        for (int i = 0; i < n; i++) {
            map.put(buf.m_130136_(MAX_ID_LEN), buf.m_130242_());
        }
        return map;
    }

    private static void writeStrings(FriendlyByteBuf buf, List<String> list) {
        buf.m_130130_(list.size());
        // A null slot is written as "", so an empty socket or wheel slot arrives as the same ""
        // that handle uses for a missing slot.
        for (String s : list) buf.m_130072_(s == null ? "" : s, MAX_ID_LEN);
    }

    private static List<String> readStrings(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<String> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) list.add(buf.m_130136_(MAX_ID_LEN));
        return list;
    }

    public static void encode(SyncEyeStatePacket p, FriendlyByteBuf buf) {
        writeMap(buf, p.eyeCounts);
        writeMap(buf, p.cooldowns);
        writeMap(buf, p.torn);
        writeStrings(buf, p.sockets);
        // The int arrays sit between string lists in the stream, and decode reads them with
        // m_130100_ at the same positions.
        buf.m_130089_(p.socketTicks);
        writeStrings(buf, p.permanents);
        buf.m_130089_(p.permanentRoots);
        writeStrings(buf, p.wheelSlots);
        writeStrings(buf, p.wornEyes);
    }

    public static SyncEyeStatePacket decode(FriendlyByteBuf buf) {
        Map<String, Integer> counts    = readMap(buf);
        Map<String, Integer> cooldowns = readMap(buf);
        Map<String, Integer> torn      = readMap(buf);
        List<String> sockets  = readStrings(buf);
        int[] socketTicks     = buf.m_130100_();
        List<String> perms    = readStrings(buf);
        int[] roots           = buf.m_130100_();
        List<String> wheel    = readStrings(buf);
        List<String> worn     = readStrings(buf);
        return new SyncEyeStatePacket(counts, cooldowns, torn, sockets, socketTicks,
            perms, roots, wheel, worn);
    }

    // ── Handler ──────────────────────────────────────────────────────────────

    public static void handle(SyncEyeStatePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (Minecraft.m_91087_().f_91074_ == null) return;
            Minecraft.m_91087_().f_91074_
                .getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .ifPresent(cap -> {
                    // The decoded maps go straight to the setters without being copied here.
                    cap.setEyeCountMap(p.eyeCounts);
                    cap.setEyeCooldowns(p.cooldowns);
                    cap.setTornEyesMap(p.torn);
                    for (int i = 0; i < 3; i++) {
                        // If only two socket ids arrived, slot 2 is set to "" with 0 ticks, so a
                        // short list or array never causes an out-of-range read.
                        cap.setEyeSocket(i, i < p.sockets.size() ? p.sockets.get(i) : "");
                        cap.setEyeSocketTicksLeft(i, i < p.socketTicks.length ? p.socketTicks[i] : 0);
                    }
                    for (int i = 0; i < 6; i++) {
                        cap.setPermanentEye(i, i < p.permanents.size() ? p.permanents.get(i) : "");
                        cap.setPermanentEyeRootTicks(i, i < p.permanentRoots.length ? p.permanentRoots[i] : 0);
                    }
                    for (int i = 0; i < 10; i++) {
                        cap.setEyeWheelSlot(i, i < p.wheelSlots.size() ? p.wheelSlots.get(i) : "");
                    }
                    // LinkedHashSet keeps the worn order from the wire and collapses duplicate ids
                    // into one.
                    cap.setWornEyes(new LinkedHashSet<>(p.wornEyes));
                });
        });
        ctx.get().setPacketHandled(true);
    }
}
