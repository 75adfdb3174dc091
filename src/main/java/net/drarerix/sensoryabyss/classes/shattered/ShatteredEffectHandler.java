/*
 * Applies the augment and resonance-attunement effects of players whose affliction class is
 * THE_SHATTERED. Three Forge event subscribers drive it: the end-of-tick handler runs periodic
 * pulses, auras and countdown timers; the hurt handler scales and records damage the player takes;
 * the damage handler scales damage the player deals. Shared state lives in each player's
 * persistent data (timers, stored pain) and in attribute modifiers keyed by fixed UUIDs, so one
 * path can set a value that another later uses up or expires. Other class handlers call
 * onSenseSwitch, onMaterialShatterBurst and the accessors directly, and every augment test goes
 * through hasAugment.
 */
package net.drarerix.sensoryabyss.classes.shattered;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.DeafenedClass;
import net.drarerix.sensoryabyss.classes.NumbClass;
import net.drarerix.sensoryabyss.classes.ShatteredSenseMode;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class ShatteredEffectHandler {

    /**
     * Fixed UUIDs let each modifier be found again for removal or an existence check;
     * ATTUNEMENT_ARMOR is removed and re-added every 100 ticks so its amount follows progression.
     */
    private static final UUID ATTUNEMENT_ARMOR     = UUID.fromString("fe100002-0001-0001-0001-000000000001");
    /**
     * Used for both the speed and attack-damage modifiers; they sit on different attributes, so
     * sharing one UUID does not clash.
     */
    private static final UUID CONVERGENCE_STATS    = UUID.fromString("fe100003-0001-0001-0001-000000000001");
    /**
     * Added by onSenseSwitch and removed by the tick handler when the momentum timer runs out.
     */
    private static final UUID SENSE_MOMENTUM_SPEED = UUID.fromString("fe100004-0001-0001-0001-000000000001");

    /**
     * Persistent-data keys for per-tick countdowns; the tick handler and onSenseSwitch must use
     * the same key strings.
     */
    private static final String NBT_TOXIC_AURA_TIMER    = "SH_ToxicAuraTimer";
    private static final String NBT_SENSE_MOMENTUM_TIMER = "SH_SenseMomentumTimer";
    private static final String NBT_VOID_ECHO_TIMER     = "SH_VoidEchoTimer";

    // ══════════════════════════════════════════════════════════════════════════════════════
    //  PLAYER TICK
    // ══════════════════════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Forge fires this event at both START and END of each tick; keeping only END runs every
        // effect once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_5776_()) return;

        // Players without the capability are skipped by ifPresent.
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
            if (cap.getAfflictionClass() != IPlayerClassData.AfflictionClass.THE_SHATTERED) return;

            // Null means no attunement chosen; the helper throttles itself to every 100 ticks.
            ShatteredChoices.ResonanceAttunement attunement = ShatteredChoices.getResonanceAttunement(cap);
            if (attunement != null) {
                tickResonanceAttunement(player, cap, attunement);
            }

            // Every 100 ticks; applyOrRefreshModifier only adds a modifier when it is absent, so
            // repeated calls do not stack.
            if (ShatteredChoices.hasConvergence(cap) && player.f_19797_ % 100 == 0) {
                tickConvergenceStats(player);
            }

            if (hasAugment(cap, ShatteredChoices.ShatteredAugment.TOXIC_AURA.id)) {
                tickToxicAura(player);
            }

            // RESONANCE_NOVA — at max Resonance, pulse damage + knockback every 5s
            if (hasAugment(cap, ShatteredChoices.ShatteredAugment.RESONANCE_NOVA.id)) {
                // Pulses only while resonance is at or above the maximum and on ticks divisible by
                // 100, e.g. with max 10 and resonance 10 the pulse lands at ticks 100, 200 and so
                // on.
                int maxRes = DeafenedClass.getMaxResonance(player, cap);
                if (DeafenedClass.getResonance(player) >= maxRes && player.f_19797_ % 100 == 0) {
                    // The bounding box is grown by 6 on every side, so targets are picked from a
                    // cube, not a sphere, and only living monsters other than the player are hit.
                    player.m_9236_().m_6443_(LivingEntity.class,
                            player.m_20191_().m_82400_(6.0),
                            e -> e != player && e instanceof Monster && e.m_6084_()
                    ).forEach(e -> {
                        e.m_6469_(player.m_269291_().m_269075_(player), 4.0F);
                        // The direction arguments are the x and z offsets from the target to the
                        // player.
                        e.m_147240_(0.3,
                                player.m_20185_() - e.m_20185_(),
                                player.m_20189_() - e.m_20189_());
                    });
                }
            }

            // ABYSS_BORN — when below 30% HP, clear negative effects every second
            if (hasAugment(cap, ShatteredChoices.ShatteredAugment.ABYSS_BORN.id)) {
                // Threshold is 30% of maximum health, e.g. below 6 for a 20-health player; checked
                // once every 20 ticks.
                if (player.m_21223_() < player.m_21233_() * 0.3f && player.f_19797_ % 20 == 0) {
                    // Build a snapshot to avoid concurrent modification
                    ArrayList<MobEffectInstance> effects =
                            new ArrayList<>(player.m_21220_());
                    for (MobEffectInstance eff : effects) {
                        // Only effects whose type fails this check are removed, so per the heading
                        // beneficial effects stay.
                        if (!eff.m_19544_().m_19486_()) {
                            player.m_21195_(eff.m_19544_());
                        }
                    }
                }
            }

            // DEBUFF_LEECH — decrement cooldown timer
            if (hasAugment(cap, ShatteredChoices.ShatteredAugment.DEBUFF_LEECH.id)) {
                CompoundTag pd = player.getPersistentData();
                int leechCd = pd.m_128451_("SH_DebuffLeechCd");
                // Counts down one per tick and stops at zero.
                if (leechCd > 0) pd.m_128405_("SH_DebuffLeechCd", leechCd - 1);
            }

            // HEIGHTENED_HEARING — gain resonance when moving
            if (hasAugment(cap, ShatteredChoices.ShatteredAugment.HEIGHTENED_HEARING.id)) {
                if (player.f_19797_ % 20 == 0) {
                    // Checked once every 20 ticks, so this grants at most 1 resonance per 20
                    // ticks; a difference above 0.1 between the two fields counts as moving.
                    double moved = Math.abs(player.f_19787_ - player.f_19867_);
                    if (moved > 0.1) DeafenedClass.addResonance(player, cap, 1.0f);
                }
            }

            // ADAPTED_IMMUNE — periodically strip the effect
            if (hasAugment(cap, ShatteredChoices.ShatteredAugment.ADAPTED_IMMUNE.id)) {
                // Checked every 10 ticks, so a freshly applied effect of this type can last up to
                // 9 ticks before it is stripped.
                if (player.f_19797_ % 10 == 0 && player.m_21023_(MobEffects.f_19614_)) {
                    player.m_21195_(MobEffects.f_19614_);
                }
            }

            // VOID_ECHO — drive off the nearest monster, then wait for the cooldown
            if (hasAugment(cap, ShatteredChoices.ShatteredAugment.VOID_ECHO.id)) {
                // While the timer is positive it just counts down; at zero the echo is tried every
                // tick until a monster is found, and only then does the 60-tick cooldown start.
                int t = player.getPersistentData().m_128451_(NBT_VOID_ECHO_TIMER);
                if (t > 0) {
                    player.getPersistentData().m_128405_(NBT_VOID_ECHO_TIMER, t - 1);
                } else if (tickVoidEcho(player, cap)) {
                    player.getPersistentData().m_128405_(NBT_VOID_ECHO_TIMER, 60);
                }
            }

            // SENSE_MOMENTUM timer decay
            int momentumTimer = player.getPersistentData().m_128451_(NBT_SENSE_MOMENTUM_TIMER);
            // Runs whether or not SENSE_MOMENTUM is still held, so a speed modifier added earlier
            // still expires.
            if (momentumTimer > 0) {
                player.getPersistentData().m_128405_(NBT_SENSE_MOMENTUM_TIMER, momentumTimer - 1);
                // Value 1 means this tick drops the timer to 0, so the modifier is removed exactly
                // 60 ticks after onSenseSwitch set 60.
                if (momentumTimer == 1) {
                    AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
                    if (speed != null) speed.m_22120_(SENSE_MOMENTUM_SPEED);
                }
            }
        });
    }

    // ══════════════════════════════════════════════════════════════════════════════════════
    //  DAMAGE TAKEN
    // ══════════════════════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onShatteredIncomingDamage(LivingHurtEvent event) {
        // LivingHurtEvent fires before Forge applies armor and other reductions, so these
        // multipliers work on the pre-armor amount.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_5776_()) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
            if (cap.getAfflictionClass() != IPlayerClassData.AfflictionClass.THE_SHATTERED) return;

            // RESONANT_ARMOR — reduce damage by 10% at Resonance ≥ 8
            if (hasAugment(cap, ShatteredChoices.ShatteredAugment.RESONANT_ARMOR.id)) {
                // Fixed threshold of 8 resonance, not relative to the player's maximum.
                if (DeafenedClass.getResonance(player) >= 8) {
                    event.setAmount(event.getAmount() * 0.90f);
                }
            }

            // PAIN_CONDUIT — store 25% of incoming damage
            if (hasAugment(cap, ShatteredChoices.ShatteredAugment.PAIN_CONDUIT.id)) {
                // Stores a share of the amount after RESONANT_ARMOR but before THICK_SKIN and
                // ABYSS_BORN; e.g. a 10 hit with resonant armor stores 2.25 of the 9.
                float store = event.getAmount() * 0.25f;
                float current = player.getPersistentData().m_128457_("SH_PainConduitStored");
                // The stored total is capped at 20 and is spent in full on the player's next
                // outgoing hit.
                player.getPersistentData().m_128350_("SH_PainConduitStored",
                        Math.min(current + store, 20.0f));
            }

            // THICK_SKIN — flat 10% damage reduction while material intact
            if (hasAugment(cap, ShatteredChoices.ShatteredAugment.THICK_SKIN.id)) {
                if (cap.getCurrentMaterialHp() > 0.0f) {
                    // Reductions multiply together: 10 damage with RESONANT_ARMOR, THICK_SKIN and
                    // ABYSS_BORN becomes 10 × 0.9 × 0.9 × 0.7 = 5.67.
                    event.setAmount(event.getAmount() * 0.90f);
                }
            }

            // PHANTOM_THORNS — reflect 4 damage to attacker
            if (hasAugment(cap, ShatteredChoices.ShatteredAugment.PHANTOM_THORNS.id)) {
                if (cap.getCurrentMaterialHp() > 0.0f) {
                    // A source with no entity, or a non-living one, fails the instanceof test and
                    // reflects nothing.
                    Entity sourceEntity = event.getSource().m_7639_();
                    if (sourceEntity instanceof LivingEntity attacker) {
                        attacker.m_6469_(player.m_269291_().m_269374_(player), 4.0F);
                    }
                }
            }

            // ABYSS_BORN — reduce incoming damage by 30% when below 30% HP
            if (hasAugment(cap, ShatteredChoices.ShatteredAugment.ABYSS_BORN.id)) {
                // Health is read before this hit lands, so the hit that crosses 30% is not itself
                // reduced.
                if (player.m_21223_() < player.m_21233_() * 0.30f) {
                    event.setAmount(event.getAmount() * 0.70f);
                }
            }
        });
    }

    // ══════════════════════════════════════════════════════════════════════════════════════
    //  DAMAGE DEALT
    // ══════════════════════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onShatteredOutgoingDamage(LivingDamageEvent event) {
        // Fires for any target as long as the damage's source entity is a server player.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_5776_()) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
            if (cap.getAfflictionClass() != IPlayerClassData.AfflictionClass.THE_SHATTERED) return;

            // CONVERGENT_POWER — combined progression adds up to +50% damage
            float mult = 1.0f;
            ShatteredChoices.ResonanceAttunement attunement = ShatteredChoices.getResonanceAttunement(cap);
            if (attunement == ShatteredChoices.ResonanceAttunement.CONVERGENT_POWER) {
                long combined = ShatteredChoices.getCombinedProgression(cap);
                // One percent per 100 combined progression, e.g. 2500 gives +0.25; the +0.50 cap
                // is reached at 5000.
                float bonus = (combined / 100.0f) * 0.01f;
                mult += Math.min(0.50f, bonus);
            }

            // ABYSS_WALKER — in darkness (light < 7), +2% damage per missing light level, max +30%
            if (hasAugment(cap, ShatteredChoices.ShatteredAugment.ABYSS_WALKER.id)) {
                int light = player.m_9236_().m_46803_(player.m_20183_());
                if (light < 7) {
                    // Light 3 gives 12 missing levels and +0.24; light 0 gives exactly the +0.30
                    // cap, and light 6 gives +0.18.
                    int missing = 15 - light;
                    float darkBonus = Math.min(0.30f, missing * 0.02f);
                    mult += darkBonus;
                }
            }

            // PAIN_CONDUIT — add stored damage to outgoing hit
            if (hasAugment(cap, ShatteredChoices.ShatteredAugment.PAIN_CONDUIT.id)) {
                float stored = player.getPersistentData().m_128457_("SH_PainConduitStored");
                if (stored > 0) {
                    event.setAmount(event.getAmount() + stored);
                    // Stored damage is cleared once spent, so it boosts a single hit.
                    player.getPersistentData().m_128350_("SH_PainConduitStored", 0.0f);
                }
            }

            // ABYSS_BORN — +50% damage when below 30% HP
            if (hasAugment(cap, ShatteredChoices.ShatteredAugment.ABYSS_BORN.id)) {
                if (player.m_21223_() < player.m_21233_() * 0.30f) {
                    mult += 0.50f;
                }
            }

            // Skipped when no bonus applied, leaving the amount untouched.
            if (mult > 1.0f) {
                event.setAmount(event.getAmount() * mult);
            }

            // RESONANCE_SIPHON — gain 1 Resonance on kill
            if (hasAugment(cap, ShatteredChoices.ShatteredAugment.RESONANCE_SIPHON.id)) {
                LivingEntity siphonTarget = event.getEntity();
                // Compares the target's current health with the final amount before the damage is
                // applied, e.g. 5 health and a 6 hit counts as a kill.
                if (siphonTarget.m_21223_() - event.getAmount() <= 0.0f) {
                    DeafenedClass.addResonance(player, cap, 1.0f);
                }
            }
        });
    }

    // ══════════════════════════════════════════════════════════════════════════════════════
    //  SENSE SWITCH HOOK
    // ══════════════════════════════════════════════════════════════════════════════════════

    public static void onSenseSwitch(ServerPlayer player, IPlayerClassData cap, ShatteredSenseMode fromSense, ShatteredSenseMode toSense) {
        // Unlike the event handlers, there is no affliction-class check here; only the augment
        // tests gate each effect, and fromSense and toSense are not read.
        CompoundTag pd = player.getPersistentData();

        // SENSORY_STORM — fire the effect of every sense on each switch
        if (hasAugment(cap, ShatteredChoices.ShatteredAugment.SENSORY_STORM.id)) {
            // Fires the effect of every mode on each switch, not just the mode switched to.
            for (ShatteredSenseMode sense : ShatteredSenseMode.values()) {
                switch (sense) {
                    case SIGHT -> {
                        // Monsters within a 10-block grown box get a 40-tick, amplifier-0 effect
                        // with the ambient and visible flags both false.
                        player.m_9236_().m_6443_(LivingEntity.class,
                                player.m_20191_().m_82400_(10.0),
                                e -> e != player && e instanceof Monster
                        ).forEach(e -> e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 40, 0, false, false)));
                    }
                    case SOUND -> {
                        player.m_9236_().m_6443_(LivingEntity.class,
                                player.m_20191_().m_82400_(4.0),
                                e -> e != player && e instanceof Monster
                        ).forEach(e -> {
                            e.m_6469_(player.m_269291_().m_269075_(player), 4.0F);
                            // Knockback strength 0.5 is stronger than the 0.3 of RESONANCE_NOVA.
                            e.m_147240_(0.5,
                                    player.m_20185_() - e.m_20185_(),
                                    player.m_20189_() - e.m_20189_());
                        });
                    }
                    case TOUCH -> {
                        // Grant +4 absorption
                        player.m_7911_(player.m_6103_() + 4.0f);
                    }
                    case SMELL -> {
                        // Unlike the other branches this hits every living entity within 3 except
                        // the player, not just monsters; a per-entity check chooses which of two
                        // 40-tick effects it gets.
                        player.m_9236_().m_6443_(LivingEntity.class,
                                player.m_20191_().m_82400_(3.0),
                                e -> e != player
                        ).forEach(e -> {
                            if (e.m_21222_()) {
                                e.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 40, 0));
                            } else {
                                e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 40, 0));
                            }
                        });
                    }
                    // Runs once per switch with fixed arguments 2 and 0.3.
                    case TASTE -> player.m_36324_().m_38707_(2, 0.3f);
                }
            }
        }

        // SENSE_MOMENTUM — +20% speed for 3 seconds after any sense switch
        if (hasAugment(cap, ShatteredChoices.ShatteredAugment.SENSE_MOMENTUM.id)) {
            AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
            if (speed != null) {
                // Removing first lets repeated switches replace the modifier; adding a second
                // modifier with the same UUID would be rejected by the attribute.
                speed.m_22120_(SENSE_MOMENTUM_SPEED);
                // MULTIPLY_BASE adds 20% of the base value, e.g. a base of 0.1 gains 0.02.
                speed.m_22118_(new AttributeModifier(
                        SENSE_MOMENTUM_SPEED, "shattered_momentum", 0.20,
                        AttributeModifier.Operation.MULTIPLY_BASE));
                // Each switch restarts the 60-tick window counted down in onPlayerTick.
                pd.m_128405_(NBT_SENSE_MOMENTUM_TIMER, 60);
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════════════════════════
    //  RESONANCE ATTUNEMENT PER-TICK
    // ══════════════════════════════════════════════════════════════════════════════════════

    private static void tickResonanceAttunement(
            ServerPlayer player, IPlayerClassData cap,
            ShatteredChoices.ResonanceAttunement attunement) {
        // Runs only every 100 ticks, in step with the other attribute refreshes.
        if (player.f_19797_ % 100 != 0) return;
        long combined = ShatteredChoices.getCombinedProgression(cap);

        switch (attunement) {
            case SENSORY_SHIELD -> {
                // One armor per 200 combined progression, e.g. 1000 gives 5, capped at 10 from
                // 2000.
                float armorBonus = combined / 200.0f;
                armorBonus = Math.min(10.0f, armorBonus);
                AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
                if (armor != null) {
                    armor.m_22120_(ATTUNEMENT_ARMOR);
                    // At zero the old modifier is still removed and nothing is re-added.
                    if (armorBonus > 0f) {
                        armor.m_22118_(new AttributeModifier(
                                ATTUNEMENT_ARMOR, "shattered_attunement_armor",
                                armorBonus, AttributeModifier.Operation.ADDITION));
                    }
                }
            }
            case ADAPTIVE_RECOVERY -> {
                // Heals combined / 1000 every 100 ticks once combined reaches 500, e.g. 1500 heals
                // 0.75.
                float healTicks = combined / 500.0f;
                if (healTicks >= 1.0f) player.m_5634_(healTicks * 0.5f);
            }
            case CONVERGENT_POWER -> { /* handled in onShatteredOutgoingDamage */ }
        }
    }

    private static void tickConvergenceStats(ServerPlayer player) {
        // The first add fixes the value at 0.15; later calls never change it, and nothing here
        // removes it.
        applyOrRefreshModifier(player, Attributes.f_22279_,
                CONVERGENCE_STATS, "shattered_convergence_speed", 0.15);
        applyOrRefreshModifier(player, Attributes.f_22281_,
                CONVERGENCE_STATS, "shattered_convergence_damage", 0.15);
    }

    // ══════════════════════════════════════════════════════════════════════════════════════
    //  VOID ECHO — per-tick effect helper
    // ══════════════════════════════════════════════════════════════════════════════════════

    private static boolean tickVoidEcho(ServerPlayer player, IPlayerClassData cap) {
        int level = cap.getClassLevel();
        // Range by class level: 12 below 6, 18 from 6 to 9, 24 from 10, e.g. level 7 gives 18.
        double echoRange = level >= 10 ? 24.0 : level >= 6 ? 18.0 : 12.0;

        // The grown box is a cube, and the monster with the smallest distance to the player within
        // it is chosen.
        var nearestOpt = player.m_9236_().m_6443_(LivingEntity.class,
                        player.m_20191_().m_82400_(echoRange),
                        e -> e != player && e instanceof Monster && e.m_6084_())
                .stream()
                .min(Comparator.comparingDouble(e -> e.m_20270_(player)));

        if (nearestOpt.isEmpty()) return false;
        LivingEntity nearest = nearestOpt.get();
        // Unit vector from the player toward the monster, so the push sends it further away.
        Vec3 awayDir = nearest.m_20182_().m_82546_(player.m_20182_()).m_82541_();
        // Sets a fixed horizontal speed of 0.8 along that direction plus 0.2 upward, replacing its
        // current motion.
        nearest.m_20334_(
                awayDir.f_82479_ * 0.8, 0.2, awayDir.f_82481_ * 0.8);
        // Marks the monster in its own persistent data for 60 ticks alongside a 60-tick,
        // amplifier-2 hidden effect.
        nearest.getPersistentData().m_128405_("SH_Terrified", 60);
        nearest.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 2, false, false));
        // True tells onPlayerTick to start the 60-tick cooldown.
        return true;
    }

    // ══════════════════════════════════════════════════════════════════════════════════════
    //  TOXIC AURA — per-tick helper
    // ══════════════════════════════════════════════════════════════════════════════════════

    private static void tickToxicAura(ServerPlayer player) {
        CompoundTag pd = player.getPersistentData();
        // Same movement measure as HEIGHTENED_HEARING, but any change of 0.01 or more counts as
        // moving.
        double delta = Math.abs(player.f_19787_ - player.f_19867_);

        if (delta < 0.01) {
            int timer = pd.m_128451_(NBT_TOXIC_AURA_TIMER) + 1;
            pd.m_128405_(NBT_TOXIC_AURA_TIMER, timer);

            // The first pulse fires after 60 still ticks, then every 20 ticks (80, 100, …) while
            // still.
            if (timer >= 60 && timer % 20 == 0) {
                player.m_9236_().m_6443_(LivingEntity.class,
                        player.m_20191_().m_82400_(3.0),
                        e -> e != player && e instanceof Monster
                ).forEach(e -> {
                    if (e.m_21222_()) {
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 40, 0, false, false));
                    } else {
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 40, 0, false, false));
                    }
                });
            }
        } else {
            // Any movement restarts the stillness count from zero.
            pd.m_128405_(NBT_TOXIC_AURA_TIMER, 0);
        }
    }

    // ══════════════════════════════════════════════════════════════════════════════════════
    //  PUBLIC ACCESSORS CALLED BY OTHER CLASS HANDLERS
    // ══════════════════════════════════════════════════════════════════════════════════════

    /** Whether the HEIGHTENED_HEARING augment is unlocked. */
    public static boolean hasHeightenedHearing(IPlayerClassData cap) {
        return hasAugment(cap, ShatteredChoices.ShatteredAugment.HEIGHTENED_HEARING.id);
    }

    /** ESSENCE_EFFICIENCY — +15% essence duration. */
    public static float getEssenceDurationMultiplier(IPlayerClassData cap) {
        float mult = 1.0f;
        if (hasAugment(cap, ShatteredChoices.ShatteredAugment.ESSENCE_EFFICIENCY.id)) {
            // Gives 1.15 with the augment and 1.0 without it.
            mult += 0.15f;
        }
        return mult;
    }

    /** ADAPTATION_MASTER — threshold 100 instead of 200. */
    public static int getAdaptationThreshold(IPlayerClassData cap) {
        // The augment halves the threshold from 200 to 100.
        if (hasAugment(cap, ShatteredChoices.ShatteredAugment.ADAPTATION_MASTER.id)) return 100;
        return 200;
    }

    /** Whether the DARK_COMFORT augment is unlocked. */
    public static boolean hasDarkComfort(IPlayerClassData cap) {
        return hasAugment(cap, ShatteredChoices.ShatteredAugment.DARK_COMFORT.id);
    }

    /** Whether the SHATTERED_WILL augment is unlocked. */
    public static boolean hasShatteredWill(IPlayerClassData cap) {
        return hasAugment(cap, ShatteredChoices.ShatteredAugment.SHATTERED_WILL.id);
    }

    /** Whether the INFINITE_HUNGER augment is unlocked. */
    public static boolean hasInfiniteHunger(IPlayerClassData cap) {
        return hasAugment(cap, ShatteredChoices.ShatteredAugment.INFINITE_HUNGER.id);
    }

    /**
     * PHANTOM_OVERFLOW — when a material shatters, deal AoE burst damage
     * scaled by the material's tier.
     */
    public static void onMaterialShatterBurst(ServerPlayer player, IPlayerClassData cap, String materialId) {
        // Guards the class itself, so callers can call it for any player.
        if (cap.getAfflictionClass() != IPlayerClassData.AfflictionClass.THE_SHATTERED) return;
        if (!hasAugment(cap, ShatteredChoices.ShatteredAugment.PHANTOM_OVERFLOW.id)) return;

        int tier = NumbClass.getMaterialTier(materialId);
        // A negative tier from getMaterialTier is treated as 0, giving damage 3 + 2 × tier, e.g.
        // tier 3 deals 9.
        if (tier < 0) tier = 0;
        float dmg = 3.0f + tier * 2.0f;

        // Each living monster within a 4-block grown box takes the burst and a 0.4 knockback.
        player.m_9236_().m_6443_(LivingEntity.class,
                        player.m_20191_().m_82400_(4.0),
                        e -> e != player && e instanceof Monster && e.m_6084_())
                .forEach(e -> {
                    e.m_6469_(player.m_269291_().m_269075_(player), dmg);
                    e.m_147240_(0.4,
                            player.m_20185_() - e.m_20185_(),
                            player.m_20189_() - e.m_20189_());
                });
    }

    // ── UTILITY ──────────────────────────────────────────────────────────────────────────

    public static boolean hasAugment(IPlayerClassData cap, String augId) {
        // Linear scan over the augment slots; calling equals on augId means a null slot value just
        // fails to match.
        for (int i = 0; i < cap.getAugmentCount(); i++) {
            if (augId.equals(cap.getAugment(i))) return true;
        }
        return false;
    }

    private static void applyOrRefreshModifier(
            Player player,
            Attribute attr,
            UUID uuid, String name, double value) {
        AttributeInstance inst = player.m_21051_(attr);
        if (inst == null) return;
        // Adds only when no modifier with this UUID exists, so a later value change would not take
        // effect until the modifier is removed.
        if (inst.m_22111_(uuid) == null) {
            inst.m_22118_(new AttributeModifier(
                    uuid, name, value, AttributeModifier.Operation.MULTIPLY_BASE));
        }
    }
}
