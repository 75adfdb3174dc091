package net.drarerix.sensoryabyss.client.render;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.block.entity.WallCandleHolderBlockEntity;
import net.drarerix.sensoryabyss.world.light.LightColor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side cache of colored light sources around the player, consumed
 * by {@link ColoredLightHaloRenderer}.
 *
 * <p>Every few ticks the blocks around the player are rescanned; each
 * light-emitting block carrying a non-default {@link LightColor#COLOR}
 * or a lit, non-white {@link WallCandleHolderBlockEntity#CANDLE_COLOR}
 * yields one {@link HaloEntry}.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ColoredLightHaloCache {

    /** Horizontal block-radius of the scan. */
    private static final int SCAN_RADIUS = 32;
    /** Vertical block-radius scan: ±16. */
    private static final int SCAN_RADIUS_Y = 16;
    /** Tick cadence between rescans (~every quarter-second at 20 t/s). */
    private static final int SCAN_INTERVAL = 5;
    /**
     * Two halos within this distance² of each other overlap; the alpha
     * is divided by the neighbor count so a room full of nearby
     * colored lights doesn't turn into a wall of full-bright white.
     */
    private static final double OVERLAP_RADIUS_SQ = 36.0; // 6 blocks
    /** Hard ceiling on halo entries per scan. */
    private static final int MAX_ENTRIES = 256;

    /**
     * Both fields are only written from the client tick. entries is volatile and always replaced
     * with a new list, never mutated after publication, so the renderer reads a consistent list.
     */
    private static int tickCounter = 0;
    private static volatile List<HaloEntry> entries = List.of();

    private ColoredLightHaloCache() {}

    /** Most-recently-computed halo entries for the client thread. */
    public static List<HaloEntry> snapshot() {
        return entries;
    }

    /**
     * End-of-tick rescan. Empties the cache when the player or world is
     * missing.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so the counter advances once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        Player player = mc.f_91074_;
        if (level == null || player == null) {
            // Skips the write when the cache is already empty.
            if (!entries.isEmpty()) entries = List.of();
            return;
        }
        tickCounter++;
        // A rescan happens on every fifth qualifying tick. While the level or player is missing
        // the counter is left untouched.
        if (tickCounter < SCAN_INTERVAL) return;
        tickCounter = 0;
        entries = rescan(level, player.m_20183_());
    }

    /**
     * Walk a SCAN_RADIUS / SCAN_RADIUS_Y / SCAN_RADIUS box around
     * {@code center} and collect a {@link HaloEntry} for every
     * light-emitting colored block, stopping at MAX_ENTRIES.
     *
     * @return the found halo entries with their overlap alpha scale applied.
     */
    private static List<HaloEntry> rescan(ClientLevel level, BlockPos center) {
        List<HaloEntry> out = new ArrayList<>();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        int cx = center.m_123341_();
        int cy = center.m_123342_();
        int cz = center.m_123343_();
        // The box is 65 x 33 x 65, which is 139,425 block lookups per rescan.
        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS; dx++) {
            for (int dy = -SCAN_RADIUS_Y; dy <= SCAN_RADIUS_Y; dy++) {
                for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS; dz++) {
                    m.m_122178_(cx + dx, cy + dy, cz + dz);
                    BlockState state = level.m_8055_(m);
                    // The cheap emission test runs first, so property checks only apply to blocks
                    // that give off light.
                    if (state.getLightEmission(level, m) == 0) continue;
                    HaloEntry e = haloFor(state, m);
                    if (e == null) continue;
                    out.add(e);
                    // Once the cap is hit, the kept entries are the ones the loop reached first
                    // (starting from the most negative dx), not the ones nearest the player.
                    if (out.size() >= MAX_ENTRIES) return finalize(out);
                }
            }
        }
        return finalize(out);
    }

    /**
     * Resolve a block-state to a halo entry, or {@code null} for
     * uncolored states. {@link LightColor#COLOR} takes priority over
     * {@link WallCandleHolderBlockEntity#CANDLE_COLOR}.
     */
    private static HaloEntry haloFor(BlockState state, BlockPos pos) {
        if (state.m_61138_(LightColor.COLOR)) {
            int colorId = state.m_61143_(LightColor.COLOR);
            // A COLOR id of 0 means no color and yields no halo from this property.
            if (colorId > 0) {
                LightColor color = LightColor.fromId(colorId);
                return new HaloEntry(pos.m_7949_(), color.getLightRGB(), 1.0f);
            }
        }
        // Candles only count when the lit property exists and is true. White candles are treated
        // as uncolored.
        if (state.m_61138_(WallCandleHolderBlockEntity.CANDLE_COLOR)
                && state.m_61138_(BlockStateProperties.f_61443_)
                && state.m_61143_(BlockStateProperties.f_61443_)) {
            DyeColor candle = state.m_61143_(WallCandleHolderBlockEntity.CANDLE_COLOR);
            if (candle != DyeColor.WHITE) {
                LightColor color = LightColor.fromDye(candle);
                return new HaloEntry(pos.m_7949_(), color.getLightRGB(), 1.0f);
            }
        }
        return null;
    }

    /**
     * Scale each halo's alpha down by the number of other halos within
     * {@link #OVERLAP_RADIUS_SQ}, so clusters of colored lights don't
     * stack into a near-white wash.
     *
     * <p>This loop is O(E²) on the entry count, bounded by MAX_ENTRIES.
     */
    private static List<HaloEntry> finalize(List<HaloEntry> raw) {
        if (raw.isEmpty()) return List.of();
        List<HaloEntry> deconflicted = new ArrayList<>(raw.size());
        for (HaloEntry e : raw) {
            int neighbors = 0;
            for (HaloEntry other : raw) {
                if (other == e) continue;
                // Squared distance against 36 means within 6 blocks. The entry itself is excluded
                // by identity.
                if (e.pos.m_123331_(other.pos) <= OVERLAP_RADIUS_SQ) neighbors++;
            }
            // Zero or one neighbor keeps scale 1.0, and three neighbors give 1/3. Counts come from
            // the unmodified raw list, so the result does not depend on order.
            float scale = 1f / Math.max(1, neighbors);
            deconflicted.add(new HaloEntry(e.pos, e.rgb, scale));
        }
        return deconflicted;
    }

    /**
     * One halo emitted from a colored-light tile.
     *
     * @param pos blockpos of the lit tile (the halo quad is rendered at
     *        {@code pos + (0.5, 0.5, 0.5)}).
     * @param rgb integer RGB (24 low bits) for the halo tint.
     * @param overlapAlphaScale scale factor in {@code (0, 1]}; the
     *        renderer multiplies BASE_ALPHA by this so clusters don't
     *        stack into a near-white wall.
     */
    public record HaloEntry(BlockPos pos, int rgb, float overlapAlphaScale) {}
}
