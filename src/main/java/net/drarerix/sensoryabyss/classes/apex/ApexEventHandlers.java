/*
 * Server-side Forge event handlers for the Corpse Eater (apex) subclass; every gameplay handler
 * first checks that subclass. Hits taken run Brace and add adaptation; hits dealt mark ranged
 * wounds and run Rend and Pounce; kills feed trials, the rival, Frenzy, Ascendant and the glut;
 * eating feeds the glut. Short-lived state lives in persistent NBT (the combat deadline, Frenzy
 * stacks and timer, Brace and Pounce windows, cooldowns), with the rest in IPlayerClassData.
 * tickPredator, called once per player tick from elsewhere, counts this state down, handles
 * leaving combat, syncs the HUD and runs the once-per-second scans. Attribute modifiers use fixed
 * UUIDs so they can be found, replaced and cleared at login.
 */
package net.drarerix.sensoryabyss.classes.apex;

import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.subclasses.taste.CorpseEaterSubclass;
import net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler;
import net.drarerix.sensoryabyss.progression.SubclassAugment;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class ApexEventHandlers {
    private ApexEventHandlers() {}

    /**
     * Fixed UUIDs let each modifier be found again. applyFrenzyModifier removes by UUID before
     * adding, so at most one Frenzy modifier exists and stacks never pile up.
     */
    private static final UUID FRENZY_ATKSPEED_UUID = UUID.fromString("ae000001-0001-0001-0001-000000000001");
    private static final UUID RUN_DOWN_SPEED_UUID = UUID.fromString("ae000001-0001-0001-0001-000000000002");

    /**
     * Keys in the player's persistent data, except NBT_RANGED_WOUND, which is written on the
     * damaged target's persistent data.
     */
    private static final String NBT_COMBAT_UNTIL = "Apex_CombatUntil";
    private static final String NBT_FRENZY_STACKS = "Apex_FrenzyStacks";
    private static final String NBT_FRENZY_TICKS = "Apex_FrenzyTicks";
    private static final String NBT_WAS_IN_COMBAT = "Apex_WasInCombat";
    private static final String NBT_RANGED_WOUND = "Apex_RangedWound";

    /**
     * 100 ticks. Every hit given or taken restarts this window through stampCombat.
     */
    private static final int COMBAT_LINGER_TICKS = 5 * 20;

    /**
     * Combat lasts while the level time is before the stored deadline. For example, a stamp at
     * time 1000 stores 1100, so times 1000 to 1099 count as in combat.
     */
    public static boolean inCombat(ServerPlayer player) {
        return player.m_9236_().m_46467_() < player.getPersistentData().m_128454_(NBT_COMBAT_UNTIL);
    }

    /**
     * Overwrites the deadline instead of taking the later value, so the window always ends 100
     * ticks after the most recent hit.
     */
    private static void stampCombat(ServerPlayer player) {
        player.getPersistentData().m_128356_(NBT_COMBAT_UNTIL, player.m_9236_().m_46467_() + COMBAT_LINGER_TICKS);
    }

    /**
     * Every handler and tickPredator bail out early or are gated on this, so other subclasses see
     * no apex effects.
     */
    private static boolean isApex(IPlayerClassData data) {
        return data.hasSubclass() && data.getSubclass() == IPlayerClassData.Subclass.CORPSE_EATER;
    }

    /**
     * HIGH priority makes Brace cancel the hit before normal-priority listeners run.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onIncoming(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (sp.m_9236_().m_5776_()) return;

        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!isApex(data)) return;

            CompoundTag pd = sp.getPersistentData();

            // Brace
            if (pd.m_128451_("Apex_BraceWindow") > 0 && ApexAbilityExecutor.isLive(sp, data, ApexMutation.BRACE)) {
                pd.m_128405_("Apex_BraceWindow", 0);
                // The early return below means a braced hit stamps no combat, gives no adaptation
                // and is not reported to the trials.
                event.setCanceled(true);
                Entity attackerEntity = event.getSource().m_7639_();
                // Bleed opens only on a living attacker; hits with no living source are still
                // cancelled.
                if (attackerEntity instanceof LivingEntity attacker) ApexBleed.open(sp, data, attacker);
                Level level = sp.m_9236_();
                if (level instanceof ServerLevel sl) {
                    sl.m_5594_(null, sp.m_20183_(), SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0F, 0.6F);
                }
                return;
            }

            stampCombat(sp);
            // Hits taken give 2.5 times their damage as base adaptation, while hits dealt give 1
            // times. For example, taking 4 damage passes a base of 10.
            addAdaptation(sp, data, event.getAmount() * 2.5F);
            ApexTrials.onDamaged(sp, data, event.getAmount());
        });
    }

    @SubscribeEvent
    public static void onOutgoing(LivingDamageEvent event) {
        // Only hits credited to a server player count; the melee test below compares the direct
        // source with that player.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer sp)) return;
        if (sp.m_9236_().m_5776_()) return;

        LivingEntity target = event.getEntity();

        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!isApex(data)) return;

            CompoundTag pd = sp.getPersistentData();
            stampCombat(sp);

            // Mark targets whose first wound came from a ranged hit.
            boolean melee = event.getSource().m_7640_() == sp;
            // A hit counts as melee only when the player is the direct source, so projectiles
            // count as ranged. The flag is recorded on the first hit, and later hits leave it as
            // it is.
            if (!target.getPersistentData().m_128441_(NBT_RANGED_WOUND)) {
                target.getPersistentData().m_128379_(NBT_RANGED_WOUND, !melee);
            }

            // Rend opens a bleed only on melee hits, never on projectiles.
            if (melee && ApexAbilityExecutor.isLive(sp, data, ApexMutation.REND))
                ApexBleed.open(sp, data, target);

            // Pounce: multiplies melee damage against isolated prey.
            if (melee && pd.m_128451_("Apex_PounceWindow") > 0) {
                pd.m_128405_("Apex_PounceWindow", 0);
                // The amount is changed before the adaptation call at the end, so a pounced hit
                // also earns adaptation on the boosted damage.
                if (ApexAbilityExecutor.isIsolatedPrey(target)) {
                    // No isolation = no multiplier. Same window cost either way.
                    event.setAmount(event.getAmount() * 1.5F);
                    Level level = sp.m_9236_();
                    if (level instanceof ServerLevel sl) {
                        // The burst of 12 particles is centred at half the target's height.
                        sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123797_,
                                target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                                12, 0.3, 0.3, 0.3, 0.1);
                    }
                }
            }

            // Adaptation gain.
            addAdaptation(sp, data, event.getAmount() * 1.0F);
        });
    }

    /**
     * The gain is the base times the glut multiplier, times 1.25 with Rapid Feast, and the total
     * is clamped to the charge cap. If the stored value is already above the cap, this call pulls
     * it down to the cap.
     */
    private static void addAdaptation(ServerPlayer sp, IPlayerClassData data, float base) {
        float gain = base * CorpseEaterSubclass.glutAdaptMult(data.getApexGlut());
        if (SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.CORPSE_RAPID_FEAST)) gain *= 1.25F;

        // Mastery choice 1 raises the cap to three charges; transcendence choice 1 adds one more.
        int maxCharges = data.getMasteryChoice() == 1 ? 3 : 2;
        if (data.getTranscendenceChoice() == 1) ++maxCharges;

        // 100 adaptation per charge. With mastery choice 1 and transcendence choice 1, the cap is
        // 4 charges or 400, so 390 plus a gain of 25 stores 400.
        float cap = maxCharges * 100.0F;
        data.setApexAdaptation(Math.min(cap, data.getApexAdaptation() + gain));
    }

    // Unshakeable: no knockback while the mutation is live.
    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        // Cancelling the event removes the knockback entirely while Unshakeable is live.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!isApex(data)) return;
            if (ApexAbilityExecutor.isLive(sp, data, ApexMutation.UNSHAKEABLE)) event.setCanceled(true);
        });
    }

    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        // Kill credit needs a server player as the credited source; mobs and environmental deaths
        // are ignored.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer sp)) return;
        if (sp.m_9236_().m_5776_()) return;
        LivingEntity killed = event.getEntity();

        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!isApex(data)) return;

            boolean melee = event.getSource().m_7640_() == sp;
            // Reads the flag that onOutgoing wrote on this target's first wound from an apex
            // player.
            boolean rangedFirst = killed.getPersistentData().m_128471_(NBT_RANGED_WOUND);
            ApexTrials.onKill(sp, data, killed, melee, rangedFirst);

            // The rival hook needs both the rival match and the Mob type.
            if (ApexRival.isRival(sp, killed) && killed instanceof net.minecraft.world.entity.Mob rival)
                net.drarerix.sensoryabyss.classes.apex.ApexRival.onRivalKilled(sp, data, rival);

            // A kill adds a Frenzy stack only while in combat and while Frenzy is live.
            if (ApexAbilityExecutor.isLive(sp, data, ApexMutation.FRENZY) && inCombat(sp)) {
                bumpFrenzy(sp);
            }

            // Transcendence 0 (Ascendant): each kill extends the form by 1s, capped at 12s from now.
            if (ApexAbilityExecutor.isAscendant(sp) && data.getTranscendenceChoice() == 0) {
                CompoundTag pd = sp.getPersistentData();
                // 240 ticks is 12 seconds. Now at 5000 with the form ending at 5230, the extension
                // gives 5250 but the cap is 5240, so 5240 is stored.
                long cap = sp.m_9236_().m_46467_() + 240L;
                long extended = pd.m_128454_("Apex_AscendantUntil") + 20L;
                pd.m_128356_("Apex_AscendantUntil", Math.min(cap, extended));
            }

            // Hunger Games: kills in combat feed the glut.
            if (inCombat(sp) && SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.CORPSE_HUNGER_GAMES)) {
                // A kill with Hunger Games feeds a fixed 6 glut, and only while in combat.
                ApexGlut.feed(sp, data, 6.0F, null);
            }
        });
    }

    /**
     * Stacks are capped at 5, and every bump resets the decay timer to 160 ticks, so steady kills
     * keep the stacks alive.
     */
    public static void bumpFrenzy(ServerPlayer sp) {
        CompoundTag pd = sp.getPersistentData();
        int stacks = Math.min(5, pd.m_128451_(NBT_FRENZY_STACKS) + 1);
        pd.m_128405_(NBT_FRENZY_STACKS, stacks);
        pd.m_128405_(NBT_FRENZY_TICKS, 160);
        applyFrenzyModifier(sp, stacks);
    }

    /**
     * Sets the same state as five bumps in a row.
     */
    public static void maxFrenzy(ServerPlayer sp) {
        CompoundTag pd = sp.getPersistentData();
        pd.m_128405_(NBT_FRENZY_STACKS, 5);
        pd.m_128405_(NBT_FRENZY_TICKS, 160);
        applyFrenzyModifier(sp, 5);
    }

    /**
     * Each stack adds 0.06 with MULTIPLY_TOTAL, so 5 stacks give 0.3, scaling the final attack
     * speed by 1.3. With 0 stacks the modifier is only removed.
     */
    private static void applyFrenzyModifier(ServerPlayer sp, int stacks) {
        var attr = sp.m_21051_(Attributes.f_22283_);
        if (attr == null) return;
        attr.m_22120_(FRENZY_ATKSPEED_UUID);
        if (stacks > 0) {
            attr.m_22118_(new AttributeModifier(FRENZY_ATKSPEED_UUID, "apex_frenzy",
                    stacks * 0.06F, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    // Carrion feeds the glut; Iron Stomach makes it feed more and clears the food debuffs.
    @SubscribeEvent
    public static void onEat(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (sp.m_9236_().m_5776_()) return;

        ItemStack stack = event.getItem();
        // Items without food properties are ignored, so only eating finishes reach the glut logic.
        if (stack.getFoodProperties(sp) == null) return;
        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!isApex(data)) return;

            boolean foul = net.drarerix.sensoryabyss.classes.subclasses.taste.CorpseEaterSubclass.isCarrion(stack);
            boolean ironStomach = ApexAbilityExecutor.isLive(sp, data, ApexMutation.IRON_STOMACH);

            // rejectNutrition runs for carrion before the glut is fed.
            if (foul) net.drarerix.sensoryabyss.event.AfflictionEffectHandler.rejectNutrition(sp);
            if (foul) {
                // Iron Stomach makes carrion feed 8 instead of 3.2, which is 2.5 times as much.
                ApexGlut.feed(sp, data, ironStomach ? 8.0F : 3.2F, null);
                if (ironStomach && ApexAbilityExecutor.isLive(sp, data, ApexMutation.FRENZY) && inCombat(sp))
                    bumpFrenzy(sp); // cannibal frenzy
            }
            // The three effects are removed on any food while Iron Stomach is live, not only on
            // carrion.
            if (ironStomach) {
                sp.m_21195_(MobEffects.f_19612_);
                sp.m_21195_(MobEffects.f_19614_);
                sp.m_21195_(MobEffects.f_19604_);
            } else if (foul) {
                // Shown only for carrion eaten without Iron Stomach, with the display flag passed
                // as true.
                sp.m_5661_(net.minecraft.network.chat.Component.m_237113_("§8It stays down. Barely."), true);
            }

            // Trials hear about every food item an apex player finishes eating, carrion or not.
            ApexTrials.onEatItem(sp, data, stack);
        });
    }

    // Clear leftover Frenzy and Run Down modifiers from a previous session.
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Attribute modifiers and persistent data persist across sessions, so both modifiers are
        // removed and the Frenzy counters zeroed. The combat deadline and windows are left as they
        // are.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        var atk = sp.m_21051_(Attributes.f_22283_);
        if (atk != null) atk.m_22120_(FRENZY_ATKSPEED_UUID);
        var spd = sp.m_21051_(Attributes.f_22279_);
        if (spd != null) spd.m_22120_(RUN_DOWN_SPEED_UUID);
        sp.getPersistentData().m_128405_(NBT_FRENZY_STACKS, 0);
        sp.getPersistentData().m_128405_(NBT_FRENZY_TICKS, 0);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Filtering to the END phase makes steering tick once per server tick instead of twice.
        if (event.phase != TickEvent.Phase.END) return;
        net.drarerix.sensoryabyss.classes.apex.ApexAiSteering.tick();
    }

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        // Registering the trial registry as a reload listener makes trial definitions load with
        // data packs.
        event.addListener(net.drarerix.sensoryabyss.classes.apex.ApexTrialRegistry.listener());
    }

    // Null player = broadcast.
    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        ServerPlayer player = event.getPlayer();
        if (player != null) {
            // A single joining player gets the trial sync packet alone.
            net.drarerix.sensoryabyss.network.ModNetworking.sendToPlayer(
                    new net.drarerix.sensoryabyss.network.packet.SyncApexTrialsPacket(), player);
        } else {
            net.drarerix.sensoryabyss.network.ModNetworking.sendToAll(
                    new net.drarerix.sensoryabyss.network.packet.SyncApexTrialsPacket());
        }
    }

    @SubscribeEvent
    public static void onServerStopped(net.minecraftforge.event.server.ServerStoppedEvent event) {
        // Both hold static state, so clearing it on stop keeps one server's data out of the next
        // server started in the same process.
        net.drarerix.sensoryabyss.classes.apex.ApexTrialRegistry.clear();
        net.drarerix.sensoryabyss.classes.apex.ApexAiSteering.clearAll();
    }

    /**
     * The order here matters: combat is read once into fighting, and the glut drain, the trial
     * clock and the leave-combat check all use that same value. The Transcendence 2 floor runs
     * after the drain so the drain cannot leave the glut under 40.
     */
    public static void tickPredator(ServerPlayer sp, IPlayerClassData data) {
        CompoundTag pd = sp.getPersistentData();

        // Cooldowns.
        for (ApexMutation m : ApexMutation.values()) {
            // Only active mutations have cooldown counters; each drops by one per tick and stops
            // at zero.
            if (!m.active) continue;
            int cd = pd.m_128451_(m.cooldownNbtKey());
            if (cd > 0) pd.m_128405_(m.cooldownNbtKey(), cd - 1);
        }
        decrement(pd, "Apex_BraceWindow");
        decrement(pd, "Apex_PounceWindow");

        // Scramble: lets the player climb walls while active.
        int scramble = pd.m_128451_("Apex_ScrambleTicks");
        if (scramble > 0) {
            pd.m_128405_("Apex_ScrambleTicks", scramble - 1);
            // While Scramble runs and sp.f_19862_ is set, upward motion is raised to at least 0.25
            // and f_19864_ is set.
            if (sp.f_19862_) {
                net.minecraft.world.phys.Vec3 dm = sp.m_20184_();
                sp.m_20334_(dm.f_82479_, Math.max(dm.f_82480_, 0.25), dm.f_82481_);
                sp.f_19864_ = true;
            }
        }

        boolean fighting = inCombat(sp);

        // Passive glut drain.
        ApexGlut.drainTick(data, fighting);

        // Transcendence choice 2 keeps the glut at 40 or above.
        if (data.getTranscendenceChoice() == 2 && data.getApexGlut() < 40F) {
            data.setApexGlut(40F);
        }

        // Trial clock.
        ApexTrials.tick(sp, data, fighting);

        // Leaving combat: adaptation resets (kept with transcendence choice 1) and Frenzy ends.
        boolean wasFighting = pd.m_128471_(NBT_WAS_IN_COMBAT);
        // The flag is rewritten every tick below, so this block runs once, on the first tick after
        // combat ends.
        if (wasFighting && !fighting) {
            // Transcendence choice 1 keeps adaptation between fights.
            if (data.getTranscendenceChoice() != 1) data.setApexAdaptation(0.0F);
            pd.m_128405_(NBT_FRENZY_STACKS, 0);
            pd.m_128405_(NBT_FRENZY_TICKS, 0);
            applyFrenzyModifier(sp, 0);
        }
        pd.m_128379_(NBT_WAS_IN_COMBAT, fighting);

        // Frenzy stack decay.
        int frenzyTicks = pd.m_128451_(NBT_FRENZY_TICKS);
        if (frenzyTicks > 0) {
            pd.m_128405_(NBT_FRENZY_TICKS, frenzyTicks - 1);
            // Stacks clear only when the timer reaches exactly zero. A bump within 160 ticks
            // resets the timer first, so the stacks survive.
            if (frenzyTicks - 1 == 0 && pd.m_128451_(NBT_FRENZY_STACKS) > 0) {
                pd.m_128405_(NBT_FRENZY_STACKS, 0);
                applyFrenzyModifier(sp, 0);
            }
        }

        // Sync HUD.
        if (sp.f_19797_ % 4 == 0) syncToClient(sp, data);

        // Keen Sense: ping nearby unopened loot containers.
        if (data.getSubclassPassiveChoice() == 0 && sp.f_19797_ % 60 == 0 && sp.m_9236_() instanceof ServerLevel keenSl)
            pingUnopenedChests(sp, keenSl);

        // These run every 20 ticks of the player's tick counter, about once a second.
        if (sp.f_19797_ % 20 == 0) {
            // Ancestral Rival: retarget.
            ApexRival.scan(sp, data);
            // Corpse Stomach: the rival glows.
            if (SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.CORPSE_STOMACH)) {
                var r = ApexRival.getRival(sp);
                // The 30-tick glow outlasts the 20-tick interval, so the rival keeps glowing
                // without gaps while this runs.
                if (r != null) r.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 30, 0, false, false, false));
            }
            if (data.isInstinctMode()) ApexInstinct.evaluate(sp, data);
            // Blood Scent: bleeding or badly hurt monsters glow.
            if (ApexAbilityExecutor.isLive(sp, data, ApexMutation.BLOOD_SCENT)
                    && sp.m_9236_() instanceof ServerLevel sl) {
                // Searches 32 blocks around the player for live, non-allied monsters that are
                // bleeding or under 35 percent health. For example, 6 of 20 health is 0.3, so that
                // monster glows.
                for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                        sp.m_20191_().m_82400_(32),
                        t -> t != sp && t.m_6084_() && t instanceof net.minecraft.world.entity.monster.Monster
                                && !net.drarerix.sensoryabyss.entity.MinionZombie.isAlliedCreature(t)
                                && (ApexBleed.isOpened(t) || t.m_21223_() / t.m_21233_() < 0.35F))) {
                    // Same 30-tick length as the rival glow, so marked monsters glow without gaps.
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 30, 0, false, false, false));
                }
            }
            updateRunDown(sp, data);
        }
    }

    /**
     * Sends six live mutation slots. The charge count is worked out the same way as in
     * addAdaptation, so the HUD and the cap agree.
     */
    private static void syncToClient(ServerPlayer sp, IPlayerClassData data) {
        java.util.List<String> live = new java.util.ArrayList<>(6);
        for (int i = 0; i < 6; ++i) live.add(data.getLiveMutation(i));
        int maxCharges = data.getMasteryChoice() == 1 ? 3 : 2;
        if (data.getTranscendenceChoice() == 1) ++maxCharges;
        LivingEntity rival = net.drarerix.sensoryabyss.classes.apex.ApexRival.getRival(sp);
        var trial = net.drarerix.sensoryabyss.classes.apex.ApexTrialRegistry.get(data.getActiveTrialId());
        // With no active trial the time left is 0; otherwise the deadline minus now is clamped so
        // it never goes negative.
        int ticksLeft = trial == null ? 0
                : (int) Math.max(0, data.getTrialDeadline() - sp.m_9236_().m_46467_());
        net.drarerix.sensoryabyss.network.ModNetworking.sendToPlayer(
                new net.drarerix.sensoryabyss.network.packet.SyncApexStatePacket(
                        data.getApexGlut(), data.getApexAdaptation(), maxCharges, live,
                        data.getTwinLiveMutation(),
                        new java.util.ArrayList<>(data.getUnlockedMutations()),
                        data.getActiveTrialId(), data.getTrialProgress(), ticksLeft,
                        data.isInstinctMode(), rival == null ? -1 : rival.m_19879_(),
                        data.getApexPartsMask()),
                sp);
    }

    // Marks containers with an unrolled loot table within 24 blocks, in the surrounding chunks.
    private static void pingUnopenedChests(ServerPlayer sp, ServerLevel sl) {
        // Scans the 3 by 3 chunks around the player's chunk. The 24-block limit is checked against
        // squared distance, 576.
        net.minecraft.world.level.ChunkPos center = sp.m_146902_();
        for (int cx = -1; cx <= 1; ++cx) {
            for (int cz = -1; cz <= 1; ++cz) {
                net.minecraft.world.level.chunk.LevelChunk chunk =
                        sl.m_7726_().m_7131_(center.f_45578_ + cx, center.f_45579_ + cz);
                // Chunks the lookup does not return are skipped.
                if (chunk == null) continue;
                for (net.minecraft.core.BlockPos pos : chunk.m_5928_()) {
                    if (pos.m_123331_(sp.m_20183_()) > 24.0 * 24.0) continue;
                    if (!(chunk.m_7702_(pos) instanceof net.minecraft.world.level.block.entity
                            .RandomizableContainerBlockEntity rc)) continue;
                    // Only containers whose tag from m_187482_ still holds a LootTable key get the
                    // particles, which are sent to this player alone.
                    if (!rc.m_187482_().m_128441_("LootTable")) continue;
                    sl.m_8624_(sp, net.minecraft.core.particles.ParticleTypes.f_123810_,
                            false, pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5,
                            2, 0.1, 0.1, 0.1, 0.005);
                }
            }
        }
    }

    // Run Down: +30% speed while sprinting toward the rival or any bleeding target.
    private static void updateRunDown(ServerPlayer sp, IPlayerClassData data) {
        // Run Down is triggered by the rival if the player faces it, and otherwise by any bleeding
        // entity within 24 blocks that the player faces.
        AttributeInstance spd = sp.m_21051_(Attributes.f_22279_);
        if (spd == null) return;
        boolean lope = false;
        if (sp.m_20142_() && ApexAbilityExecutor.isLive(sp, data, ApexMutation.RUN_DOWN)) {
            LivingEntity hunted = ApexRival.getRival(sp);
            if (hunted != null && facing(sp, hunted)) lope = true;
            else if (sp.m_9236_() instanceof ServerLevel sl) {
                for (LivingEntity e : sl.m_6443_(LivingEntity.class, sp.m_20191_().m_82400_(24),
                        t -> t != sp && t.m_6084_() && net.drarerix.sensoryabyss.classes.apex.ApexBleed.isOpened(t))) {
                    if (facing(sp, e)) { lope = true; break; }
                }
            }
        }
        // The modifier is added or removed only when the state changes. This runs every 20 ticks,
        // so the speed can lag the player's heading by up to a second.
        boolean has = spd.m_22111_(RUN_DOWN_SPEED_UUID) != null;
        if (lope && !has) {
            spd.m_22118_(new AttributeModifier(RUN_DOWN_SPEED_UUID, "apex_run_down", 0.3F,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        } else if (!lope && has) {
            spd.m_22120_(RUN_DOWN_SPEED_UUID);
        }
    }

    /**
     * Returns true when the dot product of m_20154_ with the unit direction to the target is above
     * 0.5. A distance under 0.001 counts as facing, which avoids dividing by zero.
     */
    private static boolean facing(Player player, LivingEntity target) {
        net.minecraft.world.phys.Vec3 to = target.m_20182_().m_82546_(player.m_20182_());
        double len = to.m_82553_();
        if (len < 1.0E-3) return true;
        return player.m_20154_().m_82526_(to.m_82490_(1.0 / len)) > 0.5;
    }

    /**
     * Counts a window down by one and stops at zero.
     */
    private static void decrement(CompoundTag pd, String key) {
        int v = pd.m_128451_(key);
        if (v > 0) pd.m_128405_(key, v - 1);
    }
}
