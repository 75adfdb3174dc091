package net.drarerix.sensoryabyss.classes;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Base for each affliction class. The enum type passed in fixes the lost sense and the translation
 * key for the whole life of the instance.
 */
public abstract class AfflictionClass {

    protected final IPlayerClassData.AfflictionClass classType;
    protected final SenseType lostSense;
    protected final String translationKey;

    public AfflictionClass(IPlayerClassData.AfflictionClass classType) {
        this.classType = classType;
        this.lostSense = classType.getLostSense();
        // The key is "class.sensoryabyss." plus the enum's name. getDescription appends
        // ".description" to the same key, so language entries are needed under both keys.
        this.translationKey = "class.sensoryabyss." + classType.getName();
    }

    /**
     * Returns this class's enum type.
     */
    public IPlayerClassData.AfflictionClass getClassType() {
        return classType;
    }

    /**
     * Returns the sense type this class lacks.
     */
    public SenseType getLostSense() {
        return lostSense;
    }

    /**
     * Returns the translated display name of this class.
     */
    public Component getDisplayName() {
        // A new component is built from the stored key on each call; nothing is cached.
        return Component.m_237115_(translationKey);
    }

    /**
     * Returns the translated description of this class.
     */
    public Component getDescription() {
        return Component.m_237115_(translationKey + ".description");
    }

    /**
     * Called every tick for the player who has this class.
     */
    public abstract void tick(Player player, IPlayerClassData classData);

    /**
     * Called when the player selects this class.
     */
    public abstract void onClassSelected(Player player, IPlayerClassData classData);

    /**
     * Applies passive buffs and checks.
     */
    public abstract void applyPassives(Player player, IPlayerClassData classData);

    /**
     * Check if the player is eligible to progress to the given tier.
     * @param player the player
     * @param classData their class data
     * @param tier the tier to check
     * @return true if requirements met
     */
    public abstract boolean checkUnlockProgress(Player player, IPlayerClassData classData, int tier);

    /**
     * Return the primary ability provided by this class.
     */
    public abstract ClassAbility getPrimaryAbility();

    /**
     * Return a human-readable string describing the current progression state (for UI).
     */
    public abstract String getProgressionDisplay(IPlayerClassData classData);

    /**
     * Return the progression thresholds array for UI display.
     */
    public abstract long[] getProgressionThresholds();
}
