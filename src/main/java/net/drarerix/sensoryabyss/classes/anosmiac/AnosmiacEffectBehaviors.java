/*
 * Static Forge event handlers, picked up by the annotation on the class, that turn custom status
 * effects from ModEffects into gameplay changes when entities heal, get hurt, take damage, attack,
 * mine or tick. Each handler checks whether the relevant entity carries its effect, then scales
 * the event amount, cancels the event or applies another effect instance. The handlers keep no
 * shared state, so their order on the bus does not matter. Most of them return early when the
 * level's m_5776_ check is true.
 */
package net.drarerix.sensoryabyss.classes.anosmiac;

import net.drarerix.sensoryabyss.init.ModEffects;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class AnosmiacEffectBehaviors {
    /**
     * Private constructor because the class only holds static handlers.
     */
    private AnosmiacEffectBehaviors() {}

    // ── Necrosis: brutal healing nerf ─────────────────────────────────────

    @SubscribeEvent
    public static void onNecrosisHealCap(LivingHealEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;
        if (entity.m_21023_(ModEffects.NECROSIS.get())) {
            // Keeps 35% of every heal, so a 10-point heal becomes 3.5.
            event.setAmount(event.getAmount() * 0.35f);
        }
    }

    // ── Blightblood: wounds from living attackers become a bleed ──────────

    @SubscribeEvent
    public static void onBlightbloodWound(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;
        if (!entity.m_21023_(ModEffects.BLIGHTBLOOD.get())) return;
        // Only wounds whose m_7640_ source is a LivingEntity count; damage with no living source
        // causes no bleed.
        if (!(event.getSource().m_7640_() instanceof LivingEntity)) return;

        // Re-applies a 100-tick bleed at amplifier 0 on each qualifying hit.
        entity.m_7292_(new MobEffectInstance(ModEffects.BLEEDING.get(), 100, 0, false, true, true));
    }

    // ── Palsy: trembling hands ────────────────────────────────────────────

    /** Hooks melee attacks — cancels them when the trembling misfires. */
    @SubscribeEvent
    public static void onPalsyAttackMisfire(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (player.m_9236_().m_5776_()) return;
        if (!player.m_21023_(ModEffects.PALSY.get())) return;
        // Steady Hands fully suppresses Palsy, so neither the attack nor the mining penalty
        // applies.
        if (player.m_21023_(ModEffects.STEADY_HANDS.get())) return;

        int amp = player.m_21124_(ModEffects.PALSY.get()).m_19564_();
        // The misfire threshold rises by 0.1 per amplifier level, giving 0.2 at amplifier 0 and
        // 0.4 at amplifier 2.
        if (player.m_217043_().m_188501_() < 0.2f + amp * 0.1f) {
            event.setCanceled(true);
        }
    }

    /**
     * Slows mining during trembling windows; a hash of the entity id and the
     * 10-tick time slot picks roughly one window in four.
     */
    @SubscribeEvent
    public static void onPalsyMiningMisfire(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        // Unlike the other handlers there is no level-side check, so this runs on every side that
        // fires the event.
        if (!player.m_21023_(ModEffects.PALSY.get())) return;
        if (player.m_21023_(ModEffects.STEADY_HANDS.get())) return;

        // Dividing f_19797_ by 10 keeps the slot constant for ten consecutive values, and
        // multiplying the id spreads different players apart. The result depends only on these two
        // inputs, so repeated calls agree on whether a window is active.
        long h = player.m_19879_() * 341873128712L + (player.f_19797_ / 10);
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        // Tests the low two bits, which are both zero for roughly one slot in four.
        if ((h & 0x3L) == 0L) {
            // Cuts the break speed to a tenth during a trembling window.
            event.setNewSpeed(event.getNewSpeed() * 0.1f);
        }
    }

    // ── Carrion Vigor: lifesteal ──────────────────────────────────────────

    @SubscribeEvent
    public static void onCarrionVigorLifesteal(LivingDamageEvent event) {
        if (!(event.getSource().m_7640_() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;
        MobEffectInstance fx = player.m_21124_(ModEffects.CARRION_VIGOR.get());
        if (fx == null) return;

        // Heals a fraction of the dealt damage, 0.15 plus 0.10 per amplifier. At amplifier 1, 8
        // damage heals 2.
        player.m_5634_(event.getAmount() * (0.15f + fx.m_19564_() * 0.10f));
    }

    // ── Acid Touch: stacking corrosion ────────────────────────────────────

    @SubscribeEvent
    public static void onAcidTouchShred(LivingDamageEvent event) {
        if (!(event.getSource().m_7640_() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;
        if (!player.m_21023_(ModEffects.ACID_TOUCH.get())) return;

        LivingEntity target = event.getEntity();
        MobEffectInstance existing = target.m_21124_(ModEffects.CORROSION.get());
        // The first hit applies amplifier 0 and each later hit adds one, up to a cap of 4. Each
        // hit also resets the duration to 140.
        int amp = existing == null ? 0 : Math.min(4, existing.m_19564_() + 1);
        target.m_7292_(new MobEffectInstance(ModEffects.CORROSION.get(), 140, amp, false, true, true));
    }

    // ── Venomous Veins: poison reflection ─────────────────────────────────

    @SubscribeEvent
    public static void onVenomousVeinsReflect(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;
        if (!entity.m_21023_(ModEffects.VENOMOUS_VEINS.get())) return;
        // Skips self-inflicted damage so the holder is never given its own reflected effect.
        if (!(event.getSource().m_7640_() instanceof LivingEntity attacker) || attacker == entity) return;

        int amp = entity.m_21124_(ModEffects.VENOMOUS_VEINS.get()).m_19564_();
        // The reflected amplifier is capped at 1 however high Venomous Veins is.
        attacker.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 120, Math.min(1, amp), false, true, true));
    }

    @SubscribeEvent
    public static void onVenomousVeinsHit(LivingDamageEvent event) {
        if (!(event.getSource().m_7640_() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;
        if (!player.m_21023_(ModEffects.VENOMOUS_VEINS.get())) return;

        LivingEntity target = event.getEntity();
        MobEffectInstance existing = target.m_21124_(MobEffects.f_19614_);
        // Stacks like Acid Touch but caps at amplifier 2 with a 100-tick duration.
        int amp = existing == null ? 0 : Math.min(2, existing.m_19564_() + 1);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, amp, false, true, true));
    }

    // ── Toxic Exhale: noxious aura (scales with amplifier) ────────────────

    @SubscribeEvent
    public static void onToxicExhaleAura(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Runs only when f_19797_ is a multiple of 20, so the aura pulses rather than hitting on
        // every tick.
        if (player.f_19797_ % 20 != 0) return;
        MobEffectInstance fx = player.m_21124_(ModEffects.TOXIC_EXHALE.get());
        if (fx == null) return;
        if (!(player.m_9236_() instanceof ServerLevel sl)) return;

        // At amplifier 2 each pulse deals 2.0 damage.
        float dmg = 1.0f + fx.m_19564_() * 0.5f;
        net.minecraft.world.phys.AABB area = player.m_20191_().m_82400_(3.0);
        for (LivingEntity enemy : sl.m_6443_(LivingEntity.class, area,
                e -> e != player && e.m_6084_() && SpellTargetFilter.isHostile(player, e))) {
            enemy.m_6469_(player.m_269291_().m_269425_(), dmg);
        }
        // Particles spawn even when no enemy is in range.
        sl.m_8767_(ParticleTypes.f_123763_, player.m_20185_(),
                player.m_20186_() + 1.2, player.m_20189_(), 6, 1.2, 0.4, 1.2, 0.01);
    }

    @SubscribeEvent
    public static void onToxicExhaleNoSuffocation(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;
        if (!entity.m_21023_(ModEffects.TOXIC_EXHALE.get())) return;
        // Cancels only these two damage types while Toxic Exhale is active; all other damage
        // passes through.
        if (event.getSource().m_276093_(DamageTypes.f_268722_)
                || event.getSource().m_276093_(DamageTypes.f_268612_)) {
            event.setCanceled(true);
        }
    }
}
