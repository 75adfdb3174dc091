package net.drarerix.sensoryabyss.classes.numb;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.entity.BoulderEntity;
import net.drarerix.sensoryabyss.event.NumbShellVisualSync;
import net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncClassDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncSeismicStancePacket;
import net.drarerix.sensoryabyss.progression.SubclassAugment;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The Monolith's bending: raising shapes from a material source and the commands that spend them.
 * Every raised shape costs shell; what the material is decides density, lifetime and damage.
 *
 * Everything here builds on {@link NumbBending} (structures, placement, collapse, the mass cap).
 * This class owns the {@linkplain BendShape shapes} and the {@linkplain BendCommand commands},
 * plus the Dome, the seismic stance, Haul, and swapping the second material.
 */
public final class MonolithRaise
{
	private MonolithRaise() {}

	private static final Vec3 GROUND = new Vec3(1, 0, 0);

	// ── The Dome ──
	public static final int    CD_MONOLITH = BendShape.DOME.cooldown();
	public static final String NBT_CD_MONOLITH = "Mono_MonolithCd";
	public static final int    CD_HAUL     = 60;
	public static final String NBT_CD_HAUL = "Mono_HaulCd";

	// ── Seismic stance ──
	public static final String NBT_SEISMIC   = "Mono_SeismicTicks";
	public static final int    SEISMIC_TICKS = 400;   // ~20s base
	public static final double SEISMIC_RANGE = 24.0;

	// ── Shape constants ──
	             private static final int    BOULDER_LIFT     = 2;
	public static final int    WALL_COLUMNS     = 6;   // width
	             private static final int    CAGE_INNER       = 3;   // 3×3 interior around the point
	             private static final int    CAGE_HEIGHT      = 3;   // roof sits 3 above the floor
	// ── Send damage ──
	private static final double SEND_BASE_DAMAGE = 7.0;
	private static final double SEND_DENSITY_DAMAGE = 10.0;
	/**
	 * A send is a <em>load</em> of matter, not a lump: the mass multiplies the impact, up to a
	 * cap so a large structure doesn't hit without bound.
	 */
	private static final float MASS_WEIGHT_CAP = 2.0f;
	/** Bonus on a boulder throw with the subclass augment. */
	             private static final float  UPHEAVAL_BONUS      = 6.0f;
	// ── Shatter ──
	             private static final int    SHRAPNEL_COUNT      = 14;
	private static final float CONCUSSION_SHARE = 0.55f;   // of full shatter damage, in the blast
	private static final float SHARD_SHARE      = 0.22f;   // of full shatter damage, per chip
	/** Absorb refunds a little under a full cast - unbending loses a fraction. "ground" refunds nothing. */
	             private static final float  ABSORB_REFUND       = 0.70f;

	// ── Public surfaces ──

	/** True if a live structure block is within {@code range}. */
	public static boolean nearOwnTerrain(ServerPlayer player, double range)
	{
		return NumbBending.nearOwnMass(player, range);
	}

	/** True if the player is standing on or against a live structure. */
	public static boolean hasStandingTerrain(ServerPlayer player)
	{
		return NumbBending.hasStandingMass(player);
	}

	/** Whether a block is currently one of this world's raised structures. */
	public static boolean isRaised(Level level, BlockPos pos)
	{
		return NumbBending.isBent(level, pos);
	}

	/** Snapshot of all live raised-structure block positions. */
	public static List<GlobalPos> raisedPositions()
	{
		return NumbBending.bentPositions();
	}

	// ── Casting ──

	/** Raise a shape from the player's active material source. */
	public static void raise(ServerPlayer player, IPlayerClassData data, BendShape shape)
	{
		raise(player, data, shape, BendMaterial.active(data, player));
	}

	/**
	 * Raise a shape from a named material source, if {@code data} can pull from it (see
	 * {@link BendMaterial#available}). The cooldown is set on success only.
	 */
	public static void raise(ServerPlayer player, IPlayerClassData data, BendShape shape,
	                         BendMaterial source)
	{
		if (shape == null || source == null) return;
		// The Dome has its own entry point and cooldown key, so a Dome request is ignored here.
		if (shape == BendShape.DOME) return;   // the Dome routes through raiseMonolith
		ServerLevel level = player.m_284548_();

		// Availability is checked before the cooldown, so an unusable source reports why even
		// while the shape is cooling down.
		if (!BendMaterial.available(data, source, player))
		{
			msg(player, "§7" + unavailableReason(data, source));
			return;
		}

		String cdKey = shape.cooldownKey();
		int cd = player.getPersistentData().m_128451_(cdKey);
		if (cd > 0)
		{
			// Rounds remaining ticks up to whole seconds: 21 ticks shows 2s and 1 tick shows 1s.
			msg(player, "§8" + shape.label() + " cooldown: " + Math.max(1, (cd + 19) / 20) + "s");
			return;
		}

		boolean built = switch (shape)
		{
			case BOULDER -> raiseBoulder(player, data, source);
			case WALL    -> raiseWall(player, data, source, false);
			case PILLAR  -> raisePillar(player, data, source);
			case CAGE    -> raiseCage(player, data, source);
			case DOME    -> false;   // routed to raiseMonolith above
		};
		if (!built) return;

		// The cooldown starts only after a successful build, since every failure path returned
		// earlier. Mastery choice 2 skips it entirely, and the shell was already spent inside the
		// shape method.
		if (data.getMasteryChoice() != 2) player.getPersistentData().m_128405_(cdKey, shape.cooldown());
	}

	/** Why a source can't be used, for the status line. */
	private static String unavailableReason(IPlayerClassData data, BendMaterial source)
	{
		return switch (source)
		{
			case WORN      -> "Nothing to bend — you are wearing nothing.";
			case WORN_2    -> data.getSubclass() == IPlayerClassData.Subclass.MONOLITH
					? "You are only wearing one." : "Only a Monolith wears two.";
			case LOADOUT_1, LOADOUT_2 -> "Nothing mastered in that slot.";
			case GROUND    -> "You do not know this ground well enough to bend it.";
		};
	}

	/** The failure line for a source that resolved to nothing. */
	private static String noMaterialReason(ServerLevel level, IPlayerClassData data,
	                                       BendMaterial source, BlockPos at)
	{
		if (source != BendMaterial.GROUND) return "Nothing to bend with.";
		return NumbBending.sampleGround(level, at) == null
				? "No ground there to bend."
				: "You do not know that ground well enough to bend it.";
	}

	// Boulder: lift a load of matter from wherever the player is looking.

	private static boolean raiseBoulder(ServerPlayer player, IPlayerClassData data, BendMaterial source)
	{
		ServerLevel level = player.m_284548_();
		// Prefer the block the player is looking at - lifting from where you aim, not where you stand.
		BlockPos at = aimedGround(player, 14.0);
		if (at == null) at = groundInFront(player, 3.0);
		if (at == null)
		{
			msg(player, "§7Nowhere to tear one loose.");
			return false;
		}
		// Resolve the material being bent from the block under the spot.
		BlockState state = BendMaterial.resolve(level, data, source, at.m_7495_());
		if (state == null)
		{
			msg(player, "§7" + noMaterialReason(level, data, source, at.m_7495_()));
			return false;
		}

		// The boulder spawns at the ground and rises from there to its hover height.
		BlockPos hover = hoverSpot(level, at);
		if (hover == null)
		{
			msg(player, "§7No room above it to lift one.");
			return false;
		}

		if (!NumbBending.spendShell(player, data, BendShape.BOULDER.shellCost(), true, source)) return false;
		NumbBending.enforceCap(player, 3);

		int life = lifetimeFor(state, source, data, level, hover);
		float dps = NumbBending.touchDps(state, data, level, hover);
		BoulderEntity mass = new BoulderEntity(level);
		mass.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);   // born at the ground
		mass.configure(player, state, player.m_20154_(), 0, 0,
				Math.max(0.85f, source.powerMult()), life, dps);
		mass.rise(hover.m_123342_(), source.ordinal());   // rise to the hover spot
		level.m_7967_(mass);

		VfxTrigger.playOf(level, VfxEffects.BEND_RAISE, new Vec3(at.m_123341_() + 0.5, at.m_123342_(),
				at.m_123343_() + 0.5), GROUND, state, 48, 1.0f);
		msg(player, "§7" + NumbBending.prettyName(state) + " lifts. §8point at it and hold attack to spend it");
		return true;
	}

	/**
	 * The hover spot for a boulder: the highest lift (up to {@link #BOULDER_LIFT}) whose column
	 * above the ground is all replaceable. Null if there is no room above at all.
	 */
	private static BlockPos hoverSpot(ServerLevel level, BlockPos ground)
	{
		// Tries the highest lift first. Lift 2 needs the spot and the two blocks above it to be
		// replaceable. Lift 0 needs only the spot itself, and if even that is blocked the result
		// is null.
		for (int lift = BOULDER_LIFT; lift >= 0; lift--)
		{
			boolean clear = true;
			for (int i = 0; i <= lift; i++)
			{
				BlockPos p = ground.m_6630_(i);
				if (!level.m_8055_(p).m_247087_()) { clear = false; break; }
			}
			if (clear) return ground.m_6630_(lift);
		}
		return null;
	}

	// Wall: a row of columns across the player's facing, at the aimed ground.

	/** Raises a wall; {@code free} skips the shell cost and the status messages. */
	private static boolean raiseWall(ServerPlayer player, IPlayerClassData data, BendMaterial source, boolean free)
	{
		ServerLevel level = player.m_284548_();
		// Aim ahead; without an aimed block, fall back to two blocks in front of the player.
		BlockPos underAim = aimedGround(player, 7.0);
		BlockPos base = underAim;
		if (base == null)
		{
			// With no aimed block, the base is two blocks ahead at the player's own block height.
			// It is not checked for ground; the material lookup below it decides.
			base = player.m_20183_().m_5484_(player.m_6350_(), 1 + 1);
		}

		// Read the material from the ground under the base.
		BlockState state = BendMaterial.resolve(level, data, source, base.m_7495_());
		if (state == null)
		{
			if (!free) msg(player, "§7" + noMaterialReason(level, data, source, base.m_7495_()));
			return false;
		}

		// Spend the shell up front so an empty shell can't raise.
		if (!free && !NumbBending.spendShell(player, data, BendShape.WALL.shellCost(), true, source)) return false;

		Direction facing = player.m_6350_();
		Direction right = facing.m_122427_();
		double density = NumbBending.densityOf(state, level, base);
		int lifetime = lifetimeFor(state, source, data, level, base);
		float dps = NumbBending.touchDps(state, data, level, base);
		// Height grows with the material's density.
		final int wallHeight = 2 + (int) Math.round(density * 2.0);
		final int  half = WALL_COLUMNS / 2;
		int width = WALL_COLUMNS;
		NumbBending.enforceCap(player, 3);
		NumbBending.Structure s = NumbBending.beginStructure(level, player, BendShape.WALL, state, source, Vec3.m_82528_(facing.m_122436_()), base);
		// Runs w from -3 to 2, so the six columns sit three to the left of the base and two to its
		// right.
		for (int w = -half; w < width - half; w++)
		{
			BlockPos col = base.m_5484_(right, w);
			for (int i = 0; i < wallHeight; i++) NumbBending.place(level, col.m_6630_(i), state, lifetime, s, dps);
		}
		if (!NumbBending.finishStructure(s))
		{
			if (!free) msg(player, "§7No room for a wall there.");
			return false;
		}

		// Augment (Encrust Blast): hostiles around the wall are pushed away along the facing and slowed.
		if (SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.MONOLITH_ENCRUST_BLAST))
		{
			Vec3 away = Vec3.m_82528_(facing.m_122436_());
			// The box reaches one block past the wall's half-width on each side and the wall's
			// height up and down from the base.
			for (LivingEntity e : level.m_45976_(LivingEntity.class, new AABB(base).m_82377_(half + 1.0, wallHeight, half + 1.0)))
			{
				if (e == player || !SpellTargetFilter.isHostile(player, e)) continue;
				e.m_5997_(away.f_82479_ * 1.1, 0.42, away.f_82481_ * 1.1);
				e.f_19864_ = true;
				e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, false, false));
			}
		}

		VfxTrigger.playOf(level, VfxEffects.BEND_RAISE, new Vec3(base.m_123341_() + 0.5, base.m_123342_(),
				base.m_123343_() + 0.5), GROUND, state, 48, 1.4f);
		level.m_5594_(null, base, net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.getValue(new net.minecraft.resources.ResourceLocation("minecraft", "block.stone.place")), SoundSource.PLAYERS, 1.0f, 0.5f);
		if (!free) msg(player, "§7The wall stands. §8point at it and hold attack to spend it");
		return true;
	}

	// Pillar: one column, raised from the ground at the aimed point.

	private static boolean raisePillar(ServerPlayer player, IPlayerClassData data, BendMaterial source)
	{
		ServerLevel level = player.m_284548_();
		BlockPos base = aimedGround(player, 16.0);
		if (base == null)
		{
			msg(player, "§7Nothing under your aim to raise.");
			return false;
		}
		BlockState state = BendMaterial.resolve(level, data, source, base.m_7495_());
		if (state == null)
		{
			msg(player, "§7" + noMaterialReason(level, data, source, base.m_7495_()));
			return false;
		}
		if (!NumbBending.spendShell(player, data, BendShape.PILLAR.shellCost(), true, source)) return false;

		double density = NumbBending.densityOf(state, level, base);
		// Density sets height: 0.5 gives 3 + 1 = 4 blocks.
		int height = 3 + (int) Math.round(density * 2.0);
		int lifetime = lifetimeFor(state, source, data, level, base);
		float dps = NumbBending.touchDps(state, data, level, base);

		// Hostiles standing on the spot are thrown upward and hurt.
		for (LivingEntity e : level.m_45976_(LivingEntity.class, new AABB(base).m_82377_(0.6, 1.2, 0.6)))
		{
			if (e == player || !SpellTargetFilter.isHostile(player, e)) continue;
			e.m_5997_(0, 0.42 + density * 0.35, 0);
			e.f_19864_ = true;
			LivingEntity victim = e;
			NumbBending.asMassDamage(() -> victim.m_6469_(player.m_269291_().m_269075_(player), (float) (3.0 + density * 6.0)));
		}

		NumbBending.enforceCap(player, 3);
		NumbBending.Structure s = NumbBending.beginStructure(level, player, BendShape.PILLAR, state, source, player.m_20154_(), base);
		for (int i = 0; i < height; i++) NumbBending.place(level, base.m_6630_(i), state, lifetime, s, dps);
		if (!NumbBending.finishStructure(s))
		{
			msg(player, "§7No room for a pillar there.");
			return false;
		}

		VfxTrigger.playOf(level, VfxEffects.BEND_RAISE, new Vec3(base.m_123341_() + 0.5, base.m_123342_(),
				base.m_123343_() + 0.5), GROUND, state, 48, 1.1f);
		level.m_5594_(null, base, net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.getValue(new net.minecraft.resources.ResourceLocation("minecraft", "block.stone.place")), SoundSource.PLAYERS, 1.1f, 0.45f);
		msg(player, "§7The ground rises. §8point at it and hold attack to spend it");
		return true;
	}

	// Cage: a hollow shell with floor and roof built around the aimed point.

	private static boolean raiseCage(ServerPlayer player, IPlayerClassData data, BendMaterial source)
	{
		ServerLevel level = player.m_284548_();
		BlockPos floor = aimedGround(player, 16.0);
		if (floor == null) floor = groundInFront(player, 4.0);
		if (floor == null)
		{
			msg(player, "§7Nowhere to build one.");
			return false;
		}
		BlockState state = BendMaterial.resolve(level, data, source, floor.m_7495_());
		if (state == null)
		{
			msg(player, "§7" + noMaterialReason(level, data, source, floor.m_7495_()));
			return false;
		}
		if (!NumbBending.spendShell(player, data, BendShape.CAGE.shellCost(), true, source)) return false;

		int lifetime = lifetimeFor(state, source, data, level, floor);
		float dps = NumbBending.touchDps(state, data, level, floor);
		// The transcendence choice 1 makes the cage last six times as long.
		if (data.getTranscendenceChoice() == 1) lifetime *= 6;
		final int half = CAGE_INNER / 2;
		// Centre the shell on the aim point.
		BlockPos c = floor;
		NumbBending.enforceCap(player, 3);
		NumbBending.Structure s = NumbBending.beginStructure(level, player, BendShape.CAGE, state, source, player.m_20154_(), c);
		// The loops span a 5×5 footprint from one below the floor to the roof row. Blocks go only
		// on the outer ring, the floor row and the roof row, leaving a 3×3×3 hollow: 125 − 27 = 98
		// blocks.
		for (int dx = -half - 1; dx <= half + 1; dx++)
		for (int dz = -half - 1; dz <= half + 1; dz++)
		for (int dy = -1; dy <= CAGE_HEIGHT; dy++)
		{
			boolean wall = Math.abs(dx) > half || Math.abs(dz) > half || dy == -1 || dy == CAGE_HEIGHT;
			if (wall) NumbBending.place(level, c.m_7918_(dx, dy, dz), state, lifetime, s, dps);
		}
		if (!NumbBending.finishStructure(s))
		{
			msg(player, "§7No room to build one there.");
			return false;
		}

		VfxTrigger.playOf(level, VfxEffects.BEND_CAGE, new Vec3(c.m_123341_() + 0.5, c.m_123342_(),
				c.m_123343_() + 0.5), GROUND, state, 56, 1.0f);
		level.m_5594_(null, c, net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.getValue(new net.minecraft.resources.ResourceLocation("minecraft", "block.respawn_anchor.set_spawn")), SoundSource.PLAYERS, 1.0f, 0.7f);
		// Other players shut inside are told.
		for (LivingEntity e : level.m_45976_(LivingEntity.class, new AABB(c).m_82377_(half + 0.5, 1.5, half + 0.5)))
			if (e instanceof ServerPlayer inside && inside != player)
				inside.m_5661_(Component.m_237113_("§7Stone closes around you. §8Take the moment."), true);
		msg(player, "§7The cage stands. §8nothing gets in or out of it");
		return true;
	}

	// ── Ability-driven variants ──────────────────────────────────

	/** Raises a wall from the worn material if available, otherwise from the ground. */
	public static void raiseWall(ServerPlayer player, IPlayerClassData data, boolean free)
	{
		// Falls back to ground when nothing worn can be bent.
		BendMaterial source = BendMaterial.available(data, BendMaterial.WORN, player)
				? BendMaterial.WORN : BendMaterial.GROUND;
		raiseWall(player, data, source, free);
	}

	// ── Lifetime ──────────────

	/** A raised block's lifetime in ticks, from its material and source. */
	public static int lifetimeFor(BlockState state, BendMaterial source, IPlayerClassData data,
	                              ServerLevel level, BlockPos at)
	{
		return NumbBending.lifetime(state, source, data, level, at);
	}

	// ── Structure commands ───────────────────────────────────────────────

	public static void command(ServerPlayer player, IPlayerClassData data, BendCommand cmd, Vec3 entryAim)
	{
		if (cmd == null) return;
		NumbBending.Structure s = NumbBending.targeted(player, entryAim);
		if (s == null)
		{
			msg(player, "§7You have nothing standing.");
			return;
		}
		commandOn(player, data, cmd, s, null);
	}

	/**
	 * Runs a command on a resolved structure: {@code SEND} throws it (at {@code targetPoint} if
	 * given), {@code SHATTER} bursts it, {@code ABSORB} takes it back for shell, {@code HAUL}
	 * pulls the player to it, {@code COLLAPSE} brings it down.
	 */
	public static void commandOn(ServerPlayer player, IPlayerClassData data, BendCommand cmd, NumbBending.Structure s, Vec3 targetPoint)
	{
		// Any null argument makes the command a silent no-op.
		if (cmd == null || s == null || player == null) return;
		ServerLevel level = player.m_284548_();
		switch (cmd)
		{
			case SEND    -> sendStructure(player, data, s, level, targetPoint);
			case SHATTER -> shatterStructure(player, data, s, level);
			case ABSORB  -> absorbStructure(player, data, s, level);
			case HAUL    -> haulTo(player, s, level);
			case COLLAPSE ->
			{
				// The centre and material are read before the collapse consumes the structure.
				Vec3 where = s.centre();
				BlockState what = s.material();
				NumbBending.collapseStructure(level, s);
				VfxTrigger.playOf(level, VfxEffects.BEND_COLLAPSE, where, GROUND, what, 40, 1.0f);
				msg(player, "§7It comes down.");
			}
		}
	}

	/**
	 * SEND: the structure becomes thrown matter - rolled along its facing if the shape isn't
	 * aimable, otherwise aimed. Damage scales with the density of what was raised.
	 */
	private static void sendStructure(ServerPlayer player, IPlayerClassData data, NumbBending.Structure s, ServerLevel level, Vec3 targetPoint)
	{
		BendShape kind = s.kind();
		if (!kind.sendable())
		{
			msg(player, "§7There is too much of it to throw. §8shatter it, absorb it, or take it down");
			return;
		}
		BlockState state = s.material();
		BlockPos anchor = s.anchor();
		Vec3 centre = s.centre();

		// Direction: aimable shapes follow the target or crosshair; the others go along the
		// structure's horizontal facing.
		Vec3 dir;
		if (!kind.aimable())
		{
			// Only the horizontal part of the facing is used. If it is vertical or zero, this
			// falls back to the player's horizontal look and then to +x.
			Vec3 facing = s.facing().m_82542_(1, 0, 1);
			if (facing.m_82556_() < 1.0e-6) facing = player.m_20154_().m_82542_(1, 0, 1);
			if (facing.m_82556_() < 1.0e-6) facing = new Vec3(1, 0, 0);
			dir = facing.m_82541_();
			// Clearing the target means a non-aimable shape is never sent to a point, and its
			// flight time stays 0.
			targetPoint = null;
		}
		else
		{
			dir = (targetPoint != null ? targetPoint.m_82546_(centre) : player.m_20154_());
			// If the target equals the centre, the direction is zero, so the player's look is used
			// instead of normalizing a zero vector.
			if (dir.m_82556_() < 1.0e-6) dir = player.m_20154_();
			dir = dir.m_82541_();
		}

		double density = NumbBending.densityOf(state, level, anchor);
		float power = s.source().powerMult();
		VfxTrigger.playOf(level, VfxEffects.BEND_SEND, centre, dir, state, 56, 1.0f);

		// Sideways axis across the throw direction.
		Vec3 across = dir.m_82537_(new Vec3(0, 1, 0));
		// A vertical throw direction makes the cross product with up zero, so a fixed x axis is
		// used instead.
		if (across.m_82556_() < 1.0e-4) across = new Vec3(1, 0, 0);
		across = across.m_82541_().m_82490_(1.6);

		// Rolling shapes throw one mass per column group, each starting at its group's foot.
		// The thrown count never exceeds the blocks standing.
		int count = Math.max(1, Math.min(kind.sendCount(), s.standing()));
		boolean rolling = kind.sendStyle() == BendShape.SendStyle.ROLL;
		List<Vec3> feet = rolling ? columnFeet(s, across, count) : List.of();
		// A rolling throw uses one mass per column group found. A structure with fewer columns
		// than sendCount throws fewer masses.
		if (!feet.isEmpty()) count = feet.size();

		// Size scales with the structure's height; aimables also with the source's power.
		float standing = standingHeight(s);
		// Rolling masses are sized from height alone, between 1.4 and 4. Aimed masses are height ×
		// power, between 1.2 and 4.
		float massSize = rolling ? Math.max(1.4f, Math.min(4.0f, standing))
				: Math.max(1.2f, Math.min(4.0f, standing * power));
		// Impact scales with the blocks in each thrown mass.
		int blocksEach = Math.max(1, s.standing() / count);
		float damage = sendDamage(density, power, blocksEach);
		if (kind == BendShape.BOULDER && SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.MONOLITH_PETRIFY_SURGE))
			damage += UPHEAVAL_BONUS;

		// Everything needed from the structure (material, anchor, centre, standing count) has been
		// read above, before the collapse.
		NumbBending.collapseStructure(level, s);
		int restLife = lifetimeFor(state, s.source(), data, level, anchor);
		float restDps = NumbBending.touchDps(state, data, level, anchor);

		// One shared flight time for targeted throws so every mass arrives together.
		int flight = (!rolling && targetPoint != null) ? BoulderEntity.sendTicks(kind, centre, targetPoint, 0) : 0;

		for (int i = 0; i < count; i++)
		{
			Vec3 at = rolling ? feet.get(i) : centre;
			BoulderEntity boulder = new BoulderEntity(level);
			boulder.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
			boulder.configure(player, state, dir, 18, damage, massSize, restLife, restDps);
			level.m_7967_(boulder);
			if (rolling) boulder.roll(dir, 18);
			else if (targetPoint == null) boulder.send(dir, 20.0 * power);
			else boulder.sendToIn(targetPoint.m_82549_(at.m_82546_(centre)), flight);
		}
		NumbBending.markMassInMotion(player, 60);
		msg(player, switch (kind.sendStyle())
		{
			case ROLL   -> "§7It comes across the ground.";
			case MORTAR -> "§7It goes up.";
			default     -> "§7It goes.";
		});
	}

	/**
	 * A thrown load's impact from material density, source power and mass.
	 *
	 * @param blocksInMass how many blocks the thrown mass carries.
	 */
	public static float sendDamage(double density, float powerMult, int blocksInMass)
	{
		// Worked example: density 0.5, power 1.0 and 4 blocks give (7 + 5) × 1.0 × 1.5 = 18.
		return (float) ((SEND_BASE_DAMAGE + density * SEND_DENSITY_DAMAGE) * powerMult) * massWeight(blocksInMass);
	}

	/** Impact multiplier from mass, sub-linear and capped. */
	private static float massWeight(int blocks)
	{
		// Grows with the square root of the block count and is capped at MASS_WEIGHT_CAP. 1 block
		// gives 1.0, 4 give 1.5 and 9 give 2.0. Anything above 9 stays at 2.0, and zero or
		// negative counts are treated as 1.
		return Math.min(MASS_WEIGHT_CAP, 0.5f + 0.5f * (float) Math.sqrt(Math.max(1, blocks)));
	}

	/**
	 * Where a structure's thrown columns start: its columns, ordered across the throw and split
	 * into up to {@code want} groups, each returning the group's centre at its lowest block.
	 */
	private static List<Vec3> columnFeet(NumbBending.Structure s, Vec3 across, int want)
	{
		Map<Long, BlockPos> lowest = new LinkedHashMap<>();
		for (BlockPos p : s.positions())
		{
			// Packs the column's x into the high 32 bits and z into the low 32 bits. The mask
			// stops a negative z from sign-extending over the x half: z = -1 adds 0xffffffff, not
			// -1L, so columns (0, -1) and (-1, 0) get different keys.
			long key = ((long) p.m_123341_() << 32) ^ (p.m_123343_() & 0xffffffffL);
			BlockPos have = lowest.get(key);
			if (have == null || p.m_123342_() < have.m_123342_()) lowest.put(key, p);
		}
		List<BlockPos> cols = new ArrayList<>(lowest.values());
		if (cols.isEmpty()) return List.of();
		// Order along the sideways axis so adjacent groups are physically adjacent.
		Vec3 axis = across.m_82541_();
		// Sorts by projection onto the sideways axis, so consecutive list entries are neighbouring
		// columns.
		cols.sort(Comparator.comparingDouble(col -> axis.f_82479_ * col.m_123341_() + axis.f_82481_ * col.m_123343_()));
		int groups = Math.max(1, Math.min(want, cols.size()));
		List<Vec3> out = new ArrayList<>();
		for (int g = 0; g < groups; g++)
		{
			// Splits the sorted columns into near-equal runs by integer division. For example, 6
			// columns in 4 groups gives the index ranges 0-1, 1-3, 3-4 and 4-6, so the larger runs
			// fall where the rounding lands.
			int from = g * cols.size() / groups;
			int to = (g + 1) * cols.size() / groups;
			if (to <= from) to = from + 1;
			double x = 0, z = 0, y = Double.MAX_VALUE;
			for (int i = from; i < to && i < cols.size(); i++)
			{
				BlockPos p = cols.get(i);
				x += p.m_123341_() + 0.5;
				z += p.m_123343_() + 0.5;
				y = Math.min(y, p.m_123342_());
			}
			// The run's column count, clamped to the list end. The x and z sums divided by it give
			// the group's centre, and y keeps the run's lowest block.
			int n = Math.min(to, cols.size()) - from;
			out.add(new Vec3(x / n, y, z / n));
		}
		return out;
	}

	/** The structure's vertical extent in blocks. */
	private static float standingHeight(NumbBending.Structure s)
	{
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (BlockPos p : s.positions()) { min = Math.min(min, p.m_123342_()); max = Math.max(max, p.m_123342_()); }
		// An empty position list reports a height of 1, not a negative span.
		return min > max ? 1.0f : (max - min + 1);
	}

	/** SHATTER: burst the structure into a blast + shrapnel where it stands. */
	private static void shatterStructure(ServerPlayer player, IPlayerClassData data, NumbBending.Structure s, ServerLevel level)
	{
		BlockState state = s.material();
		Vec3 centre = s.centre();
		double density = NumbBending.densityOf(state, level, s.anchor());
		// Damage scales with density, source power and how intact the structure still is.
		float full = (float) ((5.0 + density * 9.0) * s.source().powerMult()
				* (0.5f + 0.5f * s.intact()));
		double radius = 4.0 + density * 2.0;

		// Blast: hits hostiles near the centre and knocks them away.
		float blast = full * CONCUSSION_SHARE;
		// The blast reaches only CONCUSSION_SHARE of the shatter radius. The chips carry the rest
		// of the area.
		double blastRadius = radius * CONCUSSION_SHARE;
		for (LivingEntity e : level.m_45976_(LivingEntity.class, new AABB(centre, centre).m_82400_(blastRadius)))
		{
			if (e == player || !e.m_6084_() || !SpellTargetFilter.isHostile(player, e)) continue;
			LivingEntity victim = e;
			NumbBending.asMassDamage(() -> victim.m_6469_(player.m_269291_().m_269075_(player), blast));
			// The shattered block's own debuff.
			NumbSubclassFlavor.applyBlockDebuff(e, blockIdOf(state), 0);
			Vec3 away = e.m_20182_().m_82546_(centre);
			// A target sitting exactly on the centre has no direction away from it, so it takes
			// the hit but is not pushed.
			if (away.m_82556_() > 1.0e-4)
			{
				away = away.m_82541_();
				e.m_5997_(away.f_82479_ * 0.9, 0.42, away.f_82481_ * 0.9);
				e.f_19864_ = true;
			}
		}
		VfxTrigger.playOf(level, VfxEffects.BEND_SHATTER, centre, GROUND, state, 64, (float) (radius / 4.0));

		// The collapse comes after the blast has read the structure and before the chips spawn at
		// the centre where it stood.
		NumbBending.collapseStructure(level, s);
		throwShrapnel(player, level, state, centre, full * SHARD_SHARE, radius);
		msg(player, "§7It comes apart.");
	}

	/** Spawn {@link #SHRAPNEL_COUNT} chips flying outward from the burst point. */
	private static void throwShrapnel(ServerPlayer player, ServerLevel level, BlockState state, Vec3 centre, float damage, double radius)
	{
		RandomSource rng = level.f_46441_;
		for (int i = 0; i < SHRAPNEL_COUNT; i++)
		{
			// A jittered ring: mostly outward/up, a few skimming low.
			double yaw = (Math.PI * 2 * i / SHRAPNEL_COUNT) + rng.m_188500_() * 0.45;
			double pitch = 0.55 * rng.m_188500_() - 0.10;   // mostly level/upward
			Vec3 dir = new Vec3(Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch), Math.sin(yaw) * Math.cos(pitch));
			BoulderEntity chip = new BoulderEntity(level);
			chip.m_6034_(centre.f_82479_, centre.f_82480_, centre.f_82481_);
			chip.configureChip(player, state, dir, radius * 1.7,
					damage, 0.42f + rng.m_188501_() * 0.22f, 1.15f);
			level.m_7967_(chip);
		}
		NumbBending.markMassInMotion(player, 40);
	}

	/**
	 * ABSORB: collapse the structure and refund part of the shell it cost, scaled by how intact
	 * it is. A structure from an unpaid source refunds nothing.
	 */
	private static void absorbStructure(ServerPlayer player, IPlayerClassData data, NumbBending.Structure s, ServerLevel level)
	{
		// The centre, intact fraction and material are read before collapseStructure consumes the
		// structure.
		Vec3 centre = s.centre();
		float intact = s.intact();
		BlockState state = s.material();
		NumbBending.collapseStructure(level, s);
		VfxTrigger.playOf(level, VfxEffects.BEND_ABSORB, centre, GROUND, state, 40, 1.0f);

		// Unpaid sources, such as ground, still collapse the structure but give no shell back.
		if (!s.source().paid())
		{
			msg(player, "§7Back into the ground. §8(nothing of yours was in it)");
		}
		else
		{
			// Refund is shell cost × source cost multiplier × 0.70 × intact. For example, a cost
			// of 10 with multiplier 1.0 at half intact returns 3.5.
			float fraction = s.kind().shellCost() * s.source().costMult() * ABSORB_REFUND * intact;
			float back = NumbBending.refundShell(player, data, fraction);
			msg(player, back > 0 ? String.format("§7You take it back. §8(+%.0f shell)", back)
					: "§7You take it back.");
		}
		level.m_5594_(null, BlockPos.m_274446_(centre), net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.getValue(new net.minecraft.resources.ResourceLocation("minecraft", "block.stone.place")),
				SoundSource.PLAYERS, 0.9f, 1.4f);
	}

	// ── HAUL: pull yourself toward your raised structure ────────────────────────────────

	private static void haulTo(ServerPlayer player, NumbBending.Structure s, ServerLevel level)
	{
		int cd = player.getPersistentData().m_128451_(NBT_CD_HAUL);
		if (cd > 0)
		{
			msg(player, "§8Haul: " + Math.max(1, (cd + 19) / 20) + "s");
			return;
		}
		Vec3 to = s.centre().m_82546_(player.m_20182_());
		double dist = to.m_82553_();
		// Hauling works only between 1.5 and 40 blocks away. A refused haul does not start the
		// cooldown.
		if (dist < 1.5)
		{
			msg(player, "§7You are already there.");
			return;
		}
		if (dist > 40.0)
		{
			msg(player, "§7Too far to pull yourself to.");
			return;
		}
		Vec3 dir = to.m_82490_(1.0 / dist);
		VfxTrigger.playOf(level, VfxEffects.BEND_HAUL, player.m_20182_().m_82520_(0, 0.6, 0), dir,
				s.material(), 40, 1.0f);
		// Speed is 0.55 + dist × 0.055, capped at 1.9. For example, 10 blocks gives 1.1, and the
		// cap is reached from about 24.5 blocks. Vertical speed adds dist × 0.022 of lift and is
		// at least 0.42, so every haul arcs upward.
		double speed = Math.min(1.9, 0.55 + dist * 0.055);
		player.m_20334_(dir.f_82479_ * speed, Math.max(0.42, dir.f_82480_ * speed + dist * 0.022),
				dir.f_82481_ * speed);
		player.f_19864_ = true;
		// Clears accumulated fall distance so the pull itself does not add to fall damage on
		// landing.
		player.m_183634_();
		player.getPersistentData().m_128405_(NBT_CD_HAUL, CD_HAUL);
		level.m_5594_(null, player.m_20183_(), net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.getValue(new net.minecraft.resources.ResourceLocation("minecraft", "block.stone.place")), SoundSource.PLAYERS, 0.9f, 0.7f);
	}

	private static String blockIdOf(BlockState state)
	{
		ResourceLocation key = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
		// A block with no registry key yields an empty id.
		return key == null ? "" : key.toString();
	}

	// ── Second material ────────────────────────────────────────────────────

	/**
	 * Swap the active and secondary materials, reapply the material stats and sync the client.
	 */
	public static void swapMaterial(ServerPlayer player, IPlayerClassData data)
	{
		if (!data.hasSecondaryMaterial())
		{
			msg(player, "§7You are only wearing one.");
			return;
		}
		String active = data.getAbsorbedMaterial();
		data.setAbsorbedMaterial(data.getSecondaryMaterial());
		// A missing active material is stored as an empty string rather than null.
		data.setSecondaryMaterial(active == null ? "" : active);
		MaterialStatApplier.apply(player, data);
		NumbShellVisualSync.onAbsorbed(player);
		ModNetworking.sendToPlayer(new SyncClassDataPacket(data), player);
		player.m_9236_().m_5594_(null, player.m_20183_(), net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.getValue(new net.minecraft.resources.ResourceLocation("minecraft", "block.stone.place")),
				SoundSource.PLAYERS, 0.7f, 1.3f);
		msg(player, "§7Now expressing §f" + BlockProfile.of(data.getAbsorbedMaterial()).prettyName());
	}

	// ══ MONOLITH / DOME ══════════════════════════════════
	// A rounded shell of the worn material around the player, which also starts the seismic stance.

	public static void raiseMonolith(ServerPlayer player, IPlayerClassData data)
	{
		ServerLevel level = player.m_284548_();
		BlockState state = BendMaterial.resolve(level, data, BendMaterial.WORN, player.m_20183_());
		if (state == null)
		{
			msg(player, "§7Nothing to bend — you are wearing nothing.");
			return;
		}
		if (!NumbBending.spendShell(player, data, BendShape.DOME.shellCost(), false)) return;
		BlockPos c = player.m_20183_();

		// Mountain: a longer-lived, thicker shell.
		boolean mountain = SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.MONOLITH_MOUNTAIN);
		// The Dome lasts twice the material lifetime, or four times with Mountain.
		int lifetime = lifetimeFor(state, BendMaterial.WORN, data, level, c) * (mountain ? 4 : 2);
		float dps = NumbBending.touchDps(state, data, level, c);
		int r = 3;   // shell radius
		// With r = 3, blocks land where the distance from the player is between 2.4 and 3.35, or
		// between 1.4 and 3.35 with Mountain for a thicker shell. The dy range starts one below
		// the player, so the lower ring reaches under their feet.
		double inner = mountain ? r - 1.6 : r - 0.6;
		NumbBending.enforceCap(player, 3);
		NumbBending.Structure s = NumbBending.beginStructure(level, player, BendShape.DOME, state, BendMaterial.WORN, player.m_20154_(), c);
		for (int dx = -r; dx <= r; dx++)
		for (int dy = -1; dy <= r; dy++)
		for (int dz = -r; dz <= r; dz++)
		{
			double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
			if (d < inner) continue;
			if (d > r + 0.35) continue;
			NumbBending.place(level, c.m_7918_(dx, dy, dz), state, lifetime, s, dps);
		}
		if (!NumbBending.finishStructure(s))
		{
			NumbBending.refundShell(player, data, BendShape.DOME.shellCost());
			msg(player, "§7No room to raise it here.");
			return;
		}

		// ── SEISMIC stance: 400 ticks, 200 more with transcendence choice 2 ──
		int stance = SEISMIC_TICKS;
		// 400 ticks base, or 600 with transcendence choice 2.
		if (data.getTranscendenceChoice() == 2) stance += 200;
		player.getPersistentData().m_128405_(NBT_SEISMIC, stance);
		// The client is told the stance length when it starts; tickCooldowns counts it down on the
		// server.
		ModNetworking.sendToPlayer(new SyncSeismicStancePacket(stance), player);

		// Golem King augment: +8 absorption (4 hearts).
		if (SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.MONOLITH_GOLEM_KING))
			player.m_7911_(player.m_6103_() + 8.0f);

		VfxTrigger.playOf(level, VfxEffects.BEND_DOME, new Vec3(c.m_123341_() + 0.5, c.m_123342_(),
				c.m_123343_() + 0.5), GROUND, state, 64, 1.0f);
		level.m_5594_(null, c, net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.getValue(new net.minecraft.resources.ResourceLocation("minecraft", "block.respawn_anchor.set_spawn")), SoundSource.PLAYERS, 1.2f, 0.7f);
		msg(player, "§7You close the world out — and feel it through the stone.");
		// The Dome's cooldown is set under its own key, separate from BendShape's per-shape keys.
		player.getPersistentData().m_128405_(NBT_CD_MONOLITH, CD_MONOLITH);
	}

	/** True while the seismic stance started by the Dome is active. */
	public static boolean seismicActive(ServerPlayer player)
	{
		// The stance count is decremented each tick in tickCooldowns, so it runs out without
		// further calls.
		return player.getPersistentData().m_128451_(NBT_SEISMIC) > 0;
	}

	// ── Placement / targeting ──────────────────────────────────────────────────────────────────

	/**
	 * The first replaceable block over solid ground at {@code dist} in front of the player,
	 * searching from one above the player's height down three blocks. Null if none.
	 */
	private static BlockPos groundInFront(ServerPlayer player, double dist)
	{
		Vec3 look = player.m_20154_().m_82542_(1, 0, 1);
		// Looking straight up or down leaves no horizontal look, so the block facing is used
		// instead.
		if (look.m_82556_() < 1.0e-4) look = Vec3.m_82528_(player.m_6350_().m_122436_());
		Vec3 at = player.m_20182_().m_82549_(look.m_82541_().m_82490_(dist));
		// Start one above the player's y so the cast lands in the level of the ground they stand on.
		BlockPos start = BlockPos.m_274561_(at.f_82479_, player.m_20186_() + 1, at.f_82481_);
		for (int dy = 0; dy >= -3; dy--)
		{
			BlockPos p = start.m_7918_(0, dy, 0);
			BlockPos below = p.m_7495_();
			boolean open = player.m_9236_().m_8055_(p).m_247087_();
			boolean solid = !player.m_9236_().m_8055_(below)
					.m_60812_(player.m_9236_(), below).m_83281_();
			if (open && solid) return p;
		}
		return null;
	}

	/**
	 * The block above the one the player is aiming at within {@code range}. Null if the aim
	 * hits no block.
	 */
	private static BlockPos aimedGround(ServerPlayer player, double range)
	{
		BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(player.m_146892_(),
				player.m_146892_().m_82549_(player.m_20154_().m_82490_(range)),
				ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
		// Fluids are passed through, so aiming at water finds the block beneath it.
		if (hit.m_6662_() != HitResult.Type.BLOCK) return null;
		// The returned spot is the one above the hit face's block. Callers read material from its
		// below().
		return hit.m_82425_().m_7494_();
	}

	private static void msg(ServerPlayer p, String text)
	{
		p.m_5661_(Component.m_237113_(text), true);
	}

	// ── Tick ───────────────────────────────────────────────────────────────────────────────────

	public static void tickCooldowns(ServerPlayer player)
	{
		CompoundTag pd = player.getPersistentData();
		// Ticks every shape's key, including the Dome's. Values stop at 0, and absent keys read as
		// 0.
		for (BendShape shape : BendShape.values())
		{
			int v = pd.m_128451_(shape.cooldownKey());
			if (v > 0) pd.m_128405_(shape.cooldownKey(), v - 1);
		}
		for (String key : new String[]{NBT_CD_MONOLITH, NBT_CD_HAUL})
		{
			int v = pd.m_128451_(key);
			if (v > 0) pd.m_128405_(key, v - 1);
		}
		int seismic = pd.m_128451_(NBT_SEISMIC);
		if (seismic > 0) pd.m_128405_(NBT_SEISMIC, seismic - 1);
	}

	/** Reads a ticking cooldown in ticks. */
	public static int cooldown(ServerPlayer player, String key)
	{
		return player.getPersistentData().m_128451_(key);
	}
}
