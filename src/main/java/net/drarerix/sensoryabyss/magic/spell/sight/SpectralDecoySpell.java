/*
 * Implements a Sight spell that records decoys as plain coordinates and an end tick in the
 * caster's persistent data, then plays their spawn effects. The caster's Light/Dark mode picks
 * which decoy is made, and twilight form makes both. The light clone is placed 1.5 blocks ahead
 * along the level look direction and also stores that heading. The shadow copy stores the caster's
 * own position and applies a short status effect. No decoy entity is created here; the stored keys
 * are the only record this class keeps.
 */
package net.drarerix.sensoryabyss.magic.spell.sight;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SpectralDecoySpell extends AbstractSpell {
    /**
     * Decoy lifetime in ticks. It is added to now to form each stored end tick and is also
     * returned by getEffectDuration.
     */
    private static final int DECOY_DURATION = 100;
    /**
     * Length of the effect applied by shadowCopy, which is 40 ticks shorter than the decoy's 100.
     */
    private static final int INVIS_DURATION = 60;

    public SpectralDecoySpell() {
        super("Spectral Decoy", AbstractSpell.SpellSchool.SIGHT, AbstractSpell.SpellTier.TIER_1, 15.0f, 260,
              "Summon a decoy. Light: runs forward drawing aggro. Dark: stays put and turns you invisible. Form follows your Light/Dark stance (Spirit Light, or day/night).");
    }

    @Override public int getEffectDuration() { return DECOY_DURATION; }

    @Override
    public String[] getExtraTags() {
        return new String[]{"Summon", "Dual", "Light", "Dark"};
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // The two ifs are independent, so twilight form runs both branches in one cast. The method
        // returns true whichever branches ran.
        SightDuality.Mode mode = SightDuality.getMode(caster, level);
        boolean twilight = SightDuality.isTwilightForm(caster, level);
        if (twilight || mode == SightDuality.Mode.LIGHT) lightClone(caster, level);
        if (twilight || mode == SightDuality.Mode.DARK) shadowCopy(caster, level);
        return true;
    }

    private void lightClone(ServerPlayer caster, Level level) {
        long now = level.m_46467_();
        Vec3 look = caster.m_20154_();
        // The look is flattened to Y = 0 before normalizing so the clone travels level. When the
        // look is vertical, the flattened vector comes out zero, which the next check catches.
        Vec3 dir = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        if (dir.f_82479_ == 0 && dir.f_82481_ == 0) {
            // Looking straight up or down: use the caster's yaw for the horizontal direction.
            double yaw = Math.toRadians(caster.m_146908_());
            // Rebuilds a unit horizontal heading from the yaw angle. For example, yaw 0 gives (0,
            // 0, 1) and yaw 90 degrees gives (-1, 0, 0).
            dir = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        }
        // Spawn in front of the caster, along the horizontal look direction
        Vec3 spawn = caster.m_20182_().m_82549_(dir.m_82490_(1.5));
        // Each coordinate is saved as its own double. Only dx and dz are kept because dir has no Y
        // part. A second cast overwrites every key, so at most one light clone is tracked per
        // caster.
        caster.getPersistentData().m_128347_("light_clone_x",  spawn.f_82479_);
        caster.getPersistentData().m_128347_("light_clone_y",  spawn.f_82480_);
        caster.getPersistentData().m_128347_("light_clone_z",  spawn.f_82481_);
        caster.getPersistentData().m_128347_("light_clone_dx", dir.f_82479_);
        caster.getPersistentData().m_128347_("light_clone_dz", dir.f_82481_);
        // The end tick is absolute: a game time of 2000 stores 2100.
        caster.getPersistentData().m_128356_("light_clone_end", now + DECOY_DURATION);
        if (level instanceof ServerLevel sl) SightVisualHelper.lightCloneSpawn(sl, spawn);
    }

    private void shadowCopy(ServerPlayer caster, Level level) {
        long now = level.m_46467_();
        Vec3 pos = caster.m_20182_();
        // The copy stays where the caster stood. Recasting overwrites these keys and the end tick,
        // as with the light clone.
        caster.getPersistentData().m_128347_("shadow_copy_x", pos.f_82479_);
        caster.getPersistentData().m_128347_("shadow_copy_y", pos.f_82480_);
        caster.getPersistentData().m_128347_("shadow_copy_z", pos.f_82481_);
        caster.getPersistentData().m_128356_("shadow_copy_end", now + DECOY_DURATION);
        // The effect has amplifier 0, with both the ambient and particle flags off. Applied on the
        // cast tick, it ends 40 ticks before the stored copy end.
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19609_, INVIS_DURATION, 0, false, false));
        if (level instanceof ServerLevel sl) SightVisualHelper.shadowCopySpawn(sl, pos);
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        // Plays the cast sound at the caster's block position in the PLAYERS category, with volume
        // 1.1 and pitch 1.4.
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_215671_, SoundSource.PLAYERS, 1.1f, 1.4f);
    }
}
