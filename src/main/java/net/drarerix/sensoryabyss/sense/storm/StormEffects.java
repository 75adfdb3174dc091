/*
 * Applies per-variant storm effects to living things inside a real storm cell and, for the ash
 * variant, to the ground. tick decides whether the cell acts at all, derives a radius and a shared
 * pulse flag from the game time, then hands both to applyEntityEffects and, during ash pulses, to
 * scorchGround. Entities are picked by a box around the cell and then filtered to a horizontal
 * circle, so the vertical reach is set by the box alone. Sanity loss goes through the sanity
 * helper, which removes from the DESOLATION source.
 */
package net.drarerix.sensoryabyss.sense.storm;

import java.util.List;

import net.drarerix.sensoryabyss.sense.SenseCorruption;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.drarerix.sensoryabyss.sense.mind.SanityLoss;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * What each true storm variant *does to you* while you're in it, and to the
 * ground around it.
 */
public final class StormEffects {

    private StormEffects() {}

    public static void tick(ServerLevel level, StormCell cell) {
        StormVariant v = cell.variant;
        // DARK_TORNADO is the variant pickVariant hands out, so it has no effects here.
        if (v == StormVariant.DARK_TORNADO || !cell.realStorm) return;
        // Funnel variants only act at climax; every other kind acts whenever
        // the storm is precipitating.
        boolean funnel = v.hasFunnel;
        // Funnel variants need stage 5 or more, whatever the precipitation. Every other variant
        // needs only the precipitating flag.
        if (funnel ? cell.intensityStage < 5 : !cell.precipitating) return;

        // Effects pulse during 5 of every 20 ticks.
        boolean pulse = level.m_46467_() % 20 < 5;

        // Funnel radius grows by 2 per stage above 5, so it is 8 at stage 5 and 12 at stage 7.
        // Other variants scale with size but never drop below 24; size 20 gives 24, size 50 gives
        // 40.
        double radius = funnel ? 8.0 + (cell.intensityStage - 5) * 2.0
                               : Math.max(24.0, cell.size * 0.8);
        applyEntityEffects(level, cell, v, radius, pulse);

        if (v == StormVariant.ASH_FIRESTORM && pulse) {
            // The scorch area is capped at 10 blocks, so a radius of 40 still only scatters fire
            // within plus or minus 10 on each axis.
            scorchGround(level, cell, (int) Math.min(radius, 10));
        }
    }

    // ----------------------------------------------------------- per-entity

    private static void applyEntityEffects(ServerLevel level, StormCell cell, StormVariant v, double radius, boolean pulse) {
        // The box runs from 6 below to 30 above groundY. Distance is then checked on x and z only.
        AABB box = new AABB(cell.x - radius, cell.groundY - 6, cell.z - radius,
                cell.x + radius, cell.groundY + 30, cell.z + radius);
        List<LivingEntity> ents = level.m_6443_(LivingEntity.class, box, LivingEntity::m_6084_);
        double r2 = radius * radius;
        for (LivingEntity e : ents) {
            double dx = cell.x - e.m_20185_(), dz = cell.z - e.m_20189_();
            if (dx * dx + dz * dz > r2) continue;
            boolean exposed = level.m_45527_(e.m_20183_());

            switch (v) {
                case HAILSTORM -> {
                    if (pulse && exposed) {
                        e.m_6469_(level.m_269111_().m_269425_(), 1.0f);
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 0, false, false));
                    }
                }
                case ACID_RAIN -> {
                    if (pulse && exposed) {
                        e.m_6469_(level.m_269111_().m_269425_(), 1.5f);
                        // Within pulse ticks (remainder mod 20 of 0 to 4), the mod 80 test passes
                        // only in the first of each four pulses. Acid rain therefore costs sanity
                        // once per 80 ticks, not every pulse.
                        if (e instanceof Player p && level.m_46467_() % 80 < 5) sanity(p, 1);
                    }
                }
                case BLOOD_RAIN -> {
                    if (pulse && exposed && e instanceof Player p) {
                        SenseCorruption.add(p, SenseType.SIGHT, 1.5f);
                        if (level.m_46467_() % 40 < 5) sanity(p, 1);
                    }
                }
                case MIASMA_CYCLONE -> {
                    // Miasma applies its 100-tick effect on every call, pulse or not, and to
                    // entities under cover as well.
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 0, false, true));
                    if (pulse && e instanceof Player p) {
                        SenseCorruption.add(p, SenseType.SMELL, 2.0f);
                        if (level.m_46467_() % 60 < 5) sanity(p, 1);
                    }
                }
                case ASH_FIRESTORM -> {
                    if (pulse) e.m_20254_(4);
                }
                case SNOWSTORM -> {
                    if (pulse && exposed) {
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 0, false, false));
                        // Adds 30 to the m_146888_ value and caps the sum at 160.
                        e.m_146917_(Math.min(e.m_146888_() + 30, 160));
                    }
                }
                case SPORE_BLOOM -> {
                    // Airborne spores: choking, anywhere indoors or outdoors.
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 80, 0, false, true));
                    if (pulse) {
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0, false, false));
                        if (e instanceof Player p) SenseCorruption.add(p, SenseType.SMELL, 1.5f);
                    }
                }
                default -> { }   // other variants have no entity effects
            }
        }
    }

    /** Ash sets fire to whatever burns on the ground around the cell. */
    private static void scorchGround(ServerLevel level, StormCell cell, int radius) {
        // Each call tries four random columns in the square around the cell. Unloaded chunks and
        // columns whose surface is not empty above a flammable block are skipped.
        for (int i = 0; i < 4; i++) {
            int x = (int) Math.floor(cell.x + (level.f_46441_.m_188500_() * 2 - 1) * radius);
            int z = (int) Math.floor(cell.z + (level.f_46441_.m_188500_() * 2 - 1) * radius);
            if (!level.m_7232_(x >> 4, z >> 4)) continue;
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
            BlockPos surface = new BlockPos(x, y, z);
            if (level.m_8055_(surface).m_60795_()
                    && level.m_8055_(surface.m_7495_()).isFlammable(level, surface.m_7495_(), Direction.UP)) {
                level.m_46597_(surface, BaseFireBlock.m_49245_(level, surface));
            }
        }
    }

    private static void sanity(Player p, int amount) {
        SanityLoss.remove(p, SanityLossSource.DESOLATION, amount);
    }
}
