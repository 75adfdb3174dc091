/*
 * Carries the player and curse id for a curse binding. BurdenedJournalUnlockHandler reads both to
 * look up the matching journal entry and send it.
 */
package net.drarerix.sensoryabyss.event.cursed;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class CurseBoundEvent extends Event {

    private final ServerPlayer player;
    private final ResourceLocation curseId;

    public CurseBoundEvent(ServerPlayer player, ResourceLocation curseId) {
        this.player = player;
        this.curseId = curseId;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ResourceLocation getCurseId() {
        return curseId;
    }
}
