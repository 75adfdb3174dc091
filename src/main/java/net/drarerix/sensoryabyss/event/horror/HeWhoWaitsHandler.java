package net.drarerix.sensoryabyss.event.horror;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.horror.HorrorPrivateAudio;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.HeWhoWaitsEffectPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LightLayer;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * He Who Waits — Sanity Effect.
 *
 * <p>When a player breaks ≥3 blocks in a 30-second window at below 50% sanity,
 * and the broken position has block light ≤7, there is a small chance (0.5%)
 * of a reactive event, at most once per 5 minutes:
 * <ol>
 *   <li>Breathing block — private low humming sound</li>
 *   <li>Empty break — the break drops no experience</li>
 *   <li>Face flash — face flash packet sent to the client</li>
 *   <li>Wrong footsteps — 4 fake footstep sounds after break</li>
 * </ol>
 *
 * <p>Every 10th trigger (at most once per 30 minutes): the player is turned around
 * 180°, the client is sent a look-behind effect, a whisper plays, and the
 * He Who Waits counter is reset.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class HeWhoWaitsHandler {

    private HeWhoWaitsHandler() {}

    // ── Detection thresholds ──────────────────────────────────────────────────
    private static final long BREAK_WINDOW_TICKS         = 600L; // 30s × 20tps
    private static final int  MIN_BREAK_COUNT            = 3;
    private static final int  SANITY_THRESHOLD_PCT       = 50; // 0–100
    private static final float TRIGGER_CHANCE            = 0.005f; // 0.5%
    private static final int  COOLDOWN_TICKS_MIN         = 6000;  // 5 min
    private static final int  COOLDOWN_TICKS_MAX         = 18000; // 15 min
    private static final int  LOOK_BEHIND_INTERVAL       = 10;    // every Nth He Who Waits event
    private static final long LOOK_BEHIND_COOLDOWN_TICKS = 36000L; // 30 min

    // ── Runtime state ─────────────────────────────────────────────────────────
    private static final Map<UUID, Deque<Long>> breakHistory       = new HashMap<>();
    /**
     * Break history and look-behind times are kept in these static maps, keyed by UUID, until
     * removePlayer is called. The trigger tick and count are kept in the corruption capability
     * instead.
     */
    private static final Map<UUID, Long>        lastLookBehindTick = new HashMap<>();

    /** No-op; handlers register via {@code @Mod.EventBusSubscriber}. */
    public static void register() {}

    // ── Block Break handler ───────────────────────────────────────────────────

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.isCanceled()) return;
        if (!(event.getPlayer() instanceof ServerPlayer sp)) return;
        if (!(sp.m_9236_() instanceof ServerLevel sl)) return;
        if (!Config.COMMON.enableHorrorSystem.get())   return;
        if (!Config.COMMON.enablePhase6Entities.get())  return;
        if (!Config.COMMON.enableHeWhoWaits.get())      return;

        long now = sl.m_46467_();
        // The break is recorded before any other gate, so every break fills the window even when
        // sanity or light later stop the effect.
        recordBreak(sp.m_20148_(), now);

        // The current break is included. With breaks at ticks 100, 400 and 700, all three count at
        // tick 700.
        if (countRecentBreaks(sp.m_20148_(), now) < MIN_BREAK_COUNT) return;

        int sanityPct = sanityPercent(sp);
        if (sanityPct >= SANITY_THRESHOLD_PCT) return;

        // Only fires in dim spots: block light at the broken position must be 7 or less
        BlockPos pos = event.getPos();
        int blockLight = sl.m_45517_(LightLayer.BLOCK, pos);
        if (blockLight > 7) return;

        // Cooldown check
        long lastTriggerTick = sp.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                .map(IPlayerCorruptionData::getLastHeWhoWaitsTick)
                .orElse(-1L);
        // A stored tick of 0 or less, including the -1 default, means no earlier trigger, so the
        // cooldown is skipped.
        if (lastTriggerTick > 0 && now - lastTriggerTick < COOLDOWN_TICKS_MIN) return;

        // Roll
        if (sl.f_46441_.m_188501_() >= TRIGGER_CHANCE) return;

        // The effect fires first. The cooldown tick and count change only afterwards.
        fireEffect(sp, sl, pos, event);

        // Update tracking
        sp.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(data -> {
            data.setLastHeWhoWaitsTick(now);
            data.incrementHeWhoWaitsCount();

            // The count reaches a multiple of LOOK_BEHIND_INTERVAL on every 10th trigger. If the
            // look-behind cooldown blocks it, the count is not reset, so the next chance comes at
            // 20.
            if (data.getHeWhoWaitsCount() % LOOK_BEHIND_INTERVAL == 0) {
                tryLookBehind(sp, sl, now, data);
            }
        });
    }

    // ── Effect dispatch ───────────────────────────────────────────────────────

    private static void fireEffect(ServerPlayer sp, ServerLevel sl, BlockPos pos,
                                   BlockEvent.BreakEvent event) {
        RandomSource rng = sl.f_46441_;
        // Cases 0–2 pick a specific effect. Any other value falls through to wrong footsteps.
        int kind = rng.m_188503_(4);
        switch (kind) {
            case 0 -> fireBreathingBlock(sp);
            case 1 -> fireEmptyBreak(sp, event);
            case 2 -> fireFaceFlash(sp, pos);
            default -> fireWrongFootsteps(sp);
        }
    }

    private static void fireBreathingBlock(ServerPlayer sp) {
        // Breathing stand-in — uses horror_humming at low volume
        HorrorPrivateAudio.playFor(sp, ModSoundEvents.HORROR_HUMMING.get(),
                SoundSource.AMBIENT, 0.4f, 0.5f);
    }

    private static void fireEmptyBreak(ServerPlayer sp, BlockEvent.BreakEvent event) {
        // Experience is zeroed on this same break event, which is why the event is passed down.
        event.setExpToDrop(0);
        // Play a "thud" knock to signal
        HorrorPrivateAudio.playFor(sp, ModSoundEvents.HORROR_KNOCK.get(),
                SoundSource.AMBIENT, 0.3f, 0.4f);
    }

    private static void fireFaceFlash(ServerPlayer sp, BlockPos near) {
        // Signal client to render the face flash
        ModNetworking.sendToPlayer(new HeWhoWaitsEffectPacket(
                HeWhoWaitsEffectPacket.Kind.FACE_FLASH, 0, 0, 0, 0), sp);
    }

    private static void fireWrongFootsteps(ServerPlayer sp) {
        RandomSource rng = sp.m_9236_().f_46441_;
        for (int i = 0; i < 4; i++) {
            // pitch = 0.6 + roll × 0.4, so a roll of 0.5 gives 0.8. Volume starts at 0.5 with a
            // span of 0.3. All four sounds are sent in one loop with no spacing between them.
            float pitch = 0.6f + rng.m_188501_() * 0.4f;
            HorrorPrivateAudio.playFor(sp,
                    SoundEvents.f_12450_,
                    SoundSource.AMBIENT,
                    0.5f + rng.m_188501_() * 0.3f, pitch);
        }
    }

    // ── Look-behind event (every 10th event) ─────────────────────────────────

    private static void tryLookBehind(ServerPlayer sp, ServerLevel sl, long now,
                                      IPlayerCorruptionData data) {
        long last = lastLookBehindTick.getOrDefault(sp.m_20148_(), -1L);
        // This follows the same rule as the trigger cooldown: a last tick of 0 or less counts as
        // never.
        if (last > 0 && now - last < LOOK_BEHIND_COOLDOWN_TICKS) return;

        lastLookBehindTick.put(sp.m_20148_(), now);
        // The count is reset only when the look-behind actually runs.
        data.resetHeWhoWaitsCount();

        // Notify client of the look-behind effect
        ModNetworking.sendToPlayer(new HeWhoWaitsEffectPacket(
                HeWhoWaitsEffectPacket.Kind.LOOK_BEHIND, 10, 20, 0, 0), sp);

        // Rotate player 180° to simulate turning around
        float newYaw = (sp.m_146908_() + 180.0f) % 360.0f;
        // Java % keeps the sign, so 190 becomes 10 but -200 becomes -20.
        sp.m_146922_(newYaw);
        sp.m_5616_(newYaw);
        sp.m_5618_(newYaw);

        // Whisper audio as teaser
        HorrorPrivateAudio.playFor(sp, ModSoundEvents.HORROR_WHISPER.get(),
                SoundSource.HOSTILE, 0.9f, 0.5f);
    }

    // ── Break-history helpers ─────────────────────────────────────────────────

    private static void recordBreak(UUID id, long now) {
        Deque<Long> hist = breakHistory.computeIfAbsent(id, k -> new ArrayDeque<>());
        hist.addLast(now);
        // Trim entries older than the window
        while (!hist.isEmpty() && now - hist.peekFirst() > BREAK_WINDOW_TICKS) {
            // Entries exactly BREAK_WINDOW_TICKS old stay. Only strictly older ones are removed.
            hist.pollFirst();
        }
    }

    private static int countRecentBreaks(UUID id, long now) {
        Deque<Long> hist = breakHistory.get(id);
        // A player with no history yet counts as zero breaks.
        if (hist == null) return 0;
        // Trim again in case
        while (!hist.isEmpty() && now - hist.peekFirst() > BREAK_WINDOW_TICKS) {
            hist.pollFirst();
        }
        return hist.size();
    }

    private static int sanityPercent(ServerPlayer sp) {
        // Without the capability, the 1.0 default gives 100, which never passes the below-50 gate.
        // The cast truncates, so 0.499 becomes 49.
        return (int)(sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .map(IPlayerSanityData::getSanityPercent)
                .orElse(1.0f) * 100);
    }

    // ── Cleanup ───────────────────────────────────────────────────────────────

    public static void removePlayer(UUID id) {
        // Call this when the player leaves, otherwise both maps keep the entry.
        breakHistory.remove(id);
        lastLookBehindTick.remove(id);
    }
}
