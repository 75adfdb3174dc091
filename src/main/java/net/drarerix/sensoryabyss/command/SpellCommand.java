/*
 * Registers the /spell tree. Its player subcommands bind, clear and show ten quick-cast slots on
 * the grimoire's SPELLBOOK_DATA capability or list learned spells, and its gated subcommands learn
 * or forget spells. Bind and learn resolve typed spell text the same way: parseSpellId builds an
 * id, the registry is queried, and on failure a name or path match runs over all registered
 * spells. Learning and forgetting update PlayerSpellKnowledge and also the grimoire's own spell
 * list when findGrimoire finds one. Each handler wraps its work in a catch-all that turns any
 * exception into an "Error:" reply and result 0.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;
import java.util.Set;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.item.ISpellbookData;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.magic.spell.PlayerSpellKnowledge;
import net.drarerix.sensoryabyss.magic.spell.SpellRegistry;
import net.drarerix.sensoryabyss.util.GrimoireLookup;
import net.minecraft.ResourceLocationException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * /spell command: quick-cast slot binding, spell listing and op-only learn/forget tools.
 */
public class SpellCommand {
    // Suggestion provider for LEARNED spells only
    private static final SuggestionProvider<CommandSourceStack> LEARNED_SPELL_SUGGESTIONS = (ctx, builder) -> {
        // Only the path of each id is offered, so a learned spell outside the sensoryabyss
        // namespace is suggested by path alone. bindSpell then builds a sensoryabyss id from that
        // path and reaches the real spell through its path-matching fallback. Learned ids missing
        // from SpellRegistry are not suggested.
        ServerPlayer player = ctx.getSource().m_81375_();
        for (ResourceLocation id : PlayerSpellKnowledge.getLearnedSpells(player)) {
            AbstractSpell spell = SpellRegistry.getSpell(id);
            if (spell != null) {
                SharedSuggestionProvider.m_82970_(List.of(id.m_135815_()), builder);
            }
        }
        return builder.buildFuture();
    };

    // Suggestion provider for ALL registered spells (used by /spell learn)
    private static final SuggestionProvider<CommandSourceStack> ALL_SPELL_SUGGESTIONS = (ctx, builder) -> {
        // Offers every registered spell's path whether or not the player knows it, since learn
        // accepts spells the player does not know yet.
        for (AbstractSpell spell : SpellRegistry.getAllSpells()) {
            builder.suggest(spell.getId().m_135815_());
        }
        return builder.buildFuture();
    };

    /**
     * learnall, forgetall and learn each carry the same requires check, while bind, list, slots
     * and clear carry none.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Both slot arguments accept only 1 to 10, and the greedy string arguments take the rest
        // of the input, so spell names with spaces need no quotes.
        dispatcher.register(Commands.m_82127_("spell")
                .then(Commands.m_82127_("bind")
                        .then(Commands.m_82129_("slot", IntegerArgumentType.integer(1, 10))
                                .then(Commands.m_82129_("spell", StringArgumentType.greedyString())
                                        .suggests(LEARNED_SPELL_SUGGESTIONS)
                                        .executes(SpellCommand::bindSpell))))
                .then(Commands.m_82127_("list")
                        .executes(SpellCommand::listSpells))
                .then(Commands.m_82127_("slots")
                        .executes(SpellCommand::showSlots))
                .then(Commands.m_82127_("clear")
                        .then(Commands.m_82129_("slot", IntegerArgumentType.integer(1, 10))
                                .executes(SpellCommand::clearSlot)))
                // /spell learnall (op only)
                .then(Commands.m_82127_("learnall")
                        .requires(source -> source.m_6761_(2))
                        .executes(SpellCommand::learnAll))
                // /spell forgetall (op only)
                .then(Commands.m_82127_("forgetall")
                        .requires(source -> source.m_6761_(2))
                        .executes(SpellCommand::forgetAll))
                // /spell learn <spell> (op only)
                .then(Commands.m_82127_("learn")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("spell", StringArgumentType.greedyString())
                                .suggests(ALL_SPELL_SUGGESTIONS)
                                .executes(SpellCommand::learnSpell)))
        );
    }

    private static int bindSpell(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = ctx.getSource().m_81375_();
            // The 1-based argument becomes a 0-based index: typing 3 stores into index 2, and the
            // reply adds the 1 back.
            int slot = IntegerArgumentType.getInteger(ctx, "slot") - 1;
            String spellArg = StringArgumentType.getString(ctx, "spell");

            ItemStack grimoire = findGrimoire(player);
            if (grimoire == null) {
                ctx.getSource().m_81352_(Component.m_237113_("You don't have a Grimoire!"));
                return 0;
            }

            // Text containing ':' is parsed as a full id. Anything else goes into the
            // "sensoryabyss" namespace. Text that ResourceLocation rejects goes straight to the
            // name-matching fallback below.
            ResourceLocation spellId = parseSpellId(spellArg);
            // A null from parseSpellId skips the registry lookup and goes straight to the fallback
            // below.
            AbstractSpell spell = spellId != null ? SpellRegistry.getSpell(spellId) : null;
            
            if (spell == null) {
                // Try case-insensitive match
                for (AbstractSpell s : SpellRegistry.getAllSpells()) {
                    // Both sides are lowercased with spaces turned into underscores, so "some
                    // spell" and "SOME_SPELL" both match a spell named Some Spell. The second test
                    // compares the raw argument with the id path exactly and is case-sensitive.
                    // The first match in getAllSpells order wins.
                    if (s.getName().toLowerCase().replace(" ", "_").equals(spellArg.toLowerCase().replace(" ", "_")) ||
                        s.getId().m_135815_().equals(spellArg)) {
                        spell = s;
                        spellId = s.getId();
                        break;
                    }
                }
            }
            
            if (spell == null) {
                ctx.getSource().m_81352_(Component.m_237113_("Unknown spell: " + spellArg));
                return 0;
            }

            // A registered spell is still refused if unlearned; the check uses spellId, which the
            // fallback may have replaced with the matched spell's real id.
            if (!PlayerSpellKnowledge.knowsSpell(player, spellId)) {
                ctx.getSource().m_81352_(Component.m_237113_("You haven't learned " + spell.getName() + "!"));
                return 0;
            }

            // Effectively final variables for lambda
            final ResourceLocation finalId = spellId;
            // spell and spellId are reassigned above, so the lambda can only capture these
            // single-assignment copies.
            final AbstractSpell finalSpell = spell;
            
            // If the grimoire lacks the capability nothing is stored and no reply is sent, yet the
            // command still returns 1.
            grimoire.getCapability(ModCapabilities.SPELLBOOK_DATA).ifPresent(data -> {
                data.setQuickCastSpell(slot, finalId);
                player.m_213846_(Component.m_237113_("§aSpell §e" + finalSpell.getName() + " §abound to slot §6" + (slot + 1)));
            });
            return 1;
        } catch (Exception e) {
            // getMessage() may be null, in which case the reply reads "Error: null".
            ctx.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }

    private static int listSpells(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = ctx.getSource().m_81375_();
            // Unlike the slot commands, listing needs no grimoire; it reads PlayerSpellKnowledge
            // only.
            Set<ResourceLocation> spells = PlayerSpellKnowledge.getLearnedSpells(player);
            
            if (spells.isEmpty()) {
                player.m_213846_(Component.m_237113_("§7You haven't learned any spells yet. Learn them through rituals!"));
                return 1;
            }
            
            // The /30 in the header is fixed text, not derived from the registry size.
            player.m_213846_(Component.m_237113_("§6=== Known Spells (" + spells.size() + "/30) ==="));
            for (ResourceLocation id : spells) {
                // Learned ids with no registered spell are skipped silently, so fewer lines than
                // the header count can appear.
                AbstractSpell spell = SpellRegistry.getSpell(id);
                if (spell != null) {
                    // The switch expression has no default, so the compiler requires a case for
                    // every school; adding a school to the enum means adding a colour here.
                    String color = switch (spell.getSchool()) {
                        case SIGHT -> "§f";
                        case SOUND -> "§d";
                        case SMELL -> "§a";
                        case TOUCH -> "§9";
                        case TASTE -> "§c";
                    };
                    String tier = "T" + spell.getTier().getLevel();
                    // Cooldown is shown in whole seconds by integer division, so 50 ticks prints
                    // as 2s and 10 ticks as 0s.
                    player.m_213846_(Component.m_237113_(
                        color + spell.getName() + " §8[" + tier + "] §7" +
                        spell.baseManaCost + " mana, " + (spell.baseCooldownTicks / 20) + "s cd"
                    ));
                }
            }
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }

    private static int showSlots(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = ctx.getSource().m_81375_();
            ItemStack grimoire = findGrimoire(player);
            if (grimoire == null) {
                ctx.getSource().m_81352_(Component.m_237113_("You don't have a Grimoire!"));
                return 0;
            }
            
            grimoire.getCapability(ModCapabilities.SPELLBOOK_DATA).ifPresent(data -> {
                // The selected index gets the ▶ marker, and all ten indices are printed whether
                // bound or empty.
                int selected = data.getSelectedSlot();
                player.m_213846_(Component.m_237113_("§6=== Quick Cast Slots (Wheel) ==="));
                for (int i = 0; i < 10; i++) {
                    String marker = (i == selected) ? "§e▶ " : "§7  ";
                    ResourceLocation id = data.getQuickCastSpell(i);
                    if (id != null) {
                        AbstractSpell spell = SpellRegistry.getSpell(id);
                        // An id bound in the grimoire but no longer registered is shown by its
                        // path instead of a name.
                        String name = spell != null ? spell.getName() : id.m_135815_();
                        player.m_213846_(Component.m_237113_(marker + (i + 1) + ": §f" + name));
                    } else {
                        player.m_213846_(Component.m_237113_(marker + (i + 1) + ": §8(empty)"));
                    }
                }
            });
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }

    private static int clearSlot(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = ctx.getSource().m_81375_();
            // The 1–10 argument range is the only check; clearing an already empty slot still
            // replies.
            int slot = IntegerArgumentType.getInteger(ctx, "slot") - 1;
            ItemStack grimoire = findGrimoire(player);
            if (grimoire == null) {
                ctx.getSource().m_81352_(Component.m_237113_("You don't have a Grimoire!"));
                return 0;
            }
            
            grimoire.getCapability(ModCapabilities.SPELLBOOK_DATA).ifPresent(data -> {
                // Stores null; showSlots prints "(empty)" for any slot whose getQuickCastSpell
                // returns null.
                data.setQuickCastSpell(slot, null);
                player.m_213846_(Component.m_237113_("§7Cleared slot " + (slot + 1)));
            });
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // OP COMMANDS
    // ═══════════════════════════════════════════════════════════════════════════

    /**
     * /spell learnall - Learns every spell in the registry
     */
    private static int learnAll(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = ctx.getSource().m_81375_();
            int count = 0;
            
            for (AbstractSpell spell : SpellRegistry.getAllSpells()) {
                // count tallies only the calls that return true, and the reply reports that number
                // as new spells next to the registry total.
                if (PlayerSpellKnowledge.learnSpell(player, spell.getId())) {
                    count++;
                }
            }
            
            // Also add all spells to grimoire
            ItemStack grimoire = findGrimoire(player);
            // Without a grimoire only PlayerSpellKnowledge changes. With one, hasSpell is checked
            // first so entries already in the grimoire are not learned again.
            if (grimoire != null) {
                grimoire.getCapability(ModCapabilities.SPELLBOOK_DATA).ifPresent(data -> {
                    for (AbstractSpell spell : SpellRegistry.getAllSpells()) {
                        if (!data.hasSpell(spell.getId())) {
                            data.learnSpell(spell.getId());
                        }
                    }
                });
            }
            
            final int learned = count;
            ctx.getSource().m_288197_(() -> Component.m_237113_("§aLearned §e" + learned + "§a new spells! (§7" + SpellRegistry.getAllSpells().size() + " total registered§a)"), true);
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * /spell forgetall - Removes all learned spells
     */
    private static int forgetAll(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = ctx.getSource().m_81375_();
            int count = 0;
            
            for (AbstractSpell spell : SpellRegistry.getAllSpells()) {
                // Only forgetSpell calls that return true are counted in the reply.
                if (PlayerSpellKnowledge.forgetSpell(player, spell.getId())) {
                    count++;
                }
            }
            
            // Also clear grimoire
            ItemStack grimoire = findGrimoire(player);
            if (grimoire != null) {
                grimoire.getCapability(ModCapabilities.SPELLBOOK_DATA).ifPresent(data -> {
                    for (AbstractSpell spell : SpellRegistry.getAllSpells()) {
                        // forgetSpell runs for every registered spell without a hasSpell check,
                        // and quick-cast bindings are left as they are.
                        data.forgetSpell(spell.getId());
                    }
                });
            }
            
            final int forgotten = count;
            ctx.getSource().m_288197_(() -> Component.m_237113_("§cForgot §e" + forgotten + "§c spells."), true);
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * /spell learn <spell> - Learns a specific spell
     */
    private static int learnSpell(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = ctx.getSource().m_81375_();
            String spellArg = StringArgumentType.getString(ctx, "spell");
            
            // Try to resolve spell ID
            ResourceLocation spellId = parseSpellId(spellArg);
            
            // Resolution matches bindSpell: direct id lookup first, then the lowercase name or
            // exact path fallback, with the first match winning.
            AbstractSpell spell = spellId != null ? SpellRegistry.getSpell(spellId) : null;
            
            // Try case-insensitive match if direct lookup failed
            if (spell == null) {
                for (AbstractSpell s : SpellRegistry.getAllSpells()) {
                    if (s.getName().toLowerCase().replace(" ", "_").equals(spellArg.toLowerCase().replace(" ", "_")) ||
                        s.getId().m_135815_().equals(spellArg)) {
                        spell = s;
                        spellId = s.getId();
                        break;
                    }
                }
            }
            
            if (spell == null) {
                ctx.getSource().m_81352_(Component.m_237113_("Unknown spell: " + spellArg));
                return 0;
            }
            
            // The result chooses the reply, success or already known, but the grimoire is updated
            // in both cases.
            boolean newlyLearned = PlayerSpellKnowledge.learnSpell(player, spellId);
            
            // Also add to grimoire
            ItemStack grimoire = findGrimoire(player);
            if (grimoire != null) {
                final ResourceLocation finalId = spellId;
                grimoire.getCapability(ModCapabilities.SPELLBOOK_DATA).ifPresent(data -> {
                    // The hasSpell check keeps repeat runs from calling learnSpell on the grimoire
                    // for a spell it already holds.
                    if (!data.hasSpell(finalId)) {
                        data.learnSpell(finalId);
                    }
                });
            }
            
            final AbstractSpell finalSpell = spell;
            if (newlyLearned) {
                ctx.getSource().m_288197_(() -> Component.m_237113_("§aLearned §e" + finalSpell.getName() + "§a!"), true);
            } else {
                ctx.getSource().m_288197_(() -> Component.m_237113_("§7You already know §e" + finalSpell.getName() + "§7."), false);
            }
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Returns null instead of the stack when m_41619_ is true on it, so every caller tests
     * grimoire == null.
     */
    private static ItemStack findGrimoire(ServerPlayer player) {
        ItemStack g = GrimoireLookup.find(player);
        return g.m_41619_() ? null : g;
    }

    /**
     * Text with a colon is taken as a full namespace:path id, and any other text goes into the
     * sensoryabyss namespace, so "fireball" becomes sensoryabyss:fireball. Text ResourceLocation
     * rejects, such as a name with a space, raises ResourceLocationException and yields null,
     * which callers treat as a failed direct lookup.
     */
    private static ResourceLocation parseSpellId(String spellArg) {
        try {
            return spellArg.contains(":") ? new ResourceLocation(spellArg) : new ResourceLocation("sensoryabyss", spellArg);
        } catch (ResourceLocationException e) {
            return null;
        }
    }
}
