package net.drarerix.sensoryabyss.classes.deafened.pitch;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * The Deafened's <em>pitch catalogue</em>: which of the 36 absolute pitches (0–35) the player has
 * attuned. It is kept as a {@code long} bitmask in the player's {@code PlayerPersisted} data; a copy
 * left directly in the persistent data by older saves is moved there on first read.
 */
public final class PitchCatalogue {

    /** Save-data key of the attunement bitmask. */
    private static final String KEY = "SA_PitchAttuned";

    private PitchCatalogue() {}

    /** The player's {@code PlayerPersisted} compound, created if missing (10 is the compound tag type). */
    private static CompoundTag persisted(Player player) {
        CompoundTag root = player.getPersistentData();
        // Tag type 10 is a compound. A PlayerPersisted value of any other type is replaced with an
        // empty compound.
        if (!root.m_128425_("PlayerPersisted", 10)) {
            root.m_128365_("PlayerPersisted", new CompoundTag());
        }
        return root.m_128469_("PlayerPersisted");
    }

    /** Whether {@code pitch} (0–35) has been attuned. */
    public static boolean isAttuned(Player player, int pitch) {
        // Only pitches 0–35 fit the 36 low bits of the mask. The shift must be on 1L, because an
        // int shift would wrap at 32.
        if (player == null || pitch < 0 || pitch >= 36) return false;
        return (mask(player) & (1L << pitch)) != 0L;
    }

    /**
     * Attunes {@code pitch}, adding it to the catalogue. No-op if it was already held. Returns {@code true}
     * only when this call newly added it.
     */
    public static boolean attune(Player player, int pitch) {
        if (player == null || pitch < 0 || pitch >= 36) return false;
        long m = mask(player);
        long bit = 1L << pitch;
        // An already-held pitch writes nothing and returns false, which tryAttune reports as
        // ALREADY.
        if ((m & bit) != 0L) return false;
        persisted(player).m_128356_(KEY, m | bit);
        return true;
    }

    /** The number of attuned pitches (0–36). */
    public static int count(Player player) {
        // 0xFFFFFFFFFL is 36 one-bits, so any bits above pitch 35 from a saved mask are not
        // counted.
        return Long.bitCount(mask(player) & 0xFFFFFFFFFL);
    }

    // ── Octave closure ──────────────────────────────────────────────────────────────────────────

    /** Whether {@code player} has attuned {@code degree} (taken mod 12) in all three octaves. */
    public static boolean hasDegree(Player player, int degree) {
        if (player == null) return false;
        // floorMod wraps negative degrees into range, e.g. -1 becomes 11.
        int pitchClass = Math.floorMod(degree, 12);
        for (int octave = 0; octave < 3; octave++) {
            // Three octaves of 12 degrees cover all 36 pitches.
            if (!isAttuned(player, PitchSpectrum.absolute(octave, pitchClass))) return false;
        }
        return true;
    }

    /** How many of the 12 degrees have been attuned in every octave. */
    public static int completedDegrees(Player player) {
        int n = 0;
        for (int d = 0; d < 12; d++) if (hasDegree(player, d)) n++;
        return n;
    }

    /** Restores a saved mask (trimmed to 36 pitches) and drops any legacy top-level copy so
     *  {@link #mask} cannot bring the old pitches back. */
    public static void restore(Player player, long mask) {
        if (player == null) return;
        // The saved mask is trimmed to 36 bits before it is stored.
        persisted(player).m_128356_(KEY, mask & 0xFFFFFFFFFL);
        // The legacy copy must go, or a later call would not see it, but an empty PlayerPersisted
        // value would let mask() migrate it back.
        player.getPersistentData().m_128473_(KEY);
    }

    /** Clears the entire catalogue. */
    public static void clear(Player player) {
        if (player == null) return;
        persisted(player).m_128356_(KEY, 0L);
        // The legacy copy is removed for the same reason as in restore.
        player.getPersistentData().m_128473_(KEY);
    }

    /** The raw attunement bitmask; {@code 0} for a {@code null} player. */
    public static long mask(Player player) {
        if (player == null) return 0L;
        CompoundTag root = player.getPersistentData();
        // If PlayerPersisted is missing, getCompound returns an empty compound without adding it,
        // so a plain read writes nothing.
        CompoundTag safe = root.m_128469_("PlayerPersisted");
        // Once PlayerPersisted holds the key, any top-level copy is ignored.
        if (safe.m_128441_(KEY)) return safe.m_128454_(KEY);
        // Older saves kept the mask at the top level; move it into PlayerPersisted.
        if (root.m_128441_(KEY)) {
            long legacy = root.m_128454_(KEY);
            // The legacy value is migrated untrimmed; count() and isAttuned only look at the low
            // 36 bits.
            persisted(player).m_128356_(KEY, legacy);
            root.m_128473_(KEY);
            return legacy;
        }
        return 0L;
    }

    // ── The interaction rule ───────────────────────────────────────────────────────────────────────

    /**
     * The outcome of playing a single note at something.
     */
    public enum Result {
        /** Right pitch, newly added to the catalogue. */
        ATTUNED,
        /** Right pitch, already attuned — nothing changes. */
        ALREADY,
        /** Close, but a beat. */
        NEAR,
        /** Off-pitch. */
        OFF,
        /** The thing has no pitch of its own — neither right nor wrong. */
        UNTUNED
    }

    /**
     * Resolves a single note against {@code targetPitch}, attuning the catalogue on a clean match.
     */
    public static Result tryAttune(Player player, int played, int targetPitch) {
        // UNTUNED is checked first, so couple is never handed -1.
        if (targetPitch == PitchDerivation.UNTUNED) return Result.UNTUNED;
        return switch (PitchSpectrum.couple(played, targetPitch)) {
            // The target's pitch is what gets attuned, not the played one.
            case MATCH -> attune(player, targetPitch) ? Result.ATTUNED : Result.ALREADY;
            case BEAT -> Result.NEAR;
            case MISS -> Result.OFF;
        };
    }
}
