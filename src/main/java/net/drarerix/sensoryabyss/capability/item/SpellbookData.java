/*
 * Holds a spellbook's per-item state: an insertion-ordered set of learned spell ids, a
 * slot-to-spell map for quick casting, the selected slot index, a kill counter and an evolution
 * stage. The star rating is not stored; getStars derives it from the learned-set size on every
 * call, so learning or forgetting changes it at once. canEvolve only reports readiness, and the
 * stage changes only when a caller calls setEvolution. serializeNBT writes every field under fixed
 * keys, and deserializeNBT reads them back, replacing the current contents rather than merging.
 */
package net.drarerix.sensoryabyss.capability.item;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;

/**
 * Spellbook Data Implementation
 *
 * Manages learned spells, star rarity, kill-based evolution and quick-cast slots.
 * NBT-serializable.
 */
public class SpellbookData implements ISpellbookData {

    /**
     * Insertion order is kept, so getLearnedSpells and the saved list follow the order spells were
     * first learned; learning an already-known spell changes neither the order nor the star count.
     */
    private final Set<ResourceLocation> learnedSpells = new LinkedHashSet<>();
    /**
     * An absent key means an empty slot, and getQuickCastSpell then returns null; slot numbers are
     * not range-checked.
     */
    private final Map<Integer, ResourceLocation> quickCastSlots = new HashMap<>();
    /**
     * Not bounded: setSelectedSlot stores any int, including negatives.
     */
    private int selectedSlot = 0;
    private int spellKills = 0;
    private SpellbookEvolution evolution = SpellbookEvolution.GRIMOIRE;

    /**
     * Kills required to evolve the spellbook.
     */
    public static final int EVOLUTION_THRESHOLD = 300;

    // ===== Spell management =====

    @Override
    public Set<ResourceLocation> getLearnedSpells() {
        // Read-only view of the live set, so callers see later changes but must use learnSpell or
        // forgetSpell to make them.
        return Collections.unmodifiableSet(learnedSpells);
    }

    @Override
    public boolean hasSpell(ResourceLocation spellId) {
        return learnedSpells.contains(spellId);
    }

    @Override
    public void learnSpell(ResourceLocation spellId) {
        learnedSpells.add(spellId);
    }

    @Override
    public void forgetSpell(ResourceLocation spellId) {
        // Quick-cast slots that hold this id are left as they are.
        learnedSpells.remove(spellId);
    }

    // ===== Kill tracking / evolution =====

    @Override
    public int getSpellKills() {
        return spellKills;
    }

    @Override
    public void addSpellKills(int amount) {
        // No clamping, so a negative amount lowers the count.
        spellKills += amount;
    }

    @Override
    public boolean canEvolve() {
        // Example: 300 kills while GRIMOIRE gives true; the same kills after setEvolution to any
        // other stage give false.
        return evolution == SpellbookEvolution.GRIMOIRE && spellKills >= EVOLUTION_THRESHOLD;
    }

    @Override
    public SpellbookEvolution getEvolution() {
        return evolution;
    }

    @Override
    public void setEvolution(SpellbookEvolution evolution) {
        this.evolution = evolution;
    }

    // ===== Star rarity (derived from spell count) =====

    /**
     * Star level based on number of learned spells.
     * Tiers: 1 (0-4), 2 (5-9), 3 (10-14), 4 (15-19), 5 (20+).
     */
    @Override
    public int getStars() {
        // Example: 12 spells fails the 20 and 15 checks and passes 10, giving 3 stars.
        int count = learnedSpells.size();
        if (count >= 20) return 5;
        if (count >= 15) return 4;
        if (count >= 10) return 3;
        if (count >= 5)  return 2;
        return 1;
    }

    @Override
    public boolean isMaxStars() {
        return getStars() >= 5;
    }

    // ===== Quick-cast slots =====

    @Override
    public int getSelectedSlot() {
        return selectedSlot;
    }

    @Override
    public void setSelectedSlot(int slot) {
        this.selectedSlot = slot;
    }

    @Override
    public ResourceLocation getQuickCastSpell(int slot) {
        return quickCastSlots.get(slot);
    }

    @Override
    public void setQuickCastSpell(int slot, ResourceLocation spellId) {
        // A null id removes the key, so the map never holds a null value; serializeNBT relies on
        // this when it calls toString on each value.
        if (spellId == null) {
            quickCastSlots.remove(slot);
        } else {
            quickCastSlots.put(slot, spellId);
        }
    }

    // ===== NBT =====

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("spellKills", spellKills);
        tag.m_128405_("selectedSlot", selectedSlot);
        tag.m_128359_("evolution", evolution.getId());

        ListTag spellList = new ListTag();
        for (ResourceLocation spellId : learnedSpells) {
            spellList.add(StringTag.m_129297_(spellId.toString()));
        }
        tag.m_128365_("learnedSpells", spellList);

        CompoundTag slotsTag = new CompoundTag();
        for (Map.Entry<Integer, ResourceLocation> entry : quickCastSlots.entrySet()) {
            // Slot numbers become string keys such as "3", which deserializeNBT parses back to
            // ints.
            slotsTag.m_128359_(String.valueOf(entry.getKey()), entry.getValue().toString());
        }
        tag.m_128365_("quickCastSlots", slotsTag);

        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        spellKills = tag.m_128451_("spellKills");
        selectedSlot = tag.m_128451_("selectedSlot");

        String evoId = tag.m_128461_("evolution");
        // Defaulting before the search means an unknown or missing id falls back to GRIMOIRE
        // instead of keeping the previous stage.
        evolution = SpellbookEvolution.GRIMOIRE;
        for (SpellbookEvolution e : SpellbookEvolution.values()) {
            if (e.getId().equals(evoId)) { evolution = e; break; }
        }

        // Cleared first so loading replaces the learned set.
        learnedSpells.clear();
        ListTag spellList = tag.m_128437_("learnedSpells", 8);
        for (int i = 0; i < spellList.size(); i++) {
            learnedSpells.add(new ResourceLocation(spellList.m_128778_(i)));
        }

        quickCastSlots.clear();
        CompoundTag slotsTag = tag.m_128469_("quickCastSlots");
        // A key that is not a number is skipped via the caught NumberFormatException, so one bad
        // entry does not stop the rest from loading.
        for (String key : slotsTag.m_128431_()) {
            try {
                int slot = Integer.parseInt(key);
                quickCastSlots.put(slot, new ResourceLocation(slotsTag.m_128461_(key)));
            } catch (NumberFormatException ignored) {}
        }
    }
}
