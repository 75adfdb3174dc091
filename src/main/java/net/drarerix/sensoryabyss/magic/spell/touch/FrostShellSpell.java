package net.drarerix.sensoryabyss.magic.spell.touch;

import java.util.List;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellRaycast;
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
 * Frost Shell - minor damage resistance wrapped around a targeted player (or self).
 * The target is marked so that melee attackers can be Chilled.
 */
public class FrostShellSpell extends AbstractSpell {

    /** 20 seconds. */
    private static final int    DURATION   = 400;
    private static final float  MAX_RANGE  = 16f;

    public FrostShellSpell() {
        super("Frost Shell", SpellSchool.TOUCH, SpellTier.TIER_1, 10f, 160,
                "Coat yourself or a targeted ally in frost for 20s: minor damage resistance, and attackers who melee them are Chilled. A cheaper, ally-castable Frost Armor.");
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // Try to find a player within MAX_RANGE along look axis; else target self
        Vec3 startPos = caster.m_146892_();
        Vec3 lookVec  = caster.m_20154_();
        LivingEntity target = null;
        // Marches in 0.4-block steps up to 16 blocks with 1.2-block boxes, so the samples overlap.
        // Only players are queried, so mobs along the line neither stop the search nor get chosen.
        for (float d = 0; d < MAX_RANGE; d += 0.4f) {
            Vec3 p = startPos.m_82549_(lookVec.m_82490_(d));
            // Don't pick a player behind a wall.
            if (SpellRaycast.blocksProjectile(level, p)) break;
            AABB hb = new AABB(p.m_82492_(0.6,0.6,0.6), p.m_82520_(0.6,0.6,0.6));
            List<Player> hits = level.m_6443_(Player.class, hb,
                    e -> e != caster && e.m_6084_());
            if (!hits.isEmpty()) { target = hits.get(0); break; }
        }
        // If no other player is found before a wall or the range limit, the shell goes on the
        // caster, so this cast never fails.
        if (target == null) target = caster;

        // Minor damage resistance only (amp 0 = Resistance I).
        target.m_7292_(new MobEffectInstance(MobEffects.f_19606_, DURATION, 0));
        // Marks when the shell wears off, for the melee-retaliation check.
        target.getPersistentData().m_128356_("frost_shell_end", level.m_46467_() + DURATION);
        // Frost wrapping around the shell target.
        if (level instanceof ServerLevel sl) TouchVfxHelper.shellApply(sl, target);
        // The end tick is written on the target, not the caster, so the retaliation check follows
        // whoever wears the shell.
        return true;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_144245_, SoundSource.PLAYERS, 1.0f, 1.4f);
    }
}
