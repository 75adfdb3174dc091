/*
 * Rewrites, at runtime, the light emission stored on shared block state objects. Lit candle states
 * get 14 or 15 from CandleDimmerUtil, and every state of block f_50723_ gets 4. Before anything is
 * written, findLightEmissionField must find the int field by value. If it fails, patch logs an
 * error and changes nothing.
 */
package net.drarerix.sensoryabyss.world.light;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public final class CandleLightPatcher {

    private CandleLightPatcher() {}

    /**
     * Only CandleBlock instances already present in the block registry at call time are visited.
     */
    public static void patch() {
        Field lightEmissionField = findLightEmissionField();
        if (lightEmissionField == null) {
            SensoryAbyss.LOGGER.error(
                "[CandleLightPatcher] Could not locate a private final int 'lightEmission' field on "
              + "BlockBehaviour.BlockStateBase. Vanilla candles will stay at vanilla brightness "
              + "(3 per candle). This patcher needs updating for the current Forge mappings.");
            return;
        }

        int patched = 0;
        int candleBlocks = 0;
        for (Block block : ForgeRegistries.BLOCKS.getValues()) {
            if (!(block instanceof CandleBlock)) continue;
            candleBlocks++;
            for (BlockState state : block.m_49965_().m_61056_()) {
                // States that fail this boolean check keep their emission. The summary log counts
                // only the ones that pass, as lit.
                if (!state.m_61143_(CandleBlock.f_152791_)) continue;
                int candles = state.m_61143_(CandleBlock.f_152790_);
                int newLight = CandleDimmerUtil.baseLightFor(candles);
                try {
                    // Block states are shared per property combination, so one write changes every
                    // block in that state. The write succeeds on the final field only because
                    // findLightEmissionField already called setAccessible(true). A failure is
                    // logged and skipped, so the rest of the states are still patched.
                    lightEmissionField.setInt(state, newLight);
                    patched++;
                } catch (Exception e) {
                    SensoryAbyss.LOGGER.warn(
                        "[CandleLightPatcher] Failed to patch state {}: {}", state, e.getMessage());
                }
            }
        }

        SensoryAbyss.LOGGER.info(
            "[CandleLightPatcher] Patched {} lit states across {} CandleBlock instances to "
          + "torch/lantern brightness (14/15)", patched, candleBlocks);

        int cryingPatched = 0;
        // Every state of this block is set to 4, with no property check.
        for (BlockState state : Blocks.f_50723_.m_49965_().m_61056_()) {
            try {
                lightEmissionField.setInt(state, 4);
                cryingPatched++;
            } catch (Exception e) {
                SensoryAbyss.LOGGER.warn(
                    "[CandleLightPatcher] Failed to patch crying obsidian state: {}", e.getMessage());
            }
        }
        // The summary is logged only when at least one state was written.
        if (cryingPatched > 0) {
            SensoryAbyss.LOGGER.info(
                "[CandleLightPatcher] Crying obsidian emission reduced 10 -> 4 ({} states)",
                cryingPatched);
        }
    }

    // Finds the light emission field by matching its value against the reported light emission of several reference states.
    private static Field findLightEmissionField() {
        // A candidate field must equal m_60791_() on all five default states. A field that happens
        // to match one block's value is therefore rejected.
        BlockState[] refs = {
            Blocks.f_50141_.m_49966_(),
            Blocks.f_50081_.m_49966_(),
            Blocks.f_50174_.m_49966_(),
            Blocks.f_50450_.m_49966_(),
            Blocks.f_50069_.m_49966_(),
        };
        // Only non-static int fields declared directly on BlockStateBase are tried. The first
        // field that matches all five wins, in reflection order.
        for (Field f : BlockBehaviour.BlockStateBase.class.getDeclaredFields()) {
            if (f.getType() != int.class) continue;
            if (Modifier.isStatic(f.getModifiers())) continue;
            try {
                f.setAccessible(true);
                boolean matches = true;
                for (BlockState s : refs) {
                    if (f.getInt(s) != s.m_60791_()) { matches = false; break; }
                }
                // An exception while probing a field is swallowed, and the loop moves on to the
                // next field.
                if (matches) return f;
            } catch (Throwable ignored) {}
        }
        SensoryAbyss.LOGGER.error(
            "[CandleLightPatcher] Could not identify the lightEmission int on BlockStateBase by value. "
          + "Patcher needs updating.");
        // A null result makes patch stop before touching any state.
        return null;
    }
}
