package net.drarerix.sensoryabyss.fuel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.lore.PoemRegistry;
import net.drarerix.sensoryabyss.lore.PoemUnlocker;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncSanityDataPacket;
import net.drarerix.sensoryabyss.sense.mind.SanityLoss;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Once a second per loaded dimension, burns down every lit fuel source and
 * updates each player's cumulative {@link PlayerFuelView} — the merged view
 * of the fuel-driven effects currently bearing on them.
 *
 * <p>Sanity is applied through a fractional accumulator kept in the player's
 * persistent data: a positive {@code sanityPerMin} adds fractions of a point
 * every second until a whole point lands. Negative values drain through the
 * {@link SanityLoss} pipeline.
 *
 * <p>The view is cleaned up on player logout.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class FuelEffectApplier {

    /**
     * Ticks between passes. At 20 ticks per second this gives the 1 Hz rate that the per-second
     * sanity maths below relies on. Burn-down also subtracts exactly this many ticks per pass.
     */
    private static final int TICK_INTERVAL = 20;
    /**
     * Persistent-data key for the fractional sanity remainder. Fuel regen and the ambient baseline
     * share it, so a player carries one remainder across both.
     */
    private static final String SANITY_ACCUM = "FuelSanityAccum";

    /**
     * Keyed by player UUID. Only players whose view was non-empty on their last pass keep an
     * entry; every other path below removes it.
     */
    private static final Map<UUID, PlayerFuelView> VIEWS = new ConcurrentHashMap<>();

    private FuelEffectApplier() {
    }

    /**
     * Look-up of the cumulative fuel effects currently bearing on
     * {@code player}. Returns {@link PlayerFuelView#EMPTY} for a null player
     * or when no view is stored.
     */
    public static PlayerFuelView viewFor(Player player) {
        if (player == null) return PlayerFuelView.EMPTY;
        PlayerFuelView v = VIEWS.get(player.m_20148_());
        return v == null ? PlayerFuelView.EMPTY : v;
    }

    /** Server-tick pass: aggregate every lit fuel source's effects to every player. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.LevelTickEvent event) {
        // Runs at END phase on server levels only, so each level runs the pass at most once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.side.isClient()) return;
        if (!(event.level instanceof ServerLevel level)) return;
        if (!Config.COMMON.enableLightingSystem.get()) return;
        if (!Config.COMMON.enableCandleFuelSystem.get()) return;
        // Lets one pass through in every TICK_INTERVAL counter values. The gate is per level, so
        // every player in a level shares the same second.
        if ((level.m_46467_() % TICK_INTERVAL) != 0) return;

        List<LitFuelSource> sources = LitFuelSourceCache.allIn(level);

        // Brazier wards: collect the ward centres once per pass.
        boolean wardOn = Config.COMMON.brazierWardBaseRadius.get() > 0;
        // Stays null when no brazier is lit. The window code below treats null as no wards.
        List<BrazierWardHandler.WardCenter> wardCenters = null;
        BrazierWardData wardData = null;
        if (wardOn) {
            for (LitFuelSource src : sources) {
                if (LightSourceRegistry.BRAZIER.equals(src.lightSourceTierId())) {
                    if (wardCenters == null) wardCenters = new ArrayList<>(2);
                    wardCenters.add(BrazierWardHandler.WardCenter.of(src));
                }
            }
            // Loaded whenever wards are enabled, even when no brazier centre was found.
            wardData = BrazierWardData.get(level);
        }

        // Burn-down, wind blowout and extinguish bookkeeping. CANDLE-tier
        // sources also update their gutter state each pass.
        List<LitFuelSource> toExtinguish = null;
        List<LitFuelSource> toBlowOut = null;
        boolean weatherBlowout = Config.COMMON.enableFuelWeatherBlowout.get();
        for (LitFuelSource src : sources) {
            FuelType fuel = FuelRegistry.get(src.fuelTypeId()).orElse(null);
            LightSourceTier tier = LightSourceRegistry.get(src.lightSourceTierId()).orElse(null);

            // Warded sources (other than the brazier itself) neither burn down
            // nor blow out.
            if (wardData != null
                    && !LightSourceRegistry.BRAZIER.equals(src.lightSourceTierId())
                    && BrazierWardHandler.isWarded(src.pos(), wardCenters, wardData)) {
                // Skips both the blowout check and burn-down, so a warded source keeps its
                // remaining ticks unchanged.
                continue;
            }

            // Wind-level blowout runs before the burn-down, so a source the
            // wind would snuff is queued regardless of its remaining burn time.
            if (weatherBlowout
                    && fuel != null
                    && tier != null
                    && WindLevelHandler.shouldBlowOut(level, src.pos(), fuel, tier, level.m_213780_())) {
                if (toBlowOut == null) toBlowOut = new ArrayList<>();
                toBlowOut.add(src);
                // A blown-out source is not also burned down this pass.
                continue;
            }

            // Example: 30 ticks left minus 20 leaves 10, which is stored. 20 ticks left reaches 0,
            // so the source is queued for extinguish and its ticks are not written back.
            int remaining = src.burnTicksRemaining() - TICK_INTERVAL;
            if (remaining <= 0) {
                if (toExtinguish == null) toExtinguish = new ArrayList<>();
                toExtinguish.add(src);
            } else {
                src.setBurnTicksRemaining(remaining);
                // CANDLE-tier only: keep the gutter state up to date.
                if (fuel != null
                        && tier != null
                        && LightSourceRegistry.CANDLE.equals(src.lightSourceTierId())) {
                    CandleGutter.update(level, src.pos(), fuel, tier, remaining);
                }
            }
        }
        // Extinguish and snuff run only after the scan has finished. A failure on one source is
        // logged and the remaining sources still go through.
        if (toExtinguish != null) {
            for (LitFuelSource src : toExtinguish) {
                try {
                    src.extinguish();
                } catch (Exception e) {
                    SensoryAbyss.LOGGER.error("Fuel source extinguish failed at {}: {}", src.pos(), e.getMessage());
                }
            }
        }
        // snuffPreserve leaves the block in place so the source can be relit.
        if (toBlowOut != null) {
            for (LitFuelSource src : toBlowOut) {
                try {
                    src.snuffPreserve();
                } catch (Exception e) {
                    SensoryAbyss.LOGGER.error("Fuel source blowout failed at {}: {}", src.pos(), e.getMessage());
                }
            }
        }

        // Per-player view rebuild.
        for (Player p : level.m_6907_()) {
            if (!(p instanceof ServerPlayer sp)) continue;
            if (sp.m_5833_() || sp.m_7500_()) {
                // These players get no view and no sanity this pass, neither from fuel nor from
                // the ambient baseline.
                VIEWS.remove(sp.m_20148_());
                continue;
            }

            // Scan window: at least 32 blocks, widened to the largest ward radius.
            int sampleWindow = 32;
            if (wardCenters != null) {
                for (BrazierWardHandler.WardCenter c : wardCenters) {
                    if (c.radius() > sampleWindow) sampleWindow = c.radius();
                }
            }

            // Filter to sources actually within {@link FuelType#effectRadiusBlocks}
            // × the lighting tier's {@link LightSourceTier#effectRadiusMultiplier}.
            // The cache hands us a box scan; we narrow to a true sphere.
            List<LitFuelSource> windowed = LitFuelSourceCache.near(level, sp.m_20183_(), sampleWindow);
            if (windowed.isEmpty()) {
                VIEWS.remove(sp.m_20148_());
                // No fuel-driven regen this pass; the ambient baseline may still apply.
                applyAmbientBaseline(level, sp);
                continue;
            }

            List<LitFuelSource> inRange = new ArrayList<>(windowed.size());
            for (LitFuelSource src : windowed) {
                FuelType fuel = FuelRegistry.get(src.fuelTypeId()).orElse(null);
                LightSourceTier tier = LightSourceRegistry.get(src.lightSourceTierId()).orElse(null);
                if (fuel == null || tier == null) continue;
                float effectiveRadius = fuel.effectRadiusBlocks() * tier.effectRadiusMultiplier();
                // With wards on, a source's ward radius can widen its reach.
                if (wardOn) {
                    // The ward radius can only widen a source's reach, never shrink it.
                    effectiveRadius = Math.max(effectiveRadius, src.wardRadius());
                }
                double distSqr = src.pos().m_123331_(sp.m_20183_());
                // Comparing squares avoids a square root. Example: radius 6 × multiplier 1.5 = 9,
                // so sources with a squared distance up to 81 count.
                if (distSqr <= effectiveRadius * effectiveRadius) {
                    inRange.add(src);
                }
            }

            PlayerFuelView view = PlayerFuelView.from(inRange);
            if (view.isEmpty()) {
                VIEWS.remove(sp.m_20148_());
                // No fuel-driven regen this pass; the ambient baseline may still apply.
                applyAmbientBaseline(level, sp);
                continue;
            }
            // From here on, viewFor returns the new view.
            VIEWS.put(sp.m_20148_(), view);

            applySanityRate(sp, view);

            // Fuel + light-source discovery poems.
            unlockDiscoveryPoems(sp, inRange);
        }
    }

    /**
     * Unlock any discovery poem whose trigger matches the path of a fuel type
     * or light source tier among the in-range sources.
     */
    private static void unlockDiscoveryPoems(ServerPlayer sp, List<LitFuelSource> inRange) {
        // Runs every pass while sources are in range, so unlock is called repeatedly for the same
        // poem. The fuel id and the tier id are checked independently, and null ids or paths
        // without a trigger are skipped.
        for (LitFuelSource src : inRange) {
            ResourceLocation fuelId = src.fuelTypeId();
            if (fuelId != null) {
                ResourceLocation poemId =
                        PoemRegistry.triggerFor(
                                PoemRegistry.Channel.DISCOVERY_FUEL,
                                fuelId.m_135815_());
                if (poemId != null) {
                    PoemUnlocker.unlock(sp, poemId);
                }
            }
            ResourceLocation lightId = src.lightSourceTierId();
            if (lightId != null) {
                ResourceLocation poemId =
                        PoemRegistry.triggerFor(
                                PoemRegistry.Channel.DISCOVERY_LIGHT,
                                lightId.m_135815_());
                if (poemId != null) {
                    PoemUnlocker.unlock(sp, poemId);
                }
            }
        }
    }

    /**
     * No fuel-driven contribution this second — but if {@code sp} is in real
     * light, still route a small baseline regen. The accumulator is fractional
     * like {@link #applySanityRate} so a fraction-of-a-point/sec rate doesn't
     * truncate to 0.
     */
    private static void applyAmbientBaseline(ServerLevel level, ServerPlayer sp) {
        // A zero or negative setting disables the baseline entirely. The ambient path never drains
        // sanity.
        double perMin = Config.COMMON.ambientLightSanityPerMin.get();
        if (perMin <= 0.0) return;
        if (!AmbientLightBaseline.inRealLight(level, sp.m_20183_())) return;
        // 1 Hz pass — one second of regen.
        double perSecond = perMin / 60.0;
        sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> {
            double accum = sp.getPersistentData().m_128459_(SANITY_ACCUM);
            accum += perSecond;
            if (accum >= 1.0) {
                // Only the whole part is added and the remainder is kept. Example: 1.3 adds 1 and
                // stores 0.3. The sync packet goes out only when sanity changed.
                int whole = (int) accum;
                data.addSanity(whole);
                accum -= whole;
                ModNetworking.sendToPlayer(new SyncSanityDataPacket(data), sp);
            }
            // Written every pass, even when no point landed, so the fraction carries into the next
            // pass.
            sp.getPersistentData().m_128347_(SANITY_ACCUM, accum);
        });
    }

    /**
     * Accumulate sub-point sanity gains; call {@code addSanity} only when the
     * accumulator crosses a whole point. Negative (drain) rates route through
     * {@link SanityLoss}.
     *
     * <p>Persists the accumulator on the player's {@code PersistentData}.
     */
    private static void applySanityRate(ServerPlayer sp, PlayerFuelView view) {
        float sanityPerMin = view.sanityPerMin();
        // A zero rate leaves the stored remainder untouched.
        if (sanityPerMin == 0f) return;

        // Each pass is 1 second of the per-minute rate.
        double perSecond = sanityPerMin / 60.0;
        if (sanityPerMin > 0f) {
            sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> {
                double accum = sp.getPersistentData().m_128459_(SANITY_ACCUM);
                accum += perSecond;
                if (accum >= 1.0) {
                    int whole = (int) accum;
                    data.addSanity(whole);
                    accum -= whole;
                    ModNetworking.sendToPlayer(
                            new SyncSanityDataPacket(data), sp);
                }
                sp.getPersistentData().m_128347_(SANITY_ACCUM, accum);
            });
        } else {
            // Negative: drain through the sanity loss pipeline as CURSE loss.
            SanityLoss.remove(sp, SanityLossSource.CURSE, (float) (-perSecond));
        }
    }

    /**
     * Clears the view of a player who leaves, which the tick pass would not otherwise remove.
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        VIEWS.remove(event.getEntity().m_20148_());
    }

}
