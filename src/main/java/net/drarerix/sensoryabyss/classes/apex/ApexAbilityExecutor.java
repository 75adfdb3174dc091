/*
 * Runs the Corpse Eater's Apex abilities and manages which mutations are live. trigger checks, in
 * order, that the mutation is active, that the player is a Corpse Eater, that the mutation is
 * unlocked, that it is live and that it is off cooldown. Only then does it dispatch to one private
 * handler per mutation. Each handler returns whether it fired, and trigger stamps a glut-scaled
 * cooldown only on a true result. trySetLive and trySetTwin fill the per-part live slots and the
 * single twin slot that isLive reads. Tick windows, cooldowns, the stored meal and the Ascendant
 * deadline all sit in the player's persistent NBT, shared with other handlers.
 */
package net.drarerix.sensoryabyss.classes.apex;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.subclasses.taste.CorpseEaterSubclass;
import net.drarerix.sensoryabyss.entity.HuskDecoyEntity;
import net.drarerix.sensoryabyss.entity.MinionZombie;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler;
import net.drarerix.sensoryabyss.progression.SubclassAugment;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Corpse Eater Apex ability triggers and live/twin slot management.
 *
 * <p>Short-lived per-mutation state lives on the player's persistent NBT:
 * {@code Apex_PounceWindow}, {@code Apex_BraceWindow}, {@code Apex_ScrambleTicks}
 * (tick counts) and {@code Apex_StoredMeal} (Second Stomach).</p>
 */
public final class ApexAbilityExecutor {

    /**
     * Tick count for the brace window; brace writes 10, or 16 with Bone Armor.
     */
    public static final String NBT_BRACE_WINDOW = "Apex_BraceWindow";
    /**
     * Tick count for the landing window opened by pounce, which writes 30.
     */
    public static final String NBT_POUNCE_WINDOW = "Apex_PounceWindow";
    /**
     * Tick count for the climbing window; scramble writes 60 scaled by the glut multiplier.
     */
    public static final String NBT_SCRAMBLE_TICKS = "Apex_ScrambleTicks";
    /**
     * Boolean flag meaning Second Stomach holds a swallowed meal. The next trigger eats the meal
     * instead of swallowing another.
     */
    public static final String NBT_STORED_MEAL = "Apex_StoredMeal";
    /** Game time until which the player is Ascendant: no adaptation spend, no cooldown stamp. */
    public static final String NBT_ASCENDANT_UNTIL = "Apex_AscendantUntil";
    public static final String NBT_ASCENDANT_TOTAL = "Apex_AscendantTotal";

    /**
     * Holds only static members, so no instance is ever built.
     */
    private ApexAbilityExecutor() {}

    /** True while the Ascendant state is active. */
    public static boolean isAscendant(ServerPlayer p) {
        // A player who never had the key reads the stored value as 0, so they are not Ascendant
        // once game time is past 0.
        return p.m_9236_().m_46467_() < p.getPersistentData().m_128454_(NBT_ASCENDANT_UNTIL);
    }

    /**
     * Fires the named mutation. Gates: Corpse Eater + unlocked + live-or-twin + off cooldown.
     * Only active mutations can be triggered. While Ascendant, any unlocked mutation counts
     * as live and no cooldown is stamped.
     */
    public static void trigger(ServerPlayer p, IPlayerClassData data, String mutationId) {
        ApexMutation m = ApexMutation.byId(mutationId);
        // Passive mutations are dropped here with no message.
        if (m == null || !m.active) return;
        if (!data.hasSubclass() || data.getSubclass() != IPlayerClassData.Subclass.CORPSE_EATER) return;
        if (!data.isMutationUnlocked(m.id)) return;
        if (!isLive(p, data, m)) {
            msg(p, "\u00A78" + m.displayName + " is on standby \u2014 make it live first.");
            return;
        }
        CompoundTag pd = p.getPersistentData();
        // A missing cooldown key reads as 0, which counts as ready.
        int cd = pd.m_128451_(m.cooldownNbtKey());
        if (cd > 0) {
            // The remaining ticks are shown as seconds with one decimal. For example, 37 ticks
            // shows as "1.9s".
            msg(p, "\u00A78" + m.displayName + ": " + String.format("%.1fs", cd / 20.0));
            return;
        }

        boolean fired = switch (m) {
            case POUNCE -> pounce(p, data);
            case HOOKED_CLAWS -> hookedClaws(p, data);
            case FEAST -> feast(p, data);
            case LATCH -> latch(p, data);
            case HUSK -> husk(p, data);
            case BRACE -> brace(p, data);
            case LUNGE -> lunge(p, data);
            case SCRAMBLE -> scramble(p, data);
            case ACRID_BILE -> acridBile(p, data);
            case SECOND_STOMACH -> secondStomach(p, data);
            case LURE -> lure(p, data);
            case BELLOW -> bellow(p, data);
            default -> false;
        };
        // Handlers that return false, such as those that found no target, leave the mutation ready
        // to retry at once. For example, if the glut multiplier were 1.2, cdMult would be 0.8 and
        // a 200-tick cooldown would be stamped as 160.
        if (fired && !isAscendant(p)) {
            // A higher glut multiplier shortens the cooldown
            float cdMult = 2f - CorpseEaterSubclass.glutVerbMult(data.getApexGlut());
            pd.m_128405_(m.cooldownNbtKey(), Math.round(m.cooldownTicks * cdMult));
        }
    }

    /** True when the mutation occupies its part's live slot or rides the twin slot. */
    public static boolean isLive(IPlayerClassData data, ApexMutation m) {
        if (m == null) return false;
        // The live slot is looked up by the mutation's own part ordinal. The twin slot is checked
        // whatever the part.
        return m.id.equals(data.getLiveMutation(m.part.ordinal()))
                || m.id.equals(data.getTwinLiveMutation());
    }

    /** Ascendant-aware: while Ascendant, every unlocked mutation counts as live. */
    public static boolean isLive(ServerPlayer p, IPlayerClassData data, ApexMutation m) {
        if (m == null) return false;
        // Ascendant only needs the mutation unlocked. Part unlocking and slot placement are not
        // checked on this path.
        if (isAscendant(p) && data.isMutationUnlocked(m.id)) return true;
        return isLive(data, m);
    }

    /** Assigns the mutation as the live slot of its own part. One live per part.
     *  Switching in combat costs adaptation unless Ascendant. */
    public static boolean trySetLive(ServerPlayer p, IPlayerClassData data, String mutationId) {
        ApexMutation m = ApexMutation.byId(mutationId);
        if (m == null) return false;
        if (!data.hasSubclass() || data.getSubclass() != IPlayerClassData.Subclass.CORPSE_EATER) return false;
        if (!data.isMutationUnlocked(m.id)) {
            msg(p, "\u00A78" + m.displayName + " is not yours yet \u2014 find its trial.");
            return false;
        }
        if (!data.isApexPartUnlocked(m.part.ordinal())) {
            msg(p, "\u00A78That part of your body hasn't grown yet \u2014 run its trial.");
            return false;
        }
        // Re-selecting the mutation that is already live returns false silently and charges
        // nothing.
        if (m.id.equals(data.getLiveMutation(m.part.ordinal()))) return false;
        // Switching out of combat, or while Ascendant, is free and skips the particle.
        if (ApexEventHandlers.inCombat(p) && !isAscendant(p)) {
            // Transcendence choice 1 halves the adaptation cost
            float cost = 100.0F
                    * (data.getTranscendenceChoice() == 1
                    ? 0.5F : 1f);
            // The check needs adaptation at least equal to the cost. For example, with choice 1
            // the cost is 50, so 49.9 adaptation refuses and 50 succeeds.
            if (data.getApexAdaptation() < cost) {
                msg(p, "\u00A78Not enough pressure to adapt yet.");
                return false;
            }
            data.setApexAdaptation(data.getApexAdaptation() - cost);
            // The frenzy bump with mastery choice 1 happens only on a paid switch.
            if (data.getMasteryChoice() == 1) ApexEventHandlers.bumpFrenzy(p);
            if (p.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123813_, p.m_20185_(), p.m_20186_() + 1.0,
                        p.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        // This replaces whatever was live in that part. The twin slot is left as it was.
        data.setLiveMutation(m.part.ordinal(), m.id);
        msg(p, "\u00A76" + m.displayName + " \u00A77is live.");
        return true;
    }

    /** Sets or clears the twin slot, which can carry one extra unlocked mutation. */
    public static boolean trySetTwin(ServerPlayer p, IPlayerClassData data, String mutationId) {
        // The checks before the mastery check are silent. Mastery refusal, a mutation already live
        // in its own slot and the two outcomes below post a message.
        if (!data.hasSubclass() || data.getSubclass() != IPlayerClassData.Subclass.CORPSE_EATER) return false;
        // Only mastery choice 0 grants the twin slot
        if (data.getMasteryChoice() != 0) {
            msg(p, "\u00A78One live per part \u2014 that is the shape of things.");
            return false;
        }
        ApexMutation m = ApexMutation.byId(mutationId);
        // Unknown or locked mutations and unlocked-part failures return false with no message.
        if (m == null || !data.isMutationUnlocked(m.id)) return false;
        if (!data.isApexPartUnlocked(m.part.ordinal())) return false;
        if (m.id.equals(data.getLiveMutation(m.part.ordinal()))) {
            msg(p, "\u00A78Already live in its own slot.");
            return false;
        }
        // Setting the mutation already in the twin slot clears it, so one call toggles it on and
        // off. Setting a different one replaces the current twin.
        if (m.id.equals(data.getTwinLiveMutation())) {
            data.setTwinLiveMutation("");     // toggle off
            msg(p, "\u00A77Twin slot cleared.");
        } else {
            data.setTwinLiveMutation(m.id);
            msg(p, "\u00A76" + m.displayName + " \u00A77rides the twin slot.");
        }
        return true;
    }

    // ================================================================
    //  Pounce / Hooked Claws / Feast / Latch
    // ================================================================

    private static boolean pounce(ServerPlayer p, IPlayerClassData data) {
        // Same forward-cone search as the melee verbs, but out to 8 blocks. The target only steers
        // the jump.
        LivingEntity target = pickFrontTarget(p, 8.0);
        // With no target, the leap follows the look vector. Only the horizontal parts of either
        // direction are used below.
        Vec3 dir = target != null
                ? target.m_20182_().m_82546_(p.m_20182_()).m_82541_()
                : p.m_20154_();
        // Launch: forward-and-up impulse
        p.m_20334_(dir.f_82479_ * 1.4, Math.max(p.m_20184_().f_82480_ + 0.35, 0.45), dir.f_82481_ * 1.4);
        p.f_19864_ = true;
        // Landing window, in ticks
        p.getPersistentData().m_128405_(ApexAbilityExecutor.NBT_POUNCE_WINDOW, 30);
        if (p.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123796_, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                    6, 0.2, 0.05, 0.2, 0.02);
        }
        return true;
    }

    /** True if no other live, non-allied monster stands within 8 blocks of the target. */
    public static boolean isIsolatedPrey(LivingEntity target) {
        // The search box is grown by 8 on every axis, so it is a cube. Monsters near its corners
        // are up to about 13.9 blocks away yet still count.
        return target.m_9236_().m_6443_(Mob.class,
                target.m_20191_().m_82400_(8.0),
                m -> m != target && m.m_6084_()
                        && m instanceof Monster
                        && !MinionZombie.isAlliedCreature(m)).isEmpty();
    }

    private static boolean hookedClaws(ServerPlayer p, IPlayerClassData data) {
        // Reach is 10 blocks, the longest of the melee verbs. A miss returns false, so no cooldown
        // is stamped.
        LivingEntity target = pickFrontTarget(p, 10.0);
        if (target == null) { msg(p, "\u00A77Nothing to hook."); return false; }
        // Drag the target toward the player: pull grows with distance, plus a lift,
        // and its pathing is interrupted
        Vec3 pull = p.m_20182_().m_82546_(target.m_20182_());
        double dist = pull.m_82553_();
        // Pull strength is 0.55 times the square root of the distance, capped at 2.2. For example,
        // a target 9 blocks away gets 0.55 × 3 = 1.65, and the cap is reached at 16 blocks.
        pull = pull.m_82541_().m_82490_(Math.min(2.2, 0.55 * Math.sqrt(dist)));
        // Lift is 0.35 plus 0.02 per block, capped at 0.60. For example, 9 blocks gives 0.53, and
        // the cap is reached at 12.5 blocks.
        target.m_20334_(pull.f_82479_, 0.35 + Math.min(0.25, dist * 0.02), pull.f_82481_);
        target.f_19864_ = true;
        if (target instanceof Mob mob) mob.m_21573_().m_26573_();
        if (p.m_9236_() instanceof ServerLevel sl) {
            // The particle line runs from the player's eyes to the target's mid-height.
            spawnLine(sl, p.m_146892_(), target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0),
                    ParticleTypes.f_123797_);
        }
        msg(p, "\u00A7c\u2694 Hooked");
        return true;
    }

    private static boolean feast(ServerPlayer p, IPlayerClassData data) {
        LivingEntity target = pickFrontTarget(p, 3.5);
        if (target == null) { msg(p, "\u00A77No prey in reach."); return false; }
        // The base finishing threshold is 15% health scaled by glut. For example, a multiplier of
        // 1.0 gives 0.15, and doubling gives 0.30.
        float threshold = 0.15F * CorpseEaterSubclass.glutVerbMult(data.getApexGlut());
        // Rivals, and with Ancient Hunger or transcendence choice 2 every non-common
        // target, can be finished at twice the health fraction
        boolean everyBigThing = SubclassAugmentEffectHandler.hasAugment(data,
                SubclassAugment.CORPSE_ANCIENT_HUNGER)
                || data.getTranscendenceChoice() == 2;
        if (ApexRival.isRival(p, target)
                || (everyBigThing && ApexRival.isNonCommon(target)))
            threshold *= 2.0F;
        // The target's health divided by the second health value is compared to the threshold. A
        // mob at 20 of 100 (0.20) fails at 0.15 but passes once doubled to 0.30.
        if (target.m_21223_() / target.m_21233_() > threshold) {
            msg(p, "\u00A77Not weak enough to take whole. \u00A78("
                    + (int) (target.m_21223_() / target.m_21233_() * 100) + "% > "
                    + (int) (threshold * 100) + "%)");
            return false;
        }
        // Damage of Float.MAX_VALUE, attributed to the player, is dealt so the kill goes through
        // whatever armor or scaling applies.
        target.m_6469_(p.m_269291_().m_269075_(p), Float.MAX_VALUE);
        p.m_5634_(4.0F);
        // Glut is fed 10 along with the victim type's registry id as a string, so ApexGlut can
        // tell what was eaten.
        ApexGlut.feed(p, data, 10.0F,
                target.m_6095_().m_204041_().m_205785_().m_135782_().toString());
        if (p.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123798_, target.m_20185_(),
                    target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                    16, 0.3, 0.3, 0.3, 0.1);
        }
        msg(p, "\u00A7c\u2694 Feast");
        return true;
    }

    private static boolean latch(ServerPlayer p, IPlayerClassData data) {
        LivingEntity target = pickFrontTarget(p, 3.5);
        // Only a Mob can be pinned, because ApexAiSteering.pin takes one. Other living targets
        // count as a miss.
        if (!(target instanceof Mob mob)) {
            msg(p, "\u00A77Nothing to pin.");
            return false;
        }
        // The pin length is 60 ticks scaled by glut. For example, a multiplier of 1.5 gives 90
        // ticks, shown as "4.5s".
        int ticks = Math.round(60.0F * CorpseEaterSubclass.glutVerbMult(data.getApexGlut()));
        ApexAiSteering.pin(mob, ticks);
        if (p.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123797_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.6,
                    mob.m_20189_(), 10, 0.2, 0.2, 0.2, 0.05);
        }
        msg(p, "\u00A7c\u2694 Latched \u2014 " + (ticks / 20.0) + "s");
        return true;
    }

    // ================================================================
    //  Husk / Brace / Lunge / Scramble
    // ================================================================

    private static boolean husk(ServerPlayer p, IPlayerClassData data) {
        // Off a server level, the handler returns false and no cooldown is stamped.
        if (p.m_9236_() instanceof ServerLevel sl) {
            float mult = CorpseEaterSubclass.glutVerbMult(data.getApexGlut());
            // Meat Shield stretches the decoy's duration and range
            float pulse = SubclassAugmentEffectHandler.hasAugment(data,
                    SubclassAugment.CORPSE_MEAT_SHIELD)
                    ? 1.5F : 1f;
            // Duration and range both scale by glut and Meat Shield. For example, a multiplier of
            // 1.0 with Meat Shield gives 180 ticks and 18.0.
            HuskDecoyEntity.shed(sl, p,
                    ModEntities.HUSK_DECOY.get(),
                    Math.round(120.0F * mult * pulse),
                    12.0 * mult * pulse);
            msg(p, "\u00A77You slip out of your own skin.");
            return true;
        }
        return false;
    }

    private static boolean brace(ServerPlayer p, IPlayerClassData data) {
        // Bone Armor widens the brace window
        int window = 10
                + (SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.CORPSE_BONE_ARMOR) ? 6 : 0);
        // Like the other windows, this overwrites rather than extends any time left.
        p.getPersistentData().m_128405_(NBT_BRACE_WINDOW, window);
        if (p.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123790_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(),
                    8, 0.3, 0.5, 0.3, 0.01);
        }
        return true;
    }

    private static boolean lunge(ServerPlayer p, IPlayerClassData data) {
        // The full look vector, including its vertical part, is normalised first. Looking up or
        // down therefore shortens the horizontal push.
        Vec3 dir = p.m_20154_().m_82541_();
        // The Efficient augment lengthens the lunge
        double push = SubclassAugmentEffectHandler.hasAugment(data,
                SubclassAugment.CORPSE_EFFICIENT) ? 2.6 : 2.0;
        // Vertical speed is at least 0.1 plus 0.12, so the lunge always has at least 0.22 upward.
        p.m_20334_(dir.f_82479_ * push, Math.max(p.m_20184_().f_82480_, 0.1) + 0.12,
                dir.f_82481_ * push);
        p.f_19864_ = true;
        if (p.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123766_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(),
                    2, 0.1, 0.1, 0.1, 0.0);
        }
        return true;
    }

    private static boolean scramble(ServerPlayer p, IPlayerClassData data) {
        // Climbing window, scaled by glut
        int ticks = Math.round(60.0F * CorpseEaterSubclass.glutVerbMult(data.getApexGlut()));
        // A fresh trigger resets the climbing window rather than adding to it.
        p.getPersistentData().m_128405_(NBT_SCRAMBLE_TICKS, ticks);
        msg(p, "\u00A77Claws out \u2014 climb.");
        return true;
    }

    // ================================================================
    //  Acrid Bile / Second Stomach
    // ================================================================

    private static boolean acridBile(ServerPlayer p, IPlayerClassData data) {
        if (p.m_9236_() instanceof ServerLevel sl) {
            Vec3 eye = p.m_146892_();
            Vec3 look = p.m_20154_();
            // A block-only ray is cast 24 blocks along the look vector, ignoring fluids. Its end
            // point limits the entity search, so a wall blocks the glob.
            Vec3 end = sl.m_45547_(new ClipContext(eye, eye.m_82549_(look.m_82490_(24.0)),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p)).m_82450_();
            // Living, non-allied entities are searched along the eye-to-end segment, inside the
            // player's box swept 24 blocks forward and grown by 1.
            EntityHitResult hit = ProjectileUtil.m_37304_(
                    sl, p, eye, end, p.m_20191_().m_82369_(look.m_82490_(24.0)).m_82400_(1.0),
                    e -> e != p && e.m_6084_() && e instanceof LivingEntity le
                            && !MinionZombie.isAlliedCreature(le));
            // The glob lands on the hit entity, or at the first block in the way, or at full range
            Vec3 splash = hit != null ? hit.m_82450_() : end;
            // The trail starts 0.8 blocks ahead of the eyes.
            spawnLine(sl, eye.m_82549_(look.m_82490_(0.8)), splash, ParticleTypes.f_123763_);
            if (hit != null && hit.m_82443_() instanceof LivingEntity target) {
                // Light impact damage of 2 lands before the bleed is opened, both credited to the
                // player.
                target.m_6469_(p.m_269291_().m_269075_(p), 2.0F);
                ApexBleed.open(p, data, target);
                msg(p, "\u00A72\u2623 Opened at range");
                return true;
            }
            msg(p, "\u00A77The glob spatters on nothing.");
            return true;   // cooldown applies on a miss too
        }
        return false;
    }

    private static boolean secondStomach(ServerPlayer p, IPlayerClassData data) {
        CompoundTag pd = p.getPersistentData();
        // A missing flag reads false, so the first use always goes to the swallow branch.
        if (pd.m_128471_(NBT_STORED_MEAL)) {
            // Consume the stored meal: heal plus regeneration
            pd.m_128379_(NBT_STORED_MEAL, false);
            float mult = CorpseEaterSubclass.glutVerbMult(data.getApexGlut());
            // Heal and effect scale by glut. For example, a multiplier of 1.0 gives 6 health and
            // 100 ticks of the effect at amplifier 1.
            p.m_5634_(6.0F * mult);
            p.m_7292_(new MobEffectInstance(MobEffects.f_19605_,
                    Math.round(100.0F * mult), 1, false, true));
            msg(p, "\u00A76The stored meal burns.");
            return true;
        }
        ItemStack held = p.m_21205_();
        // Any held stack with food properties works. The food values themselves are never read,
        // since the later heal is fixed.
        var food = held.getFoodProperties(p);
        if (food == null) {
            msg(p, "\u00A77Hold a meal to swallow it whole.");
            return false;
        }
        // Takes one item from the main-hand stack before setting the flag.
        held.m_41774_(1);
        pd.m_128379_(NBT_STORED_MEAL, true);
        msg(p, "\u00A76Swallowed whole \u2014 held for later.");
        return false;   // no cooldown this stamp: the mutation stays armed
    }

    // ================================================================
    //  Lure / Bellow
    // ================================================================

    private static boolean lure(ServerPlayer p, IPlayerClassData data) {
        if (p.m_9236_() instanceof ServerLevel sl) {
            float mult = CorpseEaterSubclass.glutVerbMult(data.getApexGlut());
            Vec3 eye = p.m_146892_();
            // The lure point is the first block hit within 24 blocks, or the ray's end in open
            // air.
            Vec3 end = eye.m_82549_(p.m_20154_().m_82490_(24.0));
            BlockHitResult blockHit = sl.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, p));
            Vec3 spot = blockHit.m_82450_();
            // The Cannibal augment widens the lure radius
            double wide = SubclassAugmentEffectHandler.hasAugment(data,
                    SubclassAugment.CORPSE_CANNIBAL) ? 1.3 : 1.0;
            // The radius is 14 scaled by glut and Cannibal, and the duration is 100 ticks scaled
            // by glut. For example, a multiplier of 1.0 with Cannibal gives radius 18.2 and 100
            // ticks.
            ApexAiSteering.addLure(sl, spot,
                    14.0 * mult * wide,
                    Math.round(100.0F * mult));
            sl.m_8767_(ParticleTypes.f_123798_, spot.f_82479_, spot.f_82480_ + 0.3, spot.f_82481_,
                    12, 0.3, 0.2, 0.3, 0.05);
            msg(p, "\u00A7c\u2694 The swarm has a new point.");
            return true;
        }
        return false;
    }

    private static boolean bellow(ServerPlayer p, IPlayerClassData data) {
        if (p.m_9236_() instanceof ServerLevel sl) {
            // Spec path 2 widens the radius and raises the health cap of who cowers
            boolean dreadful = data.getSpecPathChoice() == 2;
            // The Cannibal augment widens the radius as it does for the lure
            double wide = SubclassAugmentEffectHandler.hasAugment(data,
                    SubclassAugment.CORPSE_CANNIBAL) ? 1.3 : 1.0;
            // For example, with spec path 2, Cannibal and a multiplier of 1.0, the radius is 16 ×
            // 1.3 = 20.8. The search below grows the box by that much per axis, so it is cubic.
            double radius = (dreadful ? 16.0
                    : 10.0)
                    * CorpseEaterSubclass.glutVerbMult(data.getApexGlut()) * wide;
            // The cap is compared against the same health value feast divides by. Only mobs below
            // 30, or 60 with spec path 2, are affected, so large monsters ignore the bellow.
            float hpFloor = dreadful
                    ? 60.0F
                    : 30.0F;
            int cowed = 0;
            // Live monsters below the health cap cower, except rivals and allies
            for (Mob mob : sl.m_6443_(
                    Mob.class,
                    p.m_20191_().m_82400_(radius),
                    m -> m.m_6084_() && m instanceof Monster
                            && m.m_21233_() < hpFloor
                            && !ApexRival.isRival(p, m)
                            && !MinionZombie.isAlliedCreature(m))) {
                // Each affected mob cowers for 80 ticks.
                ApexAiSteering.cower(mob, 80);
                // Stagger: shoved away from the player
                Vec3 away = mob.m_20182_().m_82546_(p.m_20182_()).m_82541_().m_82490_(0.8);
                mob.m_20334_(away.f_82479_, 0.25, away.f_82481_);
                mob.f_19864_ = true;
                cowed++;
            }
            sl.m_5594_(null, p.m_20183_(), SoundEvents.f_12363_,
                    SoundSource.PLAYERS, 1.2f, 0.75f);
            // The handler returns true even when nothing was cowed, so the cooldown still applies.
            msg(p, cowed > 0 ? "\u00A7c\u2694 " + cowed + " shrink back" : "\u00A77Nothing lesser to cow.");
            return true;
        }
        return false;
    }

    // ================================================================
    //  Helpers
    // ================================================================

    /** Nearest non-allied monster within range in a 90\u00B0 forward cone (45\u00B0
     *  each side of sight). Null if none. */
    public static LivingEntity pickFrontTarget(ServerPlayer p, double range) {
        // Off a server level there is no target, and every caller treats that as a miss.
        if (!(p.m_9236_() instanceof ServerLevel sl)) return null;
        Vec3 forward = p.m_20154_();
        // cos 45° is about 0.707. A monster passes only when the dot product of the look vector
        // and the unit vector toward it is at least this.
        double cosHalf = Math.cos(Math.toRadians(45.0));
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                p.m_20191_().m_82400_(range),
                e -> e != p && e.m_6084_() && e instanceof Monster
                        && !MinionZombie.isAlliedCreature(e))) {
            Vec3 to = e.m_20182_().m_82546_(p.m_20182_());
            double dist = to.m_82553_();
            // The box search is cubic, so this trims corners farther than range.
            if (dist > range) continue;
            // A monster at nearly zero distance skips the cone test, which avoids normalising a
            // zero vector, and is accepted.
            if (dist > 0.001 && forward.m_82526_(to.m_82541_()) < cosHalf) continue;
            // The strict less-than keeps the first-found entity when two are at exactly equal
            // distance.
            if (dist < bestDist) { bestDist = dist; best = e; }
        }
        return best;
    }

    /** Sparse particle line from → to (server-side trace). */
    private static void spawnLine(ServerLevel sl, Vec3 from, Vec3 to,
                                  SimpleParticleType particle) {
        Vec3 step = to.m_82546_(from);
        // Two particles per block, with at least 4. For example, a 10-block line gets 20 particles
        // 0.5 apart, and a 1-block line gets 4 particles 0.25 apart.
        int n = (int) Math.max(4, step.m_82553_() * 2);
        step = step.m_82490_(1.0 / n);
        Vec3 cur = from;
        // Emission starts at from and stops one step short of to.
        for (int i = 0; i < n; i++) {
            sl.m_8767_(particle, cur.f_82479_, cur.f_82480_, cur.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
            cur = cur.m_82549_(step);
        }
    }

    private static void msg(ServerPlayer p, String text) {
        // Every status line in this class goes through here, with the text sent as a literal
        // component.
        p.m_5661_(Component.m_237113_(text), true);
    }
}
