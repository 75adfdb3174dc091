package net.drarerix.sensoryabyss.magic.ritual;

// ─────────────────────────────────────────────────────────────────────────────
//  Theme definitions
//
//  Each sense has three colour stops (deep → mid → bright) all sharing
//  similar hue/saturation so the gradient reads as a single colour family.
// ─────────────────────────────────────────────────────────────────────────────

public enum RitualTheme {
    /**
     * The arguments are deep, mid, bright, accent, each with a top byte of 0xFF. The accent is not
     * always the lightest stop.
     */
    SIGHT(0xFF2A1E06, 0xFF8A6418,0xFFE0B83C, 0xFFFFF0C0), // dark umber → antique gold → bright gold
    SOUND(0xFF12062A, 0xFF4A1C90,0xFF8A3CE0, 0xFF5040D0), // dark purple → royal purple → bright violet
    SMELL(0xFF0A1404, 0xFF3A600E,0xFF6EA018, 0xFFB6D830), // blackish olive → moss green → fresh green
    TOUCH(0xFF06182E, 0xFF1E5E94,0xFF3A9AD8, 0xFFAEE2F4), // dark navy → steel blue → sky blue
    TASTE(0xFF120202, 0xFF5E0808,0xFFA01414, 0xFFE63030), // blackish red → blood red → crimson
    GRIMOIRE(0xFF0A0414, 0xFF360C6E,0xFF7A24C8, 0xFF3828C0), // deep violet → medium violet → bright arcane violet
    ENCHANT(0xFF0C1620, 0xFF2E5E84,0xFF5A9AC0, 0xFFB6E0F0), // dark slate → steel blue → pale sky blue
    REFORGE(0xFF160803, 0xFF8A3C0E,0xFFD06A1A, 0xFFFFB030), // charred brown → burnt sienna → hot orange
    CLEANSE(0xFF08200E, 0xFF1A7A3A,0xFF34B85E, 0xFF9AE8B0), // deep forest → emerald → pale mint
    LABYRINTH(0xFF04040A, 0xFF241850,0xFF4A2E96, 0xFF6A50C0), // void black → dark indigo → amethyst
    UNCURSE(0xFF1A0206, 0xFF5E0818,0xFFA01430, 0xFFE63050), // dark wine → crimson → rose red
    EYE_EXTRACTION(0xFF14100A, 0xFF6E5A20,0xFFC0A040, 0xFFF0E0A0); // obsidian brown → old gold → pale gold

    /** Darkest tone. */
    public final int deep;
    /** Mid tone. */
    public final int mid;
    /** Brightest tone. */
    public final int bright;
    /** Accent tone. */
    public final int accent;

    RitualTheme(int deep, int mid, int bright, int accent) {
        this.deep = deep;
        this.mid = mid;
        this.bright = bright;
        this.accent = accent;
    }

    /**
     * Cached so that each lookup doesn't copy a fresh values() array.
     */
    private static final RitualTheme[] VALUES = values();

    public static RitualTheme byOrdinal(int i) {
        // Out-of-range ordinals fall back to GRIMOIRE instead of throwing. Reordering the
        // constants changes which theme a stored ordinal resolves to.
        return i >= 0 && i < VALUES.length ? VALUES[i] : GRIMOIRE;
    }

    /** The sense school a rite belongs to, in the order of the first five themes. */
    public enum School {
        SIGHT, SOUND, SMELL, TOUCH, TASTE;

        private static final School[] VALUES = values();

        /** Out-of-range ordinals read as SIGHT, as an unknown school string does in bySchool. */
        public static School byOrdinal(int i) {
            return i >= 0 && i < VALUES.length ? VALUES[i] : SIGHT;
        }
    }

    // ── Resolution ────────────────────────────────────────────────────────────

    public static RitualTheme forRitual(RitualManager.ActiveRitual r) {
        // SPELL_LEARNING, CLASS_CHANGE and ENCHANTING resolve to a school colour;
        // the other ritual types use their own fixed themes.
        return switch (r.definition.type()) {
            case SPELL_LEARNING  -> bySchool(RitualVisualManager.getSpellSchool(r));
            case CLASS_CHANGE    -> bySchool(RitualVisualManager.getTargetClassSchool(r));
            // Enchant outcomes without a recognised school use the GRIMOIRE palette.
            case ENCHANTING      -> { String s = enchantSchool(r); yield s != null ? bySchool(s) : GRIMOIRE; }
            case GRIMOIRE_CRAFTING, MASTERY_CRAFTING -> GRIMOIRE;
            case REFORGING       -> REFORGE;
            case CLEANSING       -> CLEANSE;
            case LABYRINTH_GATE  -> LABYRINTH;
            case UNCURSE         -> UNCURSE;
            case EYE_EXTRACTION  -> EYE_EXTRACTION;
            // Minion binding shares the TASTE palette rather than having its own.
            case MINION_BINDING  -> TASTE;
        };
    }

    /**
     * Any other non-null string, including "sight", maps to SIGHT.
     */
    private static RitualTheme bySchool(String school) {
        return switch (school) {
            case "sound" -> SOUND;
            case "smell" -> SMELL;
            case "touch" -> TOUCH;
            case "taste" -> TASTE;
            default      -> SIGHT;
        };
    }

    private static String enchantSchool(RitualManager.ActiveRitual r) {
        if (r.definition.outcomeData() instanceof String s) {
            // Every "_advanced" occurrence is removed, so "touch_advanced" resolves to "touch".
            // Non-String outcome data or an unknown key yields null.
            String key = s.replace("_advanced", "");
            return switch (key) {
                case "sight","sound","smell","touch","taste" -> key;
                default -> null;
            };
        }
        return null;
    }
}
