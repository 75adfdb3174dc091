/*
 * Counts how often a totem chime goes unanswered and removes the totem once that count reaches the
 * threshold. triggerChime opens a pending window measured in game ticks. Callers then close it
 * either with clearPendingChime, which leaves the count alone, or with noteChimeIgnored, which
 * adds one and may shatter. A chimePendingUntil of -1 means no chime is pending, and all three
 * fields persist through NBT.
 */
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
    public static final long PENDING_WINDOW_TICKS = 1200L; // 60s

    @Nullable private UUID placer;
    private int ignoredChimeCount = 0;
    /**
     * -1 marks that no chime window is open.
     */
    private long chimePendingUntil = -1L;

    public WardTotemBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WARD_TOTEM_BE.get(), pos, state);
    }

    @Nullable public UUID getPlacer() { return placer; }
    public void setPlacer(UUID u) { this.placer = u; m_6596_(); }

    public int getIgnoredChimeCount() { return ignoredChimeCount; }
    public long getChimePendingUntil() { return chimePendingUntil; }

    public void triggerChime(long gameTime) {
        // Example: a chime at game time 5000 stays pending until tick 6200.
        this.chimePendingUntil = gameTime + PENDING_WINDOW_TICKS;
        m_6596_();
    }

    public boolean noteChimeIgnored(ServerLevel level) {
        this.chimePendingUntil = -1L;
        this.ignoredChimeCount++;
        m_6596_();
        // The first and second ignored chimes return false; the third reaches the threshold,
        // shatters the totem and returns true.
        if (this.ignoredChimeCount >= SHATTER_THRESHOLD) {
            shatter(level);
            return true;
        }
        return false;
    }

    public void clearPendingChime() {
        this.chimePendingUntil = -1L;
        m_6596_();
    }

    private void shatter(ServerLevel level) {
        level.m_46597_(f_58858_, Blocks.f_50016_.m_49966_());
        level.m_5594_(null, f_58858_, SoundEvents.f_11983_, SoundSource.BLOCKS, 0.9f, 0.7f);
        if (placer != null) {
            // The placer is looked up among players currently on the server; if there is no server
            // or the player is offline, only the block and the sound change and no nights are set.
            ServerPlayer sp = level.m_7654_() == null
                ? null : level.m_7654_().m_6846_().m_11259_(placer);
            if (sp != null) {
                sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(c ->
                    c.setWatcherSpawnNights(WATCHER_NIGHTS_ON_SHATTER));
            }
        }
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (placer != null) tag.m_128362_("placer", placer);
        tag.m_128405_("ignored_chime", ignoredChimeCount);
        tag.m_128356_("chime_pending_until", chimePendingUntil);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.placer = tag.m_128403_("placer") ? tag.m_128342_("placer") : null;
        this.ignoredChimeCount = tag.m_128451_("ignored_chime");
        // The count defaults to 0 when its key is absent, but a missing pending key restores -1
        // rather than 0, since 0 would read as a window ending at tick 0.
        this.chimePendingUntil = tag.m_128441_("chime_pending_until") ? tag.m_128454_("chime_pending_until") : -1L;
    }
}
