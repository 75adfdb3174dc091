package net.drarerix.sensoryabyss.classes.deafened.pitch;

import java.util.Optional;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonancePerk;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceState;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The single place a player "attunes" blocks and living beings to their pitch catalogue: resolves
 * what is being looked at and couples the played pitch against it ({@link PitchCatalogue#tryAttune}).
 */
public final class PitchAttuneService {

    /** Base attunement reach, in blocks. */
    public static final double REACH = 10.0;

    private PitchAttuneService() {}

    /** The base reach every player has. */
    private static final double BASE_REACH = REACH;

    /**
     * The effective reach for {@code player}: {@link #BASE_REACH} plus the Grove Song perk value from
     * the player's {@code ResonanceState}, or the base when there is no such state.
     */
    public static double reachFor(ServerPlayer player) {
        // A null player, or one without class data or resonance state, gets the plain base reach.
        if (player == null) return BASE_REACH;
        PlayerClassData data = (PlayerClassData) player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        ResonanceState resonance = data == null ? null : data.getResonance();
        // The Grove Song perk value is added in blocks. For example, a perk value of 4 gives a
        // reach of 14.
        return resonance == null ? BASE_REACH : BASE_REACH + resonance.perkValue(ResonancePerk.GROVE_SONG);
    }

    /** Outcome of an attune attempt, with the target's pitch and name so callers can phrase it themselves. */
    public record Outcome(PitchCatalogue.Result result, int targetPitch, String targetName) {
    }

    /**
     * A resolved thing the player would strike: either a living being ({@link #body}) or a block
     * ({@link #block}), plus the pitch it strikes at and a display name. Neither is set when nothing
     * is targeted.
     */
    public record Target(Entity body,
                         BlockPos block,
                         BlockState state,
                         int pitch,
                         String name) {
        public boolean isBody()  { return body != null; }
        public boolean isBlock() { return block != null; }
        public boolean isNothing() { return body == null && block == null; }
    }

    /**
     * What the player is resonating at: the nearest living body along the line of sight or the
     * block under the crosshair, whichever is nearer.
     */
    public static Target resolveTarget(ServerPlayer player) {
        Vec3 eye = player.m_146892_();
        // nearestBody ignores blocks, so a body behind a wall can be found here. The
        // block-distance comparison below then decides which one is hit.
        Entity bodyTarget = nearestBody(player);
        double bodyDist = bodyTarget == null
                ? Double.MAX_VALUE
                : eye.m_82554_(bodyTarget.m_20191_().m_82400_(0.3)
                        .m_82371_(eye, eye.m_82549_(player.m_20252_(1.0F).m_82490_(reachFor(player))))
                        .orElse(bodyTarget.m_20191_().m_82399_()));

        double reach = reachFor(player);
        // The last argument excludes fluids, so a water surface is never the block struck. A
        // partial tick of 0 uses the current position.
        HitResult blockHit = player.m_19907_(reach, 0.0f, false);
        double blockDist = blockHit.m_6662_() == HitResult.Type.BLOCK
                ? eye.m_82554_(blockHit.m_82450_())
                : Double.MAX_VALUE;

        // The nearer of body and block wins; a body wins a tie.
        if (bodyTarget != null && bodyDist <= blockDist) {
            return new Target(bodyTarget, null, null,
                    PitchTable.of(bodyTarget), bodyTarget.m_7755_().getString());
        }
        if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
            // immutable() keeps the position stored in the Target from changing.
            BlockPos pos = ((BlockHitResult) blockHit).m_82425_().m_7949_();
            BlockState state = player.m_9236_().m_8055_(pos);
            return new Target(null, pos, state,
                    PitchTable.of(player.m_9236_(), pos, state), state.m_60734_().m_49954_().getString());
        }
        // Nothing targeted: both body and block are null, the pitch is UNTUNED and the name is
        // empty, so isNothing() is true.
        return new Target(null, null, null, PitchDerivation.UNTUNED, "");
    }

    /**
     * Attempts to attune whatever is being struck with {@code played}.
     *
     * @param announce whether to show a newly attuned pitch on the action bar.
     */
    public static Outcome attempt(ServerPlayer player, int played, boolean announce) {
        Target target = resolveTarget(player);
        // With no target the catalogue is never touched, and the result is reported as UNTUNED.
        if (target.isNothing()) return new Outcome(PitchCatalogue.Result.UNTUNED, PitchDerivation.UNTUNED, "");
        int targetPitch = target.pitch();
        String name = target.name();
        PitchCatalogue.Result result = PitchCatalogue.tryAttune(player, played, targetPitch);
        // The count is read after tryAttune, so it already includes this pitch. 36 is the full
        // catalogue (pitches 0–35).
        if (announce && result == PitchCatalogue.Result.ATTUNED) {
            // Only a newly attuned pitch is announced.
            player.m_5661_(Component.m_237113_(String.format(
                    "§b%s §7answers — §aattuned to %s §8(%d/%d)",
                    name, PitchSpectrum.name(targetPitch), PitchCatalogue.count(player), 36)),
                    true);
        }
        return new Outcome(result, targetPitch, name);
    }

    /** The nearest living entity along the player's line of sight within {@link #reachFor}. */
    public static Entity nearestBody(ServerPlayer player) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        double reach = reachFor(player);
        Vec3 range = eye.m_82549_(look.m_82490_(reach));
        // This box is only a broad pre-filter, running from the player's box along the look vector
        // by the reach plus one block. The real hit test is the clip below.
        AABB area = player.m_20191_().m_82369_(look.m_82490_(reach)).m_82400_(1.0);
        Entity best = null;
        double bestDist = Double.MAX_VALUE;
        // Passing the player as the excluded entity keeps the player out of the results.
        for (Entity entity : player.m_9236_().m_6249_(player, area,
                e -> e instanceof LivingEntity && e.m_6084_())) {
            // Each box is widened by 0.3 so thin mobs are easier to hit. clip returns where the
            // segment from the eye to the end of reach enters the box, or empty if it misses.
            Optional<Vec3> hit = entity.m_20191_().m_82400_(0.3).m_82371_(eye, range);
            if (hit.isEmpty()) continue;
            // Squared distances are enough for comparison. On equal distance, the first entity
            // found is kept.
            double dist = eye.m_82557_(hit.get());
            if (dist < bestDist) {
                bestDist = dist;
                best = entity;
            }
        }
        return best;
    }

}
