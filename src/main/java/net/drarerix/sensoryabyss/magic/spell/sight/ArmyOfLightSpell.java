/*
 * Casts a Sight spell whose form follows SightDuality: execute reads the Light/Dark mode and
 * twilight flag, gathers hostile living entities within a 16-block sphere once, and hands that
 * same list to the light branch, the dark branch, or both. The light branch pops area damage
 * around up to six targets, consuming Dark Mark bonuses and leaving Light Marks. The dark branch
 * strikes up to six distinct targets harder, consuming Light Mark bonuses and leaving Dark Marks.
 * In twilight, light runs before dark, so its fresh Light Marks are already on the targets when
 * the strikes land. With no targets, each branch only plays visuals around the caster.
 */
package net.drarerix.sensoryabyss.magic.spell.sight;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Army of Light: in the Light, a swarm of Light clones; in the Dark, a coordinated
 *  Legion of Shadows that backstabs. Locks onto up to 6 hostiles nearby, or plays
 *  the effects around you when no target is found. */
public class ArmyOfLightSpell extends AbstractSpell {

    /**
     * Caps both sub-forms: at most six light pops and six shadow strikes per cast, taken from the
     * front of the target list.
     */
    private static final int    CLONE_COUNT          = 6;
    private static final float  LIGHT_CLONE_DAMAGE   = 5f;
    /**
     * Base damage per shadow strike before spellDamageMult and any Light Mark bonus; getDamage
     * reports this value.
     */
    private static final float  SHADOW_STRIKE_DAMAGE = 14f;
    /**
     * Half-width of the search cube and radius of the sphere filter; getRange returns the literal
     * 16f rather than this constant, so keep the two equal.
     */
    private static final double SEARCH_RADIUS        = 16.0;
    /**
     * Half-width of each light pop's damage cube; getRadius returns the literal 2.5f, so it must
     * be changed alongside this.
     */
    private static final double LIGHT_POP_AOE        = 2.5;

    public ArmyOfLightSpell() {
        super("Army of Light", SpellSchool.SIGHT, SpellTier.TIER_3, 42f, 1100,
            "Light: spawn a swarm of clones. Dark: a coordinated legion that backstabs from the"
            + " shadows. Form follows your Light/Dark stance (Spirit Light, or day/night).");
    }

    @Override public float getRange()  { return 16f; }
    @Override public float getDamage() { return SHADOW_STRIKE_DAMAGE; }
    @Override public float getRadius() { return 2.5f; }

    @Override public String[] getExtraTags() {
        return new String[] { "Summon", "AoE", "Multi-Target", "Dual", "Light", "Dark" };
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        SightDuality.Mode mode = SightDuality.getMode(caster, level);
        boolean twilight = SightDuality.isTwilightForm(caster, level);
        // Gathered once and shared, so in twilight both sub-forms act on the same targets in the
        // same order.
        List<LivingEntity> targets = findNearbyEnemies(caster, level);

        // In the Light: light clones. Twilight form runs both at once.
        if (twilight || mode == SightDuality.Mode.LIGHT) armyOfLight(caster, level, targets);
        // In the Dark: coordinated shadow strikes. Twilight form runs both at once.
        if (twilight || mode == SightDuality.Mode.DARK)  legionOfShadows(caster, level, targets);
        // Returns true even with no targets, since the no-target branches still play their
        // effects.
        return true;
    }

    private List<LivingEntity> findNearbyEnemies(ServerPlayer caster, Level level) {
        Vec3 center = caster.m_20182_();
        AABB area = new AABB(
            center.m_82492_(SEARCH_RADIUS, SEARCH_RADIUS, SEARCH_RADIUS),
            center.m_82520_(SEARCH_RADIUS, SEARCH_RADIUS, SEARCH_RADIUS)
        );
        // The cube query is trimmed to a sphere by comparing squared distance with 256 (16
        // squared), avoiding a square root; an entity at offsets (12, 12, 0) scores 288 and is
        // dropped.
        return level.m_6443_(LivingEntity.class, area, e ->
            e != caster && e.m_6084_()
            && e.m_20275_(caster.m_20185_(), caster.m_20186_(), caster.m_20189_()) <= SEARCH_RADIUS * SEARCH_RADIUS
            && SpellTargetFilter.isHostile(caster, e)
        );
    }

    /** Light sub-form: a swarm of glowing Light clones. */
    private void armyOfLight(ServerPlayer caster, Level level, List<LivingEntity> targets) {
        // No targets: play the swarm and burst one block above the caster and deal no damage.
        if (targets.isEmpty()) {
            if (level instanceof ServerLevel sl) {
                Vec3 here = caster.m_20182_().m_82520_(0, 1, 0);
                SightVisualHelper.armyOfLightSwarm(sl, here);
                SightVisualHelper.luminousBurstExplosion(sl, here, 2.0);
            }
            return;
        }
        float mult = spellDamageMult(caster);
        // Targets is non-empty here, so max(1, ...) never changes the value: 3 targets give 3
        // clones, 10 give 6.
        int count = Math.min(CLONE_COUNT, Math.max(1, targets.size()));
        for (int i = 0; i < count; i++) {
            // count never exceeds targets.size(), so the modulo never wraps and each clone centers
            // on a different target.
            LivingEntity target = targets.get(i % targets.size());
            Vec3 pos = target.m_20182_();
            if (level instanceof ServerLevel sl) {
                SightVisualHelper.lightCloneSpawn(sl, pos);
                SightVisualHelper.armyOfLightSwarm(sl, pos);
            }
            AABB popArea = new AABB(
                pos.m_82492_(LIGHT_POP_AOE, LIGHT_POP_AOE, LIGHT_POP_AOE),
                pos.m_82520_(LIGHT_POP_AOE, LIGHT_POP_AOE, LIGHT_POP_AOE)
            );
            // Each pop hits every hostile in a 5-wide cube around the target, so an entity near
            // several targets is hit once per overlapping pop.
            List<LivingEntity> popEnemies = level.m_6443_(LivingEntity.class, popArea, entity ->
                entity != caster && entity.m_6084_() && SpellTargetFilter.isHostile(caster, entity));
            for (LivingEntity e : popEnemies) {
                // The Dark Mark bonus is consumed before the Light Mark is applied; with mult 1.0
                // the base passed in is 5.
                float dmg = SightDuality.consumeDarkMarkBonus(e, level, LIGHT_CLONE_DAMAGE * mult);
                e.m_6469_(ModDamageSources.spellMagic(caster), dmg);
                SightDuality.applyLightMark(e, level);
            }
        }
    }

    /** Dark sub-form: coordinated shadow troop. One copy per locked target, striking from
     *  behind. Each strike deals heavy damage and leaves a Dark Mark. */
    private void legionOfShadows(ServerPlayer caster, Level level, List<LivingEntity> targets) {
        if (targets.isEmpty()) {
            if (level instanceof ServerLevel sl) {
                Vec3 here = caster.m_20182_().m_82520_(0, 1, 0);
                SightVisualHelper.shadowCopySpawn(sl, here);
                SightVisualHelper.legionOfShadowsStrike(sl, here);
                SightVisualHelper.voidCollapseImplosion(sl, here, 2.0);
            }
            return;
        }

        float mult = spellDamageMult(caster);
        List<LivingEntity> hit = new ArrayList<>();
        // No max(1) is needed because the empty case has already returned.
        int count = Math.min(CLONE_COUNT, targets.size());

        for (int i = 0; i < count; i++) {
            LivingEntity target = targets.get(i); // Each clone locks onto a DIFFERENT target
            // Keeps any entity from taking two strikes in one cast if it appears twice in the
            // list.
            if (hit.contains(target)) continue;
            hit.add(target);

            // Spawn the clone behind the target so its backstab reads as flanking.
            Vec3 behind = target.m_20182_().m_82549_(target.m_20154_().m_82490_(-1.0));
            if (level instanceof ServerLevel sl) {
                SightVisualHelper.shadowCopySpawn(sl, behind);
                SightVisualHelper.legionOfShadowsStrike(sl, target.m_20182_().m_82520_(0, 1, 0));
            }
            // With mult 1.0 the base is 14; in twilight form, the Light Marks just applied by
            // armyOfLight are already on these targets.
            float dmg = SightDuality.consumeLightMarkBonus(target, level, SHADOW_STRIKE_DAMAGE * mult);
            target.m_6469_(ModDamageSources.spellMagic(caster), dmg);
            SightDuality.applyDarkMark(target, level);
        }
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        // Played at the caster's block position with volume 1.8 and pitch 0.8.
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
            SoundEvents.f_215671_, SoundSource.PLAYERS, 1.8f, 0.8f);
    }
}
