package net.drarerix.sensoryabyss.event;

import java.util.Set;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Hard-bans torches and lanterns from the world, per Sensory Abyss world rules.
 *
 * <ul>
 *   <li>Removes torch/lantern-type item entities as they join the level.</li>
 *   <li>Prevents torch/lantern-type blocks from being placed.</li>
 * </ul>
 *
 * Both guards are toggled by the {@code removeTorchesAndLanterns} config option.
 *
 * Attached to the Forge event bus via {@code @EventBusSubscriber}.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class VanillaTorchLanternRemovalHandler {

    /** Item set: torch and lantern items whose item entities are removed. */
    private static final Set<Item> BANNED_ITEMS = Set.of(
            Items.f_42000_,
            Items.f_42053_,
            Items.f_42778_,
            Items.f_42779_
    );

    /**
     * Block set: torch-type blocks and lanterns.
     * Used to hard-block placement via {@link BlockEvent.EntityPlaceEvent}.
     */
    private static final Set<Block> BANNED_BLOCKS = Set.of(
            Blocks.f_50081_,
            Blocks.f_50082_,
            Blocks.f_50139_,
            Blocks.f_50140_,
            Blocks.f_50681_,
            Blocks.f_50682_
    );

    // ── Item spawn guard ───────────────────────────────────────────────────────

    /**
     * Stops any torch or lantern item from entering the world as an item entity.
     *
     * @param event the Forge entity-join-level event
     */
    @SubscribeEvent
    public static void onItemSpawn(EntityJoinLevelEvent event) {
		// Config checking — the first step so the feature remains toggleable
		if(!Config.COMMON.removeTorchesAndLanterns.get()) {
			return;
		}

        if (event.getLevel().m_5776_()) return; // server-authoritative

        // Only item entities are inspected; every other entity joins the level unchanged.
        if (!(event.getEntity() instanceof ItemEntity ie)) return;

        ItemStack stack = ie.m_32055_();
        if (stack.m_41619_()) return;

        // The check is on the item alone, so a stack of any size or NBT of a listed item is
        // removed.
        if (BANNED_ITEMS.contains(stack.m_41720_())) {
            // Both the call on the entity and the cancel happen only for listed items; the cancel
            // keeps the entity out of the level.
            ie.m_146870_();
            event.setCanceled(true);
        }
    }

	// ── Placement guard ────────────────────────────────────────────────────────

	/**
     * Hard-bans placement of any torch or lantern block in the world.
     *
     * @param event the Forge block-place event (fired by the entity placing the block)
     */
    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
		// Config checking — the first step so the feature remains toggleable
		if(!Config.COMMON.removeTorchesAndLanterns.get()) {
			return;
		}

        BlockState placed = event.getPlacedBlock();
        // With no placed state there is nothing to compare, so the placement goes ahead.
        if (placed == null) return;

        Block placedBlock = placed.m_60734_();
        // The comparison uses the block, not the state, so every state of a listed block is
        // refused, whatever its facing or other properties.
        if (!BANNED_BLOCKS.contains(placedBlock)) return;

        // Cancelling comes before the message, so placements by non-player entities are still
        // blocked.
        event.setCanceled(true);

        // Notify only players — other placers fail silently
        if (event.getEntity() instanceof ServerPlayer player)
            player.m_5661_(
                Component.m_237113_(
                    "§8✦ §7Torches and lanterns are lost to the abyss."
                    + " §8Use a flashlight, candle, or redstone light block."
                ), true);
    }
}
