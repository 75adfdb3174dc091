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
 * "Glacial Path" (Touch Tier 2): zero-damage terrain control. Lays a two-wide ice path straight ahead of
 * the caster, one block below their feet and following the look direction (pitch clamped). Every placed
 * block is stamped on the caster with its expiry tick so it can melt later.
 */
public class GlacialPathSpell extends AbstractSpell {
    private static final int PATH_LENGTH = 18;
    private static final int DURATION = 30 * 20;

    public GlacialPathSpell() {
        super("Glacial Path", SpellSchool.TOUCH, SpellTier.TIER_2, 14.0f, 120,
                "Lay an 18-block ice bridge straight ahead, walkable by anyone. It melts after about 30s, and enemies who cross it are Chilled.");
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 look = caster.m_20154_();
        // The vertical part of the look is clamped to ±0.55 and the flat part rescaled to unit length, so a steep look
        // still gives a path with a limited climb or drop instead of one running straight up or
        // down.
        double clampedY = Math.max(-0.55, Math.min(0.55, look.f_82480_));
        Vec3 dir = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_().m_82490_(Math.sqrt(1 - clampedY * clampedY)).m_82520_(0, clampedY, 0);
        // The flat look only sets the sideways axis; the path itself follows the clamped 3D
        // direction.
        Vec3 lookFlat = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        // Horizontal sideways axis used to widen the path to two blocks.
        Vec3 perp = new Vec3(-lookFlat.f_82481_, 0, lookFlat.f_82479_);

        // Starting one block below the feet puts the path at floor level. Steps begin at i = 1, so
        // nothing is placed under the caster.
        Vec3 start = caster.m_20182_().m_82492_(0, 1, 0);
        long now = level.m_46467_();
        int placed = 0;
        // dir has unit length, so each step advances one block. 18 steps, two wide, gives at most
        // 36 ice blocks.
        for (int i = 1; i <= PATH_LENGTH; i++) {
            Vec3 p = start.m_82549_(dir.m_82490_(i));
            for (int w = 0; w < 2; w++) {
                // w is only 0 or 1, so the second column sits to one side of the centre line
                // rather than being centred on it.
                Vec3 off = perp.m_82490_(w);
                BlockPos pos = BlockPos.m_274446_(p.m_82549_(off));
                // Only air is replaced. Existing blocks are left alone and get no expiry stamp.
                if (level.m_8055_(pos).m_60795_()) {
                    level.m_7731_(pos, Blocks.f_50568_.m_49966_(), 3);
                    // One key per packed position, holding the absolute melt tick: a cast at tick
                    // 1000 stamps 1600.
                    caster.getPersistentData().m_128356_("glacial_path_block_" + pos.m_121878_(), now + DURATION);
                    placed++;
                }
            }
        }

        if (placed > 0 && level instanceof ServerLevel sl) {
            TouchVfxHelper.pathRaise(sl, start.m_82520_(0, 1, 0), dir, PATH_LENGTH);
        }
        // Reports failure when no block could be placed, for example when every target cell was
        // already solid.
        return placed > 0;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_144243_,
                SoundSource.PLAYERS, 1.0f, 0.8f);
    }
}
