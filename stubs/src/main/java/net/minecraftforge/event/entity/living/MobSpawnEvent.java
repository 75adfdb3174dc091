// Stand-in for Forge 47's net.minecraftforge.event.entity.living.MobSpawnEvent: only what the mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.event.entity.EntityEvent;

public class MobSpawnEvent extends EntityEvent {
    private final ServerLevelAccessor level;
    private final double x;
    private final double y;
    private final double z;

    public MobSpawnEvent(Mob mob, ServerLevelAccessor level, double x, double y, double z) {
        super(mob);
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    @Override
    public Mob getEntity() {
        return (Mob) super.getEntity();
    }

    public ServerLevelAccessor getLevel() {
        return level;
    }

    /**
     * Forge's FinalizeSpawn also carries difficulty, spawn data, the saved tag and the spawner;
     * this stub keeps only the spawn type and the cancel flag.
     */
    public static class FinalizeSpawn extends MobSpawnEvent {
        private final MobSpawnType spawnType;
        private boolean spawnCancelled;

        public FinalizeSpawn(Mob mob, ServerLevelAccessor level, double x, double y, double z, MobSpawnType spawnType) {
            super(mob, level, x, y, z);
            this.spawnType = spawnType;
        }

        public MobSpawnType getSpawnType() {
            return spawnType;
        }

        public void setSpawnCancelled(boolean cancel) {
            this.spawnCancelled = cancel;
        }

        public boolean isSpawnCancelled() {
            return spawnCancelled;
        }
    }
}
