/*
 * Holds the catalog of Apex trials, each tied either to a mutation or to a body part, and answers
 * lookups over it. The reload listener parses every JSON file under apex_trials into a fresh map
 * and swaps it in. encode writes the current catalog to a buffer, and read followed by apply
 * rebuilds the same catalog on the receiving side. clear, apply, encode and the reload swap hold
 * the map's lock, while the query methods read the map directly.
 */
package net.drarerix.sensoryabyss.classes.apex;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.classes.subclasses.taste.CorpseEaterSubclass;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Data-driven trial catalog (`apex_trials` JSON files), synced to clients via
 * encode/read. Trials without a `part` must name a known {@link ApexMutation},
 * otherwise they are skipped.
 */
public final class ApexTrialRegistry {
    private ApexTrialRegistry() {}

    /**
     * partIndex is -1 for a mutation trial and a BodyPart ordinal for a part trial; grounds marks
     * trials that lockedFor and noteTrials leave out.
     */
    public record TrialDef(String id, String mutationId, int partIndex, ApexTrials.Objective objective,
                           String condition, String entityFilter, int count, int timeLimitTicks,
                           String description, boolean grounds) {
        public boolean isPartTrial() { return partIndex >= 0; }
    }

    /**
     * Insertion order follows load order, so forMutation and forPart return the first match in
     * that order, and the list methods keep it.
     */
    private static final Map<String, TrialDef> TRIALS = new LinkedHashMap<>();

    public static TrialDef get(String id) { return TRIALS.get(id); }
    public static List<TrialDef> all() { return List.copyOf(TRIALS.values()); }

    /** Mutation trials whose mutation is not yet unlocked. */
    public static List<TrialDef> lockedFor(Set<String> unlockedMutations) {
        List<TrialDef> out = new ArrayList<>();
        for (TrialDef t : TRIALS.values()) {
            // For example, with only "pounce" unlocked, a Pounce trial is left out and a Rend
            // trial is returned.
            if (!t.isPartTrial() && !t.grounds()
                    && !unlockedMutations.contains(t.mutationId)) out.add(t);
        }
        return out;
    }

    /** Every mutation trial, locked or unlocked; part and grounds trials excluded. */
    public static List<TrialDef> noteTrials() {
        List<TrialDef> out = new ArrayList<>();
        for (TrialDef t : TRIALS.values()) {
            if (!t.isPartTrial() && !t.grounds()) out.add(t);
        }
        return out;
    }

    public static TrialDef forMutation(String mutationId) {
        for (TrialDef t : TRIALS.values()) {
            if (!t.isPartTrial() && t.mutationId.equals(mutationId)) return t;
        }
        return null;
    }

    public static TrialDef forPart(int partIndex) {
        // Mutation trials carry -1, so a call with -1 returns the first mutation trial rather than
        // null.
        for (TrialDef t : TRIALS.values()) if (t.partIndex() == partIndex) return t;
        return null;
    }

    public static void clear() {
        synchronized (TRIALS) { TRIALS.clear(); }
    }

    public static void encode(FriendlyByteBuf buf) {
        List<TrialDef> defs;
        // Copies the values under the lock, so the buffer is written from a stable list without
        // holding the lock.
        synchronized (TRIALS) { defs = new ArrayList<>(TRIALS.values()); }
        buf.m_130130_(defs.size());
        for (TrialDef t : defs) {
            buf.m_130070_(t.id());
            buf.m_130070_(t.mutationId());
            buf.m_130130_(t.partIndex());
            // The objective is sent as its enum name and read restores it with valueOf, so both
            // sides need the same Objective constants, or reading throws.
            buf.m_130070_(t.objective().name());
            buf.m_130070_(t.condition());
            buf.m_130070_(t.entityFilter());
            buf.m_130130_(t.count());
            buf.m_130130_(t.timeLimitTicks());
            buf.m_130070_(t.description());
            buf.writeBoolean(t.grounds());
        }
    }

    public static List<TrialDef> read(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<TrialDef> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Java evaluates constructor arguments left to right, so these reads take the fields
            // in exactly the order encode wrote them.
            out.add(new TrialDef(buf.m_130277_(), buf.m_130277_(), buf.m_130242_(),
                    ApexTrials.Objective.valueOf(buf.m_130277_()), buf.m_130277_(), buf.m_130277_(),
                    buf.m_130242_(), buf.m_130242_(), buf.m_130277_(), buf.readBoolean()));
        }
        return out;
    }

    /**
     * Replaces the whole catalog, for example with the list from read; when an id repeats, the
     * last definition is kept.
     */
    public static void apply(List<TrialDef> defs) {
        synchronized (TRIALS) {
            TRIALS.clear();
            for (TrialDef t : defs) TRIALS.put(t.id(), t);
        }
    }

    public static SimpleJsonResourceReloadListener listener() {
        return new SimpleJsonResourceReloadListener(new Gson(), "apex_trials") {
            @Override
            protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager rm, ProfilerFiller profiler) {
                // Parsing into a separate map means a broken file drops only itself, and the live
                // catalog changes in one locked step at the end.
                Map<String, TrialDef> parsed = new LinkedHashMap<>();
                for (Map.Entry<ResourceLocation, JsonElement> e : files.entrySet()) {
                    String id = e.getKey().m_135815_();
                    try {
                        JsonObject o = e.getValue().getAsJsonObject();
                        String mutation = o.has("mutation") ? o.get("mutation").getAsString() : "";
                        int partIndex = -1;
                        // A part name is upper-cased and matched to BodyPart, so "claws" gives
                        // CLAWS; an unknown name throws and the file is skipped as malformed. Part
                        // trials bypass the mutation check.
                        if (o.has("part")) {
                            partIndex = CorpseEaterSubclass.BodyPart
                                    .valueOf(o.get("part").getAsString().toUpperCase(Locale.ROOT)).ordinal();
                        } else if (ApexMutation.byId(mutation) == null) {
                            SensoryAbyss.LOGGER.warn("apex_trials/{}: unknown mutation '{}', skipped", id, mutation);
                            continue;
                        }
                        // The objective is required: when it is missing, o.get returns null and
                        // the call throws, which skips the file. count defaults to 1, the time
                        // limit to 6000 ticks (five minutes), and grounds to false.
                        parsed.put(id, new TrialDef(id, mutation, partIndex,
                                ApexTrials.Objective.valueOf(o.get("objective").getAsString()),
                                o.has("condition") ? o.get("condition").getAsString() : "",
                                o.has("entity") ? o.get("entity").getAsString() : "",
                                o.has("count") ? o.get("count").getAsInt() : 1,
                                o.has("time_limit_ticks") ? o.get("time_limit_ticks").getAsInt() : 6000,
                                o.has("description") ? o.get("description").getAsString() : "",
                                o.has("grounds") && o.get("grounds").getAsBoolean()));
                    } catch (Exception ex) {
                        SensoryAbyss.LOGGER.warn("apex_trials/{}: malformed ({}), skipped", id, ex.toString());
                    }
                }
                synchronized (TRIALS) {
                    TRIALS.clear();
                    TRIALS.putAll(parsed);
                }
                SensoryAbyss.LOGGER.info("Loaded {} Apex Predator trials", TRIALS.size());
            }
        };
    }
}
