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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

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
        long now = sl.m_46467_();

        if (heldUuid == null) {
            // While idle, scan only every 5th tick.
            if ((now % 5) != 0) return;
            // The 1x1x1 cell grows by 1 on each side horizontally and 0.5 vertically, giving a
            // 3x2x3 catch box. Bosses are excluded.
            List<Mob> near = sl.m_6443_(Mob.class, new AABB(pos).m_82377_(1, 0.5, 1),
                candidate -> candidate.m_6084_()
                    && !EyeRegistry.isBoss(
                        VictimTracker.speciesId(candidate),
                        candidate.m_21233_())
            );
            if (near.isEmpty()) return;
            // Only one mob is held at a time. Any other mobs in range are ignored until this snare
            // is gone.
            Mob caught = near.get(0);
            heldUuid = caught.m_20148_();
            // Seconds to ticks at 20 per second, e.g. 3 seconds gives now + 60.
            holdUntil = now + Config.COMMON.blindedSnareHoldSeconds.get() * 20L;
            m_6596_();
            sl.m_5594_(null, pos, ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.stone.break")), SoundSource.BLOCKS, 0.8f, 0.6f);
            return;
        }

        // Maintain hold — re-lock the mob each tick.
        Entity held = sl.m_8791_(heldUuid);
        // A null lookup (unloaded or gone) fails the instanceof check, so it releases like a
        // death.
        if (!(held instanceof Mob mob) || !mob.m_6084_() || mob.m_20182_().m_82554_(Vec3.m_82512_(pos)) > SLIP_DISTANCE || now >= holdUntil) {
            // Mob died, slipped, or hold expired. Clean up.
            heldUuid = null;
            sl.m_5594_(null, pos, ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.iron_trapdoor.open")), SoundSource.BLOCKS, 0.7f, 0.7f);
            sl.m_8767_(ParticleTypes.f_123783_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.2, pos.m_123343_() + 0.5, 6, 0.4, 0.05, 0.4, 0.01);
            // One-shot: the block is removed on every release path, including expiry.
            sl.m_7471_(pos, false);
            return;
        }

        // Lock the mob in place.
        mob.m_21573_().m_26573_();
        mob.m_6710_(null);
        Vec3 toCenter = Vec3.m_82512_(pos).m_82546_(mob.m_20182_());
        Vec3 motion = mob.m_20184_();
        // Pulls 5% of the horizontal offset per tick; a mob 2 blocks east gets x velocity -0.1.
        // Upward motion is zeroed, falling is kept.
        mob.m_20334_(toCenter.f_82479_ * 0.05, Math.min(0, motion.f_82480_), toCenter.f_82481_ * 0.05);
        // Mark the mob as snared for a short window in its persistent data.
        mob.getPersistentData().m_128356_("sa_snare_until", now + 10L);
        if ((now % 10) == 0) {
            sl.m_8767_(ParticleTypes.f_175827_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.3, pos.m_123343_() + 0.5, 2, 0.5, 0.05, 0.5, 0.0);
        }
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (heldUuid != null) tag.m_128362_("held", heldUuid);
        // Saved even when idle. After a reload, a hold keeps its original game-time deadline.
        tag.m_128356_("hold_until", holdUntil);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.heldUuid = tag.m_128403_("held") ? tag.m_128342_("held") : null;
        this.holdUntil = tag.m_128454_("hold_until");
    }
}
