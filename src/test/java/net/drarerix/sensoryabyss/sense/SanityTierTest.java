package net.drarerix.sensoryabyss.sense;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SanityTierTest {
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
}
