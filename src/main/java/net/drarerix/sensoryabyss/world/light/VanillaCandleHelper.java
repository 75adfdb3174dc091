package net.drarerix.sensoryabyss.world.light;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.util.ModTags;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Helper for Minecraft's vanilla candles: dye-to-candle lookups, recoloring dyed candles
 * and resetting them to the plain candle.
 */
public final class VanillaCandleHelper {

    /**
     * Static-only utility; never instantiated.
     */
    private VanillaCandleHelper() {}

    /** All 17 vanilla candle items (plain candle + 16 dyed). */
    private static final Set<Item> ALL_CANDLE_ITEMS = Set.of(
            Items.f_151065_,
            Items.f_151066_, Items.f_151067_, Items.f_151068_, Items.f_151069_,
            Items.f_151070_, Items.f_151071_, Items.f_151072_, Items.f_151073_,
            Items.f_151074_, Items.f_151075_, Items.f_151076_, Items.f_151077_,
            Items.f_151078_, Items.f_151080_, Items.f_151081_, Items.f_151082_
    );

    /** Map from DyeColor to the matching vanilla candle Item. */
    private static final Map<DyeColor, Item> DYE_TO_CANDLE_ITEM = new HashMap<>();
    /** Map from DyeColor to the matching vanilla candle Block (for non-plain colors). */
    private static final Map<DyeColor, Block> DYE_TO_CANDLE_BLOCK = new HashMap<>();
    /** Reverse map from Block back to its DyeColor (no entry for plain). */
    private static final Map<Block, DyeColor> CANDLE_BLOCK_TO_DYE = new HashMap<>();

    /** Default fuel level for a freshly-emplaced vanilla candle. */
    public static final int CANDLE_MAX_FUEL = 72000;

    static {
        // Sixteen entries, one per DyeColor. The plain candle has no color and so has no key here.
        DYE_TO_CANDLE_ITEM.put(DyeColor.WHITE,      Items.f_151066_);
        DYE_TO_CANDLE_ITEM.put(DyeColor.ORANGE,     Items.f_151067_);
        DYE_TO_CANDLE_ITEM.put(DyeColor.MAGENTA,    Items.f_151068_);
        DYE_TO_CANDLE_ITEM.put(DyeColor.LIGHT_BLUE, Items.f_151069_);
        DYE_TO_CANDLE_ITEM.put(DyeColor.YELLOW,     Items.f_151070_);
        DYE_TO_CANDLE_ITEM.put(DyeColor.LIME,       Items.f_151071_);
        DYE_TO_CANDLE_ITEM.put(DyeColor.PINK,       Items.f_151072_);
        DYE_TO_CANDLE_ITEM.put(DyeColor.GRAY,       Items.f_151073_);
        DYE_TO_CANDLE_ITEM.put(DyeColor.LIGHT_GRAY, Items.f_151074_);
        DYE_TO_CANDLE_ITEM.put(DyeColor.CYAN,       Items.f_151075_);
        DYE_TO_CANDLE_ITEM.put(DyeColor.PURPLE,     Items.f_151076_);
        DYE_TO_CANDLE_ITEM.put(DyeColor.BLUE,       Items.f_151077_);
        DYE_TO_CANDLE_ITEM.put(DyeColor.BROWN,      Items.f_151078_);
        DYE_TO_CANDLE_ITEM.put(DyeColor.GREEN,      Items.f_151080_);
        DYE_TO_CANDLE_ITEM.put(DyeColor.RED,        Items.f_151081_);
        DYE_TO_CANDLE_ITEM.put(DyeColor.BLACK,      Items.f_151082_);

        // Same sixteen colors as the item map. Keep the two maps in step when a color is added or
        // changed.
        DYE_TO_CANDLE_BLOCK.put(DyeColor.WHITE,      Blocks.f_152483_);
        DYE_TO_CANDLE_BLOCK.put(DyeColor.ORANGE,     Blocks.f_152484_);
        DYE_TO_CANDLE_BLOCK.put(DyeColor.MAGENTA,    Blocks.f_152511_);
        DYE_TO_CANDLE_BLOCK.put(DyeColor.LIGHT_BLUE, Blocks.f_152512_);
        DYE_TO_CANDLE_BLOCK.put(DyeColor.YELLOW,     Blocks.f_152513_);
        DYE_TO_CANDLE_BLOCK.put(DyeColor.LIME,       Blocks.f_152514_);
        DYE_TO_CANDLE_BLOCK.put(DyeColor.PINK,       Blocks.f_152515_);
        DYE_TO_CANDLE_BLOCK.put(DyeColor.GRAY,       Blocks.f_152516_);
        DYE_TO_CANDLE_BLOCK.put(DyeColor.LIGHT_GRAY, Blocks.f_152517_);
        DYE_TO_CANDLE_BLOCK.put(DyeColor.CYAN,       Blocks.f_152518_);
        DYE_TO_CANDLE_BLOCK.put(DyeColor.PURPLE,     Blocks.f_152519_);
        DYE_TO_CANDLE_BLOCK.put(DyeColor.BLUE,       Blocks.f_152520_);
        DYE_TO_CANDLE_BLOCK.put(DyeColor.BROWN,      Blocks.f_152521_);
        DYE_TO_CANDLE_BLOCK.put(DyeColor.GREEN,      Blocks.f_152522_);
        DYE_TO_CANDLE_BLOCK.put(DyeColor.RED,        Blocks.f_152523_);
        DYE_TO_CANDLE_BLOCK.put(DyeColor.BLACK,      Blocks.f_152524_);

        // The reverse map is built from the block map, so the two directions cannot disagree. The
        // plain candle block has no entry, so a lookup on it yields null.
        for (Map.Entry<DyeColor, Block> e : DYE_TO_CANDLE_BLOCK.entrySet()) {
            CANDLE_BLOCK_TO_DYE.put(e.getValue(), e.getKey());
        }
    }

    /** True iff the stack is one of the vanilla candle items. */
    public static boolean isVanillaCandle(ItemStack stack) {
        // This is a membership test on the fixed set only. Items in the mod's CANDLES tag return
        // false here but true from isCandle.
        return !stack.m_41619_() && ALL_CANDLE_ITEMS.contains(stack.m_41720_());
    }

    /** True iff the stack is any registered candle (vanilla, custom-tagged, etc.). */
    public static boolean isCandle(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Either the fixed vanilla set or the CANDLES tag qualifies, so tagged non-vanilla candles
        // pass here.
        return ALL_CANDLE_ITEMS.contains(stack.m_41720_())
            || stack.m_204117_(ModTags.Items.CANDLES);
    }

    /** True iff the block is a vanilla candle block. */
    public static boolean isVanillaCandleBlock(Block block) {
        // This is a type test, not a map lookup. It matches plain, dyed and any other CandleBlock
        // subclass, even ones absent from CANDLE_BLOCK_TO_DYE.
        return block instanceof CandleBlock;
    }

    /** Returns the matching vanilla candle Item for a given dye, or null if non-dye. */
    @Nullable
    public static Item getCandleItemForDye(ItemStack dye) {
        // Non-dye items return null, and so does a dye whose color is missing from the map.
        if (!(dye.m_41720_() instanceof DyeItem dyeItem)) return null;
        return DYE_TO_CANDLE_ITEM.getOrDefault(dyeItem.m_41089_(), null);
    }

    /** Returns the matching vanilla candle Block for a given dye, or null if non-dye. */
    @Nullable
    public static Block getCandleBlockForDye(ItemStack dye) {
        if (!(dye.m_41720_() instanceof DyeItem dyeItem)) return null;
        return DYE_TO_CANDLE_BLOCK.getOrDefault(dyeItem.m_41089_(), null);
    }

    /** Returns the dye color a candle block currently represents, or null if plain. */
    @Nullable
    public static DyeColor getDyeColorOfBlock(Block block) {
        // Returns null both for the plain candle and for any block not in the map. A null result
        // therefore does not prove the block is a candle.
        return CANDLE_BLOCK_TO_DYE.get(block);
    }

    /**
     * Build a candle block state that matches a target dye color while preserving the existing
     * CandleBlock properties ({@code LIT}, {@code CANDLES}). Returns null if the color is unknown.
     */
    @Nullable
    public static BlockState buildDyedBlockState(BlockState original, DyeColor newColor) {
        // An unknown color returns null before the original state is read. This includes a null
        // color, which HashMap accepts as a lookup key.
        Block newBlock = DYE_TO_CANDLE_BLOCK.get(newColor);
        if (newBlock == null) return null;
        // Both properties are read from original, so callers must pass a CandleBlock state. Lit
        // flag and candle count carry over unchanged, e.g. a lit state with three candles stays
        // lit with three.
        boolean lit = original.m_61143_(CandleBlock.f_152791_);
        int count = original.m_61143_(CandleBlock.f_152790_);
        return newBlock.m_49966_()
                .m_61124_(CandleBlock.f_152791_, lit)
                .m_61124_(CandleBlock.f_152790_, count);
    }

    /** Build a plain (undyed) candle block state, preserving LIT/CANDLES. */
    public static BlockState buildPlainBlockState(BlockState original) {
        boolean lit = original.m_61143_(CandleBlock.f_152791_);
        int count = original.m_61143_(CandleBlock.f_152790_);
        // Always targets the plain candle block, even when original is already plain, so there is
        // no null case.
        return Blocks.f_152482_.m_49966_()
                .m_61124_(CandleBlock.f_152791_, lit)
                .m_61124_(CandleBlock.f_152790_, count);
    }

    /** Get the default fuel for a freshly-emplaced vanilla candle. */
    public static int getDefaultFuel() {
        return CANDLE_MAX_FUEL;
    }
}
