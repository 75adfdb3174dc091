/*
 * Builds the "sensoryabyss set" command tree, whose leaves each resolve a target player, check the
 * typed name or number, write one field of a player capability and send the matching sync packet
 * to that player. Every stat has two paths: one acting on the player running the command and one
 * taking a target selector before the value. Both paths end in a shared run method, which sends an
 * error and returns 0 when no player resolves, or reports the change and returns 1. Numeric stats
 * pass a setter method reference through intBranch or floatBranch to runInt or runFloat, while
 * class, deepen and malady have their own branch and run methods because they look names up.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.ObjIntConsumer;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ClassRegistry;
import net.drarerix.sensoryabyss.event.AfflictionEffectHandler;
import net.drarerix.sensoryabyss.event.ClassResetService;
import net.drarerix.sensoryabyss.lore.PoemRegistry;
import net.drarerix.sensoryabyss.lore.PoemUnlocker;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncClassDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncCorruptionDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncManaDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncSanityDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncShatteredDraftPacket;
import net.drarerix.sensoryabyss.progression.ElementForgingManager;
import net.drarerix.sensoryabyss.progression.ProgressionAttributeHandler;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.drarerix.sensoryabyss.sense.corruption.CorruptionTuning;
import net.drarerix.sensoryabyss.sense.mind.Malady;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * `/sensoryabyss set <stat> [target] <value>` — admin console setters for fast balancing and
 * testing. Permission level 2 (cheat-command tier). Each setter writes through the capability's
 * setter, then syncs back to the target player.
 *
 * <p>Stats: class, xp, addxp, level, mana, maxmana, sanity, corruption, deepen, malady.
 */
public final class SetCommand {

    /**
     * Lowercase class ids. runClass turns each into an enum constant by prefixing "THE_" and
     * uppercasing, so "unfed" becomes THE_UNFED; a name added here needs a matching constant or
     * valueOf throws IllegalArgumentException.
     */
    private static final List<String> VALID_CLASSES = Arrays.asList(
            "blinded", "deafened", "numb", "anosmiac", "unfed", "shattered");

    /**
     * Suggestions only help with tab completion: the argument is a free word, so any text reaches
     * runClass, which does the real membership check.
     */
    private static final SuggestionProvider<CommandSourceStack> CLASS_SUGGESTIONS =
            (ctx, builder) -> SharedSuggestionProvider.m_82970_(VALID_CLASSES, builder);

    /** Malady tags — the malady config ids. */
    private static final SuggestionProvider<CommandSourceStack> MALADY_SUGGESTIONS =
            (ctx, builder) -> SharedSuggestionProvider.m_82981_(
                    java.util.Arrays.stream(Malady.values()).map(Malady::configId), builder);

    /** Sense tags for the per-sense deepen level (`/set deepen <sense> <0|1|2|3>`). */
    private static final SuggestionProvider<CommandSourceStack> SENSE_SUGGESTIONS =
            (ctx, builder) -> SharedSuggestionProvider.m_82981_(
                    java.util.Arrays.stream(SenseType.values()).map(SetCommand::senseId), builder);

    /**
     * Only static members are used, so no instance is ever created.
     */
    private SetCommand() {}

    /**
     * The permission requirement sits on the "set" node, so every stat branch below inherits it.
     * The min and max passed to each intBranch and floatBranch are enforced by Brigadier while
     * parsing, so "level 25" or "sanity 101" fails with a parse error before any run method or
     * setter is called. Because addxp has a minimum of 1, it can only add, never subtract.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("sensoryabyss")
                        .then(Commands.m_82127_("set")
                                .requires(s -> s.m_6761_(2))
                                .then(classBranch())
                                .then(intBranch("xp", 0, Integer.MAX_VALUE, SetCommand::setXp))
                                .then(intBranch("addxp", 1, Integer.MAX_VALUE, SetCommand::addXp))
                                .then(intBranch("level", 1, 20, SetCommand::setLevel))
                                .then(intBranch("mana", 0, Integer.MAX_VALUE, SetCommand::setMana))
                                .then(intBranch("maxmana", 1, Integer.MAX_VALUE, SetCommand::setMaxMana))
                                .then(intBranch("sanity", 0, 100, SetCommand::setSanity))
                                .then(floatBranch("corruption", 0f, 150f, SetCommand::setCorruption))
                                .then(deepenBranch())
                                .then(maladyBranch())
                        )
        );
    }

    /**
     * Two paths: "class <class>" acts on the command's own player, and "class <target> <class>" on
     * a selected single player. A word argument stops at the first space.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> classBranch() {
        return Commands.m_82127_("class")
                .then(Commands.m_82129_("class", StringArgumentType.word())
                        .suggests(CLASS_SUGGESTIONS)
                        .executes(ctx -> runClass(ctx, sourcePlayer(ctx),
                                StringArgumentType.getString(ctx, "class"))))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("class", StringArgumentType.word())
                                .suggests(CLASS_SUGGESTIONS)
                                .executes(ctx -> runClass(ctx,
                                        EntityArgument.m_91474_(ctx, "target"),
                                        StringArgumentType.getString(ctx, "class")))));
    }

    /** `set malady <malady> <0-3>` and `set malady clear`. */
    private static LiteralArgumentBuilder<CommandSourceStack> maladyBranch() {
        // The "clear" literal is checked as its own child, so typing "clear" runs runMaladyClear
        // instead of being looked up as a malady name. Named maladies take an optional target
        // before a tier from 0 to 3.
        return Commands.m_82127_("malady")
                .then(Commands.m_82127_("clear")
                        .executes(ctx -> runMaladyClear(ctx, sourcePlayer(ctx)))
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .executes(ctx -> runMaladyClear(ctx, EntityArgument.m_91474_(ctx, "target")))))
                .then(Commands.m_82129_("malady", StringArgumentType.word())
                        .suggests(MALADY_SUGGESTIONS)
                        .then(Commands.m_82129_("tier", IntegerArgumentType.integer(0, 3))
                                .executes(ctx -> runMalady(ctx, sourcePlayer(ctx),
                                        StringArgumentType.getString(ctx, "malady"),
                                        IntegerArgumentType.getInteger(ctx, "tier"))))
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("tier", IntegerArgumentType.integer(0, 3))
                                        .executes(ctx -> runMalady(ctx, EntityArgument.m_91474_(ctx, "target"),
                                                StringArgumentType.getString(ctx, "malady"),
                                                IntegerArgumentType.getInteger(ctx, "tier"))))));
    }

    /**
     * The sense is typed as a free word and matched case-insensitively in runDeepen. The level is
     * bounded to 0 through 3 while parsing.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> deepenBranch() {
        return Commands.m_82127_("deepen")
                .then(Commands.m_82129_("sense", StringArgumentType.word())
                        .suggests(SENSE_SUGGESTIONS)
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(0, 3))
                                .executes(ctx -> runDeepen(ctx, sourcePlayer(ctx),
                                        StringArgumentType.getString(ctx, "sense"),
                                        IntegerArgumentType.getInteger(ctx, "level"))))
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("level", IntegerArgumentType.integer(0, 3))
                                        .executes(ctx -> runDeepen(ctx,
                                                EntityArgument.m_91474_(ctx, "target"),
                                                StringArgumentType.getString(ctx, "sense"),
                                                IntegerArgumentType.getInteger(ctx, "level"))))));
    }

    /**
     * Shared builder for integer stats: name is both the literal the admin types and the stat
     * label in the feedback message. Both the self path and the target path use the same bounds
     * and the same applier.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> intBranch(String name, int min, int max,
                                                                        ObjIntConsumer<ServerPlayer> applier) {
        return Commands.m_82127_(name)
                .then(Commands.m_82129_("value", IntegerArgumentType.integer(min, max))
                        .executes(ctx -> runInt(ctx, name, sourcePlayer(ctx),
                                IntegerArgumentType.getInteger(ctx, "value"), applier)))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(min, max))
                                .executes(ctx -> runInt(ctx, name, EntityArgument.m_91474_(ctx, "target"),
                                        IntegerArgumentType.getInteger(ctx, "value"), applier))));
    }

    /**
     * Float counterpart of intBranch. The applier is a BiConsumer, so the parsed float is boxed to
     * Float when passed in.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> floatBranch(String name, float min, float max,
                                                                          java.util.function.BiConsumer<ServerPlayer, Float> applier) {
        return Commands.m_82127_(name)
                .then(Commands.m_82129_("value", FloatArgumentType.floatArg(min, max))
                        .executes(ctx -> runFloat(ctx, name, sourcePlayer(ctx),
                                FloatArgumentType.getFloat(ctx, "value"), applier)))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("value", FloatArgumentType.floatArg(min, max))
                                .executes(ctx -> runFloat(ctx, name, EntityArgument.m_91474_(ctx, "target"),
                                        FloatArgumentType.getFloat(ctx, "value"), applier))));
    }

    /**
     * Validates the class name, then replaces the target's class through the class capability and
     * unlocks that class's poem when one is registered.
     */
    private static int runClass(CommandContext<CommandSourceStack> ctx, ServerPlayer target,
                                String name) throws CommandSyntaxException {
        // sourcePlayer returns null when the command comes from the console or a non-player entity
        // and no target was given.
        if (target == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Specify a target player or run as a player"));
            return 0;
        }
        // Lowercasing with Locale.ROOT makes "Numb" or "NUMB" match the list and keeps the
        // uppercase conversion below independent of the server locale.
        String lower = name.toLowerCase(Locale.ROOT);
        if (!VALID_CLASSES.contains(lower)) {
            ctx.getSource().m_81352_(
                    Component.m_237113_("Invalid class. Valid: " + String.join(", ", VALID_CLASSES)));
            return 0;
        }
        // Example: "shattered" becomes "THE_SHATTERED". The list check above ensures only listed
        // names reach valueOf.
        IPlayerClassData.AfflictionClass cls =
                IPlayerClassData.AfflictionClass.valueOf("THE_" + lower.toUpperCase(Locale.ROOT));
        target.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            // Same carry-over wipe as a regular class change before the new class is applied.
            ClassResetService.wipeClassState(target, data);
            // The wipe runs first so the new class and chosen flag are not cleared along with the
            // old class state.
            data.setAfflictionClass(cls);
            data.setHasChosenClass(true);
            var chosen = ClassRegistry.getClass(cls);
            // getClass may return null; then the class is still set but no selection hook runs.
            if (chosen != null) chosen.onClassSelected(target, data);
            // Only the Unfed class needs its hunger state set up at selection time here.
            if (cls == IPlayerClassData.AfflictionClass.THE_UNFED) {
                AfflictionEffectHandler.initUnfedHunger(target);
            }
            // The class packet goes before the draft packet; both are sent even when the new class
            // is not Shattered.
            ModNetworking.sendToPlayer(new SyncClassDataPacket(data), target);
            // Re-sync the draft so the target sees it immediately.
            ModNetworking.sendToPlayer(new SyncShatteredDraftPacket(data), target);
            // This message passes true as the second argument, unlike the numeric, malady and
            // deepen setters, which pass false.
            ctx.getSource().m_288197_(
                    () -> Component.m_237113_("Set " + target.m_7755_().getString() + "'s class to " + cls.getName()),
                    true);
            // The § codes are Minecraft chat formatting codes that color the prefix and the
            // message.
            target.m_213846_(Component.m_237113_("§6[Sensory Abyss] §fYour class has been set to " + cls.getName() + " by an admin."));
            ResourceLocation poemId = PoemRegistry.classPoem(cls);
            if (poemId != null) PoemUnlocker.unlock(target, poemId);
        });
        // Returns 1 even when the target has no class capability, in which case nothing above ran.
        return 1;
    }

    /**
     * Runs the setter, then echoes the requested value, not a value read back from the capability.
     */
    private static int runInt(CommandContext<CommandSourceStack> ctx, String stat, ServerPlayer target,
                              int value, ObjIntConsumer<ServerPlayer> applier) {
        if (target == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Specify a target player or run as a player"));
            return 0;
        }
        // The applier does its own capability lookup and sync; when the capability is absent it
        // writes nothing, yet this method still reports success.
        applier.accept(target, value);
        ctx.getSource().m_288197_(
                () -> Component.m_237113_("Set " + target.m_7755_().getString() + " " + stat + " = " + value),
                false);
        return 1;
    }

    /**
     * Same flow as runInt for float stats; the echoed value is the parsed float, such as 75.0.
     */
    private static int runFloat(CommandContext<CommandSourceStack> ctx, String stat, ServerPlayer target,
                                float value, java.util.function.BiConsumer<ServerPlayer, Float> applier) {
        if (target == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Specify a target player or run as a player"));
            return 0;
        }
        applier.accept(target, value);
        ctx.getSource().m_288197_(
                () -> Component.m_237113_("Set " + target.m_7755_().getString() + " " + stat + " = " + value),
                false);
        return 1;
    }

    /** `set malady <tag> <tier>` — force a malady to the given tier (0 clears). */
    private static int runMalady(CommandContext<CommandSourceStack> ctx, ServerPlayer target, String name, int tier) {
        // Same null-target guard as every run method.
        if (target == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Specify a target player or run as a player"));
            return 0;
        }
        // byName returns null for a name it does not know; the error then lists every config id so
        // the admin can retype.
        Malady malady = Malady.byName(name);
        if (malady == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Unknown malady '" + name + "'. Valid: "
                    + java.util.Arrays.stream(Malady.values()).map(Malady::configId).reduce((a, b) -> a + ", " + b).orElse("")));
            return 0;
        }
        target.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> {
            // The tier is already limited to 0 through 3 by the argument type.
            data.setMaladyTier(malady, tier);
            ModNetworking.sendToPlayer(new SyncSanityDataPacket(data), target);
        });
        // Example: tier 0 reads "cleared", tier 2 reads "set to tier 2".
        String verb = tier == 0 ? "cleared" : "set to tier " + tier;
        ctx.getSource().m_288197_(
                () -> Component.m_237113_("Malady " + malady.getDisplayName() + " " + verb + " on " + target.m_7755_().getString()),
                false);
        return 1;
    }

    /** `set deepen <sense> <0-3>` — sets the per-sense deepen level. */
    private static int runDeepen(CommandContext<CommandSourceStack> ctx, ServerPlayer target, String name, int level) {
        if (target == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Specify a target player or run as a player"));
            return 0;
        }
        // Linear search over the sense enum, comparing the typed word to each constant's name
        // while ignoring case, so it accepts exactly the lowercase ids that SENSE_SUGGESTIONS
        // offers.
        SenseType sense = null;
        for (SenseType s : SenseType.values()) {
            if (s.name().equalsIgnoreCase(name)) { sense = s; break; }
        }
        if (sense == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Unknown sense '" + name + "'. Valid: "
                    + java.util.Arrays.stream(SenseType.values()).map(SetCommand::senseId).reduce((a, b) -> a + ", " + b).orElse("")));
            return 0;
        }
        // sense is reassigned in the loop, so the lambda below needs this effectively final copy.
        SenseType picked = sense;
        target.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(data -> {
            data.setDeepenLevel(picked, level);
            ModNetworking.sendToPlayer(SyncCorruptionDataPacket.fromCap(data), target);
        });
        // The feedback shows the corruption cap for the new level, rounded to a whole number, so
        // the admin sees the effect of the level.
        ctx.getSource().m_288197_(
                () -> Component.m_237113_("Set " + target.m_7755_().getString() + " " + senseId(picked)
                        + " deepen = " + level + " (cap " + Math.round(CorruptionTuning.capFor(level)) + ")"),
                false);
        return 1;
    }

    /** `set malady clear` — strip every malady. */
    private static int runMaladyClear(CommandContext<CommandSourceStack> ctx, ServerPlayer target) {
        // Same null-target guard as every run method.
        if (target == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Specify a target player or run as a player"));
            return 0;
        }
        target.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> {
            // Replacing the whole map with an empty one removes every malady in a single call, not
            // tier by tier.
            data.setMaladies(java.util.Collections.emptyMap());
            ModNetworking.sendToPlayer(new SyncSanityDataPacket(data), target);
        });
        ctx.getSource().m_288197_(
                () -> Component.m_237113_("Cleared all Maladies on " + target.m_7755_().getString()),
                false);
        return 1;
    }

    // --- Setters ---
    private static void setSanity(ServerPlayer p, int v) {
        // Value range 0 to 100 is enforced by the sanity branch before this runs.
        p.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> {
            data.setSanity(v);
            ModNetworking.sendToPlayer(new SyncSanityDataPacket(data), p);
        });
    }

    /**
     * The typed total is split evenly across all senses by float division; if there were five
     * senses, 150 would give each 30. The packet is sent once, after every sense is written.
     */
    private static void setCorruption(ServerPlayer p, float v) {
        p.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(data -> {
            float share = v / SenseType.values().length;
            for (SenseType sense : SenseType.values()) {
                data.setCorruption(sense, share);
            }
            ModNetworking.sendToPlayer(SyncCorruptionDataPacket.fromCap(data), p);
        });
    }

    /**
     * Overwrites class XP directly; the level is not recalculated here.
     */
    private static void setXp(ServerPlayer p, int v) {
        p.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            data.setClassXP(v);
            ModNetworking.sendToPlayer(new SyncClassDataPacket(data), p);
        });
    }

    /** `set addxp <amount>` — adds the amount straight onto the current class XP. */
    private static void addXp(ServerPlayer p, int delta) {
        // The sum uses int arithmetic, so a total above Integer.MAX_VALUE wraps to a negative
        // number before reaching setClassXP.
        p.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            data.setClassXP(data.getClassXP() + delta);
            ModNetworking.sendToPlayer(new SyncClassDataPacket(data), p);
        });
    }

    private static void setLevel(ServerPlayer p, int v) {
        // Re-apply the level-based attributes and forging after changing the level, then sync.
        p.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            data.setClassLevel(v);
            // The level is stored first because the attribute and forging steps read it from data;
            // the sync packet goes last so the client sees the final state.
            ProgressionAttributeHandler.applyAll(p, data);
            ElementForgingManager.apply(p, data);
            ModNetworking.sendToPlayer(new SyncClassDataPacket(data), p);
        });
    }

    /**
     * Writes current mana as typed, from 0 upward; the sync packet carries the whole mana
     * capability.
     */
    private static void setMana(ServerPlayer p, int v) {
        p.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(data -> {
            data.setMana(v);
            ModNetworking.sendToPlayer(new SyncManaDataPacket(data), p);
        });
    }

    /**
     * Minimum 1 comes from the maxmana branch; current mana is not touched here.
     */
    private static void setMaxMana(ServerPlayer p, int v) {
        p.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(data -> {
            data.setMaxMana(v);
            ModNetworking.sendToPlayer(new SyncManaDataPacket(data), p);
        });
    }

    /** Sense tag as typed in `/set deepen` (the enum name, lowercased). */
    private static String senseId(SenseType sense) {
        // Locale.ROOT keeps the id stable across server locales, so it matches the
        // case-insensitive lookup in runDeepen.
        return sense.name().toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * Returns the running entity only when it is a ServerPlayer, and null otherwise, which each
     * run method checks before acting.
     */
    private static ServerPlayer sourcePlayer(CommandContext<CommandSourceStack> ctx) {
        return ctx.getSource().m_81373_() instanceof ServerPlayer p ? p : null;
    }
}
