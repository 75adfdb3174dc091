package net.drarerix.sensoryabyss.magic.mana;

import java.util.Optional;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerManaData;
import net.minecraft.world.entity.player.Player;

/**
 * Central facade for mana operations.
 * Wraps capability access patterns to simplify consumption, regeneration, and bonus application.
 */
public class ManaManager {

    public static final float DEFAULT_MAX_MANA = 50.0f;
    public static final float DEFAULT_MANA_REGEN = 0.0f;
    public static final int REGEN_DELAY_AFTER_CAST = 10;

    private ManaManager() {}

    /**
     * Returns the player's current mana value.
     *
     * @param player the player whose mana to read
     * @return current mana amount, or 0 if the capability is not present
     */
    public static float getMana(Player player) {
        // A missing capability reads as 0 mana, the same as an empty pool, so callers cannot tell
        // the two cases apart.
        return player.getCapability(ModCapabilities.PLAYER_MANA_DATA).map(IPlayerManaData::getMana).orElse(0.0f);
    }

    /**
     * Returns the player's maximum mana cap.
     *
     * @param player the player whose max mana to read
     * @return maximum mana amount, or {@link #DEFAULT_MAX_MANA} if the capability is not present
     */
    public static float getMaxMana(Player player) {
        // The fallback here is the default cap, not 0. With no capability, a player reads as 0 out
        // of 50.
        return player.getCapability(ModCapabilities.PLAYER_MANA_DATA).map(IPlayerManaData::getMaxMana).orElse(DEFAULT_MAX_MANA);
    }

    /**
     * Returns the player's mana percentage.
     *
     * @param player the player whose mana percentage to read
     * @return fraction of max mana currently held, or 0 if the capability is not present
     */
    public static float getManaPercent(Player player) {
        return player.getCapability(ModCapabilities.PLAYER_MANA_DATA).map(IPlayerManaData::getManaPercent).orElse(0.0f);
    }

    /**
     * Checks whether the player has at least the specified amount of mana.
     *
     * @param player the player to check
     * @param amount the mana threshold to test against
     * @return true if the mana data reports enough mana; false if the capability is not present
     */
    public static boolean hasMana(Player player, float amount) {
        // A missing capability reports "not enough", so a cast is refused rather than allowed for
        // free.
        return player.getCapability(ModCapabilities.PLAYER_MANA_DATA).map(m -> m.hasMana(amount)).orElse(false);
    }

    /**
     * Consumes mana from the player.
     *
     * @param player the player whose mana to decrease
     * @param amount the mana cost to deduct
     * @return the mana data's result, or false if the capability is not present
     */
    public static boolean consumeMana(Player player, float amount) {
        // A missing capability returns false and deducts nothing.
        return player.getCapability(ModCapabilities.PLAYER_MANA_DATA).map(m -> m.consumeMana(amount)).orElse(false);
    }

    /**
     * Adds mana to the player.
     *
     * @param player the player to grant mana to
     * @param amount the mana to add
     */
    public static void addMana(Player player, float amount) {
        player.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(m -> m.addMana(amount));
    }

    /**
     * Sets the player's current mana to the given value.
     *
     * @param player the player whose mana to set
     * @param amount the mana value to assign
     */
    public static void setMana(Player player, float amount) {
        player.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(m -> m.setMana(amount));
    }

    /**
     * Sets the player's maximum mana cap.
     *
     * @param player the player whose max mana to set
     * @param maxMana the new maximum mana value
     */
    public static void setMaxMana(Player player, float maxMana) {
        player.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(m -> m.setMaxMana(maxMana));
    }

    /**
     * Increases the player's max mana by a delta.
     *
     * @param player the player whose max mana to increase
     * @param amount the delta to add to the current max mana
     */
    public static void increaseMaxMana(Player player, float amount) {
        // Read-modify-write on the current cap. A negative amount lowers the cap, and this method
        // does no clamping.
        player.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(m -> m.setMaxMana(m.getMaxMana() + amount));
    }

    /**
     * Sets the player's mana regeneration rate (mana per tick).
     *
     * @param player the player whose regen rate to set
     * @param ratePerTick mana regenerated per game tick
     */
    public static void setManaRegenRate(Player player, float ratePerTick) {
        player.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(m -> m.setManaRegenRate(ratePerTick));
    }

    /**
     * Sets the regeneration cooldown timer (ticks before regen starts).
     *
     * @param player the player whose cooldown to set
     * @param ticks ticks before regeneration resumes after a spell cast
     */
    public static void setRegenCooldown(Player player, int ticks) {
        player.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(m -> m.setRegenCooldown(ticks));
    }

    /**
     * Fills the player's mana to max.
     *
     * @param player the player whose mana to fill completely
     */
    public static void fillMana(Player player) {
        // Fills to the cap at the moment of the call. Raising the cap afterwards leaves the pool
        // below full.
        player.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(m -> m.setMana(m.getMaxMana()));
    }

    /**
     * Resets the player's mana data to defaults.
     *
     * @param player the player whose mana to reset
     */
    public static void resetMana(Player player) {
        player.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(IPlayerManaData::reset);
    }

    /**
     * Retrieves the mana data capability, if present.
     *
     * @param player the player whose mana capability to resolve
     * @return an Optional wrapping the mana data, or empty if unavailable
     */
    public static Optional<IPlayerManaData> getCapability(Player player) {
        // Converts Forge's LazyOptional into a plain Optional for callers that want to branch on
        // presence.
        return player.getCapability(ModCapabilities.PLAYER_MANA_DATA).resolve();
    }

    /**
     * Calculates the mana cost of a spell after applying multiplicative reductions.
     *
     * @param baseCost base mana cost before reductions
     * @param proficiencyReduction proficiency-based multiplier (e.g. 0.9 for 10% reduction)
     * @param bonusReduction bonus/upgrade-based multiplier (e.g. 0.85 for 15% reduction)
     * @return the final mana cost after applying both reductions
     */
    public static float calculateManaCost(float baseCost, float proficiencyReduction, float bonusReduction) {
        // Both reductions are multipliers, not percentages. For example, 20 * 0.9 * 0.85 = 15.3. A
        // factor above 1 raises the cost, and 0 makes the spell free.
        return baseCost * proficiencyReduction * bonusReduction;
    }

    /**
     * Checks whether the player's mana is currently regenerating.
     *
     * @param player the player to check
     * @return true if the regen timer is still running (greater than zero)
     */
    public static boolean isRegenerating(Player player) {
        // A timer above zero means regeneration is active. Kills refresh this timer in
        // SpellKillManaHandler.
        return player.getCapability(ModCapabilities.PLAYER_MANA_DATA).map(m -> m.getRegenTimer() > 0).orElse(false);
    }

    /**
     * Checks whether the player has any mana system active (regen rate > 0).
     *
     * @param player the player to check
     * @return true if the player has a mana regeneration rate greater than zero
     */
    public static boolean isManaUnlocked(Player player) {
        // A regen rate above zero is the "mana unlocked" flag. SpellKillManaHandler uses the same
        // test as its gate.
        return player.getCapability(ModCapabilities.PLAYER_MANA_DATA).map(m -> m.getManaRegenRate() > 0).orElse(false);
    }
}
