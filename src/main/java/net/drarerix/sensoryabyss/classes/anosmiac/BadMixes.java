/*
 * Maps an unordered pair of string keys to a MixDef bundle of aura, passive bonus, on-hit and
 * self-cost values. Two static blocks build the tables at class load. The first builds a template
 * for every unordered family pair. The second registers hand-set signature recipes keyed by pairs
 * of the effect key strings declared below. Both blocks also index each MixDef by id in one shared
 * map. resolve tries the signature table with an order-independent key, then falls back to the
 * template for the two keys' families; potencyKey, canonicalPotencyKey, byKey and foldPotency
 * layer stored "a|b" strings and id lookups on top of it, and describe renders a MixDef as a
 * coloured one-line strengths/weaknesses string.
 */
package net.drarerix.sensoryabyss.classes.anosmiac;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.init.ModEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;

/**
 * <b>Bad Mixes: the combinatorial effect space.</b>
 *
 * <p>Two mixable keys collide into a {@link MixDef} potency package: a signature recipe
 * where one is designed, otherwise a family-pair template ({@link ScarFamily}). Pure data
 * plus pure algorithms.</p>
 */
public final class BadMixes {

    /**
     * Holds only static tables and functions, so instances are blocked.
     */
    private BadMixes() {}

    /** A potency package: sustained aura, on-hit payload, and self-cost — a tradeoff, not upside. */
    public static final class MixDef {
        /**
         * Used as the key in the shared BY_ID map; byId, potencyKey and canonicalPotencyKey all
         * resolve to it, so it is the handle that stored keys turn into.
         */
        public final String id;
        public final String display;

        /* Aura emitted about the bearer. */
        public Supplier<MobEffect> auraEffect;
        /**
         * Amplifier paired with auraEffect; 0 is the base level, as most recipes set, while Fugue
         * and Doomtouch set 1.
         */
        public int auraAmp;
        /**
         * Starts at 4.0 for every mix; Plaguemind, Delirium, Living Miasma, Fugue and Doomtouch
         * raise it to 5.0.
         */
        public float auraRadius = 4.0f;
        /**
         * Numeric traits left at 0 count as absent: describe lists a trait only when its value is
         * above 0.
         */
        public float auraDamagePerSec;
        public boolean spreadToxins;
        public boolean spreadSensory;

        /* Passive number bonuses the bearer has. */
        public float lifestealOnHit; // heals this fraction of dealt damage
        /**
         * Only matters alongside lifestealOnHit; in describe it appends "(hunger-fed)" to the
         * lifesteal phrase.
         */
        public boolean lifestealScalesHunger;
        public float moveSpeed; // +fraction
        public float attackSpeed; // +fraction
        public float attackDamage; // +fraction
        public float attackKnockback;
        public float kbResist; // 0..1
        public float takenReduction; // fraction of incoming harm removed

        /* On-hit payload and reactions to being hit. */
        public Supplier<MobEffect> onHitEffect;
        public boolean onHitArmorShred;
        public boolean onHitMaxHpShred;
        public boolean attackersFrostbitten;
        public boolean attackersPoisoned;
        public boolean blinkOnHurt;
        public boolean drawAggro;

        /* Self-cost. */
        public float selfDotPerSec;
        /**
         * The con fields are reductions written as positive fractions; describe prints them with a
         * minus sign, e.g. 0.25 as "-25%".
         */
        public float conMoveSpeed;
        public float conAttackDamage;
        public float conAttackSpeed;
        public float conMiningSpeed;
        public Supplier<MobEffect> selfEffect;
        /**
         * Amplifier for selfEffect; Juggernaut and Glacial set 1, the rest leave 0.
         */
        public int selfEffectAmp;
        public boolean disorientPulses;
        public float hungerDrainPerSec;
        public float airDrainPerSec;
        public boolean healCapSelf;
        public boolean bleedWhenHit;
        /**
         * Stored as a fraction like the other numbers, e.g. Doomtouch sets 0.15, but describe
         * shows only the word "fumbling" without the value.
         */
        public float selfFumbleChance;
        public boolean highlyVisible;

        /**
         * Sets just the id and display name; every other field starts at its Java default (0,
         * false, null) except auraRadius, and the builders below then set only the traits a recipe
         * has.
         */
        MixDef(String id, String display) {
            this.id = id;
            this.display = display;
        }
    }

    private static MixDef mix(String id, String display) {
        return new MixDef(id, display);
    }

    /** Shared store: both the template lookup and the signature table land here (keyed by mix id). */
    private static final Map<String, MixDef> BY_ID = new HashMap<>();

    /* ------------------------------------------------------------------ */
    /*  Family-pair template table (unordered combos)                      */
    /* ------------------------------------------------------------------ */

    private static String famKey(ScarFamily a, ScarFamily b) {
        // Joins the enum names with a bar; callers pass the lower ordinal first, as template and
        // the static loop do, so (A, B) and (B, A) share one key.
        return a.name() + "|" + b.name();
    }

    /**
     * Keyed by famKey with the lower-ordinal family first.
     */
    private static final Map<String, MixDef> TEMPLATES = new HashMap<>();
    /** Concrete family pair per template id (generic lookup: {@link #templateFamilies}). */
    private static final Map<String, ScarFamily[]> TEMPLATE_FAMILIES = new HashMap<>();

    static {
        // Static blocks run in textual order, so this loop relies on BY_ID, TEMPLATES and
        // TEMPLATE_FAMILIES being declared above it; moving it earlier would write into null maps.
        for (ScarFamily a : ScarFamily.values()) {
            for (ScarFamily b : ScarFamily.values()) {
                // Keeps only a <= b by ordinal, so each unordered pair, a family with itself
                // included, is built once; with n families this gives n(n+1)/2 entries, e.g. 6 for
                // 3 families.
                if (a.ordinal() <= b.ordinal()) {
                    MixDef m = buildTemplate(a, b);
                    TEMPLATES.put(famKey(a, b), m);
                    BY_ID.put(m.id, m);
                    TEMPLATE_FAMILIES.put(m.id, new ScarFamily[] { a, b });
                }
            }
        }
    }

    /** Template for a (possibly equal) family pair. */
    public static MixDef template(ScarFamily a, ScarFamily b) {
        // A null family means the key has none; resolve relies on this to return null for such
        // keys.
        if (a == null || b == null) return null;
        // Ordering by ordinal makes template(X, Y) and template(Y, X) hit the same key; equal
        // families give lo == hi.
        ScarFamily lo = a.ordinal() <= b.ordinal() ? a : b;
        ScarFamily hi = a.ordinal() <= b.ordinal() ? b : a;
        // The static loop filled every unordered pair, so two non-null families always find a
        // MixDef here.
        return TEMPLATES.get(famKey(lo, hi));
    }

    /**
     * Called only from the static loop with a.ordinal() <= b.ordinal(), so each test below matches
     * just that one ordering of its two families; a pair matched by no test gets Delirium.
     */
    private static MixDef buildTemplate(ScarFamily a, ScarFamily b) {
        // Toxin+Toxin: Virulence.
        if (a == ScarFamily.TOXIN && b == ScarFamily.TOXIN) {
            MixDef m = mix("virulence", "Virulence");
            m.spreadToxins = true;
            m.lifestealOnHit = 0.10f;
            m.auraDamagePerSec = 0.5f;
            m.selfDotPerSec = 0.4f;
            return m;
        }
        // Toxin+Kinetic: Corruptrush — speed at the cost of damage.
        if (a == ScarFamily.TOXIN && b == ScarFamily.KINETIC) {
            MixDef m = mix("corruptrush", "Corruptrush");
            m.moveSpeed = 0.25f;
            m.attackSpeed = 0.15f;
            m.conAttackDamage = 0.25f;
            return m;
        }
        // Toxin+Sensory: Plaguemind.
        if (a == ScarFamily.TOXIN && b == ScarFamily.SENSORY) {
            MixDef m = mix("plaguemind", "Plaguemind");
            m.spreadToxins = true;
            m.auraRadius = 5.0f;
            m.disorientPulses = true;
            return m;
        }
        // Kinetic+Kinetic: Overload — hits hard, moves slower.
        if (a == ScarFamily.KINETIC && b == ScarFamily.KINETIC) {
            MixDef m = mix("overload", "Overload");
            m.attackDamage = 0.30f;
            m.conMoveSpeed = 0.25f;
            return m;
        }
        // Sensory+Kinetic: Trance.
        if (a == ScarFamily.SENSORY && b == ScarFamily.KINETIC) {
            MixDef m = mix("trance", "Trance");
            m.attackSpeed = 0.30f;
            m.disorientPulses = true;
            return m;
        }
        // Any remaining pair: Delirium.
        MixDef m = mix("delirium", "Delirium");
        m.spreadSensory = true;
        m.auraRadius = 5.0f;
        // The Supplier defers reading the MobEffects field until get() is called, for instance in
        // describe's effectName.
        m.selfEffect = () -> MobEffects.f_19604_;
        m.disorientPulses = true;
        return m;
    }

    /* ------------------------------------------------------------------ */
    /*  Signatures: the hand-tuned recipe palette                          */
    /* ------------------------------------------------------------------ */

    private static String pairKey(String a, String b) {
        // Orders the two keys with String.compareTo so the result is order-independent; e.g.
        // (WITHER, POISON) and (POISON, WITHER) both give
        // "effect.minecraft.poison|effect.minecraft.wither".
        return a.compareTo(b) <= 0 ? a + "|" + b : b + "|" + a;
    }

    /**
     * Keyed by pairKey of two effect key strings.
     */
    private static final Map<String, MixDef> SIGNATURES = new HashMap<>();

    /** Signature pair per signature id (generic lookup: {@link #signaturePair}). */
    private static final Map<String, String[]> SIGNATURE_PAIR = new HashMap<>();

    /**
     * Registers one recipe under its sorted pair key, indexes it by id in the shared BY_ID, and
     * keeps the pair as given; a later call with the same pair or id replaces the earlier entry.
     */
    private static void sig(String keyA, String keyB, MixDef def) {
        SIGNATURES.put(pairKey(keyA, keyB), def);
        BY_ID.put(def.id, def);
        // Stored in call order, not sorted, e.g. grave_rot keeps {NECROSIS, WITHER}.
        SIGNATURE_PAIR.put(def.id, new String[] { keyA, keyB });
    }

    /**
     * Signature lookups match these exact strings, so resolve finds a signature only when callers
     * pass keys spelled the same way.
     */
    private static final String POISON = "effect.minecraft.poison";
    private static final String WITHER = "effect.minecraft.wither";
    private static final String SLOW = "effect.minecraft.slowness";
    private static final String WEAK = "effect.minecraft.weakness";
    private static final String FATIGUE = "effect.minecraft.mining_fatigue";
    private static final String HUNGER = "effect.minecraft.hunger";
    private static final String BLIND = "effect.minecraft.blindness";
    private static final String UNLUCK = "effect.minecraft.unluck";

    private static final String NECROSIS = "effect.sensoryabyss.necrosis";
    private static final String CORROSION = "effect.sensoryabyss.corrosion";
    private static final String BLIGHT = "effect.sensoryabyss.blightblood";
    private static final String BLEED = "effect.sensoryabyss.bleeding";
    private static final String FEVER = "effect.sensoryabyss.fever";
    private static final String MIASMA = "effect.sensoryabyss.miasma_lung";
    private static final String SPORE = "effect.sensoryabyss.sporebloom";
    private static final String DEAF = "effect.sensoryabyss.deafened";
    private static final String VOIDT = "effect.sensoryabyss.void_touched";
    private static final String RESON = "effect.sensoryabyss.resonating";
    private static final String SCENT = "effect.sensoryabyss.scent_marked";
    private static final String FROST = "effect.sensoryabyss.frostbite";

    static {
        // One local m is reused for every recipe; each mix() call makes a fresh object, so later
        // assignments never touch a recipe already registered.
        MixDef m = mix("necrotic_plague", "Necrotic Plague");
        m.auraEffect = () -> MobEffects.f_19615_;
        m.auraAmp = 0;
        m.spreadToxins = true;
        m.auraDamagePerSec = 0.6f;
        m.selfDotPerSec = 0.6f;
        sig(POISON, WITHER, m);

        m = mix("grave_rot", "Grave Rot");
        m.onHitMaxHpShred = true;
        m.lifestealOnHit = 0.15f;
        m.healCapSelf = true;
        sig(NECROSIS, WITHER, m);

        m = mix("caustic_blood", "Caustic Blood");
        m.onHitArmorShred = true;
        m.onHitEffect = () -> MobEffects.f_19614_;
        m.selfDotPerSec = 0.5f;
        sig(CORROSION, POISON, m);

        m = mix("venom_font", "Venom Font");
        m.attackersPoisoned = true;
        m.onHitEffect = () -> MobEffects.f_19614_;
        m.bleedWhenHit = true;
        sig(BLIGHT, POISON, m);

        m = mix("septic_wound", "Septic Wound");
        // The lambda calls ModEffects.BLEEDING.get() only when the supplier is read, not while
        // this block runs.
        m.onHitEffect = () -> ModEffects.BLEEDING.get();
        m.attackersPoisoned = true;
        m.bleedWhenHit = true;
        sig(BLEED, POISON, m);

        m = mix("venom_creep", "Venom Creep");
        m.moveSpeed = 0.30f;
        m.conAttackDamage = 0.25f;
        sig(POISON, SLOW, m);

        m = mix("cannibal_hunger", "Cannibal Hunger");
        m.lifestealOnHit = 0.20f;
        m.lifestealScalesHunger = true;
        m.hungerDrainPerSec = 0.6f;
        sig(HUNGER, POISON, m);

        m = mix("feverish_frenzy", "Feverish Frenzy");
        m.attackSpeed = 0.40f;
        m.disorientPulses = true;
        sig(FEVER, SLOW, m);

        m = mix("delirium_ward", "Delirium Ward");
        m.takenReduction = 0.25f;
        m.attackSpeed = 0.10f;
        m.disorientPulses = true;
        sig(FEVER, WEAK, m);

        m = mix("choking_cloud", "Choking Cloud");
        m.auraEffect = () -> MobEffects.f_19614_;
        m.auraAmp = 0;
        m.auraDamagePerSec = 0.6f;
        m.airDrainPerSec = 8.0f;
        sig(MIASMA, POISON, m);

        m = mix("spore_plague", "Spore Plague");
        m.auraEffect = () -> ModEffects.SPOREBLOOM.get();
        m.auraAmp = 0;
        m.spreadToxins = true;
        m.selfDotPerSec = 0.3f;
        sig(SPORE, POISON, m);

        m = mix("living_miasma", "Living Miasma");
        m.auraEffect = () -> MobEffects.f_19610_;
        m.auraAmp = 0;
        m.auraRadius = 5.0f;
        m.spreadSensory = true;
        m.selfEffect = () -> MobEffects.f_216964_;
        sig(SPORE, MIASMA, m);

        m = mix("blind_terror", "Blind Terror");
        m.auraEffect = () -> MobEffects.f_19610_;
        m.auraAmp = 0;
        m.spreadSensory = true;
        m.disorientPulses = true;
        sig(BLIND, FEVER, m);

        m = mix("sensory_void", "Sensory Void");
        m.auraEffect = () -> ModEffects.DEAFENED.get();
        m.auraAmp = 0;
        m.spreadSensory = true;
        m.selfEffect = () -> MobEffects.f_216964_;
        sig(DEAF, BLIND, m);

        m = mix("entropy", "Entropy");
        m.auraDamagePerSec = 1.0f;
        m.blinkOnHurt = true;
        m.selfDotPerSec = 0.8f;
        sig(VOIDT, WITHER, m);

        m = mix("fugue", "Fugue");
        m.auraEffect = () -> MobEffects.f_19613_;
        m.auraAmp = 1;
        m.auraRadius = 5.0f;
        m.disorientPulses = true;
        sig(RESON, FEVER, m);

        m = mix("pheromone_bloom", "Pheromone Bloom");
        m.drawAggro = true;
        m.auraEffect = () -> ModEffects.SPOREBLOOM.get();
        m.auraAmp = 0;
        m.highlyVisible = true;
        sig(SCENT, SPORE, m);

        m = mix("juggernaut", "Juggernaut");
        // 1.0 is the top of kbResist's 0..1 range.
        m.kbResist = 1.0f;
        m.takenReduction = 0.30f;
        m.selfEffect = () -> MobEffects.f_19597_;
        m.selfEffectAmp = 1;
        m.conAttackDamage = 0.20f;
        sig(WEAK, SLOW, m);

        m = mix("deadweight", "Deadweight");
        m.attackKnockback = 2.0f;
        m.conMiningSpeed = 0.50f;
        m.conAttackDamage = 0.30f;
        sig(FATIGUE, WEAK, m);

        m = mix("glacial", "Glacial");
        m.kbResist = 1.0f;
        m.attackersFrostbitten = true;
        m.selfEffect = () -> MobEffects.f_19597_;
        m.selfEffectAmp = 1;
        sig(FROST, SLOW, m);

        m = mix("doomtouch", "Doomtouch");
        m.auraEffect = () -> MobEffects.f_19590_;
        m.auraAmp = 1;
        m.auraRadius = 5.0f;
        m.onHitEffect = () -> MobEffects.f_19613_;
        m.selfFumbleChance = 0.15f;
        sig(UNLUCK, WITHER, m);
    }

    /* ------------------------------------------------------------------ */
    /*  Resolution: signature first, else by family template               */
    /* ------------------------------------------------------------------ */

    /** The potency package for a pair of mixable keys: signature first, else family template. */
    public static MixDef resolve(String keyA, String keyB) {
        // Equal keys never mix, so (X, X) returns null before any lookup; a null key does too.
        if (keyA == null || keyB == null || keyA.equals(keyB)) return null;
        // A signature takes precedence: a pair with a recipe never reaches the template, even when
        // both keys have families.
        MixDef signature = SIGNATURES.get(pairKey(keyA, keyB));
        if (signature != null) return signature;
        // If either key has no family, template returns null, so such a pair without a signature
        // yields null.
        return template(ScarClassification.familyOf(keyA), ScarClassification.familyOf(keyB));
    }

    /** True when the pair has a hand-tuned signature recipe. */
    public static boolean hasSignature(String keyA, String keyB) {
        // Keys must be non-null, since pairKey calls compareTo on them without a guard; equal keys
        // look up "x|x", which no recipe above registers.
        return SIGNATURES.containsKey(pairKey(keyA, keyB));
    }

    /**
     * The potency key component for a pair: the signature id, else the template id.
     */
    public static String potencyKey(String keyA, String keyB) {
        // Null exactly where resolve is: a null or repeated key, or a familyless key with no
        // signature.
        MixDef def = resolve(keyA, keyB);
        return def != null ? def.id : null;
    }

    /** Lookup by potency key (id) — signature or template. */
    public static MixDef byId(String mixId) {
        // Null is handled before the map lookup; ids from both tables are found because both write
        // into BY_ID.
        return mixId == null ? null : BY_ID.get(mixId);
    }

    /* ------------------------------------------------------------------ */
    /*  Generic potency-key API                                            */
    /* ------------------------------------------------------------------ */

    /** True when the id names one of the designed signature recipes. */
    public static boolean isSignatureId(String mixId) {
        // Template ids never enter SIGNATURE_PAIR, so e.g. "overload" gives false and "fugue"
        // true.
        return SIGNATURE_PAIR.containsKey(mixId);
    }

    /** The two member keys of a signature recipe id; null for templates/unknown ids. */
    public static String[] signaturePair(String mixId) {
        String[] pair = SIGNATURE_PAIR.get(mixId);
        // Returns a copy, so callers can't change the stored pair; members come in the order given
        // to sig.
        return pair == null ? null : pair.clone();
    }

    /** The unordered family pair a template id was built for; null for signatures/unknown ids. */
    public static ScarFamily[] templateFamilies(String mixId) {
        ScarFamily[] fams = TEMPLATE_FAMILIES.get(mixId);
        // Returns a copy; the lower-ordinal family comes first.
        return fams == null ? null : fams.clone();
    }

    /**
     * Canonical potency id for a stored mix key: "idA|idB" fuses are resolved through
     * {@link #potencyKey}; single keys must already be a known mix id.
     * Null for empty/unknown input.
     */
    public static String canonicalPotencyKey(String storedKey) {
        // Both null and "" give null.
        if (storedKey == null || storedKey.isEmpty()) return null;
        int bar = storedKey.indexOf('|');
        // A key without a bar must already be a registered id such as "entropy"; a bare effect key
        // is rejected.
        if (bar < 0) return BY_ID.containsKey(storedKey) ? storedKey : null;
        // Splits at the first bar, e.g. "effect.minecraft.wither|effect.minecraft.poison" resolves
        // to "necrotic_plague"; anything after that bar, further bars included, becomes the second
        // key.
        return potencyKey(storedKey.substring(0, bar), storedKey.substring(bar + 1));
    }

    /** Lookup by stored potency key (fuse id or single raw key) — signature or template. */
    public static MixDef byKey(String storedKey) {
        // Null or unknown keys reach byId as null and come back null.
        return byId(canonicalPotencyKey(storedKey));
    }

    /**
     * Folds per-stored-key potencies ("idA|idB" fuses and single raw keys) to canonical
     * potency id, summing potencies of the same id and capping the total at 1.
     * Unknown keys are dropped. Insertion-ordered for display.
     */
    public static Map<String, Float> foldPotency(Map<String, Float> raw) {
        // LinkedHashMap keeps the order in which each canonical id was first seen.
        Map<String, Float> out = new LinkedHashMap<>();
        // Null input gives an empty map, not null.
        if (raw == null) return out;
        for (Map.Entry<String, Float> e : raw.entrySet()) {
            String id = canonicalPotencyKey(e.getKey());
            // Skips keys that canonicalise to null and entries whose potency is null.
            if (id == null || e.getValue() == null) continue;
            // Different stored keys can fold to one id, e.g. a fuse and its own id; merge then
            // adds them with a cap, so 0.7 then 0.5 gives min(1, 1.2) = 1.
            out.merge(id, e.getValue(), (x, y) -> Math.min(1f, x + y));
        }
        return out;
    }

    /* ------------------------------------------------------------------ */
    /*  Display description                                                */
    /* ------------------------------------------------------------------ */

    private static String pct(float f) {
        // Rounds to a whole percent: 0.25f gives "25%", 0.15f gives "15%".
        return Math.round(f * 100f) + "%";
    }

    /**
     * Any Exception from the supplier or the name lookup yields "?", so describe still builds its
     * line when an effect can't be read.
     */
    private static String effectName(Supplier<MobEffect> effect) {
        try {
            // Reads the effect, then turns the component returned by m_19482_ into a String with
            // getString().
            return effect.get().m_19482_().getString();
        } catch (Exception e) {
            return "?";
        }
    }

    /** One-line strengths/weaknesses list for a potency package. */
    public static String describe(MixDef d) {
        // Null gives an empty string.
        if (d == null) return "";
        // A trait adds its phrase only when its flag is true, its supplier non-null or its number
        // above 0.
        List<String> pro = new ArrayList<>();
        if (d.auraEffect != null) pro.add("aura of " + effectName(d.auraEffect));
        if (d.auraDamagePerSec > 0) pro.add("searing aura");
        if (d.spreadToxins) pro.add("spreads your toxins");
        if (d.spreadSensory) pro.add("spreads your delirium");
        // e.g. Cannibal Hunger gives "lifesteal 20% (hunger-fed)".
        if (d.lifestealOnHit > 0) pro.add("lifesteal " + pct(d.lifestealOnHit) + (d.lifestealScalesHunger ? " (hunger-fed)" : ""));
        if (d.moveSpeed > 0) pro.add("+" + pct(d.moveSpeed) + " speed");
        if (d.attackSpeed > 0) pro.add("+" + pct(d.attackSpeed) + " attack speed");
        if (d.attackDamage > 0) pro.add("+" + pct(d.attackDamage) + " damage");
        if (d.attackKnockback > 0) pro.add("heavy blows");
        if (d.kbResist > 0) pro.add("immovable");
        if (d.takenReduction > 0) pro.add("-" + pct(d.takenReduction) + " taken");
        if (d.onHitEffect != null) pro.add("hits inflict " + effectName(d.onHitEffect));
        if (d.onHitArmorShred) pro.add("hits corrode armor");
        if (d.onHitMaxHpShred) pro.add("hits tear max HP");
        if (d.attackersFrostbitten) pro.add("chills attackers");
        if (d.attackersPoisoned) pro.add("poisons attackers");
        if (d.blinkOnHurt) pro.add("phases when hurt");
        if (d.drawAggro) pro.add("draws every eye");

        // Costs go into a separate list so they can be shown after the strengths in another
        // colour.
        List<String> con = new ArrayList<>();
        if (d.selfDotPerSec > 0) con.add("self-rot");
        if (d.conMoveSpeed > 0) con.add("-" + pct(d.conMoveSpeed) + " speed");
        if (d.conAttackDamage > 0) con.add("-" + pct(d.conAttackDamage) + " damage");
        if (d.conAttackSpeed > 0) con.add("-" + pct(d.conAttackSpeed) + " attack speed");
        if (d.conMiningSpeed > 0) con.add("slow hands");
        if (d.selfEffect != null) con.add("you carry " + effectName(d.selfEffect));
        if (d.disorientPulses) con.add("disorienting");
        if (d.hungerDrainPerSec > 0) con.add("burns hunger");
        if (d.airDrainPerSec > 0) con.add("steals breath");
        if (d.healCapSelf) con.add("healing halved");
        if (d.bleedWhenHit) con.add("bleeds when struck");
        if (d.selfFumbleChance > 0) con.add("fumbling");
        if (d.highlyVisible) con.add("glowing");

        StringBuilder sb = new StringBuilder("\u00a72").append(String.join(" \u00b7 ", pro));
        // The slash and costs are added only when some cost exists; e.g. Overload renders "§2+30%
        // damage §8/ §4-25% speed".
        if (!con.isEmpty()) {
            sb.append(" \u00a78/ \u00a74").append(String.join(" \u00b7 ", con));
        }
        return sb.toString();
    }

    /* ------------------------------------------------------------------ */
    /*  Eligibility                                                        */
    /* ------------------------------------------------------------------ */

    /** Environmental damage keys. */
    public static final String[] ENV_KEYS = {
            "sensoryabyss:env_fire",
            "sensoryabyss:env_lava",
            "sensoryabyss:env_drown",
            "sensoryabyss:env_freeze",
            "sensoryabyss:env_hunger"
    };

    /** True when the key may travel inside a fuse: eligible and assigned to a family. */
    public static boolean isMixable(String canonicalKey) {
        // isEligible is checked first; a key that passes it but has no family is still rejected.
        if (!ScarClassification.isEligible(canonicalKey)) return false;
        return ScarClassification.familyOf(canonicalKey) != null;
    }
}
