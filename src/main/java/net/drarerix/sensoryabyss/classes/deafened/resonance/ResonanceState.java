package net.drarerix.sensoryabyss.classes.deafened.resonance;

import java.util.Arrays;

import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.minecraft.nbt.CompoundTag;

/**
 * Per-player resonance state: the live field, the body, attunement,
 * practice and perk ranks.
 *
 * <p>Field weights and the listen boost are not saved. Body vibration,
 * enclosure, attunement, practice (with their fractional progress) and
 * perk ranks are.
 */
public final class ResonanceState {

    /**
     * Arrays are indexed by ResonanceType ordinal, so this must equal the number of types.
     */
    private static final int TYPES = 3;
    /**
     * Must equal ResonanceTuning.MAX_ATTUNEMENT and MAX_PRACTICE, since thresholds are clamped
     * there independently.
     */
    private static final int MAX_LEVEL = 6;
    private static final int MAX_PERK_RANK = 3;

    // ── live sense state ──
    /** Per-type room weight; not saved. */
    private final transient float[] fieldWeight = new float[TYPES];
    /** Active listen boost; 1 = none. Not saved. */
    private transient float listenBoost = 1.0f;
    /**
     * A value of 0 means no expiry is pending.
     */
    private transient long listenUntil = 0L;
    /**
     * Grows only through addVibration and shrinks only through settleVibration; nothing here
     * clamps it.
     */
    private float body;
    private float enclosure;  // 0..1

    // ── saved: attunement & practice levels, spent perk ranks ──
    private final int[] attunement = new int[TYPES];       // level (0..MAX_LEVEL)
    private final float[] attunementProgress = new float[TYPES]; // progress toward next level
    private final int[] practice = new int[InstrumentRole.values().length];
    private final float[] practiceProgress = new float[InstrumentRole.values().length];
    private final int[] perkRanks = new int[ResonancePerk.values().length];

    // ── live field ────────────────────────────────────────────────────────

    public void setFieldWeight(ResonanceType type, float weight) {
        // Negative weights are stored as 0. A null type is ignored.
        if (type != null) fieldWeight[type.ordinal()] = Math.max(0f, weight);
    }

    public float fieldWeight(ResonanceType type) {
        return type == null ? 0f : fieldWeight[type.ordinal()];
    }

    /**
     * Field weight for this type relative to the configured saturation weight,
     * clamped to 0..1.
     */
    public float fieldSaturation(ResonanceType type) {
        if (type == null) return 0f;
        // The 0.01 floor avoids dividing by zero when the config sets 0. With the default of 14,
        // weight 7 gives 0.5 and weight 28 gives 1.
        float ref = Math.max(0.01f, ResonanceTuning.fieldSaturationWeight());
        return Math.min(1f, fieldWeight[type.ordinal()] / ref);
    }

    /**
     * Sets the listen boost (at least 1) until the given game time.
     */
    public void applyListenBoost(float boost, long untilGameTime) {
        // Boosts below 1 are raised to 1. An expiry time of 0 is never cleared by tickListen.
        this.listenBoost = Math.max(1f, boost);
        this.listenUntil = untilGameTime;
    }

    public float listenBoost() { return listenBoost; }

    /** Clears an expired listen boost. */
    public void tickListen(long gameTime) {
        if (listenUntil != 0L && gameTime >= listenUntil) {
            listenUntil = 0L;
            listenBoost = 1f;
        }
    }

    public float vibration() { return body; }

    public void addVibration(float amount) {
        // Zero and negative amounts are ignored, so this can only raise vibration.
        if (amount > 0) body += amount;
    }

    /** Eases vibration toward the room's floor. */
    public void settleVibration(float roomFloor, float perTick) {
        body = Vibrations.settle(body, roomFloor, perTick);
    }

    public void setEnclosure(float value) {
        this.enclosure = Math.max(0f, Math.min(1f, value));
    }

    public float enclosure() { return enclosure; }

    /** Resets body vibration to zero. */
    public void clearBody() { body = 0f; }

    // ── attunement ────────────────────────────────────────────────────────

    public int attunement(ResonanceType type) {
        return type == null ? 0 : attunement[type.ordinal()];
    }

    /** Progress banked toward the next attunement level of this type. */
    public float attunementProgress(ResonanceType type) {
        return type == null ? 0f : attunementProgress[type.ordinal()];
    }

    public void setAttunement(ResonanceType type, int level) {
        if (type != null) attunement[type.ordinal()] = Math.max(0, Math.min(MAX_LEVEL, level));
    }

    /** The highest band attunement permits hearing for this type (1-3). */
    public int hearableBand(ResonanceType type) {
        // Band 1 unlocks at level 0, so the result is always at least 1. With the default unlocks
        // of 2 and 4, level 3 gives band 2.
        int lvl = attunement(type);
        int deepest = 1;
        for (int band = 1; band <= 3; band++) {
            if (lvl >= ResonanceTuning.bandUnlockLevel(band)) deepest = band;
        }
        return deepest;
    }

    public boolean canHear(ResonanceType type, int band) {
        // Tests one band directly against its unlock level, separately from hearableBand.
        return attunement(type) >= ResonanceTuning.bandUnlockLevel(band);
    }

    /**
     * Adds attunement progress toward the next level, climbing as many levels
     * as the progress covers.
     *
     * @return true if at least one level was gained.
     */
    public boolean addAttunementProgress(ResonanceType type, float amount) {
        if (type == null || amount <= 0) return false;
        int i = type.ordinal();
        // Progress is not banked once the maximum level is reached.
        if (attunement[i] >= MAX_LEVEL) return false;
        attunementProgress[i] += amount;
        boolean levelled = false;
        // Progress can carry over several levels at once. With defaults, adding 50 at level 0
        // spends 18, then 30.6, and leaves level 2 with 1.4 banked.
        while (attunement[i] < MAX_LEVEL) {
            float need = ResonanceTuning.attunementThreshold(attunement[i]);
            if (attunementProgress[i] < need) break;
            attunementProgress[i] -= need;
            attunement[i]++;
            levelled = true;
        }
        // Any leftover progress at the maximum level is discarded so it is not carried.
        if (attunement[i] >= MAX_LEVEL) attunementProgress[i] = 0f;
        return levelled;
    }

    // ── practice ──────────────────────────────────────────────────────────

    public int practice(InstrumentRole role) {
        return role == null ? 0 : practice[role.ordinal()];
    }

    public float practiceProgress(InstrumentRole role) {
        return role == null ? 0f : practiceProgress[role.ordinal()];
    }

    public void setPractice(InstrumentRole role, int level) {
        if (role != null) practice[role.ordinal()] = Math.max(0, Math.min(MAX_LEVEL, level));
    }

    /** Adds practice progress toward the next level; climbs as many as it covers. */
    public boolean addPracticeProgress(InstrumentRole role, float amount) {
        if (role == null || amount <= 0) return false;
        int i = role.ordinal();
        if (practice[i] >= MAX_LEVEL) return false;
        practiceProgress[i] += amount;
        boolean levelled = false;
        // With defaults, adding 20 at level 0 spends 6.25, then 10, and leaves level 2 with 3.75
        // banked.
        while (practice[i] < MAX_LEVEL) {
            float need = ResonanceTuning.practiceThreshold(practice[i]);
            if (practiceProgress[i] < need) break;
            practiceProgress[i] -= need;
            practice[i]++;
            levelled = true;
        }
        if (practice[i] >= MAX_LEVEL) practiceProgress[i] = 0f;
        return levelled;
    }

    // ── perks ─────────────────────────────────────────────────────────────

    public int pointsEarned() {
        // Each attunement level earns one point. Three types at level 6 give 18 points, fewer than
        // the 36 ranks across all perks.
        int n = 0;
        for (int v : attunement) n += v;
        return n;
    }

    public int pointsSpent() {
        int n = 0;
        for (int v : perkRanks) n += v;
        return n;
    }

    public int pointsAvailable() {
        // Loaded perk ranks are not checked against earned points, so spent can exceed earned; the
        // result floors at 0.
        return Math.max(0, pointsEarned() - pointsSpent());
    }

    public int perkRank(ResonancePerk perk) {
        return perk == null ? 0 : perkRanks[perk.ordinal()];
    }

    /** Total accumulated magnitude of a perk across ranks. */
    public float perkValue(ResonancePerk perk) {
        // For example, Deep Ear at rank 2 gives 2 × 0.25 = 0.5.
        return perk == null ? 0f : perkRank(perk) * perk.perRank();
    }

    /** Spends one point on the next rank of {@code perk}, if any are available. */
    public boolean buyPerkRank(ResonancePerk perk) {
        if (perk == null) return false;
        // Rank is checked before points, so a maxed perk returns false even when points remain.
        if (perkRanks[perk.ordinal()] >= MAX_PERK_RANK) return false;
        if (pointsAvailable() <= 0) return false;
        perkRanks[perk.ordinal()]++;
        return true;
    }

    // ── persistence ───────────────────────────────────────────────────────

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Body and enclosure are saved along with the progression.
        tag.m_128350_("body", body);
        tag.m_128350_("enclosure", enclosure);

        // Levels are stored by ordinal position, so reordering ResonanceType or InstrumentRole
        // remaps saved levels. Progress is keyed by id() and perks by name.
        tag.m_128385_("attunement", attunement.clone());
        CompoundTag attProg = new CompoundTag();
        for (ResonanceType t : ResonanceType.values()) attProg.m_128350_(t.id(), attunementProgress[t.ordinal()]);
        tag.m_128365_("attunement_progress", attProg);

        tag.m_128385_("practice", practice.clone());
        CompoundTag pracProg = new CompoundTag();
        for (InstrumentRole r : InstrumentRole.values()) pracProg.m_128350_(r.id(), practiceProgress[r.ordinal()]);
        tag.m_128365_("practice_progress", pracProg);

        CompoundTag perks = new CompoundTag();
        for (ResonancePerk p : ResonancePerk.values()) {
            // Ranks of 0 are omitted; load leaves a missing perk at 0 because clear runs first.
            if (perkRanks[p.ordinal()] > 0) perks.m_128405_(p.name(), perkRanks[p.ordinal()]);
        }
        tag.m_128365_("perks", perks);
        return tag;
    }

    public void load(CompoundTag tag) {
        // Clearing first means absent keys load as zero, and a null tag leaves a fully reset
        // state.
        clear();
        if (tag == null) return;

        body = tag.m_128457_("body");
        enclosure = tag.m_128457_("enclosure");

        int[] att = tag.m_128465_("attunement");
        // A shorter saved array leaves the remaining types at 0, and extra entries are ignored.
        for (int i = 0; i < Math.min(att.length, attunement.length); i++) {
            attunement[i] = Math.max(0, Math.min(MAX_LEVEL, att[i]));
        }
        CompoundTag attProg = tag.m_128469_("attunement_progress");
        for (ResonanceType t : ResonanceType.values()) attunementProgress[t.ordinal()] = attProg.m_128457_(t.id());

        int[] prac = tag.m_128465_("practice");
        for (int i = 0; i < Math.min(prac.length, practice.length); i++) {
            practice[i] = Math.max(0, Math.min(MAX_LEVEL, prac[i]));
        }
        CompoundTag pracProg = tag.m_128469_("practice_progress");
        for (InstrumentRole r : InstrumentRole.values()) practiceProgress[r.ordinal()] = pracProg.m_128457_(r.id());

        CompoundTag perks = tag.m_128469_("perks");
        for (ResonancePerk p : ResonancePerk.values()) {
            if (perks.m_128441_(p.name())) {
                perkRanks[p.ordinal()] = Math.max(0, Math.min(MAX_PERK_RANK, perks.m_128451_(p.name())));
            }
        }
    }

    public void copyFrom(ResonanceState other) {
        // Goes through save and load, so field weights and the listen boost are not copied; load
        // resets them to defaults.
        load(other.save());
    }

    public void clear() {
        // Resets the unsaved live values as well as the saved progression.
        Arrays.fill(fieldWeight, 0f);
        listenBoost = 1f;
        listenUntil = 0L;
        body = 0f;
        enclosure = 0f;
        Arrays.fill(attunement, 0);
        Arrays.fill(attunementProgress, 0f);
        Arrays.fill(practice, 0);
        Arrays.fill(practiceProgress, 0f);
        Arrays.fill(perkRanks, 0);
    }
}
