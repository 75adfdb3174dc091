/*
 * Every 10 server ticks, sends each player holding an active sensory tool a ping packet listing
 * points to show. The scent compass sends either the player's own scent trail from
 * ScentTrailManager or nearby living entities weighted by size and distance. The echo lattice
 * sends either nearby entities weighted by horizontal speed or a fixed grid of points around the
 * player, each weighted by how many entities are near it. Mode byte 0 means trail or ripple and 1
 * means source or lattice; a packet goes out only when it has entries.
 */
package net.drarerix.sensoryabyss.event;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.entity.ai.sense.ScentTrailManager;
import net.drarerix.sensoryabyss.item.tool.SensoryTools;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.EchoLatticePingPacket;
import net.drarerix.sensoryabyss.network.packet.ScentCompassPingPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SensoryToolsServerHandler {

    /**
     * Server ticks between pings. The count is held in tickCounter and shared by all levels and
     * players.
     */
    private static final int TICK_INTERVAL = 10;
    /**
     * Maximum number of trail nodes sent, taken from the newest end of the snapshot.
     */
    private static final int MAX_TRAIL_NODES = 32;

    private static final double SCENT_SOURCE_RANGE = 30.0;
    private static final double ECHO_RIPPLE_RANGE = 20.0;

    /**
     * Grid spacing and half-size of the lattice scan, in blocks.
     */
    private static final int LATTICE_CELL = 3;
    private static final int LATTICE_HALF_EXTENT = 6;

    private static int tickCounter;

    private SensoryToolsServerHandler() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so the counter advances once per server tick.
        if (event.phase != TickEvent.Phase.END) return;

        // With pre-increment, calls 1 to 9 return and the 10th resets the counter to 0 and scans.
        if (++tickCounter < TICK_INTERVAL) return;
        tickCounter = 0;

        for (ServerLevel level : event.getServer().m_129785_()) {
            for (ServerPlayer player : level.m_6907_()) {
                tickScentCompass(player, level);
                tickEchoLattice(player, level);
            }
        }
    }

    private static void tickScentCompass(ServerPlayer player, ServerLevel level) {
        // A null stack means no active compass, so nothing is built or sent.
        var stack = SensoryTools.ScentCompassItem.getActiveStack(player);
        if (stack == null) return;

        boolean trailMode = SensoryTools.ScentCompassItem.isTrailMode(stack);
        var entries = new ArrayList<ScentCompassPingPacket.Entry>();

        if (trailMode) {
            buildScentTrailEntries(player, level, entries);
        } else {
            buildScentSourceEntries(player, level, entries);
        }

        if (entries.isEmpty()) return;

        ModNetworking.sendToPlayer(
                new ScentCompassPingPacket((byte) (trailMode ? 0 : 1), entries), player);
    }

    private static void buildScentTrailEntries(ServerPlayer player, ServerLevel level,
                                               List<ScentCompassPingPacket.Entry> out) {
        var uuid = player.m_20148_();
        var trail = ScentTrailManager.get(level).getTrailSnapshot(uuid);
        if (trail.isEmpty()) return;

        long now = level.m_46467_();
        // Start keeps only the newest MAX_TRAIL_NODES entries; for a 50-node trail, start is 18
        // and count is 32.
        int start = Math.max(0, trail.size() - MAX_TRAIL_NODES);
        int count = Math.min(trail.size() - start, MAX_TRAIL_NODES + 16);

        for (int i = 0; i < count; i++) {
            var node = trail.get(start + i);
            // Nodes whose strength at the current game time is zero or less are skipped. The rest
            // are sent at their block's centre.
            float strength = node.getStrength(now);
            if (strength <= 0f) continue;

            BlockPos p = node.getPos();
            out.add(new ScentCompassPingPacket.Entry(
                    p.m_123341_() + 0.5f, p.m_123342_() + 0.5f, p.m_123343_() + 0.5f, strength));
        }
    }

    private static void buildScentSourceEntries(ServerPlayer player, ServerLevel level,
                                                List<ScentCompassPingPacket.Entry> out) {
        // The box is a cube grown by the range, so its corners reach past 30 blocks; the
        // squared-distance check below trims the result to a sphere.
        AABB box = player.m_20191_().m_82400_(SCENT_SOURCE_RANGE);
        List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, box,
                e -> e != player && e.m_6084_());
        if (nearby.isEmpty()) return;

        double rangeSq = SCENT_SOURCE_RANGE * SCENT_SOURCE_RANGE;
        int emitted = 0;
        for (LivingEntity e : nearby) {
            // A packet holds at most 48 entries, and entities beyond that in list order are
            // dropped.
            if (emitted >= 48) break;

            double distSq = e.m_20280_(player);
            if (distSq > rangeSq) continue;

            // Size is width times height halved and capped at 1, giving a base of 0.45..1.0.
            // Distance then scales it linearly, with a floor of 0.15. For a 0.6 by 1.8 entity,
            // size is 0.54 and the base 0.747; at 15 blocks the falloff is 0.75, giving about
            // 0.56.
            float size = Math.min(1.0f, (e.m_20205_() * e.m_20206_()) * 0.5f);
            float intensity = 0.45f + 0.55f * size;
            float falloff = (float) (1.0 - (distSq / rangeSq));
            intensity *= Math.max(0.15f, falloff);

            // The point is placed at the entity's vertical centre.
            out.add(new ScentCompassPingPacket.Entry(
                    (float) e.m_20185_(),
                    (float) (e.m_20186_() + e.m_20206_() * 0.5),
                    (float) e.m_20189_(),
                    intensity));
            emitted++;
        }
    }

    private static void tickEchoLattice(ServerPlayer player, ServerLevel level) {
        var stack = SensoryTools.EchoLatticeItem.getActiveStack(player);
        if (stack == null) return;

        boolean rippleMode = SensoryTools.EchoLatticeItem.isRippleMode(stack);
        var entries = new ArrayList<EchoLatticePingPacket.Entry>();

        if (rippleMode) {
            buildEchoRippleEntries(player, level, entries);
        } else {
            buildEchoLatticeEntries(player, level, entries);
        }

        if (entries.isEmpty()) return;

        ModNetworking.sendToPlayer(
                new EchoLatticePingPacket((byte) (rippleMode ? 0 : 1), entries), player);
    }

    private static void buildEchoRippleEntries(ServerPlayer player, ServerLevel level,
                                               List<EchoLatticePingPacket.Entry> out) {
        AABB box = player.m_20191_().m_82400_(ECHO_RIPPLE_RANGE);
        List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, box,
                e -> e != player && e.m_6084_());
        if (nearby.isEmpty()) return;

        double rangeSq = ECHO_RIPPLE_RANGE * ECHO_RIPPLE_RANGE;
        int emitted = 0;
        for (LivingEntity e : nearby) {
            if (emitted >= 48) break;

            double distSq = e.m_20280_(player);
            if (distSq > rangeSq) continue;

            var v = e.m_20184_();
            // Only horizontal velocity counts. Intensity starts at 0.25 and reaches 1.0 at a speed
            // of 0.125 per tick; a speed of 0.1 gives 0.85.
            float speed = (float) Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
            float intensity = Math.min(1.0f, 0.25f + speed * 6.0f);

            out.add(new EchoLatticePingPacket.Entry(
                    (float) e.m_20185_(),
                    (float) (e.m_20186_() + e.m_20206_() * 0.5),
                    (float) e.m_20189_(),
                    intensity));
            emitted++;
        }
    }

    private static void buildEchoLatticeEntries(ServerPlayer player, ServerLevel level,
                                                List<EchoLatticePingPacket.Entry> out) {
        double px = player.m_20185_();
        // The lattice centre is one block above the player's position.
        double py = player.m_20186_() + 1.0;
        double pz = player.m_20189_();

        AABB scanBox = new AABB(
                px - LATTICE_HALF_EXTENT, py - LATTICE_HALF_EXTENT, pz - LATTICE_HALF_EXTENT,
                px + LATTICE_HALF_EXTENT, py + LATTICE_HALF_EXTENT, pz + LATTICE_HALF_EXTENT);
        // Entities are gathered once and then tested against every grid point.
        List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, scanBox,
                e -> e != player && e.m_6084_());

        // 5.0625 is 2.25 squared, so the test below accepts entities within 4.5 blocks of a grid
        // point.
        float cellHalfSq = 5.0625f;
        int emitted = 0;

        // The grid takes 5 values each on x and z but only -3, 0 and 3 on y, making 75 points. The
        // 48 cap stops the scan after the first 48 in x, y, z order. Empty points are still
        // emitted, so lattice mode always sends a packet.
        for (int gx = -LATTICE_HALF_EXTENT; gx <= LATTICE_HALF_EXTENT; gx += LATTICE_CELL) {
            for (int gy = -LATTICE_CELL; gy <= LATTICE_CELL; gy += LATTICE_CELL) {
                for (int gz = -LATTICE_HALF_EXTENT; gz <= LATTICE_HALF_EXTENT; gz += LATTICE_CELL) {
                    if (emitted >= 48) return;

                    float cx = (float) (px + gx);
                    float cy = (float) (py + gy);
                    float cz = (float) (pz + gz);

                    int mobs = 0;
                    for (LivingEntity e : nearby) {
                        float dx = (float) e.m_20185_() - cx;
                        float dy = (float) e.m_20186_() - cy;
                        float dz = (float) e.m_20189_() - cz;
                        if (dx * dx + dy * dy + dz * dz <= cellHalfSq * 4.0f) {
                            mobs++;
                        }
                    }

                    // Each nearby entity adds 0.35, capped at a total of 1.0: 0 entities give
                    // 0.12, 1 gives 0.47, 2 give 0.82, and 3 or more give 1.0.
                    float intensity = 0.12f + Math.min(0.88f, mobs * 0.35f);

                    out.add(new EchoLatticePingPacket.Entry(cx, cy, cz, intensity));
                    emitted++;
                }
            }
        }
    }
}
