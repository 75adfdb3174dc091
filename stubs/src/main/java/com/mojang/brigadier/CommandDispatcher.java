// Stand-in for Mojang brigadier's com.mojang.brigadier.CommandDispatcher: only what the mod calls,
// with a small parser of its own: literals before arguments, first full match wins.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    /** Parses the line (without its leading '/') and runs the command it names; returns its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Match<S> match = parse(root, reader, source, new LinkedHashMap<>(), true);
        if (match == null || match.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        }
        return match.command.run(new CommandContext<>(source, input, match.arguments));
    }

    private static final class Match<S> {
        final Command<S> command;
        final Map<String, Object> arguments;

        Match(Command<S> command, Map<String, Object> arguments) {
            this.command = command;
            this.arguments = arguments;
        }
    }

    private Match<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args, boolean first)
            throws CommandSyntaxException {
        if (!reader.canRead()) return new Match<>(node.getCommand(), args);
        if (!first) {
            if (reader.peek() != ' ') return null;
            reader.skip();
        }
        CommandNode<S> from = node.getRedirect() != null ? node.getRedirect() : node;
        // Both literals and arguments stay candidates here, whereas Brigadier, when a literal
        // equals the next word, tries only that literal.
        List<CommandNode<S>> candidates = new ArrayList<>();
        for (CommandNode<S> child : from.getChildren()) if (child instanceof LiteralCommandNode) candidates.add(child);
        for (CommandNode<S> child : from.getChildren()) if (!(child instanceof LiteralCommandNode)) candidates.add(child);
        int start = reader.getCursor();
        CommandSyntaxException argumentError = null;
        Match<S> incomplete = null;
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> childArgs = new LinkedHashMap<>(args);
            if (child instanceof LiteralCommandNode<S> literal) {
                String word = literal.getLiteral();
                String rest = reader.getRemaining();
                if (!rest.startsWith(word) || rest.length() > word.length() && rest.charAt(word.length()) != ' ') continue;
                reader.setCursor(start + word.length());
            } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                try {
                    childArgs.put(argument.getName(), argument.getType().parse(reader));
                } catch (CommandSyntaxException e) {
                    if (argumentError == null) argumentError = e;
                    continue;
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    if (argumentError == null)
                        argumentError = new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader.getString(), reader.getCursor());
                    continue;
                }
            }
            Match<S> match;
            try {
                match = parse(child, reader, source, childArgs, false);
            } catch (CommandSyntaxException e) {
                if (argumentError == null) argumentError = e;
                continue;
            }
            // The first branch that ends at a node with a command is returned at once, whereas
            // Brigadier parses every candidate and keeps the best-ranked result.
            if (match != null && match.command != null) return match;
            if (match != null) incomplete = match;
        }
        if (incomplete != null) return incomplete;
        if (argumentError != null) throw argumentError;
        throw new CommandSyntaxException(first ? "Unknown command" : "Incorrect argument for command", reader.getString(), start);
    }
}
