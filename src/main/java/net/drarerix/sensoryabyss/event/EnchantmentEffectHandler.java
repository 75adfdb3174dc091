/*
 * Server-side event listeners that turn this mod's enchantment levels into damage changes, passive
 * effects and rotating penalties on players and the entities near them. When a player deals a hit,
 * applyOutgoingEnchantments folds every weapon enchantment into one running damage value and
 * writes it back once at the end. When a player takes a hit, applyIncomingEnchantments can cancel
 * or shrink the damage in a fixed order. Both paths share the DAMAGE_REENTRANT flag, so damage
 * dealt while one is running does not start a second pass. Timers, cooldowns, the barrier pool and
 * hit stacks live in entity persistent data, and debuff rotation indices live in each item's tag.
 * The per-tick handler counts these down and refreshes attribute modifiers, while the hit, death,
 * knockback and block-break handlers set or read them.
 */
package net.drarerix.sensoryabyss.event;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.drarerix.sensoryabyss.enchantment.sight.ClarityEnchantment;
import net.drarerix.sensoryabyss.enchantment.sight.EagleEyeEnchantment;
import net.drarerix.sensoryabyss.enchantment.sight.ObserversLensEnchantment;
import net.drarerix.sensoryabyss.enchantment.sight.PhantomStepEnchantment;
import net.drarerix.sensoryabyss.enchantment.sight.TrueStrikeEnchantment;
import net.drarerix.sensoryabyss.enchantment.smell.LifeLeechEnchantment;
import net.drarerix.sensoryabyss.enchantment.smell.MiasmaAuraEnchantment;
import net.drarerix.sensoryabyss.enchantment.smell.ScentMaskEnchantment;
import net.drarerix.sensoryabyss.enchantment.smell.TrackersMarkEnchantment;
import net.drarerix.sensoryabyss.enchantment.smell.VenomousEnchantment;
import net.drarerix.sensoryabyss.enchantment.sound.EchoGuardEnchantment;
import net.drarerix.sensoryabyss.enchantment.sound.EcholocationEnchantment;
import net.drarerix.sensoryabyss.enchantment.sound.HarmonicEdgeEnchantment;
import net.drarerix.sensoryabyss.enchantment.sound.ResonantStrikeEnchantment;
import net.drarerix.sensoryabyss.enchantment.sound.SilentStepEnchantment;
import net.drarerix.sensoryabyss.enchantment.taste.BloodPactEnchantment;
import net.drarerix.sensoryabyss.enchantment.taste.CrimsonGuardEnchantment;
import net.drarerix.sensoryabyss.enchantment.taste.FeastEnchantment;
import net.drarerix.sensoryabyss.enchantment.taste.HemorrhageEnchantment;
import net.drarerix.sensoryabyss.enchantment.taste.SanguineReserveEnchantment;
import net.drarerix.sensoryabyss.enchantment.taste.VampiricEnchantment;
import net.drarerix.sensoryabyss.enchantment.touch.ForceBarrierEnchantment;
import net.drarerix.sensoryabyss.enchantment.touch.GravityBootsEnchantment;
import net.drarerix.sensoryabyss.enchantment.touch.ImpactEnchantment;
import net.drarerix.sensoryabyss.enchantment.touch.PhaseSightEnchantment;
import net.drarerix.sensoryabyss.enchantment.touch.PhaseStrikeEnchantment;
import net.drarerix.sensoryabyss.init.ModEffects;
import net.drarerix.sensoryabyss.init.ModEnchantments;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives the core logic of the custom enchantments.
 * Each section is labelled by enchantment name / sense.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class EnchantmentEffectHandler {

    /**
     * One shared generator for every chance roll in this class: crits, dodges, debuff cancels and
     * slips.
     */
    private static final Random RNG = new Random();

    // ─── Re-entrancy guard ─────────────────────────────────────────────────
    // Prevents re-entering the enchantment logic when abilities deal
    // secondary damage while a damage event is being processed.
    private static final ThreadLocal<Boolean> DAMAGE_REENTRANT =
            ThreadLocal.withInitial(() -> false);

    // ═══════════════════════════════════════════════════════════════════════
    // SHARED: Attribute modifier UUIDs (all enchantment-applied modifiers)
    // ═══════════════════════════════════════════════════════════════════════
    private static final UUID ENC_SPEED_UUID       = UUID.fromString("ec000001-0001-0001-0001-000000000001");
    /**
     * Fixed UUIDs let the tick handler remove the exact modifier it added on the previous tick
     * before adding it again. Changing one of these values would leave the modifier added under
     * the old UUID in place. The ec000003 and ec000004 UUIDs used for Sanguine Reserve and Cursed
     * Fortitude are built as locals inside onLivingTick and must stay distinct from these.
     */
    private static final UUID ENC_GRAVITY_UUID     = UUID.fromString("ec000002-0001-0001-0001-000000000001");
    private static final UUID ENC_REACH_BLOCK_UUID = UUID.fromString("ec000005-0001-0001-0001-000000000001");
    private static final UUID ENC_REACH_ENTITY_UUID= UUID.fromString("ec000006-0001-0001-0001-000000000001");
    private static final UUID ENC_JUMP_UUID        = UUID.fromString("ec000007-0001-0001-0001-000000000001");

    // ═══════════════════════════════════════════════════════════════════════
    // OUTGOING DAMAGE
    // When the PLAYER deals damage: apply outgoing weapon enchant effects.
    // ═══════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onPlayerDealsOutgoingDamage(LivingDamageEvent event) {
        // Only hits whose source resolves to a Player through m_7639_ are processed. Mob-on-mob
        // damage passes through untouched.
        if (!(event.getSource().m_7639_() instanceof Player attacker)) return;
        // Returns early when the level reports m_5776_, so the logic below runs once, on the
        // server side. Persistent data and item tags are therefore only changed there.
        if (attacker.m_9236_().m_5776_()) return;
        // Re-entrant guard: if THIS damage event is firing because WE dealt
        // damage in the middle of processing a PREVIOUS one, skip all logic.
        if (DAMAGE_REENTRANT.get()) return;
        // The flag is set before any enchantment logic runs. Secondary damage from Resonant Strike
        // or cursed self-damage can raise new damage events on this thread, and those events then
        // return immediately. The finally block clears the flag even if an effect throws; without
        // it, every later hit on this thread would be ignored.
        DAMAGE_REENTRANT.set(true);
        try {
            applyOutgoingEnchantments(event, attacker);
        } finally {
            DAMAGE_REENTRANT.set(false);
        }
    }

    /**
     * Effects run in a fixed order on one local damage value, so additive bonuses and multipliers
     * compound by position. For example, Eagle Eye doubling 6 to 12, then True Strike adding 0.4,
     * gives 12.4. Harmonic Edge then multiplies that sum. Healing, debuffs and area damage are
     * applied along the way. The event amount is only written at the end, unless Cursed Power
     * cancels the hit first.
     */
    private static void applyOutgoingEnchantments(LivingDamageEvent event, Player attacker) {
        LivingEntity target = event.getEntity();
        ItemStack weapon = attacker.m_21205_();
        // Taken once from the event. Every bonus below edits this copy, not the event itself.
        float damage = event.getAmount();

        // ── EAGLE EYE (Sight) ─────────────────────────────────────────────
        // x2 damage on a crit roll; a crit marks the target as revealed
        int eagleLevel = EnchantmentHelper.m_44843_(ModEnchantments.EAGLE_EYE.get(), weapon);
        if (eagleLevel > 0) {
            float critChance = EagleEyeEnchantment.getCritChance(eagleLevel);
            // On a successful roll the hit is doubled and the target gets a 200-tick RevealedTicks
            // timer. The tick handler counts that timer down by one per tick, and True Strike on
            // later hits reads it.
            if (RNG.nextFloat() < critChance) {
                damage *= 2.0f;
                target.getPersistentData().m_128405_("RevealedTicks", 200);
            }
        }

        // ── TRUE STRIKE (Sight) ───────────────────────────────────────────
        // % of target's armor ignored as bonus damage; if target revealed → extra hearts
        int trueLevel = EnchantmentHelper.m_44843_(ModEnchantments.TRUE_STRIKE.get(), weapon);
        if (trueLevel > 0) {
            float armorIgnoreFrac = TrueStrikeEnchantment.getArmorIgnore(trueLevel);
            float effectiveArmor = target.m_21230_();
            // Bonus damage grows with the target's armor value from m_21230_. Worked example: 20
            // armor with a 0.5 ignore fraction gives 20 × 0.5 × 0.04 = 0.4 extra damage. A target
            // with 0 armor gets nothing from this part.
            float bonusFromIgnore = effectiveArmor * armorIgnoreFrac * 0.04f; // each ignored armor point adds 0.04
            damage += bonusFromIgnore;
            // The flat hearts bonus applies only while RevealedTicks is above zero. That timer can
            // come from an earlier Eagle Eye crit, from Echolocation, Observer's Lens or Clarity,
            // or from a crit on this same hit, since Eagle Eye runs first.
            if (target.getPersistentData().m_128451_("RevealedTicks") > 0) {
                damage += TrueStrikeEnchantment.getBonusDamageHearts(trueLevel) * 2.0f;
            }
        }

        // ── HARMONIC EDGE (Sound) ─────────────────────────────────────────
        // Each successive hit on same target adds a stacking % bonus (max 5 stacks)
        int harmonicLevel = EnchantmentHelper.m_44843_(ModEnchantments.HARMONIC_EDGE.get(), weapon);
        if (harmonicLevel > 0) {
            CompoundTag attackerData = attacker.getPersistentData();
            // The last target id and the stack count are stored on the attacker, not on the
            // target. Hitting a different entity resets the count to 1, and a missing id reads as
            // 0.
            int lastTargetId = attackerData.m_128451_("HarmonicEdge_TargetId");
            int stacks = attackerData.m_128451_("HarmonicEdge_Stacks");
            if (lastTargetId == target.m_19879_()) {
                stacks = Math.min(stacks + 1, 5);
            } else {
                stacks = 1;
            }
            attackerData.m_128405_("HarmonicEdge_TargetId", target.m_19879_());
            attackerData.m_128405_("HarmonicEdge_Stacks", stacks);
            // The first hit on a target has stacks = 1, so it gets no bonus. Example: if
            // getDamagePerStack returned 0.1, the third straight hit on one target would have
            // stacks 3, bonus 0.2, and damage ×1.2. The cap of 5 limits the bonus to four
            // per-stack steps.
            float bonus = HarmonicEdgeEnchantment.getDamagePerStack(harmonicLevel) * (stacks - 1);
            damage *= (1.0f + bonus);
        }

        // ── PHASE STRIKE (Touch) ──────────────────────────────────────────
        // % of target armor ignored (same mechanic as true strike but pure touch theme)
        int phaseLevel = EnchantmentHelper.m_44843_(ModEnchantments.PHASE_STRIKE.get(), weapon);
        if (phaseLevel > 0) {
            float ignFrac = PhaseStrikeEnchantment.getArmorIgnore(phaseLevel);
            // Uses the same 0.04-per-armor-point rule as True Strike. Both bonuses add up when a
            // weapon carries both enchantments.
            damage += target.m_21230_() * ignFrac * 0.04f;
        }

        // ── BLOOD PACT (Taste) ────────────────────────────────────────────
        // If target below 50% HP: 30% chance of bonus damage
        int bloodPactLevel = EnchantmentHelper.m_44843_(ModEnchantments.BLOOD_PACT.get(), weapon);
        if (bloodPactLevel > 0) {
            // The health fraction is current health over max health, so a target at 8 of 20 has
            // 0.4 and qualifies. Even then, only 30% of such hits get the multiplier.
            float healthFraction = target.m_21223_() / target.m_21233_();
            if (healthFraction < 0.5f && RNG.nextFloat() < 0.30f) {
                damage *= (1.0f + BloodPactEnchantment.getBonusDamage(bloodPactLevel));
            }
        }

        // ── VAMPIRIC (Taste) ──────────────────────────────────────────────
        // Heal on every hit
        int vampLevel = EnchantmentHelper.m_44843_(ModEnchantments.VAMPIRIC.get(), weapon);
        if (vampLevel > 0) {
            // The heal amount is given in hearts and doubled into health points. Vampiric and Life
            // Leech each heal on every processed hit, independently, so a weapon with both heals
            // twice.
            attacker.m_5634_(VampiricEnchantment.getHealHearts(vampLevel) * 2.0f);
        }

        // ── LIFE LEECH (Smell) ────────────────────────────────────────────
        int leechLevel = EnchantmentHelper.m_44843_(ModEnchantments.LIFE_LEECH.get(), weapon);
        if (leechLevel > 0) {
            attacker.m_5634_(LifeLeechEnchantment.getHealHearts(leechLevel) * 2.0f);
        }

        // ── HEMORRHAGE (Taste) ────────────────────────────────────────────
        int hemLevel = EnchantmentHelper.m_44843_(ModEnchantments.HEMORRHAGE.get(), weapon);
        if (hemLevel > 0) {
            // Works out the current Bleeding amplifier: -1 when the target has no Bleeding, the
            // running amplifier when it has, and 0 if the effect lookup returns null despite the
            // check.
            int existingAmplifier = target.m_21023_(ModEffects.BLEEDING.get())
                    ? target.m_21124_(ModEffects.BLEEDING.get()) != null
                    ? target.m_21124_(ModEffects.BLEEDING.get()).m_19564_() : 0 : -1;
            // Each hit raises the amplifier by one up to getMaxStacks − 1. Worked example: with a
            // max of 3 stacks, hits go −1→0, 0→1, 1→2, then stay at 2. Each application also
            // resets the bleed duration.
            int newAmp = Math.min(existingAmplifier + 1, HemorrhageEnchantment.getMaxStacks(hemLevel) - 1);
            target.m_7292_(new MobEffectInstance(ModEffects.BLEEDING.get(),
                    HemorrhageEnchantment.getBleedTicks(hemLevel), newAmp, false, true));
        }

        // ── TRACKER'S MARK (Smell) ────────────────────────────────────────
        int trackerLevel = EnchantmentHelper.m_44843_(ModEnchantments.TRACKERS_MARK.get(), weapon);
        if (trackerLevel > 0) {
            // Applies the mark and stores the track range on the target's persistent data. A later
            // hit with a different level overwrites the range.
            target.m_7292_(new MobEffectInstance(ModEffects.SCENT_MARKED.get(),
                    TrackersMarkEnchantment.getMarkDurationTicks(trackerLevel), 0, false, false));
            target.getPersistentData().m_128405_("ScentMarkRange",
                    TrackersMarkEnchantment.getTrackRange(trackerLevel));
        }

        // ══════════════════════════════════════════════════════════════════
        // CURSED COMBAT ENCHANTMENTS (weapon-type)
        // ══════════════════════════════════════════════════════════════════

        // ── CURSED POWER ───────────────────────────────────────────────────
        // 1.5× melee damage. Debuff on each hit, chosen by the weapon's debuff index
        if (EnchantmentHelper.m_44843_(ModEnchantments.CURSED_POWER.get(), weapon) > 0) {
            // The debuff index is read from the weapon's own tag, so it travels with the item, not
            // the player.
            int debuffIdx = weapon.m_41784_().m_128451_("CursedPower_Debuff");
            // With index 4, a 15% roll cancels the whole hit and returns. In that case the event
            // amount is never set and all effects after this point are skipped. Heals, Bleeding
            // and marks applied above this line still stay in effect.
            if (debuffIdx == 4 && RNG.nextFloat() < 0.15f) { event.setCanceled(true); return; }
            damage *= 1.5f;
            // The multiplier is applied before the debuff, and applyCursedPowerDebuff only applies
            // the effect for the index already stored. Index 2 works here as a marker that
            // onCursedPowerKnockback reads.
            applyCursedPowerDebuff(attacker, weapon);
        }

        // ── RESONANT STRIKE (Sound) – sonic shockwave on hit ──────────────
        int resonantLevel = EnchantmentHelper.m_44843_(ModEnchantments.RESONANT_STRIKE.get(), weapon);
        if (resonantLevel > 0) {
            float radius = ResonantStrikeEnchantment.getShockwaveRadius(resonantLevel);
            float sonicDmg = ResonantStrikeEnchantment.getSonicDamageHearts(resonantLevel) * 2.0f;
            int deafTicks = ResonantStrikeEnchantment.getDeafenTicks(resonantLevel);
            // Collects living entities in a box around the target, grown by the shockwave radius.
            // The attacker and the primary target are left out, so neither takes the sonic damage,
            // although the target is deafened separately below.
            List<LivingEntity> nearby = attacker.m_9236_().m_6443_(
                    LivingEntity.class,
                    new AABB(target.m_20183_()).m_82400_(radius),
                    e -> e != attacker && e != target);
            // This damage is dealt while DAMAGE_REENTRANT is set. The resulting damage events on
            // bystanders, including players, therefore skip both enchantment passes.
            for (LivingEntity e : nearby) {
                e.m_6469_(attacker.m_9236_().m_269111_().m_269285_(attacker), sonicDmg);
                e.m_7292_(new MobEffectInstance(ModEffects.DEAFENED.get(), deafTicks, 0, false, true));
            }
            // Also deafen the target itself
            target.m_7292_(new MobEffectInstance(ModEffects.DEAFENED.get(), deafTicks, 0, false, true));
        }

        // ── CURSED PRECISION ───────────────────────────────────────────────
        // 60% chance of double damage. Rolling debuff on every hit.
        // Debuff rotates through 6 options so it never stagnates.
        if (EnchantmentHelper.m_44843_(ModEnchantments.CURSED_PRECISION.get(), weapon) > 0) {
            // The 60% roll doubles the running value after all earlier bonuses. Stacked with an
            // Eagle Eye crit, a single hit can reach ×4.
            if (RNG.nextFloat() < 0.60f) {
                damage *= 2.0f;
            }
            // Always apply and advance the debuff rotation
            applyCursedPrecisionDebuff(attacker, weapon);
        }

        // ── VENOMOUS (Smell) ──────────────────────────────────────────────
        int venomLevel = EnchantmentHelper.m_44843_(ModEnchantments.VENOMOUS.get(), weapon);
        if (venomLevel > 0) {
            // Applies MobEffects.f_19614_ with duration and amplifier taken from the level. A new
            // application replaces a weaker one, as the game handles that effect.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19614_,
                    VenomousEnchantment.getPoisonTicks(venomLevel),
                    VenomousEnchantment.getPoisonAmplifier(venomLevel), false, true));
        }

        // ── IMPACT (Touch) ────────────────────────────────────────────────
        int impactLevel = EnchantmentHelper.m_44843_(ModEnchantments.IMPACT.get(), weapon);
        if (impactLevel > 0) {
            float kb = ImpactEnchantment.getExtraKnockback(impactLevel);
            // Extra knockback is halved before it is applied. The last two arguments are built
            // from the attacker's and target's coordinates.
            target.m_147240_(kb * 0.5f, attacker.m_20185_() - target.m_20185_(), attacker.m_20189_() - target.m_20189_());
            if (ImpactEnchantment.appliesStun(impactLevel)) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 3, false, false));
            }
        }

        // ── CURSED REACH ──────────────────────────────────────────────────
        // +3 reach (applied in onLivingTick); rotating debuff on the attacker per hit
        int cursedReachLevel = EnchantmentHelper.m_44843_(ModEnchantments.CURSED_REACH.get(), weapon);
        if (cursedReachLevel > 0) {
            // Only the per-hit penalty is applied here. The +3 reach modifiers are kept up every
            // tick in onLivingTick while the weapon stays enchanted.
            applyCursedReachDebuff(attacker, weapon);
        }

        // The single write-back of the combined damage. Any early return above this line leaves
        // the event amount as it was.
        event.setAmount(damage);
    }

    // ═══════════════════════════════════════════════════════════════════════
    // INCOMING DAMAGE
    // When the PLAYER takes damage: apply incoming defensive enchant effects.
    // ═══════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onPlayerReceivesDamage(LivingHurtEvent event) {
        // Only players receive the defensive effects. Damage events on other entities return at
        // once.
        if (!(event.getEntity() instanceof Player victim)) return;
        if (victim.m_9236_().m_5776_()) return;
        // Same thread-local flag as the outgoing path. Cursed self-damage inflicted on the
        // attacker during applyOutgoingEnchantments therefore skips that player's own defensive
        // enchantments.
        if (DAMAGE_REENTRANT.get()) return;
        DAMAGE_REENTRANT.set(true);
        try {
            applyIncomingEnchantments(event, victim);
        } finally {
            DAMAGE_REENTRANT.set(false);
        }
    }

    /**
     * The order matters, because each step sees the amount left by the steps before it. The dodge
     * cancels everything, fall reduction shrinks the amount, and the barrier absorbs what remains.
     * Only then do Crimson Guard, Echo Guard, Phase Sight and the Fortitude stagger react to the
     * hit. A cancel at any of the first three steps returns before the later reactions run.
     */
    private static void applyIncomingEnchantments(LivingHurtEvent event, Player victim) {

        // ── PHANTOM STEP (Sight) – dodge chance ──────────────────────────
        int phantomLevel = getArmorEnchantLevel(victim, ModEnchantments.PHANTOM_STEP.get());
        // A dodge cancels the event and returns before any cooldown-based effect can fire, so
        // dodged hits use no cooldowns.
        if (phantomLevel > 0 && RNG.nextFloat() < PhantomStepEnchantment.getDodgeChance(phantomLevel)) {
            event.setCanceled(true);
            return;
        }

        // ── GRAVITY BOOTS (Touch) – fall damage reduction ─────────────────
        if (event.getSource().m_276093_(DamageTypes.f_268671_)) {
            // Only the boots slot is checked, and only for fall damage matched through
            // DamageTypes.f_268671_.
            ItemStack boots = victim.m_6844_(EquipmentSlot.FEET);
            int gravLevel = EnchantmentHelper.m_44843_(ModEnchantments.GRAVITY_BOOTS.get(), boots);
            if (gravLevel > 0) {
                float reduction = GravityBootsEnchantment.getFallDamageReduction(gravLevel);
                // A reduction of 1.0 or more cancels the fall outright instead of setting the
                // amount to zero or less. Below that, the amount is scaled; for example, 0.6 turns
                // 10 fall damage into 4.
                if (reduction >= 1.0f) {
                    event.setCanceled(true);
                    return;
                }
                event.setAmount(event.getAmount() * (1.0f - reduction));
            }
        }

        // ── FORCE BARRIER (Touch) – absorb before HP ─────────────────────
        int barrierLevel = getArmorEnchantLevel(victim, ModEnchantments.FORCE_BARRIER.get(), EquipmentSlot.CHEST);
        // Only the chest slot is consulted. The pool itself is stored in persistent data and is
        // filled by the tick handler.
        if (barrierLevel > 0) {
            CompoundTag data = victim.getPersistentData();
            float remaining = data.m_128457_("ForceBarrierHP");
            if (remaining > 0) {
                // Worked example: with a pool of 4 and a hit of 6, 4 is absorbed, the pool drops
                // to 0 and 2 damage gets through. With a pool of 8, the same hit leaves 2 in the
                // pool and the hit is cancelled.
                float absorbed = Math.min(remaining, event.getAmount());
                data.m_128350_("ForceBarrierHP", remaining - absorbed);
                // Any absorption restarts the recharge countdown. The tick handler refills the
                // pool only after the countdown reaches zero, so repeated hits keep the barrier
                // from refilling.
                data.m_128405_("ForceBarrierCD", ForceBarrierEnchantment.getRechargeTicks(barrierLevel));
                event.setAmount(event.getAmount() - absorbed);
                // When the barrier takes the whole hit, the event is cancelled and the later
                // effects do not trigger on it.
                if (event.getAmount() <= 0) { event.setCanceled(true); return; }
            }
        }

        // ── CRIMSON GUARD (Taste) ────────────────────────────────────────
        int crimsonLevel = getArmorEnchantLevel(victim, ModEnchantments.CRIMSON_GUARD.get(), EquipmentSlot.CHEST);
        if (crimsonLevel > 0) {
            CompoundTag data = victim.getPersistentData();
            int cd = data.m_128451_("CrimsonGuardCD");
            // Fires only when the cooldown, counted down each tick in onLivingTick, has reached
            // zero. The cooldown is then reset, so rapid hits give regeneration once per cooldown
            // window.
            if (cd <= 0) {
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19605_,
                        CrimsonGuardEnchantment.getRegenTicks(crimsonLevel),
                        CrimsonGuardEnchantment.getRegenAmplifier(crimsonLevel), false, true));
                // The cooldown is stored as a tick count. With a value of 200, the next
                // regeneration can come no sooner than 200 ticks later.
                data.m_128405_("CrimsonGuardCD", CrimsonGuardEnchantment.getCooldownTicks(crimsonLevel));
            }
        }

        // ── ECHO GUARD (Sound) ────────────────────────────────────────────
        int echoGuardLevel = getArmorEnchantLevel(victim, ModEnchantments.ECHO_GUARD.get(), EquipmentSlot.CHEST);
        if (echoGuardLevel > 0) {
            CompoundTag data = victim.getPersistentData();
            int cd = data.m_128451_("EchoGuardCD");
            // The pulse is also gated on its own tick-counted cooldown, which is separate from
            // Crimson Guard's.
            if (cd <= 0) {
                float radius = EchoGuardEnchantment.getRadius(echoGuardLevel);
                float dmg = EchoGuardEnchantment.getDamageHearts(echoGuardLevel) * 2.0f;
                // Only entities that SpellTargetFilter.isHostile accepts relative to the victim
                // are hit. Each is damaged and then pushed with a fixed strength of 1.5.
                List<LivingEntity> nearby = victim.m_9236_().m_6443_(
                        LivingEntity.class,
                        new AABB(victim.m_20183_()).m_82400_(radius),
                        e -> e != victim && SpellTargetFilter.isHostile(victim, e));
                for (LivingEntity e : nearby) {
                    e.m_6469_(victim.m_9236_().m_269111_().m_269285_(victim), dmg);
                    e.m_147240_(1.5, victim.m_20185_() - e.m_20185_(), victim.m_20189_() - e.m_20189_());
                }
                // The cooldown is set after the loop, whether or not any hostile entity was found,
                // so a pulse with no targets still uses it.
                data.m_128405_("EchoGuardCD", EchoGuardEnchantment.getCooldownTicks(echoGuardLevel));
            }
        }

        // ── PHASE SIGHT – manifest glow (defensive) ───────────────────────
        int phaseSightLevel = EnchantmentHelper.m_44843_(ModEnchantments.PHASE_SIGHT.get(), victim.m_6844_(EquipmentSlot.HEAD));
        // Phase Sight is only checked on the head slot.
        if (phaseSightLevel > 0) {
            int existing = victim.getPersistentData().m_128451_("PhaseSightTicks");
            // Keeps the larger of the current timer and 60, so a hit extends a shorter timer but
            // never cuts a longer one.
            victim.getPersistentData().m_128405_("PhaseSightTicks", Math.max(existing, 60));
        }

        // ── CURSED FORTITUDE – already applied as attribute; stagger chance on hit ─
        int fortHitLevel = getArmorEnchantLevel(victim, ModEnchantments.CURSED_FORTITUDE.get());
        // A 20% chance per hit that does not return early applies a 30-tick f_19597_ effect to the
        // wearer.
        if (fortHitLevel > 0 && RNG.nextFloat() < 0.20f) {
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 0, false, false));
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // SHARED TICK – per-tick (server) enchantment passives
    // ═══════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Runs for every living entity each tick. Most work is limited to ServerPlayer instances.
        LivingEntity living = event.getEntity();
        // Non-players only count down RevealedTicks, so marks placed by Eagle Eye or the reveal
        // enchantments expire on mobs too.
        if (!(living instanceof ServerPlayer player)) {
            // Non-player entities only run the reveal countdown.
            if (!living.m_9236_().m_5776_()) {
                // Decrements by one per tick. A 200-tick mark from Eagle Eye therefore lasts 200
                // server ticks, and the value never drops below zero.
                int mobRevealTicks = living.getPersistentData().m_128451_("RevealedTicks");
                if (mobRevealTicks > 0) living.getPersistentData().m_128405_("RevealedTicks", mobRevealTicks - 1);
            }
            return;
        }

        // ── FORCE BARRIER: recharge timer ─────────────────────────────────
        int barrierLevel = getArmorEnchantLevel(player, ModEnchantments.FORCE_BARRIER.get(), EquipmentSlot.CHEST);
        // The countdown and refill run only while chest-slot Force Barrier is present. With the
        // enchantment gone, the stored pool and countdown stay frozen.
        if (barrierLevel > 0) {
            CompoundTag data = player.getPersistentData();
            int cd = data.m_128451_("ForceBarrierCD");
            if (cd > 0) {
                data.m_128405_("ForceBarrierCD", cd - 1);
            } else {
                // Refill is all at once: after the countdown hits zero, the pool jumps straight to
                // max hearts × 2. With 3 max hearts, the pool becomes 6 even if it had 5 left.
                float maxAbsorb = ForceBarrierEnchantment.getMaxAbsorbHearts(barrierLevel) * 2.0f;
                float current = data.m_128457_("ForceBarrierHP");
                if (current < maxAbsorb) {
                    data.m_128350_("ForceBarrierHP", maxAbsorb);
                }
            }
        }

        // ── CRIMSON GUARD: cooldown ────────────────────────────────────────
        int crimsonCd = player.getPersistentData().m_128451_("CrimsonGuardCD");
        // These cooldowns tick down whether or not the enchanted armor is worn, so removing the
        // armor does not pause them.
        if (crimsonCd > 0) player.getPersistentData().m_128405_("CrimsonGuardCD", crimsonCd - 1);

        // ── ECHO GUARD: cooldown ───────────────────────────────────────────
        int echoCd = player.getPersistentData().m_128451_("EchoGuardCD");
        if (echoCd > 0) player.getPersistentData().m_128405_("EchoGuardCD", echoCd - 1);

        // ── MIASMA AURA (Smell) – refresh Poison/Nausea every 40 ticks ────
        if (player.f_19797_ % 40 == 0) {
            // The whole block runs only on ticks divisible by 40. Each run applies 80-tick
            // effects, so hostiles that stay in range never see the poison lapse between
            // refreshes.
            int miasmaLevel = getArmorEnchantLevel(player, ModEnchantments.MIASMA_AURA.get(), EquipmentSlot.CHEST);
            if (miasmaLevel > 0) {
                float radius = MiasmaAuraEnchantment.getRadius(miasmaLevel);
                int poisonAmp = MiasmaAuraEnchantment.getPoisonAmplifier(miasmaLevel);
                boolean nausea = MiasmaAuraEnchantment.appliesNausea(miasmaLevel);
                List<LivingEntity> nearby = player.m_9236_().m_6443_(
                        LivingEntity.class,
                        new AABB(player.m_20183_()).m_82400_(radius),
                        e -> e != player && SpellTargetFilter.isHostile(player, e));
                for (LivingEntity e : nearby) {
                    // The amplifier comes from the level. Nausea is added only when appliesNausea
                    // returns true for that level.
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 80, poisonAmp, false, true));
                    if (nausea) e.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 80, 0, false, true));
                }
            }
        }

        // ── ECHOLOCATION (Sound) – periodic glow ping ─────────────────────
        int echolocLevel = EnchantmentHelper.m_44843_(ModEnchantments.ECHOLOCATION.get(), player.m_6844_(EquipmentSlot.HEAD));
        // The ping interval is level-driven: the sound, marks and glow all fire only on ticks
        // divisible by getUpdateTicks.
        if (echolocLevel > 0 && player.f_19797_ % EcholocationEnchantment.getUpdateTicks(echolocLevel) == 0) {
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSoundEvents.ECHOLOCATION_PING.get(), SoundSource.PLAYERS, 0.5f, 0.9f + player.m_9236_().m_213780_().m_188501_() * 0.2f);
            // Every living entity in the box is pinged, friendly or not; only the player is
            // excluded.
            int range = EcholocationEnchantment.getRadius(echolocLevel);
            List<LivingEntity> nearby = player.m_9236_().m_6443_(LivingEntity.class,
                    new AABB(player.m_20183_()).m_82400_(range),
                    e -> e != player);
            for (LivingEntity e : nearby) {
                // Both the mark and the glow last interval + 10 ticks. With a 40-tick interval
                // each lasts 50 ticks, so they overlap the next ping instead of flickering off.
                e.getPersistentData().m_128405_("RevealedTicks", EcholocationEnchantment.getUpdateTicks(echolocLevel) + 10);
                e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, EcholocationEnchantment.getUpdateTicks(echolocLevel) + 10, 0, false, false));
            }
        }

        // ── CURSED SWIFTNESS – speed boost + penalties ────────────────────
        int swiftnessLevel = EnchantmentHelper.m_44843_(ModEnchantments.CURSED_SWIFTNESS.get(), player.m_6844_(EquipmentSlot.FEET));
        // The modifier is removed before every check, so taking the boots off removes the speed
        // boost on the next tick. Without the removal, adding the same UUID each tick would
        // collide with the existing one.
        AttributeInstance speedAttr = player.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            speedAttr.m_22120_(ENC_SPEED_UUID);
            if (swiftnessLevel > 0) {
                // A MULTIPLY_TOTAL of 0.40 raises the final speed by 40%, whatever the level. The
                // debuff helper runs every tick the boots carry the enchantment.
                speedAttr.m_22118_(new AttributeModifier(ENC_SPEED_UUID,
                        "cursed_swiftness", 0.40f, AttributeModifier.Operation.MULTIPLY_TOTAL));
                applyCursedSwiftnessDebuff(player);
            }
        }

        // ── GRAVITY BOOTS – knockback resistance + jump boost ─────────────
        ItemStack boots = player.m_6844_(EquipmentSlot.FEET);
        int gravBootsLevel = EnchantmentHelper.m_44843_(ModEnchantments.GRAVITY_BOOTS.get(), boots);
        AttributeInstance kbAttr = player.m_21051_(Attributes.f_22278_);
        if (kbAttr != null) {
            // The same remove-then-re-add pattern keeps the full knockback-resistance bonus in
            // step with the boots currently equipped.
            kbAttr.m_22120_(ENC_GRAVITY_UUID);
            if (gravBootsLevel > 0) {
                // Full knockback resistance while the boots are worn
                kbAttr.m_22118_(new AttributeModifier(ENC_GRAVITY_UUID,
                        "gravity_boots_kb", 1.0, AttributeModifier.Operation.ADDITION));
            }
        }
        // A 120-tick jump effect renewed every 100 ticks overlaps by 20 ticks, so the boost stays
        // on continuously when hasJumpBoost holds.
        if (GravityBootsEnchantment.hasJumpBoost(gravBootsLevel) && player.f_19797_ % 100 == 0) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 120, 1, true, false));
        }

        // ── GLOW / REVEAL countdown ───────────────────────────────────────
        int revealTicks = player.getPersistentData().m_128451_("RevealedTicks");
        // The player's own RevealedTicks is counted down here, because players returned from the
        // non-player branch above before it.
        if (revealTicks > 0) player.getPersistentData().m_128405_("RevealedTicks", revealTicks - 1);

        // ── SILENT STEP (Sound) – store sound reduction on player ─────────
        int silentLevel = EnchantmentHelper.m_44843_(ModEnchantments.SILENT_STEP.get(), player.m_6844_(EquipmentSlot.FEET));
        // Written every tick, including 0 when the boots lack Silent Step, so anything reading
        // SilentStepReduction sees the value reset as soon as the enchantment is gone.
        player.getPersistentData().m_128350_("SilentStepReduction",
                silentLevel > 0 ? SilentStepEnchantment.getSoundReduction(silentLevel) : 0f);

        // ── SANGUINE RESERVE (Taste) – extra max HP ───────────────────────
        int sanguineLevel = EnchantmentHelper.m_44843_(ModEnchantments.SANGUINE_RESERVE.get(), player.m_6844_(EquipmentSlot.OFFHAND));
        AttributeInstance maxHpAttr = player.m_21051_(Attributes.f_22276_);
        // The same UUID string is built on each call, so the removal below always targets the
        // modifier added on the previous tick.
        final UUID SANGUINE_UUID = UUID.fromString("ec000003-0001-0001-0001-000000000001");
        if (maxHpAttr != null) {
            maxHpAttr.m_22120_(SANGUINE_UUID);
            if (sanguineLevel > 0) {
                // Extra max health is hearts × 2. Three hearts adds 6 to the attribute, and
                // removing the offhand item drops it on the next tick.
                double extraHP = SanguineReserveEnchantment.getExtraHeartsMax(sanguineLevel) * 2.0;
                maxHpAttr.m_22118_(new AttributeModifier(SANGUINE_UUID,
                        "sanguine_reserve", extraHP, AttributeModifier.Operation.ADDITION));
            }
        }

        // ── OBSERVER'S LENS (Sight) – reveals invisible entities ──────────
        int obsLevel = EnchantmentHelper.m_44843_(ModEnchantments.OBSERVERS_LENS.get(), player.m_6844_(EquipmentSlot.HEAD));
        // Runs every 20 ticks and only targets entities for which m_20145_ is true. The 25-tick
        // mark and glow outlast the interval by 5 ticks.
        if (obsLevel > 0 && player.f_19797_ % 20 == 0) {
            int revealRange = ObserversLensEnchantment.getInvisibleRevealRange(obsLevel);
            player.m_9236_().m_6443_(LivingEntity.class,
                    new AABB(player.m_20183_()).m_82400_(revealRange),
                    e -> e != player && e.m_20145_())
                    .forEach(e -> {
                        // Writing RevealedTicks lets True Strike's revealed bonus apply to these
                        // entities as well.
                        e.getPersistentData().m_128405_("RevealedTicks", 25);
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 25, 0, false, false));
                    });
        }

        // ── CLARITY (Sight) – reveal nearby entities ─────────────────────
        int clarityLevel = EnchantmentHelper.m_44843_(ModEnchantments.CLARITY.get(), player.m_6844_(EquipmentSlot.OFFHAND));
        // Clarity refreshes every 10 ticks with 15-tick marks, so the overlap keeps each entity in
        // range marked continuously.
        if (clarityLevel > 0 && player.f_19797_ % 10 == 0) {
            int clarityRange = ClarityEnchantment.getDetectionRange(clarityLevel);
            player.m_9236_().m_6443_(LivingEntity.class,
                    new AABB(player.m_20183_()).m_82400_(clarityRange),
                    e -> e != player).forEach(e -> {
                        e.getPersistentData().m_128405_("RevealedTicks", 15);
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 15, 0, false, false));
                    });
        }

        // ── CURSED VISION – constant Glowing + rolling debuff ────────────
        // Debuff uses an internal timer that rotates through 6 options
        int cursedVisionLevel = EnchantmentHelper.m_44843_(ModEnchantments.CURSED_VISION.get(), player.m_6844_(EquipmentSlot.HEAD));
        // The glow pass runs every 20 ticks. The debuff check is nested inside and still fires,
        // because 200 is a multiple of 20. Changing the outer interval to a value that does not
        // divide 200 would stop the debuff from rolling.
        if (cursedVisionLevel > 0 && player.f_19797_ % 20 == 0) {
            // Always reveal nearby entities
            player.m_9236_().m_6443_(LivingEntity.class,
                    new AABB(player.m_20183_()).m_82400_(30.0),
                    e -> e != player)
                    .forEach(e -> e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 25, 0, false, false)));
            // Roll timed debuff every 200 ticks
            if (player.f_19797_ % 200 == 0) {
                CompoundTag data = player.getPersistentData();
                // The index advances before use and wraps at 6. With nothing stored yet it reads
                // 0, so the first roll applies case 1, and the sequence then runs 2, 3, 4, 5, 0.
                int debuffIdx = (data.m_128451_("CursedVision_Debuff") + 1) % 6;
                data.m_128405_("CursedVision_Debuff", debuffIdx);
                switch (debuffIdx) {
                    case 0 -> player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, true));
                    case 1 -> player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 60, 0, false, true));
                    case 2 -> player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0, false, true));
                    case 3 -> player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 0, false, true));
                    case 4 -> player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 1, false, true));
                    case 5 -> player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0, false, true));
                }
            }
        }

        // ── CURSED HARVEST – timer-based debuff rotation ─────────────────
        ItemStack mainHand = player.m_21205_();
        // Checked only every 200 ticks. The index lives on the held item's tag, so switching tools
        // changes which rotation advances.
        if (!mainHand.m_41619_() && player.f_19797_ % 200 == 0) {
            int harvestLevel = EnchantmentHelper.m_44843_(ModEnchantments.CURSED_HARVEST.get(), mainHand);
            if (harvestLevel > 0) {
                // Same advance-then-apply rotation as Cursed Vision. Index 3 is stored like the
                // others, and onCursedHarvestBlockBreak reads it to raise tool wear.
                int debuffIdx = (mainHand.m_41784_().m_128451_("CursedHarvest_Debuff") + 1) % 6;
                mainHand.m_41784_().m_128405_("CursedHarvest_Debuff", debuffIdx);
                switch (debuffIdx) {
                    case 0 -> player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 60, 1, false, true));
                    case 1 -> player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 40, 0, false, true));
                    case 2 -> player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0, false, true));
                    // No effect is applied for index 3. The stored index alone changes the wear
                    // roll in the block-break handler.
                    case 3 -> { /* higher tool wear chance – handled in block break */ }
                    case 4 -> player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 0, false, true));
                    case 5 -> player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2, false, true));
                }
            }
        }

        // ── SCENT MASK (Smell) – expose reduction ────────────────────────
        int scentMaskLevel = EnchantmentHelper.m_44843_(ModEnchantments.SCENT_MASK.get(), player.m_6844_(EquipmentSlot.HEAD));
        // Written every tick, including 0 when the helmet lacks Scent Mask, so the stored
        // reduction follows the current helmet.
        player.getPersistentData().m_128350_("ScentMaskReduction",
                scentMaskLevel > 0 ? ScentMaskEnchantment.getScentReduction(scentMaskLevel) : 0f);

        // ── PHASE SIGHT – manifest forms (see-through passive) ───────────
        int phaseSightLevel = EnchantmentHelper.m_44843_(ModEnchantments.PHASE_SIGHT.get(), player.m_6844_(EquipmentSlot.HEAD));
        if (phaseSightLevel > 0) {
            // The timer set to at least 60 by an incoming hit is spent here one tick at a time.
            // Glow only happens while it is above zero.
            int phaseTicks = player.getPersistentData().m_128451_("PhaseSightTicks");
            if (phaseTicks > 0) {
                player.getPersistentData().m_128405_("PhaseSightTicks", phaseTicks - 1);
                int depth = PhaseSightEnchantment.getSeeDepth(phaseSightLevel);
                // The range grows by 4 blocks per depth step from a base of 8. For example, depth
                // 2 gives 8 + 8 = 16.
                int range = 8 + depth * 4;
                // Highlight all entities within range via Glowing
                if (player.f_19797_ % 5 == 0) {
                    // Every 5 ticks, 10-tick glow is applied to all entities in range, so the glow
                    // stays on until the timer runs out.
                    player.m_9236_().m_6443_(LivingEntity.class,
                            new AABB(player.m_20183_()).m_82400_(range),
                            e -> e != player)
                            .forEach(e -> e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 10, 0, false, false)));
                }
            }
        }

        // ── CURSED FORTITUDE – armor bonus + rolling debuff ──────────────
        int fortLevel = getArmorEnchantLevel(player, ModEnchantments.CURSED_FORTITUDE.get());
        // The UUID is distinct from all the others, so this +5 armor modifier can be removed and
        // re-added without touching the rest.
        final UUID FORTITUDE_UUID = UUID.fromString("ec000004-0001-0001-0001-000000000001");
        AttributeInstance armorAttr = player.m_21051_(Attributes.f_22284_);
        if (armorAttr != null) {
            // The modifier is removed every tick and re-added only while any armor piece carries
            // Cursed Fortitude.
            armorAttr.m_22120_(FORTITUDE_UUID);
            if (fortLevel > 0) {
                armorAttr.m_22118_(new AttributeModifier(FORTITUDE_UUID,
                        "cursed_fortitude", 5.0, AttributeModifier.Operation.ADDITION));
                // Rolling debuff every 200 ticks
                if (player.f_19797_ % 200 == 0) {
                    CompoundTag data2 = player.getPersistentData();
                    // Same rotation scheme as the other cursed effects, but the index is stored on
                    // the player, not on an item.
                    int debuffIdx = (data2.m_128451_("CursedFortitude_Debuff") + 1) % 6;
                    data2.m_128405_("CursedFortitude_Debuff", debuffIdx);
                    switch (debuffIdx) {
                        case 0 -> player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, true));
                        case 1 -> player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 60, 0, false, true));
                        case 2 -> player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 80, 0, false, true));
                        case 3 -> player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0, false, true));
                        case 4 -> player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 2, false, true));
                        case 5 -> player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 120, 1, false, true));
                    }
                }
            }
        }

        // ── CURSED REACH – block + entity reach via ForgeMod attributes ────
        int reachLevel = EnchantmentHelper.m_44843_(ModEnchantments.CURSED_REACH.get(), player.m_21205_());

        // Apply reach bonus to BOTH reach attributes every tick while the weapon is held.
        // The cursed debuff is applied per-hit in applyOutgoingEnchantments().
        AttributeInstance blockReachAttr = player.m_21051_(ForgeMod.BLOCK_REACH.get());
        // Either attribute may be absent, so each is handled in its own null-checked block.
        AttributeInstance entityReachAttr = player.m_21051_(ForgeMod.ENTITY_REACH.get());

        if (blockReachAttr != null) {
            // Always clean up first, then re-add if the weapon is still held
            blockReachAttr.m_22120_(ENC_REACH_BLOCK_UUID);
            // A flat +3 is added to block and entity reach while the stack from m_21205_ carries
            // Cursed Reach, at any level. The per-hit debuff rotation is in
            // applyCursedReachDebuff.
            if (reachLevel > 0) {
                blockReachAttr.m_22118_(new AttributeModifier(ENC_REACH_BLOCK_UUID,
                        "cursed_reach_block", 3.0, AttributeModifier.Operation.ADDITION));
            }
        }
        if (entityReachAttr != null) {
            entityReachAttr.m_22120_(ENC_REACH_ENTITY_UUID);
            if (reachLevel > 0) {
                entityReachAttr.m_22118_(new AttributeModifier(ENC_REACH_ENTITY_UUID,
                        "cursed_reach_entity", 3.0, AttributeModifier.Operation.ADDITION));
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // ENTITY DEATH – on-kill bonuses
    // ═══════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onEntityKilled(LivingDeathEvent event) {
        // Kills are credited only when the damage source resolves to a Player. The weapon is
        // whatever the killer holds at the moment of death.
        if (!(event.getSource().m_7639_() instanceof Player killer)) return;
        if (killer.m_9236_().m_5776_()) return;
        ItemStack weapon = killer.m_21205_();

        // FEAST (Taste)
        int feastLevel = EnchantmentHelper.m_44843_(ModEnchantments.FEAST.get(), weapon);
        // Hunger and saturation come from the level. The flat 2-point heal is added only when
        // healsOnKill is true for it.
        if (feastLevel > 0) {
            killer.m_36324_().m_38707_(FeastEnchantment.getHungerRestored(feastLevel),
                    FeastEnchantment.getSaturationRestored(feastLevel));
            if (FeastEnchantment.healsOnKill(feastLevel)) killer.m_5634_(2.0f);
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // BLOCK BREAK – Cursed Harvest drop-multiplier
    // ═══════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onCursedHarvestBlockBreak(BlockEvent.BreakEvent event) {
        // Skips events another listener has already cancelled, so this handler never breaks a
        // block that should stay.
        if (event.isCanceled()) return;
        Player player = event.getPlayer();
        if (player == null || player.m_9236_().m_5776_()) return;
        // Players for whom m_7500_ or m_5833_ is true get the normal break.
        if (player.m_7500_() || player.m_5833_()) return;
        if (!(player.m_9236_() instanceof ServerLevel sl)) return;
        ItemStack tool = player.m_21205_();

        // From here on the break is replaced entirely: the event is cancelled, and this method
        // produces the drops, experience and tool wear itself.
        if (EnchantmentHelper.m_44843_(ModEnchantments.CURSED_HARVEST.get(), tool) <= 0) return;

        BlockState state = event.getState();
        BlockPos pos = event.getPos();

        // Respect correct tool requirement: only drop items if the tool can harvest this block.
        if (state.m_60834_() && !tool.m_41735_(state)) return;

        // Unless the tool already has Silk Touch or Fortune III, compute the
        // drops with a temporary copy of the tool that has Fortune III.
        int existingSilk    = EnchantmentHelper.m_44843_(Enchantments.f_44985_, tool);
        int existingFortune = EnchantmentHelper.m_44843_(Enchantments.f_44987_, tool);

        ItemStack dropTool = tool;
        // The Fortune boost is skipped when the tool already has Silk Touch, so silk-touched
        // blocks keep their normal drop, or when Fortune is already 3 or more.
        if (existingSilk == 0 && existingFortune < 3) {
            dropTool = tool.m_41777_();
            Map<Enchantment, Integer> enchs =
                    new HashMap<>(EnchantmentHelper.m_44831_(dropTool));
            // Only the copy gets Fortune III. The real tool's enchantments stay as they were,
            // while the loot and experience calls below see the boosted copy.
            enchs.put(Enchantments.f_44987_, 3);
            EnchantmentHelper.m_44865_(enchs, dropTool);
        }

        // Capture block-entity BEFORE removing the block (needed for container drops)
        BlockEntity be = sl.m_7702_(pos);

        // Collect the vanilla loot drops with the (possibly boosted) tool
        List<ItemStack> drops =
                Block.m_49874_(state, sl, pos, be, player, dropTool);

        // Cancel vanilla so it doesn't double-fire, then destroy the block without drops
        event.setCanceled(true);
        // The block is destroyed with drops disabled after the loot is computed. The drops were
        // already collected from the state and the block entity captured above, so nothing is lost
        // or doubled.
        sl.m_46953_(pos, false, player);

        // Spawn all collected drops in the world
        for (ItemStack drop : drops) {
            // Each collected stack is spawned at the broken block's position.
            Block.m_49840_(sl, pos, drop);
        }

        // Drop block experience (e.g. ore XP orbs)
        state.m_60734_().m_213646_(state, sl, pos, dropTool, true);

        // Tool wear: 1/3 chance normally, 2/3 chance while debuff 3 is active
        int debuffIdx = tool.m_41784_().m_128451_("CursedHarvest_Debuff");
        // Tool wear uses the real tool's rotation index. Normally only a roll of 0 of 3 wears it.
        // While index 3 is active the roll is inverted, so 1 or 2 of 3 wears it.
        boolean takeDamage = (debuffIdx == 3) ? (sl.m_213780_().m_188503_(3) != 0) : (sl.m_213780_().m_188503_(3) == 0);
        // Only damageable tools take the single point of wear. The callback runs the break
        // handling for the main hand if the tool runs out.
        if (takeDamage && tool.m_41763_()) {
            tool.m_41622_(1, player, user -> user.m_21190_(InteractionHand.MAIN_HAND));
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // CURSED DEBUFF HANDLERS
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Apply the rolling debuff for cursed_precision.
     */
    private static void applyCursedPrecisionDebuff(Player attacker, ItemStack weapon) {
        // The current index is applied first and only then advanced, so a fresh weapon starts at
        // case 0. With index 5, case 5 is applied and 0 is stored.
        int debuffIdx = weapon.m_41784_().m_128451_("CursedPrecision_Debuff");
        switch (debuffIdx) {
            case 0 -> attacker.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 0, false, false));
            case 1 -> attacker.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 0, false, false));
            case 2 -> attacker.m_6469_(attacker.m_9236_().m_269111_().m_269425_(), 1.0f); // Minor recoil
            case 3 -> attacker.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 60, 0, false, false));
            case 4 -> attacker.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 40, 2, false, false));
            case 5 -> attacker.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 20, 0, false, false));
        }
        // Each hit moves the rotation forward, whether or not the 60% double-damage roll
        // succeeded.
        int next = (debuffIdx + 1) % 6;
        weapon.m_41784_().m_128405_("CursedPrecision_Debuff", next);
    }

    /**
     * Apply the debuff for cursed_power selected by the weapon's current debuff index.
     */
    private static void applyCursedPowerDebuff(Player attacker, ItemStack weapon) {
        // Unlike the precision and reach helpers, this one reads and applies the index but does
        // not write it.
        int debuffIdx = weapon.m_41784_().m_128451_("CursedPower_Debuff");
        switch (debuffIdx) {
            // Case 0 costs the weapon one point of durability per hit, only if the weapon can be
            // damaged.
            case 0 -> { if (weapon.m_41763_()) weapon.m_41622_(1, attacker, u -> u.m_21190_(InteractionHand.MAIN_HAND)); }
            case 1 -> attacker.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 5, 3, false, false));
            case 2 -> { /* knockback reduced – handled in onCursedPowerKnockback */ }
            case 3 -> attacker.m_6469_(attacker.m_9236_().m_269111_().m_269425_(), 1.0f);
            // These two branches do nothing here. Their effects come from the cancel roll in
            // applyOutgoingEnchantments and from the knockback hook.
            case 4 -> { /* chance to cancel the hit – handled in applyOutgoingEnchantments */ }
            case 5 -> attacker.m_6469_(attacker.m_9236_().m_269111_().m_269425_(), 2.0f);
        }
    }

    /**
     * Apply the rolling debuff for cursed_reach.
     * Each call advances the debuff index (0→1→…→5→0).
     */
    private static void applyCursedReachDebuff(Player attacker, ItemStack weapon) {
        // Rotates like the Cursed Precision helper: the stored index is applied, then advanced by
        // one and wrapped at 6.
        int debuffIdx = weapon.m_41784_().m_128451_("CursedReach_Debuff");
        switch (debuffIdx) {
            case 0 -> attacker.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, false, false));
            case 1 -> attacker.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 30, 0, false, false));
            case 2 -> attacker.m_6469_(attacker.m_9236_().m_269111_().m_269425_(), 1.0f);
            case 3 -> attacker.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 40, 1, false, false));
            case 4 -> attacker.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 60, 1, false, false));
            case 5 -> { attacker.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 2, false, false));
                        attacker.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 20, 1, false, false)); }
        }
        // The next index goes back onto the weapon's tag, so the rotation continues across
        // sessions and holders.
        int next = (debuffIdx + 1) % 6;
        weapon.m_41784_().m_128405_("CursedReach_Debuff", next);
    }

    /**
     * ═══════════════════════════════════════════════════════════════════════
     *  CURSED POWER – KNOCKBACK EVENT HOOK
     * ═══════════════════════════════════════════════════════════════════════
     */
    @SubscribeEvent
    public static void onCursedPowerKnockback(LivingKnockBackEvent event) {
        // The attacker is found through the knocked-back entity's m_21188_, not through the
        // event's damage source. The held weapon is the one checked at the time of the knockback.
        LivingEntity source = event.getEntity().m_21188_();
        if (!(source instanceof Player attacker)) return;
        ItemStack weapon = attacker.m_21205_();
        if (EnchantmentHelper.m_44843_(ModEnchantments.CURSED_POWER.get(), weapon) <= 0) return;
        int debuffIdx = weapon.m_41784_().m_128451_("CursedPower_Debuff");
        // Only index 2 changes knockback. The strength is multiplied by 0.6, so 1.0 becomes 0.6.
        if (debuffIdx == 2) {
            // Reduce the knockback when this debuff is active
            event.setStrength(event.getStrength() * 0.6f);
        }
    }

    /** Applies the debuff for cursed_swiftness while the boots are worn. */
    private static void applyCursedSwiftnessDebuff(Player player) {
        // The index is read from the boots' tag each tick. Boots with no stored index read 0,
        // which matches none of the cases below.
        ItemStack boots = player.m_6844_(EquipmentSlot.FEET);
        int debuffIdx = boots.m_41784_().m_128451_("CursedSwiftness_Debuff");
        // With index 1, any sneak is cancelled on the tick it is seen, and the pose is forced back
        // to STANDING.
        if (debuffIdx == 1 && player.m_6144_()) {
            // Interrupt sneaking
            player.m_20260_(false);
            player.m_20124_(Pose.STANDING);
        }
        // With index 4, particles are spawned at the player's feet every 5 ticks, only when the
        // level is a ServerLevel.
        if (debuffIdx == 4 && player.f_19797_ % 5 == 0 && player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 0.1, player.m_20189_(), 3, 0.15,
                    0.05, 0.15, 0.01);
        }
        // The remaining effects run once per second
        if (player.f_19797_ % 20 != 0) return;
        switch (debuffIdx) {
            case 2 -> {
                // Slipping: occasional random horizontal push
                if (RNG.nextFloat() < 0.20f) {
                    // Each horizontal component lies between −0.3 and 0.3. With the 20% check,
                    // about one push every five seconds while index 2 is active.
                    double slipX = (RNG.nextDouble() - 0.5) * 0.6;
                    double slipZ = (RNG.nextDouble() - 0.5) * 0.6;
                    player.m_5997_(slipX, 0, slipZ);
                }
            }
            // With index 5, a negative value is passed to m_38707_ once per second, which the
            // existing comment treats as a food drain.
            case 5 -> player.m_36324_().m_38707_(-1, 0f); // Food drain
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // HELPERS
    // ═══════════════════════════════════════════════════════════════════════

    /** Returns the first non-zero enchantment level found on the player's armor pieces. */
    private static int getArmorEnchantLevel(Player player, Enchantment enchantment) {
        // Slots are checked head, chest, legs, feet, in that order. If the helmet has level 1 and
        // the boots level 3, this returns 1; levels on different pieces are never added.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            int level = EnchantmentHelper.m_44843_(enchantment, player.m_6844_(slot));
            // Returns on the first piece with a level above zero, and 0 when no piece carries the
            // enchantment.
            if (level > 0) return level;
        }
        return 0;
    }

    /** Returns the enchantment level on a specific armor slot only. */
    private static int getArmorEnchantLevel(Player player, Enchantment enchantment, EquipmentSlot slot) {
        // Checks only the given slot, so enchantments read through this overload have no effect
        // when placed on other armor pieces.
        return EnchantmentHelper.m_44843_(enchantment, player.m_6844_(slot));
    }
}
