// Stand-in host's dedicated server (or, with --client, the integrated one): one overworld level and
// one logged-in player; runs console lines as that player's commands and server ticks, printing what
// the player is told.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.URL;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.server.ServerLifecycleHooks;

final class Server {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final CommandDispatcher<CommandSourceStack> dispatcher;
    private Client client;  // with --client, the single-player game's client side

    private Server(MinecraftServer server, ServerLevel level, ServerPlayer player, CommandDispatcher<CommandSourceStack> dispatcher) {
        this.server = server;
        this.level = level;
        this.player = player;
        this.dispatcher = dispatcher;
    }

    /** Stands the server up: its level, commands and data, then the player's login. */
    static Server start(URL modsToml) throws Exception {
        MinecraftServer server = FMLEnvironment.dist == Dist.CLIENT ? new IntegratedServer() : new MinecraftServer();
        ServerLevel level = new ServerLevel(server, Level.f_46428_, 0L);
        server.addLevel(level);
        DataPack pack = DataPack.load(server, modsToml);
        ServerLifecycleHooks.handleServerAboutToStart(server);
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));

        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        VanillaCommands.register(dispatcher);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        pack.reloadResources();

        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));

        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player"));
        server.m_6846_().m_11314_().add(player);
        level.m_7967_(player);
        SimpleChannel.setClientPlayer(player);
        Client client = FMLEnvironment.dist == Dist.CLIENT ? Client.start(server, player) : null;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        Server started = new Server(server, level, player, dispatcher);
        started.client = client;
        if (client != null) client.setTicker(started::tick);
        return started;
    }

    /** Reads the console a line at a time: `/command` as the player, `tick N` as N server ticks. */
    void runConsole(BufferedReader in) throws IOException {
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.startsWith("/")) {
                if (client == null || !client.runCommand(line.substring(1))) runCommand(line.substring(1));
            } else if (line.matches("tick \\d+")) {
                tick(Integer.parseInt(line.substring(5)));
            } else if (runAction(line)) {
                continue;
            } else if (client == null || !client.runLine(line)) {
                System.out.println("Unknown console line (use /command, tick N or an action line): " + line);
            }
        }
    }

    /** An action line (see Actions); false when the line is none. A handler's failure is printed and the host goes on. */
    private boolean runAction(String line) {
        try {
            // With --client a right-click on an entity goes through the client first, as in the game.
            if (client != null && line.matches("interact( \\S+)?")) client.interact(line.length() > 9 ? line.substring(9) : null);
            return new Actions(player.m_284548_(), player).run(line);
        } catch (RuntimeException e) {
            System.out.println("Action failed: " + e);
            e.printStackTrace(System.out);
            return true;
        }
    }

    private void runCommand(String command) {
        CommandSourceStack source = new CommandSourceStack(player, player.m_284548_(), server, 4,
                message -> System.out.println(message.getString()));
        execute(dispatcher, command, source);
    }

    /** Runs a command through a dispatcher, printing its failure. */
    static void execute(CommandDispatcher<CommandSourceStack> dispatcher, String command, CommandSourceStack source) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            System.out.println("Command failed: " + e.getMessage());
        } catch (RuntimeException e) {
            System.out.println("Command failed: " + e);
            e.printStackTrace(System.out);
        }
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            if (client != null && client.paused()) {
                client.tick();  // the integrated server waits while the game is paused
                continue;
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            for (ServerLevel each : server.m_129785_()) MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, each));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            server.m_5705_(() -> true);
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            for (ServerLevel each : server.m_129785_()) MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, each));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
            if (client != null) client.tick();
        }
    }
}
