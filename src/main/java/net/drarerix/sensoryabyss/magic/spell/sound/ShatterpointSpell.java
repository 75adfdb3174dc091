/*
 * Casts a delayed area detonation in two parts. execute marches along the look ray to the first
 * blocking point, or 20 blocks out, and stores in the caster's persistent data that point, a
 * detonation time 40 ticks ahead and the caster's damage multiplier; it then starts a charge
 * visual. The static detonate method performs the blast: each hostile within 9 blocks of the
 * centre takes damage that grows with the Resonance stacks it already holds, and is then set to 5
 * stacks. detonate receives the centre and multiplier as arguments, so its caller must pass in the
 * stored values.
 */
package net.drarerix.sensoryabyss.magic.spell.sound;

import java.util.List;

import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellRaycast;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ShatterpointSpell extends AbstractSpell {

    /**
     * Ticks between the cast and the stored detonation time.
     */
    private static final int CHARGE_DELAY = 40;
    private static final double RADIUS = 9.0;
    private static final float BASE_DAMAGE = 16.0F;
    /**
     * Added per stack already held: with 5 stacks the base becomes 16 + 5 * 6 = 46 before the
     * multiplier.
     */
    private static final float PER_STACK_BONUS = 6.0F;
    private static final float MAX_DISTANCE = 20.0F;

    public ShatterpointSpell() {
        super("Shatterpoint", SpellSchool.SOUND, SpellTier.TIER_3, 40.0F, 1000,
                "Mark a point that detonates after a 2s charge, slapping 5 Resonance stacks on everyone caught. Enemies that ALREADY hold stacks take massive bonus damage - the Sound school's finisher, set up with Resonance Mark.");
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 lookVec = caster.m_20154_();
        Vec3 start = caster.m_146892_();
        // Default impact point when nothing blocks the ray. The loop starts at 1 block and stops
        // at 19.5, so this 20-block endpoint itself is not tested.
        Vec3 impact = start.m_82549_(lookVec.m_82490_(MAX_DISTANCE));
        for (float dist = 1.0F; dist < MAX_DISTANCE; dist += 0.5F) {
            Vec3 cur = start.m_82549_(lookVec.m_82490_(dist));
            if (SpellRaycast.blocksProjectile(level, cur)) {
                impact = cur;
                break;
            }
        }
        // Detonation point and time are stored on the caster and triggered later
        long now = level.m_46467_();
        // The coordinates are stored as three separate doubles. A second cast overwrites them
        // along with the pending time, so a recast replaces the pending point.
        caster.getPersistentData().m_128347_("shatterpoint_x", impact.f_82479_);
        caster.getPersistentData().m_128347_("shatterpoint_y", impact.f_82480_);
        caster.getPersistentData().m_128347_("shatterpoint_z", impact.f_82481_);
        caster.getPersistentData().m_128356_("shatterpoint_detonate_at", now + CHARGE_DELAY);
        // The multiplier is captured now, so the blast uses the value the caster had at cast time.
        caster.getPersistentData().m_128350_("shatterpoint_damage_mult", spellDamageMult(caster));
        if (level instanceof ServerLevel serverLevel) SoundVfxHelper.shatterpointChargeAt(serverLevel, impact);
        return true;
    }

    /**
     * The visual and the sound play even when no enemy is caught.
     */
    public static void detonate(ServerLevel level, ServerPlayer caster, Vec3 center, float mult) {
        AABB area = new AABB(center.m_82492_(RADIUS, RADIUS, RADIUS), center.m_82520_(RADIUS, RADIUS, RADIUS));
        // The box only prefilters; the squared-distance check against the centre turns the hit
        // area into a 9-block sphere.
        List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                target -> target != caster && target.m_6084_()
                        && target.m_20275_(center.f_82479_, center.f_82480_, center.f_82481_) <= RADIUS * RADIUS
                        && SpellTargetFilter.isHostile(caster, target));
        for (LivingEntity e : enemies) {
            int stacks = e.getPersistentData().m_128451_("resonance_stacks");
            // Stacks are read before they are overwritten below, so the bonus counts only stacks
            // held before the blast: 0 stacks give 16 and 3 stacks give 34, each times mult.
            float dmg = (BASE_DAMAGE + stacks * PER_STACK_BONUS) * mult;
            e.m_6469_(ModDamageSources.sonic(level, caster), dmg);
            // Every enemy caught leaves with 5 stacks and a fresh 200-tick expiry, so a second
            // detonation soon after gets the full bonus.
            e.getPersistentData().m_128405_("resonance_stacks", 5);
            e.getPersistentData().m_128356_("resonance_stacks_end", level.m_46467_() + 200L);
        }
        SoundVfxHelper.shatterpointDetonate(level, center);
        level.m_5594_(null, BlockPos.m_274446_(center),
                SoundEvents.f_215771_, SoundSource.PLAYERS, 3.0f, 0.6f);
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.8f, 0.6f);
    }
}
