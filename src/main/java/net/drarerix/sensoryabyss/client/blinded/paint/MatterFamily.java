/*
 * Maps a block state to one of seven material-family bytes and caches the answer per Block. A call
 * to of() first checks the cache, and only on a miss runs classify(). classify() tests, in order,
 * liquid blocks, the ore tag, and then fixed lists of sound types, falling back to STONE. clear()
 * empties the shared cache so that later calls classify again.
 */
package net.drarerix.sensoryabyss.client.blinded.paint;

import it.unimi.dsi.fastutil.objects.Reference2ByteMap;
import it.unimi.dsi.fastutil.objects.Reference2ByteOpenHashMap;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.Tags;

/**
 * What a block is <em>made of</em>, for the Pentimento field: a coarse material family derived from the
 * block's class, the ore tag and its sound type.
 *
 * <p>Classified once per block type, not per block, and cached.
 */
@OnlyIn(Dist.CLIENT)
public final class MatterFamily {
    private MatterFamily() {}

    public static final byte NONE = 0;
    public static final byte FOLIAGE = 1;
    public static final byte WOOD = 2;
    public static final byte STONE = 3;
    public static final byte METAL = 4;
    public static final byte LIQUID = 5;
    public static final byte LOOSE = 6;

    /**
     * Identity-keyed map from Block to family. The first state classified for a block decides the
     * family for every state of that block, even though classify() reads the state's tag and sound
     * type.
     */
    private static final Reference2ByteMap<Block> CACHE;

    static {
        CACHE = new Reference2ByteOpenHashMap<>(512);
        // -1 is outside the family range, so a miss can never be mistaken for a cached family,
        // including NONE (0).
        CACHE.defaultReturnValue((byte) -1);
    }

    /**
     * Lookup first, classify only on a miss, then store the result so later calls for any state of
     * the same block skip classify().
     */
    public static byte of(BlockState state) {
        Block block = state.m_60734_();
        byte hit = CACHE.getByte(block);
        if (hit != -1) return hit;
        byte fam = classify(state, block);
        CACHE.put(block, fam);
        return fam;
    }

    /**
     * Drops every cached family, so the next of() call for each block runs classify() again.
     */
    public static void clear() {
        CACHE.clear();
    }

    /**
     * Order matters. A block that matches an earlier test never reaches a later list, and any
     * sound type not listed falls through to STONE.
     */
    private static byte classify(BlockState state, Block block) {
        // Liquid blocks are tested before the tag and sound checks, so a liquid is always LIQUID.
        if (block instanceof LiquidBlock) return LIQUID;
        // Ores count as metal whatever their host sounds like.
        if (state.m_204336_(Tags.Blocks.ORES)) return METAL;

        SoundType s = state.m_60827_();
        // This one sound type splits in two on the block's default state rather than the given
        // state: LOOSE when m_60815_ is true, FOLIAGE otherwise.
        if (s == SoundType.f_56740_) return block.m_49966_().m_60815_() ? LOOSE : FOLIAGE;

        // Sound types compared by identity; a match on any of these yields FOLIAGE.
        if (s == SoundType.f_56758_ || s == SoundType.f_56759_ || s == SoundType.f_56760_ || s == SoundType.f_56761_
                || s == SoundType.f_56719_ || s == SoundType.f_56741_ || s == SoundType.f_56752_
                || s == SoundType.f_56757_ || s == SoundType.f_56754_ || s == SoundType.f_56755_
                || s == SoundType.f_154664_ || s == SoundType.f_154665_ || s == SoundType.f_154666_
                || s == SoundType.f_154667_ || s == SoundType.f_154674_ || s == SoundType.f_154669_
                || s == SoundType.f_154668_ || s == SoundType.f_271137_ || s == SoundType.f_154670_
                || s == SoundType.f_154671_ || s == SoundType.f_154673_ || s == SoundType.f_56712_
                || s == SoundType.f_56711_ || s == SoundType.f_56722_ || s == SoundType.f_56714_
                || s == SoundType.f_56715_ || s == SoundType.f_154676_ || s == SoundType.f_271239_
                || s == SoundType.f_271370_)
            return FOLIAGE;

        // Second identity list, checked only after the FOLIAGE list fails.
        if (s == SoundType.f_56736_ || s == SoundType.f_56745_ || s == SoundType.f_56748_ || s == SoundType.f_56756_
                || s == SoundType.f_243772_ || s == SoundType.f_244244_ || s == SoundType.f_271497_
                || s == SoundType.f_244174_ || s == SoundType.f_56763_ || s == SoundType.f_222467_
                || s == SoundType.f_222468_ || s == SoundType.f_56713_ || s == SoundType.f_56751_
                || s == SoundType.f_56750_ || s == SoundType.f_56724_ || s == SoundType.f_222469_
                || s == SoundType.f_222473_ || s == SoundType.f_222474_ || s == SoundType.f_222472_)
            return WOOD;

        // These sound types give METAL, the same family the ore tag gives.
        if (s == SoundType.f_56743_ || s == SoundType.f_56744_ || s == SoundType.f_56749_
                || s == SoundType.f_56728_ || s == SoundType.f_56762_ || s == SoundType.f_56725_
                || s == SoundType.f_56726_ || s == SoundType.f_56727_ || s == SoundType.f_154663_
                || s == SoundType.f_154654_ || s == SoundType.f_154655_ || s == SoundType.f_154656_
                || s == SoundType.f_154657_ || s == SoundType.f_154658_ || s == SoundType.f_56723_
                || s == SoundType.f_56729_ || s == SoundType.f_56730_ || s == SoundType.f_222465_
                || s == SoundType.f_154653_)
            return METAL;

        // Last list before the fallback; these sound types give LOOSE.
        if (s == SoundType.f_56746_ || s == SoundType.f_56739_ || s == SoundType.f_56747_
                || s == SoundType.f_154681_ || s == SoundType.f_56716_ || s == SoundType.f_56717_
                || s == SoundType.f_154672_ || s == SoundType.f_56710_ || s == SoundType.f_56753_)
            return LOOSE;

        // Any sound type not in the lists above, including ones added by other mods, lands here.
        return STONE;
    }
}
