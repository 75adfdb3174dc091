/*
 * Places a one-charge trap for the caster. It projects a point two blocks ahead in the horizontal
 * look direction and drops it onto the first non-air block below. It then records the trap's
 * expiry, arming time and coordinates in the caster's persistent data under a numbered slot. Slot
 * numbers rotate through four values, and the placement effect plays only on a ServerLevel.
 */
package net.drarerix.sensoryabyss.magic.spell.smell;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SerpentSnareSpell extends AbstractSpell {
    public static final double TRIGGER_RADIUS = 3.0;
    public static final double SNARE_RADIUS = 5.5;
    public static final int ROOT_DURATION = 200;
    public static final float VENOM_DPS = 2.5f;
    public static final int ARM_TICKS = 40;

    public SerpentSnareSpell() {
        super("Serpent Snare", SpellSchool.SMELL, SpellTier.TIER_3, 30.0f, 400,
                "Lay a single-charge trap that arms after ~2s. On trigger, spectral serpents erupt across a wide area, rooting enemies for 10s and dripping venom damage.");
    }

    @Override public float getRange() { return 2.5f; }
    @Override public float getRadius() { return (float) SNARE_RADIUS; }
    @Override public float getDamagePerSecond() { return VENOM_DPS; }
    @Override public int getEffectDuration() { return ROOT_DURATION; }
    @Override public String[] getExtraTags() { return new String[]{"Trap", "Venom + Root", "1 charge"}; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        long now = level.m_46467_();
        Vec3 look = caster.m_20154_();
        // The middle offset is zero, so only the first and third look components move the point; a
        // look of (0.48, -0.6, 0.64) shifts it by (0.96, 0, 1.28).
        Vec3 placePos = caster.m_20182_().m_82520_(look.f_82479_ * 2.0, 0, look.f_82481_ * 2.0);
        // Drop the trap down onto the first non-air block below.
        BlockPos bp = BlockPos.m_274446_(placePos);
        while (level.m_8055_(bp.m_7495_()).m_60795_() && bp.m_123342_() > level.m_141937_() + 2) bp = bp.m_7495_();
        // Adds 0.5 to both horizontal coordinates to centre the trap on its block. The loop above
        // stops once the block below is not air or bp is no more than two above level.m_141937_(),
        // so the descent always ends.
        placePos = new Vec3(bp.m_123341_() + 0.5, bp.m_123342_(), bp.m_123343_() + 0.5);

        int idx = caster.getPersistentData().m_128451_("serpent_snare_next_idx");
        caster.getPersistentData().m_128356_("serpent_snare_" + idx + "_expire", now + 12000L);
        // Arming comes ARM_TICKS (40) after now, while expiry comes 12000 after now in the same
        // time units.
        caster.getPersistentData().m_128356_("serpent_snare_" + idx + "_armed_at", now + ARM_TICKS);
        caster.getPersistentData().m_128347_("serpent_snare_" + idx + "_x", placePos.f_82479_);
        caster.getPersistentData().m_128347_("serpent_snare_" + idx + "_y", placePos.f_82480_);
        caster.getPersistentData().m_128347_("serpent_snare_" + idx + "_z", placePos.f_82481_);
        // Advancing modulo 4 cycles the slot as 0, 1, 2, 3, 0, so a fifth snare overwrites the
        // keys of the first.
        caster.getPersistentData().m_128405_("serpent_snare_next_idx", (idx + 1) % 4);

        if (level instanceof ServerLevel sl) {
            SmellVfxHelper.snarePlace(sl, placePos);
        }
        // Returns true on every path, so placement itself never refuses a cast.
        return true;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_271300_, SoundSource.PLAYERS, 0.8f, 0.4f);
    }
}
