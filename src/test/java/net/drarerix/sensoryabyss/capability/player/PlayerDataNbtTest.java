/*
 * Checks how the player sanity, mana and party capabilities save to NBT and load back, including
 * the fallbacks and clamps used when a saved tag is partial or out of range. Each round-trip test
 * fills one object, feeds its serialized tag into a fresh object, and compares fields or
 * re-serialized tags. The fallback tests build tags by hand so that keys can be left out or given
 * bad values.
 */
package net.drarerix.sensoryabyss.capability.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.sense.mind.Malady;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class PlayerDataNbtTest {
    @Test
    void sanitySurvivesASaveAndLoad() {
        PlayerSanityData data = new PlayerSanityData();
        data.setMaxSanity(80);
        data.setSanity(35);
        data.setSleepDebt(40);
        data.setBedEnterTick(1200L);
        data.setLastBedPos(new BlockPos(3, 64, -7));
        data.setMaladyTier(Malady.PANIC, 2);
        // Uses the first loss source so the test does not depend on any particular source name,
        // and the positive amount of 4.5 is kept in the tally.
        data.tallyLoss(SanityLossSource.values()[0], 4.5f);
        data.markDreamSeen(new ResourceLocation("sensoryabyss", "drowning"));
        data.setShadowchildStage(4);

        PlayerSanityData loaded = new PlayerSanityData();
        loaded.deserializeNBT(data.serializeNBT());
        assertEquals(35, loaded.getSanity());
        assertEquals(80, loaded.getMaxSanity());
        assertEquals(new BlockPos(3, 64, -7), loaded.getLastBedPos());
        assertEquals(Map.of(Malady.PANIC, 2), loaded.getMaladies());
        // Comparing the re-serialized tag with the original catches any field that is written but
        // not read back, including ones without a getter check here.
        assertEquals(data.serializeNBT(), loaded.serializeNBT());
    }

    @Test
    void sanityLoadFallsBackAndClamps() {
        CompoundTag maladies = new CompoundTag();
        // The key is lowercase and the tier is past the maximum, yet the assertion below expects
        // PANIC at tier 3, so the key is matched regardless of case and the tier is clamped.
        maladies.m_128405_("panic", 7);
        // A tier of 0 is treated as no malady and leaves no entry.
        maladies.m_128405_("PARANOIA", 0);
        // A name that matches no Malady is skipped instead of failing the whole load.
        maladies.m_128405_("NOT_A_MALADY", 2);
        CompoundTag tally = new CompoundTag();
        // A negative loss is dropped, so the loaded run tally is empty.
        tally.m_128350_(SanityLossSource.values()[0].name(), -3f);
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("maladies", maladies);
        tag.m_128365_("sanity_run_tally", tally);
        // A stage of 9 loads as 5, the cap that the assertion below expects.
        tag.m_128405_("sc_stage", 9);

        PlayerSanityData loaded = new PlayerSanityData();
        loaded.deserializeNBT(tag);
        // Every key left out of the tag takes its default: max sanity 100, -1 for the tick-like
        // fields, 0 for the immunity time and null for the bed position.
        assertEquals(100, loaded.getMaxSanity(), "a missing max falls back to 100");
        assertEquals(-1L, loaded.getBedEnterTick());
        assertEquals(-1L, loaded.getLastCollapseTick());
        assertEquals(-1L, loaded.getNextWeeklyPoemDay());
        assertEquals(0L, loaded.getShadowchildImmunityUntil());
        assertNull(loaded.getLastBedPos());
        assertEquals(Map.of(Malady.PANIC, 3), loaded.getMaladies(), "tiers clamp to 3, zero and unknown drop");
        assertTrue(loaded.getRunTally().isEmpty(), "non-positive losses are not tallied");
        assertEquals(5, loaded.getShadowchildStage());
    }

    @Test
    void manaLoadFallsBackToTheDefaultMaxAndKeepsItsFields() {
        PlayerManaData data = new PlayerManaData();
        data.setMaxMana(120f);
        data.setMana(90f);
        data.setManaRegenRate(0.1f);
        data.setRegenCooldown(7);
        data.setRegenTimer(60);
        PlayerManaData loaded = new PlayerManaData();
        loaded.deserializeNBT(data.serializeNBT());
        assertEquals(data.serializeNBT(), loaded.serializeNBT());
        assertEquals(90f, loaded.getMana());

        // This reuses the already loaded object, so the new tag must overwrite the earlier values.
        // The mana of 90 becomes 20 here.
        CompoundTag zeroMax = new CompoundTag();
        // A stored max of 0 is not kept, and the max falls back to 50, while the stored mana of 20
        // still loads.
        zeroMax.m_128350_("max_mana", 0f);
        zeroMax.m_128350_("mana", 20f);
        loaded.deserializeNBT(zeroMax);
        assertEquals(50f, loaded.getMaxMana());
        assertEquals(20f, loaded.getMana());
    }

    @Test
    void partyMembershipSurvivesASaveAndAMissingIdMeansNoParty() {
        UUID party = new UUID(1, 2);
        UUID member = new UUID(3, 4);
        PlayerPartyData data = new PlayerPartyData();
        data.setPartyId(party);
        data.setPartyLeader(true);
        data.addPartyMember(member);
        data.setPartyHudEnabled(false);
        // The pending invite is stored as a name string and round-trips as written.
        data.setPendingInviteFrom("Steve");

        PlayerPartyData loaded = new PlayerPartyData();
        loaded.deserializeNBT(data.serializeNBT());
        assertEquals(party, loaded.getPartyId());
        assertTrue(loaded.isPartyLeader());
        assertTrue(loaded.isPartyMember(member));
        assertFalse(loaded.isPartyHudEnabled());
        assertEquals("Steve", loaded.getPendingInviteFrom());

        // Starts from a full saved tag and removes only the party id, so the leader flag is still
        // present in the tag.
        CompoundTag noParty = data.serializeNBT();
        noParty.m_128473_("party_id");
        loaded.deserializeNBT(noParty);
        assertFalse(loaded.isInParty());
        // Without a party id, the loaded leader flag is ignored and membership reads as false.
        assertFalse(loaded.isPartyLeader(), "a leader flag without a party reads false");
    }
}
