/*
 * Applies pet class traits and augment effects to tamed wolves and cats by listening to Forge
 * entity events on the server. Each living tick first despawns expired decoy clones. Classed pets
 * then run passive auras, timestamp-gated periodic checks, the Fade Out countdown, a class
 * particle and pack tactics, in that order. Hurt events scale damage both when a pet attacks and
 * when it is struck, and hand part of an owner's damage to nearby Warden pets. Target, knockback
 * and death events cancel actions or add effects. Every cooldown and timer is a game-time stamp or
 * counter kept in the pet's persistent NBT, while class, augments and stat rolls come from the pet
 * class capability.
 */
package net.drarerix.sensoryabyss.event;

import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.entity.IPetClassData;
import net.drarerix.sensoryabyss.classes.pet.PetAugment;
import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.drarerix.sensoryabyss.classes.pet.PetStatRolls;
import net.drarerix.sensoryabyss.classes.pet.PetVfx;
import net.drarerix.sensoryabyss.classes.pet.ai.util.PetPackTactics;
import net.drarerix.sensoryabyss.classes.pet.ai.util.PetTargetRules;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PetAugmentEffectHandler {

    // ── NBT keys ──────────────────────────────────────────────────────────────
    private static final String NBT_BLOODFRENZY_STACKS     = "SA_Pet_BloodfrenzyStacks";
    /**
     * Game tick after which Bloodfrenzy stacks count as expired. onPetAttack sets it to now + 60
     * on every hit, so stacks last 3 seconds after the most recent hit.
     */
    private static final String NBT_BLOODFRENZY_EXPIRES    = "SA_Pet_BloodfrenzyExpires";
    /**
     * Each NBT_LAST_* key holds the game time of the last trigger. A missing key reads as 0, so
     * the first check passes once world time exceeds the cooldown length.
     */
    private static final String NBT_LAST_KEEN_NOSE         = "SA_Pet_LastKeenNose";
    private static final String NBT_LAST_NIGHTSENSE        = "SA_Pet_LastNightsense";
    private static final String NBT_LAST_PATHFINDER        = "SA_Pet_LastPathfinder";
    private static final String NBT_LAST_PACK_HOWL         = "SA_Pet_LastPackHowl";
    private static final String NBT_LAST_MASTER_TRACK      = "SA_Pet_LastMasterTrack";
    private static final String NBT_LAST_SPEED_BURST       = "SA_Pet_LastSpeedBurst";
    private static final String NBT_LAST_SONIC_BARRIER     = "SA_Pet_LastSonicBarrier";
    private static final String NBT_LAST_FADE_OUT          = "SA_Pet_LastFadeOut";
    /**
     * Remaining invisible ticks for Fade Out. onPetHurt sets it to 80 and tickFadeOut lowers it by
     * one each tick.
     */
    private static final String NBT_FADE_OUT_TIMER         = "SA_Pet_FadeOutTimer";
    private static final String NBT_LAST_TERRITORIAL       = "SA_Pet_LastTerritorial";
    /**
     * Stamp of the last owner-damage interception by this Warden pet. It enforces a 40-tick gap
     * per pet, not per owner.
     */
    private static final String NBT_WARDEN_INTERCEPT_LAST  = "SA_Pet_WardenInterceptLast";
    /**
     * Stamp of the last Warden Wolf knockback, which is gated to one push every 60 ticks.
     */
    private static final String NBT_WARDEN_KB_LAST         = "SA_Pet_WardenKBLast";
    /**
     * Stamp of the last ambient class particle burst, checked against a per-class interval.
     */
    private static final String NBT_LAST_CLASS_AURA        = "SA_Pet_LastClassAura";
    /**
     * Stamp of the last Feral maul VFX, limiting it to one every 20 ticks whatever the attack
     * rate.
     */
    private static final String NBT_LAST_MAUL_VFX          = "SA_Pet_LastMaulVfx";

    // ── Attribute UUIDs — stable so ensureModifier can detect an existing modifier ──
    private static final UUID UID_IRON_HIDE_HP  = UUID.fromString("a4f7c1b6-4b21-4b50-9f51-1d3f9c12a401");
    /**
     * ensureModifier looks these fixed UUIDs up before adding anything, so the modifiers are added
     * once rather than stacked each tick. Iron Hide adds 10 max health and Steadfast adds 1.0
     * knockback resistance.
     */
    private static final UUID UID_STEADFAST_KB  = UUID.fromString("a4f7c1b6-4b21-4b50-9f51-1d3f9c12a402");

    // ── Tuning ────────────────────────────────────────────────────────────────
    private static final double  DIM_COAT_REFUSE_RANGE  = 4.0;
    /**
     * Chance that a distant mob's attempt to target a Dim Coat pet is cancelled. Each attempt
     * rolls again, so repeated attempts can still succeed.
     */
    private static final float   DIM_COAT_REFUSE_CHANCE = 0.65f;

    private PetAugmentEffectHandler() {}

    // ══════════════════════════════════════════════════════════════════════════
    // PET TICK — passive auras + periodic checks
    // ══════════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onPetTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Effects and NBT changes happen only on the server. The client-side tick returns here.
        if (entity.m_9236_().m_5776_()) return;
        if (!(entity instanceof TamableAnimal pet)) return;
        // Other tamable animals never receive augment handling.
        if (!(pet instanceof Wolf) && !(pet instanceof Cat)) return;

        // Decoy clone tick — handle despawn
        if (pet.getPersistentData().m_128471_("SA_Pet_DecoyClone")) {
            // Decoy clones are checked before the tamed test, so a clone is removed once game time
            // reaches its stored expiry. A clone with no expiry stored reads 0 and is removed on
            // its first tick.
            if (pet.m_9236_().m_46467_() >= pet.getPersistentData().m_128454_("SA_Pet_DecoyExpires")) {
                PetVfx.at(pet, VfxEffects.PET_ECHO_MIMIC);
                pet.m_146870_();
            }
            // Clones return here whether or not they expired, so they never run auras, checks or
            // pack tactics.
            return;
        }

        // Untamed wolves and cats stop here, as do pets whose class is NONE a few lines below.
        if (!pet.m_21824_()) return;

        // If the capability is absent, ifPresent skips all per-tick work for this pet.
        pet.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(cap -> {
            PetClassType cls = cap.getPetClass();
            if (cls == PetClassType.NONE) return;

            applyPassiveAuras(pet, cap);
            runPeriodicChecks(pet, cap);
            tickFadeOut(pet, cap);
            runClassIdentityAura(pet, cap);  // class-flavored ambient particles
            PetPackTactics.tick(pet, cap);
        });
    }

    // ── Class identity ambient aura ──────────────────────────────────────────
    // Per-class signature: BLOOD_MIST/ECHO_PULSE/SHADOW_WISP/IRON_SPARK/SCENT_TRAIL
    // Rate-limited to one emission every 25-50 ticks per pet to avoid swarm.
    private static void runClassIdentityAura(TamableAnimal pet, IPetClassData cap) {
        // Particles are broadcast through the ServerLevel, so any other level type returns without
        // emitting.
        if (!(pet.m_9236_() instanceof ServerLevel sl)) return;
        // No aura while the pet is invisible
        if (pet.m_20145_()) return;
        // Muted while the owner crouches within 24 blocks
        if (pet.m_269323_() instanceof Player owner) {
            // Squared distance is compared with 24 * 24 = 576, which avoids a square root. An
            // owner crouching 20 blocks away mutes the aura, while one at 25 blocks does not.
            boolean isOwnerWatching = owner.m_6047_() && pet.m_20280_(owner) <= 24 * 24;
            if (isOwnerWatching) return;
        }
        PetClassType cls = cap.getPetClass();
        // Per-class cooldown in ticks — Echo fires most often, Shade rarely
        int interval = switch (cls) {
            // Intervals are in ticks, for example Echo 25 ticks, about 1.25 s. Any class not
            // listed falls to 40.
            case FERAL        -> 30;
            case ECHO         -> 25;
            case SHADE        -> 50;
            case WARDEN       -> 35;
            case TRACKER      -> 45;
            default           -> 40;
        };
        long now = sl.m_46467_();
        long last = pet.getPersistentData().m_128454_(NBT_LAST_CLASS_AURA);
        // Example for Feral: last = 100 and now = 130 gives 30 >= 30, so it emits. At now = 129 it
        // waits.
        if (now - last < interval) return;
        // The stamp is written before the particle is chosen, so a class that maps to no particle
        // still uses up its interval.
        pet.getPersistentData().m_128356_(NBT_LAST_CLASS_AURA, now);

        SimpleParticleType particle = switch (cls) {
            case FERAL   -> ModParticleTypes.BLOOD_MIST.get();
            case ECHO    -> ModParticleTypes.ECHO_PULSE.get();
            case SHADE   -> ModParticleTypes.SHADOW_WISP.get();
            case WARDEN  -> ModParticleTypes.IRON_SPARK.get();
            case TRACKER -> ModParticleTypes.SCENT_TRAIL.get();
            // Classes other than these five get null and emit nothing.
            default       -> null;
        };
        if (particle == null) return;
        double x = pet.m_20185_();
        // Spawns at 90% of the pet's height, near its head.
        double y = pet.m_20186_() + pet.m_20206_() * 0.9;
        double z = pet.m_20189_();
        // Three particles spread by 0.2 horizontally and 0.1 vertically, with speed 0.02.
        sl.m_8767_(particle, x, y, z, 3, 0.2, 0.1, 0.2, 0.02);
    }

    // ── Passive auras — applied every tick ────────────────────────────────────
    private static void applyPassiveAuras(TamableAnimal pet, IPetClassData cap) {
        // Feral Apex: Strength aura (40-tick effect refreshed every tick)
        if (cap.hasAugment(PetAugment.FERAL_APEX)) {
            // addOrRefresh grants a 40-tick effect and is called every tick, so the aura never
            // runs out while the augment is held. It lapses within 40 ticks once the pet stops
            // qualifying.
            addOrRefresh(pet, MobEffects.f_19600_, 0);
        }
        // Echo Swift Paws: Speed aura
        if (cap.hasAugment(PetAugment.ECHO_SWIFT_PAWS)) {
            addOrRefresh(pet, MobEffects.f_19596_, 0);
        }
        // Shade Dim Coat: Invisibility aura
        if (cap.hasAugment(PetAugment.SHADE_DIM_COAT)) {
            addOrRefresh(pet, MobEffects.f_19609_, 0);
        }
        // Warden Steadfast: clears Slowness and adds full knockback resistance
        if (cap.hasAugment(PetAugment.WARDEN_STEADFAST)) {
            // Slowness is stripped each tick, so any Slowness applied to a Steadfast pet lasts at
            // most until its next tick.
            if (pet.m_21023_(MobEffects.f_19597_)) {
                pet.m_21195_(MobEffects.f_19597_);
            }
            // KB immunity also handled in onKnockback event
            ensureModifier(pet, Attributes.f_22278_,
                UID_STEADFAST_KB, "sa_pet_steadfast", 1.0, AttributeModifier.Operation.ADDITION);
        }
        // Warden Iron Hide: +10 max HP, 15% flat reduction applied in onPetHurt
        if (cap.hasAugment(PetAugment.WARDEN_IRON_HIDE)) {
            // ensureModifier adds the +10 max health only when the UUID is not yet on the
            // attribute. Current health is not raised by this call.
            ensureModifier(pet, Attributes.f_22276_,
                UID_IRON_HIDE_HP, "sa_pet_iron_hide", 10.0, AttributeModifier.Operation.ADDITION);
        }
        // Warden Stone Skin / Living Shield: passive HP regen
        if (cap.hasAugment(PetAugment.WARDEN_STONE_SKIN) || cap.hasAugment(PetAugment.WARDEN_LIVING_SHIELD)) {
            // Living Shield takes precedence over Stone Skin: 1 HP every 30 ticks instead of every
            // 60.
            int interval = cap.hasAugment(PetAugment.WARDEN_LIVING_SHIELD) ? 30 : 60;
            // Regen is keyed to the pet's own tick counter modulo the interval, so it needs no NBT
            // stamp. It is skipped at full health.
            if (pet.f_19797_ % interval == 0 && pet.m_21223_() < pet.m_21233_()) {
                pet.m_5634_(1.0f);
            }
        }
        // Tracker Scent-Bond: pet shares owner's positive effects
        if (cap.hasAugment(PetAugment.TRACKER_SCENT_BOND) && pet.m_269323_() instanceof Player owner) {
            // Only beneficial owner effects that the pet lacks are copied. The pet's copy is
            // therefore not refreshed until it expires.
            for (MobEffectInstance fx : owner.m_21220_()) {
                if (fx.m_19544_().m_19486_() && !pet.m_21023_(fx.m_19544_())) {
                    // The copy gets half the owner's remaining duration, with a floor of 20 ticks,
                    // and the same amplifier as an ambient effect with hidden particles. Example:
                    // 600 ticks left gives the pet 300, and 30 left gives 20.
                    pet.m_7292_(new MobEffectInstance(fx.m_19544_(),
                        Math.max(20, fx.m_19557_() / 2), fx.m_19564_(), true, false));
                }
            }
        }
        // Feral Pack Leader: nearby tamed wolves/cats get Haste
        if (cap.hasAugment(PetAugment.FERAL_PACK_LEADER) && pet.f_19797_ % 40 == 0) {
            // Runs every 40 ticks, matching addOrRefresh's 40-tick Haste, so allies keep it almost
            // without gaps. Any tamed wolf or cat within 8 blocks qualifies, whatever its owner,
            // and the leader itself is excluded.
            pet.m_9236_().m_6443_(TamableAnimal.class,
                pet.m_20191_().m_82400_(8.0),
                other -> other != pet && other.m_21824_()
                    && (other instanceof Wolf || other instanceof Cat))
                .forEach(other -> addOrRefresh(other, MobEffects.f_19598_, 0));
        }
    }

    // ── Periodic checks — timestamp-gated ────────────────────────────────────
    private static void runPeriodicChecks(TamableAnimal pet, IPetClassData cap) {
        // One game-time reading is shared by every check below.
        long now = pet.m_9236_().m_46467_();

        // Tracker Keen Nose: every 15s, glows nearest hostile (Glowing 8s)
        if (cap.hasAugment(PetAugment.TRACKER_KEEN_NOSE)) {
            // Keen Nose stamps only when a target is found, so it keeps searching each tick until
            // something is in range and then waits 300 ticks. Glowing lasts 160 ticks, which is 8
            // s.
            long last = pet.getPersistentData().m_128454_(NBT_LAST_KEEN_NOSE);
            if (now - last >= 300L) {
                // nearestHostile accepts any Mob that is not a tamed TamableAnimal, so untamed
                // passive mobs can be picked too.
                Mob target = nearestHostile(pet, 12.0);
                if (target != null) {
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 160, 0));
                    PetVfx.at(target, VfxEffects.PET_TRACKER_MARK);
                    pet.getPersistentData().m_128356_(NBT_LAST_KEEN_NOSE, now);
                }
            }
        }

        // Tracker Master Tracker: every 20s, glow up to 5 nearby combatants 30s
        if (cap.hasAugment(PetAugment.TRACKER_MASTER)) {
            long last = pet.getPersistentData().m_128454_(NBT_LAST_MASTER_TRACK);
            if (now - last >= 400L) {
                // Mobs targeting the owner are preferred. If there are none, any mob within 16
                // blocks that is not tamed is used instead.
                List<Mob> hostiles = pet.m_9236_().m_6443_(Mob.class,
                    pet.m_20191_().m_82400_(16.0),
                    m -> m.m_5448_() != null && m.m_5448_() == pet.m_269323_());
                if (hostiles.isEmpty()) {
                    hostiles = pet.m_9236_().m_6443_(Mob.class,
                        pet.m_20191_().m_82400_(16.0),
                        m -> !(m instanceof TamableAnimal t && t.m_21824_()));
                }
                // Marks the first five in list order, not the five nearest. Glowing lasts 600
                // ticks (30 s), and the stamp is written even when the list is empty.
                int count = Math.min(5, hostiles.size());
                for (int i = 0; i < count; i++) {
                    hostiles.get(i).m_7292_(new MobEffectInstance(MobEffects.f_19619_, 600, 0));
                    PetVfx.at(hostiles.get(i), VfxEffects.PET_TRACKER_MARK);
                }
                pet.getPersistentData().m_128356_(NBT_LAST_MASTER_TRACK, now);
            }
        }

        // Tracker Pathfinder: every 5s, marks up to 3 mobs within 12 blocks that are out of line of sight
        if (cap.hasAugment(PetAugment.TRACKER_PATHFINDER)) {
            long last = pet.getPersistentData().m_128454_(NBT_LAST_PATHFINDER);
            // Every 100 ticks, up to three mobs of any kind within 12 blocks that the pet cannot
            // see get the tracker mark VFX. No effect is applied to them, and the stamp is written
            // every time.
            if (now - last >= 100L && pet.m_9236_() instanceof ServerLevel) {
                pet.m_9236_().m_45976_(Mob.class,
                    pet.m_20191_().m_82400_(12.0))
                    .stream().filter(m -> !pet.m_142582_(m)).limit(3)
                    .forEach(m -> PetVfx.at(m, VfxEffects.PET_TRACKER_MARK));
                pet.getPersistentData().m_128356_(NBT_LAST_PATHFINDER, now);
            }
        }

        // Shade Nightsense: every 15s at most, shows a warning VFX on the owner
        // when a hostile is within 12 blocks of the pet
        if (cap.hasAugment(PetAugment.SHADE_NIGHTSENSE)) {
            // Only a ServerPlayer owner can be shown the warning. The stamp is written only when a
            // mob is found, so detection retries each tick until then.
            if (pet.m_269323_() instanceof ServerPlayer owner) {
                long last = pet.getPersistentData().m_128454_(NBT_LAST_NIGHTSENSE);
                if (now - last >= 300L) {
                    Mob nearest = nearestHostile(pet, 12.0);
                    if (nearest != null) {
                        PetVfx.at(owner, VfxEffects.PET_SHADE_DODGE);
                        pet.getPersistentData().m_128356_(NBT_LAST_NIGHTSENSE, now);
                    }
                }
            }
        }

        // Echo Speed Burst: speed burst every 30s
        if (cap.hasAugment(PetAugment.ECHO_SPEED_BURST)) {
            long last = pet.getPersistentData().m_128454_(NBT_LAST_SPEED_BURST);
            if (now - last >= 600L) {
                // Speed with amplifier 1 (level II) for 160 ticks, granted every 600 ticks whether
                // or not the pet is fighting.
                pet.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 160, 1, true, true));
                pet.getPersistentData().m_128356_(NBT_LAST_SPEED_BURST, now);
            }
        }

        // Feral Territorial: every 3s, the first untamed mob within 6 blocks without Weakness
        // drops its target and gets Weakness and Speed II
        if (cap.hasAugment(PetAugment.FERAL_TERRITORIAL)) {
            long last = pet.getPersistentData().m_128454_(NBT_LAST_TERRITORIAL);
            // Every 60 ticks at most. Mobs already carrying Weakness are skipped, so the 60-tick
            // Weakness keeps the same mob from being picked again until it wears off.
            if (now - last >= 60L) {
                Mob nearby = pet.m_9236_().m_6443_(Mob.class, pet.m_20191_().m_82400_(6.0),
                    m -> !(m instanceof TamableAnimal t && t.m_21824_()) && !m.m_21023_(MobEffects.f_19613_))
                    .stream().findFirst().orElse(null);
                if (nearby != null) {
                    // Clearing the target makes the mob drop its current attack. The Weakness and
                    // Speed II come right after.
                    nearby.m_6710_(null);
                    nearby.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0));
                    nearby.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 1));
                    pet.getPersistentData().m_128356_(NBT_LAST_TERRITORIAL, now);
                }
            }
        }
    }

    // ── Fade Out tick ──────────────────────────────────────────────────────────
    private static void tickFadeOut(TamableAnimal pet, IPetClassData cap) {
        // The timer only changes when the augment is held. It reads 0 when never set, which leaves
        // the pet unaffected.
        if (!cap.hasAugment(PetAugment.SHADE_FADE_OUT)) return;
        int timer = pet.getPersistentData().m_128451_(NBT_FADE_OUT_TIMER);
        if (timer > 0) {
            // Counts down one per tick from 80, giving 80 ticks of Fade Out.
            pet.getPersistentData().m_128405_(NBT_FADE_OUT_TIMER, timer - 1);
            // Invisible while timer > 0
            pet.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 5, 0, true, false));
            // Heals at timer values 80, 60, 40 and 20, which is 4 HP over one Fade Out.
            if (timer % 20 == 0) pet.m_5634_(1.0f); // regen 1 HP/s
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // LIVING HURT — damage modifiers
    // ══════════════════════════════════════════════════════════════════════════

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onLivingHurt(LivingHurtEvent event) {
        // Damage changes run only on the server.
        if (event.getEntity().m_9236_().m_5776_()) return;
        DamageSource source = event.getSource();
        LivingEntity victim = event.getEntity();
        // The responsible entity, not necessarily the direct hit, is used for every attacker check
        // below.
        Entity attacker = source.m_7639_();

        // ── Pet attacking — apply pet offensive modifiers ──────────────────────
        if (attacker instanceof TamableAnimal pet
            && (pet instanceof Wolf || pet instanceof Cat) && pet.m_21824_()) {
            // Offensive multipliers apply before the owner and defensive blocks below, so those
            // see the already-scaled amount.
            pet.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(cap ->
                onPetAttack(event, pet, cap, victim));
        }

        // ── Tracker Debilitating Strike: owner deals +25% to Glowing targets ──
        if (attacker instanceof Player owner) {
            // Check if this player has a Tracker pet with Debilitating Strike
            List<TamableAnimal> nearbyPets = nearbyOwnedPets(owner, 16.0);
            // Each nearby pet with the augment multiplies the damage again. Two such pets turn 10
            // damage into 10 × 1.25 × 1.25 = 15.625.
            for (TamableAnimal p : nearbyPets) {
                p.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(cap -> {
                    if (cap.hasAugment(PetAugment.TRACKER_DEBILITATING)
                        && victim.m_21023_(MobEffects.f_19619_)) {
                        event.setAmount(event.getAmount() * 1.25f);
                    }
                });
            }
        }

        // ── Pet taking damage — apply defensive modifiers ──────────────────────
        if (victim instanceof TamableAnimal pet
            && (pet instanceof Wolf || pet instanceof Cat) && pet.m_21824_()) {
            // When a pet hits another pet, both onPetAttack and onPetHurt run on the same event.
            pet.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(cap ->
                onPetHurt(event, pet, cap, source));
        }

        // ── Warden Living Shield / Guardian: redirect part of owner damage to nearby Warden pets ──
        if (victim instanceof Player victimOwner) {
            // Only the owner's own wolves and cats within 8 blocks can intercept.
            List<TamableAnimal> allPets = nearbyOwnedPets(victimOwner, 8.0);
            for (TamableAnimal p : allPets) {
                p.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(cap -> {
                    TamableAnimal warden = p;
                    // Calculate intercept ratio from augment tier
                    float ratio = 0f;
                    // Cat Wardens intercept even without augments (60%). Wolves need Guardian
                    // (10%) or Living Shield (30%).
                    boolean catWarden = p instanceof Cat && cap.getPetClass() == PetClassType.WARDEN;
                    if (catWarden) {
                        if      (cap.hasAugment(PetAugment.WARDEN_LIVING_SHIELD)) ratio = 0.80f;
                        else if (cap.hasAugment(PetAugment.WARDEN_GUARDIAN))      ratio = 0.70f;
                        else                                                       ratio = 0.60f; // base Cat Warden
                    } else {
                        if      (cap.hasAugment(PetAugment.WARDEN_LIVING_SHIELD)) ratio = 0.30f;
                        else if (cap.hasAugment(PetAugment.WARDEN_GUARDIAN))      ratio = 0.10f;
                    }
                    // A pet with no ratio leaves the damage untouched and never uses up an
                    // intercept stamp.
                    if (ratio <= 0f) return;
                    long gameTime = warden.m_9236_().m_46467_();
                    long lastIntercept = warden.getPersistentData().m_128454_(NBT_WARDEN_INTERCEPT_LAST);
                    // Each Warden intercepts at most once per 40 ticks, and the stamp is written
                    // before damage is moved.
                    if (gameTime - lastIntercept < 40) return; // 2s cooldown
                    warden.getPersistentData().m_128356_(NBT_WARDEN_INTERCEPT_LAST, gameTime);
                    // The ratio applies to the current amount, which earlier pets in the loop have
                    // already reduced. With two base Cat Wardens and 10 damage, the first takes 6
                    // and the second takes 2.4, so the owner takes 1.6.
                    float absorbed = event.getAmount() * ratio;
                    event.setAmount(event.getAmount() - absorbed);
                    // The absorbed amount is dealt as a fresh hurt call on the Warden, which
                    // raises its own LivingHurtEvent, so the Warden's own defensive modifiers can
                    // reduce it.
                    warden.m_6469_(warden.m_269291_().m_269264_(), absorbed);
                    PetVfx.at(warden,
                        VfxEffects.PET_WARDEN_INTERCEPT);
                    PetVfx.sound(warden,
                        SoundEvents.f_12346_, 0.6f, 0.85f);
                });
            }
        }
    }

    private static void onPetAttack(LivingHurtEvent event, TamableAnimal pet,
                                     IPetClassData cap, LivingEntity victim) {
        PetClassType cls = cap.getPetClass();
        // Classless pets get no offensive modifiers.
        if (cls == PetClassType.NONE) return;

        PetStatRolls rolls = cap.getStatRolls();

        // Apply atkSpeedMult from stat rolls as a damage bonus (lifesteal applied below)
        if (!rolls.isEmpty()) {
            // Scale atkSpeedMult to a damage bonus (cap at +25% to balance)
            float speedBonus = Math.min(0.25f, Math.max(0.0f, rolls.getAtkSpeedMult() - 1.0f) * 0.5f);
            // Example: atkSpeedMult 1.3 gives (0.3 × 0.5) = 0.15, so ×1.15. At 1.6 the bonus of
            // 0.30 is capped to 0.25. At 1.0 or lower the bonus is 0 and the amount is unchanged.
            if (speedBonus > 0f) {
                event.setAmount(event.getAmount() * (1.0f + speedBonus));
            }
        }

        // Double-strike flag
        if (pet.getPersistentData().m_128471_("SA_Pet_NextAttackDouble")) {
            event.setAmount(event.getAmount() * 2f);
            // The flag is removed on use, so exactly one hit is doubled.
            pet.getPersistentData().m_128473_("SA_Pet_NextAttackDouble");
        }
        // Shade ambush first-hit bonus
        if (pet.getPersistentData().m_128471_("SA_Pet_ShadeAmbushCrit")) {
            event.setAmount(event.getAmount() * 1.25f);
            // Consumed on the first hit like the double-strike flag, and it stacks with it: ×2
            // then ×1.25 gives ×2.5.
            pet.getPersistentData().m_128473_("SA_Pet_ShadeAmbushCrit");
            PetVfx.toward(pet, victim, VfxEffects.PET_SHADE_AMBUSH);
        }

        // Feral class identity — MAUL impact VFX (rate-limited to avoid spam)
        if (cls == PetClassType.FERAL) {
            long gt = pet.m_9236_().m_46467_();
            long lastMaul = pet.getPersistentData().m_128454_(NBT_LAST_MAUL_VFX);
            // The maul VFX plays at most once per 20 ticks however often the pet hits.
            if (gt - lastMaul >= 20) {
                PetVfx.toward(pet, victim, VfxEffects.PET_FERAL_MAUL);
                pet.getPersistentData().m_128356_(NBT_LAST_MAUL_VFX, gt);
            }
        }

        // Lifesteal
        if (!rolls.isEmpty() && rolls.getLifestealPct() > 0f) {
            // Lifesteal uses the amount after the bonuses above but before the multipliers below,
            // so Armor Pierce or Fury do not raise it. Example: 8 damage with 0.1 lifesteal heals
            // 0.8.
            pet.m_5634_(event.getAmount() * rolls.getLifestealPct());
        }

        // Class-specific attack bonuses
        if (cap.hasAugment(PetAugment.SHADE_TERROR) && pet.m_20145_()
            && victim instanceof Mob m) {
            // Terror needs the pet to be invisible at the moment of the hit. The struck mob drops
            // its target and gets Slowness II and Weakness for 60 ticks.
            m.m_6710_(null);
            m.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
            m.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0));
            PetVfx.toward(pet, victim, VfxEffects.PET_SHADE_AMBUSH);
        }
        if (cap.hasAugment(PetAugment.ECHO_HARMONIC_BARK)) {
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 0));
        }
        if (cap.hasAugment(PetAugment.TRACKER_WEAKNESS)) {
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 0));
        }
        if (cap.hasAugment(PetAugment.WARDEN_ARMOR_PIERCE)) {
            event.setAmount(event.getAmount() * 1.20f); // flat 20% bonus
        }
        // Fury applies while the pet is below half its max health, for example under 10 of 20.
        if (cap.hasAugment(PetAugment.FERAL_FURY) && pet.m_21223_() < pet.m_21233_() * 0.5f) {
            event.setAmount(event.getAmount() * 1.25f);
        }
        if (cap.hasAugment(PetAugment.FERAL_BLOODFRENZY)) {
            long now = pet.m_9236_().m_46467_();
            long expires = pet.getPersistentData().m_128454_(NBT_BLOODFRENZY_EXPIRES);
            // Expired stacks reset to 0 before the new hit is added. Stacks are capped at 3, and
            // every hit pushes expiry to now + 60.
            int stacks = now > expires ? 0 : pet.getPersistentData().m_128451_(NBT_BLOODFRENZY_STACKS);
            stacks = Math.min(3, stacks + 1);
            pet.getPersistentData().m_128405_(NBT_BLOODFRENZY_STACKS, stacks);
            pet.getPersistentData().m_128356_(NBT_BLOODFRENZY_EXPIRES, now + 60L);
            // Apply Haste with amplifier scaling with stacks
            pet.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 60, stacks - 1, true, true));
        }
        // Stalker, Blind Spot and Flank all use isBehind. Their multipliers compound with the
        // others, so 10 damage with Armor Pierce and Stalker becomes 10 × 1.2 × 1.2 = 14.4.
        if (cap.hasAugment(PetAugment.SHADE_STALKER) && isBehind(pet, victim)) {
            event.setAmount(event.getAmount() * 1.20f);
        }
        if (cap.hasAugment(PetAugment.SHADE_BLIND_SPOT) && isBehind(pet, victim)) {
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0));
        }
        if (cap.hasAugment(PetAugment.ECHO_FLANK) && isBehind(pet, victim)) {
            event.setAmount(event.getAmount() * 1.30f);
        }
        // Feral Cat base trait: +10% behind
        if ((Object) pet instanceof Cat && cls == PetClassType.FERAL && isBehind(pet, victim)) {
            event.setAmount(event.getAmount() * 1.10f);
        }
        // Echo Cat base trait: +10% when the attacker is outside the victim's frontal arc
        if ((Object) pet instanceof Cat && cls == PetClassType.ECHO) {
            // A dot product under 0.30 means the cat is more than roughly 72.5° from the victim's
            // look direction, which is a wider arc than isBehind's.
            Vec3 victimLook = victim.m_20154_().m_82541_();
            Vec3 toAttacker = pet.m_20182_().m_82546_(victim.m_20182_());
            // The length check avoids normalising a near-zero vector when the cat and victim share
            // a position.
            if (toAttacker.m_82556_() > 0.0001 && victimLook.m_82526_(toAttacker.m_82541_()) < 0.30) {
                event.setAmount(event.getAmount() * 1.10f);
            }
        }
        if (cap.hasAugment(PetAugment.FERAL_LIFESTEALER)
            && pet.m_269323_() instanceof Player owner) {
            // The owner heals 20% of the amount after all multipliers up to this point, so 15
            // damage heals 3.
            owner.m_5634_(event.getAmount() * 0.20f);
        }
        // Warden Wolf base trait: knocks the target away from the owner
        if ((Object) pet instanceof Wolf && cls == PetClassType.WARDEN
                && pet.m_269323_() != null) {
            long gt = pet.m_9236_().m_46467_();
            long lastKB = pet.getPersistentData().m_128454_(NBT_WARDEN_KB_LAST);
            // The push needs 60 ticks since the last one. The stamp is set only when a push
            // happens.
            if (gt - lastKB >= 60) { // 3s cooldown
                Vec3 awayFromOwner =
                    victim.m_20182_().m_82546_(pet.m_269323_().m_20182_());
                if (awayFromOwner.m_82556_() > 0.0001) {
                    // The victim is pushed 1.2 horizontally away from the owner and 0.3 upward.
                    Vec3 push = awayFromOwner.m_82541_().m_82490_(1.2);
                    victim.m_5997_(push.f_82479_, 0.3, push.f_82481_);
                    pet.getPersistentData().m_128356_(NBT_WARDEN_KB_LAST, gt);
                    PetVfx.ground(victim,
                        VfxEffects.PET_WARDEN_SLAM);
                }
            }
        }
    }

    private static void onPetHurt(LivingHurtEvent event, TamableAnimal pet,
                                   IPetClassData cap, DamageSource source) {
        PetClassType cls = cap.getPetClass();
        // Classless pets get no defensive modifiers.
        if (cls == PetClassType.NONE) return;

        PetStatRolls rolls = cap.getStatRolls();

        // Apply dmgReducePct from stat rolls
        if (!rolls.isEmpty() && rolls.getDmgReducePct() > 0f) {
            // The roll reduction is capped at 50%: a roll of 0.7 still only halves damage.
            float reduction = Math.min(0.50f, rolls.getDmgReducePct());
            event.setAmount(event.getAmount() * (1.0f - reduction));
        }

        if (cap.hasAugment(PetAugment.WARDEN_IRON_HIDE)) {
            // Applied after the roll reduction: 10 damage with a 0.2 roll becomes 8, then 6.8.
            event.setAmount(event.getAmount() * 0.85f); // 15% reduction
        }

        // Fortress Stance thorns
        long fortressExpires = pet.getPersistentData().m_128454_("SA_Pet_FortressExpires");
        // Fortress thorns run before the dodge rolls, so a dodged hit still reflects 50% of the
        // reduced amount back to the attacker.
        if (fortressExpires > pet.m_9236_().m_46467_()) {
            Entity attacker = source.m_7639_();
            if (attacker instanceof LivingEntity la && la != pet) {
                la.m_6469_(pet.m_269291_().m_269374_(pet), event.getAmount() * 0.50f);
            }
        }

        // Echo Phase Step: 20% chance to dodge
        if (cap.hasAugment(PetAugment.ECHO_PHASE_STEP)) {
            // A dodge cancels the event and returns, skipping Sonic Barrier, Retribution and the
            // Fade Out trigger. With both Phase Step and Phantom, the overall dodge chance is 1 -
            // 0.8 × 0.7 = 0.44.
            if (pet.m_217043_().m_188501_() < 0.20f) {
                event.setCanceled(true);
                PetVfx.at(pet, VfxEffects.PET_ECHO_DODGE);
                return;
            }
        }
        // Phantom Strike: 30% dodge for Shade
        if (cap.hasAugment(PetAugment.SHADE_PHANTOM)) {
            if (pet.m_217043_().m_188501_() < 0.30f) {
                event.setCanceled(true);
                PetVfx.at(pet, VfxEffects.PET_SHADE_DODGE);
                return;
            }
        }
        // Sonic Barrier: knockback attacker
        if (cap.hasAugment(PetAugment.ECHO_SONIC_BARRIER)) {
            long now = pet.m_9236_().m_46467_();
            long last = pet.getPersistentData().m_128454_(NBT_LAST_SONIC_BARRIER);
            // Sonic Barrier pushes the attacker 0.8 away from the pet, at most once per 20 ticks.
            if (now - last >= 20L) {
                Entity attacker = source.m_7639_();
                if (attacker instanceof LivingEntity la) {
                    Vec3 push = la.m_20182_().m_82546_(pet.m_20182_()).m_82541_().m_82490_(0.8);
                    la.m_5997_(push.f_82479_, 0.3, push.f_82481_);
                    pet.getPersistentData().m_128356_(NBT_LAST_SONIC_BARRIER, now);
                    PetVfx.ground(pet, VfxEffects.PET_ECHO_BARRIER);
                }
            }
        }
        // Warden Retribution: AoE burst below 30% HP
        if (cap.hasAugment(PetAugment.WARDEN_RETRIBUTION)
            && pet.m_21223_() - event.getAmount() < pet.m_21233_() * 0.30f) {
            // The threshold uses health minus the pending damage, with no cooldown. Health 10 of
            // 40 taking 3 leaves 7 < 12 and fires, and so does every later hit below that line.
            float burstDmg = (float)(pet.m_21133_(Attributes.f_22281_) * 2.0);
            // The burst deals twice the pet's attack damage attribute within 4 blocks. It excludes
            // the pet, its owner (by UUID) and tamed pets of the same owner.
            pet.m_9236_().m_6443_(LivingEntity.class,
                pet.m_20191_().m_82400_(4.0),
                e -> e != pet && !e.m_20148_().equals(pet.m_21805_())
                    && !(e instanceof TamableAnimal t
                    && t.m_21824_() && t.m_21805_() != null
                    && t.m_21805_().equals(pet.m_21805_())))
                .forEach(e -> e.m_6469_(pet.m_269291_().m_269333_(pet), burstDmg));
            PetVfx.ground(pet, VfxEffects.PET_WARDEN_RETRIBUTION);
            PetVfx.sound(pet, SoundEvents.f_11668_, 0.5f, 0.8f);
        }

        // Fade Out trigger
        if (cap.hasAugment(PetAugment.SHADE_FADE_OUT)) {
            float healthAfter = pet.m_21223_() - event.getAmount();
            // Uses the same post-hit health test as Retribution: below 30% of max health.
            if (healthAfter < pet.m_21233_() * 0.30f) {
                long now = pet.m_9236_().m_46467_();
                long lastTrigger = pet.getPersistentData().m_128454_(NBT_LAST_FADE_OUT);
                // Fade Out triggers at most once per 1200 ticks and restarts the 80-tick timer
                // read by tickFadeOut.
                if (now - lastTrigger >= 1200L) {
                    pet.getPersistentData().m_128405_(NBT_FADE_OUT_TIMER, 80);
                    pet.getPersistentData().m_128356_(NBT_LAST_FADE_OUT, now);
                    PetVfx.ground(pet, VfxEffects.PET_SHADE_DISSOLVE);
                }
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // LIVING CHANGE TARGET
    // ══════════════════════════════════════════════════════════════════════════
    // Regra universal: entidade amistosa (summon amistoso ou stand dormente) nunca é
    // target válido de pets friendly. Predicate centralizado em PetTargetRules.
    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        // Caso 1: novo target é amigo (summon ou stand dormente) E quem está escolhendo
        // é um pet friendly → cancel.
        if (PetTargetRules.isFriendlySummon(event.getNewTarget())
                || PetTargetRules.isDormantStand(event.getNewTarget())) {
            // Tamed wolves and cats never target friendly summons or dormant stands, whatever
            // their class.
            if (event.getEntity() instanceof TamableAnimal summonSeeker
                    && ((summonSeeker instanceof Wolf) || (summonSeeker instanceof Cat))
                    && summonSeeker.m_21824_()) {
                event.setCanceled(true);
                return;
            }
        }

        // ── Creeper — pets with a class never target Creepers ─────────────────
        if (event.getNewTarget() instanceof Creeper
            && event.getEntity() instanceof TamableAnimal pet
            && (pet instanceof Wolf || pet instanceof Cat) && pet.m_21824_()) {
            // Only pets with a class other than NONE refuse Creepers. Classless tamed pets may
            // still target them.
            boolean hasClass = pet.getCapability(ModCapabilities.PET_CLASS_DATA)
                .map(cap -> cap.getPetClass() != PetClassType.NONE)
                .orElse(false);
            if (hasClass) { event.setCanceled(true); return; }
        }

        // ── Shade Dim Coat — mobs more than 4 blocks away may fail to target the pet ──
        LivingEntity newTarget = event.getNewTarget();
        // The Dim Coat rule below applies only when a tamed wolf or cat is the intended target of
        // a Mob.
        if (!(newTarget instanceof TamableAnimal pet)) return;
        if (!(pet instanceof Wolf) && !(pet instanceof Cat)) return;
        if (!pet.m_21824_()) return;
        if (!(event.getEntity() instanceof Mob seeker)) return;
        // A mob last hurt by this pet may always retaliate
        if (seeker.m_21188_() == pet) return;
        pet.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(cap -> {
            if (!cap.hasAugment(PetAugment.SHADE_DIM_COAT)) return;
            // 16.0 is 4 blocks squared. Seekers within 4 blocks always keep the target, and
            // farther ones are refused 65% of the time.
            if (seeker.m_20280_(pet) <= 16.0) return; // mob is close — may target the pet
            if (pet.m_217043_().m_188501_() < DIM_COAT_REFUSE_CHANCE) {
                event.setCanceled(true);
            }
        });
    }

    // ── Warden Steadfast: immune to knockback ─────────────────────────────────
    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        // This check does not require the pet to be tamed. Cancelling removes knockback even where
        // the Steadfast resistance modifier would not.
        if (!(event.getEntity() instanceof TamableAnimal pet)) return;
        if (!(pet instanceof Wolf) && !(pet instanceof Cat)) return;
        pet.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(cap -> {
            if (cap.hasAugment(PetAugment.WARDEN_STEADFAST)) {
                event.setCanceled(true);
            }
        });
    }

    // ── Death hooks ───────────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Kill bonuses run only on the server.
        if (event.getEntity().m_9236_().m_5776_()) return;
        Entity killer = event.getSource().m_7639_();

        // Pet kill bonuses
        if (killer instanceof TamableAnimal pet && (pet instanceof Wolf || pet instanceof Cat)
            && pet.m_21824_()) {
            pet.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(cap -> {
                if (cap.hasAugment(PetAugment.FERAL_BLOOD_HUNGER)) {
                    // Heals 4 health, which is 2 hearts, per kill credited to the pet.
                    pet.m_5634_(4.0f); // heal 2 hearts on kill
                    PetVfx.at(pet, VfxEffects.PET_FERAL_KILL_FEAST);
                }
                // The box is centred on the dead entity, not the pet. The filter excludes only the
                // killing pet and tamed animals, and Slowness II lasts 100 ticks.
                if (cap.hasAugment(PetAugment.FERAL_DEATH_MARK)) {
                    // Slowness II on every untamed entity within 6 blocks of the corpse
                    pet.m_9236_().m_6443_(LivingEntity.class,
                        event.getEntity().m_20191_().m_82400_(6.0),
                        e -> e != pet && !(e instanceof TamableAnimal t && t.m_21824_()))
                        .forEach(e -> e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1)));
                }
            });
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static void addOrRefresh(LivingEntity entity, MobEffect effect, int amplifier) {
        // Every call grants a 40-tick ambient effect with hidden particles. Callers re-apply it
        // each tick or every 40 ticks to keep it running.
        entity.m_7292_(new MobEffectInstance(effect, 40, amplifier, true, false));
    }

    private static void ensureModifier(LivingEntity entity,
            Attribute attr,
            UUID uid, String name, double value,
            AttributeModifier.Operation op) {
        // Entities without the attribute are left unchanged.
        AttributeInstance instance = entity.m_21051_(attr);
        if (instance == null) return;
        // An existing modifier with this UUID is kept as is, even if value or operation differ.
        if (instance.m_22111_(uid) != null) return;
        instance.m_22125_(new AttributeModifier(uid, name, value, op));
    }

    private static Mob nearestHostile(TamableAnimal pet, double range) {
        // Picks the mob with the smallest squared distance among untamed mobs in range, or null if
        // there are none.
        return pet.m_9236_().m_6443_(Mob.class,
                pet.m_20191_().m_82400_(range),
                m -> !(m instanceof TamableAnimal t && t.m_21824_()))
            .stream()
            .min((a, b) -> Double.compare(a.m_20280_(pet), b.m_20280_(pet)))
            .orElse(null);
    }

    private static List<TamableAnimal> nearbyOwnedPets(Player owner, double range) {
        // Matches by owner UUID, so only tamed wolves and cats of this player within range are
        // returned.
        return owner.m_9236_().m_6443_(TamableAnimal.class,
            owner.m_20191_().m_82400_(range),
            p -> p.m_21824_() && p.m_21805_() != null
                && p.m_21805_().equals(owner.m_20148_())
                && (p instanceof Wolf || p instanceof Cat));
    }

    private static boolean isBehind(LivingEntity attacker, LivingEntity victim) {
        // Simple: victim's facing direction vs attacker position
        Vec3 victimLook = victim.m_20154_().m_82541_();
        // If the two positions coincide, normalising gives a zero vector and a dot of 0, which
        // counts as not behind.
        Vec3 toAttacker = attacker.m_20182_().m_82546_(victim.m_20182_()).m_82541_();
        // A dot product below -0.3 means the attacker is more than roughly 107.5° from the
        // victim's look direction, which is inside a rear cone.
        return victimLook.m_82526_(toAttacker) < -0.3; // behind if dot < -0.3
    }
}
