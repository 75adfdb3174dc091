/*
 * Builds the /sensoryabyss healing command tree and runs its three actions against the calling
 * player's wounds in BodyWoundServerState. The hurt branch is generated as one path for each pair
 * of BodyRegion and Wound.Kind, and each path ends in a cost argument. Planting and clearing
 * change the stored wounds first and then call WoundCombatHandler.broadcast, so the broadcast goes
 * out with the updated list. Listing only reads the wounds and totals how much health they still
 * hold back.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.Locale;

import net.drarerix.sensoryabyss.wound.BodyRegion;
import net.drarerix.sensoryabyss.wound.BodyWoundServerState;
import net.drarerix.sensoryabyss.wound.Wound;
import net.drarerix.sensoryabyss.wound.WoundCombatHandler;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /sensoryabyss healing …} — op-2 commands for watching wounds heal:
 * hand out a wound on a body region, list what the current wounds hold back,
 * or clear them all.
 */
public final class HealingCommand {

	private HealingCommand() {}

	/**
	 * The hurt subtree is fully built before the root is registered. The level-2 check sits on the
	 * healing node, so it gates list, clear and every hurt path alike.
	 */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		LiteralArgumentBuilder<CommandSourceStack> hurt = Commands.m_82127_("hurt");
		// Each region becomes a lower-case literal with one child per wound kind, giving hurt
		// <region> <kind> <cost>. Locale.ROOT keeps the lower-casing of the enum names the same
		// whatever the server's locale is.
		for (BodyRegion region : BodyRegion.values()) {
			LiteralArgumentBuilder<CommandSourceStack> r = Commands.m_82127_(region.name().toLowerCase(Locale.ROOT));
			for (Wound.Kind kind : Wound.Kind.values()) {
				// The builder returned by then is assigned back to r so the chain keeps growing.
				// Brigadier rejects any cost outside 0.5 to 40.0 before plant is ever reached.
				r = r.then(Commands.m_82127_(kind.name().toLowerCase(Locale.ROOT))
						.then(Commands.m_82129_("cost", FloatArgumentType.floatArg(0.5F, 40.0F))
								.executes(ctx -> plant(ctx.getSource(), region, kind,
										FloatArgumentType.getFloat(ctx, "cost")))));
			}
			hurt = hurt.then(r);
		}

		dispatcher.register(Commands.m_82127_("sensoryabyss")
				.then(Commands.m_82127_("healing")
						.requires(src -> src.m_6761_(2))
						.then(Commands.m_82127_("list").executes(ctx -> list(ctx.getSource())))
						.then(Commands.m_82127_("clear").executes(ctx -> clear(ctx.getSource())))
						.then(hurt)));
	}

	/**
	 * Internal kinds take their shape from Wound.internal; every other kind gets an explicit
	 * straight channel built from the region's bounds and sized by cost.
	 */
	private static int plant(CommandSourceStack src, BodyRegion region, Wound.Kind kind, float cost)
			throws CommandSyntaxException {
		ServerPlayer player = src.m_81375_();
		Wound wound;
		if (kind.isInternal()) {
			wound = Wound.internal(region, kind, cost);
		} else {
			// a straight wound channel into the centre of the region's front face
			float cx = (region.minX() + region.maxX()) * 0.5F;
			float cy = (region.minY() + region.maxY()) * 0.5F;
			float radius = Wound.radiusFor(cost);
			float reach = Wound.penetrationFor(cost, kind);
			// The channel starts one unit in front of minZ and ends reach units past it, so it
			// always enters from outside the face. costing then attaches the health cost to the
			// wound.
			wound = new Wound(cx, cy, region.minZ() - 1.0F, cx, cy, region.minZ() + reach,
					radius, kind).costing(cost);
		}
		// The wound is stored before the broadcast so that the broadcast carries it.
		BodyWoundServerState.add(player, wound);
		WoundCombatHandler.broadcast(player);
		src.m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT, "%s %s worth %.1f health",
				region.name().toLowerCase(Locale.ROOT), kind.name().toLowerCase(Locale.ROOT), cost))
				.m_130940_(ChatFormatting.GRAY), false);
		return 1;
	}

	/**
	 * The command result is the number of wounds, or 0 when there are none.
	 */
	private static int list(CommandSourceStack src) throws CommandSyntaxException {
		ServerPlayer player = src.m_81375_();
		List<Wound> wounds = BodyWoundServerState.get(player.m_20148_());
		if (wounds.isEmpty()) {
			src.m_288197_(() -> Component.m_237113_("Not a mark on you.").m_130940_(ChatFormatting.DARK_GRAY), false);
			return 0;
		}
		float owed = 0.0F;
		// Each wound holds back the unhealed share of its cost; for example, cost 10 at progress
		// 0.3 adds 7.
		for (Wound w : wounds) owed += w.cost() * (1.0F - w.progress());
		for (int i = 0; i < wounds.size(); i++) {
			Wound w = wounds.get(i);
			// The index is copied into n because the lambda can only capture an effectively final
			// value; numbering starts at 0.
			int n = i;
			src.m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT,
					"%d. %s %s  r%.1f  cost %.1f  %s %.0f%%", n,
					w.region().name().toLowerCase(Locale.ROOT), w.kind().name().toLowerCase(Locale.ROOT),
					w.radius(), w.cost(), w.dressing().name().toLowerCase(Locale.ROOT), w.progress() * 100.0F))
					.m_130940_(w.isDressed() ? ChatFormatting.GREEN : ChatFormatting.RED), false);
		}
		// owed is copied into a final local so the lambda below can capture it.
		float total = owed;
		src.m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT, "holding back %.1f health", total))
				.m_130940_(ChatFormatting.GRAY), false);
		return wounds.size();
	}

	private static int clear(CommandSourceStack src) throws CommandSyntaxException {
		ServerPlayer player = src.m_81375_();
		// This drops the live list under the same key that list reads.
		BodyWoundServerState.clear(player.m_20148_());
		BodyWoundServerState.wipeSaved(player); // wipes the persisted wounds too
		// The broadcast runs after both wipes, so it sends the empty state.
		WoundCombatHandler.broadcast(player);
		src.m_288197_(() -> Component.m_237113_("Whole again.").m_130940_(ChatFormatting.GRAY), false);
		return 1;
	}
}
