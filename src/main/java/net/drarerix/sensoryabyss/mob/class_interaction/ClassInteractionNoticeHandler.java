package net.drarerix.sensoryabyss.mob.class_interaction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.lore.PoemRegistry;
import net.drarerix.sensoryabyss.lore.PoemUnlocker;
import net.drarerix.sensoryabyss.mob.identity.HorrorIdentity;
import net.drarerix.sensoryabyss.mob.identity.HorrorIdentityRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Observer for horror mobs targeting players. Unlocks the mob's
 * entity-discovery poem the first time in a session that a mob with a
 * horror identity targets a given player.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class ClassInteractionNoticeHandler {
    private ClassInteractionNoticeHandler() {}

    /** Per-player set of mob IDs already noticed (cleared on login, logout and server stop). */
    private static final Map<UUID, Set<ResourceLocation>> seenThisSession = new HashMap<>();

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        // Client-side ticks are ignored, so unlocks and session state exist only on the server.
        if (!(mob.m_9236_() instanceof ServerLevel)) return;

        LivingEntity tgt = mob.m_5448_();
        if (!(tgt instanceof ServerPlayer sp)) return;

        Optional<HorrorIdentity> idOpt = HorrorIdentityRegistry.forEntity(mob);
        if (idOpt.isEmpty()) return;
        HorrorIdentity id = idOpt.get();

        Set<ResourceLocation> seen = seenThisSession.computeIfAbsent(sp.m_20148_(), u -> new HashSet<>());
        // Tracking is by mob id, not mob instance, so a second mob of the same kind never fires
        // again for this player this session.
        if (seen.contains(id.mobId())) return;

        // Unlock the entity-discovery poem keyed by the mob id's path, if one exists.
        ResourceLocation entityPoem = PoemRegistry.triggerFor(PoemRegistry.Channel.DISCOVERY_ENTITY, id.mobId().m_135815_());
        if (entityPoem != null) PoemUnlocker.unlock(sp, entityPoem);
        // The id is recorded even when no poem exists, so the registry is not queried again on
        // every tick.
        seen.add(id.mobId());
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Clearing on login lets each discovery fire once more per session.
        seenThisSession.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        seenThisSession.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        seenThisSession.clear();
    }
}
