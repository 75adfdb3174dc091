package net.drarerix.sensoryabyss.client.hud;

/**
 * Enumeration of every adjustable HUD panel in SensoryAbyss.
 * Each entry provides its own default anchor and inset so it starts
 * positioned correctly before the player touches anything.
 * Preview sizes are the 1.0-scale bounding box used for layout and
 * footprint calculations.
 */
public enum HudElement {

    // ── Core plates ─────────────────────────────────────────────────
    MANA_BAR       ("mana_bar",        "Mana Plate",          Anchor.BOTTOM_RIGHT,  6,   6,  80, 120, 0.75f),
    /**
     * Centre anchors add insetX to the centred x, so a negative insetX moves the element left and
     * a positive one moves it right.
     */
    DETECTION_HUD  ("detection_hud",   "Detection Indicators",(Anchor.TOP_CENTER),    0,  40, 96,  64, 0.75f),
    /**
     * Mid anchors add insetY to the centred y, so -70 lifts the plate above centre. At 854x480
     * with fit 1 the footprint height is round(88 × 0.75) = 66, giving (480 - 66) / 2 - 70 = 137.
     */
    SOUND_HUD      ("sound_hud",       "Sound Plate",         Anchor.MID_RIGHT,      6, -70,113,  88, 0.75f),
    CLASS_MECHANIC ("class_mechanic",  "Mastery Plate",       Anchor.TOP_LEFT,       6, 220,190, 158, 0.75f),
    RESONANCE_BAR  ("resonance_bar",   "Resonance Bar",       Anchor.BOTTOM_CENTER,  0, 200,175,  26, 0.75f),
    // Stacks one frame per party member; orientation is user-toggleable.
    PARTY_HUD      ("party_hud",        "Party HUD",           Anchor.TOP_LEFT,        6,   6,140, 148, 0.75f, true, Orientation.HORIZONTAL),
    SPELL_COOLDOWN ("spell_cooldown",  "Spell / Overclock",   Anchor.BOTTOM_RIGHT,  72,   6, 70, 120, 0.75f),
    SPIRIT_LIGHT   ("spirit_light",    "Spirit Light Mode",   Anchor.MID_RIGHT,       6, -120, 18, 18, 1.00f),
    // Orientation is user-toggleable via the layout screen.
    ABILITY_BAR    ("ability_bar",    "Ability Bar",         Anchor.BOTTOM_CENTER,  0, 172,420,  42, 0.55f, true, Orientation.HORIZONTAL),
    // Subclass HUDs share the slot below the mastery plate.
    APEX_PREDATOR_HUD("apex_predator_hud", "Apex Predator (Subclass)", Anchor.TOP_LEFT, 6, 344, 174, 94,  0.75f),
    /**
     * These subclass entries share anchor and inset, so at defaults they occupy the same spot.
     */
    DEATH_COMMANDER_HUD("death_commander_hud", "Death Commander (Subclass)", Anchor.TOP_LEFT, 6, 344, 200, 48,  0.75f),
    HARMONIC_HUD   ("harmonic_hud",    "Harmonic Songs (retired)", Anchor.TOP_CENTER, 0, 100,200,  56, 0.75f),
    FREQUENCY_RIDER_HUD("frequency_rider_hud", "Frequency Rider (retired)", Anchor.TOP_CENTER, 0, 160, 175,  39, 0.75f),
    SONG_SHEET      ("song_sheet",        "Songbook Sheet (Deafened)", Anchor.TOP_CENTER,  0, 150, 210,  66, 1.00f),
    SPOREWEAVER_HUD    ("sporeweaver_hud",    "Sporeweaver (Subclass)",      Anchor.TOP_LEFT, 6, 344, 100,  80, 0.75f),
    MIASMA_WALKER_HUD  ("miasma_walker_hud",  "Miasma Walker (Subclass)",     Anchor.TOP_LEFT, 6, 344, 175,  56, 0.75f),
    // ── Pet Party HUD ───────────────────────────────────────────────────
    PET_PARTY_HUD  ("pet_party_hud",   "Pet Party HUD",       Anchor.TOP_LEFT, 6, 122,188, 168, 0.55f),
    // ── Hotbar frame and its surrounding rows ────────────────────────────
    HOTBAR_HUD     ("hotbar_hud",      "Master HUD Frame",   Anchor.BOTTOM_CENTER, 0,   4, 344,  116, 1.00f),
    /**
     * ARMOR_HUD and OXYGEN_HUD sit 70 reference pixels either side of centre. At 854 wide with fit
     * 1 the armor row lands at (854 - 109) / 2 - 70 = 302.
     */
    ARMOR_HUD      ("armor_hud",       "Armor Row",           Anchor.BOTTOM_CENTER, -70,124,  109,  11, 1.00f),
    OXYGEN_HUD     ("oxygen_hud",      "Oxygen Vials",        Anchor.BOTTOM_CENTER,  70,122,  119,  16, 1.00f),
    ITEM_NAME      ("item_name",       "Item Name",           Anchor.BOTTOM_CENTER,  0, 142,  120,  10, 1.00f),
    ACTION_BAR     ("action_bar",      "Action Bar Text",     Anchor.BOTTOM_CENTER,  0, 156,  160,  10, 1.00f),
    /**
     * For right anchors insetX is the gap between the element's right edge and the screen's right
     * edge.
     */
    HUB_HINT       ("hub_hint",        "Hub Hint (K)",        Anchor.TOP_RIGHT,      6,   6,   60,  60, 0.75f),
    // ── Vanilla-style components ─────────────────────────────────────────
    V_HEALTH       ("v_health",        "Health (Vanilla)",    Anchor.BOTTOM_CENTER, -46,  44,  81,   9, 1.00f),
    V_HUNGER       ("v_hunger",        "Hunger (Vanilla)",    Anchor.BOTTOM_CENTER,  46,  44,  81,   9, 1.00f),
    V_XP           ("v_xp",            "XP Bar (Vanilla)",    Anchor.BOTTOM_CENTER,  0,   26, 182,  16, 1.00f),
    V_CLASSXP      ("v_classxp",       "Class XP (Vanilla)",  Anchor.BOTTOM_RIGHT,   6, 102,120,  18, 1.00f),
    V_FUEL         ("v_fuel",          "Fuel (Vanilla)",      Anchor.BOTTOM_RIGHT,   6, 124,120,  18, 1.00f),
    V_SANITY       ("v_sanity",        "Sanity (Vanilla)",    Anchor.BOTTOM_RIGHT,   6, 146,120,  18, 1.00f),
    V_SMELL        ("v_smell",         "Smell (Vanilla)",     Anchor.BOTTOM_RIGHT,   6, 168,120,  18, 1.00f),
    V_CORRUPTION   ("v_corruption",    "Corruption (Vanilla)", Anchor.BOTTOM_RIGHT,  6, 190,120,  42, 1.00f),
    // The torch fuel bar of TorchBurnHudOverlay, under the vanilla-style stack.
    LIGHT_FUEL     ("light_fuel",      "Light Fuel",          Anchor.BOTTOM_RIGHT,   6, 236,120,  29, 1.00f),
    // The art plates of SanityHudOverlay, CorruptionBarOverlay, OverclockHudOverlay and the
    // phantom-heart row of PhantomHeartOverlay.
    SANITY_HUD     ("sanity_hud",      "Sanity Rope",         Anchor.BOTTOM_LEFT,    6,   6,  96,  32, 0.75f),
    CORRUPTION_BAR ("corruption_bar",  "Corruption Bar",      Anchor.BOTTOM_LEFT,    6,  40, 220,  60, 0.75f),
    OVERCLOCK_HUD  ("overclock_hud",   "Overclock",           Anchor.MID_LEFT,       6,   0, 130, 106, 0.75f, true, Orientation.HORIZONTAL),
    PHANTOM_HEARTS ("phantom_hearts",  "Phantom Hearts",      Anchor.BOTTOM_CENTER, -46,  58,  91,   8, 1.00f),
    ;

    /** Screen anchor — determines which region of the screen this element lives in. */
    public enum Anchor {
        TOP_LEFT,    TOP_CENTER,    TOP_RIGHT,
        MID_LEFT,    MID_CENTER,    MID_RIGHT,
        BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT;

        public boolean isLeft()   { return this == TOP_LEFT   || this == MID_LEFT   || this == BOTTOM_LEFT; }
        public boolean isRight()  { return this == TOP_RIGHT  || this == MID_RIGHT  || this == BOTTOM_RIGHT; }
        public boolean isTop()    { return this == TOP_LEFT   || this == TOP_CENTER || this == TOP_RIGHT; }
        public boolean isBottom() { return this == BOTTOM_LEFT || this == BOTTOM_CENTER || this == BOTTOM_RIGHT; }
    }

    /** Width in GUI pixels of the vanilla hotbar. */
    public static final int VANILLA_HOTBAR_W = 182;

    /** Height in GUI pixels of the vanilla hotbar. */
    public static final int VANILLA_HOTBAR_H = 22;

    /** Layout direction for elements that support a horizontal/vertical toggle. */
    public enum Orientation { HORIZONTAL, VERTICAL }

    private final String       id;
    private final String       displayName;
    private final Anchor       anchor;
    private final int          insetX;
    private final int          insetY;
    private final int          previewW;
    private final int          previewH;
    private final float        defaultScale;
    private final boolean      supportsOrientation;
    private final Orientation  defaultOrientation;

    HudElement(String id, String displayName, Anchor anchor,
               int insetX, int insetY, int previewW, int previewH, float defaultScale) {
        // Non-orientable entries get HORIZONTAL, and baseW/baseH always receive that value for
        // them through resolveOrientation.
        this(id, displayName, anchor, insetX, insetY, previewW, previewH, defaultScale, false,
                Orientation.HORIZONTAL);
    }

    HudElement(String id, String displayName, Anchor anchor,
               int insetX, int insetY, int previewW, int previewH, float defaultScale,
               boolean supportsOrientation, Orientation defaultOrientation) {
        this.id                  = id;
        this.displayName         = displayName;
        this.anchor              = anchor;
        this.insetX              = insetX;
        this.insetY              = insetY;
        this.previewW            = previewW;
        this.previewH            = previewH;
        this.defaultScale        = defaultScale;
        this.supportsOrientation = supportsOrientation;
        this.defaultOrientation  = defaultOrientation;
    }

    public String  getId()               { return id; }
    public String  getDisplayName()      { return displayName; }
    public Anchor  getAnchor()           { return anchor; }
    public int     getInsetX()           { return insetX; }
    public int     getInsetY()           { return insetY; }
    public int     getPreviewW()         { return previewW; }
    public int     getPreviewH()         { return previewH; }
    public float   getDefaultScale()     { return defaultScale; }
    /** Whether this element has a horizontal/vertical orientation that users can toggle. */
    public boolean   supportsOrientation()  { return supportsOrientation; }
    public Orientation getDefaultOrientation() { return defaultOrientation; }

    /**
     * Returns the unscaled width at the given orientation. Ability Bar,
     * Pet Party HUD, Party HUD and the mastery plate size themselves from
     * their overlays; the hotbar frame uses the vanilla hotbar width in
     * vanilla style. Other orientable elements swap previewW and previewH
     * when vertical; non-orientable elements always return previewW.
     */
    public int baseW(HudElement.Orientation orient) {
        // The fixed 42 on the cross axis matches previewH, so the bar's thickness stays the same
        // in both orientations.
        if (this == ABILITY_BAR)   return orient == Orientation.VERTICAL ? 42 : AbilityBarHudOverlay.baseW();
        // Width is fixed for both orientations; only the height follows the overlay's stack.
        if (this == PET_PARTY_HUD)   return 188;
        if (this == PARTY_HUD) {
            // Horizontal width for three frames is 3 × 140 + 2 × 2 = 424.
            int max = PartyHudOverlay.currentFrameCount();
            // Horizontal lays the frames side by side with a 2px gap.
            return orient == Orientation.VERTICAL
                    ? 140
                    : max * 140 + (max - 1) * 2;
        }
        if (this == CLASS_MECHANIC) return ClassMechanicHudOverlay.currentFrameW();
        // In vanilla style the frame measures 182x22 instead of its 344x116 preview box.
        if (this == HOTBAR_HUD && HudLayoutManager.isVanilla()) return VANILLA_HOTBAR_W;
        // Only ABILITY_BAR and PARTY_HUD are orientable, and both return earlier, so no current
        // entry reaches the swap.
        return supportsOrientation && orient == Orientation.VERTICAL ? previewH : previewW;
    }

    /** Unscaled height at the given orientation; see {@link #baseW}. */
    public int baseH(HudElement.Orientation orient) {
        if (this == ABILITY_BAR)   return orient == Orientation.VERTICAL ? AbilityBarHudOverlay.baseH() : 42;
        if (this == PET_PARTY_HUD)     return PetPartyHudOverlay.stackHeight();
        if (this == PARTY_HUD) {
            int max = PartyHudOverlay.currentFrameCount();
            // Vertical stacks the frames with a 2px gap.
            return orient == Orientation.VERTICAL
                    ? max * 148 + (max - 1) * 2
                    : 148;
        }
        if (this == CLASS_MECHANIC) return ClassMechanicHudOverlay.currentFrameH();
        if (this == HOTBAR_HUD && HudLayoutManager.isVanilla()) return VANILLA_HOTBAR_H;
        return supportsOrientation && orient == Orientation.VERTICAL ? previewW : previewH;
    }

    /** baseW at the given orientation times the given scale, rounded, at least 8. */
    public int getScaledW(float s, HudElement.Orientation orient) {
        // The floors keep tiny elements grabbable. SPIRIT_LIGHT at 0.4 gives round(18 × 0.4) = 7,
        // which is raised to 8.
        return Math.max(8, Math.round(baseW(orient) * s));
    }

    /** baseH at the given orientation times the given scale, rounded, at least 4. */
    public int getScaledH(float s, HudElement.Orientation orient) {
        return Math.max(4, Math.round(baseH(orient) * s));
    }

    /** Convenience overload using this element's default orientation. */
    public int getScaledW(float s) { return getScaledW(s, defaultOrientation); }
    /** Convenience overload using this element's default orientation. */
    public int getScaledH(float s) { return getScaledH(s, defaultOrientation); }

    /** Looks up an element by its string id. Returns null when not found. */
    public static HudElement byId(String id) {
        // Comparison is exact and case-sensitive. An unknown id, including null, returns null, so
        // callers must handle that.
        for (HudElement e : values()) if (e.id.equals(id)) return e;
        return null;
    }
}
