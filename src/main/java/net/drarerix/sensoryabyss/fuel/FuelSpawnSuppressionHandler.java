package net.drarerix.sensoryabyss.fuel;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.entity.horror.HorrorEntityBase;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side mob-spawn veto. Fires on {@link MobSpawnEvent.FinalizeSpawn}
 * for both horror entities and natural hostiles; if the spawn location
 * sits inside any active {@link LitFuelSource}'s suppression radius (the
 * fuel's {@link FuelType.MobSpawnModifier} scaled by its
 * {@link LightSourceTier#effectRadiusMultiplier}), the spawn is denied.
 *
 * <p>Suppression is binary: a single lit fuel source whose radius covers
 * the spawn point denies the spawn; radii do not stack.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class FuelSpawnSuppressionHandler {

    /**
     * Largest suppression radius a fuel may give (the codec's cap); the source cache scan around a
     * spawn position widens it by the largest tier multiplier.
     */
    private static final int MAX_SCAN_RADIUS = 64;

    private FuelSpawnSuppressionHandler() {
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (!Config.COMMON.enableLightingSystem.get()) return;

        // Never veto spawner / command / spawn-egg / bucket spawns.
        MobSpawnType type = event.getSpawnType();
        // These spawn types return before any source scan, whatever the location.
        if (type == MobSpawnType.SPAWNER
                || type == MobSpawnType.COMMAND
                || type == MobSpawnType.SPAWN_EGG
                || type == MobSpawnType.BUCKET) {
            return;
        }

        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Only horror entities and hostile monsters are affected.
        Entity entity = event.getEntity();
        // Horror takes precedence: a horror entity that is also an Enemy is checked against
        // horrorRadius only.
        boolean horror = entity instanceof HorrorEntityBase;
        boolean hostile = !horror && entity instanceof Enemy;
        if (!horror && !hostile) return;

        if (isSuppressed(level, entity.m_20183_(), horror)) {
            // Sets both the DENY result and cancellation on the event.
            event.setResult(Event.Result.DENY);
            event.setCanceled(true);
        }
    }

    /**
     * Returns true when a lit fuel source on {@code level} carries a
     * {@link FuelType.MobSpawnModifier} whose radius for the given rank
     * ({@code horror} or hostile), scaled by the source's tier, covers
     * {@code pos}.
     */
    public static boolean isSuppressed(ServerLevel level, BlockPos pos, boolean horror) {
        // The scan reaches as far as the largest radius any source can have; an unknown tier counts
        // as 1.0 below, so the multiplier never goes under that.
        float maxMult = 1.0f;
        for (LightSourceTier t : LightSourceRegistry.all().values()) {
            maxMult = Math.max(maxMult, t.effectRadiusMultiplier());
        }
        int scanRadius = (int) Math.ceil(MAX_SCAN_RADIUS * maxMult);
        // Returns on the first covering source; radii are never summed.
        for (LitFuelSource src : LitFuelSourceCache.near(level, pos, scanRadius)) {
            FuelType fuel = FuelRegistry.get(src.fuelTypeId()).orElse(null);
            if (fuel == null) continue;
            if (fuel.mobSpawnModifier().isEmpty()) continue;

            FuelType.MobSpawnModifier mod = fuel.mobSpawnModifier().get();
            int baseRadius = horror ? mod.horrorRadius() : mod.hostileRadius();
            // A zero radius for this rank means this fuel does not suppress it.
            if (baseRadius <= 0) continue;

            LightSourceTier tier = LightSourceRegistry.get(src.lightSourceTierId()).orElse(null);
            // An unknown tier counts as multiplier 1.0, whereas the fuel-effect pass drops such
            // sources. Example: radius 8 × 1.5 = 12 covers squared distances up to 144.
            float mult = tier != null ? tier.effectRadiusMultiplier() : 1.0f;
            double effRadius = baseRadius * mult;

            if (src.pos().m_123331_(pos) <= effRadius * effRadius) {
                return true;
            }
        }
        return false;
    }
}
