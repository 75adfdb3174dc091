// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerPlayer: only what the mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Either;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension;
    private float respawnAngle;
    private boolean respawnForced;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, null, 0.0F, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public MinecraftServer m_20194_() {
        return f_8924_;
    }

    public ServerStatsCounter m_8951_() {
        return stats;
    }

    @Override
    public void m_36246_(net.minecraft.stats.Stat<?> stat) {
        stats.m_13023_(this, stat, 1);
    }

    public BlockPos m_8961_() {
        return respawnPosition;
    }

    public ResourceKey<Level> m_8963_() {
        return respawnDimension;
    }

    public float m_8962_() {
        return respawnAngle;
    }

    public boolean m_8964_() {
        return respawnForced;
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        this.level = level;
        m_7678_(x, y, z, yRot, xRot);
    }

    public Either<Player.BedSleepingProblem, Unit> m_7720_(BlockPos pos) {
        sleepingPos = pos;
        sleepCounter = 0;
        return Either.right(Unit.INSTANCE);
    }

    public SoundSource m_5720_() {
        return SoundSource.PLAYERS;
    }

    /** hasPermissions: the host's player is an operator of level 4. */
    @Override
    public boolean m_20310_(int level) {
        return level <= 4;
    }

    @Override
    public void m_213846_(Component message) {
        System.out.println(message.getString());
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        System.out.println(message.getString());
    }
}
