package net.drarerix.sensoryabyss.dimension.dreamscape;

import java.util.ArrayList;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.event.dream.scene.DreamSession;
import net.drarerix.sensoryabyss.event.dream.scene.WakeReason;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Stamps dreamscape chunks on load and runs the per-tick checks for each in-dream player, routing
 * every end-of-dream through {@link DreamWorldManager#exitDream} (the one path that always returns
 * the player).
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
@SuppressWarnings({"null", "deprecation"})
public final class DreamscapeChunkHandler {

    /** Ticks crouch must be held to give up and wake. */
    private static final int GIVE_UP_HOLD_TICKS = 60;
    /** How far below the floor a player may drop before being put back at the entry. */
    private static final int VOID_CATCH_DROP = 12;

    private DreamscapeChunkHandler() {}

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel server)) return;
        if (!DreamscapeDimension.is(server)) return;
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;

        // Example: chunk X 70 maps to lane 2. Negative chunk X gives negative lanes, which
        // allocLane never hands out, so those chunks are never stamped.
        int lane = DreamscapeDimension.laneIndexForChunkX(chunk.m_7697_().f_45578_);
        DreamSession session = DreamWorldManager.sessionForLane(lane);
        if (session == null) return; // no live dreamer on this lane

        try {
            session.scene.stampChunk(chunk, session.laneOrigin, session.seed);
            if (!session.firstStampLogged) {
                session.firstStampLogged = true;
                SensoryAbyss.LOGGER.info("[Dreamscape] stamping {} geometry (first chunk {} on lane {})",
                        session.scene.id(), chunk.m_7697_(), session.laneIndex);
            }
        } catch (Throwable t) {
            SensoryAbyss.LOGGER.error("[Dreamscape] chunk stamp failed at {}", chunk.m_7697_(), t);
        }
    }

    /** Runs at the end of each server tick. Scans the dimension's players: each in-dream player gets
     * their own checks and their own wake path. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase, so the checks run once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        if (server == null) return;
        ServerLevel dreamscape = server.m_129880_(DreamscapeDimension.LEVEL_KEY);
        if (dreamscape == null) return;

        if (dreamscape.m_6907_().isEmpty()) return; // cheap: nobody in the void

        long now = dreamscape.m_46467_();
        // Iterate over a copy, because exitDream moves players out of this level during the loop.
        for (ServerPlayer sp : new java.util.ArrayList<>(dreamscape.m_6907_())) {
            // Saturation is held at zero while in the dreamscape.
            sp.m_36324_().m_150378_(0.0f);

            DreamSession session = DreamWorldManager.sessionFor(sp);
            if (session == null) continue; // in the dimension but no session yet (e.g. mid-teleport)

            // Safety net: a player who falls below the floor is put back at the entry anchor.
            if (sp.m_20186_() < DreamscapeDimension.FLOOR_Y - VOID_CATCH_DROP) {
                BlockPos e = session.laneOrigin.m_121955_(session.scene.entryOffset());
                sp.m_8999_(dreamscape, e.m_123341_() + 0.5, e.m_123342_(), e.m_123343_() + 0.5, sp.m_146908_(), sp.m_146909_());
                sp.m_20334_(0, 0, 0);
                sp.f_19789_ = 0f;
            }

            // Hard time cap — no scene can outlive maxTicks.
            long ticksIn = now - session.enterTick;
            // A maxTicks of zero or less means no cap.
            if (session.scene.maxTicks() > 0 && ticksIn >= session.scene.maxTicks()) {
                DreamWorldManager.exitDream(sp, WakeReason.TIMEOUT);
                continue;
            }

            // Equality, so the hint shows on exactly one tick.
            if (ticksIn == session.scene.minTicks()) {
                sp.m_5661_(Component.m_237113_("§8§oYou could force yourself awake — hold crouch."), true);
            }

            // Give-up detection: crouch held for GIVE_UP_HOLD_TICKS once minTicks has passed.
            if (ticksIn >= session.scene.minTicks() && sp.m_6144_()) {
                // -1 means not holding. The first crouched tick records the start, waking needs 60
                // more ticks of unbroken crouch, and any tick without crouch resets it.
                if (session.giveUpHoldStart < 0) {
                    session.giveUpHoldStart = now;
                } else if (now - session.giveUpHoldStart >= GIVE_UP_HOLD_TICKS) {
                    DreamWorldManager.exitDream(sp, WakeReason.GAVE_UP);
                    continue;
                }
            } else {
                session.giveUpHoldStart = -1L;
            }

            // Scrub stray block entities every 16 ticks.
            if ((sp.f_19797_ & 0xF) == 0) {
                scrubStrayBlockEntities(dreamscape, session);
            }

            // Let the scene decide whether this tick ends the dream.
            WakeReason r = session.scene.serverTick(sp, session);
            // A null reason keeps the dream going.
            if (r != null) {
                DreamWorldManager.exitDream(sp, r);
            }
        }
    }

    /** Remove every block entity in this lane's loaded chunks that the scene does not claim
     * (isSceneBlockEntity), then re-stamp any chunk that had something removed. */
    private static void scrubStrayBlockEntities(ServerLevel dreamscape, DreamSession session) {
        int minCX = session.laneIndex * DreamscapeDimension.LANE_CHUNK_WIDTH;
        int maxCX = minCX + DreamscapeDimension.LANE_CHUNK_WIDTH - 1;
        for (int cx = minCX; cx <= maxCX; cx++) {
            for (int cz = -8; cz <= 127; cz++) {
                LevelChunk chunk = dreamscape.m_7726_().m_7131_(cx, cz);
                if (chunk == null) continue;
                // Chunks with no block entities are skipped before copying the key set.
                if (chunk.m_62954_().isEmpty()) continue;
                boolean removed = false;
                for (BlockPos pos : new java.util.ArrayList<>(chunk.m_62954_().keySet())) {
                    if (session.scene.isSceneBlockEntity(session.laneOrigin, session.seed, pos,
                            chunk.m_8055_(pos))) continue;
                    dreamscape.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 50);
                    removed = true;
                }
                // Re-stamp after a scrub so the scene geometry is restored where blocks were cleared.
                if (removed) {
                    try { session.scene.stampChunk(chunk, session.laneOrigin, session.seed); }
                    catch (Throwable t) { SensoryAbyss.LOGGER.error("[Dreamscape] post-scrub re-stamp failed at {}", chunk.m_7697_(), t); }
                }
            }
        }
    }
}
