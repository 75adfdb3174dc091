package net.drarerix.sensoryabyss.classes.deafened;

import java.util.Arrays;

import net.drarerix.sensoryabyss.classes.deafened.score.Score;
import net.drarerix.sensoryabyss.classes.deafened.score.ScoreCodec;
import net.drarerix.sensoryabyss.classes.deafened.spell.VolumeStep;
import net.minecraft.nbt.CompoundTag;

/**
 * All persistent Instrument data: tier, mana pool, the bound spells and written
 * scores with their perfect-cast counts, and the volume and octave it plays at. Pure mutable data; the tuning values live in
 * {@link InstrumentTuning}.
 */
public final class InstrumentState {

    private int tier = 0;
    private float mana = 0;

    /**
     * Both arrays always hold MAX_SLOTS entries whatever the tier, so slots above the unlocked
     * count keep their spells and counts and are still saved.
     */
    private final ComposedSpell[] spells = new ComposedSpell[InstrumentTuning.MAX_SLOTS];
    private final int[] perfectCasts = new int[InstrumentTuning.MAX_SLOTS];
    /** The written scores, one per slot, alongside the spells. */
    private final Score[] scores = new Score[InstrumentTuning.MAX_SLOTS];
    private VolumeStep volume = VolumeStep.HUSH;
    private int octaveShift = 0;

    public int tier() {
        return tier;
    }

    /** Sets the tier (clamped to the valid range) and clamps the pool to the new cap. */
    public void setTier(int tier) {
        this.tier = Math.max(0, Math.min(InstrumentTuning.MAX_TIER, tier));
        // Lowering the tier shrinks the cap, and mana above the new cap is lost. Spells in slots
        // that become locked are kept.
        mana = Math.min(mana, manaCap());
    }

    public float mana() {
        return mana;
    }

    public int manaCap() {
        return InstrumentTuning.manaCap(tier);
    }

    /** Adds (or removes, if negative) mana, clamped to [0, cap]. */
    public void addMana(float amount) {
        mana = Math.max(0, Math.min(manaCap(), mana + amount));
    }

    /** Sets the pool directly, clamped to [0, cap]. */
    public void setMana(float amount) {
        mana = Math.max(0, Math.min(manaCap(), amount));
    }

    // --- spell slots ---

    public int unlockedSlots() {
        return InstrumentTuning.spellSlots(tier);
    }

    /** A slot is usable only when it lies within the tier's unlocked slots. */
    public boolean slotUsable(int slot) {
        return slot >= 0 && slot < unlockedSlots();
    }

    public ComposedSpell spell(int slot) {
        // Bounded by storage size, not by tier, so this can return a spell from a locked slot. Use
        // slotUsable for the tier gate.
        return (slot >= 0 && slot < spells.length) ? spells[slot] : null;
    }

    /** Writing a spell resets that slot's by-heart progress. */
    public void setSpell(int slot, ComposedSpell spell) {
        if (slot < 0 || slot >= spells.length) return;
        spells[slot] = spell;
        perfectCasts[slot] = 0;
    }

    public Score score(int slot) {
        return (slot >= 0 && slot < scores.length) ? scores[slot] : null;
    }

    /** Writing a score resets that slot's by-heart progress, as writing a spell does. */
    public void setScore(int slot, Score score) {
        if (slot < 0 || slot >= scores.length) return;
        scores[slot] = score;
        perfectCasts[slot] = 0;
    }

    /** The first unlocked slot with no written score, or -1 when every one holds a score. */
    public int firstFreeScoreSlot() {
        for (int i = 0; i < unlockedSlots(); i++) {
            if (scores[i] == null || scores[i].isEmpty()) return i;
        }
        return -1;
    }

    // --- performance controls ---

    public VolumeStep volume() {
        return volume;
    }

    public void setVolume(VolumeStep volume) {
        this.volume = volume == null ? VolumeStep.HUSH : volume;
    }

    /** Octaves the played notes are shifted by, 12 steps each. */
    public int octaveShift() {
        return octaveShift;
    }

    public void setOctaveShift(int octaveShift) {
        this.octaveShift = octaveShift;
    }

    public int perfectCasts(int slot) {
        return (slot >= 0 && slot < perfectCasts.length) ? perfectCasts[slot] : 0;
    }

    public void addPerfectCast(int slot) {
        if (slot >= 0 && slot < perfectCasts.length) perfectCasts[slot]++;
    }

    /** A spell is known by heart once it has enough perfect casts. */
    public boolean isByHeart(int slot) {
        return (spell(slot) != null || score(slot) != null)
                && perfectCasts(slot) >= InstrumentTuning.byHeartThreshold();
    }

    // --- NBT ---

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("tier", tier);
        tag.m_128350_("mana", mana);
        CompoundTag spellsTag = new CompoundTag();
        for (int i = 0; i < spells.length; i++) {
            if (spells[i] != null) spellsTag.m_128365_("slot" + i, spells[i].save());
        }
        tag.m_128365_("spells", spellsTag);
        CompoundTag scoresTag = new CompoundTag();
        for (int i = 0; i < scores.length; i++) {
            if (scores[i] != null) scoresTag.m_128365_("slot" + i, ScoreCodec.save(scores[i]));
        }
        tag.m_128365_("scores", scoresTag);
        tag.m_128359_("volume", volume.id());
        tag.m_128405_("octave_shift", octaveShift);
        // Cloned so the saved tag does not share the live counts array.
        tag.m_128385_("perfect_casts", perfectCasts.clone());
        return tag;
    }

    public void load(CompoundTag tag) {
        // Clearing first means absent keys, absent slots and a null tag all leave the zero or
        // empty defaults.
        clear();
        if (tag == null) return;
        tier = Math.max(0, Math.min(InstrumentTuning.MAX_TIER, tag.m_128451_("tier")));
        mana = tag.m_128457_("mana");
        CompoundTag spellsTag = tag.m_128469_("spells");
        for (int i = 0; i < spells.length; i++) {
            if (spellsTag.m_128441_("slot" + i)) {
                spells[i] = ComposedSpell.load(spellsTag.m_128469_("slot" + i));
            }
        }
        CompoundTag scoresTag = tag.m_128469_("scores");
        for (int i = 0; i < scores.length; i++) {
            if (scoresTag.m_128441_("slot" + i)) {
                scores[i] = ScoreCodec.load(scoresTag.m_128469_("slot" + i));
            }
        }
        volume = VolumeStep.byId(tag.m_128461_("volume"));
        octaveShift = tag.m_128451_("octave_shift");
        // Only the overlapping length is copied. Extra stored entries are ignored and missing ones
        // stay zero.
        int[] pc = tag.m_128465_("perfect_casts");
        for (int i = 0; i < Math.min(pc.length, perfectCasts.length); i++) {
            perfectCasts[i] = pc[i];
        }
        // Mana is clamped only after the tier is loaded, because the cap depends on the tier.
        mana = Math.max(0, Math.min(manaCap(), mana));
    }

    /** Copies another state via an NBT round trip. */
    public void copyFrom(InstrumentState other) {
        // The other state is saved before this one is cleared, so copying from itself keeps its
        // data.
        load(other.save());
    }

    public void clear() {
        tier = 0;
        mana = 0;
        Arrays.fill(spells, null);
        Arrays.fill(perfectCasts, 0);
        Arrays.fill(scores, null);
        volume = VolumeStep.HUSH;
        octaveShift = 0;
    }
}
