// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.MobSpawnType: only what the mod calls.
package net.minecraft.world.entity;

public enum MobSpawnType {
    BUCKET, CHUNK_GENERATION, COMMAND, MOB_SUMMONED, NATURAL, SPAWNER, SPAWN_EGG;
}
