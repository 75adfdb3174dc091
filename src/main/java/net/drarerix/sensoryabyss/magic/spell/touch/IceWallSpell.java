package net.drarerix.sensoryabyss.magic.spell.touch;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * "Ice Wall" (Touch Tier 2): zero-damage terrain control. Places a 4-wide, 3-tall wall of ice a few blocks
 * ahead of the caster, perpendicular to the look direction and resting on the ground below the anchor point.
 * Each placed block is stamped on the caster with its expiry tick so it can melt later.
 */
public class IceWallSpell extends AbstractSpell {
    private static final float MAX_RANGE = 8.0f;
    private static final int DURATION = 30 * 20; // wall lifetime
    private static final int WALL_WIDTH = 4;  // columns -2 .. 1 from the anchor
    private static final int WALL_HEIGHT = 3; // 0..2 above the anchor

    public IceWallSpell() {
        super("Ice Wall", SpellSchool.TOUCH, SpellTier.TIER_2, 16.0f, 200,
                "Raise a 4-wide, 3-tall wall of solid ice that blocks movement and projectiles. The blocks have their own HP and melt away after about 30s.");
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 look = caster.m_20154_();
        Vec3 eye = caster.m_146892_();

        // Anchor: march the look ray; at each step drop down through air (up to 6 blocks) and take the
        // first air block found, else a point ~3 blocks out.
        BlockPos anchor = null;
        // Samples every 0.5 blocks, from 2 to 7.5 blocks out.
        for (float d = 2.0f; d < MAX_RANGE; d += 0.5f) {
            Vec3 p = eye.m_82549_(look.m_82490_(d));
            BlockPos b = BlockPos.m_274446_(p);
            int drop = 0;
            // Drops while the block below is air, at most 6 times. The anchor is therefore an air
            // block resting on ground, or one left hanging after six drops.
            while (level.m_8055_(b.m_7495_()).m_60795_() && drop < 6) { b = b.m_7495_(); drop++; }
            // A sample inside solid terrain fails this test, and the march moves on.
            if (level.m_8055_(b).m_60795_()) { anchor = b; break; }
        }
        // The fallback 3 blocks out is not grounded and may be solid. In that case only its air
        // cells receive ice.
        if (anchor == null) anchor = BlockPos.m_274446_(eye.m_82549_(look.m_82490_(3.0)));

        // Wall axis: horizontal perpendicular to the look (so the wall faces the caster).
        Vec3 fwdH = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        Vec3 perp = new Vec3(-fwdH.f_82481_, 0, fwdH.f_82479_);

        long now = level.m_46467_();
        int placed = 0;
        int half = WALL_WIDTH / 2;
        // half = 2, so after the skip lat takes -2, -1, 0 and 1: four columns.
        for (int lat = -half; lat <= half; lat++) {
            if (lat == half) continue; // skip the last column so the wall is WALL_WIDTH wide
            for (int h = 0; h < WALL_HEIGHT; h++) {
                // Rounding onto the grid can merge columns. On a 45° look, lat -2 and -1 both
                // round to (-1, -1), so fewer than four columns result; the repeated cell is
                // skipped because it is no longer air.
                int dx = (int) Math.round(perp.f_82479_ * lat);
                int dz = (int) Math.round(perp.f_82481_ * lat);
                BlockPos pos = anchor.m_7918_(dx, h, dz);
                if (!level.m_8055_(pos).m_60795_()) continue;
                level.m_7731_(pos, Blocks.f_50354_.m_49966_(), 3);
                // One key per packed position, holding the absolute melt tick: a cast at tick 1000
                // stamps 1600.
                caster.getPersistentData().m_128356_("ice_wall_block_" + pos.m_121878_(), now + DURATION);
                placed++;
            }
        }

        if (level instanceof ServerLevel sl) {
            // The +0.5 offsets centre on the block; +1.5 is mid-height of the three-tall wall.
            Vec3 center = new Vec3(anchor.m_123341_() + 0.5, anchor.m_123342_() + 1.5, anchor.m_123343_() + 0.5);
            TouchVfxHelper.wallRaise(sl, center, perp);
        }
        // Fails only when every cell was already occupied.
        return placed > 0;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_11986_,
                SoundSource.PLAYERS, 1.4f, 0.5f);
    }
}
