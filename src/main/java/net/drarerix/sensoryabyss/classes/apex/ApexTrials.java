package net.drarerix.sensoryabyss.classes.apex;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.subclasses.taste.CorpseEaterSubclass;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Apex trials of the Corpse-Eater. A trial is a kill, feed, eat, survival or course objective with an
 * optional extra clause, usually inside a time window.
 *
 * Completing it unlocks the mutation (or body part) permanently and, for a mutation, equips it at once
 * when its slot is still empty. One trial at a time; failure clears the active trial only (completed
 * ones are safe).
 *
 * NBT scratch keys (PersistentData):
 *   ApexTrial_SurviveSec (int, survive-trials), ApexTrial_ClutchArmed (bool), ApexTrial_AboveHalf (bool),
 *   ApexTrial_LandTick, ApexTrial_Endured, ApexTrial_TraverseFrom (course progress: index+1 ; 0 = fresh).
 */
public final class ApexTrials {
    private ApexTrials() {}

    private static final String NBT_SURVIVE_SECONDS = "ApexTrial_SurviveSec";
    private static final String NBT_CLUTCH_ARMED = "ApexTrial_ClutchArmed";
    private static final String NBT_HALF_HP_OK = "ApexTrial_AboveHalf";
    private static final String NBT_LAND_TICK = "ApexTrial_LandTick";
    private static final String NBT_ENDURED = "ApexTrial_Endured";
    private static final String NBT_TRIAL_NOTE_BACK = "ApexTrial_QuickStudy";
    /** TRAVERSE_NO_FALL course progress: 0 = fresh, else last course-marker order + 1 (see tickGeometry). */
    private static final String NBT_TRAVERSE_FROM = "ApexTrial_TraverseFrom";

    /** What the current trial is counting. */
    public enum Objective {
        /** Kills matching entityFilter inside the window. */
        KILL_COUNT_TIMED,
        /** Kills matching entityFilter (optional) that also satisfy condition. */
        KILL_CONDITION,
        /** Feeds reported through onFeed. */
        FEED_COUNT,
        /** Eat a specific item (entityFilter = item id). */
        EAT_ITEM,
        /** Survival clauses (condition key) inside the window. */
        SURVIVE_CONDITION,
        /** Touch the nearby course markers in ascending order, count of them. */
        REACH_MARKERS,
        /** Cross between course markers without falling. */
        TRAVERSE_NO_FALL
    }

    // === Acceptance / completion / failure ======================================================

    /** Take the rite. Refuses unknown trials, a second active trial, and anything already unlocked. */
    public static boolean accept(ServerPlayer sp, IPlayerClassData data, String trialId) {
        ApexTrialRegistry.TrialDef def = ApexTrialRegistry.get(trialId);
        if (def == null) { msg(sp, "§8The paper describes nothing you recognize."); return false; }
        if (!data.getActiveTrialId().isEmpty()) { msg(sp, "§8One trial at a time. Finish or fail the one you're in."); return false; }
        if (def.isPartTrial()) {
            if (data.isApexPartUnlocked(def.partIndex())) { msg(sp, "§8That part of you has already grown."); return false; }
        } else if (data.isMutationUnlocked(def.mutationId())) {
            msg(sp, "§8Your body already knows this. Trade the paper away."); return false;
        }
        int limit = def.timeLimitTicks();
        // The +50% is rounded, so 1200 ticks becomes 1800.
        if (data.getSubclassPassiveChoice() == 1) limit = Math.round(limit * 1.5f); // +50% time
        // The deadline is stored as an absolute tick, and tick() compares the current tick against
        // it.
        data.setActiveTrial(trialId, sp.m_9236_().m_46467_() + limit); // absolute deadline
        net.minecraft.nbt.CompoundTag pd = sp.getPersistentData();
        // These lines reset the scratch keys so that leftovers from an earlier trial cannot carry
        // into this one. The half-health flag starts true.
        pd.m_128405_(NBT_SURVIVE_SECONDS, 0);
        pd.m_128379_(NBT_CLUTCH_ARMED, false);
        pd.m_128379_(NBT_HALF_HP_OK, true);
        pd.m_128350_(NBT_ENDURED, 0f);
        pd.m_128405_(NBT_TRAVERSE_FROM, 0);
        String goal;
        if (def.isPartTrial()) goal = prettyPart(def.partIndex());
        else { ApexMutation m = ApexMutation.byId(def.mutationId()); goal = m != null ? m.displayName : def.mutationId(); }
        msg(sp, "§6Trial accepted: §f" + goal + " §7— " + def.description());
        return true;
    }

    /** Accept the body-part trial registered for body part {@code partIndex}; staleness is validated
     *  by {@link #accept}. */
    public static void acceptPartTrial(ServerPlayer sp, IPlayerClassData data, int partIndex) {
        // Anyone but the Corpse-Eater gets no trial and no message.
        if (!data.hasSubclass() || data.getSubclass() != IPlayerClassData.Subclass.CORPSE_EATER) return;
        ApexTrialRegistry.TrialDef def = ApexTrialRegistry.forPart(partIndex);
        if (def == null) { msg(sp, "§8No trial registered for that part — datapack gap."); return; }
        accept(sp, data, def.id());
    }

    /** Capitalized body-part name for {@code partIndex}, or "?" when out of range. */
    private static String prettyPart(int partIndex) {
        CorpseEaterSubclass.BodyPart[] parts = CorpseEaterSubclass.BodyPart.values();
        if (partIndex >= 0 && partIndex < parts.length) {
            // Only the first letter is upper case, so a name LIKE_THIS gives "Like_this".
            String s = parts[partIndex].name().toLowerCase();
            return Character.toUpperCase(s.charAt(0)) + s.substring(1);
        }
        return "?";
    }

    private static void complete(ServerPlayer sp, IPlayerClassData data, ApexTrialRegistry.TrialDef def) {
        // The trial is cleared before the unlock and the reward. Later feeds in the same tick then
        // see no active trial and cannot complete it twice.
        data.clearActiveTrial();
        data.addTrialCompleted(); // character-lifetime counter
        if (def.isPartTrial()) {
            data.unlockApexPart(def.partIndex());
            sp.m_5661_(net.minecraft.network.chat.Component.m_237113_("§6✦ §lTRIAL PASSED§r §6— the body grows: §f"
                    + prettyPart(def.partIndex()) + "§6 awaken."), false);
            fxTrialPassed(sp);
            return;
        }
        data.unlockMutation(def.mutationId());
        ApexMutation m = ApexMutation.byId(def.mutationId());
        String name = m != null ? m.displayName : def.mutationId();
        sp.m_5661_(net.minecraft.network.chat.Component.m_237113_("§6✦ §lTRIAL PASSED§r §6— " + name + " is yours for good."), false);
        fxTrialPassed(sp);
        // Equip the new mutation when its slot is still empty; an unknown mutation id only stays unlocked.
        if (m != null && data.getLiveMutation(m.part.ordinal()).isEmpty()) data.setLiveMutation(m.part.ordinal(), m.id);
    }

    public static void playPartGrownFx(ServerPlayer sp) { fxTrialPassed(sp); }

    private static void fxTrialPassed(ServerPlayer sp) {
        if (sp.m_9236_() instanceof ServerLevel sl) {
            sl.m_5594_(null, sp.m_20183_(), net.minecraft.sounds.SoundEvents.f_12275_, net.minecraft.sounds.SoundSource.PLAYERS, 1f, 0.7f);
            sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123797_, sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(), 24, 0.5, 0.8, 0.5, 0.15);
        }
    }

    private static void fail(ServerPlayer sp, IPlayerClassData data, ApexTrialRegistry.TrialDef def, String reason) {
        // The trial is cleared first, so a returned note can be accepted again right away.
        data.clearActiveTrial();
        if (def.isPartTrial()) {
            // Body-part trials consume no paper; the player may retake them any time.
            sp.m_5661_(net.minecraft.network.chat.Component.m_237113_("§4✦ Trial failed §7— " + reason + " §8The body waits. Try again when you're ready."), false);
            return;
        }
        // Spec path choice 1 (quick study): a fresh trial note is handed back.
        boolean quickStudy = data.getSpecPathChoice() == 1;
        sp.m_5661_(net.minecraft.network.chat.Component.m_237113_("§4✦ Trial failed §7— " + reason
                + (quickStudy ? " §8The note survives your fumbling." : " §8The paper crumbles; hunt another.")), false);
        if (quickStudy) {
            net.minecraft.world.item.ItemStack note = net.drarerix.sensoryabyss.item.TrialNoteItem.create(def.id());
            if (!sp.m_150109_().m_36054_(note)) sp.m_36176_(note, false); // inventory full → on the ground, never lost
        }
    }

    // === Event feeds (guarded by active-trial presence — one null check for everyone else) =====

    /** Kill feed for the kill trials. */
    public static void onKill(ServerPlayer sp, IPlayerClassData data, LivingEntity killed, boolean melee, boolean woundedAtRangeFirst) {
        ApexTrialRegistry.TrialDef def = active(sp, data);
        if (def == null) return;
        // Kills don't advance the other objectives.
        boolean counts = switch (def.objective()) {
            case KILL_COUNT_TIMED -> matchesEntity(def, killed);
            case KILL_CONDITION -> matchesEntity(def, killed)
                    && killCondition(sp, data, def.condition(), killed, melee, woundedAtRangeFirst);
            default -> false;
        };
        if (!counts) return;
        bump(sp, data, def);
    }

    /** Feed feed for the feed-count trials. */
    public static void onFeed(ServerPlayer sp, IPlayerClassData data) {
        ApexTrialRegistry.TrialDef def = active(sp, data);
        if (def == null || def.objective() != Objective.FEED_COUNT) return;
        bump(sp, data, def);
    }

    /** Eaten-item feed: counts when the item id equals the trial's entityFilter. */
    public static void onEatItem(ServerPlayer sp, IPlayerClassData data, net.minecraft.world.item.ItemStack eaten) {
        ApexTrialRegistry.TrialDef def = active(sp, data);
        if (def == null || def.objective() != Objective.EAT_ITEM) return;
        String itemId = net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7981_(eaten.m_41720_()).toString();
        if (itemId.equals(def.entityFilter())) bump(sp, data, def);
    }

    /** Per-tick feed — deadline (all), survive-clauses, course trials. */
    public static void tick(ServerPlayer sp, IPlayerClassData data, boolean inCombat) {
        ApexTrialRegistry.TrialDef def = active(sp, data);
        if (def == null) return;
        net.minecraft.nbt.CompoundTag pd = sp.getPersistentData();
        long now = sp.m_9236_().m_46467_();
        // The deadline is checked before any clause. On the deadline tick itself the trial fails,
        // even if progress would have landed this tick.
        if (now >= data.getTrialDeadline()) { fail(sp, data, def, "the window closed."); return; }

        // Course trials skip the combat clauses below; their no-fall clause lives in tickGeometry.
        if (def.objective() == Objective.REACH_MARKERS || def.objective() == Objective.TRAVERSE_NO_FALL) {
            tickGeometry(sp, data, def, now);
            return;
        }

        // Passive scratch for the clauses.
        if (sp.m_20096_() && sp.f_19789_ >= 5f) pd.m_128356_(NBT_LAND_TICK, now); // last real landing
        // The clutch flag stays armed until clutch_win spends it or a new accept() clears it.
        if (sp.m_21223_() <= 2f && inCombat) pd.m_128379_(NBT_CLUTCH_ARMED, true);
        // The flag latches false. Only accept() or the crowded reset below sets it true again.
        if (sp.m_21223_() < sp.m_21233_() * 0.5f) pd.m_128379_(NBT_HALF_HP_OK, false);

        // In-fight clauses: progress resets when the fight ends or health dips below half.
        switch (def.condition()) {
            case "single_combat" -> {
                // The progress check keeps the message from repeating every tick out of combat.
                if (!inCombat && data.getTrialProgress() > 0) {
                    data.setTrialProgress(0); // a lull between fights doesn't carry — one fight at a time
                    msg(sp, "§8The fight ended. The count starts over.");
                }
            }
            case "crowded_above_half" -> {
                if (!pd.m_128471_(NBT_HALF_HP_OK) && data.getTrialProgress() > 0) {
                    data.setTrialProgress(0);
                    pd.m_128379_(NBT_HALF_HP_OK, true); // re-arm for the next attempt
                    msg(sp, "§8Too much of your blood spilled. Again.");
                }
            }
        }

        if (def.objective() != Objective.SURVIVE_CONDITION) return;
        switch (def.condition()) {
            case "untouched_crowded" -> {
                // Seconds follow the world clock, not the time of acceptance. Returning here is
                // safe because this switch is the last step.
                if (now % 20 != 0) return; // once per second
                int hostiles = countHostiles(sp, 8);
                if (hostiles >= 5) {
                    int sec = pd.m_128451_(NBT_SURVIVE_SECONDS) + 1;
                    pd.m_128405_(NBT_SURVIVE_SECONDS, sec);
                    if (sec >= def.count()) complete(sp, data, def);
                    else if (sec % 10 == 0) msg(sp, "§7Held: " + sec + "s / " + def.count() + "s");
                } else {
                    // Fewer than 5 hostiles within 8 blocks restarts the held time from zero.
                    pd.m_128405_(NBT_SURVIVE_SECONDS, 0); // too few hostiles — the clock restarts
                }
            }
            case "clutch_win" -> {
                if (!inCombat && pd.m_128471_(NBT_CLUTCH_ARMED) && sp.m_6084_()) {
                    pd.m_128379_(NBT_CLUTCH_ARMED, false); // fight survived after dropping to clutch health
                    bump(sp, data, def);
                }
            }
            case "endure" -> {
                // Endure compares the total damage taken, summed in onDamaged, against count.
                // Displayed progress is truncated to an int and refreshed every 100 ticks.
                if (pd.m_128457_(NBT_ENDURED) >= def.count()) complete(sp, data, def);
                else if (now % 100L == 0L && pd.m_128457_(NBT_ENDURED) > 0f)
                    data.setTrialProgress((int) pd.m_128457_(NBT_ENDURED)); // visible-ish progress, no spam
            }
            case "sprint_seconds" -> {
                // Sprint seconds accumulate across the trial. Stopping the sprint does not reset
                // them.
                if (now % 20 != 0 || !sp.m_20142_()) return;
                int sec = pd.m_128451_(NBT_SURVIVE_SECONDS) + 1;
                pd.m_128405_(NBT_SURVIVE_SECONDS, sec);
                data.setTrialProgress(sec);
                if (sec >= def.count()) complete(sp, data, def);
            }
        }
    }

    /** Damage feed — endurance is bought in blood taken; getting touched resets untouched hunts. */
    public static void onDamaged(ServerPlayer sp, IPlayerClassData data, float amount) {
        ApexTrialRegistry.TrialDef def = active(sp, data);
        if (def == null) return;
        // Any damage report resets the untouched count, even one with zero amount.
        if ("untouched_crowded".equals(def.condition())) sp.getPersistentData().m_128405_(NBT_SURVIVE_SECONDS, 0);
        if ("endure".equals(def.condition()) && amount > 0) {
            net.minecraft.nbt.CompoundTag pd = sp.getPersistentData();
            pd.m_128350_(NBT_ENDURED, pd.m_128457_(NBT_ENDURED) + amount);
        }
    }

    /** The geometry clauses (called from tick for the course trials). progress = pads visited. */
    private static void tickGeometry(ServerPlayer sp, IPlayerClassData data, ApexTrialRegistry.TrialDef def, long now) {
        net.minecraft.nbt.CompoundTag pd = sp.getPersistentData();
        // Falling during an armed crossing disarms it.
        if (def.objective() == Objective.TRAVERSE_NO_FALL && pd.m_128451_(NBT_TRAVERSE_FROM) != 0 && sp.f_19789_ > 3f) {
            pd.m_128405_(NBT_TRAVERSE_FROM, 0);
            msg(sp, "§8You fell. The crossing starts over at an end pad.");
            return;
        }
        // Pad contact is checked only on even ticks.
        if (now % 2L != 0L) return; // 2-tick feet-in-pad scan
        int touched = touchedPadOrder(sp);
        if (touched < 0) return;
        if (def.objective() == Objective.REACH_MARKERS) {
            // Strict ascending order: only the next expected pad counts.
            if (touched == data.getTrialProgress()) { padFx(sp); bump(sp, data, def); }
            return;
        }
        // TRAVERSE_NO_FALL: the first pad touched arms the crossing; touching a different pad completes
        // one crossing and becomes the new start.
        int from = pd.m_128451_(NBT_TRAVERSE_FROM);
        if (from == 0) {
            // The pad's order is stored plus one so that 0 can keep meaning "not armed". A pad of
            // order 0 is therefore stored as 1.
            pd.m_128405_(NBT_TRAVERSE_FROM, touched + 1); // touched an end pad — the crossing is armed
            msg(sp, "§6Crossing armed — reach the far pad without falling.");
        } else if (touched + 1 != from) {
            padFx(sp);
            pd.m_128405_(NBT_TRAVERSE_FROM, touched + 1);
            bump(sp, data, def);
        }
    }

    /** Order of a course marker in the 3x3x3 block around the player's feet, or -1. */
    private static int touchedPadOrder(ServerPlayer sp) {
        net.minecraft.world.level.Level level = sp.m_9236_();
        net.minecraft.core.BlockPos feet = sp.m_20183_();
        // This scans the 27 blocks around the feet and returns the first marker found. When
        // several markers are in reach, the iteration order decides which one counts.
        for (net.minecraft.core.BlockPos pos : net.minecraft.core.BlockPos.m_121940_(
                feet.m_7918_(-1, -1, -1), feet.m_7918_(1, 1, 1))) {
            net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);
            if (state.m_60713_(net.drarerix.sensoryabyss.init.ModBlocks.COURSE_MARKER.get()))
                return state.m_61143_(net.drarerix.sensoryabyss.block.CourseMarkerBlock.ORDER);
        }
        return -1;
    }

    private static void padFx(ServerPlayer sp) {
        if (sp.m_9236_() instanceof ServerLevel sl) {
            sl.m_5594_(null, sp.m_20183_(), net.minecraft.sounds.SoundEvents.f_144243_, net.minecraft.sounds.SoundSource.BLOCKS, 1f, 1.4f);
            sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123810_, sp.m_20185_(), sp.m_20186_() + 0.2, sp.m_20189_(), 8, 0.3, 0.1, 0.3, 0.02);
        }
    }

    // === Clause engine ===========================================================================

    /** Does this kill satisfy the trial's extra clause? "" passes on the entity filter alone;
     *  unknown keys never count. */
    private static boolean killCondition(ServerPlayer sp, IPlayerClassData data, String condition,
                                         LivingEntity killed, boolean melee, boolean woundedAtRangeFirst) {
        return switch (condition) {
            // Both keys share this arm. An empty key passes outright, while "unarmed" also needs a
            // melee kill with an empty held stack.
            case "", "unarmed" -> condition.isEmpty() || (melee && sp.m_21205_().m_41619_());
            case "melee" -> melee;
            case "ranged_then_melee" -> melee && woundedAtRangeFirst;
            case "isolated" -> ApexAbilityExecutor.isIsolatedPrey(killed);
            // At least 3 other live monsters must be within 2 blocks of the prey's box. The prey
            // itself is excluded.
            case "bunched" -> killed.m_9236_().m_6443_(net.minecraft.world.entity.Mob.class,
                    killed.m_20191_().m_82400_(2.0),
                    m -> m != killed && m.m_6084_() && m instanceof net.minecraft.world.entity.monster.Monster).size() >= 3;
            case "opened" -> ApexBleed.isOpened(killed);
            // The prey must be a rival, and at least 6 hostiles must be within 12 blocks of the
            // player.
            case "rival_crowded" -> ApexRival.isRival(sp, killed) && countHostiles(sp, 12) >= 6;
            // The max-health guard avoids dividing by zero. For example, 9 of 20 health is 0.45
            // and counts.
            case "below_half" -> (killed.m_21233_() > 0f && killed.m_21223_() / killed.m_21233_() < 0.5f)
                    || ApexBleed.isOpened(killed); // opened prey counts as well
            case "in_darkness" -> killed.m_9236_().m_46803_(killed.m_20183_()) <= 5;
            case "single_combat" -> true; // the tick-side lull reset already enforced "one at a time"
            // This relies on the half-health flag that tick() latches false and accept() sets
            // true.
            case "crowded_above_half" -> countHostiles(sp, 8) >= 4
                    && sp.getPersistentData().m_128471_(NBT_HALF_HP_OK);
            // The kill counts only within 60 ticks (3 seconds) of the last landing that tick()
            // recorded. A missing landing tick reads as 0.
            case "after_fall" -> sp.m_9236_().m_46467_() - sp.getPersistentData().m_128454_(NBT_LAND_TICK) <= 60;
            // A dot product of unit vectors below -0.5 means more than 120° between the prey's
            // view and the bearing to the player.
            case "behind" -> { // prey facing away (dot of its view vector vs the bearing to us < -0.5)
                net.minecraft.world.phys.Vec3 look = killed.m_20154_();
                net.minecraft.world.phys.Vec3 to = sp.m_20182_().m_82546_(killed.m_20182_());
                // The length guard keeps the division from blowing up when both entities stand at
                // the same point.
                double len = to.m_82553_();
                yield len > 0.001 && look.m_82526_(to.m_82490_(1.0 / len)) < -0.5;
            }
            case "low_health" -> sp.m_21223_() <= 6f; // three hearts or less
            default -> false; // unknown key: the kill doesn't count
        };
    }

    // === Helpers =================================================================================

    /** Active, known, and this body is the Corpse-Eater — else no. Unknown ids clear themselves
     *  rather than failing the player. */
    private static ApexTrialRegistry.TrialDef active(ServerPlayer sp, IPlayerClassData data) {
        // For anyone but the Corpse-Eater every feed returns here, so the feeds are no-ops for
        // them.
        if (!data.hasSubclass() || data.getSubclass() != IPlayerClassData.Subclass.CORPSE_EATER) return null;
        String id = data.getActiveTrialId();
        if (id.isEmpty()) return null;
        ApexTrialRegistry.TrialDef def = ApexTrialRegistry.get(id);
        // An unknown id clears itself and returns null. The player gets no failure message and no
        // note.
        if (def == null) data.clearActiveTrial();
        return def;
    }

    private static void bump(ServerPlayer sp, IPlayerClassData data, ApexTrialRegistry.TrialDef def) {
        // Progress reaching count completes the trial. With count 3, the third bump completes it.
        int p = data.getTrialProgress() + 1;
        data.setTrialProgress(p);
        if (p >= def.count()) complete(sp, data, def);
        else msg(sp, "§6Trial: §f" + p + " / " + def.count());
    }

    private static boolean matchesEntity(ApexTrialRegistry.TrialDef def, LivingEntity killed) {
        // An empty filter matches any kill.
        if (def.entityFilter().isEmpty()) return true; // filterless count trial (any kill)
        // The filter must be the full namespaced id string.
        return def.entityFilter().equals(
                net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7981_(killed.m_6095_()).toString());
    }

    private static int countHostiles(ServerPlayer sp, double radius) {
        return sp.m_9236_().m_6443_(net.minecraft.world.entity.Mob.class,
                sp.m_20191_().m_82400_(radius),
                m -> m.m_6084_() && m instanceof net.minecraft.world.entity.monster.Monster
                        && !net.drarerix.sensoryabyss.entity.MinionZombie.isAlliedCreature(m)).size();
    }

    private static void msg(ServerPlayer sp, String text) {
        sp.m_5661_(net.minecraft.network.chat.Component.m_237113_(text), true); // action bar
    }
}
