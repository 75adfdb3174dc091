// Stand-in for Mojang brigadier's com.mojang.brigadier.arguments.FloatArgumentType: only what the mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class FloatArgumentType implements ArgumentType<Float> {
    private final float minimum;
    private final float maximum;

    private FloatArgumentType(float minimum, float maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static FloatArgumentType floatArg() {
        return floatArg(-Float.MAX_VALUE);
    }

    public static FloatArgumentType floatArg(float min) {
        return floatArg(min, Float.MAX_VALUE);
    }

    public static FloatArgumentType floatArg(float min, float max) {
        return new FloatArgumentType(min, max);
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        float result = reader.readFloat();
        // Neither range check moves the cursor back to the start of the number, as Brigadier's
        // does before throwing.
        if (result < minimum) throw new CommandSyntaxException("Float must not be less than " + minimum + ", found " + result, reader.getString(), start);
        if (result > maximum) throw new CommandSyntaxException("Float must not be more than " + maximum + ", found " + result, reader.getString(), start);
        return result;
    }
}
