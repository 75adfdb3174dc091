/*
 * Spawns a hollowantler that runs across a player's path once that player has kept a steady
 * heading for a while, gated by sky light, per-player cooldowns and an empty radius of monsters.
 * Server player ticks feed a per-player queue of direction samples in onPlayerTick, and
 * isMovingStraight reads that queue when the gate checks its conditions. register must run first:
 * it builds the shared gate and registers a pacing event whose fire hook is attemptSpawn.
 * attemptSpawn asks the gate for a position 60–80 blocks ahead and 20–30 to one side, aims the
 * entity's run back across the player's heading, and marks the gate fired only after the entity is
 * in the level.
 */
package net.drarerix.sensoryabyss.entity.horror;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.horror.SpawnGate;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEvent;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventCategory;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventRegistry;
import net.drarerix.sensoryabyss.horror.pacing.ThreatPhase;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class HollowantlerSpawnEvent {

    private HollowantlerSpawnEvent() {
    }

    private static final long WINDOW_TICKS = 300L;
    private static final double MAX_DRIFT_RAD = Math.toRadians(30);
    private static final int SAMPLE_STRIDE = 4;

    /**
     * Holds each player's recent horizontal directions, oldest first, at most WINDOW_TICKS old;
     * kept only by onPlayerTick and cleared by removePlayer.
     */
    private static final Map<UUID, Deque<MotionSample>> motionByPlayer = new HashMap<>();

    private static SpawnGate gate;

    public static void register() {
        // The per-player cooldown arguments are 9600 and 24000 ticks; conditions are the
        // straight-heading check and the no-monster check, with pickCrossingPos choosing the spot.
        gate = SpawnGate.builder("hollowantler")
                .weight(15)
                .priority(3)
                .requirePhase6Enabled()
                .skyLightAtLeast(8)
                .perPlayerCooldownTicks(40 * 24 * 10, 20 * 60 * 20)
                .condition(HollowantlerSpawnEvent::isMovingStraight)
                .condition(HollowantlerSpawnEvent::noHostilesNearby)
                .placer(HollowantlerSpawnEvent::pickCrossingPos)
                .build();

        // The pacing event's own cooldown is 20 * 60 * 8 = 9600 ticks, and its fire hook hands the
        // spawn attempt to attemptSpawn.
        var event = HorrorEvent.builder("hollowantler_spawn")
                .category(HorrorEventCategory.PRESENCE)
                .phases(ThreatPhase.REPRIEVE, ThreatPhase.UNEASE, ThreatPhase.DREAD)
                .weight(15)
                .cooldownTicks(20 * 60 * 8)
                .floorHoldTicks(20)
                .canFire(p -> false)
                .onTryFire(HollowantlerSpawnEvent::attemptSpawn)
                .build();
        HorrorEventRegistry.register(event);
    }

    public static void removePlayer(UUID id) {
        motionByPlayer.remove(id);
        // gate is null until register has run, so removal must not assume it exists.
        if (gate != null) {
            gate.removePlayer(id);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;
        if (!(event.player instanceof ServerPlayer player))
            return;
        if (!Config.COMMON.enablePhase6Entities.get())
            return;
        // One sample every 4 ticks keeps the queue small: a 300-tick window holds at most 76
        // samples.
        if ((player.f_19797_ % SAMPLE_STRIDE) != 0)
            return;

        Vec3 move = player.m_20184_();
        // Near-still movement is skipped, so standing still adds no samples and the window can
        // drain to empty.
        if (move.m_82556_() < 0.0025)
            return;

        Deque<MotionSample> deque = motionByPlayer.computeIfAbsent(player.m_20148_(), k -> new ArrayDeque<>());
        long now = player.m_9236_().m_46467_();
        // Only the horizontal part is kept and normalized, so jumping or falling does not change
        // the heading.
        Vec3 dir = new Vec3(move.f_82479_, 0.0, move.f_82481_).m_82541_();
        deque.addLast(new MotionSample(now, dir));
        // Drops samples more than 300 ticks older than the newest one.
        while (!deque.isEmpty() && now - deque.peekFirst().tick() > WINDOW_TICKS) {
            deque.pollFirst();
        }
    }

    private static boolean isMovingStraight(ServerPlayer player) {
        Deque<MotionSample> deque = motionByPlayer.get(player.m_20148_());
        // 37 samples need at least 144 ticks of moving; only the first and last directions are
        // compared, so a turn in between that comes back is not seen.
        if (deque == null || deque.size() < 37)
            return false;

        Vec3 first = deque.peekFirst().dir();
        Vec3 last = deque.peekLast().dir();
        double dot = first.m_82526_(last);
        // cos 30° is about 0.866; for example a final heading 20° off the first gives a dot of
        // about 0.94 and passes.
        return dot >= Math.cos(MAX_DRIFT_RAD);
    }

    private static boolean noHostilesNearby(ServerPlayer player) {
        AABB box = player.m_20191_().m_82400_(32.0);
        return player.m_9236_().m_45976_(Monster.class, box).isEmpty();
    }

    private static BlockPos pickCrossingPos(ServerPlayer player, RandomSource rng) {
        // ahead is in [60, 80) and side in [20, 30), flipped to either side by a coin toss.
        double ahead = 60.0 + rng.m_188500_() * 20.0;
        double side = 20.0 + rng.m_188500_() * 10.0;
        if (rng.m_188499_())
            side = -side;
        return SpawnGate.findCrossingSpawn(player, ahead, side);
    }

    private static boolean attemptSpawn(ServerPlayer player) {
        if (gate == null)
            return false;
        if (!(player.m_9236_() instanceof ServerLevel level))
            return false;
        RandomSource rng = level.f_46441_;
        BlockPos pos = gate.pickSpawnPos(player, rng);
        if (pos == null)
            return false;

        HollowantlerEntity hollowantler = ModEntities.HOLLOWANTLER.get().m_20615_(level);
        if (hollowantler == null)
            return false;

        Vec3 moveDir = new Vec3(player.m_20184_().f_82479_, 0.0, player.m_20184_().f_82481_);
        // When the player is nearly still, the look direction flattened to horizontal stands in
        // for the heading.
        if (moveDir.m_82556_() < 0.001) {
            moveDir = player.m_20154_().m_82542_(1.0, 0.0, 1.0);
        }
        moveDir = moveDir.m_82541_();
        Vec3 right = new Vec3(-moveDir.f_82481_, 0.0, moveDir.f_82479_);
        Vec3 spawnVec = Vec3.m_82512_(pos).m_82546_(player.m_20182_());
        double spawnSideSign = spawnVec.m_82526_(right);
        // A positive dot means the spawn lies on the right vector's side, so it runs toward minus
        // right; either way it crosses in front of the player.
        Vec3 runDir = spawnSideSign > 0.0 ? right.m_82490_(-1.0) : right;

        // Run speed is 30–40 and run length 50–80, both passed to setRunVector.
        double bps = 30.0 + rng.m_188500_() * 10.0;
        double dist = 50.0 + rng.m_188500_() * 30.0;

        hollowantler.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0f, 0f);
        hollowantler.setTargetPlayer(player.m_20148_());
        hollowantler.setRunVector(runDir, bps, dist, spawnSideSign);
        hollowantler.m_6518_(level, level.m_6436_(pos),
                net.minecraft.world.entity.MobSpawnType.MOB_SUMMONED, null, null);
        // If the level refuses the entity, the gate is not marked, so no cooldown is spent.
        if (!level.m_7967_(hollowantler))
            return false;

        HollowantlerOmenData omen = HollowantlerOmenData.get(level);
        // With the omen bonus active near the player's block, markFired also gets a 0.5 factor.
        if (omen.isSpawnBonusActive(player.m_20183_(), level.m_46467_())) {
            gate.markFired(player, rng, 0.5);
        } else {
            gate.markFired(player, rng);
        }
        return true;
    }

    private record MotionSample(long tick, Vec3 dir) {
    }
}
