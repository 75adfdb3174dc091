// Stand-in for Minecraft 1.20.1's net.minecraft.commands.arguments.EntityArgument: only what the mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** One player: a selector (@s, @p, @r, @a) or a name. The stand-in server has one player, the source's. */
public class EntityArgument implements ArgumentType<String> {

    private EntityArgument() {
    }

    /** player */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String target = context.getArgument(name, String.class);
        if (target.startsWith("@")) return context.getSource().m_81375_();
        throw new CommandSyntaxException("No player was found");
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '@') {
            int start = reader.getCursor();
            reader.skip();
            if (!reader.canRead() || "spra".indexOf(reader.peek()) < 0) throw new CommandSyntaxException("Unknown selector type", reader.getString(), start);
            return "@" + reader.read();
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw new CommandSyntaxException("Invalid name or UUID", reader.getString(), reader.getCursor());
        return name;
    }
}
