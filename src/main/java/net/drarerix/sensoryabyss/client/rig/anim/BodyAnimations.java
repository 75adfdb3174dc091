/*
 * Loads JSON animation files from the body_animations folder into one static map, either when the
 * resource system invokes m_5787_ or on demand through reloadNow, which lists and reads the files
 * itself and then hands them to the same m_5787_. Each file goes through parse, which takes
 * length, blend, priority and fades from the file or else from its AnimationKind, reads groups,
 * tracks and events, and sorts events and keyframes by tick. The kind's Lifespan check runs on a
 * first-pass animation, and its findings are logged and stored in the animation actually kept. The
 * static get, ids and count read the map that m_5787_ clears and refills.
 */
package net.drarerix.sensoryabyss.client.rig.anim;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.model.player.BodyPart;
import net.drarerix.sensoryabyss.client.rig.BlendMode;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.InactiveProfiler;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The loaded set of animations, keyed by resource id.
 *
 * <p>Reloading rebuilds the map rather than patching it, so an animation whose file was deleted stops existing.
 */
@OnlyIn(Dist.CLIENT)
public final class BodyAnimations extends SimpleJsonResourceReloadListener {

    /**
     * FOLDER is both the directory handed to the listener and the prefix reloadNow cuts from each
     * file path.
     */
    public static final String FOLDER = "body_animations";
    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Static, so every instance, including the throwaway one built in reloadNow, fills the same
     * map that get, ids and count read.
     */
    private static final Map<ResourceLocation, BodyAnimation> LOADED = new HashMap<>();

    public BodyAnimations() {
        super(GSON, FOLDER);
    }

    /**
     * Returns null for an id that is not loaded, which includes a file that failed to read or
     * parse.
     */
    @Nullable
    public static BodyAnimation get(ResourceLocation id) { return LOADED.get(id); }

    /**
     * Returns a copy, so a caller can iterate it while a reload clears and refills the map.
     */
    public static Set<ResourceLocation> ids() { return Set.copyOf(LOADED.keySet()); }

    public static int count() { return LOADED.size(); }

    /**
     * Reloads the animation set immediately from {@code rm}.
     *
     * @return how many animations are now loaded
     */
    public static int reloadNow(ResourceManager rm) {
        // the same listing a resource reload does, done directly so it can run on demand; the folder prefix and the
        // trailing .json are cut off to get the animation id
        Map<ResourceLocation, com.google.gson.JsonElement> files = new HashMap<>();
        // The cut removes prefix.length() characters from the front and five from the end, so
        // "body_animations/combat/slash.json" becomes "combat/slash" in the file's own namespace.
        String prefix = FOLDER + "/";
        for (Map.Entry<ResourceLocation, Resource> e
                : rm.m_214159_(FOLDER, loc -> loc.m_135815_().endsWith(".json")).entrySet()) {
            ResourceLocation file = e.getKey();
            String path = file.m_135815_();
            String trimmed = path.substring(prefix.length(), path.length() - ".json".length());
            // The reader is closed even when Gson throws, and a failure here only skips this file;
            // it never reaches m_5787_ and is not counted there as failed.
            try (java.io.Reader reader = e.getValue().m_215508_()) {
                files.put(new ResourceLocation(file.m_135827_(), trimmed),
                        GSON.fromJson(reader, com.google.gson.JsonElement.class));
            } catch (Exception ex) {
                SensoryAbyss.LOGGER.error("[BodyAnim] could not read '{}': {}", file, ex.getMessage());
            }
        }
        // apply() rebuilds LOADED from scratch, so calling it directly here is safe
        new BodyAnimations().m_5787_(files, rm, net.minecraft.util.profiling.InactiveProfiler.f_18554_);
        // The count is taken after the rebuild, so it excludes files that failed in either reading
        // or parsing.
        return LOADED.size();
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager rm, ProfilerFiller profiler) {
        // The map is cleared before anything is parsed, so a reload in which every file fails
        // leaves nothing loaded rather than keeping the previous set.
        LOADED.clear();

        int failed = 0;
        for (Map.Entry<ResourceLocation, JsonElement> file : files.entrySet()) {
            try {
                // getAsJsonObject throws for a file whose top level is not an object; that lands
                // in the catch below and counts as a failure.
                BodyAnimation anim = parse(file.getKey(), file.getValue().getAsJsonObject());
                LOADED.put(file.getKey(), anim);
            } catch (Exception e) {
                failed++;
                // one bad file loses that file and nothing else
                SensoryAbyss.LOGGER.error("[BodyAnim] could not load '{}': {}", file.getKey(), e.getMessage());
            }
        }

        // The failed and flagged parts of the summary are appended only when nonzero, so a clean
        // load logs just the count.
        long flagged = LOADED.values().stream()
                .filter(BodyAnimation::hasBadTiming).count();
        SensoryAbyss.LOGGER.info("[BodyAnim] loaded {} body animation(s){}{}",
                LOADED.size(),
                failed > 0 ? ", " + failed + " failed" : "",
                flagged > 0 ? ", " + flagged + " with timing that will not read - see the warnings above, and /saanim info" : "");
    }

    private static BodyAnimation parse(ResourceLocation id, JsonObject root) {
        // Length defaults to 20 ticks when absent; zero or a negative value throws, and the whole
        // file fails to load.
        int length = root.has("length") ? root.get("length").getAsInt() : 20;
        if (length <= 0) throw new IllegalArgumentException("length must be at least 1 tick");
        boolean loop = root.has("loop") && root.get("loop").getAsBoolean();

        String kindName = root.has("kind") ? root.get("kind").getAsString() : null;
        if (!AnimationKind.isKnown(kindName)) {
            // a misspelt kind falls back to gesture; say so rather than letting it happen silently
            SensoryAbyss.LOGGER.warn("[BodyAnim] {}: unknown kind '{}' - treating it as a gesture. "
                    + "Known kinds: idle, locomotion, gesture, combat, reaction, healing, execution, cinematic.", id, kindName);
        }
        AnimationKind kind = AnimationKind.byName(kindName);

        // Any blend string other than ADDITIVE, compared case-insensitively, gives OVERRIDE
        // without a warning: "additive" becomes ADDITIVE, "mix" becomes OVERRIDE.
        BlendMode blend = kind.blend();
        if (root.has("blend")) {
            String raw = root.get("blend").getAsString().toUpperCase(Locale.ROOT);
            blend = "ADDITIVE".equals(raw) ? BlendMode.ADDITIVE : BlendMode.OVERRIDE;
        }

        // Fades are clamped to zero when the animation is built below; priority is passed through
        // unclamped, so negative values stay.
        int priority = root.has("priority") ? root.get("priority").getAsInt() : kind.priority();
        int fadeIn = root.has("fade_in") ? root.get("fade_in").getAsInt() : kind.fadeInTicks();
        int fadeOut = root.has("fade_out") ? root.get("fade_out").getAsInt() : kind.fadeOutTicks();

        List<BodyAnimation.Group> groups = new ArrayList<>();
        if (root.has("groups")) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("groups").entrySet()) {
                // Underscore keys and non-object values are skipped, so notes can sit beside the
                // real groups.
                if (isComment(e.getKey(), e.getValue())) continue;
                groups.add(parseGroup(id, e.getKey(), e.getValue().getAsJsonObject()));
            }
        }

        Map<String, BodyAnimation.Track> tracks = new HashMap<>();
        if (root.has("tracks")) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("tracks").entrySet()) {
                if (isComment(e.getKey(), e.getValue())) continue;
                String name = e.getKey();
                // Groups are parsed before tracks because this lookup depends on them; a track
                // that matches neither a group nor a BodyPart only logs info and is still kept.
                boolean isGroup = groups.stream().anyMatch(g -> g.name().equals(name));
                if (!isGroup && BodyPart.byName(name) == null) {
                    SensoryAbyss.LOGGER.info("[BodyAnim] {}: track '{}' is not a group and not a player part - "
                            + "fine if it is for a creature, otherwise run /saparts.", id, name);
                }
                BodyAnimation.Track track = parseTrack(id, name, e.getValue().getAsJsonObject());
                // A track whose Track reports it as empty is dropped rather than stored.
                if (!track.isEmpty()) tracks.put(name, track);
            }
        }

        List<BodyAnimation.Event> events = new ArrayList<>();
        if (root.has("events")) {
            for (JsonElement raw : root.getAsJsonArray("events")) {
                JsonObject o = raw.getAsJsonObject();
                // t defaults to 0 and a negative every becomes 0, but "id" is required, so an
                // event without it throws and fails the file.
                int at = o.has("t") ? o.get("t").getAsInt() : 0;
                int every = o.has("every") ? o.get("every").getAsInt() : 0;
                ResourceLocation eid = new ResourceLocation(o.get("id").getAsString());
                events.add(new BodyAnimation.Event(at, eid, Math.max(0, every)));
            }
            // Sorting by tick lets Lifespan compare each event with its neighbour; List.sort is
            // stable, so events on the same tick keep their file order.
            events.sort(java.util.Comparator.comparingInt(BodyAnimation.Event::tick));
        }

        // This first build carries no findings and exists only to be checked; BodyAnimation takes
        // its findings in the constructor, so the kept animation is rebuilt below with the same
        // values.
        BodyAnimation anim = new BodyAnimation(id, kind, length, loop, blend, priority,
                Math.max(0, fadeIn), Math.max(0, fadeOut), groups, tracks, events, List.of());

        // check the timing against the kind's lifespan and keep the findings with the animation
        List<Lifespan.Finding> findings = kind.lifespan().check(anim);
        for (Lifespan.Finding f : findings) {
            // BAD findings are logged as warnings and every other severity as info; all of them
            // are stored with the animation.
            if (f.severity() == Lifespan.Severity.BAD) {
                SensoryAbyss.LOGGER.warn("[BodyAnim] {} TIMING: {}", id, f.message());
            } else {
                SensoryAbyss.LOGGER.info("[BodyAnim] {} timing: {}", id, f.message());
            }
        }
        return new BodyAnimation(id, kind, length, loop, blend, priority,
                Math.max(0, fadeIn), Math.max(0, fadeOut), groups, tracks, events, List.copyOf(findings));
    }

    /** Keys beginning with an underscore, and entries that are not objects, are documentation. */
    private static boolean isComment(String key, JsonElement value) {
        // For example "_note": {...} and "speed": 5 are both skipped without a warning.
        return key.startsWith("_") || !value.isJsonObject();
    }

    private static BodyAnimation.Group parseGroup(ResourceLocation id, String name, JsonObject o) {
        // A pivot array needs at least two entries; the third is optional and defaults to 0, and
        // with no pivot all three are 0.
        float px = 0, py = 0, pz = 0;
        if (o.has("pivot")) {
            JsonArray p = o.getAsJsonArray("pivot");
            px = p.get(0).getAsFloat();
            py = p.get(1).getAsFloat();
            pz = p.size() > 2 ? p.get(2).getAsFloat() : 0f;
        }
        List<String> parts = new ArrayList<>();
        if (o.has("parts")) {
            for (JsonElement raw : o.getAsJsonArray("parts")) {
                // Part names are stored as given and not checked against known parts here.
                parts.add(raw.getAsString());
            }
        }
        return new BodyAnimation.Group(name, px, py, pz, parts);
    }

    private static BodyAnimation.Track parseTrack(ResourceLocation id, String name, JsonObject o) {
        // Only the rot channel is passed degrees=true, so pos and scale keep their values as
        // written.
        return new BodyAnimation.Track(
                parseChannel(id, name, "pos", o, false),
                parseChannel(id, name, "rot", o, true),
                parseChannel(id, name, "scale", o, false)
        );
    }

    /** Returns null for a channel with no keyframes rather than storing an empty one that must be checked everywhere. */
    @Nullable
    private static BodyAnimation.Channel parseChannel(ResourceLocation id, String track, String key,
                                                      JsonObject o, boolean degrees) {
        // A missing key gives null, and so does a present but empty array, through the isEmpty
        // check below.
        if (!o.has(key)) return null;
        List<BodyAnimation.Key> keys = new ArrayList<>();
        for (JsonElement raw : o.getAsJsonArray(key)) {
            JsonObject k = raw.getAsJsonObject();
            // If "v" is present it needs at least one entry; y and z default to 0, and a key with
            // no "v" holds all zeros.
            float at = k.has("t") ? k.get("t").getAsFloat() : 0f;
            float x = 0, y = 0, z = 0;
            if (k.has("v")) {
                JsonArray v = k.getAsJsonArray("v");
                x = v.get(0).getAsFloat();
                y = v.size() > 1 ? v.get(1).getAsFloat() : 0f;
                z = v.size() > 2 ? v.get(2).getAsFloat() : 0f;
            }
            if (degrees) {
                // For example 90 degrees times π/180 gives about 1.5708 radians.
                float toRad = (float) Math.PI / 180f;
                x *= toRad;
                y *= toRad;
                z *= toRad;
            }
            // An absent ease is null, which Easing treats as known and maps to LINEAR, so only a
            // misspelt name warns before falling back.
            String easeName = k.has("ease") ? k.get("ease").getAsString() : null;
            if (!net.drarerix.sensoryabyss.client.rig.anim.Easing.isKnown(easeName)) {
                SensoryAbyss.LOGGER.warn("[BodyAnim] {}: track '{}' channel '{}' uses unknown ease '{}' - falling back to linear.",
                        id, track, key, easeName);
            }
            Easing ease = Easing.byName(easeName);
            keys.add(new BodyAnimation.Key(at, x, y, z, ease));
        }
        if (keys.isEmpty()) return null;
        // Keys are sorted by tick, so keys written out of order still run forward in time.
        keys.sort(java.util.Comparator.comparingDouble(BodyAnimation.Key::tick));
        return new BodyAnimation.Channel(List.copyOf(keys));
    }
}
