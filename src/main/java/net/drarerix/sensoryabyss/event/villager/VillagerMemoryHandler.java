package net.drarerix.sensoryabyss.event.villager;

import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.mob.IVillagerMemory;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.init.ModGameRules;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * SensoryAbyss — Villager Memory Handler
 *
 * Handles long-term memory updates triggered by player state:
 *
 * •  Scans nearby villagers every 200 ticks for cursed player bindings
 *    → "cursed_bound" trait + large trust drop if not already noted
 *    → "severed_curse" trait + small trust recovery if the player's bindings have been severed
 *
 * •  Listens for item pickups; currently only checks the gamerule and changes nothing
 *
 * •  Gamerule-gated: both only run when sensoryabyss:villager_faction_memory = true
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class VillagerMemoryHandler {

    /**
     * Holds only static event handlers and is never instantiated.
     */
    private VillagerMemoryHandler() {}

    // ── State ────────────────────────────────────────────────────────────────

    private static final int  SCAN_INTERVAL_TICKS = 200;   // once per 10 s
    /**
     * This is the squared form of the 32-block radius, 32 * 32 = 1024. The literal 32 passed to
     * m_82400_ below should change along with it so the two bounds stay in step.
     */
    private static final double SCAN_RADIUS_SQ    = 32 * 32;   // 32-block radius

    /**
     * This counter is shared by all levels and never reset here. A long will not wrap in practice.
     */
    private static long tickCounter = 0;

    // ── Server Tick ───────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Counting only the END phase gives one increment per server tick. Without this, the
        // counter would advance twice per tick and scans would come every 100 ticks.
        if (event.phase != TickEvent.Phase.END) return;
        tickCounter++;
        if (tickCounter % SCAN_INTERVAL_TICKS != 0) return;

        MinecraftServer server = event.getServer();
        if (server == null) return;

        for (ServerLevel level : server.m_129785_()) {
            // The gamerule is read per level, so a level with it off is skipped while other levels
            // still scan.
            if (!level.m_46469_().m_46207_(ModGameRules.VILLAGER_FACTION_MEMORY)) continue;

            long now = level.m_46467_();
            // Cache player-bound state for each online player once per level-tick
            for (ServerPlayer player : level.m_6907_()) {
                // Computed once per player rather than once per nearby villager.
                boolean isCursed = hasAnyCursedBinding(player);
                UUID pUUID = player.m_20148_();

                List<Villager> nearby = level.m_6443_(
                        Villager.class,
                        player.m_20191_().m_82400_(32),
                        v -> v.m_20280_(player) <= SCAN_RADIUS_SQ);

                for (Villager v : nearby) {
                    v.getCapability(ModCapabilities.VILLAGER_MEMORY).ifPresent(mem -> {
                        // This stamp is written for every nearby villager, even when neither
                        // branch below changes anything.
                        mem.setLastUpdateTick(now);
                        boolean knew = mem.hasTrait(pUUID, "cursed_bound");

                        // The trait works as an edge detector. The -0.3 applies only on the
                        // change, so a player who stays cursed across scans is not hit again every
                        // 200 ticks.
                        if (isCursed && !knew) {
                            // Player just became bound — trust hit + trait
                            mem.addTrait(pUUID, "cursed_bound");
                            mem.adjustTrust(pUUID, -0.3f);
                        } else if (!isCursed && knew) {
                            // Player just severed — partial recovery + severed_curse trait
                            mem.removeTrait(pUUID, "cursed_bound");
                            mem.adjustTrust(pUUID, +0.1f);
                            mem.addTrait(pUUID, "severed_curse");
                        }
                    });
                }
            }
        }
    }

    // ── Player Trade Event ────────────────────────────────────────────────────

    /**
     * Fired when a player picks up an item.
     * Only checks the gamerule; no villager memory is changed here yet.
     */
    @SubscribeEvent
    public static void onTradeComplete(PlayerEvent.ItemPickupEvent event) {
        Player p = event.getEntity();
        // Pickups that are not by a server player end here.
        if (!(p instanceof ServerPlayer sp)) return;
        Level level = sp.m_9236_();
        if (!(level instanceof ServerLevel sl)) return;
        if (!sl.m_46469_().m_46207_(ModGameRules.VILLAGER_FACTION_MEMORY)) return;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static boolean hasAnyCursedBinding(Player player) {
        // A player without the corruption capability counts as not cursed. If villagers had noted
        // that player as cursed_bound, the next scan treats them as severed.
        IPlayerCorruptionData data = player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                .orElse(null);
        if (data == null) return false;
        return !data.getCursedBindings().isEmpty();
    }
}
