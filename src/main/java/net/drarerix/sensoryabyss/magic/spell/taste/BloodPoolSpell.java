/*
 * Turns the caster into a 9-second blood pool. execute pays 5 HP, applies three status effects for
 * the pool's duration and registers the sustained effect. When that effect starts, onEffectStart
 * hits each hostile entity within 7 blocks once and nudges it toward the caster, then heals the
 * caster by the summed per-enemy heal. onEffectEnd scatters the reform particles, clears the
 * blood_pool_end marker and plays a sound. It strips the status effects itself only when the pool
 * ended by death or logout.
 */
package net.drarerix.sensoryabyss.magic.spell.taste;

import java.util.List;

import net.drarerix.sensoryabyss.capability.player.IPlayerActiveEffects;
import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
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
 * BLOOD POOL - Dissolve into a pool of blood
 * Mana cost: 35.0 | Cooldown: 1800 ticks (90 seconds)
 *
 * Costs 5 HP. On forming, enemies within 7 blocks are pulled inward,
 * damaged, and heal the caster. Not cancellable.
 */
public class BloodPoolSpell extends AbstractSpell {

    private static final float  HP_COST = 5f;
    /**
     * Horizontal reach of the forming hit; the entity query box spans this many blocks each way
     * but only 2 up and down.
     */
    private static final double RADIUS = 7.0;
    /**
     * Used for the status effects in execute as well as for the effect length, so they run for the
     * same 180 ticks.
     */
    private static final int    DURATION = 180; // 9 seconds the pool holds
    /**
     * Despite the name, this is dealt once per enemy when the pool forms, scaled by
     * spellDamageMult.
     */
    private static final float  DAMAGE_PER_TICK = 2f;
    /**
     * Added once per enemy caught on forming; three enemies heal the caster 4.5 in a single call.
     */
    private static final float  HEAL_PER_TICK = 1.5f;
    private static final int    VISUAL_INTERVAL = 10;

    public BloodPoolSpell() {
        super("Blood Pool", SpellSchool.TASTE, SpellTier.TIER_3,
                35.0f, 1800,
                "Dissolve into a pool of blood for ~9s: untargetable, while enemies caught in it are pulled inward, damaged, and bled into healing for you. Can't be cancelled - you're liquid.");
    }

    @Override public float getRadius() { return (float) RADIUS; }
    @Override public float getDamage() { return DAMAGE_PER_TICK; }
    @Override public int getEffectDuration() { return DURATION; }

    @Override
    public String[] getExtraTags() { return new String[]{"AoE", "Self", "Heal", "Blood Cost"}; }

    // Sustained effect config
    @Override public boolean hasActiveEffect() { return true; }
    @Override public int getEffectDurationTicks() { return DURATION; }
    @Override public float getManaDrainPerTick() { return 0f; } // fixed cost, paid on cast
    @Override public int getGracePeriodTicks() { return DURATION; } // non-cancellable
    @Override public boolean isCancellable() { return false; } // you're liquid

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // Blood cost: requires more than 5 HP
        if (caster.m_21223_() <= 5.0f) {
            // Health must be strictly above 5, so a caster at exactly 5.0 is refused before any
            // cost is taken.
            return false;
        }

        // 5 HP to form the pool - paid up front.
        caster.m_6469_(caster.m_269291_().m_269425_(), 5.0f);

        // Hidden while liquid (no particles, no icon)
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19609_, DURATION, 0,
                false, false));

        // Further pool-form effects for the duration
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19606_, DURATION, 3));
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19597_, DURATION, 3));

        // Registered only after the HP cost and status effects, so a refused cast registers
        // nothing.
        registerActiveEffect(caster, targetPos);
        return true;
    }

    @Override
    public void onEffectStart(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect) {
        // End-tick marker in the caster's persistent data, removed again in onEffectEnd; starting
        // at tick 1000 stores 1180.
        caster.getPersistentData().m_128356_("blood_pool_end", level.m_46467_() + DURATION);

        // One-shot on forming: damage and pull nearby enemies, heal per enemy hit
        Vec3 center = caster.m_20182_();
        // Damage, pull and heal all run only on a ServerLevel, while the sound below plays either
        // way.
        if (level instanceof ServerLevel sl) {
            AABB area = new AABB(center.m_82492_(RADIUS, 2, RADIUS),
                    center.m_82520_(RADIUS, 2, RADIUS));
            // A box prefilter followed by a spherical check: an enemy 6 blocks away (36 ≤ 49) is
            // included, but one 3 blocks above the caster falls outside the ±2 box even though it
            // is within 7.
            List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                    e -> e != caster && e.m_6084_()
                            && e.m_20280_(caster) <= RADIUS * RADIUS
                            && SpellTargetFilter.isHostile(caster, e));

            float totalHeal = 0;
            for (LivingEntity enemy : enemies) {
                // Computed per enemy; with a multiplier of 1.0 each takes 2.0.
                float dmg = DAMAGE_PER_TICK * spellDamageMult(caster);
                enemy.m_6469_(ModDamageSources.spellMagic(caster), dmg);
                totalHeal += HEAL_PER_TICK;

                // Unit vector from the enemy toward the caster's position, scaled to 0.2.
                Vec3 pullDir = center.m_82546_(enemy.m_20182_()).m_82541_().m_82490_(0.2);
                // Only the horizontal components are added to the velocity, so enemies are drawn
                // inward without being lifted.
                enemy.m_20256_(enemy.m_20184_().m_82520_(pullDir.f_82479_, 0, pullDir.f_82481_));
            }

            // A single heal after the loop; with no enemies in range the amount is 0.
            caster.m_5634_(totalHeal);
            TasteVfxHelper.poolForm(sl, caster, RADIUS);
        }

        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_12277_, SoundSource.PLAYERS, 1.2f, 0.3f);
    }

    @Override
    public void onEffectTick(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect) {
        long now = level.m_46467_();
        if ((now - effect.startTick()) % VISUAL_INTERVAL != 0) return;
    }

    @Override public boolean usesNewVfx() { return true; } // silence legacy VFX

    @Override
    public void onEffectEnd(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect, EffectEndReason reason) {
        // Particles appear only on a ServerLevel; marker removal, effect stripping and the sound
        // below run on any level.
        if (level instanceof ServerLevel sl) {
            Vec3 center = caster.m_20182_();
            // Blood motes scattered around the caster as the pool reforms
            for (int i = 0; i < 20; i++) {
                double a = Math.random() * Math.PI * 2;
                // Random spread out to 0.6 of the radius (up to 4.2 blocks from the caster), at
                // the caster's foot height.
                double d = Math.random() * RADIUS * 0.6;
                sl.m_8767_(TasteVisualHelper.DEEP_CRIMSON,
                        center.f_82479_ + Math.cos(a) * d, center.f_82480_, center.f_82481_ + Math.sin(a) * d,
                        1, 0, 0.1, 0, 0.03);
            }
            sl.m_8767_(TasteVisualHelper.BRIGHT_ARTERIAL,
                    center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 12, 0.3, 0.3, 0.3, 0.04);
        }
        // Cleared for every end reason.
        caster.getPersistentData().m_128473_("blood_pool_end");
        // Forcefully remove the pool effects if it ended by death / logout.
        if (reason == EffectEndReason.DEATH || reason == EffectEndReason.LOGOUT) {
            // For other end reasons, the three status effects are left to run out on their own
            // 180-tick timers.
            caster.m_21195_(MobEffects.f_19609_);
            caster.m_21195_(MobEffects.f_19606_);
            caster.m_21195_(MobEffects.f_19597_);
        }
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_12277_, SoundSource.PLAYERS, 0.8f, 1.2f);
    }

    /**
     * No cast cue here, since the forming sound is played from onEffectStart.
     */
    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {}
}
