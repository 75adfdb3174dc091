package net.drarerix.sensoryabyss.client.horror;

import java.util.UUID;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.block.MirrorSigilBlock;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.entity.ReflectionFigureEntity;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The manifestation roller. Every eligible client tick it 0.08%-rolls to pick a figure content spot:
 * at night the first preference is the far shore across nearby water; otherwise, or if no shore is
 * found, it falls back to a decorative mirror sigil. If no spot is found the roll retries after a
 * short cooldown; a successful spawn sets a long cooldown, so the figure stays rare. All placement
 * is client-side only.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class ReflectionFigureManager {
	private ReflectionFigureManager() {}

	/**
	 * Figures get client ids counting down from this start, one per spawn call, even a failed one,
	 * so ids never repeat in a session.
	 */
	private static final RandomSource RNG = RandomSource.m_216327_();
	private static int nextClientId = -420_000;

	// ---- spawn gating ----
	private static final float SANITY_THRESHOLD = 70.0f;
	/**
	 * At 0.0008 per eligible tick, a spawn roll succeeds on average once every 1250 eligible
	 * ticks.
	 */
	private static final float ROLL_CHANCE = 0.0008f; // per-tick chance; cooldowns layer on top
	private static final int COOLDOWN_MIN = 24000;
	private static final int COOLDOWN_MAX = 60000;
	private static final int LIFETIME_MIN = 120;
	private static final int LIFETIME_MAX = 280;
	private static final int FADE_IN_TICKS = 30;
	private static final int FADE_OUT_TICKS = 20;
	private static final float LOOK_DOT = 0.95f;
	private static final int LOOK_TICKS_TO_VANISH = 12;
	private static final float APPROACH_DIST = 7.0f;

	// ---- active figure state ----
	@Nullable
	private static ReflectionFigureEntity figure = null;
	private static float approachDist = APPROACH_DIST; // player distance at which the figure vanishes
	private static int lifetime = 0;
	private static int age = 0;
	private static int lookTicks = 0;
	private static boolean fadingOut = false;
	private static int cooldown = 1200; // short initial grace after joining
	private static float smoothedSanity = 100.0f;

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null || mc.f_91074_ == null || mc.m_91104_()) return;
		LocalPlayer player = mc.f_91074_;

		// Exponentially smoothed sanity used for the eligibility gates.
		smoothedSanity = Mth.m_14179_(0.02f, smoothedSanity, ClientCache.sanity);

		// The countdown also runs while a figure is active, so the long cooldown set at spawn
		// includes the figure's own lifetime.
		if (cooldown > 0) cooldown--;

		if (figure != null) {
			tickActive(mc, player);
			return;
		}
		if (cooldown > 0) return;
		if (!eligible(mc, player)) return;
		// The roll comes after the cheaper gates, so the chance applies only to ticks that already
		// qualify.
		if (RNG.m_188501_() > ROLL_CHANCE) return;

		// ---- content roller ----
		Vec3 spot = null;
		float approach = APPROACH_DIST;
		if (mc.f_91073_.m_46462_()) {
			// At night: a figure waiting on the far shore of nearby water.
			spot = findFarShoreSpot(mc, player);
		}
		if (spot == null) {
			// Fallback: a nearby mirror sigil. Mirror spots are close in - you're facing the glass.
			spot = findMirrorSpot(mc, player);
			approach = 2.5f;
		}
		if (spot == null) {
			cooldown = 1200; // nothing eligible here; re-roll in a minute
			return;
		}
		// Lifetime is 120 ticks plus a random bonus bounded by 160. Cooldown is 24000 plus a
		// random bonus bounded by 36000.
		manifestAt(mc.f_91073_, spot, LIFETIME_MIN + RNG.m_188503_(LIFETIME_MAX - LIFETIME_MIN), approach);
		cooldown = COOLDOWN_MIN + RNG.m_188503_(COOLDOWN_MAX - COOLDOWN_MIN);
	}

	// ---- gates ----

	private static boolean eligible(Minecraft mc, LocalPlayer player) {
		if (player.m_7500_() || player.m_5833_()) return false;
		if (smoothedSanity >= SANITY_THRESHOLD) return false;
		return ShaderDetector.isShaderActive();
	}

	// ---- water placement ----

	/**
	 * Probes ahead of the player for surface water, then past that water for dry ground on the far
	 * shore, 8 to 26 blocks from the player.
	 */
	@Nullable
	private static Vec3 findFarShoreSpot(Minecraft mc, LocalPlayer player) {
		ClientLevel level = mc.f_91073_;
		Vec3 eye = player.m_146892_();
		Vec3 look = player.m_20154_();
		Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_);
		if (flat.m_82556_() < 1.0E-4) return null;
		flat = flat.m_82541_();

		// Phase 1: march out until water (any depth) up to ~18 blocks.
		BlockPos waterPos = null;
		for (int i = 0; i < 24; i++) {
			// Probes land 4 to 18 blocks out from the eye.
			double dist = 4.0 + RNG.m_188500_() * 14.0;
			double swing = (RNG.m_188500_() - 0.5) * 0.7; // ~+-20 degree cone around facing
			Vec3 dir = flat.m_82549_(new Vec3(-flat.f_82481_, 0, flat.f_82479_).m_82490_(swing)).m_82541_();
			Vec3 probe = eye.m_82549_(dir.m_82490_(dist));
			// Each column is scanned from 1.5 blocks above the feet down through seven levels. It
			// needs water with air above it, so only a surface block counts.
			BlockPos base = BlockPos.m_274561_(probe.f_82479_, player.m_20186_() + 1.5, probe.f_82481_);
			for (int dy = 0; dy >= -6; dy--) {
				BlockPos p = base.m_7918_(0, dy, 0);
				if (level.m_6425_(p).m_205070_(FluidTags.f_13131_) && level.m_46859_(p.m_7494_())) {
					waterPos = p;
					break;
				}
			}
			if (waterPos != null) break;
		}
		if (waterPos == null) return null;

		Vec3 toWater = new Vec3(waterPos.m_123341_() + 0.5 - eye.f_82479_, 0, waterPos.m_123343_() + 0.5 - eye.f_82481_);
		// Water less than a block away horizontally gives no usable direction to march past it.
		if (toWater.m_82556_() < 1.0) return null;
		Vec3 dir = toWater.m_82541_();

		// Phase 2: march past the water; first shallow dry ground at person height is the shore far side.
		for (int i = 0; i < 12; i++) {
			// Far-shore probes land 3 to 14 blocks past the water block.
			double beyond = 3.0 + RNG.m_188500_() * 11.0;
			Vec3 probe = new Vec3(waterPos.m_123341_() + 0.5, 0, waterPos.m_123343_() + 0.5).m_82549_(dir.m_82490_(beyond));
			// The heightmap position is the first empty block above the top solid/fluid: ground+1.
			BlockPos ground = level.m_5452_(Heightmap.Types.MOTION_BLOCKING, BlockPos.m_274561_(probe.f_82479_, 0, probe.f_82481_));
			if (level.m_6425_(ground.m_7495_()).m_205070_(FluidTags.f_13131_)) continue; // still water: deeper out
			double dy = Math.abs(ground.m_123342_() - waterPos.m_123342_());
			if (dy > 12.0) continue; // off a cliff, not a shore
			Vec3 spot = new Vec3(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5);
			double d = spot.m_82554_(player.m_20182_());
			if (d < 8.0 || d > 26.0) continue; // must read as "across the water", not footsteps or gone
			return spot;
		}
		return null;
	}

	// ---- mirror placement ----

	/**
	 * Finds a looked-at(-ish) mirror sigil facing the player, then a standing spot a few blocks out
	 * in front of the glass: floor block below, two air blocks to stand in, clear of the player.
	 */
	@Nullable
	private static Vec3 findMirrorSpot(Minecraft mc, LocalPlayer player) {
		ClientLevel level = mc.f_91073_;
		Block sigilBlock = ModBlocks.MIRROR_SIGIL.get();
		Vec3 eye = player.m_146892_();
		Vec3 look = player.m_20154_();

		BlockPos best = null;
		Direction bestFacing = null;
		double bestDist = Double.MAX_VALUE;
		BlockPos center = player.m_20183_();
		for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-12, -5, -12), center.m_7918_(12, 5, 12))) {
			BlockState state = level.m_8055_(p);
			if (!state.m_60713_(sigilBlock)) continue;
			Direction facing = state.m_61143_(MirrorSigilBlock.FACING);
			// A vertical facing would give no sideways axis, and the room-side offset would point
			// up or down.
			if (facing.m_122434_() == Direction.Axis.Y) continue;
			Vec3 toSigil = Vec3.m_82512_(p).m_82546_(eye);
			double dist = toSigil.m_82553_();
			if (dist < 1.5 || dist > 14.0) continue;
			// A dot product of at least 0.35 keeps the sigil within about 70 degrees of the look
			// direction.
			if (look.m_82526_(toSigil.m_82541_()) < 0.35) continue; // must be roughly in view
			Vec3 normal = Vec3.m_82528_(facing.m_122436_());
			// The eye must be at least half a block out in front of the sigil's face along its
			// facing.
			if (eye.m_82546_(Vec3.m_82512_(p)).m_82526_(normal) < 0.5) continue; // not facing the glass
			// Store a separate copy, not the loop variable, which the box iteration can reuse on
			// the next step.
			if (dist < bestDist) { bestDist = dist; best = p.m_7949_(); bestFacing = facing; }
		}
		if (best == null) return null;

		Vec3 mirror = Vec3.m_82512_(best);
		Vec3 normal = Vec3.m_82528_(bestFacing.m_122436_()); // into the room
		Vec3 side = new Vec3(-normal.f_82481_, 0, normal.f_82479_);               // along the wall

		for (int i = 0; i < 14; i++) {
			double out = 3.0 + RNG.m_188500_() * 7.0;
			// Sideways spread grows with distance. At out = 5 the offset ranges over ±3 blocks.
			double lat = (RNG.m_188500_() - 0.5) * out * 1.2; // slight off-axis so it isn't centered in the glass
			Vec3 probe = mirror.m_82549_(normal.m_82490_(out)).m_82549_(side.m_82490_(lat));
			// The scan starts one level above the sigil and goes down eight levels. It needs air
			// at feet and head over a floor with a sturdy top face.
			BlockPos start = BlockPos.m_274561_(probe.f_82479_, best.m_123342_() + 1, probe.f_82481_);
			for (int dy = 0; dy >= -7; dy--) {
				BlockPos feet = start.m_7918_(0, dy, 0);
				if (!level.m_46859_(feet) || !level.m_46859_(feet.m_7494_())) continue;
				BlockPos floor = feet.m_7495_();
				if (!level.m_8055_(floor).m_60783_(level, floor, Direction.UP)) continue;
				Vec3 spot = new Vec3(feet.m_123341_() + 0.5, feet.m_123342_(), feet.m_123343_() + 0.5);
				if (spot.m_82546_(mirror).m_82526_(normal) < 1.0) continue; // must be on the room side, well off the glass
				if (spot.m_82554_(player.m_20182_()) < 3.0) continue; // not in your face
				return spot;
			}
		}
		return null;
	}

	// ---- lifecycle ----

	/** Spawns the figure with the default approach distance. */
	public static boolean manifestAt(ClientLevel level, Vec3 pos, int durationTicks) {
		return manifestAt(level, pos, durationTicks, APPROACH_DIST);
	}

	/** Spawns the figure at {@code pos} with a per-content approach distance (0 disables approach-vanish). */
	public static boolean manifestAt(ClientLevel level, Vec3 pos, int durationTicks, float approach) {
		// The old figure is removed even when this spawn then fails.
		clear(); // one figure at a time
		Minecraft mc = Minecraft.m_91087_();
		if (mc.m_91403_() == null || mc.f_91073_ != level) return false;
		int id = nextClientId--;
		mc.m_91403_().m_6771_(new ClientboundAddEntityPacket(
			id, UUID.randomUUID(), pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.0f, 0.0f,
			ModEntities.REFLECTION_FIGURE.get(), 0, Vec3.f_82478_, 0.0));
		Entity entity = level.m_6815_(id);
		if (!(entity instanceof ReflectionFigureEntity fig)) {
			SensoryAbyss.LOGGER.debug("[ReflectionFigure] client-side courier spawn failed");
			return false;
		}
		fig.setIntensity(0.0f);
		figure = fig;
		approachDist = approach;
		// The 50-tick floor is the 30-tick fade-in plus the 20-tick fade-out, so forced fade-out
		// never starts before the figure can fully appear.
		lifetime = Math.max(durationTicks, 50);
		age = 0;
		lookTicks = 0;
		fadingOut = false;
		return true;
	}

	private static void tickActive(Minecraft mc, LocalPlayer player) {
		ReflectionFigureEntity fig = figure;
		if (fig == null) return;
		if (fig.m_213877_() || fig.m_9236_() != mc.f_91073_) {
			figure = null; // world swapped under it
			return;
		}
		age++;

		// Aims at a point 1.2 above the figure's feet.
		Vec3 toFigure = fig.m_20182_().m_82520_(0, 1.2, 0).m_82546_(player.m_146892_());
		double dist = toFigure.m_82553_();
		if (dist > 0.01) {
			float dot = (float) player.m_20154_().m_82526_(toFigure.m_82541_());
			if (dot > LOOK_DOT) {
				lookTicks++;
				// Staring within about 18 degrees (dot above 0.95) for 13 consecutive ticks
				// triggers the fade-out.
				if (lookTicks > LOOK_TICKS_TO_VANISH) fadingOut = true;
			} else {
				lookTicks = 0;
			}
		}
		// An approach distance of 0 or less never triggers, because the distance is never
		// negative.
		if (dist < approachDist) fadingOut = true;
		// Fading at 1/20 per tick from full intensity takes 20 ticks, so it reaches zero around
		// the end of the lifetime.
		if (age >= lifetime - FADE_OUT_TICKS) fadingOut = true;
		// Calming down ends it too.
		if (smoothedSanity >= SANITY_THRESHOLD + 5.0f && age > FADE_IN_TICKS) fadingOut = true;
		if (!ShaderDetector.isShaderActive()) fadingOut = true;

		float target = fadingOut ? 0.0f : Mth.m_14036_(age / (float) FADE_IN_TICKS, 0.0f, 1.0f);
		float speed = fadingOut ? 1.0f / FADE_OUT_TICKS : 1.0f / FADE_IN_TICKS;
		float next = Mth.m_14121_(fig.getIntensity(), target, speed);
		fig.setIntensity(next);
		// fadingOut is never reset for a live figure, so once set the fade always runs to removal.
		if (fadingOut && next <= 0.001f) clear();
	}

	public static void clear() {
		if (figure != null) {
			figure.m_146870_();
			figure = null;
		}
	}

	public static boolean isActive() {
		return figure != null;
	}

	public static ReflectionFigureEntity current() {
		return figure;
	}

	@SubscribeEvent
	public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
		// The reference is dropped without a discard call. The short grace applies again after the
		// next join.
		figure = null;
		cooldown = 1200;
	}
}
