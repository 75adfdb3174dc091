package net.drarerix.sensoryabyss.magic.spell.smell;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Drops a hidden fungal trap on the ground in front of the caster. The trap
 * arms after ARM_TICKS and is recorded in the caster's persistent NBT.
 *
 * Charge model:
 *   - Up to MAX_CHARGES stored; one charge returns every CHARGE_TICKS.
 *   - Each cast spends one charge.
 *   - At most MAX_ACTIVE traps may be placed at once.
 */
public class FungalSporeTrapSpell extends AbstractSpell {

    public static final int    MAX_CHARGES      = 3;
    public static final int    CHARGE_TICKS     = 20 * 45;     // 45s per charge
    public static final int    MAX_ACTIVE       = 3;
    public static final double TRIGGER_RADIUS   = 1.5;
    public static final double CLOUD_RADIUS     = 2.5;
    public static final int    CLOUD_LINGER     = 20 * 10;
    public static final int    POISON_DURATION  = 20 * 15;
    public static final float  DPS              = 1.0f;
    /** Delay before a placed trap arms. 30 ticks = 1.5s. */
    public static final int    ARM_TICKS        = 30;          // 1.5s

    public FungalSporeTrapSpell() {
        super("Fungal Spore Trap", SpellSchool.SMELL, SpellTier.TIER_1, 10f, 40,
                "Drop a hidden fungal trap that arms after ~1.5s and bursts into a lingering poison " +
                "cloud when ANY creature steps near. Holds up to 3 charges; up to 3 traps live at once.");
    }

    @Override public float  getRange()          { return (float) CLOUD_RADIUS; }
    @Override public float  getRadius()         { return (float) CLOUD_RADIUS; }
    @Override public float  getDamage()         { return DPS; }
    @Override public int    getEffectDuration() { return POISON_DURATION; }
    @Override public String[] getExtraTags()    { return new String[]{ "Trap", "Charges: " + MAX_CHARGES, "Max " + MAX_ACTIVE + " placed" }; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        long now = level.m_46467_();

        // ---- Charge accounting (data stored on caster's persistent NBT) ----
        int charges = caster.getPersistentData().m_128451_("fungal_trap_charges");
        long lastRefill = caster.getPersistentData().m_128454_("fungal_trap_last_refill");
        // On the first cast with no charge key, the caster starts full at 3 charges and the refill
        // clock is set to now.
        if (!caster.getPersistentData().m_128441_("fungal_trap_charges")) {
            charges = MAX_CHARGES;
            caster.getPersistentData().m_128405_("fungal_trap_charges", charges);
            caster.getPersistentData().m_128356_("fungal_trap_last_refill", now);
        } else if (charges < MAX_CHARGES && now - lastRefill >= CHARGE_TICKS) {
            // Integer division: 2000 ticks since the last refill gives 2000 / 900 = 2 charges,
            // capped at MAX_CHARGES. The clock then resets to now, so the 200-tick remainder is
            // dropped.
            int recovered = (int) ((now - lastRefill) / CHARGE_TICKS);
            charges = Math.min(MAX_CHARGES, charges + recovered);
            caster.getPersistentData().m_128405_("fungal_trap_charges", charges);
            caster.getPersistentData().m_128356_("fungal_trap_last_refill", now);
        }
        // Returning false here leaves only the refill bookkeeping written.
        if (charges <= 0) return false;

        int active = caster.getPersistentData().m_128451_("fungal_trap_active");
        // The active count is capped at MAX_ACTIVE, and this method only ever increments it.
        if (active >= MAX_ACTIVE) return false;

        // ---- Place the trap two blocks ahead of the caster ----
        Vec3 look = caster.m_20154_();
        // Only the horizontal look components are used, so pitch never lifts the trap. The 2-block
        // offset shrinks as the caster looks up or down.
        Vec3 placePos = caster.m_20182_().m_82520_(look.f_82479_ * 2.0, 0, look.f_82481_ * 2.0);
        // Snap down to a solid floor (look for the column).
        net.minecraft.core.BlockPos bp = net.minecraft.core.BlockPos.m_274446_(placePos);
        // Walks down while the block below passes m_60795_. It stops no lower than two above
        // m_141937_, so the loop always ends.
        while (level.m_8055_(bp.m_7495_()).m_60795_() && bp.m_123342_() > level.m_141937_() + 2) {
            bp = bp.m_7495_();
        }
        // x and z are centred in the block; y is the block's base.
        placePos = new Vec3(bp.m_123341_() + 0.5, bp.m_123342_(), bp.m_123343_() + 0.5);

        int idx = caster.getPersistentData().m_128451_("fungal_trap_next_idx");
        // We mark "expireAt" = now + 5min so the trap auto-cleans even if never triggered.
        caster.getPersistentData().m_128356_("fungal_trap_" + idx + "_expire", now + 20 * 60 * 5);
        // The trap arms ARM_TICKS after now, which is independent of its expiry.
        caster.getPersistentData().m_128356_("fungal_trap_" + idx + "_armed_at", now + ARM_TICKS);
        caster.getPersistentData().m_128347_("fungal_trap_" + idx + "_x", placePos.f_82479_);
        caster.getPersistentData().m_128347_("fungal_trap_" + idx + "_y", placePos.f_82480_);
        caster.getPersistentData().m_128347_("fungal_trap_" + idx + "_z", placePos.f_82481_);
        // The slot index wraps at 16, so a 17th placement reuses slot 0's keys.
        caster.getPersistentData().m_128405_("fungal_trap_next_idx", (idx + 1) % 16);
        caster.getPersistentData().m_128405_("fungal_trap_active", active + 1);
        caster.getPersistentData().m_128405_("fungal_trap_charges", charges - 1);
        if (charges >= MAX_CHARGES) caster.getPersistentData().m_128356_("fungal_trap_last_refill", now);

        if (level instanceof net.minecraft.server.level.ServerLevel sl) SmellVfxHelper.sporeTrapPlace(sl, placePos);
        return true;
    }

    @Override public boolean usesNewVfx() { return true; }


    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_144190_, SoundSource.PLAYERS, 0.8f, 0.6f);
    }
}
