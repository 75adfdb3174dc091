/*
 * Plants a timed beacon where the caster's line of sight first meets a blocking point, or 18
 * blocks out, and sends every eligible non-boss mob near it toward that spot. The caster's
 * persistent data holds up to MAX_ACTIVE_LURES beacon records (end tick and x/y/z) in numbered
 * slots. Each affected mob gets its own copy of the end tick and position, so both carry the same
 * deadline of now + DURATION. execute places the beacon, picks a slot and then pulls the mobs, in
 * that order, because the pull must use the final dropped position.
 */
package net.drarerix.sensoryabyss.magic.spell.smell;

import java.util.List;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellRaycast;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class PheromoneLureSpell extends AbstractSpell {

    public static final double ATTRACT_RADIUS = 14.0;
    public static final int DURATION = 20 * 20;
    public static final int MAX_ACTIVE_LURES = 3;
    public static final double PULL_SPEED = 1.25;
    private static final float MAX_RANGE = 18;

    public PheromoneLureSpell() {
        super("Pheromone Lure", SpellSchool.SMELL, SpellTier.TIER_1,
                12f,
                200,
                "Plant a pheromone beacon that magnetically drags hostile mobs toward it for 20s, " +
                        "re-pulling any that wander in or break free. Bosses ignore it; " +
                        "up to " + MAX_ACTIVE_LURES + " lures at once.");
    }

    @Override public float getRange() { return MAX_RANGE; }
    @Override public float getRadius() { return (float) ATTRACT_RADIUS; }
    @Override public int getEffectDuration() { return DURATION; }
    @Override public String[] getExtraTags() {
        return new String[]{"Crowd Control", "Max " + MAX_ACTIVE_LURES + " lures"};
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 startPos = caster.m_146892_();
        Vec3 lookVec  = caster.m_20154_();
        Vec3 placePos = null;

        // Walks the ray in 0.5-block steps. Here the first sample SpellRaycast.blocksProjectile
        // rejects becomes the beacon spot itself.
        for (float dist = 0; dist < MAX_RANGE; dist += 0.5f) {
            Vec3 cur = startPos.m_82549_(lookVec.m_82490_(dist));
            if (SpellRaycast.blocksProjectile(level, cur)) { placePos = cur; break; }
        }
        // With nothing in the way, the beacon starts at the full MAX_RANGE point, possibly in
        // mid-air, and the drop below then lowers it.
        if (placePos == null) placePos = startPos.m_82549_(lookVec.m_82490_(MAX_RANGE));

        BlockPos bp = BlockPos.m_274446_(placePos);
        // Drop the beacon down onto the first solid block below
        while (level.m_8055_(bp.m_7495_()).m_60795_() && bp.m_123342_() > level.m_141937_() + 2)
            bp = bp.m_7495_();
        // Adding 0.5 on all three axes puts the beacon at the centre of the landing block.
        final Vec3 lurePos = new Vec3(bp.m_123341_() + 0.5, bp.m_123342_() + 0.5, bp.m_123343_() + 0.5);

        long now = level.m_46467_();

        // Reuse the first expired slot; when all are busy, overwrite slot 0
        int slot = -1;
        // A stored end of 0 (slot never used) or an end at or before now frees a slot. For
        // example, ends of 100, 500 and 900 at now = 300 pick slot 0, while at now = 50 all slots
        // are busy and slot 0 is overwritten.
        for (int i = 0; i < MAX_ACTIVE_LURES; i++) {
            long exp = caster.getPersistentData().m_128454_("pheromone_lure_beacon_" + i + "_end");
            if (exp == 0 || now >= exp) { slot = i; break; }
        }
        if (slot == -1) slot = 0;

        caster.getPersistentData().m_128356_("pheromone_lure_beacon_" + slot + "_end", now + DURATION);
        caster.getPersistentData().m_128347_("pheromone_lure_beacon_" + slot + "_x", lurePos.f_82479_);
        caster.getPersistentData().m_128347_("pheromone_lure_beacon_" + slot + "_y", lurePos.f_82480_);
        caster.getPersistentData().m_128347_("pheromone_lure_beacon_" + slot + "_z", lurePos.f_82481_);

        // The search box is a 28-block cube around the beacon with no distance trim, so mobs in
        // its corners, up to about 24 blocks away, are included.
        AABB area = new AABB(lurePos.m_82492_(ATTRACT_RADIUS, ATTRACT_RADIUS, ATTRACT_RADIUS),
                lurePos.m_82520_(ATTRACT_RADIUS, ATTRACT_RADIUS, ATTRACT_RADIUS));
        // The filter drops mobs that fail m_6084_, mobs for which m_6095_().m_20674_().m_21609_()
        // is true, and the two boss types.
        List<Mob> mobs = level.m_6443_(Mob.class, area,
                e -> e.m_6084_() && !e.m_6095_().m_20674_().m_21609_()
                        && !(e instanceof WitherBoss) && !(e instanceof EnderDragon));

        // endTime equals the end stored in the chosen slot, so the beacon and its mobs expire on
        // the same tick.
        long endTime = now + DURATION;
        for (Mob m : mobs) {
            m.getPersistentData().m_128356_("pheromone_lure_end", endTime);
            m.getPersistentData().m_128347_("pheromone_lure_x", lurePos.f_82479_);
            m.getPersistentData().m_128347_("pheromone_lure_y", lurePos.f_82480_);
            m.getPersistentData().m_128347_("pheromone_lure_z", lurePos.f_82481_);
            // Both m_6710_ and m_6703_ are cleared with null before m_21573_().m_26519_ is given
            // lurePos and PULL_SPEED (1.25). Mobs that arrive after the cast are not touched here.
            m.m_6710_(null);
            m.m_6703_(null);
            m.m_21573_().m_26519_(lurePos.f_82479_, lurePos.f_82480_, lurePos.f_82481_, PULL_SPEED);
        }

        if (level instanceof ServerLevel sl) SmellVfxHelper.lurePlace(sl, lurePos);
        return true;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_11693_, SoundSource.PLAYERS, 1.0f, 1.2f);
    }
}
