package net.drarerix.sensoryabyss.magic.casting;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.event.ClassProgressionHandler;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.magic.spell.PlayerSpellKnowledge;
import net.drarerix.sensoryabyss.magic.spell.SpellMastery;
import net.drarerix.sensoryabyss.magic.spell.SpellRegistry;
import net.drarerix.sensoryabyss.magic.spell.sight.SightDuality;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncCastStatePacket;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Manages the charge-time system for spells.
 *
 * WHEN A PLAYER BEGINS CASTING A SPELL:
 *   1. An active cast is registered here, tracked by player UUID.
 *   2. Each tick: progressive wind-up particles spawn around the player,
 *      tinted to the spell's school, building from a quiet hum → full ritual circle.
 *   3. A vibration signal is emitted at regular intervals to alert nearby mobs.
 *   4. When the charge completes, release particles burst outward, the spell resolves
 *      and XP is awarded if enabled.
 *
 * WHAT CANCELS A CAST:
 *   - Player takes damage (focus breaks — a quarter of the spell's base mana cost is wasted)
 *   - Player dies or logs out (cleanup)
 *
 * BACKFIRE:
 *   Tier 3 spells may backfire, with a chance scaled by the player's corruption fraction.
 *
 * CHARGE TIMES (ticks at 20tps — "quiet hum → full ritual circle"):
 *   Tier 1  →  15 ticks (~0.75s)
 *   Tier 2  →  30 ticks (~1.5s)
 *   Tier 3  →  50 ticks (~2.5s)
 *
 * HOW TO FINE-TUNE:
 *   - Charge times:        TIER_1_CHARGE_TICKS, TIER_2_CHARGE_TICKS, TIER_3_CHARGE_TICKS
 *   - Mana waste on break: INTERRUPT_MANA_FRACTION (fraction of spell.baseManaCost wasted)
 *   - Vibration alert range: TIER_N_VIBRATION_RANGE constants
 *   - Vibration interval:  VIBRATION_INTERVAL (ticks between re-alerts)
 *   - Particle shapes:     CIRCLE_RADIUS_START, CIRCLE_RADIUS_END
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class SpellCastingManager {

    /**
     * One active cast per player, keyed by UUID. ConcurrentHashMap lets the tick handler remove
     * entries while it iterates, including the removal done inside executeSpell.
     */
    private static final Map<UUID, ActiveCast> ACTIVE_CASTS = new ConcurrentHashMap<>();

    // =========================================================================
    // CHARGE TIMES
    // =========================================================================
    public static final int TIER_1_CHARGE_TICKS = 15;   // quiet hum → shimmer
    public static final int TIER_2_CHARGE_TICKS = 30;   // concentric rings
    public static final int TIER_3_CHARGE_TICKS = 50;   // full ceremony circle

    // =========================================================================
    // INTERRUPT
    // =========================================================================
    private static final float INTERRUPT_MANA_FRACTION     = 0.25f;

    // =========================================================================
    // VIBRATION — how far and how often this springs out
    // =========================================================================
    private static final int TIER_1_VIBRATION_RANGE = 12;
    private static final int TIER_2_VIBRATION_RANGE = 24;
    private static final int TIER_3_VIBRATION_RANGE = 40;
    private static final int VIBRATION_INTERVAL = 20; // re-alert every ~1 second

    // =========================================================================
    // CIRCLE SHAPE — radius converges from wide ring to tight loops over the charge
    // =========================================================================
    private static final double CIRCLE_RADIUS_START = 3.5;  // wide at first
    private static final double CIRCLE_RADIUS_END   = 0.6;  // converged near the end

    private static final float CONVERGENCE_THRESHOLD = 0.45f;

    // =========================================================================
    // BEGIN CASTING
    // =========================================================================

    public static boolean beginCast(ServerPlayer player, ResourceLocation spellId) {
        // Global kill-switch — check first before anything else
        if (!Config.COMMON.enableMagicSystem.get()) {
            player.m_5661_(Component.m_237113_(
                "§cMagic is disabled in this world."), true);
            return false;
        }

        // A second begin while already charging cancels the running cast, with its cancel effects,
        // and returns false.
        if (ACTIVE_CASTS.containsKey(player.m_20148_())) {
            cancelCast(player, "§cAlready casting!");
            return false;
        }

        AbstractSpell spell = SpellRegistry.getSpell(spellId);
        if (spell == null) {
            player.m_5661_(Component.m_237113_("§cUnknown spell!"), true);
            return false;
        }

        // Per-school kill-switch — check before knowledge or locks
        if (!isSchoolEnabled(spell)) {
            player.m_5661_(Component.m_237113_(
                "§cThis school of magic is disabled."), true);
            return false;
        }

        if (!PlayerSpellKnowledge.knowsSpell(player, spellId)) {
            player.m_5661_(Component.m_237113_("§cYou haven't learned " + spell.getName() + "!"), true);
            return false;
        }

        // While the lock flag is set, only the spell whose id string equals spell_locked_by may be
        // started. Every other spell is refused before mana or cooldown are looked at.
        if (player.getPersistentData().m_128471_("spell_locked")) {
            String lockedId = player.getPersistentData().m_128461_("spell_locked_by");
            if (!spellId.toString().equals(lockedId)) {
                player.m_5661_(Component.m_237113_("§cYou're committed to another spell!"), true);
                return false;
            }
        }

        // Mana is only checked here, not deducted; beginCast takes nothing from the pool.
        float manaCost = spell.getManaCost(player);
        boolean hasMana = player.getCapability(ModCapabilities.PLAYER_MANA_DATA)
                .map(cap -> cap.hasMana(manaCost))
                .orElse(false);
        if (!hasMana) {
            player.m_5661_(Component.m_237113_("§cNot enough mana!"), true);
            return false;
        }

        if (spell.getRemainingCooldown(player) > 0) {
            player.m_5661_(Component.m_237113_("§cSpell on cooldown!"), true);
            return false;
        }

        int chargeTicks = getChargeTicks(spell);
        ActiveCast cast = new ActiveCast(
            player.m_20148_(), spellId, spell, player.m_20182_(), chargeTicks
        );
        // The charge length is fixed here from the tier, so changing the constants does not affect
        // a cast already running.
        ACTIVE_CASTS.put(player.m_20148_(), cast);

        // The first vibration goes out at elapsed 0. The tick handler repeats it every
        // VIBRATION_INTERVAL ticks.
        emitCastingVibration(player, spell);

        SensoryAbyss.LOGGER.debug("{} began casting {} ({} ticks)",
            player.m_7755_().getString(), spell.getName(), chargeTicks);
        return true;
    }

    /** Returns true if the spell's school is enabled in COMMON config. */
    private static boolean isSchoolEnabled(AbstractSpell spell) {
        var cfg = Config.COMMON;
        // A switch expression over the enum with no default. Adding a school fails to compile
        // until this and the other school switches in this class are updated.
        return switch (spell.getSchool()) {
            case SIGHT  -> (boolean) cfg.enableSightSpells.get();
            case SMELL  -> (boolean) cfg.enableSmellSpells.get();
            case SOUND  -> (boolean) cfg.enableSoundSpells.get();
            case TASTE  -> (boolean) cfg.enableTasteSpells.get();
            case TOUCH  -> (boolean) cfg.enableTouchSpells.get();
        };
    }

    // =========================================================================
    // CANCELLATION
    // =========================================================================

    public static void cancelCast(ServerPlayer player, String reason) {
        ActiveCast cast = ACTIVE_CASTS.remove(player.m_20148_());
        // Returns quietly when nothing is being cast. Effects and the CANCELLED packet go out only
        // for a real cast.
        if (cast == null) return;
        applyCancelEffects(player, reason);
    }

    public static boolean isCasting(ServerPlayer player) {
        return ACTIVE_CASTS.containsKey(player.m_20148_());
    }

    /**
     * Returns the live object, which the tick handler keeps mutating; null when the player has no
     * cast.
     */
    public static ActiveCast getActiveCast(UUID playerId) {
        return ACTIVE_CASTS.get(playerId);
    }

    public static int getChargeTicks(AbstractSpell spell) {
        // Charge length depends only on tier. A new tier must be added here, in
        // emitCastingVibration, and to the constants above.
        return switch (spell.getTier()) {
            case TIER_1 -> TIER_1_CHARGE_TICKS;
            case TIER_2 -> TIER_2_CHARGE_TICKS;
            case TIER_3 -> TIER_3_CHARGE_TICKS;
        };
    }

    // =========================================================================
    // TICK HANDLER
    // =========================================================================

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (ACTIVE_CASTS.isEmpty()) return;

        // Returning true from the predicate drops the entry. executeSpell also removes the same
        // key during this pass, and ConcurrentHashMap tolerates that without a
        // ConcurrentModificationException.
        ACTIVE_CASTS.entrySet().removeIf(entry -> {
            ActiveCast cast = entry.getValue();
            ServerPlayer player = findPlayer(cast.playerUUID);

            // A caster who is offline or fails m_6084_ is dropped silently. There are no cancel
            // particles, no message, no CANCELLED packet, and no mana is wasted.
            if (player == null || !player.m_6084_()) return true;

            // Elapsed is bumped before everything below. So t in spawnCastingParticles runs from
            // 1/total up to exactly 1.0 and is never 0. The spell resolves on the tick where
            // ticksElapsed reaches totalChargeTicks: 15, 30 or 50 ticks after beginCast.
            cast.ticksElapsed++;
            cast.chargeTicksRemaining--;

            // Periodic vibration re-alert
            if (cast.ticksElapsed % VIBRATION_INTERVAL == 0) {
                emitCastingVibration(player, cast.spell);
            }

            // Progressive channel particles for older spells;
            // spells using the VFX registry get its charge effect instead
            Level playerLevel = player.m_9236_();
            if (playerLevel instanceof ServerLevel sl) {
                // The old particle pattern and the VFX charge effect are exclusive; a spell gets
                // one or the other, never both.
                if (!cast.spell.usesNewVfx()) {
                    spawnCastingParticles(sl, player, cast);
                } else {
                    // Spawn VFX registry charge effect every ~12 ticks for good coverage
                    if (cast.ticksElapsed % 12 == 1) {
                        VfxTrigger.play(sl,
                            schoolChargeId(cast.spell, player),
                            player.m_20182_().m_82520_(0.0, 0.2, 0.0),
                            player.m_20154_(), player, 48.0);
                    }
                }
            }

            if (cast.chargeTicksRemaining <= 0) {
                executeSpell(player, cast);
                return true;
            }
            return false;
        });
    }

    // =========================================================================
    // DAMAGE INTERRUPT
    // =========================================================================

    @SubscribeEvent
    public static void onPlayerDamaged(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Any damage event while a cast is registered interrupts it, whatever the amount or
        // source.
        ActiveCast cast = ACTIVE_CASTS.get(player.m_20148_());
        if (cast == null) return;

        // Waste uses baseManaCost, not the getManaCost value checked in beginCast. It is capped at
        // the current pool, so the amount taken never exceeds what the player has. Example: base
        // 40 wastes 10; with only 6 left, 6 is taken.
        float wastedMana = cast.spell.baseManaCost * INTERRUPT_MANA_FRACTION;
        player.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(cap -> {
            cap.consumeMana(Math.min(wastedMana, cap.getMana()));
            // 40 ticks is about 2 seconds at 20 tps; a backfire uses 60.
            cap.setRegenCooldown(40);
        });

        // Visual flinch
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123792_,
                player.m_20185_(), player.m_20186_() + 1.5, player.m_20189_(),
                5, 0.3, 0.3, 0.3, 0.05);
        }

        cancelCast(player, "§c§oYour focus breaks!");
    }

    // =========================================================================
    // EXECUTE SPELL
    // =========================================================================

    private static void executeSpell(ServerPlayer player, ActiveCast cast) {
        AbstractSpell spell = cast.spell;
        // Removed before the backfire roll, so any damage event raised by handleBackfire finds no
        // active cast. onPlayerDamaged then neither charges the interrupt waste nor sends
        // CANCELLED.
        ACTIVE_CASTS.remove(player.m_20148_());

        // Backfire — only possible for Tier 3 spells, scaled by corruption
        float backfireChance = calculateBackfireChance(player, spell);
        // Rolls only when the chance is positive. Tier 1 and 2 casts, and casters with zero
        // corruption, therefore never backfire.
        if (backfireChance > 0f && player.m_217043_().m_188501_() < backfireChance) {
            handleBackfire(player, cast);
            return;
        }

        // The target point is 10 units along m_20154_ from m_146892_.
        Vec3 targetPos = player.m_146892_().m_82549_(
            player.m_20154_().m_82490_(10.0)
        );

        // When cast returns false the cast is simply over. There is no burst, no packet, no XP and
        // no mastery progress.
        boolean success = spell.cast(player, targetPos);

        if (success) {
            // Old release burst — disabled for VFX registry spells
            if (!spell.usesNewVfx() && player.m_9236_() instanceof ServerLevel sl) {
                spawnReleaseBurst(sl, player, cast);
            }

            // Notify client
            ModNetworking.sendToPlayer(
                new SyncCastStatePacket(SyncCastStatePacket.State.SUCCESS), player);

            // Award XP for casting (flat base)
            var xpCfg = Config.COMMON;
            if (xpCfg.enableXpSystem.get() && xpCfg.enableSpellCastXp.get()) {
                // Cast XP needs both toggles on and a value above 0. Backfires and failed casts
                // earn none.
                long castXp = (int) xpCfg.xpPerSpellCast.get();
                if (castXp > 0) ClassProgressionHandler.awardXP(player, castXp);
            }

            // Record mastery progress — XP bonus awarded if level advances
            boolean leveledUp = SpellMastery.recordCast(player, cast.spellId);
            // Mastery only advances on a successful cast. The message, bonus XP and sound happen
            // only when recordCast reports a level-up.
            if (leveledUp) {
                int newLevel = SpellMastery.getMasteryLevel(player, cast.spellId);
                String color = SpellMastery.getLevelColor(newLevel);
                String name  = SpellMastery.getLevelName(newLevel);
                player.m_5661_(Component.m_237113_(
                    color + "✦ " + spell.getName() + " mastery: " + name + "!"), false);

                // Separate mastery XP bonus
                if (xpCfg.enableXpSystem.get()
                        && xpCfg.enableSpellMasteryXp.get()) {
                    long masteryXp = (int) xpCfg.xpPerSpellMastery.get();
                    if (masteryXp > 0) ClassProgressionHandler.awardXP(player, masteryXp);
                }

                if (player.m_9236_() instanceof ServerLevel sl) {
                    sl.m_5594_(null, player.m_20183_(), SoundEvents.f_12275_,
                        SoundSource.PLAYERS, 0.5f, 1.4f);
                }
            }
        }
    }

    /**
     * Backfire chance uses the player's aggregate corruption fraction (0.0–1.0).
     * Only Tier 3 spells can backfire; at 1.0 the caster has a flat 12% chance
     * of backfiring on every Tier 3 cast.
     */
    private static float calculateBackfireChance(ServerPlayer player, AbstractSpell spell) {
        if (spell.getTier() != AbstractSpell.SpellTier.TIER_3) return 0f;
        // A one-element array because the lambda can only write through an effectively final
        // capture. If the capability is absent the fraction stays 0 and no backfire is possible.
        final float[] fraction = {0f};
        player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
            .ifPresent(cap -> fraction[0] = cap.getAggregateFraction());
        // Linear in corruption: 0.25 gives 3%, 0.5 gives 6%, 1.0 gives 12%.
        return fraction[0] * 0.12f;
    }

    // =========================================================================
    // BACKFIRE
    // =========================================================================

    private static void handleBackfire(ServerPlayer player, ActiveCast cast) {
        AbstractSpell spell = cast.spell;

        player.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(cap -> {
            // Unlike an interrupt, the full base cost is passed with no cap against current mana.
            cap.consumeMana(spell.baseManaCost);
            cap.setRegenCooldown(60);
        });
        // Truncated to int: a base of 100 ticks gives 150, a base of 25 gives 37.
        player.m_36335_().m_41524_(ModItems.GRIMOIRE.get(),
            (int)(spell.baseCooldownTicks * 1.5f));
        // Backfire damage scales with the spell's base mana cost
        float backfireDamage = spell.baseManaCost * 0.2f;
        // Example: a base mana cost of 40 gives 8.0.
        player.m_6469_(ModDamageSources.spellMagic(player), backfireDamage);
        // Duration 80 ticks (about 4 seconds), amplifier 0.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 80, 0));

        if (player.m_9236_() instanceof ServerLevel sl) {
            double px = player.m_20185_(), py = player.m_20186_() + 1.0, pz = player.m_20189_();
            sl.m_8767_(ParticleTypes.f_123755_, px, py, pz, 20, 0.4, 0.4, 0.4, 0.1);
            sl.m_8767_(ParticleTypes.f_123777_, px, py, pz, 8, 0.2, 0.5, 0.2, 0.01);
            sl.m_8767_(ParticleTypes.f_123756_, px, py, pz, 6, 0.5, 0.3, 0.5, 0.1);
            sl.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_,
                SoundSource.PLAYERS, 0.4f, 0.6f);
        }

        ModNetworking.sendToPlayer(
            new SyncCastStatePacket(SyncCastStatePacket.State.BACKFIRED), player);

        player.m_5661_(Component.m_237113_("§4§oThe spell turns inward!"), true);
    }

    // =========================================================================
    // CANCEL EFFECTS
    // =========================================================================

    private static void applyCancelEffects(ServerPlayer player, String reason) {
        // A null reason skips the message but still plays the particles and sends CANCELLED.
        if (reason != null) {
            player.m_5661_(Component.m_237113_(reason), true);
        }
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123762_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                8, 0.3, 0.3, 0.3, 0.03);
            sl.m_8767_(ParticleTypes.f_123809_,
                player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(),
                6, 0.8, 0.2, 0.8, 0.01);
            sl.m_5594_(null, player.m_20183_(), SoundEvents.f_11937_,
                SoundSource.PLAYERS, 0.25f, 1.5f);
        }
        // Notify client
        ModNetworking.sendToPlayer(
            new SyncCastStatePacket(SyncCastStatePacket.State.CANCELLED), player);
    }

    // =========================================================================
    // VIBRATION — emitted during charge to alert nearby mobs
    // =========================================================================

    private static void emitCastingVibration(ServerPlayer player, AbstractSpell spell) {
        int range = switch (spell.getTier()) {
            case TIER_1 -> TIER_1_VIBRATION_RANGE;
            case TIER_2 -> TIER_2_VIBRATION_RANGE;
            case TIER_3 -> TIER_3_VIBRATION_RANGE;
        };

        // The game event is sent on any level. Direct mob targeting below happens only on a server
        // level.
        player.m_9236_().m_220400_(player, GameEvent.f_223696_, player.m_20182_());

        if (player.m_9236_() instanceof ServerLevel sl) {
            // The box reaches the full range horizontally but only half of it vertically. Tier 3
            // (40) covers 80 × 40 × 80 blocks around the caster.
            AABB alertBox = new AABB(
                player.m_20185_() - range, player.m_20186_() - range / 2.0, player.m_20189_() - range,
                player.m_20185_() + range, player.m_20186_() + range / 2.0, player.m_20189_() + range
            );
            for (LivingEntity mob : sl.m_6443_(LivingEntity.class, alertBox,
                    e -> e != player && !e.m_7307_(player) && e instanceof Mob)) {
                if (mob instanceof Mob mobEntity) {
                    // Only mobs within 60% of the range and without a target are aggroed
                    if (mob.m_20280_(player) <= (range * 0.6) * (range * 0.6)
                            && mobEntity.m_5448_() == null) {
                        mobEntity.m_6710_(player);
                    }
                }
            }
        }
    }

    // =========================================================================
    // CASTING PARTICLES — progressive ritual circle, builds over the charge time
    //
    //   Phase 1 — quiet hum:        outer ring of sparks, shrinking slowly
    //   Phase 2 — shimmer / rings:  counter-rotating middle ring, diameter lines, pentagram, pulses
    //   Phase 3 — ritual circle:    inner accent ring and inward-converging streams
    //   Phase 4 — full ceremony:    orbiting glyphs around the inner ring
    //
    // HOW TO ADJUST:
    //   Circle size:    CIRCLE_RADIUS_START / CIRCLE_RADIUS_END
    //   Spark density:  the `pts` loop counts — increase for fuller rings
    // =========================================================================

    private static void spawnCastingParticles(ServerLevel level, ServerPlayer player, ActiveCast cast) {
        // --- Progress and smoothstep gates ---
        float t       = (float) cast.ticksElapsed / (float) cast.totalChargeTicks; // 0.0 → 1.0 over charge
        // The gates overlap so the phases blend. At t = 0.2, ph1 is 1, ph2 is about 0.47, and ph3
        // and ph4 are still 0.
        float ph1     = smoothstep(0f, 0.08f,  t);   // hum begins immediately, done in first 8%
        float ph2     = smoothstep(0.06f, 0.35f, t);  // ring appears early, fully in by 35%
        float ph3     = smoothstep(0.3f,  0.65f, t);  // ritual circle fully in by 65%
        float ph4     = smoothstep(0.55f, 0.9f,  t);  // glyphs fade in 55%→90%

        double cx  = player.m_20185_();
        double gY  = player.m_20186_() + 0.02; // just above ground
        double cz  = player.m_20189_();
        int    e   = cast.ticksElapsed;

        // School-tinted particle for this school
        SimpleParticleType spark  = getSchoolSpark(cast.spell.getSchool());
        SimpleParticleType accent = getSchoolAccent(cast.spell.getSchool());
        SimpleParticleType wisp   = getSchoolWisp(cast.spell.getSchool());
        SimpleParticleType glyph  = getSchoolGlyph(cast.spell.getSchool());

        // ----------------------------------------------------------------
        // PHASE 1 — QUIET HUM
        // An outer ring of school-tinted sparks, slowly rotating.
        // Density:         50 points, growing to 80 as the charge progresses
        // ----------------------------------------------------------------
        if (ph1 > 0f) {
            // Outer ring
            double outerR = CIRCLE_RADIUS_START * (1.0 - t * 0.7); // large ring shrinking inward slowly
            // Radius 2.275 at t = 0.5 and 1.05 at t = 1; points grow from 50 towards 80.
            double rot = e * 0.004;
            int pts = 50 + (int)(t * 30); // 50 initial plus extra as t increases
            for (int i = 0; i < pts; i++) {
                double a = rot + 2.0 * Math.PI * i / pts;
                level.m_8767_(spark,
                    cx + Math.cos(a) * outerR, gY, cz + Math.sin(a) * outerR,
                    1, 0, 0, 0, 0.000);
            }
        }

        // ----------------------------------------------------------------
        // PHASE 2 — SHIMMER / TRAVELLING RINGS
        // A second, smaller ring fades in and counter-rotates.
        // Ring count:        pts2 (increase for visible shimmer)
        // ----------------------------------------------------------------
        if (ph2 > 0.05f) {
            // Middle shimmer ring — tighter than the outer ring
            double midR = CIRCLE_RADIUS_START * 0.6 * (1.0 - t * 0.65);
            // Radius starts at 2.1 and shrinks to 0.735 at t = 1.
            double rot2 = -e * 0.007; // counter-rotates for depth
            int pts2 = 35 + (int)(ph2 * 25); // increases density with ph2
            for (int i = 0; i < pts2; i++) {
                double a = rot2 + 2.0 * Math.PI * i / pts2;
                level.m_8767_(spark,
                    cx + Math.cos(a) * midR, gY, cz + Math.sin(a) * midR,
                    1, 0, 0, 0, 0.000);
            }
        }

        // ----------------------------------------------------------------
        // PHASE 3 — RITUAL CIRCLE
        // Inner ring of accent particles, shrinking towards CIRCLE_RADIUS_END.
        // ----------------------------------------------------------------
        if (ph3 > 0.1f) {
            // Inner spinning hum ring
            double innerR = CIRCLE_RADIUS_END + (1.0 - t) * 0.6;
            // Reaches exactly CIRCLE_RADIUS_END at t = 1; at t = 0.5 it is 0.9.
            double rot3   = e * 0.012;
            int pts3 = 24 + (int)(ph3 * 16);
            for (int i = 0; i < pts3; i++) {
                double a = rot3 + 2.0 * Math.PI * i / pts3;
                level.m_8767_(accent,
                    cx + Math.cos(a) * innerR, gY + 0.010, cz + Math.sin(a) * innerR,
                    1, 0, 0, 0, 0.000);
            }
        }

        // Four lines through the centre — they shrink as the spell finishes
        if (ph2 > 0.12f) {
            double lineR = CIRCLE_RADIUS_START * (1.0 - t * 0.6); // significant shrinkage as t→1
            double lineRot = e * 0.002;
            for (int l = 0; l < 4; l++) {
                // Four diameters spaced π/4 apart over half a turn give eight evenly spaced
                // spokes, 45° apart.
                double a = lineRot + Math.PI * l / 4.0; // cross pairs
                double x1 = cx + Math.cos(a) * lineR, z1 = cz + Math.sin(a) * lineR;
                double x2 = cx - Math.cos(a) * lineR, z2 = cz - Math.sin(a) * lineR;
                // Segment the line
                int segs = 20 + (int)(ph3 * 15);
                // The inclusive bound gives segs + 1 points, so both ends of every line are drawn.
                for (int s = 0; s <= segs; s++) {
                    double f = (double) s / segs;
                    level.m_8767_(wisp,
                        x1 + (x2-x1)*f, gY, z1 + (z2-z1)*f,
                        1, 0, 0, 0, 0.000);
                }
            }
        }

        // Line end sparkle — accent dots at both ends of each line
        if (ph2 > 0.2f) {
            double lineR = CIRCLE_RADIUS_START * (1.0 - t * 0.6);
            double lineRot = e * 0.002;
            for (int l = 0; l < 4; l++) {
                double a = lineRot + Math.PI * l / 4.0;
                // Dot at one end of the line
                level.m_8767_(accent,
                    cx + Math.cos(a) * lineR, gY + 0.030, cz + Math.sin(a) * lineR,
                    1, 0, 0, 0, 0.000);
                // Dot at the opposite end
                level.m_8767_(accent,
                    cx - Math.cos(a) * lineR, gY + 0.030, cz - Math.sin(a) * lineR,
                    1, 0, 0, 0, 0.000);
            }
        }

        // ----------------------------------------------------------------
        // STAR SIGIL — rotates, alternates points
        // Points connect in {0, 2, 4, 1, 3} order — classic inscribed pentagram
        // Sigil radius decreases as t increases (tightens inward).
        // ----------------------------------------------------------------
        if (ph2 > 0.1f) {
            int    starPts   = 5; // pentagram
            // 1.925 at the start of the charge, 0.9625 at t = 1.
            double sigilR    = CIRCLE_RADIUS_START * 0.55 * (1.0 - t * 0.5);
            double sigRot    = e * 0.025;

            for (int k = 0; k < starPts; k++) {
                // Connect point (k*2) mod starPts to ((k+1)*2) mod starPts — draws a star polygon
                double a1 = sigRot + 2.0 * Math.PI * ((k * 2) % starPts) / starPts;
                double a2 = sigRot + 2.0 * Math.PI * (((k + 1) * 2) % starPts) / starPts;
                double x1 = cx + Math.cos(a1) * sigilR, z1 = cz + Math.sin(a1) * sigilR;
                double x2 = cx + Math.cos(a2) * sigilR, z2 = cz + Math.sin(a2) * sigilR;
                int segs = 9;
                for (int s = 0; s <= segs; s++) {
                    double f = (double) s / segs;
                    level.m_8767_(wisp,
                        x1 + (x2-x1)*f, gY + 0.010, z1 + (z2-z1)*f,
                        1, 0, 0, 0, 0.000);
                }
            }
        }

        // ----------------------------------------------------------------
        // PHASE 3 — CONVERGENT INWARD STREAMS
        // Particles spawn at outer radius and drift toward centre.
        // PHYSICS: every 2nd tick while ph3 > 0.05; 8 streams.
        //          Velocity: 0.16 × the offset from the centre, pointing inward.
        //          Each stream starts at a unique angle and fractional radius so
        //          they don't all pile at one point.
        // PERFORMANCE: 8 streams × every-2-ticks = ~4 particles/tick average.
        // ----------------------------------------------------------------
        if (ph3 > 0.05f && e % 2 == 0) {
            int streams = 8;
            double startR = CIRCLE_RADIUS_START * (1.0 - t * 0.5); // spawn radius tightens too
            for (int i = 0; i < streams; i++) {
                // Each stream spawns at a slightly different angle + fractional depth
                double a = (2 * Math.PI * i / streams) + e * 0.05; // slow rotation of spawn angles
                // The (i*7 + e) % 10 term puts each stream between 45% and 94.5% of startR and
                // shifts that position every tick.
                double r = startR * (0.45 + 0.55 * (((i * 7 + e) % 10) / 10.0));
                // Drift is the offset times 0.16: a stream spawned 2 blocks out is given 0.32
                // towards the centre.
                double px = cx + Math.cos(a) * r;
                double pz = cz + Math.sin(a) * r;
                // Velocity points inward — convergence
                level.m_8767_(spark,
                    px, gY + 0.020, pz,
                    0, (cx - px) * 0.16, 0.01, (cz - pz) * 0.16, 1.0);
            }
        }

        // ----------------------------------------------------------------
        // ARCANE PULSES
        // A ring of accent particles travels outward from the centre,
        // restarting every 24 ticks (~1.2s at 20tps).
        // ----------------------------------------------------------------
        if (ph2 > 0.1f) {
            double maxR = CIRCLE_RADIUS_START * 1.15; // rim sits 15% beyond the outer ring
            // At e = 12 the ring is about 2.01 out. It snaps back to the centre on every multiple
            // of 24.
            double pulseR = (e % 24) / 24.0 * maxR;  // travels outward
            int pulsePts = 26;
            for (int i = 0; i < pulsePts; i++) {
                double a = 2 * Math.PI * i / pulsePts;
                level.m_8767_(accent,
                    cx + Math.cos(a) * pulseR, gY, cz + Math.sin(a) * pulseR,
                    1, 0, 0, 0, 0.000);
            }
        }

        // ----------------------------------------------------------------
        // PHASE 4 — ORBITAL GLYPHS
        // School-specific rune particles orbit close to the inner ring.
        // ph4 smoothstep fades them in from 55%→90% charge, every 2nd tick.
        // GLYPH COUNT:   4–8 glyphs as ph4 grows.
        // ----------------------------------------------------------------
        if (ph4 > 0.1f && e % 2 == 0) {
            // Integer truncation means all 8 glyphs appear only once ph4 reaches 1, at t of 0.9 or
            // more.
            int glyphCount = 4 + (int)(ph4 * 4);
            // 1.47 at the start of the charge, 0.882 at t = 1.
            double glyphR  = CIRCLE_RADIUS_END * 2.45 * (1.0 - t * 0.4); // scales with end ring
            for (int i = 0; i < glyphCount; i++) {
                double a = (2 * Math.PI * i / glyphCount) + e * 0.020;
                level.m_8767_(glyph,
                    cx + Math.cos(a) * glyphR, gY + 0.020, cz + Math.sin(a) * glyphR,
                    1, 0, 0, 0, 0.000);
            }
        }
    }

    /**
     * Returns the VFX ID that corresponds to this spell's school, used to fire the correctly
     * tinted charge effect for every cast rather than a single generic one.
     * Sight picks its light or dark variant from the player's current duality mode.
     */
    private static ResourceLocation schoolChargeId(AbstractSpell spell, ServerPlayer player) {
        return switch (spell.getSchool()) {
            case SIGHT -> {
                // The mode is read on every trigger, so switching duality mid-charge changes the
                // tint of later charge effects.
                SightDuality.Mode mode = SightDuality.getMode(player, player.m_9236_());
                yield mode == SightDuality.Mode.LIGHT
                    ? VfxEffects.SIGHT_CAST_CHARGE_LIGHT
                    : VfxEffects.SIGHT_CAST_CHARGE_DARK;
            }
            case SMELL  -> VfxEffects.SMELL_CAST_CHARGE;
            case SOUND  -> VfxEffects.SOUND_CAST_CHARGE;
            case TASTE  -> VfxEffects.TASTE_CAST_CHARGE;
            case TOUCH  -> VfxEffects.TOUCH_CAST_CHARGE;
        };
    }

    /** Hermite smoothstep — smooth 0→1 as x moves from edge0 to edge1. */
    private static float smoothstep(float edge0, float edge1, float x) {
        // Requires edge1 > edge0; equal edges divide by zero. Example: smoothstep(0.06, 0.35, 0.2)
        // is about 0.474.
        float t = Math.max(0f, Math.min(1f, (x - edge0) / (edge1 - edge0)));
        return t * t * (3f - 2f * t);
    }

    // =========================================================================
    // RELEASE BURST — fires when the spell executes
    // =========================================================================

    private static void spawnReleaseBurst(ServerLevel level, ServerPlayer player, ActiveCast cast) {
        double cx = player.m_20185_();
        double cz = player.m_20189_();
        double gY = player.m_20186_() + 0.02;

        SimpleParticleType spark  = getSchoolSpark(cast.spell.getSchool());
        SimpleParticleType accent = getSchoolAccent(cast.spell.getSchool());
        SimpleParticleType wisp   = getSchoolWisp(cast.spell.getSchool());
        SimpleParticleType glyph  = getSchoolGlyph(cast.spell.getSchool());

        // Outward shockwave ring
        for (int i = 0; i < 60; i++) {
            double a = 2 * Math.PI * i / 60.0;
            double r = 2.0;
            level.m_8767_(spark,
                cx + Math.cos(a) * r, gY + 0.05, cz + Math.sin(a) * r,
                1, Math.cos(a) * 0.12, 0.01, Math.sin(a) * 0.12, 0.06
            );
        }

        // Second slightly wider ring (accent colour)
        for (int i = 0; i < 40; i++) {
            double a = 2 * Math.PI * i / 40.0;
            double r = 3.0;
            level.m_8767_(accent,
                cx + Math.cos(a) * r, gY + 0.08, cz + Math.sin(a) * r,
                1, Math.cos(a) * 0.08, 0.005, Math.sin(a) * 0.08, 0.04
            );
        }

        // Central dense flash
        for (int i = 0; i < 50; i++) {
            double a = 2 * Math.PI * i / 50.0;
            double r = 1.2;
            level.m_8767_(wisp,
                cx + Math.cos(a) * r, gY + 0.04, cz + Math.sin(a) * r,
                1, 0, 0.015, 0, 0.0
            );
        }

        // Spiral — three staggered strands, widening and rising.
        for (int strand = 0; strand < 3; strand++) {
            double sOff = 2 * Math.PI * strand / 3.0;
            for (int j = 0; j < 25; j++) {
                double f = (double) j / 25;
                // f stops at 0.96, so the radius runs from 1.5 to 3.9 and the angle turns just
                // under two full circles.
                double r = 1.5 + f * 2.5; // gradually expands to 4 blocks
                double a = sOff + f * Math.PI * 4.0; // 2 full spirals
                double spiralY = gY + 0.05 + f * 0.4;
                level.m_8767_(spark,
                    cx + Math.cos(a) * r, spiralY, cz + Math.sin(a) * r,
                    1, 0, 0, 0, 0.000
                );
            }
        }

        // Final glyph ring
        for (int i = 0; i < 8; i++) {
            double a = 2 * Math.PI * i / 8.0;
            double r = 2.5;
            level.m_8767_(glyph,
                cx + Math.cos(a) * r, gY + 0.06, cz + Math.sin(a) * r,
                1, 0, 0, 0, 0.000
            );
        }

        // Release sound
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11874_,
            SoundSource.PLAYERS, 0.6f, 0.8f);
    }

    // =========================================================================
    // SCHOOL PARTICLE MAPPING
    // =========================================================================

    /** Spark particle — outer and middle charge rings, convergent streams and release rings. */
    private static SimpleParticleType getSchoolSpark(AbstractSpell.SpellSchool school) {
        return switch (school) {
            case SIGHT -> ModParticleTypes.VOID_SPARK.get();
            case SMELL -> ModParticleTypes.TOXIC_SPORE.get();
            case SOUND -> ModParticleTypes.SONIC_SPARK.get();
            case TASTE -> ModParticleTypes.DARK_EMBER.get();
            case TOUCH -> ModParticleTypes.IRON_SPARK.get();
        };
    }

    /** Accent particle — inner ring, line ends, pulses and the wider release ring. */
    private static SimpleParticleType getSchoolAccent(AbstractSpell.SpellSchool school) {
        return switch (school) {
            case SIGHT -> ModParticleTypes.VOID_EYE.get();
            case SMELL -> ModParticleTypes.TOXIC_BUBBLE.get();
            case SOUND -> ModParticleTypes.RESONANCE_PULSE.get();
            case TASTE -> ModParticleTypes.BLOOD_MIST.get();
            case TOUCH -> ModParticleTypes.IRON_SHARD.get();
        };
    }

    /** Wisp particle — ritual lines, the star sigil and the release flash. */
    private static SimpleParticleType getSchoolWisp(AbstractSpell.SpellSchool school) {
        return switch (school) {
            case SIGHT -> ModParticleTypes.VOID_TENDRIL.get();
            case SMELL -> ModParticleTypes.SCENT_TRAIL.get();
            case SOUND -> ModParticleTypes.ECHO_PULSE.get();
            case TASTE -> ModParticleTypes.BLOOD_DRIP.get();
            case TOUCH -> ModParticleTypes.EARTH_DUST.get();
        };
    }

    /** Glyph particle — orbiters around the inner ring and the release glyph ring. */
    private static SimpleParticleType getSchoolGlyph(AbstractSpell.SpellSchool school) {
        return switch (school) {
            case SIGHT -> ModParticleTypes.VOID_RUNE.get();
            case SMELL -> ModParticleTypes.PLAGUE_DRIP.get();
            case SOUND -> ModParticleTypes.SONIC_RING.get();
            case TASTE -> ModParticleTypes.SOUL_WISP.get();
            case TOUCH -> ModParticleTypes.FORCE_WAVE.get();
        };
    }

    // =========================================================================
    // HELPERS
    // =========================================================================

    private static ServerPlayer findPlayer(UUID uuid) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Null when no server is running. The tick handler treats that like a vanished player and
        // drops the cast.
        return server != null ? server.m_6846_().m_11259_(uuid) : null;
    }

    public static void onPlayerLogout(UUID playerId) {
        // Removes without cancel effects, message or client packet; no mana is wasted.
        ACTIVE_CASTS.remove(playerId);
    }

    /** Drops every active cast, without cancel effects. */
    public static void clearAll() {
        ACTIVE_CASTS.clear();
    }

    // =========================================================================
    // DATA CLASS
    // =========================================================================

    public static class ActiveCast {
        /**
         * Per-cast state. ticksElapsed counts up while chargeTicksRemaining counts down, and
         * together they always sum to totalChargeTicks.
         */
        public final UUID             playerUUID;
        public final ResourceLocation spellId;
        public final AbstractSpell    spell;
        public final Vec3             startPosition;
        public final int              totalChargeTicks;
        public       int              chargeTicksRemaining;
        /**
         * Starts at 0, so the first tick handled sees 1.
         */
        public       int              ticksElapsed = 0;

        public ActiveCast(UUID playerUUID, ResourceLocation spellId,
                          AbstractSpell spell, Vec3 startPosition, int chargeTicks) {
            this.playerUUID           = playerUUID;
            this.spellId              = spellId;
            this.spell                = spell;
            this.startPosition        = startPosition;
            this.totalChargeTicks     = chargeTicks;
            this.chargeTicksRemaining = chargeTicks;
        }
    }
}
