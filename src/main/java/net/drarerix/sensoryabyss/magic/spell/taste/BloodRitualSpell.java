package net.drarerix.sensoryabyss.magic.spell.taste;

import java.util.List;

import net.drarerix.sensoryabyss.capability.player.IPlayerActiveEffects;
import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * BLOOD RITUAL - Channeled AoE that grows over time, bleeding everything inside it
 * Mana cost: 28 (initial) + 0.6 mana/tick
 * HP drain: 0.15 every 5 ticks
 * Cancellable (ends by: CTRL, mana empty, or max duration)
 * On end: release pulse - damage + apply bleeding scaled by proximity to the caster
 */
public class BloodRitualSpell extends AbstractSpell {

    public static final float HP_COST_PER_TICK = 0.15f;
    public static final double MIN_RADIUS = 2.0;
    public static final double MAX_RADIUS = 20.0;
    public static final float BASE_DAMAGE = 4.0f;
    public static final int BASE_BLEED_DURATION = 200; // 10 seconds base
    /**
     * 400 ticks is 20 seconds. At 0.6 mana per tick a full channel drains 240 mana on top of the
     * 28 cast cost.
     */
    public static final int CHANNEL_MAX_TICKS = 400; // 20 seconds
    public static final float MANA_PER_TICK = 0.6f;
    /**
     * Reaches MAX_RADIUS after 18 s, that is 2 + 18 = 20, before the 20 s channel ends.
     */
    private static final double RADIUS_EXPANSION_PER_SECOND = 1.0; // grows 1 block per second
    private static final int BLEED_TICK_INTERVAL = 10; // bleed applied every 0.5s

    public BloodRitualSpell() {
        super("Blood Ritual", SpellSchool.TASTE, SpellTier.TIER_3,
                28f, 800,
                "Channel an expanding blood field that bleeds everything inside it each tick, draining a trickle of your HP and mana. Ending it - by CTRL, empty mana, or time - fires a final release pulse that brands enemies with heavy Bleed.");
    }

    @Override public boolean hasActiveEffect() { return true; }
    @Override public int getEffectDurationTicks() { return CHANNEL_MAX_TICKS; }
    @Override public float getManaDrainPerTick() { return MANA_PER_TICK; }
    @Override public boolean isCancellable() { return true; }
    @Override public int getGracePeriodTicks() { return 10; } // 0.5s grace

    @Override public float getRadius() { return (float) MAX_RADIUS; }
    @Override public float getDamage() { return BASE_DAMAGE; }
    @Override public int getEffectDuration() { return BASE_BLEED_DURATION; }

    @Override
    public String[] getExtraTags() { return new String[]{"AoE", "Channeled", "Bleed", "CTRL to end"}; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // Blood cost: the caster is drained directly via hurt in onEffectTick.
        if (caster.m_21223_() <= 0.6f) {
            return false;
        }

        // Initialize radius tracking
        long now = level.m_46467_();
        // The start tick doubles as an "active" marker: onEffectTick treats a missing key, read as
        // 0, as no ritual.
        caster.getPersistentData().m_128356_("blood_ritual_start", now);
        caster.getPersistentData().m_128347_("blood_ritual_radius", MIN_RADIUS);
        caster.getPersistentData().m_128347_("blood_ritual_anchor_x", caster.m_20185_());
        caster.getPersistentData().m_128347_("blood_ritual_anchor_y", caster.m_20186_());
        caster.getPersistentData().m_128347_("blood_ritual_anchor_z", caster.m_20189_());

        registerActiveEffect(caster, null, targetPos);

        // Ritual field VFX at the caster
        if (level instanceof ServerLevel sl) {
            TasteVfxHelper.ritualField(sl, caster.m_20182_());
        }
        return true;
    }

    @Override public boolean usesNewVfx() { return true; } // silence legacy VFX

    @Override
    public void onEffectTick(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect) {
        long now = level.m_46467_();
        long start = caster.getPersistentData().m_128454_("blood_ritual_start");
        if (start == 0) return;

        // Update radius
        double cur = caster.getPersistentData().m_128459_("blood_ritual_radius");
        double elapsedSec = (now - start) / 20.0;
        // Radius grows from the stored start, not per tick, and only ever increases. After 100
        // ticks: 2 + 5 × 1 = 7 blocks.
        double target = Math.min(MAX_RADIUS, MIN_RADIUS + elapsedSec * RADIUS_EXPANSION_PER_SECOND);
        if (target > cur) {
            caster.getPersistentData().m_128347_("blood_ritual_radius", target);
            cur = target;
        }

        // Drain HP every 5 ticks; only bleed the caster if HP > 0.3.
        if (now % 5 == 0) {
            if (caster.m_21223_() <= 0.3f) {
                // At 0.3 HP or less this returns before the bleed and VFX steps, so on those ticks
                // the field does nothing.
                return; // skip the rest of this tick
            }
            caster.m_6469_(caster.m_269291_().m_269425_(), HP_COST_PER_TICK);
        }

        // Apply bleeding every BLEED_TICK_INTERVAL
        if (now % BLEED_TICK_INTERVAL == 0) {
            double fRadius = cur;
            Vec3 center = caster.m_20182_();
            // The vertical reach is ±5 regardless of radius. The squared-distance test below
            // limits the horizontal reach to the current radius.
            AABB area = new AABB(center.m_82492_(fRadius, 5, fRadius),
                    center.m_82520_(fRadius, 5, fRadius));

            List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                    e -> e != caster && e.m_6084_()
                            && e.m_20280_(caster) <= fRadius * fRadius
                            && SpellTargetFilter.isHostile(caster, e));

            for (LivingEntity enemy : enemies) {
                // Refresh bleeding while inside the field: take the later of the
                // existing end and now+40t, so an existing bleed is never shortened
                long existing = enemy.getPersistentData().m_128454_("bleed_end");
                // Each refresh keeps a bleed alive 40 ticks (2 s) past the last field pulse, so it
                // lapses shortly after a target leaves.
                long refresh = now + 40;
                if (refresh > existing) enemy.getPersistentData().m_128356_("bleed_end", refresh);
                // Raise bleed DPS to at least 0.8
                float existingDps = enemy.getPersistentData().m_128457_("bleed_dps");
                if (existingDps < 0.8f) enemy.getPersistentData().m_128350_("bleed_dps", 0.8f);
            }
        }

        // Field VFX every second, scaled by the current radius
        if (level instanceof ServerLevel sl && now % 20 == 0) {
            VfxTrigger.play(sl, VfxEffects.TASTE_RITUAL_FIELD,
                    caster.m_20182_().m_82520_(0, 0.05, 0), new Vec3(1, 0, 0), null, 64.0, (float) (cur / MAX_RADIUS));
        }
    }

    @Override
    public void onEffectEnd(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect, EffectEndReason reason) {
        // Release the pulse — apply proportional bleed to all enemies in field
        double radius = caster.getPersistentData().m_128459_("blood_ritual_radius");
        if (radius > 0) {
            releaseRitual(caster, level, radius);
        }

        // Cleared after the release, which still needs the radius.
        caster.getPersistentData().m_128473_("blood_ritual_start");
        caster.getPersistentData().m_128473_("blood_ritual_radius");
        caster.getPersistentData().m_128473_("blood_ritual_anchor_x");
        caster.getPersistentData().m_128473_("blood_ritual_anchor_y");
        caster.getPersistentData().m_128473_("blood_ritual_anchor_z");
    }

    /**
     * Centred on the caster's current position, so moving during the channel moves the release
     * too.
     */
    private void releaseRitual(ServerPlayer caster, Level level, double radius) {
        Vec3 center = caster.m_20182_();
        AABB area = new AABB(center.m_82492_(radius, 5, radius), center.m_82520_(radius, 5, radius));

        List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                e -> e != caster && e.m_6084_()
                        && e.m_20280_(caster) <= radius * radius
                        && SpellTargetFilter.isHostile(caster, e));

        float mult = spellDamageMult(caster);
        for (LivingEntity enemy : enemies) {
            // Damage scales with proximity to the caster (closer = harder)
            double d = Math.sqrt(enemy.m_20280_(caster));
            // 0 at the edge and 1 at the centre. With d = 5 and radius 10, p = 0.5: damage 8 ×
            // mult, bleed 300 ticks, dps 1.25.
            double proximityFactor = 1.0 - d / radius; // closer = closer to 1.0
            // Ranges from 4 × mult at the edge to 12 × mult at point blank.
            float dmg = (float) (BASE_DAMAGE * (1.0 + proximityFactor * 2.0)) * mult;
            enemy.m_6469_(ModDamageSources.spellMagic(caster), dmg);

            // Stronger bleed on release. The duration is set outright (not max),
            // and dps scales from a 0.5 base toward 2.0.
            int duration = (int) (BASE_BLEED_DURATION * (1.0 + proximityFactor));
            float dps = 0.5f + (float) proximityFactor * 1.5f; // 0.5..2.0, close = hardest bleed
            enemy.getPersistentData().m_128356_("bleed_end", level.m_46467_() + duration);
            enemy.getPersistentData().m_128350_("bleed_dps", dps);

            // Release mark VFX on each victim
            if (level instanceof ServerLevel sl) {
                TasteVfxHelper.hemorrhageMark(sl, enemy);
            }
        }

        // Release VFX at the caster
        if (level instanceof ServerLevel sl) {
            TasteVfxHelper.ritualRelease(sl, center);
        }
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_11887_, SoundSource.PLAYERS, 0.8f, 0.4f);
    }
}
