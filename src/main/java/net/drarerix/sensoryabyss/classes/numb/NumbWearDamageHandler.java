package net.drarerix.sensoryabyss.classes.numb;

import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.NumbClass;
import net.drarerix.sensoryabyss.classes.shattered.ShatteredEffectHandler;
import net.drarerix.sensoryabyss.event.AbilityVisualHelper;
import net.drarerix.sensoryabyss.event.NumbShellVisualSync;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncNumbMaterialPacket;
import net.drarerix.sensoryabyss.progression.ElementForgingManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Applies the Numb material passives and the damage split onto the worn
 * material shell.
 * <p>
 * While a material is worn, part of each splittable hit goes to the shell's
 * own hit points and only the rest reaches the player. When the shell's HP
 * runs out the material is shed.
 * <p>
 * The remaining handlers read material stat fractions (dodge, resistances,
 * thorns, lifesteal, crit, jump, regen, sprint, breath, slow fall, mining,
 * xp and loot) and apply them to the matching events.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class NumbWearDamageHandler {

    private NumbWearDamageHandler() {
    }

    /**
     * Re-entrancy guard so applying secondary damage doesn't re-trigger.
     */
    private static final ThreadLocal<Boolean> IN_NUMB_DAMAGE = ThreadLocal.withInitial(() -> false);

    // ---- Tunables --------------------------------------------------------

    /**
     * Stable UUID under which we apply and remove the sprint-speed bonus.
     */
    private static final UUID SPRINT_BONUS_UUID = UUID.fromString("a1b2c3d4-e5f6-7788-99aa-bbccddeeff00");
    /**
     * Extra damage fraction.
     */
    private static final float TEMP_BLINDNESS_EXTRA_DAMAGE = 0.20f;

    // ---- Skill C: Fumble on heavy hits ---------------------------------

    /**
     * Damage fraction that counts as a "heavy hit" for the fumble roll.
     */
    private static final float FUMBLE_HEALTH_FRACTION = 0.50f;

    /**
     * Cooldown between fumbles, in ticks.
     */
    private static final int FUMBLE_COOLDOWN_TICKS = 60;

    /**
     * Mining-speed floor granted on breaking your absorbed block.
     */
    private static final double ATTUNED_MINE_BASE = 0.25;

    /**
     * Extra mining speed on breaking your absorbed block, scaled by mastery.
     */
    private static final double ATTUNED_MINE_SCALE = 1.25;

    // ---------------------------------------------------------------------

    /**
     * Incoming damage: wear split, shedding, raw-window amplification and the
     * stat effects that reshape damage (dodge, resists, thorns).
     * Runs at HIGH priority.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onIncomingDamage(LivingHurtEvent event) {
        // Thorns reflection sets this flag while it damages the attacker. If that attacker is also
        // Numb, the reflected hit skips dodge, resist, the shell split and thorns here, so two
        // thorned players cannot bounce damage back and forth forever.
        if (IN_NUMB_DAMAGE.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The guard and the Heatworn and Braced gifts flag this one hit before it gets here (a hit
        // the guard caught whole arrives at 0), so the flags are read and cleared first.
        boolean skipShell = player.getPersistentData().m_128471_("NumbGiftSkipShell");
        float shellDiscount = player.getPersistentData().m_128457_("NumbGiftShellDiscount");
        player.getPersistentData().m_128473_("NumbGiftSkipShell");
        player.getPersistentData().m_128473_("NumbGiftShellDiscount");
        if (event.getAmount() <= 0.0f) return;

        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .orElse(null);
        if (data == null) return;
        if (!ForsakenHelper.hasNumb(data.getAfflictionClass())) return;

        float incoming = event.getAmount();

        // ---- Bench: Dodge -- a flat chance to negate the hit. ----------
        float dodge = MaterialStatApplier.readFraction(player, "NumbDodgeFraction");
        // Dodge is rolled before anything else, so a dodged hit costs the shell nothing.
        // Cancelling also makes onOutgoingDamage skip it, so a dodged hit never triggers
        // lifesteal.
        if (dodge > 0.0f && player.m_217043_().m_188501_() < dodge) {
            event.setCanceled(true);
            player.m_5661_(net.minecraft.network.chat.Component
                    .m_237113_("\u00A7b\u2756 Dodged!"), true);
            if (player.m_284548_() != null) {
                player.m_284548_().m_5594_(null, player.m_20183_(),
                        net.minecraft.sounds.SoundEvents.f_11678_,
                        net.minecraft.sounds.SoundSource.PLAYERS, 0.6f, 2.0f);
            }
            return;
        }

        // ---- Bench: Damage Resist -- flat reduction. -------------------
        float resist = MaterialStatApplier.readFraction(player, "NumbDamageResistFraction");
        if (resist > 0.0f) {
            // Resist is capped at 0.8, so at least 20% always passes. For example, 10 damage with
            // a resist of 0.9 becomes 2.
            float r = Math.min(0.8f, resist);
            incoming *= (1.0f - r);
        }

        // ---- Fire resist (only on fire-source hits). -------------------
        float fireResist = MaterialStatApplier.readFraction(player, "NumbFireResistFraction");
        if (fireResist > 0.0f
                && event.getSource().m_269533_(DamageTypeTags.f_268745_)) {
            // Unlike general resist, fire resist is capped at 1.0, so it can fully zero a
            // fire-tagged hit before the split.
            incoming *= (1.0f - Math.min(1.0f, fireResist));
        }

        // ---- Thorns: reflect a fraction of post-resist damage! ---------
        float postResist = incoming;

        // ---- Skill A: damage-split through the removable shell. ---------
        boolean splittable = !event.getSource().m_269533_(DamageTypeTags.f_268490_)
                && !event.getSource().m_269533_(DamageTypeTags.f_268738_);

        // Counts as wearing only when the HP is positive and a material id is set.
        boolean wearing = data.getCurrentMaterialHp() > 0.0f
                && !data.getAbsorbedMaterial().isEmpty();

        if (splittable && wearing && !skipShell) {
            // The shell takes 60% and the player 40%; Braced's crouching discount comes off the
            // shell's part. Whatever the shell cannot hold bleeds through to the player, so
            // without a discount the total is conserved. For example, 10 damage with 2
            // shell HP gives the shell 2 and the player 4 + 4 = 8.
            float toMaterial = incoming * 0.6f * (1.0f - shellDiscount);
            float toPlayer = incoming * (1.0f - 0.6f);

            float matHp = data.getCurrentMaterialHp();
            float bleed = 0.0f;
            if (matHp < toMaterial) {
                bleed = toMaterial - matHp;
                toMaterial = matHp;
            }

            data.setCurrentMaterialHp(matHp - toMaterial);
            incoming = toPlayer + bleed;

            // A hit that leaves exactly 0 HP also sheds. shedId is read first because shedMaterial
            // clears the absorbed material.
            if (data.getCurrentMaterialHp() <= 0.0f) {
                String shedId = data.getAbsorbedMaterial();
                // Fire the burst effect BEFORE the shell is cleared.
                ShatteredEffectHandler.onMaterialShatterBurst(player, data, shedId);
                shedMaterial(player, data, true);
                player.m_5661_(
                        net.minecraft.network.chat.Component.m_237113_(
                                "\u00A77Your \u00A7c" + prettyName(shedId) + " \u00A77shell shattered!"),
                        true);
            }
        }

        // Raw window: the worn material lets slightly more damage through.
        if (wearing && NumbClass.isInRawWindow(data, data.getAbsorbedMaterial())) {
            incoming *= 1.05f;
        }

        // Fire and freezing hurt more unless the worn material shares that element.
        String wornElem = data.getAbsorbedMaterial().isEmpty()
                ? "" : NumbClass.getMaterialElement(data.getAbsorbedMaterial());

        // This stacks multiplicatively with fire resist. For example, 10 fire damage with a fire
        // resist of 0.5 and no fire material gives 10 × 0.5 × 1.2 = 6 before the split.
        if (event.getSource().m_269533_(DamageTypeTags.f_268745_) && !"fire".equals(wornElem)) incoming *= 1.20f;
        if (event.getSource().m_269533_(DamageTypeTags.f_268419_) && !"frost".equals(wornElem)) incoming *= 1.20f;

        float finalDamage = Math.max(0f, incoming);
        event.setAmount(finalDamage);

        // ---- Thorns: reflect % of post-resist damage back at the attacker.
        float thorns = MaterialStatApplier.readFraction(player, "NumbThornsFraction");
        if (thorns > 0.0f && event.getSource().m_7640_() instanceof LivingEntity attacker) {
            // Hits carrying this tag are never reflected.
            if (!event.getSource().m_269533_(DamageTypeTags.f_268524_)) {
                float reflect = postResist * Math.min(1.0f, thorns);
                // The reflected amount is capped at half of the attacker's max health, and that
                // cap never drops below 0.5.
                reflect = Math.min(reflect, Math.max(0.5f, attacker.m_21233_() * 0.5f));
                IN_NUMB_DAMAGE.set(true);
                // finally clears the guard even if the reflected damage call throws, so later hits
                // on this thread are not skipped.
                try {
                    attacker.m_6469_(player.m_269291_().m_269374_(player), reflect);
                } finally {
                    IN_NUMB_DAMAGE.set(false);
                }
            }
        }
    }

    /**
     * Skill C: ARMOR FUMBLE -- at {@link EventPriority#LOWEST} we read the
     * damage the player ACTUALLY took. Only a big enough hit drops your held
     * item.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onActualDamageFumble(LivingDamageEvent event) {
        // LOWEST priority sees the amount after other listeners have changed it. Reflected thorns
        // damage never triggers a fumble.
        if (IN_NUMB_DAMAGE.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (event.getAmount() <= 0.0f) return;

        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .orElse(null);
        if (data == null) return;
        if (!ForsakenHelper.hasNumb(data.getAfflictionClass())) return;

        maybeFumble(player, event.getAmount());
    }

    private static void maybeFumble(ServerPlayer player, float damageTaken) {
        float maxHp = player.m_21233_();
        if (maxHp <= 0.0f) return;
        // Only a single hit of at least half max health fumbles. With 20 max health, that means 10
        // or more.
        if (damageTaken < maxHp * FUMBLE_HEALTH_FRACTION) return;

        Inventory inv = player.m_150109_();
        ItemStack held = inv.m_36056_();
        // The empty-hand check comes before the cooldown is written, so an empty hand never starts
        // the cooldown.
        if (held.m_41619_()) return; // nothing in hand -> no fumble, no cost.

        long now = player.m_9236_().m_46467_();
        if (now < player.getPersistentData().m_128454_("NumbFumbleReadyAt")) return;
        // A missing key is treated as no cooldown. After a fumble, the next one can happen no
        // sooner than 60 ticks later.
        player.getPersistentData().m_128356_("NumbFumbleReadyAt", now + FUMBLE_COOLDOWN_TICKS);

        // The slot is cleared before the same stack is dropped, so the item is not left in hand
        // and also on the ground.
        inv.m_6836_(inv.f_35977_, ItemStack.f_41583_);
        // Drop the held item.
        player.m_7197_(held, true, false);

        ServerLevel sl = player.m_284548_();
        if (sl != null) {
            sl.m_5594_(null, player.m_20183_(),
                    net.minecraft.sounds.SoundEvents.f_12016_,
                    net.minecraft.sounds.SoundSource.PLAYERS, 0.5f, 0.8f);
        }
    }

    /**
     * LIFESTEAL + CRIT: our outgoing hit. A proc rolls the crit
     * multiplier (damage x1.5) then heals for a slice of the damage dealt.
     */
    @SubscribeEvent
    public static void onOutgoingDamage(LivingHurtEvent event) {
        // At default priority this runs after the HIGH-priority onIncomingDamage. Any crit bonus
        // added here therefore bypasses the victim's shell split, resists and thorns.
        if (event.isCanceled()) return;
        if (IN_NUMB_DAMAGE.get()) return;
        if (!(event.getSource().m_7640_() instanceof ServerPlayer player)) return;

        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .orElse(null);
        if (data == null) return;
        if (!ForsakenHelper.hasNumb(data.getAfflictionClass())) return;

        float lifesteal = MaterialStatApplier.readFraction(player, "NumbLifestealFraction");
        // Crit is rolled only when lifesteal is positive. A material with crit but no lifesteal
        // never crits.
        if (lifesteal <= 0.0f) return;

        float crit = MaterialStatApplier.readFraction(player, "NumbCritFraction");
        if (crit > 0.0f && player.m_217043_().m_188501_() < crit) {
            event.setAmount(event.getAmount() * 1.5f);
        }

        // Healing is capped at the target's current health, so overkill damage does not heal
        // extra.
        float dealt = Math.min(event.getAmount(), event.getEntity().m_21223_());
        float heal = dealt * Math.min(1.0f, lifesteal);
        if (heal > 0.0f) player.m_5634_(heal);
    }

    /**
     * A. JUMP BOOST: scales the upward velocity after the jump event fires
     * by the material's jump-height fraction.
     */
    @SubscribeEvent
    public static void onPlayerJump(LivingEvent.LivingJumpEvent event) {
        if (!(event.getEntity() instanceof net.minecraft.world.entity.player.Player player)) return;
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .orElse(null);
        if (data == null) return;
        if (!ForsakenHelper.hasNumb(data.getAfflictionClass())) return;
        double jumpFrac = 0.0;
        jumpFrac += MaterialStatApplier.activeStats(data).getOrDefault(MaterialStat.JUMP_HEIGHT, 0.0);
        jumpFrac += MaterialStatApplier.permanentStats(data, player.m_9236_()).getOrDefault(MaterialStat.JUMP_HEIGHT, 0.0);
        if (jumpFrac <= 0.0) return;
        Vec3 v = player.m_20184_();
        // The scale is capped at 2 added, so vertical velocity at most triples. For example, a
        // fraction of 0.5 gives 1.5×. Horizontal velocity is unchanged.
        double scale = 1.0 + Math.min(2.0, jumpFrac);
        player.m_20334_(v.f_82479_, v.f_82480_ * scale, v.f_82481_);
    }

    /**
     * Once a second (every 20 ticks): the stress penalty is published, the shell mends, the guard
     * strain decays, and REGEN slowly restores health.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // This runs once every 20 ticks. The gain is a fraction of max health per second. For
        // example, 0.05 with 20 max health gives 1 per second.
        if (player.f_19797_ % 20 != 0) return;
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .orElse(null);
        if (data == null) return;
        if (!ForsakenHelper.hasNumb(data.getAfflictionClass())) return;
        NumbStress.publish(player, data);
        NumbShell.tickMend(player, data);
        BlockShield.tickDecay(player, data);
        float regen = MaterialStatApplier.readFraction(player, "NumbRegenFraction");
        if (regen > 0.0f && player.m_21223_() < player.m_21233_()) {
            float gain = player.m_21233_() * Math.min(1.0f, regen);
            player.m_5634_(gain);
        }
    }

    /**
     * Every-tick effects: the sprint speed modifier and underwater breath
     * restoration.
     *
     * <p>The sprint modifier is present only while the player is sprinting
     * with a positive bonus, and is removed otherwise.
     *
     * <p>Underwater, one tick of air is restored per tick until the per-dive
     * budget is spent; the budget counter is cleared on surfacing.
     */
    @SubscribeEvent
    public static void onPlayerTickFast(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .orElse(null);
        boolean isNumb = data != null && ForsakenHelper.hasNumb(data.getAfflictionClass());

        // ── SPRINT BONUS: positive sprint-speed multiplier maintenance ───
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            // Non-Numb players still go through this block, so a leftover bonus is removed once
            // the class is lost.
            float sprintBonus = isNumb
                    ? MaterialStatApplier.readFraction(player, "NumbSprintFraction") : 0.0f;
            boolean shouldHaveBonus = sprintBonus > 0.0f && player.m_20142_();

            AttributeModifier existing = speed.m_22111_(SPRINT_BONUS_UUID);
            if (shouldHaveBonus) {
                // The modifier is replaced only when the bonus changes, not every tick. The old
                // modifier must be removed first because a modifier UUID cannot be added twice.
                if (existing == null || Math.abs(existing.m_22218_() - sprintBonus) > 1.0e-6) {
                    if (existing != null) {
                        speed.m_22120_(SPRINT_BONUS_UUID);
                    }
                    // MULTIPLY_BASE adds bonus × base speed. For example, 0.3 adds 30% of base
                    // movement speed.
                    speed.m_22118_(new AttributeModifier(
                            SPRINT_BONUS_UUID, "numb_sprint_bonus",
                            sprintBonus,
                            AttributeModifier.Operation.MULTIPLY_BASE));
                }
            } else if (existing != null) {
                speed.m_22120_(SPRINT_BONUS_UUID);
            }
        }

        // ── UNDERWATER BREATH RESTORATION ────────────────────────────────
        // Track the extra air ticks granted this submersion; reset on surfacing.
        if (!isNumb) return;
        if (player.m_204029_(FluidTags.f_13131_)) {
            float breathBonus = MaterialStatApplier.readFraction(player, "NumbBreathBonus");
            if (breathBonus > 0) {
                // The fraction is converted to ticks and truncated. For example, 1.5 gives 30
                // extra air ticks per dive.
                int budget = (int) (breathBonus * 20);
                int restored = player.getPersistentData().m_128451_("NumbBreathRestored");
                // Only one air tick is added per tick, and only while air is below maximum. Ticks
                // spent at full air do not use up the budget.
                if (restored < budget && player.m_20146_() < player.m_6062_()) {
                    player.m_20301_(player.m_20146_() + 1);
                    player.getPersistentData().m_128405_("NumbBreathRestored", restored + 1);
                }
            }
        } else if (player.getPersistentData().m_128441_("NumbBreathRestored")) {
            player.getPersistentData().m_128473_("NumbBreathRestored");
        }
    }

    /**
     * SLOW FALL: reduce fall damage by a fraction of standard damage.
     * Applied as a damage multiplier when falling.
     */
    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .orElse(null);
        if (data == null) return;
        if (!ForsakenHelper.hasNumb(data.getAfflictionClass())) return;
        float slowFall = MaterialStatApplier.readFraction(player, "NumbSlowFallFraction");
        if (slowFall <= 0.0f) return;
        float reduction = Math.min(1.0f, slowFall);
        // This multiplies whatever multiplier is already set. A fraction of 1 or more removes fall
        // damage entirely.
        event.setDamageMultiplier(event.getDamageMultiplier() * (1.0f - reduction));
    }

    /**
     * D. ATTUNED MINING: active and permanent mining-speed stats, plus a bonus
     * when breaking the block you are wearing, scaled by its mastery.
     */
    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player p = event.getEntity();
        IPlayerClassData data = p.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .orElse(null);
        if (data == null) return;
        if (!ForsakenHelper.hasNumb(data.getAfflictionClass())) return;

        double mining = 0.0;
        mining += MaterialStatApplier.activeStats(data).getOrDefault(MaterialStat.MINING_SPEED, 0.0);
        mining += MaterialStatApplier.permanentStats(data, p.m_9236_()).getOrDefault(MaterialStat.MINING_SPEED, 0.0);

        String worn = data.getAbsorbedMaterial();
        // Breaking the block you wear always adds at least 0.25 on top of the other mining stats.
        if (worn != null && !worn.isEmpty()) {
            String broken = BuiltInRegistries.f_256975_
                    .m_7981_(event.getState().m_60734_()).toString();
            if (worn.equals(broken)) {
                int tier = NumbClass.getMaterialTier(worn);
                long wear = data.getMaterialWearTicks(worn);
                long need = NumbProgression.masteryTicksFor(tier, p.m_9236_());
                // If no wear is needed, mastery counts as full. Otherwise the fraction is clamped
                // to 0..1. For example, at half mastery the bonus is 0.25 + 1.25 × 0.5 = 0.875.
                float frac = need <= 0 ? 1.0f
                        : (float) Math.max(0.0, Math.min(1.0, (double) wear / (double) need));
                mining += ATTUNED_MINE_BASE + ATTUNED_MINE_SCALE * frac;
            }
        }
        if (mining <= 0.0) return;
        // This multiplies the speed already set, so it stacks with other listeners. A total of
        // 0.875 gives 1.875× speed.
        event.setNewSpeed(event.getNewSpeed() * (1.0f + (float) mining));
    }

    /**
     * B. PASSIVE XP: a fractional bonus on every experience orb collected.
     */
    @SubscribeEvent
    public static void onXpPickup(PlayerXpEvent.PickupXp event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .orElse(null);
        if (data == null) return;
        if (!ForsakenHelper.hasNumb(data.getAfflictionClass())) return;
        float xpFrac = MaterialStatApplier.readFraction(player, "NumbXpFraction");
        if (xpFrac <= 0.0f) return;
        ExperienceOrb orb = event.getOrb();
        // The bonus is rounded. For example, 5 xp × 0.1 = 0.5 rounds to 1, while 3 xp × 0.1 = 0.3
        // rounds to 0, so small orbs may gain nothing.
        int bonus = Math.max(0, Math.round(orb.f_20770_ * xpFrac));
        if (bonus > 0) orb.f_20770_ += bonus;
    }

    /**
     * BENCH: Loot Fraction -- for each item dropped by a mob the player
     * killed, a chance to double the stack.
     */
    @SubscribeEvent
    public static void onLivingDrops(net.minecraftforge.event.entity.living.LivingDropsEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .orElse(null);
        if (data == null) return;
        if (!ForsakenHelper.hasNumb(data.getAfflictionClass())) return;
        float lootFrac = MaterialStatApplier.readFraction(player, "NumbLootFraction");
        if (lootFrac <= 0.0f) return;
        for (ItemEntity drop : event.getDrops()) {
            ItemStack stack = drop.m_32055_();
            if (stack.m_41619_()) continue;
            // Each drop rolls independently, and a successful roll doubles that stack's count.
            if (player.m_217043_().m_188501_() < lootFrac) {
                stack.m_41769_(stack.m_41613_());
            }
        }
    }

    // ---- Shedding --------------------------------------------------------

    /**
     * Strip the shell, start the re-absorb cooldown and re-apply element forging.
     *
     * @param broken true when the shell actually shattered; selects the
     *               crumble visual and the break sound.
     */
    public static void shedMaterial(ServerPlayer player, IPlayerClassData data, boolean broken) {
        NumbShellVisualSync.onShellEnded(player, data.getAbsorbedMaterial(), broken);
        // The shell fields are cleared before the cooldown and forging run, so both work from the
        // unshelled state.
        data.setAbsorbedMaterial("");
        data.setMaterialBuffTicks(0);
        data.setCurrentMaterialHp(0.0f);
        data.setCurrentMaterialMaxHp(0.0f);

        // Re-absorb cooldown derived from total material wear.
        data.setNumbAbsorbCooldown(NumbProgression.recoveryCooldownTicks(
                data.getTotalMaterialWearTicks(), player.m_9236_()));

        ElementForgingManager.apply(player, data);
        ModNetworking.sendToPlayer(new SyncNumbMaterialPacket(data), player);

        ServerLevel sl = player.m_284548_();
        if (sl != null) {
            AbilityVisualHelper.shedCrumble(sl, player, broken);
            sl.m_5594_(null, player.m_20183_(),
                    broken ? net.minecraft.sounds.SoundEvents.f_11983_
                            : net.minecraft.sounds.SoundEvents.f_11675_,
                    SoundSource.PLAYERS, 0.8f,
                    broken ? 0.7f : 1.1f);
        }
    }

    private static String prettyName(String blockId) {
        if (blockId == null || blockId.isEmpty()) return "material";
        int colon = blockId.indexOf(':');
        // Drops the namespace and replaces underscores with spaces. For example,
        // "minecraft:oak_log" becomes "oak log".
        String tail = colon >= 0 ? blockId.substring(colon + 1) : blockId;
        return tail.replace('_', ' ');
    }
}
