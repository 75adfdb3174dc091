package net.drarerix.sensoryabyss.vfx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/**
 * A declared visual vocabulary for one ability.
 *
 * <p>A declaration, not an engine: it renders nothing. It names, per ability, which
 * effect ids fire at which {@link Stage}, and {@link #audit()} reports shared effect
 * ids and missing stages.
 */
public final class AbilityVfx {

	/** The moments an ability has that a player can actually see. */
	public enum Stage {
		/** You committed to it. */
		CAST,
		/** It left the hand. Only some abilities have one - a melee hit is {@code IMPACT}. */
		TRAVEL,
		/** It landed. */
		IMPACT,
		/** It is still doing something after landing. */
		LINGER,
		/** It stopped. */
		END
	}

	/**
	 * Insertion-ordered, so all() and the per-ability audit pass follow registration order.
	 * Registering an id again replaces the value but keeps its first position. Nothing here
	 * synchronizes access.
	 */
	private static final Map<ResourceLocation, AbilityVfx> REGISTRY = new LinkedHashMap<>();

	public final ResourceLocation id;
	public final String displayName;
	/** One sentence: what this ability looks like that no other ability does. */
	public final String signature;
	public final @Nullable ResourceLocation cast;
	public final @Nullable ResourceLocation travel;
	public final @Nullable ResourceLocation impact;
	public final @Nullable ResourceLocation linger;
	public final @Nullable ResourceLocation end;
	/** Period, in ticks, of the {@code LINGER} effect, if it has one. Zero means no re-spawning. */
	public final int lingerPeriod;
	/** How long the linger field lasts, in ticks. Zero or less means no lifespan declared. */
	public final int lifespanTicks;
	/** Whether this ability is ranged - and therefore should have a {@code travel} stage. */
	public final boolean ranged;

	private AbilityVfx(Builder b) {
		this.id = b.id;
		this.displayName = b.displayName;
		this.signature = b.signature;
		this.cast = b.cast;
		this.travel = b.travel;
		this.impact = b.impact;
		this.linger = b.linger;
		this.end = b.end;
		this.lingerPeriod = b.lingerPeriod;
		this.lifespanTicks = b.lifespanTicks;
		this.ranged = b.ranged;
	}

	public static Builder of(ResourceLocation abilityId, String displayName) {
		return new Builder(abilityId, displayName);
	}

	public static @Nullable AbilityVfx get(ResourceLocation abilityId) {
		return REGISTRY.get(abilityId);
	}

	/**
	 * This is a live view of the registry. Later registrations show up in it, and registering
	 * while iterating it throws ConcurrentModificationException.
	 */
	public static Iterable<AbilityVfx> all() {
		return REGISTRY.values();
	}

	public static int count() {
		return REGISTRY.size();
	}

	/**
	 * The effect an ability puts on one {@link Stage}, or null.
	 */
	public @Nullable ResourceLocation stage(Stage stage) {
		// A switch expression must cover every constant, so adding a Stage without a case here
		// fails to compile. audit() reaches every stage through this method.
		return switch (stage) {
			case CAST -> cast;
			case TRAVEL -> travel;
			case IMPACT -> impact;
			case LINGER -> linger;
			case END -> end;
		};
	}

	public static final class Builder {
		private final ResourceLocation id;
		private final String displayName;
		private String signature = "";
		private @Nullable ResourceLocation cast, travel, impact, linger, end;
		private int lingerPeriod = 0;
		/**
		 * -1 means no lifespan declared. linger() overwrites it, and audit() treats anything at or
		 * below 0 as missing.
		 */
		private int lifespanTicks = -1;
		private boolean ranged = false;

		private Builder(ResourceLocation id, String displayName) {
			this.id = id;
			this.displayName = displayName;
		}

		public Builder signature(String s) { this.signature = s; return this; }

		public Builder cast(ResourceLocation e) { this.cast = e; return this; }

		/** The projectile. Implies {@link #ranged()}. */
		public Builder travel(ResourceLocation projectile) {
			this.travel = projectile;
			// Nothing clears ranged once it is set.
			this.ranged = true;
			return this;
		}

		/** This ability travels - it is a throw, a beam, anything in flight. */
		public Builder ranged() { this.ranged = true; return this; }

		public Builder impact(ResourceLocation e) { this.impact = e; return this; }

		/**
		 * A field left behind. {@code periodTicks} is how often the effect respawns while it
		 * is up (at least 1); {@code lifespanTicks} is how long it lasts. Both in ticks.
		 */
		public Builder linger(ResourceLocation e, int periodTicks, int lifespanTicks) {
			this.linger = e;
			// Clamped, so a period of 0 or -5 becomes 1. lingerPeriod is therefore 0 only if
			// linger() was never called. lifespanTicks is stored as given, so passing 0 draws an
			// audit finding.
			this.lingerPeriod = Math.max(1, periodTicks);
			this.lifespanTicks = lifespanTicks;
			return this;
		}

		public Builder end(ResourceLocation e) { this.end = e; return this; }

		public AbilityVfx register() {
			AbilityVfx v = new AbilityVfx(this);
			// A repeated id replaces the earlier declaration without any error.
			REGISTRY.put(v.id, v);
			return v;
		}
	}

	// --------------------------------------------------------------------
	// AUDIT
	// --------------------------------------------------------------------

	/** One audit finding: the ability it concerns and a description of the problem. */
	public record Finding(ResourceLocation ability, String problem) {}

	/**
	 * Reports every effect id used by more than one ability (once per effect), then
	 * per-ability gaps: ranged without travel, no impact, linger without end or
	 * lifespan, and no signature.
	 */
	public static List<Finding> audit() {
		List<Finding> out = new ArrayList<>();
		// Hash order, so shared-effect findings come out in no fixed order, ahead of all
		// per-ability findings.
		Map<ResourceLocation, List<AbilityVfx>> byEffect = new HashMap<>();

		for (AbilityVfx v : REGISTRY.values()) {
			for (Stage s : Stage.values()) {
				ResourceLocation e = v.stage(s);
				// An ability using one effect at two stages is added twice, so on its own it
				// reaches the size of 2 checked below.
				if (e != null) byEffect.computeIfAbsent(e, k -> new ArrayList<>()).add(v);
			}
		}

		for (Map.Entry<ResourceLocation, List<AbilityVfx>> e : byEffect.entrySet()) {
			List<AbilityVfx> users = e.getValue();
			if (users.size() < 2) continue;
			StringBuilder names = new StringBuilder();
			for (int i = 0; i < users.size(); i++) {
				if (i > 0) names.append(", ");
				names.append(users.get(i).displayName);
			}
			// The finding is attributed to the first user in registration order.
			out.add(new Finding(users.get(0).id,
					"effect " + e.getKey() + " is shared by " + users.size() + " abilities: " + names));
		}

		for (AbilityVfx v : REGISTRY.values()) {
			if (v.ranged && v.travel == null)
				out.add(new Finding(v.id, "ranged but has no TRAVEL projectile - nothing crosses the gap"));

			if (v.impact == null)
				out.add(new Finding(v.id, "no IMPACT stage - nothing happens where it lands"));

			if (v.linger != null && v.end == null)
				out.add(new Finding(v.id, "lingers but has no END stage - it will just blink out"));

			if (v.linger != null && v.lifespanTicks <= 0)
				out.add(new Finding(v.id, "lingers but declares no lifespan"));

			// signature defaults to empty, so an ability that never called signature() is flagged.
			if (v.signature.isEmpty())
				out.add(new Finding(v.id, "no signature motif declared"));
		}
		return out;
	}
}
