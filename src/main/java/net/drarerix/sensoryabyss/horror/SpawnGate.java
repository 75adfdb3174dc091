package net.drarerix.sensoryabyss.horror;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Spawn-gate definition: id + base weight + priority + per-player cooldown +
 * composable condition predicates + a position-placer function.
 *
 * <p>Built fluently via {@link #builder(String)}.
 *
 * <p>Per-player cooldowns are tracked separately per gate — a player who just
 * fired one gate won't be eligible for it again until its cooldown elapses,
 * but other gates are unaffected.
 */
public final class SpawnGate {

    /** Stable id of the gate. */
    private final String id;

    /** Relative weight when picking one of several eligible gates. */
    private final int weight;

    /** Pick priority. */
    private final int priority;

    /** ALL conditions must hold for the gate to be eligible. */
    private final List<Predicate<ServerPlayer>> conditions;

    /** Cooldown in ticks, per player. */
    private final int cooldownTicksMin;
    private final int cooldownTicksMax;

    /** Returns a position to spawn at, or null if no valid position found. */
    private final BiFunction<ServerPlayer, net.minecraft.util.RandomSource, BlockPos> placer;

    /** Per-player "ready at" game time. */
    private final Map<UUID, Long> nextEligibleTick = new HashMap<>();

    private SpawnGate(Builder b) {
        this.id = b.id;
        this.weight = b.weight;
        this.priority = b.priority;
        // Copies the conditions, so predicates added to the builder after build() do not reach
        // this gate. List.copyOf throws if any predicate is null.
        this.conditions = List.copyOf(b.conditions);
        this.cooldownTicksMin = b.cooldownTicksMin;
        this.cooldownTicksMax = b.cooldownTicksMax;
        this.placer = b.placer;
    }

    public String id() { return id; }
    public int weight() { return weight; }
    public int priority() { return priority; }

    /** True iff the player's cooldown has elapsed and every condition predicate passes. */
    public boolean evaluate(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        Long next = nextEligibleTick.get(player.m_20148_());
        // A player with no entry has never fired this gate and is eligible. The cooldown is
        // checked before the predicates, so a cooling-down player skips every condition lookup.
        if (next != null && now < next) return false;
        for (Predicate<ServerPlayer> cond : conditions) {
            if (!cond.test(player)) return false;
        }
        return true;
    }

    /** Mark the gate as having been used for the given player (starts their cooldown). */
    public void markFired(ServerPlayer player, net.minecraft.util.RandomSource rng) {
        markFired(player, rng, 1.0d);
    }

    /**
     * Starts the player's cooldown scaled by {@code cooldownScale}; values
     * below 1.0 shorten it.
     */
    public void markFired(ServerPlayer player, net.minecraft.util.RandomSource rng, double cooldownScale) {
        long now = player.m_284548_().m_46467_();
        // The base cooldown is random in [min, max). When max is not above min, the base is fixed
        // at min.
        int base = cooldownTicksMin + (cooldownTicksMax > cooldownTicksMin
                ? rng.m_188503_(cooldownTicksMax - cooldownTicksMin) : 0);
        // Divide by frequency so higher freq multiplier = SHORTER cooldown.
        float freq = net.drarerix.sensoryabyss.difficulty.DifficultyScaling
                .mobSpawnMultiplier(player.m_9236_());
        // Dividing by the difficulty multiplier makes a higher multiplier give a shorter cooldown.
        // With defaults 6000–18000, base 12000, scale 1.0 and multiplier 2.0: 12000 × 0.5 = 6000
        // ticks. A multiplier of zero or less leaves the scale unchanged, which avoids dividing by
        // zero.
        double effScale = freq > 0.0f ? (cooldownScale / freq) : cooldownScale;
        // Rounded to whole ticks. A negative scale is clamped to a cooldown of 0, so the gate
        // becomes ready again at once.
        int jitter = Math.max(0, (int) Math.round(base * effScale));
        // Stores an absolute game time, not a remaining count. The entry stays until removePlayer
        // drops it or the next firing overwrites it.
        nextEligibleTick.put(player.m_20148_(), now + jitter);
    }

    /** Pick a spawn position via the gate's placer. Returns null if no valid spot. */
    @Nullable
    public BlockPos pickSpawnPos(ServerPlayer player, net.minecraft.util.RandomSource rng) {
        // A gate built without a placer always yields no position.
        if (placer == null) return null;
        return placer.apply(player, rng);
    }

    /** Drops the given player's cooldown state. */
    public void removePlayer(UUID id) {
        nextEligibleTick.remove(id);
    }

    public static Builder builder(String id) {
        return new Builder(id);
    }

    /** Fluent builder for {@link SpawnGate}. */
    public static final class Builder {
        private final String id;
        private int weight = 10;
        private int priority = 0;
        private final List<Predicate<ServerPlayer>> conditions = new ArrayList<>();
        private int cooldownTicksMin = 6_000;
        private int cooldownTicksMax = 18_000;
        private BiFunction<ServerPlayer, net.minecraft.util.RandomSource, BlockPos> placer;

        private Builder(String id) { this.id = id; }

        /**
         * Weights below 1 are raised to 1, so every gate keeps some chance of being picked.
         */
        public Builder weight(int w) { this.weight = Math.max(1, w); return this; }

        public Builder priority(int p) { this.priority = p; return this; }

        /** Raw condition predicate — caller decides pass/fail per player. */
        public Builder condition(Predicate<ServerPlayer> cond) {
            this.conditions.add(cond); return this;
        }

        /** Player's sanity percent must be within [minPct, maxPct] inclusive. */
        public Builder targetSanityRange(int minPct, int maxPct) {
            return condition(player -> {
                IPlayerSanityData data = player
                        .getCapability(ModCapabilities.PLAYER_SANITY_DATA).orElse(null);
                // A player without the sanity capability fails this condition, so the gate never
                // fires for them.
                if (data == null) return false;
                // The fraction is scaled to a percent. A sanity of 0.25 gives 25.0, which passes
                // the inclusive range [20, 25].
                float pct = data.getSanityPercent() * 100.0f;
                return pct >= minPct && pct <= maxPct;
            });
        }

        /** Player's current block-light level must be at most {@code n}. */
        public Builder lightLevelAtMost(int n) {
            return condition(player -> {
                BlockPos pos = player.m_20183_();
                int light = player.m_9236_().m_45517_(LightLayer.BLOCK, pos);
                return light <= n;
            });
        }

        /** Player's current block-light level must be at least {@code n}. */
        public Builder lightLevelAtLeast(int n) {
            return condition(player -> {
                BlockPos pos = player.m_20183_();
                int light = player.m_9236_().m_45517_(LightLayer.BLOCK, pos);
                return light >= n;
            });
        }

        /** Sky-light must be at least {@code n}. */
        public Builder skyLightAtLeast(int n) {
            return condition(player -> {
                BlockPos pos = player.m_20183_();
                int sky = player.m_9236_().m_45517_(LightLayer.SKY, pos);
                return sky >= n;
            });
        }

        /** Per-player cooldown after firing — random in [min, max) ticks. */
        public Builder perPlayerCooldownTicks(int min, int max) {
            this.cooldownTicksMin = Math.max(0, min);
            // Clamped against the raw min, so equal bounds give a fixed cooldown rather than a
            // random one.
            this.cooldownTicksMax = Math.max(min, max);
            return this;
        }

        /** Requires the player to NOT be within 16 blocks of a lit Ritual Brazier. */
        public Builder notNearRitualBrazier() {
            return condition(player -> !isRitualBrazierNearby(player, 16));
        }

        /** Requires no Soulwax Lights within 16 blocks of the player. */
        public Builder notNearSoulwaxLight() {
            return condition(player -> !isSoulwaxLightNearby(player, 16));
        }

        /** Block-Y threshold — player must be below {@code yThreshold}. */
        public Builder underground(int yThreshold) {
            return condition(player -> player.m_20186_() < yThreshold);
        }

        /** Requires {@code Config.COMMON.enablePhase6Entities == true}. */
        public Builder requirePhase6Enabled() {
            return condition(player -> Config.COMMON.enablePhase6Entities.get());
        }

        public Builder placer(BiFunction<ServerPlayer, net.minecraft.util.RandomSource, BlockPos> fn) {
            this.placer = fn; return this;
        }

        public SpawnGate build() { return new SpawnGate(this); }
    }

    // ─── Position helpers ───────────────────────────────────────────────

    /**
     * Find a safe spawn position within [minDistance, maxDistance] blocks of
     * the player. Returns null if no safe spot is found in {@code attempts}
     * attempts.
     *
     * <p>"Safe" = loaded chunk, solid block underneath, air at the spot and
     * the block above it.
     *
     * <p><b>peripheralOnly</b> — if true, also rejects positions inside
     * the player's forward 90° field of view (a 45° half-cone).
     */
    @Nullable
    public static BlockPos findSafeSpawnLocation(ServerPlayer player,
                                                  int minDistance, int maxDistance,
                                                  boolean peripheralOnly,
                                                  int attempts) {
        ServerLevel level = player.m_284548_();
        net.minecraft.util.RandomSource rng = level.f_46441_;
        Vec3 forward = player.m_20154_();
        BlockPos origin = player.m_20183_();

        // If attempts is 0 or less, the loop never runs and the method returns null. Randomness
        // comes from the level, not from a caller-supplied source.
        for (int i = 0; i < attempts; i++) {
            double angle = rng.m_188500_() * Math.PI * 2.0;
            // The radius is uniform in distance rather than in area, so candidates cluster nearer
            // minDistance. The Y level stays the player's own, and findGround then adjusts it.
            double radius = minDistance + rng.m_188500_() * (maxDistance - minDistance);
            // The int cast truncates toward zero. A radius of 10.9 at angle 0 gives dx 10, so a
            // spot can fall just inside minDistance.
            int dx = (int) (Math.cos(angle) * radius);
            int dz = (int) (Math.sin(angle) * radius);
            BlockPos candidate = new BlockPos(origin.m_123341_() + dx, origin.m_123342_(), origin.m_123343_() + dz);

            if (!level.m_46749_(candidate)) continue;
            if (peripheralOnly && isInForwardCone(player, candidate, forward, Math.toRadians(45))) continue;

            // Vertical solve.
            BlockPos ground = findGround(level, candidate);
            if (ground == null) continue;
            return ground;
        }
        return null;
    }

    /**
     * Cross-axis / across-path spawn position — projects the player's
     * movement vector by {@code aheadBlocks} and offsets perpendicular by
     * {@code sideOffset}. Returns null if no safe spot found.
     */
    @Nullable
    public static BlockPos findCrossingSpawn(ServerPlayer player, double aheadBlocks,
                                              double sideOffset) {
        ServerLevel level = player.m_284548_();
        Vec3 move = player.m_20184_();
        // Below this threshold the player counts as standing still, and the look direction is used
        // instead.
        if (move.f_82479_ * move.f_82479_ + move.f_82481_ * move.f_82481_ < 0.01) {
            // Stationary — fall back to look direction.
            move = player.m_20154_().m_82542_(1, 0, 1);
        }
        Vec3 forward = new Vec3(move.f_82479_, 0, move.f_82481_).m_82541_();
        // This is the forward vector turned 90° in the horizontal plane. A positive sideOffset
        // moves toward this side, and a negative one toward the other.
        Vec3 right = new Vec3(-forward.f_82481_, 0, forward.f_82479_);
        Vec3 base = player.m_20182_().m_82549_(forward.m_82490_(aheadBlocks)).m_82549_(right.m_82490_(sideOffset));
        BlockPos candidate = new BlockPos((int) Math.floor(base.f_82479_), (int) Math.floor(base.f_82480_), (int) Math.floor(base.f_82481_));

        // Vertical solve.
        if (!level.m_46749_(candidate)) return null;
        return findGround(level, candidate);
    }

    /**
     * Scan from 8 blocks below to 8 blocks above a candidate position for the
     * lowest spot with a solid block below and 2 blocks of air at +0/+1.
     * Returns null if none is found.
     */
    @Nullable
    private static BlockPos findGround(ServerLevel level, BlockPos start) {
        // The scan runs bottom-up across 17 layers, so the lowest valid spot wins. Layers that are
        // not loaded are skipped rather than ending the scan.
        for (int dy = -8; dy <= 8; dy++) {
            BlockPos p = start.m_7918_(0, dy, 0);
            if (!level.m_46749_(p)) continue;
            BlockPos below = p.m_7495_();
            if (level.m_8055_(below).m_60804_(level, below)
                    && level.m_8055_(p).m_60795_()
                    && level.m_8055_(p.m_7494_()).m_60795_()) {
                return p;
            }
        }
        return null;
    }

    private static boolean isInForwardCone(ServerPlayer player, BlockPos target,
                                            Vec3 forward, double halfRadians) {
        // The angle is measured from the player's eyes to the block centre.
        Vec3 toTarget = Vec3.m_82512_(target).m_82546_(player.m_146892_()).m_82541_();
        double dot = forward.m_82526_(toTarget);
        // Both vectors are unit length, so the dot product is the cosine of the angle between
        // them. With a 45° half-angle, the target is inside the cone when the dot is at least
        // about 0.707.
        return dot >= Math.cos(halfRadians);
    }

    // ─── Proximity conditions ───────────────────────────────────────────

    private static final net.minecraft.resources.ResourceLocation SOULWAX_FUEL_ID =
            net.drarerix.sensoryabyss.SensoryAbyss.id("soulwax");

    private static boolean isRitualBrazierNearby(ServerPlayer player, int radius) {
        // Outside a ServerLevel this returns false, so the notNear condition passes.
        if (!(player.m_9236_() instanceof ServerLevel sl)) return false;
        for (net.drarerix.sensoryabyss.fuel.LitFuelSource src :
                net.drarerix.sensoryabyss.fuel.LitFuelSourceCache.near(sl, player.m_20183_(), radius)) {
            // Braziers are matched by light-source tier, while soulwax lights are matched by fuel
            // id.
            if (net.drarerix.sensoryabyss.fuel.LightSourceRegistry.BRAZIER.equals(src.lightSourceTierId())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSoulwaxLightNearby(ServerPlayer player, int radius) {
        if (!(player.m_9236_() instanceof ServerLevel sl)) return false;
        for (net.drarerix.sensoryabyss.fuel.LitFuelSource src :
                net.drarerix.sensoryabyss.fuel.LitFuelSourceCache.near(sl, player.m_20183_(), radius)) {
            if (SOULWAX_FUEL_ID.equals(src.fuelTypeId())) return true;
        }
        return false;
    }
}
