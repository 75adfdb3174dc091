/*
 * Turns a flower block in the caster's line of sight into a timed turret entry. Charges regenerate
 * lazily: nothing ticks them, and each cast first adds the charges earned since the last refill. A
 * cast then needs a charge, fewer than MAX_ACTIVE active entries, and a flower on the ray. Only
 * when all three hold does it write the expiry, packed position and next shot time into an
 * eight-slot ring in persistent data and spend the charge.
 */
package net.drarerix.sensoryabyss.magic.spell.smell;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellRaycast;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ToxicFloraSpell extends AbstractSpell {
    public static final int MAX_CHARGES = 3;
    /**
     * Regenerates one charge per 1200 ticks.
     */
    public static final int CHARGE_TICKS = 1200;   // 60s to regen one charge
    public static final int MAX_ACTIVE = 3;
    public static final int FLORA_DURATION = 600;  // 30s
    public static final int SHOT_INTERVAL = 40;    // 2s per shot
    public static final double ATTACK_RANGE = 10.0;
    public static final float BOLT_DAMAGE = 2.5f;

    public ToxicFloraSpell() {
        super("Toxic Flora", SpellSchool.SMELL, SpellTier.TIER_2, 18.0f, 60,
                "Mutate an existing flower into a toxic turret that fires poison bolts at nearby enemies for 30s. Holds up to 3 charges; up to 3 flora active at once.");
    }

    /**
     * Caps the flower search in the loop below and is also returned by getRange.
     */
    private static final float MAX_RANGE = 18.0f;

    @Override public float getRange() { return MAX_RANGE; }
    @Override public float getDamage() { return BOLT_DAMAGE; }
    @Override public int getEffectDuration() { return FLORA_DURATION; }
    @Override public String[] getExtraTags() { return new String[]{"Summon", "Turret", "Poison", "Charged"}; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        long now = level.m_46467_();
        int charges = caster.getPersistentData().m_128451_("toxic_flora_charges");
        long lastRefill = caster.getPersistentData().m_128454_("toxic_flora_last_refill");
        // On the first cast the key is missing, so the caster starts with full MAX_CHARGES and the
        // refill clock starts at now.
        if (!caster.getPersistentData().m_128441_("toxic_flora_charges")) {
            charges = MAX_CHARGES;
            caster.getPersistentData().m_128405_("toxic_flora_charges", charges);
            caster.getPersistentData().m_128356_("toxic_flora_last_refill", now);
        } else if (charges < MAX_CHARGES && (now - lastRefill) >= CHARGE_TICKS) {
            // Accrue charges earned since the last refill (capped at MAX).
            int recovered = (int) ((now - lastRefill) / CHARGE_TICKS);
            // Example: 1 charge with lastRefill 0 and now 2500 recovers 2500 / 1200 = 2, giving
            // min(3, 3) = 3. Setting last_refill to now drops the leftover 100 ticks.
            charges = Math.min(MAX_CHARGES, charges + recovered);
            caster.getPersistentData().m_128405_("toxic_flora_charges", charges);
            caster.getPersistentData().m_128356_("toxic_flora_last_refill", now);
        }
        // Returns before anything is written, so a failed cast spends nothing.
        if (charges <= 0) return false;

        int active = caster.getPersistentData().m_128451_("toxic_flora_active");
        // Checked before the ray walk, so a full turret count rejects the cast without spending a
        // charge.
        if (active >= MAX_ACTIVE) return false;

        // Raycast to find a flower block.
        Vec3 startPos = caster.m_146892_();
        Vec3 lookVec = caster.m_20154_();
        BlockPos flowerPos = null;
        // Steps 0.4 along the look vector from startPos, about 45 samples up to MAX_RANGE.
        // BlockPos.m_274446_ maps each sample to its block, so neighbouring samples can land in
        // the same block.
        for (float dist = 0; dist < MAX_RANGE; dist += 0.4f) {
            Vec3 cur = startPos.m_82549_(lookVec.m_82490_(dist));
            BlockPos bp = BlockPos.m_274446_(cur);
            BlockState bs = level.m_8055_(bp);
            // Checks any of three block tags before the blocking test, so a flower is found even
            // when the same block would stop the walk.
            if (bs.m_204336_(BlockTags.f_13041_)
                    || bs.m_204336_(BlockTags.f_13037_)
                    || bs.m_204336_(BlockTags.f_13040_)) {
                flowerPos = bp;
                break;
            }
            // Ends the search at the first block that stops a projectile, so flowers behind walls
            // are not reachable.
            if (SpellRaycast.blocksProjectile(level, bp)) break;
        }
        if (flowerPos == null) return false;

        // Ring buffer of 8 slots.
        int idx = caster.getPersistentData().m_128451_("toxic_flora_next_idx");
        caster.getPersistentData().m_128356_("toxic_flora_" + idx + "_expire", now + FLORA_DURATION);
        // Stores the block position as the single long from flowerPos.m_121878_().
        caster.getPersistentData().m_128356_("toxic_flora_" + idx + "_pos", flowerPos.m_121878_());
        // A cast at 1000 stores expiry 1600 and a first shot at 1040.
        caster.getPersistentData().m_128356_("toxic_flora_" + idx + "_next_shot", now + SHOT_INTERVAL);
        // Wraps 7 back to 0, so the ninth placement overwrites the first slot's keys.
        caster.getPersistentData().m_128405_("toxic_flora_next_idx", (idx + 1) % 8);
        caster.getPersistentData().m_128405_("toxic_flora_active", active + 1);
        caster.getPersistentData().m_128405_("toxic_flora_charges", charges - 1);
        // Spending from a full stock restarts the refill clock at now; otherwise the older timer
        // is kept so partial progress still counts.
        if (charges >= MAX_CHARGES) caster.getPersistentData().m_128356_("toxic_flora_last_refill", now);

        if (level instanceof ServerLevel sl) {
            // Places the effect at the block's horizontal centre, 0.3 above its base.
            SmellVfxHelper.floraPlace(sl,
                    new Vec3(flowerPos.m_123341_() + 0.5, flowerPos.m_123342_() + 0.3, flowerPos.m_123343_() + 0.5));
        }
        return true;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_144074_, SoundSource.PLAYERS, 1.0f, 0.8f);
    }
}
