package net.drarerix.sensoryabyss.magic.spell.touch;

import java.util.List;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Cryo Ward - places a floating ice orb in front of the player.
 *              - Players within radius: Resistance I
 *              - Other entities within radius: Chilled
 * Duration: 20 seconds, radius 5.5 blocks.
 */
public class CryoWardSpell extends AbstractSpell {

    /**
     * 400 ticks at 20 ticks per second gives the 20 seconds. The end tick below is this many ticks
     * after the cast.
     */
    private static final int    DURATION   = 400;   // 20 seconds
    private static final double RADIUS     = 5.5;
    // Distance in front of the caster's eyes where the orb floats.
    private static final double PLACE_DISTANCE = 4.0;

    public CryoWardSpell() {
        super("Cryo Ward", SpellSchool.TOUCH, SpellTier.TIER_2, 18f, 300,
                "Drop a floating ice orb that lingers about 20s. Allies near it gain damage resistance; enemies who enter are Chilled.");
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // Spawn the orb in front of the caster at eye height.
        Vec3 lookVec = caster.m_20154_();
        Vec3 center  = caster.m_146892_().m_82549_(lookVec.m_82490_(PLACE_DISTANCE));

        // Store the ward's center, radius and end time on the caster.
        long now = level.m_46467_();
        caster.getPersistentData().m_128347_("cryo_ward_x",      center.f_82479_);
        caster.getPersistentData().m_128347_("cryo_ward_y",      center.f_82480_);
        caster.getPersistentData().m_128347_("cryo_ward_z",      center.f_82481_);
        caster.getPersistentData().m_128347_("cryo_ward_radius",  RADIUS);
        // The end is an absolute game-time tick, not a countdown. These keys are fixed, so a
        // second cast replaces the first ward's center and end rather than adding another ward.
        caster.getPersistentData().m_128356_("cryo_ward_end",       now + DURATION);

        // Apply initial effects to entities currently inside radius
        AABB area = new AABB(
                center.m_82492_(RADIUS, RADIUS, RADIUS),
                center.m_82520_(RADIUS, RADIUS, RADIUS));

        // Capture center as a final local so the lambda can reference it
        Vec3 cCenter = center;
        // The box is a cube 11 blocks wide. The squared-distance test trims it to a sphere by
        // comparing against 5.5 × 5.5 = 30.25, which avoids a square root.
        List<LivingEntity> entities = level.m_6443_(
                LivingEntity.class, area,
                e -> e.m_6084_() && e.m_20275_(cCenter.f_82479_, cCenter.f_82480_, cCenter.f_82481_) <= RADIUS * RADIUS);

        for (LivingEntity e : entities) {
            if (e instanceof Player) {
                // Players get Resistance I
                e.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 0));
            } else {
                // Other entities get Chilled
                if (e != caster) {
                    net.drarerix.sensoryabyss.magic.spell.touch.IceShardSpell.applyChilled(e, level);
                }
            }
        }

        if (level instanceof ServerLevel sl) {
            TouchVfxHelper.wardPlant(sl, center);
        }
        // Returns true even when nobody is in range, since the ward is still recorded.
        return true;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0f, 0.9f);
    }
}
