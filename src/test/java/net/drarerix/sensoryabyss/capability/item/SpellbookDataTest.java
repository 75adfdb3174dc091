/*
 * Checks SpellbookData's NBT round trip and its star and evolution rules using plain objects, with
 * no game running. One test saves a filled book, corrupts parts of the saved tag and loads it
 * back; the other learns spells one by one while watching the star count and then feeds kills
 * toward evolution.
 */
package net.drarerix.sensoryabyss.capability.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.capability.item.ISpellbookData.SpellbookEvolution;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class SpellbookDataTest {
    private static ResourceLocation spell(int n) {
        return new ResourceLocation("sensoryabyss", "spell_" + n);
    }

    @Test
    void aSpellbookSurvivesASaveInLearningOrder() {
        SpellbookData book = new SpellbookData();
        // Learned out of numeric order (7, 2, 9) so the load must keep learning order, not sort
        // it.
        for (int n : new int[] {7, 2, 9}) book.learnSpell(spell(n));
        book.setQuickCastSpell(3, spell(2));
        book.setSelectedSlot(3);
        book.addSpellKills(120);
        book.setEvolution(SpellbookEvolution.TOME_OF_PRESERVATION);
        CompoundTag tag = book.serializeNBT();
        // A key that is not a slot number is added to the saved quick-cast tag; loading must skip
        // it and still restore slot 3.
        tag.m_128469_("quickCastSlots").m_128359_("not_a_slot", "sensoryabyss:spell_1");

        SpellbookData loaded = new SpellbookData();
        loaded.deserializeNBT(tag);
        assertEquals(List.of(spell(7), spell(2), spell(9)), new ArrayList<>(loaded.getLearnedSpells()));
        assertEquals(spell(2), loaded.getQuickCastSpell(3));
        assertEquals(3, loaded.getSelectedSlot());
        assertEquals(120, loaded.getSpellKills());
        assertEquals(SpellbookEvolution.TOME_OF_PRESERVATION, loaded.getEvolution());

        // Reusing the same tag with an unknown evolution name must load as GRIMOIRE.
        tag.m_128359_("evolution", "no_such_stage");
        loaded.deserializeNBT(tag);
        assertEquals(SpellbookEvolution.GRIMOIRE, loaded.getEvolution());
        loaded.setQuickCastSpell(3, null);
        assertNull(loaded.getQuickCastSpell(3));
    }

    @Test
    void starsFollowTheSpellCountAndOnlyAGrimoireEvolves() {
        SpellbookData book = new SpellbookData();
        // Entry n is the star count with n spells learned, checked before each new spell: 0–4
        // spells give 1 star, 5–9 give 2, and 20 gives the maximum of 5.
        int[] starsAt = {1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5};
        for (int n = 0; n < starsAt.length; n++) {
            assertEquals(starsAt[n], book.getStars(), n + " spells");
            book.learnSpell(spell(n));
        }
        assertTrue(book.isMaxStars());

        // One kill short of the threshold is not enough, and reaching it exactly is.
        book.addSpellKills(SpellbookData.EVOLUTION_THRESHOLD - 1);
        assertFalse(book.canEvolve());
        book.addSpellKills(1);
        assertTrue(book.canEvolve());
        // Once the book has become another evolution, the same kill count no longer allows
        // evolving.
        book.setEvolution(SpellbookEvolution.CODEX_OF_DOMINION);
        assertFalse(book.canEvolve());
    }
}
