/*
 * Runs the Shadowcraft ability for each owner: it spawns shadow clone entities, tracks them and
 * makes them act. The live roster, sendings and vengeance marks sit in static maps keyed by the
 * owner's UUID. Cast, swap and murder times are kept in the owner's persistent NBT and compared
 * with the level's game time. Input methods add or reposition shadows, tick expires sendings and
 * applies tint, stance and murder effects once a second, and damage handlers make each shadow
 * repeat hits under the ECHOING guard. Nearly every state change ends with sync, which sends a
 * SyncProjectionsPacket to the owner.
 */
package net.drarerix.sensoryabyss.classes.blinded;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.BlindedClass;
import net.drarerix.sensoryabyss.entity.ShadowCloneEntity;
import net.drarerix.sensoryabyss.event.TranscendenceEffectHandler;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncProjectionsPacket;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Shadowcraft runtime.
 *
 * Every shadow is a real {@link ShadowCloneEntity}. Cooldowns and the murder window ride on the owner's
 * persistent NBT; the live roster, sendings and vengeance marks are kept in the maps below.
 *
 * Event entry points:
 * onOwnerMelee        LivingDamageEvent   shadow echo strikes (+ vengeance bonus)
 * onOwnerDeath / onChangedDimension       every shadow dissolves
 * Called from elsewhere:
 * onOwnerGouge        each shadow executes too (transcendence pick 2)
 * onShadowDestroyed   creeper-tint blast + vengeance marks
 * onShadowStruck      squid-tint blinding
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class ShadowcraftHandler {

    /**
     * Private so the class is only used through its static members.
     */
    private ShadowcraftHandler() {}

    // ── State ────────────────────────────────────────────────────────────────────

    /** owner → owned shadows. Pruned of any dead/discarded entries on access. */
    private static final Map<UUID, List<ShadowCloneEntity>> SHADOWS = new HashMap<>();
    /** owner → [sent-until gametick, …] rows are 1-long arrays for a mutable cell */
    private static final Map<UUID, long[]> SENT_UNTIL = new HashMap<>();
    /** owner → the shadow being sent */
    private static final Map<UUID, UUID> SENT_SHADOW = new HashMap<>();
    /** owner → {marked entity → marked-until gametick} (vengeance) */
    private static final Map<UUID, Map<UUID, Long>> VENGEANCE = new HashMap<>();

    /**
     * Per-thread flag that is true while this class deals damage for the owner; onOwnerMelee
     * returns at once while it is set, so a shadow's hit never echoes again. Package-visible, so
     * classes in this package can read it too.
     */
    static final ThreadLocal<Boolean> ECHOING = ThreadLocal.withInitial(() -> false);

    /**
     * maxShadows builds on this: plus one for spec path 0 and plus two for transcendence pick 0,
     * so the cap runs from 3 to 6.
     */
    public static final int BASE_MAX_SHADOWS = 3;
    public static final int SHADOW_TTL_TICKS = 1800;   // 90s
    /**
     * Replaces SHADOW_TTL_TICKS when the subclass passive choice is 0, both at cast and when a
     * swap resets a shadow's expiry.
     */
    public static final int PATIENT_TTL_TICKS = 3600;  // 180s — subclass passive 0
    public static final double CAST_RANGE = 16.0;
    public static final double SWAP_RANGE = 64.0;
    /**
     * Measured from the tick stored under NBT_CAST_CD; a cast at tick 1000 blocks further casts
     * until tick 1100.
     */
    public static final int CAST_CD_TICKS = 100;       // 5s
    public static final int SWAP_CD_TICKS = 40;        // 2s
    /**
     * Share of the owner's hit each shadow repeats: a 10-damage hit echoes for 4, or 6.5 with spec
     * path 1; a wolf tint multiplies that by 1.25, giving 8.125.
     */
    public static final float ECHO_FRACTION = 0.40f;
    public static final float ECHO_FRACTION_HEAVY = 0.65f; // spec path 1
    public static final double ECHO_REACH = 3.5;
    public static final int SENT_TICKS = 300;          // 15s
    public static final int SENT_TICKS_LONG = 600;     // 30s — spec path 2
    public static final double SENT_SEND_DIST = 48.0;
    /**
     * castMurder lengthens this to 300 * 3 / 2 = 450 ticks with mastery 1.
     */
    public static final int MURDER_DURATION = 300;
    public static final int MURDER_CD_TICKS = 4800;    // 4 min

    /**
     * The cast and swap keys hold the tick of last use; the murder key holds the tick the window
     * ends.
     */
    private static final String NBT_CAST_CD = "ShadeCastCd";
    private static final String NBT_SWAP_CD = "ShadeSwapCd";
    private static final String NBT_MURDER_UNTIL = "ShadeMurderUntil";
    private static final String NBT_VERB_STANCE = "ShadeNextStance";

    // ── Queries ──────────────────────────────────────────────────────────────────

    /** Live shadows this owner has out (pruned). */
    public static List<ShadowCloneEntity> shadowsOf(ServerPlayer sp) {
        // Returns the live list from SHADOWS, not a copy, so a caller that adds to it changes the
        // roster; an owner with no entry gets an empty immutable list.
        List<ShadowCloneEntity> list = SHADOWS.get(sp.m_20148_());
        if (list == null) return List.of();
        // Pruning in place here is why callers only see shadows that pass m_6084_ and fail
        // m_213877_.
        list.removeIf(s -> s == null || !s.m_6084_() || s.m_213877_());
        return list;
    }

    /** Positions of this owner's live shadows. */
    public static List<Vec3> shadowPositions(ServerPlayer sp) {
        // Same order as shadowStances, since both walk shadowsOf; index i in each list is the same
        // shadow.
        List<Vec3> out = new java.util.ArrayList<>();
        for (ShadowCloneEntity s : shadowsOf(sp)) out.add(s.m_20182_());
        return out;
    }

    /**
     * One stance byte per live shadow; in this class 0 is the default, 1 crouch, 2 watch and 3
     * marks the shadow being sent.
     */
    public static List<Byte> shadowStances(ServerPlayer sp) {
        List<Byte> out = new java.util.ArrayList<>();
        for (ShadowCloneEntity s : shadowsOf(sp)) out.add(s.getStance());
        return out;
    }

    /** True while a sending is active for this owner. */
    public static boolean isSentActive(ServerPlayer sp) {
        // Strictly greater than now, so a sending ending at tick T is already over at tick T,
        // matching tick's check.
        long[] until = SENT_UNTIL.get(sp.m_20148_());
        return until != null && until[0] > sp.m_9236_().m_46467_();
    }

    // ── Primary ──────────────────────────────────────────────────────────────────

    /** Casts a shadow; while sneaking, swaps places with one instead. */
    public static void onPrimary(ServerPlayer sp, IPlayerClassData cd) {
        if (sp.m_6144_()) {
            swap(sp, cd);
            return;
        }
        // A plain cast always uses stance 0.
        castShadow(sp, cd, (byte) 0);
    }

    public static void castShadow(ServerPlayer sp, IPlayerClassData cd, byte stance) {
        List<ShadowCloneEntity> shadows = SHADOWS.computeIfAbsent(sp.m_20148_(), u -> new java.util.ArrayList<>());
        // The roster is pruned before the cap check, so dead shadows never count toward the cap.
        shadows.removeIf(s -> !s.m_6084_() || s.m_213877_());

        // The cap is checked before the cooldown, so a refused cast leaves the cooldown untouched;
        // with a cap of 4, a fifth cast is refused with a message.
        if (shadows.size() >= maxShadows(sp, cd)) {
            sp.m_5661_(Component.m_237113_("\u00A78" + maxShadows(sp, cd) + " of you is all the dark will hold."), true);
            return;
        }
        long now = sp.m_9236_().m_46467_();
        // Inside the cooldown the call returns silently.
        if (now - sp.getPersistentData().m_128454_(NBT_CAST_CD) < CAST_CD_TICKS) return;
        // The cooldown is stamped before the spawn, so later steps cannot allow a second cast in
        // the same window.
        sp.getPersistentData().m_128356_(NBT_CAST_CD, now);

        // Where it appears: where the look ray hits, pulled off the surface a touch.
        String tint = EyeWear.tintEye(cd);
        // Enderman tint gives 28 blocks, phantom 24, anything else 16.
        double range = castRange(tint);
        HitResult hit = sp.m_19907_(range, 1.0f, false);
        // The hit point is moved 0.4 blocks back along the look vector, so the shadow appears just
        // in front of the surface it hit.
        Vec3 target = hit.m_82450_().m_82546_(sp.m_20154_().m_82490_(0.4));

        // The shadow_duration bonus is truncated to int, so 3600 plus a bonus of 100.7 gives 3700
        // ticks.
        int ttl = (cd.getSubclassPassiveChoice() == 0 ? PATIENT_TTL_TICKS : SHADOW_TTL_TICKS)
                + (int) BlindedClass.exclusiveStatBonus(cd, "shadow_duration");
        ShadowCloneEntity clone = ShadowCloneEntity.cast(sp.m_284548_(), sp, target, stance, tint, ttl);
        shadows.add(clone);

        // Transcendence pick 0: a second shadow to one side while the cap allows.
        if (hasTranscendencePick(sp, cd, 0) && shadows.size() < maxShadows(sp, cd)) {
            // Offset of 3 blocks across the look direction, with a random boolean picking the
            // side.
            Vec3 side = sp.m_20154_().m_82537_(new Vec3(0, 1, 0)).m_82541_().m_82490_(sp.m_217043_().m_188499_() ? 3.0 : -3.0);
            shadows.add(ShadowCloneEntity.cast(sp.m_284548_(), sp, target.m_82549_(side), stance, tint, ttl));
        }

        sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), SoundEvents.f_11897_, SoundSource.PLAYERS, 0.7f, 0.6f);
        // Only stances 1 and 2 have their own line; any other byte uses the default text.
        String stanceName = switch (stance) {
            case 1 -> "It crouches, and waits.";
            case 2 -> "It stands watch.";
            default -> "A self steps out of you.";
        };
        // The message shows the count against the cap, for example "(2/4)".
        sp.m_5661_(Component.m_237113_("\u00A77" + stanceName + " \u00A78(" + shadows.size() + "/" + maxShadows(sp, cd) + ")"), true);
        sync(sp);
    }

    /**
     * Swaps the owner's position with a shadow's; while sneaking this is reached from onPrimary.
     */
    public static void swap(ServerPlayer sp, IPlayerClassData cd) {
        List<ShadowCloneEntity> shadows = shadowsOf(sp);
        if (shadows.isEmpty()) {
            sp.m_5661_(Component.m_237113_("\u00A78No other you to become."), true);
            return;
        }
        long now = sp.m_9236_().m_46467_();
        // While the murder window is open the swap cooldown is ignored, but it is still stamped
        // below.
        boolean freeSwap = sp.getPersistentData().m_128454_(NBT_MURDER_UNTIL) > now;
        if (!freeSwap && now - sp.getPersistentData().m_128454_(NBT_SWAP_CD) < SWAP_CD_TICKS) return;

        // The in-range shadow closest to the look direction.
        double range = swapRange(sp, cd);
        Vec3 eye = sp.m_146892_();
        Vec3 look = sp.m_20154_();
        ShadowCloneEntity best = null;
        // Starts below -1, the lowest value the dot product of two unit directions can take, so
        // even a shadow directly behind can be chosen.
        double bestDot = -2.0;
        for (ShadowCloneEntity s : shadows) {
            // Compares squared distances: the default range of 64 becomes 4096.
            if (s.m_20280_(sp) > range * range) continue;
            // Close to 1 for a shadow straight ahead and -1 for one behind; the largest value
            // wins.
            double dot = s.m_20182_().m_82546_(eye).m_82541_().m_82526_(look);
            if (dot > bestDot) {
                bestDot = dot;
                best = s;
            }
        }
        if (best == null) {
            sp.m_5661_(Component.m_237113_("\u00A78Every shadow is beyond your reach (" + (int) range + ")."), true);
            return;
        }

        // The cooldown is stamped only after a target is found, so an out-of-range attempt costs
        // nothing.
        sp.getPersistentData().m_128356_(NBT_SWAP_CD, now);
        Vec3 from = sp.m_20182_();
        Vec3 to = best.m_20182_();
        sp.m_284548_().m_8767_(ParticleTypes.f_123765_, from.f_82479_, from.f_82480_ + 1.0, from.f_82481_, 20, 0.25, 0.6, 0.25, 0.03);
        // from was saved before the owner moved, so the shadow lands where the owner stood.
        sp.m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
        best.m_6021_(from.f_82479_, from.f_82480_, from.f_82481_);
        // The swapped shadow gets a fresh expiry from its base TTL; the shadow_duration bonus is
        // not added here.
        best.setExpiry(now + (cd.getSubclassPassiveChoice() == 0 ? PATIENT_TTL_TICKS : SHADOW_TTL_TICKS));

        // Subclass passive 2: brief resistance after the swap.
        if (cd.getSubclassPassiveChoice() == 2) {
            // Resistance for 20 ticks at amplifier 1.
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 20, 1, false, false));
        }
        sp.m_284548_().m_8767_(ParticleTypes.f_123765_, to.f_82479_, to.f_82480_ + 1.0, to.f_82481_, 20, 0.25, 0.6, 0.25, 0.03);
        sp.m_9236_().m_6263_(null, to.f_82479_, to.f_82480_, to.f_82481_, SoundEvents.f_11852_, SoundSource.PLAYERS, 0.6f, 0.5f);
        // Uses the two-argument packet factory with true, unlike sync.
        ModNetworking.sendToPlayer(SyncProjectionsPacket.of(sp, true), sp);
    }

    /** Recalls/dissolves every shadow. */
    public static void dissolveAll(ServerPlayer sp) {
        // The roster is removed from the map before anything else, so the later steps never see
        // these shadows.
        List<ShadowCloneEntity> shadows = SHADOWS.remove(sp.m_20148_());
        // endSent runs even when nothing is out and syncs on its own; because the roster is
        // already gone, its stance reset finds no shadows.
        endSent(sp, false);
        if (shadows == null || shadows.isEmpty()) {
            sp.m_5661_(Component.m_237113_("\u00A78Nothing of you is out there."), true);
            return;
        }
        for (ShadowCloneEntity s : shadows) {
            // Only living shadows are dissolved, with true, where clear passes false.
            if (s.m_6084_()) s.dissolve(true);
        }
        sp.m_5661_(Component.m_237113_("\u00A77The dark folds back into you."), true);
        sync(sp);
    }

    // ── Sending ──────────────────────────────────────────────────────────────────

    /** Sends a shadow off, or ends an active sending. Spec path 2 sends for longer. */
    public static void sentOne(ServerPlayer sp, IPlayerClassData cd, boolean control) {
        // Calling again while a sending is active ends it, so the same input works as a toggle.
        if (isSentActive(sp)) {
            endSent(sp, true);
            return;
        }
        ShadowCloneEntity chosen = chooseOrCastForSending(sp, cd);
        // Null means the cap was reached and the player was already told.
        if (chosen == null) return;

        // Spec path 2 doubles the window from 300 to 600 ticks.
        int duration = cd.getSpecPathChoice() == 2 ? SENT_TICKS_LONG : SENT_TICKS;
        long until = sp.m_9236_().m_46467_() + duration;
        // Stored as a one-element array so the end tick can be changed without a new map entry.
        SENT_UNTIL.put(sp.m_20148_(), new long[]{until});
        SENT_SHADOW.put(sp.m_20148_(), chosen.m_20148_());
        // Stance 3 is how tick and endSent recognise the sent shadow.
        chosen.setStance((byte) 3);

        // control passes control of the shadow to the owner; otherwise the shadow is sent
        // SENT_SEND_DIST along the owner's current look vector.
        if (control) {
            chosen.beginControl();
            sp.m_5661_(Component.m_237113_("\u00A77You pour yourself into the shadow. \u00A78Your body waits. (V recalls)"), true);
        } else {
            chosen.beginSend(sp.m_20154_(), SENT_SEND_DIST);
            sp.m_5661_(Component.m_237113_("\u00A77The shadow walks ahead of you."), true);
        }
        sync(sp);
    }

    /** Picks the shadow closest to the look direction; if none exist yet, casts one first. */
    public static ShadowCloneEntity chooseOrCastForSending(ServerPlayer sp, IPlayerClassData cd) {
        // Same look-direction choice as swap, but with no range limit.
        List<ShadowCloneEntity> shadows = shadowsOf(sp);
        if (!shadows.isEmpty()) {
            Vec3 eye = sp.m_146892_();
            Vec3 look = sp.m_20154_();
            ShadowCloneEntity chosen = null;
            double bestDot = -2.0;
            for (ShadowCloneEntity s : shadows) {
                double dot = s.m_20182_().m_82546_(eye).m_82541_().m_82526_(look);
                if (dot > bestDot) {
                    bestDot = dot;
                    chosen = s;
                }
            }
            return chosen;
        }
        // No shadow out yet — cast one at the owner's position.
        List<ShadowCloneEntity> owned = SHADOWS.computeIfAbsent(sp.m_20148_(), u -> new java.util.ArrayList<>());
        if (owned.size() >= maxShadows(sp, cd)) {
            sp.m_5661_(Component.m_237113_("\u00A78" + maxShadows(sp, cd) + " of you is all the dark will hold."), true);
            return null;
        }
        String tint = EyeWear.tintEye(cd);
        int ttl = (cd.getSubclassPassiveChoice() == 0 ? PATIENT_TTL_TICKS : SHADOW_TTL_TICKS)
                + (int) BlindedClass.exclusiveStatBonus(cd, "shadow_duration");
        // The fallback shadow appears at the owner's own position with stance 0 and neither checks
        // nor stamps the cast cooldown.
        ShadowCloneEntity clone = ShadowCloneEntity.cast(sp.m_284548_(), sp, sp.m_20182_(),
                (byte) 0, tint, ttl);
        owned.add(clone);
        sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), SoundEvents.f_11897_, SoundSource.PLAYERS, 0.7f, 0.6f);
        sync(sp);
        return clone;
    }

    /** End a sending: clear the link and return the shadow to the default stance. */
    private static void endSent(ServerPlayer sp, boolean announce) {
        // Both link maps are cleared first, so isSentActive reports false from here on.
        SENT_UNTIL.remove(sp.m_20148_());
        UUID shadowId = SENT_SHADOW.remove(sp.m_20148_());
        if (shadowId != null) {
            for (ShadowCloneEntity s : shadowsOf(sp)) {
                // The stance is reset only if it is still 3, so a shadow whose stance changed
                // meanwhile keeps it.
                if (s.m_20148_().equals(shadowId) && s.getStance() == 3) {
                    s.setStance((byte) 0);
                }
            }
        }
        if (announce) sp.m_5661_(Component.m_237113_("\u00A78You are one again."), true);
        // Syncs even when no shadow was linked.
        sync(sp);
    }

    // ── The murder of shadows ────────────────────────────────────────────────────

    public static boolean castMurder(ServerPlayer sp, IPlayerClassData cd) {
        // Starts the murder window and duplicates shadows; it returns false only when no shadow is
        // out.
        List<ShadowCloneEntity> shadows = shadowsOf(sp);
        if (shadows.isEmpty()) {
            sp.m_5661_(Component.m_237113_("\u00A78The murder needs at least one of you already out."), true);
            return false;
        }
        int duration = MURDER_DURATION;
        // Integer arithmetic: 300 * 3 / 2 = 450.
        if (cd.getMasteryChoice() == 1) duration = duration * 3 / 2; // mastery 1: longer murder

        long now = sp.m_9236_().m_46467_();
        // Two records are kept: the end tick, read by swap and tick, and a tick count that tick
        // counts down by 20 each second.
        sp.getPersistentData().m_128356_(NBT_MURDER_UNTIL, now + duration);
        sp.getPersistentData().m_128405_("ShadeMurderTicks", duration);

        List<ShadowCloneEntity> owned = SHADOWS.computeIfAbsent(sp.m_20148_(), u -> new java.util.ArrayList<>());
        net.minecraft.util.RandomSource rng = sp.m_217043_();
        // Each living shadow spawns up to two short-lived copies nearby (9 shadows at most).
        for (ShadowCloneEntity s : new java.util.ArrayList<>(shadows)) {
            // The limit of 9 includes the originals: with 4 shadows, the first two add 2 each (8),
            // the third adds 1 (9) and the fourth adds none.
            for (int i = 0; i < 2 && owned.size() < 9; i++) {
                // Random offset of up to 3 blocks either way on x and z, at the source shadow's
                // height.
                Vec3 off = new Vec3((rng.m_188500_() - 0.5) * 6.0, 0, (rng.m_188500_() - 0.5) * 6.0);
                // Copies keep the source shadow's tint and live only as long as the murder window.
                ShadowCloneEntity copy = ShadowCloneEntity.cast(sp.m_284548_(), sp, s.m_20182_().m_82549_(off),
                        (byte) 0, s.getTintSpecies(), duration);
                copy.setEphemeral(true);
                owned.add(copy);
            }
        }
        sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), SoundEvents.f_215772_, SoundSource.PLAYERS, 0.6f, 0.4f);
        sp.m_5661_(Component.m_237113_("\u00A77\u2726 MURDER OF SHADOWS \u00A78\u2014 let them guess which one bleeds."), true);
        sync(sp);
        return true;
    }

    // ── Tick (sending, expiry, tints, murder, vengeance, sync) ───────────────────

    public static void tick(ServerPlayer sp, IPlayerClassData cd) {
        // Called per owner; reads the roster without pruning it first, so the checks below see it
        // as stored.
        List<ShadowCloneEntity> shadows = SHADOWS.get(sp.m_20148_());
        long now = sp.m_9236_().m_46467_();

        // Sending window end.
        long[] sentUntil = SENT_UNTIL.get(sp.m_20148_());
        if (sentUntil != null) {
            // An expired window ends with the announcement; otherwise the link is checked every 10
            // ticks.
            if (sentUntil[0] <= now) {
                endSent(sp, true);
            } else if (sp.f_19797_ % 10 == 0) {
                // Self-heal orphans: the sent shadow died/despawned out from under the link.
                UUID shadowId = SENT_SHADOW.get(sp.m_20148_());
                // Stays false unless a living shadow with the stored id is still in stance 3.
                boolean controlling = false;
                if (shadowId != null && shadows != null) {
                    for (ShadowCloneEntity s : shadows) {
                        if (s.m_6084_() && s.m_20148_().equals(shadowId)
                                && s.getStance() == 3) {
                            controlling = true;
                            break;
                        }
                    }
                }
                // A lost link ends silently; a live one gives the owner Slowness for 15 ticks at
                // amplifier 9, renewed every 10 ticks so it never lapses.
                if (!controlling) endSent(sp, false);
                else sp.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 15, 9, false, false));
            }
        }

        // Sendings are handled above this return, so they still end when no shadows are out.
        if (shadows == null || shadows.isEmpty()) return;
        // Remembers whether pruning removed anything, so a sync follows.
        boolean changed = shadows.removeIf(s -> s == null || !s.m_6084_() || s.m_213877_());

        // The work below runs once every 20 ticks.
        if (sp.f_19797_ % 20 == 0) {
            // Murder countdown.
            int murderTicks = sp.getPersistentData().m_128451_("ShadeMurderTicks");
            // Counts down by 20 and stops at 0: 450 becomes 430, then 410, and so on.
            if (murderTicks > 0) sp.getPersistentData().m_128405_("ShadeMurderTicks", Math.max(0, murderTicks - 20));
            boolean murder = sp.getPersistentData().m_128454_(NBT_MURDER_UNTIL) > now;

            for (ShadowCloneEntity s : shadows) {
                // Subclass passive 0: crouching/watching shadows within 32 blocks keep their expiry refreshed.
                if (cd.getSubclassPassiveChoice() == 0
                        && (s.getStance() == 1
                        || s.getStance() == 2)
                        && s.m_20280_(sp) <= 32 * 32) {
                    // Renewed every 20 ticks to now + 200, so such a shadow's expiry stays at
                    // least 180 ticks ahead while the stance and the 32-block distance hold.
                    s.setExpiry(now + 200);
                }
                // A spider-tinted shadow slows monsters right next to it.
                if ("minecraft:spider".equals(s.getTintSpecies())) {
                    for (Monster m : s.m_9236_().m_6443_(Monster.class,
                            s.m_20191_().m_82400_(1.5), LivingEntity::m_6084_)) {
                        // Slowness for 40 ticks at amplifier 1, renewed every 20 ticks while the
                        // monster stays close.
                        m.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, false, true));
                    }
                }
                // Murder with mastery 1: shadows strike on their own.
                if (murder && cd.getMasteryChoice() == 1) {
                    // Each shadow strikes only the nearest living monster strictly within 3.5
                    // blocks.
                    Monster near = nearestMonster(s, 3.5);
                    if (near != null) {
                        s.m_21011_(InteractionHand.MAIN_HAND, true);
                        // 40% of the owner's attack attribute: an attack value of 10 gives 4
                        // damage per shadow per second.
                        float dmg = (float) sp.m_21133_(Attributes.f_22281_) * 0.4f;
                        // The flag is set for this call alone, so onOwnerMelee returns at its
                        // first check and does not echo this strike.
                        ECHOING.set(true);
                        try {
                            near.m_6469_(sp.m_269291_().m_269075_(sp), dmg);
                        } finally {
                            ECHOING.set(false);
                        }
                    }
                }
            }
            // Murder: turn nearby monsters' aggro onto one of you.
            if (murder && sp.f_19797_ % 40 == 0 && !shadows.isEmpty()) {
                net.minecraft.util.RandomSource rng = sp.m_217043_();
                for (Mob mob : sp.m_284548_().m_6443_(Mob.class,
                        sp.m_20191_().m_82400_(20.0),
                        m -> m instanceof Monster && m.m_6084_())) {
                    // A fresh random index from 0 to size - 1 is drawn for each mob, so mobs
                    // spread across shadows.
                    mob.m_6710_(shadows.get(rng.m_188503_(shadows.size())));
                }
            }

            // Vengeance: trim expired marks.
            if (sp.f_19797_ % 100 == 0) {
                Map<UUID, Long> marks = VENGEANCE.get(sp.m_20148_());
                // removeIf on the values view removes whole entries from the marks map.
                if (marks != null) marks.values().removeIf(expiry -> expiry <= now);
            }

            if (shadows.isEmpty() || changed || sp.f_19797_ % 20 == 0) sync(sp);
        } else if (changed) {
            sync(sp);
        }
    }

    // ── Echo strikes (owner melee) ───────────────────────────────────────────────

    @SubscribeEvent
    public static void onOwnerMelee(LivingDamageEvent event) {
        // The checks run from cheapest to costliest, and each failure returns before any shadow
        // acts.
        if (ECHOING.get()) return;
        if (!(event.getSource().m_7639_() instanceof ServerPlayer sp)) return;
        // Only hits the owner dealt directly are echoed.
        if (event.getSource().m_7640_() != sp) return; // player-direct only, not shadow strikes
        if (event.getEntity().m_9236_().m_5776_()) return;
        IPlayerClassData cd = sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        // Only owners with the SHADE subclass echo.
        if (cd == null || cd.getSubclass() != IPlayerClassData.Subclass.SHADE) return;

        // Vengeance (mastery 0): strikes on marked targets hit harder.
        Map<UUID, Long> marks = VENGEANCE.get(sp.m_20148_());
        // The 1.25 boost changes the event amount before the echoes are computed, so they scale
        // with it: 8 becomes 10 and each shadow echoes 4.
        if (cd.getMasteryChoice() == 0 && marks != null) {
            Long expiry = marks.get(event.getEntity().m_20148_());
            if (expiry != null && expiry > sp.m_9236_().m_46467_()) {
                event.setAmount(event.getAmount() * 1.25f);
            }
        }

        List<ShadowCloneEntity> shadows = shadowsOf(sp);
        if (shadows.isEmpty()) return;

        // Each shadow echoes a fraction of the hit on its nearest monster; spec path 1 echoes harder.
        float fraction = cd.getSpecPathChoice() == 1 ? ECHO_FRACTION_HEAVY : ECHO_FRACTION;
        ECHOING.set(true);
        try {
            // Shadows with no living monster within ECHO_REACH are skipped, so one hit can echo
            // anywhere from zero to every shadow.
            for (ShadowCloneEntity s : shadows) {
                Monster near = nearestMonster(s, ECHO_REACH);
                if (near == null) continue;
                s.m_21011_(InteractionHand.MAIN_HAND, true);
                float dmg = event.getAmount() * fraction;
                if ("minecraft:wolf".equals(s.getTintSpecies())) dmg *= 1.25f;
                near.m_6469_(sp.m_269291_().m_269075_(sp), dmg);
                // A wither_skeleton tint also applies Wither for 80 ticks at amplifier 0.
                if ("minecraft:wither_skeleton".equals(s.getTintSpecies())) {
                    near.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 80, 0));
                }
            }
        } finally {
            ECHOING.set(false);
        }
    }

    // ── Gouge echo ───────────────────────────────────────────────────────────────

    /** Transcendence pick 2: each shadow executes the nearest victim within 3.5 blocks of it
     *  that is inside the execute window, crediting its eyes to the owner. */
    public static void onOwnerGouge(ServerPlayer sp, IPlayerClassData cd) {
        // Only for transcendence pick 2; the victim list is built once and shared by all shadows.
        if (!hasTranscendencePick(sp, cd, 2)) return;
        List<ShadowCloneEntity> shadows = shadowsOf(sp);
        if (shadows.isEmpty()) return;

        double reach = GougeExecuteHandler.gougeReach();
        List<LivingEntity> candidates = VictimTracker.victimsInReach(sp, reach);
        // Keeps only victims that canYieldPairs accepts.
        candidates.removeIf(e -> !GougeExecuteHandler.canYieldPairs(e));

        for (ShadowCloneEntity s : shadows) {
            LivingEntity best = null;
            // Starts at 3.5 squared, so only victims strictly closer than 3.5 blocks count; a
            // victim killed by an earlier shadow fails the living check and is passed over.
            double bestD = 3.5 * 3.5;
            for (LivingEntity v : candidates) {
                if (!v.m_6084_()) continue;
                double d = s.m_20280_(v);
                // The execute threshold depends on the victim's species id.
                if (d < bestD && GougeExecuteHandler.inExecuteWindow(sp, cd, v, EyeAttunement.executeThreshold(sp.m_9236_(), cd, VictimTracker.speciesId(v)))) {
                    bestD = d;
                    best = v;
                }
            }
            if (best == null) continue;
            s.m_21011_(InteractionHand.MAIN_HAND, true);
            String mobId = VictimTracker.speciesId(best);
            ECHOING.set(true);
            try {
                // The damage is large enough to act as an execute, dealt with ECHOING set so the
                // owner's melee handler does not echo it.
                best.m_6469_(sp.m_269291_().m_269075_(sp), 1_000_000f);
            } finally {
                ECHOING.set(false);
            }
            // Eyes are credited only if the victim actually died, using the count eyesRemaining
            // reports for it.
            if (!best.m_6084_()) {
                cd.addEyes(mobId, QuietTakingManager.eyesRemaining(best));
                sp.m_5661_(Component.m_237113_("\u00A77A shadow's hands remember."), true);
            }
        }
        // The eye state is synced once after all shadows have acted.
        EyeChannelManager.sync(sp, cd);
    }

    // ── Shadow strikes / death ───────────────────────────────────────────────────

    /** Squid-tinted shadows blind whoever strikes them. */
    public static void onShadowStruck(ShadowCloneEntity shadow, LivingEntity attacker) {
        // Both squid species blind the attacker for 60 ticks.
        if ("minecraft:squid".equals(shadow.getTintSpecies())
                || "minecraft:glow_squid".equals(shadow.getTintSpecies())) {
            attacker.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0));
        }
    }

    /** Creeper-tinted shadows push mobs away and drop their targets; the destroyer gets a vengeance mark. */
    public static void onShadowDestroyed(ShadowCloneEntity shadow, LivingEntity destroyer) {
        ServerPlayer owner = shadow.ownerPlayer();
        // A shadow whose owner cannot be resolved has no effect and leaves no mark.
        if (owner == null) return;

        if ("minecraft:creeper".equals(shadow.getTintSpecies())
                && shadow.m_9236_() instanceof ServerLevel sl) {
            for (Mob m : sl.m_6443_(Mob.class, shadow.m_20191_().m_82400_(4.0),
                    mob -> mob.m_6084_())) {
                Vec3 away = m.m_20182_().m_82546_(shadow.m_20182_());
                // Mobs within 0.01 blocks of the shadow get no push, since they have no direction
                // away from it, but they still lose their target.
                if (away.m_82556_() > 1.0e-4) {
                    away = away.m_82541_();
                    m.m_147240_(1.2f, -away.f_82479_, -away.f_82481_);
                }
                m.m_6710_(null);
            }
            sl.m_6263_(null, shadow.m_20185_(), shadow.m_20186_(), shadow.m_20189_(),
                    SoundEvents.f_11913_, SoundSource.PLAYERS, 0.5f, 1.6f);
        }

        // A destroyer is needed for a mark; without one only the creeper blast applies.
        if (destroyer != null) {
            owner.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cd -> {
                if (cd.getMasteryChoice() == 0 && cd.getSubclass() == IPlayerClassData.Subclass.SHADE) {
                    // The mark lasts 200 ticks: onOwnerMelee adds 25% against this target, and
                    // tick trims it once it is past.
                    VENGEANCE.computeIfAbsent(owner.m_20148_(), u -> new HashMap<>())
                            .put(destroyer.m_20148_(), owner.m_9236_().m_46467_() + 200L);
                    // Glow on whoever killed it (10s).
                    destroyer.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0, false, false));
                    // And the swap cooldown resets.
                    owner.getPersistentData().m_128356_(NBT_SWAP_CD, 0L);
                    owner.m_5661_(Component.m_237113_("\u00A77It killed a you. \u00A78It is marked."), true);
                }
            });
        }
    }

    // ── Death / dimension change ─────────────────────────────────────────────────

    @SubscribeEvent
    public static void onOwnerDeath(LivingDeathEvent event) {
        // Only server-side player deaths clear state.
        if (!(event.getEntity() instanceof ServerPlayer sp) || sp.m_9236_().m_5776_()) return;
        clear(sp);
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // A dimension change drops all shadows and state as death does.
        if (event.getEntity() instanceof ServerPlayer sp) clear(sp);
    }

    /** Every shadow dissolves and all per-owner state is dropped. */
    public static void clear(ServerPlayer sp) {
        // All four maps lose this owner's entries; a sync is sent only when a roster existed.
        List<ShadowCloneEntity> shadows = SHADOWS.remove(sp.m_20148_());
        SENT_UNTIL.remove(sp.m_20148_());
        SENT_SHADOW.remove(sp.m_20148_());
        VENGEANCE.remove(sp.m_20148_());
        if (shadows != null) {
            for (ShadowCloneEntity s : shadows) {
                // Only living shadows are dissolved, with false, unlike dissolveAll.
                if (s.m_6084_()) s.dissolve(false);
            }
            sync(sp);
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────────────────

    private static Monster nearestMonster(ShadowCloneEntity s, double reach) {
        // The box search is widened by reach and then filtered by true squared distance, so
        // monsters in the box corners beyond reach are left out; reach 3.5 allows under 12.25.
        Monster best = null;
        double bestD = reach * reach;
        for (Monster m : s.m_9236_().m_6443_(Monster.class,
                s.m_20191_().m_82400_(reach), LivingEntity::m_6084_)) {
            double d = s.m_20280_(m);
            if (d < bestD) {
                bestD = d;
                best = m;
            }
        }
        return best;
    }

    private static int maxShadows(ServerPlayer sp, IPlayerClassData cd) {
        // For example, spec path 0 with pick 0 active gives 3 + 1 + 2 = 6.
        int max = BASE_MAX_SHADOWS;
        if (cd.getSpecPathChoice() == 0) max++;
        if (hasTranscendencePick(sp, cd, 0)) max += 2;
        return max;
    }

    private static boolean hasTranscendencePick(ServerPlayer sp, IPlayerClassData cd, int pick) {
        // All four must hold: SHADE subclass, the matching pick, having transcended and
        // transcendence being active.
        return cd.getSubclass() == IPlayerClassData.Subclass.SHADE
                && cd.getTranscendenceChoice() == pick
                && TranscendenceEffectHandler.hasTranscended(sp)
                && TranscendenceEffectHandler.isActive(sp);
    }

    /** True while the owner's transcendence pick 1 is active. */
    public static boolean hasMidnightUnderstudy(ServerPlayer sp) {
        // Returns false when the player has no class capability.
        IPlayerClassData cd = sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        return cd != null && hasTranscendencePick(sp, cd, 1);
    }

    /**
     * Only enderman and phantom tints change the cast range.
     */
    private static double castRange(String tint) {
        if ("minecraft:enderman".equals(tint)) return 28.0;
        if ("minecraft:phantom".equals(tint)) return 24.0;
        return CAST_RANGE;
    }

    /** Swap reach — longer with subclass passive 2 or an enderman eye, scaled by the swap_range bonus. */
    private static double swapRange(ServerPlayer sp, IPlayerClassData cd) {
        // Passive 2 gives 96; an active enderman eye lifts the range to at least 96 without adding
        // to it; the bonus then scales the result, so 96 with 0.25 becomes 120.
        double range = cd.getSubclassPassiveChoice() == 2 ? 96.0 : SWAP_RANGE;
        if (EyeWear.isActive(cd, "minecraft:enderman")) range = Math.max(range, 96.0);
        range *= 1.0 + BlindedClass.exclusiveStatBonus(cd, "swap_range");
        return range;
    }

    private static void sync(ServerPlayer sp) {
        // The owner is both the subject and the sole recipient of the packet.
        ModNetworking.sendToPlayer(SyncProjectionsPacket.of(sp), sp);
    }
}
