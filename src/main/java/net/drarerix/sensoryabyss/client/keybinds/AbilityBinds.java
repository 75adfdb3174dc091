package net.drarerix.sensoryabyss.client.keybinds;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.hud.SubclassAbilityRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.settings.KeyModifier;
import org.lwjgl.glfw.GLFW;

/**
 * Owns the player's ability keybinds, per class.
 *
 * Binds persist per world in a JSON sidecar under
 * {@code config/sensoryabyss_ability_binds/<saveId>.json}. The save id is
 * {@code sp_<dirName>} for singleplayer (the world's directory name) and
 * {@code mp_<ip>} for multiplayer; with no known world it is null and
 * nothing is loaded or saved. {@link Lifecycle} loads the sidecar on join
 * and saves and unloads it on logout.
 */
@OnlyIn(net.neoforged.api.distmarker.Dist.CLIENT)
public final class AbilityBinds {

    /* ───── Persistence (per-world sidecar) ───── */

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** saveId whose binds are currently loaded, or null outside a world. */
    private static String activeSaveId = null;

    private static Path bindsDir() {
        // One folder is shared by all worlds, with one file per save id inside it.
        return FMLPaths.CONFIGDIR.get().resolve("sensoryabyss_ability_binds");
    }

    private static Path configPath(String saveId) {
        return bindsDir().resolve(saveId + ".json");
    }

    /**
     * The identity of the world the player is in, or null if none.
     * Singleplayer keys by the world's directory name with an {@code sp_}
     * prefix; multiplayer by the server address with an {@code mp_} prefix.
     */
    private static String currentSaveId() {
        Minecraft mc = Minecraft.getInstance();
        // Singleplayer is tried first. Any failure reading the world path falls through to the
        // server address check.
        if (mc.hasSingleplayerServer()) {
            IntegratedServer server = mc.getSingleplayerServer();
            if (server != null) {
                try {
                    // normalize() removes "." segments, so getFileName() gives the world
                    // directory's name rather than ".".
                    Path root = server.getWorldPath(LevelResource.ROOT)
                            .toAbsolutePath().normalize();
                    Path leaf = root.getFileName();
                    if (leaf != null) return "sp_" + sanitize(leaf.toString());
                } catch (Exception ignored) {
                    // fall through to the multiplayer check
                }
            }
        }
        ServerData sd = mc.getCurrentServer();
        if (sd != null && sd.ip != null && !sd.ip.isEmpty()) {
            return "mp_" + sanitize(sd.ip);
        }
        return null;
    }

    /** Keep the id safe as a filename on every OS. */
    private static String sanitize(String s) {
        // Every other character, including ':' and '/', becomes '_'; e.g. "host:25565" becomes
        // "host_25565".
        return s.replaceAll("[^a-zA-Z0-9._ -]", "_");
    }

    private AbilityBinds() {}

    /* ───── The bind ───── */

    /**
     * A chord. {@link InputConstants#UNKNOWN} is the unbound sentinel.
     */
    public record Bind(InputConstants.Key key, KeyModifier modifier) {
        /**
         * The stored maps never hold an unbound chord: set() removes the entry instead, and the
         * loader skips it.
         */
        public static final Bind UNBOUND = new Bind(InputConstants.UNKNOWN, KeyModifier.NONE);

        public boolean isUnbound() {
            // Any key with UNKNOWN's code counts as unbound, as does a null key.
            return key == null || key.getValue() == InputConstants.UNKNOWN.getValue();
        }

        /** True iff this is the exact chord the player pressed. */
        public boolean matches(InputConstants.Key pressed, KeyModifier active) {
            if (isUnbound() || pressed == null) return false;
            // The modifier must be equal, not merely held. A Ctrl + G bind ignores a plain G, and
            // a G bind ignores Ctrl + G.
            return key.equals(pressed) && modifier == active;
        }

        /** Human label, e.g. "Ctrl + G" / "C" / "—". */
        public String display() {
            // This label also serves as the chord's identity in AbilityBindContexts.conflicts.
            if (isUnbound()) return "\u2014";
            String base = key.getDisplayName().getString();
            return switch (modifier) {
                case CONTROL -> "Ctrl + " + base;
                case SHIFT -> "Shift + " + base;
                case ALT -> "Alt + " + base;
                default -> base;
            };
        }
    }

    /**
     * Reconstruct the press-time modifier from raw GLFW event modifiers,
     * preferring Ctrl, then Shift, then Alt.
     */
    public static KeyModifier modifierFrom(int glfwModifiers) {
        // Only one modifier survives. Ctrl + Shift + G comes out as CONTROL, so it matches a Ctrl
        // + G bind.
        if ((glfwModifiers & GLFW.GLFW_MOD_CONTROL) != 0) return KeyModifier.CONTROL;
        if ((glfwModifiers & GLFW.GLFW_MOD_SHIFT) != 0) return KeyModifier.SHIFT;
        if ((glfwModifiers & GLFW.GLFW_MOD_ALT) != 0) return KeyModifier.ALT;
        return KeyModifier.NONE;
    }

    /* ───── State ───── */

    private static final Map<IPlayerClassData.AfflictionClass, Map<String, Bind>> BINDS =
            new EnumMap<>(IPlayerClassData.AfflictionClass.class);

    /**
     * The configured chord for a slot, or {@link Bind#UNBOUND}.
     */
    public static Bind get(IPlayerClassData.AfflictionClass cls, String bindId) {
        if (cls == null || bindId == null) return Bind.UNBOUND;
        Map<String, Bind> forClass = BINDS.get(cls);
        return forClass == null ? Bind.UNBOUND : forClass.getOrDefault(bindId, Bind.UNBOUND);
    }

    /** {@link #get} by slot. */
    public static Bind get(IPlayerClassData.AfflictionClass cls, SubclassAbilityRegistry.Slot slot) {
        return slot == null ? Bind.UNBOUND : get(cls, slot.bindId);
    }

    /** True if the slot currently has a real chord. */
    public static boolean isBound(IPlayerClassData.AfflictionClass cls, String bindId) {
        return !get(cls, bindId).isUnbound();
    }

    /** True if the player has bound anything at all for this class. */
    public static boolean hasAny(IPlayerClassData.AfflictionClass cls) {
        Map<String, Bind> forClass = BINDS.get(cls);
        return forClass != null && !forClass.isEmpty();
    }

    /** Read-only view of the class's whole configured set. */
    public static Map<String, Bind> allFor(IPlayerClassData.AfflictionClass cls) {
        Map<String, Bind> forClass = BINDS.get(cls);
        // The view is read-only but live, so later set() calls show through it.
        return forClass == null ? Map.of() : Collections.unmodifiableMap(forClass);
    }

    /**
     * Bind or rebind a slot. An {@link InputConstants#UNKNOWN} key removes
     * the bind, so "Clear" and "bind UNKNOWN" are the same operation.
     * Persist with {@link #save()}.
     */
    public static void set(IPlayerClassData.AfflictionClass cls, String bindId,
                           InputConstants.Key key, KeyModifier modifier) {
        if (cls == null || bindId == null) return;
        // A null key becomes UNKNOWN and a null modifier NONE, so passing a null key clears the
        // slot.
        Bind b = new Bind(key == null ? InputConstants.UNKNOWN : key,
                modifier == null ? KeyModifier.NONE : modifier);
        if (b.isUnbound()) {
            Map<String, Bind> forClass = BINDS.get(cls);
            // This can leave an empty class map behind. save() skips such maps, and hasAny reports
            // false for them.
            if (forClass != null) forClass.remove(bindId);
        } else {
            BINDS.computeIfAbsent(cls, c -> new LinkedHashMap<>()).put(bindId, b);
        }
    }

    /** Drop a slot's bind back to unbound. Persist with {@link #save()}. */
    public static void clear(IPlayerClassData.AfflictionClass cls, String bindId) {
        set(cls, bindId, InputConstants.UNKNOWN, KeyModifier.NONE);
    }

    /** Wipe every configured chord for a class. Persist with {@link #save()}. */
    public static void clearAll(IPlayerClassData.AfflictionClass cls) {
        // Memory only; the file keeps the old chords until save() runs.
        BINDS.remove(cls);
    }

    /* ───── The resolver ───── */

    /**
     * The first live slot whose bind matches the pressed chord for this
     * class, or null if nothing bound matches.
     */
    public static SubclassAbilityRegistry.Slot resolve(IPlayerClassData.AfflictionClass cls,
                                                       List<SubclassAbilityRegistry.Slot> liveSlots,
                                                       InputConstants.Key pressed,
                                                       KeyModifier active) {
        if (cls == null || liveSlots == null || liveSlots.isEmpty()) return null;
        Map<String, Bind> forClass = BINDS.get(cls);
        if (forClass == null || forClass.isEmpty()) return null;
        // Slot order decides which slot wins when several share the pressed chord.
        for (SubclassAbilityRegistry.Slot s : liveSlots) {
            if (s == null) continue;
            Bind b = forClass.get(s.bindId);
            if (b != null && b.matches(pressed, active)) return s;
        }
        return null;
    }

    /* ───── JSON sidecar I/O ───── */

    /**
     * Read the sidecar for the world the player just joined, replacing the
     * in-memory set.
     */
    public static void loadForCurrentSave() {
        // Cleared first, so the previous world's chords never survive a missing or unreadable
        // file.
        BINDS.clear();
        // Set even when no file exists yet, so a later save() creates it.
        activeSaveId = currentSaveId();
        if (activeSaveId == null) return;
        Path path = configPath(activeSaveId);
        if (!Files.exists(path)) {
            SensoryAbyss.LOGGER.info("Ability keybinds: no file for save '{}' \u2014 starting empty.", activeSaveId);
            return;
        }
        try (Reader r = Files.newBufferedReader(path)) {
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
            // Walking the enum values means class names in the file that the enum does not define
            // are ignored.
            for (IPlayerClassData.AfflictionClass cls : IPlayerClassData.AfflictionClass.values()) {
                if (!root.has(cls.name())) continue;
                // A class value that is not an object throws outside the per-entry catch. Classes
                // already read stay loaded, and the remaining ones are skipped.
                JsonObject byClass = root.getAsJsonObject(cls.name());
                Map<String, Bind> forClass = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> e : byClass.entrySet()) {
                    try {
                        JsonObject o = e.getValue().getAsJsonObject();
                        InputConstants.Key k = InputConstants.getKey(o.get("key").getAsString());
                        KeyModifier m = o.has("modifier")
                                ? KeyModifier.valueFromString(o.get("modifier").getAsString())
                                : KeyModifier.NONE;
                        Bind b = new Bind(k, m == null ? KeyModifier.NONE : m);
                        // Dropping unbound entries keeps BINDS free of UNKNOWN chords.
                        if (!b.isUnbound()) forClass.put(e.getKey(), b);
                    } catch (Exception ignored) { /* skip one corrupt entry, keep the rest */ }
                }
                if (!forClass.isEmpty()) BINDS.put(cls, forClass);
            }
            SensoryAbyss.LOGGER.info("Ability keybinds loaded for save '{}' ({} classes).",
                    activeSaveId, BINDS.size());
        } catch (Exception e) {
            SensoryAbyss.LOGGER.warn("Failed to load ability keybinds: {}", e.getMessage());
        }
    }

    /** Forget the active world's chords without touching disk. Pair with {@code save()}. */
    public static void unload() {
        BINDS.clear();
        activeSaveId = null;
    }

    /**
     * Persist the current set to the active world's sidecar. No-ops with no
     * active world.
     */
    public static void save() {
        if (activeSaveId == null) return;
        JsonObject root = new JsonObject();
        for (Map.Entry<IPlayerClassData.AfflictionClass, Map<String, Bind>> byClass : BINDS.entrySet()) {
            // Empty class maps left behind by set() are not written.
            if (byClass.getValue().isEmpty()) continue;
            JsonObject o = new JsonObject();
            for (Map.Entry<String, Bind> e : byClass.getValue().entrySet()) {
                JsonObject b = new JsonObject();
                // getName() gives the string that InputConstants.getKey reads back on load.
                b.addProperty("key", e.getValue().key().getName());
                // Written as the enum name and read back on load with KeyModifier.valueFromString.
                b.addProperty("modifier", e.getValue().modifier().name());
                o.add(e.getKey(), b);
            }
            root.add(byClass.getKey().name(), o);
        }
        try {
            Files.createDirectories(bindsDir());
            // Overwrites the whole file; with no chords it writes an empty JSON object.
            try (Writer w = Files.newBufferedWriter(configPath(activeSaveId))) {
                GSON.toJson(root, w);
            }
        } catch (Exception e) {
            SensoryAbyss.LOGGER.warn("Failed to save ability keybinds: {}", e.getMessage());
        }
    }

    /* ───── Lifecycle ───── */

    /**
     * Load on join and persist on logout, so the chords follow the world.
     */
    @EventBusSubscriber(modid = "sensoryabyss", value = net.neoforged.api.distmarker.Dist.CLIENT)
    public static final class Lifecycle {
        private Lifecycle() {}

        @SubscribeEvent
        public static void onJoin(ClientPlayerNetworkEvent.LoggingIn e) {
            AbilityBinds.loadForCurrentSave();
        }

        @SubscribeEvent
        public static void onLeave(ClientPlayerNetworkEvent.LoggingOut e) {
            // save() must run before unload(). unload() nulls activeSaveId, which would turn
            // save() into a no-op.
            AbilityBinds.save();
            AbilityBinds.unload();
        }
    }
}
