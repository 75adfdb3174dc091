package net.drarerix.sensoryabyss.unfed;

import java.util.Optional;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncGorgeVisualPacket;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge event handlers for Unfed mastery state persistence/sync.
 *
 *  - After a death respawn: clear the active states, then re-apply permanent
 *    Unfed steals and push state to the client.
 *  - On login, end-conquered respawn and cross-dimension: reapply permanent
 *    steals + push state to the client.
 *  - On entity size recomputation: use the {@link EntityDimensions} of the
 *    active gorge target so the player's bounds match the copied mob's bounds.
 *  - On start-tracking by another player: push the sync packet so observers
 *    see the correct gorge entity rendering.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class UnfedMasteryEvents {

    /**
     * Event handlers only; the class is never instantiated.
     */
    private UnfedMasteryEvents() {}

    // ─────────────────────────────────────────────────────────
    //  Login / respawn / dimension change
    // ─────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        handle(event.getEntity(), /*deathRespawn*/ false);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Only death respawns clear active states; permanents are reapplied
        // either way.
        handle(event.getEntity(), /*deathRespawn*/ !event.isEndConquered());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        handle(event.getEntity(), /*deathRespawn*/ false);
    }

    private static void handle(Player player, boolean deathRespawn) {
        // Returns early for a null player or when m_5776_() is true, so the steps below run only
        // when that check is false.
        if (player == null || player.m_9236_().m_5776_()) return;
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cd -> {
            // Players without Unfed get nothing here, not even a sync.
            if (!ForsakenHelper.hasUnfed(cd.getAfflictionClass())) return;

            // Order matters: clear first, then reapply, then sync, so the client receives the
            // state after both steps have run.
            if (deathRespawn) {
                UnfedMastery.clearActiveStates(player, cd);
            }

            // Permanent steals are re-applied on every path.
            if (!cd.getPermanentSteals().isEmpty()) {
                UnfedMastery.reapplyPermanents(player, cd);
            }

            // Only a ServerPlayer can receive the sync; other Player instances skip it.
            if (player instanceof ServerPlayer sp) {
                UnfedMastery.syncToClient(sp, cd);
            }
        });
    }

    // ─────────────────────────────────────────────────────────
    //  Entity size recomputation for gorge transforms
    // ─────────────────────────────────────────────────────────

    /**
     * When the Unfed is mid-gorge and the player's bounding box is
     * recomputed, override it with the target mob's bounds so the entity
     * stays at the copied mob's size. Eye height is 85% of the mob's height,
     * at least 0.1.
     */
    @SubscribeEvent
    public static void onSize(EntityEvent.Size event) {
        if (!(event.getEntity() instanceof Player player)) return;
        Optional<IPlayerClassData> cap = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve();
        // With no capability present, the size computed by the event is left untouched.
        if (cap.isEmpty()) return;
        String mobId = cap.get().getActiveGorgeMobId();
        // A null or empty id means no gorge is active, and the default size stands.
        if (mobId == null || mobId.isEmpty()) return;
        ResourceLocation rl = ResourceLocation.m_135820_(mobId);
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(rl);
        // An id with no registered type also leaves the size unchanged (the registry would give
        // the pig).
        if (type == null || !BuiltInRegistries.f_256780_.m_7804_(rl)) return;
        EntityDimensions dims = type.m_20680_();
        event.setNewSize(dims);
        // Eye height is 0.85 of dims.f_20378_, floored at 0.1. For example, 2.0 gives 1.7, while
        // 0.1 gives 0.085, which is raised to 0.1.
        event.setNewEyeHeight(Math.max(0.1f, dims.f_20378_ * 0.85f));
    }

    // ─────────────────────────────────────────────────────────
    //  StartTracking: push gorge state to observers
    // ─────────────────────────────────────────────────────────

    /**
     * When another player starts tracking the Unfed, push the gorge packet
     * so they render the correct mob entity for the remote player. An empty
     * id is sent when no gorge is active.
     */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Only player-to-player tracking sends the packet. Tracking of any other entity type is
        // ignored.
        if (!(event.getTarget() instanceof ServerPlayer target)) return;
        if (!(event.getEntity() instanceof ServerPlayer tracker)) return;
        target.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cd -> {
            // A null id is sent as "", so the packet always carries a string and tells the tracker
            // explicitly when no gorge is active.
            String id = cd.getActiveGorgeMobId();
            ModNetworking.sendToPlayer(
                    new SyncGorgeVisualPacket(target.m_20148_(), id == null ? "" : id),
                    tracker);
        });
    }
}
