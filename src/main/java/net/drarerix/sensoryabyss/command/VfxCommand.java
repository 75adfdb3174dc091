/*
 * Registers operator subcommands under the sensoryabyss root that inspect and preview ability
 * visual effects. list and audit only read the AbilityVfx registry and print to the sender. play
 * and ability need a player: effects are placed two blocks ahead of the player's eyes, aimed along
 * the look direction, and handed to VfxTrigger. Every path that reads AbilityVfx calls
 * AbilityVfxBuiltins.ensureRegistered first. Ids typed without a namespace are read in this mod's
 * namespace by parse.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;

import net.drarerix.sensoryabyss.vfx.AbilityVfx;
import net.drarerix.sensoryabyss.vfx.AbilityVfxBuiltins;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Ability VFX commands (operators).
 *
 * <pre>
 *  /sensoryabyss vfx list                     — every ability with its staged effects
 *  /sensoryabyss vfx audit                    — the ability VFX audit findings
 *  /sensoryabyss vfx play &lt;effect&gt; [scale]   — play one effect in front of you
 *  /sensoryabyss vfx ability &lt;ability&gt;       — play every stage of one ability in front of you
 * </pre>
 */
public final class VfxCommand {

    private VfxCommand() {
    }

    /**
     * Tab completion for the ability argument offers every registered ability id in full
     * namespace:path form, which parse accepts unchanged because it contains a colon.
     */
    private static final SuggestionProvider<CommandSourceStack> ABILITY_SUGGEST = (ctx, builder) -> {
        AbilityVfxBuiltins.ensureRegistered();
        for (AbilityVfx v : AbilityVfx.all()) builder.suggest(v.id.toString());
        return builder.buildFuture();
    };

    /**
     * The requires check with level 2 sits on the vfx node, so it gates all four subcommands at
     * once. play has two argument shapes that end in the same play call, with scale 1 when it is
     * omitted. ability takes the rest of the line, so spaces survive and are trimmed later.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("sensoryabyss")
                        .then(Commands.m_82127_("vfx")
                                .requires(s -> s.m_6761_(2))
                                .then(Commands.m_82127_("list")
                                        .executes(ctx -> list(ctx.getSource())))
                                .then(Commands.m_82127_("audit")
                                        .executes(ctx -> audit(ctx.getSource())))
                                .then(Commands.m_82127_("play")
                                        .then(Commands.m_82129_("effect", StringArgumentType.string())
                                                .executes(ctx -> play(ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "effect"), 1f))
                                                .then(Commands.m_82129_("scale", FloatArgumentType.floatArg(0.05f, 20f))
                                                        .executes(ctx -> play(ctx.getSource(),
                                                                StringArgumentType.getString(ctx, "effect"),
                                                                FloatArgumentType.getFloat(ctx, "scale")))))
                                        // An unquoted id with its namespace, whose colon ends the word above;
                                        // a bare path parses as the word above first.
                                        .then(Commands.m_82129_("id", ResourceLocationArgument.m_106984_())
                                                .executes(ctx -> play(ctx.getSource(),
                                                        ResourceLocationArgument.m_107011_(ctx, "id").toString(), 1f))
                                                .then(Commands.m_82129_("scale", FloatArgumentType.floatArg(0.05f, 20f))
                                                        .executes(ctx -> play(ctx.getSource(),
                                                                ResourceLocationArgument.m_107011_(ctx, "id").toString(),
                                                                FloatArgumentType.getFloat(ctx, "scale"))))))
                                .then(Commands.m_82127_("ability")
                                        .then(Commands.m_82129_("ability", StringArgumentType.greedyString())
                                                .suggests(ABILITY_SUGGEST)
                                                .executes(ctx -> ability(ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "ability")))))));
    }

    /**
     * Prints a header with the ability count, then one line per ability that lists only the stages
     * that have an effect, as stage=path, dropping the effect's namespace. The count is returned
     * as the command result, so a registry with no abilities gives 0.
     */
    private static int list(CommandSourceStack source) {
        AbilityVfxBuiltins.ensureRegistered();
        source.m_288197_(() -> Component.m_237113_("§d═══ Ability VFX (" + AbilityVfx.count() + ") ═══"), false);
        for (AbilityVfx v : AbilityVfx.all()) {
            StringBuilder stages = new StringBuilder();
            for (AbilityVfx.Stage s : AbilityVfx.Stage.values()) {
                ResourceLocation e = v.stage(s);
                if (e != null) stages.append(' ').append(s.name().toLowerCase()).append('=').append(e.m_135815_());
            }
            source.m_288197_(() -> Component.m_237113_("§f" + v.displayName + " §8" + v.id + "§7" + stages), false);
        }
        return AbilityVfx.count();
    }

    /**
     * Returns 1 only when the audit has no findings and 0 when it reports any, so the command
     * result tells the two cases apart.
     */
    private static int audit(CommandSourceStack source) {
        AbilityVfxBuiltins.ensureRegistered();
        List<AbilityVfx.Finding> findings = AbilityVfx.audit();
        if (findings.isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("§aAbility VFX audit: no findings across "
                    + AbilityVfx.count() + " abilities."), false);
            return 1;
        }
        source.m_288197_(() -> Component.m_237113_("§eAbility VFX audit: " + findings.size() + " finding(s)"), false);
        for (AbilityVfx.Finding f : findings) {
            source.m_288197_(() -> Component.m_237113_("§7- §f" + f.ability() + "§7: " + f.problem()), false);
        }
        return 0;
    }

    /**
     * Plays one effect by id without checking that AbilityVfx knows it; only text that parse
     * rejects is reported. Example: play burst 2 resolves to sensoryabyss:burst and plays it at
     * scale 2 at the point in front of the player.
     */
    private static int play(CommandSourceStack source, String effectText, float scale) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        ResourceLocation id = parse(effectText);
        if (id == null) {
            source.m_81352_(Component.m_237113_("Not an effect id: " + effectText));
            return 0;
        }
        Vec3 dir = player.m_20154_();
        VfxTrigger.play(player.m_284548_(), id, inFront(player), dir, scale);
        source.m_288197_(() -> Component.m_237113_("§dPlaying §f" + id), false);
        return 1;
    }

    /**
     * Plays each stage of one ability that has an effect, in Stage enum order, from an origin and
     * direction taken once. The result is the number of stages played, so an ability with no stage
     * effects still reports success with 0.
     */
    private static int ability(CommandSourceStack source, String abilityText) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        AbilityVfxBuiltins.ensureRegistered();
        ResourceLocation id = parse(abilityText.trim());
        AbilityVfx v = id == null ? null : AbilityVfx.get(id);
        if (v == null) {
            source.m_81352_(Component.m_237113_("Unknown ability: " + abilityText));
            return 0;
        }
        Vec3 origin = inFront(player);
        Vec3 dir = player.m_20154_();
        int played = 0;
        for (AbilityVfx.Stage s : AbilityVfx.Stage.values()) {
            ResourceLocation e = v.stage(s);
            if (e == null) continue;
            // The travel stage is sent as a projectile from the origin to a point 12 blocks along
            // the look direction; the other stages play in place.
            if (s == AbilityVfx.Stage.TRAVEL) {
                VfxTrigger.projectile(player.m_284548_(), e, origin, origin.m_82549_(dir.m_82490_(12.0)));
            } else {
                VfxTrigger.play(player.m_284548_(), e, origin, dir);
            }
            played++;
        }
        // An unchanging copy, because the message lambda cannot capture the counter that the loop
        // increments.
        int count = played;
        source.m_288197_(() -> Component.m_237113_("§dPlayed §f" + count + "§d stage(s) of §f" + v.displayName), false);
        return count;
    }

    /** A bare path means this mod's namespace. */
    private static ResourceLocation parse(String text) {
        // Any colon is taken as a namespace, so only colon-free text gets the prefix: burst
        // becomes sensoryabyss:burst, while minecraft:flame stays as it is. Text that is not a
        // valid id yields null, which both callers report to the sender.
        return ResourceLocation.m_135820_(text.indexOf(':') < 0 ? "sensoryabyss:" + text : text);
    }

    private static Vec3 inFront(ServerPlayer player) {
        // Eye position plus the look vector scaled by 2, a point two blocks ahead along the gaze.
        return player.m_146892_().m_82549_(player.m_20154_().m_82490_(2.0));
    }

    /**
     * Sends the failure message and returns null when the source is not a player, so callers only
     * need to return 0.
     */
    private static ServerPlayer player(CommandSourceStack source) {
        if (source.m_81373_() instanceof ServerPlayer p) return p;
        source.m_81352_(Component.m_237113_("Must be run by a player."));
        return null;
    }
}
