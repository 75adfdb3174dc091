// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerLevel: one in-memory level on the server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends net.minecraft.world.level.Level implements net.minecraft.world.level.WorldGenLevel {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final long seed;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, false);
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, new ChunkGenerator());
    }

    /** A level of a data pack's dimension, of the given dimension type. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, net.minecraft.world.level.dimension.DimensionType type) {
        this(server, dimension, seed);
        this.dimensionType = type;
    }

    /**
     * sendBlockUpdated: in a single-player game the block, and its block entity's update packet, reach
     * the client's level of this dimension.
     */
    @Override
    public void m_7260_(BlockPos pos, net.minecraft.world.level.block.state.BlockState oldState,
                        net.minecraft.world.level.block.state.BlockState newState, int flags) {
        if (net.minecraftforge.fml.loading.FMLEnvironment.dist != net.minecraftforge.api.distmarker.Dist.CLIENT) return;
        net.minecraft.client.multiplayer.ClientLevel client = net.minecraft.client.Minecraft.m_91087_().f_91073_;
        if (client == null || !client.m_46472_().equals(m_46472_())) return;
        client.m_7731_(pos, m_8055_(pos), 0);
        net.minecraft.world.level.block.entity.BlockEntity be = m_7702_(pos);
        net.minecraft.world.level.block.entity.BlockEntity copy = client.m_7702_(pos);
        if (be != null && copy != null
                && be.m_58483_() instanceof net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket packet) {
            copy.onDataPacket(null, packet);
        }
    }

    /** The server's view distance in chunks: how far around a player chunks load. */
    public static final int VIEW_DISTANCE = 10;

    /** A player joining this level (a login, a dimension change) loads the chunks around it. */
    @Override
    public boolean m_7967_(Entity entity) {
        if (!super.m_7967_(entity)) return false;
        if (entity instanceof ServerPlayer) loadChunksAround(entity.m_20185_(), entity.m_20189_(), VIEW_DISTANCE);
        return true;
    }

    /** The server's registries, recipes and data, shared by all its levels as in the game. */
    @Override
    public net.minecraft.core.RegistryAccess m_9598_() {
        return server.m_206579_();
    }

    @Override
    public net.minecraft.world.item.crafting.RecipeManager m_7465_() {
        return server.m_129894_();
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public ServerLevel m_6018_() {
        return this;
    }

    public long m_7328_() {
        return seed;
    }

    @Override
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    /** getDragonFight: the End's fight; null, as in every level but the End, since the host holds no End. */
    public net.minecraft.world.level.dimension.end.EndDragonFight m_8586_() {
        return null;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        return m_8795_(p -> true);
    }

    public List<ServerPlayer> m_8795_(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) if (e instanceof ServerPlayer p && filter.test(p)) out.add(p);
        return out;
    }

    public Entity m_8791_(UUID id) {
        for (Entity e : new ArrayList<>(entities)) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }

    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return false;
    }

    public BlockPos m_215011_(net.minecraft.tags.TagKey<net.minecraft.world.level.levelgen.structure.Structure> structures, BlockPos from, int radius, boolean skipKnown) {
        return null; // no structures in the stand-in world
    }

    public void m_8615_(long dayTime) {
        levelData.dayTime = dayTime;
    }

    public void m_8606_(int clearTime, int rainTime, boolean raining, boolean thundering) {
        levelData.raining = raining;
        levelData.thundering = thundering;
    }

    public void m_8733_(BlockPos pos, float angle) {
        levelData.spawnPos = pos.m_7949_();
        levelData.spawnAngle = angle;
    }

    /** Advances game time (and day time while the daylight cycle is on) by one tick. */
    protected void m_8809_() {
        levelData.m_6253_(levelData.m_6793_() + 1L);
        levelData.m_7540_().m_82256_(server, levelData.m_6793_());
        if (m_46469_().m_46207_(GameRules.f_46140_)) m_8615_(levelData.m_6792_() + 1L);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntity(net.minecraft.world.level.block.entity.BlockEntity be) {
        if (be.m_58901_()) return;
        net.minecraft.world.level.block.state.BlockState state = be.m_58900_();
        if (!(state.m_60734_() instanceof net.minecraft.world.level.block.EntityBlock eb)) return;
        net.minecraft.world.level.block.entity.BlockEntityTicker ticker = eb.m_142354_(this, state, (net.minecraft.world.level.block.entity.BlockEntityType) be.m_58903_());
        if (ticker != null) ticker.m_155252_(this, be.m_58899_(), state, be);
    }

    /** Random block ticks: each randomly ticking block at the game's default rate, 3 picks per 16x16x16 section. */
    private void tickRandomBlocks() {
        for (java.util.Map.Entry<BlockPos, net.minecraft.world.level.block.state.BlockState> e : new ArrayList<>(blocks.entrySet())) {
            if (e.getValue().m_60823_() && f_46441_.m_188503_(4096) < 3 && m_8055_(e.getKey()) == e.getValue())
                e.getValue().m_222972_(this, e.getKey(), f_46441_);
        }
    }

    /** One level tick, run by the server's tick. */
    public void m_8793_(BooleanSupplier hasTime) {
        m_8809_();
        List<Object[]> due = new ArrayList<>();
        scheduledTicks.removeIf(t -> (long) t[2] <= levelData.m_6793_() && due.add(t));
        for (Object[] t : due) {
            BlockPos pos = (BlockPos) t[0];
            net.minecraft.world.level.block.state.BlockState state = m_8055_(pos);
            if (state.m_60713_((net.minecraft.world.level.block.Block) t[1])) state.m_60734_().m_213897_(state, this, pos, f_46441_);
        }
        for (ServerPlayer p : m_6907_()) loadChunksAround(p.m_20185_(), p.m_20189_(), VIEW_DISTANCE);  // the chunks a moved player comes near
        tickRandomBlocks();
        for (net.minecraft.world.level.block.entity.BlockEntity be : new ArrayList<>(blockEntities.values())) tickBlockEntity(be);
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.m_213877_()) e.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
    }

    /** removePlayerImmediately: the player leaves this level (to another). */
    public void m_143261_(ServerPlayer player) {
        entities.remove(player);
    }

    /** addDuringTeleport: an entity arrives from another level. */
    public void m_143334_(Entity entity) {
        m_7967_(entity);
    }
}
