package net.drarerix.sensoryabyss;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import com.mojang.authlib.GameProfile;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.loading.FMLPaths;
import standin.Host;

/** Starts the mod in the stand-in host, as the README does, feeding it console lines. */
final class HostRun {
    private HostRun() {
    }

    private static List<ModContainer> mods;

    /** The host's loading step in this test's own process, run once (the mod registers its entries once). */
    static synchronized List<ModContainer> loadModsOnce(Path gameDir) throws Exception {
        if (mods == null) {
            FMLPaths.setGameDir(gameDir);
            java.nio.file.Files.createDirectories(FMLPaths.CONFIGDIR.get());
            mods = Host.loadMods();
        }
        return mods;
    }

    /** A player of the stand-in in a level of its own, with the capabilities the mod attaches, as the host makes one. */
    static ServerPlayer player() {
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = new ServerLevel(server, Level.f_46428_, 0L);
        server.addLevel(level);
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "p"));
        AttachCapabilitiesEvent<Entity> caps = new AttachCapabilitiesEvent<>(Entity.class, player);
        ModCapabilities.attachEntityCapabilities(caps);
        player.gatherCapabilities(caps);
        return player;
    }

    /** Everything the host printed (standard output and the log), after it read all the lines. */
    static String run(Path gameDir, String... lines) throws IOException, InterruptedException {
        return start(List.of(gameDir.toString()), lines);
    }

    /** The same, with the host run as a single-player game (--client). */
    static String runClient(Path gameDir, String... lines) throws IOException, InterruptedException {
        return start(List.of("--client", gameDir.toString()), lines);
    }

    /** What the host printed for one console line, up to the next line's echo. */
    static String answer(String output, String line) {
        int start = output.indexOf("> " + line + "\n");
        assertTrue(start >= 0, "no echo of " + line + " in\n" + output);
        start += line.length() + 3;
        int end = output.indexOf("\n> ", start);
        return output.substring(start, end < 0 ? output.length() : end + 1);
    }

    private static String start(List<String> hostArgs, String... lines) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.Host"));
        command.addAll(hostArgs);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write((String.join("\n", List.of(lines)) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!process.waitFor(120, TimeUnit.SECONDS)) process.destroyForcibly();
        return output;
    }
}
