// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.Block: only what the mod calls.
package net.minecraft.world.level.block;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends net.minecraft.world.level.block.state.BlockBehaviour implements net.minecraft.world.level.ItemLike {
    private static final Map<BlockState, Integer> STATE_IDS = new IdentityHashMap<>();
    private static final java.util.List<BlockState> STATES_BY_ID = new java.util.ArrayList<>();

    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.m_61101_(BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState m_49966_() {
        return defaultState;
    }

    public StateDefinition<Block, BlockState> m_49965_() {
        return f_49792_;
    }

    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    /**
     * Does nothing here, where Minecraft spawns break particles and sends a block-destroy game
     * event.
     */
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
    }

    public void m_6402_(Level level, BlockPos pos, BlockState state, net.minecraft.world.entity.LivingEntity placer, ItemStack stack) {
    }

    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    public void m_213646_(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos, ItemStack tool, boolean dropXp) {
    }

    public Holder.Reference<Block> m_204297_() {
        return (Holder.Reference<Block>) net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_263177_(this);
    }

    public Item m_5456_() {
        return Item.m_41439_(this);
    }

    public String m_7705_() {
        return "block." + String.valueOf(net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(this)).replace(':', '.');
    }

    public net.minecraft.network.chat.MutableComponent m_49954_() {
        return net.minecraft.network.chat.Component.m_237115_(m_7705_());
    }

    /** Forge: the light this state gives off at a position. */
    public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_60791_();
    }

    /** Forge: whether fire can catch on this face (no flammability table here). */
    public boolean isFlammable(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
        return false;
    }

    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    public static boolean m_49863_(LevelReader level, BlockPos pos, Direction face) {
        return level.m_8055_(pos).m_60783_(level, pos, face);
    }

    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        if (level.f_46443_ || stack.m_41619_()) return;
        // Minecraft also checks the block-drops game rule and scatters the item randomly about the
        // centre; this stub spawns it exactly at the centre.
        net.minecraft.world.entity.item.ItemEntity item = new net.minecraft.world.entity.item.ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack);
        item.m_32010_(10);
        level.m_7967_(item);
    }

    /** playerDestroy: a little exhaustion, then the block's drops for the tool. */
    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
        // Unlike Minecraft, no mined-block statistic is awarded.
        player.m_36399_(0.005F);
        m_49881_(state, level, pos, blockEntity, player, tool);
    }

    public static java.util.List<ItemStack> m_49874_(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        return state.m_60734_().m_49635_(state, new net.minecraft.world.level.storage.loot.LootParams.Builder(level)
                .m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81460_, net.minecraft.world.phys.Vec3.m_82512_(pos))
                .m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81463_, tool)
                .m_287289_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81455_, breaker)
                .m_287289_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81462_, blockEntity));
    }

    /** dropResources: the drops of the block's loot table, popped at the position. */
    public static void m_49881_(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        if (!(level instanceof net.minecraft.server.level.ServerLevel server)) return;
        for (ItemStack drop : m_49874_(state, server, pos, blockEntity, breaker, tool)) m_49840_(level, pos, drop);
        state.m_60734_().m_213646_(state, server, pos, tool, true);
    }

    /** dropResources: as the block would drop broken by nothing. */
    public static void m_49950_(BlockState state, Level level, BlockPos pos) {
        m_49881_(state, level, pos, level.m_7702_(pos), null, ItemStack.f_41583_);
    }

    public static int m_49956_(BlockState state) {
        synchronized (STATE_IDS) {
            // Ids are handed out in order of first request, so the first state asked for gets 0
            // and the next new one 1, while a repeat gets its stored id; Minecraft's ids are
            // instead fixed by registration order.
            return STATE_IDS.computeIfAbsent(state, s -> {
                STATES_BY_ID.add(s);
                return STATES_BY_ID.size() - 1;
            });
        }
    }

    public static BlockState m_49803_(int id) {
        synchronized (STATE_IDS) {
            return id >= 0 && id < STATES_BY_ID.size() ? STATES_BY_ID.get(id) : Blocks.f_50016_.m_49966_();
        }
    }

    public static Block m_49814_(Item item) {
        return item instanceof net.minecraft.world.item.BlockItem bi ? bi.m_40614_() : Blocks.f_50016_;
    }

    @Override
    public String toString() {
        return "Block{" + net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(this) + "}";
    }
}
