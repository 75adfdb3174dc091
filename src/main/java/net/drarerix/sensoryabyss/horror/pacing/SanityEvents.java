package net.drarerix.sensoryabyss.horror.pacing;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SanityMessagePacket;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registers sanity-gated horror events with the Director, so they share the
 * registry's per-player pacing with every other event.
 */
public final class SanityEvents {

    private SanityEvents() {}

    /**
     * The phase list names every ThreatPhase, so only hasSanityTier limits when this can fire.
     */
    public static void register() {
        // Cryptic sanity message, eligible in every phase while sanity is below 70.
        // The cooldown keeps repeated messages at the same tier from flooding.
        HorrorEventRegistry.register(HorrorEvent.builder("sanity.message")
                .phases(ThreatPhase.REPRIEVE, ThreatPhase.UNEASE,
                        ThreatPhase.DREAD, ThreatPhase.SURGE, ThreatPhase.AFTERMATH)
                .category(HorrorEventCategory.VISUAL)
                .weight(8).cooldownTicks(6000).floorHoldTicks(80)
                .canFire(SanityEvents::hasSanityTier)
                .onTryFire(SanityEvents::fire)
                .build());
    }

    private static boolean hasSanityTier(ServerPlayer player) {
        // Keep 70 in step with the last branch of tierFor: any player who passes this gate maps to
        // tier 1 or higher.
        return sanity(player) < 70;
    }

    /** false when the player's sanity maps to no message tier. */
    private static boolean fire(ServerPlayer player) {
        int tier = tierFor(sanity(player));
        // Sanity is read again here and may have changed since the gate ran; returning false means
        // no packet was sent.
        if (tier <= 0) return false;
        ModNetworking.sendToPlayer(new SanityMessagePacket(tier), player);
        return true;
    }

    private static int sanity(ServerPlayer player) {
        // Players without sanity data read as 100, which fails the below-70 gate, so they never
        // get this event.
        return player.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .map(IPlayerSanityData::getSanity).orElse(100);
    }

    // Lower sanity gives a higher tier; 4 is below 10 sanity, 0 means no message.
    private static int tierFor(int sanity) {
        // Bounds are exclusive: sanity 25 gives tier 3, while exactly 30 gives tier 2.
        if (sanity < 10) return 4;
        if (sanity < 30) return 3;
        if (sanity < 50) return 2;
        if (sanity < 70) return 1;
        return 0;
    }
}
