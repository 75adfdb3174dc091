/*
 * Fires a single-target strike: execute steps a ray forward from the caster's eye and stops at the
 * first blocking point or hostile living entity. If an entity was found, it counts that entity's
 * Marks, then deals base damage scaled by spellDamageMult and adjusted by
 * SightDuality.consumeAllMarksBonus. Finally it draws both beams and an impact sized by the Mark
 * count. A miss still returns true.
 */
package net.drarerix.sensoryabyss.magic.spell.sight;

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

/** Eclipse Strike: a single-target, dual-element spell that detonates EVERY Mark on the target.
 *  Cast Light spells to stack Light Marks and Dark spells to stack Dark Marks, then cash them
 *  all in with one Eclipse Strike for a damage bonus per Mark consumed. */
public class EclipseStrikeSpell extends AbstractSpell {

    private static final float BASE_DAMAGE = 10f; // Mark bonus added by SightDuality.consumeAllMarksBonus
    /**
     * Also the reported range; the ray's last sample is 19.5, so it never reaches exactly 20.
     */
    private static final float MAX_RANGE   = 20f;

    public EclipseStrikeSpell() {
        super("Eclipse Strike", SpellSchool.SIGHT, SpellTier.TIER_2, 18f, 200,
            "A dual-element strike that detonates EVERY Mark on the target at once - bonus damage per"
            + " Mark consumed. Stack Marks first with your other Sight spells (Light spells leave"
            + " Light Marks, Dark spells leave Dark Marks), then cash them in here.");
    }

    @Override public float getRange()  { return MAX_RANGE; }
    @Override public float getDamage() { return BASE_DAMAGE; }

    @Override public String[] getExtraTags() {
        return new String[] { "Single Target", "Finisher", "Combo", "Light", "Dark" };
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 lookVec = caster.m_20154_();
        Vec3 start = caster.m_146892_();

        LivingEntity target = null;
        Vec3 end = start.m_82549_(lookVec.m_82490_(MAX_RANGE));
        // Samples every 0.5 units from 0.5 to 19.5 along the look vector, 39 samples in all; end
        // always holds the latest sample, so the beams stop where the ray did.
        for (float dist = 0.5f; dist < MAX_RANGE; dist += 0.5f) {
            Vec3 cur = start.m_82549_(lookVec.m_82490_(dist));
            end = cur;
            // A blocking sample ends the search before any entities at that point are checked.
            if (SpellRaycast.blocksProjectile(level, cur)) break;
            // Each sample tests a 1.2-wide cube, catching entities that come within 0.6 of the ray
            // on every axis.
            AABB box = new AABB(cur.m_82492_(0.6, 0.6, 0.6), cur.m_82520_(0.6, 0.6, 0.6));
            List<LivingEntity> found = level.m_6443_(LivingEntity.class, box,
                e -> e != caster && e.m_6084_() && SpellTargetFilter.isHostile(caster, e));
            if (!found.isEmpty()) {
                // When several entities overlap one sample, the first one the query returns is
                // chosen.
                target = found.get(0);
                end = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
                break;
            }
        }
        // No target: the cast still reports success, with no damage and no visuals.
        if (target == null) return true;

        // Counted before consumeAllMarksBonus consumes the Marks, so the impact effect reflects
        // the count before detonation.
        int marks = SightDuality.totalMarks(target, level);
        float mult = spellDamageMult(caster);
        float dmg = SightDuality.consumeAllMarksBonus(target, level, BASE_DAMAGE * mult);
        target.m_6469_(ModDamageSources.spellMagic(caster), dmg);

        if (level instanceof ServerLevel sl) {
            SightVisualHelper.searingBoltBeam(sl, start, end);
            SightVisualHelper.shadowPierceBolt(sl, start, end);
            // Both beams share the same start and end, so the Light and Dark bolts overlap on one
            // path.
            SightVisualHelper.eclipseStrikeImpact(sl, end, marks);
        }
        return true;
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
            SoundEvents.f_215771_, SoundSource.PLAYERS, 1.4f, 1.8f);
    }
}
