// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.SpawnPlacements: only what the mod calls.
package net.minecraft.world.entity;

public class SpawnPlacements {

    public static class SpawnPredicate<T> {
    }

    public static enum Type {
        ON_GROUND;
    }
}
