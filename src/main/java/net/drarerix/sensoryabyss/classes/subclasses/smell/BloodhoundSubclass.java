/*
 * Defines the smell-sense subclass with identifier "bloodhound" and display name "Bloodhound". Its
 * tick and activation hooks are empty, so it only supplies identity and a fixed description.
 */
package net.drarerix.sensoryabyss.classes.subclasses.smell;

import net.drarerix.sensoryabyss.classes.subclasses.AbstractSubclass;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.world.entity.player.Player;

/**
 * Smell specialization — the predator of injured prey.
 */
public class BloodhoundSubclass extends AbstractSubclass {

    public BloodhoundSubclass() {
        super("bloodhound", "Bloodhound", SenseType.SMELL);
    }

    @Override
    public void onTick(Player player) {}

    @Override
    public void onActivate(Player player) {
    }

    @Override
    public String getDescription() {
        // The three literals form a compile-time constant, so each call returns the same text.
        return "Sense and destroy wounded prey. Deal massive bonus damage to low-health "
                + "enemies and gain bloodlust on each kill.";
    }
}
