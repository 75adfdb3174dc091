package net.drarerix.sensoryabyss.classes.pet.ai;

/**
 * Marker interface for pet-class goals.
 */
public interface IPetClassGoal {
    // marker only
}
