package net.drarerix.sensoryabyss.lore;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class EntityPoemDiscoveryHandler {

    private EntityPoemDiscoveryHandler() {}

    /**
     * Fires server-side when a player begins tracking another entity. We check whether
     * the target entity type has a registered discovery poem trigger.
     */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Only server players unlock poems; any other player entity is ignored.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        Entity target = event.getTarget();
        if (target == null) return;
        // Null means the value has no key in the entity-type registry; such entities never trigger
        // a poem.
        ResourceLocation typeId = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        if (typeId == null) return;
        // Only entity types from this mod.
        if (!"sensoryabyss".equals(typeId.m_135827_())) return;
        // This runs every time tracking starts, so the same poem can be passed to unlock
        // repeatedly. A null id means that type has no discovery trigger.
        ResourceLocation poemId = PoemRegistry.triggerFor(PoemRegistry.Channel.DISCOVERY_ENTITY, typeId.m_135815_());
        if (poemId != null) {
            PoemUnlocker.unlock(sp, poemId);
        }
    }
}
