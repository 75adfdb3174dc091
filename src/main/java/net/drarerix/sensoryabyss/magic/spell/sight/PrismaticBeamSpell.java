/*
 * Fires one of two line attacks along the caster's unflattened look vector, chosen by the
 * SightDuality stance. The Light form is a single-target beam that applies any Dark Mark bonus and
 * then three Light Marks. The Dark form is a bolt that hits the first hostile and chains to at
 * most three more, applying any Light Mark bonus and then a Dark Mark at each hop. Both scan in
 * half-block steps up to 21.5 blocks and stop at the first step SpellRaycast.blocksProjectile
 * rejects, or the first step whose one-block box holds a live hostile. In twilight form the beam
 * runs first, so the chain can consume marks the beam has just applied.
 */
package net.drarerix.sensoryabyss.magic.spell.sight;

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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Tier 2 duality spell.
 * <ul>
 *   <li>Light form - Prismatic Beam: channeled beam that stacks Light Marks
 *       on the target.</li>
 *   <li>Dark form - Shadow Chain Lightning: bounces between up to 4 targets,
 *       consuming Light Marks for bonus damage at each hop.</li>
 * </ul>
 */
public class PrismaticBeamSpell extends AbstractSpell {

    /**
     * Both damage values are multiplied by spellDamageMult before any mark bonus.
     */
    private static final float BEAM_DAMAGE = 12.0f;
    private static final float MAX_RANGE = 22.0f;
    private static final float CHAIN_DAMAGE = 7.0f;
    /**
     * Counts the total hits including the first, so one cast damages at most four enemies.
     */
    private static final int CHAIN_MAX = 4;
    /**
     * Serves both as the amount each hop's bounding box is grown by and, squared to 36, as the
     * distance cap for the next hop.
     */
    private static final double CHAIN_RADIUS = 6.0;

    public PrismaticBeamSpell() {
        super("Prismatic Beam", SpellSchool.SIGHT, SpellTier.TIER_2, 22.0f, 260,
                "Light: channel a beam that stacks Light Marks. Dark: a shadow bolt that chains between enemies. Form follows your Light/Dark stance (Spirit Light, or day/night).");
    }

    @Override public float getRange() { return MAX_RANGE; }
    @Override public float getDamage() { return BEAM_DAMAGE; }
    @Override public float getRadius() { return (float) CHAIN_RADIUS; }

    @Override public String[] getExtraTags() {
        return new String[]{"Beam", "Dual", "Light", "Dark", "Chain"};
    }
    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        SightDuality.Mode mode = SightDuality.getMode(caster, level);
        boolean twilight = SightDuality.isTwilightForm(caster, level);

        if (twilight || mode == SightDuality.Mode.LIGHT) {
            prismaticBeam(caster, level);
        }

        if (twilight || mode == SightDuality.Mode.DARK) {
            shadowChain(caster, level);
        }

        return true;
    }

    private void prismaticBeam(ServerPlayer caster, Level level) {
        Vec3 lookVec = caster.m_20154_();
        Vec3 start = caster.m_146892_();
        // This default is always replaced inside the loop; end becomes the last sample reached,
        // including a blocking one, so the beam visual reaches into the wall.
        Vec3 end = start.m_82549_(lookVec.m_82490_(MAX_RANGE));
        LivingEntity target = null;

        for (float dist = 0.5f; dist < MAX_RANGE; dist += 0.5f) {
            Vec3 cur = start.m_82549_(lookVec.m_82490_(dist));
            end = cur;
            if (SpellRaycast.blocksProjectile(level, cur)) break;
            // The target is the first entity the query returns in this one-block box, not
            // necessarily the one closest to the beam line.
            AABB box = new AABB(cur.m_82492_(0.5,0.5,0.5), cur.m_82520_(0.5,0.5,0.5));
            List<LivingEntity> found = level.m_6443_(LivingEntity.class, box,
                    e -> e != caster && e.m_6084_() && SpellTargetFilter.isHostile(caster, e));
            if (!found.isEmpty()) {
                target = found.get(0);
                // The impact point moves to the target's mid-height, so both the beam visual and
                // the flash end there.
                end = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
                break;
            }
        }

        if (level instanceof ServerLevel sl) {
            SightVisualHelper.prismaticBeamChannel(sl, start, end);
        }

        if (target != null) {
            float mult = spellDamageMult(caster);
            // With a multiplier of 1.0 the base is 12 before any Dark Mark bonus; the Light Marks
            // are added afterwards, so the beam never boosts itself.
            float dmg = SightDuality.consumeDarkMarkBonus(target, level, BEAM_DAMAGE * mult);
            target.m_6469_(ModDamageSources.spellMagic(caster), dmg);
            SightDuality.applyLightMark(target, level, 3);
            if (level instanceof ServerLevel sl) {
                SightVisualHelper.impactFlashLight(sl, end);
            }
        }
    }

    private void shadowChain(ServerPlayer caster, Level level) {
        Vec3 lookVec = caster.m_20154_();
        Vec3 start = caster.m_146892_();
        LivingEntity current = null;

        // Same scan as the beam, but a blocked path or a miss shows no visual at all.
        for (float dist = 0.5f; dist < MAX_RANGE; dist += 0.5f) {
            Vec3 cur = start.m_82549_(lookVec.m_82490_(dist));
            if (SpellRaycast.blocksProjectile(level, cur)) break;
            AABB box = new AABB(cur.m_82492_(0.5,0.5,0.5), cur.m_82520_(0.5,0.5,0.5));
            List<LivingEntity> found = level.m_6443_(LivingEntity.class, box,
                    e -> e != caster && e.m_6084_() && SpellTargetFilter.isHostile(caster, e));
            if (!found.isEmpty()) { current = found.get(0); break; }
        }

        if (current == null) return;

        float mult = spellDamageMult(caster);
        // Holds every enemy already hit, so the chain never revisits a target.
        List<LivingEntity> chain = new ArrayList<>();
        // The first arc starts at the same point the scan began from.
        Vec3 prevPos = caster.m_146892_();

        for (int i = 0; i < CHAIN_MAX && current != null; i++) {
            // Each hop uses the same base, for example 7 × 1.2 = 8.4 before that target's Light
            // Mark bonus.
            float dmg = SightDuality.consumeLightMarkBonus(current, level, CHAIN_DAMAGE * mult);
            current.m_6469_(ModDamageSources.spellMagic(caster), dmg);
            // The Dark Mark is applied after the damage, so a hop cannot consume its own mark.
            SightDuality.applyDarkMark(current, level);
            chain.add(current);

            if (level instanceof ServerLevel sl) {
                SightVisualHelper.shadowChainArc(sl, prevPos, current.m_20182_().m_82520_(0, 1, 0));
                SightVisualHelper.impactFlashDark(sl, current.m_20182_().m_82520_(0, 1, 0));
            }
            // Later arcs start one block above the previous target's position.
            prevPos = current.m_20182_().m_82520_(0, 1, 0);

            // Find nearest unchained enemy
            AABB area = current.m_20191_().m_82400_(CHAIN_RADIUS);
            // Copied into a final local so the lambda can capture it while current is reassigned.
            final LivingEntity prev = current;
            List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, area,
                    e -> e != caster && e.m_6084_() && !chain.contains(e)
                            && e.m_20280_(prev) <= CHAIN_RADIUS * CHAIN_RADIUS
                            && SpellTargetFilter.isHostile(caster, e));
            // The chain ends early when no unhit hostile is within 6 blocks. Otherwise the nearest
            // one becomes the next hop, with ties going to the earlier entry in the list.
            if (candidates.isEmpty()) break;
            LivingEntity next = candidates.get(0);
            double best = next.m_20280_(prev);
            for (LivingEntity c : candidates) {
                double d = c.m_20280_(prev);
                if (d < best) { best = d; next = c; }
            }
            current = next;
        }
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        // Cast sound with volume 1.3 and pitch 1.8.
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_276532_,
                SoundSource.PLAYERS, 1.3f, 1.8f);
    }
}
