package net.drarerix.sensoryabyss.client.light;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.BeaconBeamBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only seeding of the coloured light volume. Each chunk is flooded inside its own column on
 * load, the column and its neighbours are re-flooded without horizontal bounds on later ticks, and
 * block changes re-flood a box around the edited block.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class RgbLightSeeder {

    /** Packed chunk columns waiting to be re-flooded once their neighbours are loaded. */
    private static final Set<Long> PENDING_BORDER = ConcurrentHashMap.newKeySet();
    /** Max border columns re-flooded per client tick (spreads load after a flood wave). */
    private static final int MAX_COLUMNS_PER_TICK = 32;

    /**
     * Static event handlers only; never instantiated.
     */
    private RgbLightSeeder() {
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Only levels for which m_5776_ holds are seeded; every other level is ignored.
        if (!event.getLevel().m_5776_()) {
            return;
        }
        if (!(event.getChunk() instanceof LevelChunk chunk)) {
            return;
        }
        if (!Config.rgbColoredLightmapOn()) {
            return;
        }
        // Many chunks contain no emitter at all: the common case must stay cheap (no 4096-block scan).
        LevelChunkSection[] sections = chunk.m_7103_();
        int minSection = chunk.m_151560_();

        int cx = chunk.m_7697_().f_45578_;
        int cz = chunk.m_7697_().f_45579_;
        // Shifting by 4 gives block coordinates of the column. For example, cx = -2 gives minX =
        // -32 and maxX = -17.
        int minX = cx << 4;
        int minZ = cz << 4;
        int maxX = minX + 15;
        int maxZ = minZ + 15;
        int minY = chunk.m_141937_();
        // The upper value is exclusive, so subtract one to get the inclusive top block used by the
        // flood bounds.
        int maxY = chunk.m_151558_() - 1;

        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();
        for (int i = 0; i < sections.length; i++) {
            LevelChunkSection section = sections[i];
            if (section == null || section.m_188008_()) {
                continue;
            }
            // Section-level palette filter first: most stone sections contain no emitter at all,
            // so never touch 4096 block states they definitely don't hold.
            if (!section.m_63002_(s -> RgbLightRegistry.rgbOf(s) != 0)) {
                continue;
            }
            // Section index i is relative to minSection. With minSection = -4, i = 0 starts at
            // block y = -64.
            int baseY = (minSection + i) << 4;
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        BlockState state = section.m_62982_(x, y, z);
                        int rgb = RgbLightRegistry.rgbOf(state);
                        if (rgb == 0) {
                            continue;
                        }
                        int wx = minX + x;
                        int wy = baseY + y;
                        int wz = minZ + z;
                        // The flood here passes no touched set, so nothing is remeshed at load
                        // time. Seeing this light relies on the later border re-flood or on other
                        // remeshing.
                        int range = emissionRange(state, chunk, scan.m_122178_(wx, wy, wz));
                        // Clipped to this chunk's own column; cross-border light is filled in by the
                        // deferred column re-flood below.
                        RgbLightFlood.floodEmitter(chunk, wx, wy, wz, rgb, range,
                                minX, minY, minZ, maxX, maxY, maxZ, null);
                    }
                }
            }
        }
        // Queue this column and its 8 neighbours so emitters near the borders re-flood across
        // chunk edges on a later client tick.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                PENDING_BORDER.add(ChunkPos.m_45589_(cx + dx, cz + dz));
            }
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The queue is drained once per tick, at END only. An empty queue costs nothing.
        if (event.phase != TickEvent.Phase.END || PENDING_BORDER.isEmpty()) {
            return;
        }
        if (!Config.rgbColoredLightmapOn()) {
            // Dropping the queue while the feature is off keeps stale columns from flooding when
            // it is turned back on.
            PENDING_BORDER.clear();
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) {
            PENDING_BORDER.clear();
            return;
        }
        // Sections touched by every column this tick are collected in one set, so each is remeshed
        // once, even when columns overlap.
        Set<Long> touched = new HashSet<>();
        int budget = MAX_COLUMNS_PER_TICK;
        Iterator<Long> it = PENDING_BORDER.iterator();
        // The budget is tested after hasNext, so it only drops when a key is taken. At most 32
        // columns run per tick; the rest wait for later ticks.
        while (it.hasNext() && budget-- > 0) {
            long key = it.next();
            // The key is removed before its re-flood, so a column re-queued by a load during this
            // tick stays queued for a later pass.
            it.remove();
            refloodColumn(level, ChunkPos.m_45592_(key), ChunkPos.m_45602_(key), touched);
        }
        remesh(mc.f_91060_, touched);
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (!event.getLevel().m_5776_()) {
            return;
        }
        // This drops the column's stored light across the section range given by the two chunk
        // values.
        RgbLightVolume.removeChunk(event.getChunk().m_7697_().f_45578_, event.getChunk().m_7697_().f_45579_,
                event.getChunk().m_151560_(), event.getChunk().m_151561_());
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel().m_5776_()) {
            RgbLightVolume.clearAll();
            // The volume and the queue are both cleared, so nothing carries over into the next
            // level.
            PENDING_BORDER.clear();
        }
    }

    /**
     * Called on a client block-state change; re-floods the surrounding box when the change can
     * affect coloured light.
     */
    public static void onBlockChanged(ClientLevel level, BlockPos pos, BlockState oldState, BlockState newState) {
        if (!Config.rgbColoredLightmapOn()) {
            return;
        }
        boolean hueChanged = RgbLightRegistry.rgbOf(oldState) != RgbLightRegistry.rgbOf(newState);
        boolean occlusionChanged = oldState.m_60739_(level, pos) != newState.m_60739_(level, pos);
        // Beacon-beam blocks (stained glass) can differ only in dye colour, which neither check
        // above notices.
        boolean glassTintChanged = glassTintKey(oldState) != glassTintKey(newState);

        if (!hueChanged && !occlusionChanged && !glassTintChanged) {
            return; // e.g. waterlog flag only — lighting unchanged
        }
        if (!hueChanged && !anyColourSectionNear(pos)) {
            return; // no coloured light nearby: nothing an occlusion-only edit could change
        }
        // Bounded window: remove + re-flood the 15+15 box around the changed block.
        refloodBox(level, pos);
    }

    /**
     * 0 = not a beacon beam; otherwise {@code dye ordinal + 1}. Only the dye colour affects the tint, so
     * this is the exact key to compare across an old/new state pair.
     */
    private static int glassTintKey(BlockState state) {
        return state.m_60734_() instanceof BeaconBeamBlock beam ? beam.m_7988_().ordinal() + 1 : 0;
    }

    private static void refloodColumn(ClientLevel level, int cx, int cz, Set<Long> touched) {
        // A column with no loaded chunk is skipped and not re-queued.
        LevelChunk chunk = level.m_7726_().m_7131_(cx, cz);
        if (chunk == null) {
            return;
        }
        LevelChunkSection[] sections = chunk.m_7103_();
        int minSection = chunk.m_151560_();
        int minX = cx << 4;
        int minZ = cz << 4;
        int minY = level.m_141937_();
        int maxY = level.m_151558_() - 1;
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();
        for (int i = 0; i < sections.length; i++) {
            LevelChunkSection section = sections[i];
            if (section == null || section.m_188008_()) {
                continue;
            }
            if (!section.m_63002_(s -> RgbLightRegistry.rgbOf(s) != 0)) {
                continue;
            }
            int baseY = (minSection + i) << 4;
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        BlockState state = section.m_62982_(x, y, z);
                        int rgb = RgbLightRegistry.rgbOf(state);
                        if (rgb == 0) {
                            continue;
                        }
                        int wx = minX + x;
                        int wy = baseY + y;
                        int wz = minZ + z;
                        int range = emissionRange(state, level, scan.m_122178_(wx, wy, wz));
                        // Horizontally unbounded; vertically clipped to the world's build height.
                        RgbLightFlood.floodEmitter(level, wx, wy, wz, rgb, range,
                                Integer.MIN_VALUE, minY, Integer.MIN_VALUE, Integer.MAX_VALUE, maxY, Integer.MAX_VALUE, touched);
                    }
                }
            }
        }
    }

    private static void refloodBox(ClientLevel level, BlockPos centre) {
        // This must match the upper clamp in emissionRange. A larger emission range would leave
        // light outside the cleared box.
        final int r = 15; // max RGB emission range
        int cx = centre.m_123341_(), cy = centre.m_123342_(), cz = centre.m_123343_();
        int minY = level.m_141937_();
        int maxY = level.m_151558_() - 1;

        // X and Z stay unclamped, and Y is clamped to build height. The box is 31 blocks wide,
        // centred on the edited block.
        int xMin = cx - r, xMax = cx + r;
        int yMin = Math.max(minY, cy - r), yMax = Math.min(maxY, cy + r);
        int zMin = cz - r, zMax = cz + r;
        // Emitters up to r blocks outside the cleared box can still light it, so the emitter scan
        // reaches r further on every side.
        int exMin = xMin - r, exMax = xMax + r;
        int eyMin = Math.max(minY, yMin - r), eyMax = Math.min(maxY, yMax + r);
        int ezMin = zMin - r, ezMax = zMax + r;

        Set<Long> touched = new HashSet<>();
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();

        // Clearing comes before re-flooding, so light from a removed emitter inside the box
        // disappears rather than persisting.
        RgbLightVolume.clearBox(xMin, yMin, zMin, xMax, yMax, zMax, touched);

        // Arithmetic shift floors toward negative infinity. For example, xMin = -20 gives chunk
        // -2, not -1.
        for (int sx = exMin >> 4; sx <= exMax >> 4; sx++) {
            for (int sz = ezMin >> 4; sz <= ezMax >> 4; sz++) {
                LevelChunk chunk = level.m_7726_().m_7131_(sx, sz);
                if (chunk == null) {
                    continue;
                }
                LevelChunkSection[] sections = chunk.m_7103_();
                int minSection = chunk.m_151560_();
                for (int sy = eyMin >> 4; sy <= eyMax >> 4; sy++) {
                    // Sections are indexed from the chunk's lowest section. Indices outside the
                    // array are skipped.
                    int idx = sy - minSection;
                    if (idx < 0 || idx >= sections.length) {
                        continue;
                    }
                    LevelChunkSection section = sections[idx];
                    if (section == null || section.m_188008_()) {
                        continue;
                    }
                    // The palette check keeps sections without emitters from paying the per-block scan.
                    if (!section.m_63002_(s -> RgbLightRegistry.rgbOf(s) != 0)) {
                        continue;
                    }
                    int baseX = sx << 4, baseY = sy << 4, baseZ = sz << 4;
                    // Intersect the scan box with this section in local 0..15 coordinates. For example,
                    // exMin = 5 and baseX = 0 gives lx0 = 5.
                    int lx0 = Math.max(exMin - baseX, 0), lx1 = Math.min(exMax - baseX, 15);
                    int ly0 = Math.max(eyMin - baseY, 0), ly1 = Math.min(eyMax - baseY, 15);
                    int lz0 = Math.max(ezMin - baseZ, 0), lz1 = Math.min(ezMax - baseZ, 15);

                    for (int ly = ly0; ly <= ly1; ly++) {
                        for (int lz = lz0; lz <= lz1; lz++) {
                            for (int lx = lx0; lx <= lx1; lx++) {
                                BlockState state = section.m_62982_(lx, ly, lz);
                                int rgb = RgbLightRegistry.rgbOf(state);
                                if (rgb == 0) {
                                    continue;
                                }
                                int wx = baseX + lx;
                                int wy = baseY + ly;
                                int wz = baseZ + lz;
                                int range = emissionRange(state, level, scan.m_122178_(wx, wy, wz));
                                RgbLightFlood.floodEmitter(level, wx, wy, wz, rgb, range,
                                        Integer.MIN_VALUE, minY, Integer.MIN_VALUE, Integer.MAX_VALUE, maxY, Integer.MAX_VALUE,
                                        touched);
                            }
                        }
                    }
                }
            }
        }
        // Remeshing runs once, after every emitter has re-flooded, so each touched section is
        // rebuilt a single time.
        remesh(Minecraft.m_91087_().f_91060_, touched);
    }

    private static void remesh(LevelRenderer renderer, Set<Long> touched) {
        for (long sec : touched) {
            // Each touched entry is a packed section key, unpacked into its x, y and z.
            renderer.m_109770_(SectionPos.m_123213_(sec), SectionPos.m_123225_(sec), SectionPos.m_123230_(sec));
        }
    }

    private static int emissionRange(BlockState state, BlockGetter getter, BlockPos pos) {
        int emission = state.getLightEmission(getter, pos);
        // Clamped to 1..15. Emission 0 still floods one block, and 20 is capped at 15, which the
        // refloodBox radius relies on.
        return Math.max(1, Math.min(15, emission));
    }

    /**
     * True if the light volume holds data for any of the 27 sections around {@code pos}
     * (max range 15 reaches at most one section away).
     */
    private static boolean anyColourSectionNear(BlockPos pos) {
        int sx = SectionPos.m_123171_(pos.m_123341_());
        int sy = SectionPos.m_123171_(pos.m_123342_());
        int sz = SectionPos.m_123171_(pos.m_123343_());
        for (int dz = -1; dz <= 1; dz++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dx = -1; dx <= 1; dx++) {
                    // The first hit is enough, so the 27-section search stops early.
                    if (RgbLightVolume.hasSection(SectionPos.m_123209_(sx + dx, sy + dy, sz + dz))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
