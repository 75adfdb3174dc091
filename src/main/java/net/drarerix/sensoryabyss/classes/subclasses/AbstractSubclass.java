package net.drarerix.sensoryabyss.classes.subclasses;

import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Base class for all subclass implementations.
 * Each subclass is tied to a parent sense and provides
 * ability behaviour and bonuses.
 */
public abstract class AbstractSubclass {

    /**
     * The id is the subclass's identifier and also the suffix of its translation key.
     */
    protected final String id;
    protected final String name;
    protected final SenseType associatedSense;
    protected final String translationKey;

    public AbstractSubclass(String id, String name, SenseType associatedSense) {
        this.id = id;
        this.name = name;
        this.associatedSense = associatedSense;
        // The key is built from the id, so "sporeweaver" becomes
        // "subclass.sensoryabyss.sporeweaver". Renaming an id also changes the key the lang files
        // must provide.
        this.translationKey = "subclass.sensoryabyss." + id;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public SenseType getAssociatedSense() { return associatedSense; }

    public Component getDisplayName() {
        // The display name is looked up through translationKey, not taken from the name field. A
        // changed name therefore does not show in game.
        return Component.m_237115_(translationKey);
    }

    public abstract String getDescription();

    /**
     * Per-tick hook for this subclass.
     */
    public abstract void onTick(Player player);

    /**
     * Called when the player activates the subclass ability.
     */
    public abstract void onActivate(Player player);

    /**
     * Called when the subclass is selected by the player.
     */
    public void onSelected(Player player) {}

    /**
     * Whether this subclass can currently be activated.
     */
    public boolean canActivate(Player player) { return true; }

    /**
     * Ability cooldown in ticks (0 = no cooldown).
     */
    public int getAbilityCooldown() { return 0; }

    /**
     * Optional: provide a bonus when dealing damage.
     */
    public float getDamageBonus(Player player) { return 0f; }

    /**
     * Optional: provide a movement speed bonus.
     */
    public float getSpeedBonus(Player player) { return 0f; }
}
