/*
 * Shows an action-bar message when a player right-clicks a smoker, barrel or chest on the server
 * with the main hand while food spoilage is enabled. The click is routed by block-entity type to a
 * describe helper, which returns a message or null to send nothing. Chest tiers come from counting
 * the five non-upper neighbours, barrel text from salt and edible item counts, and smoker text
 * from heat and salted input. The smoker check calls FurnaceBurnHook.hasSmokingHeat, so a click
 * can refresh or clear that class's shared last-heat record.
 */
package net.drarerix.sensoryabyss.food;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.item.IFoodCorruptionData;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SmokerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Displays a single HUD action-bar message when the player right-clicks one of the
 * food-preservation containers:
 *
 * <ul>
 *   <li><b>Ice containers</b> (chest / packed-ice chest / freezer) — reports the cold tier the
 *       chest qualifies for (×3, ×5, or ×8).  If fewer than 2 ice blocks touch the chest but some
 *       ice is adjacent, reports the layout requirement so the player knows how to set it up.</li>
 *   <li><b>Smoker</b> — reports whether salted food is being smoked, that the input must be
 *       salted, or that a lit campfire is needed beneath.</li>
 *   <li><b>Salt Barrel</b> — shows the salt count and how much food it covers, or that food is
 *       curing.</li>
 * </ul>
 *
 * Purely display logic — no NBT writes, no inventory side-effects.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class PreservationContainerIndicator {

    private PreservationContainerIndicator() {}

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only server-side players pass, so the client-side firing of the same click sends nothing
        // and each click yields at most one message.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // Right-click events fire once per hand, so this keeps an off-hand pass from sending a
        // second message.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!Config.COMMON.enableFoodSpoilage.get()) return;

        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockEntity be = level.m_7702_(pos);
        if (be == null) return;

        // Stays null for any other block entity, or when a helper has nothing to report, and then
        // no message is sent.
        Component msg = null;
        if (be instanceof SmokerBlockEntity smoker) {
            msg = describeSmoker(level, smoker);
        } else if (be instanceof BarrelBlockEntity barrel) {
            msg = describeBarrel(barrel);
        } else if (be instanceof ChestBlockEntity chest) {
            msg = describeChest(level, chest.m_58899_());
        }

        if (msg != null) {
            sp.m_5661_(msg, /*actionBar=*/true);
        }
    }

    // ── Describe helpers ─────────────────────────────────────────────────────

    private static Component describeChest(Level level, BlockPos pos) {
        IFoodCorruptionData.PreservationType tier = classifyIceTier(level, pos);
        // A null tier means fewer than two qualifying ice neighbours.
        if (tier == null) {
            // Still tell the player what's required (only if they're near ice at all).
            if (hasAnyIceAdjacent(level, pos)) {
                return Component.m_237113_(ChatFormatting.GRAY
                    + "◈ Chest — Needs 2+ ice blocks adjacent (not above) to refrigerate");
            }
            return null;
        }
        // The default arm only completes the switch, since classifyIceTier returns one of these
        // three tiers or null.
        String label = switch (tier) {
            case ICE_FRIDGE  -> ChatFormatting.AQUA + "◈ Ice Chest "   + ChatFormatting.GRAY + "×3 Refrigeration";
            case ICE_PACKED  -> ChatFormatting.AQUA + "◈ Packed Ice Chest " + ChatFormatting.GRAY + "×5 Refrigeration";
            case ICE_FREEZER -> ChatFormatting.AQUA + "◈ Freezer "      + ChatFormatting.GRAY + "×8 Refrigeration";
            default -> "";
        };
        return Component.m_237113_(label);
    }

    private static IFoodCorruptionData.PreservationType classifyIceTier(Level level, BlockPos chestPos) {
        int fridge = 0, packed = 0, freezer = 0;
        // Six directions minus UP leaves below and the four sides; each neighbour adds to at most
        // one counter, tested in freezer, packed, fridge order.
        for (Direction dir : Direction.values()) {
            if (dir == Direction.UP) continue;
            BlockState neighbor = level.m_8055_(chestPos.m_121945_(dir));
            if (neighbor.m_60713_(Blocks.f_50568_))      freezer++;
            else if (neighbor.m_60713_(Blocks.f_50354_)) packed++;
            else if (neighbor.m_60713_(Blocks.f_50126_)) fridge++;
        }
        int total = freezer + packed + fridge;
        // The total decides whether any tier applies and the strongest kind present picks it: one
        // freezer-kind block plus one fridge-kind block gives total 2 and ICE_FREEZER, while a
        // single freezer-kind block alone gives null.
        if (total < 2) return null;
        if (freezer > 0) return IFoodCorruptionData.PreservationType.ICE_FREEZER;
        if (packed  > 0) return IFoodCorruptionData.PreservationType.ICE_PACKED;
        return IFoodCorruptionData.PreservationType.ICE_FRIDGE;
    }

    /**
     * Checks the same five neighbours as classifyIceTier, so a chest with exactly one ice block
     * gets the setup hint and a chest with none stays silent.
     */
    private static boolean hasAnyIceAdjacent(Level level, BlockPos pos) {
        for (Direction dir : Direction.values()) {
            if (dir == Direction.UP) continue;
            BlockState neighbor = level.m_8055_(pos.m_121945_(dir));
            if (neighbor.m_60713_(Blocks.f_50126_) || neighbor.m_60713_(Blocks.f_50354_) || neighbor.m_60713_(Blocks.f_50568_))
                return true;
        }
        return false;
    }

    private static Component describeBarrel(BarrelBlockEntity barrel) {
        int saltCount = countSalt(barrel);
        int foodCount = countEdibleUnits(barrel);
        // An ordinary barrel with neither salt nor food gets no message.
        if (saltCount <= 0 && foodCount <= 0) return null;

        if (saltCount <= 0) {
            return Component.m_237113_(ChatFormatting.GRAY
                + "◈ Barrel — Add Salt to cure food into Salt-Preserved");
        }
        // Each salt covers four food items, for example 3 salt gives a capacity of 12.
        int capacity = saltCount * 4;
        if (foodCount <= 0) {
            return Component.m_237113_(ChatFormatting.GOLD + "◈ Salt Barrel "
                + ChatFormatting.GRAY + "(ready — " + saltCount + " salt, covers up to " + capacity + " food)");
        }
        // Once both salt and food are present the curing text is shown, whether or not the food
        // count exceeds the capacity.
        return Component.m_237113_(ChatFormatting.GOLD + "◈ Salt Barrel "
            + ChatFormatting.GRAY + "(curing — 3 MC days to preserve)");
    }

    private static int countSalt(Container container) {
        int total = 0;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack s = container.m_8020_(i);
            if (s.m_150930_(ModItems.SALT.get())) total += s.m_41613_();
        }
        return total;
    }

    private static int countEdibleUnits(Container container) {
        int total = 0;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack s = container.m_8020_(i);
            // Salt is left out even where it counts as edible, so it never counts toward the food
            // total.
            if (!s.m_41619_() && s.m_41614_() && !s.m_150930_(ModItems.SALT.get())) {
                total += s.m_41613_();
            }
        }
        return total;
    }

    private static Component describeSmoker(Level level, SmokerBlockEntity smoker) {
        // A recently lit campfire still counts within the configured grace period, and this call
        // also updates or removes the position's entry in FurnaceBurnHook's shared heat map.
        boolean hasHeat = FurnaceBurnHook.hasSmokingHeat(level, smoker.m_58899_());
        ItemStack input = smoker.m_8020_(0);
        // False when the input is empty, not edible, lacks the corruption capability, or is not
        // SALTED.
        boolean saltedInput = !input.m_41619_()
            && input.m_41614_()
            && input.getCapability(ModCapabilities.FOOD_CORRUPTION_DATA)
                .map(d -> d.getPreservation() == IFoodCorruptionData.PreservationType.SALTED)
                .orElse(false);

        if (hasHeat && saltedInput) {
            return Component.m_237113_(ChatFormatting.RED + "◈ Smoker " + ChatFormatting.GRAY
                + "(smoking salted food — permanent preservation, 20× slower)");
        }
        // Heat is present but the input is unsalted or not food.
        if (hasHeat && !input.m_41619_()) {
            return Component.m_237113_(ChatFormatting.GRAY
                + "◈ Smoker — Input must be Salt-Preserved to smoke");
        }
        // Without heat this message appears whatever the input holds.
        if (!hasHeat) {
            return Component.m_237113_(ChatFormatting.GRAY
                + "◈ Smoker — Needs a lit campfire directly beneath to smoke (currently cooks normally)");
        }
        // Reached only with heat present and an empty input slot.
        return null;
    }
}
