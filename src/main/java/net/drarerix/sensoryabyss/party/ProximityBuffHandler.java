package net.drarerix.sensoryabyss.party;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles party proximity buffs/penalties.
 * 
 * === COURAGE BUFFS (players near each other) ===
 * 
 * COURAGE I (1 nearby player within 8 blocks):
 *   - Sanity drain 25% slower
 * 
 * COURAGE II (2 nearby players):
 *   - Sanity drain 40% slower
 *   - Injuries trigger 10% less often
 * 
 * COURAGE III (3 nearby players):
 *   - Sanity drain 50% slower
 *   - +5% movement speed
 *   - Torch burn multiplier 1.15
 * 
 * COURAGE IV (4+ nearby players):
 *   - Sanity drain 50% slower
 *   - Regenerate 1 HP roughly every 30 seconds unless recently hurt
 *   - Paranoia reduced to 15%
 * 
 * === SEPARATION PENALTIES (players too far apart) ===
 * 
 * If every other player in the dimension is OUTSIDE 30-block range of the player:
 *   - +50% sanity drain (isolation anxiety)
 *   - Torch burn multiplier 0.9
 *   - +20% mob detection
 *   - Paranoia hits 2x harder
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ProximityBuffHandler {
    
    public static final double PROXIMITY_RANGE = 8.0;  // Blocks for Courage buff
    public static final double SEPARATION_RANGE = 30.0;  // Blocks - beyond this = penalties
    private static final int CHECK_INTERVAL = 20; // Check every second
    
    // Courage tier thresholds
    public static final int COURAGE_I_THRESHOLD = 1;
    public static final int COURAGE_II_THRESHOLD = 2;
    public static final int COURAGE_III_THRESHOLD = 3;
    public static final int COURAGE_IV_THRESHOLD = 4;
    
    // Buff values
    public static final float COURAGE_I_SANITY_REDUCTION = 0.25f;   // 25% slower sanity drain
    public static final float COURAGE_II_SANITY_REDUCTION = 0.40f;  // 40% slower sanity drain
    public static final float COURAGE_II_INJURY_REDUCTION = 0.10f; // 10% less injury triggers
    public static final float COURAGE_III_SANITY_REDUCTION = 0.50f; // 50% slower sanity drain
    public static final float COURAGE_III_SPEED_BONUS = 0.05f;
    public static final float COURAGE_III_TORCH_BONUS = 0.15f;
    public static final float COURAGE_IV_REGEN_AMOUNT = 1.0f;
    public static final int COURAGE_IV_REGEN_INTERVAL = 600; // Counted on non-check ticks
    
    // Separation penalty values
    public static final float SEPARATION_SANITY_MULTIPLIER = 1.5f;  // +50% sanity drain
    public static final float SEPARATION_TORCH_PENALTY = 0.10f;       // 10% torch burn penalty
    
    // Attribute modifier UUIDs
    private static final UUID COURAGE_SPEED_UUID = UUID.fromString("7a3b9c1d-4e5f-6a7b-8c9d-0e1f2a3b4c5d");
    
    // Track player buff states
    private static final Map<UUID, Integer> playerCourageTier = new HashMap<>();
    private static final Map<UUID, Boolean> playerSeparated = new HashMap<>();
    private static final Map<UUID, Integer> regenCounter = new HashMap<>();
    private static final Map<UUID, Float> paranoiaMultiplier = new HashMap<>();
    
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // PlayerTickEvent fires in both START and END phases, so filtering to END runs this logic
        // once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        if (sp.m_9236_().m_5776_()) return;
        
        // Only check every second
        if (sp.f_19797_ % CHECK_INTERVAL != 0) {
            // But still handle regen ticks for Courage IV
            handleCourageIVRegen(sp);
            // Regen only advances on ticks that skip the proximity check, so 19 of every 20 ticks
            // count toward COURAGE_IV_REGEN_INTERVAL.
            return;
        }
        
        ServerLevel level = (ServerLevel) sp.m_9236_();
        UUID playerId = sp.m_20148_();
        
        // Get all other players in dimension
        List<ServerPlayer> otherPlayers = new ArrayList<>();
        for (ServerPlayer other : level.m_7654_().m_6846_().m_11314_()) {
            // Players in other dimensions are left out, so they count neither as nearby nor as the
            // closest player.
            if (!other.m_20148_().equals(playerId) && other.m_9236_().m_46472_() == level.m_46472_()) {
                otherPlayers.add(other);
            }
        }
        
        // With nobody else here, closestDistance would stay at Double.MAX_VALUE and flag
        // separation; returning early keeps a lone player free of both buffs and penalties.
        if (otherPlayers.isEmpty()) {
            // Solo player - clear all buffs/penalties
            clearCourageBuff(sp);
            clearSeparationPenalty(sp);
            return;
        }
        
        // Check proximity for Courage buffs
        int nearbyCount = 0;
        double closestDistance = Double.MAX_VALUE;
        
        for (ServerPlayer other : otherPlayers) {
            double dist = sp.m_20270_(other);
            if (dist <= PROXIMITY_RANGE) {
                nearbyCount++;
            }
            if (dist < closestDistance) {
                closestDistance = dist;
            }
        }
        
        // Determine Courage tier
        int newTier = 0;
        // Thresholds are tested from highest down, so the first match wins and any count above 4
        // still gives tier 4; for example, 6 nearby gives Courage IV.
        if (nearbyCount >= COURAGE_IV_THRESHOLD) {
            newTier = 4;
        } else if (nearbyCount >= COURAGE_III_THRESHOLD) {
            newTier = 3;
        } else if (nearbyCount >= COURAGE_II_THRESHOLD) {
            newTier = 2;
        } else if (nearbyCount >= COURAGE_I_THRESHOLD) {
            newTier = 1;
        }
        
        int currentTier = playerCourageTier.getOrDefault(playerId, 0);
        
        // Courage is settled before separation. If both change on the same check, separation's
        // paranoia value is written last and stays.
        AttributeInstance speedAttr = sp.m_21051_(Attributes.f_22279_);
        boolean speedMissing = newTier >= 3 && speedAttr != null && speedAttr.m_22111_(COURAGE_SPEED_UUID) == null;
        if (newTier != currentTier || speedMissing) {
            applyCourageTier(sp, newTier);
            playerCourageTier.put(playerId, newTier);
        }
        
        // Check separation penalty
        boolean isSeparated = closestDistance > SEPARATION_RANGE;
        // Separation needs even the closest player beyond 30 blocks, so a gap of exactly 30 is not
        // separated. Since Courage needs someone within 8, the two states cannot both start on the
        // same check.
        boolean wasSeparated = playerSeparated.getOrDefault(playerId, false);
        
        // Only a change of state acts, so apply and clear run once per transition rather than
        // every second.
        if (isSeparated != wasSeparated) {
            if (isSeparated) {
                applySeparationPenalty(sp);
            } else {
                clearSeparationPenalty(sp);
            }
            playerSeparated.put(playerId, isSeparated);
        }
    }
    
    private static void applyCourageTier(ServerPlayer player, int tier) {
        UUID playerId = player.m_20148_();
        
        // Get attribute instances
        AttributeInstance speedAttr = player.m_21051_(Attributes.f_22279_);
        
        // Remove old modifiers
        if (speedAttr != null) {
            // The old modifier is removed first so each tier change leaves at most one speed
            // modifier under this UUID. Dropping below Courage III therefore removes the bonus.
            speedAttr.m_22120_(COURAGE_SPEED_UUID);
        }
        
        if (tier == 0) {
            // No buff - reset tracked state
            playerCourageTier.put(playerId, 0);
            regenCounter.remove(playerId);
            paranoiaMultiplier.remove(playerId);
            return;
        }
        
        // Movement speed (Courage III+)
        if (tier >= 3 && speedAttr != null) {
            // MULTIPLY_TOTAL scales the final speed. With a final speed of 0.1, the 0.05 bonus
            // gives 0.105.
            speedAttr.m_22118_(new AttributeModifier(COURAGE_SPEED_UUID,
                "sensoryabyss_courage_speed", COURAGE_III_SPEED_BONUS, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        
        // Paranoia multiplier
        float paranoiaMult = switch (tier) {
            case 1 -> 0.5f;   // Courage I: 50% paranoia
            case 2 -> 0.35f;  // Courage II: 35% paranoia
            case 3 -> 0.25f;  // Courage III: 25% paranoia
            case 4 -> 0.15f;  // Courage IV: 15% paranoia
            // Tier 0 returns above, so only tiers 1 to 4 reach this switch.
            default -> 1.0f;
        };
        paranoiaMultiplier.put(playerId, paranoiaMult);
        
        // Initialize regen counter for Courage IV
        if (tier >= 4) {
            // On entering tier 4 the counter starts at 0, because lower tiers remove it.
            regenCounter.putIfAbsent(playerId, 0);
        } else {
            regenCounter.remove(playerId);
        }
        
        SensoryAbyss.LOGGER.debug("Applied Courage {} to {}", tier, player.m_7755_().getString());
    }
    
    private static void clearCourageBuff(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        int currentTier = playerCourageTier.getOrDefault(playerId, 0);
        
        if (currentTier > 0) {
            applyCourageTier(player, 0);
        }
    }
    
    private static void handleCourageIVRegen(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        int tier = playerCourageTier.getOrDefault(playerId, 0);
        
        if (tier < 4) return;
        
        // Don't heal if recently damaged
        if (player.m_21213_() > 0 && player.f_19797_ - player.m_21213_() < 100) {
            // The counter is held, not reset, while the player is in the 100-tick window after
            // m_21213_. Regen resumes from the same count afterward.
            return;
        }
        
        // 600 counted ticks span about 632 server ticks, roughly 31.6 seconds, because every 20th
        // tick is skipped.
        int counter = regenCounter.getOrDefault(playerId, 0) + 1;
        regenCounter.put(playerId, counter);
        
        if (counter >= COURAGE_IV_REGEN_INTERVAL) {
            // The counter resets even at full health, so missed heals are not banked.
            regenCounter.put(playerId, 0);
            
            if (player.m_21223_() < player.m_21233_()) {
                player.m_5634_(COURAGE_IV_REGEN_AMOUNT);
            }
        }
    }
    
    private static void applySeparationPenalty(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        
        // Separation penalty: increased sanity drain (via playerSeparated flag)
        // All effects are handled through getter methods based on separation state
        playerSeparated.put(playerId, true);
        
        // Paranoia hits 2x harder when separated
        paranoiaMultiplier.put(playerId, 2.0f);
        
        SensoryAbyss.LOGGER.debug("Applied separation penalty to {}", player.m_7755_().getString());
    }
    
    private static void clearSeparationPenalty(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        
        playerSeparated.put(playerId, false);
        
        // Reset paranoia to Courage-appropriate level
        int tier = playerCourageTier.getOrDefault(playerId, 0);
        if (tier == 0) {
            paranoiaMultiplier.remove(playerId);
        }
    }
    
    // === PUBLIC API ===
    
    public static int getCourageTier(UUID playerId) {
        return playerCourageTier.getOrDefault(playerId, 0);
    }
    
    /**
     * Gets the sanity drain multiplier for the player based on their state.
     * - Courage gives reduced drain (25/40/50%)
     * - Separation gives increased drain (+50%)
     */
    public static float getSanityDrainMultiplier(UUID playerId) {
        // Separation overrides any Courage tier.
        if (playerSeparated.getOrDefault(playerId, false)) {
            return SEPARATION_SANITY_MULTIPLIER;
        }
        
        int tier = playerCourageTier.getOrDefault(playerId, 0);
        return switch (tier) {
            case 1 -> 1.0f - COURAGE_I_SANITY_REDUCTION;   // 75%
            case 2 -> 1.0f - COURAGE_II_SANITY_REDUCTION;  // 60%
            case 3 -> 1.0f - COURAGE_III_SANITY_REDUCTION; // 50%
            // Courage IV reuses the Courage III reduction, so drain stays at 0.5.
            case 4 -> 1.0f - COURAGE_III_SANITY_REDUCTION; // 50%
            default -> 1.0f;
        };
    }
    
    /**
     * Gets the injury trigger multiplier based on Courage tier.
     * Courage II+ reduces injury triggers by 10%.
     */
    public static float getInjuryTriggerMultiplier(UUID playerId) {
        int tier = playerCourageTier.getOrDefault(playerId, 0);
        // Courage II and above gives 1.0 - 0.10 = 0.9.
        return tier >= 2 ? (1.0f - COURAGE_II_INJURY_REDUCTION) : 1.0f;
    }
    
    
    public static float getTorchBurnMultiplier(UUID playerId) {
        if (playerSeparated.getOrDefault(playerId, false)) {
            // Separated gives 1.0 - 0.10 = 0.9. Courage III and above gives 1.0 + 0.15 = 1.15.
            return 1.0f - SEPARATION_TORCH_PENALTY;
        }
        int tier = playerCourageTier.getOrDefault(playerId, 0);
        return tier >= 3 ? (1.0f + COURAGE_III_TORCH_BONUS) : 1.0f;
    }
    
    public static float getParanoiaMultiplier(UUID playerId) {
        // Players with no entry, including those alone in the dimension, get the neutral 1.0.
        return paranoiaMultiplier.getOrDefault(playerId, 1.0f);
    }
    
    /**
     * Gets the mob detection multiplier based on separation.
     * Separation increases detection by 20%.
     */
    public static float getMobDetectionMultiplier(UUID playerId) {
        if (playerSeparated.getOrDefault(playerId, false)) {
            return 1.2f;
        }
        return 1.0f;
    }
    
    public static boolean isSeparated(UUID playerId) {
        return playerSeparated.getOrDefault(playerId, false);
    }
    
    /**
     * Counted live on each call. getCourageTier returns the value cached at the last
     * once-per-second check.
     */
    public static int getNearbyPlayerCount(ServerPlayer player) {
        if (player == null) return 0;
        ServerLevel level = (ServerLevel) player.m_9236_();
        int count = 0;
        
        for (ServerPlayer other : level.m_7654_().m_6846_().m_11314_()) {
            if (!other.m_20148_().equals(player.m_20148_()) 
                    && other.m_9236_().m_46472_() == level.m_46472_()
                    && player.m_20270_(other) <= PROXIMITY_RANGE) {
                count++;
            }
        }
        
        return count;
    }
    
    /**
     * Removes every per-player entry so the static maps do not carry state for a player who has
     * left.
     */
    public static void onPlayerDisconnect(UUID playerId) {
        playerCourageTier.remove(playerId);
        playerSeparated.remove(playerId);
        regenCounter.remove(playerId);
        paranoiaMultiplier.remove(playerId);
    }
    
    public static void clear() {
        playerCourageTier.clear();
        playerSeparated.clear();
        regenCounter.clear();
        paranoiaMultiplier.clear();
    }
}
