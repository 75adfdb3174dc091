/*
 * Pays a fixed HP cost, then damages every hostile living entity within RADIUS of the caster and
 * heals a flat amount per entity hit, all in one execute call.
 */
package net.drarerix.sensoryabyss.magic.spell.taste;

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

/**
 * BLOOD SIPHON PULSE - Taste Tier 1
 * A short-range blood pulse that damages all enemies in a 4-block radius
 * and heals the caster a small amount per enemy hit.
 */
public class BloodSiphonPulseSpell extends AbstractSpell {

    private static final double RADIUS = 4.0;
    private static final float DAMAGE_PER_TARGET = 3.0F;
    private static final float HEAL_PER_TARGET = 1.5F;
    /**
     * Paid before any enemies are looked up, so a pulse that hits nothing still costs 3. At 1.5
     * heal per target, two targets break even (3.0) and three net +1.5.
     */
    private static final float HP_COST = 3.0F;

    public BloodSiphonPulseSpell() {
        super("Blood Siphon Pulse", SpellSchool.TASTE, SpellTier.TIER_1, 10, 60,
                "A short blood pulse that damages every enemy around you and heals you a little per target hit. " +
                        "It costs HP to cast, so you need a few targets to come out ahead.");
    }

    @Override public float getDamage() { return DAMAGE_PER_TARGET; }

    @Override public float getRadius() { return (float) RADIUS; }
    @Override public String[] getExtraTags() {
        return new String[]{"AoE", "Heal", "Self", "Blood Cost"};
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // The cast needs strictly more than HP_COST, so paying the cost itself never brings the
        // value to zero.
        if (caster.m_21223_() <= HP_COST) return false;

        caster.m_6469_(caster.m_269291_().m_269425_(), HP_COST);

        Vec3 center = caster.m_20182_();
        // The box is 8 × 4 × 8 (±2 vertically). The filter then keeps only entities within 4
        // blocks by squared distance (at most 16), which gives a sphere cut off 2 blocks above and
        // below.
        AABB area = new AABB(center.m_82492_(RADIUS, 2, RADIUS), center.m_82520_(RADIUS, 2, RADIUS));
        List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                e -> e != caster && e.m_6084_() && e.m_20280_(caster) <= RADIUS * RADIUS
                        && SpellTargetFilter.isHostile(caster, e));

        float totalHeal = 0;
        for (LivingEntity enemy : enemies) {
            // Damage scales with the multiplier, which is read again for each enemy. The heal adds
            // HEAL_PER_TARGET unscaled and is applied once after the loop, so with no enemies it
            // heals 0.
            float mult = spellDamageMult(caster);
            enemy.m_6469_(ModDamageSources.spellMagic(caster), DAMAGE_PER_TARGET * mult);
            totalHeal += HEAL_PER_TARGET;
        }
        caster.m_5634_(totalHeal);

        if (level instanceof ServerLevel sl) TasteVfxHelper.siphonPulse(sl, caster);
        return true;
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_11913_, SoundSource.PLAYERS, 0.6F, 1.4F);
    }
}
