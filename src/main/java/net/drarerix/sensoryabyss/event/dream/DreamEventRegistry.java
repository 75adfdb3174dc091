package net.drarerix.sensoryabyss.event.dream;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.event.dream.impl.MemoryEchoDream;
import net.drarerix.sensoryabyss.item.hunter.ToothLinedMouthItem;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Plain-old-java holder for the dream-event registry and its weighted roll.
 */
public final class DreamEventRegistry {

    /**
     * Insertion order drives both the roll's iteration order and idList. With the same random
     * value, a fixed order always maps to the same dream.
     */
    private static final Map<ResourceLocation, DreamEvent> DREAMS = new LinkedHashMap<>();

    /**
     * Skip-chance ceiling: the chance that no dream fires rises linearly
     * with sleep quality, reaching 40 % at quality 1.0.
     */
    private static final float NULL_BASE = 0.40f;

    /** Sleep-debt threshold above which {@code highDebtMult} fires. */
    private static final int HIGH_DEBT_THRESHOLD = 50;
    /**
     * The comparisons are strict: sanity must be under 40, and sleep quality must be above 0.7 or
     * below 0.3. Quality between 0.3 and 0.7 applies neither quality multiplier.
     */
    private static final int LOW_SANITY_THRESHOLD = 40;
    private static final float PEACEFUL_QUALITY_THRESHOLD = 0.7f;
    private static final float DARK_QUALITY_THRESHOLD = 0.3f;

    /** Persistent NBT key — most recently rolled dream id (avoid back-to-back). */
    private static final String PD_LAST_DREAM = "SA_LastDreamId";

    /** Multiplier applied when the previous dream id matches the candidate. */
    private static final float REPEAT_DAMP = 0.2f;

    static {
        SensoryAbyss.LOGGER.debug("DreamEventRegistry initialized (empty — Module K populates)");
    }

    private DreamEventRegistry() {}

    // ------------------------------------------------------------------
    // Registration
    // ------------------------------------------------------------------

    /**
     * Register a dream event. Same-id registrations silently overwrite.
     */
    public static void register(DreamEvent dream) {
        // Re-registering an existing id replaces the dream but keeps that id's original position
        // in the iteration order.
        if (dream == null || dream.id() == null) {
            throw new IllegalArgumentException("DreamEvent and its id must be non-null");
        }
        DREAMS.put(dream.id(), dream);
    }

    /**
     * Resolve a registered dream by id. Returns {@code null} if no
     * dream with that id has been registered.
     */
    @Nullable
    public static DreamEvent get(ResourceLocation id) {
        return DREAMS.get(id);
    }

    /**
     * Read-only view of the registered dreams.
     */
    public static Collection<DreamEvent> all() {
        // This is a live view, so later registrations show up in it.
        return Collections.unmodifiableCollection(DREAMS.values());
    }

    /** Number of currently-registered dreams. */
    public static int size() {
        return DREAMS.size();
    }

    /**
     * Removes every registered dream.
     */
    public static void clear() {
        DREAMS.clear();
    }

    // ------------------------------------------------------------------
    // Weighted roll
    // ------------------------------------------------------------------

    /**
     * Roll for a dream.
     *
     * <p>The roll is two-stage:
     * <ol>
     *     <li><strong>Null roll</strong> — the chance to skip dreaming is
     *         {@code NULL_BASE * quality}, so better sleep dreams less often.</li>
     *     <li><strong>Weighted roll</strong> — every dream whose
     *         {@link DreamEvent#gate} passes contributes a non-zero
     *         weighted entry. Multipliers are applied based on the
     *         {@link DreamContext} snapshot, then one is picked by a
     *         cumulative walk. An anti-repeat dampener ({@link #REPEAT_DAMP})
     *         is applied to whatever id was previously selected (read from
     *         {@code player.persistentData[PD_LAST_DREAM]}).</li>
     * </ol>
     *
     * <p>The chosen dream id is also persisted back to
     * {@code persistentData[PD_LAST_DREAM]} so the next roll can apply
     * the dampener.
     *
     * @param player   the sleeping player
     * @param ctx      immutable context snapshot
     * @param quality  sleep quality (0-1)
     * @param random   random source for both stages
     * @return the chosen dream, or {@code null} if no dream fires
     */
    @Nullable
    public static DreamEvent rollWeighted(Player player, DreamContext ctx, float quality, RandomSource random) {
        // With no dreams registered, this returns before drawing from the random source.
        if (DREAMS.isEmpty()) return null;

        // Stage 1 — null roll. Skip chance rises linearly with quality.
        if (random.m_188501_() < NULL_BASE * quality) return null;

        // Stage 2 — weighted pick.
        String lastDream = player.getPersistentData().m_128461_(PD_LAST_DREAM);
        // The skip chance is NULL_BASE × quality: quality 0 never skips, 0.5 skips 20 % of the
        // time, and 1.0 skips 40 %.
        List<DreamEvent> eligible = new ArrayList<>(DREAMS.size());
        List<Float> weights = new ArrayList<>(DREAMS.size());
        float total = 0f;

        for (DreamEvent dream : DREAMS.values()) {
            if (!dream.gate(player, ctx)) continue;

            float weight = dream.baseWeight();
            // Non-positive base weights are rejected before any multiplier, so two negative
            // factors cannot turn into a positive weight.
            if (weight <= 0f) continue;

            // Context multipliers (multiplicative).
            if (quality > PEACEFUL_QUALITY_THRESHOLD) weight *= dream.peacefulMult();
            if (quality < DARK_QUALITY_THRESHOLD)     weight *= dream.darkMult();
            if (ctx.sanity() < LOW_SANITY_THRESHOLD)        weight *= dream.lowSanityMult();
            if (ctx.sleepDebt() > HIGH_DEBT_THRESHOLD)      weight *= dream.highDebtMult();
            if (ctx.solo())                       weight *= dream.soloMult();
            // Any cursed binding applies a flat 1.5, regardless of how many there are.
            if (ctx.cursedBindings() > 0)         weight *= 1.5f;

            // Each stacked extension adds 25 % to dark-leaning dreams.
            if (ctx.consecutiveExtensions() > 0 && dream.darkMult() > 1.0f) {
                // With 2 extensions the factor is 1.5, and with 4 it is 2.0. Only dreams whose
                // darkMult exceeds 1.0 receive it.
                weight *= 1f + 0.25f * ctx.consecutiveExtensions();
            }

            // Open-ended per-dream contextual bonus.
            weight *= dream.contextBonus(ctx);

            // Memory Echo is doubled while the Tooth-Lined Mouth is carried.
            if (MemoryEchoDream.ID.equals(dream.id())
                    && ToothLinedMouthItem.isCarried(player)) {
                // This stacks on top of every earlier multiplier.
                weight *= 2.0f;
            }

            // Anti-repeat dampener.
            if (!lastDream.isEmpty() && lastDream.equals(dream.id().toString())) {
                // A repeated dream keeps a fifth of its weight; for example, a weight of 10 drops
                // to 2.
                weight *= REPEAT_DAMP;
            }

            // A multiplier of zero or below removes the dream here, even though it passed the
            // gate.
            if (weight <= 0f) continue;
            eligible.add(dream);
            weights.add(weight);
            total += weight;
        }

        if (eligible.isEmpty() || total <= 0f) return null;

        // Cumulative walk: roll one float in [0, total) and accumulate
        // weights until the roll is covered.
        float pick = random.m_188501_() * total;
        float acc = 0f;
        // The last eligible dream is the default, in case float rounding leaves the pick just
        // above the final accumulated sum.
        DreamEvent chosen = eligible.get(eligible.size() - 1);
        for (int i = 0; i < eligible.size(); i++) {
            acc += weights.get(i);
            // With weights [3, 1] and a total of 4: a pick of 2.5 or exactly 3 selects the first
            // dream, and 3.5 selects the second.
            if (pick <= acc) {
                chosen = eligible.get(i);
                break;
            }
        }
        // The id is stored only when a dream is chosen. A skipped or empty roll keeps the previous
        // id, so the dampener still applies next time.
        player.getPersistentData().m_128359_(PD_LAST_DREAM, chosen.id().toString());
        return chosen;
    }

    /**
     * Copy of the registered dream ids, in registration order.
     */
    public static List<ResourceLocation> idList() {
        // This returns a copy; changing it does not affect the registry.
        return new ArrayList<>(DREAMS.keySet());
    }
}
