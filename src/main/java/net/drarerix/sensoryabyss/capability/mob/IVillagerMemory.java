package net.drarerix.sensoryabyss.capability.mob;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Villager Memory Capability Interface
 *
 * Stores per-player opinion data attached to Villager entities.
 * Data is kept with the villager via NBT.
 *
 * HOW OPINIONS WORK:
 *   - Villagers accumulate trust scores per player UUID.
 *   - Trust starts at 0 (neutral). Positive (+) = friendly. Negative (-) = wary/distrustful.
 *   - Traits are text tags attached to a player's opinion.
 */
public interface IVillagerMemory extends INBTSerializable<CompoundTag> {

    // ===== Trust Thresholds =====
    /** Trust score above which the villager is friendly. */
    float FRIENDLY_THRESHOLD   =  0.50f;
    /** Lower bound of the wary range; trust below this is distrustful. */
    float WARY_THRESHOLD        = -0.30f;
    float DISTRUSTFUL_THRESHOLD = -0.50f;
    /** Lower clamp applied by withTrust() -- trust adjustments never drop below this. */
    float WARY_CAP              = -0.70f;

    // ===== Trait Tag Constants =====
    String TRAIT_CURSED_BOUND         = "cursed_bound";
    String TRAIT_SHADOWCHILD_REPLACED = "shadowchild_replaced";
    String TRAIT_OWNER_ROTTEN_FERRET  = "owner_rotten_ferret";
    String TRAIT_OWNER_DECAYED_TOAD   = "owner_decayed_toad";
    String TRAIT_SEVERED_CURSE        = "severed_curse";
    String TRAIT_PRESENCE_FRIEND      = "presence_friend";

    // ===== Opinion =====

    /**
     * Immutable snapshot of what the villager thinks about one player.
     *
     * @param trustScore      trust value. 0 = neutral.
     * @param knownTraits     set of trait tag strings (see TRAIT_* constants above).
     * @param lastInteractionTick  game tick of the last interaction.
     */
    record VillagerOpinion(float trustScore, Set<String> knownTraits, long lastInteractionTick) {

        /** An empty opinion -- neutral trust, no traits, never interacted. */
        public static final VillagerOpinion EMPTY =
                new VillagerOpinion(0f, Collections.emptySet(), 0L);

        /**
         * Strictly greater, so a trust of exactly 0.50 is not friendly. Trust from 0 to 0.50
         * inclusive falls in none of the three states.
         */
        public boolean isFriendly()      { return trustScore >  FRIENDLY_THRESHOLD; }
        /**
         * Wary covers [-0.30, 0). Distrustful is everything below -0.30, down to the -0.70 clamp
         * applied by withTrust.
         */
        public boolean isWary()          { return trustScore < 0f && trustScore >= WARY_THRESHOLD; }
        public boolean isDistrustful()   { return trustScore < WARY_THRESHOLD; }

        /**
         * Returns a new opinion with the trust score replaced. Clamps to [WARY_CAP, 1.0].
         *
         * @param newTrust   the replacement trust value
         * @param tick       current game tick for last-interaction tracking
         */
        public VillagerOpinion withTrust(float newTrust, long tick) {
            // Examples: 0.8 + 0.5 becomes 1.0, and -0.6 - 0.3 becomes -0.70. Values already in
            // range pass through unchanged.
            float clamped = Math.max(WARY_CAP, Math.min(1.0f, newTrust));
            // Traits are carried over unchanged; only trust and tick are replaced.
            return new VillagerOpinion(clamped, knownTraits, tick);
        }

        /**
         * Returns a new opinion with a trait added or removed.
         *
         * @param tag     the trait tag string
         * @param add     true = add, false = remove
         * @param tick    current game tick
         */
        public VillagerOpinion withTrait(String tag, boolean add, long tick) {
            // Copies the set so this snapshot is never mutated, including EMPTY's shared empty
            // set.
            Set<String> newTraits = new HashSet<>(knownTraits);
            if (add) newTraits.add(tag); else newTraits.remove(tag);
            // Removing a tag that is absent still returns a new snapshot with the tick updated.
            return new VillagerOpinion(trustScore, Collections.unmodifiableSet(newTraits), tick);
        }
    }

    // ===== Query Methods =====

    /**
     * Returns the opinion this villager has of the given player.
     * Returns VillagerOpinion.EMPTY if this villager has never interacted with them before.
     *
     * @param playerUUID the UUID of the player
     * @return opinion snapshot — never null
     */
    VillagerOpinion getOpinion(UUID playerUUID);

    /**
     * Returns an immutable view of all player opinions this villager holds.
     */
    Map<UUID, VillagerOpinion> getAllOpinions();

    /**
     * The last tick when any opinion was updated on this villager.
     */
    long getLastUpdateTick();

    // ===== Mutation Methods =====

    /**
     * Adjusts this villager's trust score for a given player by the provided delta.
     * Trust is clamped to [WARY_CAP, 1.0].
     *
     * @param playerUUID the UUID of the player whose trust is being adjusted
     * @param delta      positive = more friendly, negative = more wary
     */
    void adjustTrust(UUID playerUUID, float delta);

    /**
     * Replaces the opinion entirely, without the WARY_CAP clamp.
     *
     * @param playerUUID the player's UUID
     * @param opinion    the new opinion snapshot to store
     */
    void setOpinion(UUID playerUUID, VillagerOpinion opinion);

    /**
     * Adds a named trait tag to the opinion for a given player.
     * Safe to call even if the player already has an existing opinion entry.
     *
     * @param playerUUID the player's UUID
     * @param tag        one of the TRAIT_* constants (or a custom tag)
     */
    void addTrait(UUID playerUUID, String tag);

    /**
     * Removes a named trait tag.
     *
     * @param playerUUID the player's UUID
     * @param tag        the trait tag to remove
     */
    void removeTrait(UUID playerUUID, String tag);

    /**
     * Returns true if this villager knows a specific trait about the player.
     *
     * @param playerUUID the player's UUID
     * @param tag        the trait tag to check
     */
    boolean hasTrait(UUID playerUUID, String tag);

    /** Sets the game tick of the last memory update. */
    void setLastUpdateTick(long tick);
}
