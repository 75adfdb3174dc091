/*
 * Registers the block colour handlers that make grass-like and leaf-like blocks follow the season.
 * Each handler picks a base colour: the biome colour at the position, or a fixed fallback when the
 * level or position is missing. It then passes that base through grassTint or foliageTint. Blocks
 * tagged EVERGREEN keep the base colour, and all others hand it to SeasonTint with the block's
 * Leaf palette.
 */
package net.drarerix.sensoryabyss.client.season;

import net.drarerix.sensoryabyss.util.ModTags;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.FoliageColor;
import net.minecraft.world.level.GrassColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SeasonColorHandlers {

    private SeasonColorHandlers() {
    }

    @SubscribeEvent
    public static void onRegisterBlockColors(RegisterColorHandlersEvent.Block event) {
        // When level or pos is null, GrassColor.m_276205_ is used instead of sampling a biome.
        BlockColor grass = (state, level, pos, tintIndex) -> grassTint(state, pos,
                level != null && pos != null ? BiomeColors.m_108793_(level, pos) : GrassColor.m_276205_());
        event.register(grass,
                Blocks.f_50440_, Blocks.f_50034_, Blocks.f_50035_, Blocks.f_50130_, Blocks.f_50231_);

        // Tint index 0 is left untinted; only the other layers follow the season
        event.register((state, level, pos, tintIndex) -> {
            if (tintIndex == 0) {
                return -1;
            }
            return grassTint(state, pos,
                    level != null && pos != null ? BiomeColors.m_108793_(level, pos) : GrassColor.m_276205_());
        }, Blocks.f_271445_);

        BlockColor tallGrass = (state, level, pos, tintIndex) -> {
            int biomeGrass;
            if (level != null && pos != null) {
                // The upper half samples the biome colour at pos.m_7495_() instead of its own
                // position, while the lower half uses pos directly.
                DoubleBlockHalf half = state.m_61143_(DoublePlantBlock.f_52858_);
                biomeGrass = BiomeColors.m_108793_(level,
                        half == DoubleBlockHalf.UPPER ? pos.m_7495_() : pos);
            } else {
                biomeGrass = GrassColor.m_46415_(0.5, 1.0);
            }
            return grassTint(state, pos, biomeGrass);
        };
        event.register(tallGrass, Blocks.f_50359_, Blocks.f_50360_);

        // These blocks share the biome foliage base, but each group gets its own Leaf palette, and
        // in SeasonTint those palettes differ only in the third row.
        registerFoliage(event, SeasonTint.Leaf.ORANGE, Blocks.f_50050_, Blocks.f_50191_);
        registerFoliage(event, SeasonTint.Leaf.RED, Blocks.f_50054_, Blocks.f_50055_);
        registerFoliage(event, SeasonTint.Leaf.LATE, Blocks.f_50053_);
        // These three ignore the biome and start from a fixed colour, so their seasonal tint is
        // the same in every biome.
        event.register((state, level, pos, tintIndex) ->
                foliageTint(state, pos, FoliageColor.m_46112_(), SeasonTint.Leaf.GOLD), Blocks.f_50052_);
        event.register((state, level, pos, tintIndex) ->
                foliageTint(state, pos, FoliageColor.m_220346_(), SeasonTint.Leaf.RED), Blocks.f_220838_);
        // A white base lets the CHERRY rows alone set the colour; CHERRY row 0 has zero weight, so
        // in that season the block stays white.
        event.register((state, level, pos, tintIndex) ->
                foliageTint(state, pos, 0xFFFFFF, SeasonTint.Leaf.CHERRY), Blocks.f_271115_);

        // Tinted like grass but from fixed colours, one used in a world and another when level or
        // pos is missing.
        event.register((state, level, pos, tintIndex) ->
                grassTint(state, pos, level != null && pos != null ? 0x208030 : 0x71C35C), Blocks.f_50196_);
    }

    /**
     * Shared handler for blocks whose base is the biome foliage colour, with FoliageColor.m_46113_
     * as the fallback.
     */
    private static void registerFoliage(RegisterColorHandlersEvent.Block event, SeasonTint.Leaf leaf, Block... blocks) {
        event.register((state, level, pos, tintIndex) ->
                foliageTint(state, pos,
                        level != null && pos != null ? BiomeColors.m_108804_(level, pos) : FoliageColor.m_46113_(),
                        leaf), blocks);
    }

    /**
     * Blocks with the EVERGREEN tag keep their unmodified base colour all year.
     */
    private static int grassTint(BlockState state, BlockPos pos, int base) {
        if (state.m_204336_(ModTags.Blocks.EVERGREEN)) {
            return base;
        }
        return SeasonTint.grass(base, pos);
    }

    /**
     * Passes pos through so SeasonTint can offset each block's timing slightly; a null pos gives
     * no offset.
     */
    private static int foliageTint(BlockState state, BlockPos pos, int base, SeasonTint.Leaf leaf) {
        if (state.m_204336_(ModTags.Blocks.EVERGREEN)) {
            return base;
        }
        return SeasonTint.foliage(base, pos, leaf);
    }
}
