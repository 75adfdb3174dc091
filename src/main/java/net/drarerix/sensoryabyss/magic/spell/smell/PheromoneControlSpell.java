/*
 * Puts one of three randomly chosen crowd-control states on every non-boss mob near the caster at
 * once. execute gathers the mobs and rolls a mode for each one separately. Depending on the mode,
 * it stamps a timed persistent-data entry ending 200 or 240 ticks later, applies two effects, or
 * both. For the timed entries this method only records the end tick. One shared static RNG
 * supplies all rolls.
 */
package net.drarerix.sensoryabyss.magic.spell.smell;

import java.util.List;
import java.util.Random;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class PheromoneControlSpell extends AbstractSpell {

    private static final float MAX_RANGE = 16;
    private static final Random RNG = new Random();

    public PheromoneControlSpell() {
        super("Pheromone Control", SpellSchool.SMELL, SpellTier.TIER_2,
                16f,
                300,
                "Flood a mob's senses with a random one of three effects: " +
                        "turn it aggressive against other mobs, lull it asleep, or make it harm itself. " +
                        "Doesn't work on bosses.");
    }

    @Override public float getRange() { return MAX_RANGE; }
    @Override public String[] getExtraTags() {
        return new String[]{"Single Target", "Debuff", "CC", "Random"};
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 center = caster.m_20182_();
        // The box reaches 16 blocks horizontally but only 8 vertically. The squared-distance test
        // (at most 256) trims its corners to a 16-block sphere, so a mob 10 blocks straight up is
        // outside the box and never considered.
        AABB area = new AABB(center.m_82492_(MAX_RANGE, 8, MAX_RANGE),
                center.m_82520_(MAX_RANGE, 8, MAX_RANGE));
        List<Mob> targets = level.m_6443_(Mob.class, area, e ->
                e.m_6084_()
                        && !(e instanceof WitherBoss)
                        && !(e instanceof EnderDragon)
                        && e.m_20280_(caster) <= MAX_RANGE * MAX_RANGE);
        // The cast fails only when no eligible mob is found.
        if (targets.isEmpty()) return false;

        long now = level.m_46467_();
        for (Mob hit : targets) {
            // nextInt(3) yields 0, 1 or 2, so the default branch handles mode 2. Each mob rolls
            // independently, so a group ends up with a mix of modes.
            int mode = RNG.nextInt(3);
            switch (mode) {
                case 0 -> {
                    // Mode 0 stamps an end 200 ticks ahead and calls m_6710_(null).
                    hit.getPersistentData().m_128356_("pheromone_confused_end", now + 200);
                    hit.m_6710_(null);
                }
                case 1 -> {
                    // Mode 1 applies two effects for 240 ticks with amplifiers 4 and 9, calls
                    // m_6710_(null), and records an end tick the same 240 ticks ahead.
                    hit.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 240, 4));
                    hit.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 240, 9));
                    hit.m_6710_(null);
                    hit.getPersistentData().m_128356_("pheromone_asleep_end", now + 240);
                }
                default -> {
                    hit.getPersistentData().m_128356_("pheromone_paranoid_end", now + 200);
                    // Mode 2 stores the string form of caster.m_20148_() next to the end tick, so
                    // the caster can later be matched from the mob's own data.
                    hit.getPersistentData().m_128359_("pheromone_paranoid_caster", caster.m_20148_().toString());
                }
            }
            if (level instanceof ServerLevel sl) SmellVfxHelper.pheromoneControl(sl, hit);
        }
        return true;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_11691_, SoundSource.PLAYERS, 1.0f, 1.5f);
    }
}
