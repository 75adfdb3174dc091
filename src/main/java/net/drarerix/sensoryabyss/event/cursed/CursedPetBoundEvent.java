/*
 * Holds the player, the cursed pet variant and the pet entity for one binding as a Forge bus
 * event. CursedPetEventHandler listens for it, looks up the variant's journal entry and sends its
 * title and body lines to the player as chat.
 */
package net.drarerix.sensoryabyss.event.cursed;

import net.drarerix.sensoryabyss.entity.cursed.CursedPetVariant;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

/**
 * Forge-bus event fired whenever a {@link CursedPetVariant} bind is established.
 */
public class CursedPetBoundEvent extends Event {

    private final ServerPlayer      player;
    private final CursedPetVariant  variant;
    private final Entity            pet;

    /**
     * No argument is checked for null; the listener relies on getVariant for the journal lookup
     * and on getPlayer to send the messages.
     */
    public CursedPetBoundEvent(ServerPlayer player, CursedPetVariant variant, Entity pet) {
        this.player  = player;
        this.variant = variant;
        this.pet     = pet;
    }

    public ServerPlayer     getPlayer()  { return player;  }
    public CursedPetVariant getVariant() { return variant; }
    public Entity           getPet()     { return pet;     }
}
