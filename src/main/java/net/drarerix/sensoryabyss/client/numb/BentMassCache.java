package net.drarerix.sensoryabyss.client.numb;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.classes.numb.BendMaterial;
import net.drarerix.sensoryabyss.classes.numb.BendShape;
import net.drarerix.sensoryabyss.classes.numb.BentMassPicker;
import net.drarerix.sensoryabyss.network.packet.SyncBentStructuresPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The client's copy of the bent masses synced from the server, with their
 * bounding boxes and centres precomputed for picking.
 */
@OnlyIn(Dist.CLIENT)
public final class BentMassCache {
    private BentMassCache() {
    }

    /**
     * One mass, as the client carries it. {@code centre} is the mean of its
     * block centres.
     */
    public record Piece(int id, BendShape kind, BendMaterial source, Vec3 facing,
                        List<BlockPos> positions, AABB box, Vec3 centre)
            implements BentMassPicker.Massed {
        @Override
        public int massId() {
            return id;
        }

        @Override
        public AABB massBox() {
            return box;
        }

        @Override
        public boolean massHolds(BlockPos p) {
            // Linear scan of the position list.
            return positions.contains(p);
        }
    }

    /**
     * Keyed by mass id, in insertion order, so all() and pick see masses in sync order. A repeated
     * id in one sync replaces the earlier piece.
     */
    private static final Map<Integer, Piece> PIECES = new LinkedHashMap<>();

    /** Reach used when picking masses. */
    public static final double CONTROL_RANGE = 32.0;

    /** Dimension the cached masses belong to, or null. */
    private static ResourceLocation dim;

    /**
     * Replaces the cache with a synced set, tagging it with the current dimension.
     */
    public static void accept(List<SyncBentStructuresPacket.Piece> incoming) {
        // Cleared before the null check, so a null list still empties the cache and retags the
        // dimension.
        PIECES.clear();
        final var mc = Minecraft.m_91087_();
        dim = mc.f_91073_ == null ? null : mc.f_91073_.m_46472_().m_135782_();
        if (incoming == null) return;

        for (var p : incoming) {
            // Empty masses are skipped: build divides by the count and would leave an inverted
            // box.
            if (p.positions().isEmpty()) continue;
            PIECES.put(p.id(), build(p));
        }
    }

    /**
     * Build the record and precompute the box and centre the picker asks for.
     */
    private static Piece build(SyncBentStructuresPacket.Piece p) {
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        double maxZ = -Double.MAX_VALUE;
        double cx = 0;
        double cy = 0;
        double cz = 0;
        for (BlockPos b : p.positions()) {
            minX = Math.min(minX, b.m_123341_());
            // The +1 makes the box cover each whole block. Blocks at x 0 and 2 give a box from 0
            // to 3 and a centre x of 1.5.
            maxX = Math.max(maxX, b.m_123341_() + 1);
            minY = Math.min(minY, b.m_123342_());
            maxY = Math.max(maxY, b.m_123342_() + 1);
            minZ = Math.min(minZ, b.m_123343_());
            maxZ = Math.max(maxZ, b.m_123343_() + 1);
            cx += b.m_123341_() + 0.5;
            cy += b.m_123342_() + 0.5;
            cz += b.m_123343_() + 0.5;
        }
        final int n = p.positions().size();
        // Facing is flattened to the horizontal plane. Positions are copied into an unmodifiable
        // list.
        return new Piece(p.id(), BendShape.byOrdinal(p.kind()),
                BendMaterial.byOrdinal(p.source()), new Vec3(p.facingX(), 0, p.facingZ()),
                List.copyOf(p.positions()),
                new AABB(minX, minY, minZ, maxX, maxY, maxZ),
                new Vec3(cx / n, cy / n, cz / n));
    }

    public static List<Piece> all() {
        // Returns a copy, so callers cannot alter the cache.
        return new ArrayList<>(PIECES.values());
    }

    public static boolean isEmpty() {
        return PIECES.isEmpty();
    }

    public static Piece byId(int id) {
        return PIECES.get(id);
    }

    public static void clear() {
        PIECES.clear();
        dim = null;
    }

    /**
     * Clears the cache when the level is gone or the dimension has changed.
     */
    public static void validate() {
        final var mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            if (!PIECES.isEmpty() || dim != null) clear();
            return;
        }
        final var now = mc.f_91073_.m_46472_().m_135782_();
        // A cache accepted with no level has a null tag and is never cleared by a dimension
        // change.
        if (dim != null && !dim.equals(now)) {
            // Masses from another dimension do not exist in this one.
            clear();
        }
    }

    /**
     * Nearest mass the look ray meets that isn't hidden behind a block.
     */
    public static Piece pick(Vec3 eye, Vec3 look, double range) {
        if (PIECES.isEmpty()) return null;

        final var mc = Minecraft.m_91087_();
        // Stays at MAX_VALUE when there is no level, no player or no block hit, meaning nothing
        // occludes.
        double occluderDist = Double.MAX_VALUE;
        BlockPos occluderPos = null;
        if (mc.f_91073_ != null && mc.f_91074_ != null) {
            // Only collision shapes count and fluids are ignored, so water does not hide a mass.
            final BlockHitResult clip = mc.f_91073_.m_45547_(new ClipContext(eye, eye.m_82549_(look.m_82490_(range)),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.f_91074_));
            if (clip.m_6662_() == HitResult.Type.BLOCK) {
                occluderDist = eye.m_82554_(clip.m_82450_());
                occluderPos = clip.m_82425_();
            }
        }

        return BentMassPicker.pick(new ArrayList<>(PIECES.values()), eye, look, range, occluderDist, occluderPos);
    }
}
