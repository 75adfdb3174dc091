package net.drarerix.sensoryabyss.client.light;

import java.util.IdentityHashMap;
import java.util.Map;

import net.drarerix.sensoryabyss.block.HangingCandleHolderBlock;
import net.drarerix.sensoryabyss.block.WallCandleHolderBlock;
import net.drarerix.sensoryabyss.world.light.LightColor;
import net.drarerix.sensoryabyss.world.light.RedstoneGlowBlock;
import net.drarerix.sensoryabyss.world.light.VanillaCandleHelper;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Maps a {@link BlockState} to its emitted colour as a packed RGB12
 * (see {@link RgbLightPacking}), or {@code 0} when it emits no colour.
 * Dye-based colours are quantised to 4 bits per channel and normalised to
 * their brightest channel.
 */
@OnlyIn(Dist.CLIENT)
public final class RgbLightRegistry {

    /**
     * Keyed by instance identity and never cleared, so a state's colour is fixed once first
     * resolved. The plain map must not be used from concurrent threads.
     */
    private static final Map<BlockState, Short> CACHE = new IdentityHashMap<>();

    private RgbLightRegistry() {
    }

    /**
     * Packed RGB12 emission for {@code state}, or {@code 0} when it emits
     * nothing. Cached per {@link BlockState} instance.
     */
    public static int rgbOf(BlockState state) {
        Short hit = CACHE.get(state);
        if (hit != null) {
            return hit;
        }
        short rgb = resolve(state);
        // Zero results are cached too, so states that emit nothing skip resolve() on later calls.
        CACHE.put(state, rgb);
        return rgb;
    }

    private static short resolve(BlockState state) {
        Block block = state.m_60734_();

        // Candles: lit candles take the hue of their dye colour.
        if (block instanceof CandleBlock) {
            // An unlit candle emits no hue.
            if (!state.m_61143_(CandleBlock.f_152791_)) return 0;
            DyeColor dye = VanillaCandleHelper.getDyeColorOfBlock(block);
            // A candle with no dye colour has no hue.
            if (dye == null) return 0;
            return quantize(LightColor.fromDye(dye));
        }
        // Candle holders: lit and holding at least one candle.
        if (block instanceof WallCandleHolderBlock) {
            // A lit holder with zero candles emits no hue.
            return state.m_61143_(WallCandleHolderBlock.LIT) && state.m_61143_(WallCandleHolderBlock.CANDLES) != 0
                ? quantize(LightColor.fromDye(state.m_61143_(WallCandleHolderBlock.CANDLE_COLOR))) : 0;
        }
        if (block instanceof HangingCandleHolderBlock) {
            return state.m_61143_(HangingCandleHolderBlock.LIT) && state.m_61143_(HangingCandleHolderBlock.CANDLES) != 0
                ? quantize(LightColor.fromDye(state.m_61143_(HangingCandleHolderBlock.CANDLE_COLOR))) : 0;
        }

        // Redstone glow blocks emit only when powered; a set COLOR overrides
        // the variant's own hue.
        if (block instanceof RedstoneGlowBlock glow) {
            if (!state.m_61143_(RedstoneGlowBlock.POWERED)) return 0;
            // A COLOR of 0 means unset, and the variant's own hue applies.
            int recolour = state.m_61143_(LightColor.COLOR);
            if (recolour != 0) return quantize(LightColor.fromId(recolour));
            // As a switch expression, this must cover every variant. A new variant needs a case
            // here.
            return switch (glow.getVariant()) {
                case VERDANT_FROGLIGHT -> RgbLightPacking.pack(8, 15, 8);
                case PEARLESCENT_FROGLIGHT -> RgbLightPacking.pack(15, 9, 14);
                case OCHRE_FROGLIGHT -> RgbLightPacking.pack(15, 12, 6);
                case SEA_LANTERN -> RgbLightPacking.pack(10, 14, 15);
                // These variants keep their light level but contribute no hue.
                case GLOWSTONE, BEACON, SHROOMLIGHT -> 0;
            };
        }
        // These four blocks share the hue (3,11,15), the same one a lit campfire gets.
        if (block == Blocks.f_50139_ || block == Blocks.f_50140_ || block == Blocks.f_50682_ || block == Blocks.f_50084_) {
            return RgbLightPacking.pack(3, 11, 15);
        }
        // Campfire only emits while lit.
        if (block == Blocks.f_50684_) {
            return state.m_61143_(CampfireBlock.f_51227_) ? RgbLightPacking.pack(3, 11, 15) : 0;
        }
        if (block == Blocks.f_50386_) return RgbLightPacking.pack(10, 14, 15);
        // Redstone torches only emit while lit.
        if (block == Blocks.f_50174_ || block == Blocks.f_50123_) {
            return state.m_61143_(RedstoneTorchBlock.f_55674_) ? RgbLightPacking.pack(15, 3, 1) : 0;
        }
        if (block == Blocks.f_50261_) return state.m_61143_(RedstoneLampBlock.f_55654_) ? RgbLightPacking.pack(15, 8, 3) : 0;
        if (block == Blocks.f_50142_) return RgbLightPacking.pack(11, 4, 15);
        if (block == Blocks.f_50723_) return RgbLightPacking.pack(12, 5, 15);
        if (block == Blocks.f_152492_) return RgbLightPacking.pack(10, 6, 15);
        if (block == Blocks.f_220859_) return RgbLightPacking.pack(15, 12, 6);  // ochre
        if (block == Blocks.f_220860_) return RgbLightPacking.pack(8, 15, 8);   // verdant
        if (block == Blocks.f_220861_) return RgbLightPacking.pack(15, 9, 14);  // pearlescent

        // Any other block emits no hue.
        return 0;
    }

    /** {@link LightColor} -> quantised, brightness-normalised RGB12. */
    private static short quantize(LightColor color) {
        float r = color.getLightR(), g = color.getLightG(), b = color.getLightB();
        float max = Math.max(r, Math.max(g, b));
        if (max <= 0f) return 0;
        // Same normalisation as RgbLightFlood.quantizeDye. Example: (0.5, 0.25, 0) gives 0xF80.
        return RgbLightPacking.pack(Math.round(r / max * 15f), Math.round(g / max * 15f), Math.round(b / max * 15f));
    }
}
