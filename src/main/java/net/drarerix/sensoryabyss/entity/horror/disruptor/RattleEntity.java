package net.drarerix.sensoryabyss.entity.horror.disruptor;

import java.util.Set;

import net.drarerix.sensoryabyss.dimension.labyrinth.LabyrinthDimensionType;
import net.drarerix.sensoryabyss.entity.horror.HorrorEntityBase;
import net.drarerix.sensoryabyss.horror.DespawnReasons;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Rattle — Disruptor.
 *
 * <p>Every 200-400 ticks plays a quiet skeleton rattle to its target,
 * then watches an 8-tick reaction window. If the player reacts (turns
 * at least 45°, sprints or swings), they are sent back to the
 * Labyrinth entry and the Rattle despawns.
 */
public class RattleEntity extends HorrorEntityBase {

    private long nextRattleTick = 0L;
    /**
     * -1 means no window is open. The "> 0" checks in onHorrorTick rely on this sentinel.
     */
    private long reactionWindowClosesTick = -1L;
    private float lastRattleYawDeg = 0f;
    private float lookYawAtRattleStart = 0f;

    public RattleEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return HorrorEntityBase.createBaseAttributes();
    }

    @Override
    public Set<String> getPsychologicalTags() {
        return Set.of("disruptor", "audio");
    }

    @Override
    protected void onHorrorTick(ServerPlayer target) {
        long now = this.m_9236_().m_46467_();

        // Reaction-window resolution.
        if (reactionWindowClosesTick > 0 && now <= reactionWindowClosesTick) {
            if (didPlayerReact(target)) {
                triggerReactionTeleport(target);
                // This return skips scheduling because the Rattle has just despawned.
                return;
            }
        } else if (reactionWindowClosesTick > 0 && now > reactionWindowClosesTick) {
            // Window expired without a reaction — close it.
            reactionWindowClosesTick = -1L;
        }

        // Schedule the next rattle: 200-400 ticks.
        if (now >= nextRattleTick) {
            // The gap between rattles is at least 200 ticks and the window is 8, so a new rattle
            // never opens while a window is still open.
            scheduleRattle(target, now);
            // nextInt(200) gives 0-199, so the gap is 200-399 ticks.
            nextRattleTick = now + 200 + m_9236_().f_46441_.m_188503_(200);
        }
    }

    private void scheduleRattle(ServerPlayer target, long now) {
        // Pick a random spot 12-16 blocks away from the player and note
        // its direction and the player's current yaw.
        double angle = m_9236_().f_46441_.m_188500_() * Math.PI * 2.0;
        double dist = 12.0 + m_9236_().f_46441_.m_188500_() * 4.0;
        double rx = target.m_20185_() + Math.cos(angle) * dist;
        double rz = target.m_20189_() + Math.sin(angle) * dist;
        lastRattleYawDeg = (float) Math.toDegrees(Math.atan2(rz - target.m_20189_(), rx - target.m_20185_()));
        // This yaw is the reference for the 45° turn test in didPlayerReact.
        lookYawAtRattleStart = target.m_146908_();
        ModNetworking.sendToPlayer(new PrivateSoundPacket(
            new ResourceLocation("minecraft", "entity.skeleton.ambient"),
            SoundSource.HOSTILE, 0.45f, 0.7f + m_9236_().f_46441_.m_188501_() * 0.3f
        ), target);
        reactionWindowClosesTick = now + 8; // 8-tick reaction window.
    }

    private boolean didPlayerReact(ServerPlayer target) {
        // Reaction = camera turned >=45° from the yaw at rattle start
        // OR sprinting OR swinging.
        float dy = Math.abs(angleDelta(target.m_146908_(), lookYawAtRattleStart));
        if (dy >= 45.0f) return true;
        // Sprinting or swinging counts as a reaction even without any turn.
        if (target.m_20142_()) return true;
        if (target.f_20911_) return true;
        return false;
    }

    /**
     * This returns a - b wrapped into [-180, 180]. The loops handle inputs that differ by any
     * multiple of 360.
     */
    private static float angleDelta(float a, float b) {
        float d = a - b;
        while (d > 180f) d -= 360f;
        while (d < -180f) d += 360f;
        return d;
    }

    private void triggerReactionTeleport(ServerPlayer target) {
        // Reaction caught — send the player back to the Labyrinth entry.
        if (LabyrinthDimensionType.is(this.m_9236_())) {
            BlockPos entry = LabyrinthDimensionType.ENTRY_POS;
            // Adding 0.5 centres the player on the entry block, and adding 1 puts them one block
            // above it.
            target.m_6021_(
                entry.m_123341_() + 0.5, entry.m_123342_() + 1, entry.m_123343_() + 0.5
            );
        }
        target.m_5661_(
            Component.m_237113_("§5§oYou reacted. The Labyrinth noticed.")
                .m_130940_(ChatFormatting.DARK_PURPLE), true
        );
        cleanDespawn(DespawnReasons.CONDITION_LOST);
    }

    @Nullable
    @Override
    protected DespawnReasons evaluateDespawn(ServerPlayer target) {
        if (targetChangedDimension(target)) return DespawnReasons.PLAYER_LEFT;
        if (getAgeTicks() > 4800) return DespawnReasons.TIMED_OUT;
        return null;
    }
}
