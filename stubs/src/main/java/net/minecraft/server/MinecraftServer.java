// Stand-in for Minecraft 1.20.1's net.minecraft.server.MinecraftServer: one in-memory server that the host ticks.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.WorldData;

public class MinecraftServer implements java.util.concurrent.Executor {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final List<Runnable> pending = new ArrayList<>();
    private Commands commands;
    private final net.minecraft.core.RegistryAccess registryAccess = net.minecraft.core.RegistryAccess.inMemory();
    private final net.minecraft.world.item.crafting.RecipeManager recipeManager = new net.minecraft.world.item.crafting.RecipeManager();
    private final net.minecraft.world.level.storage.loot.LootDataManager lootData = new net.minecraft.world.level.storage.loot.LootDataManager();
    private int tickCount;

    public MinecraftServer() {
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /** For the host: adds a level (the overworld first). */
    public void addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
    }

    /**
     * The game looks the overworld up by its key; the stub returns the first level added, or null
     * when none.
     */
    public ServerLevel m_129783_() {
        return levels.isEmpty() ? null : levels.values().iterator().next();
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public net.minecraft.core.RegistryAccess m_206579_() {
        return registryAccess;
    }

    public net.minecraft.world.item.crafting.RecipeManager m_129894_() {
        return recipeManager;
    }

    public net.minecraft.world.level.storage.loot.LootDataManager m_278653_() {
        return lootData;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public int m_129921_() {
        return tickCount;
    }

    public boolean m_129799_() {
        return true;
    }

    public Commands m_129892_() {
        return commands;
    }

    /** For the host: the command dispatcher it built. */
    public void setCommands(Commands commands) {
        this.commands = commands;
    }

    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(null, m_129783_(), this, 4, message -> System.out.println(message.getString()));
    }

    public WorldData m_129910_() {
        return () -> "world";
    }

    public void m_6937_(Runnable task) {
        synchronized (pending) {
            pending.add(task);
        }
    }

    /** A task handed to the server runs with the queued ones, on the next tick. */
    @Override
    public void execute(Runnable task) {
        // The game runs a task at once when called on the server thread; this stub always queues
        // it.
        m_6937_(task);
    }

    /** One server tick: queued tasks run, then every level ticks. */
    public void m_5705_(BooleanSupplier hasTime) {
        tickCount++;
        List<Runnable> due = new ArrayList<>();
        synchronized (pending) {
            // A TickTask waits only until the tick count reaches its tick.
            pending.removeIf(r -> (r instanceof TickTask t && t.tick() > tickCount) ? false : due.add(r));
        }
        for (Runnable r : due) r.run();
        for (ServerLevel level : new ArrayList<>(levels.values())) level.m_8793_(hasTime);
    }
}
