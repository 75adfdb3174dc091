/*
 * Checks the numb-mode block model in two stages: a fixed list of Rule records built from
 * BlockProfile and BlockGifts lookups, then a count of absorbable registry blocks per BlockType
 * compared with the final milestone NumbTypeProgression asks for. report writes only to a Consumer
 * of strings, which lets the chat command and the server-start hook share one path and differ only
 * in where lines go. The per-block inspect path reads the same BlockProfile and BlockGifts data
 * that the rules test.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.function.Consumer;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.classes.numb.BlockGifts;
import net.drarerix.sensoryabyss.classes.numb.BlockProfile;
import net.drarerix.sensoryabyss.classes.numb.BlockType;
import net.drarerix.sensoryabyss.classes.numb.MiningGrade;
import net.drarerix.sensoryabyss.classes.numb.NumbTypeProgression;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.server.ServerStartedEvent;

/**
 * Numb-mode introspection: {@code /sensoryabyss numb audit} checks the block
 * model against a set of consistency rules and counts the absorbable blocks of
 * every type in the block registry. {@code /sensoryabyss numb <block>} shows
 * one block's full reading (type, density, stress, shell, mining grade, guard
 * ability, gift). When the {@code SA_NUMB_AUDIT} environment variable is set to
 * anything but empty or {@code 0}, the audit also runs once at server start and
 * prints to the log.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class NumbAuditCommand {

	private NumbAuditCommand() {}

	/**
	 * The audit literal and the block argument are siblings, and Brigadier tries a matching
	 * literal first, so "audit" runs the audit rather than being read as a block id. Any other id
	 * reaches inspect as its namespace:path string, for example minecraft:stone.
	 */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.m_82127_("sensoryabyss")
				.then(Commands.m_82127_("numb")
						.requires(s -> s.m_6761_(2))
						.then(Commands.m_82127_("audit")
								.executes(ctx -> audit(ctx.getSource())))
						.then(Commands.m_82129_("block", ResourceLocationArgument.m_106984_())
								.executes(ctx -> inspect(ctx.getSource(),
										ResourceLocationArgument.m_107011_(ctx, "block").toString())))));
	}

	// ===================================================================
	// Env-triggered dump
	// ===================================================================

	@SubscribeEvent
	public static void onServerStarted(ServerStartedEvent event) {
		String flag = System.getenv("SA_NUMB_AUDIT");
		// Only an unset variable, an empty value or exactly "0" skips the dump; any other value,
		// "false" included, runs it. The boolean that report returns is ignored here.
		if (flag == null || flag.isEmpty() || flag.equals("0")) return;
		report(line -> SensoryAbyss.LOGGER.info("[numb-audit] {}", line));
	}

	// ===================================================================
	// The rules
	// ===================================================================

	private record Rule(String name, boolean pass, String detail) {}

	/**
	 * Passes only when the block is absorbable and classified as want. The detail records the type
	 * actually found, or NOT ABSORBABLE, so a failure line shows what was got.
	 */
	private static Rule expectType(String id, BlockType want) {
		BlockProfile p = BlockProfile.of(id);
		boolean ok = p.absorbable() && p.type() == want;
		return new Rule(shortId(id) + " is " + want.displayName(), ok,
				p.absorbable() ? p.type().displayName() : "NOT ABSORBABLE");
	}

	/**
	 * Follows the same pattern as expectType, but compares the mining grade.
	 */
	private static Rule expectGrade(String id, MiningGrade want) {
		BlockProfile p = BlockProfile.of(id);
		boolean ok = p.absorbable() && p.miningGrade() == want;
		return new Rule(shortId(id) + " mines " + want.displayName(), ok,
				p.absorbable() ? p.miningGrade().displayName() : "NOT ABSORBABLE");
	}

	/**
	 * Tolerance applies on both sides: want 200 with tolerance 6 accepts any stress from 194 to
	 * 206.
	 */
	private static Rule expectStressNear(String id, int want, int tolerance) {
		BlockProfile p = BlockProfile.of(id);
		boolean ok = p.absorbable() && Math.abs(p.stressCost() - want) <= tolerance;
		return new Rule(shortId(id) + " costs ~" + want, ok,
				p.absorbable() ? String.valueOf(p.stressCost()) : "NOT ABSORBABLE");
	}

	/** Runs the whole audit reporting to {@code source}. 1 when everything passed, else 0. */
	private static int audit(CommandSourceStack source) {
		// The result is 1 only when report returns true, which needs every rule to pass and every
		// type's track to be reachable.
		boolean[] allPassed = {true};
		// Each line that report produces is sent to the source as its own chat message.
		allPassed[0] = report(line -> source.m_288197_(() -> Component.m_237113_(line), false));
		return allPassed[0] ? 1 : 0;
	}

	/**
	 * The audit itself, written against a plain line sink so it can report to
	 * chat or to the log.
	 *
	 * @return true only when every rule passed and every type's track is reachable
	 */
	private static boolean report(Consumer<String> out) {
		// Every rule is evaluated at the moment it is added, and failures are printed in the order
		// the rules were added.
		List<Rule> rules = new ArrayList<>();

		// --- expected types of known vanilla blocks ------------------------
		rules.add(expectType("minecraft:iron_ore", BlockType.STONE));
		rules.add(expectType("minecraft:deepslate_iron_ore", BlockType.STONE));
		rules.add(expectType("minecraft:gold_ore", BlockType.STONE));
		rules.add(expectType("minecraft:diamond_ore", BlockType.STONE));
		rules.add(expectType("minecraft:deepslate_diamond_ore", BlockType.STONE));
		rules.add(expectType("minecraft:emerald_ore", BlockType.STONE));
		rules.add(expectType("minecraft:lapis_ore", BlockType.STONE));
		rules.add(expectType("minecraft:redstone_ore", BlockType.STONE));
		rules.add(expectType("minecraft:nether_quartz_ore", BlockType.STONE));
		rules.add(expectType("minecraft:copper_ore", BlockType.STONE));
		// Metal storage blocks are expected to be METAL, while the ores above them are expected to
		// stay STONE.
		rules.add(expectType("minecraft:iron_block", BlockType.METAL));
		rules.add(expectType("minecraft:gold_block", BlockType.METAL));
		rules.add(expectType("minecraft:copper_block", BlockType.METAL));
		rules.add(expectType("minecraft:netherite_block", BlockType.METAL));
		rules.add(expectType("minecraft:raw_iron_block", BlockType.METAL));
		rules.add(expectType("minecraft:ancient_debris", BlockType.METAL));
		rules.add(expectType("minecraft:diamond_block", BlockType.CRYSTAL));
		rules.add(expectType("minecraft:emerald_block", BlockType.CRYSTAL));
		rules.add(expectType("minecraft:obsidian", BlockType.HOLLOW));
		rules.add(expectType("minecraft:sculk", BlockType.HOLLOW));
		rules.add(expectType("minecraft:end_stone", BlockType.HOLLOW));
		rules.add(expectType("minecraft:magma_block", BlockType.INFERNAL));
		rules.add(expectType("minecraft:netherrack", BlockType.INFERNAL));
		rules.add(expectType("minecraft:soul_sand", BlockType.INFERNAL));
		rules.add(expectType("minecraft:blue_ice", BlockType.FROST));
		rules.add(expectType("minecraft:snow_block", BlockType.FROST));
		rules.add(expectType("minecraft:oak_planks", BlockType.ORGANIC));
		rules.add(expectType("minecraft:white_wool", BlockType.ORGANIC));
		rules.add(expectType("minecraft:bone_block", BlockType.ORGANIC));
		rules.add(expectType("minecraft:dirt", BlockType.VERDANT));
		rules.add(expectType("minecraft:sand", BlockType.VERDANT));
		rules.add(expectType("minecraft:oak_leaves", BlockType.VERDANT));
		rules.add(expectType("minecraft:deepslate", BlockType.STONE));
		rules.add(expectType("minecraft:stone", BlockType.STONE));
		rules.add(expectType("minecraft:granite", BlockType.STONE));
		rules.add(expectType("minecraft:tuff", BlockType.STONE));
		rules.add(expectType("minecraft:cobblestone", BlockType.STONE));
		rules.add(expectType("minecraft:amethyst_block", BlockType.CRYSTAL));
		rules.add(expectType("minecraft:glass", BlockType.CRYSTAL));

		// --- mining grades ---------------------------------------------------
		rules.add(expectGrade("minecraft:gold_block", MiningGrade.GOLD));
		// These grades match the block's own material.
		rules.add(expectGrade("minecraft:iron_block", MiningGrade.IRON));
		rules.add(expectGrade("minecraft:diamond_block", MiningGrade.DIAMOND));
		rules.add(expectGrade("minecraft:netherite_block", MiningGrade.NETHERITE));
		rules.add(expectGrade("minecraft:stone", MiningGrade.STONE));
		rules.add(expectGrade("minecraft:oak_planks", MiningGrade.WOOD));
		rules.add(expectGrade("minecraft:dirt", MiningGrade.HAND));
		rules.add(expectGrade("minecraft:white_wool", MiningGrade.HAND));

		// --- grades that differ from the block's own material ---------------
		rules.add(expectGrade("minecraft:obsidian", MiningGrade.DIAMOND));
		// Here the required grade is set independently of the material: iron ore is checked as
		// STONE and diamond ore as IRON.
		rules.add(expectGrade("minecraft:ancient_debris", MiningGrade.DIAMOND));
		rules.add(expectGrade("minecraft:iron_ore", MiningGrade.STONE));
		rules.add(expectGrade("minecraft:diamond_ore", MiningGrade.IRON));

		// --- spot-check stress costs ----------------------------------------
		rules.add(expectStressNear("minecraft:obsidian", 200, 6));
		rules.add(expectStressNear("minecraft:netherite_block", 300, 6));
		// Dirt gets a wider tolerance, so any stress from 13 to 37 passes.
		rules.add(expectStressNear("minecraft:dirt", 25, 12));

		// --- which types can brace a guard ----------------------------------
		rules.add(new Rule("light types cannot brace a guard",
				!BlockProfile.of("minecraft:white_wool").canBrace()
				&& !BlockProfile.of("minecraft:dirt").canBrace()
				&& !BlockProfile.of("minecraft:blue_ice").canBrace(),
				"Verdant/Organic/Frost"));
		// One failing sample fails the whole rule. The detail is fixed text naming the intended
		// types, not a value that was read.
		rules.add(new Rule("dense types can brace a guard",
				BlockProfile.of("minecraft:obsidian").canBrace()
				&& BlockProfile.of("minecraft:iron_block").canBrace()
				&& BlockProfile.of("minecraft:stone").canBrace(),
				"Stone/Metal/Crystal/Infernal/Hollow"));

		// --- every type carries a default gift; bedrock and air are excluded --
		boolean everyTypeHasGift = true;
		// Any type whose default gift is NONE turns the rule false.
		for (BlockType t : BlockType.values())
			if (BlockGifts.defaultFor(t) == BlockGifts.Gift.NONE) everyTypeHasGift = false;
		rules.add(new Rule("every type has a default gift", everyTypeHasGift, ""));
		// Empty details make a failure line end right after "got".
		rules.add(new Rule("bedrock is not absorbable",
				!BlockProfile.of("minecraft:bedrock").absorbable(), ""));
		rules.add(new Rule("air is not absorbable",
				!BlockProfile.of("minecraft:air").absorbable(), ""));

		// Passing rules are only counted; only failures produce a line.
		int passed = 0;
		out.accept("§6§l── Numb model audit ──");
		for (Rule r : rules) {
			if (r.pass) {
				passed++;
			} else {
				out.accept("§c✗ " + r.name + " §8→ got §c" + r.detail);
			}
		}
		int total = rules.size();
		// The summary is green when every rule passed and yellow otherwise, for example 56/59.
		out.accept((passed == total ? "§a✓ " : "§e") + passed + "/" + total + " rules passed");

		// --- census against the live registry ----------------------------------
		// How many registered blocks are absorbable per type, and whether each
		// type has enough of them to reach the end of its track.

		EnumMap<BlockType, Integer> census = new EnumMap<>(BlockType.class);
		// rejected counts every registered block whose profile is not absorbable.
		int absorbable = 0, rejected = 0;
		for (Block b : BuiltInRegistries.f_256975_) {
			BlockProfile prof = BlockProfile.of(b);
			if (!prof.absorbable()) { rejected++; continue; }
			absorbable++;
			// merge stores 1 for a type's first block and adds 1 for each later one. Types with no
			// blocks never get an entry, which is why getOrDefault supplies 0 below.
			census.merge(prof.type(), 1, Integer::sum);
		}
		out.accept("§7Registry: §f" + absorbable + "§7 absorbable, §8"
				+ rejected + " excluded");
		boolean reachable = true;
		for (BlockType t : BlockType.values()) {
			int n = census.getOrDefault(t, 0);
			// Milestone index 3 is taken as the end of the track. If the count falls short, that
			// type is flagged and the whole audit fails.
			int need = NumbTypeProgression.milestoneRequirement(t, 3); // the last milestone
			boolean ok = n >= need;
			if (!ok) reachable = false;
			// %-9s left-aligns the type name in a 9-character column and %4d right-aligns the
			// count, so the rows line up.
			out.accept(String.format("§7  %-9s §f%4d §8blocks §7(track ends at %d)%s",
					t.displayName(), n, need, ok ? "" : " §c← UNREACHABLE"));
		}
		return passed == total && reachable;
	}

	/** One block, painted in full. */
	private static int inspect(CommandSourceStack source, String blockId) {
		BlockProfile p = BlockProfile.of(blockId);
		// A block that is not absorbable gets a failure message and result 0, and none of its
		// fields are shown.
		if (!p.absorbable()) {
			source.m_81352_(Component.m_237113_("§c" + blockId + " is not absorbable."));
			return 0;
		}
		source.m_288197_(() -> Component.m_237113_("§6§l" + p.prettyName()), false);
		source.m_288197_(() -> Component.m_237113_(String.format(
				"§7type §f%s §8| §7density §f%.3f §8| §7stress §f%d",
				p.type().displayName(), p.density(), p.stressCost())), false);
		// soak is printed as a percentage, so 0.25 shows as 25%. Guard shows yes when canBrace is
		// true.
		source.m_288197_(() -> Component.m_237113_(String.format(
				"§7shell §f%.0f HP §8(soaks %.0f%%) §8| §7grade §f%s §8| §7guard %s",
				p.shellMaxHp(), p.soak() * 100f, p.miningGrade().displayName(),
				p.canBrace() ? "§ayes" : "§cno")), false);
		// The gift is looked up by id, so it reflects the gift for that exact block.
		source.m_288197_(() -> Component.m_237113_("§7gift §f"
				+ BlockGifts.of(blockId).displayName() + " §8— "
				+ BlockGifts.of(blockId).description()), false);
		return 1;
	}

	private static String shortId(String id) {
		// Everything up to and including the first colon is dropped: "minecraft:iron_ore" becomes
		// "iron_ore", and an id without a colon comes back unchanged.
		int c = id.indexOf(':');
		return c >= 0 ? id.substring(c + 1) : id;
	}
}
