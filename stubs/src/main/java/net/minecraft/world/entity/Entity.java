// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Entity: only what the mod calls.
package net.minecraft.world.entity;

public class Entity {

    public static class MoveFunction {
    }

    public static enum RemovalReason {
        DISCARDED, KILLED;
    }
}
