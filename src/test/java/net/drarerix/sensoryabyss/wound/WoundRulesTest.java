/*
 * Tests Wound through save/load, dressing, healing and merge. Bad kind and dressing bytes must
 * load as PUNCTURE and NONE. A dressing applies only to kinds it treats, and only a dressed wound
 * closes as ticks advance. A nearby blow deepens the existing wound, and with a merge argument of
 * 1 a distant blow replaces the old wound and inherits its cost. An internal fracture ledger takes
 * later fractures even when an open wound shares its centre.
 */
package net.drarerix.sensoryabyss.wound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

class WoundRulesTest {
    @Test
    void aWoundSurvivesASaveAndBadOrdinalsLoadAsDefaults() {
        Wound dressed = new Wound(0.5f, 1f, 1.5f, 2f, 2.5f, 3f, 2.2f, Wound.Kind.FLAY, Dressing.CAUTERY, 0.4f, 3.5f);
        assertEquals(dressed, Wound.load(dressed.save()));
        Wound fresh = Wound.at(1f, 2f, 3f, 1.4f, Wound.Kind.CLAW);
        assertEquals(fresh, Wound.load(fresh.save()));

        CompoundTag corrupt = fresh.save();
        // Overwrites the "k" and "d" bytes with 99 and 42. load is expected to fall back to
        // defaults for them rather than throw.
        corrupt.m_128344_("k", (byte) 99);
        corrupt.m_128344_("d", (byte) 42);
        Wound loaded = Wound.load(corrupt);
        assertEquals(Wound.Kind.PUNCTURE, loaded.kind());
        assertEquals(Dressing.NONE, loaded.dressing());
    }

    @Test
    void dressingsTreatTheirKindsAndCloseByCostAndRate() {
        Wound stab = Wound.at(0f, 0f, 0f, 2f, Wound.Kind.PUNCTURE).costing(3f);
        Wound bone = Wound.internal(BodyRegion.values()[0], Wound.Kind.FRACTURE, 2f);
        // Returning the same instance signals a refused dressing; a wrap is accepted on the
        // fracture.
        assertSame(bone, bone.dressedWith(Dressing.SALVE), "a salve does not set a bone");
        assertEquals(Dressing.WRAP, bone.dressedWith(Dressing.WRAP).dressing());
        assertSame(stab, stab.advanced(100), "an undressed wound does not close");

        Wound sutured = stab.dressedWith(Dressing.SUTURE);
        // SUTURE needs 120 ticks at cost 3. So 20 ticks give progress 20/120 = 1/6, and 500 ticks
        // are enough to reach closed() = 1.
        assertEquals(120, Dressing.SUTURE.ticksToClose(3f));
        assertEquals(1f / 6f, sutured.advanced(20).progress(), 1e-6f);
        assertEquals(1f, sutured.advanced(500).closed());

        // Reopening by 2 clears the dressing and the closure and adds 2 to the cost of 3, giving
        // 5.
        Wound reopened = sutured.advanced(20).reopened(2f);
        assertEquals(Dressing.NONE, reopened.dressing());
        assertEquals(0f, reopened.closed());
        assertEquals(5f, reopened.cost());
    }

    @Test
    void blowsDeepenTheSameSiteAndOldWoundsRetireIntoTheNewOne() {
        List<Wound> wounds = new ArrayList<>();
        wounds.add(Wound.at(0f, 0f, 0f, 2f, Wound.Kind.CLAW).costing(1f).dressedWith(Dressing.SALVE));
        Wound.merge(wounds, Wound.at(0.5f, 0f, 0f, 2f, Wound.Kind.BITE).costing(2f), 8);
        assertEquals(1, wounds.size());
        Wound deepened = wounds.get(0);
        // Two radius-2 wounds 0.5 apart merge into radius 2.6. The newer blow's kind wins, the
        // salve is dropped, and the costs 1 and 2 add to 3.
        assertEquals(2.6f, deepened.radius(), 1e-6f);
        assertEquals(Wound.Kind.BITE, deepened.kind());
        assertEquals(Dressing.NONE, deepened.dressing());
        assertEquals(3f, deepened.cost());

        Wound far = Wound.at(20f, 0f, 0f, 2f, Wound.Kind.BURN).costing(0.5f);
        Wound.merge(wounds, far, 1);
        // The old wound's cost of 3 plus the new 0.5 gives 3.5 on the only remaining wound.
        assertEquals(List.of(far.costing(3.5f)), wounds, "the retired wound's cost carries over");
    }

    @Test
    void anInternalLedgerUnderAnOpenWoundTakesLaterHitsOfItsKind() {
        BodyRegion region = BodyRegion.values()[0];
        Wound first = Wound.internal(region, Wound.Kind.FRACTURE, 2f);
        List<Wound> wounds = new ArrayList<>();
        wounds.add(Wound.at(first.centreX(), first.centreY(), first.centreZ(), 2f, Wound.Kind.CLAW));
        // The fracture ledger sits at the claw wound's centre, yet the second fracture joins the
        // ledger (2 + 1 = 3) instead of the open wound.
        Wound.merge(wounds, first, 8);
        Wound.merge(wounds, Wound.internal(region, Wound.Kind.FRACTURE, 1f), 8);
        assertEquals(2, wounds.size(), "one open wound and one fracture ledger");
        assertEquals(3f, wounds.get(1).cost());
    }
}
