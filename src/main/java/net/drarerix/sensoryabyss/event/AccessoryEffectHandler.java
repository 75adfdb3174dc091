/*
 * Applies the effects of items in a player's eight accessory slots through Forge event
 * subscribers. Most handlers decide by calling isEquipped, which scans the accessory capability on
 * each call, so the class keeps no state of its own. A missing capability reads as nothing
 * equipped. Tick handlers run on the server at the end of each player tick, the damage handlers
 * scale outgoing and incoming amounts multiplicatively, and the effect handler can veto effects.
 * Attribute and max-sanity bonuses are not kept current every tick: they are reconciled only when
 * a container closes, on respawn and on login, so a change of equipment takes hold at the next of
 * those.
 */
package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.item.GrimoireItem;
import net.drarerix.sensoryabyss.item.accessory.base.AbstractAccessoryItem;
import net.drarerix.sensoryabyss.item.accessory.charm.CharmOfEnduranceItem;
import net.drarerix.sensoryabyss.item.accessory.charm.CharmOfImmunityItem;
import net.drarerix.sensoryabyss.item.accessory.charm.CharmOfTheAbyssItem;
import net.drarerix.sensoryabyss.item.accessory.charm.CharmOfThePredatorItem;
import net.drarerix.sensoryabyss.item.accessory.necklace.AbyssalMedallionItem;
import net.drarerix.sensoryabyss.item.accessory.necklace.AmuletOfClarityItem;
import net.drarerix.sensoryabyss.item.accessory.necklace.BloodGorgetItem;
import net.drarerix.sensoryabyss.item.accessory.necklace.EchoPendantItem;
import net.drarerix.sensoryabyss.item.accessory.necklace.PlagueCollarItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfAdaptationItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfClarityItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfDetectionItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfForceItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfLifestealItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfResilienceItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfResonanceItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfShadowsItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfSpeedItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfTheAbyssItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfThePredatorItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfToxicityItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfVitalityItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfWardingItem;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class AccessoryEffectHandler {

    // ==================== PLAYER TICK — per-item onEquippedTick ====================

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Acting only in the END phase runs the accessory ticks once per tick, after the player's
        // own update.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        // Skips the client side, so item ticks and whatever they change run only on the server.
        if (player.m_9236_().m_5776_()) return;
        // The common-config switch gates only this per-item tick; the other handlers in this class
        // do not read it.
        if (!Config.COMMON.enableAccessorySystem.get()) return;

        player.getCapability(ModCapabilities.PLAYER_ACCESSORY_DATA).ifPresent(data -> {
            // Slots 0 to 7 are scanned here, and isEquipped uses the same bound, so a change to
            // the slot count must be made in both places.
            for (int i = 0; i < 8; i++) {
                ItemStack stack = data.getSlot(i);
                if (stack.m_41619_()) continue;
                Item held = stack.m_41720_();
                // An accessory gets its own hook with the live stack. Any other item in a slot is
                // ignored, except a grimoire in slot 4.
                if (held instanceof AbstractAccessoryItem accessory) {
                    accessory.onEquippedTick(player, stack);
                } else if (i == 4 && stack.m_41720_() instanceof GrimoireItem) {
                    // The grimoire is not an accessory, so its ordinary inventory tick is driven
                    // here with slot index -1 and selected false, because it sits in an accessory
                    // slot rather than at a hotbar index.
                    stack.m_41720_().m_6883_(stack, player.m_9236_(), player, -1, false);
                }
            }
        });
    }

    // ==================== LIVING DAMAGE — outgoing damage modifiers ====================

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        // Only hits whose attacking entity is a player are changed; damage from mobs and the
        // environment passes through untouched.
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        float damage = event.getAmount();
        LivingEntity target = event.getEntity();

        // Ring of Shadows: +15% damage when standing in darkness
        if (RingOfShadowsItem.isInDarkness(player) && isEquipped(player, RingOfShadowsItem.class)) {
            // Each bonus multiplies the running total, so bonuses compound. With Shadows and the
            // Abyss ring worn, 10 damage becomes 10 × 1.15 × 1.25 = 14.375.
            damage *= 1.15F;
        }

        // Ring of the Predator: +20% damage vs wounded targets
        if (isEquipped(player, RingOfThePredatorItem.class)
                && RingOfThePredatorItem.targetIsWounded(target)) {
            // The ring and the charm of the Predator are separate classes, and both can apply at
            // once, giving 1.2 × 1.2 = 1.44 against a wounded target.
            damage *= 1.2F;
        }

        // Charm of the Predator: +20% outgoing damage to wounded targets
        if (isEquipped(player, CharmOfThePredatorItem.class)
                && CharmOfThePredatorItem.targetIsWounded(target)) {
            damage *= (float)(1.0 + 0.20);
        }

        // Ring of Lifesteal: flat heal on hit, scaled by the Blood Gorget
        if (isEquipped(player, RingOfLifestealItem.class)) {
            // The heal is a flat 1 point times the Blood Gorget multiplier. It does not depend on
            // the damage dealt and is granted on every hit while the ring is worn.
            float healAmount = 1.0F;
            healAmount *= BloodGorgetItem.getHealMultiplier(player);
            player.m_5634_(healAmount);
        }

        // Ring of Toxicity: +20% damage if target already poisoned
        if (isEquipped(player, RingOfToxicityItem.class)
                && target.m_21023_(MobEffects.f_19614_)) {
            // This check comes before the Plague Collar adds Poison below, so the collar's own
            // poison boosts only later hits, not the hit that applies it.
            damage *= 1.20f;
        }

        // Ring of the Abyss: +25% damage
        if (isEquipped(player, RingOfTheAbyssItem.class)) {
            damage *= 1.25F;
        }

        // Ring of Resonance: +20% sonic damage
        if (isEquipped(player, RingOfResonanceItem.class)) {
            // Only damage whose type matches the SONIC key gets the bonus; every other damage type
            // is left unchanged.
            if (event.getSource().m_276093_(ModDamageSources.SONIC)) {
                damage *= 1.20f;
            }
        }

        // Plague Collar — apply Poison on hit
        if (isEquipped(player, PlagueCollarItem.class)) {
            // Applies Poison for 100 ticks (5 seconds) at amplifier 0, and applies it again on
            // every hit.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 0));
        }

        // Charm of the Abyss — +15% damage when at low HP
        if (isEquipped(player, CharmOfTheAbyssItem.class)
                && CharmOfTheAbyssItem.isLowHealth(player)) {
            damage *= 1.15F;
        }

        // The amount is written back once, after all the multipliers, so the final value does not
        // depend on the order in which they are applied.
        event.setAmount(damage);
    }

    // ==================== LIVING HURT — incoming damage modifiers ====================

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Only damage taken by a player is reduced here.
        if (!(event.getEntity() instanceof Player player)) return;
        float amount = event.getAmount();

        // Ring of Warding: -25% from non-player, non-projectile melee
        if (isEquipped(player, RingOfWardingItem.class)) {
            net.minecraft.world.damagesource.DamageSource src = event.getSource();
            // The cut needs a causing entity that is not a player and a direct entity that is not
            // a projectile. Melee from a mob is therefore reduced, but an arrow shot by a skeleton
            // is not.
            if (src.m_7639_() != null
                    && !(src.m_7639_() instanceof Player)
                    && !(src.m_7640_() instanceof net.minecraft.world.entity.projectile.Projectile)) {
                amount *= 0.75f;
            }
        }

        // Charm of Endurance — reduce sensory damage by 15%
        if (isEquipped(player, CharmOfEnduranceItem.class)
                && ModDamageSources.isSensoryDamage(event.getSource())) {
            // The reductions compound. Against sensory damage from a mob with both items worn, 8
            // becomes 8 × 0.75 × 0.85 = 5.1.
            amount *= 0.85f;  // 15% reduction
        }

        event.setAmount(amount);
    }

    // ==================== MOB EFFECT — immunity / duration reduction ====================

    @SubscribeEvent
    public static void onMobEffectApplicable(MobEffectEvent.Applicable event) {
        // Only effects about to land on a player are checked; a result of DENY tells Forge not to
        // apply the effect.
        if (!(event.getEntity() instanceof Player player)) return;
        MobEffect effect = event.getEffectInstance().m_19544_();

        // Ring of Clarity: immune to Blindness and Nausea
        if (isEquipped(player, RingOfClarityItem.class)) {
            if (effect == MobEffects.f_19610_ || effect == MobEffects.f_19604_) {
                event.setResult(Event.Result.DENY);
                // Returning right after DENY stops a later check from overwriting the result.
                return;
            }
        }

        // Charm of Immunity — block Poison and Wither specifically
        if (isEquipped(player, CharmOfImmunityItem.class)
                && (effect == MobEffects.f_19614_ || effect == MobEffects.f_19615_)) {
            event.setResult(Event.Result.DENY);
            return;
        }

        // Ring of Adaptation: deny non-beneficial effects whose duration would not survive a 30% cut
        if (isEquipped(player, RingOfAdaptationItem.class)
                && !event.getEffectInstance().m_19544_().m_19486_()) {
            // The reduced duration is truncated to an int. A 1-tick duration gives 0.7 → 0 and is
            // denied, and a 0-tick duration also gives 0 and is denied, while 2 ticks gives 1.4 →
            // 1 and is allowed.
            int reduced = (int)(event.getEffectInstance().m_19557_() * 0.7F);
            // Infinite durations (negative) survive any cut and are left untouched.
            if (reduced <= 0 && event.getEffectInstance().m_19557_() >= 0) {
                event.setResult(Event.Result.DENY);
            }
        }
    }

    // ==================== PLAYER TICK — environmental detection effects ====================

    @SubscribeEvent
    public static void onPlayerTickDetection(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;
        // The Ring of Detection is checked before any world query, so for players who don't wear
        // it this handler costs only the slot scan.
        if (!isEquipped(player, RingOfDetectionItem.class)) return;

        // Every second, make mobs within 32 blocks glow
        if (player.f_19797_ % 20 != 0) return;
        // Pulses follow the player's own tick counter, so each wearer pulses on their own
        // schedule. A 40-tick glow refreshed every 20 ticks stays lit between pulses.
        net.minecraft.world.level.Level level = player.m_9236_();
        double r = 32.0;
        // The search area is the player's bounding box grown by 32 in every direction, a cube
        // rather than a sphere. It takes any living entity other than the wearer, players
        // included, and the glow is added with both boolean flags off.
        level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(r),
                e -> e != player
        ).forEach(e -> e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 40, 0, false, false)));
    }

    /**
     * Counterpart of the detection pulse for the Echo Pendant: half the radius, one pulse every 40
     * ticks, and only entities that implement Enemy.
     */
    @SubscribeEvent
    public static void onPlayerTickEcho(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;
        if (!isEquipped(player, EchoPendantItem.class)) return;

        // Every 2 seconds, make hostiles within 16 blocks glow
        if (player.f_19797_ % 40 != 0) return;
        double r = 16.0;
        player.m_9236_().m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(r),
                e -> e != player && e instanceof net.minecraft.world.entity.monster.Enemy
        ).forEach(e -> e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 30, 0, false, false)));
    }

    // ==================== ITEM CRAFTED ====================

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
    }

    // ==================== ATTRIBUTE MODIFIERS — stat bonus application ====================

    /**
     * Refresh attribute modifiers tied to accessory items when a container is closed.
     */
    @SubscribeEvent
    public static void onContainerChanged(net.minecraftforge.event.entity.player.PlayerContainerEvent.Close event) {
        // Closing any container re-reads the accessory slots; this is the point at which an
        // equipment change made in a container takes effect.
        refreshAttributeModifiers(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        refreshAttributeModifiers(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Respawn and login apply the bonuses again to the player entity that exists at that
        // moment.
        refreshAttributeModifiers(event.getEntity());
    }

    /**
     * Each ring's modifier is added only when the ring is worn and the modifier is absent, and
     * removed when the ring is not worn, so repeated refreshes never stack a second copy. The
     * fixed UUID of each item is what makes both the lookup and the removal work.
     */
    private static void refreshAttributeModifiers(Player player) {
        // Ring of Vitality: +6 max health (3 hearts)
        boolean hasVitality = isEquipped(player, RingOfVitalityItem.class);
        net.minecraft.world.entity.ai.attributes.AttributeInstance healthAttr =
                player.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_);
        if (healthAttr != null) {
            if (hasVitality && healthAttr.m_22111_(RingOfVitalityItem.MODIFIER_UUID) == null) {
                healthAttr.m_22125_(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                        RingOfVitalityItem.MODIFIER_UUID, "sensoryabyss:ring_of_vitality",
                        6.0,
                        net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION));
            } else if (!hasVitality) {
                healthAttr.m_22120_(RingOfVitalityItem.MODIFIER_UUID);
            }
        }

        // Ring of Speed: +15% movement speed
        boolean hasSpeed = isEquipped(player, RingOfSpeedItem.class);
        net.minecraft.world.entity.ai.attributes.AttributeInstance speedAttr =
                player.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_);
        if (speedAttr != null) {
            // MULTIPLY_BASE adds 15% of the base value, so with a base speed of 0.1 the total
            // rises by 0.015.
            if (hasSpeed && speedAttr.m_22111_(RingOfSpeedItem.MODIFIER_UUID) == null) {
                speedAttr.m_22125_(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                        RingOfSpeedItem.MODIFIER_UUID, "sensoryabyss:ring_of_speed",
                        0.15,
                        net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation
                                .MULTIPLY_BASE));
            } else if (!hasSpeed) {
                speedAttr.m_22120_(RingOfSpeedItem.MODIFIER_UUID);
            }
        }

        // Ring of Force: +1.4 attack knockback
        boolean hasForce = isEquipped(player, RingOfForceItem.class);
        net.minecraft.world.entity.ai.attributes.AttributeInstance knockAttr =
                player.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22282_);
        if (knockAttr != null) {
            if (hasForce && knockAttr.m_22111_(RingOfForceItem.MODIFIER_UUID) == null) {
                knockAttr.m_22125_(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                        RingOfForceItem.MODIFIER_UUID, "sensoryabyss:ring_of_force",
                        1.4,
                        net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION));
            } else if (!hasForce) {
                knockAttr.m_22120_(RingOfForceItem.MODIFIER_UUID);
            }
        }

        // Ring of Resilience: +4 armor points
        boolean hasResilience = isEquipped(player, RingOfResilienceItem.class);
        net.minecraft.world.entity.ai.attributes.AttributeInstance armorAttr =
                player.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22284_);
        if (armorAttr != null) {
            if (hasResilience && armorAttr.m_22111_(RingOfResilienceItem.MODIFIER_UUID) == null) {
                armorAttr.m_22125_(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                        RingOfResilienceItem.MODIFIER_UUID, "sensoryabyss:ring_of_resilience",
                        4.0,
                        net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION));
            } else if (!hasResilience) {
                armorAttr.m_22120_(RingOfResilienceItem.MODIFIER_UUID);
            }
        }

        // Abyssal Medallion: +4 armor, +8 max health, +0.02 movement speed, +2 attack damage.
        boolean hasMedallion = isEquipped(player, AbyssalMedallionItem.class);
        refreshMedallionModifiers(player, hasMedallion);

        // Amulet of Clarity raises the max-sanity ceiling while worn.
        refreshAmuletSanity(player, isEquipped(player, AmuletOfClarityItem.class));
    }

    /** Amulet of Clarity: lift the sanity ceiling +15 while worn, reclaim it otherwise. */
    private static void refreshAmuletSanity(Player player, boolean equipped) {
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .ifPresent(cap -> {
                    net.drarerix.sensoryabyss.capability.player.IPlayerSanityData sanity =
                            cap;
                    // The target is 115 when the amulet is worn and 100 otherwise. The setter is
                    // called only when the current maximum differs.
                    int target = 100 + (equipped ? 15 : 0);
                    if (sanity.getMaxSanity() != target) {
                        sanity.setMaxSanity(target);
                    }
                });
    }

    private static void refreshMedallionModifiers(Player player, boolean equipped) {
        // Unlike the rings, each medallion modifier is always removed first and then added again
        // when worn, so a changed value replaces the old one instead of being skipped.
        applyOrRemoveMedallionMod(player, equipped,
                net.minecraft.world.entity.ai.attributes.Attributes.f_22284_,
                AbyssalMedallionItem.UUID_ARMOR, "sa:medallion_armor", 4.0,
                net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION);

        // The medallion and the Ring of Vitality use different UUIDs, so +8 and +6 stack to +14
        // max health.
        applyOrRemoveMedallionMod(player, equipped,
                net.minecraft.world.entity.ai.attributes.Attributes.f_22276_,
                AbyssalMedallionItem.UUID_HEALTH, "sa:medallion_health", 8.0,
                net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION);

        // Speed here is a flat ADDITION of 0.02, not a percentage of base speed like the Ring of
        // Speed.
        applyOrRemoveMedallionMod(player, equipped,
                net.minecraft.world.entity.ai.attributes.Attributes.f_22279_,
                AbyssalMedallionItem.UUID_SPEED, "sa:medallion_speed", 0.02,
                net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION);

        applyOrRemoveMedallionMod(player, equipped,
                net.minecraft.world.entity.ai.attributes.Attributes.f_22281_,
                AbyssalMedallionItem.UUID_DAMAGE, "sa:medallion_damage", 2.0,
                net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION);
    }

    private static void applyOrRemoveMedallionMod(Player player, boolean equipped,
            net.minecraft.world.entity.ai.attributes.Attribute attr,
            java.util.UUID uuid, String name, double val,
            net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation op) {
        net.minecraft.world.entity.ai.attributes.AttributeInstance instance =
                player.m_21051_(attr);
        // An attribute the player does not have is skipped without error.
        if (instance == null) return;
        // Removing first ensures that at most one modifier exists under this UUID, whether or not
        // one is then added.
        instance.m_22120_(uuid);
        if (equipped) {
            instance.m_22125_(new net.minecraft.world.entity.ai.attributes.AttributeModifier(uuid, name, val, op));
        }
    }

    // ==================== HELPER: isEquipped ====================

    /**
     * Returns true if any slot in the player's accessory inventory holds an item
     * of the given type T.
     */
    public static <T extends AbstractAccessoryItem> boolean isEquipped(Player player, Class<T> itemClass) {
        // The AtomicReference is a mutable holder that the lambda can set, since a local captured
        // by a lambda must be effectively final.
        java.util.concurrent.atomic.AtomicReference<Boolean> result = new java.util.concurrent.atomic.AtomicReference<>(false);
        player.getCapability(ModCapabilities.PLAYER_ACCESSORY_DATA).ifPresent(data -> {
            for (int i = 0; i < 8; i++) {
                ItemStack stack = data.getSlot(i);
                if (!stack.m_41619_() && itemClass.isInstance(stack.m_41720_())) {
                    result.set(true);
                    // This return leaves only the lambda, which ends the slot loop at the first
                    // match.
                    return;
                }
            }
        });
        // The result stays false when the capability is absent or no slot matches. Matching uses
        // isInstance, so subclasses of itemClass also count.
        return result.get();
    }
}
