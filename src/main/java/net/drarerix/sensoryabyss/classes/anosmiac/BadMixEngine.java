/*
 * Tracks at most one running Bad Mix per player in a concurrent map keyed by UUID and drives it
 * from the living-tick event. Once every 20 ticks it either counts down a mastered mix, or
 * rebuilds a normal mix from the player's current mixable keys, adds potency and reapplies upkeep.
 * Upkeep replaces five attribute modifiers under fixed UUIDs, acts on nearby hostiles and applies
 * self drawbacks. The damage, hurt, attack, heal and break-speed handlers read the same map entry
 * for hit-time effects, scaled by proScale and conScale from the per-mix potency in the player's
 * class data. activateComboScar stores a mastered entry that the tick path leaves running until
 * its ticks run out; clearMix and logout remove entries.
 */
package net.drarerix.sensoryabyss.classes.anosmiac;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.init.ModEffects;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Resolves the player's live mixable effects and environment into a {@link BadMixes.MixDef}
 * and applies its benefits and drawbacks.
 *
 * <p>Each mix has its own potency: it grows the benefits and leans the drawbacks down.
 * A mastered mix (activated from a combo scar) runs on a countdown instead of depending on
 * the effects currently held, and adds the breadth multiplier to its benefits.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class BadMixEngine {

    private BadMixEngine() {}

    /** player UUID → the mix currently running. */
    private static final Map<UUID, ActiveMix> ACTIVE = new ConcurrentHashMap<>();

    /** Set while the engine applies its own drawback effects. */
    private static final ThreadLocal<Boolean> APPLYING_CON = ThreadLocal.withInitial(() -> false);

    /** True while the engine itself is stamping its con effects. */
    public static boolean isApplyingMixCon() { return APPLYING_CON.get(); }

    /**
     * Each of the five attributes gets its own fixed modifier UUID, so applyAttr can remove last
     * second's modifier before adding the new value and clearMix can strip them all without
     * tracking what was added.
     */
    private static final UUID MIX_MOVE_UUID = UUID.fromString("d4f1a2b3-cc44-4a66-bb88-ee0000000001");
    private static final UUID MIX_ATKSPD_UUID = UUID.fromString("d4f1a2b3-cc44-4a66-bb88-ee0000000002");
    private static final UUID MIX_ATKDMG_UUID = UUID.fromString("d4f1a2b3-cc44-4a66-bb88-ee0000000003");
    private static final UUID MIX_KB_UUID = UUID.fromString("d4f1a2b3-cc44-4a66-bb88-ee0000000004");
    private static final UUID MIX_ATKKB_UUID = UUID.fromString("d4f1a2b3-cc44-4a66-bb88-ee0000000005");

    /** Benefit multiplier from the mix's potency (plus breadth when mastered). */
    private static float proScale(ServerPlayer player, PlayerClassData pd, ActiveMix mix) {
        // Example: potency 2 gives 1 + 0.5 × 2 = 2.0. For a mastered mix the breadth multiplier is
        // added on top rather than multiplied, so breadth 0.5 makes it 2.5.
        float potency = pd.getMixPotency(mix.potencyKey);
        float s = 1.0f + 0.5f * potency; // +50% per potency level
        if (mix.mastered) s += ScarManager.breadthMultiplier(pd, player.m_9236_()); // breadth → power
        return s;
    }

    /** Drawback multiplier — leans DOWN as potency builds. */
    private static float conScale(PlayerClassData pd, ActiveMix mix) {
        // Example at potency 0.5: a normal mix gets max(0.5, 0.85) = 0.85 and a mastered one gets
        // max(0.2, 0.6) = 0.6. The normal floor is reached at potency of about 1.67, the mastered
        // floor at potency 1.0.
        float potency = pd.getMixPotency(mix.potencyKey);
        return mix.mastered
                ? Math.max(0.2f, 1.0f - 0.8f * potency)   // mastered: steeper falloff, floor 0.2
                : Math.max(0.5f, 1.0f - 0.3f * potency);  // base: modest lean-in, never below 0.5
    }

    /**
     * Activate a combo scar entry ({@code "combo:a|b"}): resolves the pair and runs it as a
     * mastered mix for the configured duration, behind its own cooldown.
     */
    public static void activateComboScar(ServerPlayer player, PlayerClassData pd, String signatureKey) {
        // Strips the prefix and splits on a literal pipe. "combo:a" and "combo:a|b|c" both return
        // silently, and "combo:a|" also does, because Java's split drops the trailing empty
        // string.
        String[] halves = signatureKey.substring("combo:".length()).split("\\|");
        if (halves.length != 2) return;
        BadMixes.MixDef def = BadMixes.resolve(halves[0], halves[1]);
        if (def == null) return;
        // The cooldown lives in the player's persistent data tag and is counted down one per tick
        // by onPlayerTick. The message divides by 20 and truncates, so 39 ticks left shows as
        // "1s".
        CompoundTag data = player.getPersistentData();
        int cd = data.m_128451_("AN_ComboCd");
        if (cd > 0) {
            player.m_5661_(Component.m_237113_("§8" + def.display
                    + " cooldown: " + (cd / 20) + "s"), true);
            return;
        }
        // The cooldown is stamped only after the pair has resolved and any earlier cooldown has
        // expired, so an unresolvable key never starts it.
        data.m_128405_("AN_ComboCd", Config.COMMON.scarComboCdTicks.get());
        // purposeful mixing: worth 3x the per-use potency
        String targetKey = def.id;
        // A combo activation grants three times the configured per-use potency in one go. The
        // config value is a Double, which is unboxed and then narrowed to float.
        pd.addMixPotency(targetKey, (float) (double) Config.COMMON.scarPotencyPerUse.get() * 3f);
        // Replaces any entry already running for this player. The old mix's modifiers are not
        // stripped here, but the next upkeep overwrites all five because they share the same
        // UUIDs.
        ACTIVE.put(player.m_20148_(), new ActiveMix(def, targetKey, true,
                Config.COMMON.scarComboDurationTicks.get()));
        ScarManager.scarVfx(player, VfxEffects.ANOS_SCAR_VENT);
        player.m_5661_(Component.m_237113_("§5✦ §d" + def.display
                + " §7courses through you."), true);
    }

    // ------------------------------------------------------------------------------------------
    // Resolution tick
    // ------------------------------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(LivingEvent.LivingTickEvent event) {
        // Only server-side players are handled. The cooldowns below tick on every call, while
        // resolution runs only on ticks where f_19797_ is a multiple of 20.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // cooldown timers count down every tick
        CompoundTag data = player.getPersistentData();
        // These three counters count down whatever the player's class or mix, and stop at zero.
        decrement(data, "AN_ScarCd");
        decrement(data, "AN_CleanseCd");
        decrement(data, "AN_ComboCd");
        if (player.f_19797_ % 20 != 0) return; // resolution + con stamping on 1s cadence

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
            // Clears any running mix when the capability is not PlayerClassData or the class fails
            // hasAnosmiac. If the capability is absent, ifPresent does nothing, so no clear
            // happens either.
            if (!(cap instanceof PlayerClassData pd) || !ForsakenHelper.hasAnosmiac(pd.getAfflictionClass())) {
                clearMix(player);
                return;
            }
            ActiveMix prev = ACTIVE.get(player.m_20148_());

            // MASTERED state: counts down and clears when it runs out
            if (prev != null && prev.mastered) {
                // A mastered mix loses 20 ticks per pass and ignores the player's current effects.
                // It gains no potency here. Example: a 200-tick duration runs nine upkeeps and is
                // cleared on the tenth pass, when ticksLeft reaches 0.
                prev.ticksLeft -= 20;
                if (prev.ticksLeft <= 0) { clearMix(player); return; }
                applyUpkeep(player, pd, prev);
                return;
            }

            // Fewer than two keys means nothing can mix. clearMix also strips the modifiers, but
            // only if an entry existed.
            List<String> actives = activeMixableKeys(player);
            if (actives.size() < 2) { clearMix(player); return; }

            // first SIGNATURE pair, else the first two keys
            String keyA = actives.get(0), keyB = actives.get(1);
            // Scans the pairs in list order and takes the first pair with a signature. Example:
            // keys [A, B, C] where only (B, C) has one gives keyA = B and keyB = C. With no
            // signature pair, A and B are used.
            outer:
            for (int i = 0; i < actives.size(); i++) {
                for (int j = i + 1; j < actives.size(); j++) {
                    if (BadMixes.hasSignature(actives.get(i), actives.get(j))) {
                        keyA = actives.get(i);
                        keyB = actives.get(j);
                        break outer;
                    }
                }
            }
            // resolve may return null for an unsupported pair, which ends any running mix.
            BadMixes.MixDef def = BadMixes.resolve(keyA, keyB);
            if (def == null) { clearMix(player); return; }

            String targetKey = def.id;
            // A prev reaching here is null or non-mastered, because the mastered branch returned
            // earlier. The def is compared by reference, so a new entry and its announcements
            // happen only when the resolved mix actually changes, not on every pass.
            if (prev == null || prev.def != def || !prev.potencyKey.equals(targetKey)) {
                // Read before this pass's potency increment below, so only a mix with no potency
                // recorded yet counts as a discovery.
                boolean newDiscovery = !pd.getMixPotencyMap().containsKey(targetKey);
                prev = new ActiveMix(def, targetKey, false, 0);
                ACTIVE.put(player.m_20148_(), prev);
                if (newDiscovery) {
                    player.m_5661_(Component.m_237113_("✦ ").m_130940_(ChatFormatting.LIGHT_PURPLE)
                            .m_7220_(Component.m_237113_(def.display).m_130944_(
                                    ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))
                            .m_7220_(Component.m_237113_(" — a Bad Mix takes hold. Recorded in your Scar Codex.")
                                    .m_130940_(ChatFormatting.GRAY)), false);
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_144243_,
                            SoundSource.PLAYERS, 1.0f, 0.7f); // discovery chime
                }
                player.m_5661_(Component.m_237113_("§4☣ Bad Mix: §c" + def.display), true);
            }

            // staying active BUILDS potency
            pd.addMixPotency(targetKey, (float) (double) Config.COMMON.scarPotencyPerUse.get());

            applyUpkeep(player, pd, prev);

        });
    }

    private static void decrement(CompoundTag data, String key) {
        // Never goes below zero, so counters that are already at zero stay there.
        int v = data.m_128451_(key);
        if (v > 0) data.m_128405_(key, v - 1);
    }

    /** Mixable keys currently acting on the player (non-beneficial shown effects + live environment). */
    private static List<String> activeMixableKeys(ServerPlayer player) {
        // List order follows the player's effect collection and then the fixed environment checks.
        // It decides the fallback pair in onPlayerTick. The contains check drops effect keys that
        // are already listed.
        List<String> keys = new ArrayList<>();
        for (MobEffectInstance fx : player.m_21220_()) {
            if (fx.m_19544_().m_19486_()) continue; // beneficial effects don't mix
            // An effect is skipped only when both of these flags are false.
            if (!fx.m_19572_() && !fx.m_19575_()) continue; // hidden effects don't count
            String k = fx.m_19544_().m_19481_();
            if (BadMixes.isMixable(k) && !keys.contains(k)) keys.add(k);
        }
        // Each environment key is appended at most once, after all effect keys, and only if
        // BadMixes treats it as mixable.
        if (player.m_6060_() && BadMixes.isMixable("sensoryabyss:env_fire")) keys.add("sensoryabyss:env_fire");
        if (player.m_20077_() && BadMixes.isMixable("sensoryabyss:env_lava")) keys.add("sensoryabyss:env_lava");
        if (player.m_20146_() < 0 && BadMixes.isMixable("sensoryabyss:env_drown")) keys.add("sensoryabyss:env_drown");
        if (player.m_146888_() > 140 && BadMixes.isMixable("sensoryabyss:env_freeze")) keys.add("sensoryabyss:env_freeze");
        if (player.m_36324_().m_38702_() <= 0 && BadMixes.isMixable("sensoryabyss:env_hunger")) keys.add("sensoryabyss:env_hunger");
        return keys;
    }

    // ------------------------------------------------------------------------------------------
    // Upkeep — benefits and drawbacks, re-applied every second
    // ------------------------------------------------------------------------------------------

    private static void applyUpkeep(ServerPlayer player, PlayerClassData pd, ActiveMix mix) {
        // Both scales are computed once per pass and shared by every step below.
        BadMixes.MixDef def = mix.def;
        float pro = proScale(player, pd, mix);   // potency-driven power, plus breadth if mastered
        float con = conScale(pd, mix);           // potency leans the drawbacks DOWN

        // --- attributes ---
        LivingEntity self = player;
        // replace each modifier with the net pro/con value
        applyAttr(player, Attributes.f_22279_, MIX_MOVE_UUID, "mix_move",
                def.moveSpeed * pro - def.conMoveSpeed * con, AttributeModifier.Operation.MULTIPLY_BASE);
        // Each attribute's net value is the benefit times pro minus the drawback times con.
        // Example: moveSpeed 0.2, conMoveSpeed 0.1, pro 1.5 and con 0.8 give 0.3 − 0.08 = 0.22,
        // applied as a multiply-base modifier.
        applyAttr(player, Attributes.f_22283_, MIX_ATKSPD_UUID, "mix_atkspd",
                def.attackSpeed * pro - def.conAttackSpeed * con, AttributeModifier.Operation.MULTIPLY_BASE);
        applyAttr(player, Attributes.f_22281_, MIX_ATKDMG_UUID, "mix_atkdmg",
                def.attackDamage * pro - def.conAttackDamage * con, AttributeModifier.Operation.MULTIPLY_BASE);
        // pro is capped at 1 for knockback resistance, so it never exceeds the def's base value.
        // Attack knockback scales fully.
        applyAttr(player, Attributes.f_22278_, MIX_KB_UUID, "mix_kb",
                def.kbResist * Math.min(1f, pro), AttributeModifier.Operation.ADDITION);
        applyAttr(player, Attributes.f_22282_, MIX_ATKKB_UUID, "mix_atkkb",
                def.attackKnockback * pro, AttributeModifier.Operation.ADDITION);

        // --- aura on nearby hostiles ---
        if (player.m_9236_() instanceof ServerLevel sl) {
            // Gathers living entities in the player's box grown by auraRadius, keeping only those
            // that are not the player, that pass m_6084_, and that SpellTargetFilter counts as
            // hostile.
            List<LivingEntity> near = sl.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(def.auraRadius),
                    e -> e != player && e.m_6084_() && SpellTargetFilter.isHostile(player, e));
            for (LivingEntity e : near) {
                // The 80-tick duration outlasts the 20-tick pass, so targets stay affected while
                // in range. The amplifier gains one once pro reaches 1.4, for example a normal mix
                // at potency 0.8.
                if (def.auraEffect != null)
                    e.m_7292_(new MobEffectInstance(def.auraEffect.get(), 80,
                            def.auraAmp + (pro >= 1.4f ? 1 : 0), false, true, true));
                // The aura damage scales with pro, for example 2 per second at pro 1.5 deals 3 on
                // each pass.
                if (def.auraDamagePerSec > 0)
                    e.m_6469_(player.m_269291_().m_269425_(), def.auraDamagePerSec * pro);
                // spread: copy the player's non-beneficial toxin/sensory effects onto the target
                if (def.spreadToxins || def.spreadSensory) {
                    // Copies each non-beneficial effect of the matching family at the player's own
                    // amplifier for 100 ticks. Unlike activeMixableKeys, there is no visibility
                    // check here.
                    for (MobEffectInstance fx : player.m_21220_()) {
                        if (fx.m_19544_().m_19486_()) continue;
                        String k = fx.m_19544_().m_19481_();
                        ScarFamily fam = ScarClassification.familyOf(k);
                        if ((def.spreadToxins && fam == ScarFamily.TOXIN)
                                || (def.spreadSensory && fam == ScarFamily.SENSORY)) {
                            e.m_7292_(new MobEffectInstance(fx.m_19544_(), 100, fx.m_19564_(), false, true, true));
                        }
                    }
                }
                // A target is set only when m_5448_ returns null, so a mob's existing target is
                // never replaced.
                if (def.drawAggro && e instanceof Mob mob
                        && mob.m_5448_() == null) mob.m_6710_(player);
            }
            // --- self-consequences, scaled by con ---
            if (def.selfDotPerSec > 0) self.m_6469_(self.m_269291_().m_269425_(), def.selfDotPerSec * con);
            // The hunger drain rate is multiplied by 4 before con is applied.
            if (def.hungerDrainPerSec > 0)
                player.m_36399_(def.hungerDrainPerSec * 4f * con);
            // Air is lowered by the rounded drain and clamped at -15.
            if (def.airDrainPerSec > 0)
                player.m_20301_(Math.max(-15, player.m_20146_() - Math.round(def.airDrainPerSec * con)));
            // Routed through applyCon, so handlers that check isApplyingMixCon see this effect as
            // the engine's own drawback.
            if (def.selfEffect != null) // short duration so it LAPSES when the mix breaks
                applyCon(player, new MobEffectInstance(def.selfEffect.get(), 45, def.selfEffectAmp, false, false, true));
            // Rolled once per pass, so con 0.5 gives a 9% chance each second.
            if (def.disorientPulses && player.m_217043_().m_188501_() < 0.18f * con) // chance scales with con
                applyCon(player, new MobEffectInstance(MobEffects.f_19604_, 80, 0, false, false, false));
            if (def.highlyVisible)
                // refresh on the same cadence so the mark lapses when the mix breaks
                applyCon(player, new MobEffectInstance(MobEffects.f_19619_, 45, 0, false, false, false));
        }
    }

    /** Applies a drawback effect with {@link #isApplyingMixCon()} raised. */
    private static void applyCon(ServerPlayer player, MobEffectInstance instance) {
        // The flag is raised only on this thread and only for the single add. The finally block
        // lowers it even if the add throws, so later effect adds are not mistaken for mix
        // drawbacks.
        APPLYING_CON.set(true);
        try {
            player.m_7292_(instance);
        } finally {
            APPLYING_CON.set(false);
        }
    }

    private static void applyAttr(Player player, Attribute attr,
                                  UUID uuid, String name, double value, AttributeModifier.Operation op) {
        // Does nothing if the player lacks the attribute. Otherwise it removes the previous
        // modifier by UUID, then adds the new one only if it is not close to zero. Example: 0.1 ×
        // 1 − 0.2 × 0.5 = 0 leaves no modifier at all.
        AttributeInstance inst = player.m_21051_(attr);
        if (inst == null) return;
        inst.m_22120_(uuid);
        if (Math.abs(value) > 1e-4)
            inst.m_22118_(new AttributeModifier(uuid, name, value, op));
    }

    private static void clearMix(ServerPlayer player) {
        // With no map entry, the modifiers are left untouched. Otherwise every UUID is removed
        // from every attribute, 25 removals in all, rather than matching each UUID to its own
        // attribute.
        if (ACTIVE.remove(player.m_20148_()) == null) return;
        for (UUID u : new UUID[]{MIX_MOVE_UUID, MIX_ATKSPD_UUID, MIX_ATKDMG_UUID, MIX_KB_UUID, MIX_ATKKB_UUID})
            for (Attribute a : new Attribute[]{
                    Attributes.f_22279_, Attributes.f_22283_, Attributes.f_22281_, Attributes.f_22278_, Attributes.f_22282_}) {
                AttributeInstance inst = player.m_21051_(a);
                if (inst != null) inst.m_22120_(u);
            }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only the map entry is dropped here; attribute modifiers are not touched.
        ACTIVE.remove(event.getEntity().m_20148_()); // no orphaned entries across sessions
    }

    // ------------------------------------------------------------------------------------------
    // Combat hooks
    // ------------------------------------------------------------------------------------------

    /** Outgoing hits: lifesteal, on-hit effects, armor shred, max-HP shred (scales w/ pro). */
    @SubscribeEvent
    public static void onOutgoingHit(LivingDamageEvent event) {
        // Runs only when the damage source's m_7640_ is a server player who has a mix entry.
        if (!(event.getSource().m_7640_() instanceof ServerPlayer player)) return;
        ActiveMix mix = ACTIVE.get(player.m_20148_());
        if (mix == null) return;
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
            if (!(cap instanceof PlayerClassData pd)) return;
            BadMixes.MixDef def = mix.def;
            float pro = proScale(player, pd, mix);
            LivingEntity target = event.getEntity();
            if (def.lifestealOnHit > 0) {
                float ls = def.lifestealOnHit * pro;
                if (def.lifestealScalesHunger)
                    ls *= 1f + (20 - player.m_36324_().m_38702_()) / 20f; // lifesteal climbs as the food gauge falls
                // Heals damage × ls. Example: lifesteal 0.1 and pro 1.5 give 0.15, and hunger
                // scaling with m_38702_ at 10 multiplies that by 1.5 to 0.225, so an 8-damage hit
                // heals 1.8. The amount is read before the max-HP shred below adds to it.
                player.m_5634_(event.getAmount() * ls);
            }
            if (def.onHitEffect != null) {
                // escalate instead of refresh
                MobEffect eff = def.onHitEffect.get();
                MobEffectInstance current = target.m_21124_(eff);
                // Each hit raises the amplifier by one, up to 3, and restarts the duration at 100
                // ticks.
                int amp = current != null ? Math.min(3, current.m_19564_() + 1) : 0;
                target.m_7292_(new MobEffectInstance(eff, 100, amp, false, true, true));
            }
            if (def.onHitArmorShred) {
                MobEffectInstance cur = target.m_21124_(ModEffects.CORROSION.get());
                // Corrosion stacks the same way but caps at amplifier 4 and lasts 120 ticks.
                int amp = cur != null ? Math.min(4, cur.m_19564_() + 1) : 0;
                target.m_7292_(new MobEffectInstance(ModEffects.CORROSION.get(),
                        120, amp, false, true, true));
            }
            // Example: a target with 40 max HP and pro 1.5 takes 40 × 0.03 × 1.5 = 1.8 extra
            // damage.
            if (def.onHitMaxHpShred) // 3% of max HP, scaled
                event.setAmount(event.getAmount() + target.m_21233_() * 0.03f * pro);
        });
    }

    /** Incoming hits: damage reduction, retaliation poison/frostbite, self-bleed, panic-blink. */
    @SubscribeEvent
    public static void onIncomingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ActiveMix mix = ACTIVE.get(player.m_20148_());
        if (mix == null) return;
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
            if (!(cap instanceof PlayerClassData pd)) return;
            BadMixes.MixDef def = mix.def;
            float pro = proScale(player, pd, mix);
            float con = conScale(pd, mix);
            if (def.takenReduction > 0)
                event.setAmount(event.getAmount() * (1f - Math.min(0.6f, def.takenReduction * pro)));
            // Retaliation and self-bleed need the source's m_7640_ to be a living entity other
            // than the player. Other damage skips them but can still trigger the blink.
            if (event.getSource().m_7640_() instanceof LivingEntity attacker
                    && attacker != player) {
                if (def.attackersPoisoned)
                    attacker.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, pro >= 1.4f ? 1 : 0, false, true, true));
                if (def.attackersFrostbitten) {
                    attacker.m_7292_(new MobEffectInstance(ModEffects.FROSTBITE.get(), 100, 0, false, true, true));
                    attacker.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1, false, true, true));
                }
                // The bleed duration shrinks with con, for example con 0.5 gives 40 ticks.
                if (def.bleedWhenHit) // brief bleed on the player
                    applyCon(player, new MobEffectInstance(ModEffects.BLEEDING.get(),
                            Math.round(80f * con), 0, false, true, true));
            }
            // The chance is 0.25 × pro, so pro 4 or more always blinks. Each attempt offsets x and
            // z by up to 4 blocks in either direction. Particles are spawned only after a
            // successful teleport, at the position the player now occupies.
            if (def.blinkOnHurt && player.m_217043_().m_188501_() < 0.25f * pro) {
                // panic-blink: random short teleport, up to 8 attempts
                Level w = player.m_9236_();
                if (w instanceof ServerLevel sl) {
                for (int a = 0; a < 8; a++) {
                    double nx = player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * 8;
                    double nz = player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 8;
                    double ny = player.m_20186_() + (player.m_217043_().m_188503_(5) - 2);
                    if (player.m_20984_(nx, ny, nz, true)) {
                        sl.m_8767_(ParticleTypes.f_123760_,
                                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 24, 0.4, 0.8, 0.4, 0.05);
                        break;
                    }
                }
                }
            }
        });
    }

    @SubscribeEvent
    public static void onAttackFumble(AttackEntityEvent event) {
        // Leaves early unless the mix has a positive fumble chance, before any capability lookup.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ActiveMix mix = ACTIVE.get(player.m_20148_());
        if (mix == null || mix.def.selfFumbleChance <= 0) return;
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
            if (!(cap instanceof PlayerClassData pd)) return;
            // fumble chance scales with con
            if (player.m_217043_().m_188501_() < mix.def.selfFumbleChance * conScale(pd, mix))
                event.setCanceled(true);
        });
    }

    /** Mixes with a self heal cap halve incoming healing. */
    @SubscribeEvent
    public static void onHealCapped(LivingHealEvent event) {
        // Needs no capability: any active mix with healCapSelf halves every heal, whatever its
        // potency.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ActiveMix mix = ACTIVE.get(player.m_20148_());
        if (mix != null && mix.def.healCapSelf)
            event.setAmount(event.getAmount() * 0.5f);
    }

    /** Mining-speed drawback, scaled by con. */
    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // Only server-side players are affected, and only mixes with a positive conMiningSpeed.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ActiveMix mix = ACTIVE.get(player.m_20148_());
        if (mix == null || mix.def.conMiningSpeed <= 0) return;
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
            if (!(cap instanceof PlayerClassData pd)) return;
            // Example: conMiningSpeed 0.4 at con 0.5 leaves 80% of the current speed.
            event.setNewSpeed(event.getNewSpeed() * (1f - mix.def.conMiningSpeed * conScale(pd, mix)));
        });
    }

    // ------------------------------------------------------------------------------------------
    // Active mix probes
    // ------------------------------------------------------------------------------------------

    /** Display name of the player's currently active Bad Mix (or ""). */
    public static String activeMixDisplay(ServerPlayer player) {
        ActiveMix m = ACTIVE.get(player.m_20148_());
        // The dagger suffix marks a mastered mix.
        return m == null ? "" : m.def.display + (m.mastered ? "†" : "");
    }

    /** Per-mix potency key of the active mix (or ""). */
    public static String activeMixKey(ServerPlayer player) {
        ActiveMix m = ACTIVE.get(player.m_20148_());
        return m == null ? "" : m.potencyKey;
    }

    /** Remaining ticks of a mastered mix (else 0). */
    public static int activeMixTicksLeft(ServerPlayer player) {
        ActiveMix m = ACTIVE.get(player.m_20148_());
        // Normal mixes report 0 because they have no countdown. A negative remainder is clamped to
        // 0.
        return m == null || !m.mastered ? 0 : Math.max(0, m.ticksLeft);
    }

    public static boolean activeMixMastered(ServerPlayer player) {
        ActiveMix m = ACTIVE.get(player.m_20148_());
        return m != null && m.mastered;
    }

    /** One running mix. {@code mastered} switches lifecycle from "active while mixed"
     *  to "countdown until it lapses". */
    private static final class ActiveMix {
        /**
         * def is compared by reference in onPlayerTick. In both places an entry is created,
         * potencyKey is set to def.id. ticksLeft is the only field that changes, and only the tick
         * handler changes it.
         */
        final BadMixes.MixDef def;
        final String potencyKey;
        final boolean mastered;
        int ticksLeft; // mastered: ticks until the mix lapses

        ActiveMix(BadMixes.MixDef def, String potencyKey, boolean mastered, int ticksLeft) {
            this.def = def;
            this.potencyKey = potencyKey;
            this.mastered = mastered;
            this.ticksLeft = ticksLeft;
        }
    }
}
