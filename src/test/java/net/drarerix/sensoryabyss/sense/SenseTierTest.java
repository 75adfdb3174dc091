/*
 * Tests the mod's tier enums and one weight rule. For every SanityTier, SmellTier and SoundTier,
 * the lookup must return the tier itself at both its min and its max. Chosen values outside those
 * checks must still resolve to a tier, and atLeastAsSevereAs must be reflexive and rank the tiers
 * in order. The last test ticks PlayerWeightManager for a client LocalPlayer and then for a
 * ServerPlayer with the same profile. It expects the server player's movement speed to carry the
 * light bonus.
 */
package net.drarerix.sensoryabyss.sense;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class SenseTierTest {
    @Test
    void tierBoundsMatchTheirDeclaredRanges() {
        // Probing both ends of each range catches overlapping neighbours, because a value shared
        // by two tiers can map back to only one of them.
        for (SanityTier tier : SanityTier.values()) {
            assertEquals(tier, SanityTier.fromSanity(tier.getMin()), tier + " at its min");
            assertEquals(tier, SanityTier.fromSanity(tier.getMax()), tier + " at its max");
        }
        // Values such as -5 and 150 are expected to land on COLLAPSE and CLEAR rather than fail or
        // give null.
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
        // A fractional score must also resolve; 15.5 is expected to give NEUTRAL.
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

    @Test
    void theServerAppliesTheWeightTierAfterTheSinglePlayerClientCopyTicked() {
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = new ServerLevel(server, Level.f_46428_, 0L);
        server.addLevel(level);
        GameProfile profile = new GameProfile(UUID.randomUUID(), "p");
        ServerPlayer onServer = new ServerPlayer(server, level, profile);
        // The client copy ticks first with the same GameProfile. Whatever that tick records must
        // not stop the later server tick from applying the bonus.
        PlayerWeightManager.tick(new LocalPlayer(new ClientLevel(Level.f_46428_), profile));
        PlayerWeightManager.tick(onServer);
        AttributeInstance speed = onServer.m_21051_(Attributes.f_22279_);
        // The 1e-6 tolerance absorbs float rounding in the product with 1 + LIGHT_SPEED_BONUS.
        assertEquals(speed.m_22115_() * (1 + PlayerWeightManager.LIGHT_SPEED_BONUS), speed.m_22135_(), 1e-6,
                "an empty-handed player is light and faster");
    }
}
