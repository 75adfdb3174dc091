package net.drarerix.sensoryabyss.client.blinded.paint;

import it.unimi.dsi.fastutil.ints.Int2LongMap;
import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx;
import net.drarerix.sensoryabyss.client.blinded.BlindedPossessionClient;
import net.drarerix.sensoryabyss.client.blinded.ProjectionClientState;
import net.drarerix.sensoryabyss.client.echo.SoundFrontBuffer;
import net.drarerix.sensoryabyss.client.keybinds.ModKeybindings;
import net.drarerix.sensoryabyss.client.render.PentimentoFieldTexture;
import net.drarerix.sensoryabyss.client.render.PentimentoMatterTexture;
import net.drarerix.sensoryabyss.client.shader.BlindedRevealVolumes;
import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.drarerix.sensoryabyss.entity.ShadowCloneEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Client-side driver of the Blinded pentimento field: while "The Blinded"
 * is active, the player's wake, the Ping breath, heard sounds, reveal
 * volumes and self-sight paint freshness into {@link MemoryPaintField},
 * propagated as flood-filled fronts that stop at blocks. Moving entities
 * are stamped so their visibility fades after they stop.
 *
 * <p>This class is event-bus GLUE: capture, render driving, and persistence.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class MemoryWitness {

    private MemoryWitness() {}

    /** Base freshness lifetime in ticks (config seconds * 20). */
    private static int lifetimeTicks = 1800;

    /** Hollow wake stamp lifetime in ticks: longer-lived than the bare mark. */
    private static int wakeLifetimeTicks = 2700;
    /**
     * 8 seconds before the first tuning.
     */
    private static int entityDryTicks = 160;

    /** Flood budget cap, cells/tick. */
    private static int bfsBudget = 6000;

    /** Contact-front speed, blocks/sec. */
    private static float frontSpeed = 16f;

    private static int tuneTimer = 0;

    /** Active-eye fx: Afterglow lengthens the memory lifetime. */
    private static float memoryMult() {
        float p = net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx
                .potency("afterglow");
        // Full Afterglow potency gives a 2.2× lifetime.
        return p > 0f ? 1f + 1.2f * p : 1f;
    }

    /** The memory lifetime, scaled by active-eye fx. */
    public static float lifetimeTicks() {
        return lifetimeTicks * memoryMult();
    }

    private static void refreshTuning() {
        // Floors the lifetime at 40 ticks. For example, 90 config seconds gives 1800 ticks, and
        // anything under 2 seconds becomes 40.
        lifetimeTicks = Math.max(40,
                (int) (Config.CLIENT.paleMemorySeconds.get() * 20.0));
        // Scales the unscaled base lifetime, so 1800 ticks with a multiplier of 1.5 gives 2700.
        // Afterglow is applied later, when the stamp is made.
        wakeLifetimeTicks = (int) (lifetimeTicks
                * Config.CLIENT.hollowWakeMult.get());
        entityDryTicks = (int) (Config.CLIENT.pentimentoEntityDrySeconds
                .get() * 20.0);
        bfsBudget = Config.CLIENT.pentimentoBfsBudget.get();
        frontSpeed = Config.CLIENT.blindedWireframeFrontSpeed.get().floatValue();
    }

    /**
     * The live radius around you, in blocks: configured presence reach
     * scaled by the active-eye reach multiplier.
     */
    public static float liveRadius() {
        return Config.CLIENT.hollowPresenceReach.get().floatValue()
                * net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx
                        .wireframeReachMult();
    }

    /**
     * Mist density: configured percentage as a fraction, thinned by the
     * active-eye reach multiplier.
     */
    public static float mistDensity() {
        float base = Config.CLIENT.paleMistDensity.get() / 100f;
        // The divisor is floored at 0.85, so density is at most about 1.18× the configured value.
        return base / Math.max(0.85f,
                net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx
                        .wireframeReachMult());
    }

    /**
     * How far any TOUCH reaches: the plain touch reach when no active eye
     * is running, otherwise at least the scaled film reach.
     */
    public static float filmReach() {
        float touch = Config.CLIENT.paleTouchReach.get().floatValue();
        if (!net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx
                .anyActive()) {
            return touch;
        }
        float holds = (float) (Config.CLIENT.hollowFilmReach.get()
                * net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx
                        .wireframeReachMult());
        // Never shorter than the plain touch reach.
        return Math.max(touch, holds);
    }

    /**
     * Should the field be PAINTING? Exactly when "The Blinded" class is
     * active and pentimento is enabled in the common config.
     */
    public static boolean painting() {
        return BlindedVisionShader.isBlindedClassActive()
                && Config.COMMON.enableBlindedPentimento.get();
    }

    // --- per-dimension save files ---

    private static ResourceKey<Level> loadedDim = null;
    private static Path loadedFile = null;
    private static int autosaveTimer = 0;

    private static Path fieldFile(Minecraft mc, ResourceKey<Level> dim) {
        String worldKey;
        if (mc.m_91092_() != null) {
            worldKey = "sp_" + sanitize(mc.m_91092_()
                    .m_129910_().m_5462_());
        } else if (mc.m_91089_() != null) {
            worldKey = "mp_" + sanitize(mc.m_91089_().f_105363_);
        } else {
            worldKey = "unknown";
        }
        String dimName = sanitize(dim.m_135782_().toString());
        // For example: <gamedir>/sensoryabyss/pentimento/sp_<world>/minecraft_overworld.paint.gz.
        return FMLPaths.GAMEDIR.get()
                .resolve("sensoryabyss")
                .resolve("pentimento")
                .resolve(worldKey)
                .resolve(dimName + ".paint.gz");
    }

    private static String sanitize(String s) {
        // For example, "minecraft:the_nether" becomes "minecraft_the_nether". Different names can
        // map to the same result.
        return s == null ? "unknown" : s.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static void saveCurrent() {
        // Nothing is saved until a dimension has been loaded.
        if (loadedDim == null || loadedFile == null) return;
        MemoryPaintField.save(loadedFile, MemoryPaintField.lastKnownNow());
    }

    private static void unload() {
        // Saves before clearing, otherwise the field would be lost.
        saveCurrent();
        MemoryPaintField.clear();
        // Textures hold nothing across worlds either.
        PentimentoFieldTexture.invalidate();
        PentimentoMatterTexture.invalidate();
        loadedDim = null;
        loadedFile = null;
        // Waves and entity ids belong to the world being left, so they are cleared with it.
        WAVES.clear();
        lastMoveTick.clear();
        lastPositions.clear();
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        unload();
    }

    // --- the per-tick loop ---

    /** Last position the wake stamped: stamping needs movement. */
    private static Vec3 lastTouchPos = Vec3.f_82478_;

    /** Tracks the painting on/off transition. */
    private static boolean wasPainting = false;

    /** Base wake radius in blocks. */
    private static final float WAKE_REACH = 4.0f;

    /**
     * Current wake reach: the base radius scaled by the active-eye reach
     * multiplier, capped at twice the base.
     */
    public static float wakeReach() {
        // Example: a reach multiplier of 3 gives 8 blocks, not 12.
        return WAKE_REACH * Math.min(2f,
                net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx
                        .wireframeReachMult());
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            // Unloads only once per exit, because unload() resets loadedDim to null.
            if (loadedDim != null) unload();
            return;
        }

        ResourceKey<Level> dim = mc.f_91073_.m_46472_();
        if (!dim.equals(loadedDim)) {
            // loadedFile still points at the outgoing dimension here, so this save has to run
            // before it is reassigned below. Otherwise the old dimension's paint would be written
            // to the new file or lost.
            if (loadedDim != null) saveCurrent(); // outgoing dim
            MemoryPaintField.clear();
            MemoryPaintField.rebase(mc.f_91073_.m_46467_());
            loadedFile = fieldFile(mc, dim);
            MemoryPaintField.load(loadedFile);
            loadedDim = dim;
            WAVES.clear();
            // Rebuild textures from the just-loaded field rather than
            // rendering freshness that belonged to the previous dimension.
            PentimentoFieldTexture.invalidate();
            PentimentoMatterTexture.invalidate();
        }

        final int now = MemoryPaintField.now32(mc.f_91073_.m_46467_());

        // Resetting wasPainting here makes onsetWash run again every time painting switches back
        // on.
        if (!painting()) { wasPainting = false; return; }

        // Tuning once a second.
        if (++tuneTimer >= 20) {
            tuneTimer = 0;
            refreshTuning();
        }

        final ClientLevel level = mc.f_91073_;
        final Player player = mc.f_91074_;

        // Tuning is refreshed before the wash so the wash uses the current front speed and
        // lifetime, not the defaults.
        if (!wasPainting) {        // painting just switched on
            wasPainting = true;
            refreshTuning();
            onsetWash(player, now);
        }

        wakeTick(level, player, now);
        breathTick(player); // Ping: hold to draw, release to send
        drainSounds(player);
        advanceWaves(level, now);
        volumeTick(level, now);
        selfSightTick(player, now);
        witnessEntities(level, player);

        // Sweep every 10s, player-relative.
        if (level.m_46467_() % 200L == 0L) {
            MemoryPaintField.sweep(
                    now, player.m_146903_(), player.m_146904_(), player.m_146907_());
        }

        // 12000 ticks is 10 minutes at 20 ticks per second, counted only while painting is on.
        if (++autosaveTimer >= 12000) {
            autosaveTimer = 0;
            saveCurrent();
        }
    }

    /**
     * Hollow wake: stamps the sphere of open cells around you, fading
     * toward the rim, with rim cells living longer than the bare mark.
     */
    private static void wakeTick(ClientLevel level, Player player, int now) {
        // Stamp on odd ticks only after moving.
        Vec3 pos = player.m_20182_();
        // Even ticks always stamp. Odd ticks stamp only after moving: a squared distance of 0.5 is
        // about 0.71 blocks. lastTouchPos changes only when a stamp happens.
        if (level.m_46467_() % 2L != 0L && pos.m_82557_(lastTouchPos) < 0.5) return;
        lastTouchPos = pos;

        BlockPos feet = player.m_20183_();
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        final float fullLife = lifetimeTicks();
        final float longevity = Math.max(1f,
                wakeLifetimeTicks * memoryMult() / Math.max(fullLife, 1f));
        final float wakeReach = wakeReach();
        final double capSqr = wakeReach * wakeReach;
        final int rh = Mth.m_14167_(wakeReach);
        // The sphere's centre is 1.5 above the feet block and a cell's centre sits at wy + 0.5, so
        // ddy equals dy - 1. That is why the dy range is centred on 1.
        double cy = feet.m_123342_() + 1.5;
        for (int dx = -rh; dx <= rh; dx++)
        for (int dz = -rh; dz <= rh; dz++) {
            double horiz = dx * dx + dz * dz;
            if (horiz > capSqr) continue;
            // Vertical half-chord of the sphere at this column.
            double half = Math.sqrt(capSqr - horiz);
            // With a reach of 4, the centre column runs dy from -3 to 5. The dsq test below trims
            // the corners.
            int dyLo = Mth.m_14107_(1.0 - half), dyHi = Mth.m_14165_(1.0 + half);
            for (int dy = dyLo; dy <= dyHi; dy++) {
                int wx = feet.m_123341_() + dx, wy = feet.m_123342_() + dy, wz = feet.m_123343_() + dz;
                double ddy = wy + 0.5 - cy;
                double dsq = dx * dx + ddy * ddy + dz * dz;
                if (dsq > capSqr) continue;
                mp.m_122178_(wx, wy, wz);
                BlockState s = level.m_8055_(mp);
                if (s.m_60804_(level, mp)) continue;
                float fade = rimFade(wx, wy, wz, dsq, capSqr);
                // Cells with clarity above 0.7 get up to the longer wake
                // lifetime, ramping to the full multiplier at full clarity.
                float mult = 1f + (longevity - 1f)
                        * Mth.m_14036_((fade - 0.7f) / 0.13740003f, 0f, 1f);
                int ticks = (int) (fullLife * fade * mult);
                if (ticks <= 0) continue;
                MemoryPaintField.paint(wx, wy, wz, now, ticks);
            }
        }
    }

    // --- Ping: hold to draw the breath, release to send the wave ---

    private static boolean breathHeld = false;
    private static int breathTicks = 0;

    /** Remaining ticks of tripled flood budget after a ping or onset wash. */
    private static int budgetBoostTicks = 0;

    private static void breathTick(Player player) {
        boolean down = ModKeybindings.KEY_ECHO_PING.m_90857_();
        if (down) {
            if (!breathHeld) {
                breathHeld = true;
                breathTicks = 0;
            }
            breathTicks++;
            return;
        }
        if (!breathHeld) return;
        breathHeld = false;          // release: the exhale
        float drawFull = Config.CLIENT.hollowDrawSeconds.get()
                .floatValue() * 20f;
        // Draw fraction sets the bloom radius, sound volume and pitch.
        float q = Math.min(1f, breathTicks / Math.max(1f, drawFull));
        float rMin = Config.CLIENT.hollowBloomMin.get().floatValue();
        float rMax = Config.CLIENT.hollowBloomMax.get().floatValue();
        float radius = rMin + (rMax - rMin) * q;
        Minecraft mc = Minecraft.m_91087_();
        // The wave may be dropped as a repeat of a young nearby wave, but the budget boost below
        // still applies.
        firePaintWave(mc.f_91074_.m_146892_(), radius, frontSpeed);
        budgetBoostTicks = Math.max(budgetBoostTicks,
                (int) (20f + 60f * q));
        mc.f_91073_.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_144212_,
                SoundSource.PLAYERS,
                0.4f + 0.3f * q, 1.8f - 0.9f * q, false);
    }

    /** The breath currently drawn, 0..1 (0 when not drawing). */
    public static float targetDraw() {
        if (!breathHeld) return 0f;
        float drawFull = Config.CLIENT.hollowDrawSeconds.get()
                .floatValue() * 20f;
        return Math.min(1f, breathTicks / Math.max(1f, drawFull));
    }

    // --- contact fronts: the traveling wave ---
    //
    // firePaintWave queues fronts; per tick they flood-fill OUTWARD over
    // open space at finite speed (blocks occlude, rims are jittered
    // density) and stamp as they arrive.

    /** One propagating front from a point source. */
    private static final class PaintWave {
        final double ox, oy, oz; // continuous source (rim distance)
        final float capRadius;    // blocks from source
        final float speed;        // blocks/sec of front travel
        float targetR = 0f;      // front extent allowed so far (time-scaled)
        int layer = 0;            // discrete layers expanded so far
        int ageTicks = 0;

        LongList current = new LongArrayList(); // current/next swap per layer
        LongList next = new LongArrayList();
        final LongOpenHashSet visited = new LongOpenHashSet();
        boolean done = false;

        PaintWave(double x, double y, double z, float capRadius, float speed) {
            this.ox = x; this.oy = y; this.oz = z;
            // Every wave is clamped to 24 blocks, so a loud sound's 56 or 28 still floods only 24.
            this.capRadius = Math.min(capRadius, BFS_REACH);
            this.speed = speed;
            long seed = BlockPos.m_121882_(
                    Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
            // The seed cell is only a starting point: expandLayer paints neighbours, never the
            // cell it expands from.
            current.add(seed);
            visited.add(seed);
        }
    }

    private static final ArrayDeque<PaintWave> WAVES = new ArrayDeque<>();
    private static final int MAX_WAVES = 10;
    /** Per-wave cap on visited cells. */
    private static final int MAX_VISITED_PER_WAVE = 60000;
    /** Maximum wave radius in blocks. */
    private static final float BFS_REACH = 24f;

    /** Normalized distance where the rim fade starts. */
    private static final float RIM_FADE_FROM = 0.6f;
    /** Clarity inside the fade start. */
    private static final float CLARITY_FULL_AT = 0.8374f;
    /** Per-cell wobble on the normalized rim distance: ±0.05. */
    private static final float RIM_JITTER = 0.1f;

    /**
     * Queue a contact front from a point, unless a young wave already
     * runs from nearly the same origin with a comparable radius.
     */
    public static void firePaintWave(Vec3 origin, float radius, float speed) {
        for (PaintWave w : WAVES) {
            // A wave counts as a repeat when it is under 15 ticks old, within a Manhattan distance
            // of 4 and at least 80% of the requested radius. Because of the clamp, a request above
            // 30 never matches.
            if (!w.done && w.ageTicks < 15
                    && Math.abs(w.ox - origin.f_82479_) + Math.abs(w.oy - origin.f_82480_)
                                    + Math.abs(w.oz - origin.f_82481_) < 4.0
                    && w.capRadius >= radius * 0.8f) return;
        }
        // The newest wave sits at the tail, so the head is the oldest one to drop.
        while (WAVES.size() >= MAX_WAVES) {
            WAVES.pollFirst(); // drop the oldest
        }
        WAVES.addLast(new PaintWave(origin.f_82479_, origin.f_82480_, origin.f_82481_, radius, speed));
    }

    /**
     * When painting switches on and nothing is fresh at your feet, floods
     * the surroundings with one fast full-reach wave.
     */
    private static void onsetWash(Player player, int now) {
        // Any freshness left at your feet suppresses the wash.
        if (MemoryPaintField.remaining(player.m_20183_(), now) > 0) return;
        // At least 32 blocks/s is 1.6 layers per tick, so the 24-block wash takes about 15 ticks.
        firePaintWave(player.m_146892_(), BFS_REACH, Math.max(frontSpeed * 2f, 32f));
        budgetBoostTicks = Math.max(budgetBoostTicks, 40);
    }

    /** Heard sounds paint from their origin; volume sets the reach. */
    private static void drainSounds(Player player) {
        List<float[]> sounds = SoundFrontBuffer.drainForPaint();
        if (sounds == null) return;
        for (float[] s : sounds) {
            // Each entry holds x, y, z, volume.
            float vol = s[3];
            // Quiet sounds write nothing.
            if (vol < 0.25f) continue;
            // Volume 0.25 gives 3.75 blocks, volume 1 gives 10.5, and the 28 cap is reached near
            // 2.9.
            float radius = Mth.m_14036_(
                    1.5f + vol * 9f, 1.5f, 28f);
            if (vol > 50.0f) radius = 56f;
            firePaintWave(new Vec3(s[0], s[1], s[2]), radius, frontSpeed);
        }
    }

    /**
     * Grow the queued fronts, newest first, under the per-tick flood
     * budget (tripled while a boost is running).
     */
    private static void advanceWaves(ClientLevel level, int now) {
        int budget = budgetBoostTicks > 0 ? bfsBudget * 3 : bfsBudget;
        // The boost counts down once per tick whether or not any wave is running.
        if (budgetBoostTicks > 0) budgetBoostTicks--;

        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        // Newest first, so the latest waves get the budget. Waves that are not reached once the
        // budget runs out neither age nor advance this tick.
        Iterator<PaintWave> it = WAVES.descendingIterator();
        while (it.hasNext() && budget > 0) {
            PaintWave w = it.next();
            if (w.done) continue;
            w.ageTicks++;
            // At 16 blocks/s the limit grows 0.8 per tick, which is one layer about every 1.25
            // ticks. A layer is one face step, so the front's distance is counted in face steps.
            w.targetR += w.speed / 20f;   // the front may expand this far
            // Grow whole layers toward the time front.
            while (!w.done && w.layer < w.targetR && budget > 0) {
                budget = expandLayer(level, w, now, budget, mp);
            }
            // A wave ends only when both of its lists are empty.
            if (w.current.isEmpty() && w.next.isEmpty()) w.done = true;
        }
        WAVES.removeIf(w -> w.done);
    }

    /**
     * Expand one distance-layer: every frontier cell visits its open
     * neighbours, paints them with rim-faded freshness, and queues them
     * for the next layer. Returns the remaining budget.
     */
    private static int expandLayer(ClientLevel level, PaintWave w, int now,
            int budget, BlockPos.MutableBlockPos mp) {
        LongList cur = w.current, nxt = w.next;
        double capSqr = (double) w.capRadius * w.capRadius;
        final float fullLife = lifetimeTicks();
        int i = 0;
        for (; i < cur.size() && budget > 0; i++) {
            long cell = cur.getLong(i);
            int cx = BlockPos.m_121983_(cell);
            int cy = BlockPos.m_122008_(cell);
            int cz = BlockPos.m_122015_(cell);
            for (int d = 0; d < 6; d++) {
                int nx = cx + DX[d], ny = cy + DY[d], nz = cz + DZ[d];
                mp.m_122178_(nx, ny, nz);
                long key = mp.m_121878_();
                // A cell is marked visited before the cap test. Cells outside the cap, and blocked
                // cells, therefore count toward MAX_VISITED_PER_WAVE but are never queued.
                if (!w.visited.add(key)) continue; // already claimed by an earlier layer
                double ddx = nx + 0.5 - w.ox;
                double ddy = ny + 0.5 - w.oy;
                double ddz = nz + 0.5 - w.oz;
                double dsq = ddx * ddx + ddy * ddy + ddz * ddz;
                if (dsq > capSqr) continue;
                // Only cells inside the cap use up the budget.
                budget--;
                BlockState s = level.m_8055_(mp);
                // Only air, or non-occluding blocks without collision,
                // carry the front.
                if (!s.m_60795_()
                        && (s.m_60815_()
                                || !s.m_60812_(level, mp).m_83281_())) continue;
                // Zero-clarity cells are not painted but are still queued, so the front keeps
                // travelling out to the cap.
                int ticks = (int) (fullLife * rimFade(nx, ny, nz, dsq, capSqr));
                if (ticks > 0) {
                    MemoryPaintField.paint(nx, ny, nz, now, ticks);
                }
                nxt.add(key);
            }
        }
        // Budget ran out mid-layer: keep the unexpanded frontier for the next tick.
        if (i < cur.size()) {
            cur.removeElements(0, i);
            return budget;
        }
        w.layer++;
        w.current = nxt;        // swap: the next buffer becomes the frontier
        // The old frontier is cleared and reused as the next buffer, so no lists are allocated per
        // layer.
        w.next = cur;
        cur.clear();
        // Checked after a whole layer, so visited can exceed 60000 by up to one layer.
        if (w.visited.size() > MAX_VISITED_PER_WAVE) w.done = true;
        return budget;
    }

    /**
     * Distance-driven clarity: CLARITY_FULL_AT inside RIM_FADE_FROM of the
     * cap, then a smoothstep fall-off (square-rooted) to zero at the cap,
     * with per-cell jitter on the normalized distance.
     */
    private static float rimFade(int x, int y, int z, double dsq, double capSqr) {
        if (capSqr <= 1e-6) return 1f;      // degenerate cap: no rim to fade
        // rr is the distance as a fraction of the cap. With jitter it moves by up to ±0.05, so
        // rims are uneven but stable per cell.
        float rr = (float) Math.sqrt(dsq / capSqr)
                + RIM_JITTER * (cellNoise(x, y, z) - 0.5f);
        if (rr <= RIM_FADE_FROM) return CLARITY_FULL_AT;
        if (rr >= 1f) return 0f;
        float t = (rr - RIM_FADE_FROM) / (1f - RIM_FADE_FROM);
        // Example: rr = 0.8 gives t = 0.5, ease = 0.5, and clarity 0.8374 × 0.707 ≈ 0.59.
        float ease = 1f - t * t * (3f - 2f * t);
        return CLARITY_FULL_AT * (float) Math.sqrt(ease);
    }

    /** Per-cell hash in 0..1: pure in the cell, so clarity stays stable
     * across rebuilds. */
    private static float cellNoise(int x, int y, int z) {
        // Overflow wraps, so the hash depends on the cell alone.
        int h = x * 0x5F356495 ^ y * 0x6c078965 ^ z * 0x9e3779b1;
        h ^= h >>> 15;
        h *= 0x27D4EB2F;
        h ^= h >>> 13;
        h *= 0xC2B2AE3D;
        h ^= h >>> 16;
        // Uses the top 24 bits, giving a value in [0, 1) that never reaches 1.
        return (h >>> 8) * (1f / (1 << 24));
    }

    /**
     * The six face neighbours: +x, -x, +y, -y, +z, -z.
     */
    private static final int[] DX = {1, -1, 0, 0, 0, 0};
    private static final int[] DY = {0, 0, 1, -1, 0, 0};
    private static final int[] DZ = {0, 0, 0, 0, 1, -1};

    // --- reveal volumes paint ---

    private static final List<float[]> VOLUME_SCRATCH = new ArrayList<>();

    private static void volumeTick(ClientLevel level, int now) {
        // Once a second by level time, and only on ticks while painting is on.
        if (level.m_46467_() % 20L != 0L) return;
        if (!BlindedRevealVolumes.hasAny()) return;
        VOLUME_SCRATCH.clear();
        BlindedRevealVolumes.collect(Vec3.f_82478_, 15, VOLUME_SCRATCH);
        // Each volume fires a wave, radius capped at 7 blocks.
        for (float[] v : VOLUME_SCRATCH) {
            // Each volume entry holds x, y, z and a radius, and the radius is capped at 7 here.
            firePaintWave(new Vec3(v[0], v[1], v[2]), Math.min(v[3], 7f), frontSpeed);
        }
    }

    /**
     * Every 25 ticks, fires a live-radius wave from your eye -- or, while
     * piloting, from the camera entity's eye.
     */
    private static void selfSightTick(Player player, int now) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_.m_46467_() % 25L != 0L) return;
        Vec3 eye = BlindedPossessionClient.isActive() && mc.m_91288_() != null
                ? mc.m_91288_().m_146892_()
                : player.m_146892_();
        firePaintWave(eye, liveRadius(), frontSpeed);
    }

    /** Entities: every 2 ticks, records when each nearby living entity
     * last moved; visibility fades from that tick. */
    private static final Int2LongMap lastMoveTick = new Int2LongOpenHashMap();
    private static final Int2ObjectMap<Vec3> lastPositions =
            new Int2ObjectOpenHashMap<>();

    private static void witnessEntities(ClientLevel level, Player player) {
        long now = level.m_46467_();
        if (now % 2L != 0L) return;
        for (Entity ent : level.m_45933_(player,
                player.m_20191_().m_82400_(64.0))) {
            if (!(ent instanceof LivingEntity le) || !le.m_6084_()) continue;
            int id = le.m_19879_();
            Vec3 pos = le.m_20182_();
            Vec3 last = lastPositions.get(id);
            // The first sighting only records a position. The entity stays at fade 0 until it
            // moves, unless another rule reveals it.
            if (last == null) { lastPositions.put(id, pos); continue; }
            // 0.0025 squared is a 0.05-block shift, and 1e-4 is a speed of 0.01 blocks per tick.
            // The stored position changes only on a move, so slow drift adds up until it passes
            // the threshold.
            if (pos.m_82557_(last) > 0.0025
                    || le.m_20184_().m_82556_() > 1e-4) {
                lastMoveTick.put(id, now);
                lastPositions.put(id, pos);
            }
        }
        // Expire stale move stamps and entities that are gone.
        if (now % 100L == 0L) {
            lastMoveTick.int2LongEntrySet()
                    .removeIf(e -> now - e.getLongValue() > entityDryTicks * 6L);
            lastPositions.int2ObjectEntrySet()
                    .removeIf(e -> level.m_6815_(e.getIntKey()) == null);
        }
    }

    /**
     * Visibility of an entity, 0..1: full when revealed, fed, inside a
     * reveal volume or within reach; otherwise decaying from its last
     * movement over the entity dry time.
     */
    public static float entityFade(LivingEntity le) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return 0f;
        // Your own shadow clone is always visible.
        if (le instanceof ShadowCloneEntity clone
                && mc.f_91074_.m_20148_().equals(clone.getOwnerUUID())) {
            return 1f;
        }
        if (ActiveEyeFx.overlayReveals(le.m_19879_())) return 1f;
        if (ProjectionClientState.feedsSee(le)) return 1f;
        if (BlindedRevealVolumes.hasAny()
                && BlindedRevealVolumes.containsPoint(
                        le.m_20185_(), le.m_20186_() + le.m_20206_() * 0.5, le.m_20189_()))
            return 1f;
        // While piloting, distances count from the camera entity.
        Entity origin = BlindedPossessionClient.isActive() && mc.m_91288_() != null
                ? mc.m_91288_()
                : mc.f_91074_;
        if (origin.m_20270_(le) <= liveRadius()) return 1f;
        float sel = ActiveEyeFx.extraDetectionMult(le, mc.f_91074_);
        if (sel > 1f) {
            double r = Config.CLIENT.blindedMobSightRadius.get()
                    * ActiveEyeFx.wireframeReachMult() * sel;
            if (origin.m_20270_(le) <= r)
                return 1f;
        }
        long moved = lastMoveTick.getOrDefault(le.m_19879_(), Long.MIN_VALUE);
        // An entity never seen moving stays at 0.
        if (moved == Long.MIN_VALUE) return 0f;
        float t = (mc.f_91073_.m_46467_() - moved)
                / Math.max(1f, entityDryTicks);
        // With 160 dry ticks, fade is full for 32 ticks, 0.5 at 96 and 0 at 160.
        return Mth.m_14036_(1.25f - 1.25f * t, 0f, 1f);
    }

    // --- debug ---

    public static String debugLine() {
        Minecraft mc = Minecraft.m_91087_();
        int now = mc.f_91073_ == null ? MemoryPaintField.lastKnownNow()
                : MemoryPaintField.now32(mc.f_91073_.m_46467_());
        float head = 0f, back = 0f, ahead = 0f;
        if (mc.f_91074_ != null) {
            head = freshnessAt(mc.f_91074_.m_20183_().m_7494_(), now);
            Vec3 b = mc.f_91074_.m_20182_()
                    .m_82546_(mc.f_91074_.m_20154_().m_82542_(4.0, 0.0, 4.0));
            back = freshnessAt(BlockPos.m_274561_(b.f_82479_, b.f_82480_ + 1.0, b.f_82481_), now);
            Vec3 a = aheadPoint(8.0);
            ahead = a == null ? -1f : freshnessAt(
                    BlockPos.m_274561_(a.f_82479_, a.f_82480_, a.f_82481_), now);
        }
        return String.format("sections=%d waves=%d lifetime=%ds painting=%s air@head=%.2f air@4back=%.2f air@8ahead=%.2f | REACH x%.2f wake=%.1f whisper=%.1f film=%.1f mist=%.2f (~%.1fb)",
                MemoryPaintField.sectionCount(), WAVES.size(),
                lifetimeTicks / 20, painting(), head,
                back, ahead, ActiveEyeFx.wireframeReachMult(),
                wakeReach(), liveRadius(), filmReach(),
                mistDensity(), Math.log(20.0) / Math.max(0.001, 1.2 * mistDensity()));
    }

    private static float freshnessAt(BlockPos pos, int now) {
        // Divides by the unscaled lifetime, so Afterglow paint can go past 1 before the clamp.
        return Mth.m_14036_((float) MemoryPaintField.remaining(pos, now)
                / lifetimeTicks, 0f, 1f);
    }

    /** The point the given number of blocks ahead of your eye, along the
     * horizontal look direction; null when looking straight up or down. */
    public static Vec3 aheadPoint(double blocks) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return null;
        Vec3 flat = mc.f_91074_.m_20154_().m_82542_(1.0, 0.0, 1.0);
        // A squared length under 1e-4 means the horizontal part of the look vector is under 0.01.
        if (flat.m_82556_() < 1e-4) return null;
        return mc.f_91074_.m_146892_()
                .m_82549_(flat.m_82541_().m_82490_(blocks));
    }
}
