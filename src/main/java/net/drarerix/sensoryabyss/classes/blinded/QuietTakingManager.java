/*
 * Runs the Quiet Taking for players with the Blinded affliction, where a press begins or stops a
 * timed rite on the nearest mob that is open to it. The static RITES map, keyed by player UUID, is
 * the only rite state, so tick must be driven per player for a rite to advance, and rite lengths
 * are counted in ticks at twenty per second. A rite ends when its subject dies or leaves reach,
 * when a mob that can retaliate notices, or when the player takes damage. On completion, one more
 * taken eye is written into the mob's persistent data, which eyesRemaining reads back, and the
 * player is credited with that eye. Each tick also sends awareness reads and eyeless marks to the
 * client, and a death listener reports distant deaths to holders of the death_sight channel.
 */
package net.drarerix.sensoryabyss.classes.blinded;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.entity.ai.sense.MobAwareness;
import net.drarerix.sensoryabyss.event.ClassProgressionHandler;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.EyelessMarksPacket;
import net.drarerix.sensoryabyss.network.packet.RiteAwarenessPacket;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The Quiet Taking: stay close to a living thing and take its eyes without it
 * noticing.
 *
 * Toggled: the first press starts a timed rite on the nearest open mob, a
 * second press stops it. A subject has two eyes to give, one per rite.
 *
 * The rite breaks if the player moves out of reach, is hurt, or a mob that can
 * retaliate becomes alerted or hostile. Eyeless constructs and bosses never
 * yield.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class QuietTakingManager {

    /**
     * Count of eyes already taken from a mob, kept in its persistent data so it survives past one
     * rite and is shared with the gouge yield.
     */
    public static final String TAG_EYES_TAKEN = "sa_blinded_eyes_taken";

    private QuietTakingManager() {}

    // -- Active rites --

    private static final Map<UUID, Rite> RITES = new HashMap<>();
    /**
     * Game time of this player's last accepted press, used to ignore presses closer together than
     * 8 ticks.
     */
    private static final String LAST_TAKE = "BlindedLastTakeTime";

    /**
     * One running rite: the subject is held by entity id and looked up again each tick rather than
     * held as a reference.
     */
    private static final class Rite {
        final int entityId;
        final int totalTicks;
        int ticksLeft;

        Rite(int entityId, int totalTicks) {
            this.entityId = entityId;
            this.totalTicks = totalTicks;
            this.ticksLeft = totalTicks;
        }
    }

    // -- Victim state --

    public static int eyesTaken(LivingEntity entity) {
        // An absent tag reads as 0, so an untouched mob counts as having lost no eyes.
        return entity.getPersistentData().m_128451_(TAG_EYES_TAKEN);
    }

    public static int eyesRemaining(LivingEntity entity) {
        // Each subject has two eyes: 0 taken gives 2, 1 gives 1, and any count of 2 or more clamps
        // to 0.
        return Math.max(0, 2 - eyesTaken(entity));
    }

    public static double riteReach() {
        return Config.COMMON.blindedQuietTakeReach.get();
    }

    public static boolean isRiting(ServerPlayer sp) {
        return RITES.containsKey(sp.m_20148_());
    }

    // -- Eligibility --

    public static boolean canYieldQuietly(Mob mob) {
        String species = VictimTracker.speciesId(mob);
        if (EyeRegistry.isEyeless(species)) return false;
        if (EyeRegistry.isBoss(species, mob.m_21233_())) return false;
        return eyesRemaining(mob) > 0;
    }

    private static boolean isOpenTo(ServerPlayer sp, Mob mob) {
        // Helpless mobs skip the awareness judgement, so even one that sees the player is open to
        // the rite.
        if (!canYieldQuietly(mob)) return false;
        if (MobAwareness.isHelpless(mob)) return true;
        MobAwareness.State s = MobAwareness.judge(mob, sp);
        // Only a mob that is unaware of the player, or merely wary, is open to the rite.
        return s == MobAwareness.State.UNAWARE || s == MobAwareness.State.WARY;
    }

    private static Mob findCandidate(ServerPlayer sp) {
        double reach = riteReach();
        // The box is inflated by reach, then trimmed by true distance, because the box corners
        // reach further than the radius.
        return sp.m_284548_().m_6443_(Mob.class,
                        sp.m_20191_().m_82400_(reach),
                        m -> m.m_6084_() && m.m_20270_(sp) <= reach).stream()
                .filter(m -> isOpenTo(sp, m))
                .min(Comparator.comparingDouble(sp::m_20280_))
                .orElse(null);
    }

    // -- Begin / cancel --

    /** Reach for a mark: begin the rite, or stop a rite already in progress. */
    public static boolean toggleOrStart(ServerPlayer sp, IPlayerClassData cd) {
        if (!ForsakenHelper.hasBlinded(cd.getAfflictionClass())) return false;

        // Anti-spam with gametime-jump protection.
        long now  = sp.m_9236_().m_46467_();
        long last = sp.getPersistentData().m_128454_(LAST_TAKE);
        // A stored time later than now means game time jumped back, so the stamp is cleared and
        // the press goes ahead. Otherwise, with last at 95 and now at 100, the gap of 5 is under
        // 8, and the press is swallowed but still reported as handled.
        if (last > now) {
            sp.getPersistentData().m_128356_(LAST_TAKE, 0L);
        } else if (now - last < 8) {
            return true;
        }
        // Stamped before the toggle check, so a stopping press also restarts the 8-tick cooldown.
        sp.getPersistentData().m_128356_(LAST_TAKE, now);

        // A second press cancels the rite: removal doubles as the test for whether one was
        // running.
        if (RITES.remove(sp.m_20148_()) != null) {
            sp.m_5661_(Component.m_237113_("§8You still your hands."), true);
            return true;
        }

        Mob target = findCandidate(sp);
        if (target == null) {
            // Something in reach could yield, but it is watching.
            double reach = riteReach();
            // The same search without the awareness filter: if anything here could yield, the only
            // reason for no candidate is that it is aware of the player.
            boolean watched = sp.m_284548_().m_6443_(Mob.class,
                            sp.m_20191_().m_82400_(reach),
                            m -> m.m_6084_() && m.m_20270_(sp) <= reach).stream()
                    .anyMatch(QuietTakingManager::canYieldQuietly);
            if (watched) {
                sp.m_5661_(Component.m_237113_(
                        "§8It watches you. Approach unseen, or hold it fast."), true);
                return true;
            }
            // False only when nothing in reach could yield at all.
            return false;
        }

        int taken = eyesTaken(target);
        // The first eye and the last eye have separately configured durations; with 3 seconds the
        // rite runs 60 ticks.
        int seconds = taken == 0
                ? Config.COMMON.blindedQuietTakeFirstSeconds.get()
                : Config.COMMON.blindedQuietTakeSecondSeconds.get();
        // Starting a rite replaces nothing, because any earlier rite for this player was removed
        // just above.
        RITES.put(sp.m_20148_(), new Rite(target.m_19879_(), seconds * 20));

        boolean helpless = MobAwareness.isHelpless(target);
        sp.m_5661_(Component.m_237113_(taken == 0
                        ? "§7Your fingers find its face. §8" + seconds + "s — "
                        + (helpless ? "it cannot move." : "do not let it feel you.")
                        : "§7The last eye. §8" + seconds + "s — it knows something is missing."), true);
        sp.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_144213_, SoundSource.PLAYERS, 0.5f, 0.6f);
        return true;
    }

    // -- Per-player tick --

    public static void tick(ServerPlayer sp, IPlayerClassData cd) {
        Rite rite = RITES.get(sp.m_20148_());
        if (rite != null) tickRite(sp, cd, rite);

        // The awareness read is only sent while sneaking or during a rite.
        if (sp.f_19797_ % 10 == 0
                && (sp.m_6047_() || rite != null)) {
            sendRead(sp, rite);
        }

        // Once a second, tell the player which nearby mobs have lost eyes.
        if (sp.f_19797_ % 20 == 7) {
            Map<Integer, Integer> marks = new LinkedHashMap<>();
            for (Mob m : sp.m_284548_().m_6443_(Mob.class,
                    sp.m_20191_().m_82400_(40), LivingEntity::m_6084_)) {
                int taken = eyesTaken(m);
                if (taken > 0) marks.put(m.m_19879_(), taken);
            }
            if (!marks.isEmpty()) {
                ModNetworking.sendToPlayer(new EyelessMarksPacket(marks), sp);
            }
        }
    }

    private static void tickRite(ServerPlayer sp, IPlayerClassData cd, Rite rite) {
        Entity e = sp.m_284548_().m_6815_(rite.entityId);
        // The rite is also dropped when the player is dead, not only the subject.
        if (!(e instanceof Mob mob) || !mob.m_6084_() || !sp.m_6084_()) {
            RITES.remove(sp.m_20148_());
            sp.m_5661_(Component.m_237113_(
                    "§8The rite dies with its subject."), true);
            return;
        }
        // The allowance of 0.75 blocks lets the player drift a little past the starting reach:
        // with a reach of 3, the rite breaks only beyond 3.75.
        if (sp.m_20270_(mob) > riteReach() + 0.75) {
            RITES.remove(sp.m_20148_());
            sp.m_5661_(Component.m_237113_(
                    "§8Your fingers leave its face — the rite is broken."), true);
            return;
        }

        // A mob that can fight back and notices the player breaks the rite and turns on them.
        boolean canRetaliate = mob instanceof Enemy || mob instanceof NeutralMob;
        // Mobs that are neither Enemy nor NeutralMob, and any helpless mob, never break the rite
        // by noticing.
        if (canRetaliate && !MobAwareness.isHelpless(mob)) {
            MobAwareness.State s = MobAwareness.judge(mob, sp);
            if (s == MobAwareness.State.ALERTED || s == MobAwareness.State.HOSTILE) {
                RITES.remove(sp.m_20148_());
                mob.m_6710_(sp);
                sp.m_5661_(Component.m_237113_(
                        "§cIt feels your fingers. §8The rite is broken."), true);
                sp.m_9236_().m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                        SoundEvents.f_215750_, SoundSource.HOSTILE, 0.4f, 1.4f);
                return;
            }
        }

        rite.ticksLeft--;
        // Soft ticks so the rite isn't silent.
        if (rite.ticksLeft % 20 == 0 && rite.ticksLeft > 0) {
            sp.m_9236_().m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                    SoundEvents.f_144212_, SoundSource.PLAYERS, 0.25f, 0.5f);
        }
        if (rite.ticksLeft > 0) return;

        // The rite is removed before any reward, so a later tick cannot complete it twice.
        RITES.remove(sp.m_20148_());
        String species = VictimTracker.speciesId(mob);
        EyeRegistry.EyeChannel channel = EyeRegistry.get(species);
        // Incremented before the message below, so an eyesRemaining of 0 there means this rite
        // took the last eye.
        mob.getPersistentData().m_128405_(TAG_EYES_TAKEN, eyesTaken(mob) + 1);
        cd.addEyes(species, 1);
        int eyesNow   = cd.getEyeCount(species);
        int threshold = EyeAttunement.permanenceThreshold(sp.m_9236_(), species);

        // The subject gets an effect lasting 100 ticks at amplifier 1.
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1));
        sp.m_9236_().m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                SoundEvents.f_11970_, SoundSource.PLAYERS, 0.8f, 0.5f);
        mob.m_8032_();

        if (channel != null) {
            // Shown as a count until the player's eyes for this species reach the permanence
            // threshold: 3 of 5, then "yours now".
            String progress = eyesNow >= threshold
                    ? "§7yours now"
                    : "§8" + eyesNow + " §7of §8" + threshold;
            sp.m_5661_(Component.m_237113_(eyesRemaining(mob) == 0
                    ? "§7The last eye comes away — it will never see again. §8"
                            + channel.displayName() + " — " + progress
                    : "§7One eye comes away, and it lives. §8"
                            + channel.displayName() + " — " + progress), true);
        }
        ClassProgressionHandler.awardClassLoopXP(sp);
        EyeChannelManager.sync(sp, cd);
    }

    // -- the read -------------------------------------------------------------------------------------------------------------------------------

    private static void sendRead(ServerPlayer sp, Rite rite) {
        // Reference candidate: the rite subject, or the nearest living mob for a preview read.
        Mob subject = null;
        if (rite != null) {
            Entity e = sp.m_284548_().m_6815_(rite.entityId);
            // A subject that has died or vanished falls through to the preview search instead of
            // ending the rite here.
            if (e instanceof Mob m && m.m_6084_()) subject = m;
        }
        if (subject == null) {
            // The preview looks 2.5 times the rite reach and ignores eligibility, so the client
            // can read mobs that cannot yield.
            double reach = riteReach() * 2.5;
            subject = sp.m_284548_().m_6443_(Mob.class,
                            sp.m_20191_().m_82400_(reach), LivingEntity::m_6084_).stream()
                    .min(Comparator.comparingDouble(sp::m_20280_))
                    .orElse(null);
        }
        if (subject == null) {
            // An empty packet is sent so the client can clear a stale read.
            ModNetworking.sendToPlayer(RiteAwarenessPacket.none(), sp);
            return;
        }
        // -1 marks a preview with no rite. Otherwise, 45 of 60 ticks left gives 1 - 0.75 = 0.25,
        // and the max of 1 avoids dividing by zero when a rite has 0 total ticks.
        float progress = rite == null ? -1f
                : 1f - (float) rite.ticksLeft / Math.max(1, rite.totalTicks);
        ModNetworking.sendToPlayer(new RiteAwarenessPacket(
                subject.m_19879_(),
                MobAwareness.judge(subject, sp).ordinal(),
                MobAwareness.isHelpless(subject),
                eyesRemaining(subject),
                canYieldQuietly(subject),
                progress), sp);
    }

    // -- Event subscriptions --

    /** Pain breaks the rite: any damage the player takes cuts her from her work. */
    @SubscribeEvent
    public static void onPlayerHurt(LivingHurtEvent event) {
        // Zero or negative damage leaves the rite running.
        if (event.getAmount() <= 0f) return;
        // This fires for every living entity hurt, so only server players are acted on.
        if (event.getEntity() instanceof ServerPlayer sp) {
            if (RITES.remove(sp.m_20148_()) != null) {
                sp.m_5661_(Component.m_237113_(
                        "§cYour blood breaks the rite."), true);
            }
        }
    }

    /** Death-sight: players with the death_sight channel learn of deaths 24 to 128 blocks away. */
    @SubscribeEvent
    public static void onDistantDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Checked on both counts so that only server-side deaths are reported.
        if (dead.m_9236_().m_5776_()) return;
        if (!(dead.m_9236_() instanceof ServerLevel sl)) return;
        for (ServerPlayer sp : sl.m_6907_()) {
            double dist = sp.m_20270_(dead);
            // The range is 24 to 128 blocks inclusive, in the player's distance to the dead
            // entity.
            if (dist < 24) continue; // local-range silence
            if (dist > 128) continue; // nothing confirmed beyond 128.
            // Players without the class data capability are skipped.
            IPlayerClassData cd = sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
            if (cd == null) continue;
            if (!EyeChannelManager.activeChannelIds(cd).contains("death_sight")) continue;
            double dx = dead.m_20185_() - sp.m_20185_();
            double dz = dead.m_20189_() - sp.m_20189_();
            String[] dirs = {"S", "SW", "W", "NW", "N", "NE", "E", "SE"};
            // The bearing is shifted by 22.5° so each of the eight 45° sectors centres on its
            // direction. With dx = 0 and dz = 10, atan2(0, 10) gives 0°, then (0 + 360 + 22.5) %
            // 360 / 45 = 0.5, which floors to 0, "S". With dx = -10 and dz = 0, the angle is 90°,
            // giving 112.5 / 45 = 2.5, which floors to 2, "W".
            int idx = (int) Math.floor(
                    ((Math.toDegrees(Math.atan2(-dx, dz)) + 360 + 22.5) % 360) / 45);
            sp.m_5661_(Component.m_237113_(
                    "§8Something died — " + (int) dist + "m " + dirs[idx % 8] + "."), true);
        }
    }
}
