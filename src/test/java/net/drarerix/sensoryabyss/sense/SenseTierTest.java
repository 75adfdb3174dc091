package net.drarerix.sensoryabyss.sense;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SenseTierTest {
    @Test
    void tierBoundsMatchTheirDeclaredRanges() {
        for (SanityTier tier : SanityTier.values()) {
            assertEquals(tier, SanityTier.fromSanity(tier.getMin()), tier + " at its min");
            assertEquals(tier, SanityTier.fromSanity(tier.getMax()), tier + " at its max");
        }
        assertEquals(SanityTier.COLLAPSE, SanityTier.fromSanity(-5));
        assertEquals(SanityTier.CLEAR, SanityTier.fromSanity(150));
    }

    @Test
    void severityFollowsTheOrderOfTheTiers() {
        assertTrue(SanityTier.COLLAPSE.atLeastAsSevereAs(SanityTier.HEAVY));
        assertTrue(SanityTier.FAINT.atLeastAsSevereAs(SanityTier.FAINT));
        assertFalse(SanityTier.CLEAR.atLeastAsSevereAs(SanityTier.FAINT));
    }

    @Test
    void smellAndSoundTiersMatchTheirDeclaredRanges() {
        for (SmellTier tier : SmellTier.values()) {
            assertEquals(tier, SmellTier.fromScore(tier.getMin()), tier + " at its min");
            assertEquals(tier, SmellTier.fromScore(tier.getMax()), tier + " at its max");
        }
        assertEquals(SmellTier.NEUTRAL, SmellTier.fromScore(15.5f));
        assertEquals(SmellTier.RANCID, SmellTier.fromScore(250f));
        for (SoundTier tier : SoundTier.values()) {
            assertEquals(tier, SoundTier.fromVolume(tier.getMin()), tier + " at its min");
            assertEquals(tier, SoundTier.fromVolume(tier.getMax()), tier + " at its max");
        }
        assertEquals(SoundTier.SILENT, SoundTier.fromVolume(-3));
        assertTrue(SoundTier.THUNDER.atLeastAsSevereAs(SoundTier.CLAMOR));
        assertFalse(SmellTier.TRACE.atLeastAsSevereAs(SmellTier.REEK));
    }
}
