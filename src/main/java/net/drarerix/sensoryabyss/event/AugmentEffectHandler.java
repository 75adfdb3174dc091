/*
 * Applies augment effects for players who have a class. It reads up to four equipped augments from
 * the class-data capability and keeps every timer, counter and flag in the player's persistent
 * NBT. A server-side end-of-tick pass counts cooldowns down, rebuilds attribute modifiers and
 * writes the God Mode, Berserk Rage and Nightmare flags that the damage handlers read later.
 * Outgoing hits pass through a LOW-priority LivingDamageEvent handler that sums a damage
 * multiplier and heals the player. A LOWEST-priority handler on the same event can cancel a lethal
 * hit for Undying, and incoming hits are reshaped earlier in a HIGH-priority LivingHurtEvent
 * handler. Kills re-arm Undying, and kills of non-players can duplicate drops.
 */
package net.drarerix.sensoryabyss.event;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.progression.Augment;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Implements the mechanical effects of the augments.
 * <p>
 * Attach to:
 *   - outgoing-damage calculations (multiply, extra damage, crit, lifesteal)
 *   - incoming-damage calculations (evasion, second wind, immortal, glass-cannon)
 *   - tick (passive regen, aura effects, timer cleanup)
 *   - lethal damage and kill events (undying)
 * <p>
 * State is stored in player NBT via the persistent data tag.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class AugmentEffectHandler {

    // ── NBT keys ─────────────────────────────────────────────────────────────

    private static final String NBT_SECOND_WIND_CD   = "AUG_SecondWindCD";
    private static final String NBT_UNDYING_CD       = "AUG_UndyingCD";
    private static final String NBT_UNDYING_USED     = "AUG_UndyingUsed";
    private static final String NBT_IMMORTAL_CD      = "AUG_ImmortalCD";
    private static final String NBT_IMMORTAL_ACTIVE  = "AUG_ImmortalActive";

    // berserker / fury
    private static final String NBT_FURY_COUNTER     = "AUG_FuryCounter";
    private static final String NBT_BERSERKER_STACKS = "AUG_BerserkerStacks";
    private static final String NBT_BERSERKER_TIMER  = "AUG_BerserkerCombatTimer";

    private static final String NBT_GOD_MODE_ACTIVE  = "AUG_GodModeActive";
    private static final String NBT_BERSERK_RAGE_ON  = "AUG_BerserkRageActive";

    private static final String NBT_UNSTOPPABLE_WINDOW = "AUG_UnstoppableCcWindow";

    // attribute modifier UUIDs (unique, stable)
    private static final UUID AUG_ADAPTIVE_ARMOR = UUID.fromString("aa000001-0001-0001-0001-000000000001");
    private static final UUID AUG_BERSERKER_ATK  = UUID.fromString("aa000002-0001-0001-0001-000000000001");
    private static final UUID AUG_BERSERK_RAGE_ATK   = UUID.fromString("aa000003-0001-0001-0001-000000000001");
    private static final UUID AUG_BERSERK_RAGE_SPD   = UUID.fromString("aa000003-0001-0001-0001-000000000002");
    private static final UUID AUG_GOD_MODE_SPD   = UUID.fromString("aa000004-0001-0001-0001-000000000001");
    private static final UUID AUG_UNSTOPPABLE_MOD    = UUID.fromString("aa000005-0001-0001-0001-000000000001");

    // ── Per-tick passive processing ───────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerTickAugments(TickEvent.PlayerTickEvent event) {
        // Runs only in the end phase, so every countdown below drops by one per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        if (sp.m_9236_().m_5776_()) return;

        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!data.hasClass()) return;

            // Rebuilt from the capability each tick, so unequipping an augment takes effect on the
            // next tick through the else branches and the unconditional modifier removals below.
            Set<Augment> equipped = getEquippedAugments(data);
            CompoundTag pd = sp.getPersistentData();

            // Cooldowns are in ticks and stop at zero: 1200 is 60 s and 3600 is 3 min at 20 ticks
            // per second. IMMORTAL_ACTIVE counts down the 100-tick window that
            // onAugmentIncomingDamage reads.
            tickDown(sp, NBT_SECOND_WIND_CD);
            tickDown(sp, NBT_UNDYING_CD);
            tickDown(sp, NBT_IMMORTAL_CD);
            tickDown(sp, NBT_IMMORTAL_ACTIVE);

            // ── Berserker: attack speed stacks while in combat (max 20) ──────
            if (equipped.contains(Augment.BERSERKER)) {
                // Every outgoing hit refills this timer to 100, so stacks keep building for 100
                // ticks after the last hit and reset to zero once it runs out.
                int combatT   = pd.m_128451_("AUG_BerserkerCombatTimer");

                if (combatT > 0) {
                    pd.m_128405_("AUG_BerserkerCombatTimer", combatT - 1);
                    // A stack is gained only on ticks whose count is a multiple of 20, about one
                    // per second of combat, capped at 20.
                    if (sp.f_19797_ % 20 == 0) {
                        int staccount = Math.min(20, pd.m_128451_("AUG_BerserkerStacks") + 1);
                        pd.m_128405_("AUG_BerserkerStacks", staccount);
                    }
                } else {
                    // out of combat – drop all stacks
                    pd.m_128405_("AUG_BerserkerStacks", 0);
                }
                // Each stack is worth 0.02 in a MULTIPLY_BASE modifier: 5 stacks give 0.10 and the
                // cap of 20 gives 0.40.
                double atkBonus = pd.m_128451_("AUG_BerserkerStacks") * 0.02;
                applyAttackSpeedMod(sp, AUG_BERSERKER_ATK, "aug_berserker", atkBonus);
            } else {
                // Without the augment the modifier is removed each tick, so an earlier Berserker
                // bonus does not linger.
                removeAttr(sp, Attributes.f_22283_, AUG_BERSERKER_ATK);
            }

            // ── Regeneration: regen out of combat ────────────────────────────
            // a separate regen timer is refreshed by damage dealt or received
            if (equipped.contains(Augment.REGENERATION)) {
                // Both damage handlers set this to 100, but it is only counted down while
                // REGENERATION is equipped; without the augment it keeps its last value.
                int regenTimer = pd.m_128451_("AUG_RegenTimer");
                // >0 means "in combat"
                if (regenTimer > 0) {
                    pd.m_128405_("AUG_RegenTimer", regenTimer - 1);
                } else if (sp.f_19797_ % 60 == 0) {
                    // 1 HP every 3 seconds out of combat
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 0, false, false));
                }
            }

            // ── Adaptive Armor: +1 armor per nearby entity (max +6) ──────────
            AttributeInstance armorAttr = sp.m_21051_(Attributes.f_22284_);
            // The modifier is removed before any re-add, so the bonus always reflects this tick's
            // count and disappears when the augment is unequipped.
            if (armorAttr != null) {
                armorAttr.m_22120_(AUG_ADAPTIVE_ARMOR);
                if (equipped.contains(Augment.ADAPTIVE_ARMOR)) {
                    // Counts living entities other than the player that pass the filter inside the
                    // player's bounding box grown by 10 blocks on each side.
                    long nearby = sp.m_9236_()
                            .m_6443_(LivingEntity.class, sp.m_20191_().m_82400_(10.0),
                                    e -> e != sp && e.m_6084_())
                            .stream().count();
                    // Capped at 6: 9 nearby entities give +6, 2 give +2, and none adds no
                    // modifier.
                    double bonus = Math.min(6, nearby);
                    if (bonus > 0) {
                        armorAttr.m_22118_(new AttributeModifier(
                                AUG_ADAPTIVE_ARMOR, "aug_adaptive_armor", bonus,
                                AttributeModifier.Operation.ADDITION));
                    }
                }
            }

            // ── Berserk Rage: +50% dmg, doubled attack speed when HP < 50% ──
            boolean rageActive = equipped.contains(Augment.BERSERK_RAGE)
                    && sp.m_21223_() / sp.m_21233_() < 0.5f;
            // Stored so the outgoing-damage handler can add its +0.5 without recomputing the
            // health ratio. The flag reflects health at the end of the last tick.
            pd.m_128379_("AUG_BerserkRageActive", rageActive);

            AttributeInstance spdAttr = sp.m_21051_(Attributes.f_22279_);
            AttributeInstance atkAttr = sp.m_21051_(Attributes.f_22283_);
            // Both rage modifiers are stripped every tick. Only the attack one is re-added, and
            // only while the rage condition holds.
            if (spdAttr != null) spdAttr.m_22120_(AUG_BERSERK_RAGE_SPD);
            if (atkAttr != null) atkAttr.m_22120_(AUG_BERSERK_RAGE_ATK);

            // Below half health, for example 9 of 20, the 1.0 MULTIPLY_BASE modifier is added and
            // the three listed effects are removed on every tick the condition holds.
            if (rageActive) {
                if (atkAttr != null) {
                    atkAttr.m_22118_(new AttributeModifier(
                            AUG_BERSERK_RAGE_ATK, "aug_berserk_atk", 1.0,
                            AttributeModifier.Operation.MULTIPLY_BASE));
                }
                // cleanse debuffs while raging
                sp.m_21195_(MobEffects.f_19597_);
                sp.m_21195_(MobEffects.f_19613_);
                sp.m_21195_(MobEffects.f_19599_);
            }

            // ── God Mode: +100% dmg, +50% speed, life-steal when HP < 25% ───
            boolean godActive = equipped.contains(Augment.GOD_MODE)
                    && sp.m_21223_() / sp.m_21233_() < 0.25f;
            // God Mode's 0.25 threshold lies inside Berserk Rage's 0.5. With both equipped, a
            // player at 4 of 20 HP gets both flags and both multipliers.
            pd.m_128379_("AUG_GodModeActive", godActive);

            AttributeInstance godSpd = sp.m_21051_(Attributes.f_22279_);
            // Uses its own UUID on the same attribute as the rage speed modifier, so removing one
            // never strips the other.
            if (godSpd != null) godSpd.m_22120_(AUG_GOD_MODE_SPD);
            if (godActive && godSpd != null) {
                godSpd.m_22118_(new AttributeModifier(
                        AUG_GOD_MODE_SPD, "aug_god_speed", 0.50,
                        AttributeModifier.Operation.MULTIPLY_BASE));
            }

            // ── Unstoppable: cleanse CC; being CC'd opens a 3s bonus window ──
            if (equipped.contains(Augment.UNSTOPPABLE)) {
                // detect CC effects
                if (sp.m_21023_(MobEffects.f_19597_)
                        || sp.m_21023_(MobEffects.f_19613_)
                        || sp.m_21023_(MobEffects.f_19599_)
                        || sp.m_21023_(MobEffects.f_19610_)
                        || sp.m_21023_(MobEffects.f_19604_)) {
                    // Detection has to come before the removal below. Afterwards none of the
                    // listed effects remains, so only a fresh application reopens the window.
                    pd.m_128405_("AUG_UnstoppableCcWindow", 60); // 3s window
                }
                // Remove any active CC effects
                sp.m_21195_(MobEffects.f_19597_);
                sp.m_21195_(MobEffects.f_19613_);
                sp.m_21195_(MobEffects.f_19599_);
                sp.m_21195_(MobEffects.f_19610_);
                sp.m_21195_(MobEffects.f_19604_);
            }
            // Counted down after the possible refill to 60, so a window opened this tick reads 59
            // at the next hit. It decrements even without the augment.
            tickDown(sp, "AUG_UnstoppableCcWindow");

            // ── Nightmare: mark active for the outgoing damage bonus ───────
            pd.m_128379_("AUG_NightmareActive", equipped.contains(Augment.NIGHTMARE));
        });
    }

    // ── Damage dealt (outgoing) ───────────────────────────────────────────────

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onAugmentOutgoingDamage(LivingDamageEvent event) {
        // Runs at LOW priority on LivingDamageEvent, before the LOWEST-priority Undying check on
        // the same event type, so that check sees the amount multiplied here.
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;
        if (!(player instanceof ServerPlayer sp)) return;

        LivingEntity target = event.getEntity();
        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!data.hasClass()) return;

            Set<Augment> equipped = getEquippedAugments(data);
            // Players with no active augment skip everything, including the combat and regen timer
            // refreshes below.
            if (equipped.isEmpty()) return;

            CompoundTag pd    = sp.getPersistentData();
            float baseDmg     = event.getAmount();
            // Bonuses are summed into mult and applied once at the end. Only Fury Strikes
            // multiplies the running total, and Armor Breaker adds straight to the event amount.
            float mult        = 1.0f;

            // Berserker: increase attack speed is handled in tick; nothing here

            // Berserker combat timer gets refreshed on every outgoing hit
            pd.m_128405_("AUG_BerserkerCombatTimer", 100);

            // In-combat regen suppression
            // (see onAugmentIncomingDamage below)
            pd.m_128405_("AUG_RegenTimer", 100); // any damage dealt/received prevents regen

            // Lifesteal: heal 15% of damage dealt
            if (equipped.contains(Augment.LIFESTEAL)) {
                // This first heal uses the unmodified amount because mult is still 1. The
                // remainder for any increase is paid at the end, so total Lifesteal healing is 15%
                // of the final amount.
                sp.m_5634_(baseDmg * mult * 0.15f);
            }

            // God Mode: +100% damage and lifesteal
            if (pd.m_128471_("AUG_GodModeActive")) {
                mult += 1.0f;
                // This extra 30% is taken from baseDmg, so it does not grow with the other
                // bonuses.
                sp.m_5634_(baseDmg * 0.30f); // extra 30% lifesteal on top
            }

            // Berserk Rage: +50% attack damage
            if (pd.m_128471_("AUG_BerserkRageActive")) {
                mult += 0.5f;
            }

            // Executioner: +60% dmg vs targets < 30% HP
            if (equipped.contains(Augment.EXECUTIONER)
                    && target.m_21223_() / target.m_21233_() < 0.30f) {
                // Uses the target's health before this hit: 5 of 20 HP (0.25) qualifies, 6 of 20
                // (0.30) does not.
                mult += 0.60f;
            }

            // Fury Strikes: every 5th hit deals double
            if (equipped.contains(Augment.FURY_STRIKES)) {
                // The counter cycles 1, 2, 3, 4, 0, so the fifth hit wraps to 0 and doubles.
                // Because this multiplies rather than adds, a total of 1.6 from Executioner
                // becomes 3.2, while crits added afterwards are not doubled.
                int count = (pd.m_128451_("AUG_FuryCounter") + 1) % 5;
                pd.m_128405_("AUG_FuryCounter", count);
                if (count == 0) mult *= 2.0f;
            }

            // Critical Focus: 30% crit chance → +50% extra
            if (equipped.contains(Augment.CRITICAL_FOCUS)) {
                // Critical Focus and Perfect Critical roll independently, so with both equipped a
                // hit can gain 0.5, 1.5 or 2.0.
                if (sp.m_217043_().m_188501_() < 0.30f) {
                    mult += 0.50f;
                }
            }

            // Perfect Critical: 50% crit chance → +150% extra
            if (equipped.contains(Augment.PERFECT_CRITICAL)) {
                if (sp.m_217043_().m_188501_() < 0.50f) {
                    mult += 1.50f;
                }
            }

            // Armor Breaker: 40% armor pierce (add extra damage representing pierced armor)
            if (equipped.contains(Augment.ARMOR_BREAKER)) {
                // Extra damage is 1.6% of baseDmg per armor point. Armor 20 pierces 8, giving 10 ×
                // 8/25 = 3.2, so a 10-damage hit becomes 13.2 before mult is applied.
                float armor   = target.m_21230_();
                float pierced = armor * 0.40f;
                // convert pierced armor to extra damage (vanilla: ~4% damage per armor point)
                float pierceBonus = baseDmg * (pierced / 25.0f);
                event.setAmount(event.getAmount() + pierceBonus);
            }

            // Nightmare: +100% damage
            if (pd.m_128471_("AUG_NightmareActive")) mult += 1.0f;

            // Unstoppable: + 30% dmg while CC window is active
            if (equipped.contains(Augment.UNSTOPPABLE)
                    && pd.m_128451_("AUG_UnstoppableCcWindow") > 0) {
                mult += 0.30f;
            }

            // Arcane Mastery: +50% magic damage
            if (equipped.contains(Augment.ARCANE_MASTERY)) {
                // Only the two damage types checked on the source count; any other hit gets no
                // Arcane Mastery bonus.
                if (event.getSource().m_276093_(DamageTypes.f_268515_)
                        || event.getSource().m_276093_(DamageTypes.f_268530_)) {
                    mult += 0.50f;
                }
            }

            // Apply multiplier
            if (mult != 1.0f) {
                // Multiplies the current event amount, which already includes any Armor Breaker
                // bonus.
                event.setAmount(event.getAmount() * mult);
            }

            // (Lifesteal already applied above with pre-mult baseDmg)
            // Re-add only the extra lifesteal introduced by mult
            if (equipped.contains(Augment.LIFESTEAL)) {
                // Pays the difference between 15% of the final amount and 15% of the base. With
                // base 10 and mult 2 the final amount is 20, so 1.5 was healed earlier and 1.5 is
                // healed here, 3 in total.
                sp.m_5634_(event.getAmount() * 0.15f - baseDmg * 0.15f);
            }
        });
    }

    // ── Damage received (incoming) ────────────────────────────────────────────

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAugmentIncomingDamage(LivingHurtEvent event) {
        // LivingHurtEvent at HIGH priority runs before Forge's LivingDamageEvent, so these
        // reductions and cancellations happen before the outgoing and Undying handlers see the
        // hit.
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;
        if (!(player instanceof ServerPlayer sp)) return;

        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!data.hasClass()) return;

            Set<Augment> equipped = getEquippedAugments(data);
            if (equipped.isEmpty()) return;

            // The regen timer is refreshed before any cancel, so hits negated by Immortal or
            // Evasion still keep regeneration suppressed.
            CompoundTag pd = sp.getPersistentData();

            // Damage received refreshes regen out-of-combat timer
            pd.m_128405_("AUG_RegenTimer", 100);

            // Immortal: cancel all damage while active
            if (pd.m_128451_(NBT_IMMORTAL_ACTIVE) > 0) {
                // While the 100-tick Immortal window runs, every hit is cancelled before any other
                // augment is considered.
                event.setCanceled(true);
                return;
            }

            // Evasion: 20% dodge
            if (equipped.contains(Augment.EVASION)) {
                // A 20% roll. A dodged hit returns before Glass Cannon, God Mode, Second Wind or
                // Immortal are checked.
                if (sp.m_217043_().m_188501_() < 0.20f) {
                    event.setCanceled(true);
                    sp.m_5661_(Component.m_237113_("§aEvaded!"), true);
                    return;
                }
            }

            // Glass Cannon: +20% damage received
            if (equipped.contains(Augment.GLASS_CANNON)) {
                // Applied in sequence with God Mode: 10 damage becomes 12 here, then 6 after
                // halving.
                event.setAmount(event.getAmount() * 1.20f);
            }

            // God Mode: halve incoming damage
            if (pd.m_128471_(NBT_GOD_MODE_ACTIVE)) {
                event.setAmount(event.getAmount() * 0.50f);
            }

            // Second Wind: at < 30% HP heal 12 HP once every 60s
            if (equipped.contains(Augment.SECOND_WIND)) {
                // Health is checked before this hit lands, and the hit is not cancelled, so the 12
                // HP heal comes first and the hit still applies.
                if (pd.m_128451_(NBT_SECOND_WIND_CD) <= 0 && sp.m_21223_() / sp.m_21233_() < 0.30f) {
                    sp.m_5634_(12.0f);
                    pd.m_128405_(NBT_SECOND_WIND_CD, 1200); // 60 s cooldown
                    sp.m_5661_(Component.m_237113_("§aSecond Wind!"), true);
                }
            }

            // Immortal: at < 30% HP become invincible for 5s, 3 min cooldown
            if (equipped.contains(Augment.IMMORTAL)) {
                // Checked after Second Wind's heal. At 5 of 20 HP, Second Wind raises health to
                // 17, so Immortal does not trigger on the same hit.
                if (pd.m_128451_(NBT_IMMORTAL_CD) <= 0 && sp.m_21223_() / sp.m_21233_() < 0.30f) {
                    // The triggering hit is cancelled too, and the 3600-tick cooldown starts
                    // together with the 100-tick window.
                    event.setCanceled(true);
                    pd.m_128405_(NBT_IMMORTAL_ACTIVE, 100);  // 5s invincible
                    pd.m_128405_(NBT_IMMORTAL_CD, 3600);     // 3 min cooldown
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 100, 0));
                    sp.m_5661_(Component.m_237113_("§e✦ IMMORTAL!"), true);
                }
            }
        });
    }

    // ── Death interception (Undying) ──────────────────────────────────────────

    // LOWEST priority, handles lethal Undying after other damage modifiers
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onAugmentLethalDamage(LivingDamageEvent event) {
        // Skips hits already cancelled by handlers that ran earlier on this event.
        if (event.isCanceled()) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (sp.m_9236_().m_5776_()) return;

        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!data.hasClass()) return;

            CompoundTag pd = sp.getPersistentData();
            if (!getEquippedAugments(data).contains(Augment.UNDYING)) return;
            // Undying needs both an expired 1800-tick cooldown and a used flag that onAugmentKill
            // has cleared after a kill.
            if (pd.m_128451_(NBT_UNDYING_CD) > 0 || pd.m_128471_(NBT_UNDYING_USED)) return;

            float hp     = sp.m_21223_();
            float amount = event.getAmount();
            // Triggers when the final amount would bring health to zero or below: 6 HP against 6
            // damage triggers, 6 HP against 5.5 does not.
            if (hp - amount > 0) return;

            // Trigger Undying
        event.setCanceled(true);
            // After cancelling, health is set to 1, and each living entity other than the player
            // within 5 blocks of its bounding box takes 16 damage from a source built from the
            // player.
            sp.m_21153_(1.0f);
            pd.m_128379_(NBT_UNDYING_USED, true);
            pd.m_128405_(NBT_UNDYING_CD, 1800);  // 90 s cooldown
            sp.m_9236_().m_6443_(LivingEntity.class,
                            sp.m_20191_().m_82400_(5.0), e -> e != sp)
                    .forEach(e -> e.m_6469_(sp.m_269291_().m_269036_(null, sp), 16.0f));
            sp.m_5661_(Component.m_237113_("§c☠ Undying!"), true);
        });
    }

    // Undying "used" flag is cleared when the player gets a kill
    @SubscribeEvent
    public static void onAugmentKill(LivingDeathEvent event) {
        // Clears the Undying flag on any death credited to the player, including other players'
        // deaths; the cooldown still has to run out.
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        if (!(player instanceof ServerPlayer sp)) return;

        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!data.hasClass()) return;

            Set<Augment> equipped = getEquippedAugments(data);
            if (equipped.contains(Augment.UNDYING)) {
                sp.getPersistentData().m_128473_(NBT_UNDYING_USED);
            }
        });
    }

    // ── Treasure Hunter: double mob drops ─────────────────────────────────────
    @SubscribeEvent
    public static void onAugmentDrops(LivingDropsEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer sp)) return;
        // Drops of dying players are never duplicated.
        if (event.getEntity() instanceof Player) return;

        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!data.hasClass()) return;
            if (!getEquippedAugments(data).contains(Augment.TREASURE_HUNTER)) return;

            // Double each drop stack
            java.util.List<ItemEntity> extra = new ArrayList<>();
            // Copies go into a separate list and are added after the loop, because adding to the
            // drop collection while iterating it would break the loop. Each copy keeps the
            // original's position with a copied stack, so a stack of 3 gains another 3.
            for (ItemEntity ie : event.getDrops()) {
                extra.add(new ItemEntity(ie.m_9236_(),
                        ie.m_20185_(), ie.m_20186_(), ie.m_20189_(), ie.m_32055_().m_41777_()));
            }
            event.getDrops().addAll(extra);
        });
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    static Set<Augment> getEquippedAugments(IPlayerClassData data) {
        // EnumSet collapses duplicates, so the same augment in two slots counts once.
        Set<Augment> set = EnumSet.noneOf(Augment.class);
        // Reads slots 0 to 3, skipping null ids, ids starting with SC: and ids that fromId does
        // not resolve.
        for (int i = 0; i < 4; i++) {
            String id = data.getAugment(i);
            if (id == null) continue;

            // STANCE AUGMENTS ARE NOT ACTIVE AUGMENTS
            if (id.startsWith("SC:")) continue;

            Augment a = Augment.fromId(id);
            if (a != null) set.add(a);
        }
        return set;
    }

    /**
     * Decrements the integer stored at key by one and leaves zero or negative values unchanged.
     */
    private static void tickDown(ServerPlayer sp, String key) {
        int v = sp.getPersistentData().m_128451_(key);
        if (v > 0) sp.getPersistentData().m_128405_(key, v - 1);
    }

    /** Transient (non-persistent) modifier, cleared every tick and reapplied. */
    private static void applyAttackSpeedMod(ServerPlayer sp, UUID uuid, String name, double value) {
        AttributeInstance attr = sp.m_21051_(Attributes.f_22283_);
        if (attr == null) return;
        // Removing by UUID before adding keeps at most one modifier per UUID, and a value of zero
        // or less leaves none.
        attr.m_22120_(uuid);
        if (value > 0) {
            attr.m_22118_(new AttributeModifier(uuid, name, value,
                    AttributeModifier.Operation.MULTIPLY_BASE));
        }
    }

    /**
     * Removes the modifier with the given UUID, but only if the player has that attribute.
     */
    private static void removeAttr(ServerPlayer sp, Attribute attribute, UUID uuid) {
        AttributeInstance attr = sp.m_21051_(attribute);
        if (attr != null) attr.m_22120_(uuid);
    }
}
