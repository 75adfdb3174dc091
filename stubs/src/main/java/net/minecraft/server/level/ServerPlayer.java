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
        // As the game places a new player: standing on the surface at the level's spawn.
        if (level != null) {
            BlockPos spawn = level.m_220360_();
            m_7678_(spawn.m_123341_() + 0.5, level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, spawn.m_123341_(), spawn.m_123343_()),
                    spawn.m_123343_() + 0.5, level.m_220361_(), 0.0F);
        }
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

    /** teleportTo: into another level too, moving the player from the one level's entities to the other's. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (from != level && from != null) {
            if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityTravelToDimensionEvent(this, level.m_46472_()))) return;
            from.m_143261_(this);
            this.level = level;
            m_7678_(x, y, z, yRot, xRot);
            level.m_143334_(this);
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), level.m_46472_()));
            return;
        }
        this.level = level;
        m_7678_(x, y, z, yRot, xRot);
        if (level != null) level.loadChunksAround(x, z, ServerLevel.VIEW_DISTANCE);
    }

    /** startSleepInBed: PlayerSleepInBedEvent, then the game's checks (reach, night, monsters), then asleep (every level here is the overworld). */
    public Either<Player.BedSleepingProblem, Unit> m_7720_(BlockPos pos) {
        net.minecraftforge.event.entity.player.PlayerSleepInBedEvent event =
                new net.minecraftforge.event.entity.player.PlayerSleepInBedEvent(this, java.util.Optional.of(pos));
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event);
        if (event.getResultStatus() != null) return Either.left(event.getResultStatus());
        if (m_5803_() || !m_6084_()) return Either.left(Player.BedSleepingProblem.OTHER_PROBLEM);
        if (m_20238_(net.minecraft.world.phys.Vec3.m_82539_(pos)) > 9.0) return Either.left(Player.BedSleepingProblem.TOO_FAR_AWAY);
        respawnPosition = pos;
        respawnDimension = m_9236_().m_46472_();
        if (!net.minecraftforge.event.ForgeEventFactory.fireSleepingTimeCheck(this, java.util.Optional.of(pos))) return Either.left(Player.BedSleepingProblem.NOT_POSSIBLE_NOW);
        net.minecraft.world.phys.AABB near = new net.minecraft.world.phys.AABB(pos.m_123341_() - 8.0, pos.m_123342_() - 5.0, pos.m_123343_() - 8.0,
                pos.m_123341_() + 9.0, pos.m_123342_() + 6.0, pos.m_123343_() + 9.0);
        if (!m_9236_().m_6443_(net.minecraft.world.entity.monster.Monster.class, near, m -> m.m_6084_()).isEmpty())
            return Either.left(Player.BedSleepingProblem.NOT_SAFE);
        m_21250_(pos);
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

    /** openMenu: the provider's menu, opened as Forge's NetworkHooks.openScreen opens one (no extra data). */
    @Override
    public java.util.OptionalInt m_5893_(net.minecraft.world.MenuProvider provider) {
        net.minecraftforge.network.NetworkHooks.openScreen(this, provider, data -> {});
        return f_36096_ == f_36095_ ? java.util.OptionalInt.empty() : java.util.OptionalInt.of(f_36096_.f_38840_);
    }

    /** closeContainer: the server closes the open menu (the game tells the client to close its screen). */
    @Override
    public void m_6915_() {
        m_9230_();
    }

    /** doCloseContainer, as the client's close packet has it done: the menu is removed, Forge posts
     * PlayerContainerEvent.Close, and the player's own inventory menu is the open one again. */
    public void m_9230_() {
        f_36096_.m_6877_(this);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerContainerEvent.Close(this, f_36096_));
        f_36096_ = f_36095_;
    }
}
