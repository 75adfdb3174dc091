package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncCorruptionDataPacket;
import net.drarerix.sensoryabyss.progression.ElementForgingManager;
import net.drarerix.sensoryabyss.progression.ProgressionAttributeHandler;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.drarerix.sensoryabyss.unfed.PlayerEssenceManager;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Shared helper for every path that wipes a player's class/subclass/progression state,
 * so that all callers run the same exact sequence.
 *
 * <p><strong>Keep this in sync whenever a new progression/class system is added —</strong>
 * if you add a helper in {@link ProgressionAttributeHandler}, {@link PlayerEssenceManager},
 * {@link TranscendenceEffectHandler}, or {@link SubclassEventBridge}, add it to
 * {@link #wipeClassState} below.
 */
public final class ClassResetService {

    /**
     * Static helpers only; this class is never instantiated.
     */
    private ClassResetService() {}

    /**
     * Wipe every piece of class, subclass, Ugly Truth, and progression state the given
     * {@code data} carries, and strip the player-facing effects granted by that state.
     *
     * <p>After this the caller is responsible for any further syncing and for telling
     * the player what happened.
     */
    public static void wipeClassState(ServerPlayer player, IPlayerClassData data) {
        // 1. Strip progression attribute modifiers.
        ProgressionAttributeHandler.removeAll(player);

        // 2. Strip essence-driven grants and modifiers.
        PlayerEssenceManager.clearAll(player, data);

        // 3. Strip transcendence effects.
        TranscendenceEffectHandler.clearAllTranscendenceFlags(player);

        // 4. Clear persistent-data flags that are not part of the class data.
        CompoundTag pd = player.getPersistentData();
        // These three keys sit on the player's persistent data, outside the class data, so step 6
        // would not clear them. Steps 1-3 run first, while these keys and the class data are still
        // set. Element forging runs last, against the wiped state.
        pd.m_128473_("TranscendenceRitualDone");
        pd.m_128473_("TranscendenceReady");
        pd.m_128473_("SA_TranscendenceActive");

        // 5. Clear any transient per-subclass state.
        SubclassEventBridge.clearAllSubclassTransientState(player);

        // 6. Clear the class/subclass/progression data itself.
        data.clearAllClassProgression();

        // 7. Clear Ugly Truth picks.
        clearDeepenPicks(player);

        // 8. Re-apply element forging against the cleared data.
        ElementForgingManager.apply(player, data);
    }

    /**
     * Clears every Ugly Truth deepen level on the player's corruption data and syncs the result.
     */
    public static void clearDeepenPicks(ServerPlayer player) {
        // A player without the corruption capability gets nothing cleared and no packet.
        player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(corr -> {
            // Every sense is reset, including ones never deepened, so the synced state is a full
            // wipe.
            for (SenseType sense : SenseType.values()) corr.setDeepenLevel(sense, 0);
            // One sync after the whole loop rather than one per sense.
            ModNetworking.sendToPlayer(SyncCorruptionDataPacket.fromCap(corr), player);
        });
    }
}
