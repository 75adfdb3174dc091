// Stand-in for Mojang brigadier's com.mojang.brigadier.arguments.StringArgumentType: only what the mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private final StringType type;

    private StringArgumentType(StringType type) {
        this.type = type;
    }

    /** One word: letters, digits and _ - . + */
    public static StringArgumentType word() {
        return new StringArgumentType(StringType.SINGLE_WORD);
    }

    /** A word or a quoted text. */
    public static StringArgumentType string() {
        return new StringArgumentType(StringType.QUOTABLE_PHRASE);
    }

    /** The rest of the line. */
    public static StringArgumentType greedyString() {
        return new StringArgumentType(StringType.GREEDY_PHRASE);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    /** The text as a quoted string where a plain word cannot hold it. */
    public static String escapeIfRequired(String input) {
        for (int i = 0; i < input.length(); i++) {
            if (!StringReader.isAllowedInUnquotedString(input.charAt(i))) {
                return "\"" + input.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            }
        }
        return input;
    }

    public StringType getType() {
        return type;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (type == StringType.GREEDY_PHRASE) {
            String text = reader.getRemaining();
            reader.setCursor(reader.getString().length());
            return text;
        }
        return type == StringType.SINGLE_WORD ? reader.readUnquotedString() : reader.readString();
    }

    public enum StringType {
        SINGLE_WORD, QUOTABLE_PHRASE, GREEDY_PHRASE;
    }
}
