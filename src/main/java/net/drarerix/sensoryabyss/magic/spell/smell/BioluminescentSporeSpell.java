/*
 * Places a lasting light where the caster's line of sight first meets a blocker. execute samples
 * points along lookVec from startPos and picks the block position there or up to two blocks above.
 * It sets a light block at that position and records the expiry time and block-centre coordinates
 * in the caster's persistent data. The VFX helper is called at that centre, and onCastSuccess
 * plays a sound at the caster.
 */
package net.drarerix.sensoryabyss.magic.spell.smell;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellRaycast;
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
 * A long-lived glow spore that latches to surfaces within range, shedding light
 * (level 12). New VFX.
 *
 * The spell places a light block at the hit point and records its position and
 * expiry in the caster's persistent NBT.
 */
public class BioluminescentSporeSpell extends AbstractSpell {

    private static final float MAX_RANGE = 16f;
    private static final int   DURATION  = 20 * 60; // 60s

    public BioluminescentSporeSpell() {
        super("Bioluminescent Spore", SpellSchool.SMELL, SpellTier.TIER_1, 8f, 120,
                "Throw glowing spores that stick to surfaces, lighting the area for about 60s while " +
                "dripping minor Poison onto enemies nearby.");
    }

    @Override public float getRange()              { return MAX_RANGE; }
    @Override public float getRadius()             { return 3f; }
    @Override public float getDamagePerSecond()    { return 0.5f; }
    @Override public int   getEffectDuration()     { return DURATION; }
    @Override public String[] getExtraTags(){ return new String[]{ "Utility", "Light + Poison" }; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 startPos = caster.m_146892_();
        Vec3 lookVec  = caster.m_20154_();

        // Step forward until something blocks the spore, capped at MAX_RANGE.
        Vec3 placePos = null;
        // Samples dist = 0, 0.4, 0.8, ... while below MAX_RANGE, so the first test is at startPos
        // itself and the last is near 15.6 blocks.
        for (float dist = 0; dist < MAX_RANGE; dist += 0.4f) {
            Vec3 cur = startPos.m_82549_(lookVec.m_82490_(dist));
            if (SpellRaycast.blocksProjectile(level, cur)) {
                placePos = cur;
                break;
            }
        }
        // When no blocker is found, falls back to the point exactly MAX_RANGE along lookVec.
        if (placePos == null) placePos = startPos.m_82549_(lookVec.m_82490_(MAX_RANGE));

        BlockPos bp = BlockPos.m_274446_(placePos);
        if (!level.m_8055_(bp).m_60795_()) {
            // Offset 0 is bp itself, which just failed the m_60795_ check, so in effect one and
            // then two blocks above are tried; if neither passes, bp stays unchanged.
            for (int offy = 0; offy < 3; offy++) {
                if (level.m_8055_(bp.m_6630_(offy)).m_60795_()) {
                    bp = bp.m_6630_(offy);
                    break;
                }
            }
        }

        // If bp still fails the check, nothing is placed or recorded, yet the VFX below still
        // plays and execute still returns true.
        if (level.m_8055_(bp).m_60795_()) {
            BlockState light = net.minecraft.world.level.block.Blocks.f_152480_.m_49966_()
                    .m_61124_(BlockStateProperties.f_61422_, 12);
            level.m_7731_(bp, light, 3);
            // Record expiry so we can clean up later.
            caster.getPersistentData().m_128356_("biolum_spore_expire_" + bp.m_121878_(), level.m_46467_() + DURATION);
            // Coordinates are stored as block centres, e.g. bp (10, 64, -3) stores 10.5, 64.5,
            // -2.5. Every key shares the bp.m_121878_() suffix, so a second spore on the same
            // block overwrites the first one's entries, expiry included.
            caster.getPersistentData().m_128347_("biolum_spore_x_" + bp.m_121878_(), bp.m_123341_() + 0.5);
            caster.getPersistentData().m_128347_("biolum_spore_y_" + bp.m_121878_(), bp.m_123342_() + 0.5);
            caster.getPersistentData().m_128347_("biolum_spore_z_" + bp.m_121878_(), bp.m_123343_() + 0.5);
        }

        if (level instanceof net.minecraft.server.level.ServerLevel sl)
            SmellVfxHelper.biolume(sl, new net.minecraft.world.phys.Vec3(bp.m_123341_() + 0.5, bp.m_123342_() + 0.5, bp.m_123343_() + 0.5));
        return true;
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_12388_, SoundSource.PLAYERS, 1.0f, 1.5f);
    }
}
