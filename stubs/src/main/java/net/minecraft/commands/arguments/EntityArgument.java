// Stand-in for Minecraft 1.20.1's net.minecraft.commands.arguments.EntityArgument: only what the mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

/** One player: a selector (@s, @p: the source's player; @r, @a: the first one on the server) or a name. */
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
        CommandSourceStack source = context.getSource();
        if (target.equals("@s") || target.equals("@p")) return source.m_81375_();
        ServerPlayer found = null;
        if (source.m_81377_() != null) {
            PlayerList players = source.m_81377_().m_6846_();
            // Both @r and @a give the first listed player; Minecraft picks a random player for @r
            // and rejects @a, since this argument allows only one player.
            found = target.startsWith("@") ? players.m_11314_().stream().findFirst().orElse(null) : players.m_11255_(target);
        }
        if (found == null) throw new CommandSyntaxException("No player was found");
        return found;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '@') {
            int start = reader.getCursor();
            reader.skip();
            // Only the selector letter is read; bracketed selector options and UUIDs are not
            // handled as in Minecraft.
            if (!reader.canRead() || "spra".indexOf(reader.peek()) < 0) throw new CommandSyntaxException("Unknown selector type", reader.getString(), start);
            return "@" + reader.read();
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw new CommandSyntaxException("Invalid name or UUID", reader.getString(), reader.getCursor());
        return name;
    }
}
