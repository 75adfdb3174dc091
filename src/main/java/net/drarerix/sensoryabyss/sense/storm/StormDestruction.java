package net.drarerix.sensoryabyss.sense.storm;

import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.world.PlayerPlacedBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Destruction from climax storms. Only real storms at stage 5 and up do
 * anything:
 *
 *  • They lift loose surface blocks into the swarm (real falling blocks that
 *    are thrown around the vortex).
 *  • Entities inside the funnel are pulled in, spun and lifted; non-player
 *    living things near the core are also hurt.
 *
 * Only cells with {@code stormType == 0} are affected. The whole feature is
 * gated by {@code Config.COMMON.enableStormDestruction}.
 */
public final class StormDestruction {

    private static final int MAX_AIRBORNE = 90;

    private StormDestruction() {}

    public static void tick(ServerLevel level, StormCell cell) {
        if (!Config.COMMON.enableStormDestruction.get()) return;
        // Checks run cheapest first. Config, storm type, then realStorm and stage 5 or above must
        // all pass.
        if (cell.stormType != 0) return;
        if (!cell.realStorm || cell.intensityStage < 5) return;
        int stageOver = cell.intensityStage - 5;    // 0 at stage 5, 1 at 6, 2 at 7
        // Stage 5, 6 and 7 give a block radius of 4, 6 and 8 and lift 2, 3 and 4 blocks per call.
        // They give an entity radius of 10, 15 and 20 at strength 0.5, 0.65 and 0.8.
        int radius = 4 + stageOver * 2;
        liftBlocks(level, cell, radius, 2 + stageOver);
        flingEntities(level, cell, radius * 2.5, 0.5f + stageOver * 0.15f);
    }

    // ---------------------------------------------------------------- blocks

    private static void liftBlocks(ServerLevel level, StormCell cell, int radius, int maxPerTick) {
        // The count box spans three times the lift radius sideways, and from 4 below to 40 above
        // groundY. No new blocks are lifted while 90 or more falling blocks are in it.
        AABB swarmBox = new AABB(cell.x - radius * 3, cell.groundY - 4, cell.z - radius * 3,
                cell.x + radius * 3, cell.groundY + 40, cell.z + radius * 3);
        if (level.m_45976_(FallingBlockEntity.class, swarmBox).size() >= MAX_AIRBORNE) return;

        for (int n = 0; n < maxPerTick; n++) {
            // Uniform-ish scatter across the core around the storm.
            double ang = level.f_46441_.m_188500_() * Math.PI * 2;
            // Taking the square root of the random value spreads picks evenly over the disc's area
            // instead of bunching them near the centre.
            double d = Math.sqrt(level.f_46441_.m_188500_()) * radius;
            int x = (int) Math.floor(cell.x + Math.cos(ang) * d);
            int z = (int) Math.floor(cell.z + Math.sin(ang) * d);
            // x >> 4 and z >> 4 turn block coordinates into chunk coordinates for this check.
            if (!level.m_7232_(x >> 4, z >> 4)) continue;
            // The heightmap gives the first free Y, so minus one selects the top block itself.
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z) - 1;
            BlockPos pos = new BlockPos(x, y, z);
            if (!canDestroy(level, pos)) continue;

            BlockState state = level.m_8055_(pos);
            FallingBlockEntity fbe = FallingBlockEntity.m_201971_(level, pos, state);
            fbe.f_31943_ = false;
            // Throw *inward and around*: mostly tangential to the core, with a
            // little inward pull, plus a decent upward kick so it is airborne.
            double cx = cell.x - (pos.m_123341_() + 0.5), cz = cell.z - (pos.m_123343_() + 0.5);
            // Adding 0.01 avoids dividing by zero when a block sits exactly under the centre.
            double dist = Math.sqrt(cx * cx + cz * cz) + 0.01;
            double inX = cx / dist, inZ = cz / dist;
            // The tangent is the inward direction turned 90 degrees, which gives every block the
            // same spin direction.
            double tanX = -inZ, tanZ = inX;
            double up = 0.55 + level.f_46441_.m_188500_() * 0.55;
            // The horizontal push is 0.2 inward and 0.5 around the core. The upward push is 0.55
            // to 1.1.
            fbe.m_20334_(inX * 0.2 + tanX * 0.5, up, inZ * 0.2 + tanZ * 0.5);
            fbe.f_19864_ = true;
        }
    }

    private static boolean canDestroy(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Each rejection keeps a block in place: air, fluids, unbreakable blocks, block entities
        // and player-placed blocks.
        if (state.m_60795_()) return false;
        if (!state.m_60819_().m_76178_()) return false;   // never lift water/lava
        if (state.m_60800_(level, pos) < 0) return false;   // bedrock etc.
        if (level.m_7702_(pos) != null) return false;
        if (PlayerPlacedBlocks.isPlayerPlaced(level, pos)) return false;   // player-built blocks survive storms
        return true;
    }

    // -------------------------------------------------------------- entities

    private static void flingEntities(ServerLevel level, StormCell cell, double radius, float strength) {
        Vec3 center = new Vec3(cell.x, cell.groundY, cell.z);
        AABB box = new AABB(center.f_82479_ - radius, center.f_82480_ - 4, center.f_82481_ - radius,
                center.f_82479_ + radius, center.f_82480_ + 36, center.f_82481_ + radius);
        // With a null excluded entity, every entity matching the filter in the box is returned.
        List<Entity> ents = level.m_6249_((Entity) null, box, Entity::m_6084_);
        double r2 = radius * radius;
        for (Entity e : ents) {
            double dx = center.f_82479_ - e.m_20185_(), dz = center.f_82481_ - e.m_20189_();
            double dist2 = dx * dx + dz * dz;
            if (dist2 > r2) continue;
            double dist = Math.sqrt(dist2) + 0.01;
            // Swirl inward + around, with a tangential spin so it reads as a vortex.
            double inX = dx / dist, inZ = dz / dist;
            double tanX = -inZ, tanZ = inX;
            // prox is 1 at the centre and 0 at the edge. At radius 10 and distance 5 it is 0.5.
            double prox = Math.max(0, 1.0 - dist / radius);
            double pull = 0.22 * strength * prox;
            double spin = 0.55 * strength * prox;
            // Lift never drops below 0.3 * strength, even at the edge.
            double lift = (0.3 + 0.55 * prox) * strength;
            double vx = inX * pull + tanX * spin;
            double vz = inZ * pull + tanZ * spin;
            // The push is added to the current motion, so it builds up over repeated calls.
            e.m_20256_(e.m_20184_().m_82520_(vx, lift, vz));
            if (e instanceof ServerPlayer sp) {
                sp.f_19864_ = true;
            } else if (e instanceof LivingEntity le && prox > 0.5) {
                le.m_6469_(level.m_269111_().m_269425_(), strength);
            }
        }
    }
}
