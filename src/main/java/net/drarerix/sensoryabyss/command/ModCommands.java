/*
 * Builds the mod's command tree each time RegisterCommandsEvent fires. It first lets each listed
 * command class register its own root on the shared dispatcher. It then registers the sensoryabyss
 * root with gui, reload, difficulty and debug branches, and finally an sa root that redirects into
 * it. The executors hand off to private helpers in this class. Depending on the branch, these send
 * an OpenGuiPacket to the caller, read or change difficulty through DifficultySavedData,
 * DifficultyTuning and DifficultyService, or call the ritual and stand-field debug hooks.
 * Executors return 0 when they refuse a source or an input, and 1 or a count otherwise.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Optional;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.difficulty.DifficultyCategory;
import net.drarerix.sensoryabyss.difficulty.DifficultyMode;
import net.drarerix.sensoryabyss.difficulty.DifficultySavedData;
import net.drarerix.sensoryabyss.difficulty.DifficultyService;
import net.drarerix.sensoryabyss.difficulty.DifficultyTuning;
import net.drarerix.sensoryabyss.entity.horror.hunter.StandFieldSpawner;
import net.drarerix.sensoryabyss.magic.ritual.RitualDefinition;
import net.drarerix.sensoryabyss.magic.ritual.RitualManager;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.OpenGuiPacket;
import net.drarerix.sensoryabyss.recipe.RitualRecipeLookup;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers all Sensory Abyss commands.
 *
 * /sensoryabyss gui class             - Opens class selection
 * /sensoryabyss gui proficiency       - Opens initial proficiency allocation
 * /sensoryabyss gui proficiency <n>   - Opens level-up proficiency (n=2..18)
 * /sensoryabyss gui proficiency 1     - Opens initial proficiency again
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class ModCommands {

    /**
     * Forge calls this static method because of the class-level EventBusSubscriber annotation.
     * Making it non-static or removing the SubscribeEvent annotation would silently leave every
     * command below unregistered.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Sub-command registrations
        SetCommand.register(dispatcher);
        // Each helper registers its own root on the same dispatcher, so two helpers using the same
        // root name would merge or clash in one tree rather than fail loudly.
        SetClassCommand.register(dispatcher);
        SetSanityCommand.register(dispatcher);
        SetCorruptionCommand.register(dispatcher);
        DebugTestCommand.register(dispatcher);
        LabyrinthCommand.register(dispatcher);
        DreamCommand.register(dispatcher);
        StormCommand.register(dispatcher);
        ShatteredCommand.register(dispatcher);
        NumbAuditCommand.register(dispatcher);
        UnfedCommand.register(dispatcher);
        BlindedEyeCommand.register(dispatcher);
        DeafenedCommand.register(dispatcher);
        VfxCommand.register(dispatcher);
        RespecCommand.register(dispatcher);
        SeasonCommand.register(dispatcher);
        PackLockCommand.register(dispatcher);
        PartyCommand.register(dispatcher);
        SpellCommand.register(dispatcher);
        MutationVariantCommand.register(dispatcher);
        ApexCommand.register(dispatcher);
        HealingCommand.register(dispatcher);

        // The sensoryabyss root has to be registered before the sa alias further down. That alias
        // looks the child up by name from the dispatcher root, and Brigadier returns null for a
        // name that is not registered yet.
        dispatcher.register(
            Commands.m_82127_("sensoryabyss")
                // /sensoryabyss gui class
                .then(Commands.m_82127_("gui")
                    .then(Commands.m_82127_("class")
                        .executes(ctx -> openClassGui(ctx.getSource())))
                    .then(Commands.m_82127_("proficiency")
                        .executes(ctx -> openProficiencyGui(ctx.getSource(), true, 1))
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 18))
                            .executes(ctx -> {
                                int level = IntegerArgumentType.getInteger(ctx, "level");
                                // Level 1 maps back to the initial allocation screen, so "gui
                                // proficiency 1" behaves like the bare "gui proficiency" node. Any
                                // level from 2 to 18 opens the level-up screen with that number;
                                // for example, 5 sends PROFICIENCY_LEVEL carrying 5. The
                                // integer(1, 18) bound rejects anything else before this lambda
                                // runs.
                                boolean isInitial = (level == 1);
                                return openProficiencyGui(ctx.getSource(), isInitial, level);
                            })
                        )
                    )
                )
                // /sensoryabyss reload - report how many ritual recipes are loaded
                .then(Commands.m_82127_("reload")
                    .requires(source -> source.m_6761_(2))
                    .executes(ctx -> {
                        // Only reports the size of what RitualRecipeLookup currently holds for
                        // this level and re-reads nothing. The count is also the return value, so
                        // an empty recipe set returns 0 even though the command succeeded.
                        int rituals = RitualRecipeLookup.getAll(ctx.getSource().m_81372_()).size();
                        ctx.getSource().m_288197_(() -> Component.m_237113_(
                            "§aRitual recipes loaded: §f" + rituals + " §8(use /reload to re-read datapacks)"), true);
                        return rituals;
                    })
                )
                // /sensoryabyss difficulty <easy|medium|hard|expert>
                .then(Commands.m_82127_("difficulty")
                    .executes(ctx -> queryDifficulty(ctx.getSource()))
                    .then(Commands.m_82127_("easy").requires(source -> source.m_6761_(2))
                        .executes(ctx -> setDifficulty(ctx.getSource(), DifficultyMode.EASY)))
                    .then(Commands.m_82127_("medium").requires(source -> source.m_6761_(2))
                        .executes(ctx -> setDifficulty(ctx.getSource(), DifficultyMode.MEDIUM)))
                    .then(Commands.m_82127_("hard").requires(source -> source.m_6761_(2))
                        .executes(ctx -> setDifficulty(ctx.getSource(), DifficultyMode.HARD)))
                    .then(Commands.m_82127_("expert").requires(source -> source.m_6761_(2))
                        .executes(ctx -> setDifficulty(ctx.getSource(), DifficultyMode.EXPERT)))
                    // /sensoryabyss difficulty mob <easy|medium|hard|expert> - mob stats / spawns / detection scaling
                    .then(Commands.m_82127_("mob")
                        .executes(ctx -> queryMobDifficulty(ctx.getSource()))
                        .then(Commands.m_82127_("easy").requires(source -> source.m_6761_(2))
                            .executes(ctx -> setMobDifficulty(ctx.getSource(), DifficultyMode.EASY)))
                        .then(Commands.m_82127_("medium").requires(source -> source.m_6761_(2))
                            .executes(ctx -> setMobDifficulty(ctx.getSource(), DifficultyMode.MEDIUM)))
                        .then(Commands.m_82127_("hard").requires(source -> source.m_6761_(2))
                            .executes(ctx -> setMobDifficulty(ctx.getSource(), DifficultyMode.HARD)))
                        .then(Commands.m_82127_("expert").requires(source -> source.m_6761_(2))
                            .executes(ctx -> setMobDifficulty(ctx.getSource(), DifficultyMode.EXPERT)))
                    )
                )
                // /sensoryabyss debug - admin-only debug commands
                .then(Commands.m_82127_("debug")
                    .requires(source -> source.m_6761_(2))
                    // /sensoryabyss debug info
                    .then(Commands.m_82127_("info")
                        .executes(ctx -> showDebugInfo(ctx.getSource())))
                    // /sensoryabyss debug ritual force <id> - force-complete a ritual at the player's position
                    .then(Commands.m_82127_("ritual")
                        .then(Commands.m_82127_("force")
                            .then(Commands.m_82129_("id", StringArgumentType.string())
                                .suggests((ctx, builder) -> {
                                    // Suggests every ritual id the lookup knows. escapeIfRequired
                                    // wraps an id in quotes when it has characters outside
                                    // Brigadier's unquoted set, such as ':', so the suggestion
                                    // parses back as a single string argument.
                                    RitualRecipeLookup.getAll(ctx.getSource().m_81372_())
                                        .forEach(r -> builder.suggest(StringArgumentType.escapeIfRequired(r.id())));
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> {
                                    String id = StringArgumentType.getString(ctx, "id");
                                    Entity entity = ctx.getSource().m_81373_();
                                    if (entity instanceof ServerPlayer player) {
                                        // The lookup uses the exact typed string. An unknown id
                                        // fails with 0 before anything in the world is touched.
                                        Optional<RitualDefinition> def = RitualRecipeLookup.getById(player.m_9236_(), id);
                                        if (def.isEmpty()) {
                                            ctx.getSource().m_81352_(Component.m_237113_("Unknown ritual: " + id));
                                            return 0;
                                        }
                                        // The cast is needed because forceComplete takes a
                                        // ServerLevel. The ritual is anchored at the position
                                        // given by m_20183_ on the calling player.
                                        RitualManager.forceComplete((ServerLevel) player.m_9236_(),
                                            player.m_20183_(), player, def.get());
                                        ctx.getSource().m_288197_(() -> Component.m_237113_(
                                            "§aForce-completed ritual: §f" + id), true);
                                        return 1;
                                    }
                                    ctx.getSource().m_81352_(Component.m_237113_("Must be a player"));
                                    return 0;
                                })))
                    )
                    // /sensoryabyss debug standfield spawn - place a Hunter stand field near the player
                    .then(Commands.m_82127_("standfield")
                        .then(Commands.m_82127_("spawn")
                            .executes(ctx -> {
                                Entity entity = ctx.getSource().m_81373_();
                                if (entity instanceof ServerPlayer player) {
                                    // debugSpawn returns a count, and any positive value counts as
                                    // success. A result of 0 is reported as no viable surface, and
                                    // the command then returns 0.
                                    boolean ok = StandFieldSpawner.debugSpawn(player) > 0;
                                    if (ok) {
                                        ctx.getSource().m_288197_(() -> Component.m_237113_(
                                            "§aStand field placed nearby (one of them is awake)"), true);
                                    } else {
                                        ctx.getSource().m_81352_(Component.m_237113_(
                                            "No viable surface for a stand field here"));
                                    }
                                    return ok ? 1 : 0;
                                }
                                ctx.getSource().m_81352_(Component.m_237113_("Must be a player"));
                                return 0;
                            })
                        )
                        .then(Commands.m_82127_("clear")
                            .executes(ctx -> {
                                Entity entity = ctx.getSource().m_81373_();
                                if (entity instanceof ServerPlayer player) {
                                    // The number removed by debugClear is both shown and returned.
                                    // The 160 in the message is fixed text and is not derived from
                                    // any value here.
                                    int n = StandFieldSpawner.debugClear(player);
                                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                                        "§aRemoved §f" + n + "§a stand(s) within 160 blocks"), true);
                                    return n;
                                }
                                ctx.getSource().m_81352_(Component.m_237113_("Must be a player"));
                                return 0;
                            })
                        )
                    )
                )
        );

        // Shorthand alias: /sa -> /sensoryabyss
        dispatcher.register(
            Commands.m_82127_("sa")
                .redirect(dispatcher.getRoot().getChild("sensoryabyss"))
        );

        SensoryAbyss.LOGGER.debug("Registered Sensory Abyss commands");
    }

    /**
     * Only a ServerPlayer can receive the packet. Any other source gets an error message and 0,
     * and nothing is sent.
     */
    private static int openClassGui(CommandSourceStack source) {
        if (source.m_81373_() instanceof ServerPlayer player) {
            source.m_288197_(() -> Component.m_237113_("Opening class selection GUI..."), false);
            ModNetworking.sendToPlayer(
                new OpenGuiPacket(OpenGuiPacket.GuiType.CLASS_SELECTION),
                player
            );
            return 1;
        }
        source.m_81352_(Component.m_237113_("This command must be run by a player"));
        return 0;
    }

    /**
     * The level is sent with both GUI types. For PROFICIENCY_INITIAL the callers above always pass
     * 1, so the client sees level 1 for the initial screen.
     */
    private static int openProficiencyGui(CommandSourceStack source, boolean isInitial, int level) {
        if (source.m_81373_() instanceof ServerPlayer player) {
            source.m_288197_(() -> Component.m_237113_("Opening proficiency GUI for level " + level + "..."), false);
            ModNetworking.sendToPlayer(
                new OpenGuiPacket(
                    isInitial ? OpenGuiPacket.GuiType.PROFICIENCY_INITIAL
                              : OpenGuiPacket.GuiType.PROFICIENCY_LEVEL,
                    level
                ),
                player
            );
            return 1;
        }
        source.m_81352_(Component.m_237113_("This command must be run by a player"));
        return 0;
    }

    /**
     * Reads both categories from the level's DifficultySavedData and prints each mode with the
     * multipliers DifficultyTuning derives from it. The detection multiplier appears only in
     * queryMobDifficulty. The method needs no player, so it works from a console, and it always
     * returns 1.
     */
    private static int queryDifficulty(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        DifficultySavedData data = DifficultySavedData.get(level);
        DifficultyMode classMode = data.getMode(DifficultyCategory.CLASS_PROGRESSION);
        DifficultyMode mobMode = data.getMode(DifficultyCategory.MOB_DIFFICULTY);

        source.m_288197_(() -> Component.m_237113_(
            "§7[Sensory Abyss] Class progression: §f" + classMode.displayName()
                + " §8(×" + DifficultyTuning.progression(classMode) + ")"
                + lockSuffix(DifficultyCategory.CLASS_PROGRESSION)), false);
        source.m_288197_(() -> Component.m_237113_(
            "§7[Sensory Abyss] Mob difficulty: §f" + mobMode.displayName()
                + " §8(stats ×" + DifficultyTuning.mobStat(mobMode)
                + ", spawns ×" + DifficultyTuning.mobSpawn(mobMode) + ")"
                + lockSuffix(DifficultyCategory.MOB_DIFFICULTY)), false);
        // The multipliers above are printed whatever this flag says, so this extra line is the
        // only sign in the output that scaling is turned off.
        if (!DifficultyTuning.scalingEnabled()) {
            source.m_288197_(() -> Component.m_237113_(
                "§8Difficulty scaling is disabled in the config — every multiplier reads 1.0."), false);
        }
        return 1;
    }

    /** Detailed mob-difficulty report. */
    private static int queryMobDifficulty(CommandSourceStack source) {
        // Unlike queryDifficulty, this skips class progression and adds the detection multiplier
        // plus the mode's mobDescription text as a second line.
        ServerLevel level = source.m_81372_();
        DifficultyMode mode = DifficultySavedData.get(level).getMode(DifficultyCategory.MOB_DIFFICULTY);

        source.m_288197_(() -> Component.m_237113_(
            "§7[Sensory Abyss] Mob difficulty: §f" + mode.displayName()
                + " §8(stats ×" + DifficultyTuning.mobStat(mode)
                + ", spawns ×" + DifficultyTuning.mobSpawn(mode)
                + ", detection ×" + DifficultyTuning.mobDetection(mode) + ")"
                + lockSuffix(DifficultyCategory.MOB_DIFFICULTY)), false);
        source.m_288197_(() -> Component.m_237113_("§8" + mode.mobDescription()), false);
        return 1;
    }

    /** Suffix flagging a locked category, shared by the difficulty query lines. */
    private static String lockSuffix(DifficultyCategory category) {
        // An unlocked category yields an empty string, so the query line simply ends after its
        // closing bracket.
        return DifficultyTuning.isLocked(category) ? " §c[locked by modpack config]" : "";
    }

    /** {@code /sensoryabyss difficulty <mode>} for class progression. */
    private static int setDifficulty(CommandSourceStack source, DifficultyMode mode) {
        // The plain difficulty node targets CLASS_PROGRESSION, not mobs. Mob scaling is changed
        // only through the mob sub-branch.
        return applyDifficulty(source, DifficultyCategory.CLASS_PROGRESSION, mode);
    }

    /** {@code /sensoryabyss difficulty mob <mode>} for mob stats / spawns / detection. */
    private static int setMobDifficulty(CommandSourceStack source, DifficultyMode mode) {
        return applyDifficulty(source, DifficultyCategory.MOB_DIFFICULTY, mode);
    }

    /**
     * Routes a change through {@link DifficultyService#setMode}. A failure notice is
     * sent here only when the source is not a player.
     */
    private static int applyDifficulty(CommandSourceStack source, DifficultyCategory category,
                                       DifficultyMode mode) {
        // A non-player source is passed to setMode as a null caller. The return value mirrors
        // setMode: 1 when the change was applied, 0 otherwise.
        ServerLevel level = source.m_81372_();
        ServerPlayer caller = source.m_81373_() instanceof ServerPlayer p ? p : null;
        boolean applied = DifficultyService.setMode(level, category, mode, caller);
        if (!applied) {
            // For a console or command-block source, the error text is chosen by isLocked. A
            // locked category gets the locked message, and any other refusal gets the disabled
            // message.
            if (caller == null) {
                source.m_81352_(Component.m_237113_(
                    DifficultyTuning.isLocked(category)
                        ? "Sensory Abyss difficulty is locked by this modpack's config."
                        : "Changing Sensory Abyss difficulty is disabled by this modpack's config."));
            }
            return 0;
        }
        return 1;
    }

    /**
     * A non-player source gets neither a header nor an error, just 0.
     */
    private static int showDebugInfo(CommandSourceStack source) {
        if (source.m_81373_() instanceof ServerPlayer player) {
            source.m_288197_(() -> Component.m_237113_("=== Sensory Abyss Debug Info ==="), false);
            
            // Each line is printed only when its capability is present, so a missing capability
            // silently drops that line. hasClass guards getAfflictionClass, so a classless player
            // prints None instead of calling getName on the class.
            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(classData -> {
                source.m_288197_(() -> Component.m_237113_(
                    "Class: " + (classData.hasClass() ? classData.getAfflictionClass().getName() : "None")
                ), false);
            });
            
            player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(sanityData -> {
                source.m_288197_(() -> Component.m_237113_(
                    "Sanity: " + sanityData.getSanity() + "/" + sanityData.getMaxSanity()
                ), false);
            });
            
            player.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(manaData -> {
                source.m_288197_(() -> Component.m_237113_(
                    "Mana: " + manaData.getMana() + "/" + manaData.getMaxMana()
                ), false);
            });

            return 1;
        }
        return 0;
    }
}
