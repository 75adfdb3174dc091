package net.drarerix.sensoryabyss.entity.horror.disruptor;

import java.util.Set;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.dimension.labyrinth.LabyrinthChunkGenerator;
import net.drarerix.sensoryabyss.entity.horror.HorrorEntityBase;
import net.drarerix.sensoryabyss.horror.DespawnReasons;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

/**
 * Flicker — Disruptor.
 *
 * <p>Every 100-300 ticks it blinks to a random spot 8-24 blocks from its
 * target, shows itself briefly and then turns invisible again. When the
 * player's gaze lands on it, it re-stamps the Labyrinth chunk it stands
 * in, may drop a Flicker Shard, and despawns.
 */
public class FlickerEntity extends HorrorEntityBase {

    private long nextBlinkTick = 0L;
    private int visibilityTicksRemaining = 0;

    public FlickerEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return HorrorEntityBase.createBaseAttributes();
    }

    @Override
    public Set<String> getPsychologicalTags() {
        return Set.of("disruptor", "teleporter");
    }

    @Override
    protected void onHorrorTick(ServerPlayer target) {
        // Count down the visible window; hide again once it runs out.
        if (visibilityTicksRemaining > 0) {
            visibilityTicksRemaining -= 4;
            if (visibilityTicksRemaining < 0) this.m_6842_(true);
        }

        long now = this.m_9236_().m_46467_();
        // nextBlinkTick starts at 0, so the first horror tick always blinks.
        if (now < nextBlinkTick) return;

        // Pick a new spot at distance 8-24 from target.
        double angle = m_9236_().f_46441_.m_188500_() * Math.PI * 2.0;
        // 8 + [0,1) × 16 gives a distance from 8 up to just under 24 blocks. Y copies the
        // target's, with no ground check.
        double dist = 8.0 + m_9236_().f_46441_.m_188500_() * 16.0;
        double nx = target.m_20185_() + Math.cos(angle) * dist;
        double nz = target.m_20189_() + Math.sin(angle) * dist;
        double ny = target.m_20186_();
        this.m_6021_(nx, ny, nz);
        // Briefly become visible, then drop back out.
        this.m_6842_(false);
        // nextInt(3) gives 0-2, so the visible window starts at 1-3.
        visibilityTicksRemaining = 1 + m_9236_().f_46441_.m_188503_(3);

        // Next blink schedule: 100-300 ticks.
        nextBlinkTick = now + 100 + m_9236_().f_46441_.m_188503_(200);
    }

    @Override
    protected void onPlayerGazeBegan(ServerPlayer target) {
        super.onPlayerGazeBegan(target);
        // Mini-shuffle: re-run stampChunk on the loaded chunk the Flicker
        // is standing in.
        if (this.m_9236_() instanceof ServerLevel sl) {
            ChunkPos near = new ChunkPos(this.m_20183_());
            if (sl.m_7232_(near.f_45578_, near.f_45579_)) {
                LevelChunk c = sl.m_6325_(near.f_45578_, near.f_45579_);
                LabyrinthChunkGenerator.stampChunk(sl, c);
                SensoryAbyss.LOGGER.debug("[Flicker] mini-shuffled chunk {}", near);
            }
        }
        // 5% chance to drop a Flicker Shard.
        if (this.m_9236_().f_46441_.m_188501_() < 0.05f) {
            this.m_19998_(ModItems.FLICKER_SHARD.get());
        }
        cleanDespawn(DespawnReasons.GAZED_OUT);
    }

    @Nullable
    @Override
    protected DespawnReasons evaluateDespawn(ServerPlayer target) {
        if (targetChangedDimension(target)) return DespawnReasons.PLAYER_LEFT;
        // 3600 ticks is three minutes at 20 ticks per second.
        if (getAgeTicks() > 3600) return DespawnReasons.TIMED_OUT;
        return null;
    }
}
