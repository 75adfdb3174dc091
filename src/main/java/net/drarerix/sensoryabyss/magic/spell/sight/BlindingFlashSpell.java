package net.drarerix.sensoryabyss.magic.spell.sight;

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

/** Blinding Flash. In the Light, a 70 degree frontal cone of searing flash that blinds and
 *  damages, leaving a Light Mark. In the Dark, a creeping wave of fear rolls out over the
 *  ground, pushing shaken subjects away and leaving a Dark Mark. */
public class BlindingFlashSpell extends AbstractSpell {

    private static final double CONE_LENGTH   = 9.0;
    /**
     * This is the full cone width. The check below uses the half angle of 35 degrees, whose cosine
     * is about 0.819.
     */
    private static final double CONE_ANGLE    = Math.toRadians(70.0);
    private static final float  LIGHT_DAMAGE  = 8f;
    private static final int    BLIND_DURATION = 80;  // 4s
    private static final int    FEAR_DURATION  = 100; // 5s

    public BlindingFlashSpell() {
        super("Blinding Flash", SpellSchool.SIGHT, SpellTier.TIER_2, 20f, 320,
            "Light: a cone that blinds and damages. Dark: a creeping wave of fear."
            + " Form follows your Light/Dark stance (Spirit Light, or day/night).");
    }

    @Override public float getRange()           { return 9f; }
    @Override public float getDamage()          { return LIGHT_DAMAGE; }
    @Override public int   getEffectDuration()  { return BLIND_DURATION; }

    @Override public String[] getExtraTags() {
        return new String[] { "Cone", "AoE", "CC", "Dual", "Light", "Dark" };
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        SightDuality.Mode mode = SightDuality.getMode(caster, level);
        boolean twilight = SightDuality.isTwilightForm(caster, level);
        // In the Light: the searing frontal cone. Twilight form runs both at once.
        if (twilight || mode == SightDuality.Mode.LIGHT) blindingFlash(caster, level);
        // In the Dark: the creeping fear wave. Twilight form runs both at once.
        if (twilight || mode == SightDuality.Mode.DARK)  creepingDark(caster, level);
        return true;
    }

    /** Light sub-form: searing front flash, blindness + damage, leaving Light Marks. */
    private void blindingFlash(ServerPlayer caster, Level level) {
        Vec3 origin = caster.m_146892_();
        Vec3 dir = caster.m_20154_().m_82541_();
        float mult = spellDamageMult(caster);

        // The cube around the eye point is a coarse filter. The distance check below narrows it to
        // a 9-block sphere.
        AABB searchArea = new AABB(
            origin.m_82492_(CONE_LENGTH, CONE_LENGTH, CONE_LENGTH),
            origin.m_82520_(CONE_LENGTH, CONE_LENGTH, CONE_LENGTH)
        );
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, searchArea, entity ->
            entity != caster && entity.m_6084_() && SpellTargetFilter.isHostile(caster, entity));

        for (LivingEntity e : candidates) {
            // The vector aims at half the entity's m_20206_ above its position, so tall mobs are
            // measured to their middle rather than their feet.
            Vec3 toEntity = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0).m_82546_(origin);
            double distance = toEntity.m_82553_();
            if (distance > CONE_LENGTH) continue;

            // The dot product of two unit vectors is the cosine of the angle between them. A mob
            // 30 degrees off axis (0.866) is hit, while one 40 degrees off (0.766) is skipped.
            double dot = toEntity.m_82541_().m_82526_(dir);
            if (dot < Math.cos(CONE_ANGLE / 2.0)) continue;

            // The Dark Mark bonus is consumed before the Light Mark is added, the same order the
            // other Light sub-forms use.
            float dmg = SightDuality.consumeDarkMarkBonus(e, level, LIGHT_DAMAGE * mult);
            e.m_6469_(ModDamageSources.spellMagic(caster), dmg);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLIND_DURATION, 0, false, false));
            SightDuality.applyLightMark(e, level);
        }

        if (level instanceof ServerLevel sl) {
            SightVisualHelper.blindingFlashCone(sl, origin, dir, CONE_LENGTH);
        }
    }

    /** Dark sub-form: a creeping sheet of darkness along the ground in front. Everyone it
     *  overtakes is pushed away in fear and gains a Dark Mark. */
    private void creepingDark(ServerPlayer caster, Level level) {
        Vec3 origin = caster.m_20182_();
        Vec3 dir = caster.m_20154_();
        // The direction is flattened so looking up or down doesn't tilt the wave. Looking straight
        // down leaves a zero-length horizontal part.
        Vec3 flatDir = new Vec3(dir.f_82479_, 0, dir.f_82481_).m_82541_();

        // Vertical reach is only 2 blocks, so the wave catches mobs near the caster's height and
        // misses those well above or below.
        AABB searchArea = new AABB(
            origin.m_82492_(CONE_LENGTH, 2, CONE_LENGTH),
            origin.m_82520_(CONE_LENGTH, 2, CONE_LENGTH)
        );
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, searchArea, entity ->
            entity != caster && entity.m_6084_() && SpellTargetFilter.isHostile(caster, entity));

        for (LivingEntity e : candidates) {
            Vec3 toEntity = e.m_20182_().m_82546_(origin);
            double distance = toEntity.m_82553_();
            if (distance > CONE_LENGTH) continue;

            // Only things the creeping wave passes over
            Vec3 flatTo = new Vec3(toEntity.f_82479_, 0, toEntity.f_82481_).m_82541_();
            double dot = flatTo.m_82526_(flatDir);
            // The 40 degree half angle is horizontal only and wider than the flash cone's 35. cos
            // 40 is about 0.766.
            if (dot < Math.cos(Math.toRadians(40))) continue;

            // Fear: push them away from the caster
            Vec3 flee = e.m_20182_().m_82546_(origin).m_82541_().m_82490_(0.9);
            e.m_20256_(e.m_20184_().m_82520_(flee.f_82479_, 0.2, flee.f_82481_));
            e.f_19864_ = true;
            // Disorient them while the fear lasts
            e.m_7292_(new MobEffectInstance(MobEffects.f_19604_, FEAR_DURATION, 1, false, false));
            // This records the absolute game time when the fear ends, 100 ticks after the cast.
            e.getPersistentData().m_128356_("creeping_fear_end", level.m_46467_() + FEAR_DURATION);
            SightDuality.applyDarkMark(e, level);
        }

        if (level instanceof ServerLevel sl) {
            SightVisualHelper.creepingDarkWave(sl, origin.m_82520_(0, 0.3, 0), flatDir, CONE_LENGTH);
        }
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
            SoundEvents.f_276532_, SoundSource.PLAYERS, 1.4f, 1.2f);
    }
}
