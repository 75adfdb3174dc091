/*
 * Casts a radial shockwave around the caster. Each hostile in range takes sonic damage, gets
 * Confusion for 80 ticks and is pushed outward with a small upward term added. While the caster's
 * mark flag is set, each target also gains a Resonance stack, capped at 5, with its expiry reset
 * to 200 ticks ahead.
 */
package net.drarerix.sensoryabyss.magic.spell.sound;

import java.util.List;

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

public class SonicBoomSpell extends AbstractSpell {

    private static final double RADIUS = 7.5;
    private static final float DAMAGE = 9.0F;
    private static final int CONFUSION_DURATION = 80;

    public SonicBoomSpell() {
        super("Sonic Boom", SpellSchool.SOUND, SpellTier.TIER_2, 22.0F, 280,
                "A large radial shockwave from you - solid damage, heavy knockback, and Confusion to everything around. The school's crowd-control centerpiece.");
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // The centre sits one block above the caster's feet and anchors the search box, the push
        // direction and the visual.
        Vec3 center = caster.m_20182_().m_82520_(0, 1.0, 0);
        float mult = spellDamageMult(caster);
        AABB area = new AABB(center.m_82492_(RADIUS, RADIUS, RADIUS), center.m_82520_(RADIUS, RADIUS, RADIUS));
        // The box is built around center, but the sphere test measures from the caster's own
        // coordinates.
        List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                target -> target != caster && target.m_6084_()
                        && target.m_20275_(caster.m_20185_(), caster.m_20186_(), caster.m_20189_()) <= RADIUS * RADIUS
                        && SpellTargetFilter.isHostile(caster, target));
        for (LivingEntity e : enemies) {
            e.m_6469_(ModDamageSources.sonic(level, caster), DAMAGE * mult);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19604_, CONFUSION_DURATION, 0, false, false));
            // Knock away from the center with a slight upward lift
            Vec3 push = e.m_20182_().m_82546_(center).m_82541_().m_82490_(1.6).m_82520_(0, 0.5, 0);
            // The push is added to the target's existing velocity rather than replacing it. For
            // example, a target 3 blocks east at the caster's foot height gives (3, -1, 0),
            // normalised and scaled to about (1.52, -0.51, 0), so after the 0.5 lift the push is
            // roughly (1.52, -0.01, 0).
            e.m_20256_(e.m_20184_().m_82549_(push));
            e.f_19864_ = true;
            // Same stacking rule as the other Sound spells: add one up to 5, and refresh the
            // expiry to 200 ticks from now.
            if (caster.getPersistentData().m_128471_("resonance_mark_active")) {
                int stacks = e.getPersistentData().m_128451_("resonance_stacks");
                e.getPersistentData().m_128405_("resonance_stacks", Math.min(stacks + 1, 5));
                e.getPersistentData().m_128356_("resonance_stacks_end", level.m_46467_() + 200L);
            }
        }
        if (level instanceof ServerLevel serverLevel) SoundVfxHelper.boom(serverLevel, center, caster.m_20154_());
        return true;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 2.0f, 0.8f);
    }
}
