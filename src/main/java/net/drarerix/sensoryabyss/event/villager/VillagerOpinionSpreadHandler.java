package net.drarerix.sensoryabyss.event.villager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.mob.IVillagerMemory;
import net.drarerix.sensoryabyss.init.ModGameRules;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * SensoryAbyss — Villager Opinion Spread Handler
 *
 * Periodically simulates how villager opinions spread by word-of-mouth.
 * Every 1200 ticks (≈1 minute), for each loaded villager, we:
 *   1. Pick the player that villager feels most strongly about (highest |trust|)
 *   2. Nudge the opinion of every other villager within 32 blocks toward
 *      that villager's opinion of the player.
 *
 * Spread rate is intentionally slow: 0.1 per cycle.
 *
 * Only runs when the gamerule sensoryabyss:villager_faction_memory is true.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class VillagerOpinionSpreadHandler {

    private VillagerOpinionSpreadHandler() {}

    // ── Constants ─────────────────────────────────────────────────────────────

    private static final int   SPREAD_INTERVAL_TICKS = 1200;
    /** Fraction of the trust gap applied to a recipient's opinion per spread cycle. */
    private static final float DRIFT_MAGNITUDE = 0.10f; // 10% drift per cycle

    // ── State ──────────────────────────────────────────────────────────────────

    private static long tickCounter = 0;

    // ── Event ──────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        tickCounter++;
        // This counter is separate from the memory handler's. Since 1200 is a multiple of 200,
        // every spread pass falls on the same tick as a memory scan.
        if (tickCounter % SPREAD_INTERVAL_TICKS != 0) return;

        MinecraftServer server = event.getServer();
        if (server == null) return;

        for (ServerLevel level : server.m_129785_()) {
            if (!level.m_46469_().m_46207_(ModGameRules.VILLAGER_FACTION_MEMORY)) continue;
            doSpreadPass(level);
        }
    }

    /**
     * For each loaded villager A in the level:
     *   - Pick the player UUID A feels most strongly about
     *   - Adjust each nearby villager B's opinion toward A's opinion by DRIFT_MAGNITUDE
     *
     * This is an O(V²) pass over the loaded villagers, capped at a little over
     * 256 villagers to limit the cost.
     */
    private static void doSpreadPass(ServerLevel level) {
        // Collect loaded villagers (capped to avoid performance cliff)
        List<Villager> villagers = new ArrayList<>();
        // The cap is checked after adding, so the list stops at 257 villagers. Those past the cap
        // in iteration order neither broadcast nor receive this cycle.
        for (Entity entity : level.m_142646_().m_142273_()) {
            if (entity instanceof Villager v && v.m_6084_()) {
                villagers.add(v);
            }
            if (villagers.size() > 256) break; // safety cap
        }
        // A single villager has nobody to spread to.
        if (villagers.size() < 2) return;

        long now = level.m_46467_();
        // Same 32-block radius as the memory scan, in squared form (1024).
        double radSq = 32.0 * 32.0;

        // Recipients are updated in place during the pass. A villager nudged earlier can broadcast
        // its shifted trust later in the same cycle, so results depend on list order.
        for (Villager broadcaster : villagers) {
            IVillagerMemory bMem = broadcaster
                    .getCapability(ModCapabilities.VILLAGER_MEMORY)
                    .orElse(null);
            if (bMem == null) continue;

            // Find this villager's strongest opinion
            Map<UUID, IVillagerMemory.VillagerOpinion> opinions = bMem.getAllOpinions();
            if (opinions.isEmpty()) continue;

            // Pick the player they feel most strongly about (highest |trust|)
            UUID chosen = null;
            // Starting at 0 with a strict > keeps the first entry met on ties. If every trust is
            // 0, chosen stays null.
            float chosenAbs = 0f;
            for (Map.Entry<UUID, IVillagerMemory.VillagerOpinion> entry : opinions.entrySet()) {
                float a = Math.abs(entry.getValue().trustScore());
                if (a > chosenAbs) { chosenAbs = a; chosen = entry.getKey(); }
            }
            if (chosen == null || chosenAbs < 0.05f) continue; // too weak to spread

            // chosen was taken from this same map, so the lookup finds an entry.
            float bTrust = opinions.get(chosen).trustScore();

            // Spread to nearby recipients
            for (Villager recipient : villagers) {
                if (recipient == broadcaster) continue;
                if (recipient.m_20280_(broadcaster) > radSq) continue;

                IVillagerMemory rMem = recipient
                        .getCapability(ModCapabilities.VILLAGER_MEMORY)
                        .orElse(null);
                if (rMem == null) continue;

                float rTrust = rMem.getOpinion(chosen).trustScore();
                // The step is a fraction of the gap, so it never passes the broadcaster's value.
                // For example, broadcaster 0.60 and recipient 0.50 gives +0.01, so the recipient
                // ends at 0.51. Equal trust gives 0 and is skipped below.
                float delta  = (bTrust - rTrust) * DRIFT_MAGNITUDE;

                // Only apply if meaningfully different
                if (Math.abs(delta) <= 0.001f) continue;

                rMem.setLastUpdateTick(now);
                // A recipient near several broadcasters can take one step from each in the same
                // pass.
                rMem.adjustTrust(chosen, delta);
            }
        }
    }
}
