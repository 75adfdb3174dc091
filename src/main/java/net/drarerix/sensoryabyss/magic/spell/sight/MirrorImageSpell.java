/*
 * Implements a decoy spell whose clones exist only as entries in the caster's persistent data: a
 * position, hit points and an expiry tick for each slot. The Light branch writes three slots in a
 * ring around the caster. The Dark branch reads them back through findActiveClone and teleports to
 * the first live one; when none is live, it records a shadow copy at the departure point and
 * blinks forward with collision checks. In twilight form Light runs first, so the clones just
 * written are found at once and the caster lands on slot 0.
 */
package net.drarerix.sensoryabyss.magic.spell.sight;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Tier 2 duality spell.
 * <ul>
 *   <li>Light form - Mirror Image: spawns three decoy clones around the caster.</li>
 *   <li>Dark form - Shadow Swap: instantly swap places with an active decoy,
 *       or blink forward and leave a shadow copy behind if no decoys exist.</li>
 * </ul>
 */
public class MirrorImageSpell extends AbstractSpell {

    /**
     * The slot count fixes the key names mirror_clone_0 to mirror_clone_2, which both the writer
     * loop and the reader loop build.
     */
    private static final int CLONE_COUNT = 3;
    /**
     * 200 ticks, stored as an absolute end tick of now + 200.
     */
    private static final int CLONE_DURATION = 200; // 10s
    /**
     * findActiveClone treats a slot with hit points of zero or less as gone, even before it
     * expires.
     */
    private static final int CLONE_HP = 2;
    /**
     * Also exposed as the spell's range, and caps the blink's length.
     */
    private static final float BLINK_DISTANCE = 8.0f;

    public MirrorImageSpell() {
        super("Mirror Image", SpellSchool.SIGHT, SpellTier.TIER_2, 24.0f, 500,
                "Light: spawn 3 decoy clones. Dark: instantly swap places with any decoy, or blink. Form follows your Light/Dark stance (Spirit Light, or day/night).");
    }

    @Override public float getRange() { return BLINK_DISTANCE; }
    @Override public int getEffectDuration() { return CLONE_DURATION; }

    @Override public String[] getExtraTags() {
        return new String[]{"Summon", "Teleport", "Dual", "Light", "Dark"};
    }
    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        SightDuality.Mode mode = SightDuality.getMode(caster, level);
        boolean twilight = SightDuality.isTwilightForm(caster, level);

        if (twilight || mode == SightDuality.Mode.LIGHT) {
            mirrorImage(caster, level);
        }

        if (twilight || mode == SightDuality.Mode.DARK) {
            shadowSwap(caster, level);
        }

        return true;
    }

    private void mirrorImage(ServerPlayer caster, Level level) {
        long now = level.m_46467_();
        Vec3 center = caster.m_20182_();

        for (int i = 0; i < CLONE_COUNT; i++) {
            // The slots are spaced evenly at 0°, 120° and 240°, 1.5 blocks out horizontally at the
            // caster's height; slot 1 sits at (cos 120°, sin 120°) × 1.5 ≈ (-0.75, 1.30).
            double ang = 2 * Math.PI * i / CLONE_COUNT;
            Vec3 spawn = center.m_82520_(Math.cos(ang) * 1.5, 0, Math.sin(ang) * 1.5);
            // Recasting overwrites the same three slots and resets their hit points and expiry, so
            // there are never more than three mirror clones.
            caster.getPersistentData().m_128347_("mirror_clone_" + i + "_x", spawn.f_82479_);
            caster.getPersistentData().m_128347_("mirror_clone_" + i + "_y", spawn.f_82480_);
            caster.getPersistentData().m_128347_("mirror_clone_" + i + "_z", spawn.f_82481_);
            caster.getPersistentData().m_128405_("mirror_clone_" + i + "_hp", CLONE_HP);
            caster.getPersistentData().m_128356_("mirror_clone_" + i + "_end", now + CLONE_DURATION);
            if (level instanceof ServerLevel sl) {
                SightVisualHelper.lightCloneSpawn(sl, spawn);
            }
        }
        // The overall expiry is stored separately; nothing in this class reads it.
        caster.getPersistentData().m_128356_("mirror_image_end", now + CLONE_DURATION);
    }

    private void shadowSwap(ServerPlayer caster, Level level) {
        long now = level.m_46467_();
        Vec3 start = caster.m_20182_();

        // A null result means no slot, light clone or shadow copy is live, and the caster blinks
        // instead.
        Vec3 swapTarget = findActiveClone(caster, level, now);

        if (swapTarget != null) {
            // Swap with the first active decoy
            if (level instanceof ServerLevel sl) {
                // Ripples play at both ends before the caster moves.
                SightVisualHelper.shadowSwapRipple(sl, start);
                SightVisualHelper.shadowSwapRipple(sl, swapTarget);
            }
            // The slot is not cleared, so further Dark casts can swap to the same clone until it
            // expires or loses its hit points.
            caster.m_6021_(swapTarget.f_82479_, swapTarget.f_82480_, swapTarget.f_82481_);
        } else {
            // Short blink that leaves a shadow copy at the departure point
            caster.getPersistentData().m_128347_("shadow_copy_x", start.f_82479_);
            caster.getPersistentData().m_128347_("shadow_copy_y", start.f_82480_);
            caster.getPersistentData().m_128347_("shadow_copy_z", start.f_82481_);
            // The copy lives for 100 ticks and is the last fallback in findActiveClone, so another
            // Dark cast within that time with no clones returns the caster to this spot.
            caster.getPersistentData().m_128356_("shadow_copy_end", now + 100); // 5s

            Vec3 look = caster.m_20154_();
            // The look direction is flattened before scaling, so pitch does not change the blink's
            // horizontal length.
            Vec3 dir = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
            // The blink covers up to 8 blocks, stopping short of the first block hit at feet or head height.
            double reach = BLINK_DISTANCE;
            // Two rays are cast, one just above the feet and one just below the top of the
            // caster's height, so low and high obstacles both shorten the blink.
            for (double h : new double[]{0.1, caster.m_20206_() - 0.1}) {
                Vec3 from = start.m_82520_(0, h, 0);
                HitResult hit = level.m_45547_(new ClipContext(from, from.m_82549_(dir.m_82490_(BLINK_DISTANCE)),
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
                if (hit.m_6662_() != HitResult.Type.MISS) {
                    // Stops half a block short of the hit. A hit 5.0 blocks away gives a reach of
                    // 4.5, and the shorter of the two rays wins.
                    reach = Math.min(reach, hit.m_82450_().m_82554_(from) - 0.5);
                }
            }
            // A hit closer than 0.5 gives a negative reach, which is clamped to 0 so the caster
            // stays in place.
            Vec3 end = start.m_82549_(dir.m_82490_(Math.max(0.0, reach)));

            if (level instanceof ServerLevel sl) {
                SightVisualHelper.shadowSwapRipple(sl, start);
                SightVisualHelper.shadowCopySpawn(sl, start);
                SightVisualHelper.shadowSwapRipple(sl, end);
            }
            caster.m_6021_(end.f_82479_, end.f_82480_, end.f_82481_);
        }
    }

    /**
     * Looks first in clone slots 0, 1, 2, then the light clone entry, then the shadow copy. An
     * entry counts as live only while now is strictly before its end tick, and a clone slot also
     * needs positive hit points.
     */
    private Vec3 findActiveClone(ServerPlayer caster, Level level, long now) {
        for (int i = 0; i < CLONE_COUNT; i++) {
            long endTick = caster.getPersistentData().m_128454_("mirror_clone_" + i + "_end");
            int hp = caster.getPersistentData().m_128451_("mirror_clone_" + i + "_hp");
            if (now < endTick && hp > 0) {
                double x = caster.getPersistentData().m_128459_("mirror_clone_" + i + "_x");
                double y = caster.getPersistentData().m_128459_("mirror_clone_" + i + "_y");
                double z = caster.getPersistentData().m_128459_("mirror_clone_" + i + "_z");
                return new Vec3(x, y, z);
            }
        }
        // The light clone entry is checked only by its expiry, with no hit-point test.
        long lcEnd = caster.getPersistentData().m_128454_("light_clone_end");
        if (now < lcEnd) {
            double x = caster.getPersistentData().m_128459_("light_clone_x");
            double y = caster.getPersistentData().m_128459_("light_clone_y");
            double z = caster.getPersistentData().m_128459_("light_clone_z");
            return new Vec3(x, y, z);
        }
        long scEnd = caster.getPersistentData().m_128454_("shadow_copy_end");
        if (now < scEnd) {
            double x = caster.getPersistentData().m_128459_("shadow_copy_x");
            double y = caster.getPersistentData().m_128459_("shadow_copy_y");
            double z = caster.getPersistentData().m_128459_("shadow_copy_z");
            return new Vec3(x, y, z);
        }
        return null;
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        // Cast sound with volume 1.4 and pitch 1.1.
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_215671_,
                SoundSource.PLAYERS, 1.4f, 1.1f);
    }
}
