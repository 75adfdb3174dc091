/*
 * Keeps, per player, the light motes, seeking locusts and fading embers that a Radiant character
 * leaves in the world, and drives them once per server tick. The casting methods (throw, trap,
 * wandering eye, swarm, body swap, false sun) add or remove entries in static maps keyed by the
 * player's UUID and then resync that player. The tick method is meant to run for each player: it
 * expires entries, springs traps, drifts the eye, steers locusts, and burns targets under the sun
 * and near embers. Pops and sprung traps share one detonation path, where tint, spec, passive,
 * mastery and transcendence choices scale damage, radius, fire and brands. Forge event hooks waive
 * mote costs and extend lifetimes on kills, add damage to branded targets, and wipe a player's
 * state on death or dimension change.
 */
package net.drarerix.sensoryabyss.classes.blinded;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.event.TranscendenceEffectHandler;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Per-player mote controller for the Radiant subclass: lantern and trap motes, the wandering
 * eye, the locust swarm, body swap and the false sun.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class MotecraftHandler {
    /** Direction sent with every motecraft VFX trigger. */
    private static final net.minecraft.world.phys.Vec3 VFX_UP = new net.minecraft.world.phys.Vec3(0D, 1D, 0D);

    /**
     * Every motecraft effect goes through this helper, so all of them use the same VFX_UP
     * direction and the player's server level.
     */
    private static void fx(net.minecraft.server.level.ServerPlayer sp,
            net.minecraft.resources.ResourceLocation id, net.minecraft.world.phys.Vec3 pos) {
        net.drarerix.sensoryabyss.vfx.VfxTrigger.play(sp.m_284548_(), id, pos, VFX_UP);
    }

    private MotecraftHandler() {}

    // ===== mote kinds =====
    public static final byte KIND_LANTERN = 0;        // costly
    /**
     * A trap does not count as costly for the bubble, but it does count toward the cap; once it is
     * sprung, tick turns it into a lantern, and from then on it is costly.
     */
    public static final byte KIND_TRAP = 1;           // armed: waits for a monster to come close
    public static final byte KIND_WANDERER = 2;       // mobile, leashed
    public static final byte KIND_FALSE_SUN = 3;
    /**
     * Minis are left by the wandering eye's filament trail. They are skipped by the cap, by the
     * bubble cost and by body swap, but popping does detonate them.
     */
    public static final byte KIND_MINI = 4;           // filament trail mote

    // ===== tuning =====
    public static final int BASE_MAX_MOTES = 3;
    /**
     * This is the base lifetime. Passive 0 doubles it to 2400 ticks, and transcendence pick 0
     * replaces it with a lifetime that never ends.
     */
    public static final int MOTE_TTL_TICKS = 1200; // 60 s
    public static final float MOTE_REVEAL_RADIUS = 6F;
    public static final float POP_DAMAGE = 6F;
    public static final double POP_RADIUS = 4D;
    public static final int THROW_CD_TICKS = 60;
    public static final double THROW_RANGE = 24D;
    // bubble
    public static final float BUBBLE_COST_PER_MOTE = 0.18F;
    public static final float BUBBLE_FLOOR = 0.4F;
    // trap
    public static final double TRAP_TRIGGER_RANGE = 2.5D;
    public static final float TRAP_DAMAGE = 4F;
    // wandering eye
    public static final int WANDER_TTL_TICKS = 900;     // 45 s
    public static final int WANDERER_SWATS_TO_POP = 3;
    /**
     * At 0.35 blocks per tick, an eye cast from the wearer needs about 183 ticks to drift out to
     * WANDER_SEND_DIST.
     */
    public static final double WANDER_SPEED = 0.35D; // blocks/tick
    public static final double WANDER_SEND_DIST = 64D; // the eye won't drift farther than this
    public static final double WANDER_LEASH = 128D;
    // locust swarm
    public static final int SWARM_CD_TICKS = 600;
    public static final int SWARM_LIFE_TICKS = 160;
    public static final int SWARM_COUNT = 8;
    public static final double LOCUST_SEEK_RANGE = 12D;
    public static final double LOCUST_SPEED = 0.5D;
    // body swap
    public static final int TELEPORT_CD_TICKS = 240;
    public static final double TELEPORT_RANGE = 128D;
    public static final int REFUND_TICKS = 300;
    // false sun
    public static final int FALSE_SUN_DURATION = 400;        // 20 s
    public static final int FALSE_SUN_CD_TICKS = 4800;       // 240 s
    public static final double FALSE_SUN_REACH = 24D;        // 24 blocks
    public static final float FALSE_SUN_REVEAL = 28F;

    /**
     * These three cooldown stamps live in the player's persistent data as the world tick of the
     * last use, and each check subtracts the stamp from now.
     */
    private static final String NBT_THROW_CD = "RadMoteCd";
    private static final String NBT_SWARM_CD = "RadSwarmCd";
    private static final String NBT_TELEPORT_CD = "RadTeleportCd";

    /**
     * Holds the mutable state of one mote. tick, the pop methods and the kill hook edit instances
     * in place inside the owner's list rather than replacing them.
     */
    public static final class Mote {
        public Vec3 pos;
        public byte kind;
        /**
         * tick removes a mote once expiry is less than or equal to now. onKill skips MAX_VALUE
         * motes when it adds time, so that value can never wrap around.
         */
        public long expiry;       // MAX_VALUE = never expires
        public String tint;       // entity id or "" (clear)
        /**
         * onKill sets this to now + 300. Until then, costly returns false even for a lantern or an
         * eye.
         */
        public long costWaivedUntil; // set by kills near the mote
        /**
         * tickWanderer moves the eye only while this has length. ensureWandererFor and
         * moveWanderer zero it so that a placed eye stays where it is put.
         */
        public Vec3 sendDir = Vec3.f_82478_; // wandering eye's send-away direction (zero = hold still)
        public int swats = 0;     // wandering eye: strikes it has taken from a mob

        Mote(Vec3 pos, byte kind, long expiry, String tint) {
            this.pos = pos;
            this.kind = kind;
            this.expiry = expiry;
            this.tint = tint == null ? "" : tint;
        }

        /**
         * The bubble cost applies only to lanterns and the wandering eye, and only once any kill
         * waiver has run out; comparing with <= means the waiver ends on the very tick it reaches.
         */
        boolean costly(long now) {
            return (kind == KIND_LANTERN || kind == KIND_WANDERER) && costWaivedUntil <= now;
        }
    }

    /**
     * The lists are created lazily by computeIfAbsent in the cast paths and removed only by clear.
     * A player who never cast has no entry at all.
     */
    private static final Map<UUID, List<Mote>> MOTES = new HashMap<>();

    /**
     * A locust is a free-flying seeker. It holds only a position and an expiry tick, and it leaves
     * the swarm when it expires or lands a hit.
     */
    private static final class Locust {
        Vec3 pos;
        long expiry;

        Locust(Vec3 pos, long expiry) {
            this.pos = pos;
            this.expiry = expiry;
        }
    }

    /**
     * When a swarm ends, tickLocusts leaves an empty list behind in this map. Only clear removes
     * the entry.
     */
    private static final Map<UUID, List<Locust>> LOCUSTS = new HashMap<>();

    // ===== query surface =====

    public static List<Mote> motesOf(ServerPlayer sp) {
        // When the player has no entry, this returns an immutable empty list, so callers must only
        // read the result, never add to it.
        return MOTES.getOrDefault(sp.m_20148_(), List.of());
    }

    /** A flying swarm blinds the wearer — the bubble collapses to the floor. */
    public static boolean isSwarmFlying(ServerPlayer sp) {
        // The emptiness check matters because a finished swarm leaves an empty list in LOCUSTS
        // rather than removing the key.
        List<Locust> l = LOCUSTS.get(sp.m_20148_());
        return l != null && !l.isEmpty();
    }

    /** Bubble multiplier: each costly mote carves a share away, floored at {@value #BUBBLE_FLOOR};
     *  a flying swarm drops it straight to the floor. */
    public static float bubbleMult(ServerPlayer sp, IPlayerClassData cd) {
        // While a swarm flies, the mote count is ignored and the bubble sits at the floor.
        if (isSwarmFlying(sp)) return BUBBLE_FLOOR;
        long now = sp.m_9236_().m_46467_();
        // Example: with the default carve of 0.18, three costly motes give 1 - 0.54 = 0.46, and a
        // fourth would give 0.28, which the floor lifts to 0.4. Passive 1 lowers the carve to 0.1,
        // and transcendence pick 0 halves whichever carve applies.
        float carve = cd.getSubclassPassiveChoice() == 1
                ? 0.1F : BUBBLE_COST_PER_MOTE;
        if (hasTranscendencePick(sp, cd, 0)) carve *= 0.5F;
        int costly = 0;
        for (Mote m : motesOf(sp)) if (m.costly(now)) costly++;
        return Math.max(BUBBLE_FLOOR, 1F - carve * costly);
    }

    /**
     * The cap is 3, plus 1 for spec path 0, plus 2 for transcendence pick 0, so at most 6 capped
     * motes.
     */
    private static int maxMotes(ServerPlayer sp, IPlayerClassData cd) {
        int max = BASE_MAX_MOTES;
        if (cd.getSpecPathChoice() == 0) max += 1;
        if (hasTranscendencePick(sp, cd, 0)) max += 2;
        return max;
    }

    /**
     * All four conditions must hold: the subclass is Radiant, the stored choice equals pick, the
     * player has transcended, and transcendence is active right now.
     */
    private static boolean hasTranscendencePick(ServerPlayer sp, IPlayerClassData cd, int pick) {
        return cd.getSubclass() == IPlayerClassData.Subclass.RADIANT
                && cd.getTranscendenceChoice() == pick
                && TranscendenceEffectHandler.hasTranscended(sp)
                && TranscendenceEffectHandler.isActive(sp);
    }

    /**
     * Spec path 1 returns 2, and every tint bonus in this class is multiplied by this value:
     * skeleton range, creeper blast, blaze fire, villager brand, bee regeneration and locust fire.
     */
    private static float tintPotency(IPlayerClassData cd) {
        return cd.getSpecPathChoice() == 1 ? 2F : 1F;
    }

    // ===== controls: PRIMARY throws, Sneak+PRIMARY pops =====

    public static void onPrimary(ServerPlayer sp, IPlayerClassData cd) {
        // The condition on the player picks between the two primary actions: popping every mote or
        // throwing a lantern.
        if (sp.m_6144_()) popAll(sp, cd);
        else castLantern(sp, cd);
    }

    /** Aimed throw of a lantern mote. */
    public static void castLantern(ServerPlayer sp, IPlayerClassData cd) {
        placeMote(sp, cd, KIND_LANTERN, "§7A piece of your sight leaves you.");
    }

    /** Places a trap mote that waits for a monster to come close. */
    public static void placeTrap(ServerPlayer sp, IPlayerClassData cd) {
        placeMote(sp, cd, KIND_TRAP, "§7The light lies down, and waits.");
    }

    /**
     * Shared by lantern and trap. The cap is checked before the cooldown, so a full cap reports
     * why and leaves the cooldown untouched, while a throw during cooldown is dropped silently.
     */
    private static void placeMote(ServerPlayer sp, IPlayerClassData cd, byte kind, String msg) {
        List<Mote> motes = MOTES.computeIfAbsent(sp.m_20148_(), u -> new ArrayList<>());
        if (countCapped(motes) >= maxMotes(sp, cd)) {
            sp.m_5661_(Component.m_237113_(
                    "§8Your sight is already scattered — pop some of it back."), true);
            return;
        }
        long now = sp.m_9236_().m_46467_();
        // onKill can set the stamp to 0, which lets the next throw through straight away.
        if (now - sp.getPersistentData().m_128454_(NBT_THROW_CD) < THROW_CD_TICKS) return;
        sp.getPersistentData().m_128356_(NBT_THROW_CD, now);

        String tint = EyeWear.tintEye(cd);
        double range = THROW_RANGE;
        // Range worked through: the base is 24, spec path 2 makes it 48, and a skeleton tint then
        // multiplies by 1.5 (72) or, at potency 2, by 2 (96). Without spec path 2, a skeleton tint
        // gives 36 or 48.
        if (cd.getSpecPathChoice() == 2) range *= 2D; // 48
        if ("minecraft:skeleton".equals(tint)) {
            range *= 1.5D * (tintPotency(cd) > 1F ? 4F / 3F : 1F); // skeleton tint: ×1.5, ×2 at doubled potency
        }

        HitResult hit = sp.m_19907_(range, 1F, false);
        // Backing off half the look vector from the hit point keeps the mote in front of the
        // surface it struck.
        Vec3 target = hit.m_82450_().m_82546_(sp.m_20154_().m_82490_(0.5)); // in the air, not the block

        long ttl = cd.getSubclassPassiveChoice() == 0
                ? MOTE_TTL_TICKS * 2L : MOTE_TTL_TICKS;
        long expiry = hasTranscendencePick(sp, cd, 0)
                ? Long.MAX_VALUE : now + ttl; // transcended: motes never expire
        motes.add(new Mote(target, kind, expiry, tint));
        sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                SoundEvents.f_144243_, SoundSource.PLAYERS, 0.8F, kind == KIND_TRAP ? 0.9F : 1.4F);
        // The count shown is taken after the add, so it includes the new mote.
        sp.m_5661_(Component.m_237113_(msg + " §8(" + countCapped(motes) + "/"
                + maxMotes(sp, cd) + ")"), true);
        sync(sp, cd);
    }

    /** Only lanterns, traps and the wandering eye count toward the cap; suns and filament
     *  minis don't. */
    private static int countCapped(List<Mote> motes) {
        int n = 0;
        for (Mote m : motes) {
            if (m.kind == KIND_LANTERN || m.kind == KIND_TRAP || m.kind == KIND_WANDERER) n++;
        }
        return n;
    }

    /** Pops the mote closest to the look direction. */
    public static void popNearest(ServerPlayer sp, IPlayerClassData cd) {
        List<Mote> motes = MOTES.get(sp.m_20148_());
        if (motes == null || motes.isEmpty()) {
            sp.m_5661_(Component.m_237113_("§8Nothing of you is out there."), true);
            return;
        }
        Vec3 eye = sp.m_146892_();
        Vec3 look = sp.m_20154_();
        Mote best = null;
        // The start value of -2 is below any cosine, so the first mote that is not a sun always
        // becomes the first candidate.
        double bestDot = -2D;
        for (Mote m : motes) {
            if (m.kind == KIND_FALSE_SUN) continue; // suns are never popped
            // Each mote is scored by the cosine between the look vector and the direction from the
            // eyes to the mote, so the mote nearest the crosshair wins regardless of its distance.
            double dot = m.pos.m_82546_(eye).m_82541_().m_82526_(look);
            if (dot > bestDot) { bestDot = dot; best = m; }
        }
        if (best == null) {
            return;
        }
        detonate(sp, cd, best, false);
        motes.remove(best);
        sp.m_5661_(Component.m_237113_("§7A fragment comes home, burning."), true);
        sync(sp, cd);
    }

    /** Every mote except the false sun comes home at once and detonates. */
    public static void popAll(ServerPlayer sp, IPlayerClassData cd) {
        List<Mote> motes = MOTES.get(sp.m_20148_());
        if (motes == null || motes.isEmpty()) {
            sp.m_5661_(Component.m_237113_("§8Nothing of you is out there."), true);
            return;
        }
        boolean any = false;
        // An explicit iterator is used so that motes can be removed while the list is walked. A
        // list that holds only a sun detonates nothing and shows no message, but it is still
        // synced.
        var it = motes.iterator();
        while (it.hasNext()) {
            Mote m = it.next();
            if (m.kind == KIND_FALSE_SUN) continue; // a sun is replaced only by casting it again
            detonate(sp, cd, m, false);
            it.remove();
            any = true;
        }
        if (any) sp.m_5661_(Component.m_237113_("§7The light comes home, burning."), true);
        sync(sp, cd);
    }

    // ===== detonation =====

    private static void detonate(ServerPlayer sp, IPlayerClassData cd, Mote m, boolean trapSprung) {
        float potency = tintPotency(cd);
        float dmg = trapSprung ? TRAP_DAMAGE : POP_DAMAGE;
        double radius = POP_RADIUS;
        if (cd.getSubclassPassiveChoice() == 2) {
            dmg *= 1.5F; // +50 % mote damage
        }
        if (trapSprung && "minecraft:creeper".equals(m.tint)) {
            // Creeper trap example: at potency 1 the damage and the radius both grow by 1.5, so
            // the radius goes from 4 to 6. At potency 2 they double, so the radius becomes 8.
            dmg *= 1F + 0.5F * potency; // creeper trap: harder, wider blast
            radius *= 1D + 0.5D * potency;
        }
        // A blaze tint burns targets for 4 seconds, or 8 at potency 2; any other tint gives 2
        // seconds.
        int fireSeconds = "minecraft:blaze".equals(m.tint) ? (int) (4F * potency) : 2;
        boolean brandAll = hasTranscendencePick(sp, cd, 2);
        long now = sp.m_9236_().m_46467_();
        // Candidates come from a box around the mote inflated by the radius, so targets in the box
        // corners are hit even though they lie farther away than the radius.
        for (LivingEntity e : sp.m_284548_().m_6443_(LivingEntity.class,
                new AABB(m.pos, m.pos).m_82400_(radius),
                t -> t != sp && t.m_6084_() && net.drarerix.sensoryabyss.util.SpellTargetFilter.isHostile(sp, t))) {
            e.m_6469_(sp.m_269291_().m_269075_(sp), dmg * moteSearMult(cd));
            e.m_20254_(fireSeconds);
            if (brandAll || "minecraft:villager".equals(m.tint)) {
                // The brand expiry is a world tick (160 ticks ahead, or 320 at potency 2) that
                // onBrandedHurt compares with the victim's world time. The glow effect lasts the
                // same number of ticks.
                BRANDS.put(e.m_20148_(), now + (long) (160F * potency));
                // Branded foes glow for the brand's duration.
                e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, (int) (160F * potency), 0, false, false));
            }
        }
        // No hostility filter applies here, so any player in the box regenerates, the caster
        // included, for 80 ticks or 160 at potency 2.
        if ("minecraft:bee".equals(m.tint)) {
            // Bee tint: players caught in the burst regenerate.
            for (net.minecraft.world.entity.player.Player pl : sp.m_284548_().m_45976_(
                    net.minecraft.world.entity.player.Player.class,
                    new AABB(m.pos, m.pos).m_82400_(radius))) {
                pl.m_7292_(new MobEffectInstance(MobEffects.f_19605_, (int) (80F * potency), 0, false, false));
            }
        }
        if (cd.getSubclassPassiveChoice() == 2) {
            EMBERS.computeIfAbsent(sp.m_20148_(), u -> new ArrayList<>())
                    .add(new Ember(m.pos, now + 60L)); // 3 s of embers
        }
        fx(sp, VfxEffects.BLINDED_MOTE_BURST, m.pos);
        sp.m_9236_().m_6263_(null, m.pos.f_82479_, m.pos.f_82480_, m.pos.f_82481_,
                SoundEvents.f_11983_, SoundSource.PLAYERS, 1F, 1.5F);
    }

    /** Echo Pulse boon: motes sear harder. */
    private static float moteSearMult(IPlayerClassData cd) {
        // The accumulated echo pulse stat is added to 1, so a stat of 0.25 makes every mote, sun
        // and locust hit deal 125 percent damage.
        return 1F + cd.getAccumulatedStat("echo_pulse_damage");
    }

    // ===== wandering eye =====

    public static void wanderingEye(ServerPlayer sp, IPlayerClassData cd, boolean control) {
        // Recasting while an eye is out recalls it without detonating it and without checking the
        // cap.
        List<Mote> motes = MOTES.computeIfAbsent(sp.m_20148_(), u -> new ArrayList<>());
        // Recasting recalls an eye that is already out.
        Mote existing = null;
        for (Mote m : motes) if (m.kind == KIND_WANDERER) { existing = m; break; }
        if (existing != null) {
            motes.remove(existing);
            sp.m_5661_(Component.m_237113_("§7The eye returns to you."), true);
            sync(sp, cd);
            return;
        }
        if (countCapped(motes) >= maxMotes(sp, cd)) {
            sp.m_5661_(Component.m_237113_(
                    "§8Your sight is already scattered — pop some of it back."), true);
            return;
        }
        long now = sp.m_9236_().m_46467_();
        // The eye spawns 1.5 blocks ahead of the eye position, along the look.
        Mote eye = new Mote(sp.m_146892_().m_82549_(sp.m_20154_().m_82490_(1.5)),
                KIND_WANDERER, now + WANDER_TTL_TICKS, EyeWear.tintEye(cd));
        eye.sendDir = sp.m_20154_(); // the eye drifts along the cast look
        motes.add(eye);
        // The filament trail's distance is measured from this starting point.
        FILAMENT_LAST.put(sp.m_20148_(), eye.pos);
        sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                SoundEvents.f_144243_, SoundSource.PLAYERS, 0.8F, 1.8F);
        sp.m_5661_(Component.m_237113_(
                "§7The eye drifts ahead of you. §8It reads best in the light."), true);
        sync(sp, cd);
    }

    /** Moves the wandering eye to {@code pos}, creating one if none is out and the cap allows. */
    public static Mote ensureWandererFor(ServerPlayer sp, IPlayerClassData cd, Vec3 pos) {
        // An existing eye is moved rather than checked against the cap. A new eye is refused, with
        // null returned, only when the cap is already full.
        List<Mote> motes = MOTES.computeIfAbsent(sp.m_20148_(), u -> new ArrayList<>());
        for (Mote m : motes) if (m.kind == KIND_WANDERER) {
            m.pos = pos;
            m.sendDir = Vec3.f_82478_; // placed explicitly: stop drifting
            return m;
        }
        if (countCapped(motes) >= maxMotes(sp, cd)) return null;
        long now = sp.m_9236_().m_46467_();
        // A freshly created eye keeps the zero send direction, so it holds where it is placed.
        Mote eye = new Mote(pos, KIND_WANDERER, now + WANDER_TTL_TICKS, EyeWear.tintEye(cd));
        motes.add(eye);
        FILAMENT_LAST.put(sp.m_20148_(), pos);
        sync(sp, cd);
        return eye;
    }

    public static void moveWanderer(ServerPlayer sp, Vec3 pos) {
        // Unlike the other methods, this one sends no sync, so the new position reaches the client
        // on the next change or on the 20-tick sync in tick.
        List<Mote> motes = MOTES.get(sp.m_20148_());
        if (motes == null) return;
        for (Mote m : motes) if (m.kind == KIND_WANDERER) { m.pos = pos; m.sendDir = Vec3.f_82478_; return; }
    }

    // ===== locust swarm =====

    public static void locustSwarm(ServerPlayer sp, IPlayerClassData cd) {
        long now = sp.m_9236_().m_46467_();
        // Mastery 2 halves the cooldown from 600 to 300 ticks.
        int cdTicks = cd.getMasteryChoice() == 2
                ? SWARM_CD_TICKS / 2 : SWARM_CD_TICKS;
        if (now - sp.getPersistentData().m_128454_(NBT_SWARM_CD) < cdTicks) {
            sp.m_5661_(Component.m_237113_("§8The swarm is still reforming."), true);
            return;
        }
        // The cooldown is stamped before the locusts spawn, so it starts at the moment of the
        // cast.
        sp.getPersistentData().m_128356_(NBT_SWARM_CD, now);
        List<Locust> swarm = LOCUSTS.computeIfAbsent(sp.m_20148_(), u -> new ArrayList<>());
        RandomSource rng = sp.m_217043_();
        for (int i = 0; i < SWARM_COUNT; i++) {
            // Each locust spawns within plus or minus 1 block horizontally and 0 to 1.5 blocks
            // above the eye position, and lives for 160 ticks.
            Vec3 off = new Vec3((rng.m_188500_() - 0.5) * 2.0, rng.m_188500_() * 1.5,
                    (rng.m_188500_() - 0.5) * 2.0);
            // New locusts are appended to any existing list rather than replacing it.
            swarm.add(new Locust(sp.m_146892_().m_82549_(off), now + SWARM_LIFE_TICKS));
        }
        sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                SoundEvents.f_11690_, SoundSource.PLAYERS, 0.9F, 1.6F);
        sp.m_5661_(Component.m_237113_(
                "§7Your sight shatters into the swarm. §8You are nearly blind while it flies."), true);
        sync(sp, cd);
    }

    // ===== body swap =====

    public static void teleportToMote(ServerPlayer sp, IPlayerClassData cd) {
        List<Mote> motes = MOTES.get(sp.m_20148_());
        if (motes == null || motes.isEmpty()) {
            sp.m_5661_(Component.m_237113_("§8No light of yours to follow."), true);
            return;
        }
        long now = sp.m_9236_().m_46467_();
        boolean keepMote = cd.getSpecPathChoice() == 2;
        // Keeping the mote (spec path 2) raises the cooldown from 240 to 240 * 5 / 3 = 400 ticks.
        int cdTicks = keepMote ? TELEPORT_CD_TICKS * 5 / 3 : TELEPORT_CD_TICKS;
        if (now - sp.getPersistentData().m_128454_(NBT_TELEPORT_CD) < cdTicks) {
            sp.m_5661_(Component.m_237113_("§8Your body is still catching up."), true);
            return;
        }
        Vec3 eye = sp.m_146892_();
        Vec3 look = sp.m_20154_();
        Mote best = null;
        double bestDot = -2D;
        for (Mote m : motes) {
            if (m.kind == KIND_FALSE_SUN || m.kind == KIND_MINI) continue; // suns and minis can't be stepped into
            // The range is measured from the player's position using squared distances (128
            // squared = 16384), but the aim is scored from the eyes, as in popNearest.
            if (m.pos.m_82557_(sp.m_20182_()) > TELEPORT_RANGE * TELEPORT_RANGE) continue;
            double dot = m.pos.m_82546_(eye).m_82541_().m_82526_(look);
            if (dot > bestDot) { bestDot = dot; best = m; }
        }
        if (best == null) {
            sp.m_5661_(Component.m_237113_("§8That light is past your sight (128)."), true);
            return;
        }
        // The cooldown is stamped only after a valid target is found, so failed attempts cost
        // nothing.
        sp.getPersistentData().m_128356_(NBT_TELEPORT_CD, now);
        Vec3 to = best.pos;
        fx(sp, VfxEffects.BLINDED_LANTERN_STEP, sp.m_20182_());
        sp.m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
        sp.f_19789_ = 0F;
        // With spec path 2 the mote survives and can be stepped into again after the longer
        // cooldown.
        if (!keepMote) motes.remove(best); // step IN — the mote is consumed
        fx(sp, VfxEffects.BLINDED_LANTERN_STEP, to);
        sp.m_9236_().m_6263_(null, to.f_82479_, to.f_82480_, to.f_82481_,
                SoundEvents.f_276532_, SoundSource.PLAYERS, 0.9F, 1.2F);
        sp.m_5661_(Component.m_237113_("§7The body follows the light."), true);
        sync(sp, cd);
    }

    // ===== false sun =====

    /** Raises a false sun 14 blocks above the caster, replacing any previous one. */
    public static boolean castFalseSun(ServerPlayer sp, IPlayerClassData cd) {
        List<Mote> motes = MOTES.computeIfAbsent(sp.m_20148_(), u -> new ArrayList<>());
        // Any earlier sun is dropped without detonating, so at most one sun exists per player.
        motes.removeIf(m -> m.kind == KIND_FALSE_SUN); // one sun
        long now = sp.m_9236_().m_46467_();
        int duration = FALSE_SUN_DURATION;
        if (hasTranscendencePick(sp, cd, 1)) {
            // Transcendence pick 1 doubles the duration to 800 ticks.
            duration *= 2; // 40 s
        }
        Vec3 pos = sp.m_20182_().m_82520_(0, 14, 0); // above the spot
        Mote sun = new Mote(pos, KIND_FALSE_SUN, now + duration, EyeWear.tintEye(cd));
        motes.add(sun);
        // tick overwrites this value every tick with the sun's remaining ticks.
        sp.getPersistentData().m_128405_("RadFalseSunTicks", duration);
        fx(sp, VfxEffects.BLINDED_FALSE_SUN_RISE, pos);
        sp.m_9236_().m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                SoundEvents.f_11736_, SoundSource.PLAYERS, 1F, 1.4F);
        sp.m_5661_(Component.m_237113_("§7✦ THE FALSE SUN §8— it hangs where you raised it. "
                + "Everything beneath is yours to read."), true);
        sync(sp, cd);
        return true;
    }

    // ===== per-tick =====

    private static final Map<UUID, Vec3> FILAMENT_LAST = new HashMap<>();
    // Branded targets take extra damage until the brand expires.
    private static final Map<UUID, Long> BRANDS = new HashMap<>(); // target uuid -> expiry tick

    /**
     * An ember is a fixed burning spot with an expiry tick, left by detonations under passive 2.
     */
    private static final class Ember {
        final Vec3 pos; final long expiry;
        Ember(Vec3 pos, long expiry) { this.pos = pos; this.expiry = expiry; }
    }
    private static final Map<UUID, List<Ember>> EMBERS = new HashMap<>();

    public static void tick(ServerPlayer sp, IPlayerClassData cd) {
        long now = sp.m_9236_().m_46467_();
        List<Mote> motes = MOTES.get(sp.m_20148_());
        boolean changed = false;
        if (motes != null && !motes.isEmpty()) {
            // Expired motes are dropped before anything else, so an expired trap can no longer
            // spring.
            changed = motes.removeIf(m -> m.expiry <= now);
            // The loop walks a copy because tickWanderer can add minis to motes or remove the eye
            // during the pass.
            for (Mote m : new ArrayList<>(motes)) {
                switch (m.kind) {
                    case KIND_TRAP -> {
                        // Traps are checked every 5 ticks. In this arrow switch, break ends only
                        // this case.
                        if (sp.f_19797_ % 5 != 0) break;
                        double trigger = "minecraft:creeper".equals(m.tint)
                                ? 3.5D : TRAP_TRIGGER_RANGE;
                        boolean sprung = !sp.m_284548_().m_6443_(
                                net.minecraft.world.entity.monster.Monster.class,
                                new AABB(m.pos, m.pos).m_82400_(trigger),
                                LivingEntity::m_6084_).isEmpty();
                        if (sprung) {
                            detonate(sp, cd, m, true);
                            // The spent trap keeps its position, tint and expiry but becomes a
                            // costly lantern, so it starts to shrink the bubble.
                            m.kind = KIND_LANTERN; // spent: becomes a lantern
                            sp.m_5661_(Component.m_237113_(
                                    "§7Something stepped into your light."), true);
                            changed = true;
                        }
                    }
                    case KIND_WANDERER -> {
                        // Changes from the eye's swat handling are folded into the resync
                        // decision.
                        changed |= tickWanderer(sp, cd, motes, m, now);
                        if (sp.f_19797_ % 20 == 0) fx(sp, VfxEffects.BLINDED_MOTE_HEART_MINI, m.pos);
                    }
                    case KIND_FALSE_SUN -> {
                        if (sp.f_19797_ % 20 == 0) tickFalseSun(sp, cd, m, now);
                        // Remaining sun ticks, kept in persistent data.
                        int remaining = (int) Math.max(0, m.expiry - now);
                        sp.getPersistentData().m_128405_("RadFalseSunTicks", remaining);
                    }
                    default -> {
                        if (sp.f_19797_ % 20 == 0) {
                            fx(sp, m.kind == KIND_MINI ? VfxEffects.BLINDED_MOTE_HEART_MINI : VfxEffects.BLINDED_MOTE_HEART, m.pos);
                        }
                    }
                }
            }
        }
        // Locusts and embers are ticked even when the player has no motes.
        changed |= tickLocusts(sp, cd, now);
        tickEmbers(sp, now);
        // A full sync also goes out every 20 ticks, so drifting eyes and locusts reach the client
        // without their own change flags.
        if (changed || sp.f_19797_ % 20 == 0) sync(sp, cd);
    }

    private static boolean tickWanderer(ServerPlayer sp, IPlayerClassData cd,
                                        List<Mote> motes, Mote m, long now) {
        // Drift the way the eye was sent, until WANDER_SEND_DIST from the wearer; walls stop it.
        Vec3 dir;
        // A drifting eye moves only while its send direction is non-zero and it lies within 64
        // blocks of the wearer; once past that distance it stops.
        if (m.sendDir.m_82556_() > 1.0E-4D
                && m.pos.m_82557_(sp.m_20182_()) < WANDER_SEND_DIST * WANDER_SEND_DIST) {
            dir = m.sendDir;
        } else {
            dir = Vec3.f_82478_;
        }
        // Send directions come from the look vector or are zero, so this test separates drifting
        // from holding.
        if (dir.m_82556_() > 0.04D) {
            Vec3 step = dir.m_82541_().m_82490_(WANDER_SPEED);
            Vec3 next = m.pos.m_82549_(step);
            BlockHitResult hit = sp.m_9236_().m_45547_(new ClipContext(m.pos, next,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, sp));
            // When the clip hits a block, the eye stays put but keeps its send direction, so it
            // tries the same step again every tick.
            if (hit.m_6662_() == HitResult.Type.MISS) m.pos = next; // wall: hold
            if (m.pos.m_82557_(sp.m_20182_()) > WANDER_LEASH * WANDER_LEASH) {
                // The pull back toward the wearer is 0.7 blocks per tick, twice the drift speed.
                Vec3 back = sp.m_20182_().m_82546_(m.pos).m_82541_().m_82490_(WANDER_SPEED * 2D);
                m.pos = m.pos.m_82549_(back);
            }
        }
        // Mastery: leave a trail of mini motes along the eye's path.
        if (cd.getMasteryChoice() == 1) {
            Vec3 last = FILAMENT_LAST.getOrDefault(sp.m_20148_(), m.pos);
            // The threshold 4 * 16 = 64 is a squared distance, so a mini is laid at the last point
            // each time the eye has moved at least 8 blocks from it. Each mini lasts 600 ticks.
            if (m.pos.m_82557_(last) >= 4D * 16D) {
                motes.add(new Mote(last, KIND_MINI, now + 600L, m.tint));
                FILAMENT_LAST.put(sp.m_20148_(), m.pos);
            }
        }
        // Swats and mob pathing run only once every 20 ticks.
        if (sp.f_19797_ % 20 != 0) return false;
        // Idle monsters nearby walk to the eye and swat it; the third swat bursts it.
        for (net.minecraft.world.entity.monster.Monster mob : sp.m_284548_().m_6443_(
                net.minecraft.world.entity.monster.Monster.class,
                new AABB(m.pos, m.pos).m_82400_(12D),
                candidate -> candidate.m_6084_() && candidate.m_5448_() == null)) {
            // At most one swat happens per pass, because both branches return. Monsters that come
            // before the swatter in iteration order have already been sent walking toward the eye.
            if (mob.m_20275_(m.pos.f_82479_, m.pos.f_82480_, m.pos.f_82481_) < 2.6D) {
                mob.m_21011_(net.minecraft.world.InteractionHand.MAIN_HAND, true);
                m.swats++;
                // Swats 1 and 2 knock the eye 2.5 blocks away from the mob and 1.2 blocks up. The
                // third swat removes it.
                if (m.swats < WANDERER_SWATS_TO_POP) {
                    // Stung, not dead: it darts away.
                    Vec3 away = m.pos.m_82546_(mob.m_20182_()).m_82541_().m_82490_(2.5D)
                            .m_82520_(0, 1.2D, 0);
                    m.pos = m.pos.m_82549_(away);
                    fx(sp, VfxEffects.BLINDED_MOTE_SWAT, m.pos);
                    sp.m_9236_().m_6263_(null, m.pos.f_82479_, m.pos.f_82480_, m.pos.f_82481_,
                            SoundEvents.f_144245_, SoundSource.PLAYERS, 0.8F, 1.4F);
                    sp.m_5661_(Component.m_237113_("§6Something struck your eye §8— it reels ("
                            + (WANDERER_SWATS_TO_POP - m.swats) + " more and it bursts)."), true);
                    return true;
                }
                motes.remove(m);
                fx(sp, VfxEffects.BLINDED_MOTE_POP, m.pos);
                sp.m_9236_().m_6263_(null, m.pos.f_82479_, m.pos.f_82480_, m.pos.f_82481_,
                        SoundEvents.f_11983_, SoundSource.PLAYERS, 0.8F, 1.8F);
                // The eye bursts on the third strike — slowness is the bill.
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, false));
                sp.m_5661_(Component.m_237113_(
                        "§cSomething swatted your eye. §7You snap back, stung."), true);
                return true;
            }
            // A monster that is not yet close enough is sent walking to the eye's position at
            // speed 1.0.
            mob.m_21573_().m_26519_(m.pos.f_82479_, m.pos.f_82480_, m.pos.f_82481_, 1.0D);
        }
        return false;
    }

    /** False sun: burns and sears hostiles within reach beneath it; they glow for 2 s. */
    private static void tickFalseSun(ServerPlayer sp, IPlayerClassData cd, Mote sun, long now) {
        // The box reaches 24 blocks out horizontally, 40 blocks below the sun and 2 above it.
        AABB below = new AABB(sun.pos.f_82479_ - FALSE_SUN_REACH, sun.pos.f_82480_ - 40D,
                sun.pos.f_82481_ - FALSE_SUN_REACH, sun.pos.f_82479_ + FALSE_SUN_REACH,
                sun.pos.f_82480_ + 2D, sun.pos.f_82481_ + FALSE_SUN_REACH);
        for (LivingEntity e : sp.m_284548_().m_6443_(LivingEntity.class, below,
                t -> t != sp && t.m_6084_() && net.drarerix.sensoryabyss.util.SpellTargetFilter.isHostile(sp, t))) {
            double dx = e.m_20185_() - sun.pos.f_82479_;
            double dz = e.m_20189_() - sun.pos.f_82481_;
            // The horizontal distance check trims the square box to a cylinder of radius 24, so
            // targets in the corners are skipped.
            if (dx * dx + dz * dz > FALSE_SUN_REACH * FALSE_SUN_REACH) continue;
            e.m_20254_(3);
            // Each pass, which runs every 20 ticks, sets targets on fire for 3 seconds, deals 2
            // times the sear multiplier, and gives a 40-tick glow.
            e.m_6469_(sp.m_269291_().m_269075_(sp), 2F * moteSearMult(cd));
            e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 40, 0, false, false));
            VictimTracker.tagVictim(sp, e);
        }
        fx(sp, VfxEffects.BLINDED_FALSE_SUN_AMBIENT, sun.pos);
    }

    private static boolean tickLocusts(ServerPlayer sp, IPlayerClassData cd, long now) {
        List<Locust> swarm = LOCUSTS.get(sp.m_20148_());
        if (swarm == null || swarm.isEmpty()) return false;
        // Mastery 2 doubles each locust hit, so the base of 2 becomes 4 before the echo
        // multiplier.
        boolean changed = swarm.removeIf(l -> l.expiry <= now);
        float sear = (cd.getMasteryChoice() == 2 ? 2F : 1F)
                * moteSearMult(cd);
        for (var it = swarm.iterator(); it.hasNext(); ) {
            Locust l = it.next();
            LivingEntity target = null;
            // The search starts at the squared seek range of 144, so only targets strictly closer
            // than 12 blocks can be chosen; the nearest one wins.
            double best = LOCUST_SEEK_RANGE * LOCUST_SEEK_RANGE;
            for (LivingEntity e : sp.m_284548_().m_6443_(LivingEntity.class,
                    new AABB(l.pos, l.pos).m_82400_(LOCUST_SEEK_RANGE),
                    t -> t != sp && t.m_6084_() && net.drarerix.sensoryabyss.util.SpellTargetFilter.isHostile(sp, t))) {
                double d = e.m_20182_().m_82557_(l.pos);
                if (d < best) { best = d; target = e; }
            }
            if (target != null) {
                // Each locust flies 0.5 blocks per tick toward the target's mid-height.
                Vec3 step = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0)
                        .m_82546_(l.pos).m_82541_().m_82490_(LOCUST_SPEED);
                l.pos = l.pos.m_82549_(step);
                // A hit counts once the locust is inside the target's box grown by 0.4. The locust
                // is then used up.
                if (target.m_20191_().m_82400_(0.4D).m_82390_(l.pos)) {
                    target.m_6469_(sp.m_269291_().m_269075_(sp), 2F * sear);
                    target.m_20254_(net.drarerix.sensoryabyss.classes.blinded.EyeWear
                            .isActive(cd, "minecraft:blaze") ? (int) (4F * tintPotency(cd)) : 1);
                    it.remove();
                    changed = true;
                }
            } else {
                // With no target, a locust jitters by at most 0.15 blocks horizontally and 0.075
                // blocks vertically per tick.
                l.pos = l.pos.m_82520_((sp.m_217043_().m_188500_() - 0.5) * 0.3,
                        (sp.m_217043_().m_188500_() - 0.5) * 0.15,
                        (sp.m_217043_().m_188500_() - 0.5) * 0.3);
            }
        }
        if (!swarm.isEmpty() && sp.f_19797_ % 20 == 0) {
            // A single swarm effect plays at the average position of the locusts still alive.
            double cx = 0, cy = 0, cz = 0;
            for (Locust l : swarm) { cx += l.pos.f_82479_; cy += l.pos.f_82480_; cz += l.pos.f_82481_; }
            int n = swarm.size();
            fx(sp, VfxEffects.BLINDED_LOCUST_SWARM, new Vec3(cx / n, cy / n, cz / n));
        }
        // This fires once: on the next tick the list is empty and the method returns early before
        // reaching this point.
        if (swarm.isEmpty()) {
            sp.m_5661_(Component.m_237113_("§7Your sight returns from the swarm."), true);
            changed = true;
        }
        return changed;
    }

    /** Embers left by detonations set nearby hostiles alight until they fade. */
    private static void tickEmbers(ServerPlayer sp, long now) {
        List<Ember> embers = EMBERS.get(sp.m_20148_());
        if (embers == null || embers.isEmpty()) return;
        // Expired embers are pruned on every tick, but burning and particles happen only every 10
        // ticks.
        embers.removeIf(ember -> ember.expiry <= now);
        if (sp.f_19797_ % 10 != 0) return;
        for (Ember ember : embers) {
            for (LivingEntity e : sp.m_284548_().m_6443_(LivingEntity.class,
                    new AABB(ember.pos, ember.pos).m_82400_(2D),
                    t -> t != sp && t.m_6084_() && net.drarerix.sensoryabyss.util.SpellTargetFilter.isHostile(sp, t))) {
                // Hostiles within a 2-block box around the ember are set on fire for 1 second on
                // each 10-tick pass.
                e.m_20254_(1); // light them up
            }
            sp.m_284548_().m_8767_(net.minecraft.core.particles.ParticleTypes.f_175834_,
                    ember.pos.f_82479_, ember.pos.f_82480_ + 0.2, ember.pos.f_82481_,
                    3, 0.6, 0.1, 0.6, 0.01);
        }
    }

    // ===== event hooks =====

    /** Kills near a mote waive its cost for 15 s; kills under the false sun can extend it.
     *  With mastery 0, kills also extend every mote by 8 s and reset the throw cooldown. */
    @SubscribeEvent
    public static void onKill(net.minecraftforge.event.entity.living.LivingDeathEvent event) {
        // Client-side deaths are ignored, and the credited killer must be a server player who has
        // motes out.
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getSource().m_7639_() instanceof ServerPlayer sp)) return;
        List<Mote> motes = MOTES.get(sp.m_20148_());
        if (motes == null || motes.isEmpty()) return;
        IPlayerClassData cd = sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        if (cd == null || cd.getSubclass() != IPlayerClassData.Subclass.RADIANT) return;
        // The nearest mote within 6 blocks of the kill gets its cost waived.
        Vec3 where = event.getEntity().m_20182_();
        long now = sp.m_9236_().m_46467_();
        Mote nearest = null;
        // The nearest mote must be strictly within 6 blocks (36 squared) of the death position.
        double best = 6D * 6D;
        boolean underSun = false; // kills under the false sun count too
        for (Mote m : motes) if (m.kind == KIND_FALSE_SUN) {
            double dx = where.f_82479_ - m.pos.f_82479_, dz = where.f_82481_ - m.pos.f_82481_;
            // Under the sun means within 24 blocks horizontally and below the sun's height plus 2,
            // with no lower bound here.
            if (dx * dx + dz * dz <= (FALSE_SUN_REACH * FALSE_SUN_REACH)
                    && where.f_82480_ < m.pos.f_82480_ + 2D) {
                underSun = true;
                // Transcendence: kills under the sun extend it, up to a cap.
                if (hasTranscendencePick(sp, cd, 1)) {
                    // Example: at now = 1000 the cap is 1000 + 800 + 1200 = 3000, so each kill
                    // adds 100 ticks, up to 2000 ticks past the current tick.
                    m.expiry = Math.min(m.expiry + 100L, now + FALSE_SUN_DURATION * 2 + 1200L);
                }
            }
        } else {
            double d = where.m_82557_(m.pos);
            if (d < best) { best = d; nearest = m; }
        }
        if (nearest == null && !underSun) return;
        // A kill under the sun with no mote nearby still reaches the mastery 0 bonus below.
        if (nearest != null) nearest.costWaivedUntil = now + 300L;
        if (cd.getMasteryChoice() == 0) {
            // Mastery 0 adds 160 ticks to every finite mote except suns, minis included.
            for (Mote m : motes) if (m.expiry != Long.MAX_VALUE && m.kind != KIND_FALSE_SUN) {
                m.expiry += 160L;
            }
            sp.getPersistentData().m_128356_(NBT_THROW_CD, 0L);
        }
        sync(sp, cd);
    }

    /** Branded targets take 15 % more damage until the brand expires. */
    @SubscribeEvent
    public static void onBrandedHurt(net.minecraftforge.event.entity.living.LivingDamageEvent event) {
        // The empty check skips the map lookup entirely when no brands exist.
        if (BRANDS.isEmpty() || event.getEntity().m_9236_().m_5776_()) return;
        Long expiry = BRANDS.get(event.getEntity().m_20148_());
        if (expiry == null) return;
        // An expired brand is removed here, on its target's next damage, and adds nothing to that
        // hit.
        if (expiry <= event.getEntity().m_9236_().m_46467_()) {
            BRANDS.remove(event.getEntity().m_20148_());
            return;
        }
        // For example, 10 damage becomes 11.5.
        event.setAmount(event.getAmount() * 1.15F);
    }

    @SubscribeEvent
    public static void onOwnerDeath(net.minecraftforge.event.entity.living.LivingDeathEvent event) {
        // Any server-side player death wipes that player's motes, locusts, embers and trail point.
        if (event.getEntity() instanceof ServerPlayer sp && !sp.m_9236_().m_5776_()) clear(sp);
    }

    @SubscribeEvent
    public static void onChangedDimension(net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) clear(sp);
    }

    public static void clear(ServerPlayer sp) {
        // BRANDS is not touched here, since it is keyed by targets rather than owners.
        boolean had = MOTES.remove(sp.m_20148_()) != null;
        had |= LOCUSTS.remove(sp.m_20148_()) != null;
        EMBERS.remove(sp.m_20148_());
        FILAMENT_LAST.remove(sp.m_20148_());
        // The sync is sent only if motes or locusts existed, and only when the class data
        // capability is present.
        if (had) sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .ifPresent(cd -> sync(sp, cd));
    }

    /**
     * Every state change in this class ends here, sending that player a projections packet built
     * from the player.
     */
    private static void sync(ServerPlayer sp, IPlayerClassData cd) {
        net.drarerix.sensoryabyss.network.ModNetworking.sendToPlayer(
                net.drarerix.sensoryabyss.network.packet.SyncProjectionsPacket.of(sp), sp);
    }
}
