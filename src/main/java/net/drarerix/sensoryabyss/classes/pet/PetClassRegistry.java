/*
 * Holds one behaviour object per pet class type in a static EnumMap that init fills once at
 * startup and get and all read afterwards. Whether it is filled at all depends on two config flags
 * read only during the first init call. When either flag is off the map stays empty for the rest
 * of the run, and every get returns null. NONE never receives a behaviour, so get(NONE) is always
 * null.
 */
package net.drarerix.sensoryabyss.classes.pet;

import java.util.EnumMap;
import java.util.Map;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.classes.pet.impl.EchoPetClass;
import net.drarerix.sensoryabyss.classes.pet.impl.FeralPetClass;
import net.drarerix.sensoryabyss.classes.pet.impl.ShadePetClass;
import net.drarerix.sensoryabyss.classes.pet.impl.TrackerPetClass;
import net.drarerix.sensoryabyss.classes.pet.impl.TrapperPetClass;
import net.drarerix.sensoryabyss.classes.pet.impl.WardenPetClass;

/**
 * Registry of the six pet class behaviours. Other subsystems look up
 * per-class behavior through {@link #get(PetClassType)}.
 *
 * <p>Gated on {@code Config.COMMON.enablePetSystem} /
 * {@code Config.COMMON.enablePetClasses}.
 */
public class PetClassRegistry {

    private static final Map<PetClassType, AbstractPetClass> CLASSES = new EnumMap<>(PetClassType.class);
    private static boolean initialized = false;

    private PetClassRegistry() {}

    public static void init() {
        // The flag makes repeat calls no-ops, so config changes after the first call have no
        // effect on the registry.
        if (initialized) return;
        if (!Config.COMMON.enablePetSystem.get() || !Config.COMMON.enablePetClasses.get()) {
            SensoryAbyss.LOGGER.info("Pet class system disabled — registry will remain empty.");
            // Marked initialized even when disabled, so a later init call does not re-check the
            // config and fill the map.
            initialized = true;
            return;
        }
        register(new FeralPetClass());
        register(new EchoPetClass());
        register(new ShadePetClass());
        register(new WardenPetClass());
        register(new TrackerPetClass());
        register(new TrapperPetClass());
        initialized = true;
    }

    /**
     * Keyed by the instance's own getType(), so two behaviours reporting the same type leave only
     * the later one registered.
     */
    private static void register(AbstractPetClass cls) {
        CLASSES.put(cls.getType(), cls);
    }

    /** Returns the class behavior for the given type. */
    public static AbstractPetClass get(PetClassType type) {
        // Returns null for NONE, for any type never registered, or for every type when the system
        // is disabled or init has not yet run.
        return CLASSES.get(type);
    }

    public static Iterable<AbstractPetClass> all() {
        // Returns the map's values view rather than a copy, iterated in PetClassType declaration
        // order: FERAL, ECHO, SHADE, WARDEN, TRACKER, TRAPPER.
        return CLASSES.values();
    }
}
