package net.drarerix.sensoryabyss.mob.dormancy;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-tick / damage hooks for the {@link DormancyDriver}. Drives
 * the periodic wake-trigger polling and the on-damage wake check.
 *
 * <p>Polling cadence is every {@link #WAKE_CHECK_INTERVAL_TICKS}
 * server ticks (~1Hz at 20 TPS). Damage is wired live off
 * {@link LivingHurtEvent}.
 *
 * <p>Both subscriptions short-circuit when {@code enableMobAiOverrides}
 * or {@code enableZombieDormancy} is off.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class DormancyTickHandler {

    /** Server-tick cadence for the wake-trigger sweep. */
    private static final int WAKE_CHECK_INTERVAL_TICKS = 20;

    /** Server tick counter driving the wake-check cadence. */
    private static long tickCounter = 0L;

    private DormancyTickHandler() {}

    // ─────────────────────────────────────────────────────────────────
    //  Wake-trigger polling
    // ─────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is counted. Counting both phases would see each server tick twice and
        // halve the sweep interval.
        if (event.phase != TickEvent.Phase.END) return;
        // The flags are read before the counter advances, so the counter pauses while dormancy is
        // disabled.
        if (!Config.COMMON.enableMobAiOverrides.get()) return;
        if (!Config.COMMON.enableZombieDormancy.get()) return;
        tickCounter++;
        // With an interval of 20, the sweep runs on ticks 20, 40, 60 and so on. The counter is a
        // long, so wrapping is not a practical concern.
        if (tickCounter % WAKE_CHECK_INTERVAL_TICKS != 0L) return;

        MinecraftServer server = event.getServer();
        if (server == null) return;

        // One dormancy map serves all levels, so every level is swept each time.
        for (ServerLevel level : server.m_129785_()) {
            // Scan every loaded entity in this level; only dormant mobs
            // get their wake conditions re-checked.
            for (Entity entity : level.m_142646_().m_142273_()) {
                // The cheap map lookup filters first. tickWakeChecks repeats the test so it stays
                // correct when called from elsewhere.
                if (entity instanceof Mob mob && DormancyDriver.isDormant(mob)) {
                    DormancyDriver.tickWakeChecks(mob);
                }
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Damage → wake
    // ─────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        // The type test runs before the config reads, so damage to non-mobs skips them.
        if (!(victim instanceof Mob mob)) return;
        if (!Config.COMMON.enableMobAiOverrides.get()) return;
        if (!Config.COMMON.enableZombieDormancy.get()) return;
        DormancyDriver.onDamageWake(mob);
    }

    // ─────────────────────────────────────────────────────────────────
    //  Lifecycle — drop tracked state when level unloads
    // ─────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Unloading any server level clears the shared map for every level, not only the one
        // unloading.
        if (event.getLevel() instanceof ServerLevel) {
            DormancyDriver.clearAll();
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        DormancyDriver.clearAll();
        // Resetting the counter makes the first sweep after a restart land on tick 20 again.
        tickCounter = 0L;
    }
}
