/*
 * Applies the effects of subclass augments held in a player's four augment slots, driven by three
 * Forge events: the end of each player tick, damage dealt by a player, and a death caused by a
 * player. Each handler resolves the class-data capability, exits when there is no subclass, then
 * builds the set of equipped augments with getEquippedSubclassAugments and tests membership.
 * Periodic effects key off the player's tick counter f_19797_ modulo 20 or 100, and read the int
 * counters "Rider_Freq" and "HarmonicBarrierTicks" from the player's persistent data. Eternal
 * Stone regeneration and Bloodlust both raise the same material HP in the capability, each capped
 * at the material's max HP.
 */
package net.drarerix.sensoryabyss.event;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.NumbClass;
import net.drarerix.sensoryabyss.progression.SubclassAugment;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Effect handler for subclass augments equipped in the player's augment slots.
 *
 * <p>Any of the 4 slots may hold a subclass augment, stored as "SC:&lt;ID&gt;".
 * Each effect fires only if that augment is equipped.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class SubclassAugmentEffectHandler {

    // ================================================================
    //  Cached UUIDs for passive attribute modifiers
    // ================================================================

    private static final UUID UUID_STONE_HEART    = UUID.fromString("fe000005-0002-0001-0001-000000000001");

    // ================================================================
    //  Per-tick passive and active handling
    // ================================================================

    @SubscribeEvent
    public static void onTickAugments(TickEvent.PlayerTickEvent event) {
        // PlayerTickEvent fires in both START and END phases, so filtering on END makes each
        // effect run once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        if (sp.m_9236_().m_5776_()) return;

        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            // The removal runs before the subclass early return below, so losing the subclass or
            // unequipping Stone Heart strips the +2 modifier on the next tick. With condition
            // false, applyConditionalArmor can only remove the modifier, never add it.
            if (!data.hasSubclass()
                    || !getEquippedSubclassAugments(data).contains(SubclassAugment.MONOLITH_STONE_HEART)) {
                applyConditionalArmor(sp, false, UUID_STONE_HEART.toString(), "monolith_stone_heart", 2.0);
            }
            if (!data.hasSubclass()) return;

            // An empty set means no slot holds a recognised SC: augment, and nothing below
            // applies.
            Set<SubclassAugment> augs = getEquippedSubclassAugments(data);
            if (augs.isEmpty()) return;

            CompoundTag pd = sp.getPersistentData();

            // ──────────────────────────────────────────────────────────
            //  RIDER
            // ──────────────────────────────────────────────────────────

            if (augs.contains(SubclassAugment.RIDER_KINETIC_AURA)) {
                // Periodic: while "Rider_Freq" >= 7, slow nearby monsters every 20 ticks
                if (sp.f_19797_ % 20 == 0) {
                    // The threshold of 7 is the same one used for the +10% damage in
                    // onSubclassAugmentOutgoing, so both Kinetic Aura effects switch on and off
                    // together.
                    int freq = pd.m_128451_("Rider_Freq");
                    if (freq >= 7) {
                        // The effect lasts 30 ticks but is reapplied every 20, so it stays
                        // continuous while the frequency holds: applied at tick 20 it runs to 50
                        // and is refreshed at 40. The predicate excludes the wearer, and only
                        // Monster instances within 5 blocks of the bounding box are hit.
                        sp.m_9236_().m_6443_(LivingEntity.class,
                                sp.m_20191_().m_82400_(5.0),
                                e -> e != sp && e instanceof Monster
                        ).forEach(e -> {
                            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 0));
                        });
                    }
                }
            }

            // ──────────────────────────────────────────────────────────
            //  HARMONIC
            // ──────────────────────────────────────────────────────────

            if (augs.contains(SubclassAugment.HARMONIC_HEAL_PULSE)) {
                // While the Harmonic Barrier is active (HarmonicBarrierTicks > 0),
                // heal nearby players every 20 ticks.
                if (sp.f_19797_ % 20 == 0) {
                    int barrierTicks = pd.m_128451_("HarmonicBarrierTicks");
                    if (barrierTicks > 0) {
                        // The wearer is excluded, so the pulse heals only other players within 6
                        // blocks, by 1.0 each per 20 ticks while the barrier counter is positive.
                        sp.m_9236_().m_6443_(Player.class,
                                sp.m_20191_().m_82400_(6.0),
                                p -> p != sp
                        ).forEach(p -> p.m_5634_(1.0F));
                    }
                }
            }

            // ──────────────────────────────────────────────────────────
            //  MONOLITH
            // ──────────────────────────────────────────────────────────

            if (augs.contains(SubclassAugment.MONOLITH_STONE_HEART)) {
                // +2 armor, re-applied every 100 ticks if missing
                if (sp.f_19797_ % 100 == 0) {
                    AttributeInstance armor = sp.m_21051_(Attributes.f_22284_);
                    // The lookup by UUID prevents stacking. If the modifier goes missing, it can
                    // take up to 100 ticks before it is added back.
                    if (armor != null && armor.m_22111_(UUID_STONE_HEART) == null) {
                        armor.m_22125_(new AttributeModifier(UUID_STONE_HEART, "monolith_stone_heart", 2.0,
                                AttributeModifier.Operation.ADDITION));
                    }
                }
            }

            if (augs.contains(SubclassAugment.MONOLITH_ETERNAL_STONE)) {
                // Every 20 ticks: regain 2% of absorbed material max HP at adaptation stage 3+
                if (sp.f_19797_ % 20 == 0) {
                    String mat = data.getAbsorbedMaterial();
                    float maxHp = data.getCurrentMaterialMaxHp();
                    // Regeneration needs a named material, a positive max, current HP above 0 (a
                    // material already at 0 is not revived) and current HP below the max.
                    if (mat != null && !mat.isEmpty() && maxHp > 0
                            && data.getCurrentMaterialHp() > 0
                            && data.getCurrentMaterialHp() < maxHp) {
                        int stage = NumbClass.getAdaptationStage(data, mat);
                        if (stage >= 3) {
                            // For example, maxHp 50 gives 1.0 HP every 20 ticks, and a current
                            // value of 49.5 is capped at 50.
                            float regen = maxHp * 0.02F;
                            data.setCurrentMaterialHp(Math.min(
                                    maxHp, data.getCurrentMaterialHp() + regen));
                        }
                    }
                }
            }
        });
    }

    // ================================================================
    //  Outgoing damage modifiers
    // ================================================================

    /**
     * Fires when a player deals damage.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onSubclassAugmentOutgoing(LivingDamageEvent event) {
        // Only damage whose source m_7639_ is a Player is modified. The ServerPlayer check below
        // also supplies the variable used for the capability lookup.
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;
        if (!(player instanceof ServerPlayer sp)) return;

        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!data.hasSubclass()) return;

            Set<SubclassAugment> augs = getEquippedSubclassAugments(data);
            if (augs.isEmpty()) return;

            CompoundTag pd = sp.getPersistentData();
            // Percentage bonuses add into mult and are applied once at the end, so several bonuses
            // sum rather than compound.
            float mult = 1.0F;

            // ── RIDER ────────────────────────────────────────────────

            // RIDER_KINETIC_AURA — +10% damage dealt while Rider_Freq >= 7
            if (augs.contains(SubclassAugment.RIDER_KINETIC_AURA)) {
                int freq = pd.m_128451_("Rider_Freq");
                if (freq >= 7) mult += 0.10F;
            }

            // RIDER_SONIC_EDGE — +0.5 damage on projectile hits
            if (augs.contains(SubclassAugment.RIDER_SONIC_EDGE)) {
                if (event.getSource().m_7640_() instanceof Projectile) {
                    // The flat bonus is added before the multiplier, so it is scaled too: 6 base
                    // damage from a projectile at Rider_Freq 7 becomes (6 + 0.5) × 1.10 = 7.15.
                    event.setAmount(event.getAmount() + 0.5F);
                }
            }

            // The amount is written only when some bonus applied.
            if (mult != 1.0F) event.setAmount(event.getAmount() * mult);
        });
    }

    // ================================================================
    //  Incoming damage modifiers
    // ================================================================

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onSubclassAugmentIncoming(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;
        if (!(player instanceof ServerPlayer sp)) return;

        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!data.hasSubclass()) return;

            Set<SubclassAugment> augs = getEquippedSubclassAugments(data);
            if (augs.isEmpty()) return;
        });
    }

    // ================================================================
    //  On-kill triggers
    // ================================================================

    @SubscribeEvent
    public static void onSubclassAugmentKill(LivingDeathEvent event) {
        // Only deaths credited, through m_7639_, to a server-side player trigger on-kill augments.
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        if (!(player instanceof ServerPlayer sp)) return;
        if (player.m_9236_().m_5776_()) return;

        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!data.hasSubclass()) return;

            Set<SubclassAugment> augs = getEquippedSubclassAugments(data);
            if (augs.isEmpty()) return;

            // ── SUBCLASS ────────────────────────────────────────────────────

            // SHARDBORN_BLOODLUST — restore 10% of absorbed material max HP on kill
            if (augs.contains(SubclassAugment.SHARDBORN_BLOODLUST)) {
                float maxHp = data.getCurrentMaterialMaxHp();
                float curHp = data.getCurrentMaterialHp();
                // Bloodlust only tops up a material that is still above 0: with maxHp 40 and curHp
                // 35, the restore of 4 is capped to give 39 rather than 39 plus the excess.
                if (maxHp > 0 && curHp > 0) {
                    float restore = maxHp * 0.10F;
                    data.setCurrentMaterialHp(Math.min(maxHp, curHp + restore));
                }
            }
        });
    }

    // ================================================================
    //  Helpers
    // ================================================================

    /**
     * Read all equipped augment slots and return a set of valid SC: augments.
     * Any of the 4 slots may hold a subclass augment.
     */
    public static Set<SubclassAugment> getEquippedSubclassAugments(IPlayerClassData data) {
        // An EnumSet removes duplicates, so the same augment in two slots counts once.
        Set<SubclassAugment> set = EnumSet.noneOf(SubclassAugment.class);
        for (int i = 0; i < 4; i++) {
            String id = data.getAugment(i);
            // Slots without the "SC:" prefix are ignored. substring(3) strips the prefix, and ids
            // that fromId cannot resolve (null) are skipped.
            if (id != null && id.startsWith("SC:")) {
                SubclassAugment sa = SubclassAugment.fromId(id.substring(3));
                if (sa != null) set.add(sa);
            }
        }
        return set;
    }

    /** Check whether a specific augment is in any of the 4 slots. */
    public static boolean hasAugment(IPlayerClassData data, SubclassAugment augment) {
        for (int i = 0; i < 4; i++) {
            String id = data.getAugment(i);
            // Unlike getEquippedSubclassAugments, this compares the raw slot string with "SC:"
            // plus the constant's enum name, so it matches only ids stored in exactly that form.
            if (id != null && id.equals("SC:" + augment.name())) return true;
        }
        return false;
    }

    /**
     * Apply or remove a conditional ARMOR attribute modifier on the player.
     */
    private static void applyConditionalArmor(ServerPlayer sp, boolean condition,
                                              String uuidStr, String name, double amount) {
        // A missing attribute makes the call a no-op.
        AttributeInstance armor = sp.m_21051_(Attributes.f_22284_);
        if (armor == null) return;
        UUID uuid = UUID.fromString(uuidStr);
        // Adding only when absent and removing only when present keeps repeated calls every tick
        // idempotent.
        if (condition && armor.m_22111_(uuid) == null) {
            armor.m_22118_(new AttributeModifier(uuid, name, amount,
                    AttributeModifier.Operation.ADDITION));
        } else if (!condition && armor.m_22111_(uuid) != null) {
            armor.m_22120_(uuid);
        }
    }

    /**
     * True only when a direct entity m_7640_ exists, differs from m_7639_, and is an AbstractArrow
     * or a ThrownTrident.
     */
    private static boolean isRanged(DamageSource src) {
        return src.m_7640_() != null && src.m_7640_() != src.m_7639_()
                && (src.m_7640_() instanceof AbstractArrow
                    || src.m_7640_() instanceof ThrownTrident);
    }
}
