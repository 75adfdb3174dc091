/*
 * Holds one shared processor per affliction class type, filled once when the class loads and then
 * read through lookup and iteration.
 */
package net.drarerix.sensoryabyss.classes;

import java.util.EnumMap;
import java.util.Map;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;

/** Central registry for all Affliction Classes. */
public class ClassRegistry {
    /**
     * EnumMap iterates in enum declaration order, not in registration order.
     */
    private static final Map<IPlayerClassData.AfflictionClass, AfflictionClass> CLASSES = new EnumMap<>(IPlayerClassData.AfflictionClass.class);

    static {
        register(new BlindedClass());
        register(new DeafenedClass());
        register(new NumbClass());
        register(new AnosmiacClass());
        register(new UnfedClass());
        register(new ShatteredClass());
    }

    private static void register(AfflictionClass processor) {
        // Keyed by the processor's own type, so a duplicate type replaces the earlier entry.
        CLASSES.put(processor.getClassType(), processor);
    }

    public static AfflictionClass getClass(IPlayerClassData.AfflictionClass type) {
        // Returns null if no processor is registered for the type.
        return CLASSES.get(type);
    }

    public static Iterable<AfflictionClass> getAllClasses() {
        return CLASSES.values();
    }
}
