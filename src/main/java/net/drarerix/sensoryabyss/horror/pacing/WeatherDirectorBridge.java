package net.drarerix.sensoryabyss.horror.pacing;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.sense.WeatherEventSystem;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Bridges the Horror Director's phase system to the WeatherEventSystem's
 * global atmospheric state.
 *
 * Maps each horror phase to a desired atmospheric state and a probability
 * of biasing the weather toward it.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class WeatherDirectorBridge {

    private static final int TICK_INTERVAL = 200; // 10 seconds
    private static int tickCounter = 0;

    // Current weather bias and how long it has been held
    private static int biasDuration = 0;
    /**
     * null means no bias is being applied.
     */
    private static WeatherEventSystem.AtmosphericState currentBias = null;

    // Minimum ticks between weather bias changes
    private static final int MIN_BIAS_INTERVAL = 1200; // 1 minute
    private static int biasCooldown = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Handles only the END phase, so each server tick is seen once rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
    }

    /**
     * Get the desired global weather state for the given horror phase,
     * or null for no bias.
     */
    private static WeatherEventSystem.AtmosphericState getDesiredWeather(ThreatPhase phase, ServerPlayer anchor) {
        // This switch has no default, so a new ThreatPhase fails to compile here until a case is
        // added.
        return switch (phase) {
            case REPRIEVE -> {
                // Calm
                yield WeatherEventSystem.AtmosphericState.CALM;
            }
            case UNEASE -> {
                // No bias — let weather be natural
                yield null;
            }
            case DREAD -> {
                // Miasma when the anchor's sanity is below 30, fog otherwise
                yield anchor != null && sanity(anchor) < 30
                        ? WeatherEventSystem.AtmosphericState.MIASMA
                        : WeatherEventSystem.AtmosphericState.FOGGY;
            }
            case SURGE -> {
                // Thunderstorms
                yield WeatherEventSystem.AtmosphericState.THUNDERSTORM;
            }
            case AFTERMATH -> {
                // Eerie calm
                yield WeatherEventSystem.AtmosphericState.EERIE_CALM;
            }
        };
    }

    /**
     * Get the player's sanity (0-100), or 100 if no capability.
     */
    private static int sanity(ServerPlayer player) {
        return player.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .map(IPlayerSanityData::getSanity).orElse(100);
    }

    /**
     * Get the probability of applying a weather bias during the given phase.
     */
    private static float getBiasProbability(ThreatPhase phase) {
        // UNEASE has 0 here and null in getDesiredWeather; keep the two switches in step.
        return switch (phase) {
            case REPRIEVE -> 0.4f;   // moderate bias toward calm
            case UNEASE -> 0.0f;     // no bias
            case DREAD -> 0.7f;      // strong bias toward fog/miasma
            case SURGE -> 0.85f;     // very strong bias toward thunderstorms
            case AFTERMATH -> 0.6f;  // moderate bias toward eerie calm
        };
    }

    /**
     * Clear any active weather bias.
     */
    public static void reset() {
        // Clears all three together, so the next bias starts with no cooldown and no held
        // duration.
        currentBias = null;
        biasDuration = 0;
        biasCooldown = 0;
    }
}
