package net.drarerix.sensoryabyss.difficulty;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.OpenDifficultySelectionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * On player login: send the current difficulty state so the client's UI reflects server
 * settings. For ops (level >= 2) who already have a class, while prompting is enabled and a
 * category is still unset, queue a delayed prompt; the per-tick handler then opens the
 * selection screen for the first unset category.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class DifficultyEventHandler {

    /**
     * Per-player countdown, in ticks, before the prompt fires. Populated on login for eligible
     * ops, drained by the tick subscriber, and removed on logout or once it fires.
     */
    private static final Map<UUID, Integer> pendingPrompts = new HashMap<>();

    /** Ticks (≈2 sec at 20 TPS) before the selection screen opens. */
    private static final int PROMPT_DELAY_TICKS = 40;

    /**
     * Sync always runs on login; the prompt is only scheduled.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // With no level, nothing is synced or scheduled.
        if (player.m_284548_() == null) return;

        // Sync the persisted modes to this client so the GUI displays current settings on join.
        DifficultyService.syncToPlayer(player);

        // Schedule the prompt for ops whose world still has unset categories.
        scheduleIfNeeded(player);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        pendingPrompts.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;

        Integer remaining = pendingPrompts.get(sp.m_20148_());
        if (remaining == null) return;

        // Counts 40 down to 0, so the prompt fires on the 41st END tick after scheduling.
        if (remaining > 0) {
            pendingPrompts.put(sp.m_20148_(), remaining - 1);
            return;
        }

        // Countdown complete — open the prompt only if the player is still an op, prompting is
        // still enabled and a category is still unset; the queue entry is dropped either way.
        pendingPrompts.remove(sp.m_20148_());
        // Level, op level, config and saved data are re-checked because they can change during the
        // delay. Class is not re-checked.
        ServerLevel level = sp.m_284548_();
        if (level == null) return;
        if (!sp.m_20310_(2)) return;
        if (!DifficultyTuning.promptEnabled()) return;

        // Each firing opens the screen for one category only.
        DifficultyCategory next = firstUnset(level);
        if (next != null) {
            ModNetworking.sendToPlayer(new OpenDifficultySelectionPacket(next), sp);
        }
    }

    /** Returns the first category that hasn't been explicitly set on this world, or null. */
    @org.jetbrains.annotations.Nullable
    private static DifficultyCategory firstUnset(ServerLevel level) {
        DifficultySavedData data = DifficultySavedData.get(level);
        // Fixed priority: CLASS_PROGRESSION is always prompted before MOB_DIFFICULTY.
        if (!data.hasBeenSet(DifficultyCategory.CLASS_PROGRESSION)) {
            return DifficultyCategory.CLASS_PROGRESSION;
        }
        if (!data.hasBeenSet(DifficultyCategory.MOB_DIFFICULTY)) {
            return DifficultyCategory.MOB_DIFFICULTY;
        }
        // All categories have been set (or locked).
        return null;
    }

    /**
     * Schedule the selection-screen prompt for this player if they should be prompted.
     */
    public static void scheduleIfNeeded(ServerPlayer player) {
        // Checks config and world state first, then op level 2, then the player's class.
        ServerLevel level = player.m_284548_();
        if (level == null) return;
        if (!DifficultyTuning.promptEnabled()) return;
        if (firstUnset(level) == null) return; // every category is already set
        if (!player.m_20310_(2)) return;
        // Only prompt players who already have a class.
        IPlayerClassData classData =
                player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        if (classData == null || !classData.hasClass()) return;

        // Replaces any pending countdown, so a repeat call restarts it at 40.
        pendingPrompts.put(player.m_20148_(), PROMPT_DELAY_TICKS);
    }
}
