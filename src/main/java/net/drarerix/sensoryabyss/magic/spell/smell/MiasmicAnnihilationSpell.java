/*
 * Runs a channeled fog. execute records the start, scheduled end, starting radius and the caster's
 * position as anchor in persistent data, then registers an active effect. onEffectTick grows the
 * stored radius, and onEffectEnd stamps the real end time and plays a closing burst and sound.
 * These persistent-data keys are the state the three methods share, and onEffectTick depends on
 * execute having written the start. The methods here apply no damage or mana drain themselves; the
 * overrides only report those figures.
 */
package net.drarerix.sensoryabyss.magic.spell.smell;

import net.drarerix.sensoryabyss.capability.player.IPlayerActiveEffects;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Endgame channeled area cloud.
 *
 * The cloud anchors where the caster stands, expands at a fixed rate to a
 * cap, and stays put. Drains 0.5 mana per tick while active. Cancellable
 * with CTRL.
 *
 * Quantitative model:
 *   - Duration: up to 60s
 *   - Drain: 0.5 mana/tick
 *   - Radius: 4 -> 16 blocks linear over 20s
 *   - DPS: 2 poison
 */
public class MiasmicAnnihilationSpell extends AbstractSpell {

    public static final double MIN_RADIUS         = 4.0;
    public static final double MAX_RADIUS         = 16.0;
    public static final float  POISON_DPS         = 2.0f;
    public static final int    CHANNEL_MAX_TICKS  = 20 * 60;
    public static final float  MANA_PER_TICK      = 0.5f;

    /** Radius growth in blocks per second. */
    private static final double RADIUS_EXPANSION_PER_SECOND = 0.6;

    public MiasmicAnnihilationSpell() {
        super("Miasmic Annihilation", SpellSchool.SMELL, SpellTier.TIER_3, 30f, 800,
                "Channel an expanding toxic fog anchored where you stand - it widens and drains your " +
                "mana every tick, poisoning everything inside. Ends on CTRL, empty mana, or if you walk " +
                "more than 2 blocks away.");
    }

    /**
     * Channel length is CHANNEL_MAX_TICKS, 1200 ticks, so at a MANA_PER_TICK of 0.5 a full channel
     * costs 600 mana.
     */
    @Override public boolean hasActiveEffect()         { return true; }
    @Override public int     getEffectDurationTicks()  { return CHANNEL_MAX_TICKS; }
    @Override public float   getManaDrainPerTick()     { return MANA_PER_TICK; }
    @Override public boolean isCancellable()           { return true; }
    @Override public int     getGracePeriodTicks()     { return 10; }

    /**
     * Reports the cap, not the current stored radius, which starts at MIN_RADIUS.
     */
    @Override public float  getRadius()         { return (float) MAX_RADIUS; }
    @Override public float  getDamagePerSecond(){ return POISON_DPS; }
    @Override public int    getEffectDuration() { return CHANNEL_MAX_TICKS; }
    @Override public String[] getExtraTags()    { return new String[]{ "Channeled", "Stationary", "Auto-Expand", "CTRL to end" }; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        long now = level.m_46467_();
        caster.getPersistentData().m_128356_("miasmic_annihil_start", now);
        caster.getPersistentData().m_128356_("miasmic_annihil_end", now + CHANNEL_MAX_TICKS);
        caster.getPersistentData().m_128347_("miasmic_annihil_radius", MIN_RADIUS);
        // Anchor at cast position - cloud never follows the player.
        caster.getPersistentData().m_128347_("miasmic_annihil_anchor_x", caster.m_20185_());
        caster.getPersistentData().m_128347_("miasmic_annihil_anchor_y", caster.m_20186_());
        caster.getPersistentData().m_128347_("miasmic_annihil_anchor_z", caster.m_20189_());

        registerActiveEffect(caster, null, targetPos);
        // The opening burst is drawn at the caster's current position with MIN_RADIUS.
        if (level instanceof ServerLevel sl) SmellVfxHelper.annihilation(sl, caster.m_20182_(), MIN_RADIUS);
        return true;
    }

    @Override
    public void onEffectTick(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect) {
        long now = level.m_46467_();
        long start = caster.getPersistentData().m_128454_("miasmic_annihil_start");
        double cur = caster.getPersistentData().m_128459_("miasmic_annihil_radius");

        // A start of 0, as when no channel was recorded, makes the tick do nothing.
        if (start == 0) return;

        // Expand radius linearly.
        double elapsedSec = (now - start) / 20.0;
        // At 0.6 blocks per second, the radius grows from 4 to 16 in 20s (400 ticks); after 10s it
        // is 4 + 6 = 10, and it stays capped at 16 from then on.
        double target = Math.min(MAX_RADIUS, MIN_RADIUS + elapsedSec * RADIUS_EXPANSION_PER_SECOND);
        // Writing only when the target is larger keeps the stored radius from ever shrinking.
        if (target > cur) {
            caster.getPersistentData().m_128347_("miasmic_annihil_radius", target);
        }

        // Periodic ambient VFX so we don't carpet-spam. Once a second is enough at this scale.
        if (level instanceof ServerLevel sl && now % 20L == 0L) {
            SmellVfxHelper.driftAmbient(sl, caster);
        }
    }

    @Override
    public void onEffectEnd(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect, EffectEndReason reason) {
        long now = level.m_46467_();
        // Overwrites the scheduled end with the actual end tick, so an early stop records when the
        // channel really ended.
        caster.getPersistentData().m_128356_("miasmic_annihil_end", now);
        if (level instanceof ServerLevel sl) {
            double radius = caster.getPersistentData().m_128459_("miasmic_annihil_radius");
            // A radius of 0 means none was stored, so the burst and sound are skipped; otherwise
            // the burst is drawn at the caster's current position, clamped to MAX_RADIUS.
            if (radius > 0.0) {
                SmellVfxHelper.annihilation(sl, caster.m_20182_(), Math.min(radius, MAX_RADIUS));
                sl.m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(),
                        SoundEvents.f_12556_, SoundSource.PLAYERS, 0.4f, 1.4f);
            }
        }
    }

    @Override public boolean usesNewVfx() { return true; }


    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_12554_, SoundSource.PLAYERS, 1.0f, 0.5f);
    }
}
