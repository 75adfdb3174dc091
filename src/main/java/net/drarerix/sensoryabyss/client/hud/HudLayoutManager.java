package net.drarerix.sensoryabyss.client.hud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Central store for all user-customised HUD element positions, visibility,
 * scale, orientation, rotation, and HUD style. Reads/writes a JSON file in the
 * config directory. Adding a new HUD element requires only adding a new
 * {@link HudElement} entry, not touching this class.
 *
 * Custom positions are stored as viewport fractions [0.0–1.0]; elements
 * without one are placed from their anchor and inset. Files older than
 * {@link #LAYOUT_VERSION} have their positions and scales ignored on load
 * (visibility, orientation, and rotation carry over).
 */
public class HudLayoutManager {

    /**
     * The path is resolved once, when the class initialises.
     */
    private static final Path CONFIG_PATH =
            FMLPaths.CONFIGDIR.get().resolve("sensoryabyss_hud.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // ── Layout-version model ─────────────────────────────────────────────

    /** Current JSON layout version. Older files skip position/scale on load. */
    public static final int LAYOUT_VERSION = 2;

    // ── Viewport fit ────────────────────────────────────────────────────
    //
    // The HUD's layout is authored against a fixed reference viewport;
    // a smaller window shrinks every element by one uniform factor,
    // which is folded into renderScale().

    /** Reference viewport the default layout is authored against. */
    public static final int REF_W = 854;
    public static final int REF_H = 480;

    /** Lower clamp so a tiny window never renders the HUD microscopic. */
    public static final float MIN_FIT = 0.45f;

    /** Lower clamp for a user-set element scale. */
    public static final float MIN_SCALE = 0.4f;

    /** Upper clamp for a user-set element scale. */
    public static final float MAX_SCALE = 2.00f;

    /** Scale adjustment step. */
    public static final float SCALE_STEP = 0.05f;

    /** Coarse rotation step in degrees. */
    public static final float ROTATION_STEP_COARSE = 15.0f;
    /** Fine rotation step in degrees. */
    public static final float ROTATION_STEP_FINE = 1.0f;

    /** The live viewport fit factor, from the current window's GUI-scaled size. */
    public static float viewportFit() {
        Minecraft mc = Minecraft.m_91087_();
        // Falls back to 1, meaning no shrink, while either lookup is null.
        if (mc == null || mc.m_91268_() == null) return 1f;
        return viewportFit(mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_());
    }

    /** Fit factor for an explicit viewport size, clamped to [MIN_FIT, 1]. */
    public static float viewportFit(int scaledW, int scaledH) {
        // The fit never exceeds 1, so larger windows never enlarge the HUD. For example, 640x360
        // gives min(0.749, 0.75) = 0.749, and 300x200 gives 0.351, which is clamped to 0.45.
        float f = Math.min(scaledW / (float) REF_W, scaledH / (float) REF_H);
        return Math.max(MIN_FIT, Math.min(1.0f, f));
    }

    /**
     * The scale HUD consumers read: user scale (stored or default) times
     * viewport fit.
     */
    public static float renderScale(HudElement e) {
        // MANA_BAR at default 0.75 with fit 0.749 renders at about 0.562.
        return resolveScale(e) * viewportFit();
    }

    // ── Stored state ──────────────────────────────────────────────────────

    // Positions stored as viewport fractions [0–1].
    private static final Map<HudElement, float[]>              positions    = new EnumMap<>(HudElement.class);
    private static final Map<HudElement, Boolean>              visibility   = new EnumMap<>(HudElement.class);
    private static final Map<HudElement, Float>                scales       = new EnumMap<>(HudElement.class);
    private static final Map<HudElement, HudElement.Orientation> orientations = new EnumMap<>(HudElement.class);
    private static final Map<HudElement, Float>                 rotations    = new EnumMap<>(HudElement.class);
    private static HudStyle                                     style        = HudStyle.MODDED;

    public static HudStyle getStyle() { return style; }

    /** Whether the vanilla HUD style is active. */
    public static boolean isVanilla() { return style == HudStyle.VANILLA; }
    public static void setStyle(HudStyle newStyle) { style = newStyle != null ? newStyle : HudStyle.MODDED; }

    /** Advances to the next style and returns it. */
    public static HudStyle toggleStyle() {
        style = style.next();
        return style;
    }

    /**
     * Returns the saved scale for the given element, or its default when
     * unset.
     */
    public static float resolveScale(HudElement e) {
        Float s = scales.get(e);
        return s != null ? s : e.getDefaultScale();
    }

    /**
     * Returns whether the given element is set visible. Elements not present
     * in the saved map default to true.
     */
    public static boolean isVisible(HudElement e) {
        return visibility.getOrDefault(e, true);
    }

    // ── Setters used by layout screen ──────────────────────────────────

    /**
     * Records a new pixel position for the given element. Converts to
     * viewport-fraction and stores; if the position is within a pixel of the
     * default for the given viewport, the entry is removed.
     */
    public static void setPosition(HudElement e, int pixelX, int pixelY,
                                    int screenW, int screenH) {
        // Non-positive sizes are ignored to avoid dividing by zero below.
        if (screenW <= 0 || screenH <= 0) return;
        int defX = defaultX(e, screenW);
        int defY = defaultY(e, screenH);
        // Dropping the element within a pixel of its default clears the override, so it keeps
        // tracking its anchor across resizes instead of being pinned to a fraction.
        if (Math.abs(pixelX - defX) <= 1 && Math.abs(pixelY - defY) <= 1) {
            positions.remove(e);
        } else {
            // Fractions are clamped to [0, 1]. Pixel 427 on an 854-wide screen stores 0.5.
            positions.put(e, new float[]{
                    Math.max(0f, Math.min(1f, (float) pixelX / screenW)),
                    Math.max(0f, Math.min(1f, (float) pixelY / screenH))});
        }
    }

    /** Sets the visibility of the given element. */
    public static void setVisible(HudElement e, boolean visible) {
        visibility.put(e, visible);
    }

    /**
     * Sets the scale for the given element, clamped to
     * {@link #MIN_SCALE}–{@link #MAX_SCALE}. A value matching the default
     * scale removes the entry.
     */
    public static void setScale(HudElement e, float scale) {
        float clamped = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        // A tolerance is used instead of ==, so a value reached by repeated SCALE_STEP changes
        // still matches the default despite float rounding.
        if (Math.abs(clamped - e.getDefaultScale()) < 0.001f) {
            scales.remove(e);
        } else {
            scales.put(e, clamped);
        }
    }

    /**
     * Returns the effective orientation for the given element — its
     * saved value if it has one, else its declared default. For
     * non-orientable elements this always returns the declared default.
     */
    public static HudElement.Orientation resolveOrientation(HudElement e) {
        // A stored orientation for a non-orientable element is ignored.
        if (!e.supportsOrientation()) return e.getDefaultOrientation();
        return orientations.getOrDefault(e, e.getDefaultOrientation());
    }

    /** Sets the orientation for an orientation-capable element. No-op otherwise. */
    public static void setOrientation(HudElement e, HudElement.Orientation orientation) {
        if (!e.supportsOrientation()) return;
        orientations.put(e, orientation);
    }

    /** Flips the given element's orientation. No-op for non-orientable elements. */
    public static void toggleOrientation(HudElement e) {
        if (!e.supportsOrientation()) return;
        HudElement.Orientation cur = resolveOrientation(e);
        setOrientation(e, cur == HudElement.Orientation.HORIZONTAL
                ? HudElement.Orientation.VERTICAL : HudElement.Orientation.HORIZONTAL);
    }

    // ── Rotation ──────────────────────────────────────────────────────

    /**
     * Returns the rotation in degrees for the given element — its saved
     * value if any, else 0. Positions and footprints are always computed
     * against the unrotated box.
     */
    public static float resolveRotation(HudElement e) {
        Float r = rotations.get(e);
        return r != null ? r : 0f;
    }

    /** Sets the rotation for the given element (wrapped into 0–360). */
    public static void setRotation(HudElement e, float degrees) {
        rotations.put(e, wrapDegrees(degrees));
    }

    /** Wraps any angle into [0, 360). */
    public static float wrapDegrees(float deg) {
        // Java's % keeps the sign of the dividend: -30 % 360 is -30, which becomes 330, while 720
        // and 360 both become 0.
        deg = deg % 360f;
        if (deg < 0f) deg += 360f;
        return deg;
    }

    /**
     * Clears all customisations back to defaults — empties every per-element map.
     * Does NOT reset the style preference (MODDED/VANILLA).
     */
    public static void resetToDefaults() {
        // Only memory is cleared; the file changes on the next save().
        positions.clear();
        visibility.clear();
        scales.clear();
        orientations.clear();
        rotations.clear();
    }

    // ── Resolution helpers ────────────────────────────────────────────────

    /** Default (anchor-derived) X pixel for the given element. */
    public static int defaultX(HudElement e, int screenW) {
        HudElement.Anchor a = e.getAnchor();
        // The footprint includes the render scale and the viewport fit, so default positions
        // follow the scaled size.
        int ew = footprintW(e);
        // Insets are reference-viewport pixels, so they scale with the fit too.
        int ix = Math.round(e.getInsetX() * viewportFit());
        if (a.isLeft())  return ix;
        if (a.isRight()) return screenW - ew - ix;
        // Integer division rounds odd leftovers down, shifting the element left by at most half a
        // pixel.
        return (screenW - ew) / 2 + ix;  // CENTER horizontal
    }

    /** Default (anchor-derived) Y pixel for the given element. */
    public static int defaultY(HudElement e, int screenH) {
        HudElement.Anchor a = e.getAnchor();
        int eh = footprintH(e);
        int iy = Math.round(e.getInsetY() * viewportFit());
        if (a.isTop())    return iy;
        if (a.isBottom()) return screenH - eh - iy;
        return (screenH - eh) / 2 + iy;  // CENTER vertical
    }

    /**
     * Live X pixel used for rendering and hit-testing. Starts from the stored
     * user override if present, or falls back to the anchor-derived default,
     * then clamps to screen bounds.
     */
    public static int resolveX(HudElement e, int screenW) {
        float[] u = positions.get(e);
        // Use width-aware footprint so the element's right edge stays on screen.
        int x = u != null ? Math.round(u[0] * screenW) : defaultX(e, screenW);
        // When the footprint is wider than the screen, the upper bound goes negative and max()
        // pins the element to 0.
        return Math.max(0, Math.min(x, screenW - footprintW(e)));
    }

    /**
     * Live Y pixel used for rendering and hit-testing. Starts from the stored
     * user override if present, or falls back to the anchor-derived default,
     * then clamps to screen bounds.
     */
    public static int resolveY(HudElement e, int screenH) {
        float[] u = positions.get(e);
        // Use height-aware footprint so the element's bottom edge stays on screen.
        int y = u != null ? Math.round(u[1] * screenH) : defaultY(e, screenH);
        return Math.max(0, Math.min(y, screenH - footprintH(e)));
    }

    // ── Footprint helpers ─────────────────────────────────────────────────
    //
    // Base sizes are cached per element for the current player tick and
    // orientation, so repeated lookups within a tick don't recompute them.

    private static final int ELEMENT_COUNT = HudElement.values().length;
    private static final int[] fpW      = new int[ELEMENT_COUNT];
    private static final int[] fpH      = new int[ELEMENT_COUNT];
    private static final int[] fpOrient = new int[ELEMENT_COUNT];
    private static final int[] fpTick   = new int[ELEMENT_COUNT];

    static {
        // The arrays start at 0 and nowTick() returns 0 when no tick is available, so -1 forces
        // the first lookup to compute.
        Arrays.fill(fpTick, -1);
    }

    private static int nowTick() {
        Minecraft mc = Minecraft.m_91087_();
        // Returns 0 when either value is null.
        return mc != null && mc.f_91074_ != null ? mc.f_91074_.f_19797_ : 0;
    }

    private static void refreshFootprint(HudElement e, HudElement.Orientation orient) {
        int i = e.ordinal();
        int tick = nowTick();
        int o = orient.ordinal();
        // The cache key is tick plus orientation. Scale is applied after the cached base size, so
        // scale changes take effect immediately.
        if (fpTick[i] == tick && fpOrient[i] == o) return;
        fpW[i] = e.baseW(orient);
        fpH[i] = e.baseH(orient);
        fpOrient[i] = o;
        fpTick[i] = tick;
    }

    /** Footprint width = base width at the element's orientation × render scale. */
    public static int footprintW(HudElement e) {
        HudElement.Orientation orient = resolveOrientation(e);
        refreshFootprint(e, orient);
        return Math.max(8, Math.round(fpW[e.ordinal()] * renderScale(e)));
    }

    /** See {@link #footprintW}. */
    public static int footprintH(HudElement e) {
        HudElement.Orientation orient = resolveOrientation(e);
        refreshFootprint(e, orient);
        return Math.max(4, Math.round(fpH[e.ordinal()] * renderScale(e)));
    }

    // ── Save / Load ───────────────────────────────────────────────────────

    public static void load() {
        // With no file, whatever is already in memory stays unchanged.
        if (!Files.exists(CONFIG_PATH)) {
            SensoryAbyss.LOGGER.info("No HUD layout file found — using defaults.");
            return;
        }
        try (Reader r = Files.newBufferedReader(CONFIG_PATH)) {
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
            // Style is read whatever the file version.
            if (root.has("_style")) {
                style = HudStyle.byName(root.get("_style").getAsString());
            }
            // Files without a version tag count as version 1.
            int fileVersion = root.has("_layout_version")
                    ? root.get("_layout_version").getAsInt() : 1;
            // A file with no tag counts as 1, which is below 2, so its positions and scales are
            // skipped.
            boolean resetLayout = fileVersion < LAYOUT_VERSION;
            if (resetLayout) {
                SensoryAbyss.LOGGER.info("HUD layout file is v{} (current v{}) — "
                        + "positions and scales reset to the standard anchor layout; "
                        + "visibility and rotation kept.", fileVersion, LAYOUT_VERSION);
            }
            for (HudElement e : HudElement.values()) {
                // Elements missing from the file keep their current in-memory values, and keys
                // that match no element are never read.
                if (!root.has(e.getId())) continue;
                JsonObject obj = root.getAsJsonObject(e.getId());

                // A missing "visible" field means visible.
                boolean vis = !obj.has("visible") || obj.get("visible").getAsBoolean();
                visibility.put(e, vis);

                // Position + scale are only read from current-version files.
                if (!resetLayout) {
                    // Both coordinates must be present; a lone x or y is dropped.
                    if (obj.has("x") && obj.has("y")) {
                        positions.put(e, new float[]{obj.get("x").getAsFloat(), obj.get("y").getAsFloat()});
                    }
                    if (obj.has("scale")) {
                        scales.put(e, Math.max(MIN_SCALE, Math.min(MAX_SCALE, obj.get("scale").getAsFloat())));
                    }
                }

                if (e.supportsOrientation() && obj.has("orientation")) {
                    try {
                        // Upper-casing matches the lowercase names save() writes.
                        orientations.put(e, HudElement.Orientation.valueOf(
                                obj.get("orientation").getAsString().toUpperCase(java.util.Locale.ROOT)));
                    } catch (IllegalArgumentException ex) {
                        // Unknown orientation name — keep the default.
                    }
                }

                if (obj.has("rotation")) {
                    rotations.put(e, wrapDegrees(obj.get("rotation").getAsFloat()));
                }
            }
            SensoryAbyss.LOGGER.info("HUD layout loaded from {}.", CONFIG_PATH);
        } catch (Exception ex) {
            // Malformed JSON or wrong value types land here, and entries applied before the
            // failure stay in memory.
            SensoryAbyss.LOGGER.warn("Failed to load HUD layout: {}", ex.getMessage());
        }
    }

    public static void save() {
        JsonObject root = new JsonObject();
        // The current version tag lets the next load read positions and scales.
        root.addProperty("_layout_version", LAYOUT_VERSION);
        root.addProperty("_style", style.name());
        for (HudElement e : HudElement.values()) {
            JsonObject obj = new JsonObject();
            float[] u = positions.get(e);
            if (u != null) {
                obj.addProperty("x", u[0]);
                obj.addProperty("y", u[1]);
            }
            // Visibility and rotation are always written, even at their defaults, while position
            // and scale are written only when overridden.
            obj.addProperty("visible", isVisible(e));
            Float scale = scales.get(e);
            if (scale != null) obj.addProperty("scale", scale);
            if (e.supportsOrientation()) {
                obj.addProperty("orientation", resolveOrientation(e).name().toLowerCase());
            }
            obj.addProperty("rotation", resolveRotation(e));
            root.add(e.getId(), obj);
        }
        // This overwrites the whole file; a failure is logged, not thrown.
        try (Writer w = Files.newBufferedWriter(CONFIG_PATH)) {
            GSON.toJson(root, w);
            SensoryAbyss.LOGGER.info("HUD layout saved to {}.", CONFIG_PATH);
        } catch (Exception ex) {
            SensoryAbyss.LOGGER.warn("Failed to save HUD layout: {}", ex.getMessage());
        }
    }

    // ── Render scaling ───────────────────────────────────────────────────

    /** Pushes the pose and scales about the top-left draw anchor. */
    public static void beginScale(PoseStack pose, int x, int y, float s) {
        pose.m_85836_();
        if (s != 1.0f) {
            // Translate, scale, translate back keeps (x, y) fixed, so a point at x + d is drawn at
            // x + s × d.
            pose.m_252880_(x, y, 0.0f);
            pose.m_85841_(s, s, 1.0f);
            pose.m_252880_(-x, -y, 0.0f);
        }
    }

    /**
     * Scale + rotate using the element's stored render scale and rotation.
     * The element's base size is only looked up when it is rotated.
     */
    public static void beginScaleAndRotate(PoseStack pose, HudElement e, int x, int y) {
        float s   = renderScale(e);
        float rot = resolveRotation(e);
        if (rot == 0f) {
            // Base size is unused when unrotated, so zeros are passed and the cached footprint
            // lookup is skipped.
            beginScaleAndRotate(pose, x, y, 0, 0, s, 0f);
            return;
        }
        HudElement.Orientation orient = resolveOrientation(e);
        refreshFootprint(e, orient);
        beginScaleAndRotate(pose, x, y, fpW[e.ordinal()], fpH[e.ordinal()], s, rot);
    }

    /**
     * Pushes the pose, rotates about the centre of the scaled box
     * (x + baseW*scale/2, y + baseH*scale/2), then scales about the
     * top-left draw anchor.
     */
    public static void beginScaleAndRotate(PoseStack pose, int x, int y, int baseW, int baseH,
                                           float s, float rotationDeg) {
        pose.m_85836_();
        // Rotation is pushed before scale, so vertices are scaled about (x, y) first and the
        // already-scaled box is then rotated about its own centre.
        if (rotationDeg != 0f) {
            // The centre uses base × s because scaling is about the top-left corner. x = 10, baseW
            // = 100 and s = 0.5 give cx = 35.
            float cx = x + baseW * s * 0.5f;
            float cy = y + baseH * s * 0.5f;
            pose.m_252880_(cx, cy, 0.0f);
            pose.m_252781_(Axis.f_252403_.m_252977_(rotationDeg));
            pose.m_252880_(-cx, -cy, 0.0f);
        }
        if (s != 1.0f) {
            pose.m_252880_(x, y, 0.0f);
            pose.m_85841_(s, s, 1.0f);
            pose.m_252880_(-x, -y, 0.0f);
        }
    }

    /** PoseStack pop — mirrors beginScale / beginScaleAndRotate. */
    public static void endScale(PoseStack pose) {
        // Each begin call pushes the pose once, so each must be matched by exactly one endScale.
        pose.m_85849_();
    }
}
