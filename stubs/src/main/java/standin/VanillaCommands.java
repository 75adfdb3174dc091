// Stand-in host's share of Minecraft 1.20.1's vanilla commands (net.minecraft.server.commands): the ones
// of the game's own that the host's player runs.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

final class VanillaCommands {
    private VanillaCommands() {
    }

    static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        reload(dispatcher);
        registerTeleport(dispatcher);
    }

    /** `/tp x y z [yaw pitch]`: moves the command's entity there, turned as given (else as it was). */
    private static void registerTeleport(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("tp").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("x", FloatArgumentType.floatArg())
                        .then(Commands.m_82129_("y", FloatArgumentType.floatArg())
                                .then(Commands.m_82129_("z", FloatArgumentType.floatArg())
                                        .executes(ctx -> teleport(ctx, null, null))
                                        .then(Commands.m_82129_("yaw", FloatArgumentType.floatArg())
                                                .then(Commands.m_82129_("pitch", FloatArgumentType.floatArg())
                                                        .executes(ctx -> teleport(ctx, FloatArgumentType.getFloat(ctx, "yaw"),
                                                                FloatArgumentType.getFloat(ctx, "pitch")))))))));
    }

    private static int teleport(CommandContext<CommandSourceStack> ctx, Float yaw, Float pitch) {
        Entity entity = ctx.getSource().m_81373_();
        if (entity == null) {
            ctx.getSource().m_81352_(Component.m_237113_("An entity is required to run this command here"));
            return 0;
        }
        double x = FloatArgumentType.getFloat(ctx, "x"), y = FloatArgumentType.getFloat(ctx, "y"), z = FloatArgumentType.getFloat(ctx, "z");
        float yRot = yaw == null ? entity.m_146908_() : Mth.m_14177_(yaw);
        float xRot = pitch == null ? entity.m_146909_() : Mth.m_14036_(Mth.m_14177_(pitch), -90.0F, 90.0F);
        entity.m_7678_(x, y, z, yRot, xRot);
        entity.m_5616_(yRot);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format(java.util.Locale.ROOT,
                "Teleported %s to %f, %f, %f", entity.m_7755_().getString(), x, y, z)), true);
        return 1;
    }

    /** /reload (op level 2): the data packs read anew. */
    private static void reload(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("reload").requires(source -> source.m_6761_(2)).executes(context -> {
            context.getSource().m_288197_(() -> Component.m_237113_("Reloading!"), true);
            DataPack.reload();
            return 0;
        }));
    }
}
