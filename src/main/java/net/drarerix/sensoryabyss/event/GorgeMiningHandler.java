/*
 * Lets a player's active Form, read as a mob id from the class-data capability, change mining in
 * three places. Break speed is scaled and the harvest check is overridden whenever that id is
 * non-empty. On a server-side break that the Form may auto-smelt and harvest, drops are computed
 * and each is run through a smelting recipe. If at least one drop smelted, the vanilla break is
 * cancelled and everything it would have done is redone here with the smelted drops.
 */
package net.drarerix.sensoryabyss.event;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.unfed.GorgeMining;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Wires mining-affecting Forms into the break cycle.
 *
 * <ul>
 *   <li>Speed — {@link GorgeMining#speedMultiplier} multiplies the original
 *       break speed.</li>
 *   <li>Harvest gate — {@link GorgeMining#canHarvest} decides the harvest
 *       check while a Form is active.</li>
 *   <li>Auto-smelt — server-side smelting of the block's drops when
 *       {@link GorgeMining#autoSmelt} allows it.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class GorgeMiningHandler {

    private GorgeMiningHandler() {}

    /**
     * Yields "" when the capability is absent; callers treat null or empty as "no Form active" and
     * leave vanilla behaviour alone.
     */
    private static String gorgeId(Player player) {
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve()
                .map(IPlayerClassData::getActiveGorgeMobId).orElse("");
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        String gorgeId = gorgeId(event.getEntity());
        if (gorgeId == null || gorgeId.isEmpty()) return;
        // Scales getOriginalSpeed rather than the current new speed, so a change another listener
        // made earlier is replaced. Example: original 4.0 with multiplier 1.5 gives 6.0.
        event.setNewSpeed(event.getOriginalSpeed()
                * GorgeMining.speedMultiplier(gorgeId, event.getState()));
    }

    @SubscribeEvent
    public static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        String gorgeId = gorgeId(event.getEntity());
        if (gorgeId == null || gorgeId.isEmpty()) return;
        event.setCanHarvest(GorgeMining.canHarvest(gorgeId, event.getTargetBlock()));
    }

    @SubscribeEvent
    public static void onBlazeAutoSmelt(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        String gorgeId = gorgeId(player);
        if (!GorgeMining.autoSmelt(gorgeId)) return;

        BlockState state = event.getState();
        BlockPos pos = event.getPos();
        // Repeats the harvest gate so blocks the Form cannot harvest fall through to the normal
        // break.
        if (!GorgeMining.canHarvest(gorgeId, state)) return;

        // Drops come from the block entity and the main-hand tool, so they are the same loot a
        // normal break would produce.
        List<ItemStack> drops = Block
                .m_49874_(state, level, pos,
                        level.m_7702_(pos), player, player.m_21205_());
        List<ItemStack> results = new ArrayList<>();
        boolean smeltedAny = false;
        for (ItemStack drop : drops) {
            ItemStack smelted = smelt(level, drop);
            if (!smelted.m_41619_()) smeltedAny = true;
            // A drop with no smelting recipe is kept raw, so mixed drops still yield every item.
            results.add(smelted.m_41619_() ? drop : smelted);
        }
        // Cancelling only when something smelted leaves ordinary breaks untouched and avoids
        // spawning drops twice.
        if (!smeltedAny) return;
        event.setCanceled(true);
        for (ItemStack result : results) {
            Block.m_49840_(level, pos, result);
        }
        // The vanilla break is cancelled: remove the block and play the break effect here.
        level.m_7471_(pos, false);
        level.m_46796_(2001, pos, Block.m_49956_(state));
        // The cancelled break also skips vanilla's after-break effects, stat, hunger cost and tool
        // wear, so they are applied here as the normal break would. 0.005 is vanilla's per-block
        // exhaustion.
        ItemStack tool = player.m_21205_();
        state.m_222967_(level, pos, tool, true);
        player.m_36246_(Stats.f_12949_.m_12902_(state.m_60734_()));
        player.m_36399_(0.005f);
        // Wears the tool by one point; if it breaks, the main-hand break is broadcast to clients.
        tool.m_41622_(1, player, user -> user.m_21190_(InteractionHand.MAIN_HAND));
    }

    private static ItemStack smelt(ServerLevel level,
                                   ItemStack input) {
        // An empty input returns empty, which the caller reads as "not smelted".
        if (input.m_41619_()) return ItemStack.f_41583_;
        return level.m_7465_()
                .m_44015_(RecipeType.f_44108_,
                        new SimpleContainer(input), level)
                .map(r -> {
                    // Copied so that setting the count does not change the recipe's own result
                    // stack.
                    ItemStack out = r.m_8043_(level.m_9598_()).m_41777_();
                    // Result count times input count, e.g. 3 raw drops with a 1-item result give
                    // 3.
                    out.m_41764_(out.m_41613_() * input.m_41613_());
                    return out;
                })
                .orElse(ItemStack.f_41583_);
    }
}
