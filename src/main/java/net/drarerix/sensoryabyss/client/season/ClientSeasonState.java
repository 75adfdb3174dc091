/*
 * Keeps the client's copy of the server's season settings and turns them into the current season,
 * the progress within it and the tint strength, which SeasonTint reads on every colour lookup.
 * receive stores a sync and repaints at once if the look changed. Each client tick, onClientTick
 * updates the winter-snow hook and repaints a few queued chunk columns. Once per 24000-tick day it
 * compares SeasonTint's fingerprint with the last one, so chunks are queued only when the computed
 * colours actually change. Disconnecting or losing the level drops the fingerprint and any pending
 * repaint work.
 */
package net.drarerix.sensoryabyss.client.season;

import java.util.ArrayDeque;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.season.Season;
import net.drarerix.sensoryabyss.season.SeasonClock;
import net.drarerix.sensoryabyss.season.SeasonHooks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class ClientSeasonState {

    private ClientSeasonState() {
    }

    private static boolean enabled;
    private static long anchorDay;
    private static long offlineDayTicks;

    /**
     * Default until the first sync; receive clamps later values to at least 1, so SeasonClock
     * never gets a zero or negative length.
     */
    private static int lengthDays = 60;

    private static int startingOrdinal;

    private static float tintStrength = 1.0f;
    private static boolean winterSnowGlobal;

    /**
     * Stores every field, then calls repaintIfLookMoved so a changed sync shows up at once instead
     * of at the next day boundary.
     */
    public static void receive(boolean newEnabled, long newAnchor, long newOffline, int newLengthDays, int newStarting, float newTintStrength, boolean newWinterSnow) {
        enabled = newEnabled;
        anchorDay = newAnchor;
        offlineDayTicks = newOffline;
        lengthDays = Math.max(1, newLengthDays);
        startingOrdinal = newStarting;
        tintStrength = newTintStrength;
        winterSnowGlobal = newWinterSnow;
        SensoryAbyss.LOGGER.info("Season sync received: enabled={} season={} progress={} tint={} winterSnow={}",
                enabled, season().key(), String.format("%.2f", progress()), tintStrength, winterSnowGlobal);
        repaintIfLookMoved();
    }

    @SubscribeEvent
    public static void onClientDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        enabled = false;
        hasFingerprint = false;
        repaintQueue.clear();
        SeasonHooks.setClientWinterSnow(false);
    }

    public static boolean active() {
        return enabled && Minecraft.m_91087_().f_91073_ != null;
    }

    /**
     * Falls back to SUMMER, and progress() to 0.5, when sync disabled seasons or no level is
     * loaded, so tint callers always get a value.
     */
    public static Season season() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (!enabled || level == null) {
            return Season.SUMMER;
        }
        return Season.byIndex(SeasonClock.seasonIndex(seasonDayTime(level), anchorDay, lengthDays, startingOrdinal));
    }

    public static float progress() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (!enabled || level == null) {
            return 0.5f;
        }
        return SeasonClock.seasonProgress(seasonDayTime(level), anchorDay, lengthDays);
    }

    /**
     * The level's m_46468_ value shifted back by offlineDayTicks; all season maths and the day
     * counter in onClientTick use this shifted time.
     */
    private static long seasonDayTime(ClientLevel level) {
        return level.m_46468_() - offlineDayTicks;
    }

    public static float tintStrength() {
        return enabled ? tintStrength : 0f;
    }

    /**
     * Long.MIN_VALUE marks that no day has been seen yet; onClientTick then takes a baseline
     * fingerprint without repainting.
     */
    private static long lastRebuildDay = Long.MIN_VALUE;

    /**
     * Packed chunk positions waiting to be repainted; queueChunkRepaint fills it and
     * drainRepaintQueue takes COLUMNS_PER_TICK of them per tick.
     */
    private static final ArrayDeque<Long> repaintQueue = new ArrayDeque<>();

    private static final int COLUMNS_PER_TICK = 4;

    private static long lastFingerprint;
    private static boolean hasFingerprint;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;

        // Recomputed every tick, so the hook follows season changes and is false whenever the
        // level is gone or sync disabled the feature.
        SeasonHooks.setClientWinterSnow(level != null && enabled && winterSnowGlobal && season() == Season.WINTER);
        if (level == null) {
            lastRebuildDay = Long.MIN_VALUE;
            hasFingerprint = false;
            repaintQueue.clear();
            return;
        }

        drainRepaintQueue();

        // For example, shifted time 47999 gives day 1 and 48000 gives day 2, so the check below
        // runs once per day rather than every tick.
        long day = seasonDayTime(level) / 24000L;
        if (day == lastRebuildDay) {
            return;
        }
        // On the first day seen, the chunks were just built with the current colours, so only the
        // fingerprint is recorded.
        boolean first = lastRebuildDay == Long.MIN_VALUE;
        lastRebuildDay = day;
        if (first) {
            lastFingerprint = SeasonTint.lookFingerprint();
            hasFingerprint = true;
            return;
        }
        repaintIfLookMoved();
    }

    private static void repaintIfLookMoved() {
        long fp = SeasonTint.lookFingerprint();
        // A matching fingerprint means every sampled colour quantizes the same, so a repaint would
        // change nothing visible.
        if (hasFingerprint && fp == lastFingerprint) {
            return;
        }
        lastFingerprint = fp;
        hasFingerprint = true;
        queueChunkRepaint();
    }

    private static void queueChunkRepaint() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91060_ == null) {
            return;
        }
        mc.f_91073_.m_104810_();
        repaintQueue.clear();
        ChunkPos center = mc.f_91074_.m_146902_();
        // One more than the option value; for example, radius 3 queues a 7x7 square of 49 columns.
        int radius = mc.f_91066_.m_193772_() + 1;

        // Queue chunk columns ring by ring outward from the player's chunk
        for (int ring = 0; ring <= radius; ring++) {
            for (int dx = -ring; dx <= ring; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    // Only cells on the square ring's border, where the larger offset equals ring,
                    // are added, so each column is queued once and ring r adds 8r columns.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) == ring) {
                        repaintQueue.add(ChunkPos.m_45589_(center.f_45578_ + dx, center.f_45579_ + dz));
                    }
                }
            }
        }
    }

    private static void drainRepaintQueue() {
        if (repaintQueue.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || mc.f_91060_ == null) {
            repaintQueue.clear();
            return;
        }
        // At most four columns are polled per tick, and a column whose chunk is missing still uses
        // up its slot; 49 columns take 13 ticks.
        for (int budget = COLUMNS_PER_TICK; budget > 0 && !repaintQueue.isEmpty(); budget--) {
            long packed = repaintQueue.poll();
            int cx = ChunkPos.m_45592_(packed);
            int cz = ChunkPos.m_45602_(packed);
            LevelChunk chunk = level.m_7726_().m_7587_(cx, cz, ChunkStatus.f_62326_, false);
            // Chunks the chunk source does not return are skipped rather than retried.
            if (chunk == null) {
                continue;
            }
            LevelChunkSection[] sections = chunk.m_7103_();
            for (int i = 0; i < sections.length; i++) {
                // Sections for which m_188008_ returns true are skipped; each other section is
                // passed on with its y taken as level.m_151560_() plus its array index.
                if (!sections[i].m_188008_()) {
                    mc.f_91060_.m_109770_(cx, level.m_151560_() + i, cz);
                }
            }
        }
    }
}
