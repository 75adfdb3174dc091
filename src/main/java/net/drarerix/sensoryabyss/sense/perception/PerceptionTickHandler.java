package net.drarerix.sensoryabyss.sense.perception;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side per-player tick driver for the perception layer.
 *
 * <p>For each player (skipping spectators, sleeping players and invulnerable
 * creative players):
 * <ol>
 *   <li>Refresh {@link PlayerPerceptionCache} look state.</li>
 *   <li>Cast a {@code COLLIDER}-mode look ray
 *   ({@link PerceptionFov#BLOCK_PICK_REACH} blocks) for the looked-at block.</li>
 *   <li>Clear per-tick spatial flags on every {@link GazeState}.</li>
 *   <li>Sweep entities within {@link PerceptionFov#SCAN_RADIUS} of the eye:
 *   classify into {@code withinFoveal} / {@code withinFocal} / {@code withinPeripheral}
 *   using pre-cached cosine constants, run {@code hasLOS} only when
 *   {@code withinFocal}, update the dwell counter (focal + LOS rises,
 *   otherwise falls), fire {@link GazeBeganEvent} on first engagement and
 *   {@link GazeEndedEvent} once the target is off focal+LOS and has had no
 *   foveal touch for {@link PerceptionFov#GAZE_END_GRACE_TICKS} ticks.</li>
 *   <li>Drop stale entries (dwell == 0 and older than
 *   {@link PerceptionFov#STATE_REMOVAL_AGE_TICKS}).</li>
 *   <li>Reconcile {@link PlayerPerceptionCache#attentionTargetUuid}: the
 *   foveal-LOS target with highest dwell wins; the prior target holds for
 *   {@link PerceptionFov#ATTENTION_LOOKAWAY_RESET} ticks; fire
 *   {@link AttentionSwitchedEvent} on transitions (including nulls).</li>
 * </ol>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class PerceptionTickHandler {

    private PerceptionTickHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Running only in the END phase evaluates each player once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;
        if (shouldSkip(player)) return;

        LazyOptional<PlayerPerceptionCache> capOpt = player.getCapability(PlayerPerceptionCache.CAPABILITY);
        // Players without the perception capability are not tracked. The null check also covers an
        // orElse that yields null.
        if (!capOpt.isPresent()) return;
        PlayerPerceptionCache cache = capOpt.orElse(null);
        if (cache == null) return;

        Level level = player.m_9236_();
        // Every timestamp written this tick is tickNow. The removal sweep relies on lastSeenTick
        // == tickNow to spot entries the entity sweep touched.
        long tickNow = level.m_46467_();
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 look = player.m_20252_(1.0F);

        // 1. Refresh cached look state and the looked-at block.
        cache.eyePosition = eye;
        cache.lookVector = look;
        cache.lastTickStamp = tickNow;
        try {
            // The look vector is scaled by the reach, so the ray ends 32 blocks out when it has
            // unit length.
            Vec3 reachEnd = eye.m_82549_(look.m_82490_(PerceptionFov.BLOCK_PICK_REACH));
            BlockHitResult brh = level.m_45547_(new ClipContext(
                    eye, reachEnd,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    player));
            if (brh.m_6662_() == HitResult.Type.BLOCK) {
                cache.lookingAtBlock = brh.m_82425_();
                cache.lookingAtFace = brh.m_82434_();
                cache.lookingAtDistance = brh.m_82450_().m_82554_(eye);
            } else {
                cache.lookingAtBlock = null;
                cache.lookingAtFace = null;
                cache.lookingAtDistance = 0.0;
            }
        } catch (Exception ex) {
            // Treat a failed raycast as a miss so the player tick goes on.
            SensoryAbyss.LOGGER.debug("Perception block-pick raycast failed for {}",
                    player.m_36316_().getName(), ex);
            cache.lookingAtBlock = null;
            cache.lookingAtFace = null;
        }

        // 2. Clear per-tick spatial flags before re-evaluating.
        for (GazeState s : cache.states.values()) {
            // This must precede the sweep. An entity that left the scan box keeps cleared flags,
            // so readers see it in no band and without LOS.
            s.clearTickFlags();
        }

        // 3. Sweep entities in the scan box. A vision-blocked player puts no
        // target into any band.
        boolean visionBlocked = PlayerPerception.isVisionBlocked(player);
        AABB scanBox = new AABB(
                eye.f_82479_ - PerceptionFov.SCAN_RADIUS, eye.f_82480_ - PerceptionFov.SCAN_RADIUS, eye.f_82481_ - PerceptionFov.SCAN_RADIUS,
                eye.f_82479_ + PerceptionFov.SCAN_RADIUS, eye.f_82480_ + PerceptionFov.SCAN_RADIUS, eye.f_82481_ + PerceptionFov.SCAN_RADIUS);
        // The box is a cube whose corners lie beyond SCAN_RADIUS. The lenSq check below trims it
        // to a sphere. The predicate excludes the player itself.
        List<Entity> candidates = level.m_6249_(player, scanBox,
                e -> e != player && e.m_6084_());

        for (Entity target : candidates) {
            // Aim at body center (feet + half-height).
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            Vec3 toTarget = targetCenter.m_82546_(eye);
            double lenSq = toTarget.m_82556_();
            // This drops cube corners past 48 blocks and centers within 0.001 of the eye, where
            // the division by len is unstable.
            if (lenSq > PerceptionFov.SCAN_RADIUS_SQ || lenSq < 1.0e-6) continue;
            double len = Math.sqrt(lenSq);
            // dot(look, toTarget / len) === cos(angle).
            double dot = look.m_82526_(toTarget) / len;

            UUID id = target.m_20148_();
            // An entry is created for every candidate in range, even one outside every band.
            GazeState state = cache.states.get(id);
            if (state == null) {
                state = new GazeState(tickNow);
                cache.states.put(id, state);
            }

            // A vision-blocked player leaves every band flag false. That also skips the LOS ray
            // and lets dwell decay.
            if (!visionBlocked) {
                if (dot >= PerceptionFov.COS_PERIPHERAL) state.withinPeripheral = true;
                if (dot >= PerceptionFov.COS_FOCAL) state.withinFocal = true;
                if (dot >= PerceptionFov.COS_FOVEAL) state.withinFoveal = true;
            }

            // LOS is only raycast for focal-band candidates; others read hasLOS=false.
            if (state.withinFocal) {
                // eye + toTarget is the target's body center, so the ray stops there.
                Vec3 endpoint = eye.m_82549_(toTarget);
                // The 0.25 slack is in squared units. For a target 10 blocks away (lenSq 100), a
                // hit at squared distance 99.75 or more, about 9.99 blocks, still counts as clear.
                BlockHitResult hit = level.m_45547_(new ClipContext(
                        eye, endpoint,
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE,
                        player));
                // LOS holds when the ray misses, or when the hit lies at
                // (nearly) the target's own distance.
                state.hasLOS = hit.m_6662_() == HitResult.Type.MISS
                        || hit.m_82450_().m_82557_(eye) >= lenSq - 0.25;
            } else {
                state.hasLOS = false;
            }

            // 4. Update dwell from the focal+LOS predicate.
            boolean focalLos = state.withinFocal && state.hasLOS;
            // wasZero is read before the increment, so began can only fire on the step from 0 to
            // 1.
            boolean wasZero = state.dwellTicks == 0;
            if (focalLos) {
                state.dwellTicks++;
                state.lastSeenTick = tickNow;
                if (state.withinFoveal) state.lastFovealTick = tickNow;
                // beganFired blocks a repeat when dwell falls to 0 and climbs again before
                // GazeEndedEvent has fired.
                if (wasZero && !state.beganFired) {
                    // Band attribution for event payload: foveal wins if both.
                    double tier = state.withinFoveal
                            ? PerceptionFov.FOV_FOVEAL_DEG
                            : PerceptionFov.FOV_FOCAL_DEG;
                    MinecraftForge.EVENT_BUS.post(new GazeBeganEvent(player, target, tier));
                    state.beganFired = true;
                }
                state.wasFovealLastTick = state.withinFoveal;
            } else if (state.withinPeripheral) {
                // Peripheral: the target still counts as seen this tick, but
                // dwell decays.
                state.lastSeenTick = tickNow;
                if (state.dwellTicks > 0) state.dwellTicks--;
                maybeFireGazeEnded(player, target, state, tickNow);
            } else {
                // lastSeenTick stays unchanged here, so the removal sweep below also treats this
                // entry as unseen this tick.
                if (state.dwellTicks > 0) state.dwellTicks--;
                maybeFireGazeEnded(player, target, state, tickNow);
            }
        }

        // 5. Removal sweep — entries not seen this tick decay their dwell and
        // drop out once it is zero and they are older than
        // STATE_REMOVAL_AGE_TICKS.
        Iterator<Map.Entry<UUID, GazeState>> it = cache.states.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, GazeState> entry = it.next();
            GazeState s = entry.getValue();
            // Entries with lastSeenTick == tickNow were seen in this tick's sweep.
            if (s.lastSeenTick == tickNow) continue;
            if (s.dwellTicks > 0) s.dwellTicks--;
            // Age counts from firstDwellTick, the creation tick, which is never updated. An unseen
            // entry older than 200 ticks drops as soon as its dwell reaches zero.
            if (s.dwellTicks == 0
                    && (tickNow - s.firstDwellTick) > PerceptionFov.STATE_REMOVAL_AGE_TICKS) {
                if (s.beganFired) {
                    // A UUID that resolves to null gets no end event, but its entry is still
                    // removed.
                    Entity ghost = ((net.minecraft.server.level.ServerLevel) level).m_8791_(entry.getKey());
                    if (ghost != null) {
                        MinecraftForge.EVENT_BUS.post(new GazeEndedEvent(player, ghost, 0));
                    }
                }
                // Removing through the iterator is the supported way to drop map entries during
                // this loop.
                it.remove();
            }
        }

        // 6. Reconcile attention target. Foveal-band + LOS + highest dwell
        // wins. Otherwise the prior target is held inside the look-away
        // window. Old UUID collected before overwrite to drive the
        // AttentionSwitchedEvent.
        UUID priorAttention = cache.attentionTargetUuid;
        UUID bestAttention = null;
        // With bestDwell starting at 0 and a strict >, a winner needs a dwell of at least 1. On a
        // tie, the first entry in the map's iteration order wins.
        int bestDwell = 0;
        for (Map.Entry<UUID, GazeState> entry : cache.states.entrySet()) {
            GazeState s = entry.getValue();
            if (s.withinFoveal && s.hasLOS && s.dwellTicks > bestDwell) {
                bestDwell = s.dwellTicks;
                bestAttention = entry.getKey();
            }
        }
        if (bestAttention == null && priorAttention != null) {
            GazeState prior = cache.states.get(priorAttention);
            // The prior target is held while fewer than 8 ticks have passed since its last foveal
            // tick. It is lost at once if the sweep above removed its entry.
            if (prior != null && (tickNow - prior.lastFovealTick) < PerceptionFov.ATTENTION_LOOKAWAY_RESET) {
                bestAttention = priorAttention;
            }
        }
        // A null on either side is handled, and a null-to-null transition posts nothing.
        if (!Objects.equals(priorAttention, bestAttention)) {
            net.minecraft.server.level.ServerLevel sl = (net.minecraft.server.level.ServerLevel) level;
            // The UUIDs are resolved after the decision, so either entity can be null while the
            // new UUID is still stored.
            Entity oldEntity = priorAttention == null ? null : sl.m_8791_(priorAttention);
            Entity newEntity = bestAttention == null ? null : sl.m_8791_(bestAttention);
            cache.attentionTargetUuid = bestAttention;
            MinecraftForge.EVENT_BUS.post(new AttentionSwitchedEvent(player, oldEntity, newEntity));
        }
    }

    /**
     * Manages the {@link GazeEndedEvent} grace-window. Called from the
     * "off focal+LOS" branches: if the target was previously engaged and has
     * had no foveal touch for {@link PerceptionFov#GAZE_END_GRACE_TICKS}
     * ticks, fires the end event and clears {@link GazeState#beganFired}
     * so the next engagement re-fires began.
     */
    private static void maybeFireGazeEnded(Player player, Entity target, GazeState state, long tickNow) {
        // No end fires for a target whose began was never posted.
        if (!state.beganFired) return;
        // A target last foveal at tick 100 can end at tick 108 at the earliest. A gaze that was
        // focal but never foveal counts from the entry's creation tick.
        if ((tickNow - state.lastFovealTick) < PerceptionFov.GAZE_END_GRACE_TICKS) return;
        if (state.withinFocal && state.hasLOS) return;
        MinecraftForge.EVENT_BUS.post(new GazeEndedEvent(player, target, state.dwellTicks));
        state.beganFired = false;
    }

    /**
     * A skipped player's cache is left as it was: no decay, no events, and the attention target
     * unchanged.
     */
    private static boolean shouldSkip(Player player) {
        if (player.m_5833_()) return true;
        if (player.m_5803_()) return true;
        return player.m_7500_() && player.m_150110_().f_35935_;
    }
}
