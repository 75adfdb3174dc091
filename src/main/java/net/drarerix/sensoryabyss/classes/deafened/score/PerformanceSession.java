package net.drarerix.sensoryabyss.classes.deafened.score;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.classes.deafened.spell.SpellAim;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Deafened performance state, keyed by player UUID: the consecutive-strike pacing, the
 * anchor of the performance, the once-per-performance roll, the note-billing tally, and the
 * optional trace.
 */
public final class PerformanceSession {
	/** strikes closer together than this are ignored */
	private static final int MIN_STRIKE_SPACING = 2;
	/** a streak this quiet closes and the next read starts a fresh performance */
	private static final int IDLE_TIMEOUT = 200;

	private PerformanceSession() {
	}

	private static final class Entry {
		int roleIndex = -1;
		int slot = -1;
		int notesBilled;
		float strainPaid;
		/**
		 * For non-negative role index and slot, the -1 defaults keep a new entry's first strike
		 * from counting as the same spell.
		 */
		long lastStrike = Long.MIN_VALUE;
		/** where the performance landed, fixed by the first strike that offered a site */
		BlockPos anchor;
		Vec3 facing;
		SpellAim aim;
		/** the once-per-performance roll, decided on first request */
		boolean critRolled;
		boolean critDecided;
		boolean flawless = true;
		int fumbles;
	}

	/**
	 * Entries live until close, forget or reset. Only admit creates one; every other call here
	 * does nothing or returns its fallback when the player has none.
	 */
	private static final Map<UUID, Entry> SESSIONS = new HashMap<>();

	/**
	 * Accept a strike. A different role index or slot, or a streak idle for longer than
	 * {@link #IDLE_TIMEOUT}, starts a fresh performance and clears all of its state.
	 * {@code false} when the strike is faster than {@link #MIN_STRIKE_SPACING}.
	 */
	public static boolean admit(ServerPlayer player, int roleIndex, int slot, long now) {
		Entry e = SESSIONS.computeIfAbsent(player.m_20148_(), k -> new Entry());
		// The idle test is inclusive: after a strike at 100, a strike at 300 continues the streak
		// and one at 301 starts a fresh performance.
		boolean sameSpell = e.roleIndex == roleIndex && e.slot == slot && now - e.lastStrike <= IDLE_TIMEOUT;
		// A rejected strike leaves lastStrike alone, so strikes too close together never extend
		// the streak. After a strike at 100, a strike at 101 is refused and one at 102 is
		// admitted.
		if (sameSpell && now - e.lastStrike < MIN_STRIKE_SPACING) return false;
		if (!sameSpell) {
			// a different spell or a timed-out streak: fresh performance
			e.roleIndex = roleIndex;
			e.slot = slot;
			e.notesBilled = 0;
			e.strainPaid = 0f;
			e.anchor = null;
			e.facing = null;
			e.aim = null;
			e.critDecided = false;
			e.critRolled = false;
			e.flawless = true;
			e.fumbles = 0;
		}
		// Every admitted strike resets the idle clock, so the timeout runs from the latest strike
		// rather than from the start of the performance.
		e.lastStrike = now;
		return true;
	}

	/**
	 * Where to land the performance. The first site offered decides, together with its facing
	 * and aim; later calls return that anchor. Without a session the offered site is returned.
	 */
	public static BlockPos anchor(ServerPlayer p, BlockPos ifUnset, Vec3 facingIfUnset, SpellAim aimIfUnset) {
		Entry e = SESSIONS.get(p.m_20148_());
		if (e == null) return ifUnset;
		// Passing a null site leaves the anchor unset, so a later call can still fix it. Facing
		// and aim are only stored together with the first non-null anchor.
		if (e.anchor == null) {
			e.anchor = ifUnset;
			e.facing = facingIfUnset;
			e.aim = aimIfUnset;
		}
		return e.anchor;
	}

	/** The aim stored with the anchor, or {@code ifUnset} when there is none */
	public static SpellAim aim(ServerPlayer p, SpellAim ifUnset) {
		Entry e = SESSIONS.get(p.m_20148_());
		return e == null || e.aim == null ? ifUnset : e.aim;
	}

	/** The facing stored with the anchor, or {@code ifUnset} when there is none */
	public static Vec3 facing(ServerPlayer p, Vec3 ifUnset) {
		Entry e = SESSIONS.get(p.m_20148_());
		return e == null || e.facing == null ? ifUnset : e.facing;
	}

	/**
	 * The once-per-performance roll. Decides on the first call and returns the same answer
	 * ever after. {@code false} when there is no session.
	 */
	public static boolean critRoll(ServerPlayer p, float chance, RandomSource random) {
		Entry e = SESSIONS.get(p.m_20148_());
		if (e == null) return false;
		// A separate decided flag is needed because false is a valid outcome. Once decided, later
		// calls ignore a different chance or random source.
		if (!e.critDecided) {
			e.critDecided = true;
			e.critRolled = random.m_188501_() < chance;
		}
		return e.critRolled;
	}

	/**
	 * Whether no read of this performance has been recorded as fumbled. {@code true} when
	 * there is no session.
	 */
	public static boolean flawless(ServerPlayer p) {
		Entry e = SESSIONS.get(p.m_20148_());
		return e == null || e.flawless;
	}

	/** Record a fumbled read: the performance is no longer flawless. */
	public static void fumbled(ServerPlayer p) {
		Entry e = SESSIONS.get(p.m_20148_());
		if (e == null) return;
		e.flawless = false;
		e.fumbles++;
	}

	/** Fumbled reads recorded this performance. */
	public static int fumbles(ServerPlayer p) {
		Entry e = SESSIONS.get(p.m_20148_());
		return e == null ? 0 : e.fumbles;
	}

	/**
	 * Tallies one note and its strain against the current performance. Does nothing without a
	 * session.
	 */
	public static void billed(ServerPlayer player, float strain) {
		Entry e = SESSIONS.get(player.m_20148_());
		if (e == null) return;
		e.notesBilled++;
		e.strainPaid += strain;
	}

	public static int notesBilled(ServerPlayer player) {
		Entry e = SESSIONS.get(player.m_20148_());
		return e == null ? 0 : e.notesBilled;
	}

	public static float strainPaid(ServerPlayer player) {
		Entry e = SESSIONS.get(player.m_20148_());
		return e == null ? 0f : e.strainPaid;
	}

	/** Close the streak, dropping the player's whole performance state. */
	public static void close(ServerPlayer player) {
		SESSIONS.remove(player.m_20148_());
	}

	// --- trace ---------------------------------------------------------------------------

	private static final Set<UUID> TRACING = new HashSet<>();

	public static boolean tracing(ServerPlayer p) {
		return p != null && TRACING.contains(p.m_20148_());
	}

	/** Toggle the per-player trace; returns whether it is now on. */
	public static boolean toggleTrace(ServerPlayer p) {
		if (p == null) return false;
		// Remove reports whether the player was tracing; if not, tracing is switched on instead.
		if (!TRACING.remove(p.m_20148_())) {
			TRACING.add(p.m_20148_());
			return true;
		}
		return false;
	}

	public static void trace(ServerPlayer p, String msg) {
		if (tracing(p)) p.m_213846_(Component.m_237113_(msg));
	}

	/**
	 * Unlike close, this also drops the trace toggle.
	 */
	public static void forget(UUID id) {
		SESSIONS.remove(id);
		TRACING.remove(id);
	}

	/** Server stop. */
	public static void reset() {
		SESSIONS.clear();
		TRACING.clear();
	}
}
