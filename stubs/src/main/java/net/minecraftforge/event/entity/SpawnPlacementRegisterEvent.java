// Stand-in for Forge 47's net.minecraftforge.event.entity.SpawnPlacementRegisterEvent: only what the mod calls.
package net.minecraftforge.event.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

/** Collects each entity type's spawn placement: where it may stand, the heightmap it uses and its extra rule. */
public class SpawnPlacementRegisterEvent extends Event {
    private final Map<EntityType<?>, Placement<?>> placements = new LinkedHashMap<>();

    public SpawnPlacementRegisterEvent() {
    }

    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.Type placementType, Heightmap.Types heightmap,
                                            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        Placement<T> placement = new Placement<>(placementType, heightmap, predicate);
        if (operation == Operation.REPLACE || !placements.containsKey(entityType)) placements.put(entityType, placement);
    }

    /** The placements registered, for the host. */
    public Map<EntityType<?>, Placement<?>> getPlacements() {
        return placements;
    }

    public record Placement<T extends Entity>(SpawnPlacements.Type type, Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate) {
    }

    public static enum Operation {
        REPLACE, OR, AND;
    }
}
