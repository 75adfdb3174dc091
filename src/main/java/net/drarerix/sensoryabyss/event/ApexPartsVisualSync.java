/*
 * Keeps the wearer and every client tracking a Corpse Eater player up to date with that player's
 * six live mutation slots, trials completed and lifetime fed amount. Each server tick compares the
 * current data with a Snap of what was last sent. It calls broadcastToTrackers on any difference,
 * when the keepalive gap is reached, or once when the subclass is lost. build both makes the
 * packet and rewrites the Snap, so every send path keeps that mirror current. A new tracker gets a
 * packet straight away, and the next tick is made to resend to everyone; entries are dropped on
 * logout.
 */
package net.drarerix.sensoryabyss.event;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.apex.ApexMutation;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncApexPartsPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Broadcasts each Apex player's live mutation parts to nearby clients.
 * A packet goes out when the parts, trials or fed step change, and
 * otherwise as a keepalive every ~6 seconds.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class ApexPartsVisualSync {
    private ApexPartsVisualSync() {}

    /**
     * The tick check uses >=, so a player who stays Apex is resent at most 120 ticks after the
     * last send even when nothing changed.
     */
    private static final int KEEPALIVE_TICKS = 120; // 6 s
    /**
     * Fed amounts are compared in steps of 100: 249 rounds to step 2 and 250 to step 3, so growth
     * within one step never triggers a send on its own.
     */
    private static final float FED_STEP = 100f;

    /** Server-side mirror of the last state sent for a player. */
    private static final class Snap {
        /**
         * All six slots start at -1, the same value ordinalOf returns for an id that does not
         * resolve.
         */
        byte[] live = new byte[6];
        int trials = -1;
        int fedStep = -1;
        boolean apex = false;
        long lastSent = Long.MIN_VALUE;

        Snap() { Arrays.fill(live, (byte) -1); }
    }

    private static final Map<UUID, Snap> SNAPS = new ConcurrentHashMap<>();

    /** Forces a fresh send of the player's parts, both to trackers and to the player. */
    public static void broadcastToTrackers(ServerPlayer target) {
        SyncApexPartsPacket pkt = build(target);
        // build returns null only when the player has no class data, and then nothing is sent.
        if (pkt == null) return;
        ModNetworking.sendToTracking(pkt, target);
        ModNetworking.sendToPlayer(pkt, target);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        IPlayerClassData data = sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .orElse(null);
        if (data == null) return;
        boolean apex = isApex(data);
        // The snap stays absent until build has run for this player at least once.
        Snap snap = SNAPS.get(sp.m_20148_());
        if (!apex) {
            // Only a snap that last recorded Apex leads here; build then stores apex false, so the
            // clearing packet goes out a single time.
            if (snap != null && snap.apex) {
                // Just lost Apex. Send once so clients clear their copy.
                broadcastToTrackers(sp);
            }
            return;
        }
        int fedStep = Math.round(data.getLifetimeFed() / FED_STEP);
        // A missing snap or one recording non-Apex means the player has just become Apex, which
        // always sends.
        boolean changed = snap == null || !snap.apex
                || snap.trials != data.getTrialsCompleted()
                || snap.fedStep != fedStep
                || sp.f_19797_ - snap.lastSent >= KEEPALIVE_TICKS
                || sp.f_19797_ < snap.lastSent;
        if (!changed) {
            // The six slots are compared only when none of the cheaper checks above found a
            // change.
            for (int i = 0; i < 6; i++) {
                if (snap.live[i] != ordinalOf(data.getLiveMutation(i))) {
                    changed = true;
                    break;
                }
            }
        }
        if (changed) broadcastToTrackers(sp);
    }

    @SubscribeEvent
    public static void onStartTracking(
            net.minecraftforge.event.entity.player.PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof ServerPlayer target)) return;
        if (!(event.getEntity() instanceof ServerPlayer watcher)) return;
        SyncApexPartsPacket pkt = build(target);
        if (pkt != null) ModNetworking.sendToPlayer(pkt, watcher);
        // Only this watcher got the packet, so let the next tick resend to everyone else.
        Snap snap = SNAPS.get(target.m_20148_());
        // build has just set lastSent to now. Moving it back 120 ticks makes the next tick's check
        // true, because tick+1 minus (tick−120) is 121, so the wearer and all trackers get a fresh
        // packet.
        if (snap != null) snap.lastSent = target.f_19797_ - KEEPALIVE_TICKS;
    }

    @SubscribeEvent
    public static void onLogout(
            net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        SNAPS.remove(event.getEntity().m_20148_());
    }

    private static SyncApexPartsPacket build(ServerPlayer player) {
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .orElse(null);
        if (data == null) return null;
        // The snapshot is created on first use and from here is overwritten with exactly what the
        // packet carries.
        Snap snap = SNAPS.computeIfAbsent(player.m_20148_(), k -> new Snap());
        boolean apex = isApex(data);
        byte[] live = new byte[6];
        for (int i = 0; i < 6; i++) {
            // A non-Apex player gets every slot at -1, trials 0 and fed 0, which is the packet
            // that clears clients' copies.
            live[i] = apex ? ordinalOf(data.getLiveMutation(i)) : -1;
        }
        int trials = apex ? data.getTrialsCompleted() : 0;
        float fed = apex ? data.getLifetimeFed() : 0f;
        snap.live = live;
        snap.trials = trials;
        snap.fedStep = Math.round(fed / FED_STEP);
        snap.apex = apex;
        snap.lastSent = player.f_19797_;
        return new SyncApexPartsPacket(player.m_20148_(), live, trials, fed, apex);
    }

    private static byte ordinalOf(String id) {
        ApexMutation m = ApexMutation.byId(id);
        // Any id that byId does not resolve becomes -1; otherwise the enum ordinal is cast to a
        // byte.
        return m == null ? (byte) -1 : (byte) m.ordinal();
    }

    private static boolean isApex(IPlayerClassData data) {
        // Apex here means having a subclass that is CORPSE_EATER.
        return data.hasSubclass()
                && data.getSubclass() == IPlayerClassData.Subclass.CORPSE_EATER;
    }
}
