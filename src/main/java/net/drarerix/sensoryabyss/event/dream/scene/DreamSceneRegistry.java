/*
 * Holds a static, insertion-ordered map of dream scenes keyed by id. registerAll adds the three
 * built-in scenes and logs the count, while get and all let other code look scenes up by id or
 * iterate them in registration order.
 */
package net.drarerix.sensoryabyss.event.dream.scene;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.event.dream.scene.impl.BlackMireScene;
import net.drarerix.sensoryabyss.event.dream.scene.impl.EndlessHallwayScene;
import net.drarerix.sensoryabyss.event.dream.scene.impl.ReturningRoomScene;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Scene registry. Register all dream scenes in registerAll().
 */
public final class DreamSceneRegistry {

    /**
     * LinkedHashMap keeps registration order for all(). Access is not synchronized.
     */
    private static final Map<ResourceLocation, DreamScene> SCENES = new LinkedHashMap<>();

    private DreamSceneRegistry() {}

    public static void register(DreamScene scene) {
        if (scene == null || scene.id() == null)
            throw new IllegalArgumentException("DreamScene and its id must be non-null");
        // put replaces any earlier scene with the same id, so size() counts distinct ids rather
        // than calls.
        SCENES.put(scene.id(), scene);
    }

    /** Returns null for a null or unknown id. */
    @Nullable
    public static DreamScene get(ResourceLocation id) {
        return id == null ? null : SCENES.get(id);
    }

    public static Collection<DreamScene> all() {
        // A read-only view, so later registrations still show through it.
        return java.util.Collections.unmodifiableCollection(SCENES.values());
    }

    public static int size() {
        return SCENES.size();
    }

    public static void registerAll() {
        register(new EndlessHallwayScene());
        register(new BlackMireScene());
        register(new ReturningRoomScene());
        SensoryAbyss.LOGGER.info("Registered {} dream scenes", size());
    }
}
