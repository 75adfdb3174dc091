package net.drarerix.sensoryabyss.client.vfx.light;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.block.HangingCandleHolderBlock;
import net.drarerix.sensoryabyss.block.RitualBrazierBlock;
import net.drarerix.sensoryabyss.block.WallCandleHolderBlock;
import net.drarerix.sensoryabyss.block.entity.RitualBrazierBlockEntity;
import net.drarerix.sensoryabyss.block.entity.WallCandleHolderBlockEntity;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.world.light.LightColor;
import net.drarerix.sensoryabyss.world.light.RedstoneGlowBlock;
import net.drarerix.sensoryabyss.world.light.TorchItemFuelTracker;
import net.drarerix.sensoryabyss.world.light.VanillaCandleHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Collects the light emitters around the player — lit candles, wall/hanging candle holders, lit Ritual Braziers,
 * powered redstone grid lights and lit candles held by nearby players — into a flat glow list, and hands the
 * nearest of them to {@link VfxLightManager} as anchored lights.
 *
 * <p>A budgeted, incremental sweep over a fixed section volume around the player (horizontal radius 4, vertical
 * radius 3: 9×9×7 = 567 sections) keeps a per-section cache of emitters, so ticks do no full per-block scan.
 * The 3×3×3 sections around the player are rescanned more often, and sections that drift out of range are evicted.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "sensoryabyss")
public final class CandleLightScanner {

    /**
     * One emitting source — a single light or a whole flame cluster. {@code (x,y,z)} = cluster centroid in world
     * block units; {@code r}/{@code g}/{@code b} 0..1 = colour at unit intensity; {@code intensity} scales the
     * cluster; {@code radius} = reach in blocks; {@code flickerAmp} = flicker depth; {@code seed} = per-emitter
     * time offset; {@code haloAlpha} = halo opacity; {@code haloCore} gates the halo's bright core;
     * {@code glowScale} = glow size per flame (0 = no flame glow); {@code flameOffsets} = packed flame offsets
     * ({@code x,y,z} per flame, relative to the centroid) and {@code flameColors} = per-flame packed 0xRRGGBB —
     * empty arrays for non-flame sources.
     */
    public static final class Glow {
        public final double x, y, z;
        public final float r, g, b;
        public final float intensity;
        public final float radius;
        public final float flickerAmp;
        public final float glowScale;
        public final float seed;
        public final float haloAlpha;
        public final boolean haloCore;
        public final float[] flameOffsets; // packed x,y,z per flame, relative to the centroid (len = 3 × flame count)
        public final int[] flameColors;    // per-flame PACKED 0xRRGGBB (same order as the offsets)
        Glow(double x, double y, double z, float r, float g, float b, float intensity,
             float radius, float flickerAmp, float glowScale, float seed, float haloAlpha, boolean haloCore,
             float[] flameOffsets, int[] flameColors) {
            this.x = x; this.y = y; this.z = z; this.r = r; this.g = g; this.b = b;
            this.intensity = intensity; this.radius = radius; this.flickerAmp = flickerAmp;
            this.glowScale = glowScale; this.seed = seed; this.haloAlpha = haloAlpha; this.haloCore = haloCore;
            this.flameOffsets = flameOffsets; this.flameColors = flameColors;
        }
    }

    /** Block-relative flame points for one to four vanilla candles. */
    private static final float[][][] VANILLA_CANDLE_FLAMES = {
            { {0.5f, 0.5f, 0.5f} },
            { {0.375f, 0.44f, 0.5f}, {0.625f, 0.5f, 0.44f} },
            { {0.5f, 0.313f, 0.625f}, {0.375f, 0.44f, 0.5f}, {0.56f, 0.5f, 0.44f} },
            { {0.44f, 0.313f, 0.56f}, {0.625f, 0.44f, 0.56f}, {0.375f, 0.44f, 0.375f}, {0.56f, 0.5f, 0.375f} },
    };

    /** Glow size multiplier applied to generic self-lit blocks. */
    private static final float GLOW_PER_FLAME = 0.8f;

    /** Plain light tint used by the glowstone and shroomlight grid variants. */
    private static final float[] GRID_WARM = { net.drarerix.sensoryabyss.world.light.LightColor.NONE.getLightR(), net.drarerix.sensoryabyss.world.light.LightColor.NONE.getLightG(), net.drarerix.sensoryabyss.world.light.LightColor.NONE.getLightB() };

    /** Constant light hues (0..1) of the undyed grid variants. */
    private static final float[] GRID_SEA_LANTERN   = { 0.67f, 0.93f, 1.00f };
    private static final float[] GRID_BEACON        = { 0.85f, 0.98f, 1.00f };
    private static final float[] GRID_OCHRE         = { 1.00f, 0.80f, 0.40f };
    private static final float[] GRID_VERDANT       = { 0.53f, 1.00f, 0.53f };
    private static final float[] GRID_PEARLESCENT   = { 1.00f, 0.60f, 0.93f };

    /** Shared empty flame arrays for single-source glows. */
    private static final float[] NO_FLAMES = new float[0];
    private static final int[] NO_COLORS = new int[0];

    /** Horizontal and vertical half-widths of the incremental sweep, in sections around the player's section. */
    private static final int H_RADIUS = 4;
    private static final int V_RADIUS = 3;
    private static final int SWEEP_W = H_RADIUS * 2 + 1;  // 9 (x and z)
    private static final int SWEEP_H = V_RADIUS * 2 + 1;  // 7 (y: -3..+3)
    private static final int SWEEP_TOTAL = SWEEP_W * SWEEP_W * SWEEP_H; // 567

    /** Sections rescanned per tick at the baseline sweep rate. */
    private static final int SECTIONS_PER_TICK = 10;

    /** Sweep rate used until one full sweep has run after a reset or a light-sense toggle. */
    private static final int SECTIONS_PER_TICK_FAST = 64;

    /** Ticks between rescans of the 3×3×3 sections around the player. */
    private static final int NEAR_REFRESH_INTERVAL = 5;
    /** Ticks between evictions of out-of-range sections. */
    private static final int EVICT_INTERVAL = 60;

    /** Squared range within which other players' held lit candles are collected. */
    private static final double HELD_RANGE_SQR = 64.0 * 64.0;

    /** Max number of lights sent to the manager; beyond it only the nearest are kept. */
    private static final int MAX_DEFERRED = 40;

    /** Intensity and reach of a lit grid light. */
    private static final float GRID_INTENSITY = 0.85f;
    private static final float GRID_RADIUS = 9.0f;

    /** Per-section cap on generic luminous blocks ({@link #isGenericLuminous}). */
    private static final int GENERIC_CAP_PER_SECTION = 12;

    /** Flicker depth of a generic luminous block. */
    private static final float GENERIC_FLICKER = 0.35f;

    /** Light emission below which a generic block counts as dim. */
    private static final int DIM_EMISSION = 8;

    /** Single flame at the glow centre for generic luminous blocks. */
    private static final float[] GENERIC_FLAME = { 0f, 0f, 0f };

    /** Packed colour of the single generic flame. */
    private static final int[] GENERIC_COLOR = { net.drarerix.sensoryabyss.world.light.LightColor.NONE.getLightRGB() };

    private CandleLightScanner() {}

    /** Per-section cached emitters, keyed by packed section position. */
    private static final Long2ObjectOpenHashMap<List<Glow>> CACHE = new Long2ObjectOpenHashMap<>();

    /** Flat aggregate rebuilt each tick from {@link #CACHE} + the held candles. */
    private static final List<Glow> GLOWS = new ArrayList<>();
    /**
     * This is a read-only view of the same list that is cleared and refilled every tick, so its
     * contents are only stable within one tick.
     */
    private static final List<Glow> GLOWS_VIEW = Collections.unmodifiableList(GLOWS);

    private static int sweepCursor = 0;
    /** Sections left on the fast sweep; seeded to a full sweep and ticked down by the sweep loop. */
    private static int fastSweepRemaining = SWEEP_TOTAL;
    private static int tickCounter = 0;
    /** Last-tick Blinded/Shattered light-sense state; a toggle clears {@link #CACHE} and restarts the fast sweep. */
    private static boolean blindedSense = false;

    /** The current aggregate emit list, rebuilt each tick (cache contribution + held candles). */
    public static List<Glow> glows() { return GLOWS_VIEW; }

    /** Rescans the section containing {@code pos} right away instead of waiting for the sweep. No-op without a
     *  level. */
    public static void invalidate(BlockPos pos) {
        // scanSection dereferences the level, which is why a missing level returns early here.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        scanSection(mc, SectionPos.m_123171_(pos.m_123341_()), SectionPos.m_123171_(pos.m_123342_()),
                SectionPos.m_123171_(pos.m_123343_()));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase runs, so the scan advances exactly once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        // Paused: leave the scan and the field as they are.
        if (mc.m_91104_()) return;

        // Either feature alone keeps the scan alive. Bloom alone still needs GLOWS, while light
        // projection also needs the anchored lights.
        boolean wantLight = net.drarerix.sensoryabyss.Config.candleLightProjectionOn();
        boolean wantGlow = net.drarerix.sensoryabyss.Config.coloredBloomOn();
        if (!wantLight && !wantGlow) {
            // Both light projection and the bloom are off: drop everything so a re-enable repopulates cleanly.
            if (!GLOWS.isEmpty() || !CACHE.isEmpty()) reset();
            return;
        }

        boolean sense = net.drarerix.sensoryabyss.Config.blindedLightSenseOn() && isBlindedHolder(mc.f_91074_);
        // The old and new light-sense states are compared before any scanning, so sections scanned
        // later this tick already bake the new haloCore value that emit() reads from blindedSense.
        if (sense != blindedSense) {
            // Light-sense toggled: the cached emitters bake the old state, so clear them and resweep fast.
            blindedSense = sense;
            CACHE.clear();
            fastSweepRemaining = SWEEP_TOTAL;
        }

        tickCounter++;
        SectionPos center = SectionPos.m_123199_(mc.f_91074_.m_20183_());

        // Advance the incremental sweep by this tick's budget.
        int perTick = fastSweepRemaining > 0 ? SECTIONS_PER_TICK_FAST : SECTIONS_PER_TICK;
        for (int i = 0; i < perTick; i++) {
            int idx = sweepCursor;
            // The cursor holds a slot relative to the player's current section, not a world
            // position, so moving just shifts which world sections the remaining slots cover. A
            // full baseline pass takes 57 ticks (567 / 10), and a fast pass takes 9 ticks (567 /
            // 64).
            sweepCursor = (sweepCursor + 1) % SWEEP_TOTAL;
            // The slot index is split with x fastest, then z, then y. For example, idx 100 gives
            // dx = 100 % 9 - 4 = -3, dz = (100 / 9) % 9 - 4 = -2 and dy = 100 / 81 - 3 = -2.
            int dx = (idx % SWEEP_W) - H_RADIUS;   // ±4 sections
            int dz = ((idx / SWEEP_W) % SWEEP_W) - H_RADIUS; // ±4 sections
            int dy = (idx / (SWEEP_W * SWEEP_W)) - V_RADIUS;  // ±3 sections
            scanSection(mc, center.m_123170_() + dx, center.m_123206_() + dy, center.m_123222_() + dz);
            if (fastSweepRemaining > 0) fastSweepRemaining--;
        }

        // Near-field refresh: rescan the 3×3×3 sections around the player more often than the sweep reaches them.
        if (tickCounter % NEAR_REFRESH_INTERVAL == 0) {
            for (int dy = -1; dy <= 1; dy++)
                for (int dz = -1; dz <= 1; dz++)
                    for (int dx = -1; dx <= 1; dx++)
                        scanSection(mc, center.m_123170_() + dx, center.m_123206_() + dy, center.m_123222_() + dz);
        }

        // Evict sections that drifted out of range.
        if (tickCounter % EVICT_INTERVAL == 0) {
            evictOutside(center);
        }

        // Rebuild the flat aggregate from the cache, plus the held candles.
        GLOWS.clear();
        // Each rescan replaces a section's list with a new one, so this copy only collects
        // references. Held candles are added afterwards and are never cached.
        for (List<Glow> ls : CACHE.values()) GLOWS.addAll(ls);
        collectHeldCandles(mc);

        // No light projection or nothing to project: clear the anchored lights.
        if (!wantLight || GLOWS.isEmpty()) {
            VfxLightManager.setAnchored(List.of());
            return;
        }

        List<Glow> forLight = GLOWS;
        // While the sense is on, zero-intensity glows (such as a fully dimmed candle) are left out
        // of the light list. They stay in GLOWS, so glows() still shows them.
        if (blindedSense) { // Sense on: skip emitters with no intensity.
            forLight = new ArrayList<>(GLOWS.size());
            for (Glow gl : GLOWS) if (gl.intensity > 0f) forLight.add(gl);
        }
        if (forLight.size() > MAX_DEFERRED) {
            double px = mc.f_91074_.m_20185_(), py = mc.f_91074_.m_20186_(), pz = mc.f_91074_.m_20189_();
            // The list is sorted on a copy so GLOWS keeps its cache order. Only the 40 glows
            // nearest the player, by squared distance, become lights.
            List<Glow> sorted = new ArrayList<>(forLight);
            sorted.sort((a, b) -> Double.compare(distSqr(a, px, py, pz), distSqr(b, px, py, pz)));
            forLight = sorted.subList(0, MAX_DEFERRED);
        }
        List<AnchoredLight> flat = new ArrayList<>(forLight.size());
        for (Glow g : forLight) {
            flat.add(new AnchoredLight(g.x, g.y, g.z,
                    g.r * g.intensity, g.g * g.intensity, g.b * g.intensity, // one light per cluster
                    g.radius, g.flickerAmp, g.seed));
        }
        VfxLightManager.setAnchored(flat);
    }

    /** A client world unload resets the field. */
    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Only the unload of a client-side level resets the cache; server-side unloads are
        // ignored.
        if (event.getLevel().m_5776_()) reset();
    }

    private static void reset() {
        CACHE.clear();
        GLOWS.clear();
        // The sweep restarts at slot 0, which is the (-4, -3, -4) corner. blindedSense and
        // tickCounter are left as they were.
        sweepCursor = 0;
        fastSweepRemaining = SWEEP_TOTAL; // next session/dimension settles fast, too
        VfxLightManager.setAnchored(List.of());
    }

    private static double distSqr(Glow g, double px, double py, double pz) {
        double dx = g.x - px, dy = g.y - py, dz = g.z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Rescans one section, rebuilds its cached emitters, or drops it if it has none. */
    private static void scanSection(Minecraft mc, int secX, int secY, int secZ) {
        long key = SectionPos.m_123209_(secX, secY, secZ);
        // Sections above or below the level's section range have nothing to scan, but any entry
        // cached for them is still removed.
        if (secY < mc.f_91073_.m_151560_() || secY >= mc.f_91073_.m_151561_()) {
            CACHE.remove(key);
            return;
        }
        // Only already-loaded chunks are looked at.
        LevelChunk chunk = mc.f_91073_.m_7726_().m_7587_(secX, secZ, ChunkStatus.f_62326_, false);
        if (chunk == null) {
            CACHE.remove(key);
            return;
        }
        // A section index outside the chunk's section array drops the entry instead of indexing
        // out of bounds.
        int idx = mc.f_91073_.m_151566_(secY);
        LevelChunkSection[] sections = chunk.m_7103_();
        if (idx < 0 || idx >= sections.length) {
            CACHE.remove(key);
            return;
        }
        LevelChunkSection section = sections[idx];
        // Sections that are null, empty, or hold no tracked state per the isTracked predicate skip
        // the 4096-block loop. Their stale entry is also dropped.
        if (section == null || section.m_188008_() || !section.m_63002_(CandleLightScanner::isTracked)) {
            CACHE.remove(key); // drop a stale entry (e.g. the last emitter in this section was just broken)
            return;
        }

        // The list is only allocated once a section yields an emitter, so sections without
        // emitters cost no allocation.
        List<Glow> out = null;
        int genericCount = 0;
        // Section coordinates times 16 give the section's first block. For example, secX = -2
        // gives baseX = -32.
        int baseX = (secX << 4), baseY = (secY << 4), baseZ = (secZ << 4);
        for (int y = 0; y < 16; y++) {
            for (int z = 0; z < 16; z++) {
                for (int x = 0; x < 16; x++) {
                    BlockState state = section.m_62982_(x, y, z);
                    Glow e;
                    if (isCandle(state)) {
                        e = emit(mc, state, baseX + x, baseY + y, baseZ + z);
                    } else if (isLitBrazier(state)) {
                        // A lit Ritual Brazier, coloured by its block entity's client-side tint.
                        e = emitBrazier(mc, baseX + x, baseY + y, baseZ + z);
                    } else if (isGridLight(state)) {
                        // A powered grid light, coloured by its placed dye or else its variant hue.
                        e = emitGridLight(state, baseX + x, baseY + y, baseZ + z);
                    } else if (isGenericLuminous(state)) {
                        // Generic self-lit blocks, capped per section.
                        if (genericCount >= GENERIC_CAP_PER_SECTION) continue;
                        e = emitGeneric(state, baseX + x, baseY + y, baseZ + z);
                        genericCount++;
                    } else {
                        continue;
                    }
                    if (out == null) out = new ArrayList<>(4);
                    out.add(e);
                }
            }
        }
        if (out == null) {
            CACHE.remove(key);
        } else {
            CACHE.put(key, out);
        }
    }

    private static boolean isTracked(BlockState state) {
        return isCandle(state) || isLitBrazier(state) || isGridLight(state) || isGenericLuminous(state);
    }

    /** A powered redstone grid light. */
    private static boolean isGridLight(BlockState state) {
        return state.m_60734_() instanceof RedstoneGlowBlock && state.m_61143_(RedstoneGlowBlock.POWERED);
    }

    /** A lit Ritual Brazier. */
    private static boolean isLitBrazier(BlockState state) {
        return state.m_60734_() instanceof RitualBrazierBlock && state.m_61143_(RitualBrazierBlock.LIT);
    }

    private static boolean isCandle(BlockState state) {
        Block block = state.m_60734_();
        if (block instanceof CandleBlock) return state.m_61143_(CandleBlock.f_152791_);
        if (block instanceof WallCandleHolderBlock) {
            // A holder needs to be lit and hold at least one candle to emit.
            return state.m_61143_(WallCandleHolderBlock.LIT)
                    && state.m_61143_(WallCandleHolderBlock.CANDLES) > 0;
        }
        if (block instanceof HangingCandleHolderBlock) {
            return state.m_61143_(HangingCandleHolderBlock.LIT)
                    && state.m_61143_(HangingCandleHolderBlock.CANDLES) > 0;
        }
        return false;
    }

    /** Generic self-lit blocks; currently none are projected. */
    private static boolean isGenericLuminous(BlockState state) {
        return false;
    }

    private static Glow emit(Minecraft mc, BlockState state, int x, int y, int z) {
        Block block = state.m_60734_();
        BlockPos pos = new BlockPos(x, y, z);

        float[][] flames;
        LightColor[] colors;
        if (block instanceof WallCandleHolderBlock) {
            flames = WallCandleHolderBlock.flamePoints(state);
            // Each candle's own dye (null = plain wick); without a block entity every slot uses the state's colour.
            colors = holderSlotColors(mc, pos, flames.length,
                    state.m_61143_(WallCandleHolderBlock.CANDLE_COLOR));
        } else if (block instanceof HangingCandleHolderBlock) {
            flames = HangingCandleHolderBlock.flamePoints(state);
            colors = holderSlotColors(mc, pos, flames.length,
                    state.m_61143_(HangingCandleHolderBlock.CANDLE_COLOR));
        } else {                                            // loose CandleBlock (every dye flavour)
            // The candle count is clamped to 1..4 because it indexes VANILLA_CANDLE_FLAMES; a
            // count of 1 selects row 0.
            int count = Mth.m_14045_(state.m_61143_(CandleBlock.f_152790_), 1, 4);
            flames = VANILLA_CANDLE_FLAMES[count - 1];
            DyeColor dye = VanillaCandleHelper.getDyeColorOfBlock(block);
            LightColor lc = dye != null ? LightColor.fromDye(dye) : LightColor.NONE;
            colors = new LightColor[count];
            Arrays.fill(colors, lc);
        }
        int count = flames.length;
        // Cluster centroid (mean flame point).
        double cx = 0, cy = 0, cz = 0;
        for (float[] p : flames) { cx += p[0]; cy += p[1]; cz += p[2]; }
        // The centroid is the mean flame point. For two vanilla candles at block x = 10, it is
        // (10.5, y + 0.47, z + 0.47).
        double sx = x + cx / count, sy = y + cy / count, sz = z + cz / count;
        // Per-flame offsets from the centroid, plus a packed per-flame colour; the cluster colour is their mean.
        float[] offsets = new float[count * 3];
        int[] flameColors = new int[count];
        float sr = 0, sg = 0, sb = 0;
        for (int k = 0; k < count; k++) {
            // Each offset is taken in double before the cast to float, so large world coordinates
            // lose no precision in the small relative values.
            offsets[k * 3] = (float) (x + flames[k][0] - sx);
            offsets[k * 3 + 1] = (float) (y + flames[k][1] - sy);
            offsets[k * 3 + 2] = (float) (z + flames[k][2] - sz);
            // The flame colours stay in the same order as the offsets, one packed colour per
            // flame.
            flameColors[k] = colors[k].getLightRGB();
            sr += colors[k].getLightR(); sg += colors[k].getLightG(); sb += colors[k].getLightB();
        }
        // Burn fraction: delivered response of the dimmed light relative to the undimmed base; a base override
        // for this position replaces the count-derived base.
        int base = net.drarerix.sensoryabyss.world.light.ClientCandleDimmerCache.getBaseOverride(pos);
        if (base <= 0) base = net.drarerix.sensoryabyss.world.light.CandleDimmerUtil.baseLightFor(count);
        int effective = net.drarerix.sensoryabyss.world.light.CandleDimmerUtil.computeLight(base,
                net.drarerix.sensoryabyss.world.light.ClientCandleDimmerCache.getDim(pos));
        float full = net.drarerix.sensoryabyss.world.light.CandleDimmerUtil.deliveredResponse(base);
        // When the base response is zero, burn is 1 rather than dividing by zero. Otherwise the
        // ratio is clamped to 0..1.
        float burn = full > 0f
                ? Mth.m_14036_(net.drarerix.sensoryabyss.world.light.CandleDimmerUtil.deliveredResponse(effective) / full, 0.0F, 1.0F)
                : 1F;
        // Intensity follows the burn; reach follows the effective-to-base light ratio.
        float intensity = (0.42f + 0.1f * count) * burn;
        float radius = (4.5f + 0.5f * count) * ((float) effective / base);
        // Halo opacity: a faint 0.3 floor that opens to full at full burn.
        float haloAlpha = 0.3f + 0.7f * burn;
        float glowScale = 0.8f;
        // Per-emitter variance seed (16 bits × 0.001).
        float seed = (Mth.m_14130_(x, y, z) & 0xFFFFL) * 0.001f;
        // haloCore is off while the Blinded light-sense is active.
        return new Glow(sx, sy, sz, sr / count, sg / count, sb / count, intensity, radius,
                1.0f, glowScale, seed, haloAlpha, !blindedSense, offsets, flameColors);
    }

    /** Per-slot candle colours for one candle holder, read from its block entity. Without a wall holder block
     *  entity every slot uses the fallback dye. */
    private static LightColor[] holderSlotColors(Minecraft mc, BlockPos pos, int n, DyeColor fallback) {
        LightColor[] out = new LightColor[n];
        if (mc.f_91073_.m_7702_(pos) instanceof WallCandleHolderBlockEntity holder) {
            for (int k = 0; k < n; k++) {
                DyeColor d = holder.getCandleColor(k);
                // A slot with no dye maps to the plain wick colour.
                out[k] = d == null ? LightColor.NONE : LightColor.fromDye(d);
            }
        } else {
            // Without a WallCandleHolderBlockEntity, every slot uses the single colour stored in
            // the block state.
            Arrays.fill(out, LightColor.fromDye(fallback));
        }
        return out;
    }

    /** The lit Ritual Brazier's light. Colour + burn come from the block entity's client-side state; a missing
     *  block entity, an unset tint or plain white keeps the warm default at full burn. */
    private static Glow emitBrazier(Minecraft mc, int x, int y, int z) {
        int tint = 0xFFB45A; // warm default tint
        float frac = 1f;
        if (mc.f_91073_.m_7702_(new BlockPos(x, y, z)) instanceof RitualBrazierBlockEntity be) {
            int t = be.clientActiveTint();
            // A negative tint counts as unset. Only the low 24 bits are used, and pure white also
            // keeps the default. The default 0xFFB45A splits to r = 1.0, g ≈ 0.706, b ≈ 0.353.
            if (t >= 0 && (t & 0x00FFFFFF) != 0x00FFFFFF) tint = t & 0x00FFFFFF;
            // The burn fraction is floored at 0.25, so the intensity stays within 0.9 × 0.625 =
            // 0.5625 .. 0.9.
            frac = Math.max(0.25f, be.clientBurnFraction());
        }
        float cr = ((tint >> 16) & 0xFF) / 255f;
        float cg = ((tint >> 8) & 0xFF) / 255f;
        float cb = (tint & 0xFF) / 255f;
        float intensity = 0.9f * (0.5f + 0.5f * frac); // a fuller brazier burns harder
        // Per-emitter variance seed (16 bits × 0.001).
        float seed = (Mth.m_14130_(x, y, z) & 0xFFFFL) * 0.001f;
        // The brazier glow sits 1.15 blocks above the block's base. It has no flame glow and no
        // halo, and it reaches 10 blocks.
        return new Glow(x + 0.5, y + 1.15, z + 0.5, cr, cg, cb, intensity, 10.0f, 0.6f, 0.0f, seed, 0.0f, false, NO_FLAMES, NO_COLORS);
    }

    /** A powered grid light's spill. A placed dye ({@link LightColor#COLOR}) wins over the variant hue; a dimmed
     *  light gives proportionally less intensity and reach. */
    private static Glow emitGridLight(BlockState state, int x, int y, int z) {
        RedstoneGlowBlock block = (RedstoneGlowBlock) state.m_60734_();
        // A grid light without the COLOR property reads as dye 0, which means no placed dye.
        int dye = state.m_61138_(LightColor.COLOR)
                ? state.m_61143_(LightColor.COLOR) : 0;
        float cr, cg, cb;
        if (dye != 0) {
            LightColor lc = LightColor.fromId(dye);
            cr = lc.getLightR(); cg = lc.getLightG(); cb = lc.getLightB();
        } else {
            float[] hue = variantHue(block.getVariant());
            cr = hue[0]; cg = hue[1]; cb = hue[2];
        }
        // Dim grade: delivered response at light 11 relative to the block's full light level.
        float full = net.drarerix.sensoryabyss.world.light.CandleDimmerUtil.deliveredResponse(block.fullLightLevel());
        float burn = 1.0f;
        if (state.m_61143_(RedstoneGlowBlock.DIMMED) && full > 0.0f) {
            // A dimmed grid light is graded as if it delivered light 11. With burn = 1 the reach
            // is 9 blocks, and with burn = 0 it would shrink to 4.95.
            burn = Mth.m_14036_(net.drarerix.sensoryabyss.world.light.CandleDimmerUtil.deliveredResponse(11) / full, 0.0F, 1.0F);
        }
        float seed = (Mth.m_14130_(x, y, z) & 0xFFFFL) * 0.001f;
        return new Glow(x + 0.5, y + 0.5, z + 0.5, cr, cg, cb,
                GRID_INTENSITY * burn, GRID_RADIUS * (0.55f + 0.45f * burn), 0.0F, 0.0F, seed, 0.0F, false, NO_FLAMES, NO_COLORS);
    }

    /** Map a {@link RedstoneGlowBlock.LightVariant} to its constant light colour (0..1). */
    private static float[] variantHue(RedstoneGlowBlock.LightVariant variant) {
        // This switch expression must cover every LightVariant, so a new variant needs its own
        // case here.
        return switch (variant) {
            case GLOWSTONE -> GRID_WARM;
            case SEA_LANTERN -> GRID_SEA_LANTERN;
            case BEACON -> GRID_BEACON;
            case SHROOMLIGHT -> GRID_WARM;
            case OCHRE_FROGLIGHT -> GRID_OCHRE;
            case VERDANT_FROGLIGHT -> GRID_VERDANT;
            case PEARLESCENT_FROGLIGHT -> GRID_PEARLESCENT;
        };
    }

    /** A generic self-lit block's glow: a single plain flame with no light reach, sized by its emission. */
    private static Glow emitGeneric(BlockState state, int x, int y, int z) {
        // Dim emitters get a softer halo and a different size curve than bright ones.
        int emission = state.m_60791_();
        float brt = emission / 15f;
        boolean dim = emission < DIM_EMISSION;
        // With emission 15 (bright) the size is 0.8 × 0.9 = 0.72. With emission 4 (dim) it is 0.8
        // × (0.4 + 0.3 × 0.267) ≈ 0.384. The two curves meet near the threshold: 7 gives ≈ 0.432
        // and 8 gives ≈ 0.515.
        float glowScale = GLOW_PER_FLAME * (dim ? (0.4f + 0.3f * brt) : (0.35f + 0.55f * brt));
        float haloAlpha = dim ? 0.3f : 0.8f;
        float seed = (Mth.m_14130_(x, y, z) & 0xFFFFL) * 0.001f;
        return new Glow(x + 0.5, y + 0.55, z + 0.5, net.drarerix.sensoryabyss.world.light.LightColor.NONE.getLightR(), net.drarerix.sensoryabyss.world.light.LightColor.NONE.getLightG(), net.drarerix.sensoryabyss.world.light.LightColor.NONE.getLightB(), 0f, 0f,
                GENERIC_FLICKER, glowScale, seed, haloAlpha, false, GENERIC_FLAME, GENERIC_COLOR);
    }

    /** Adds a glow for every non-spectator player in range holding a lit candle, unless that player is a
     *  Blinded/Shattered holder. */
    private static void collectHeldCandles(Minecraft mc) {
        double px = mc.f_91074_.m_20185_(), py = mc.f_91074_.m_20186_(), pz = mc.f_91074_.m_20189_();
        for (Player p : mc.f_91073_.m_6907_()) {
            if (p.m_5833_()) continue;
            double dx = p.m_20185_() - px, dy = p.m_20186_() - py, dz = p.m_20189_() - pz;
            // Players are only collected within 64 blocks of the local player, compared on squared
            // distance.
            if (dx * dx + dy * dy + dz * dz > HELD_RANGE_SQR) continue;
            ItemStack candle = litCandleStack(p);
            // A player who has no lit candle, or who is a Blinded/Shattered holder, adds no glow.
            if (candle.m_41619_() || isBlindedHolder(p)) continue;
            DyeColor dye = VanillaCandleHelper.getDyeColorOfBlock(Block.m_49814_(candle.m_41720_()));
            LightColor color = dye != null ? LightColor.fromDye(dye) : LightColor.NONE;
            // The held glow sits 1.05 blocks above the player's position. Its seed comes from the
            // low 16 bits of the entity id, scaled by 0.618.
            GLOWS.add(new Glow(p.m_20185_(), p.m_20186_() + 1.05, p.m_20189_(), color.getLightR(), color.getLightG(),
                    color.getLightB(), 0.5f, 5.0f, 0.85f, 0.0f, (p.m_19879_() & 0xFFFF) * 0.618f, 1.0f, false,
                    NO_FLAMES, NO_COLORS));
        }
    }

    /** The lit candle in the main hand, else in the off hand, else the empty stack. */
    private static ItemStack litCandleStack(Player p) {
        ItemStack main = p.m_21205_();
        // The main hand wins, so a lit candle in the off hand only counts when the main hand holds
        // none.
        if (VanillaCandleHelper.isCandle(main) && TorchItemFuelTracker.isLit(main)) return main;
        ItemStack off = p.m_21206_();
        if (VanillaCandleHelper.isCandle(off) && TorchItemFuelTracker.isLit(off)) return off;
        return ItemStack.f_41583_;
    }

    /** Whether the player's affliction class is The Blinded or The Shattered. */
    private static boolean isBlindedHolder(Player p) {
        // A player without the class capability is never treated as a holder.
        IPlayerClassData cd = p.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        return cd != null && (cd.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_BLINDED
                || cd.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED);
    }

    /** Drops cached sections more than 5 sections away horizontally or 4 vertically from the player's section. */
    private static void evictOutside(SectionPos center) {
        ObjectIterator<Map.Entry<Long, List<Glow>>> it = CACHE.entrySet().iterator();
        while (it.hasNext()) {
            long key = it.next().getKey();
            // The eviction box (±5, ±4) is one section wider than the sweep box (±4, ±3). A
            // section therefore survives a one-section move and is not dropped and rescanned back
            // and forth at the edge.
            if (Math.abs(SectionPos.m_123213_(key) - center.m_123170_()) <= 5
                    && Math.abs(SectionPos.m_123225_(key) - center.m_123206_()) <= 4
                    && Math.abs(SectionPos.m_123230_(key) - center.m_123222_()) <= 5) {
                continue;
            }
            // Entries are removed through the iterator, which is what allows the map to change
            // during this walk.
            it.remove();
        }
    }
}
