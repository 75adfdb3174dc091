/*
 * Casts a chained sonic bolt. A stepped ray from the caster's eye finds the first hostile, then
 * the bolt jumps to the nearest hostile not yet hit, striking up to five targets and losing a
 * fifth of its damage with each jump. Each target takes sonic damage and Confusion, and it also
 * gains a Resonance stack while the caster's mark flag is set. Those stacks use the same
 * persistent-data keys that Shatterpoint reads and overwrites.
 */
package net.drarerix.sensoryabyss.magic.spell.sound;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellRaycast;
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

public class RicochetBoltSpell extends AbstractSpell {

    private static final float BASE_DAMAGE = 8.0F;
    /**
     * Damage factor applied after each jump: the five targets take 8, 6.4, 5.12, 4.096 and 3.2768
     * before the caster multiplier.
     */
    private static final float BOUNCE_MULT = 0.8F;
    /**
     * Counts targets struck, not jumps between them: the loop damages at most five entities.
     */
    private static final int MAX_BOUNCES = 5;
    /**
     * Used twice: to grow the search box around the last target, and as a true-distance cap,
     * because the corners of the grown box reach farther than 7 blocks.
     */
    private static final double BOUNCE_RADIUS = 7.0;
    /**
     * The ray is sampled every 0.5 blocks from 0.5 to 23.5, which gives at most 47 sample points.
     */
    private static final float MAX_RAYCAST = 24.0F;

    private static final int CONFUSION_DURATION = 40;

    public RicochetBoltSpell() {
        super("Ricochet Bolt", SpellSchool.SOUND, SpellTier.TIER_2, 18.0F, 200,
                "Fire a bolt that ricochets between up to 5 enemies, each bounce weaker than the last and never hitting the same foe twice. Strong against groups, poor on a lone target. Applies Resonance stacks.");
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 lookVec = caster.m_20154_();
        Vec3 start = caster.m_146892_();

        LivingEntity current = null;
        Vec3 firstHit = start;
        // When a blocking point is found, the loop breaks with firstHit left at that sample, so
        // the visual ends at the wall.
        for (float dist = 0.5F; dist < MAX_RAYCAST; dist += 0.5F) {
            Vec3 cur = start.m_82549_(lookVec.m_82490_(dist));
            firstHit = cur;
            if (SpellRaycast.blocksProjectile(level, cur)) break;
            // Checks a one-block cube centred on the sample; found.get(0) takes whichever entity
            // the query lists first, which is not necessarily the nearest.
            AABB box = new AABB(cur.m_82492_(0.5, 0.5, 0.5), cur.m_82520_(0.5, 0.5, 0.5));
            List<LivingEntity> found = level.m_6443_(LivingEntity.class, box,
                    e -> e != caster && e.m_6084_() && SpellTargetFilter.isHostile(caster, e));
            if (!found.isEmpty()) {
                current = found.get(0);
                // Aims the visual at the middle of the target's height rather than at its feet.
                firstHit = current.m_20182_().m_82520_(0, current.m_20206_() * 0.5, 0);
                break;
            }
        }
        if (level instanceof ServerLevel serverLevel) {
            // The visual is drawn even on a miss, ending at the blocking point or at the last
            // sample.
            SoundVfxHelper.ricochetBolt(serverLevel, start.m_82549_(caster.m_20154_().m_82490_(0.6)), firstHit);
        }
        // A miss still reports success.
        if (current == null) return true;

        // The caster multiplier is read once, and every later hit scales down from this value.
        float mult = spellDamageMult(caster);
        float dmg = BASE_DAMAGE * mult;
        // Keeps any entity from being struck twice in one cast; the list never holds more than
        // five entries.
        List<LivingEntity> alreadyHit = new ArrayList<>();

        for (int bounce = 0; bounce < MAX_BOUNCES && current != null; bounce++) {
            current.m_6469_(ModDamageSources.sonic(level, caster), dmg);
            current.m_7292_(new MobEffectInstance(MobEffects.f_19604_, CONFUSION_DURATION, 0, false, false));
            alreadyHit.add(current);

            // Stacks are capped at 5, and each hit moves the expiry to 200 ticks after the current
            // time. A target already at 5 keeps 5 stacks but gets a fresh timer.
            if (caster.getPersistentData().m_128471_("resonance_mark_active")) {
                int stacks = current.getPersistentData().m_128451_("resonance_stacks");
                current.getPersistentData().m_128405_("resonance_stacks", Math.min(stacks + 1, 5));
                current.getPersistentData().m_128356_("resonance_stacks_end", level.m_46467_() + 200L);
            }

            // Next target is the closest hostile not yet hit
            AABB searchArea = current.m_20191_().m_82400_(BOUNCE_RADIUS);
            // A fixed copy of `current` is needed because the lambda below cannot capture a
            // variable that the loop reassigns.
            LivingEntity prev = current;
            List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, searchArea,
                    e -> e != caster && e.m_6084_() && !alreadyHit.contains(e) && e.m_20280_(prev) <= BOUNCE_RADIUS * BOUNCE_RADIUS
                            && SpellTargetFilter.isHostile(caster, e));
            // When no hostile is left in range, the chain ends early, so a lone target takes only
            // the first hit.
            if (candidates.isEmpty()) break;
            LivingEntity next = candidates.get(0);
            // Linear scan for the smallest squared distance; on a tie, the entity listed first is
            // kept.
            double best = next.m_20280_(prev);
            for (LivingEntity c : candidates) {
                double d = c.m_20280_(prev);
                if (d < best) { best = d; next = c; }
            }
            if (level instanceof ServerLevel serverLevel) {
                // Draws the jump from one block above the previous target's feet to the next
                // target's mid-height.
                SoundVfxHelper.ricochetBolt(serverLevel, prev.m_20182_().m_82520_(0, 1.0, 0),
                        next.m_20182_().m_82520_(0, next.m_20206_() * 0.5, 0));
            }
            current = next;
            // The damage is reduced only after the next target is chosen, so the next pass of the
            // loop strikes with the lowered value.
            dmg *= BOUNCE_MULT;
        }
        return true;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.4f, 1.5f);
    }
}
