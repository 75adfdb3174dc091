/*
 * Applies the passive effects of drafted Shattered abilities by reacting to Forge events: damage
 * taken, damage dealt, kills, knockback, and the end of each player tick. Every handler except the
 * knockback one loads the class capability, returns unless the player is THE_SHATTERED, and then
 * tests abilities with hasDraftedAbility. Handlers share state through entity persistent data.
 * onTick writes SH_VoidStareUntil on monsters, which onOutgoing turns into a damage bonus, and it
 * counts SH_KnockImmune down while onKnockback zeroes knockback. PAIN_CONDUIT damage is only
 * accumulated here, under SH_PainConduitStored.
 */
package net.drarerix.sensoryabyss.classes.shattered;

import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.DeafenedClass;
import net.drarerix.sensoryabyss.classes.anosmiac.ScarAdaptation;
import net.drarerix.sensoryabyss.classes.anosmiac.ScarClassification;
import net.drarerix.sensoryabyss.event.SubclassEventBridge;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class ShatteredDraftPassiveHandler {

    // -----------------------------------------------------------------------
    // Convenience accessors
    // -----------------------------------------------------------------------

    private static boolean has(IPlayerClassData data, ShatteredAbility ability) {
        // An ability counts only while its exact id string is among the player's drafted
        // abilities.
        return data.hasDraftedAbility(ability.id);
    }

    private static boolean isShattered(IPlayerClassData data) {
        return data.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED;
    }

    // -----------------------------------------------------------------------
    // Incoming damage (player is hurt)
    // Handles: BLINDSIGHT_REFLEX, HARMONIC_BODY, PAIN_CONDUIT (store)
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onIncoming(LivingHurtEvent event) {
        // Only ServerPlayer victims are handled. onOutgoing listens to the same event for the
        // attacker side, and each handler applies its own multipliers to the same hit.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!isShattered(data)) return;

            // BLINDSIGHT_REFLEX: -25% damage in darkness (light 0-3)
            if (has(data, ShatteredAbility.BLINDSIGHT_REFLEX)) {
                // Only a value of 3 or below in lightLevel triggers the 25% cut.
                int lightLevel = player.m_9236_().m_46803_(player.m_20183_());
                if (lightLevel <= 3) {
                    // The reductions multiply in sequence. A 10-damage hit in darkness with 8+
                    // Resonance becomes 10 × 0.75 = 7.5, then 7.5 × 0.60 = 4.5.
                    event.setAmount(event.getAmount() * 0.75f);
                }
            }

            // HARMONIC_BODY: at 8+ Resonance → -40% damage, spend 4 resonance
            if (has(data, ShatteredAbility.HARMONIC_BODY)) {
                int res = DeafenedClass.getResonance(player);
                if (res >= 8) {
                    // Resonance is spent before the reduction and synced right away, so
                    // client-side data reflects the cost. Each qualifying hit requests 4 more.
                    DeafenedClass.spendResonance(player, 4);
                    SubclassEventBridge.syncResonance(player, data);
                    event.setAmount(event.getAmount() * 0.60f);
                }
            }

            // PAIN_CONDUIT: store 25% of damage taken, capped at 20
            if (has(data, ShatteredAbility.PAIN_CONDUIT)) {
                float stored = player.getPersistentData().m_128457_("SH_PainConduitStored");
                // This runs after both reductions, so it stores a quarter of the reduced amount
                // (1.125 for the 4.5 example). The running total is clamped to 20, and anything
                // beyond that is dropped.
                float add = event.getAmount() * 0.25f;
                player.getPersistentData().m_128350_("SH_PainConduitStored", Math.min(20f, stored + add));
            }
        });
    }

    // -----------------------------------------------------------------------
    // Outgoing damage (player hits something)
    // Handles: damage bonus on marked / void-stared targets, SONAR_PRECISION
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onOutgoing(LivingHurtEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)) return;
        LivingEntity target = event.getEntity();
        // now comes from the attacker's level, matching the clock onTick uses when it writes
        // SH_VoidStareUntil.
        long now = attacker.m_9236_().m_46467_();

        attacker.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!isShattered(data)) return;

            // Bonuses add before a single multiplication. A marked and stared target gets 1.0 +
            // 0.25 + 0.15 = 1.40, turning 10 damage into 14.
            float bonusMult = 1.0f;

            // Marked targets take +25%
            boolean marked = target.getPersistentData().m_128454_("SH_MarkedUntil") > now;
            // The mark and void-stare bonuses apply to any Shattered attacker; no drafted ability
            // is required.
            if (marked) bonusMult += 0.25f;

            // VOID_STARE: +15% vulnerability on stared targets
            if (target.getPersistentData().m_128454_("SH_VoidStareUntil") > now)
                bonusMult += 0.15f;

            if (bonusMult > 1.0f)
                event.setAmount(event.getAmount() * bonusMult);

            // SONAR_PRECISION: grant +2 Resonance on hitting a marked or effect-revealed target
            if (has(data, ShatteredAbility.SONAR_PRECISION)
                    && (marked || target.m_21023_(MobEffects.f_19619_))) {
                DeafenedClass.addResonance(attacker, data, 2f);
            }
        });
    }

    // -----------------------------------------------------------------------
    // Kill events
    // Handles: SCAVENGERS_TONGUE
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        // The reward goes to the ServerPlayer from the death's source, whatever kind of entity
        // died.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!isShattered(data)) return;

            // SCAVENGERS_TONGUE: restore some food and 1 heart on kill
            if (has(data, ShatteredAbility.SCAVENGERS_TONGUE)) {
                // Food and healing are granted on every credited kill, with no cooldown or target
                // filter.
                player.m_36324_().m_38707_(2, 0.3f);
                player.m_5634_(2f);
            }
        });
    }

    // -----------------------------------------------------------------------
    // Knockback cancellation
    // SH_KnockImmune holds the remaining ticks of knockback immunity
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // There is no class check here: any ServerPlayer whose SH_KnockImmune is above 0 has
        // knockback strength set to 0, while onTick counts that value down.
        if (player.getPersistentData().m_128451_("SH_KnockImmune") > 0)
            event.setStrength(0f);
    }

    // -----------------------------------------------------------------------
    // Player tick handler
    // VOID_STARE: apply debuffs to monsters in 8-block range
    // HARDENED_ADAPTATION: sync armor bonus from adapted scars
    // KNOCK immunity counter
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        // Filtering to the END phase makes this logic run once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!isShattered(data)) return;

            // Decrement knockback immunity counter
            int knockImmune = player.getPersistentData().m_128451_("SH_KnockImmune");
            // The counter drops by one per tick and stops at 0, so a value of 10 gives exactly 10
            // ticks of immunity.
            if (knockImmune > 0)
                player.getPersistentData().m_128405_("SH_KnockImmune", knockImmune - 1);

            // VOID_STARE: ticking effect every second (20 ticks)
            if (has(data, ShatteredAbility.VOID_STARE) && player.f_19797_ % 20 == 0) {
                long until = player.m_9236_().m_46467_() + 30; // 1.5 seconds
                // Only living Monster instances other than the player are affected, searched
                // within a box around the player sized with 8.0.
                player.m_9236_().m_6443_(LivingEntity.class,
                                player.m_20191_().m_82400_(8.0),
                                mob -> mob != player && mob instanceof Monster && mob.m_6084_())
                        .forEach(mob -> {
                            // Both effects use amplifier 0 with all three trailing flags false,
                            // and they are re-applied on each pulse.
                            mob.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 30, 0, false, false, false));
                            mob.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 30, 0, false, false, false));
                            mob.getPersistentData().m_128356_("SH_VoidStareUntil", until);
                        });
            }

            // HARDENED_ADAPTATION: +1 Armor per immune scar
            if (has(data, ShatteredAbility.HARDENED_ADAPTATION) && player.f_19797_ % 40 == 0) {
                // Recounted every 40 ticks: each eligible scar key that ScarAdaptation reports as
                // immune adds 1, so 3 immune scars give +3 armor.
                int immuneCount = 0;
                for (String key : ScarClassification.eligibleKeys()) {
                    if (ScarAdaptation.isImmune(data, key, player.m_9236_())) immuneCount++;
                }
                AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
                if (armor != null) {
                    // Remove old modifier and re-apply with the current count
                    armor.m_22120_(HARDENED_ARMOR_UUID);
                    if (immuneCount > 0) {
                        armor.m_22118_(new AttributeModifier(
                                HARDENED_ARMOR_UUID, "sh_hardened", immuneCount,
                                AttributeModifier.Operation.ADDITION));
                    }
                }
            }
        });
    }

    // Fixed UUID for the hardened armor modifier
    private static final UUID HARDENED_ARMOR_UUID =
            UUID.fromString("fe200001-0001-0001-0001-000000000001");
}
