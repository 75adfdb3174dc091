// Stand-in for Forge 47's net.minecraftforge.event.entity.living.BabyEntitySpawnEvent: only what the mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class BabyEntitySpawnEvent extends Event {
    private final Mob parentA;
    private final Mob parentB;
    private final Player causedByPlayer;
    private AgeableMob child;

    public BabyEntitySpawnEvent(Mob parentA, Mob parentB, Player causedByPlayer, AgeableMob child) {
        this.parentA = parentA;
        this.parentB = parentB;
        this.causedByPlayer = causedByPlayer;
        this.child = child;
    }

    public Mob getParentA() {
        return parentA;
    }

    public Mob getParentB() {
        return parentB;
    }

    public Player getCausedByPlayer() {
        return causedByPlayer;
    }

    public AgeableMob getChild() {
        return child;
    }
}
