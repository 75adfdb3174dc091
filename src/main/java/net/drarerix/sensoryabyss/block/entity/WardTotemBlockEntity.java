package net.drarerix.sensoryabyss.block.entity;

import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.init.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side state for a Ward Totem.
 * Tracks the placer, the ignored-chime count, and the pending chime window.
 * The totem shatters once enough chimes have been ignored.
 */
public class WardTotemBlockEntity extends BlockEntity {

    public static final int SHATTER_THRESHOLD = 3;
    public static final int WATCHER_NIGHTS_ON_SHATTER = 3;
    /**
     * 60 seconds at 20 ticks per second.
     */
    public static final long PENDING_WINDOW_TICKS = 1200L; // 60s

    @Nullable private UUID placer;
    private int ignoredChimeCount = 0;
    /**
     * -1 means no chime is pending. Load also falls back to -1 when the key is absent.
     */
    private long chimePendingUntil = -1L;

    public WardTotemBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WARD_TOTEM_BE.get(), pos, state);
    }

    @Nullable public UUID getPlacer() { return placer; }
    public void setPlacer(UUID u) { this.placer = u; setChanged(); }

    public int getIgnoredChimeCount() { return ignoredChimeCount; }
    public long getChimePendingUntil() { return chimePendingUntil; }

    /**
     * A new chime replaces any earlier deadline rather than stacking.
     */
    public void triggerChime(long gameTime) {
        this.chimePendingUntil = gameTime + PENDING_WINDOW_TICKS;
        setChanged();
    }

    /**
     * Returns true if this call shattered the totem. By then the block is air and this entity is
     * no longer in the world. The count is never reset by this class, so ignored chimes accumulate
     * for the totem's lifetime.
     */
    public boolean noteChimeIgnored(ServerLevel level) {
        this.chimePendingUntil = -1L;
        this.ignoredChimeCount++;
        setChanged();
        if (this.ignoredChimeCount >= SHATTER_THRESHOLD) {
            shatter(level);
            return true;
        }
        return false;
    }

    public void clearPendingChime() {
        this.chimePendingUntil = -1L;
        setChanged();
    }

    /**
     * The block is removed first. The watcher effect reaches the placer only if they are online
     * now; an offline placer gets nothing.
     */
    private void shatter(ServerLevel level) {
        level.setBlockAndUpdate(worldPosition, Blocks.AIR.defaultBlockState());
        level.playSound(null, worldPosition, SoundEvents.GLASS_BREAK, SoundSource.BLOCKS, 0.9f, 0.7f);
        if (placer != null) {
            ServerPlayer sp = level.getServer() == null
                ? null : level.getServer().getPlayerList().getPlayer(placer);
            if (sp != null) {
                sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(c ->
                    c.setWatcherSpawnNights(WATCHER_NIGHTS_ON_SHATTER));
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        super.saveAdditional(tag);
        if (placer != null) tag.putUUID("placer", placer);
        tag.putInt("ignored_chime", ignoredChimeCount);
        tag.putLong("chime_pending_until", chimePendingUntil);
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        this.placer = tag.contains("placer") ? tag.getUUID("placer") : null;
        // A missing count loads as 0.
        this.ignoredChimeCount = tag.getInt("ignored_chime");
        this.chimePendingUntil = tag.contains("chime_pending_until") ? tag.getLong("chime_pending_until") : -1L;
    }
}
