/*
 * Builds, at most once per client game-time tick, a list of the eye-wear channels the local
 * player's class data reports as worn, each with a potency resolved against the world, and answers
 * every other query from that list. Server-pushed state (per-channel entity bands, per-channel
 * bearings, and one batch of block cues with a container peek) sits in static maps and lists;
 * readers filter it through the cached actives and age it out against game time. Reach and
 * brightness queries fold all active channels into one number, while tint, label and block-cue
 * queries take the first non-null answer in active-list order. No method synchronizes on this
 * shared static state.
 */
package net.drarerix.sensoryabyss.client.blinded;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.classes.blinded.EyeWear;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.animal.horse.TraderLlama;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.SpellcasterIllager;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractGlassBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.InfestedBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.common.Tags;

/**
 * Client-side reads of the Blinded eye-wear channels the local player currently has
 * active: reach and brightness multipliers, blip tints and labels, server-synced
 * overlay bands, bearings and block cues. Each query gates on its own channel being
 * active.
 */
public final class ActiveEyeFx {

    /**
     * The class holds only static members, and this private constructor is its only constructor.
     */
    private ActiveEyeFx() {}

    /** A worn channel, already resolved against world state for potency. */
    public record Active(String channelId, String mobId, boolean permanent, float potency) {}

    /** Per-tick cache of the active channels, keyed on the client world's game time. */
    private static long cacheTick = Long.MIN_VALUE;
    /**
     * Starts empty with cacheTick at Long.MIN_VALUE, the same sentinel actives() uses when there
     * is no world, so world-less calls return this empty list without touching the capability.
     */
    private static List<Active> cache = List.of();

    /** Sleep bands the server syncs for the_vigil. */
    public static final int BAND_TIRED = 1;
    /**
     * These values are the bands matched by the_vigil's cases in channelBlipTint and
     * channelBlipLabel; 0 stays free because overlayBand returns it for "no live band".
     */
    public static final int BAND_SLEEPLESS = 2;
    public static final int BAND_DREAMING = 3;

    /**
     * Yields null when there is no local player or the capability resolves empty, so callers test
     * a single value instead of an optional.
     */
    private static IPlayerClassData data() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        return p == null ? null
                : p.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
    }

    /**
     * Repeated calls within one tick return the same list instance, so every query in that tick
     * sees one snapshot of channels and potencies.
     */
    public static List<Active> actives() {
        Minecraft mc = Minecraft.m_91087_();
        // When the world disappears, the first call moves cacheTick to the sentinel and empties
        // the cache; later world-less calls then hit the sentinel match and return that empty
        // list.
        long now = mc.f_91073_ == null ? Long.MIN_VALUE : mc.f_91073_.m_46467_();
        // Changes to worn channels or potency inside a tick are not seen until the game-time value
        // moves on.
        if (now == cacheTick) return cache;
        cacheTick = now;
        IPlayerClassData d = data();
        // cacheTick was already advanced above, so an empty answer caused by a missing capability
        // is held for the rest of this tick.
        if (d == null || mc.f_91073_ == null) { cache = List.of(); return cache; }
        List<Active> out = new ArrayList<>(4);
        // The order EyeWear.active returns is kept as is, and it decides which channel wins in
        // blipTint, blipLabel and blockCue.
        for (EyeWear.Worn w : EyeWear.active(d)) {
            out.add(new Active(w.channel().channelId(), w.mobId(), w.permanent(),
                    EyeWear.potency(mc.f_91073_, d, w)));
        }
        cache = out;
        return cache;
    }

    public static boolean isActive(String channelId) {
        // Linear scan of the cached list; with no world or player the list is empty and every id
        // reads as inactive.
        for (Active a : actives()) if (a.channelId().equals(channelId)) return true;
        return false;
    }

    public static float potency(String channelId) {
        // Returns the first matching entry's potency; an active channel whose potency is 0 reads
        // the same as an absent one here, which blipLingerMult relies on.
        for (Active a : actives()) if (a.channelId().equals(channelId)) return a.potency();
        return 0f;
    }

    /** Whether any channel is active at all. */
    public static boolean anyActive() { return !actives().isEmpty(); }

    /** Cheap change-detector: which channel ids are live right now. */
    public static String activeKey() {
        // Ids are joined in active order with a trailing '|', e.g. "far_gaze|tide_eye|". An empty
        // string means none are active, and the same set in a different order gives a different
        // key.
        StringBuilder sb = new StringBuilder();
        for (Active a : actives()) sb.append(a.channelId()).append('|');
        return sb.toString();
    }

    // ------------------------------------------------------------------
    // World overlay — server-synced (channelId -> {entityId -> band}),
    // aged out here on client game time.
    // ------------------------------------------------------------------
    private static final Map<String, Map<Integer, int[]>> OVERLAY = new HashMap<>();

    /** Server → client overlay sync. Each channel's complete current band list (an
     *  empty map clears the channel). Entries expire 45 ticks after arrival. */
    public static void acceptOverlay(String channelId, Map<Integer, Integer> bands) {
        // The channel's previous map is replaced whole, not merged, so an entity left out of a new
        // sync loses its band at once.
        Minecraft mc = Minecraft.m_91087_();
        // With no world the arrival time counts as 0, so entries expire at 45 and read as expired
        // once game time passes that.
        long now = mc.f_91073_ == null ? 0 : mc.f_91073_.m_46467_();
        Map<Integer, int[]> chMap = new LinkedHashMap<>();
        // Each value is {band, expiry}, with the expiry narrowed to int; arrival at game time 1000
        // stores {band, 1045}.
        for (var e : bands.entrySet()) chMap.put(e.getKey(), new int[]{e.getValue(), (int) (now + 45)});
        OVERLAY.put(channelId, chMap);
    }

    /** Drops all overlay bands and bearings. */
    public static void clearOverlay() { OVERLAY.clear(); BEARINGS.clear(); }

    /** Band a channel assigns this entity; 0 = none live. */
    private static int overlayBand(String channelId, int entityId) {
        // Returns 0 for an unknown channel or entity and otherwise the stored band.
        Minecraft mc = Minecraft.m_91087_();
        Map<Integer, int[]> chMap = OVERLAY.get(channelId);
        if (chMap == null) return 0;
        int[] v = chMap.get(entityId);
        if (v == null) return 0;
        // The comparison is strict, so an entry with expiry 1045 still reads at 1045 and is
        // removed on read at 1046. Expired entries are dropped only when looked up. With no world,
        // expiry is not checked.
        if (mc.f_91073_ != null && mc.f_91073_.m_46467_() > v[1]) { chMap.remove(entityId); return 0; }
        return v[0];
    }

    /** Whether any active, server-synced channel currently reveals this exact entity. */
    public static boolean overlayReveals(int entityId) {
        // Only channels in actives() are consulted, so bands kept for a channel the player no
        // longer wears stay in OVERLAY but reveal nothing. Each lookup may also prune an expired
        // entry.
        for (Active a : actives()) if (overlayBand(a.channelId(), entityId) > 0) return true;
        return false;
    }

    /** Whether any active channel's overlay still has an unexpired entry. */
    public static boolean anyOverlayLive() {
        // Uses the same inclusive expiry bound as overlayBand but removes nothing. With no world,
        // now is 0 and any entry whose stored expiry is 0 or more counts as live.
        Minecraft mc = Minecraft.m_91087_();
        long now = mc.f_91073_ == null ? 0 : mc.f_91073_.m_46467_();
        for (Active ac : actives()) {
            Map<Integer, int[]> chMap = OVERLAY.get(ac.channelId());
            if (chMap == null) continue;
            for (int[] v : chMap.values()) if (now <= v[1]) return true;
        }
        return false;
    }

    // ------------------------------------------------------------------
    // Bearings — a position and label per channel, synced from the server.
    // ------------------------------------------------------------------
    public record Bearing(String channelId, BlockPos pos, String label) {}

    /**
     * Holds at most one bearing per channel id. There is no expiry: an entry stays until a
     * present=false sync or clearOverlay.
     */
    private static final Map<String, Bearing> BEARINGS = new LinkedHashMap<>();

    /** Server → client bearing sync; {@code present=false} clears the channel. */
    public static void acceptBearing(String channelId, boolean present,
                                     BlockPos pos, String label) {
        // A repeated sync for the same channel overwrites the earlier bearing. Position and label
        // are stored without checks.
        if (present) BEARINGS.put(channelId, new Bearing(channelId, pos, label));
        else BEARINGS.remove(channelId);
    }

    /** Live bearings for the channels this player actually wears. */
    public static List<Bearing> bearings() {
        // Output follows active-list order, not insertion order. Bearings for unworn channels are
        // skipped but kept.
        List<Bearing> out = new ArrayList<>(2);
        for (Active a : actives()) {
            Bearing b = BEARINGS.get(a.channelId());
            if (b != null) out.add(b);
        }
        return out;
    }

    // ------------------------------------------------------------------
    // Reach
    // ------------------------------------------------------------------

    /** Per-channel contribution to the reach sum — each strengthens under its own
     *  condition and grows with its own potency. */
    private static float channelReachBonus(Active a) {
        // Without a local player every channel contributes 0. Otherwise conditional channels give
        // 0 outside their condition; e.g. hollow_socket at potency 2 gives 0.60 and night_cluster
        // at potency 1 gives 0.45 only while inDark().
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return 0f;
        return switch (a.channelId()) {
            case "hollow_socket"  -> 0.30f * a.potency();
            case "night_cluster"  -> inDark() ? 0.45f * a.potency() : 0f;
            case "dry_stare"      -> inDaylight() ? 0.40f * a.potency() : 0f;
            case "long_grief"     -> inOpenSpace() ? 0.60f * a.potency() : 0f;
            // This is the only negative contribution, so it alone can push the sum below zero;
            // potency 1 gives -0.20.
            case "slit_pupil"     -> -0.20f * a.potency();
            // Uses the same player check that cueIncludesAir's comment describes as underwater.
            case "tide_eye"       -> mc.f_91074_.m_5842_() ? 0.50f * a.potency() : 0f;
            case "perched_sight"  -> 0.40f * a.potency();
            case "the_old_curse"  -> mc.f_91074_.m_5842_() ? 0.70f * a.potency() : 0f;
            case "far_gaze"       -> 0.30f * a.potency();
            case "deep_dark"      -> inDark() ? 0.45f * a.potency() : 0f;
            default               -> 0f;
        };
    }

    /** Memo: recompute only when the client tick moves. */
    private static long reachSumTick = Long.MIN_VALUE;
    private static float reachSumCache = 0f;

    /**
     * Memoized per tick like actives(), so the inDark, inDaylight and inOpenSpace results behind
     * the sum are also frozen for the tick.
     */
    private static float reachSum() {
        Minecraft mc = Minecraft.m_91087_();
        long now = mc.f_91073_ == null ? Long.MIN_VALUE : mc.f_91073_.m_46467_();
        // With no world, actives() is empty, so the first world-less call stores 0 under the
        // sentinel tick and later calls keep returning it.
        if (now == reachSumTick) return reachSumCache;
        reachSumTick = now;
        float s = 0f;
        for (Active a : actives()) s += channelReachBonus(a);
        reachSumCache = s;
        return s;
    }

    /** Negative sums shrink linearly down to {@code floor}; positive sums approach
     *  {@code 1 + cap} exponentially with steepness {@code k}. */
    private static float reachCurve(float sum, float k, float cap, float floor) {
        // Below zero the result is linear: sum -0.20 with floor 0.65 gives max(0.65, 0.80) = 0.80,
        // and sum -0.5 is held at 0.65.
        if (sum < 0) return Math.max(floor, 1f + sum);
        // At sum 0 this is exactly 1 and it rises with slope k, approaching but never reaching 1 +
        // cap; cap must be non-zero because it divides the sum.
        return 1f + cap * (1f - (float) Math.exp(-k * sum / cap));
    }

    /** Noticing-bubble size multiplier. */
    public static float bubbleRangeMult() {
        // Example: sum 0.30 gives 1 + 1.5 * (1 - e^-0.2) ≈ 1.27. The result always lies from 0.65
        // up to just under 2.5.
        return reachCurve(reachSum(), 1.0f, 1.5f, 0.65f);
    }

    /** calm_pasture turns uneasy while a living monster is within 40 blocks. */
    private static long calmCheckTick = -1;
    private static boolean calmUneasy = false;
    /**
     * The scan result is memoized per game tick in calmCheckTick and calmUneasy. The early returns
     * leave the memo untouched.
     */
    public static boolean calmPastureUneasy() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return false;
        // Checked before the memo, so taking calm_pasture off gives false at once even if
        // calmUneasy still holds true from an earlier scan.
        if (!isActive("calm_pasture")) return false;
        long now = mc.f_91073_.m_46467_();
        if (now != calmCheckTick) {
            calmCheckTick = now;
            calmUneasy = false;
            // Comparing squared distance against 40 squared (1600) avoids a square root for each
            // entity.
            double near = 40.0 * 40.0;
            // Stops at the first Monster that passes m_6084_() inside range, so the cost is at
            // most one pass over the client world's entities per tick.
            for (Entity e : mc.f_91073_.m_104735_()) {
                if (e instanceof Monster m && m.m_6084_()
                        && mc.f_91074_.m_20280_(m) < near) {
                    calmUneasy = true;
                    break;
                }
            }
        }
        return calmUneasy;
    }

    /** How far out entities are detected for outline/blip purposes. */
    public static float detectionRangeMult() {
        // Returns the bubble value itself, so changing the bubble curve also changes detection
        // range.
        return bubbleRangeMult();
    }

    /** Wireframe reach multiplier — steeper curve and taller cap than the bubble. */
    public static float wireframeReachMult() {
        // Same sum as the bubble on a steeper, taller curve. Sum 0.30 gives 1 + 3.5 * (1 -
        // e^-0.343) ≈ 2.02, against about 1.27 for the bubble. The floor of 0.65 is the same.
        return reachCurve(reachSum(), 4.0f, 3.5f, 0.65f);
    }

    // ------------------------------------------------------------------
    // Brightness
    // ------------------------------------------------------------------
    /** This channel's own brightness contribution (before the max/min merge). */
    private static float channelBrightnessMult(Active a) {
        // Only slit_pupil scales with potency (potency 1 gives 1.5). calm_pasture is the only
        // channel that can return below 1. The underwater checks return 1 when there is no player.
        Minecraft mc = Minecraft.m_91087_();
        return switch (a.channelId()) {
            case "slit_pupil"  -> 1.20f + 0.30f * a.potency();
            case "tide_eye"    -> (mc.f_91074_ != null && mc.f_91074_.m_5842_()) ? 1.3f : 1.0f;
            case "the_old_curse" -> (mc.f_91074_ != null && mc.f_91074_.m_5842_()) ? 1.4f : 1.0f;
            case "calm_pasture" -> calmPastureUneasy() ? 0.8f : 1.0f;
            default            -> 1.0f;
        };
    }

    /** Merges every active channel's contribution: the largest boost times the
     *  strongest dampening. */
    public static float brightnessMult() {
        // Both accumulators start at the neutral 1, so channels returning 1 have no effect. Boosts
        // do not stack: tide_eye (1.3) and the_old_curse (1.4) together underwater give 1.4.
        // Adding an uneasy calm_pasture gives 1.4 * 0.8 = 1.12.
        float up = 1f, down = 1f;
        for (Active a : actives()) {
            float m = channelBrightnessMult(a);
            if (m > up) up = m;
            if (m < down) down = m;
        }
        return up * down;
    }

    // ------------------------------------------------------------------
    // Single-channel effects — each gated on its own channel being worn.
    // ------------------------------------------------------------------

    /** Extra detection-range multiplier for this entity; the best active channel wins. */
    public static float extraDetectionMult(LivingEntity entity, Player player) {
        // best starts at 1, so the result is never below 1, and several matching channels give
        // their maximum, not a product; prey_drive at potency 0.5 on an Animal gives 3.0.
        float best = 1f;
        for (Active a : actives()) {
            float m = switch (a.channelId()) {
                case "prey_drive" -> (entity instanceof Animal)
                        ? 2.5f + a.potency() : 1f;
                case "slit_pupil" -> (entity instanceof Phantom)
                        ? 3.5f + a.potency() : 1f;
                // Counts when the vertical offset exceeds the horizontal (XZ Manhattan) distance.
                case "vertigo" -> {
                    // Example: an entity 6 blocks up and offset 2 in X and 3 in Z gives dh 5 and
                    // counts. Because dh is at least 1, an entity straight overhead needs more
                    // than 1 block of height.
                    double dy = Math.abs(entity.m_20186_() - player.m_20186_());
                    double dh = Math.max(1, Math.abs(entity.m_20185_() - player.m_20185_())
                            + Math.abs(entity.m_20189_() - player.m_20189_()));
                    yield dy > dh ? 2.5f + a.potency() : 1f;
                }
                case "storm_omen" -> (entity instanceof SkeletonHorse)
                        ? 2.5f + a.potency() : 1f;
                default -> 1f;
            };
            if (m > best) best = m;
        }
        return best;
    }

    /**
     * The check passes when the level's reading at the player's block position is 4 or lower. It
     * is false with no player or world, so night_cluster and deep_dark then add no reach.
     */
    private static boolean inDark() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return false;
        return mc.f_91073_.m_46803_(mc.f_91074_.m_20183_()) <= 4;
    }

    /**
     * Needs the world's m_46461_() and the same sky check inOpenSpace uses, applied one block
     * above the player's block position.
     */
    private static boolean inDaylight() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return false;
        return mc.f_91073_.m_46461_()
                && mc.f_91073_.m_45527_(mc.f_91074_.m_20183_().m_7494_());
    }

    /** slit_pupil worn while standing in darkness. */
    public static boolean slitPupilTotalDark() {
        return isActive("slit_pupil") && inDark();
    }

    /**
     * Differs from inDaylight only by dropping the m_46461_() condition.
     */
    private static boolean inOpenSpace() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return false;
        return mc.f_91073_.m_45527_(mc.f_91074_.m_20183_().m_7494_());
    }

    public static boolean paintedWorld() { return isActive("painted_world"); }

    /** Blip-linger multiplier from afterglow's potency; 1.0 without the channel. */
    public static float blipLingerMult() {
        // Potency 0.5 gives 1 + 1.2 * 0.5 = 1.6. A zero or negative potency, or no afterglow,
        // gives 1.
        float p = potency("afterglow");
        return p > 0f ? 1f + 1.2f * p : 1f;
    }

    public static boolean woundSight() { return isActive("wound_sight"); }

    /** HP bar for every entity under wound_sight; for villagers and iron golems
     *  under oath_watch. */
    public static boolean showHpBar(LivingEntity entity) {
        // wound_sight is checked first and covers every entity type. oath_watch alone limits bars
        // to villagers and iron golems.
        if (isActive("wound_sight")) return true;
        return isActive("oath_watch")
                && (entity instanceof Villager
                    || entity instanceof IronGolem);
    }

    // ------------------------------------------------------------------
    // Blip identification — outline color and label per channel. First matching
    // active channel wins.
    // ------------------------------------------------------------------
    /** The winning channel's outline color for this mob, or null = no tint. */
    public static float[] blipTint(LivingEntity entity) {
        // The first active channel returning non-null wins, so a later channel's tint never shows
        // for that entity. Every non-null result is a freshly allocated RGB triple with components
        // from 0 to 1.
        for (Active a : actives()) {
            float[] tint = channelBlipTint(a.channelId(), entity);
            if (tint != null) return tint;
        }
        return null;
    }

    /** One channel's wanted color for this mob right now — from its overlay band or
     *  the entity's own state. */
    private static float[] channelBlipTint(String ch, LivingEntity entity) {
        // The band is fetched for every channel, including ones that never read it. The lookup can
        // still prune an expired entry from that channel's overlay.
        int band = overlayBand(ch, entity.m_19879_());
        return switch (ch) {
            case "the_vigil" -> {
                // the_vigil tints only players and villagers, whatever band the server sent for
                // other entities.
                if (!(entity instanceof Player) && !(entity instanceof Villager)) yield null;
                Minecraft mc = Minecraft.m_91087_();
                // Sleep debt comes from the local player's sanity capability. A missing player or
                // capability counts as 0 and so never triggers false flashes.
                int ownDebt = mc.f_91074_ == null ? 0
                        : mc.f_91074_.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                                .map(sanity -> sanity.getSleepDebt()).orElse(0);
                // t feeds the false-flash test: with own debt of 90 or more, (id * 31 + t / 30) %
                // 13 == 0 switches per 30-tick window. Entity id 2 gives 62, so it flashes red in
                // the window where t / 30 is 3 (t from 90 to 119), and again every 13 windows.
                long t = mc.f_91073_ == null ? 0L : mc.f_91073_.m_46467_();
                // Heavy own sleep debt: occasional false red flashes.
                if (ownDebt >= 90 && (entity.m_19879_() * 31L + t / 30L) % 13L == 0L)
                    yield new float[]{1.0f, 0.05f, 0.05f};
                // The false flash above takes precedence, so a flashing entity shows sleepless red
                // whatever its real band is.
                yield switch (band) {
                    case BAND_TIRED -> new float[]{0.9f, 0.6f, 0.25f};
                    case BAND_SLEEPLESS -> new float[]{1.0f, 0.05f, 0.05f};
                    case BAND_DREAMING -> new float[]{1.0f, 0.85f, 0.45f};
                    default -> null;
                };
            }
            // Tints when the ratio of m_21223_() to m_21233_() is at or below 0.25. It reads
            // entity state only, not the overlay.
            case "wound_sight" -> entity.m_21223_() / entity.m_21233_() <= 0.25f
                    ? new float[]{1.0f, 0.25f, 0.15f} : null;
            case "pack_sense" -> band == 1 ? new float[]{1.0f, 0.8f, 0.3f}
                    : band == 2 ? new float[]{1.0f, 0.5f, 0.1f} : null;
            case "herd_warmth" -> band == 1 ? new float[]{1.0f, 0.5f, 0.75f}
                    : band == 2 ? new float[]{0.95f, 0.72f, 0.55f} : null;
            case "provocation" -> band == 1 ? new float[]{1.0f, 0.55f, 0.0f} : null;
            case "play_dead" -> band == 1 ? new float[]{0.45f, 0.9f, 0.4f} : null;
            // Band 2 is tested first, so any entity the server marks with band 2 gets red.
            // Villagers and iron golems without that band get pale blue.
            case "oath_watch" -> band == 2 ? new float[]{1.0f, 0.15f, 0.1f}
                    : (entity instanceof Villager
                            || entity instanceof IronGolem)
                    ? new float[]{0.6f, 0.9f, 1.0f} : null;
            case "grudge_line" -> band == 1 ? new float[]{1.0f, 0.1f, 0.1f} : null;
            case "fear_scent" -> band == 1 ? new float[]{0.95f, 0.95f, 0.5f}
                    : band == 2 ? new float[]{0.75f, 0.1f, 0.1f} : null;
            case "old_grudge" -> band == 1 ? new float[]{1.0f, 0.6f, 0.2f}
                    : band == 3 ? new float[]{0.85f, 0.1f, 0.2f} : null;
            // Both ids share one branch, but each reads its own overlay map because the band was
            // fetched with its own channel id.
            case "venom_sense", "venom_bead" -> band == 1 ? new float[]{0.5f, 1.0f, 0.3f} : null;
            case "heat_vision" -> entity.m_6060_() ? new float[]{1.0f, 0.45f, 0.15f} : null;
            case "death_sight" -> band == 1 ? new float[]{0.88f, 0.85f, 0.78f} : null;
            case "the_old_curse" -> band == 1 ? new float[]{0.62f, 0.3f, 0.92f} : null;
            // A creeper passing m_32311_() or with m_32310_() above 0 gets yellow. Any other
            // Monster passing m_6117_(), a creeper included, gets orange.
            case "fuse_sense", "threat_pulse" -> {
                if (entity instanceof Creeper c
                        && (c.m_32311_() || c.m_32310_() > 0))
                    yield new float[]{1.0f, 1.0f, 0.2f};
                if (entity.m_6117_() && entity instanceof Monster)
                    yield new float[]{1.0f, 0.6f, 0.1f};
                yield null;
            }
            case "rare_find" -> {
                // Any one of the three conditions marks the entity special. The identical test in
                // channelBlipLabel must be kept in step with this one.
                boolean special = (entity instanceof Creeper cc && cc.m_7090_())
                        || (entity.m_20159_() && entity.m_20202_() instanceof LivingEntity)
                        || entity.m_8077_();
                yield special ? new float[]{1.0f, 0.85f, 0.2f} : null;
            }
            case "storm_omen" -> (entity instanceof SkeletonHorse)
                    ? new float[]{0.85f, 0.95f, 1.0f} : null;
            default -> null;
        };
    }

    /** The winning channel's always-on label for this mob (null = none). Same
     *  priority order as blipTint. */
    public static String blipLabel(LivingEntity entity) {
        // Uses the same first-non-null rule as blipTint, but the two results can come from
        // different channels for the same entity.
        for (Active a : actives()) {
            String label = channelBlipLabel(a.channelId(), entity);
            if (label != null) return label;
        }
        return null;
    }

    /** One channel's label for this mob right now (null = nothing to report). */
    private static String channelBlipLabel(String ch, LivingEntity entity) {
        // Labels carry the game's § formatting codes for color. Overlay-driven cases fetch only
        // their own channel's band.
        return switch (ch) {
            case "armor_read" -> {
                // Sums the armor value of every ArmorItem stack the entity lists. This branch
                // never yields null, so while armor_read is active no channel after it in the
                // active order can label any entity.
                int armor = 0;
                for (ItemStack st : entity.m_6168_()) {
                    if (st.m_41720_() instanceof ArmorItem ai) armor += ai.m_40404_();
                }
                yield armor > 0 ? "§7\ud83d\udee1" + armor : "§8unarmored";
            }
            case "sly_glance" -> {
                // Yields null when the held stack passes m_41619_(); otherwise the label is the
                // stack's name.
                ItemStack held = entity.m_21205_();
                yield !held.m_41619_() ? "§e⚔ " + held.m_41786_().getString() : null;
            }
            case "growing_pain" -> entity.m_6162_() ? "§d⌛ young" : null;
            // Unlike the tint, this label applies to any entity with a vigil band and has no false
            // flashes.
            case "the_vigil" -> switch (overlayBand(ch, entity.m_19879_())) {
                case BAND_TIRED -> "§7fraying";
                case BAND_SLEEPLESS -> "§4unslept";
                case BAND_DREAMING -> "§6dreaming";
                default -> null;
            };
            case "provocation" ->
                    overlayBand(ch, entity.m_19879_()) == 1 ? "§6provoked" : null;
            case "play_dead" ->
                    overlayBand(ch, entity.m_19879_()) == 1 ? "§2feigning" : null;
            case "venom_sense", "venom_bead" ->
                    overlayBand(ch, entity.m_19879_()) == 1 ? "§2poisoned" : null;
            case "grudge_line" ->
                    overlayBand(ch, entity.m_19879_()) == 1 ? "§4hunting you" : null;
            case "old_grudge" ->
                    overlayBand(ch, entity.m_19879_()) == 3 ? "§4never forgiven" : null;
            case "oath_watch" ->
                    overlayBand(ch, entity.m_19879_()) == 2 ? "§4at your people" : null;
            case "fear_scent" -> {
                int b = overlayBand(ch, entity.m_19879_());
                yield b == 1 ? "§efleeing" : b == 2 ? "§4the terror" : null;
            }
            case "pack_sense" -> {
                int b = overlayBand(ch, entity.m_19879_());
                yield b == 1 ? "§6your pack" : b == 2 ? "§cpack prey" : null;
            }
            case "herd_warmth" ->
                    overlayBand(ch, entity.m_19879_()) == 1 ? "§dlove-struck" : null;
            case "lingering_brew" -> {
                int b = overlayBand(ch, entity.m_19879_());
                yield b == 1 ? "§abrew-blessed"
                        : b == 2 ? "§cbrew-cursed" : b == 3 ? "§5brewed, both ways" : null;
            }
            case "the_old_curse" ->
                    overlayBand(ch, entity.m_19879_()) == 1 ? "§5cursed" : null;
            case "death_sight" ->
                    overlayBand(ch, entity.m_19879_()) == 1 ? "§7remains" : null;
            // Yields null for anything but a ZombieVillager; m_34408_() chooses between the two
            // labels.
            case "what_it_was" -> entity instanceof ZombieVillager zv
                    ? (zv.m_34408_() ? "§b✚ curing" : "§3curable") : null;
            case "last_breath" -> {
                // Shown only while m_20146_() is below m_6062_(); at the maximum the label is
                // null.
                if (entity.m_20146_() < entity.m_6062_()) {
                    // Integer division truncates and the max clamps negative values to 0. For
                    // example, 60 of 300 gives 20, which is red because it is at most 25, while
                    // 150 of 300 gives "50%" in aqua.
                    int pct = Math.max(0, 100 * entity.m_20146_() / entity.m_6062_());
                    yield (pct <= 25 ? "§c◌ " : "§b◌ ") + pct + "%";
                }
                yield null;
            }
            case "crossfire" -> {
                // A crossbow in the main hand decides the label on its own. Otherwise "drawing"
                // needs both m_6117_() and a BowItem in the m_21211_() stack.
                ItemStack main = entity.m_21205_();
                if (main.m_41720_() instanceof CrossbowItem)
                    yield CrossbowItem.m_40932_(main)
                            ? "§cloaded" : "§areloading";
                yield entity.m_6117_()
                        && entity.m_21211_().m_41720_()
                        instanceof BowItem ? "§cdrawing" : null;
            }
            case "caravan_chain" -> {
                // Trader types are checked first, so a leashed trader llama reads "trader", never
                // "leashed".
                if (entity instanceof WanderingTrader || entity instanceof TraderLlama) yield "§6trader";
                if (entity instanceof Mob m && m.m_21524_() != null) yield "§7leashed";
                yield null;
            }
            case "rare_find" -> {
                boolean special = (entity instanceof Creeper cc && cc.m_7090_())
                        || (entity.m_20159_() && entity.m_20202_() instanceof LivingEntity)
                        || entity.m_8077_();
                yield special ? "§6prize" : null;
            }
            case "fuse_sense", "threat_pulse" -> {
                if (entity instanceof Creeper cr && (cr.m_32311_() || cr.m_32310_() > 0))
                    yield "§4hissing!";
                yield entity.m_6117_() && entity instanceof Monster
                        ? "§6winding up" : null;
            }
            case "sorcery_gleam" -> {
                // Only a SpellcasterIllager passing m_33736_() is labelled.
                yield entity instanceof SpellcasterIllager sc
                        && sc.m_33736_() ? "§5casting" : null;
            }
            default -> null;
        };
    }

    /** Channels whose reads resolve to blocks, not mobs. */
    private static final Set<String> BLOCK_CUE_CHANNELS = Set.of(
            "miners_hunger", "gold_lust", "truffle_snout", "bloom_compound",
            "stone_itch", "false_face", "heat_vision", "what_it_was",
            "splinter_read", "frost_glare", "under_lava", "sorcery_gleam",
            "last_breath", "bolt_hole", "ice_depth", "warmth_sense",
            "soft_landing", "gait_read", "carrion_calm", "spore_drift",
            "out_of_place", "surface_tread");

    /**
     * Membership only; some members, such as heat_vision, what_it_was, sorcery_gleam and
     * last_breath, also give mob tints or labels.
     */
    public static boolean blockCueActive() {
        for (Active a : actives()) if (BLOCK_CUE_CHANNELS.contains(a.channelId())) return true;
        return false;
    }

    /** Whether soft_landing or gait_read is active. */
    public static boolean mobilityCueActive() {
        return isActive("soft_landing") || isActive("gait_read");
    }

    /** Whether block cues should also consider air blocks: always under bolt_hole,
     *  under last_breath only while the player is underwater. */
    public static boolean cueIncludesAir() {
        // bolt_hole's block branch returns null for any non-air state, so including air is the
        // only way it can yield cues. last_breath also needs a local player.
        Minecraft mc = Minecraft.m_91087_();
        if (isActive("bolt_hole")) return true;
        return isActive("last_breath") && mc.f_91074_ != null && mc.f_91074_.m_5842_();
    }

    // ------------------------------------------------------------------
    // Server-synced block cues.
    // ------------------------------------------------------------------
    private static final List<float[]> SERVER_CUES = new ArrayList<>();
    /**
     * One expiry covers the whole batch; it starts at 0, so before any sync the empty list reads
     * as live only at game time 0 or below.
     */
    private static long serverCuesExpiry = 0;
    /**
     * Kept separate from the cue list and gated again by containerPeek().
     */
    private static String containerPeek = "";

    /** Server → client block cues and container peek; aged out 45 ticks after arrival. */
    public static void acceptBlockCues(List<float[]> cues, String peek) {
        // The incoming list's elements are copied into the shared list, replacing the earlier
        // batch; the float arrays themselves are shared, not cloned. A null list yields no cues.
        SERVER_CUES.clear();
        if (cues != null) SERVER_CUES.addAll(cues);
        containerPeek = peek == null ? "" : peek;
        Minecraft mc = Minecraft.m_91087_();
        // Arrival at game time 2000 sets the expiry to 2045; with no world it becomes 45.
        serverCuesExpiry = (mc.f_91073_ == null ? 0 : mc.f_91073_.m_46467_()) + 45;
    }

    public static List<float[]> serverBlockCues() {
        Minecraft mc = Minecraft.m_91087_();
        // Needs any active channel, not only a block-cue one. The batch stays live through its
        // expiry tick inclusive; with no world the expiry is not checked. The internal list itself
        // is returned.
        if (anyActive() && (mc.f_91073_ == null || mc.f_91073_.m_46467_() <= serverCuesExpiry))
            return SERVER_CUES;
        // Expiry or having no active channel clears the stored batch, so re-equipping before the
        // expiry tick does not bring old cues back.
        if (!SERVER_CUES.isEmpty()) SERVER_CUES.clear();
        return List.of();
    }

    /** saddlebag_peek's read — "" when the channel's off or no server cues are live. */
    public static String containerPeek() {
        // With saddlebag_peek off the answer is "" even while a peek string is stored.
        if (!isActive("saddlebag_peek")) return "";
        // The peek shows only while the cue batch is live and non-empty, so a sync carrying a peek
        // with an empty cue list never shows it.
        return serverBlockCues().isEmpty() ? "" : containerPeek;
    }

    /** Scan radius tracks the most potent active block-reading channel:
     *  base 10 blocks, +50% per potency point, capped at 16. */
    public static double blockCueRange() {
        // Only channels in BLOCK_CUE_CHANNELS count, and non-positive potencies never raise best
        // above 0.
        float best = 0f;
        for (Active a : actives()) {
            if (BLOCK_CUE_CHANNELS.contains(a.channelId()) && a.potency() > best) best = a.potency();
        }
        // Potency 0 or no block channel gives 10, potency 0.6 gives 13, and potency 1.2 or more is
        // capped at 16.
        return Math.min(16.0, 10.0 * (1.0 + 0.5 * best));
    }

    /** Ore tint by Forge ore tag; a generic warm tint for any other ore. */
    private static float[] oreCueColor(BlockState s) {
        // Tests run in order and the first hit wins, so a state in several ore tags takes the
        // earliest color.
        if (s.m_204336_(Tags.Blocks.ORES_DIAMOND)) return new float[]{0.35f, 0.9f, 0.95f};
        if (s.m_204336_(Tags.Blocks.ORES_EMERALD)) return new float[]{0.2f, 0.95f, 0.45f};
        // Besides the gold tag, two specific blocks are also matched here.
        if (s.m_204336_(Tags.Blocks.ORES_GOLD)
                || s.m_60713_(Blocks.f_49998_)
                || s.m_60713_(Blocks.f_50706_)) return new float[]{1.0f, 0.85f, 0.1f};
        if (s.m_204336_(Tags.Blocks.ORES_REDSTONE)) return new float[]{1.0f, 0.2f, 0.15f};
        if (s.m_204336_(Tags.Blocks.ORES_LAPIS)) return new float[]{0.25f, 0.45f, 0.98f};
        if (s.m_204336_(Tags.Blocks.ORES_COPPER)) return new float[]{0.92f, 0.55f, 0.32f};
        if (s.m_204336_(Tags.Blocks.ORES_IRON)) return new float[]{0.88f, 0.78f, 0.66f};
        if (s.m_204336_(Tags.Blocks.ORES_COAL)) return new float[]{0.55f, 0.42f, 0.72f};
        if (s.m_204336_(Tags.Blocks.ORES_QUARTZ)) return new float[]{0.96f, 0.93f, 0.85f};
        if (s.m_204336_(Tags.Blocks.ORES_NETHERITE_SCRAP))
            return new float[]{0.78f, 0.52f, 0.42f};
        // This catch-all runs last, so it colors only ores none of the specific tags above
        // matched. Anything not tagged as an ore gives null.
        if (s.m_204336_(Tags.Blocks.ORES))
            return new float[]{1.0f, 0.76f, 0.29f};
        return null;
    }

    /** One scanned block's cue color from the first active channel that claims it. */
    public static float[] blockCue(BlockState s, Level level, BlockPos pos) {
        // Uses the same first-claim rule as blipTint, so a block two active channels both match
        // shows only the earlier channel's color.
        for (Active a : actives()) {
            float[] cue = channelBlockCue(a.channelId(), s, level, pos);
            if (cue != null) return cue;
        }
        return null;
    }

    /**
     * Most branches test the state alone. bolt_hole, ice_depth, surface_tread and last_breath also
     * read neighbouring states through level. heat_vision and warmth_sense share one branch: a
     * lava fluid comes first, then a fixed set of three blocks, then any state whose lit-style
     * property is present and true.
     */
    private static float[] channelBlockCue(String ch, BlockState s, Level level, BlockPos pos) {
        return switch (ch) {
            // Delegates to oreCueColor, so any tagged ore is claimed.
            case "miners_hunger"  -> oreCueColor(s);
            // Its color equals oreCueColor's gold color, so two gold-matching blocks look alike
            // under either channel.
            case "gold_lust" -> (s.m_60713_(Blocks.f_49995_)
                    || s.m_60713_(Blocks.f_152467_)
                    || s.m_60713_(Blocks.f_49998_)
                    || s.m_60713_(Blocks.f_50074_)
                    || s.m_60713_(Blocks.f_152600_)
                    || s.m_60713_(Blocks.f_50706_)) ? new float[]{1.0f, 0.85f, 0.1f} : null;
            // Only the two listed blocks are matched.
            case "truffle_snout"  -> (s.m_60713_(Blocks.f_271439_)
                    || s.m_60713_(Blocks.f_276445_))
                    ? new float[]{0.95f, 0.7f, 0.45f} : null;
            // Fully grown crops, or beehives with honey level 5 or more.
            case "bloom_compound" -> (s.m_60734_() instanceof CropBlock crop
                    && crop.m_52307_(s))
                    ? new float[]{0.55f, 1.0f, 0.35f}
                    : (s.m_61138_(BeehiveBlock.f_49564_)
                            && s.m_61143_(BeehiveBlock.f_49564_) >= 5)
                            ? new float[]{1.0f, 0.8f, 0.2f} : null;
            // Any InfestedBlock subclass matches, whatever its look.
            case "stone_itch"     -> (s.m_60734_() instanceof InfestedBlock)
                    ? new float[]{0.8f, 0.9f, 0.6f} : null;
            // A fixed set of six blocks shares one pink tint.
            case "false_face" -> (s.m_60713_(Blocks.f_50325_)
                    || s.m_60713_(Blocks.f_50077_)
                    || s.m_60713_(Blocks.f_50085_)
                    || s.m_60713_(Blocks.f_50267_)
                    || s.m_60713_(Blocks.f_50266_)
                    || s.m_60713_(Blocks.f_50165_))
                    ? new float[]{1.0f, 0.35f, 0.75f} : null;
            // Lava, a fixed set of heat blocks, then anything with a lit property set.
            case "heat_vision", "warmth_sense" -> !s.m_60819_().m_76178_() && s.m_60819_().m_205070_(FluidTags.f_13132_)
                    ? new float[]{1.0f, 0.35f, 0.1f}
                    : (s.m_60713_(Blocks.f_50083_)
                            || s.m_60713_(Blocks.f_50084_)
                            || s.m_60713_(Blocks.f_50450_))
                            ? new float[]{1.0f, 0.45f, 0.15f}
                            : (s.m_61138_(BlockStateProperties.f_61443_)
                                    && s.m_61143_(BlockStateProperties.f_61443_))
                            ? new float[]{1.0f, 0.6f, 0.25f} : null;
            // Beds are tested first, then one specific block, then the eleven-block group, each
            // with its own teal shade.
            case "what_it_was"    -> (s.m_60734_() instanceof BedBlock)
                    ? new float[]{0.4f, 0.9f, 0.85f}
                    : (s.m_60713_(Blocks.f_50680_))
                    ? new float[]{0.5f, 0.95f, 0.9f}
                    : (s.m_60713_(Blocks.f_50715_)
                            || s.m_60713_(Blocks.f_50624_)
                            || s.m_60713_(Blocks.f_50618_)
                            || s.m_60713_(Blocks.f_50620_)
                            || s.m_60713_(Blocks.f_50619_)
                            || s.m_60713_(Blocks.f_50621_)
                            || s.m_60713_(Blocks.f_50622_)
                            || s.m_60713_(Blocks.f_50617_)
                            || s.m_60713_(Blocks.f_50625_)
                            || s.m_60713_(Blocks.f_50679_)
                            || s.m_60713_(Blocks.f_50623_))
                    ? new float[]{0.35f, 0.8f, 0.75f}
                    : null;
            // Matches by block class, so every door, trapdoor, fence gate, glass or bars variant
            // counts.
            case "splinter_read"  -> (s.m_60734_() instanceof DoorBlock
                    || s.m_60734_() instanceof TrapDoorBlock
                    || s.m_60734_() instanceof FenceGateBlock
                    || s.m_60734_() instanceof AbstractGlassBlock
                    || s.m_60734_() instanceof IronBarsBlock)
                    ? new float[]{0.85f, 0.7f, 0.4f} : null;
            // One block is tested first and shows white. The four-block group here is the same one
            // ice_depth tests, so whichever of the two channels comes first in the active order
            // claims those blocks.
            case "frost_glare"    -> s.m_60713_(Blocks.f_152499_)
                    ? new float[]{1.0f, 1.0f, 1.0f}
                    : (s.m_60713_(Blocks.f_50126_)
                    || s.m_60713_(Blocks.f_50354_)
                    || s.m_60713_(Blocks.f_50568_)
                    || s.m_60713_(Blocks.f_50449_))
                    ? new float[]{0.6f, 0.85f, 1.0f} : null;
            // A single block type is matched.
            case "under_lava"     -> s.m_60713_(Blocks.f_50722_)
                    ? new float[]{1.0f, 0.55f, 0.55f} : null;
            // Seven fixed blocks share one violet tint.
            case "sorcery_gleam"  -> (s.m_60713_(Blocks.f_50201_)
                    || s.m_60713_(Blocks.f_50078_)
                    || s.m_60713_(Blocks.f_244299_)
                    || s.m_60713_(Blocks.f_50255_)
                    || s.m_60713_(Blocks.f_50273_)
                    || s.m_60713_(Blocks.f_50724_)
                    || s.m_60713_(Blocks.f_50258_))
                    ? new float[]{0.8f, 0.5f, 1.0f} : null;
            // Air with solid, occluding blocks directly above and below.
            case "bolt_hole" -> !s.m_60795_() ? null
                    : (!level.m_8055_(pos.m_7494_()).m_60795_()
                            && level.m_8055_(pos.m_7494_()).m_60815_()
                            && !level.m_8055_(pos.m_7495_()).m_60795_()
                            && level.m_8055_(pos.m_7495_()).m_60815_())
                            ? new float[]{0.55f, 0.85f, 0.55f} : null;
            // Ice is tinted deep blue when water lies one and three blocks below it.
            case "ice_depth" -> (s.m_60713_(Blocks.f_50126_)
                    || s.m_60713_(Blocks.f_50354_)
                    || s.m_60713_(Blocks.f_50568_)
                    || s.m_60713_(Blocks.f_50449_))
                    ? (level.m_8055_(pos.m_7495_()).m_60819_().m_205070_(FluidTags.f_13131_)
                                && level.m_8055_(pos.m_6625_(3)).m_60819_().m_205070_(FluidTags.f_13131_)
                                ? new float[]{0.25f, 0.45f, 0.95f} : new float[]{0.7f, 0.9f, 1.0f})
                    : null;
            // Seven fixed blocks share one pale tint.
            case "carrion_calm" -> (s.m_60713_(Blocks.f_50453_)
                    || s.m_60713_(Blocks.f_50135_)
                    || s.m_60713_(Blocks.f_50136_)
                    || s.m_60713_(Blocks.f_50310_)
                    || s.m_60713_(Blocks.f_50311_)
                    || s.m_60713_(Blocks.f_50312_)
                    || s.m_60713_(Blocks.f_50313_))
                    ? new float[]{0.85f, 0.82f, 0.68f} : null;
            // Fourteen fixed blocks share one violet tint.
            case "spore_drift" -> (s.m_60713_(Blocks.f_50195_)
                    || s.m_60713_(Blocks.f_50073_)
                    || s.m_60713_(Blocks.f_50072_)
                    || s.m_60713_(Blocks.f_50181_)
                    || s.m_60713_(Blocks.f_50180_)
                    || s.m_60713_(Blocks.f_50182_)
                    || s.m_60713_(Blocks.f_50700_)
                    || s.m_60713_(Blocks.f_50691_)
                    || s.m_60713_(Blocks.f_50699_)
                    || s.m_60713_(Blocks.f_50690_)
                    || s.m_60713_(Blocks.f_50200_)
                    || s.m_60713_(Blocks.f_50451_)
                    || s.m_60713_(Blocks.f_50692_)
                    || s.m_60713_(Blocks.f_50701_)) ? new float[]{0.78f, 0.55f, 0.88f} : null;
            // Two block tags plus ten fixed blocks share one amber tint.
            case "out_of_place" -> (s.m_204336_(BlockTags.f_13090_)
                    || s.m_204336_(BlockTags.f_13034_)
                    || s.m_60713_(Blocks.f_50081_)
                    || s.m_60713_(Blocks.f_50082_)
                    || s.m_60713_(Blocks.f_50139_)
                    || s.m_60713_(Blocks.f_50140_)
                    || s.m_60713_(Blocks.f_50681_)
                    || s.m_60713_(Blocks.f_50682_)
                    || s.m_60713_(Blocks.f_50091_)
                    || s.m_60713_(Blocks.f_50094_)
                    || s.m_60713_(Blocks.f_50155_)
                    || s.m_60713_(Blocks.f_50616_))
                    ? new float[]{0.95f, 0.72f, 0.35f} : null;
            // Solid, fluid-free blocks with lava beside them and air above.
            case "surface_tread" -> {
                // Checks air state and fluid before any neighbour is read, so air, water and lava
                // blocks are never claimed.
                if (!s.m_60795_() && s.m_60819_().m_76178_()) {
                    // Only the four sides are read for lava; lava above or below the block does
                    // not count.
                    boolean besideLava = level.m_8055_(pos.m_122012_()).m_60819_().m_205070_(FluidTags.f_13132_)
                            || level.m_8055_(pos.m_122019_()).m_60819_().m_205070_(FluidTags.f_13132_)
                            || level.m_8055_(pos.m_122029_()).m_60819_().m_205070_(FluidTags.f_13132_)
                            || level.m_8055_(pos.m_122024_()).m_60819_().m_205070_(FluidTags.f_13132_);
                    // Lava beside the block is not enough: the block above must also be air.
                    yield besideLava && level.m_8055_(pos.m_7494_()).m_60795_()
                            ? new float[]{0.45f, 0.95f, 0.65f} : null;
                }
                yield null;
            }
            // Underwater only: air pockets touching water below or at any side.
            case "last_breath" -> {
                // Non-air states give null before any neighbour is read.
                if (!s.m_60795_()) yield null;
                Minecraft mc = Minecraft.m_91087_();
                // Needs the local player to pass the underwater check, then water below or on any
                // of the four sides; water above the air block is not checked.
                yield mc.f_91074_ != null && mc.f_91074_.m_5842_()
                        && (level.m_8055_(pos.m_7495_()).m_60819_().m_205070_(FluidTags.f_13131_)
                                || level.m_8055_(pos.m_122012_()).m_60819_().m_205070_(FluidTags.f_13131_)
                                || level.m_8055_(pos.m_122019_()).m_60819_().m_205070_(FluidTags.f_13131_)
                                || level.m_8055_(pos.m_122029_()).m_60819_().m_205070_(FluidTags.f_13131_)
                                || level.m_8055_(pos.m_122024_()).m_60819_().m_205070_(FluidTags.f_13131_))
                        ? new float[]{0.7f, 0.95f, 1.0f} : null;
            }
            // Channels outside these cases, soft_landing and gait_read among them, claim no block
            // here.
            default -> null;
        };
    }
}
