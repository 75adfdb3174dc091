/*
 * Resends Blinded eye state to a player's client on login, respawn and dimension change. Each
 * handler passes its event's player to push(), which keeps only server players with a Blinded
 * affliction, then calls EyeChannelManager.sync and sendAllBearings on their class data.
 */
package net.drarerix.sensoryabyss.classes.blinded;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Re-syncs the Blinded's worn-eye state and bearings to the owner's client on login, respawn
 * and dimension change.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class EyeSyncEvents {
    private EyeSyncEvents() {}

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        push(event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        push(event.getEntity());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        push(event.getEntity());
    }

    private static void push(Player player) {
        // Only ServerPlayer instances continue; the pattern variable supplies the type that the
        // EyeChannelManager calls take.
        if (!(player instanceof ServerPlayer sp)) return;
        // If the player lacks the class-data capability, ifPresent skips everything and nothing is
        // sent.
        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cd -> {
            if (!ForsakenHelper.hasBlinded(cd.getAfflictionClass())) return;
            EyeChannelManager.sync(sp, cd);
            EyeChannelManager.sendAllBearings(sp, cd);
        });
    }
}
