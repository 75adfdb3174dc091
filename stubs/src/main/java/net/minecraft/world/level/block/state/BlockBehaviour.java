// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.BlockBehaviour: only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Holds each block's settings and default hooks, and keeps a state's property values in a map that
 * every change copies. Most hooks return fixed defaults, and some state queries read the settings
 * where the real class tests shapes.
 */
public abstract class BlockBehaviour {
    protected final Properties f_60439_;
    protected final boolean f_60443_;

    protected BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
        this.f_60443_ = properties.hasCollision;
    }

    public float m_155943_() {
        return f_60439_.destroyTime;
    }

    public float m_7325_() {
        return f_60439_.explosionResistance;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_60443_ ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
    }

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
    }

    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean moved) {
    }

    public boolean m_7899_(BlockState state) {
        return false;
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    public void m_5581_(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
    }

    public FluidState m_5888_(BlockState state) {
        return Fluids.f_76191_.m_76145_();
    }

    /** getDrops: what the block's loot table (and the global loot modifiers) give for these parameters. */
    public java.util.List<net.minecraft.world.item.ItemStack> m_49635_(BlockState state, net.minecraft.world.level.storage.loot.LootParams.Builder params) {
        net.minecraft.resources.ResourceLocation table = m_60589_();
        if (table.equals(net.minecraft.world.level.storage.loot.BuiltInLootTables.f_78712_)) return java.util.List.of();
        net.minecraft.server.level.ServerLevel level = params.m_287258_();
        return level.m_7654_().m_278653_().m_278676_(table).m_287195_(params
                .m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81461_, state)
                .m_287235_(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.f_81421_));
    }

    /** getLootTable: "<namespace>:blocks/<path>", or none for a block made with noLootTable. */
    public final net.minecraft.resources.ResourceLocation m_60589_() {
        if (f_60439_.noLootTable) return net.minecraft.world.level.storage.loot.BuiltInLootTables.f_78712_;
        net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_((net.minecraft.world.level.block.Block) this);
        return id == null ? net.minecraft.world.level.storage.loot.BuiltInLootTables.f_78712_ : new net.minecraft.resources.ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_());
    }

    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public boolean m_6724_(BlockState state) {
        return f_60439_.randomTicks;
    }

    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public static class BlockStateBase {
        private final Block owner;
        private final Map<Property<?>, Comparable<?>> values;
        private final int lightEmission;

        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            this.owner = owner;
            this.values = values;
            this.lightEmission = owner.f_60439_.lightEmission.applyAsInt((BlockState) this);
        }

        public Block m_60734_() {
            return owner;
        }

        public boolean m_60713_(Block block) {
            return owner == block;
        }

        public boolean m_204336_(net.minecraft.tags.TagKey<Block> tag) {
            return owner.m_204297_().m_203656_(tag);
        }

        /** getValues */
        public Map<Property<?>, Comparable<?>> m_61148_() {
            return java.util.Collections.unmodifiableMap(values);
        }

        public boolean m_61138_(Property<?> property) {
            return values.containsKey(property);
        }

        public <T extends Comparable<T>> T m_61143_(Property<T> property) {
            Comparable<?> v = values.get(property);
            if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
            return property.m_61709_().cast(v);
        }

        /**
         * Accepts any value for a property the state has, even one outside the property's allowed
         * values; the real method throws IllegalArgumentException for a value that is not allowed.
         */
        public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
            if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
            Map<Property<?>, Comparable<?>> next = new java.util.LinkedHashMap<>(values);
            next.put(property, value);
            return owner.m_49965_().state(next);
        }

        public <T extends Comparable<T>> BlockState m_61122_(Property<T> property) {
            java.util.List<T> values = new java.util.ArrayList<>(property.m_6908_());
            T next = values.get((values.indexOf(m_61143_(property)) + 1) % values.size());
            return m_61124_(property, next);
        }

        public boolean m_60795_() {
            return owner.f_60439_.air;
        }

        public FluidState m_60819_() {
            return owner.m_5888_((BlockState) this);
        }

        public SoundType m_60827_() {
            return owner.f_60439_.soundType;
        }

        public int m_60791_() {
            return lightEmission;
        }

        public boolean m_60815_() {
            return owner.f_60439_.canOcclude && !m_60795_();
        }

        public boolean m_280296_() {
            return owner.f_60443_ && !m_60795_();
        }

        /**
         * Here only air, or a state with a fluid and no collision, counts as replaceable; the real
         * state reads a replaceable flag set on the properties.
         */
        public boolean m_247087_() {
            return m_60795_() || !m_60819_().m_76178_() && !owner.f_60443_;
        }

        /** Forge: the light this state gives off at a position. */
        public int getLightEmission(BlockGetter level, BlockPos pos) {
            return owner.getLightEmission((BlockState) this, level, pos);
        }

        /** Forge: whether fire can catch on this face. */
        public boolean isFlammable(BlockGetter level, BlockPos pos, Direction face) {
            return owner.isFlammable((BlockState) this, level, pos, face);
        }

        public boolean m_280555_() {
            return owner instanceof net.minecraft.world.level.block.LiquidBlock;
        }

        public boolean m_155947_() {
            return owner instanceof net.minecraft.world.level.block.EntityBlock;
        }

        public boolean m_60796_(BlockGetter level, BlockPos pos) {
            return m_60815_() && owner.f_60443_;
        }

        public boolean m_60804_(BlockGetter level, BlockPos pos) {
            return m_60815_() && owner.f_60443_;
        }

        /**
         * Ignores the face and repeats m_60804_; the real check tests the given face of the
         * block's shape.
         */
        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
            return m_60804_(level, pos);
        }

        public float m_60800_(BlockGetter level, BlockPos pos) {
            return owner.f_60439_.destroyTime;
        }

        public boolean m_60834_() {
            return owner.f_60439_.requiresCorrectTool;
        }

        /**
         * Gives 15 when m_60815_ is true and 0 otherwise; the real method gives the level's
         * maximum light for a solid-render state, 0 where skylight passes down, and 1 in other
         * cases.
         */
        public int m_60739_(BlockGetter level, BlockPos pos) {
            return m_60815_() ? 15 : 0;
        }

        public boolean m_60710_(LevelReader level, BlockPos pos) {
            return owner.m_7898_((BlockState) this, level, pos);
        }

        public RenderShape m_60799_() {
            return owner.m_7514_((BlockState) this);
        }

        public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
            return owner.m_5940_((BlockState) this, level, pos, CollisionContext.m_82749_());
        }

        public MapColor m_284242_(BlockGetter level, BlockPos pos) {
            return owner.f_60439_.mapColor;
        }

        public VoxelShape m_60768_(BlockGetter level, BlockPos pos) {
            return m_60815_() ? m_60808_(level, pos) : Shapes.m_83040_();
        }

        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            return owner.m_5939_((BlockState) this, level, pos, CollisionContext.m_82749_());
        }

        /**
         * Returns pos.m_121878_() directly, while the real method hashes the coordinates into a
         * seed.
         */
        public long m_60726_(BlockPos pos) {
            return pos.m_121878_();
        }

        public void m_222967_(ServerLevel level, BlockPos pos, net.minecraft.world.item.ItemStack tool, boolean dropXp) {
            owner.m_213646_((BlockState) this, level, pos, tool, dropXp);
        }

        public boolean m_60823_() {
            return owner.m_6724_((BlockState) this);
        }

        public void m_222972_(ServerLevel level, BlockPos pos, RandomSource random) {
            owner.m_213898_((BlockState) this, level, pos, random);
        }

        @Override
        public String toString() {
            return owner + (values.isEmpty() ? "" : values.toString());
        }
    }

    public static class Properties {
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean air;
        boolean requiresCorrectTool;
        boolean randomTicks;
        boolean noLootTable;
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.f_56742_;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        MapColor mapColor = MapColor.f_283808_;

        public static Properties m_284310_() {
            return new Properties();
        }

        public static Properties m_60926_(BlockBehaviour block) {
            Properties p = new Properties();
            Properties o = block.f_60439_;
            p.hasCollision = o.hasCollision;
            p.canOcclude = o.canOcclude;
            p.air = o.air;
            p.requiresCorrectTool = o.requiresCorrectTool;
            p.randomTicks = o.randomTicks;
            p.destroyTime = o.destroyTime;
            p.explosionResistance = o.explosionResistance;
            p.soundType = o.soundType;
            p.lightEmission = o.lightEmission;
            p.mapColor = o.mapColor;
            return p;
        }

        public Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties m_60953_(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        public Properties m_60999_() {
            this.requiresCorrectTool = true;
            return this;
        }

        public Properties m_60918_(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties m_60966_() {
            return m_60978_(0.0F);
        }

        public Properties m_60977_() {
            this.randomTicks = true;
            return this;
        }

        public Properties m_284180_(MapColor mapColor) {
            this.mapColor = mapColor;
            return this;
        }

        public Properties m_222994_() {
            this.noLootTable = true;
            return this;
        }

        /** Blocks' air blocks. */
        public Properties air() {
            this.air = true;
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }
    }
}
