/*
 * Registers a client-only "sabody" command tree and, for each subcommand, resolves a target body:
 * the local player, a named player loaded in the level, or the living entity under the crosshair.
 * It then builds Wound capsules in body-part pixel space and adds them to BodyDamageClientState.
 * The argument helpers print a red message and return null on bad input, and each handler then
 * returns 0 as its command result. After wounds are added, report asks WoundGeometry how many
 * texels they cover, so the chat line shows whether the capsule reached skin. The clear paths also
 * drop the WoundTextureCache and DressingTextureCache entries, while list and dump read from
 * WoundTextureCache.
 */
package net.drarerix.sensoryabyss.client.command;

import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.drarerix.sensoryabyss.client.model.player.AbyssBodySegment;
import net.drarerix.sensoryabyss.client.model.player.BodyDamageClientState;
import net.drarerix.sensoryabyss.client.model.player.DressingTextureCache;
import net.drarerix.sensoryabyss.client.model.player.WoundGeometry;
import net.drarerix.sensoryabyss.client.model.player.WoundTextureCache;
import net.drarerix.sensoryabyss.client.model.wound.MobWoundTextureCache;
import net.drarerix.sensoryabyss.client.model.wound.WoundableMobs;
import net.drarerix.sensoryabyss.wound.Wound;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;

import org.joml.Vector3f;

/**
 * Client-only debug command for the wound system: places wounds at named sites or where the
 * crosshair points, rakes claw marks, toggles limbs, and reports how much skin each wound opened.
 *
 * <p>Everything it changes is this client's own copy of the body-damage state.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class BodyDebugCommand {
	/**
	 * The class holds only static members and is never instantiated.
	 */
	private BodyDebugCommand() {
	}

	/**
	 * Forge posts this event on the client, and registering the root node here makes every
	 * subcommand below reachable through the one "sabody" literal.
	 */
	@SubscribeEvent
	public static void onRegisterClientCommands(final RegisterClientCommandsEvent event) {
		event.getDispatcher().register(root());
	}

	/**
	 * A bare strike uses damage 6 and a puncture, and the damage argument accepts 0.5 to 40. A
	 * bare clear passes a null name, so it restores the local player.
	 */
	private static LiteralArgumentBuilder<CommandSourceStack> root() {
		return Commands.m_82127_("sabody")
				.then(Commands.m_82127_("strike")
						.executes(context -> strike(context, 6.0F, Wound.Kind.PUNCTURE))
						.then(Commands.m_82129_(ARG_DAMAGE, FloatArgumentType.floatArg(0.5F, 40.0F))
								.executes(context -> strike(context, damage(context), Wound.Kind.PUNCTURE))
								.then(kindArg()
										.executes(context -> strike(context, damage(context), kind(context))))))
				.then(Commands.m_82127_("wound")
						.then(woundArgs()))
				.then(Commands.m_82127_("claw")
						.then(clawArgs()))
				.then(Commands.m_82127_("limb")
						.then(limbArgs()))
				.then(Commands.m_82127_("clear")
						.executes(context -> clear(context, null))
						.then(Commands.m_82127_("all")
								.executes(BodyDebugCommand::clearAll))
						.then(playerArg()
								.executes(context -> clear(context, StringArgumentType.getString(context, ARG_PLAYER)))))
				.then(Commands.m_82127_("list")
						.executes(BodyDebugCommand::list))
				.then(Commands.m_82127_("dump")
						.executes(BodyDebugCommand::dump));
	}

	/**
	 * Each getter below reads its argument by one of these names, so a name must match the one
	 * used to build that node.
	 */
	private static final String ARG_SITE = "site";
	private static final String ARG_RADIUS = "radius";
	private static final String ARG_DEPTH = "depth";
	private static final String ARG_KIND = "kind";
	private static final String ARG_PLAYER = "player";
	private static final String ARG_SEGMENT = "segment";
	private static final String ARG_DAMAGE = "damage";

	// --- wound --------------------------------------------------------------------------------

	private static RequiredArgumentBuilder<CommandSourceStack, String> woundArgs() {
		// Every prefix of site, radius, depth, kind and player can run on its own. Missing values
		// default to radius 3, depth 2 and a puncture, with radius limited to 0.25–16 and depth to
		// −8–16.
		return siteArg()
				.executes(context -> wound(context, 3.0F, 2.0F, Wound.Kind.PUNCTURE, null))
				.then(Commands.m_82129_(ARG_RADIUS, FloatArgumentType.floatArg(0.25F, 16.0F))
						.executes(context -> wound(context, radius(context), 2.0F, Wound.Kind.PUNCTURE, null))
						.then(Commands.m_82129_(ARG_DEPTH, FloatArgumentType.floatArg(-8.0F, 16.0F))
								.executes(context -> wound(context, radius(context), depth(context),
										Wound.Kind.PUNCTURE, null))
								.then(kindArg()
										.executes(context -> wound(context, radius(context), depth(context),
												kind(context), null))
										.then(playerArg()
												.executes(context -> wound(context, radius(context), depth(context),
														kind(context), StringArgumentType.getString(context, ARG_PLAYER)))))));
	}

	/**
	 * Kind is checked first because kind() has already printed its error and returned null; site
	 * and player are resolved next, and any failure returns 0 without adding a wound.
	 */
	private static int wound(final CommandContext<CommandSourceStack> context, final float radius, final float depth,
			final Wound.Kind kind, final String playerName) {
		if (kind == null) {
			return 0;
		}
		Site site = site(context);
		if (site == null) {
			return 0;
		}
		UUID playerId = target(context, playerName);
		if (playerId == null) {
			return 0;
		}

		// Back the axis off before injecting so a depth of 0 still registers on the surface
		// rather than landing exactly tangent to it.
		float back = radius * 0.35F;
		// Worked example: CHEST (0, 3.5, −2) with normal (0, 0, 1) and radius 3 gives back = 1.05,
		// so the axis starts at z = −3.05. Depth 2 gives reach = 3.05, so the axis ends at z =
		// 0.0.
		float ax = site.x - site.nx * back;
		float ay = site.y - site.ny * back;
		float az = site.z - site.nz * back;
		// A negative depth is clamped to 0. The reach then equals back, so the capsule ends
		// exactly at the site point instead of stopping short of it.
		float reach = Math.max(0.0F, depth) + back;

		Wound wound = new Wound(
				ax, ay, az, ax + site.nx * reach, ay + site.ny * reach, az + site.nz * reach,
				radius, kind);
		BodyDamageClientState.addWound(playerId, wound);
		// The label shows the depth argument after "reach=", not the computed reach.
		report(context, playerId, List.of(wound), null,
				String.format(Locale.ROOT, "%s r=%.1f reach=%.1f %s",
						site.name().toLowerCase(Locale.ROOT), radius, depth,
						kind.name().toLowerCase(Locale.ROOT)));
		return 1;
	}

	/**
	 * Wounds the nearest woundable body whose slightly inflated bounding box the view ray hits
	 * within 12 blocks, at the point where the ray enters that box.
	 */
	private static int strike(final CommandContext<CommandSourceStack> context, final float damage,
			final Wound.Kind kind) {
		// Fails with 0 if the kind did not parse or if there is no local player or level. The ray
		// runs 12 blocks from the camera along its normalised look vector.
		if (kind == null) {
			return 0;
		}
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ == null || mc.f_91073_ == null) {
			say(context, "no level", ChatFormatting.RED);
			return 0;
		}
		Camera camera = mc.f_91063_.m_109153_();
		Vec3 from = camera.m_90583_();
		Vector3f look = camera.m_253058_();
		Vec3 dir = new Vec3(look.x(), look.y(), look.z()).m_82541_();
		Vec3 to = from.m_82549_(dir.m_82490_(12.0D));

		LivingEntity target = null;
		Vec3 hit = null;
		double best = Double.MAX_VALUE;
		// Only living entities count here: client players, or mobs that WoundableMobs accepts.
		// Each entity's box is grown by 0.08 before the segment is clipped against it, so a ray
		// grazing an edge still hits.
		for (Entity entity : mc.f_91073_.m_104735_()) {
			if (!(entity instanceof LivingEntity living)) {
				continue;
			}
			boolean playerEntity = living instanceof net.minecraft.client.player.AbstractClientPlayer;
			// Only bodies that can show wounds are considered.
			if (!playerEntity && !WoundableMobs.isWoundable(living)) {
				continue;
			}
			java.util.Optional<Vec3> clip = living.m_20191_().m_82400_(0.08D).m_82371_(from, to);
			if (clip.isEmpty()) {
				continue;
			}
			// The entry point closest to the camera wins, so a nearer body shields one behind it.
			double d = from.m_82557_(clip.get());
			if (d < best) {
				best = d;
				target = living;
				hit = clip.get();
			}
		}
		if (target == null) {
			say(context, "crosshair is not on a woundable body (try F5, or aim at one of ours)", ChatFormatting.RED);
			return 0;
		}

		Wound wound;
		float[] model;
		net.drarerix.sensoryabyss.client.model.wound.WoundSurface surface = null;
		// Players use the player geometry. Other mobs need a WoundSurface from
		// MobWoundTextureCache, and a null surface ends the command with an error before any wound
		// is added.
		if (target instanceof net.minecraft.client.player.AbstractClientPlayer player) {
			wound = WoundGeometry.fromStrike(player, hit, dir, damage, kind, 1.0F);
			model = WoundGeometry.worldToModel(player, hit, 1.0F);
		} else {
			surface = MobWoundTextureCache.surfaceFor(target);
			if (surface == null) {
				say(context, target.m_7755_().getString() + " has no readable model (not a HierarchicalModel?)", ChatFormatting.RED);
				return 0;
			}
			wound = WoundGeometry.fromStrikeOnMob(target, hit, dir, damage, kind, 1.0F, surface);
			model = WoundGeometry.worldToModel(target, hit, 1.0F, 1.0F);
		}
		// The wound is stored under the entity's UUID, the same key used for player wounds.
		BodyDamageClientState.addWound(target.m_20148_(), wound);
		// The label gives the hit in model coordinates and the radius WoundGeometry derives from
		// the damage, not the raw damage value.
		report(context, target.m_20148_(), List.of(wound), surface,
				String.format(Locale.ROOT, "%s struck at (%.1f, %.1f, %.1f) r=%.1f %s",
						target.m_7755_().getString(), model[0], model[1], model[2],
						WoundGeometry.radiusFor(damage), kind.name().toLowerCase(Locale.ROOT)));
		return 1;
	}

	// --- claw ---------------------------------------------------------------------------------

	private static RequiredArgumentBuilder<CommandSourceStack, String> clawArgs() {
		// Site is required and the player is optional; the no-player form rakes the local player.
		return siteArg()
				.executes(context -> claw(context, null))
				.then(playerArg()
						.executes(context -> claw(context, StringArgumentType.getString(context, ARG_PLAYER))));
	}

	/**
	 * Adds three CLAW wounds to one body and reports their combined coverage.
	 */
	private static int claw(final CommandContext<CommandSourceStack> context, final String playerName) {
		Site site = site(context);
		if (site == null) {
			return 0;
		}
		UUID playerId = target(context, playerName);
		if (playerId == null) {
			return 0;
		}

		// Three parallel strokes: each runs along the surface, and they are spread across it.
		float[] along = Math.abs(site.ny) > 0.5F ? new float[]{0.0F, 0.0F, 1.0F}
				: Math.abs(site.nx) > 0.5F ? new float[]{0.0F, 1.0F, 0.0F}
				: new float[]{0.0F, 1.0F, 0.0F};
		// With a mostly vertical normal (SCALP), strokes run along z and spread along x. With a
		// side normal (RIBS_*), they run along y and spread along z. Every other site has a front
		// or back normal, so strokes run along y and spread along x.
		float[] across = Math.abs(site.ny) > 0.5F ? new float[]{1.0F, 0.0F, 0.0F}
				: Math.abs(site.nx) > 0.5F ? new float[]{0.0F, 0.0F, 1.0F}
				: new float[]{1.0F, 0.0F, 0.0F};

		List<Wound> made = new ArrayList<>(3);
		// Size is the capsule radius. Length is a half-length, so each stroke spans 2 pixels, and
		// gap is the spacing between stroke centres.
		float size = 0.62F;
		float length = 1.0F;
		float gap = 2.0F;
		// The strokes sit 0.22 out from the site along its normal.
		float surface = 0.22F;
		// i = −1, 0 and 1 place the strokes at −gap, 0 and +gap across the surface.
		for (int i = -1; i <= 1; i++) {
			float px = site.x + site.nx * surface + across[0] * i * gap;
			float py = site.y + site.ny * surface + across[1] * i * gap;
			float pz = site.z + site.nz * surface + across[2] * i * gap;
			// Snap the spread axis to a texel centre.
			if (across[0] != 0.0F) {
				// Example on CHEST, spread along x: the raw px values −2, 0 and 2 become −1.5, 0.5
				// and 2.5. The strokes stay 2 apart, but each now sits on a texel centre.
				px = net.minecraft.util.Mth.m_14107_(px) + 0.5F;
			}
			if (across[1] != 0.0F) {
				py = net.minecraft.util.Mth.m_14107_(py) + 0.5F;
			}
			if (across[2] != 0.0F) {
				pz = net.minecraft.util.Mth.m_14107_(pz) + 0.5F;
			}
			// The stroke runs from p − along·length to p + along·length, so the two ends are
			// symmetric about the snapped point.
			Wound wound = new Wound(
					px - along[0] * length, py - along[1] * length, pz - along[2] * length,
					px + along[0] * length, py + along[1] * length, pz + along[2] * length,
					size, Wound.Kind.CLAW);
			// Each stroke is stored as a separate wound, and all three are passed to report
			// together.
			BodyDamageClientState.addWound(playerId, wound);
			made.add(wound);
		}
		report(context, playerId, made, null, "raked " + site.name().toLowerCase(Locale.ROOT));
		return 1;
	}

	// --- limb ----------------------------------------------------------------------------------

	private static RequiredArgumentBuilder<CommandSourceStack, String> limbArgs() {
		// Suggestions list every AbyssBodySegment, but any word is accepted here; limb() checks
		// it.
		return Commands.m_82129_(ARG_SEGMENT, StringArgumentType.word())
				.suggests((context, builder) -> {
					for (AbyssBodySegment segment : AbyssBodySegment.values()) {
						builder.suggest(segment.name().toLowerCase(Locale.ROOT));
					}
					return builder.buildFuture();
				})
				.executes(context -> limb(context, null))
				.then(playerArg()
						.executes(context -> limb(context, StringArgumentType.getString(context, ARG_PLAYER))));
	}

	private static int limb(final CommandContext<CommandSourceStack> context, final String playerName) {
		String raw = StringArgumentType.getString(context, ARG_SEGMENT);
		AbyssBodySegment segment;
		try {
			// The input is upper-cased before lookup, so any letter case matches. An unknown name
			// prints an error and returns 0 before any player lookup.
			segment = AbyssBodySegment.valueOf(raw.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			say(context, "unknown segment: " + raw, ChatFormatting.RED);
			return 0;
		}
		UUID playerId = target(context, playerName);
		if (playerId == null) {
			return 0;
		}
		// This acts as a toggle: a segment already in the hidden set is restored, and any other
		// segment is hidden.
		boolean gone = !BodyDamageClientState.hidden(playerId).contains(segment);
		BodyDamageClientState.setSegmentHidden(playerId, segment, gone);
		// The overlay layer goes with its limb.
		AbyssBodySegment overlay = segment.overlay();
		if (overlay != null) {
			// The overlay segment always receives the same flag as its limb, so the two never get
			// out of step.
			BodyDamageClientState.setSegmentHidden(playerId, overlay, gone);
		}
		// The message echoes the user's own spelling, lower-cased, rather than the enum name.
		say(context, (gone ? "removed " : "restored ") + raw.toLowerCase(Locale.ROOT),
				gone ? ChatFormatting.RED : ChatFormatting.GREEN);
		return 1;
	}

	// --- clear / list / dump -------------------------------------------------------------------

	private static int clearAll(final CommandContext<CommandSourceStack> context) {
		// Wipes the damage state and both texture caches for every body at once, regardless of the
		// player argument.
		BodyDamageClientState.clearAll();
		WoundTextureCache.clearAll();
		DressingTextureCache.clearAll();
		say(context, "every body restored", ChatFormatting.GREEN);
		return 1;
	}

	/**
	 * A null name targets the local player, and the confirmation then says "you".
	 */
	private static int clear(final CommandContext<CommandSourceStack> context, final String playerName) {
		UUID playerId = target(context, playerName);
		if (playerId == null) {
			return 0;
		}
		// The state and both cached textures for this UUID are dropped together.
		BodyDamageClientState.clear(playerId);
		WoundTextureCache.forget(playerId);
		DressingTextureCache.forget(playerId);
		say(context, "restored " + (playerName == null ? "you" : playerName), ChatFormatting.GREEN);
		return 1;
	}

	/**
	 * The result is the number of bodies listed, so both an intact world and a missing level
	 * return 0.
	 */
	private static int list(final CommandContext<CommandSourceStack> context) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null) {
			say(context, "no level", ChatFormatting.RED);
			return 0;
		}
		// One line per hurt player, including whether their texture has been composited yet.
		int bodies = 0;
		// Only loaded players are listed, so mobs wounded by strike never appear here.
		for (net.minecraft.client.player.AbstractClientPlayer player : mc.f_91073_.m_6907_()) {
			UUID id = player.m_20148_();
			int woundCount = BodyDamageClientState.wounds(id).size();
			java.util.Set<AbyssBodySegment> gone = BodyDamageClientState.hidden(id);
			if (woundCount == 0 && gone.isEmpty()) {
				continue;
			}
			bodies++;
			// Null stats means no texture has been composited yet. Otherwise the entries are read
			// as open, pierced, see-through and an optional bleeding count, which defaults to 0
			// when the array has only three entries. Open texels with none see-through are flagged
			// as a gouge.
			int[] st = WoundTextureCache.stats(id);
			String shape = st == null
					? " (not composited yet - look at them first)"
					: String.format(Locale.ROOT, " | %d open, %d pierced, %d see-through, %d bleeding%s",
							st[0], st[1], st[2], st.length > 3 ? st[3] : 0,
							st[2] == 0 && st[0] > 0 ? "  <- gouge, not a hole" : "");
			say(context, player.m_36316_().getName() + ": " + woundCount
					+ " wounds, " + gone.size() + " parts gone" + shape, ChatFormatting.YELLOW);
		}
		if (bodies == 0) {
			say(context, "every body intact", ChatFormatting.GRAY);
		}
		return bodies;
	}

	/**
	 * Prints one line saying how many texels the given wounds opened and pierced, or, when they
	 * opened none, how far the nearest skin lay beyond them.
	 */
	private static void report(final CommandContext<CommandSourceStack> context, final UUID playerId,
			final List<Wound> wounds, final net.drarerix.sensoryabyss.client.model.wound.WoundSurface surface,
			final String what) {
		// Coverage is measured against the mob surface when one is given, and otherwise against
		// the player skin layout, using slim arms if the skin is slim. Each coverage array gives
		// open and pierced texel counts plus a shortfall to the nearest skin.
		boolean slim = slimBody(playerId);
		int open = 0;
		int pierced = 0;
		int shortfall = Integer.MAX_VALUE;
		for (Wound wound : wounds) {
			int[] cov = surface != null
					? WoundGeometry.coverage(wound, surface)
					: WoundGeometry.coverage(wound, slim);
			open += cov[0];
			pierced += cov[1];
			// The smallest shortfall across all the wounds is kept, so the message names the
			// closest miss. Every caller here passes at least one wound, so MAX_VALUE never
			// reaches the message.
			shortfall = Math.min(shortfall, cov[2]);
		}
		// Zero open texels across all the wounds means no stroke touched skin, so the red message
		// reports the distance instead of the counts.
		if (open == 0) {
			say(context, what + "  ->  NOTHING: nearest skin is " + shortfall
					+ " texels beyond the capsule even flush against the surface. The site is off this body, not merely mis-aimed.",
					ChatFormatting.RED);
		} else {
			// Purple marks a wound that pierced through; gold marks one that only opened the
			// surface.
			say(context, what + "  ->  " + open + " texels open, "
							+ (pierced > 0 ? pierced + " clean through" : "no pierce (gouge only)"),
					pierced > 0 ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.GOLD);
		}
	}

	/**
	 * Finds the loaded player with this UUID and reports whether its model name is "slim". An
	 * unknown UUID or a missing level falls back to false.
	 */
	private static boolean slimBody(final UUID playerId) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ != null) {
			for (net.minecraft.client.player.AbstractClientPlayer p : mc.f_91073_.m_6907_()) {
				if (p.m_20148_().equals(playerId)) {
					return "slim".equals(p.m_108564_());
				}
			}
		}
		return false;
	}

	/**
	 * Only the local player's composited textures are dumped, into a "sabody-dump" folder under
	 * the directory held by the client. The number of files written becomes the result, and 0
	 * means nothing had been composited.
	 */
	private static int dump(final CommandContext<CommandSourceStack> context) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ == null) {
			say(context, "no local player", ChatFormatting.RED);
			return 0;
		}
		java.io.File dir = new java.io.File(mc.f_91069_, "sabody-dump");
		int n = WoundTextureCache.dump(mc.f_91074_.m_20148_(), dir);
		if (n == 0) {
			say(context, "nothing composited yet - wound yourself and look at your body first", ChatFormatting.RED);
			return 0;
		}
		say(context, "wrote " + n + " files to " + dir.getAbsolutePath(), ChatFormatting.GREEN);
		return n;
	}

	// --- arguments -------------------------------------------------------------------------------

	private static RequiredArgumentBuilder<CommandSourceStack, String> siteArg() {
		// Suggests every Site name in lower case but accepts any word; site() does the real
		// validation.
		return Commands.m_82129_(ARG_SITE, StringArgumentType.word())
				.suggests((context, builder) -> {
					for (Site site : Site.values()) {
						builder.suggest(site.name().toLowerCase(Locale.ROOT));
					}
					return builder.buildFuture();
				});
	}

	private static RequiredArgumentBuilder<CommandSourceStack, String> kindArg() {
		// Suggests every Wound.Kind in lower case; kind() rejects anything else.
		return Commands.m_82129_(ARG_KIND, StringArgumentType.word())
				.suggests((context, builder) -> {
					for (Wound.Kind one : Wound.Kind.values()) {
						builder.suggest(one.name().toLowerCase(Locale.ROOT));
					}
					return builder.buildFuture();
				});
	}

	private static RequiredArgumentBuilder<CommandSourceStack, String> playerArg() {
		// Suggests the names of players loaded in the current level, and nothing when there is no
		// level.
		return Commands.m_82129_(ARG_PLAYER, StringArgumentType.word())
				.suggests((context, builder) -> {
					Minecraft mc = Minecraft.m_91087_();
					if (mc.f_91073_ != null) {
						for (net.minecraft.client.player.AbstractClientPlayer player : mc.f_91073_.m_6907_()) {
							builder.suggest(player.m_36316_().getName());
						}
					}
					return builder.buildFuture();
				});
	}

	/**
	 * These getters throw if their argument is not on the parsed path, so each is called only from
	 * an executes branch below the matching argument node.
	 */
	private static float radius(final CommandContext<CommandSourceStack> context) {
		return FloatArgumentType.getFloat(context, ARG_RADIUS);
	}

	private static float damage(final CommandContext<CommandSourceStack> context) {
		return FloatArgumentType.getFloat(context, ARG_DAMAGE);
	}

	private static float depth(final CommandContext<CommandSourceStack> context) {
		return FloatArgumentType.getFloat(context, ARG_DEPTH);
	}

	/**
	 * An unknown word prints an error and returns null, and every caller checks for null before
	 * using the kind.
	 */
	private static Wound.Kind kind(final CommandContext<CommandSourceStack> context) {
		try {
			return Wound.Kind.valueOf(StringArgumentType.getString(context, ARG_KIND).toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException ignored) {
			say(context, "unknown kind: " + StringArgumentType.getString(context, ARG_KIND), ChatFormatting.RED);
			return null;
		}
	}

	/**
	 * Lookup is case-insensitive. An unknown site prints its own error and returns null, and every
	 * caller then returns 0.
	 */
	private static Site site(final CommandContext<CommandSourceStack> context) {
		String raw = StringArgumentType.getString(context, ARG_SITE);
		try {
			return Site.valueOf(raw.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			say(context, "unknown site: " + raw, ChatFormatting.RED);
			return null;
		}
	}

	/**
	 * A null name means the local player. Otherwise the first loaded player whose name matches,
	 * ignoring case, is chosen; if none matches, an error is printed and null is returned.
	 */
	private static UUID target(final CommandContext<CommandSourceStack> context, final String playerName) {
		Minecraft mc = Minecraft.m_91087_();
		if (playerName == null) {
			if (mc.f_91074_ == null) {
				say(context, "no local player", ChatFormatting.RED);
				return null;
			}
			return mc.f_91074_.m_20148_();
		}
		if (mc.f_91073_ != null) {
			for (net.minecraft.client.player.AbstractClientPlayer player : mc.f_91073_.m_6907_()) {
				if (player.m_36316_().getName().equalsIgnoreCase(playerName)) {
					return player.m_20148_();
				}
			}
		}
		say(context, "no player named " + playerName + " in view", ChatFormatting.RED);
		return null;
	}

	/**
	 * Every line is prefixed with "[sabody]" and coloured as a whole.
	 */
	private static void say(final CommandContext<CommandSourceStack> context, final String message, final ChatFormatting colour) {
		context.getSource().m_288197_(() -> Component.m_237113_("[sabody] " + message).m_130940_(colour), false);
	}

	/**
	 * Named landmarks in body-part pixels, each with the outward normal of the surface it sits on.
	 */
	private enum Site {
		/**
		 * Positions are in body-part pixels. Each normal is an axis-aligned unit vector passed as
		 * ints, and claw() picks its stroke axes from whichever normal component exceeds 0.5.
		 */
		FACE(0.0F, -4.0F, -4.0F, 0, 0, 1),
		LEFT_EYE(2.0F, -4.5F, -4.0F, 0, 0, 1),
		RIGHT_EYE(-2.0F, -4.5F, -4.0F, 0, 0, 1),
		SCALP(0.0F, -8.0F, 0.0F, 0, 1, 0),
		THROAT(0.0F, 0.5F, -2.0F, 0, 0, 1),
		CHEST(0.0F, 3.5F, -2.0F, 0, 0, 1),
		ABDOMEN(0.0F, 7.5F, -2.0F, 0, 0, 1),
		BACK(0.0F, 5.0F, 2.0F, 0, 0, -1),
		RIBS_LEFT(4.0F, 4.0F, 0.0F, -1, 0, 0),
		RIBS_RIGHT(-4.0F, 4.0F, 0.0F, 1, 0, 0),
		RIGHT_ARM(-6.0F, 4.0F, -2.0F, 0, 0, 1),
		LEFT_ARM(6.0F, 4.0F, -2.0F, 0, 0, 1),
		RIGHT_LEG(-1.9F, 16.0F, -2.0F, 0, 0, 1),
		LEFT_LEG(1.9F, 16.0F, -2.0F, 0, 0, 1);

		/**
		 * All six values are fixed at construction; normals are held as floats so they can scale
		 * offsets directly.
		 */
		private final float x;
		private final float y;
		private final float z;
		private final float nx;
		private final float ny;
		private final float nz;

		Site(final float x, final float y, final float z, final int nx, final int ny, final int nz) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.nx = nx;
			this.ny = ny;
			this.nz = nz;
		}
	}
}
