package net.drarerix.sensoryabyss.client.wound;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.client.model.player.BodyDamageClientState;
import net.drarerix.sensoryabyss.wound.BodyRegion;
import net.drarerix.sensoryabyss.wound.Dressing;
import net.drarerix.sensoryabyss.wound.Wound;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Reads a player's wounds on the <strong>client</strong>, kept current by
 * {@link net.drarerix.sensoryabyss.client.model.player.BodyDamageClientState}. Do not use this on the
 * server.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientWoundView {

    private ClientWoundView() {}

    /** True when this player carries an undressed wound in {@code region} that {@code tool} could treat. */
    public static boolean hasUntreated(Player player, BodyRegion region, Dressing tool) {
        // Without a player or a region there is nothing to treat, so this answers false.
        if (player == null || region == null) return false;
        for (Wound w : BodyDamageClientState.wounds(player.m_20148_())) {
            if (w.isDressed()) continue;
            // Dressed wounds were skipped above. The first matching wound ends the search.
            if (w.region() == region && tool.treats(w.kind())) return true;
        }
        return false;
    }

    /** The live injuries in {@code region}, open and internal, dressed or not. Empty when whole. */
    public static List<Wound> injuriesIn(UUID player, BodyRegion region) {
        // Each call builds a new list, so callers may keep it or change it.
        List<Wound> out = new ArrayList<>(4);
        if (region == null) return out;
        for (Wound w : BodyDamageClientState.wounds(player)) {
            if (w.region() == region) out.add(w);
        }
        return out;
    }

    /** Cost still left to heal across the wounds in a region. */
    public static float owedBy(UUID player, BodyRegion region) {
        float owed = 0f;
        for (Wound w : BodyDamageClientState.wounds(player)) {
            // Only the unhealed share counts. For example, cost 4 at progress 0.25 adds 3.
            if (w.region() == region) owed += w.cost() * (1f - w.progress());
        }
        return owed;
    }

    /** Every body region with a live injury. */
    public static EnumSet<BodyRegion> hurtRegions(UUID player) {
        EnumSet<BodyRegion> out = EnumSet.noneOf(BodyRegion.class);
        // The set drops repeats, so a region with several wounds appears once.
        for (Wound w : BodyDamageClientState.wounds(player)) out.add(w.region());
        return out;
    }
}
