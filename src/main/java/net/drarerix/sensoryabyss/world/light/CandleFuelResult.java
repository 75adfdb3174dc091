package net.drarerix.sensoryabyss.world.light;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** The outcome of using a particular item on a fuelled light. */
public enum CandleFuelResult {

    /** Item not valid as light fuel or igniter. */
    NONE,
    /** Item ACCEPTED — restores 40% max fuel, updates block stage. */
    COAL,
    /** Item ACCEPTED — same mechanics as coal. */
    CHARCOAL,
    /** Flint and steel: has a sound but leaves the light unchanged. */
    FLINT_AND_STEEL,
    /** Blaze powder: restores 30% max fuel and sets the block to stage 0. */
    BLAZE_POWDER,
    /** Glowstone dust: restores 20% max fuel and sets the block to stage 0. */
    GLOWSTONE_DUST;

    // ── Detection ─────────────────────────────────────────────────────────────

    public static CandleFuelResult classify(ItemStack held) {
        // An empty stack is NONE before any item check. Checks run in order and the first match
        // wins, so each item maps to exactly one result.
        if (held.m_41619_()) return NONE;
        if (held.m_150930_(Items.f_42413_)) return COAL;
        if (held.m_150930_(Items.f_42414_)) return CHARCOAL;
        if (held.m_150930_(Items.f_42409_)) return FLINT_AND_STEEL;
        if (held.m_150930_(Items.f_42593_)) return BLAZE_POWDER;
        if (held.m_150930_(Items.f_42525_)) return GLOWSTONE_DUST;
        return NONE;
    }

    // ── Sound ─────────────────────────────────────────────────────────────────

    public SoundEvent sound(boolean isSoul) {
        // Only FLINT_AND_STEEL picks its sound from isSoul. NONE, COAL and CHARCOAL all share the
        // default sound.
        return switch (this) {
            case FLINT_AND_STEEL -> isSoul ? SoundEvents.f_12404_
                    : SoundEvents.f_11942_;
            case BLAZE_POWDER -> SoundEvents.f_11701_;
            case GLOWSTONE_DUST -> SoundEvents.f_144243_;
            default -> SoundEvents.f_144101_;
        };
    }

    // ── Effect ────────────────────────────────────────────────────────────────

    /** Applies this item's effect to the given light entry and its block. */
    public void applyEffect(
            FuelledLightData.LightEntry entry,
            BlockState state, BlockPos pos, Level level,
            ServerLevel serverLevel, FuelledLightData data,
            Player user, boolean isSoul) {
        // Every refuel branch caps fuel at maxFuel, so repeated use cannot overfill.
        switch (this) {
            case BLAZE_POWDER -> {
                // Adds 30% fuel, sets block stage to full
                int refuel = (int)(entry.maxFuel * 0.30f);
                // Truncated to int: with maxFuel 24000, refuel is 7200. At 20000 fuel the result
                // caps at 24000, not 27200.
                entry.fuel = Math.min(entry.maxFuel, entry.fuel + refuel);
                // Forces block stage 0 whatever the ratio. At 10% plus 30%, the block shows 0
                // while getStage() derives DIM (40%).
                level.m_7731_(pos, state.m_61124_(ModLightBlocks.LIGHT_STAGE, 0), 3);
                // Particles and an aura effect for nearby players
                double x = pos.m_123341_() + 0.5, y = pos.m_123342_() + 0.7, z = pos.m_123343_() + 0.5;
                serverLevel.m_8767_(ParticleTypes.f_123744_, x, y, z, 12, 0.15, 0.15, 0.15, 0.04);
                serverLevel.m_8767_(isSoul ? ParticleTypes.f_123745_ : ParticleTypes.f_123755_, x, y, z, 6, 0.1,
                        0.1, 0.1, 0.02);
                applyAuraEffect(serverLevel, pos, new MobEffectInstance(MobEffects.f_19607_, 100, 0), 5.0);
            }
            case GLOWSTONE_DUST -> {
                int refuel = (int)(entry.maxFuel * 0.20f);
                entry.fuel = Math.min(entry.maxFuel, entry.fuel + refuel);
                level.m_7731_(pos, state.m_61124_(ModLightBlocks.LIGHT_STAGE, 0), 3);
                double x = pos.m_123341_() + 0.5, y = pos.m_123342_() + 0.7, z = pos.m_123343_() + 0.5;
                serverLevel.m_8767_(ParticleTypes.f_123810_, x, y, z, 8, 0.2, 0.2, 0.2, 0.01);
                serverLevel.m_8767_(ParticleTypes.f_123770_, x, y, z, 10, 0.3, 0.3, 0.3, 0.0);
                applyAuraEffect(serverLevel, pos, new MobEffectInstance(MobEffects.f_19611_, 160, 0), 5.0);
            }
            // Coal and charcoal alone re-derive the block stage from fuel. For example, 1000 of
            // 24000 gains 9600 to reach 10600 (about 44%), which is DIM.
            case COAL, CHARCOAL -> {
                int refuel = (int)(entry.maxFuel * 0.40f);
                entry.fuel = Math.min(entry.maxFuel, entry.fuel + refuel);
                updateBlockStage(entry, state, pos, level);
            }
            // FLINT_AND_STEEL and NONE leave the light unchanged.
            default -> {
            }
        }
    }

    private static void updateBlockStage(FuelledLightData.LightEntry entry,
            BlockState state, BlockPos pos, Level level) {
        FuelledLightData.LightStage newStage = entry.getStage();
        int stageInt = switch (newStage) {
            case FULL -> 0; case DIM -> 1; case LOW -> 2;
            case DYING -> 3; case OUT -> 4;
        };
        // Writes only when the stored stage differs, so an unchanged stage causes no block update.
        if (state.m_61143_(ModLightBlocks.LIGHT_STAGE) != stageInt) {
            level.m_7731_(pos, state.m_61124_(ModLightBlocks.LIGHT_STAGE, stageInt), 3);
        }
    }

    private static void applyAuraEffect(ServerLevel level, BlockPos pos,
            MobEffectInstance effect, double radius) {
        // Compares squared distances so no square root is needed; radius 5.0 gives 25.
        double r2 = radius * radius;
        for (Player p : level.m_8795_(
                p -> p.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= r2)) {
            // Each player gets a fresh instance copied from the template's fields, so no single
            // instance is shared between players.
            p.m_7292_(new MobEffectInstance(
                    effect.m_19544_(), effect.m_19557_(), effect.m_19564_(), true, false));
        }
    }
}
