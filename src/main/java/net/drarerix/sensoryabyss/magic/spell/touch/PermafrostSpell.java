package net.drarerix.sensoryabyss.magic.spell.touch;

import java.util.List;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * "Permafrost" (Touch Tier 1): area root. Freezes the ground around the caster, rooting every nearby living
 * entity in place with heavy slowness for 3s - no damage, pure control. The rooted window is stamped
 * {@code frost_frozen_end} so the target counts as Frozen.
 */
public class PermafrostSpell extends AbstractSpell {
    private static final double RADIUS = 3.5;
    /** Frozen/rooted duration (ticks) - 3s. */
    public static final int FROZEN_DURATION = 60;

    public PermafrostSpell() {
        super("Permafrost", SpellSchool.TOUCH, SpellTier.TIER_1, 14.0f, 280,
                "Freeze the ground around you, rooting nearby enemies in place - no damage, pure control. Rooted foes are left Frozen and primed for a shatter like Frost Burst.");
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 center = caster.m_20182_();
        // The box reaches ±3.5 blocks horizontally but only ±2 vertically around the feet.
        // Entities more than 2 blocks above or below are never caught, even inside the 3.5 sphere.
        AABB area = new AABB(center.m_82492_(RADIUS, 2, RADIUS), center.m_82520_(RADIUS, 2, RADIUS));
        // The squared distance to the caster, capped at 12.25 (3.5²), trims the box to a sphere.
        // The caster is the only exclusion; every other living entity in range is rooted.
        List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                e -> e != caster && e.m_6084_() && e.m_20280_(caster) <= RADIUS * RADIUS);

        level.m_46467_();
        for (LivingEntity enemy : enemies) {
            applyFrozen(enemy, level);
        }
        if (level instanceof ServerLevel sl) {
            TouchVfxHelper.permafrost(sl, center, RADIUS);
        }
        // Succeeds even when no one is in range.
        return true;
    }

    /** Shared "Frozen" write: root effect plus the absolute expiry stamp. */
    public static void applyFrozen(LivingEntity target, Level level) {
        // Amplifier 10 is level XI, lasting 60 ticks with hidden particles. A repeat root
        // overwrites both the effect and the stamp.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, FROZEN_DURATION, 10, false, false));
        // For example, a root at tick 1000 stores frost_frozen_end = 1060.
        target.getPersistentData().m_128356_("frost_frozen_end", level.m_46467_() + FROZEN_DURATION);
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_11986_,
                SoundSource.PLAYERS, 1.0f, 0.8f);
    }
}
