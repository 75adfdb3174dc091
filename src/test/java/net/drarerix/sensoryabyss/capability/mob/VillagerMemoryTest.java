/*
 * Checks that villager trust is clamped, read into friendly, wary and distrustful bands, and kept
 * through an NBT save and load along with per-player traits. Each test builds a fresh
 * VillagerMemory, changes it only through its public methods, and then reads it back through
 * getOpinion or a deserialized copy.
 */
package net.drarerix.sensoryabyss.capability.mob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.mob.IVillagerMemory.VillagerOpinion;
import org.junit.jupiter.api.Test;

class VillagerMemoryTest {
    /**
     * Fixed UUIDs keep the two players apart and give the same map keys on every run, so opinion
     * maps can be compared after a reload.
     */
    private static final UUID ALEX = new UUID(1, 1);
    private static final UUID STEVE = new UUID(2, 2);

    @Test
    void trustIsClampedAndReadAsFriendlyWaryOrDistrustful() {
        VillagerMemory memory = new VillagerMemory();
        // The tick is set before any trust change because the opinion records the memory's current
        // update tick as its last interaction, which is why 500 is expected below.
        memory.setLastUpdateTick(500L);
        // 0.8 plus 0.5 gives 1.3, which is clamped to the upper bound of 1.0.
        memory.adjustTrust(ALEX, 0.8f);
        memory.adjustTrust(ALEX, 0.5f);
        assertEquals(1.0f, memory.getOpinion(ALEX).trustScore());
        assertEquals(500L, memory.getOpinion(ALEX).lastInteractionTick());
        assertTrue(memory.getOpinion(ALEX).isFriendly());
        // A change of -2 on a new opinion is clamped at WARY_CAP rather than going to -2, and that
        // floor still reads as distrustful.
        memory.adjustTrust(STEVE, -2f);
        assertEquals(IVillagerMemory.WARY_CAP, memory.getOpinion(STEVE).trustScore());
        assertTrue(memory.getOpinion(STEVE).isDistrustful());

        // These opinions are built directly to test the band edges: exactly 0.5 is not friendly,
        // -0.3 is wary but not distrustful, and 0 is neutral.
        assertFalse(new VillagerOpinion(0.5f, Set.of(), 0L).isFriendly(), "0.50 is not yet friendly");
        assertTrue(new VillagerOpinion(-0.3f, Set.of(), 0L).isWary());
        assertFalse(new VillagerOpinion(-0.3f, Set.of(), 0L).isDistrustful());
        assertFalse(new VillagerOpinion(0f, Set.of(), 0L).isWary());
    }

    @Test
    void opinionsAndTraitsSurviveASave() {
        VillagerMemory memory = new VillagerMemory();
        memory.setLastUpdateTick(42L);
        memory.adjustTrust(ALEX, -0.4f);
        memory.addTrait(ALEX, IVillagerMemory.TRAIT_CURSED_BOUND);
        memory.addTrait(STEVE, IVillagerMemory.TRAIT_PRESENCE_FRIEND);
        // A trait that is added and then removed must not come back after the reload, so removal
        // has to clear it from the saved form as well.
        memory.removeTrait(STEVE, IVillagerMemory.TRAIT_PRESENCE_FRIEND);

        VillagerMemory loaded = new VillagerMemory();
        loaded.deserializeNBT(memory.serializeNBT());
        // The whole opinion map is compared, so the trust, trait set and tick of every player must
        // all survive the round trip.
        assertEquals(memory.getAllOpinions(), loaded.getAllOpinions());
        assertEquals(42L, loaded.getLastUpdateTick());
        assertTrue(loaded.hasTrait(ALEX, IVillagerMemory.TRAIT_CURSED_BOUND));
        assertFalse(loaded.hasTrait(STEVE, IVillagerMemory.TRAIT_PRESENCE_FRIEND));
        assertEquals(-0.4f, loaded.getOpinion(ALEX).trustScore());
    }
}
