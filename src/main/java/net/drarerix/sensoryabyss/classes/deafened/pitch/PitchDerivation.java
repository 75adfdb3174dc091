package net.drarerix.sensoryabyss.classes.deafened.pitch;

/**
 * Derives resonant pitches from data the game already carries: blocks by their sound family,
 * hardness and blast resistance; bodies by their volume and max health.
 */
public final class PitchDerivation {

    /** The pitch of something that has none. */
    public static final int UNTUNED = -1;

    private PitchDerivation() {}

    // ── The matter-family bands ──────────────────────────────────────────────────────────────────

    /** Soft, muffling matter — wool, snow, slime. */
    public static final int P_VERY_LOW = 2;
    /** Loose ground & growth. */
    public static final int P_LOW = 7;
    /** Wood & worked growth. */
    public static final int P_LOW_MID = 15;
    /** Common stone — the world's default register. */
    public static final int P_MID = 18;
    /** Dense stone — basalt / blackstone / deepslate / tuff. */
    public static final int P_MID_HIGH = 22;
    /** Worked metal. */
    public static final int P_HIGH = 27;
    /** The brittle — glass, crystal, ice. */
    public static final int P_VERY_HIGH = 31;
    /** Netherite and ancient debris. */
    public static final int P_EXTREME = 34;

    // ── Blocks ──────────────────────────────────────────────────────────

    /**
     * The resonant pitch of a block by its sound family, or {@link #UNTUNED} for a block with negative
     * hardness (unbreakable). Without a family match, hardness picks the base; {@link #stiffness} then
     * offsets it by blast resistance and hardness.
     *
     * @param soundKey the block's sound key (whose path carries the family)
     * @param hardness the block's destroy speed
     * @param resistance the block's blast resistance
     */
    public static int ofMatter(String soundKey, float hardness, float resistance) {
        // Negative hardness, which is how unbreakable blocks are marked, is checked before any
        // family lookup.
        if (hardness < 0.0f) return UNTUNED;   // bedrock & friends strike nothing
        Integer base = baseFor(soundKey);
        if (base == null) {
            // Without a family match: hardness 3 or more gives 22, hardness 1 or more gives 18,
            // and anything softer gives 7.
            base = hardness >= 3.0f ? P_MID_HIGH : hardness >= 1.0f ? P_MID : P_LOW;
        }
        // The sum can leave the spectrum. For example, 34 plus a stiffness of 17 is 51, and only
        // clamp brings it back into range.
        return PitchSpectrum.clamp(base + stiffness(hardness, resistance));
    }

    /**
     * The toughness offset: the more blast resistant (or, failing that, harder) a block is, the higher
     * it is pushed; instant-break blocks drop one step.
     */
    static int stiffness(float hardness, float resistance) {
        int adjust = 0;
        // The first tier that matches wins. Hardness 40 or more alone reaches the top tier,
        // whatever the resistance.
        if (resistance >= 1000f || hardness >= 40f) adjust = 17;
        else if (resistance >= 100f) adjust = 6;
        else if (resistance >= 15f)  adjust = 3;
        else if (hardness >= 10f)    adjust = 3;
        else if (hardness >= 3f)     adjust = 1;
        // This is applied after the tier, so a block with hardness 0 and resistance 15 nets +2,
        // and a block with hardness 0 and resistance 0 nets -1.
        if (hardness <= 0.2f) adjust -= 1;       // instant-break tier is never stiff
        return adjust;
    }

    /**
     * The family a sound key matches, by substring; the first match wins. {@code null} means the
     * hardness fallback picks the height.
     */
    static Integer baseFor(String soundKey) {
        // The narrow families are checked first. For example, "nether_brick" matches MID_HIGH (22)
        // before "brick" in MID could claim it.
        if (matches(soundKey, EXTREME)) return P_EXTREME;
        if (matches(soundKey, VERY_HIGH)) return P_VERY_HIGH;
        if (matches(soundKey, HIGH)) return P_HIGH;
        if (matches(soundKey, MID_HIGH)) return P_MID_HIGH;
        if (matches(soundKey, VERY_LOW)) return P_VERY_LOW;
        if (soundKey != null && soundKey.contains("packed_mud")) return P_MID;
        if (soundKey != null && soundKey.contains("cave_vines")) return P_LOW_MID;
        if (matches(soundKey, LOW)) return P_LOW;
        if (matches(soundKey, LOW_MID)) return P_LOW_MID;
        if (matches(soundKey, MID))  return P_MID;
        return null;
    }

    private static boolean matches(String sound, String[] keys) {
        // A null or empty key never matches, which sends the block to the hardness fallback.
        if (sound == null || sound.isEmpty()) return false;
        for (String k : keys) if (sound.contains(k)) return true;
        return false;
    }

    // ── Bodies ──────────────────────────────────────────────────────────

    /**
     * The pitch of a body by its volume and max health: the larger and tougher, the lower, from 27
     * for the smallest down to 0.
     */
    public static int ofBody(double volume, float maxHealth) {
        // These floors keep both logarithms finite. With hp at its floor of 1, the health term is
        // 0.
        double v = Math.max(0.001, volume);
        float hp = Math.max(1.0f, maxHealth);
        double mass = Math.log(v + 1.0) + Math.log(hp);
        // A mass of 1.5 or less gives pitch 27, and 8 or more gives 0. For example, volume 0.5 and
        // health 20 give a mass of about 3.40, t of about 0.29, and pitch 19.
        double t = (mass - 1.5) / 6.5;
        t = Math.max(0.0, Math.min(1.0, t));
        return PitchSpectrum.clamp((int) Math.round(27.0 - t * 27.0));
    }

    /** The pitch of a projectile. */
    public static int ofProjectile() {
        return PitchSpectrum.clamp(P_VERY_HIGH);
    }

    /** A short description of what sounds in the region of {@code absolute}. */
    public static String describeRegion(int absolute) {
        // UNTUNED is tested before clamp, which would otherwise pull -1 into the range.
        if (absolute == UNTUNED) return "untuned";
        int a = PitchSpectrum.clamp(absolute);
        if (a <= 3) return "the deep — bosses, the massive";
        if (a <= 8) return "loose ground, soft growth, big bodies";
        if (a <= 15) return "wood, worked growth, ordinary bodies";
        if (a <= 21) return "common stone — the centre of the world";
        if (a <= 26) return "dense stone, the things that ring";
        if (a <= 30) return "worked metal";
        if (a <= 33) return "the brittle — glass, crystal, ice";
        return "the extreme — netherite, obsidian";
    }

    static final String[] VERY_LOW = {
            "wool", "carpet", "cloth", "snow", "slime", "web", "moss", "sponge", "honey", "cake", "powder_snow", "hanging_sign"    };
    /** Loose ground & growth. */
    static final String[] LOW = {
            "sand", "gravel", "mud", "soul_sand", "soul_soil", "dirt", "grass", "rooted_dirt", "clay", "leaves",
            "azalea", "vine", "lichen", "petals", "sculk", "hay", "nylium", "fungus", "roots", "sprouts", "shroom", "wart", "frogspawn", "spore", "flower", "lily", "crop" , "farmland"
    };
    static final String[] LOW_MID = {
            "wood", "bamboo", "ladder", "scaffolding", "stem", "cherry", "mangrove", "berry", "dripleaf", "cave_vines", "bone_block"
    };
    static final String[] MID = {
            "stone", "brick", "tile", "terracotta", "sandstone", "netherrack", "packed_mud", "polished", "grindstone", "candle", "froglight"
    };
    /** Dense stone. */
    static final String[] MID_HIGH = {
            "deepslate", "basalt", "blackstone", "tuff", "calcite", "dripstone", "nether_brick", "gilded_blackstone", "lodestone", "smithing"
    };
    static final String[] HIGH = {
            "metal", "copper", "iron", "chain", "anvil", "bell", "gold"
    };
    /** The brittle. */
    static final String[] VERY_HIGH = {
            "glass", "amethyst", "ice", "glowstone", "chorus"
    };
    static final String[] EXTREME = {
            "netherite", "ancient_debris"
    };

}
