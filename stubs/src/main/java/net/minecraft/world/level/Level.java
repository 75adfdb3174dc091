// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Level: only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.phys.AABB;

/**
 * Block states and block entities sit in maps keyed by position here, and chunk objects are made
 * on request, unlike the game, which keeps blocks in its chunks.
 */
public class Level implements net.minecraft.world.level.LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, new net.minecraft.resources.ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, new net.minecraft.resources.ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, new net.minecraft.resources.ResourceLocation("the_end"));

    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final boolean f_46443_;

    protected final ResourceKey<Level> dimension;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final GameRules gameRules = new GameRules();
    protected DimensionType dimensionType = new DimensionType(false, false);
    protected final LevelLightEngine lightEngine = new LevelLightEngine(this);
    protected final PrimaryLevelData levelData = new PrimaryLevelData();
    private ChunkSource chunkSource;
    private final net.minecraft.world.item.crafting.RecipeManager recipeManager = new net.minecraft.world.item.crafting.RecipeManager();
    private final RegistryAccess registryAccess = RegistryAccess.inMemory();
    private final net.minecraft.world.damagesource.DamageSources damageSources = new net.minecraft.world.damagesource.DamageSources();
    protected Holder<Biome> biome = Holder.m_205709_(new Biome(0.8F));

    protected Level() {
        this(null, false);
    }

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    /**
     * Closes nothing here; the game's level closes its chunk source.
     */
    public void close() {
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    public long m_46467_() {
        return levelData.gameTime;
    }

    public long m_46468_() {
        return levelData.dayTime;
    }

    public net.minecraft.world.level.storage.LevelData m_6106_() {
        return levelData;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public DimensionType m_6042_() {
        return dimensionType;
    }

    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    public net.minecraft.world.item.crafting.RecipeManager m_7465_() {
        return recipeManager;
    }

    public net.minecraft.world.damagesource.DamageSources m_269111_() {
        return damageSources;
    }

    public Holder<Biome> m_204166_(BlockPos pos) {
        return biome;
    }

    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance();
    }

    // ---- blocks

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : ground(pos);
    }

    /**
     * Where no block was set, a flat ground as a superflat world has it: bedrock at the bottom of the
     * level, stone, three layers of dirt and grass at the sea level, air above.
     */
    private BlockState ground(BlockPos pos) {
        int y = pos.m_123342_(), surface = m_5736_();
        if (y < m_141937_() || y > surface) return Blocks.f_50016_.m_49966_();
        if (y == m_141937_()) return Blocks.f_50752_.m_49966_();
        if (y == surface) return Blocks.f_50440_.m_49966_();
        return (y >= surface - 3 ? Blocks.f_50493_ : Blocks.f_50069_).m_49966_();
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /**
     * A position outside the build height is not refused here, where the game returns false, and
     * no neighbour shape updates are made, which the game does unless flag 16 is set.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (old == state) return false;
        boolean moved = (flags & 64) != 0;
        if (state.m_60795_() && ground(key).m_60795_()) blocks.remove(key);
        else blocks.put(key, state);
        if (!f_46443_) old.m_60734_().m_6810_(old, this, key, state, moved);
        if (old.m_60734_() != state.m_60734_()) {
            BlockEntity gone = blockEntities.remove(key);
            if (gone != null) gone.m_7651_();
        }
        if (!f_46443_) state.m_60734_().m_6807_(state, this, key, old, moved);
        if ((flags & 1) != 0) for (net.minecraft.core.Direction d : net.minecraft.core.Direction.values()) m_46586_(key.m_121945_(d), old.m_60734_(), key);
        if (state.m_60734_() instanceof net.minecraft.world.level.block.EntityBlock eb && m_8055_(key) == state) {
            BlockEntity be = blockEntities.get(key);
            if (be == null) {
                be = eb.m_142194_(key, state);
                if (be != null) m_151523_(be);
            } else {
                be.m_155250_(state);
            }
        }
        if ((flags & 2) != 0) m_7260_(key, old, state, flags);
        return true;
    }

    /** The positions that hold a block entity (read by the chunk views). */
    public java.util.Set<BlockPos> blockEntityPositions() {
        return blockEntities.keySet();
    }

    public void m_151523_(BlockEntity be) {
        be.m_142339_(this);
        blockEntities.put(be.m_58899_(), be);
        be.onLoad();
    }

    /**
     * The moved flag is ignored and any fluid is cleared; the game keeps the position's fluid and
     * adds flag 64 when moved.
     */
    public boolean m_7471_(BlockPos pos, boolean moved) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /**
     * Nothing drops and any fluid is cleared here; the game drops the block's loot when drop is
     * true and keeps its fluid.
     */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        if (m_8055_(pos).m_60795_()) return false;
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public void m_46586_(BlockPos pos, net.minecraft.world.level.block.Block from, BlockPos fromPos) {
        if (f_46443_) return;
        BlockState state = m_8055_(pos);
        state.m_60734_().m_6861_(state, this, pos, from, fromPos, false);
    }

    public void m_46796_(int event, BlockPos pos, int data) {
    }

    /** Block ticks asked for, run by the server level's tick when due. */
    protected final List<Object[]> scheduledTicks = new ArrayList<>();

    public void m_186460_(BlockPos pos, net.minecraft.world.level.block.Block block, int delay) {
        scheduledTicks.add(new Object[] {pos.m_7949_(), block, levelData.gameTime + delay});
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public boolean m_276867_(BlockPos pos) {
        return false;
    }

    public boolean m_143340_(BlockPos pos) {
        return true;
    }

    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(net.minecraft.world.level.ChunkPos.m_45589_(chunkX, chunkZ),
                k -> new LevelChunk(this, new net.minecraft.world.level.ChunkPos(chunkX, chunkZ)));
    }

    /** The chunks loaded around a player so far (packed positions). */
    protected final java.util.Set<Long> loadedChunks = new java.util.HashSet<>();

    /**
     * Loads the chunks within {@code radius} chunks of a position, as the game does around a player
     * (the server's view distance, the client's chunks sent by the server): each posts ChunkEvent.Load,
     * on this level's side, the first time it loads.
     */
    public void loadChunksAround(double x, double z, int radius) {
        int cx = net.minecraft.util.Mth.m_14107_(x) >> 4, cz = net.minecraft.util.Mth.m_14107_(z) >> 4;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (!loadedChunks.add(net.minecraft.world.level.ChunkPos.m_45589_(cx + dx, cz + dz))) continue;
                net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.ChunkEvent.Load(m_6325_(cx + dx, cz + dz), this));
            }
        }
    }

    /**
     * Status and load are ignored, so a chunk is always returned; the game gives null for an
     * unloaded chunk when load is false.
     */
    public LevelChunk m_6522_(int chunkX, int chunkZ, net.minecraft.world.level.chunk.ChunkStatus status, boolean load) {
        return m_6325_(chunkX, chunkZ);
    }

    public LevelChunk m_46745_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public ChunkSource m_7726_() {
        if (chunkSource == null) chunkSource = new ChunkSource(this);
        return chunkSource;
    }

    public LevelLightEngine m_5518_() {
        return lightEngine;
    }

    // ---- entities

    public boolean m_7967_(Entity entity) {
        if (entities.contains(entity)) return false;
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    public LevelEntityGetter<Entity> m_142646_() {
        return () -> new ArrayList<>(entities);
    }

    /**
     * A null box matches every entity here, which m_6907_ relies on; the game's lookup needs a
     * real box.
     */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) {
            if (type.isInstance(e) && (box == null || e.m_20191_().m_82381_(box)) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public List<Entity> m_45933_(Entity except, AABB box) {
        return m_6249_(except, box, e -> true);
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = m_6443_(Entity.class, box, filter);
        out.remove(except);
        return out;
    }

    public List<? extends Player> m_6907_() {
        return m_45976_(Player.class, null);
    }

    public Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /**
     * The flag reads the other way here: false skips spectators and creative players, true skips
     * none; the game always skips spectators, and creative players too when true.
     */
    public Player m_45924_(double x, double y, double z, double distance, boolean creativeToo) {
        Player best = null;
        double bestSq = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player p : m_6907_()) {
            if (!creativeToo && (p.m_5833_() || p.m_7500_())) continue;
            double d = p.m_20275_(x, y, z);
            if (d < bestSq) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }

    public Player m_45930_(Entity from, double distance) {
        return m_45924_(from.m_20185_(), from.m_20186_(), from.m_20189_(), distance, false);
    }

    public Entity m_6815_(int id) {
        for (Entity e : new ArrayList<>(entities)) if (e.m_19879_() == id) return e;
        return null;
    }

    // ---- sound and particles (nothing to hear or see)

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_142346_(Entity source, net.minecraft.world.level.gameevent.GameEvent event, BlockPos pos) {
    }

    public void m_220400_(Entity source, net.minecraft.world.level.gameevent.GameEvent event, net.minecraft.world.phys.Vec3 pos) {
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    public void m_6269_(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_7605_(Entity entity, byte event) {
    }

    public void m_6801_(int breakerId, BlockPos pos, int progress) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    // ---- time and weather

    private float rainLevel = -1.0F;

    public boolean m_46471_() {
        return levelData.raining;
    }

    public boolean m_46470_() {
        return levelData.thundering;
    }

    /**
     * partialTick is ignored; the game blends the previous and current rain level by it.
     */
    public float m_46722_(float partialTick) {
        return rainLevel >= 0.0F ? rainLevel : levelData.raining ? 1.0F : 0.0F;
    }

    /** Sets the rain strength, which then stands in for the level data's raining flag. */
    public void m_46734_(float rainLevel) {
        // No clamping: a negative value falls back to the raining flag, whereas the game clamps
        // the strength to 0 to 1.
        this.rainLevel = rainLevel;
    }

    public float m_46661_(float partialTick) {
        return levelData.thundering ? m_46722_(partialTick) : 0.0F;
    }

    public float m_46490_(float partialTick) {
        return m_46942_(partialTick) * ((float) Math.PI * 2.0F);
    }

    public float m_46942_(float partialTick) {
        double d = ((levelData.dayTime % 24000L) / 24000.0) - 0.25;
        d = d - Math.floor(d);
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) (d * 2.0 + e) / 3.0F;
    }

    /** getSkyDarken: how many levels the sky light is dimmed now, 0 at noon to 11 at night, more in rain and thunder. */
    public int m_7445_() {
        double sun = 0.5 + 2.0 * Math.max(-0.25, Math.min(0.25, Math.cos(m_46490_(1.0F))));
        double weather = (1.0 - m_46722_(1.0F) * 5.0 / 16.0) * (1.0 - m_46661_(1.0F) * 5.0 / 16.0);
        return (int) ((1.0 - sun * weather) * 11.0);
    }

    public float m_46940_() {
        int phase = (int) (levelData.dayTime / 24000L % 8L + 8L) % 8;
        return new float[] {1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F}[phase];
    }

    public boolean m_46758_(BlockPos pos) {
        return m_46471_() && m_45527_(pos) && m_204166_(pos).m_203334_().m_264600_(pos) == Biome.Precipitation.RAIN;
    }

    public boolean m_45786_(Entity entity) {
        return m_45756_(entity, entity.m_20191_());
    }

    public boolean m_45756_(Entity entity, AABB box) {
        for (BlockPos p : BlockPos.m_121940_(BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_), BlockPos.m_274561_(box.f_82291_ - 1.0E-7, box.f_82292_ - 1.0E-7, box.f_82293_ - 1.0E-7))) {
            BlockState s = m_8055_(p);
            if (!s.m_60795_() && !s.m_60812_(this, p).m_83281_()) return false;
        }
        return true;
    }

    /**
     * Day here is a fixed time window, so weather never darkens it; the game calls it day only
     * while sky darkening is below 4 and the time is not fixed.
     */
    public boolean m_46461_() {
        long t = levelData.dayTime % 24000L;
        return t < 12542L || t > 23460L;
    }

    public boolean m_46462_() {
        return !m_46461_();
    }

    public BlockPos m_220360_() {
        return levelData.spawnPos;
    }

    public float m_220361_() {
        return levelData.spawnAngle;
    }
}
