/*
 * Runs a chained auto-dash: execute grants a short Resistance buff, then repeatedly looks around
 * the current position for the nearest hostile not yet struck, damages it and moves the search
 * origin to a point just behind it. The chain stops after BOUNCES strikes or as soon as a search
 * finds nobody, and only then is the caster placed at the last landing point. The list of struck
 * entities is shared by every iteration, so no one is hit twice in one cast. Dash visuals are
 * emitted per leg only on a server level.
 */
package net.drarerix.sensoryabyss.magic.spell.sound;

import java.util.ArrayList;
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
 * Tier 3 "Velocity" — grants Resistance V for ~4s and auto-dashes the caster
 * up to 7 times between different nearby hostile targets, damaging each. The player
 * cannot pick targets; each dash goes to the nearest target not yet hit.
 */
public class VelocitySpell extends AbstractSpell {

    /**
     * Upper bound on strikes per cast; the loop can end earlier when a search comes back empty.
     */
    private static final int BOUNCES = 7;
    private static final float DAMAGE_PER_BOUNCE = 8f;
    /**
     * Used both as the half-width of the search box and as the radius of the spherical filter
     * inside it.
     */
    private static final double SEARCH_RADIUS = 16.0;

    public VelocitySpell() {
        super(
                "Velocity",
                SpellSchool.SOUND,
                SpellTier.TIER_3,
                45f,
                1_400,
                "Become untargetable for ~4s and blur between nearby enemies, striking each one you land on." +
                        " The spell picks the targets - you can't steer it. A long-cooldown burst ultimate."
        );
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 startPos = caster.m_20182_();
        float mult = spellDamageMult(caster);
        // Grows by one entity per strike and is checked in the candidate filter, which is what
        // makes each dash go to a new target.
        List<LivingEntity> alreadyHit = new ArrayList<>();
        // Moves to each landing point, so every search is centred on the previous target rather
        // than on the caster; seven hops of up to 16 blocks can therefore end far from the start.
        Vec3 current = startPos;

        // Resistance V for the whole ~4s window.
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 80, 4, false, false));

        for (int i = 0; i < BOUNCES; i++) {
            AABB searchArea = new AABB(
                    current.m_82492_(SEARCH_RADIUS, SEARCH_RADIUS, SEARCH_RADIUS),
                    current.m_82520_(SEARCH_RADIUS, SEARCH_RADIUS, SEARCH_RADIUS)
            );

            Vec3 from = current;
            // The box is a cube, so the squared-distance test trims its corners to a true sphere:
            // a mob at (12, 0, 12) from `from` is inside the box but its squared distance 288
            // exceeds 256 and it is rejected.
            List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, searchArea,
                    e -> e != caster
                            && e.m_6084_()
                            && !alreadyHit.contains(e)
                            && e.m_20275_(from.f_82479_, from.f_82480_, from.f_82481_) <= SEARCH_RADIUS * SEARCH_RADIUS
                            && SpellTargetFilter.isHostile(caster, e));

            // With no target the cast still returns true, so the Resistance buff stays applied
            // even if nothing is struck.
            if (candidates.isEmpty()) break;

            // Nearest remaining target.
            LivingEntity next = candidates.get(0);
            // Squared distances are compared, which keeps the ordering the same as real distances
            // without a square root.
            double best = next.m_20275_(from.f_82479_, from.f_82480_, from.f_82481_);
            for (LivingEntity c : candidates) {
                double d = c.m_20275_(from.f_82479_, from.f_82480_, from.f_82481_);
                if (d < best) {
                    best = d;
                    next = c;
                }
            }

            // Land just behind the target, opposite its look direction.
            Vec3 landing = next.m_20182_().m_82549_(next.m_20154_().m_82490_(-0.8));
            // Each strike deals 8 times the caster's multiplier; with a multiplier of 1.5 that is
            // 12 per hit, up to 84 over seven hits.
            next.m_6469_(ModDamageSources.sonic(level, caster), DAMAGE_PER_BOUNCE * mult);
            alreadyHit.add(next);
            if (level instanceof ServerLevel sl) {
                Vec3 legDir = landing.m_82546_(current);
                // The 0.05 floor keeps the division below finite when the landing point coincides
                // with the current point; a 10-block leg gives a unit direction and a length of
                // 10.
                double legLen = Math.max(0.05, legDir.m_82553_());
                SoundVfxHelper.dash(sl, current, legDir.m_82490_(1.0 / legLen), legLen);
                SoundVfxHelper.dashArriveAt(sl, next.m_20182_().m_82520_(0, next.m_20206_() * 0.5, 0));
            }
            // Advancing here is what chains the next search from behind the target just struck.
            current = landing;
        }

        // The caster is only moved once, after all strikes, to the final landing point; with no
        // target found this is the start position.
        caster.m_6021_(current.f_82479_, current.f_82480_, current.f_82481_);
        if (level instanceof ServerLevel sl) {
            SoundVfxHelper.dashArrive(sl, caster);
        }
        return true;
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        // Plays at the caster's block position after a successful cast, with pitch raised to 2.0.
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_215771_,
                SoundSource.PLAYERS, 1.6f, 2.0f);
    }
}
