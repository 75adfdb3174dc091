package net.drarerix.sensoryabyss.food;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.item.FoodCorruptionData;
import net.drarerix.sensoryabyss.capability.item.IFoodCorruptionData;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.SmokerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stamps cooked output of furnaces with Sensory Abyss corruption data derived from the furnace's
 * input stack.
 *
 * <p><b>Rules:</b></p>
 * <ul>
 *   <li>Empty or non-edible output, or output flagged as immune → leave untouched.</li>
 *   <li>Salted input cooked in a smoker with smoking heat below, and smokable output → {@code SMOKED}.</li>
 *   <li>Salted input with salt-curable output → {@code SALTED}.</li>
 *   <li>Recognised cooked-meat output → {@code COOKED}.</li>
 *   <li>Otherwise the output is left untouched.</li>
 * </ul>
 *
 * <p>The output's preservation is only ever upgraded, never downgraded, and any unstamped items
 * on the output are stamped with the oldest input stamp (or the current effective time).</p>
 */
public final class FurnaceBurnHook {

    private FurnaceBurnHook() {}

    /** Cooked meat and fish outputs that receive {@code COOKED} preservation. */
    private static final Set<Item> COOKED_MEAT_RESULTS = Set.of(
        Items.f_42580_, Items.f_42486_, Items.f_42582_,
        Items.f_42659_, Items.f_42698_,
        Items.f_42530_, Items.f_42531_
    );

    /** Applies preservation and stamps to the furnace's current output stack. */
    public static void stampCookOutput(AbstractFurnaceBlockEntity furnace) {
        // With spoilage disabled in config, no output is ever stamped. A null level also stops
        // here, before any capability lookup.
        if (!Config.COMMON.enableFoodSpoilage.get()) return;
        Level level = furnace.m_58904_();
        if (level == null) return;

        ItemStack input  = furnace.m_8020_(0);
        ItemStack output = furnace.m_8020_(2);

        // ── 1. Output must be a food item ────────────────────────────────────
        if (output.m_41619_() || !output.m_41614_()) return;

        // Skip anything explicitly flagged as immune.
        if (FoodSpoilageTable.isImmune(output)) return;

        // ── 2. Determine input preservation type ─────────────────────────────
        IFoodCorruptionData.PreservationType inputPres = IFoodCorruptionData.PreservationType.NONE;
        // -1 means there is no usable input stamp. Any negative stamp counts as unstamped, both
        // here and in the output scan below.
        long oldestInputStamp = -1L;

        if (!input.m_41619_()) {
            Optional<IFoodCorruptionData> inDataOpt = input.getCapability(ModCapabilities.FOOD_CORRUPTION_DATA).resolve();
            if (inDataOpt.isPresent()) {
                IFoodCorruptionData inData = inDataOpt.get();
                inputPres = inData.getPreservation();
                // Use the oldest stamp from the input so the output's spoilage roughly
                // matches its origin, instead of starting from now.
                int idx = inData.oldestItemIndex();
                // Only the oldest index is read, so the output takes on the earliest age in the
                // input stack.
                long s = inData.getItemStamp(idx);
                if (s >= 0) oldestInputStamp = s;
            }
        }

        // Stamps use effectiveTime, so ticks with no players online do not age the output.
        long now = OnlineGameTime.effectiveTime(level);

        // ── 3. Compute target preservation on the output ─────────────────────
        IFoodCorruptionData.PreservationType targetPres = computeOutputPreservation(furnace, output, inputPres);
        // When no rule matches, the output is left entirely alone, including any unstamped items.
        if (targetPres == IFoodCorruptionData.PreservationType.NONE) return;

        // Pick stamp anchor: input stamp (preferred) or current effective time (fallback).
        long newItemStamp = oldestInputStamp >= 0 ? oldestInputStamp : now;

        // ── 4. Apply stamps on output ────────────────────────────────────────
        Optional<IFoodCorruptionData> outDataOpt = output.getCapability(ModCapabilities.FOOD_CORRUPTION_DATA).resolve();
        // An output stack without the corruption capability is skipped, even when a preservation
        // type was chosen.
        if (outDataOpt.isEmpty()) return;
        IFoodCorruptionData outData = outDataOpt.get();

        boolean changed = false;

        // Preservation upgrade only — never downgrade.
        IFoodCorruptionData.PreservationType curOutPres = outData.getPreservation();
        // Ties keep the existing type. Existing SALTED (3) against incoming COOKED (2) stays
        // SALTED. Existing ICE_FRIDGE (1) against COOKED (2) becomes COOKED.
        IFoodCorruptionData.PreservationType finalPres =
            chooseHigherPreservation(curOutPres, targetPres);
        if (finalPres != curOutPres) {
            outData.setPreservation(finalPres);
            // Reset any progress from previous state.
            if (finalPres == IFoodCorruptionData.PreservationType.SMOKED
                    || finalPres == IFoodCorruptionData.PreservationType.SALTED) {
                // These counters are cleared only on an upgrade to SMOKED or SALTED. An upgrade to
                // COOKED keeps them.
                outData.setCuringProgress(0);
                outData.setFreezingProgress(0);
                outData.setLastPreservationTick(-1L);
            }
            changed = true;
        }

        // Sync item count with output, stamping with the chosen anchor.
        if (outData.getItemCount() != output.m_41613_()) {
            // Counts are synced before the unstamped scan, so that scan covers every item now in
            // the stack.
            outData.syncItemCount(output.m_41613_(), newItemStamp);
            changed = true;
        }

        // Stamp any items that are still unstamped.
        for (int i = 0; i < outData.getItemCount(); i++) {
            // The scan only detects whether any index is unstamped. stampUnstamped takes no index
            // and is called once.
            if (outData.getItemStamp(i) < 0) {
                outData.stampUnstamped(newItemStamp);
                changed = true;
                break;
            }
        }

        if (changed) {
            // Write the modified data back into the stack's NBT.
            CompoundTag tag = output.m_41784_();
            // The cast requires the capability to be a FoodCorruptionData, or it throws
            // ClassCastException. The "sa_food" key must match the key tagsEqualIgnoringFood
            // strips.
            tag.m_128365_("sa_food", ((FoodCorruptionData) outData).serializeNBT());
            furnace.m_6596_();
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    /**
     * Decides whether a cooked output should land as {@code SMOKED}, {@code SALTED}, {@code COOKED}
     * or {@code NONE} based on input preservation, furnace type, and heat-source presence.
     */
    private static IFoodCorruptionData.PreservationType computeOutputPreservation(
            AbstractFurnaceBlockEntity furnace, ItemStack output,
            IFoodCorruptionData.PreservationType inputPres) {

        // Level may be null here. Only the SMOKED check reads it, and that check guards against
        // null.
        Level level = furnace.m_58904_();

        // SMOKED outcome: smoker furnace + salted input + smoking heat source + smokable output
        boolean isSmoker = furnace instanceof SmokerBlockEntity;
        // SMOKED is tested before SALTED because salted input satisfies both. A smoker without
        // heat, or with output that can't be smoked, falls through to SALTED when the output is
        // salt-curable.
        if (isSmoker
                && inputPres == IFoodCorruptionData.PreservationType.SALTED
                && level != null
                && hasSmokingHeat(level, furnace.m_58899_())
                && FoodSpoilageTable.canBeSmoked(output)) {
            return IFoodCorruptionData.PreservationType.SMOKED;
        }

        // SALTED outcome: salted input + salt-curable output
        if (inputPres == IFoodCorruptionData.PreservationType.SALTED
                && FoodSpoilageTable.canBeSaltCured(output)) {
            return IFoodCorruptionData.PreservationType.SALTED;
        }

        // Fall back to ordinary cooked tagging — only for recognised cooked-meat outputs.
        if (COOKED_MEAT_RESULTS.contains(output.m_41720_())) {
            return IFoodCorruptionData.PreservationType.COOKED;
        }
        return IFoodCorruptionData.PreservationType.NONE;
    }

    private static IFoodCorruptionData.PreservationType chooseHigherPreservation(
            IFoodCorruptionData.PreservationType existing,
            IFoodCorruptionData.PreservationType incoming) {
        // Equal ranks return the existing type, so a type is never swapped for another of the same
        // rank.
        return rank(existing) >= rank(incoming) ? existing : incoming;
    }

    private static int rank(IFoodCorruptionData.PreservationType p) {
        // There is no default branch, so every new PreservationType constant needs a rank here
        // before this compiles. The ice and barrel types share rank 1, so none of them replaces
        // another.
        return switch (p) {
            case SMOKED               -> 4;
            case SALTED               -> 3;
            case COOKED               -> 2;
            case ICE_FREEZER,
                 ICE_PACKED,
                 ICE_FRIDGE,
                 BARREL_PROCESSING    -> 1;
            case NONE                 -> 0;
        };
    }

    // ── Smoking heat source check ────────────────────────────────────────────

    /** Game time at which each smoker position last had a lit campfire beneath it. */
    private static final Map<String, Long> LAST_HEAT_SEEN = new ConcurrentHashMap<>();

    /**
     * Returns true if a lit campfire is directly beneath {@code pos}, or one was seen there within
     * the configured smoker grace period.
     */
    public static boolean hasSmokingHeat(Level level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        BlockState state = level.m_8055_(below);
        boolean lit = state.m_60734_() instanceof CampfireBlock
            && state.m_61138_(CampfireBlock.f_51227_)
            && state.m_61143_(CampfireBlock.f_51227_);
        // The key joins a string from the level with a long from the position, so entries for
        // different levels stay apart.
        String key = level.m_46472_().m_135782_().toString() + "|" + pos.m_121878_();
        // The grace window uses the level's game time directly, not effectiveTime as the item
        // stamps do.
        long now = level.m_46467_();
        if (lit) {
            // Each lit check refreshes the entry. An entry is removed only when it is checked
            // after its grace window has passed.
            LAST_HEAT_SEEN.put(key, now);
            return true;
        }
        // Within grace window?
        Long lastSeen = LAST_HEAT_SEEN.get(key);
        if (lastSeen == null) return false;
        long grace = Config.COMMON.smokerGracePeriodTicks.get();
        // The bound is inclusive. With grace 100 and last seen at 1000, this is true through 1100.
        // At 1101 the entry is dropped and false is returned.
        if (now - lastSeen <= grace) return true;
        LAST_HEAT_SEEN.remove(key);
        return false;
    }

    /** True if two stacks hold the same item and the same NBT, ignoring the food corruption key. */
    public static boolean isSameItemIgnoringFoodTag(ItemStack a, ItemStack b) {
        // Two empty stacks are equal whatever their items.
        if (a.m_41619_() && b.m_41619_()) return true;
        if (a.m_41619_() || b.m_41619_()) return false;
        if (!a.m_150930_(b.m_41720_())) return false;
        CompoundTag aTag = a.m_41783_();
        CompoundTag bTag = b.m_41783_();
        return tagsEqualIgnoringFood(aTag, bTag);
    }

    private static boolean tagsEqualIgnoringFood(CompoundTag a, CompoundTag b) {
        // A null tag and an empty tag count as the same.
        boolean aEmpty = (a == null || a.m_128456_());
        boolean bEmpty = (b == null || b.m_128456_());
        if (aEmpty && bEmpty) return true;
        // A null tag becomes an empty one, so the key removal and comparison below work on both
        // sides.
        CompoundTag aClone = a != null ? a.m_6426_() : new CompoundTag();
        CompoundTag bClone = b != null ? b.m_6426_() : new CompoundTag();
        aClone.m_128473_("sa_food");
        bClone.m_128473_("sa_food");
        // If both ended up empty after stripping the food key, treat as equal — e.g. when one stack
        // has only the food key and the other has no NBT at all.
        if (aClone.m_128456_() && bClone.m_128456_()) return true;
        return aClone.equals(bClone);
    }
}
