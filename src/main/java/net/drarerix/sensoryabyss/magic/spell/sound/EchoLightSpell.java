/*
 * Marches from the caster along the look vector in 0.5-block steps up to 18 blocks until it
 * reaches a non-air position. It then backs up one step and, if that cell is air, places a light
 * block of level 12 there. The expiry tick, 400 ticks ahead, is stored on the caster under a key
 * built from the light's position. The visual plays at the landing point even when no block is
 * placed. Removing the light is not done here.
 */
package net.drarerix.sensoryabyss.magic.spell.sound;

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
 * Echo Light - finds where the cast lands and places a temporary light block
 * there, with its expiry (~20s) stored on the caster.
 * Only air is replaced to avoid damaging terrain.
 */
public class EchoLightSpell extends AbstractSpell {

    private static final int    DURATION     = 400; // 20s
    private static final float  MAX_DISTANCE = 18.0f;
    /**
     * Set as the level property on the placed light block state.
     */
    private static final int    LIGHT_LEVEL  = 12;

    public EchoLightSpell() {
        super(
                "Echo Light",
                SpellSchool.SOUND,
                SpellTier.TIER_1,
                6.0f,
                100,
                "Launch a bouncing echo orb that drops temporary light blocks where it strikes, "
                        + "lasting about 20s. A navigation tool for dark spaces."
        );
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // Step along the look vector to find the landing spot, then place light there.
        Vec3 lookVec = caster.m_20154_();
        Vec3 start   = caster.m_146892_();
        // Tracks the last sampled point, so if nothing solid is met the visual plays at the final
        // sample, about 17.5 blocks out, and landingPos stays null.
        Vec3 landing = start;
        BlockPos landingPos = null;
        for (float dist = 0.5f; dist < MAX_DISTANCE; dist += 0.5f) {
            Vec3 cur = start.m_82549_(lookVec.m_82490_(dist));
            landing = cur;
            BlockPos bp = BlockPos.m_274446_(cur);
            if (!level.m_8055_(bp).m_60795_()) {
                // Steps back 0.5 to the previous sample. At the first step, dist 0.5, this is
                // start itself.
                Vec3 back = start.m_82549_(lookVec.m_82490_(dist - 0.5f));
                BlockPos airPos = BlockPos.m_274446_(back);
                // If the cell in front of the obstacle is not air, landingPos stays null and no
                // light is placed, but the loop still stops here.
                if (level.m_8055_(airPos).m_60795_()) {
                    landing = back;
                    landingPos = airPos;
                }
                break;
            }
        }

        if (level instanceof ServerLevel sl) SoundVfxHelper.echoLight(sl, landing);

        // Re-checks for air right before placing, so only an air cell is ever replaced.
        if (landingPos != null && level.m_8055_(landingPos).m_60795_()) {
            BlockState lightState = Blocks.f_152480_.m_49966_()
                    .m_61124_(BlockStateProperties.f_61422_, LIGHT_LEVEL);
            // Flag 3 is the block-update-plus-client-notify combination used by this block setter.
            level.m_7731_(landingPos, lightState, 3);
            // Expiry time stored on the caster, keyed by the light's position
            caster.getPersistentData().m_128356_(
                    "echo_light_" + landingPos.m_121878_(), level.m_46467_() + DURATION);
        }
        return true;
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_144243_,
                SoundSource.PLAYERS, 0.9f, 2.0f);
    }
}
