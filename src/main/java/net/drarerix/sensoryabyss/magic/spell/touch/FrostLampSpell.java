package net.drarerix.sensoryabyss.magic.spell.touch;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

/**
 * Frost Lamp - place a glowing light block (light level 14) for 5 minutes.
 * Multiple lamps can stay lit at once; each lamp's expiry is tracked under its own
 * position key.
 *
 * Placement: the crystal goes into the first air block at or just above the first
 * solid block along the caster's line of sight; with no block in reach it is
 * placed at arm's length.
 */
public class FrostLampSpell extends AbstractSpell {

    private static final float MAX_RANGE = 18f;
    /**
     * 6000 ticks at 20 ticks per second is 300 s.
     */
    private static final int   DURATION  = 6000; // 5 minutes

    public FrostLampSpell() {
        super("Frost Lamp", SpellSchool.TOUCH, SpellTier.TIER_1, 6f, 80,
                "Place a cold blue-white ice crystal that lights the area for about 5 minutes. You can keep several lit at once.");
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 startPos = caster.m_146892_();
        Vec3 lookVec  = caster.m_20154_();

        BlockPos placedPos = null;
        // Steps 0.4 blocks from the eyes up to 18 blocks and stops at the first non-air block. No
        // wall check is needed here because that block is the surface being sought.
        for (float d = 0; d < MAX_RANGE; d += 0.4f) {
            Vec3 p = startPos.m_82549_(lookVec.m_82490_(d));
            BlockPos bp = BlockPos.m_274446_(p);
            if (!level.m_8055_(bp).m_60795_()) {
                // Hit a surface: take the first air block at or just above it.
                for (int offy = 0; offy < 2; offy++) {
                    if (level.m_8055_(bp.m_6630_(offy)).m_60795_()) {
                        placedPos = bp.m_6630_(offy);
                        break;
                    }
                }
                // Breaks even when no air was found above the surface. In that case placedPos
                // stays null and the fallback applies.
                break;
            }
        }
        // The fallback point 3 blocks ahead may itself be filled, in which case the check below
        // places nothing.
        if (placedPos == null) {
            // No usable spot found: place it at arm's length, in the air.
            placedPos = BlockPos.m_274446_(startPos.m_82549_(lookVec.m_82490_(3.0)));
        }

        // Only place the crystal into empty air.
        if (level.m_8055_(placedPos).m_60795_()) {
            // Light block with light level 14.
            BlockState light = Blocks.f_152480_
                    .m_49966_()
                    .m_61124_(BlockStateProperties.f_61422_, 14);
            // Flag 3 both notifies neighbouring blocks and sends the change to clients.
            level.m_7731_(placedPos, light, 3);
            // Each lamp's expiry is tracked under its own position key.
            caster.getPersistentData().m_128356_("frost_lamp_expire_" + placedPos.m_121878_(),
                    level.m_46467_() + DURATION);
        } else {
            return false;
        }

        // Ice-crystal burst at the lamp position.
        if (level instanceof ServerLevel sl)
            TouchVfxHelper.lampPlace(sl, new Vec3(placedPos.m_123341_() + 0.5, placedPos.m_123342_() + 0.5, placedPos.m_123343_() + 0.5));
        // Reached only when the crystal was placed and its expiry was written.
        return true;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.9f, 1.6f);
    }
}
