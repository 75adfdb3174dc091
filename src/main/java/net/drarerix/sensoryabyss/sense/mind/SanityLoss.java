package net.drarerix.sensoryabyss.sense.mind;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncSanityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Entry point for sanity loss. Tallies each loss against its source and
 * removes whole sanity points, carrying the fractional remainder over.
 */
public final class SanityLoss {

    /** Persistent-data key that carries the sub-point fraction of accumulated loss. */
    private static final String ACCUM_KEY = "SanityLossAccum";

    private SanityLoss() {
    }

    /**
     * Subtracts {@code amount} sanity points from the player and tallies the
     * loss against {@code source}. Only acts on the server side.
     *
     * @param player the player losing sanity
     * @param source the source of the loss; {@code null} counts as {@link SanityLossSource#DESOLATION}
     * @param amount points to remove (positive); ignored if non-positive
     */
    public static void remove(Player player, SanityLossSource source, float amount) {
        if (player == null) {
            return;
        }
        if (amount <= 0.0F) {
            return;
        }
        // A non-server player falls through and nothing is tallied or stored.
        if (player instanceof ServerPlayer sp) {
            SanityLossSource src = source != null ? source : SanityLossSource.DESOLATION;
            // A player without the capability is left untouched: no tally, no carry and no sync.
            sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> {

                // Tally the full requested loss against the per-source ledger
                data.tallyLoss(src, amount);

                // Apply whole points only; the sub-point remainder carries to the next hit
                double accum = sp.getPersistentData().m_128459_(ACCUM_KEY) + amount;

                // A stored 0.7 plus a 0.5 hit gives 1.2: one point is removed and 0.2 is stored.
                // The sync packet goes out only when a whole point was removed.
                if (accum >= 1.0) {
                    // The accumulator is at least 1 here, so the cast drops the fraction and keeps
                    // the whole points.
                    int whole = (int) accum;
                    data.removeSanity(whole);
                    accum -= whole;
                    ModNetworking.sendToPlayer(new SyncSanityDataPacket(data), sp);
                }
                // The remainder is written back even when it is below 1, so small hits add up
                // across calls.
                sp.getPersistentData().m_128347_(ACCUM_KEY, accum);
            });
            return;
        }
    }
}
