package net.drarerix.sensoryabyss.entity.ai.goal.zombie;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyData;
import net.drarerix.sensoryabyss.sense.SensoryAlertManager;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;

/**
 * Makes the zombie walk the {@link SensoryAlertManager} position history in order.
 * Activates while the zombie is hunting, has no target and is alerted. Walks to the
 * front of the patrol chain, then to each subsequent entry in sequence. When the last
 * known position no longer matches the front of the queue, the patrol order is rebuilt
 * from the updated history.
 */
public class ZombieSoundGoal extends Goal {

    private static final int    INVESTIGATE_TIMEOUT = 120; // 6 seconds per investigation
    private static final double INVESTIGATE_REACH_SQ = 2.0 * 2.0;
    private static final int    PATH_UPDATE_INTERVAL = 8;

    private final Zombie zombie;
    private final ZombieDormancyData data;

    // The position this zombie is currently walking toward
    private BlockPos investigatePos    = null;
    private int      investigateTimer  = 0;
    private int      pathUpdateTimer   = 0;

    private List<BlockPos> patrolQueue = new ArrayList<>();
    private int patrolIndex = 0;

    public ZombieSoundGoal(Zombie zombie, ZombieDormancyData data) {
        this.zombie = zombie;
        this.data   = data;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!data.isHunting()) return false;
        // Runs only with no m_5448_ target and stops as soon as one appears.
        if (zombie.m_5448_() != null) return false;
        if (SensoryAlertManager.getAlertLevel(zombie) == SensoryAlertManager.AlertLevel.UNAWARE) return false;

        // Snapshot the current history into a patrol queue
        snapshotPatrolFromManager();
        if (patrolQueue.isEmpty()) return false;

        patrolIndex     = 0;
        investigatePos  = patrolQueue.get(0);
        // The timeout applies per stop. Each new stop refills it to 120 ticks, and reaching 0 ends
        // the goal.
        investigateTimer = INVESTIGATE_TIMEOUT;
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (!data.isHunting()) return false;
        if (zombie.m_5448_() != null) return false;
        // The goal ends when the queue is exhausted (investigatePos null) or a stop takes longer
        // than its timeout.
        return investigatePos != null && investigateTimer > 0;
    }

    @Override
    public void m_8056_() {
        pathUpdateTimer = 0;
        moveToInvestigatePos();
    }

    @Override
    public void m_8041_() {
        zombie.m_21573_().m_26573_();
        investigatePos   = null;
        investigateTimer = 0;
        patrolQueue.clear();
        patrolIndex = 0;
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        investigateTimer--;

        // Re-snapshot if the last known position no longer matches the front of the queue
        BlockPos liveFront = SensoryAlertManager.getLastKnownPos(zombie);
        // The comparison is with element 0 of the snapshot, not the stop being walked to. A
        // rebuild therefore restarts the patrol at index 0 with a full timer.
        if (liveFront != null
                && SensoryAlertManager.getAlertLevel(zombie) != SensoryAlertManager.AlertLevel.UNAWARE
                && !liveFront.equals(currentSnapshotFront())) {
            // Front changed — rebuild from the new history
            snapshotPatrolFromManager();
            // If the rebuild comes back empty, the old investigatePos and timer are kept.
            if (!patrolQueue.isEmpty()) {
                patrolIndex      = 0;
                investigatePos   = patrolQueue.get(0);
                investigateTimer = INVESTIGATE_TIMEOUT;
            }
        }

        if (investigatePos == null) return;

        Vec3 pos = zombie.m_20182_();
        double dx = pos.f_82479_ - (investigatePos.m_123341_() + 0.5);
        double dz = pos.f_82481_ - (investigatePos.m_123343_() + 0.5);

        // A stop counts as reached within 2 blocks of its block centre, on X and Z only; height is
        // ignored.
        if (dx * dx + dz * dz <= INVESTIGATE_REACH_SQ) {
            // Reached this stop — advance to the next in the queue
            patrolIndex++;
            if (patrolIndex >= patrolQueue.size()) {
                // Exhausted all known positions
                investigatePos   = null;
                investigateTimer = 0;
                zombie.m_21573_().m_26573_();
            } else {
                investigatePos   = patrolQueue.get(patrolIndex);
                investigateTimer = INVESTIGATE_TIMEOUT;
                pathUpdateTimer  = 0;
                moveToInvestigatePos();
            }
            return;
        }

        pathUpdateTimer++;
        // While walking to a stop, the path is reissued every 8 ticks.
        if (pathUpdateTimer >= PATH_UPDATE_INTERVAL) {
            pathUpdateTimer = 0;
            moveToInvestigatePos();
        }
    }

    private void moveToInvestigatePos() {
        if (investigatePos == null) return;
        zombie.m_21573_().m_26519_(
                investigatePos.m_123341_() + 0.5,
                investigatePos.m_123342_(),
                investigatePos.m_123343_() + 0.5,
                data.getSpeedMultiplier()
        );
    }

    // Rebuilds patrolQueue from the live SensoryAlertManager history.
    private void snapshotPatrolFromManager() {
        // The history is copied, so later changes to it leave the queue being walked unchanged
        // until the next rebuild.
        patrolQueue = new ArrayList<>(SensoryAlertManager.getPositionHistory(zombie));
        // If history is empty but a last known position exists, use it
        if (patrolQueue.isEmpty()) {
            BlockPos known = SensoryAlertManager.getLastKnownPos(zombie);
            if (known != null) patrolQueue.add(known);
        }
    }

    // The front of the queue at snapshot time — used to detect when history changes
    private BlockPos currentSnapshotFront() {
        return patrolQueue.isEmpty() ? null : patrolQueue.get(0);
    }
}
