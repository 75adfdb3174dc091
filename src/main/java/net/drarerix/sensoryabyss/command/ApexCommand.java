/*
 * Registers a Brigadier command tree whose leaves each edit the invoking player's class-data
 * capability for the Apex body: which mutation is live in each body-part slot, which parts and
 * mutations are unlocked, and how many trials are completed. Every executor first calls
 * apexPlayer, which resolves the source to a ServerPlayer with the Corpse Eater subclass or
 * reports why not. A null there ends the command with result 0. Changes to live mutations or
 * trials are followed by ApexPartsVisualSync.broadcastToTrackers, while part unlocks play
 * ApexTrials.playPartGrownFx instead. Slots are addressed by BodyPart ordinal, so enum order and
 * slot index must stay in step.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Locale;

import net.drarerix.sensoryabyss.capability.Caps;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.apex.ApexMutation;
import net.drarerix.sensoryabyss.classes.apex.ApexTrials;
import net.drarerix.sensoryabyss.classes.subclasses.taste.CorpseEaterSubclass;
import net.drarerix.sensoryabyss.event.ApexPartsVisualSync;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * /sensoryabyss apex ... — Apex Predator controls. Requires op level 2 and the
 * Corpse Eater subclass. Every sub-command writes through to the existing
 * player class data capability.
 *
 * Mutations are looked up by ApexMutation.id.
 */
public final class ApexCommand {

    /**
     * Static holder only; never instantiated.
     */
    private ApexCommand() {}

    /**
     * Offers the body-part enum names in lower case for the unlock part argument. unlockPart
     * upper-cases input with Locale.ROOT, so a suggestion maps back to its constant as long as
     * constant names are upper case.
     */
    private static final SuggestionProvider<CommandSourceStack> PART_SUGGESTIONS = (ctx, builder) ->
            SharedSuggestionProvider.m_82981_(
                    java.util.Arrays.stream(CorpseEaterSubclass.BodyPart.values())
                            .map(p -> p.name().toLowerCase(Locale.ROOT)),
                    builder);

    /**
     * The permission check sits on the apex node, so it guards every sub-command beneath it. Each
     * executor returns 1 on success and 0 when apexPlayer or its own argument lookup rejects the
     * call. The trials count is bounded to 1..64 by the argument type, so out-of-range values are
     * rejected before addTrials runs.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("sensoryabyss")
                .then(Commands.m_82127_("apex")
                        .requires(s -> s.m_6761_(2))

                        // apex part <mutationId> — make one mutation live in its part.
                        .then(Commands.m_82127_("part")
                                .then(Commands.m_82129_("mutation", StringArgumentType.word())
                                        .executes(ctx -> setPart(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "mutation")))))

                        // apex all — every mutation made live in its part.
                        .then(Commands.m_82127_("all")
                                .executes(ctx -> fillAll(ctx.getSource())))

                        // apex clear — clear the live mutation of every part.
                        .then(Commands.m_82127_("clear")
                                .executes(ctx -> clear(ctx.getSource())))

                        // apex trials n — add n completed trials.
                        .then(Commands.m_82127_("trials")
                                .then(Commands.m_82129_("n", IntegerArgumentType.integer(1, 64))
                                        .executes(ctx -> addTrials(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "n")))))

                        // apex unlock parts — grow all six parts; mutations stay locked.
                        // apex unlock part <name> — grow one part.
                        // apex unlock mutations — unlock every mutation.
                        // apex unlock all — both, with no mutation made live.
                        .then(Commands.m_82127_("unlock")
                                .then(Commands.m_82127_("parts")
                                        .executes(ctx -> unlockAllParts(ctx.getSource())))
                                .then(Commands.m_82127_("part")
                                        .then(Commands.m_82129_("part", StringArgumentType.word())
                                                .suggests(PART_SUGGESTIONS)
                                                .executes(ctx -> unlockPart(ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "part")))))
                                .then(Commands.m_82127_("mutations")
                                        .executes(ctx -> unlockMutations(ctx.getSource())))
                                .then(Commands.m_82127_("all")
                                        .executes(ctx -> unlockEverything(ctx.getSource()))))

                        // apex lock parts — lock the parts again.
                        .then(Commands.m_82127_("lock")
                                .then(Commands.m_82127_("parts")
                                        .executes(ctx -> lockParts(ctx.getSource()))))));
    }

    /**
     * The slot comes from the mutation's own part, so the caller cannot pick it, and the new id
     * replaces whatever was live in that slot.
     */
    private static int setPart(CommandSourceStack source, String id) {
        ServerPlayer player = apexPlayer(source);
        if (player == null) return 0;
        ApexMutation m = ApexMutation.byId(id);
        // An unknown id yields result 0 and an error listing every valid id joined by commas.
        if (m == null) {
            source.m_81352_(Component.m_237113_("§cUnknown mutation: " + id
                    + "\n§7" + java.util.Arrays.stream(ApexMutation.values())
                    .map(x -> x.id).reduce((a, b) -> a + ", " + b).orElse("")));
            return 0;
        }
        // apexPlayer has already found this capability, so the body runs. The broadcast follows
        // the write so that trackers see the new slot value.
        Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            data.setLiveMutation(m.part.ordinal(), m.id);
            ApexPartsVisualSync.broadcastToTrackers(player);
            source.m_288197_(() -> Component.m_237113_("§6✦ " + m.part + " → §f" + m.displayName), false);
        });
        return 1;
    }

    private static int fillAll(CommandSourceStack source) {
        ServerPlayer player = apexPlayer(source);
        if (player == null) return 0;
        Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            // Writes mutations in declaration order. Where several share a part, each overwrites
            // the one before, so the last declared for that part ends up live. For example, with
            // two mutations on the same part, only the second stays.
            for (ApexMutation m : ApexMutation.values()) {
                data.setLiveMutation(m.part.ordinal(), m.id);
            }
            ApexPartsVisualSync.broadcastToTrackers(player);
            source.m_288197_(() -> Component.m_237113_("§6✦ Every part grown (passives live)."), false);
        });
        return 1;
    }

    private static int clear(CommandSourceStack source) {
        ServerPlayer player = apexPlayer(source);
        if (player == null) return 0;
        Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            // Walks slots 0 to 5 by index rather than over BodyPart, so it covers exactly six
            // slots. It writes an empty id into each.
            for (int i = 0; i < 6; i++) {
                data.setLiveMutation(i, "");
            }
            ApexPartsVisualSync.broadcastToTrackers(player);
            source.m_288197_(() -> Component.m_237113_("§6✦ Body stripped bare."), false);
        });
        return 1;
    }

    private static int addTrials(CommandSourceStack source, int n) {
        ServerPlayer player = apexPlayer(source);
        if (player == null) return 0;
        Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            // Calls addTrialCompleted once per trial instead of setting a total, so n = 3 adds
            // three to whatever count exists. The feedback reads the total back afterwards.
            for (int i = 0; i < n; i++) data.addTrialCompleted();
            ApexPartsVisualSync.broadcastToTrackers(player);
            source.m_288197_(() -> Component.m_237113_("§6✦ Trials completed → §f" + data.getTrialsCompleted()), false);
        });
        return 1;
    }

    /**
     * Unlocks one part per BodyPart ordinal, then plays the growth effect once for the whole
     * batch. Live slots and mutation unlocks are untouched, and no visual broadcast is sent.
     */
    private static int unlockAllParts(CommandSourceStack source) {
        ServerPlayer player = apexPlayer(source);
        if (player == null) return 0;
        Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            for (CorpseEaterSubclass.BodyPart p : CorpseEaterSubclass.BodyPart.values()) {
                data.unlockApexPart(p.ordinal());
            }
            ApexTrials.playPartGrownFx(player);
            source.m_288197_(() -> Component.m_237113_("§6✦ All six parts grown. §7Their mutations are still locked — §f/sa apex unlock mutations§7."), false);
        });
        return 1;
    }

    private static int unlockPart(CommandSourceStack source, String name) {
        ServerPlayer player = apexPlayer(source);
        if (player == null) return 0;
        CorpseEaterSubclass.BodyPart part;
        try {
            // valueOf throws IllegalArgumentException for anything that is not a constant name
            // after upper-casing, such as a misspelt part. The catch turns that into result 0 with
            // the valid names listed in lower case.
            part = CorpseEaterSubclass.BodyPart.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            source.m_81352_(Component.m_237113_("§cUnknown part: " + name
                    + "\n§7" + java.util.Arrays.stream(CorpseEaterSubclass.BodyPart.values())
                    .map(p -> p.name().toLowerCase(Locale.ROOT)).reduce((a, b) -> a + ", " + b).orElse("")));
            return 0;
        }
        Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            data.unlockApexPart(part.ordinal());
            ApexTrials.playPartGrownFx(player);
            source.m_288197_(() -> Component.m_237113_("§6✦ " + part + " grown."), false);
        });
        return 1;
    }

    /**
     * Only records each mutation as unlocked. No slot changes, so neither a visual broadcast nor a
     * growth effect follows.
     */
    private static int unlockMutations(CommandSourceStack source) {
        ServerPlayer player = apexPlayer(source);
        if (player == null) return 0;
        Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            for (ApexMutation m : ApexMutation.values()) {
                data.unlockMutation(m.id);
            }
            source.m_288197_(() -> Component.m_237113_("§6✦ " + ApexMutation.values().length
                    + " mutations unlocked §7(standby — click one on the Body screen to make it live)."), false);
        });
        return 1;
    }

    /**
     * Runs the part loop of unlockAllParts, then the mutation loop of unlockMutations, and plays
     * the effect once at the end. No mutation is made live.
     */
    private static int unlockEverything(CommandSourceStack source) {
        ServerPlayer player = apexPlayer(source);
        if (player == null) return 0;
        Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            for (CorpseEaterSubclass.BodyPart p : CorpseEaterSubclass.BodyPart.values()) {
                data.unlockApexPart(p.ordinal());
            }
            for (ApexMutation m : ApexMutation.values()) {
                data.unlockMutation(m.id);
            }
            ApexTrials.playPartGrownFx(player);
            source.m_288197_(() -> Component.m_237113_(
                    "§6✦ Body fully unlocked. §7Seat them from the Body screen, or §f/sa apex all§7 to make one live in every part."), false);
        });
        return 1;
    }

    private static int lockParts(CommandSourceStack source) {
        ServerPlayer player = apexPlayer(source);
        if (player == null) return 0;
        Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            // Zero clears the whole parts mask in one write, relocking every part at once.
            data.setApexPartsMask(0);
            source.m_288197_(() -> Component.m_237113_(
                    "§6✦ Parts re-locked. §7Growths already live keep drawing — §f/sa apex clear§7 to strip them."), false);
        });
        return 1;
    }

    /** The player, or null with feedback if they aren't a Corpse Eater. */
    private static ServerPlayer apexPlayer(CommandSourceStack source) {
        // Sources without a ServerPlayer entity, such as the console, stop here with a message.
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("Must be a player"));
            return null;
        }
        // If the capability is absent, the method returns null without sending any feedback, so
        // the command just ends with 0.
        IPlayerClassData data = Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        if (data == null) return null;
        // Having no subclass and having any other subclass both get the same hint.
        if (!data.hasSubclass() || data.getSubclass() != IPlayerClassData.Subclass.CORPSE_EATER) {
            source.m_81352_(Component.m_237113_("§cNot an Apex Predator. Use §f/sa set subclass corpse_eater§c first."));
            return null;
        }
        return player;
    }
}
