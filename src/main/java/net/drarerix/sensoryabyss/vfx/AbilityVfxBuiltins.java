/*
 * Registers the built-in ability visual declarations into the static registry that AbilityVfx
 * keeps, and does it at most once. Each block chains AbilityVfx.of, the stage setters and
 * register(), which stores the declaration under its ability id in a LinkedHashMap, so all() and
 * audit() visit the abilities in the order they are written here. Nothing in AbilityVfx calls
 * ensureRegistered, so a caller must run it before get, all, count or audit can see these entries.
 */
package net.drarerix.sensoryabyss.vfx;

import net.drarerix.sensoryabyss.SensoryAbyss;

/**
 * The built-in {@link AbilityVfx} declarations, registered once.
 */
public final class AbilityVfxBuiltins {
	/**
	 * Private so the class is never instantiated; its only behaviour is the static
	 * ensureRegistered.
	 */
	private AbilityVfxBuiltins() {}

	/**
	 * Guarded by the class lock through the synchronized method, so it needs no volatile to be
	 * seen across threads.
	 */
	private static boolean registered = false;

	/**
	 * Synchronized so two threads calling at once cannot both pass the check and register
	 * everything twice.
	 */
	public static synchronized void ensureRegistered() {
		if (registered) return;
		// Set before any declaration runs, so a nested call on the same thread, which the
		// re-entrant lock lets in, returns at once instead of registering again.
		registered = true;

		// ----------------------------------------------------------------
		// ANOSMIAC
		// ----------------------------------------------------------------
		AbilityVfx.of(SensoryAbyss.id("anosmiac_bad_mix_throw"), "Bad Mix (thrown vial)")
			.signature("the real bottle tumbling on a lob, weeping bile, into a sinking green suspension")
			.cast(VfxEffects.VIAL_THROW)
			.travel(VfxEffects.VIAL_BOLT)
			.impact(VfxEffects.VIAL_SPLASH)
			.linger(VfxEffects.MIASMA_ZONE_AMBIENT, 20, 200)
			.end(VfxEffects.MIASMA_ZONE_SETTLE)
			.register();

		// ----------------------------------------------------------------
		// SUSTAIN
		// ----------------------------------------------------------------
		AbilityVfx.of(SensoryAbyss.id("pet_warden_slam"), "Warden Slam")
			.signature("the floor itself thrown up as real block debris, settling back as dust")
			.impact(VfxEffects.PET_WARDEN_SLAM)
			.register();

		// Each ability id goes in as the map key; a second register with an id already present
		// replaces the earlier declaration but keeps its original place in iteration order.
		AbilityVfx.of(SensoryAbyss.id("unfed_gorge"), "Gorge")
			.signature("jaws of blood closing, gobbets flung and smearing, a low red haze left behind")
			.impact(VfxEffects.UNFED_GORGE)
			.register();

		// ----------------------------------------------------------------
		// SUSTAIN - Apex.
		// ----------------------------------------------------------------
		AbilityVfx.of(SensoryAbyss.id("apex_pounce"), "Pounce")
			.signature("the floor giving under the push-off - real world blocks flung back along the leap")
			.impact(VfxEffects.APEX_POUNCE)
			.register();

		// Like most abilities here, declares only IMPACT: audit flags a missing IMPACT but never a
		// missing CAST, so melee and self abilities pass with impact alone.
		AbilityVfx.of(SensoryAbyss.id("apex_hooked_claws"), "Hooked Claws")
			.signature("a barbed cord going taut prey-to-predator, barbs riding back down it")
			.impact(VfxEffects.APEX_HOOK)
			.register();

		// Every declaration here sets a non-empty signature, so the audit's "no signature motif"
		// finding never fires for a built-in.
		AbilityVfx.of(SensoryAbyss.id("apex_feast"), "Feast")
			.signature("the meal streaming IN - the prey coming apart toward the eater, never jaws")
			.impact(VfxEffects.APEX_FEAST)
			.register();

		AbilityVfx.of(SensoryAbyss.id("apex_latch"), "Latch")
			.signature("a stake - bone spines driven through into the floor, holding absolutely still")
			.impact(VfxEffects.APEX_LATCH)
			.register();

		AbilityVfx.of(SensoryAbyss.id("apex_husk"), "Husk")
			.signature("a hollow shell peeling off sideways, shreds tearing loose and sticking")
			.impact(VfxEffects.APEX_HUSK)
			.register();

		AbilityVfx.of(SensoryAbyss.id("apex_brace"), "Brace")
			.signature("bone plates clapping shut over the torso, locking, then unlatching")
			.impact(VfxEffects.APEX_BRACE)
			.register();

		// Shares the display name "Lunge" with shardborn_lunge; only the ids differ, so in an
		// audit message listing both by displayName they would read alike.
		AbilityVfx.of(SensoryAbyss.id("apex_lunge"), "Lunge")
			.signature("a hole punched through - the passage seen end-on, air closing behind")
			.impact(VfxEffects.APEX_LUNGE)
			.register();

		AbilityVfx.of(SensoryAbyss.id("apex_scramble"), "Scramble")
			.signature("four claw gouges stamped into the climb, and they stay")
			.impact(VfxEffects.APEX_SCRAMBLE)
			.register();

		// The one ranged Apex ability.
		AbilityVfx.of(SensoryAbyss.id("apex_acrid_bile"), "Acrid Bile")
			.signature("the kit's only ranged verb - a real glob that wobbles, drips, and corrodes where it lands")
			.cast(VfxEffects.APEX_BILE_SPIT)
			.travel(VfxEffects.APEX_BILE_BOLT)
			.impact(VfxEffects.APEX_BILE_IMPACT)
			.register();

		// CAST and IMPACT with no travel or ranged(), so ranged stays false and audit does not
		// expect a TRAVEL stage.
		AbilityVfx.of(SensoryAbyss.id("apex_second_stomach"), "Second Stomach")
			.signature("swallow goes DOWN, the stored meal burns UP - the two halves never read alike")
			.cast(VfxEffects.APEX_SWALLOW)
			.impact(VfxEffects.APEX_STORED_BURN)
			.register();

		AbilityVfx.of(SensoryAbyss.id("apex_lure"), "Lure")
			.signature("a gobbet landing wet and staining, scent rolling off it low along the ground")
			.impact(VfxEffects.APEX_LURE)
			.register();

		AbilityVfx.of(SensoryAbyss.id("apex_bellow"), "Bellow")
			.signature("a pressure front made of the dust the roar kicked up - no glow anywhere in it")
			.impact(VfxEffects.APEX_BELLOW)
			.register();

		AbilityVfx.of(SensoryAbyss.id("apex_adapt"), "Adapt (in combat)")
			.signature("the body REARRANGING - bone surfacing through the skin and sinking back, seams clotting shut")
			.impact(VfxEffects.APEX_ADAPT)
			.register();

		AbilityVfx.of(SensoryAbyss.id("apex_ascendant"), "Apex Ascendant (ultimate)")
			.signature("every part surfacing at once - the only Apex effect that layers its motifs on purpose")
			.impact(VfxEffects.APEX_ASCENDANT)
			.register();

		// The trial's start and completion map to CAST and IMPACT; a stage holds one effect id, so
		// any variation in the payout happens inside the impact effect, not here.
		AbilityVfx.of(SensoryAbyss.id("apex_trial"), "Apex Trial")
			.signature("the trial arming, and paying out differently for a part waking vs a mutation grafting")
			.cast(VfxEffects.APEX_TRIAL_START)
			.impact(VfxEffects.APEX_TRIAL_COMPLETE)
			.register();

		// ----------------------------------------------------------------
		// SUSTAIN - Necromancer.
		// ----------------------------------------------------------------

		AbilityVfx.of(SensoryAbyss.id("necro_ride"), "Ride the Dead")
			.signature("the dead taking your weight - it braces, knees give, dust presses out from under it")
			.impact(VfxEffects.NECRO_MOUNT)
			.register();

		AbilityVfx.of(SensoryAbyss.id("necro_spend"), "Spend the Dead")
			.signature("the binding snapping outward faster than the meat - Weight given back all at once")
			.impact(VfxEffects.NECRO_SPEND)
			.register();

		// Raise is declared as CAST and the army as IMPACT, so stage(CAST) and stage(IMPACT)
		// return two distinct effects for one ability.
		AbilityVfx.of(SensoryAbyss.id("necro_dead_march"), "The Dead March (ultimate)")
			.signature("shades standing up in a ring, then the march as one event over the individual raises")
			.cast(VfxEffects.NECRO_RAISE)
			.impact(VfxEffects.NECRO_ARMY)
			.register();

		AbilityVfx.of(SensoryAbyss.id("necro_sacrifice"), "Sacrifice")
			.signature("your own blood poured into the circle's centre")
			.impact(VfxEffects.NECRO_SACRIFICE)
			.register();

		// Builder calls may come in any order, since each only sets its own field. Period 4 over a
		// 200-tick lifespan gives 200 / 4 = 50 respawn intervals; because END is set and the
		// lifespan is above zero, audit raises neither linger finding. The Bad Mix field at 20 and
		// 200 gives 10 intervals.
		AbilityVfx.of(SensoryAbyss.id("necro_field_rite"), "Field Rite (World Is My Altar)")
			.signature("ground consecrated, held, and paid out - refuse recoils, complete opens")
			.cast(VfxEffects.NECRO_ALTAR_CLAIM)
			.linger(VfxEffects.NECRO_ALTAR_AMBIENT, 4, 200)
			.impact(VfxEffects.NECRO_RITE_COMPLETE)
			.end(VfxEffects.NECRO_RITE_REFUSE)
			.register();

		AbilityVfx.of(SensoryAbyss.id("necro_retask"), "Re-task (touch-rite)")
			.signature("the charge on a standing minion being rewritten where it stands")
			.impact(VfxEffects.NECRO_CYCLE)
			.register();

		// One of many single-stage declarations; if two of them point at the same VfxEffects
		// constant, audit reports the effect once, attributed to whichever listed ability
		// registered first.
		AbilityVfx.of(SensoryAbyss.id("necro_graft"), "Seal Vial (grafts)")
			.signature("pale sutures stitching a graft in - surgical, against the Apex's wet clamp")
			.impact(VfxEffects.NECRO_GRAFT)
			.register();

		// ----------------------------------------------------------------
		// SUSTAIN - Unfed.
		// ----------------------------------------------------------------
		AbilityVfx.of(SensoryAbyss.id("unfed_essence_absorb"), "Essence Absorb")
			.signature("tiered by potency - a sip versus a meal that fights back")
			.impact(VfxEffects.UNFED_ORB_POTENT)
			.register();

		// ----------------------------------------------------------------
		// SUSTAIN - Shardborn.
		// ----------------------------------------------------------------

		AbilityVfx.of(SensoryAbyss.id("shardborn_auto_twin"), "Twin Shards (auto)")
			.signature("two edges crossing - the second blade a beat behind the first")
			.impact(VfxEffects.SHARD_AUTO_TWIN)
			.register();
		// The four auto-attack variants are separate ids, each with its own IMPACT effect; nothing
		// groups them beyond the shared id prefix.
		AbilityVfx.of(SensoryAbyss.id("shardborn_auto_fang"), "Fang Daggers (auto)")
			.signature("a flick - one short shallow arc, over before you read it")
			.impact(VfxEffects.SHARD_AUTO_FANG)
			.register();
		AbilityVfx.of(SensoryAbyss.id("shardborn_auto_maul"), "Greatmaul (auto)")
			.signature("a chop, and the weight arriving a tick after the arc")
			.impact(VfxEffects.SHARD_AUTO_MAUL)
			.register();
		AbilityVfx.of(SensoryAbyss.id("shardborn_auto_throw"), "Splinter Thrower (auto)")
			.signature("a muzzle - chips torn off you, spat forward, and the recoil")
			.impact(VfxEffects.SHARD_AUTO_THROW)
			.register();

		AbilityVfx.of(SensoryAbyss.id("shardborn_crosscut"), "Cross-Cut")
			.signature("the X repeated down a line - you cut your way through, not to")
			.impact(VfxEffects.SHARD_CROSSCUT)
			.register();
		AbilityVfx.of(SensoryAbyss.id("shardborn_lunge"), "Lunge")
			.signature("everything narrows to the tip - the opposite geometry to Cross-Cut")
			.impact(VfxEffects.SHARD_LUNGE)
			.register();
		// Only IMPACT is declared, so the travelling ring the signature describes lives inside
		// that one effect rather than in a TRAVEL stage.
		AbilityVfx.of(SensoryAbyss.id("shardborn_slam"), "Slam")
			.signature("a ring that TRAVELS - three waves of floor leaving at widening radii")
			.impact(VfxEffects.SHARD_SLAM)
			.register();
		// travel() also sets ranged, so Pin counts as ranged; with a TRAVEL effect present,
		// audit's ranged-without-travel check passes. It has no CAST, which audit does not check.
		AbilityVfx.of(SensoryAbyss.id("shardborn_pin"), "Pin")
			.signature("driven in and STOPPED - the kit's only frozen beat")
			.travel(VfxEffects.SHARD_PIN_BOLT)
			.impact(VfxEffects.SHARD_PIN)
			.register();
		AbilityVfx.of(SensoryAbyss.id("shardborn_overstrike"), "Overstrike")
			.signature("plates off the body - the armour you just spent, leaving")
			.impact(VfxEffects.SHARD_OVERSTRIKE)
			.register();
		// No linger is declared, so lingerPeriod stays 0 and lifespanTicks stays at the builder
		// default of -1, and neither linger check applies.
		AbilityVfx.of(SensoryAbyss.id("shardborn_shardstorm"), "Shardstorm (ultimate)")
			.signature("flat and SUSTAINED where a shatter is spherical and instant")
			.impact(VfxEffects.SHARD_STORM)
			.register();

		// Cast interruption outcomes, declared as one family.
		AbilityVfx.of(SensoryAbyss.id("cast_interrupt"), "Cast Interrupted")
			.signature("outward and sharp - the gathered charge knocked off you")
			.impact(VfxEffects.CAST_INTERRUPT)
			.register();
		// Interrupt, backfire and cancel are three abilities rather than three stages of one, so
		// each gets its own IMPACT effect and its own audit entries.
		AbilityVfx.of(SensoryAbyss.id("cast_backfire"), "Cast Backfire")
			.signature("inward, THEN a punch - it went into you before it went off")
			.impact(VfxEffects.CAST_BACKFIRE)
			.register();
		// The last declaration; after this the registry holds every built-in, and later calls
		// return at the flag check.
		AbilityVfx.of(SensoryAbyss.id("cast_cancel"), "Cast Cancelled")
			.signature("downward and soft - you let go, and nothing happened")
			.impact(VfxEffects.CAST_CANCEL)
			.register();
	}
}
