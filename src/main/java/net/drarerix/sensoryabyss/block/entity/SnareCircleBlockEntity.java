package net.drarerix.sensoryabyss.block.entity;

import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.classes.blinded.EyeRegistry;
import net.drarerix.sensoryabyss.classes.blinded.VictimTracker;
import net.drarerix.sensoryabyss.init.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side hold timer. When a non-boss mob comes near the block, lock it in place by:
 *   * stopping its navigation,
 *   * setting its target to null,
 *   * pulling its horizontal velocity toward the block center,
 * each tick until either the hold time elapses, the mob dies, or it slips too far away.
 * One-shot: the block destroys itself after releasing the mob.
 */
public class SnareCircleBlockEntity extends BlockEntity {

    /**
     * Measured in blocks from the block's center, so a held mob may drift up to 2.5 blocks before
     * the hold breaks.
     */
    private static final double SLIP_DISTANCE = 2.5;

    private UUID heldUuid = null;
    private long holdUntil = 0L;

    public SnareCircleBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SNARE_CIRCLE_BE.get(), pos, state);
    }

    public void serverTick(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel sl)) return;
        long now = sl.getGameTime();

        if (heldUuid == null) {
            // While idle, scan only every 5th tick.
            if ((now % 5) != 0) return;
            // The 1x1x1 cell grows by 1 on each side horizontally and 0.5 vertically, giving a
            // 3x2x3 catch box. Bosses are excluded.
            List<Mob> near = sl.getEntitiesOfClass(Mob.class, new AABB(pos).inflate(1, 0.5, 1),
                candidate -> candidate.isAlive()
                    && !EyeRegistry.isBoss(
                        VictimTracker.speciesId(candidate),
                        candidate.getMaxHealth())
            );
            if (near.isEmpty()) return;
            // Only one mob is held at a time. Any other mobs in range are ignored until this snare
            // is gone.
            Mob caught = near.get(0);
            heldUuid = caught.getUUID();
            // Seconds to ticks at 20 per second, e.g. 3 seconds gives now + 60.
            holdUntil = now + Config.COMMON.blindedSnareHoldSeconds.get() * 20L;
            setChanged();
            sl.playSound(null, pos, SoundEvents.STONE_BREAK, SoundSource.BLOCKS, 0.8f, 0.6f);
            return;
        }

        // Maintain hold — re-lock the mob each tick.
        Entity held = sl.getEntity(heldUuid);
        // A null lookup (unloaded or gone) fails the instanceof check, so it releases like a
        // death.
        if (!(held instanceof Mob mob) || !mob.isAlive() || mob.position().distanceTo(Vec3.atCenterOf(pos)) > SLIP_DISTANCE || now >= holdUntil) {
            // Mob died, slipped, or hold expired. Clean up.
            heldUuid = null;
            sl.playSound(null, pos, SoundEvents.IRON_TRAPDOOR_OPEN, SoundSource.BLOCKS, 0.7f, 0.7f);
            sl.sendParticles(ParticleTypes.ASH, pos.getX() + 0.5, pos.getY() + 0.2, pos.getZ() + 0.5, 6, 0.4, 0.05, 0.4, 0.01);
            // One-shot: the block is removed on every release path, including expiry.
            sl.removeBlock(pos, false);
            return;
        }

        // Lock the mob in place.
        mob.getNavigation().stop();
        mob.setTarget(null);
        Vec3 toCenter = Vec3.atCenterOf(pos).subtract(mob.position());
        Vec3 motion = mob.getDeltaMovement();
        // Pulls 5% of the horizontal offset per tick; a mob 2 blocks east gets x velocity -0.1.
        // Upward motion is zeroed, falling is kept.
        mob.setDeltaMovement(toCenter.x * 0.05, Math.min(0, motion.y), toCenter.z * 0.05);
        // Mark the mob as snared for a short window in its persistent data.
        mob.getPersistentData().putLong("sa_snare_until", now + 10L);
        if ((now % 10) == 0) {
            sl.sendParticles(ParticleTypes.GLOW, pos.getX() + 0.5, pos.getY() + 0.3, pos.getZ() + 0.5, 2, 0.5, 0.05, 0.5, 0.0);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        super.saveAdditional(tag);
        if (heldUuid != null) tag.putUUID("held", heldUuid);
        // Saved even when idle. After a reload, a hold keeps its original game-time deadline.
        tag.putLong("hold_until", holdUntil);
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        this.heldUuid = tag.contains("held") ? tag.getUUID("held") : null;
        this.holdUntil = tag.getLong("hold_until");
    }
}
