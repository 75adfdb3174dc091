/*
 * Hits every hostile inside a forward cone once per cast. execute gathers candidates from a cube
 * around the caster's eye, then drops those whose mid-height point is farther than CONE_LENGTH or
 * outside the 30-degree half-angle, and damages and debuffs the rest. When the caster's persistent
 * data has the resonance flag set, each hit also raises a capped stack counter on the target and
 * pushes its expiry forward. The wail visual is emitted once, after all targets are processed,
 * only on a server level.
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

/**
 * Tier 2 "Wail of Agony" — a short cone blast in front of the caster dealing heavy damage
 * plus Weakness and Confusion to everything inside.
 */
public class WailOfAgonySpell extends AbstractSpell {

    /**
     * Maximum reach from the eye to a target's mid-height point, and also the half-width of the
     * candidate search cube.
     */
    private static final double CONE_LENGTH = 9.0;
    /** Full cone angle: 60 degrees (30 degree half-angle). */
    private static final double CONE_ANGLE = Math.toRadians(60.0);
    private static final float DAMAGE = 11f;
    /**
     * 160 ticks, eight seconds at 20 ticks per second.
     */
    private static final int WEAKNESS_DURATION = 160;
    /**
     * 100 ticks, five seconds.
     */
    private static final int CONFUSION_DURATION = 100;

    public WailOfAgonySpell() {
        super(
                "Wail of Agony",
                SpellSchool.SOUND,
                SpellTier.TIER_2,
                24f,
                320,
                "Unleash a wailing cone in front of you - heavy damage plus Weakness and Confusion to everything inside."
        );
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // Anchor at actual eye height so the cone fans directly in look direction.
        Vec3 origin = caster.m_146892_();
        // Normalised so its dot product with another unit vector is the cosine of the angle
        // between them.
        Vec3 dir = caster.m_20154_().m_82541_();
        float mult = spellDamageMult(caster);
        AABB searchArea = new AABB(
                origin.m_82492_(CONE_LENGTH, CONE_LENGTH, CONE_LENGTH),
                origin.m_82520_(CONE_LENGTH, CONE_LENGTH, CONE_LENGTH)
        );
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, searchArea,
                e -> e != caster && e.m_6084_() && SpellTargetFilter.isHostile(caster, e));
        for (LivingEntity e : candidates) {
            // Aims at the target's middle instead of its feet, so tall mobs standing close are
            // still judged by their centre.
            Vec3 toEntity = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0).m_82546_(origin);
            double distance = toEntity.m_82553_();
            if (distance > CONE_LENGTH) continue;
            Vec3 normalized = toEntity.m_82541_();
            double dot = normalized.m_82526_(dir);
            // The threshold is cos(30°) ≈ 0.866: a mob 5 blocks ahead and 3 to the side gives
            // 5/√34 ≈ 0.857, just outside the cone.
            if (dot < Math.cos(CONE_ANGLE / 2.0)) continue; // Outside cone
            e.m_6469_(ModDamageSources.sonic(level, caster), DAMAGE * mult);
            // Amplifier 1 makes the Weakness one level above the base effect.
            e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, WEAKNESS_DURATION, 1, false, false));
            e.m_7292_(new MobEffectInstance(MobEffects.f_19604_, CONFUSION_DURATION, 0, false, false));

            // Resonance Mark synergy: while the mark is active, each wail hit stacks it up to 5 times.
            if (caster.getPersistentData().m_128471_("resonance_mark_active")) {
                int stacks = e.getPersistentData().m_128451_("resonance_stacks");
                // The counter rises by one per hit but never past 5, so a sixth wail on the same
                // target leaves it at 5.
                e.getPersistentData().m_128405_("resonance_stacks", Math.min(stacks + 1, 5));
                // Every hit resets the expiry to 200 ticks from now, so stacks last as long as
                // wails keep landing within ten seconds.
                e.getPersistentData().m_128356_("resonance_stacks_end", level.m_46467_() + 200);
            }
        }

        if (level instanceof ServerLevel sl) {
            SoundVfxHelper.wail(sl, origin, dir);
        }
        // Returns true even when the cone contains nobody, so the cast counts as successful either
        // way.
        return true;
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_215769_,
                SoundSource.PLAYERS, 1.6f, 1.4f);
    }
}
