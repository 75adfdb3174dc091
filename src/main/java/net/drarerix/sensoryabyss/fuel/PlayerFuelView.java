package net.drarerix.sensoryabyss.fuel;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.resources.ResourceLocation;

/**
 * Aggregated view of every fuel-bearing light source within range of a
 * single player.
 *
 * <p>Multiple identical fuel types do NOT stack. The view keeps the
 * dominant source for each {@link ResourceLocation} (highest
 * {@code sanityPerMin} × tier multiplier) and aggregates suppression /
 * reveal contributions using max-wins per {@link SenseType}.</p>
 */
public final class PlayerFuelView {

    /**
     * Returned whenever no source yields a usable fuel. Its maps are never written after
     * construction.
     */
    public static final PlayerFuelView EMPTY = new PlayerFuelView(
            0f, new EnumMap<>(SenseType.class), new EnumMap<>(SenseType.class), Set.of());

    private final float sanityPerMin;
    private final Map<SenseType, Float> suppressBySense;
    private final Map<SenseType, Float> revealBySense;
    private final Set<ResourceLocation> activeTags;

    private PlayerFuelView(float sanityPerMin,
                           Map<SenseType, Float> suppress,
                           Map<SenseType, Float> reveal,
                           Set<ResourceLocation> tags) {
        this.sanityPerMin      = sanityPerMin;
        this.suppressBySense   = suppress;
        this.revealBySense     = reveal;
        this.activeTags        = tags;
    }

    /**
     * Build the aggregate from a list of nearby {@link LitFuelSource}s. Each
     * source contributes its fuel's standalone values; the {@link LightSourceTier}
     * multiplies sanity per minute further.
     */
    public static PlayerFuelView from(List<LitFuelSource> sourcesInRange) {
        if (sourcesInRange.isEmpty()) return EMPTY;

        // First pass: dedupe by fuel-type, keeping the dominant source
        // (highest combined sanityPerMin × tier sanityMultiplier).
        Map<ResourceLocation, FuelType> uniqueFuels = new HashMap<>();
        Map<ResourceLocation, LightSourceTier> tiersByFuel = new HashMap<>();
        for (LitFuelSource src : sourcesInRange) {
            FuelType fuel = FuelRegistry.get(src.fuelTypeId()).orElse(null);
            LightSourceTier tier = LightSourceRegistry.get(src.lightSourceTierId()).orElse(null);
            // Sources whose fuel id or tier id is not registered contribute nothing.
            if (fuel == null || tier == null) continue;

            FuelType prior = uniqueFuels.get(fuel.id());
            float priorSanity = prior == null ? -1f
                    : prior.sanityPerMin() * tiersByFuel.get(fuel.id()).sanityMultiplier();
            float thisSanity = fuel.sanityPerMin() * tier.sanityMultiplier();

            // Only a strictly higher product replaces the kept source, so ties keep the first one
            // seen. For example, two sources of a fuel with sanityPerMin 2, under tiers 1.5 and
            // 2.0, keep the 2.0 one (4.0 vs 3.0).
            if (prior == null || thisSanity > priorSanity) {
                uniqueFuels.put(fuel.id(), fuel);
                tiersByFuel.put(fuel.id(), tier);
            }
        }

        // Reached when every source lacked a registered fuel or tier.
        if (uniqueFuels.isEmpty()) return EMPTY;

        // Second pass: aggregate effects max-wins.
        float bestSanity = 0f;
        Map<SenseType, Float> suppress = new EnumMap<>(SenseType.class);
        Map<SenseType, Float> reveal   = new EnumMap<>(SenseType.class);
        Set<ResourceLocation> tags = new HashSet<>();

        for (Map.Entry<ResourceLocation, FuelType> e : uniqueFuels.entrySet()) {
            FuelType fuel = e.getValue();
            LightSourceTier tier = tiersByFuel.get(e.getKey());

            float fuelSanity = fuel.sanityPerMin() * tier.sanityMultiplier();
            if (fuelSanity > bestSanity) bestSanity = fuelSanity;

            for (SenseEffect eff : fuel.senseEffects()) {
                // The switch has no default, so every Kind must have a case here. Effects combine
                // max-wins within one fuel as well as across fuels.
                Map<SenseType, Float> target = switch (eff.kind()) {
                    case SUPPRESS -> suppress;
                    case REVEAL   -> reveal;
                };
                target.merge(eff.sense(), eff.magnitude(), Math::max);
            }

            tags.addAll(fuel.tags());
        }

        // An empty tag set collapses to Set.of(). Otherwise callers get a read-only view of the
        // local set.
        return new PlayerFuelView(bestSanity, suppress, reveal,
                tags.isEmpty() ? Set.of() : Collections.unmodifiableSet(tags));
    }

    public float sanityPerMin() { return sanityPerMin; }

    public float suppressionFor(SenseType sense) {
        if (sense == null) return 0f;
        Float v = suppressBySense.get(sense);
        // Suppression is clamped to 0–1 on read. Reveal below is returned unclamped.
        return v == null ? 0f : Math.min(1f, Math.max(0f, v));
    }

    public float revealFor(SenseType sense) {
        if (sense == null) return 0f;
        Float v = revealBySense.get(sense);
        return v == null ? 0f : v;
    }

    public boolean hasTag(ResourceLocation tag) { return activeTags.contains(tag); }
    public Set<ResourceLocation> activeTags() { return activeTags; }
    public boolean isEmpty() {
        // A view with no sanity and no effects also counts as empty, even when it is not the
        // shared instance.
        return this == EMPTY || (sanityPerMin == 0f && suppressBySense.isEmpty()
                && revealBySense.isEmpty() && activeTags.isEmpty());
    }
}
