/*
 * Steers a hunting zombie along one player's scent trail held by ScentTrailManager. The entry
 * check either keeps a player already tracked whose trail is still active, or latches onto the
 * strongest node within 18 blocks and records that player in data. The goal continues while data
 * reports hunting and no scent timeout, a player is tracked, and the trail stays active. Each
 * tick, the zombie reports the player as seen once within 4 blocks. Otherwise it fetches the next
 * node toward the player every 10 ticks, or at once when it has none, and reports scent lost on a
 * missing or cold node.
 */
package net.drarerix.sensoryabyss.entity.ai.goal.zombie;

import java.util.EnumSet;
import java.util.UUID;

import net.drarerix.sensoryabyss.entity.ai.sense.ScentNode;
import net.drarerix.sensoryabyss.entity.ai.sense.ScentTrailManager;
import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyData;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ZombieSmellGoal extends Goal {

    /**
     * 18 * 18 is 324 squared blocks, an 18-block radius.
     */
    private static final int DETECT_RADIUS_SQ  = 18 * 18;   // initial node acquisition radius
    /**
     * Only x and z are measured, so a node counts as reached whatever its height difference.
     */
    private static final double NODE_REACH_SQ  = 1.5 * 1.5; // horizontal reach to a scent node
    private static final int PATH_UPDATE_INTERVAL = 10;
    /**
     * After 100 ticks without reaching a node, the node is dropped so the next tick fetches a new
     * one.
     */
    private static final int NODE_TIMEOUT_TICKS   = 100;

    private final Zombie zombie;
    private final ZombieDormancyData data;

    /**
     * Survives m_8041_, so the zombie returns to the same player's trail while it stays active.
     */
    private UUID trackedPlayerUUID = null;
    private ScentNode currentTargetNode = null;
    private int pathUpdateTimer   = 0;
    private int nodeTimeoutTimer  = 0;

    public ZombieSmellGoal(Zombie zombie, ZombieDormancyData data) {
        this.zombie = zombie;
        this.data   = data;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!data.isHunting()) return false;
        Level level = zombie.m_9236_();
        ScentTrailManager manager = ScentTrailManager.get(level);

        // If already tracking a player, check their trail is still active
        if (trackedPlayerUUID != null) {
            if (manager.hasActiveTrail(trackedPlayerUUID, level)) return true;
            trackedPlayerUUID = null;
        }

        // Otherwise scan for any nearby scent node
        ScentNode nearest = manager.findStrongestNearbyNode(level, zombie.m_20183_(), DETECT_RADIUS_SQ);
        if (nearest == null) return false;

        // trackedPlayerUUID is only assigned here while it is null and is cleared above once its
        // trail is no longer active, so once acquired the zombie keeps to that player's trail.
        trackedPlayerUUID = nearest.getPlayerUUID();
        currentTargetNode = nearest;
        // Both the player and the node position are reported to data, which the continue check and
        // other goals read.
        data.setTrackingPlayerUUID(trackedPlayerUUID);
        data.notifyScentFound(nearest.getPos());
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (!data.isHunting()) return false;
        if (trackedPlayerUUID == null) return false;
        if (data.hasScentTimedOut()) return false;

        Level level = zombie.m_9236_();
        return ScentTrailManager.get(level).hasActiveTrail(trackedPlayerUUID, level);
    }

    @Override
    public void m_8056_() {
        pathUpdateTimer  = 0;
        nodeTimeoutTimer = 0;
        // After resuming through a kept UUID, currentTargetNode is null because m_8041_ cleared
        // it; this call then does nothing, and the first tick fetches a node immediately.
        issuePathToCurrentNode();
    }

    @Override
    public void m_8041_() {
        // trackedPlayerUUID is kept so canUse can resume the same trail
        zombie.m_21573_().m_26573_();
        currentTargetNode = null;
        pathUpdateTimer   = 0;
        nodeTimeoutTimer  = 0;
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        Level level = zombie.m_9236_();
        ScentTrailManager manager = ScentTrailManager.get(level);
        // The game time is used for the cold and fresh checks on fetched nodes.
        long now = level.m_46467_();

        // Step 1 — close-range check on the tracked player
        Player target = level.m_46003_(trackedPlayerUUID);
        if (target != null && !target.m_213877_()) {
            double distSq = zombie.m_20280_(target);
            // 16 is 4 blocks squared. Returning here skips repathing and node advancement for this
            // tick.
            if (distSq < 16) {
                data.notifyTargetSeen();
                return;
            }
        }

        // Step 2 — timed repathing toward current scent node
        pathUpdateTimer++;
        // With PATH_UPDATE_INTERVAL at 10, a fetch happens every 10th tick, or on the tick after a
        // node is reached or times out.
        if (pathUpdateTimer >= PATH_UPDATE_INTERVAL || currentTargetNode == null) {
            pathUpdateTimer = 0;
            ScentNode nextNode = manager.getNextNodeToward(trackedPlayerUUID, zombie.m_20183_(), level);
            // A cold node is treated like a missing one. The early return leaves currentTargetNode
            // and the timeout counter untouched.
            if (nextNode == null || nextNode.isCold(now)) {
                data.notifyScentLost();
                return;
            }
            currentTargetNode = nextNode;
            data.notifyScentFound(nextNode.getPos());
            // A fresh node adds 2 aggression on every fetch, so up to once per 10 ticks.
            if (nextNode.isFresh(now)) {
                data.addAggression(2);
            }
            issuePathToCurrentNode();
        }

        // Step 3 — advance to next node if reached
        if (currentTargetNode != null) {
            Vec3 zombieVec = zombie.m_20182_();
            BlockPos nodePos = currentTargetNode.getPos();
            double dx = zombieVec.f_82479_ - nodePos.m_123341_();
            double dz = zombieVec.f_82481_ - nodePos.m_123343_();
            double nodeDistSq = dx * dx + dz * dz;

            // For example, dx = 1 and dz = 1 gives 2, which is within 2.25, so the node counts as
            // reached.
            if (nodeDistSq <= NODE_REACH_SQ) {
                // Reached this node — null it so the next tick fetches the next one
                currentTargetNode = null;
                nodeTimeoutTimer  = 0;
            } else {
                nodeTimeoutTimer++;
                if (nodeTimeoutTimer >= NODE_TIMEOUT_TICKS) {
                    nodeTimeoutTimer  = 0;
                    currentTargetNode = null;
                }
            }
        }
    }

    private void issuePathToCurrentNode() {
        if (currentTargetNode == null) return;
        BlockPos dest = currentTargetNode.getPos();
        // Aims at the block centre in x and z, at the node's own y, with speed taken from data.
        zombie.m_21573_().m_26519_(
                dest.m_123341_() + 0.5,
                dest.m_123342_(),
                dest.m_123343_() + 0.5,
                getDesiredSpeed()
        );
    }

    private double getDesiredSpeed() {
        return data.getSpeedMultiplier();
    }
}
