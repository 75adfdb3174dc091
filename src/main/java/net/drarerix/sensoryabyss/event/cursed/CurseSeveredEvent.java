/*
 * Carries the player, the curse id and whether a price was rolled when a curse is severed.
 * BurdenedJournalUnlockHandler uses the flag to decide whether to send the extra price line.
 */
package net.drarerix.sensoryabyss.event.cursed;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class CurseSeveredEvent extends Event {

    private final ServerPlayer player;
    private final ResourceLocation curseId;
    private final boolean priceWasRolled;

    public CurseSeveredEvent(ServerPlayer player, ResourceLocation curseId, boolean priceWasRolled) {
        this.player = player;
        this.curseId = curseId;
        this.priceWasRolled = priceWasRolled;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ResourceLocation getCurseId() {
        return curseId;
    }

    public boolean wasPriceRolled() {
        return priceWasRolled;
    }
}
