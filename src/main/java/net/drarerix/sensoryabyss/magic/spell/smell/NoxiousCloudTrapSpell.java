/*
 * Places a delayed-trigger area trap two blocks in front of the caster and keeps the trap's own
 * resources as integers in the caster's persistent data: a recharging pool of charges and a count
 * of live traps. execute first brings the charge count up to date. It then refuses the cast when
 * no charge is left or MAX_ACTIVE traps are already counted. Otherwise it writes the trap's
 * position, arming tick and expiry under a rotating index. The trap's radii, durations and damage
 * are exposed as public constants.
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

public class NoxiousCloudTrapSpell extends AbstractSpell {

    public static final int MAX_CHARGES = 2;
    public static final int CHARGE_TICKS = 60 * 30;
    public static final int MAX_ACTIVE = 2;

    public static final double TRIGGER_RADIUS = 2.0;
    public static final double CLOUD_RADIUS = 7.5;
    public static final int CLOUD_LINGER = 60 * 5;
    public static final int POISON_DURATION = 20 * 20;
    public static final int NAUSEA_DURATION = 20 * 15;
    public static final float DPS = 2.0f;
    public static final int ARM_TICKS = 40;

    public NoxiousCloudTrapSpell() {
        super("Noxious Cloud Trap", SpellSchool.SMELL, SpellTier.TIER_2,
                20f, 80,
                "A bigger Fungal Spore Trap: a wide concealed cloud that Poisons and Confuses on trigger. Holds "
                        + MAX_CHARGES + " charges, up to " + MAX_ACTIVE + " active."
        );
    }

    @Override public float getRange() { return 2.5f; }
    @Override public float getRadius() { return (float) CLOUD_RADIUS; }
    @Override public float getDamage() { return DPS; }
    @Override public int getEffectDuration() { return POISON_DURATION; }

    @Override
    public String[] getExtraTags() {
        return new String[]{"Trap", "Poison + Nausea", "Charges: " + MAX_CHARGES};
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        long now = level.m_46467_();

        int charges = caster.getPersistentData().m_128451_("noxious_trap_charges");
        long lastRefill = caster.getPersistentData().m_128454_("noxious_trap_last_refill");
        // A missing charges key means this is the caster's first cast, so the pool starts full at
        // MAX_CHARGES and the refill clock starts now.
        if (!caster.getPersistentData().m_128441_("noxious_trap_charges")) {
            charges = MAX_CHARGES;
            caster.getPersistentData().m_128405_("noxious_trap_charges", charges);
            caster.getPersistentData().m_128356_("noxious_trap_last_refill", now);
        } else {
            // Refill grants one charge per full CHARGE_TICKS (1800) elapsed, capped at
            // MAX_CHARGES, and then restarts the clock at now. For example, 0 charges and 2500
            // elapsed ticks give 1 charge, and the leftover 700 ticks do not carry over.
            if (charges < MAX_CHARGES && now - lastRefill >= CHARGE_TICKS) {
                int recovered = (int) ((now - lastRefill) / CHARGE_TICKS);
                charges = Math.min(MAX_CHARGES, charges + recovered);
                caster.getPersistentData().m_128405_("noxious_trap_charges", charges);
                caster.getPersistentData().m_128356_("noxious_trap_last_refill", now);
            }
        }
        // Both refusals return before any trap data is written; only the refill update above may
        // already have been saved.
        if (charges <= 0) return false;

        int active = caster.getPersistentData().m_128451_("noxious_trap_active");
        if (active >= MAX_ACTIVE) return false;

        Vec3 look = caster.m_20154_();
        // Only the horizontal look components are used, so the spot is 2 blocks out in x/z at the
        // caster's own height whether the caster looks up or down.
        Vec3 placePos = caster.m_20182_().m_82520_(look.f_82479_ * 2.0, 0.0, look.f_82481_ * 2.0);
        BlockPos bp = BlockPos.m_274446_(placePos);
        // Drop the trap down onto the first solid block below
        while (level.m_8055_(bp.m_7495_()).m_60795_() && bp.m_123342_() > level.m_141937_() + 2) bp = bp.m_7495_();
        // x and z are centred in the block, but y stays at the block's base.
        placePos = new Vec3(bp.m_123341_() + 0.5, bp.m_123342_(), bp.m_123343_() + 0.5);

        // Trap records live under noxious_trap_<idx>_* with idx cycling 0..7, so the ninth
        // placement reuses slot 0's keys.
        int idx = caster.getPersistentData().m_128451_("noxious_trap_next_idx");
        // Expiry is 6000 ticks after placing. Arming comes ARM_TICKS (40) after placing, so the
        // trap stays inert for its first two seconds.
        caster.getPersistentData().m_128356_("noxious_trap_" + idx + "_expire", now + 5 * 60 * 20L);
        caster.getPersistentData().m_128356_("noxious_trap_" + idx + "_armed_at", now + ARM_TICKS);
        caster.getPersistentData().m_128347_("noxious_trap_" + idx + "_x", placePos.f_82479_);
        caster.getPersistentData().m_128347_("noxious_trap_" + idx + "_y", placePos.f_82480_);
        caster.getPersistentData().m_128347_("noxious_trap_" + idx + "_z", placePos.f_82481_);

        caster.getPersistentData().m_128405_("noxious_trap_next_idx", (idx + 1) % 8);
        caster.getPersistentData().m_128405_("noxious_trap_active", active + 1);
        // When the pool was full, the refill clock starts at this spend. When the pool was already
        // below full, the running clock is kept, so progress toward the next charge survives the
        // cast.
        if (charges >= MAX_CHARGES) caster.getPersistentData().m_128356_("noxious_trap_last_refill", now);
        caster.getPersistentData().m_128405_("noxious_trap_charges", charges - 1);

        if (level instanceof ServerLevel sl)
            SmellVfxHelper.noxiousTrapPlace(sl, placePos);

        return true;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_12392_, SoundSource.PLAYERS, 0.8f, 0.7f);
    }
}
