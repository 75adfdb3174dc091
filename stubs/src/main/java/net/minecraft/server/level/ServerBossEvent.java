// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerBossEvent: only what the mod calls.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;

public class ServerBossEvent extends net.minecraft.world.BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    /**
     * Only records the player; the game also sends it the boss bar when visible.
     */
    public void m_6543_(ServerPlayer player) {
        players.add(player);
    }

    public void m_6539_(ServerPlayer player) {
        players.remove(player);
    }

    public void m_7706_() {
        players.clear();
    }

    /** getPlayers */
    public java.util.Collection<ServerPlayer> m_8324_() {
        return java.util.Collections.unmodifiableCollection(players);
    }
}
