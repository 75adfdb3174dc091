/*
 * Channels a drain between the caster and one hostile living entity, which is picked by a stepped
 * ray at cast time. execute stores the target's UUID and the cast game time in the caster's
 * persistent data, then registers an active effect. Each tick, onEffectTick reads the UUID back
 * and ends the channel if the target is gone, dead or out of range, or if the caster is too low.
 * Otherwise it applies one drain pulse every DAMAGE_INTERVAL ticks. onEffectEnd and endChannel
 * both clear the two persistent-data keys, so the stored target is removed when the channel ends.
 */
package net.drarerix.sensoryabyss.magic.spell.taste;

import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerActiveEffects;
import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellRaycast;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * BLOOD SIPHON BEAM - Taste Tier 2
 * Channel a blood-draining beam onto one enemy: every 5 ticks it damages the target and heals you,
 * but also costs you HP.
 * Runs server-side each tick via onEffectTick(). The channel ends when the target dies or leaves range.
 */
public class BloodSiphonBeamSpell extends AbstractSpell {

    /**
     * Paid once per drain pulse, not once per tick. At one pulse per 5 ticks the caster pays 1.0
     * per second, against 4 × 1.5 = 6 damage dealt and 4 × 1.0 = 4 healed at a multiplier of 1.
     */
    public static final float HP_COST_PER_TICK = 0.25F;
    public static final float DAMAGE_PER_TICK = 1.5F;
    public static final float HEAL_PER_TICK = 1.0F;
    public static final double BEAM_RANGE = 15.0;
    /**
     * Reported as a per-tick drain, so over the full 400-tick channel this comes to 0.25 × 400 =
     * 100 mana.
     */
    public static final float MANA_PER_TICK = 0.25F;
    public static final int CHANNEL_MAX_TICKS = 400; // 20 seconds max channel
    /**
     * Pulses fire on ticks divisible by 5 in absolute game time, not counted from the cast. The
     * first pulse therefore lands 0 to 4 ticks after activation, and a full channel gives about 80
     * pulses.
     */
    private static final int DAMAGE_INTERVAL = 5;

    public BloodSiphonBeamSpell() {
        super("Blood Siphon Beam", SpellSchool.TASTE, SpellTier.TIER_2, 8,200,
                "Channel a draining beam onto one enemy: each tick chips both your HP and theirs, " +
                        "but heals you back for more - a net gain as long as the target lives and you " +
                        "keep line of sight. Ends on CTRL, empty mana, or a broken beam.");
    }

    @Override public boolean hasActiveEffect() { return true; }
    @Override public int getEffectDurationTicks() { return CHANNEL_MAX_TICKS; }
    @Override public float getManaDrainPerTick() { return MANA_PER_TICK; }
    @Override public boolean isCancellable() { return true; }
    @Override public int getGracePeriodTicks() { return 10; }

    @Override public float getRange() { return (float) BEAM_RANGE; }
    @Override public float getDamage() { return DAMAGE_PER_TICK; }
    @Override public String[] getExtraTags() { return new String[]{"Beam", "Channeled", "Heal", "CTRL to end"}; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // The start floor of 0.5 is higher than the 0.25 checked each tick, so a freshly started
        // channel can always pay at least one pulse.
        if (caster.m_21223_() <= 0.5F) return false;

        // Require a living target in the beam path at activation
        LivingEntity target = findTarget(caster, level);
        // The ray ignores targetPos. If no hostile entity is hit along the look direction, the
        // cast fails and nothing is stored.
        if (target == null) return false;

        // The target is kept only as a UUID string so onEffectTick can look it up again each tick.
        // The start time under the second key is written here and cleared at the end, but nothing
        // else in this class reads it.
        caster.getPersistentData().m_128359_("blood_siphon_target", target.m_20148_().toString());
        caster.getPersistentData().m_128356_("blood_siphon_start", level.m_46467_());

        // Both keys are written before registering, so any effect callback that registration
        // triggers already sees the target.
        registerActiveEffect(caster, null, targetPos);
        if (level instanceof ServerLevel sl) {
            TasteVfxHelper.siphonBeam(sl, caster, target);
        }
        return true;
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    public void onEffectTick(ServerPlayer caster, Level level,
                             IPlayerActiveEffects.ActiveSpellEffect effect) {
        // Resolve stored target
        String uuidStr = caster.getPersistentData().m_128461_("blood_siphon_target");
        // An empty stored value ends the channel at once.
        if (uuidStr.isEmpty()) { endChannel(caster, level); return; }

        LivingEntity target = null;
        try {
            UUID id = UUID.fromString(uuidStr);
            // Lookup by UUID is only available on the server level
            Entity e = level instanceof ServerLevel sl ? sl.m_8791_(id) : null;
            // The target is kept only if it is alive and within range. The distance is compared
            // with 15 × 15 = 225, so it is treated as squared. On a non-server level the lookup is
            // skipped, which leaves target null and ends the channel.
            if (e instanceof LivingEntity le && le.m_6084_() && le.m_20280_(caster) <= BEAM_RANGE * BEAM_RANGE) {
                target = le;
            }
        } catch (IllegalArgumentException ignored) {}

        if (target == null) { endChannel(caster, level); return; }

        // Caster HP floor: stop before killing themselves
        if (caster.m_21223_() <= HP_COST_PER_TICK) { endChannel(caster, level); return; }

        long now = level.m_46467_();
        // Beam visuals refresh every 10 absolute game ticks, independently of the 5-tick drain.
        if (now % 10 == 0 && level instanceof ServerLevel sl) {
            TasteVfxHelper.siphonBeam(sl, caster, target);
        }
        // Drain rate
        if (now % DAMAGE_INTERVAL != 0) return; // damage every 5 ticks

        // Drain: caster pays HP, target takes damage
        caster.m_6469_(caster.m_269291_().m_269425_(), HP_COST_PER_TICK);
        // The caster's cost is fixed, while damage and heal both scale by the same multiplier. At
        // a mult of 1.2, one pulse costs 0.25, deals 1.8 and heals 1.2.
        float mult = spellDamageMult(caster);
        target.m_6469_(ModDamageSources.spellMagic(caster), DAMAGE_PER_TICK * mult);
        caster.m_5634_(HEAL_PER_TICK * mult);
    }

    @Override
    public void onEffectEnd(ServerPlayer caster, Level level,
                            IPlayerActiveEffects.ActiveSpellEffect effect,
                            EffectEndReason reason) {
        // Runs when the effect ends for any reason. Clearing both keys means a later cast starts
        // with a fresh target.
        caster.getPersistentData().m_128473_("blood_siphon_target");
        caster.getPersistentData().m_128473_("blood_siphon_start");
    }

    /**
     * Ends the channel from inside a tick by removing this spell's entry, looked up by id, from
     * the active-effects capability. It then clears the keys directly, so they are gone even if
     * removal does not reach onEffectEnd.
     */
    private void endChannel(ServerPlayer caster, Level level) {
        caster.getCapability(ModCapabilities.PLAYER_ACTIVE_EFFECTS)
                .ifPresent(cap -> cap.removeEffect(id));
        caster.getPersistentData().m_128473_("blood_siphon_target");
        caster.getPersistentData().m_128473_("blood_siphon_start");
    }

    /**
     * Walks from startPos along lookVec in 0.5-block steps, sampling at 0 through 14.5 (30
     * points). Around each point it tests a 1.2-block cube for a live, hostile LivingEntity other
     * than the caster. The walk stops at the first sample that SpellRaycast.blocksProjectile
     * rejects, so nothing beyond that point is found. It returns the first entry of the first
     * non-empty hit list, or null.
     */
    private LivingEntity findTarget(ServerPlayer caster, Level level) {
        Vec3 startPos = caster.m_146892_();
        Vec3 lookVec = caster.m_20154_();

        for (float dist = 0; dist < BEAM_RANGE; dist += 0.5f) {
            Vec3 cur = startPos.m_82549_(lookVec.m_82490_(dist));
            if (SpellRaycast.blocksProjectile(level, cur)) break;

            AABB hb = new AABB(cur.m_82492_(0.6, 0.6, 0.6), cur.m_82520_(0.6, 0.6, 0.6));
            List<LivingEntity> hits = level.m_6443_(LivingEntity.class, hb,
                    e -> e != caster && e.m_6084_() && SpellTargetFilter.isHostile(caster, e));
            if (!hits.isEmpty()) return hits.get(0);
        }
        return null;
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_12404_, SoundSource.PLAYERS, 0.6F, 0.4F);
    }
}
